/*
 * Downloads a JSON array of hot parties once on creation, turns each element into a HotPartyData
 * and shows them in a plain ListView; tapping a row opens a web page for that party. initView must
 * run before getHotPartyList because the response callback appends into mDataList and the adapter
 * that initView creates. mDataList stays the backing list for click lookups, so its order must
 * match what the adapter shows.
 */
package com.briletix.fridge.ty.home;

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
import com.briletix.fridge.ty.entity.HotPartyData;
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

public class HotPartyListActivity extends MainBaseActivity implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private HotPartyListAdapter mAdapter;
	private List<HotPartyData> mDataList;
	private HotPartyData mHotPartyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hotparty_list);
		initView();
		getHotPartyList();
	}

	private void initView() {
		setTitle(R.string.hot_party);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new HotPartyListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Created once here, so every successful load appends to the same list.
		mDataList = new ArrayList<HotPartyData>();
	}

	/**
	 * 获取热门
	 */
	public void getHotPartyList() {
		showProgressDialog("请稍后...", this);
		String url = UrlManager.getHotPartUrl();
		HttpUtil.get(this, url, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dismissProgressDialog();
				LogUtils.Logv("sstang", responseString);
				try {
					 // Any parse error throws into the catch below, which reports failure with a
					 // toast instead of crashing; rows added before the error stay in mDataList
					 // but are not handed to the adapter.
					 JSONArray jsonArray = JSONArray.parseArray(responseString);
					 int len = jsonArray.size();
					 JSONObject jsonObject;
					 HotPartyData hotPartyData;
					 for(int i=0;i<len;i++){
						 jsonObject =jsonArray.getJSONObject(i);
						 hotPartyData = new HotPartyData();
						 hotPartyData.mTitle = jsonObject.getString("title");
						 // The server returns only a file path for the picture, so it is prefixed
						 // with the attachment base to form a full image URL.
						 hotPartyData.mPicUrl = "http://www.fridge.example/data/attachment/"+jsonObject.getString("pic");
						 hotPartyData.mUrl = jsonObject.getString("url");
						 hotPartyData.mId = jsonObject.getString("id");
						 mDataList.add(hotPartyData);
					 }
					 mAdapter.appendToList(mDataList);
				} catch (Exception e) {
					showToast("获取失败,请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				showToast("获取失败,请重试");
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A plain ListView has no header row, so position indexes mDataList directly.
		mHotPartyData = mDataList.get(position);
		if (mHotPartyData != null) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// The page to open is built from the party id by CommonUtil.getHotCardUrl, and the
			// screen title reuses the hot-party string.
			intent.putExtra("intent_web_url",
					CommonUtil.getHotCardUrl(mHotPartyData.mId));
			intent.putExtra("intent_title",
					getString(R.string.hot_party));
			startActivity(intent);
		}
	}

}
