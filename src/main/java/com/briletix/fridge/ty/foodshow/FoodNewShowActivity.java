/*
 * Shows a scrollable feed of food posts under a swipeable banner, loading both over HTTP and
 * keeping them current as the user interacts. initData requests the banner list and the first feed
 * page. Pull-down reloads page 0, and pull-up appends the next page until an empty page arrives.
 * At that point flag is set and pulling is limited to the top. Shared state (page, flag, data,
 * adapter, fragmentList) is updated by those callbacks and by EventBus handlers, which react to
 * uploads, comments and praises and patch counts in place without refetching.
 */
package com.briletix.fridge.ty.foodshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.briletix.fridge.fragment.FoodShowBannerFragment;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodItemShowAdapter;
import com.briletix.fridge.ty.adapter.MyFragmentPagerAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.cookbook.FoodShowItemActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.FoodShowCommnetObj;
import com.briletix.fridge.ty.eventbus.obj.FoodShowPraiseObj;
import com.briletix.fridge.ty.eventbus.obj.UploadReusltObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.FoodItemShowObj;
import com.briletix.fridge.ty.obj.FoodItemShowObj.FoodItemObj;
import com.briletix.fridge.ty.obj.HotActivityObj;
import com.briletix.fridge.ty.obj.HotActivityObj.HotActivityListObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.view.CustomDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodNewShowActivity extends BaseActivity implements OnClickListener {

    private ViewPager pager;
    private CirclePageIndicator indicator;
    private PullToRefreshScrollView scroll;
    private MyListView list;
    private FoodItemShowAdapter adapter;
    private MyFragmentPagerAdapter<FoodShowBannerFragment> fragmentAdapter;
    private List<FoodShowBannerFragment> fragmentList;
    private ImageView btn;
    /**
     * Backing list for the feed adapter. It is replaced on a first-page or pull-down response and
     * appended to on load-more, and the event handlers and the praise and comment actions look
     * items up in it by position or id.
     */
    private List<FoodItemObj> data;
    /**
     * Most recent banner response, stored before refreshBannerUI runs because that method reads
     * this field rather than taking a parameter.
     */
    private HotActivityObj obj;
    /**
     * Zero-based page index sent with each feed request; pull-up increments it before sending, and
     * every failure path of that request decrements it again.
     */
    private int page = 0;
    // set once a page comes back empty, so pulling up stops loading more
    private boolean flag;
    public static final int TAKE_PHOTO_REQUEST_CODE = 1;
    public static final int CHOOSE_PHOTO_REQUEST_CODE = 2;
    public static final int CROP_PHOTO_REQUEST_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_new_show_activity);
        // Registration is what lets the onEvent methods below receive posts; it is paired with
        // unregister in onDestroy so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        initHead();
        // Must run before initData, because the response callbacks use list, adapter, fragmentList
        // and indicator, which are only assigned in initView.
        initView();
        setTitleText("秀秀美食");
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void centerCropAction(String file_path) {
        // After the base handling, the cropped image path is forwarded to the upload screen under
        // the key "file_path".
        super.centerCropAction(file_path);
        Intent intent = new Intent(this, FoodUploadActivity.class);
        intent.putExtra("file_path", file_path);
        startActivity(intent);
    }

    /**
     * Fires two independent requests whose responses can arrive in either order; the loading
     * dialog is dismissed only by the banner request, and the feed request uses whatever page
     * currently holds, so callers reset page to 0 first.
     */
    private void initData() {
        loadDialog.show();
        HttpUtil.post("http://test.foodshow.example:8080/apps/opus/banner", new RequestParams(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("devlog", "the result is " + responseString);
                loadDialog.dismiss();
                HotActivityObj result = null;
                try {
                    result = new Gson().fromJson(responseString, HotActivityObj.class);
                    obj = result;
                    refreshBannerUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadDialog.dismiss();
            }
        });
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("version", 520);
        HttpUtil.post("http://test.foodshow.example:8080/apps/guc/OpusPageList", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("devlog", "the shahshs " + responseString);
                FoodItemShowObj obj = null;
                try {
                    obj = new Gson().fromJson(responseString, FoodItemShowObj.class);
                    // A successful first page replaces data and builds a new adapter, so the empty
                    // adapter from initView is dropped; later refreshes and appends act on this
                    // one.
                    data = obj.getOpuslist();
                    adapter = new FoodItemShowAdapter(FoodNewShowActivity.this, data);
                    list.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Builds one banner fragment per activity entry, each given its own picture, clsid and clsname
     * plus the full picture list and its position. For example, three entries give three fragments
     * with index 0, 1 and 2, each carrying the same three-URL list.
     */
    protected void refreshBannerUI() {
        List<HotActivityListObj> data = obj.getActivitylist();
        // Cleared so that a reload after an upload replaces the banner pages instead of adding to
        // them.
        fragmentList.clear();
        List<String> piclist = new ArrayList<String>();
        // A first pass collects every picture URL so that each fragment can receive the complete
        // list, not just the pictures before it.
        for (int i = 0; i < data.size(); i++) {
            String picurl = data.get(i).getPicurl();
            piclist.add(picurl);
        }
        for (int i = 0; i < data.size(); i++) {
            HotActivityListObj hotActivityListObj = data.get(i);
            String picurl = hotActivityListObj.getPicurl();
            String clsid = hotActivityListObj.getClsid();
            String clsname = hotActivityListObj.getClsname();
            FoodShowBannerFragment fragment = new FoodShowBannerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("picurl", picurl);
            bundle.putString("clsid", clsid);
            bundle.putString("clsname", clsname);
            // The cast holds because piclist was created as an ArrayList above.
            bundle.putStringArrayList("piclist", (ArrayList<String>) piclist);
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        // The pager adapter is refreshed first and the indicator second, so the dot count matches
        // the new number of pages.
        fragmentAdapter.refreshList(fragmentList);
        indicator.notifyDataSetChanged();
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        list = (MyListView) findViewById(R.id.list);
        btn = (ImageView) findViewById(R.id.img);
        btn.setOnClickListener(this);
        // The first proxy configures the top (pull-down) loading view and the other two calls
        // configure the bottom (pull-up) view.
        scroll.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        scroll.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
        scroll.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载10项...");
        scroll.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the end-of-list state: flag and page are reset, and BOTH mode
                // is restored in case an empty page had limited it to PULL_FROM_START.
                flag = false;
                // Saved so that a failed reload puts page back where load-more had reached,
                // keeping the next pull-up consistent with what is shown.
                final int prevPage = page;
                page = 0;
                scroll.setMode(Mode.BOTH);
                RequestParams params = new RequestParams();
                params.put("page", page);
                params.put("version", 520);
                HttpUtil.post("http://test.foodshow.example:8080/apps/guc/OpusPageList", params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("devlog", "the shahshs " + responseString);
                        try {
                            FoodItemShowObj obj = new Gson().fromJson(responseString, FoodItemShowObj.class);
                            data = obj.getOpuslist();
                            // Reuses the existing adapter; data now refers to the freshly returned
                            // list, which later appends extend.
                            adapter.refreshList(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In a finally block so the spinner stops even when parsing throws.
                            scroll.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        page = prevPage;
                        scroll.onRefreshComplete();
                        Toast.makeText(FoodNewShowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // When flag is set the mode is PULL_FROM_START, so pull-up is normally not offered
                // and no request is sent.
                if (!flag) {
                    // Incremented before the request so the parameters carry the next page. For
                    // example, page 2 requests page 3, and an error response or failure returns it
                    // to 2.
                    page++;
                    RequestParams params = new RequestParams();
                    params.put("page", page);
                    params.put("version", 520);
                    HttpUtil.post("http://test.foodshow.example:8080/apps/guc/OpusPageList", params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                FoodItemShowObj obj = new Gson().fromJson(responseString, FoodItemShowObj.class);
                                // A returncode of "0" means success; any other code shows the
                                // server message and rolls page back.
                                if ("0".equals(obj.getReturncode())) {
                                    // An empty page marks the end. Page is left at the empty index
                                    // (say 3) and only pull-down stays enabled, which resets page
                                    // to 0.
                                    if (obj.getOpuslist().size() == 0) {
                                        scroll.onRefreshComplete();
                                        scroll.setMode(Mode.PULL_FROM_START);
                                        flag = true;
                                    } else {
                                        adapter.setShown(false);
                                        // New items are appended to the shared list, so positions
                                        // already shown keep their indexes for the praise and
                                        // comment actions.
                                        data.addAll(obj.getOpuslist());
                                        adapter.refreshList(data);
                                    }
                                } else {
                                    Toast.makeText(FoodNewShowActivity.this, obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
                                    page--;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                page--;
                            } finally {
                                // Runs on every outcome, including parse exceptions, so the footer
                                // spinner never stays active.
                                scroll.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            scroll.onRefreshComplete();
                            page--;
                            Toast.makeText(FoodNewShowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Both adapters start with empty lists, so events or callbacks that arrive before the
        // first response find non-null lists and adapters.
        fragmentList = new ArrayList<FoodShowBannerFragment>();
        fragmentAdapter = new MyFragmentPagerAdapter<FoodShowBannerFragment>(getSupportFragmentManager(), fragmentList);
        pager.setAdapter(fragmentAdapter);
        indicator.setViewPager(pager);
        data = new ArrayList<FoodItemShowObj.FoodItemObj>();
        adapter = new FoodItemShowAdapter(this, data);
        list.setAdapter(adapter);
        // ViewPager keeps up to three banner pages on each side of the current one alive instead
        // of recreating them on swipe.
        pager.setOffscreenPageLimit(3);
    }

    /**
     * A finished upload resets paging exactly as pull-down does, then reloads both the banner and
     * the first feed page.
     */
    public void onEvent(UploadReusltObj obj) {
        flag = false;
        page = 0;
        scroll.setMode(Mode.BOTH);
        initData();
    }

    /**
     * Finds the commented item by id; when nothing matches, the loop ends with i equal to
     * data.size(), which the check below uses to skip the update. A stored count of "4" becomes
     * "5".
     */
    public void onEvent(FoodShowCommnetObj obj) {
        int i = 0;
        int count = 0;
        for (i = 0; i < data.size(); i++) {
            FoodItemObj foodItemObj = data.get(i);
            if (foodItemObj.getId().equals(obj.foodshow_item_id)) {
                count = Integer.parseInt(foodItemObj.getPlcount()) + 1;
                break;
            }
        }
        if (i < data.size()) {
            adapter.setShown(true);
            data.get(i).setPlcount(String.valueOf(count));
            adapter.refreshList(data);
        }
    }

    /**
     * Same lookup as the comment handler, but it raises the praise count. This handler is also how
     * the activity's own successful praiseAction updates the count on screen.
     */
    public void onEvent(FoodShowPraiseObj obj) {
        int i = 0;
        int count = 0;
        for (i = 0; i < data.size(); i++) {
            FoodItemObj foodItemObj = data.get(i);
            if (foodItemObj.getId().equals(obj.food_item_show_id)) {
                count = Integer.parseInt(foodItemObj.getDzcount()) + 1;
                break;
            }
        }
        if (i < data.size()) {
            adapter.setShown(true);
            data.get(i).setDzcount(String.valueOf(count));
            adapter.refreshList(data);
        }
    }

    /**
     * Requires login, then sends the stored token code and the item id. The item is captured at
     * call time, so the posted event names it by id even if the list changes before the response
     * arrives.
     */
    public void praiseAction(int temPos) {
        if (!loginStatus) {
            CommonUtil.showLoginDialog(FoodNewShowActivity.this, 0);
        } else {
            final FoodItemObj temFoodObj = data.get(temPos);
            RequestParams params = new RequestParams();
            params.put("code", InfoSharedPreferences.getSharedPreferences(FoodNewShowActivity.this).getToken().code);
            params.put("opusid", temFoodObj.getId());
            HttpUtil.post("http://test.foodshow.example:8080/apps/cate/addThumbup", params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseString);
                        // Reads errorCode and result; a missing key throws JSONException, which is
                        // caught, and nothing further happens.
                        int code = jsonObject.getInt("errorCode");
                        String msg = jsonObject.getString("result");
                        if (code == 0) {
                            FoodShowPraiseObj obj = new FoodShowPraiseObj();
                            obj.food_item_show_id = temFoodObj.getId();
                            // Posting the event rather than editing the count here routes the
                            // update through onEvent(FoodShowPraiseObj), where the count is raised
                            // and the list refreshed.
                            EventBus.getDefault().post(obj);
                        } else {
                            Toast.makeText(FoodNewShowActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(FoodNewShowActivity.this, "请检查网络连接....", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void publishComment(int temPos) {
        // Opens the item's detail screen with its id under "cook_id"; comments made there come
        // back as FoodShowCommnetObj events that raise the count in this list.
        FoodItemObj obj = data.get(temPos);
        Intent intent = new Intent();
        intent.putExtra("cook_id", obj.getId());
        intent.setClass(FoodNewShowActivity.this, FoodShowItemActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the photo button is handled; it opens the photo-source dialog, whose cropped result
        // comes back through centerCropAction.
        switch (v.getId()) {
            case R.id.img:
                CustomDialog dialog = new CustomDialog(this);
                dialog.buildPhotoDialog(this);
                break;
        }
    }

    /**
     * Opens a full-screen view of one picture, passing its URL under "picurl".
     */
    public void zoomPic(String picurl) {
        Intent intent = new Intent(this, ZoomPicActivity.class);
        intent.putExtra("picurl", picurl);
        startActivity(intent);
    }
}
