/*
 * Lists the items of one category and opens a detail screen for the tapped row. onCreate reads the
 * category id, title and a boolean from the intent, initView sets the title and wires a
 * CalorieListAdapter to the ListView, and getFoodList then requests the list. getFoodList GETs
 * with "typeid", parses the reply into EfficacyReturnData and, when returncode is 0, appends
 * efficacylist to the adapter. onItemClick finds the tapped item in mDataList by position and
 * starts RegimenFoodDetailActivity with the same three extra keys, so the boolean passes through
 * unchanged.
 */
package com.briletix.fridge.ty.regimen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.CalorieData;
import com.briletix.fridge.ty.entity.EfficacyReturnData;
import com.briletix.fridge.ty.home.CalorieListAdapter;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 拉取某一分类下的食材列表
 */
public class RegimenFoodListActivity extends MainBaseActivity implements
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

	private CalorieListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Keeps the last list received from the server; onItemClick indexes into it by row position,
	 * so it has to match what the adapter shows.
	 */
	private List<CalorieData> mDataList = new ArrayList<CalorieData>();
	private int mTypeId;
	private String mTitle;

	/**
	 * Never used on this screen except to be forwarded as "intent_from" to the detail screen.
	 */
	private boolean mIsMedicine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food_category);

		Intent intent = getIntent();
		// Sent as "typeid"; it falls back to 0 when the extra is missing.
		mTypeId = intent.getIntExtra("intent_id", 0);
		mTitle = intent.getStringExtra("intent_title");
		mIsMedicine = intent.getBooleanExtra("intent_from", false);

		initView();

		getFoodList();
	}

	private void initView() {
		// TextUtils.isEmpty is true for both null and "", so a missing title extra also falls back
		// to the string resource.
		if (TextUtils.isEmpty(mTitle)) {
			setTitle(getString(R.string.therapy));
		} else {
			setTitle(mTitle);
		}

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new CalorieListAdapter(this, 12);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
	}

	private void getFoodList() {

		showProgressDialog("请稍后", this);
		RequestParams params = new RequestParams();
		params.put("typeid", mTypeId);

		HttpUtil.get(this, UrlManager.getEfficacyListUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						LogUtils.Logv("regimen", "arg2----" + responseString);
						// Dismissed before parsing, so the dialog closes on both the success and
						// the error branch.
						dismissProgressDialog();

						EfficacyReturnData retState = JSON.parseObject(
								responseString, EfficacyReturnData.class);

						if (retState.returncode == 0) {
							// The field is replaced by the response list, and that same list is
							// handed to the adapter.
							mDataList = retState.efficacylist;
							mAdapter.appendToList(mDataList);
						} else {
							// A non-zero returncode leaves the list as it was and shows the same
							// message as a network failure.
							showToast("获取食材失败,请重试");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgressDialog();
						showToast("获取食材失败,请重试");
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is used directly as the list index, so tapping the third row opens
		// mDataList.get(2).
		CalorieData data = mDataList.get(position);

		Intent intent = new Intent(this, RegimenFoodDetailActivity.class);
		intent.putExtra("intent_id", data.id);
		intent.putExtra("intent_title", data.foodname);
		// These keys match the ones RegimenFoodDetailActivity reads in onCreate.
		intent.putExtra("intent_from", mIsMedicine);
		startActivity(intent);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

}
