/*
 * Hosts the fridge app's main screen: a menu of five bottom items, each of which swaps one
 * fragment into the shared container `item_detail_container`, and a title bar with service and
 * info entries. `setupView` must run before any `on…Select` method, because it sets
 * `lastMenuLayout`, which `setSelectItem` dereferences and which each selector compares against.
 * Speech recognizer callbacks (stop, result, volume, error) arrive through the `onTalk*` methods.
 * Each one reads `isOnPause`, kept by `onResume` and `onPause`, and then either calls the visible
 * `FoodControlFragment` or `FoodLifeFragment` directly or sends a plain broadcast. `onDestroy`
 * undoes the receiver registration from `setupView` and releases the speech engines.
 */
package com.briletix.fridge.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardario.tts.offline.basic.ITTSControl;
import cn.gardario.tts.offline.basic.TTSFactory;
import cn.gardario.vui.recognizer.RecognizerTalk;

import com.briletix.fridge.common.MainSpeechCallback;
import com.briletix.fridge.common.MyFragment;
import com.briletix.fridge.common.MyTTSplayerListener;
import com.briletix.fridge.community.CommunityFragment;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.foodcontrol.FoodControlFragment;
import com.briletix.fridge.foodlife.FoodLifeFragment;
import com.briletix.fridge.fridgecontrol.FridgeFragment620;
import com.briletix.fridge.home.HomeFragment;
import com.briletix.fridge.info.InfoActivity;
import com.briletix.fridge.service.ServiceActivity;
import com.briletix.fridge.ty.R;
import com.branoro.ai.appliances.activity.ActivitySlave;

import org.json.JSONObject;

public class MainActivity extends ActivitySlave implements
        View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this activity; `initRecognizerTalk` replaces
     * it, and `onDestroy` releases it and sets it back to null.
     */
    public static RecognizerTalk mRecognizer;
    /**
     * Null until `initTTSPlayer` runs, which is why `onDestroy` checks it before stopping the
     * engine.
     */
    public ITTSControl mTTSPlayer;
    ExitReceiver receiver;
    /**
     * The menu item currently highlighted. Every selector returns early when its item equals this
     * one, so tapping the active tab does not rebuild its fragment.
     */
    private LinearLayout lastMenuLayout;
    private LinearLayout home, foodlife, community,
            fridgeControl, foodControl;
    private View messageCount;
    private TextView currentItem;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Compares the visible display frame with the content view's drawing rect; only the first
        // is stored, and the second is only logged.
        Rect outRect0 = new Rect();
        Rect outRect1 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect0);
        getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect1);

        Log.e("info", outRect0 + "");
        Log.e("info", outRect1 + "");
        // Stores the visible height, for example 1080 − 50 = 1030 when the frame has top 50 and
        // bottom 1080.
        MyApplication.lessHeight = outRect0.bottom - outRect0.top;
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.screenWidth = getResources().getDisplayMetrics().widthPixels;
        getSupportActionBar().hide();
        setupView();
        // A fresh start adds `HomeFragment`; on recreation the fragment manager restores the
        // fragment it already holds, and adding again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, new HomeFragment(), "fragment")
                    .commit();
        }
    }

    /**
     * Session id "cn.gardario.smartfridge" is the same service string onTalkResult matches to
     * read food intents.
     */
    public void initRecognizerTalk() {
        mRecognizer = new RecognizerTalk(this);
        mRecognizer.setListener(new MainSpeechCallback(this));
        mRecognizer.init();
        mRecognizer.setCurrentIndependentSession("cn.gardario.smartfridge");
        mRecognizer.setUserData(null);
    }

    public void initTTSPlayer() {
        mTTSPlayer = TTSFactory.createTTSControl(MainActivity.this, "appKey");
        mTTSPlayer.setTTSListener(new MyTTSplayerListener());
        mTTSPlayer.setDebug(true);
        // Speech plays on the music stream, so the media volume controls how loud it is.
        mTTSPlayer.setStreamType(AudioManager.STREAM_MUSIC);
        // The engine is initialised twice: first with the external storage path, then with the
        // context alone.
        mTTSPlayer.initTTSEngine(this, Environment.getExternalStorageDirectory().getPath());
        mTTSPlayer.initTTSEngine(this);
    }

    private void setupView() {
        receiver = new ExitReceiver();
        // Any broadcast with action "finish" closes this activity through `ExitReceiver`; the
        // matching unregister is in `onDestroy`.
        IntentFilter filter = new IntentFilter("finish");
        this.registerReceiver(receiver, filter);

        messageCount = findViewById(R.id.messageCount);
        messageCount.setOnClickListener(this);
        currentItem = (TextView) findViewById(R.id.currentItem);
        findViewById(R.id.enterService).setOnClickListener(this);
        findViewById(R.id.enterInfo).setOnClickListener(this);

        home = (LinearLayout) findViewById(R.id.firstIndex);
        foodControl = (LinearLayout) findViewById(R.id.foodControl);
        foodlife = (LinearLayout) findViewById(R.id.foodlife);
        community = (LinearLayout) findViewById(R.id.community);
        fridgeControl = (LinearLayout) findViewById(R.id.fridgeControl);
        home.setOnClickListener(this);
        foodControl.setOnClickListener(this);
        foodlife.setOnClickListener(this);
        community.setOnClickListener(this);
        fridgeControl.setOnClickListener(this);
        // Starts with the home item highlighted. Each menu `LinearLayout` must hold an icon at
        // child 0 and a `TextView` at child 1, or the casts here and in `setSelectItem` throw
        // `ClassCastException`.
        lastMenuLayout = home;
        home.setSelected(true);
        home.getChildAt(0).setSelected(true);
        ((TextView) home.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_2a7c5e));
    }

    /**
     * True from `onPause` until the next `onResume`; the speech callbacks use it to choose between
     * a broadcast and a direct call on the fragment.
     */
    boolean isOnPause;

    @Override
    protected void onResume() {
        isOnPause = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isOnPause = true;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enterService:
                startActivity(new Intent(this, ServiceActivity.class));
                break;
            case R.id.enterInfo:
            // Both the info entry and the unread badge hide the badge and open `InfoActivity` with
            // request code 10, which `onActivityResult` checks.
            case R.id.messageCount:
                messageCount.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(this, InfoActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.firstIndex:
                onHomeSelect();
                break;
            case R.id.foodControl:
                // The `""` literal is a `String`, so the `String` overload is chosen rather than
                // the `FridgeFood` one.
                onFoodControlSelect("");
                break;
            case R.id.foodlife:
                onFoodLifeSelect(null);
                break;
            case R.id.community:
                // With a single `null` argument, the only matching overload is
                // `onFoodCommunitySelect(ForumTitle)`, because the other overload takes two
                // parameters.
                onFoodCommunitySelect(null);
                break;
            case R.id.fridgeControl:
                onFridgeControlSelect();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 10 (the info screen) switches to the fridge-control tab;
        // any other request or result just reaches the base class.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    onFridgeControlSelect();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onHomeSelect() {
        if (home != lastMenuLayout) {
            // Each selector follows the same order: set the title text, move the menu highlight,
            // then replace the container's fragment.
            currentItem.setText("我的冰箱");
            setSelectItem(home);
            HomeFragment fragment = new HomeFragment();
            replaceFragment(R.id.item_detail_container, fragment);
        }
    }

    public void onFoodControlSelect(FridgeFood ff) {
        if (foodControl != lastMenuLayout) {
            currentItem.setText("食品管理");
            setSelectItem(foodControl);
            FoodControlFragment fragment = new FoodControlFragment();
            replaceFragment(R.id.item_detail_container, fragment);
        }
    }

    public void onFoodControlSelect(String title) {
        if (foodControl != lastMenuLayout) {
            currentItem.setText("食品管理");
            setSelectItem(foodControl);
            FoodControlFragment fragment = new FoodControlFragment();
            replaceFragment(R.id.item_detail_container, fragment);
        }
    }

    public void onFoodLifeSelect(Dish dish) {
        if (foodlife != lastMenuLayout) {
            currentItem.setText("美食生活");
            setSelectItem(foodlife);
            FoodLifeFragment fragment = new FoodLifeFragment();
            replaceFragment(R.id.item_detail_container, fragment);
        }
    }

    public void onFoodCommunitySelect(String fid, int forumType) {
        if (community != lastMenuLayout) {
            currentItem.setText("美食美客");
            setSelectItem(community);
            CommunityFragment fragment = new CommunityFragment();
            replaceFragment(R.id.item_detail_container, fragment);
        }
    }

    public void onFoodCommunitySelect(ForumTitle forumTitle) {
        if (community != lastMenuLayout) {
            currentItem.setText("美食美客");
            setSelectItem(community);
            CommunityFragment fragment = new CommunityFragment();
            replaceFragment(R.id.item_detail_container, fragment);
        }
    }

    public void onFridgeControlSelect() {
        if (fridgeControl != lastMenuLayout) {
            currentItem.setText("冰箱控制");
            setSelectItem(fridgeControl);
            Fragment fragment = new FridgeFragment620();
            replaceFragment(R.id.item_detail_container, fragment);
        }
    }

    private void setSelectItem(LinearLayout v) {
        // The old item must be un-highlighted before `lastMenuLayout` is reassigned at the end.
        // `0xffa2a2a2` is an opaque grey in ARGB form used for unselected labels.
        lastMenuLayout.setSelected(false);
        lastMenuLayout.getChildAt(0).setSelected(false);
        ((TextView) lastMenuLayout.getChildAt(1)).setTextColor(0xffa2a2a2);
        v.setSelected(true);
        v.getChildAt(0).setSelected(true);
        ((TextView) v.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_2a7c5e));
        lastMenuLayout = v;
    }

    @Override
    public int replaceFragment(int container, Fragment fragment) {
        // Asks the runtime for a garbage collection before each swap, then returns the base
        // class's result unchanged.
        Runtime.getRuntime().gc();
        return super.replaceFragment(container, fragment);
    }

    // 录音相关
    public void onTalkStop() {
        // While paused, the stop event is sent as a "talkStop" broadcast. Otherwise only a
        // `FoodControlFragment` or `FoodLifeFragment` in the container receives it, and any other
        // fragment ignores it.
        if (isOnPause) {
            sendBroadcast(new Intent("talkStop"));
        } else {
            Fragment fm = getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
            if (fm != null && fm instanceof FoodControlFragment) {
                FoodControlFragment fragment = (FoodControlFragment) fm;
                fragment.onTalkStop();
            } else if (fm != null && fm instanceof FoodLifeFragment) {
                FoodLifeFragment fragment = (FoodLifeFragment) fm;
                fragment.onTalkStop();
            }
        }
    }

    public void onTalkResult(String result) {
        // A null result is dropped. Unlike the other callbacks, the pause check here comes after
        // the fragment lookup, so a broadcast goes out only while a `FoodControlFragment` is in
        // the container.
        if (result != null) {
            Fragment fm = getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
            if (fm != null && fm instanceof FoodControlFragment) {
                FoodControlFragment fragment = (FoodControlFragment) fm;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // This branch is the "nothing heard" case: `rc` is non-zero, `text` is empty
                    // and `service` is the error service. A missing key makes `getString` or
                    // `getInt` throw `JSONException`, which leads to the catch block below.
                    if (jsonObj.getInt("rc") != 0 && TextUtils.isEmpty(jsonObj.getString("text"))
                            && jsonObj.getString("service").equals("cn.gardario.error")) {
                        if (isOnPause) {
                            sendBroadcast(new Intent("noVolumn"));
                        } else {
                            fragment.onDontTalk();
                        }
                    } else if (jsonObj.getString("service").equals("cn.gardario.smartfridge")) {
                        JSONObject jsonFoodPM25 = jsonObj.getJSONObject("semantic").getJSONObject("intent");
                        // Only the first entry of `foods` is used; an empty array makes `get(0)`
                        // throw, and that is reported as a talk error.
                        JSONObject jsonFood = (JSONObject) jsonFoodPM25.getJSONArray("foods").get(0);
                        String action = jsonObj.getString("code");
                        String unit = jsonFood.getString("unit");
                        String food = jsonFood.getString("food");
                        String number = jsonFood.getString("number");
                        // The action code is read from the top-level object, not from the intent.
                        // "PUT_IN" maps to 1 and any other code maps to 2.
                        int ac = 2;
                        if ("PUT_IN".equals(action)) {
                            ac = 1;
                        }
                        if (isOnPause) {
                            // The paused broadcast carries `food`, `unit` and `number`, but not
                            // the action value `ac`.
                            Intent intent = new Intent("talkResult");
                            intent.putExtra("food", food);
                            intent.putExtra("unit", unit);
                            intent.putExtra("number", number);
                            sendBroadcast(intent);
                        } else {
                            fragment.onTalkResult(food, number, unit, ac);
                        }
                    } else {
                        // A result from any other service sends an empty "talkResult" broadcast,
                        // or reaches the fragment with null fields and action 0.
                        if (isOnPause) {
                            sendBroadcast(new Intent("talkResult"));
                        } else {
                            fragment.onTalkResult(null, null, null, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isOnPause) {
                        sendBroadcast(new Intent("talkError"));
                    } else {
                        fragment.onTalkError(e.getMessage());
                    }
                }
            } else if (fm != null && fm instanceof FoodLifeFragment) {
                // For `FoodLifeFragment`, a result that arrives while paused is dropped and no
                // broadcast is sent.
                if (!isOnPause) {
                    FoodLifeFragment fragment = (FoodLifeFragment) fm;
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getInt("rc") != 0 && TextUtils.isEmpty(jsonObj.getString("text"))
                                && jsonObj.getString("service").equals("cn.gardario.error")) {
                            fragment.onDontTalk();
                        } else if (jsonObj.getString("service").equals("cn.gardario.smartfridge")) {
                            JSONObject jsonFoodPM25 = jsonObj.getJSONObject("semantic").getJSONObject("intent");
                            JSONObject jsonFood = (JSONObject) jsonFoodPM25.getJSONArray("foods").get(0);
                            // A fridge-service result gives only the first food name; the else
                            // branch passes the raw recognised text instead.
                            fragment.onTalkResult(jsonFood.getString("food"));
                        } else {
                            fragment.onTalkResult(jsonObj.getString("text"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.onTalkError(e.getMessage());
                    }
                }
            }
        }
    }

    public void onTalkVolume(int volumn) {
        // While paused, the volume travels as the int extra "volumn" in a "talkVolume" broadcast.
        if (isOnPause) {
            Intent intent = new Intent("talkVolume");
            intent.putExtra("volumn", volumn);
            sendBroadcast(intent);
        } else {
            Fragment fm = getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
            if (fm != null && fm instanceof FoodControlFragment) {
                FoodControlFragment fragment = (FoodControlFragment) fm;
                fragment.onTalkVolume(volumn);
            } else if (fm != null && fm instanceof FoodLifeFragment) {
                FoodLifeFragment fragment = (FoodLifeFragment) fm;
                fragment.onTalkVolume(volumn);
            }
        }
    }

    public void onTalkError(String mess) {
        // Errors received while paused become a "talkError" broadcast without the message.
        if (isOnPause) {
            sendBroadcast(new Intent("talkError"));
        } else {
            Fragment fm = getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
            if (fm != null && fm instanceof FoodControlFragment) {
                FoodControlFragment fragment = (FoodControlFragment) fm;
                fragment.onTalkError(mess);
            } else if (fm != null && fm instanceof FoodLifeFragment) {
                FoodLifeFragment fragment = (FoodLifeFragment) fm;
                fragment.onTalkError(mess);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // A back-key press is consumed here and returns true, so the base class never finishes the
        // activity on its own; leaving requires the confirmation dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void onBackClick() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        // A fragment extending `MyFragment` can take the back press by returning true from
        // `onBackClick`; otherwise the exit confirmation dialog is shown.
        if (f instanceof MyFragment) {
            MyFragment fm = (MyFragment) f;
            if (fm.onBackClick()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("提示").setMessage("你确定要退出吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // A null listener on the cancel button means it only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with `registerReceiver` in `setupView`. The try block below means an exception
        // during TTS or recognizer release still lets `super.onDestroy` run.
        this.unregisterReceiver(receiver);
        try {
            if (mTTSPlayer != null) {
                mTTSPlayer.stop();
                mTTSPlayer.releaseTTSEngine();
            }
            if (mRecognizer != null) {
                mRecognizer.release();
                // Cleared because the field is static, so a later instance does not see a released
                // recognizer.
                mRecognizer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Finishes the activity whatever the intent holds; it only receives broadcasts with the
     * "finish" action it was registered for.
     */
    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.finish();
        }
    }
}
