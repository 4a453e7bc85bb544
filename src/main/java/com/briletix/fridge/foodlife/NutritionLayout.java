/*
 * Shows a consumption analysis page in a WebView above a grid of dishes built from the foods
 * recommended for the chosen period. The spinner sets dateSize to 1, 2 or 3, and a change reloads
 * the current analysis page and requests a new recommended food list. MyHandler passes that reply
 * to parseResult, which turns it into a quoted name list. That list drives a dish request, and the
 * dish reply replaces the grid's data. The two side buttons swap between the type and element
 * analysis pages, and onFragmentDestroy destroys the WebView and stops the latest request.
 */
package com.briletix.fridge.foodlife;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.GridViewOnTouchListener;
import com.briletix.fridge.common.MyGridView;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class NutritionLayout extends ScrollView implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request codes matched against msg.what; SC_GET_FOODNAME is never compared in parseResult,
     * whose code 0 branch handles the food list reply for any flag.
     */
    private final int SC_GET_FOODNAME = 1;
    private final int SC_GET_DISH = 2;
    private final int SC_CHECK_SESSION = 3;
    private WebView mWebView;
    private MyGridView mGridView;
    private FridgeDishAdapter mAdapter;
    private Spinner mSpinner;
    /**
     * After a click exactly one of these is visible, and it offers the other page: a visible left
     * button means the element page is showing.
     */
    private View showLeftPic, showRightPic;
    /**
     * Never assigned in this class, so every dish request asks for page 1.
     */
    private int currentPage;
    private int pageSize = 12;
    /**
     * Period index from the spinner, 1 to 3; starting at 1 matches position 0, so selecting the
     * first entry while already at 1 changes nothing.
     */
    private int dateSize = 1;
    private ConnectThread connectThread;
    private MyHandler handler;
    private FoodLifeFragment fragment;
    private List<Dish> baseList;
    private String foodNames;

    public NutritionLayout(Context context, FoodLifeFragment fragment) {
        super(context);
        this.fragment = fragment;
        LayoutInflater.from(context).inflate(R.layout.foodlife_nutrition, this, true);
        setupView();
    }

    private void setupView() {
        handler = new MyHandler(this);
        showLeftPic = findViewById(R.id.nutritionLeft);
        showRightPic = findViewById(R.id.nutritionRight);
        showLeftPic.setOnClickListener(this);
        showRightPic.setOnClickListener(this);
        mSpinner = (Spinner) findViewById(R.id.mSpinner);
        mSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, android.R.id.text1, new String[]{"最近一个月", "最近二个月", "最近三个月"}));
        mSpinner.setOnItemSelectedListener(this);
        mGridView = (MyGridView) findViewById(R.id.myGridView);
        mAdapter = new FridgeDishAdapter(getContext(), (int) (MyApplication.screenWidth / 3.0), null);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnTouchListener(new GridViewOnTouchListener());
        connectThread = new ConnectThread(handler, SC_GET_FOODNAME, "http://203.0.113.10:8080/fridge/consumptionAction!recommendFoodList.action?fridgeid=" + Constant.fridgeid + "&dateSize=" + dateSize);
        initWebView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid position indexes baseList, which is the list last handed to the adapter.
        fragment.onDishSelect(baseList.get(position));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        if (dateSize != (position + 1)) {
            dateSize = position + 1;
            // Reloads whichever analysis page is on screen with the new period, then fetches
            // recommendations again; the dish grid keeps its old data until that chain finishes.
            if (showLeftPic.getVisibility() == View.VISIBLE)
                mWebView.loadUrl("http://203.0.113.10:8080/fridge/app/mobileelementanalyse.html?fridgeid=" + Constant.fridgeid + "&dateSize=" + dateSize);
            else
                mWebView.loadUrl("http://203.0.113.10:8080/fridge/app/mobiletypeanalyse.html?fridgeid=" + Constant.fridgeid + "&dateSize=" + dateSize);
            connectThread = new ConnectThread(handler, SC_GET_FOODNAME, "http://203.0.113.10:8080/fridge/consumptionAction!recommendFoodList.action?fridgeid=" + Constant.fridgeid + "&dateSize=" + dateSize);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void updateViewWithSession() {
        // Fetches only when no dishes have loaded yet, reusing foodNames from the last food list
        // reply.
        if (baseList == null)
            connectThread = new ConnectThread(handler, SC_GET_DISH, "http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames=" + foodNames + "&page=" + (currentPage + 1) + "&pageRecord=" + pageSize + "&phonetype=0&sessionid=" + Constant.sessionid);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {

            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl("http://203.0.113.10:8080/fridge/app/mobiletypeanalyse.html?fridgeid=" + Constant.fridgeid + "&dateSize=" + dateSize);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nutritionLeft:
                mWebView.loadUrl("http://203.0.113.10:8080/fridge/app/mobiletypeanalyse.html?fridgeid=" + Constant.fridgeid + "&dateSize=" + dateSize);
                showLeftPic.setVisibility(View.GONE);
                showRightPic.setVisibility(View.VISIBLE);
                break;
            case R.id.nutritionRight:
                mWebView.loadUrl("http://203.0.113.10:8080/fridge/app/mobileelementanalyse.html?fridgeid=" + Constant.fridgeid + "&dateSize=" + dateSize);
                showLeftPic.setVisibility(View.VISIBLE);
                showRightPic.setVisibility(View.GONE);
                break;
        }
    }

    private void parseResult(String result, int flag) {
        if (result == null || result.length() == 0)
            return;
        try {
            JSONObject jo = new JSONObject(result);
            // A code 0 reply is the recommended food list; returning here skips the returncode
            // checks.
            if (jo.has("code") && jo.getInt("code") == 0) {
                List<FridgeFood> list = new Gson().fromJson(jo.getString("obj1"), new TypeToken<List<FridgeFood>>() {
                }.getType());
                // Builds a quoted, comma-separated list of food names
                StringBuilder sb = new StringBuilder();
                for (FridgeFood ff : list)
                    sb.append("'").append(ff.foodname).append("',");
                // Drops the trailing comma, so foods A and B give 'A','B'. An empty list leaves
                // nothing to delete, so deleteCharAt(-1) throws, the catch prints it, and no dish
                // request is made.
                sb.deleteCharAt(sb.length() - 1);
                foodNames = sb.toString();
                connectThread = new ConnectThread(handler, SC_GET_DISH, "http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames=" + foodNames + "&page=" + (currentPage + 1) + "&pageRecord=" + pageSize + "&phonetype=0&sessionid=" + Constant.sessionid);
                return;
            }
            // A returncode 0 reply is either a new session, stored before the dish request is
            // retried, or a dish list.
            if (jo.has("returncode") && jo.getInt("returncode") == 0) {
                if (flag == SC_CHECK_SESSION) {
                    CommonUtil.setSessionIdAndTime(jo.getString("sessionid"));
                    connectThread = new ConnectThread(handler, SC_GET_DISH, "http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames=" + foodNames + "&page=" + (currentPage + 1) + "&pageRecord=" + pageSize + "&phonetype=0&sessionid=" + Constant.sessionid);
                } else if (flag == SC_GET_DISH) {
                    Log.e("info", "++++++++++++++++++++++++++++++AA=" + result);
                    List<Dish> dish = new Gson().fromJson(jo.getString("food"), new TypeToken<List<Dish>>() {
                    }.getType());
                    // Each dish reply replaces the list, since only page 1 is ever requested.
                    baseList = dish;
                    mAdapter.updateData(baseList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFragmentDestroy() {
        // The WebView is destroyed here, so nothing may call it afterwards.
        mWebView.clearCache(true);
        mWebView.removeAllViews();
        mWebView.destroy();
        if (connectThread != null)
            connectThread.stopSendMess();
    }

    /**
     * Holds the layout weakly and passes every message to parseResult with msg.what as the flag;
     * this class posts no timer messages.
     */
    private static class MyHandler extends Handler {
        WeakReference<NutritionLayout> layoutRef;

        public MyHandler(NutritionLayout layout) {
            layoutRef = new WeakReference<NutritionLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null obj still reaches parseResult, which returns early for it.
            String result = (String) msg.obj;
            layoutRef.get().parseResult(result, msg.what);
        }
    }
}
