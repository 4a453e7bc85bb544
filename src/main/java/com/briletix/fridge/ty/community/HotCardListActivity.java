/*
 * Shows the list of hot forum posts and opens the tapped post in a web view. On creation, it
 * builds the list view and fetches the list over HTTP while a progress dialog is shown. A
 * successful response is parsed from a JSON array into HotCardData rows and kept in mDataList. The
 * same rows are handed to the adapter. A tap looks up the row by position in mDataList and starts
 * WebViewActivity with a URL built from the post id.
 */
package com.briletix.fridge.ty.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.WebViewActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 热门贴子列表
 */
public class HotCardListActivity extends MainBaseActivity implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private HotCardListAdapter mAdapter;
    private List<HotCardData> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotcard_list);

        initView();
        getHotCardList();
    }

    private void initView() {
        setTitle(R.string.hot_record);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new HotCardListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    //获取热门贴列表
    private void getHotCardList() {
        // The activity itself is the dismiss listener, but its onDismiss does nothing.
        showProgressDialog("请稍后...", this);
        HttpUtil.get(this, UrlManager.getHotCardUrl(), null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissProgressDialog();
                LogUtils.Logv("sstang", responseString);

                try {
                    // A body that is not a JSON array, or lacks a field type fastjson can convert,
                    // throws here and falls to the catch, which only shows a retry toast.
                    JSONArray jsonArray = JSONArray.parseArray(responseString);
                    int len = jsonArray.size();
                    // Replaced on each successful response; onItemClick relies on these positions
                    // matching the adapter rows.
                    mDataList = new ArrayList<HotCardData>();

                    for (int i = 0; i < len; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HotCardData data = new HotCardData();
                        data.mTitle = object.getString("title");
                        data.mUrl = object.getString("url");
                        // The reply count is kept as text, exactly as the "replies" field arrives.
                        data.mNumber = object.getString("replies");
                        data.mId = object.getString("id");
                        mDataList.add(data);
                    }

                    mAdapter.appendToList(mDataList);

                } catch (Exception e) {
                    showToast("获取失败,请重试");
                }
            }

            // On failure, mDataList keeps whatever it held before, and only the dialog and a toast
            // are handled.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgressDialog();
                showToast("获取失败,请重试");
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HotCardData data = mDataList.get(position);
        if (data != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The page URL is derived from mId through CommonUtil, not taken from the mUrl field.
            intent.putExtra("intent_web_url", CommonUtil.getHotCardUrl(data.mId));
            intent.putExtra("intent_title", getString(R.string.hot_record));
            startActivity(intent);
        }
    }
}
