/*
 * Shows the current fridge's food as a grouped list that can be sorted three ways: by storage
 * room, by food type or by freshness. On creation it builds the views and the popup menu, shows
 * the empty panel and selects room grouping. reFresh then either shows a login prompt or posts a
 * Volley request; a successful reply is saved through mApplication and cached there.
 * updateFridgeFoodListView then rebuilds all three group lists from that cache and re-binds the
 * adapter to the current grouping, so the cache must be set before any rebuild. The same rebuild
 * runs on a broadcast and when the add, delete or detail screens return, and speech callbacks from
 * MainActivity either open the add screen prefilled or search the cached food by name.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for every toolbar, panel and popup entry, dispatching by view id in
 * onClick, and receives row taps from the adapter through
 * FridgeFoodClickListener.onFridgeFoodClick.
 */
public class FridgeFoodFragment extends MyFragment implements View.OnClickListener,
        FridgeFoodListAdapter.FridgeFoodClickListener {
    private static final String TAG = "FridgeFoodFragment";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each of the
     * three leads to a rebuild from the application's cached food list.
     */
    private static final int REQUEST_CODE_DELETE_FOOD = 1001;
    private static final int REQUEST_CODE_ADD_FOOD = 1002;
    private static final int REQUEST_CODE_FOOD_DETAIL = 1003;

    /**
     * Grouping modes; each value also picks the list the adapter shows, so mode 0 binds
     * mFridgeFoodListClass0, mode 1 binds mFridgeFoodListClass1 and mode 2 binds
     * mFridgeFoodListClass2.
     */
    private static final int CLASSIFICATION_FRIDGE_ROOM = 0;
    private static final int CLASSIFICATION_FOOD_TYPE = 1;
    private static final int CLASSIFICATION_FRESH = 2;

    private MyApplication mApplication;
    private RequestQueue mRequestQueue;
    private FridgeFoodUpdateReceiver mFridgeFoodUpdateReceiver;
    private LayoutInflater mLayoutInflater;
    private Button mClassificationTypeBtn;
    private View mClassificationTypeIcon;
    private Button mNutritionBtn;
    private Button mDeleteBtn;
    private Button mAddBtn;
    private View mNoLoginView;
    private Button mLoginBtn;
    private View mNoFridgeFoodView;
    private ListView mFridgeFoodListView;
    private FridgeFoodListAdapter mFridgeFoodListAdapter;
    /**
     * Current grouping mode, kept so that each rebuild in updateFridgeFoodListView re-applies the
     * grouping the user last chose instead of resetting to rooms.
     */
    private int mClassificationType;
    private MainActivity mMainActivity;

    private PopupWindow mClassificationMenu;

    /**
     * Grouped rows for each mode, allocated in onCreateView before the first
     * classificationTypeChange binds one of them; the rebuild methods clear and refill these same
     * list objects rather than replacing them.
     */
    private List<FridgeFoodListItem> mFridgeFoodListClass0;
    private List<FridgeFoodListItem> mFridgeFoodListClass1;
    private List<FridgeFoodListItem> mFridgeFoodListClass2;

    /**
     * Group headings, set as the type names of the FridgeFoodListItem rows built for room and
     * freshness grouping.
     */
    private static final String FRIDGE_ROOM_COOL = "冷藏室";
    private static final String FRIDGE_ROOM_FREEZE = "冷冻室";
    private static final String FRIDGE_ROOM_VARIATION = "变温室";
    private static final String FRESH_DANGER = "已过期";
    private static final String FRESH_WARNING = "快过期";
    private static final String FRESH_NORMAL = "正常";

    private View mClassificationFridgeRoomBtn;
    private TextView mClassificationFridgeRoomBtnText;
    private View mClassificationFridgeRoomBtnImg;

    private View mClassificationFoodTypeBtn;
    private TextView mClassificationFoodTypeBtnText;
    private View mClassificationFoodTypeBtnImg;

    private View mClassificationFreshBtn;
    private TextView mClassificationFreshBtnText;
    private View mClassificationFreshBtnImg;
    private View mRetryView;
    private View mRetryBtn;

    /**
     * Order matters here: the three lists must exist before classificationTypeChange binds one,
     * and initView must run before any show method or menu update touches the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View view = inflater.inflate(R.layout.foodcontrol_fridgefood, container, false);
        // The request queue and the receiver are created only when still null, so a second
        // onCreateView on the same fragment instance reuses them instead of registering the
        // receiver twice.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        mApplication = MyApplication.getInstance();
        mMainActivity = (MainActivity) getActivity();

        if (mFridgeFoodUpdateReceiver == null) {
            mFridgeFoodUpdateReceiver = new FridgeFoodUpdateReceiver();
            // Listens for the "ACTION_FRIDGEFOOD_UPDATE_SUCCESS" broadcast; onDestroy unregisters
            // this same receiver.
            getActivity().registerReceiver(mFridgeFoodUpdateReceiver, new IntentFilter("ACTION_FRIDGEFOOD_UPDATE_SUCCESS"));
        }

        mFridgeFoodListClass0 = new ArrayList<FridgeFoodListItem>();
        mFridgeFoodListClass1 = new ArrayList<FridgeFoodListItem>();
        mFridgeFoodListClass2 = new ArrayList<FridgeFoodListItem>();
        initRecognizerTalk();
        initView(view);
        // The empty panel is shown first so the list, login and retry panels stay hidden until
        // reFresh or the server reply picks the real state.
        showNoFridgeFoodView();
        classificationTypeChange(CLASSIFICATION_FRIDGE_ROOM);
        reFresh();
        return view;
    }

    @Override
    public void onResume() {
        LogUtils.Logd(TAG, "onResume");
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Cancels every pending request, since the filter accepts all of them, then stops the
        // queue, so no response listener runs after the fragment is gone and touches its views.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mRequestQueue.stop();
        getActivity().unregisterReceiver(mFridgeFoodUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogUtils.Logd(TAG, "requestCode is " + requestCode + ", resultCode is " + resultCode);
        // Whatever the result code, the list is rebuilt from the application's cached food,
        // because the add and edit screens may have changed that cache.
        if (requestCode == REQUEST_CODE_ADD_FOOD || requestCode == REQUEST_CODE_DELETE_FOOD) {
            updateFridgeFoodListView();
        } else if (requestCode == REQUEST_CODE_FOOD_DETAIL) {
            updateFridgeFoodListView();
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("bundle");
                if(bundle != null) {
                    Serializable entity  = bundle.getSerializable("entity");
                    if(entity instanceof FridgeFood) {
                        
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The three popup entries dismiss the menu before switching mode; the menu's dismiss
        // listener then restores the window alpha.
        switch(view.getId()){
            case R.id.classificationTypeBtn:
            case R.id.classificationTypeIcon:
                showOrHideMenu();
                break;
            case R.id.nutritionBtn:
                startActivity(new Intent(getActivity(), NutritionActivity.class));
                break;
            case R.id.deleteBtn:
                startActivityForResult(new Intent(getActivity(), FridgeFoodEditActivity.class), REQUEST_CODE_DELETE_FOOD);
                break;
            case R.id.addBtn:
                startActivityForResult(new Intent(getActivity(), AddFoodActivity.class), REQUEST_CODE_ADD_FOOD);
                break;
            case R.id.login_btn:
                CommonUtil.showLoginDialog(getActivity(), 104);
                break;
            case R.id.retryBtn:
                // Retry resends the food request directly, without the login check that reFresh
                // makes first.
                getFoodRequest();
                break;
            case R.id.classificationFridgeRoomBtn:
                mClassificationMenu.dismiss();
                classificationTypeChange(CLASSIFICATION_FRIDGE_ROOM);
                break;
            case R.id.classificationFoodTypeBtn:
                mClassificationMenu.dismiss();
                classificationTypeChange(CLASSIFICATION_FOOD_TYPE);
                break;
            case R.id.classificationFreshBtn:
                mClassificationMenu.dismiss();
                classificationTypeChange(CLASSIFICATION_FRESH);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processData(deviceInstance mdeviceInstance) {
    }

    @Override
    public void onFridgeFoodClick(FridgeFood fridgeFood) {
        LogUtils.Logd(TAG, "onFridgeFoodClick, fridgeFood is " + fridgeFood);
        Intent intent = new Intent(getActivity(), FridgeFoodDetailActivity.class);
        intent.setAction("ACTION_HAS_FRIDGEFOOD");
        Bundle bundle = new Bundle();
        bundle.putSerializable("fridgefood", fridgeFood);
        intent.putExtra("data", bundle);
        startActivityForResult(intent, REQUEST_CODE_FOOD_DETAIL);
    }

    /**
     * Looks up and wires the toolbar, the panels and the list; mLayoutInflater must already be set
     * because initSelectMenu inflates the popup with it.
     */
    private void initView(View view) {
        mClassificationTypeBtn = (Button)view.findViewById(R.id.classificationTypeBtn);
        mClassificationTypeBtn.setOnClickListener(this);
        mClassificationTypeIcon = view.findViewById(R.id.classificationTypeIcon);
        mClassificationTypeIcon.setOnClickListener(this);
        mNutritionBtn = (Button)view.findViewById(R.id.nutritionBtn);
        mNutritionBtn.setOnClickListener(this);
        mDeleteBtn = (Button)view.findViewById(R.id.deleteBtn);
        mDeleteBtn.setOnClickListener(this);
        mAddBtn = (Button)view.findViewById(R.id.addBtn);
        mAddBtn.setOnClickListener(this);
        mNoLoginView = view.findViewById(R.id.no_login_tip);
        // The login button is looked up inside the no-login panel, not in the whole layout.
        mLoginBtn = (Button)mNoLoginView.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mNoFridgeFoodView = view.findViewById(R.id.noFridgeFoodView);
        mFridgeFoodListView = (ListView)view.findViewById(R.id.fridgeFoodListView);
        // A single adapter serves all three groupings; classificationTypeChange only swaps the
        // data list it points at.
        mFridgeFoodListAdapter = new FridgeFoodListAdapter(getActivity());
        mFridgeFoodListAdapter.setFridgeFoodClickListener(this);
        mFridgeFoodListView.setAdapter(mFridgeFoodListAdapter);
        mRetryView = view.findViewById(R.id.retryView);
        mRetryBtn = view.findViewById(R.id.retryBtn);
        mRetryBtn.setOnClickListener(this);
        initSelectMenu();
    }


    /**
     * The popup is created focusable, through the last constructor argument, and outside-touchable
     * with a background drawable, so taps outside the menu or the back key close it.
     */
    @SuppressLint("InflateParams") private void initSelectMenu() {
        LogUtils.Logd(TAG, "initSelectMenu");
        View view = mLayoutInflater.inflate(R.layout.foodcontrol_fridgefood_pop_menu, null);
        mClassificationMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mClassificationMenu.setTouchable(true);
        mClassificationMenu.setOutsideTouchable(true);
        mClassificationMenu.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss(){
                backgroundAlpha(1.0f);
            }
        });
        mClassificationMenu.setBackgroundDrawable(new BitmapDrawable());
        mClassificationFridgeRoomBtn = view.findViewById(R.id.classificationFridgeRoomBtn);
        mClassificationFridgeRoomBtnText = (TextView) view.findViewById(R.id.classificationFridgeRoomBtnText);
        mClassificationFridgeRoomBtnImg = view.findViewById(R.id.classificationFridgeRoomBtnImg);
        mClassificationFridgeRoomBtn.setOnClickListener(this);
        mClassificationFridgeRoomBtnText.setText(getMenuText(CLASSIFICATION_FRIDGE_ROOM));

        mClassificationFoodTypeBtn = view.findViewById(R.id.classificationFoodTypeBtn);
        mClassificationFoodTypeBtnText = (TextView) view.findViewById(R.id.classificationFoodTypeBtnText);
        mClassificationFoodTypeBtnImg = view.findViewById(R.id.classificationFoodTypeBtnImg);
        mClassificationFoodTypeBtn.setOnClickListener(this);
        mClassificationFoodTypeBtnText.setText(getMenuText(CLASSIFICATION_FOOD_TYPE));

        mClassificationFreshBtn = view.findViewById(R.id.classificationFreshBtn);
        mClassificationFreshBtnText = (TextView) view.findViewById(R.id.classificationFreshBtnText);
        mClassificationFreshBtnImg = view.findViewById(R.id.classificationFreshBtnImg);
        mClassificationFreshBtn.setOnClickListener(this);
        mClassificationFreshBtnText.setText(getMenuText(CLASSIFICATION_FRESH));
    }

    /**
     * Builds a menu label whose characters from index 1 up to, but not including, the end index
     * are bold; for room grouping the span 1 to 5 bolds the four characters after the first one.
     * An unknown type returns an empty builder.
     */
    private SpannableStringBuilder getMenuText(int type) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        StyleSpan bss = new StyleSpan(Typeface.BOLD); //设置粗体
        switch (type) {
            case CLASSIFICATION_FRIDGE_ROOM:
                sb.append("按存放位置分类");
                sb.setSpan(bss, 1, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            case CLASSIFICATION_FOOD_TYPE:
                sb.append("按类别分类");
                sb.setSpan(bss, 1, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            case CLASSIFICATION_FRESH:
                sb.append("按新鲜度分类");
                sb.setSpan(bss, 1, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            default:
                break;
        }
        return sb;
    }

    /**
     * Shows the check image only beside the active mode's entry and hides the other two; an
     * unknown type leaves the images as they were.
     */
    private void updateSelectMenu(int type) {
        LogUtils.Logd(TAG, "updateSelectMenu");
        switch (type) {
            case CLASSIFICATION_FRIDGE_ROOM:
                mClassificationFridgeRoomBtnImg.setVisibility(View.VISIBLE);
                mClassificationFoodTypeBtnImg.setVisibility(View.GONE);
                mClassificationFreshBtnImg.setVisibility(View.GONE);
                break;
            case CLASSIFICATION_FOOD_TYPE:
                mClassificationFridgeRoomBtnImg.setVisibility(View.GONE);
                mClassificationFoodTypeBtnImg.setVisibility(View.VISIBLE);
                mClassificationFreshBtnImg.setVisibility(View.GONE);
                break;
            case CLASSIFICATION_FRESH:
                mClassificationFridgeRoomBtnImg.setVisibility(View.GONE);
                mClassificationFoodTypeBtnImg.setVisibility(View.GONE);
                mClassificationFreshBtnImg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the popup below the grouping button, dimming the activity window to alpha 0.5 while
     * it shows and restoring 1.0 when it closes.
     */
    private void showOrHideMenu() {
        LogUtils.Logd(TAG, "showOrHideMenu");
        if (mClassificationMenu.isShowing()) {
            mClassificationMenu.dismiss();
            backgroundAlpha(1.0f);
        } else {
            mClassificationMenu.showAsDropDown(mClassificationTypeBtn);
            backgroundAlpha(Float.valueOf("0.5"));
        }
    }

    private void backgroundAlpha(float bgAlpha){
        // The alpha is written into the whole activity window's attributes, so everything on
        // screen dims, not only this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Sets the grouping button's label to the active mode's name; an unknown type leaves the old
     * label in place.
     */
    private void updateClassificationTypeBtn(int type) {
        LogUtils.Logd(TAG, "updateClassificationTypeBtn");
        switch (type) {
            case CLASSIFICATION_FRIDGE_ROOM:
                mClassificationTypeBtn.setText("存放位置");
                break;
            case CLASSIFICATION_FOOD_TYPE:
                mClassificationTypeBtn.setText("类别");
                break;
            case CLASSIFICATION_FRESH:
                mClassificationTypeBtn.setText("新鲜度");
                break;
            default:
                break;
        }

    }

    /**
     * Stores the mode, updates the button label and the menu check, then points the adapter at the
     * prebuilt list for that mode and refreshes it; an unknown value is still stored but leaves
     * the adapter on its previous data.
     */
    private void classificationTypeChange(int type) {
        LogUtils.Logd(TAG, "classificationTypeChange, type is " + type);
        mClassificationType = type;
        updateClassificationTypeBtn(mClassificationType);
        updateSelectMenu(type);
        switch (type) {
            case CLASSIFICATION_FRIDGE_ROOM:
                mFridgeFoodListAdapter.setData(mFridgeFoodListClass0);
                mFridgeFoodListAdapter.updateView();
                break;
            case CLASSIFICATION_FOOD_TYPE:
                mFridgeFoodListAdapter.setData(mFridgeFoodListClass1);
                mFridgeFoodListAdapter.updateView();
                break;
            case CLASSIFICATION_FRESH:
                mFridgeFoodListAdapter.setData(mFridgeFoodListClass2);
                mFridgeFoodListAdapter.updateView();
                break;
            default:
                break;

        }
    }

    /**
     * Public entry point: without a logged-in user only the login panel is shown and no request is
     * sent.
     */
    public void reFresh() {
        LogUtils.Logd(TAG, "reFresh");
        if (!CommonUtil.isUserLogin()) {
            showNoLoginView();
        } else {
            getFoodRequest();
        }
    }

    /**
     * Each of the four show methods makes exactly one of the login, empty, list and retry panels
     * visible; the add button is enabled only in the empty and list states, and the other toolbar
     * buttons only in the list state.
     */
    private void showNoLoginView() {
        LogUtils.Logd(TAG, "showNoLoginView");
        mNoLoginView.setVisibility(View.VISIBLE);
        mFridgeFoodListView.setVisibility(View.GONE);
        mNoFridgeFoodView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
        mClassificationTypeBtn.setEnabled(false);
        mNutritionBtn.setEnabled(false);
        mDeleteBtn.setEnabled(false);
        mAddBtn.setEnabled(false);
    }

    private void showNoFridgeFoodView() {
        LogUtils.Logd(TAG, "showNoFridgeFoodView");
        mNoLoginView.setVisibility(View.GONE);
        mFridgeFoodListView.setVisibility(View.GONE);
        mNoFridgeFoodView.setVisibility(View.VISIBLE);
        mRetryView.setVisibility(View.GONE);
        mClassificationTypeBtn.setEnabled(false);
        mNutritionBtn.setEnabled(false);
        mDeleteBtn.setEnabled(false);
        mAddBtn.setEnabled(true);
    }

    private void showFridgeFoodListView() {
        LogUtils.Logd(TAG, "showNoLoginView");
        mFridgeFoodListView.setVisibility(View.VISIBLE);
        mNoLoginView.setVisibility(View.GONE);
        mNoFridgeFoodView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
        mClassificationTypeBtn.setEnabled(true);
        mNutritionBtn.setEnabled(true);
        mDeleteBtn.setEnabled(true);
        mAddBtn.setEnabled(true);
    }


    private void showRetryView() {
        LogUtils.Logd(TAG, "showRetryView");
        mNoLoginView.setVisibility(View.GONE);
        mFridgeFoodListView.setVisibility(View.GONE);
        mNoFridgeFoodView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.VISIBLE);
        mClassificationTypeBtn.setEnabled(false);
        mNutritionBtn.setEnabled(false);
        mDeleteBtn.setEnabled(false);
        mAddBtn.setEnabled(false);
    }

    /**
     * Rebuilds room grouping: the cool and freezer groups are always added, even when empty, and
     * the variable-temperature group sits between them only when CommonUtil.isBianwenRoom accepts
     * Constant.fridgeType. Foods whose store id is outside 1 to 3 are left out.
     */
    private void updateFridgeFoodListClass0(List<FridgeFood> fridgeFoods) {
        LogUtils.Logd(TAG, "updateFridgeFoodListClass0");
        FridgeFoodListItem fridgeFoodListItem1 = new FridgeFoodListItem();
        fridgeFoodListItem1.setTypeName(FRIDGE_ROOM_COOL);
        FridgeFoodListItem fridgeFoodListItem2 = new FridgeFoodListItem();
        fridgeFoodListItem2.setTypeName(FRIDGE_ROOM_FREEZE);
        FridgeFoodListItem fridgeFoodListItem3 = new FridgeFoodListItem();
        fridgeFoodListItem3.setTypeName(FRIDGE_ROOM_VARIATION);

        mFridgeFoodListClass0.clear();
        mFridgeFoodListClass0.add(fridgeFoodListItem1);
        if (CommonUtil.isBianwenRoom(Constant.fridgeType)) {
            mFridgeFoodListClass0.add(fridgeFoodListItem3);
        }
        mFridgeFoodListClass0.add(fridgeFoodListItem2);

        // store id: 1 = cool room, 2 = variable-temperature room, 3 = freezer
        for (FridgeFood fridgeFood : fridgeFoods) {
            // Store id 2 still fills the variable-temperature group when that group isn't added to
            // the list, so those foods don't appear in room grouping then.
            switch (fridgeFood.getStoreid()) {
                case 1:
                    fridgeFoodListItem1.getFridgeFoodList().add(fridgeFood);
                    break;
                case 2:
                    fridgeFoodListItem3.getFridgeFoodList().add(fridgeFood);
                    break;
                case 3:
                    fridgeFoodListItem2.getFridgeFoodList().add(fridgeFood);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds type grouping: foods are bucketed by getTypename in order of first appearance,
     * which the LinkedHashMap keeps. For example, foods typed A, B, A give group A with two foods
     * followed by group B with one; a null type name forms its own group.
     */
    private void updateFridgeFoodListClass1(List<FridgeFood> fridgeFoods) {
        LogUtils.Logd(TAG, "updateFridgeFoodListClass1");
        Map<String, List<FridgeFood>> fridgeFoodTypeMap = new LinkedHashMap<String, List<FridgeFood>>();
        for (FridgeFood fridgeFood : fridgeFoods) {
            LogUtils.Logd(TAG, "fridgeFood is " + fridgeFood);
            String typeName = fridgeFood.getTypename();
            if (!fridgeFoodTypeMap.containsKey(typeName)) {
                List<FridgeFood> value = new ArrayList<FridgeFood>();
                fridgeFoodTypeMap.put(typeName, value);
            }
            fridgeFoodTypeMap.get(typeName).add(fridgeFood);
        }
        Iterator<String> it = fridgeFoodTypeMap.keySet().iterator();
        mFridgeFoodListClass1.clear();
        while (it.hasNext()) {
            String typeName = it.next();
            FridgeFoodListItem fridgeFoodListItem = new FridgeFoodListItem();
            fridgeFoodListItem.setTypeName(typeName);
            fridgeFoodListItem.setFridgeFoodList(fridgeFoodTypeMap.get(typeName));
            mFridgeFoodListClass1.add(fridgeFoodListItem);
        }
    }

    /**
     * Rebuilds freshness grouping, with headings always ordered as expired, about to expire, then
     * normal, and groups with no food left out, so none of the three groups is ever empty.
     */
    private void updateFridgeFoodListClass2(List<FridgeFood> fridgeFoods) {
        LogUtils.Logd(TAG, "updateFridgeFoodListClass2");
        FridgeFoodListItem fridgeFoodListItem1 = new FridgeFoodListItem();
        fridgeFoodListItem1.setTypeName(FRESH_DANGER);
        FridgeFoodListItem fridgeFoodListItem2 = new FridgeFoodListItem();
        fridgeFoodListItem2.setTypeName(FRESH_WARNING);
        FridgeFoodListItem fridgeFoodListItem3 = new FridgeFoodListItem();
        fridgeFoodListItem3.setTypeName(FRESH_NORMAL);

        mFridgeFoodListClass2.clear();

        // freshness: 1 = normal, 2 = about to expire, 3 = expired
        for (FridgeFood fridgeFood : fridgeFoods) {
            // Fresh values other than 1, 2 and 3 fall into the normal group; for example fresh
            // values 3, 1 and 0 give an expired group of one food and a normal group of two.
            switch (fridgeFood.getFresh()) {
                case 1:
                    fridgeFoodListItem3.getFridgeFoodList().add(fridgeFood);
                    break;
                case 2:
                    fridgeFoodListItem2.getFridgeFoodList().add(fridgeFood);
                    break;
                case 3:
                    fridgeFoodListItem1.getFridgeFoodList().add(fridgeFood);
                    break;
                default:
                    fridgeFoodListItem3.getFridgeFoodList().add(fridgeFood);
                    break;
            }
        }

        if (!fridgeFoodListItem1.getFridgeFoodList().isEmpty()) {
            mFridgeFoodListClass2.add(fridgeFoodListItem1);
        }
        if (!fridgeFoodListItem2.getFridgeFoodList().isEmpty()) {
            mFridgeFoodListClass2.add(fridgeFoodListItem2);
        }
        if (!fridgeFoodListItem3.getFridgeFoodList().isEmpty()) {
            mFridgeFoodListClass2.add(fridgeFoodListItem3);
        }
    }

    /**
     * Reads the food from mApplication rather than from any reply, so callers must store new data
     * there first; all three groupings are rebuilt before the current mode is re-bound, and the
     * total count picks the list or the empty panel.
     */
    private void updateFridgeFoodListView() {
        LogUtils.Logd(TAG, "updateFridgeFoodListView");
        List<FridgeFood> fridgeFoods = mApplication.getFridgeFood();

        updateFridgeFoodListClass0(fridgeFoods);
        updateFridgeFoodListClass1(fridgeFoods);
        updateFridgeFoodListClass2(fridgeFoods);
        classificationTypeChange(mClassificationType);
        if (fridgeFoods.size() > 0) {
            showFridgeFoodListView();
        } else {
            showNoFridgeFoodView();
        }
    }


    /**
     * Posts the fridge id, the login token code and the temperature as form parameters; Volley
     * calls getParams while building the body, so these values are read when the request is sent,
     * not when it is queued.
     */
    private void getFoodRequest() {
        LogUtils.Logd(TAG, "getFoodReq");
        final StringRequest getFoodReq = new StringRequest(Request.Method.POST, UrlManager.getFridgeFoodListUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Reply handling by errorCode: 0 parses "result" as a list of
                            // FridgeFood, stores it and rebuilds; 3 wipes the stored and cached
                            // food and shows the empty panel; 1004 shows the empty panel without
                            // clearing anything; any other code, or any parse exception, shows the
                            // retry panel.
                            if (obj.has("errorCode") && obj.getInt("errorCode") == 0) {
                                List<FridgeFood> fridges = new Gson().fromJson(obj.getString("result"),
                                    new TypeToken<List<FridgeFood>>() {
                                    }.getType());
                                // The list is saved to the persistent store and to the in-memory
                                // cache before the rebuild, because updateFridgeFoodListView reads
                                // from that cache.
                                mApplication.operation.saveAllFridgeFood(fridges);
                                mApplication.setFridgeFood(fridges);
                                updateFridgeFoodListView();
                                if (fridges.size() > 0) {
                                    showFridgeFoodListView();
                                }
                            } else if (obj.has("errorCode") && obj.getInt("errorCode") == 3) {
                                mApplication.operation.deleteFridgeFood();
                                mApplication.setFridgeFood(null);
                                showNoFridgeFoodView();
                            }  else if (obj.getInt("errorCode") == 1004) {
                                showNoFridgeFoodView();
                            } else {
                                showRetryView();
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "onResponse", e);
                            showRetryView();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors reported by Volley also end on the retry
                        // panel, from which the retry button resends this request.
                        LogUtils.Loge(TAG, error.getMessage(), error);
                        showRetryView();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String deviceid = CommonUtil.getCurFridgeId(getActivity());
                String code = InfoSharedPreferences.getSharedPreferences().getToken().code;
                LogUtils.Logd(TAG, "deviceid is " + deviceid);
                params.put("code", code);
                params.put("fridgeid", deviceid);
                // Sends the temperature from the static MyApplication.changeTemperature as text.
                params.put("temperature", String.valueOf(MyApplication.changeTemperature));
                return params;
            }
        };

        mRequestQueue.add(getFoodReq);

    }

    /**
     * Rebuilds from the cached food only on each broadcast; it doesn't send a new request to the
     * server.
     */
    private class FridgeFoodUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.Logd(TAG, "FridgeFoodUpdateReceiver onReceive");
            updateFridgeFoodListView();
        }
    }

    /*-----------------------------语音------------------------------------------------*/

    private void initRecognizerTalk() {
        LogUtils.Logd(TAG, "initRecognizerTalk");
        // Starts MainActivity's recognizer 3000 ms later on a Handler bound to the calling
        // thread's looper; any exception is logged so a failed setup doesn't stop the fragment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    mMainActivity.initRecognizerTalk();
                } catch (Exception e) {
                    LogUtils.Loge(TAG, "initRecognizerTalk", e);
                }
            }
        }, 3000);
    }

    public void onDontTalk() {

    }

    /**
     * Handles a speech result: it returns early only when the food name is empty and the action is
     * 0. stringNumber is parsed before branching, so text that isn't a number throws
     * NumberFormatException here.
     */
    public void onTalkResult(String food, String stringNumber, String unit, int action) {
        if (TextUtils.isEmpty(food) && action == 0) {
            return;
        }

        final float number = Float.parseFloat(stringNumber);
        // Action 2 collects the cached foods whose name equals the spoken name exactly; if none
        // match, a toast is shown on the UI thread and the method returns.
        if (action == 2) {
            List<FridgeFood> ffs = new ArrayList<FridgeFood>();
            for(FridgeFood ff : mApplication.getFridgeFood()){
                if(ff.getFoodname().equals(food))
                    ffs.add(ff);
            }
            if(ffs.size() == 0){
                // The toast is posted through runOnUiThread, so it runs on the UI thread whichever
                // thread delivers the speech callback.
                mMainActivity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        Toast.makeText(mMainActivity, "冰箱没有该食材!", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            
            
            // pick the matching food with the largest amount
            FridgeFood ff = null;
            // For a spoken weight unit, any cached food with a weight unit qualifies and
            // FoodControlUtil.isFirstNumberLarger compares amounts across their units; for other
            // units only an exact unit match qualifies and raw amounts are compared.
            if(FoodControlUtil.isWeightUnit(unit)){
                for(FridgeFood tar: ffs){
                    if(FoodControlUtil.isWeightUnit(tar.getUnit())){
                        if( ff == null){
                            ff = tar;
                        }else if(FoodControlUtil.isFirstNumberLarger(tar.getUnit(), tar.getAmount(),ff.getUnit(),ff.getAmount())){
                            ff = tar;
                        }
                    }
                    
                }
            }else{
                for(FridgeFood tar: ffs){
                    if(tar.getUnit().equals(unit)){
                        if(ff == null)
                            ff = tar;
                        else if(tar.getAmount() > ff.getAmount())
                            ff = tar;
                    }
                }
            }
            // With no food matching the unit, the first food found by name is used.
            if(ff == null)
                ff = ffs.get(0);
            return;
        } else {
            // Any action other than 2 opens the add screen only when FoodControlUtil.foodExits
            // accepts the spoken name.
            boolean addOk = FoodControlUtil.foodExits(food);
            if (addOk) {
                // The add screen receives source "speech", the food name, the parsed number as a
                // float extra and the unit string.
                Intent intent = new Intent(mMainActivity, AddFoodActivity.class);
                intent.putExtra("source", "speech");
                intent.putExtra("name", food); // 食材名
                intent.putExtra("number", number); // 数量
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        }

    }

    public void onTalkStop() {

    }

    public void onTalkVolume(int volumn) {

    }

    public void onTalkError(String mess) {
        // The error message is not shown; a fixed toast is posted on the UI thread instead.
        mMainActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Toast.makeText(mMainActivity, "sorry识别出错了", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
