/*
 * Shows the list of food-health classes, fetched once when the screen opens, and opens the search
 * screen. getFoodHealthData sends a GET with no parameters, keeps returnList and appends it to the
 * adapter. The first tap on search that finds the classes loaded flattens every class's sub-class
 * list into one list, tagging each entry with its mainClass. That list goes to
 * FoodHealthSearchActivity as "intent_dish", and later taps reuse it.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FoodHealthListActivity extends MainBaseActivity implements
		OnClickListener {

	private ListView mListView;
	private FoodHealthAdapter mAdapter;
	/**
	 * Stays null until the class request succeeds with a zero code.
	 */
	private List<FoodHealthData> mFoodHealthDataList;
	/**
	 * Built lazily on a search tap; it stays null while the class list is not loaded.
	 */
	private List<FoodHealthSubData> mFoodHealthSubDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food_health);
		initView();
		setListener();
		// initView runs before the request so the adapter exists when the reply is appended.
		getFoodHealthData();
	}

	private void setListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new FoodHealthAdapter(this);
		mListView.setAdapter(mAdapter);

	}

	private void getFoodHealthData() {
		showProgressDialog("请稍后...", null);
		HttpUtil.get(this, UrlManager.getFoodHealthClassUrl(), null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.v("foodlife", responseString);
						dismissProgressDialog();
						FoodHealthReturnData returnData = JSON.parseObject(
								responseString, FoodHealthReturnData.class);
						if (returnData.returnCode == 0) {
							mFoodHealthDataList = returnData.returnList;
							mAdapter.appendToList(mFoodHealthDataList);
						} else {
							showToast(returnData.returnMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			// The list is flattened only once. If the classes are not loaded yet it remains null,
			// the search screen receives null, and a later tap tries again.
			if (mFoodHealthSubDataList == null) {
				getFoodHealthSubData();
			}
			Intent in = new Intent(this, FoodHealthSearchActivity.class);
			in.putExtra("intent_dish",
					(Serializable) mFoodHealthSubDataList);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	private void getFoodHealthSubData() {
		if (mFoodHealthDataList != null) {
			mFoodHealthSubDataList = new ArrayList<FoodHealthSubData>();
			for (FoodHealthData foodHealthData : mFoodHealthDataList) {
				for (FoodHealthSubData data : foodHealthData.classList) {
					// Each entry takes its parent's mainClass because the search screen sends it
					// as "intent_type" when it opens the detail screen. For example, both entries
					// under main class 3 get mainClass 3.
					data.mainClass = foodHealthData.mainClass;
				}
				// Entries are added class by class, in server order.
				mFoodHealthSubDataList.addAll(foodHealthData.classList);
			}
		}
	}
}
