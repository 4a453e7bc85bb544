/*
 * Shows the signed-in user's fridge foods and routes every way of adding, editing or deleting
 * them: list taps, voice commands and barcode scans. On each resume it posts the stored token
 * code, the current fridge id and a temperature value to the food-list service, then stores the
 * returned list both in the local database and in the shared MyApplication object. Voice commands
 * come through MainActivity.mRecognizer: its callbacks land here and drive a BaseTalkingLayout
 * overlay placed on the activity's content view. The results of the detail, add and scan screens
 * return through onActivityResult, which can start a delete or a barcode lookup. All network calls
 * share one Volley queue, which lives from onCreateView until onDestroy.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyAnimationListener;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.entity.FoodDeleteItem;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.ty.foodcontrol.add.CustomFoodActivity;
import com.briletix.fridge.ty.foodcontrol.talk.BaseTalkingLayout;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.qc.CaptureActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fragment for the fridge contents; it also listens for list scrolls and view clicks, and it
 * receives the recognizer callbacks passed in by MainActivity and BaseTalkingLayout.
 */
public class FoodControlFragment extends MyFragment implements AbsListView.OnScrollListener, View.OnClickListener {
    private static final String TAG = "FoodControlFragment";

    /**
     * Public so that other components can read it; onCreateView resets it to false each time the
     * view is built.
     */
    public boolean isDeleteMode;

    private View rootView;
    private View listFootView;
    private View gridFootView;
    private View currentFootView;

    /**
     * Created in onCreateView if absent, then cancelled, stopped and set to null in onDestroy, so
     * the request methods below work only between those two calls.
     */
    private RequestQueue mQueue;
    /**
     * Only one dialog is kept; each show method dismisses the current one before it replaces the
     * field, so two dialogs never stack.
     */
    private ProgressDialog mLoadDialog;
    private MainActivity mMainActivity;
    private MyApplication app;

    private View blank;
    private Animation rotateButtonIn;
    private Animation rotateButtonOut;

    private ListView mListView;
    private View mNoLoginView;
    private Button mLoginBtn;
    private TextView freshness;
    private TextView selectRoom;
    private TextView lengcangRoom, bianwenRoom, lengdongRoom;
    private ImageView showCombined, listMode, delete;
    private ImageView scanning, speech;
    private ImageView custom;
    private BaseTalkingLayout talkView;

    private int showType = 2;
    /**
     * Compartment index kept in step with the room title by setSelectItem, using the values 1, 2
     * and 3.
     */
    private int selectType = 1;

    private boolean allButtonisShowing;

    private final String TEXT_DEL_FRIDGEFOOD_SUCCESS = "删除成功";
    private final String TEXT_QUERY_CODE_FAIL = "查询失败";

    /**
     * The two request codes let onActivityResult tell a barcode scan from a return of the food
     * detail screen.
     */
    private final int REQUEST_CODE_SCAN = 5;
    private final int REQUEST_CODE_FOOD_DETAIL = 200;

    /**
     * Foods covered by the delete request in flight; detailDeleteFood fills it, and the delete
     * response reads it to update the database and the in-memory list. It is cleared rather than
     * replaced, so a second delete sent before the first reply arrives changes what the first
     * reply acts on.
     */
    private List<FridgeFood> mDeleteList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDeleteMode = false;
        mMainActivity = (MainActivity) getActivity();
        // A fragment instance builds its queue once; only after onDestroy has set the field to
        // null would a new queue be made here.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mMainActivity);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment draws its own header, so the activity title bar is hidden before the base
        // class handles the new view.
        mMainActivity.hideTitleLayout();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change of login state or of the current fridge made on
        // another screen appears as soon as the fragment returns.
        reFresh();
        updateBaseView();
    }

    @Override
    public boolean onBackClick() {
        boolean onBackClick = false;
        if (talkView != null && talkView.getParent() != null) {
            ((ViewGroup) talkView.getParent()).removeView(talkView);
            onBackClick = true;
        }
        return onBackClick;
    }

    @Override
    protected void processData(deviceInstance par) {
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        // A filter that accepts every request cancels all pending calls, so no response listener
        // runs after destruction against views or dialogs that are gone.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mQueue.stop();
        mQueue = null;
        // The overlay is attached to the activity's content view and not to this fragment's root,
        // so it outlives the fragment unless it is removed here.
        if (talkView != null && talkView.getParent() != null) {
            ((ViewGroup) talkView.getParent()).removeView(talkView);
        }
        rootView = null;
        super.onDestroy();
    }

    private void setupView() {
        initRecognizerTalk();
    }

    /**
     * Starts the activity's recognizer setup 3000 ms later on the current thread's looper and logs
     * any exception. Until it finishes, MainActivity.mRecognizer can still be null, which
     * startTalkView checks for.
     */
    private void initRecognizerTalk() {
        LogUtils.Logd(TAG, "initRecognizerTalk");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    mMainActivity.initRecognizerTalk();
                } catch (Exception e) {
                    LogUtils.Loge(TAG, "runnable" + e);
                }
            }
        }, 3000);
    }

    /**
     * When the rotate-in animation ends, the blank cover becomes visible.
     */
    private MyAnimationListener rotateInAnimationListener = new MyAnimationListener() {
        public void onAnimationEnd(Animation animation) {
            blank.setVisibility(View.VISIBLE);
        }
    };

    /**
     * When the rotate-out animation ends, the cover is hidden and the delete icon shown again.
     */
    private MyAnimationListener rotateOutAnimationListener = new MyAnimationListener() {
        public void onAnimationEnd(Animation animation) {
            blank.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Reads the selected room title and maps the three known titles to selectType 1, 2 or 3. Any
     * other title leaves the previous value, so the highlighted view does not change. Exactly one
     * room view ends up selected, and the freshness view is always deselected.
     */
    private void setSelectItem() {
        LogUtils.Logd(TAG, "setSelectItem");
        freshness.setSelected(false);
        String title = selectRoom.getText().toString();
        if ("冷藏室".equals(title)) {
            selectType = 1;
        } else if ("变温室".equals(title)) {
            selectType = 2;
        } else if ("冷冻室".equals(title)) {
            selectType = 3;
        }
        lengcangRoom.setSelected(selectType == 1);
        bianwenRoom.setSelected(selectType == 2);
        lengdongRoom.setSelected(selectType == 3);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * When logged out, the sign-in view is shown, the combine and delete icons are hidden, and no
     * request is sent. When logged in, the food list is fetched; its response updates the views
     * asynchronously.
     */
    public void reFresh() {
        Log.i(TAG, "reFresh");
        if (!CommonUtil.isUserLogin()) {
            mNoLoginView.setVisibility(View.VISIBLE);
            showCombined.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        } else {
            mNoLoginView.setVisibility(View.GONE);
            showCombined.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);

            // The request carries the token code from shared preferences, the current fridge id
            // and the static MyApplication.changeTemperature turned into a string.
            Map<String, String> params = new HashMap<String, String>();
            String deviceid = CommonUtil.getCurFridgeId(mMainActivity);

            Log.i(TAG, "deviceid is " + deviceid);
            String code = InfoSharedPreferences.getSharedPreferences(mMainActivity).getToken().code;

            params.put("code", code);
            params.put("fridgeid", deviceid);
            params.put("temperature", String.valueOf(MyApplication.changeTemperature));

            getFoodRequest(params);
        }

        // The compartment visibility depends only on the fridge type, so it is refreshed whether
        // or not the user is logged in.
        refreshBianwenRoom();
    }

    private void showGroupButtons() {
    }

    private void startTranAnimation(View view, int direction, float fromXDelta, float toXDelta, float fromYDelta,
            float toYDelta) {
        // A 250 ms translation; the MyAnimationListener built from the view and direction receives
        // its callbacks.
        Animation ani = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        ani.setFillAfter(true);
        ani.setFillEnabled(false);
        ani.setDuration(250);
        ani.setAnimationListener(new MyAnimationListener(view, direction));
        view.startAnimation(ani);
    }

    /**
     * The barcode parser is registered before the capture screen opens, and
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing capture activity. The scanned text comes back
     * under REQUEST_CODE_SCAN in the "scanResult" extra.
     */
    private void startQC() {
        LogUtils.Logd(TAG, "startQC");
        MaAnalyzeAPI.registerResultParser(new MaBarParSer());
        Intent scanIntent = new Intent(mMainActivity, CaptureActivity.class);
        scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
    }

    private void updateBaseView() {
    }

    private void showDeleteMode() {
    }

    private void cancleDeleteMode() {
    }

    private void setAdapter() {
    }

    /**
     * A visible checkbox means the list is in selection mode, so a tap only toggles the check.
     * Otherwise the tap opens the detail screen, with the food serialized under "fridgefood"
     * inside a nested bundle stored as "bundle".
     */
    public void onFoodItemClick(FridgeFood fridgeFood, int position, int childPosition, CheckBox cb) {
        if (cb.getVisibility() == View.VISIBLE) {
            cb.setChecked(!cb.isChecked());
        } else {
            Intent intent = new Intent(mMainActivity, FoodDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fridgefood", fridgeFood);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, REQUEST_CODE_FOOD_DETAIL);
        }
    }

    /**
     * Hands the no-volume state to the overlay; this assumes startTalkView has already created
     * talkView.
     */
    public void onDontTalk() {
        talkView.onTalkNoVolumn();
    }

    /**
     * An empty food name with action 0 shows a failure in the overlay and leaves it open for
     * another try. Otherwise stringNumber is parsed as a float; a non-numeric string throws
     * NumberFormatException before the overlay is removed.
     */
    public void onTalkResult(String food, String stringNumber, String unit, int action) {
        if (TextUtils.isEmpty(food) && action == 0) {
            talkView.onTalkFail();
        } else {
            float number = Float.parseFloat(stringNumber);

            // Action 2 edits an existing item: the overlay is closed and the stored food with the
            // spoken name is opened in edit mode.
            if (action == 2) {
                ((ViewGroup) talkView.getParent()).removeView(talkView);

                // Gathers every stored food whose name equals the spoken one exactly; the same
                // name can appear in several records.
                List<FridgeFood> sameName = new ArrayList<FridgeFood>();
                for (FridgeFood ff : app.getFridgeFood()) {
                    if (ff.getFoodname().equals(food)) {
                        sameName.add(ff);
                    }
                }

                // When no stored food matches, a toast is shown and nothing else happens; the
                // overlay has already been removed above.
                if (sameName.size() == 0) {
                    mMainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mMainActivity, "冰箱没有该食材!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // For a spoken weight unit, only weight-unit items compete, and
                // FoodControlUtil.isFirstNumberLarger compares amounts across their units. For any
                // other unit, only items with that exact unit compete. Example: spoken "bag" with
                // items of 3 bag, 5 bag and 2 kg selects the 5 bag item; because of the strict
                // comparison, a tie keeps the earlier item.
                FridgeFood maxNumberFood = null;
                if (FoodControlUtil.isWeightUnit(unit)) {
                    for (FridgeFood ff : sameName) {
                        if (FoodControlUtil.isWeightUnit(ff.getUnit())) {
                            if (maxNumberFood == null || FoodControlUtil.isFirstNumberLarger(ff.getUnit(),
                                    ff.getAmount(), maxNumberFood.getUnit(), maxNumberFood.getAmount())) {
                                maxNumberFood = ff;
                            }
                        }
                    }
                } else {
                    for (FridgeFood ff : sameName) {
                        if (ff.getUnit().equals(unit)) {
                            if (maxNumberFood == null || ff.getAmount() > maxNumberFood.getAmount()) {
                                maxNumberFood = ff;
                            }
                        }
                    }
                }
                // When no item has a matching unit, for example a spoken "bag" while every match
                // is stored in kg, the first same-name item is used.
                if (maxNumberFood == null) {
                    maxNumberFood = sameName.get(0);
                }

                // The detail screen opens in edit mode with the spoken number and unit, and its
                // result returns under REQUEST_CODE_FOOD_DETAIL.
                Intent intent = new Intent(mMainActivity, FoodDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("fridgefood", maxNumberFood);
                intent.putExtra("bundle", bundle);
                intent.putExtra("editMode", true);
                intent.putExtra("number", number);
                intent.putExtra("unit", unit);
                startActivityForResult(intent, REQUEST_CODE_FOOD_DETAIL);
            } else {
                // Names missing from the food-material catalog go to the custom-food screen;
                // catalog names go to the add screen marked as coming from speech.
                boolean exits = foodExits(food);
                if (!exits) {
                    addToStore(food, number, unit);
                } else {
                    Intent addFoodIntent = new Intent(mMainActivity, AddFoodActivity.class);
                    addFoodIntent.putExtra("source", "speech");
                    addFoodIntent.putExtra("name", food);
                    addFoodIntent.putExtra("number", number);
                    addFoodIntent.putExtra("unit", unit);
                    startActivity(addFoodIntent);
                }

                ((ViewGroup) talkView.getParent()).removeView(talkView);
            }
        }
    }

    /**
     * talkView stays null until startTalkView runs, so this callback and the next one catch and
     * log any exception instead of crashing.
     */
    public void onTalkStop() {
        try {
            talkView.onTalkStop();
        } catch (Exception e) {
            LogUtils.Loge(TAG, "onTalkStop" + e);
        }
    }

    public void onTalkVolume(int volumn) {
        try {
            talkView.setTalkVolumn(volumn);
        } catch (Exception e) {
            LogUtils.Loge(TAG, "onTalkVolume" + e);
        }
    }

    /**
     * The toast goes through runOnUiThread, so it shows whichever thread delivers the error; the
     * overlay update is then guarded like the other callbacks.
     */
    public void onTalkError(String mess) {
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mMainActivity, "sorry识别出错了", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            talkView.onTalkError();
        } catch (Exception e) {
            LogUtils.Loge(TAG, "onTalkError" + e);
        }
    }

    /**
     * If the recognizer is not ready, the user is asked to wait. Otherwise a new full-size overlay
     * is added to the activity and command-mode recognition starts; the recognizer reports back
     * through the on* callbacks above.
     */
    private void startTalkView() {
        if (MainActivity.mRecognizer == null) {
            Toast.makeText(mMainActivity, "请稍等,语音正在初始化", Toast.LENGTH_SHORT).show();
        } else {
            talkView = new BaseTalkingLayout(mMainActivity, this);
            LinearLayout.LayoutParams mainLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mMainActivity.addContentView(talkView, mainLayoutLP);
            MainActivity.mRecognizer.start("TYPE_COMMAND");
        }
    }

    /**
     * Used when the overlay offers a food to pick; no amount was spoken, so 1 kg is assumed on
     * both routes.
     */
    public void setTalkResultSelect(String food) {
        ((ViewGroup) talkView.getParent()).removeView(talkView);

        boolean exits = foodExits(food);
        if (!exits) {
            addToStore(food, 1f, "kg");
        } else {
            Intent addFoodIntent = new Intent(mMainActivity, AddFoodActivity.class);
            addFoodIntent.putExtra("source", "speech");
            addFoodIntent.putExtra("name", food);
            addFoodIntent.putExtra("number", 1f);
            addFoodIntent.putExtra("unit", "kg");
            startActivity(addFoodIntent);
        }
    }

    /**
     * Restarts command recognition and keeps the current overlay.
     */
    public void setTalkAgain() {
        MainActivity.mRecognizer.start("TYPE_COMMAND");
    }

    /**
     * The custom-food screen expects the keys "foodName", "foodNumber" and "unit", which differ
     * from the "name" and "number" keys the add screen uses.
     */
    public void addToStore(String foodName, float num, String unit) {
        Intent addFoodIntent = new Intent(mMainActivity, CustomFoodActivity.class);
        addFoodIntent.putExtra("source", "base");
        addFoodIntent.putExtra("foodName", foodName);
        addFoodIntent.putExtra("unit", unit);
        addFoodIntent.putExtra("foodNumber", num);
        startActivity(addFoodIntent);
    }

    /**
     * Cancels recognition and removes the overlay; setTalkStop below only stops listening and
     * leaves the overlay in place.
     */
    public void cancleStore() {
        MainActivity.mRecognizer.cancel();
        ((ViewGroup) talkView.getParent()).removeView(talkView);
    }

    public void setTalkStop() {
        MainActivity.mRecognizer.stop();
    }

    public void setTalkCancle() {
        MainActivity.mRecognizer.cancel();
        ((ViewGroup) talkView.getParent()).removeView(talkView);
    }

    /**
     * Only RESULT_OK results are handled, and the base class sees the result only in that case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult, requestCode is " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOOD_DETAIL) {
                // The detail screen returns a FridgeFood under "entity" inside "bundle" when the
                // food should be deleted. A result with no bundle selects the first food-life tab,
                // and a bundle without a FridgeFood does nothing.
                Bundle bundle = data.getBundleExtra("bundle");
                if (bundle != null) {
                    Serializable serializable = bundle.getSerializable("entity");
                    if (serializable instanceof FridgeFood) {
                        FridgeFood ff = (FridgeFood) serializable;
                        detailDeleteFood(ff);
                    }
                } else {
                    mMainActivity.onFoodLifeSelect(0);
                }
            } else if (requestCode == REQUEST_CODE_SCAN) {
                // The lookup is queued first and the dialog shown second; Volley delivers
                // responses on the main thread after this method returns, so the dialog is up
                // before the response listener dismisses it.
                String text = data.getStringExtra("scanResult");
                LogUtils.Logd(TAG, "onActivityResult, text is " + text);
                queryCodeRequest(text);
                showParseQCDialog();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Deletes a single food: mDeleteList is reset to hold just this item, and the "foods"
     * parameter is a JSON array with one FoodDeleteItem built from the fridge id and the food's
     * type, unit, id, amount and record id.
     */
    private void detailDeleteFood(FridgeFood ff) {
        Log.i(TAG, "detailDeleteFood, food is " + ff.getFoodname() + ", recordid is " + ff.getRecordid());
        if (mDeleteList == null) {
            mDeleteList = new ArrayList<FridgeFood>();
        } else {
            mDeleteList.clear();
        }
        mDeleteList.add(ff);

        String code = InfoSharedPreferences.getSharedPreferences(mMainActivity).getToken().code;
        String deviceid = CommonUtil.getCurFridgeId(mMainActivity);

        Map<String, String> params = new HashMap<String, String>();
        List<FoodDeleteItem> list = new ArrayList<FoodDeleteItem>();

        FoodDeleteItem item = new FoodDeleteItem(deviceid, ff.getBasetype(), ff.getUnit(), ff.getFoodid(), ff.getAmount(),
                ff.getRecordid());
        list.add(item);

        params.put("code", code);
        params.put("foods", new Gson().toJson(list));

        delFoodRequset(params);
    }

    /**
     * Cancelable, so the user can close the dialog while the barcode lookup continues in the
     * background.
     */
    private void showParseQCDialog() {
        dismissProgressDialog();

        mLoadDialog = new ProgressDialog(mMainActivity);
        mLoadDialog.setMessage("正在查询...");
        mLoadDialog.setCancelable(true);
        mLoadDialog.show();
    }

    private void showProgressDialog(boolean cancleable) {
        dismissProgressDialog();

        mLoadDialog = new ProgressDialog(mMainActivity);
        mLoadDialog.setMessage("正在加载...");
        mLoadDialog.setCancelable(cancleable);
        mLoadDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing; the field keeps the old instance, which the next
     * show call replaces.
     */
    private void dismissProgressDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * Calls showGroupButtons 100 ms later, on the looper of the thread that called this method.
     */
    private void delayedDissmisButton() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showGroupButtons();
            }
        }, 100);
    }

    /**
     * Scans every material list in the catalog map and returns true on the first exact,
     * case-sensitive name match. The cost grows with the total number of materials, and an empty
     * catalog returns false.
     */
    private boolean foodExits(String food) {
        Set<Integer> keys = app.foodMaterials.keySet();
        for (Integer key : keys) {
            List<FoodMaterial> list = app.foodMaterials.get(key);
            for (int j = 0; j < list.size(); j++) {
                FoodMaterial fm = list.get(j);
                if (fm.foodname.equals(food)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the compartment view only when CommonUtil.isBianwenRoom accepts the current
     * Constant.fridgeType.
     */
    private void refreshBianwenRoom() {
        if (!CommonUtil.isBianwenRoom(Constant.fridgeType)) {
            bianwenRoom.setVisibility(View.GONE);
        } else {
            bianwenRoom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Volley sends the map returned by getParams as the POST form body; the request is
     * asynchronous, and the listeners run on the main thread.
     */
    private void getFoodRequest(final Map<String, String> params) {
        LogUtils.Logd(TAG, "getFoodReq");

        StringRequest getFoodReq = new StringRequest(Request.Method.POST, UrlManager.getFridgeFoodListUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // errorCode 0 replaces the stored and in-memory list with "result" and
                            // refreshes the view. errorCode 3 clears both, hides the list and
                            // shows the no-food view. A missing or other code is only logged, and
                            // a parse failure is caught and logged.
                            if (obj.has("errorCode") && (obj.getInt("errorCode") == 0)) {

                                List<FridgeFood> list2 = new Gson().fromJson(obj.getString("result"),
                                        new TypeToken<List<FridgeFood>>() {
                                }.getType());
                                app.operation.saveAllFridgeFood(list2);
                                app.setFridgeFood(list2);
                                updateBaseView();
                            } else if (obj.has("errorCode") && (obj.getInt("errorCode") == 3)) {
                                app.operation.deleteFridgeFood();
                                app.setFridgeFood(null);
                                mListView.setVisibility(View.GONE);
                                rootView.findViewById(R.id.nofood).setVisibility(View.VISIBLE);
                            } else {
                                LogUtils.Logd(TAG, "errorCode is false");
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "onResponse" + e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.Loge(TAG, error.getMessage() + error);
                        dismissProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        mQueue.add(getFoodReq);
    }

    private void delFoodRequset(final Map<String, String> params) {
        LogUtils.Logd(TAG, "delFoodRequset");
        StringRequest delFoodReq = new StringRequest(Request.Method.POST, UrlManager.getDeleteFridgeFoodUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);

                            // On success the same records are removed from the database and from
                            // the shared list; removeAll matches items by equals, and the shared
                            // list is then stored again.
                            if (obj.has("errorCode") && (obj.getInt("errorCode") == 0)) {
                                app.operation.deleteFridgeFood(mDeleteList);
                                List<FridgeFood> lft = app.getFridgeFood();
                                lft.removeAll(mDeleteList);
                                app.setFridgeFood(lft);
                                updateBaseView();
                                Toast.makeText(mMainActivity, TEXT_DEL_FRIDGEFOOD_SUCCESS, Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtils.Logd(TAG, "errorCode is false");
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "onResponse" + e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.Loge(TAG, error.getMessage() + error);
                        dismissProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        mQueue.add(delFoodReq);
    }

    /**
     * A GET lookup whose URL is built from the scanned text.
     */
    private void queryCodeRequest(final String barcode) {
        LogUtils.Logd(TAG, "queryCodeRequest");
        StringRequest queryCodeReq = new StringRequest(Request.Method.GET, UrlManager.getCodeScanUrl(barcode),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        dismissProgressDialog();
                        // strip the "?( ... )" callback wrapper around the JSON
                        if (response.startsWith("?(") && response.endsWith(")")) {
                            // Example: "?({"a":1})" has length 10, and substring(2, 9) returns
                            // {"a":1}.
                            response = response.substring(2, response.length() - 1);
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The "obj1" field holds JSON as a string, so it is parsed a second
                            // time; a missing "obj1" or "title" throws and ends in the failure
                            // toast below.
                            JSONObject obj1 = new JSONObject(obj.getString("obj1"));
                            String title = obj1.getString("title");
                            // The picture URL is optional and is passed as null when the response
                            // lacks it.
                            String picurl = null;
                            if (obj1.has("pic_url")) {
                                picurl = obj1.getString("pic_url");
                            }
                            if (title != null) {
                                boolean exits = foodExits(title);
                                // Routes the product title the same way as a voice result: unknown
                                // names go to the custom-food screen with the picture, and catalog
                                // names go to the add screen with a default of 1 kg.
                                if (!exits) {
                                    Intent addFoodIntent = new Intent(mMainActivity, CustomFoodActivity.class);
                                    addFoodIntent.putExtra("source", "base");
                                    addFoodIntent.putExtra("foodName", title);
                                    addFoodIntent.putExtra("picurl", picurl);
                                    startActivity(addFoodIntent);
                                } else {
                                    Intent addFoodIntent = new Intent(mMainActivity, AddFoodActivity.class);
                                    addFoodIntent.putExtra("source", "speech");
                                    addFoodIntent.putExtra("name", title);
                                    addFoodIntent.putExtra("number", "1");
                                    addFoodIntent.putExtra("unit", "kg");
                                    startActivity(addFoodIntent);
                                }
                            }
                        } catch (Exception e) {
                            // Any malformed or incomplete lookup reply is logged and reported to
                            // the user with a toast.
                            LogUtils.Loge(TAG, "onResponse" + e);
                            Toast.makeText(mMainActivity, TEXT_QUERY_CODE_FAIL, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog; unlike a parse failure, it
                        // shows no toast.
                        LogUtils.Loge(TAG, error.getMessage() + error);
                        dismissProgressDialog();
                    }
                });
        mQueue.add(queryCodeReq);
    }
}
