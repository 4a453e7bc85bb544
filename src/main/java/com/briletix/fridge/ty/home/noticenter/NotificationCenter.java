/*
 * Shows the signed-in user's message history as a list that loads one page per pull-up, opens the
 * screen matching each message's type, and lets the user delete one message or clear them all.
 * onCreate runs initData then initView and, when a user id is stored, queues the first history
 * request. The reply handler built by createRequestItem appends parsed NotificationItem objects to
 * mNotiList, updates mPageNum, mPageMax and the unread count, and turns paging off on the last
 * page. Deletes show a progress dialog, POST through the same Volley queue and edit mNotiList only
 * when the server reports success. Pushed notifications arrive through IJPushListener from
 * onCreate until onDestroy, which cancels all requests before stopping the queue.
 */
package com.briletix.fridge.ty.home.noticenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestFilter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.foodcontrol.FridgeFoodDetailActivity;
import com.briletix.fridge.ty.home.noticenter.NotiListAdapter.INotificationEdit;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.push.IJPushListener;
import com.briletix.fridge.ty.push.JPushManager;
import com.briletix.fridge.ty.service.RepairActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class NotificationCenter extends MainBaseActivity implements OnClickListener, IJPushListener,
        INotificationEdit {

    private static final String TAG = "NotificationCenter";

    private ImageView mBackBtn;
    private TextView mEditBtn;
    /**
     * Pull-up list whose mode doubles as the paging switch: PULL_FROM_END while more pages may
     * exist, and DISABLED once the last page arrives, in edit mode, or when no user id is stored.
     */
    private PullToRefreshListView mNotificationList;

    /**
     * Rebuilt on every showClearConfirmDialog call; the field keeps the latest instance so its
     * button handlers can dismiss it.
     */
    private Dialog mClearConfirmDialog;

    /**
     * Messages in display order: history pages are appended at the end, pushed items are inserted
     * at index 0, and deletes remove entries; each change is followed by notifyDataSetChanged on
     * mNotiListAdapter.
     */
    private List<NotificationItem> mNotiList;
    private NotiListAdapter mNotiListAdapter;

    /**
     * One Volley queue per activity, created in initData and stopped in onDestroy; history,
     * single-delete and clear-all requests all go through it.
     */
    private RequestQueue mRequestQueue;
    /**
     * Tag attached to each history request that createRequestItem builds.
     */
    private String TAG_MSG_REQUEST = "request_msg";
    /**
     * Created lazily by showProgressDialog and reused by both delete flows.
     */
    private ProgressDialog mLoadDialog;

    /**
     * 历史消息总页数
     */
    private int mPageMax;
    /**
     * 当前历史消息页数
     */
    private int mPageNum;
    /**
     * 未读消息数目
     */
    private int mUnreadCount;
    /**
     * 是否为编辑模式
     */
    private boolean isEditMode;

    /**
     * 请求历史消息失败错误提示
     */
    private final String ERROR_REQUEST_FAIL = "请求历史消息失败，请稍后重试";
    /**
     * 删除消息失败
     */
    private final String ERROR_DELETE_FAIL = "删除消息失败，请稍后重试";
    /**
     * 消息已全部删除
     */
    private final String ERROR_NO_MESSAGE = "消息已全部删除";
    /**
     * 已加载到最后一页提示 -- 已加载完全部结果
     */
    private final String TIP_NO_MORE_RESULT = "已加载到最后一页";
    /**
     * 删除请求进度提示
     */
    private final String TIP_DELETE_REQUEST = "正在努力删除消息";
    /**
     * 登录提示
     */
    private final String TIP_LOGIN_PLEASE = "请先去登录界面登录";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_center);
        // initData must come before initView, because initView hands mNotiList and isEditMode to
        // the adapter and the code below then uses mRequestQueue.
        initData();
        initView();

        String userId = InfoSharedPreferences.getSharedPreferences(this).getUserId();
        LogUtils.Logi(TAG, "userId is " + userId);
        if (!TextUtils.isEmpty(userId)) {
            // setRefreshing only shows the spinner and never calls onPullUpToRefresh, so the first
            // page is requested here as that listener would. This needs initView to have run
            // first. Without a user id, pulling is disabled and no history is requested.
            mNotificationList.setRefreshing(true);
            // The first request asks for page mPageNum + 1, which is 1 after initData.
            String code = InfoSharedPreferences.getSharedPreferences(this).getToken().code;
            mRequestQueue.add(createRequestItem(code, mPageNum + 1));
        } else {
            mNotificationList.setMode(Mode.DISABLED);
        }
        // Registered whether or not a user id exists, so pushed notifications still reach
        // onNotificationReceived; onDestroy removes the listener again.
        JPushManager.getInstance().addPushListener(this);
    }

    @Override
    protected void onDestroy() {
        // 销毁Activity时，取消请求及相关的监听、显示
        cancelAllRequest();
        // Cancelling first drops pending callbacks so no listener touches the list or dialogs of a
        // finishing activity; stop() then halts the queue's dispatchers.
        mRequestQueue.stop();

        JPushManager.getInstance().removePushListener(this);
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mNotiList = new ArrayList<NotificationItem>();
        mRequestQueue = Volley.newRequestQueue(this);
        mPageNum = 0;
        mPageMax = 1;// 默认为1， 只需要大于mPageNum
        isEditMode = false;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        LogUtils.Logd(TAG, "initView");
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);

        mEditBtn = (TextView) findViewById(R.id.editBtn);
        mEditBtn.setOnClickListener(this);
        // Must follow the findViewById above, since updateEditBtn writes into mEditBtn.
        updateEditBtn();

        mNotificationList = (PullToRefreshListView) findViewById(R.id.notificationList);
        mNotiListAdapter = new NotiListAdapter(this);
        mNotiListAdapter.setNotiList(mNotiList);
        mNotiListAdapter.setEditMode(isEditMode);
        mNotiListAdapter.setINotificationEdit(this);
        mNotificationList.setAdapter(mNotiListAdapter);
        // Only pull-up does work; the pull-down callback stays empty because the list is only ever
        // set to PULL_FROM_END or DISABLED.
        mNotificationList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.Logi(TAG, "onPullUpToRefresh, mPageNum is " + mPageNum + ", mPageMax is "
                        + mPageMax);
                // Keeps requests within the known page range: with pages = 3 and page 3 already
                // loaded, 3 < 3 fails and nothing is queued.
                if (mPageNum < mPageMax) {
                    String code = InfoSharedPreferences.getSharedPreferences(NotificationCenter.this).getToken().code;
                    // Logs only whether a code exists, masking its value.
                    LogUtils.Logv("devtag", "code--------" + (code != null ? "***" : null));
                    mRequestQueue.add(createRequestItem(code, mPageNum + 1));
                }
            }

        });
        mNotificationList.setMode(Mode.PULL_FROM_END);
        mNotificationList.setOnItemClickListener(mNotificationListClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.editBtn:
                // When CommonUtil.isUserLogin() is false, nothing is cancelled and only a login
                // hint is shown.
                if (CommonUtil.isUserLogin()) {
                    // 切换编辑模式时，取消列表正在执行的动作，比如，取消请求历史消息请求；
                    cancelAllRequest();
                    // 同时取消请求完成的界面处理；
                    mNotificationList.onRefreshComplete();

                    // 暂时不支持编辑，直接弹出清空确认对话框
                    showClearConfirmDialog();
                } else {
                    Toast.makeText(this, TIP_LOGIN_PLEASE, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新编辑按钮文字
     */
    private void updateEditBtn() {
        LogUtils.Logd(TAG, "updateEditBtn");
        // The label stays 清空 regardless of isEditMode, matching the clear-all action the button
        // triggers.
        mEditBtn.setText("清空");
    }

    /**
     * 根据编辑模式更新通知列表
     */
    private void updateNotificationList() {
        // Entering edit mode stops in-flight paging, disables pulling and detaches item taps so
        // the list cannot change under the user; leaving it restores pull-up paging and item taps.
        LogUtils.Logd(TAG, "updateNotificationList");
        if (isEditMode) {
            cancelAllRequest();// 取消所有请求

            mNotificationList.onRefreshComplete();// 停止刷新
            mNotificationList.setMode(Mode.DISABLED);
            mNotificationList.setOnItemClickListener(null);
        } else {
            mNotificationList.setMode(Mode.PULL_FROM_END);
            mNotificationList.setOnItemClickListener(mNotificationListClickListener);
        }
    }

    /**
     * Kept in a field so updateNotificationList can detach and reattach this same listener
     * instance.
     */
    private OnItemClickListener mNotificationListClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions reported here run one higher than list indices, so tapping position 1
            // reads mNotiList index 0.
            NotificationItem nItem = mNotiList.get(position - 1);
            if (nItem != null) {
                LogUtils.Logd(TAG, "nItem type is " + nItem.getType());
                // 如果未读，设置为已读。
                if (!nItem.isRead()) {
                    nItem.setRead(true);
                    UnreadCountManager.getInstance().setReadTagRequest(NotificationCenter.this, nItem.getId());
                    mNotiListAdapter.notifyDataSetChanged();
                }
                // 根据通知消息类型跳转到指定界面
                switch (nItem.getType()) {
                    case "NOTI_TYPE_FOOD_STOCKOUT":
                        try {
                            // Only the first entry of extra.details is used: its ufid opens the
                            // food detail screen with action ACTION_NOTIFICATION. An empty details
                            // array opens nothing, and a missing key throws and is only logged.
                            JSONObject extras = nItem.getExtra();
                            if (extras != null) {
                                JSONArray foodArray = extras.getJSONArray("details");
                                if (foodArray.length() > 0) {
                                    String ufid = foodArray.getJSONObject(0).getString("ufid");
                                    Intent intent = new Intent(NotificationCenter.this,
                                            FridgeFoodDetailActivity.class);
                                    intent.setAction("ACTION_NOTIFICATION");
                                    intent.putExtra("ufid", ufid);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "NOTI_TYPE_FOOD_EXPIRE" + e);
                        }
                        break;
                    case "fault":
                        startActivity(new Intent(NotificationCenter.this, RepairActivity.class));
                        break;
                    // Handled the same way as the stock-out case, keyed on details[0].ufid.
                    case "overdueForOne":
                        try {
                            JSONObject extras = nItem.getExtra();
                            if (extras != null) {
                                JSONArray foodArray = extras.getJSONArray("details");
                                if (foodArray.length() > 0) {
                                    String ufid = foodArray.getJSONObject(0).getString("ufid");
                                    Intent intent = new Intent(NotificationCenter.this,
                                            FridgeFoodDetailActivity.class);
                                    intent.setAction("ACTION_NOTIFICATION");
                                    intent.putExtra("ufid", ufid);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "NOTI_TYPE_FOOD_EXPIRE" + e);
                        }
                        break;
                    case "overdueForMany":
                        // The whole item is passed as an extra so FoodExpireList receives the
                        // group as a single item.
                        Intent intent = new Intent(NotificationCenter.this, FoodExpireList.class);
                        intent.putExtra("FoodExpireGroup", nItem);
                        startActivity(intent);
                        break;
                    default:
                        // Also reached when getNotificationType returned an empty string.
                        Intent i = new Intent(NotificationCenter.this, NotificationDetail.class);
                        i.putExtra("notificationItem", nItem);
                        startActivity(i);
                        break;
                }
            }
        }
    };

    /**
     * 显示处理进度对话框
     * 
     * @param cancelable 是否可以点击返回键取消
     */
    private void showProgressDialog(boolean cancelable, String tip) {
        LogUtils.Logd(TAG, "showProgressDialog");
        // Any showing dialog is dismissed first, so repeated calls swap the message instead of
        // stacking dialogs; the cancel listener is attached only once, when the dialog is created.
        dismissProgressDialog();
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
            mLoadDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out of a cancellable dialog cancels every queued request, so the
                    // pending delete never reports back.
                    cancelAllRequest();
                }
            });
        }
        mLoadDialog.setMessage(tip);
        mLoadDialog.setCancelable(cancelable);
        mLoadDialog.show();
    }

    /**
     * 销毁处理进度对话框
     */
    @Override
    public void dismissProgressDialog() {
        LogUtils.Logd(TAG, "dismissProgressDialog");
        // Does nothing when the dialog was never created or is already hidden, so both success and
        // error paths can call it unconditionally.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * 取消所有请求的请求任务
     */
    private void cancelAllRequest() {
        LogUtils.Logd(TAG, "cancelAllRequest");
        // The filter accepts every request, so history pages and pending deletes are all
        // cancelled, not only those tagged TAG_MSG_REQUEST.
        mRequestQueue.cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * 创建获取历史消息请求。
     * 
     * @param code 用户登录码
     * @param page 请求的页数
     */
    private Request<String> createRequestItem(final String code, final int page) {
        // The callbacks run once the reply arrives and take paging state from the server's reply,
        // not from the page that was asked for.
        LogUtils.Logd(TAG, "createRequestItem, page is " + page);
        StringRequest stringRequest = new StringRequest(Method.POST, UrlManager.getMsgHistoryUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // History replies signal success with result = "success", while the
                            // delete replies below use a numeric errorCode instead.
                            if ("success".equals(responseObj.optString("result"))) {
                                JSONArray notiList = responseObj.getJSONArray("messageList");
                                // 更新页数信息
                                mPageNum = responseObj.optInt("page", mPageNum);
                                mPageMax = responseObj.optInt("pages", mPageMax);
                                // 如果是最后一页，则不需要再请求
                                if (mPageNum == mPageMax) {
                                    if (mPageNum >= 2) {
                                        Toast.makeText(NotificationCenter.this, TIP_NO_MORE_RESULT,
                                        Toast.LENGTH_SHORT).show();
                                    }
                                    mNotificationList.onRefreshComplete();
                                    mNotificationList.setMode(Mode.DISABLED);
                                }

                                // 更新未读数量
                                if (mUnreadCount <= 0) {
                                    mUnreadCount = responseObj.optInt("unreadnum");
                                    UnreadCountManager.getInstance().setUnreadCount(mUnreadCount);
                                    UnreadCountManager.getInstance().notiUnreadCount(mUnreadCount);
                                }

                                // 解析消息内容并显示
                                for (int i = 0; i < notiList.length(); i++) {
                                    JSONObject obj = notiList.getJSONObject(i);
                                    String title = obj.optString("title");
                                    String content = obj.optString("content");
                                    String date = obj.optString("sendTime");
                                    String extras = obj.optString("extra");
                                    String id = obj.optString("recordid");
                                    int readed = obj.optInt("readed");
                                    NotificationItem nItem = new NotificationItem();
                                    nItem.setId(id);
                                    nItem.setTitle(title);
                                    nItem.setContent(content);
                                    // Appending "000" multiplies a numeric sendTime by 1000, e.g.
                                    // "1500" becomes "1500000", before JPushManager.formatDate
                                    // formats it.
                                    nItem.setDate(JPushManager.formatDate(date + "000"));
                                    nItem.setType(getNotificationType(extras));
                                    // new JSONObject throws on an empty or malformed extra; the
                                    // catch below then skips the rest of this page, while the
                                    // paging fields and items already added stay.
                                    nItem.setExtra(new JSONObject(extras));
                                    if (readed == 1) {
                                        nItem.setRead(true);
                                    } else {
                                        nItem.setRead(false);
                                    }
                                    mNotiList.add(nItem);
                                }
                                mNotiListAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(NotificationCenter.this, ERROR_REQUEST_FAIL,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "onResponse", e);
                            Toast.makeText(NotificationCenter.this, ERROR_REQUEST_FAIL, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Reached after success, a non-success result or a parse failure, so the
                        // refresh spinner stops whenever a reply arrives.
                        mNotificationList.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.Loge(TAG, error.getMessage(), error);
                        // The paging counters are untouched on a network error, so the next
                        // pull-up asks for the same page again.
                        mNotificationList.onRefreshComplete();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Both values are fixed when the request is built; for page 2 the body carries
                // page=2 with the code read before the request was created.
                params.put("code", code);
                params.put("page", String.valueOf(page));
                return params;
            }
        };
        stringRequest.setTag(TAG_MSG_REQUEST);
        return stringRequest;
    }

    /**
     * 删除单条消息请求
     */
    private void deleteNotificationRequest(final NotificationItem nItem) {
        // nItem is removed from the list only after the server replies errorCode 0; the dialog
        // shown by onNotificationDelete is dismissed on every reply or error.
        LogUtils.Logd(TAG, "deleteNotificationRequest");
        StringRequest deleteNotificationReq = new StringRequest(Method.POST,
                UrlManager.getMsgDeleteUrl(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("errorCode") == 0) {
                                // Removal matches the object passed in rather than a position, so
                                // the right entry goes even if pushes were inserted above it
                                // meanwhile.
                                mNotiList.remove(nItem);
                                mNotiListAdapter.notifyDataSetChanged();
                            } else {
                                LogUtils.Logd(TAG, "errorCode is " + obj.getInt("errorCode"));
                                Toast.makeText(NotificationCenter.this, ERROR_DELETE_FAIL,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "handleRequestResult", e);
                            Toast.makeText(NotificationCenter.this, ERROR_DELETE_FAIL,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.Loge(TAG, error.getMessage(), error);
                        dismissProgressDialog();
                        Toast.makeText(NotificationCenter.this, ERROR_DELETE_FAIL, Toast.LENGTH_SHORT)
                                .show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike the history request, the login code is read when Volley asks for the
                // body, not when the request is built.
                String code = InfoSharedPreferences.getSharedPreferences().getToken().code;
                params.put("recordid", nItem.getId());
                params.put("code", code);
                return params;
            }
        };
        mRequestQueue.add(deleteNotificationReq);
    }

    /**
     * 全部删除消息请求
     */
    private void deleteAllNotificationRequest() {
        // Clears everything only on errorCode 0; any other code leaves the list as it is and shows
        // a toast.
        LogUtils.Logd(TAG, "deleteAllNotificationRequest");
        StringRequest deleteAllNotificationReq = new StringRequest(Method.POST,
                UrlManager.getMsgDeleteAllUrl(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("errorCode") == 0) {
                                mNotiList.clear();
                                mNotiListAdapter.notifyDataSetChanged();
                                // 更新未读数量
                                UnreadCountManager.getInstance().setUnreadCount(0);
                                UnreadCountManager.getInstance().notiUnreadCount(0);
                            } else if (obj.getInt("errorCode") == 1004) {
                                // 已全部删除
                                Toast.makeText(NotificationCenter.this, ERROR_NO_MESSAGE,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtils.Logd(TAG, "errorCode is " + obj.getInt("errorCode"));
                                Toast.makeText(NotificationCenter.this, ERROR_DELETE_FAIL,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "handleRequestResult", e);
                            Toast.makeText(NotificationCenter.this, ERROR_DELETE_FAIL,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.Loge(TAG, error.getMessage(), error);
                        dismissProgressDialog();
                        Toast.makeText(NotificationCenter.this, ERROR_DELETE_FAIL, Toast.LENGTH_SHORT)
                                .show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String code = InfoSharedPreferences.getSharedPreferences().getToken().code;
                params.put("code", code);
                return params;
            }
        };
        mRequestQueue.add(deleteAllNotificationReq);
    }

    /**
     * 内容解析，返回通知类型。
     */
    private String getNotificationType(String extras) {
        // Returns msgType from the extra JSON, or an empty string when extras is not valid JSON or
        // lacks the key.
        String type = "";
        try {
            JSONObject extra = new JSONObject(extras);
            type = extra.optString("msgType");
        } catch (Exception e) {
            LogUtils.Loge(TAG, "getNotificationType", e);
        }
        return type;
    }

    @Override
    public void onNotificationReceived(NotificationItem nItem) {
        LogUtils.Logd(TAG, "onNotificationReceived, type is " + nItem.getType());
        // Delivered here because of the registration in onCreate; index 0 puts the newest push
        // above the loaded history.
        mNotiList.add(0, nItem);
        mNotiListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNotificationOpened(NotificationItem nItem) {
    }

    @Override
    public void onNotificationDelete(NotificationItem notificationItem) {
        // Set as the adapter's INotificationEdit in initView; the cancellable progress dialog lets
        // Back abort the delete through cancelAllRequest.
        LogUtils.Logd(TAG, "onNotificationDelete, notificationItem is " + notificationItem);
        showProgressDialog(true, TIP_DELETE_REQUEST);
        deleteNotificationRequest(notificationItem);
    }

    /**
     * 弹出删除确认对话框
     */
    @SuppressLint("InflateParams")
    private void showClearConfirmDialog() {
        LogUtils.Logd(TAG, "showClearConfirmDialog");
        // A new dialog is inflated on each call; the null parent is why the InflateParams lint
        // warning is suppressed.
        View dialogLayout = LayoutInflater.from(this).inflate(
                R.layout.notification_center_clear_confirm_dialog, null);
        mClearConfirmDialog = new Dialog(this, R.style.MyDialog);
        mClearConfirmDialog.setContentView(dialogLayout);

        TextView confirmBtn = (TextView) dialogLayout.findViewById(R.id.clearConfirmBtn);
        TextView cancelBtn = (TextView) dialogLayout.findViewById(R.id.cancelBtn);
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.Logd(TAG, "click confirmBtn");
                // Confirm closes this dialog before opening the progress dialog, so only one
                // dialog is visible while the clear-all request runs.
                if (mClearConfirmDialog != null) {
                    mClearConfirmDialog.dismiss();
                }
                // 显示删除进度后，发送删除请求
                showProgressDialog(true, TIP_DELETE_REQUEST);
                deleteAllNotificationRequest();
            }

        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.Logd(TAG, "click cancelBtn");
                if (mClearConfirmDialog != null) {
                    mClearConfirmDialog.dismiss();
                }
            }

        });
        // Tapping outside only dismisses the dialog and sends no request.
        mClearConfirmDialog.setCanceledOnTouchOutside(true);
        mClearConfirmDialog.show();

        // 调整dialog大小
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Sized after show() to fixed shares of the screen: on a 1080 x 1920 display, width = 810
        // and height = (int) 499.2 = 499 pixels.
        int height = (int) (display.getHeight() * 0.26);
        int width = (int) (display.getWidth() * 0.75);
        LogUtils.Logi(TAG, "width is " + width + ", height is " + height);
        mClearConfirmDialog.getWindow().setLayout(width, height);
    }

}
