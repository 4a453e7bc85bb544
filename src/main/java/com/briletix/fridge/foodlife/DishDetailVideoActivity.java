/*
 * Shows one dish's details and plays its cooking video in two consecutive segments, with the page
 * also used to add the dish to favourites and its missing ingredients to the shopping list.
 * onCreate reads the Dish from the intent, and setupView fills local state and issues the first
 * ConnectThread request. Every network reply comes back through MyHandler into parseResult, which
 * branches on the SC_ request code; some branches chain a follow-up request (session, then detail;
 * species, then shopping list). The video half is driven by MediaPlayer callbacks plus two
 * runnables, one refreshing the seek bar each second and one hiding the controls after three
 * seconds.
 */
package com.briletix.fridge.foodlife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.MyListView;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.FoodSpecies;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.entity.MakeProcess;
import com.briletix.fridge.entity.ShoppingList;
import com.briletix.fridge.info.InfoActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.FoodControlUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DishDetailVideoActivity extends Activity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener,
        View.OnTouchListener, MediaPlayer.OnCompletionListener {
    /**
     * Request codes handed to ConnectThread together with the handler; parseResult compares
     * msg.what against these same values to decide how to read the reply.
     */
    private final int SC_DETAIL = 1;
    private final int SC_SESSION = 2;
    private final int SC_CANCLE_COLLECTION = 3;
    private final int SC_ADD_COLLECTION = 4;
    private final int SC_GET_SPECIES = 5;
    private final int SC_ADD_SHOPLIST = 6;
    
    private ImageView mFullScreenBtn, mPlayBtn, dishIcon, mCollectionIv;
    private TextView tvSeasoning,shoppingListHint,mCollectionTv;
    private MyListView mListView;
    private MyVideoView mVideoView;
    private View mControllerView, mTitle, mOtherLayout,mPlayIcon,mPauseIcon;
    private RelativeLayout mVideoLayout;
    private LinearLayout materialLayout;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private TextView mCurrentTime, mTotalTime;
    
    private Dialog loadDialog;
    private DishMakeAdapter mAdapter;
    private Dish currentDish;
    /**
     * Receives network replies (a MyHandler), unlike mHandler, which only schedules the seek-bar
     * refresh runnable.
     */
    private Handler handler;
    private MyApplication app;
    private ConnectThread connectThread;
    
    private TranslateAnimation mControllerShowAction, mControllerHiddenAction, mTitleShowAction, mTitleHiddenAction;
    
    /**
     * Created lazily in onPrepared or onSeekComplete, so it stays null until a video segment has
     * prepared or a seek has finished; onDestroy and onStartTrackingTouch check for that.
     */
    private Handler mHandler;
    /**
     * Last known playback position in milliseconds, written both by the refresh runnable and by
     * onProgressChanged, and read by onStopTrackingTouch as the seek target.
     */
    private int mCurrentT;
    /**
     * Measured once, on the first switch to landscape, then reused for every later switch.
     */
    int mStatusBarHeight = 0;
    private boolean mIsFullScreen = false;
    
    /**
     * Which video segment is playing: 1 for mVideoUrlA, 2 for mVideoUrlB; onCompletion moves it 1
     * to 2 and back to 1.
     */
    private int mCurrentVideoIndex = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (MyApplication) getApplication();
        // The caller must put the Dish as a Serializable "dish" inside a "bundle" extra; without
        // it the activity closes before any layout is inflated.
        currentDish = (Dish) getIntent().getBundleExtra("bundle").getSerializable("dish");
        if (currentDish == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_dishdetail_video);
        setupView();
    }

    private void setupView() {
        mTitle = findViewById(R.id.title);
        mOtherLayout = findViewById(R.id.other_layout);
        mVideoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        // Keeps the player area at an 854:480 ratio of the screen width; multiplying first avoids
        // integer 480/854 becoming 0, e.g. a width of 1080 gives 518400 / 854 = 607.
        mVideoLayout.getLayoutParams().height = MyApplication.screenWidth * 480 / 854;
        mVideoView = (MyVideoView) findViewById(R.id.videowiew);
        mPlayIcon = findViewById(R.id.play_icon);
        mPauseIcon = findViewById(R.id.pause_icon);
        mPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mControllerView = findViewById(R.id.controller_layout);
        mCurrentTime = (TextView) findViewById(R.id.current_time);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_icon);
        mFullScreenBtn = (ImageView) findViewById(R.id.full_screen);

        
        shoppingListHint = (TextView) findViewById(R.id.shoppingListHint);
        materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
        dishIcon = (ImageView) findViewById(R.id.dishIcon);
        tvSeasoning = (TextView) findViewById(R.id.seasoning);
        mListView = (MyListView) findViewById(R.id.myListView);
        mCollectionIv = (ImageView) findViewById(R.id.collection_icon);
        mCollectionTv = (TextView) findViewById(R.id.collection_text);

        // The hint text doubles as state: checkShoppingList compares it literally with the "add"
        // wording, so a dish already in the stored shopping list starts with the "view" wording
        // instead.
        List<ShoppingList> exitsList = app.operation.getShoppingListForList();
        boolean hasAdd = false;
        if (exitsList != null) {            
            for (ShoppingList sl : exitsList) {
                if (sl.dishid == currentDish.dishid) {
                    hasAdd = true;
                    break;
                }
            }
        }
        shoppingListHint.setText(hasAdd?"查看采购清单":"加入采购清单");
        
        TextView mDishName = (TextView) findViewById(R.id.dishName);
        mDishName.setText(currentDish.dishname);
        app.imageLoader.displayImage(currentDish.dishurl,
                dishIcon, app.nomalOptions);
        List<Dish> collectionDish = app.operation.getCollectionDish();
        // The "true"/"false" tag set here is the collection state that addToCollection reads to
        // choose between removing and adding.
        if (collectionDish.contains(currentDish)) {
            mCollectionIv.setTag("true");
            mCollectionIv.setImageResource(R.drawable.collectioned);
            mCollectionTv.setText(getResources().getString(R.string.collectioned));
            mCollectionTv.setTextColor(getResources().getColor(R.color.text_e52929));
        }else{
            mCollectionIv.setTag("false");
            mCollectionIv.setImageResource(R.drawable.collection);
            mCollectionTv.setText(getResources().getString(R.string.collection));
            mCollectionTv.setTextColor(getResources().getColor(R.color.text_6a6a6a));
        }
        mAdapter = new DishMakeAdapter(this, null);
        mListView.setAdapter(mAdapter);

        
        handler = new MyHandler(this);
        // With a valid session the detail request goes out directly; otherwise a session request
        // is made first, and parseResult issues the detail request once the SC_SESSION reply
        // stores the new session id.
        if (CommonUtil.checkSession()) {
            connectThread = new ConnectThread(
                    handler,
                    SC_DETAIL,
                    "http://admin.kitchen.example/HandheldKitchen/api/fridge/vegetable!getVegetableById.do?callback=?"
                            + "&phonetype=0&dishid=" + currentDish.dishid
                            + "&sessionid=" + Constant.sessionid);
        } else {
            connectThread = new ConnectThread(
                    handler,
                    SC_SESSION,
                    "http://admin.kitchen.example/HandheldKitchen/api/fridge/material!differentiate.do?callback=?"
                            + "&appid=YOUR_APP_ID&deviceid=YOUR_DEVICE_ID&location=深圳");
        }
        // Dismissed at the start of parseResult, so it stays up until the first reply of the chain
        // arrives.
        showProgressDialog("努力加载中...");
        initAnimation();
        setListener();
    }
    
    private void setListener() {
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnCompletionListener(this);
        mPlayBtn.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.full_screen_layout).setOnClickListener(this);
        findViewById(R.id.play_pause_layout).setOnClickListener(this);
        findViewById(R.id.addToCollection).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.addToShoppingList).setOnClickListener(this);
    }

    private void initAnimation() {
        // Controller slides up from one of its own heights below into place; the hide action
        // reverses it, and the title actions do the same from one height above. ANIMATION_INTERVAL
        // already holds 500 here because it is a constant field.
        mControllerShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mControllerShowAction.setDuration(ANIMATION_INTERVAL);
        
        mControllerHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mControllerHiddenAction.setDuration(ANIMATION_INTERVAL);
        
        mTitleShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTitleShowAction.setDuration(ANIMATION_INTERVAL);
        
        mTitleHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mTitleHiddenAction.setDuration(ANIMATION_INTERVAL);
    }

    /**
     * Two success shapes are accepted: "code" == 0 for shopping-list and collection replies, and
     * "returncode" == 0 for session, detail and species replies. A reply matching neither only
     * dismisses the dialog; any parse failure or missing key shows the load-failed toast.
     */
    private void parseResult(final String json, final int state) {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("code") && obj.getInt("code") == 0) {
                if (state == SC_ADD_SHOPLIST) {
                    Toast.makeText(this, "加入成功", Toast.LENGTH_SHORT).show();
                    //将新增的数据返回，改变采购清单hint所显示的文字
                    Gson gson = new Gson();
                    // The "obj1" array holds the newly stored shopping entries; saving them
                    // locally and switching the hint to "view" makes the next tap open the list
                    // instead of adding again.
                    List<ShoppingList> list = gson.fromJson(obj.getString("obj1"),
                            new TypeToken<List<ShoppingList>>(){}.getType());
                    app.operation.addShoppingLists(list);
                    shoppingListHint.setText("查看采购清单");
                } else if (state == SC_ADD_COLLECTION) {
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                    mCollectionIv.setTag("true");
                    mCollectionIv.setImageResource(R.drawable.collectioned);
                    mCollectionTv.setText(getResources().getString(R.string.collectioned));
                    mCollectionTv.setTextColor(getResources().getColor(R.color.text_e52929));
                    //写入数据库
                    app.operation.addCollectionDish(currentDish);
                } else if (state == SC_CANCLE_COLLECTION) {
                    Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                    mCollectionIv.setTag("false");
                    mCollectionIv.setImageResource(R.drawable.collection);
                    mCollectionTv.setText(getResources().getString(R.string.collection));
                    mCollectionTv.setTextColor(getResources().getColor(R.color.text_6a6a6a));
                    //从数据库中删除
                    app.operation.deleteCollectionDish(currentDish);
                }
            } else if (obj.has("returncode") && obj.getInt("returncode") == 0) {
                if (state== SC_SESSION) {
                    CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
                    // Reissues the detail request with the session id just stored, so the same
                    // handler later receives an SC_DETAIL reply.
                    connectThread = new ConnectThread(
                            handler,
                            SC_DETAIL,
                            "http://admin.kitchen.example/HandheldKitchen/api/fridge/vegetable!getVegetableById.do?callback=?"
                                    + "&phonetype=0&dishid=" + currentDish.dishid
                                    + "&sessionid=" + Constant.sessionid);
                } else if (state == SC_DETAIL) {
                    // Only the first element of the "dish" array is read; seasoning and makeurl
                    // come from it, while ingredients and steps come from top-level "food" and
                    // "makeprocess".
                    JSONArray dishArray = new JSONArray(obj.getString("dish"));
                    JSONObject dishObj = (JSONObject) dishArray.get(0);
                    String seasoning = dishObj.getString("seasoning");
                    currentDish.makeurl = dishObj.getString("makeurl");
                    Gson g = new Gson();
                    // Stored on currentDish rather than a local so checkShoppingList and
                    // addShoppingList can later use the ingredients.
                    currentDish.materials = g.fromJson(obj.getString("food"),
                            new TypeToken<List<FoodMaterial>>(){}.getType());
                    List<MakeProcess> makeProcess = g.fromJson(obj.getString("makeprocess"),
                            new TypeToken<List<MakeProcess>>(){}.getType());
                    updateDetailView(seasoning, makeProcess);
                }
                else if (state == SC_GET_SPECIES) {
                    Gson gs = new Gson();
                    // Species are cached in the application and the database so later taps skip
                    // this request, then the add that triggered it continues.
                    app.foodSpecies = gs.fromJson(obj.getString("foodtype"),
                            new TypeToken<List<FoodSpecies>>(){}.getType());
                    app.operation.addFoodSpecies(app.foodSpecies);
                    addShoppingList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * String.valueOf turns a null into the text "null" before encoding, so a null dish name or url
     * is sent as that word rather than throwing.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Builds one row per ingredient pair, marking each ingredient found in the fridge, then fills
     * the seasoning text and the step list and scrolls back to the top.
     */
    private void updateDetailView(String seasoning, List<MakeProcess> makeProcess) {
        if (currentDish.materials != null) {
            int size = currentDish.materials.size();

            List<FridgeFood> fridgeFood = app.getFridgeFood();
            // each row shows two materials
            for (int i = 0; i < size; i += 2) {
                FoodMaterial fm1 = currentDish.materials.get(i);
                FoodMaterial fm2 = i + 1 >= size ? null : currentDish.materials.get(i + 1);
                String food1 = fm1 == null?null:fm1.foodname;
                String food2 = fm2 == null?null:fm2.foodname;
                
                boolean has1 = false;
                boolean has2 = false;
                // Sets the exits flag that addShoppingList uses to skip ingredients already in the
                // fridge; the continue stops one fridge item from matching both of the pair.
                for (FridgeFood ff : fridgeFood) {
                    if (fm1 != null && ff.foodid == fm1.foodid) {
                        has1 = true;
                        fm1.exits = has1;
                        continue;
                    }
                    if (fm2 != null && ff.foodid == fm2.foodid) {
                        has2 = true;
                        fm2.exits = has2;
                    }
                }
                MakeMaterialLayout layout = new MakeMaterialLayout(this, food1, food2, has1, has2);
                // Inserting at childCount - 4 keeps the layout's last four children below the
                // material rows, and each new row lands just after the previous one.
                materialLayout.addView(layout, materialLayout.getChildCount() - 4);
            }
        }
        tvSeasoning.setText(seasoning);
        mAdapter.updateData(makeProcess);
        ((ScrollView)findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                mPlayBtn.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
                dishIcon.setVisibility(View.GONE);
                mVideoView.requestFocus();
                // When the segment-A url is empty the player is still revealed with its spinner,
                // but only a "loading" toast is shown and nothing starts.
                if (TextUtils.isEmpty(currentDish.mVideoUrlA)) {
                    Toast.makeText(this, "视频加载中...", Toast.LENGTH_SHORT).show();
                } else {
                    mVideoView.setVideoPath(currentDish.mVideoUrlA);
                    mVideoView.start();
                }
                break;
            case R.id.play_pause_layout:
                // Toggles playback and swaps the two icons so the shown icon follows the new
                // state.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayIcon.setVisibility(View.VISIBLE);
                    mPauseIcon.setVisibility(View.GONE);
                } else {
                    mVideoView.start();
                    mPlayIcon.setVisibility(View.GONE);
                    mPauseIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.full_screen_layout:
                changeVideoSize();
                break;
            case R.id.addToCollection:
                addToCollection();
                break;
            case R.id.addToShoppingList:
                checkShoppingList();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
    
    /**
     * The collection tag chooses the request: "true" sends a delete, anything else sends an add
     * with the dish name and image url encoded for the query string.
     */
    private void addToCollection() {
        String connectioned = (String) mCollectionIv.getTag();
        if ("true".equals(connectioned)) {
            connectThread = new ConnectThread(handler, SC_CANCLE_COLLECTION,
                    "http://203.0.113.8:8080/fridge/favoritesAction!deleteFavorites.action?cid=" + Constant.cid
                            + "&dishids=" + currentDish.dishid);
            showProgressDialog("正在取消...");
        } else {
            String param = "cid=" + Constant.cid + "&dishid=" + currentDish.dishid
                                 + "&dishname=" + encodeParam(currentDish.dishname) + "&dishurl=" + encodeParam(currentDish.dishurl);
            connectThread = new ConnectThread(handler, SC_ADD_COLLECTION,
                    "http://203.0.113.8:8080/fridge/favoritesAction!addFavorites.action?" + param);
            showProgressDialog("正在加入...");
        }
    }
    
    /**
     * The hint wording decides the action: the "add" wording adds ingredients, any other wording
     * opens InfoActivity on page 2 and closes this screen. With no ingredients loaded a toast is
     * shown; with no cached species these are fetched first and the SC_GET_SPECIES reply resumes
     * the add.
     */
    private void checkShoppingList() {
        if ("加入采购清单".equals(shoppingListHint.getText().toString())) {
            if (currentDish.materials == null || currentDish.materials.size() == 0) {
                Toast.makeText(this, "没有食材可操作", Toast.LENGTH_SHORT).show();
            }
            else if (app.foodSpecies == null || app.foodSpecies.size() == 0) {
                connectThread = new ConnectThread(handler, SC_GET_SPECIES,
                        "http://admin.kitchen.example/HandheldKitchen/api/fridge/material!getMaterialType.do?"
                                + "callback=?&sessionid=" + Constant.sessionid);
            } else {
                addShoppingList();
            }
        }else {
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra("page", 2);
            startActivity(intent);
            finish();
        }
    }

    private void addShoppingList() {
        List<ShoppingList> toAddList = new ArrayList<>();
        // Base type comes from the first species whose typeid matches the material; a material
        // without a match keeps an empty base type.
        for (FoodMaterial fm : currentDish.materials) {
            String baseType = "";
            for (FoodSpecies fs : app.foodSpecies) {
                if (fm.typeid == fs.typeid) {
                    baseType = FoodControlUtil.getFoodBasetypeName(fs.name);
                    break;
                }
            }
            // Only ingredients that updateDetailView did not find in the fridge are added; if all
            // were found, a toast replaces the request.
            if (!fm.exits) {                
                ShoppingList sl = new ShoppingList(0, fm.typeid, currentDish.dishid,
                        currentDish.dishname, fm.foodname, baseType, 2);
                toAddList.add(sl);
            }
        }
        
        if (toAddList.size() == 0) {
            Toast.makeText(this, "冰箱已存在该食材", Toast.LENGTH_SHORT).show();
        } else {
            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            // The selected entries are sent as one JSON array under "buyinfo", along with the
            // fridge id, as name-value pairs.
            param.add(new BasicNameValuePair("buyinfo", new Gson().toJson(toAddList)));
            param.add(new BasicNameValuePair("fridgeid", Constant.fridgeid));
            connectThread = new ConnectThread(handler, SC_ADD_SHOPLIST,
                    "http://203.0.113.8:8080/fridge/buyAction!addBuyInfo.action", param);
            showProgressDialog("正在添加...");
        }
    }
    /**
     * Dismisses any dialog still showing so only one is ever on screen; it can be cancelled by the
     * user.
     */
    private void showProgressDialog(String message) {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        loadDialog = new CustomProgressDialog(this, message);
        loadDialog.setCancelable(true);
        loadDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending request and removes both runnables so no reply or timer touches views
        // after the activity is gone.
        if (connectThread != null) {
            connectThread.stopSendMess();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mProgressRunnable);
        }
        if (mControllerView != null) {
            mControllerView.removeCallbacks(mGoneRunnable);
        }
        super.onDestroy();
    }

    //Video controller
    
    private final int GONETIME = 3000;
    /**
     * Seek-bar refresh period in milliseconds; GONETIME above is the 3000 ms auto-hide delay for
     * the controls.
     */
    private final int PROGRESS_UPDATE_INTERVAL = 1000;
    private final int ANIMATION_INTERVAL = 500;

    /**
     * Re-posts itself every second until removed; setProgress also fires onProgressChanged, which
     * updates the time label.
     */
    private Runnable mProgressRunnable = new Runnable() {

        @Override
        public void run() {
            mCurrentT = mVideoView.getCurrentPosition();
            mSeekBar.setProgress(mCurrentT);
            mHandler.postDelayed(mProgressRunnable, PROGRESS_UPDATE_INTERVAL);
        }
    };

    private Runnable mGoneRunnable = new Runnable() {

        @Override
        public void run() {
            hiddenControllerView();
            hiddenTitle();
        }
    };

    /**
     * Converts milliseconds to mm:ss, e.g. 125000 becomes 125 s, shown as 02:05; minutes are not
     * wrapped, so 3725000 shows 62:05.
     */
    private String showTime(int time) {
        int totalSeconds = (time / 1000);
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60;

        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Flips between portrait with the detail content shown and landscape with only the player,
     * resizing the player area each way.
     */
    private void changeVideoSize() {
        if (mIsFullScreen) {
            //切换至竖屏
            mFullScreenBtn.setBackgroundResource(R.drawable.fullscreen_in);
            mOtherLayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoLayout.getLayoutParams().height = MyApplication.screenWidth * 480 / 854;
            mVideoLayout.getLayoutParams().width = MyApplication.screenWidth;
            mIsFullScreen = false;
        } else {
            //切换至横屏
            mFullScreenBtn.setBackgroundResource(R.drawable.fullscreen_out);
            // The window's visible frame top equals the status bar height; it is read while still
            // in portrait, before the other layout is hidden.
            if (mStatusBarHeight == 0) {
                Rect rect = new Rect();
                mOtherLayout.getWindowVisibleDisplayFrame(rect);
                mStatusBarHeight = rect.top;
            }
            mOtherLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // In landscape the portrait screen width becomes the available height, so the status
            // bar is taken off it.
            mVideoLayout.getLayoutParams().height = MyApplication.screenWidth - mStatusBarHeight;
            mVideoLayout.getLayoutParams().width = MyApplication.lessHeight + mStatusBarHeight;
            mIsFullScreen = true;
        }
    }
    
    /**
     * Animation starts before the visibility change so the slide plays on the view being shown or
     * hidden; the same order is used by the three helpers below.
     */
    private void showControllerView() {
        mControllerView.startAnimation(mControllerShowAction);
        mControllerView.setVisibility(View.VISIBLE);
    }
    
    private void hiddenControllerView() {
        mControllerView.startAnimation(mControllerHiddenAction);
        mControllerView.setVisibility(View.GONE);
    }
    
    private void showTitle() {
        mTitle.startAnimation(mTitleShowAction);
        mTitle.setVisibility(View.VISIBLE);
    }
    
    private void hiddenTitle() {
        mTitle.startAnimation(mTitleHiddenAction);
        mTitle.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only the first segment starts the auto-hide timer and the refresh loop; for the second
        // segment the loop from the first is still running.
        if (mCurrentVideoIndex == 1) {            
            showControllerView();
            mControllerView.postDelayed(mGoneRunnable, GONETIME);
            
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(mProgressRunnable);
        }
        // Duration and seek-bar max are reset for each segment, since each has its own length.
        mp.setOnSeekCompleteListener(this);
        mProgressBar.setVisibility(View.GONE);
        int duration = mVideoView.getDuration();
        mTotalTime.setText(showTime(duration));
        mSeekBar.setMax(duration);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for programmatic updates, so mCurrentT always holds the bar's
        // latest value.
        mCurrentT = progress;
        mCurrentTime.setText(showTime(mCurrentT));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the refresh loop and the auto-hide so neither overrides the user while dragging.
        if (mHandler != null) {
            mHandler.removeCallbacks(mProgressRunnable);
        }
        mControllerView.removeCallbacks(mGoneRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Spinner stays until onSeekComplete, which also restarts the refresh loop stopped at drag
        // start.
        mProgressBar.setVisibility(View.VISIBLE);
        mVideoView.seekTo(mCurrentT);
        mControllerView.postDelayed(mGoneRunnable, GONETIME);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mProgressBar.setVisibility(View.GONE);
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.post(mProgressRunnable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch toggles the controls and title; hiding cancels the pending auto-hide, showing
        // schedules a new one. Returning false leaves the event to other handling.
        if (mControllerView.isShown()) {
            hiddenControllerView();
            hiddenTitle();
            mControllerView.removeCallbacks(mGoneRunnable);
        } else {
            showControllerView();
            showTitle();
            mControllerView.postDelayed(mGoneRunnable, GONETIME);
        }
        
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After segment A, segment B plays in the same view; after B, the poster and play button
        // return and the index resets to 1, so the next play repeats onPrepared's first-segment
        // setup.
        if (mCurrentVideoIndex == 1) {
            mCurrentVideoIndex = 2;
            mVideoView.setVideoPath(currentDish.mVideoUrlB);
            mVideoView.start();
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (mCurrentVideoIndex == 2) {
            mVideoView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mPlayBtn.setVisibility(View.VISIBLE);
            dishIcon.setVisibility(View.VISIBLE);
            // mHandler is set here, because onPrepared created it when segment A prepared.
            mHandler.removeCallbacks(mProgressRunnable);
            mCurrentVideoIndex = 1;
            showTitle();
        }
    }
    
    /**
     * Holds the activity through a weak reference so queued replies do not keep it in memory; each
     * message is passed on as the reply text and its request code.
     */
    private static class MyHandler extends Handler {
        WeakReference<DishDetailVideoActivity> activityRef;

        public MyHandler(DishDetailVideoActivity activity) {
            activityRef = new WeakReference<DishDetailVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            activityRef.get().parseResult((String) msg.obj, msg.what);
        }
    };
}
