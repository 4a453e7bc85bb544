/*
 * Builds one detail page that lists food groups to favor or to avoid; the type passed in picks the
 * mode, is sent as the request's "type" and goes to the row adapter. getFoodHealthData shows a
 * progress dialog and posts mainClass, subClass and type read from the owning activity. On a zero
 * return code it fills the header text and appends the returned groups to the list. The public
 * flags let the activity decide whether to call the load again.
 */
package com.briletix.fridge.ty.foodlife;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class FoodHealthGoodLayout extends LinearLayout {

	private ListView mListView;
	private View mHeadView;
	/**
	 * Kept as the concrete activity type to reach mMainClass, mSubClassData and the dialog and
	 * toast helpers.
	 */
	private FoodHealthDetailActivity mContext;
	private FoodHealthPicAdapter mAdapter;
	private int mType;// 0 宜 1 忌
	private TextView mDescriptionTv;
	private List<FoodHealthYijiData> mDataList;
	/**
	 * True from the start of a request until either callback runs.
	 */
	public boolean mIsLoadding = false;
	/**
	 * Set only on a zero return code and stays false on failure, so the page can load again later.
	 */
	public boolean mHasGetdata = false;

	public final static int TYPE_GOOD = 0;
	public final static int TYPE_BAD = 1;

	public FoodHealthGoodLayout(FoodHealthDetailActivity context, int type) {
		super(context);
		mContext = context;
		mType = type;
		// With attachToRoot true the inflated layout becomes a child of this view, which lets
		// findViewById in initView find the list.
		LayoutInflater.from(context).inflate(R.layout.view_listview, this, true);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mHeadView = LayoutInflater.from(mContext).inflate(
				R.layout.header_foodhealth_good, null);
		mDescriptionTv = (TextView) mHeadView.findViewById(R.id.good_des);
		mAdapter = new FoodHealthPicAdapter(mContext, mType);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mHeadView);
		mListView.setAdapter(mAdapter);
	}

	public void getFoodHealthData() {
		mIsLoadding = true;
		mContext.showProgressDialog("请稍后...", null);
		RequestParams param = new RequestParams();
		param.put("mainClass", mContext.mMainClass);
		param.put("subClass", mContext.mSubClassData.subClass);
		param.put("type", mType);
		HttpUtil.post(UrlManager.getFoodHealthYijiUrl(), param,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.v("foodlife", responseString);
						// The flag and the dialog are cleared before parsing, so they reset even
						// when the server returns an error code.
						mIsLoadding = false;
						mContext.dismissProgressDialog();
						FoodHealthYijiReturnData returnData = JSON.parseObject(
								responseString, FoodHealthYijiReturnData.class);
						if (returnData.returnCode == 0) {
							mHasGetdata = true;
							if(mType==TYPE_GOOD)
								mDescriptionTv.setText(returnData.reco);
							else{
								mDescriptionTv.setText(returnData.reco);
								// The bad mode shows the same text in a different color.
								mDescriptionTv.setTextColor(mContext.getResources().getColor(R.color.text_ac7077));
							}
							mDataList = returnData.returnList;
							// Each successful call appends to the existing rows; the activity's
							// mHasGetdata check keeps this to one successful load.
							mAdapter.appendToList(mDataList);
						} else {
							mContext.showToast(returnData.returnMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure only clears the loading state, with no message, and leaves
						// mHasGetdata false.
						mIsLoadding = false;
						mContext.dismissProgressDialog();
					}
				});
	}

}
