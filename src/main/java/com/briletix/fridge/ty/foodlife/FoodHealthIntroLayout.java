/*
 * Builds the intro page of the detail pager, a single TextView filled from the server. The
 * constructor inflates the layout and starts loading at once, so this page has data without
 * waiting to be selected. getFoodHealthData posts mainClass and subClass from the activity and
 * shows the returned reco. Its two public flags follow the same rules as in the good and bad
 * pages.
 */
package com.briletix.fridge.ty.foodlife;

import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class FoodHealthIntroLayout extends LinearLayout {

	private TextView mIntroTv;
	private FoodHealthDetailActivity mActivity;
	public boolean mIsLoadding = false;
	public boolean mHasGetdata = false;

	public FoodHealthIntroLayout(FoodHealthDetailActivity context) {
		super(context);
		mActivity = context;
		LayoutInflater.from(context).inflate(R.layout.view_foodhealth_intro,
				this, true);
		initView();
		// Loading at construction means the activity must have set mMainClass and mSubClassData
		// before creating this view.
		getFoodHealthData();
	}

	private void initView() {
		mIntroTv = (TextView) findViewById(R.id.introduce);

	}

	public void getFoodHealthData() {
		mActivity.showProgressDialog("请稍后...", null);
		mIsLoadding = true;
		RequestParams param = new RequestParams();
		param.put("mainClass", mActivity.mMainClass);
		param.put("subClass", mActivity.mSubClassData.subClass);
		HttpUtil.post(UrlManager.getFoodHealthIntroUrl(), param,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.v("foodlife", responseString);
						// Cleared before parsing, so the dialog closes on both success and error
						// codes.
						mIsLoadding = false;
						mActivity.dismissProgressDialog();
						FoodHealthIntroData returnData = JSON.parseObject(
								responseString, FoodHealthIntroData.class);
						if (returnData.returnCode == 0) {
							mIntroTv.setText(returnData.reco);
							// Only a zero code marks the page loaded; any other code shows the
							// server message and leaves a reload possible.
							mHasGetdata = true;
						} else {
							mActivity.showToast(returnData.returnMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On a network failure the state is reset quietly, so the next selection
						// of this page retries.
						mIsLoadding = false;
						mActivity.dismissProgressDialog();
					}
				});
	}
}
