/*
 * Shows the food stored in one fridge and lets the user browse, add and delete it. Items are
 * listed either by storage room (selectType 1 to 3) or by freshness (selectType 4), each as a grid
 * (showType 2) or as rows (showType 1), so the pair picks one of four adapters. Network requests
 * report back through MyHandler: the message code sends the reply to parseQCResult or
 * parseServerResult, which update the shared list in MyApplication and the local store, then
 * redraw through updateBaseView. Food can be added by form, barcode scan or voice, and the host
 * activity's recognizer reports voice results through the public talk methods, which drive an
 * overlay laid over the whole activity.
 */
package com.briletix.fridge.foodcontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.MyAnimationListener;
import com.briletix.fridge.common.MyFragment;
import com.briletix.fridge.common.PublicAdapter;
import com.briletix.fridge.entity.FoodDeleteItem;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.foodcontrol.add.CustomFoodActivity;
import com.briletix.fridge.foodcontrol.talk.BaseTalkingLayout;
import com.briletix.fridge.main.MainActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.qc.CaptureActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.FoodControlUtil;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的管家主页
 */
public class FoodControlFragment extends MyFragment implements AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Inflated layout for this fragment, set to null in onDestroy.
     */
    private View rootView;

    /**
     * One progress dialog shared by the initial load and the barcode lookup; each show method
     * dismisses the previous one, and MyHandler dismisses it when any reply arrives.
     */
    private ProgressDialog loadDialog;

    /**
     * Host activity cast to MainActivity; any other host makes onCreateView throw
     * ClassCastException.
     */
    private MainActivity activity;

    /**
     * selectRoom shows the title of the current section; the three room tabs and the freshness tab
     * are highlighted through their selected state.
     */
    private TextView selectRoom, freshness, lengcangRoom, bianwenRoom, lengdongRoom;

    private ImageView listMode, showCombined, custom, scanning, speech, delete;

    /**
     * Items sent in the latest delete request, kept so that a success reply removes exactly those
     * items from the local list.
     */
    private List<FridgeFood> deleteList;

    // 网络连接相关
    private ConnectThread connectThread;
    /**
     * Request codes passed to ConnectThread and returned as Message.what; SC_QC_RESULT goes to
     * parseQCResult, and the other two go to parseServerResult.
     */
    private final int SC_GET_FRIDGEFOOD = 1;
    private final int SC_DELETE_FRIDGEFOOD = 2;
    private final int SC_QC_RESULT = 3;

    /**
     * Replaced each time the layout or sort mode changes; it is a RoomGridAdapter,
     * RoomListAdapter, FreshGridAdapter or FreshListAdapter.
     */
    private PublicAdapter mAdapter;
    /**
     * showType 1 means rows and 2 means grid; selectType 1, 2 and 3 are the three rooms and 4 is
     * freshness order. The start is grid view on the first room.
     */
    private int showType = 2, selectType = 1;
    private boolean allButtonisShowing; // 按钮组是否展开
    /**
     * When true, the delete button confirms the selection instead of starting selection.
     */
    public boolean isDeleteMode;

    private Animation rotateButtonIn, rotateButtonOut;
    /**
     * Overlay shown while the button group is open; tapping it closes the group.
     */
    private View blank;
    private MyApplication app;

    private MyHandler handler;

    /**
     * Blank spacer footers; at most one is attached at a time, and currentFootView records which
     * one so it can be removed before another is added.
     */
    private View gridFootView, listFootView, currentFootView;

    private BaseTalkingLayout talkView;

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delete mode is reset whenever the view is rebuilt.
        isDeleteMode = false;
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.foodcontrol_main, container, false);
        setupView();

        return rootView;
    }

    private void setupView() {
        // Created first, because the recognizer runnable and every ConnectThread post to it.
        handler = new MyHandler(this);

        // If the shared recognizer is not ready yet, the activity is asked to create it after 3
        // seconds; onDestroy removes this runnable if it has not run.
        if (MainActivity.mRecognizer == null) {
            handler.postDelayed(runnable, 3000);
        }

        app = (MyApplication) activity.getApplication();

        listMode = (ImageView) rootView.findViewById(R.id.listmode);
        selectRoom = (TextView) rootView.findViewById(R.id.currentRoom);
        freshness = (TextView) rootView.findViewById(R.id.freshness);
        lengcangRoom = (TextView) rootView.findViewById(R.id.lengcangRoom);
        bianwenRoom = (TextView) rootView.findViewById(R.id.bianwenRoom);
        lengdongRoom = (TextView) rootView.findViewById(R.id.lengdongRoom);
        listMode.setOnClickListener(this);
        freshness.setOnClickListener(this);
        lengcangRoom.setOnClickListener(this);
        bianwenRoom.setOnClickListener(this);
        lengdongRoom.setOnClickListener(this);

        rotateButtonIn = AnimationUtils.loadAnimation(activity, R.anim.rotate_button_in);
        rotateButtonOut = AnimationUtils.loadAnimation(activity, R.anim.rotate_button_out);
        rotateButtonIn.setAnimationListener(rotateInAnimationListener);
        rotateButtonOut.setAnimationListener(rotateOutAnimationListener);
        showCombined = (ImageView) rootView.findViewById(R.id.add);
        custom = (ImageView) rootView.findViewById(R.id.custom);
        scanning = (ImageView) rootView.findViewById(R.id.scanning);
        speech = (ImageView) rootView.findViewById(R.id.speech);
        delete = (ImageView) rootView.findViewById(R.id.delete);
        blank = rootView.findViewById(R.id.blank);
        showCombined.setOnClickListener(this);
        custom.setOnClickListener(this);
        scanning.setOnClickListener(this);
        speech.setOnClickListener(this);
        delete.setOnClickListener(this);
        blank.setOnClickListener(this);

        mListView = (ListView) rootView.findViewById(R.id.mListView);
        // The grid footer and RoomGridAdapter match the starting values showType 2 and selectType
        // 1.
        gridFootView = CommonUtil.getGridBlankView(activity);
        listFootView = CommonUtil.getListBlankView(activity);
        mListView.addFooterView(gridFootView);
        currentFootView = gridFootView;
        mAdapter = new RoomGridAdapter(activity, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        // Food already cached in the application is shown at once, while the fresh list loads.
        if (app.getFridgeFood().size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.nofood).setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            rootView.findViewById(R.id.nofood).setVisibility(View.VISIBLE);
        }

        // Asks for this fridge's food list at the current temperature; the reply comes back with
        // the code SC_GET_FRIDGEFOOD.
        connectThread = new ConnectThread(handler, SC_GET_FRIDGEFOOD,
                "http://203.0.113.8:8080/fridge/fridgeFoodAction!getFridgeFoodList.action?fridgeid="
                        + Constant.fridgeid + "&temperature=" + MyApplication.changeTemperature);
        showProgressDialog(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws on every resume, so changes made in the add and detail screens appear on return.
        updateBaseView();
    }

    /**
     * The reply's "obj1" field is itself a JSON string holding the product "title" and an optional
     * "pic_url". A name found in the known food materials opens the add form with a default of 1
     * kg. An unknown name opens the custom food form with the picture URL. A missing field or
     * malformed JSON throws into the catch block, which shows a failure toast.
     */
    private void parseQCResult(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject obj1 = new JSONObject(obj.getString("obj1"));
            String title = obj1.getString("title");
            String picurl = null;
            if (obj1.has("pic_url")) {
                picurl = obj1.getString("pic_url");
            }

            if (title != null) {
                boolean exits = foodExits(title);
                if (!exits) {
                    Intent intent = new Intent(activity, CustomFoodActivity.class);
                    // The custom form gets the "source" value "base", while the known food path
                    // below sends "speech", the same value the voice flow uses.
                    intent.putExtra("source", "base");
                    intent.putExtra("foodName", title);
                    intent.putExtra("picurl", picurl);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, AddFoodActivity.class);
                    intent.putExtra("source", "speech");
                    intent.putExtra("name", title);
                    intent.putExtra("number", "1");
                    intent.putExtra("unit", "kg");
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 解析后台返回结果
    private void parseServerResult(String json, int state) {
        // The request has finished, so the reference is cleared and onDestroy does not stop a
        // finished thread.
        connectThread = null;
        try {
            JSONObject obj = new JSONObject(json);
            // Code 0 means success. Code 3 is handled only for the list fetch, and any other code
            // or a parse error is ignored apart from the printed stack trace.
            if (obj.has("code") && obj.getInt("code") == 0) {
                if (state == SC_GET_FRIDGEFOOD) { // 获取冰箱食材列表
                    // "obj1" holds a JSON array string; the TypeToken gives Gson the generic
                    // List<FridgeFood> type it could not get from a class literal.
                    List<FridgeFood> list = new Gson().fromJson(obj.getString("obj1"), new TypeToken<List<FridgeFood>>() {
                    }.getType());
                    // The local store is written first, then the in-memory list, and then the
                    // views redraw from the in-memory list.
                    app.operation.saveAllFridgeFood(list);
                    app.setFridgeFood(list);
                    updateBaseView();
                } else if (state == SC_DELETE_FRIDGEFOOD) { // 删除我的冰箱食材
                    // removeAll matches items by FridgeFood.equals, so only items equal under that
                    // method leave the in-memory list.
                    app.operation.deleteFridgeFood(deleteList);
                    List<FridgeFood> list = app.getFridgeFood();
                    list.removeAll(deleteList);
                    app.setFridgeFood(list);
                    updateBaseView();
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                }

            } else if (obj.has("code") && obj.getInt("code") == 3) { // 返回3，冰箱没有食材
                if (state == SC_GET_FRIDGEFOOD) { // 获取冰箱食材列表
                    // Code 3 clears both the local store and the in-memory list, then shows the
                    // empty view directly instead of calling updateBaseView.
                    app.operation.deleteFridgeFood();
                    app.setFridgeFood(null);
                    mListView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.nofood).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * In room mode the title follows the section at the top of the list. Position 0 always means
     * the first room. Otherwise the roomType label is read from the first visible child, and
     * setSelectItem turns the title into selectType. In freshness mode scrolling changes nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (selectType != 4) { // 不是新鲜度模式
            if (firstVisibleItem == 0) {
                selectRoom.setText("冷藏室");
                selectType = 1;

                lengcangRoom.setSelected(true);
                bianwenRoom.setSelected(false);
                lengdongRoom.setSelected(false);
            } else {
                View v = ((ListView) view).getChildAt(0);
                if (v != null) {
                    TextView tv = (TextView) v.findViewById(R.id.roomType);
                    // A top child without a roomType view keeps the previous title, but the tabs
                    // are still resynced from it.
                    if (tv != null)
                        selectRoom.setText(tv.getText().toString());
                    setSelectItem();
                }
            }
        }
    }

    /**
     * Maps the current title to selectType 1 to 3; a title that matches none of the three leaves
     * selectType unchanged, and the tabs still follow it.
     */
    private void setSelectItem() {
        freshness.setSelected(false);
        String title = selectRoom.getText().toString();
        if ("冷藏室".equals(title)) {
            selectType = 1;
        }else if ("变温室".equals(title)) {
            selectType = 2;
        }else if ("冷冻室".equals(title)) {
            selectType = 3;
        }

        lengcangRoom.setSelected(selectType == 1);
        bianwenRoom.setSelected(selectType == 2);
        lengdongRoom.setSelected(selectType == 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                showDeleteMode();
                break;

            case R.id.lengcangRoom:
                freshness.setSelected(false);
                // Leaving freshness mode first rebuilds the room adapter through setAdapter, so
                // the scroll below works on room sections.
                if (selectType == 4) {
                    selectType = 1;
                    setAdapter();
                }
                mListView.setSelectionFromTop(0, 0);
                break;

            case R.id.bianwenRoom:
                freshness.setSelected(false);
                if (selectType == 4) {
                    selectType = 2;
                    setAdapter();
                }
                // app.secondPosition is the adapter position where the second room begins; the
                // negative offset of 36 dp places that row partly above the list's top edge. The
                // third room below uses app.thirdPosition the same way.
                mListView.setSelectionFromTop(app.secondPosition, -CommonUtil.dp2px(activity, 36));
                break;

            case R.id.lengdongRoom:
                freshness.setSelected(false);
                if (selectType == 4) {
                    selectType = 3;
                    setAdapter();
                }
                mListView.setSelectionFromTop(app.thirdPosition, -CommonUtil.dp2px(activity, 36));
                break;

            case R.id.custom:   //自定义
                Intent intent = new Intent(activity, AddFoodActivity.class);
                intent.putExtra("source", "base");
                // Request code 100 is not handled in onActivityResult, so the result of this form
                // is picked up only by the onResume redraw.
                startActivityForResult(intent, 100);

                delayedDissmisButton();
                break;

            case R.id.scanning: // 扫描
                startQC();
                delayedDissmisButton();
                break;

            case R.id.speech:  // 语音
                // Opens the voice overlay and at once toggles the button group, which closes it
                // when it was open.
                startTalkView();
                showGroupButtons();
                break;

            case R.id.listmode: // 列表视图切换
                cancleDeleteMode();
                // Only room mode carries a footer; freshness mode is left without one. Removing a
                // footer that is not attached just makes removeFooterView return false.
                if (currentFootView != null)
                    mListView.removeFooterView(currentFootView);
                if (showType == 2) {

                    listMode.setImageResource(R.drawable.fc_listmode);

                    showType = 1;
                    // Example: in grid view on a room (showType 2, selectType 2), a tap sets
                    // showType 1, adds the row footer and installs RoomListAdapter.
                    if (selectType == 1 || selectType == 2 || selectType == 3) { // 按储藏室显示

                        mListView.addFooterView(listFootView);
                        currentFootView = listFootView;
                        mAdapter = new RoomListAdapter(activity, this);
                    } else {

                        mAdapter = new FreshListAdapter(activity, this);
                    }
                } else {

                    listMode.setImageResource(R.drawable.fc_viewmode);

                    showType = 2;
                    if (selectType == 1 || selectType == 2 || selectType == 3) {

                        mListView.addFooterView(gridFootView);
                        currentFootView = gridFootView;
                        mAdapter = new RoomGridAdapter(activity, this);
                    } else {

                        mAdapter = new FreshGridAdapter(activity, this);
                    }
                }

                mListView.setAdapter(mAdapter);
                break;

            case R.id.freshness: // 新鲜度
                // Ignored when freshness mode is already on or when the fridge is empty.
                if (selectType != 4 && app.getFridgeFood().size() > 0) { // 如果是新鲜度模式，不做响应
                    cancleDeleteMode();
                    selectType = 4;

                    selectRoom.setText("新鲜度");

                    freshness.setSelected(true);
                    lengcangRoom.setSelected(false);
                    bianwenRoom.setSelected(false);
                    lengdongRoom.setSelected(false);

                    if (showType == 1) { // 列表模式

                        mAdapter = new FreshListAdapter(activity, this);
                    } else {

                        mAdapter = new FreshGridAdapter(activity, this);
                    }

                    // Freshness adapters get no footer, so the room footer is removed and nothing
                    // replaces it.
                    if (currentFootView != null)
                    mListView.removeFooterView(currentFootView);
                    mListView.setAdapter(mAdapter);
                }
                break;

            case R.id.blank:
            case R.id.add:
                showGroupButtons();
                break;

            default:
                break;
        }
    }

    /**
     * The blank overlay appears only after the open rotation ends, and the close rotation hides it
     * and brings the delete button back.
     */
    private MyAnimationListener rotateInAnimationListener = new MyAnimationListener() {
        public void onAnimationEnd(Animation animation) {
            blank.setVisibility(View.VISIBLE);
        }
    };

    private MyAnimationListener rotateOutAnimationListener = new MyAnimationListener() {
        public void onAnimationEnd(Animation animation) {
            blank.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Opening or closing the group also leaves delete mode without sending anything, and the
     * adapter refreshes so the check boxes clear.
     */
    private void showGroupButtons() {
        if (isDeleteMode) { // 如果处于删除模式
            delete.setImageResource(R.drawable.fc_base_delete_selector);
            isDeleteMode = false;
            mAdapter.updateData();
        }

        // lesy is the slide distance, 64 dp in pixels. When the group opens, custom slides up from
        // below, scanning slides in from the right and speech slides down from above, each ending
        // at its own place. When it closes, each slides back out the same way.
        int lesy = CommonUtil.dp2px(activity, 64);
        if (!allButtonisShowing) {
            delete.setVisibility(View.INVISIBLE);

            ((ViewGroup) custom.getParent()).setVisibility(View.VISIBLE);
            // 平移到激活状态
            startTranAnimation(custom, 1, 0, 0, lesy, 0);
            startTranAnimation(scanning, 1, lesy, 0, 0, 0);
            startTranAnimation(speech, 1, 0, 0, -lesy, 0);

            showCombined.startAnimation(rotateButtonIn);
        } else {

            // 平移到隐藏状态
            startTranAnimation(custom, 2, 0, 0, 0, lesy);
            startTranAnimation(scanning, 2, 0, lesy, 0, 0);
            startTranAnimation(speech, 2, 0, 0, 0, -lesy);

            showCombined.startAnimation(rotateButtonOut);
        }

        allButtonisShowing = !allButtonisShowing;
    }

    // 按钮组平移动画
    private void startTranAnimation(View view, int direction, float fromXDelta, float toXDelta, float fromYDelta,
            float toYDelta) {
        // Each slide lasts 250 ms, and the listener gets the view and direction, 1 for open and 2
        // for close.
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setFillAfter(true);
        animation.setFillEnabled(false);
        animation.setDuration(250);
        animation.setAnimationListener(new MyAnimationListener(view, direction));

        view.startAnimation(animation);
    }

    /**
     * Posted from setupView when the recognizer is missing, and removed in onDestroy.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            activity.initRecognizerTalk();
        }
    };

    // 开始扫描
    private void startQC() {
        // 实例化条码识别对象，注册条码识别
        MaAnalyzeAPI.registerResultParser(new MaBarParSer());
        // 打开条码识别的扫描窗
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 5);
    }

    /**
     * New footer views are built on every call, and the attached one is removed by its old
     * reference before the new one goes on. In freshness mode only the data refreshes. The list or
     * the empty view is then shown by the size of the shared list.
     */
    private void updateBaseView() {
        gridFootView = CommonUtil.getGridBlankView(activity);
        listFootView = CommonUtil.getListBlankView(activity);

        if (selectType == 4) {
            mAdapter.updateData();
        } else {

            if (currentFootView != null)
                mListView.removeFooterView(currentFootView);
            if (showType == 2) {// grid

                mListView.addFooterView(gridFootView);
                currentFootView = gridFootView;

                mAdapter.updateData();
            } else {// list

                mListView.addFooterView(listFootView);
                currentFootView = listFootView;

                mAdapter.updateData();
            }
        }

        if (app.getFridgeFood().size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.nofood).setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            rootView.findViewById(R.id.nofood).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works in two steps and needs a network connection for both. The first tap enters selection
     * mode and switches the icon to "done". The second tap turns the chosen items into
     * FoodDeleteItem entries and posts them as the "foods" form field. getDeleteJson gets 2 in
     * freshness mode and 1 in room mode. Local removal waits for the success reply in
     * parseServerResult.
     */
    private void showDeleteMode() {
        if (!CommonUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_SHORT).show();
        } else {
            if (isDeleteMode) {
                List<BasicNameValuePair> param = new ArrayList<>();
                deleteList = FoodControlUtil.getDeleteJson(mAdapter.getChoseList(), selectType == 4 ? 2 : 1);
                List<FoodDeleteItem> servList = new ArrayList<>();
                for(FridgeFood ff : deleteList){
                	servList.add(new FoodDeleteItem(Constant.fridgeid, ff.basetype, ff.unit, ff.foodid, ff.amount, ff.recordid));
                }

                String json = new Gson().toJson(servList);
                param.add(new BasicNameValuePair("foods", json));
                connectThread = new ConnectThread(handler, SC_DELETE_FRIDGEFOOD,
                        "http://203.0.113.8:8080/fridge/fridgeFoodAction!deleteFridgeFood.action", param);

                cancleDeleteMode();
                mAdapter.updateData();
            } else {
                delete.setImageResource(R.drawable.fc_base_done_selector);
                isDeleteMode = true;
                // notifyDataSetChanged makes the rows redraw for selection mode.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resets only the flag and the icon; callers refresh or replace the adapter themselves.
     */
    private void cancleDeleteMode() {
        if (isDeleteMode) {
            delete.setImageResource(R.drawable.fc_base_delete_selector);
            isDeleteMode = false;
        }
    }

    /**
     * Installs the room adapter and footer that match the current showType.
     */
    private void setAdapter() {
        cancleDeleteMode();
        mListView.removeFooterView(currentFootView);
        if (showType == 1) {

            mListView.addFooterView(listFootView);
            currentFootView = listFootView;
            mAdapter = new RoomListAdapter(activity, this);
        } else {

            mListView.addFooterView(gridFootView);
            currentFootView = gridFootView;
            mAdapter = new RoomGridAdapter(activity, this);
        }

        mListView.setAdapter(mAdapter);
    }

    /**
     * A visible check box means selection mode, so a tap toggles it. Otherwise the detail screen
     * opens under request 200, and onActivityResult may turn its result into a delete.
     */
    public void onFoodItemClick(FridgeFood fridgeFood, int position, int childPosition, final CheckBox cb) {
        if (cb.getVisibility() == View.VISIBLE) {
            cb.setChecked(!cb.isChecked());
        } else {
            Intent intent = new Intent(activity, FoodDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fridgefood", fridgeFood);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 200);
        }
    }

    // 回调方法，当没有有声音输入时，被调用
    public void onDontTalk() {
        // Forwards to the overlay, which must already exist from startTalkView.
        talkView.onTalkNoVolumn();
    }

    // 回调方法，语音识别结束开始分析
    public void onTalkResult(String food, String stringNumber, String unit, int action) {
        if (TextUtils.isEmpty(food) && action == 0) {
            talkView.onTalkFail();
        } else {
            float number = Float.parseFloat(stringNumber);
            if (action == 2) {
                // 自己添加需要关闭语音对话框
                ((ViewGroup) talkView.getParent()).removeView(talkView);

                // 查找食物
                List<FridgeFood> sameName = new ArrayList<FridgeFood>();
                for (FridgeFood ff : app.getFridgeFood()) {
                    if (ff.foodname.equals(food)) {
                        sameName.add(ff);
                    }
                }

                if (sameName.size() == 0) {
                    Toast.makeText(activity, "冰箱没有该食材!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 查找同单位，数量最多的食材
                FridgeFood maxNumberFood = null;
                if (CommonUtil.isWeightUnit(unit)) {
                    for (FridgeFood ff : sameName) {
                        if (CommonUtil.isWeightUnit(ff.unit)) {
                            if (maxNumberFood == null || CommonUtil.isFirstNumberLarger(ff.unit, ff.amount, maxNumberFood.unit, maxNumberFood.amount)) {
                                maxNumberFood = ff;
                            }
                        }
                    }
                } else {
                    for (FridgeFood ff : sameName) {
                        if (ff.unit.equals(unit)) {
                            if (maxNumberFood == null || ff.amount > maxNumberFood.amount) {
                                maxNumberFood = ff;
                            }
                        }
                    }
                }

                if (maxNumberFood == null) { // 找不到同单位的，就用其中一个食材的单位
                    maxNumberFood = sameName.get(0);
                }

                Intent intent = new Intent(activity, FoodDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("fridgefood", maxNumberFood);
                intent.putExtra("bundle", bundle);
                // The detail screen opens in edit mode with the spoken number and unit, and
                // returns under request 200 like a normal tap.
                intent.putExtra("editMode", true);
                intent.putExtra("number", number);
                intent.putExtra("unit", unit);
                startActivityForResult(intent, 200);
            } else { // 语音添加食材
                // Names not in the known food materials go to the custom food form through
                // addToStore; known names go to the add form prefilled with the spoken amount.
                boolean exits = foodExits(food);
                if (!exits) {
                    addToStore(food, number, unit);
                } else {
                    Intent intent = new Intent(activity, AddFoodActivity.class);
                    intent.putExtra("source", "speech");
                    intent.putExtra("name", food);
                    intent.putExtra("number", number);
                    intent.putExtra("unit", unit);
                    startActivity(intent);
                }

                ((ViewGroup) talkView.getParent()).removeView(talkView);
            }
        }
    }

    // 回调方法，语音动画停止
    public void onTalkStop() {
        // These four callbacks only relay recognizer state to the current overlay.
        talkView.onTalkStop();
    }

    // 回调方法，输入声音量时，被调用
    public void onTalkVolume(int volumn) {
        talkView.setTalkVolumn(volumn);
    }

    // 回调方法，当语音识别错误时被调用
    public void onTalkError(String mess) {
        Toast.makeText(activity, "sorry识别出错了", Toast.LENGTH_SHORT).show();
        talkView.onTalkError();
    }

    /**
     * Each call builds a new overlay the size of the whole activity and starts recognition in
     * command mode; while the recognizer is not ready, only a wait toast appears.
     */
    private void startTalkView() {
        if (MainActivity.mRecognizer == null) {
            Toast.makeText(activity, "请稍等,语音正在初始化", Toast.LENGTH_SHORT).show();
        } else {
            talkView = new BaseTalkingLayout(activity, this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(talkView, params);
            MainActivity.mRecognizer.start("TYPE_COMMAND");
        }
    }

    /**
     * Called when a food is picked from the overlay; it closes the overlay and uses a default
     * amount of 1 kg.
     */
    public void setTalkResultSelect(String food) {
        ((ViewGroup) talkView.getParent()).removeView(talkView);
        boolean exits = foodExits(food);
        if (!exits) {
            addToStore(food, 1F, "kg");
        } else {
            Intent intent = new Intent(activity, AddFoodActivity.class);
            intent.putExtra("source", "speech");
            intent.putExtra("name", food);
            intent.putExtra("number", 1F);
            intent.putExtra("unit", "kg");
            startActivity(intent);
        }
    }

    public void setTalkAgain() {
        MainActivity.mRecognizer.start("TYPE_COMMAND");
    }

    /**
     * Opens the custom food form, filling in the name, unit and amount.
     */
    public void addToStore(String foodName, float num, String unit) {
        Intent intent = new Intent(activity, CustomFoodActivity.class);
        intent.putExtra("source", "base");
        intent.putExtra("foodName", foodName);
        intent.putExtra("unit", unit);
        intent.putExtra("foodNumber", num);
        startActivity(intent);
    }

    /**
     * Same as setTalkCancle: cancels recognition and removes the overlay. setTalkStop only stops
     * listening and keeps the overlay, so a result can still arrive.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and the superclass is called only in that case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // A bundle holding a FridgeFood under "entity" means the detail screen asked for
                // that item to be deleted. A result with no bundle goes to the activity's
                // onFoodLifeSelect with null.
                Bundle bundle = data.getBundleExtra("bundle");
                if (bundle != null) {
                    Serializable obj = bundle.getSerializable("entity");
                    if (obj instanceof FridgeFood) {
                        detailDeleteFood((FridgeFood) obj);
                    }
                } else {
                    activity.onFoodLifeSelect(null);
                }

            } else if (requestCode == 5) {
                // The scanned barcode is put straight into the product query; its reply comes back
                // as SC_QC_RESULT while the lookup dialog shows.
                String text = data.getStringExtra("scanResult");
                connectThread = new ConnectThread(handler, SC_QC_RESULT,
                        "http://203.0.113.8:8080/fridge/productInfoAction!getProductInfo.action?barcode=" + text);
                showParseQCDialog();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * deleteList is reused to hold only this item, so the shared success branch in
     * parseServerResult removes just this one locally.
     */
    private void detailDeleteFood(FridgeFood ff) {
        if (deleteList == null)
            deleteList = new ArrayList<>();
        else
            deleteList.clear();
        deleteList.add(ff);

        List<BasicNameValuePair> param = new ArrayList<>();
        List<FoodDeleteItem> list = new ArrayList<>();
        list.add(new FoodDeleteItem(Constant.fridgeid, ff.basetype, ff.unit, ff.foodid, ff.amount, ff.recordid));

        param.add(new BasicNameValuePair("foods", new Gson().toJson(list)));
        connectThread = new ConnectThread(handler, SC_DELETE_FRIDGEFOOD,
                "http://203.0.113.8:8080/fridge/fridgeFoodAction!deleteFridgeFood.action", param);
    }

    // 加载对话框
    private void showParseQCDialog() {
        // Any dialog still showing is closed, so only one is shown at a time; the user can cancel
        // this one.
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();

        loadDialog = new ProgressDialog(activity);
        loadDialog.setMessage("正在查询...");
        loadDialog.setCancelable(true);
        loadDialog.show();
    }

    // 加载对话框
    private void showProgressDialog(boolean cancelable) {
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();

        loadDialog = new ProgressDialog(activity);
        loadDialog.setMessage("正在加载...");
        loadDialog.setCancelable(cancelable);
        loadDialog.show();
    }

    /**
     * Static, and holds the fragment through a WeakReference, so queued replies do not keep it
     * alive; a reply that arrives after it is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<FoodControlFragment> wrf;

        public MyHandler(FoodControlFragment f) {
            wrf = new WeakReference<FoodControlFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            FoodControlFragment ff = wrf.get();
            if (ff == null) {
                return;
            }
            // Any reply closes the dialog, including delete replies, which never opened one.
            if (ff.loadDialog != null && ff.loadDialog.isShowing()) {
                ff.loadDialog.dismiss();
            }

            if (ff.SC_QC_RESULT == msg.what) {
                ff.parseQCResult((String) msg.obj);
            } else {
                ff.parseServerResult((String) msg.obj, msg.what);
            }
        }
    }

    // 100毫秒后自动隐藏底部的小图标
    private void delayedDissmisButton() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGroupButtons();
            }
        }, 100);
    }

    /**
     * Searches every category in app.foodMaterials for an exact, case-sensitive name match. The
     * first match returns true, and no match at all returns false.
     */
    private boolean foodExits(String food) {
        for (Integer key : app.foodMaterials.keySet()) {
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

    // 语音界面打开时关闭它并返回true
    @Override
    public boolean onBackClick() {
        if (talkView != null && talkView.getParent() != null) {
            ((ViewGroup) talkView.getParent()).removeView(talkView);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed so its window does not outlive the fragment.
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();

        if (connectThread != null) {
            connectThread.stopSendMess();
            connectThread = null;
        }
        // Removes the pending recognizer runnable and every queued reply before the handler is
        // dropped, so no callback reaches the destroyed views.
        handler.removeCallbacks(runnable);
        handler.removeMessages(SC_QC_RESULT);
        handler.removeMessages(SC_GET_FRIDGEFOOD);
        handler.removeMessages(SC_DELETE_FRIDGEFOOD);
        handler = null;

        // The overlay hangs off the activity's content view rather than this fragment's layout, so
        // it has to be removed here.
        if (talkView != null && talkView.getParent() != null) {
            ((ViewGroup) talkView.getParent()).removeView(talkView);
        }

        rootView = null;
        super.onDestroy();
    }
}
