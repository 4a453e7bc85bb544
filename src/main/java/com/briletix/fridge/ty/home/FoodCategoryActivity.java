/*
 * Loads a list of food categories from the server and, on a tap, opens the foods of that category.
 * The intent_from extra picks both the endpoint used in getFoodTypeList and the screen a tap
 * opens: FROM_CALORIE leads to CalorieListActivity, FROM_THERAPY to RegimenFoodListActivity. The
 * parsed list is stored in mDataList so onItemClick can map a row position back to its category.
 */
package com.briletix.fridge.ty.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodCategoryData;
import com.briletix.fridge.ty.entity.FoodCategoryReturnData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.regimen.RegimenFoodListActivity;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class FoodCategoryActivity extends MainBaseActivity implements
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

	private ListView mListView;
	private FoodCategoryAdapter mAdapter;
	private List<FoodCategoryData> mDataList;
	
	/**
	 * Picks the endpoint and tap target; FROM_CALORIE when the intent has no intent_from extra.
	 */
	private int mFrom = FROM_CALORIE;
	
	public static final int FROM_CALORIE = 11;
	public static final int FROM_THERAPY = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food_category);
		mFrom = getIntent().getIntExtra("intent_from", FROM_CALORIE);
		initView();
		getFoodTypeList(mFrom);
	}

	private void initView() {
		setTitle(R.string.by_category);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new FoodCategoryAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FoodCategoryData data = mDataList.get(position);
		if(mFrom == FROM_CALORIE) {
			Intent intent = new Intent(this, CalorieListActivity.class);
			// CalorieListActivity reads these back as its category id and title, using a default
			// title when the name is empty.
			intent.putExtra("intent_id", data.typeid);
			intent.putExtra("intent_title", data.name);
			startActivity(intent);
		} else if(mFrom == FROM_THERAPY) {
			Intent intent = new Intent(this, RegimenFoodListActivity.class);
			intent.putExtra("intent_id", data.typeid);
			intent.putExtra("intent_title", data.name);
			// Only the category with typeid 9 also sends intent_from as true to the regimen list.
			if(data.typeid == 9) {
				intent.putExtra("intent_from", true);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	public void getFoodTypeList(int from) {
		showProgressDialog("\u8bf7\u7a0d\u540e", this);
		String url = null;
		RequestParams params = null;
		// The calorie endpoint gets flag 0; the other endpoint is called with no parameters.
		if(from == FROM_CALORIE) {
			url = UrlManager.getFoodTypeUrl();
			params = new RequestParams();
			params.put("flag", "0");
		} else if(from == FROM_THERAPY) {
			url = UrlManager.getFoodType2Url();
		}
		HttpUtil.get(this, url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.Logv("devtag", responseString);
						dismissProgressDialog();
						FoodCategoryReturnData data = null;
						// A parse error is logged and leaves data null, which then reaches the
						// failure toast just as a nonzero returncode does.
						try {
							data = JSON
									.parseObject(responseString,
											FoodCategoryReturnData.class);
						} catch (Exception e) {
							LogUtils.Logv("devtag", String.valueOf(e));
						}
						if (data != null && data.returncode == 0) {
							// Stored so onItemClick can look up the tapped category by position.
							mDataList = data.foodtype;
							mAdapter.appendToList(data.foodtype);
						} else {
							showToast("\u83b7\u53d6\u7c7b\u522b\u5931\u8d25,\u8bf7\u91cd\u8bd5");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						dismissProgressDialog();
						showToast("\u83b7\u53d6\u7c7b\u522b\u5931\u8d25,\u8bf7\u91cd\u8bd5");
					}

				});
	}
}
