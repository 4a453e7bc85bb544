/*
 * Shows the detail text for one item fetched from the server. onCreate reads the item id, title
 * and a boolean from the launching intent, then initView binds the six text views, swaps the
 * headings when the boolean is set, and starts getDetailList. That request shows a progress
 * dialog, sends a GET with the id, parses the JSON reply with fastjson and fills the three body
 * texts only when returncode is 0. A non-zero code and a network failure both end in the same
 * retry toast.
 */
package com.briletix.fridge.ty.regimen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.EfficacyDetailReturnData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 菜品详情页
 */
public class RegimenFoodDetailActivity extends MainBaseActivity implements
		DialogInterface.OnDismissListener {
	private TextView mNutritiveValue;
	private TextView mEatingEffect;
	private TextView mFoodTaboos;

	private TextView mNutritiveValueTitle;
	private TextView mEatingEffectTitle;
	private TextView mFoodTaboosTitle;

	/**
	 * Sent as the "id" query parameter; it is 0 when the intent carries no "intent_id" extra.
	 */
	private int mId;
	private String mTitle;

	/**
	 * Comes from the "intent_from" extra; when true, only the three headings change, to nature and
	 * flavour, efficacy and taboos.
	 */
	private boolean mIsMedicine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because Android refuses window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regimenfood_detial);

		Intent intent = getIntent();
		mId = intent.getIntExtra("intent_id", 0);
		mTitle = intent.getStringExtra("intent_title");

		mIsMedicine = intent.getBooleanExtra("intent_from", false);

		// initView both binds the views and starts the request, so the extras must already be read
		// at this point.
		initView();
	}

	private void initView() {
		setTitle(mTitle);

		mNutritiveValue = (TextView) findViewById(R.id.nutritive_value);
		mEatingEffect = (TextView) findViewById(R.id.eating_effect);
		mFoodTaboos = (TextView) findViewById(R.id.food_taboos);

		mNutritiveValueTitle = (TextView) findViewById(R.id.nutritive_title);
		mEatingEffectTitle = (TextView) findViewById(R.id.eating_effect_title);
		mFoodTaboosTitle = (TextView) findViewById(R.id.food_taboos_title);

		if (mIsMedicine) {
			mNutritiveValueTitle.setText("性味");
			mEatingEffectTitle.setText("功效");
			mFoodTaboosTitle.setText("禁忌");
		}

		getDetailList();
	}

	private void getDetailList() {
		showProgressDialog("请稍后", this);
		RequestParams params = new RequestParams();
		params.put("id", mId);

		HttpUtil.get(this, UrlManager.getEfficacyDetailsUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						LogUtils.Logv("regimen", "arg2----" + responseString);
						// The dialog is dismissed before parsing, so it closes whichever branch
						// follows.
						dismissProgressDialog();

						EfficacyDetailReturnData retState = JSON.parseObject(
								responseString, EfficacyDetailReturnData.class);

						// Any non-zero returncode counts as failure and shows the same message as
						// a network error.
						if (retState.returncode == 0) {
							mNutritiveValue
									.setText(retState.efficacy.nutritive_value);
							mEatingEffect
									.setText(retState.efficacy.eating_effect);
							mFoodTaboos
									.setText(retState.efficacy.food_taboos);

						} else {
							showToast("获取详情失败,请重试");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgressDialog();
						showToast("获取详情失败,请重试");
					}
				});
	}

	/**
	 * Empty, so dismissing the progress dialog triggers nothing further here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}

}
