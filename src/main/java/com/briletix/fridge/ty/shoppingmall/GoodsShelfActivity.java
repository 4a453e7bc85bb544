/*
 * Shows the shopping mall goods shelf: a looping banner carousel on top, the user's coin and cent
 * balance or a login prompt, and a two-page pager of goods grids switched by tabs or swipes.
 * onCreate builds the views, then sends a banner request and a goods request on one Volley queue,
 * and their responses fill the banner adapter and three goods lists held here. The page listener
 * and the goods response both pick the list matching the current page and hand it to that page's
 * GoodsShelfView, so the response and the page can come in either order. Failed goods loads swap
 * the pager for a retry button, and onDestroy cancels whatever is still queued.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.AutoScrollViewPager;
import com.briletix.fridge.ty.common.MyOnPageChangeListener;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsInfo;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsShelfBanner;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @ClassName: GoodsShelfActivity
 * @Description: 商品柜
 */
public class GoodsShelfActivity extends MainBaseActivity implements View.OnClickListener {

    private static final String TAG = "GoodsShelfActivity";

    /**
     * Request code for the login screen; onActivityResult matches on it to refresh the wealth line
     * after a successful login.
     */
    private static final int REQUEST_CODE_LOGINACTIVITY = 1001;

    /**
     * Number of pages in the shelf pager; GoodsShelfViewAdapter.getCount returns the same count,
     * so the cent position 2 is never paged to.
     */
    public static final int TAB_SIZE = 2;

    /**
     * Pager page indexes, also used as multipliers for the tab indicator offset; the cent tab's
     * view is hidden in initView.
     */
    public static final int POSITION_TAB_ALL = 0;
    public static final int POSITION_TAB_COIN = 1;
    public static final int POSITION_TAB_CENT = 2;

    /**
     * One queue is shared by both requests so onDestroy can cancel and stop all of them together.
     */
    private RequestQueue mRequestQueue;

    private View mBackBtn;
    /**
     * banner 广告区
     */
    private View mBannerView;
    private AutoScrollViewPager mBannerViewPager;
    private GoodsShelfBannerAdapter mBannerPageAdapter;

    /**
     * user wealth view
     */
    private TextView mUserWealth;
    private TextView mUserLoginText;
    /**
     * goods tab view
     */
    private TextView mTabAll;
    private TextView mTabCoin;
    private TextView mTabCent;
    private View mTabIndicator;
    /**
     * Width of one tab slot in pixels, half the screen width; indicator offsets are whole
     * multiples of it.
     */
    private int mTabIndicatorWidth;
    /**
     * Page the indicator currently rests on, used as the start of the next slide animation.
     */
    private int mTabIndicatorPosition;
    /**
     * goods error retry view
     */
    private View mGoodsRetryView;
    private Button mGoodsRetryBtn;
    /**
     * goods pager view
     */
    private ViewPager mShelfViewPager;
    private GoodsShelfViewAdapter mGoodsShelfViewAdapter;

    /**
     * banner list
     */
    private List<GoodsShelfBanner> mBannerList;
    /**
     * total goods list
     */
    private List<GoodsInfo> mGoodsInfoList;
    /**
     * coin goods list
     */
    private List<GoodsInfo> mCoinGoodsList;
    /**
     * cent goods list
     */
    private List<GoodsInfo> mCentGoodsList;
    /**
     * Page number sent with the goods request; only onCreate sets it, so every request asks for
     * page 1.
     */
    private int mGoodsPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingmall_goods_shelf);
        mRequestQueue = Volley.newRequestQueue(this);
        // The lists are created before initView and the requests, since the page listener and the
        // response handlers read them.
        mBannerList = new ArrayList<GoodsShelfBanner>();
        mGoodsInfoList = new ArrayList<GoodsInfo>();
        mCoinGoodsList = new ArrayList<GoodsInfo>();
        mCentGoodsList = new ArrayList<GoodsInfo>();
        mGoodsPage = 1;
        initView();
        // Both requests run in parallel and neither waits for the other.
        getAllBannerRequest();
        getAllGoodsRequest();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so a login made on another screen shows without
        // restarting this one.
        updateUserWealthView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A filter that accepts every request cancels all pending ones, so no response handler
        // runs against this destroyed activity's views.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Stops the dispatcher threads of the queue that onCreate created for this activity.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            finish();
            break;
        case R.id.goodsRetryBtn:
            // Reloads the goods; the response handler switches back to the pager on success.
            getAllGoodsRequest();
            break;
        case R.id.userLoginText:
            LogUtils.Logd(TAG, "click userLoginText");
            Intent intent = new Intent(GoodsShelfActivity.this, LoginActivity.class);
            // LoginActivity is started for a result so that onActivityResult can refresh the
            // wealth line once the user logs in.
            intent.putExtra("intent_start_activity", false);
            startActivityForResult(intent, REQUEST_CODE_LOGINACTIVITY);
            break;
        case R.id.tabAll:
            LogUtils.Logd(TAG, "click tabAll");
            // Only changes the page; the page change listener then moves the indicator and binds
            // the list.
            mShelfViewPager.setCurrentItem(POSITION_TAB_ALL);
            break;
        case R.id.tabCoin:
            LogUtils.Logd(TAG, "click tabCoin");
            mShelfViewPager.setCurrentItem(POSITION_TAB_COIN);
            break;
        case R.id.tabCent:
            LogUtils.Logd(TAG, "click tabCent");
            mShelfViewPager.setCurrentItem(POSITION_TAB_CENT);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.Logd(TAG, "requestCode is " + requestCode + ",resultCode is " + resultCode);
        switch (requestCode) {
        case REQUEST_CODE_LOGINACTIVITY:
            // A canceled or failed login leaves the login prompt as it was.
            if (resultCode == RESULT_OK) {
                updateUserWealthView();
            }
            break;
        default:
            break;
        }
    }

    private void initView() {
        LogUtils.Logd(TAG, "initView");

        mBackBtn = findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);

        mBannerView = findViewById(R.id.bannerView);
        // Banner height keeps a 72:32 width to height ratio; on a 1080 pixel wide screen, 1080 *
        // 32 / 72 = 480 pixels.
        mBannerView.getLayoutParams().height = MyApplication.screenWidth * 32 / 72;
        mBannerViewPager = (AutoScrollViewPager) findViewById(R.id.bannerViewPager);
        mBannerPageAdapter = new GoodsShelfBannerAdapter(this);
        // The adapter starts with one placeholder banner, so the carousel has a page before the
        // banner request returns.
        mBannerViewPager.setAdapter(mBannerPageAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.bannerIndicator);
        indicator.setViewPager(mBannerViewPager);
        indicator.setSnap(true);
        indicator.setBackgroundColor(0xCCCCCC);

        indicator.setRadius(8);
        indicator.setPageColor(0x4CFFFFFF);
        indicator.setFillColor(0xCCFFFFFF);
        indicator.setStrokeColor(0x4C000000);
        indicator.setStrokeWidth(2);

        mBannerViewPager.setInterval(6000);
        mBannerViewPager.setCycle(true);
        mBannerViewPager.setScrollDurationFactor(4);
        mBannerViewPager.startAutoScroll();
        mBannerViewPager.setBorderAnimation(false);

        mUserWealth = (TextView) findViewById(R.id.userWealth);
        mUserLoginText = (TextView) findViewById(R.id.userLoginText);
        mUserLoginText.setOnClickListener(this);

        mTabAll = (TextView) findViewById(R.id.tabAll);
        mTabAll.setOnClickListener(this);
        mTabCent = (TextView) findViewById(R.id.tabCent);
        mTabCent.setOnClickListener(this);
        // Hiding the cent tab leaves the all and coin tabs, which match the two-page pager.
        mTabCent.setVisibility(View.GONE);
        mTabCoin = (TextView) findViewById(R.id.tabCoin);
        mTabCoin.setOnClickListener(this);

        mTabIndicator = findViewById(R.id.tabIndicator);
        // Each of the two visible tabs takes half the screen; a 1080 pixel screen gives 540.
        mTabIndicatorWidth = MyApplication.screenWidth / 2;
        mTabIndicator.getLayoutParams().width = mTabIndicatorWidth;
        mTabIndicatorPosition = POSITION_TAB_ALL;

        mGoodsRetryView = findViewById(R.id.goodsRetryView);
        mGoodsRetryBtn = (Button) findViewById(R.id.goodsRetryBtn);
        mGoodsRetryBtn.setOnClickListener(this);

        mShelfViewPager = (ViewPager) findViewById(R.id.shelfViewPager);
        mGoodsShelfViewAdapter = new GoodsShelfViewAdapter(this);
        mShelfViewPager.setAdapter(mGoodsShelfViewAdapter);
        // Fires on both tab clicks and swipes; rebinding the selected page here covers a page that
        // was built after the goods response had already arrived.
        mShelfViewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabSelectAnimation(position);
                // getPage creates any page not built yet, so this always gets a page object.
                GoodsShelfView goodsShelfView = mGoodsShelfViewAdapter.getPage(position);
                switch (position) {
                case POSITION_TAB_ALL:
                    goodsShelfView.updateView(mGoodsInfoList);
                    break;
                case POSITION_TAB_COIN:
                    goodsShelfView.updateView(mCoinGoodsList);
                    break;
                case POSITION_TAB_CENT:
                    goodsShelfView.updateView(mCentGoodsList);
                    break;
                default:
                    break;
                }
            }
        });
    }

    private void tabSelectAnimation(int position) {
        LogUtils.Logd(TAG, "tabSelectAnimation, position is " + position);
        // Highlights only the chosen tab's text and greys the others.
        mTabAll.setTextColor(position == POSITION_TAB_ALL ? Color.parseColor("#1fb77f") : Color
                .parseColor("#666666"));
        mTabCoin.setTextColor(position == POSITION_TAB_COIN ? Color.parseColor("#1fb77f") : Color
                .parseColor("#666666"));
        mTabCent.setTextColor(position == POSITION_TAB_CENT ? Color.parseColor("#1fb77f") : Color
                .parseColor("#666666"));
        // Slides from the old slot to the new one in pixels; going from all (0) to coin (1) with a
        // 540 pixel slot moves the indicator from 0 to 540.
        TranslateAnimation translateAnimation = new TranslateAnimation(mTabIndicatorPosition
                * mTabIndicatorWidth, position * mTabIndicatorWidth, 0, 0);
        translateAnimation.setDuration(300);
        // Keeps the indicator at its end offset after the animation; without it the view would
        // snap back to its layout position.
        translateAnimation.setFillAfter(true);
        mTabIndicator.startAnimation(translateAnimation);
        // Stored so the next slide starts where this one ended.
        mTabIndicatorPosition = position;
    }

    private void updateUserWealthView() {
        LogUtils.Logd(TAG, "updateUserWealthView");
        // Logged-out users see the login prompt instead of balances.
        if (!CommonUtil.isUserLogin()) {
            mUserWealth.setVisibility(View.GONE);
            mUserLoginText.setVisibility(View.VISIBLE);
        } else {
            // Balances come from stored user info, not from a network call.
            UserData userData = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
            mUserWealth.setVisibility(View.VISIBLE);
            mUserWealth.setText(optWealthDesc(userData));
            mUserLoginText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the balance label by appending each non-empty amount; money "100" and points "20"
     * give "用户财富：金币100，美分20", and money "100" with empty points gives "用户财富：金币100".
     */
    private String optWealthDesc(UserData userData) {
        LogUtils.Logd(TAG, "optWealthDesc, money is " + userData.money + ", points is "
                + userData.points);
        StringBuilder sb = new StringBuilder("用户财富：");
        if (!TextUtils.isEmpty(userData.money)) {
            sb.append("金币").append(userData.money);
        }
        if (!TextUtils.isEmpty(userData.points)) {
            sb.append("，美分").append(userData.points);
        }
        return sb.toString();
    }

    /**
     * The retry view and the pager are shown one at a time, and in this file only this method and
     * showPagerView switch them.
     */
    private void showRetryView() {
        LogUtils.Logd(TAG, "showRetryView");
        mShelfViewPager.setVisibility(View.GONE);
        mGoodsRetryView.setVisibility(View.VISIBLE);
    }

    private void showPagerView() {
        LogUtils.Logd(TAG, "showPagerView");
        mShelfViewPager.setVisibility(View.VISIBLE);
        mGoodsRetryView.setVisibility(View.GONE);
    }

    /**
     * Fetches the goods and sorts each item by currency type. Type 0 goes into both the all list
     * and the coin list, type 1 only into the cent list, and any other type is dropped. Each
     * successful response replaces whatever the lists held before.
     */
    private void getAllGoodsRequest() {
        Log.d(TAG, "getAllGoodsRequest");
        StringRequest getAllGoodsReq = new StringRequest(Request.Method.POST,
                UrlManager.getShoppingmallGoodsUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // A non-zero errorCode counts as a failed load and shows the retry
                            // view.
                            if (responseObj.getInt("errorCode") == 0) {
                                JSONArray goodsArray = responseObj.getJSONArray("returnlist");
                                // The lists are cleared only once a good response arrives, so a
                                // failed retry keeps the last goods in memory.
                                mGoodsInfoList.clear();
                                mCoinGoodsList.clear();
                                mCentGoodsList.clear();
                                for (int i = 0; i < goodsArray.length(); i++) {
                                    GoodsInfo goodsInfo = new GoodsInfo(goodsArray.getJSONObject(i));
                                    LogUtils.Logd(TAG, "goodsInfo is " + goodsInfo);
                                    if (goodsInfo.getCurrencyType() == 0) {
                                        mGoodsInfoList.add(goodsInfo);
                                        mCoinGoodsList.add(goodsInfo);
                                    } else if (goodsInfo.getCurrencyType() == 1) {
                                        mCentGoodsList.add(goodsInfo);
                                    }
                                }
                                // Only the page on screen is refreshed now; the other page gets
                                // its list when it is selected.
                                int position = mShelfViewPager.getCurrentItem();
                                GoodsShelfView goodsShelfView = mGoodsShelfViewAdapter
                                        .getPage(position);
                                switch (position) {
                                case POSITION_TAB_ALL:
                                    goodsShelfView.updateView(mGoodsInfoList);
                                    break;
                                case POSITION_TAB_COIN:
                                    goodsShelfView.updateView(mCoinGoodsList);
                                    break;
                                case POSITION_TAB_CENT:
                                    goodsShelfView.updateView(mCentGoodsList);
                                    break;
                                default:
                                    break;
                                }
                                showPagerView();
                            } else {
                                showRetryView();
                            }
                        } catch (Exception e) {
                            // A missing key or malformed JSON lands here and also shows the retry
                            // view.
                            Log.e(TAG, "onResponse", e);
                            showRetryView();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors reported by Volley show the retry view too.
                        Log.e(TAG, error.getMessage(), error);
                        showRetryView();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these when it builds the POST body, so the token code is fetched
                // from storage at send time.
                Map<String, String> params = new HashMap<String, String>();
                String code = InfoSharedPreferences.getSharedPreferences(getApplicationContext())
                        .getToken().code;
                params.put("code", code);
                params.put("page", String.valueOf(mGoodsPage));
                return params;
            }
        };
        mRequestQueue.add(getAllGoodsReq);
    }

    /**
     * Fetches banners and, on success, appends them to mBannerList and hands that list to the
     * banner adapter. On a non-zero errorCode, a parse error or a network error nothing changes,
     * so the placeholder banner stays.
     */
    private void getAllBannerRequest() {
        LogUtils.Logd(TAG, "getAllBannerRequest");
        StringRequest getAllGoodsReq = new StringRequest(Request.Method.POST,
                UrlManager.getShoppingmallBannerUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            if (responseObj.getInt("errorCode") == 0) {
                                JSONArray array = responseObj.getJSONArray("returnlist");
                                for (int i = 0; i < array.length(); i++) {
                                    LogUtils.Logd(TAG, "i -> " + i);
                                    GoodsShelfBanner banner = new GoodsShelfBanner(array
                                            .getJSONObject(i));
                                    // Banners are appended without clearing first; this request
                                    // runs only from onCreate, so the list starts empty.
                                    mBannerList.add(banner);
                                }
                                // The adapter now holds this same list object in place of its
                                // placeholder list; an empty returnlist leaves it with zero pages.
                                mBannerPageAdapter.setData(mBannerList);
                                // Setting the adapter again makes the pager drop the placeholder
                                // page and build its pages from the new data.
                                mBannerViewPager.setAdapter(mBannerPageAdapter);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String code = InfoSharedPreferences.getSharedPreferences(getApplicationContext())
                        .getToken().code;
                params.put("code", code);
                return params;
            }
        };
        mRequestQueue.add(getAllGoodsReq);
    }

}
