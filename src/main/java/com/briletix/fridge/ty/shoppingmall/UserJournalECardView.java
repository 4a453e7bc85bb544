/*
 * Lists the user's purchased cards, fetched in one request for page 1 to the coin buy-records
 * address. Each card becomes an inflated row appended to the root layout. mECardList mirrors those
 * rows, so the next successful response can remove exactly them before adding new ones. Failures
 * swap the normal content for a retry view whose button sends the same request again.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.shoppingmall.pojo.ECardInfo;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJournalECardView extends LinearLayout {

	private static final String TAG = "UserJournalECardView";

	private LayoutInflater mInflater;
	private RequestQueue mRequestQueue;

	private ViewGroup mRootView;
	private View mGoodsNormalView;
	private View mGoodsRetryView;
	private Button mGoodsRetryBtn;

	/**
	 * Holds the cards whose rows are currently the last children of mRootView. Its size is how
	 * many children the next successful response removes.
	 */
	private List<ECardInfo> mECardList;

	public UserJournalECardView(Context context) {
		super(context);

		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.shoppingmall_user_journal_ecard_view, this,
				true);
		mRequestQueue = Volley.newRequestQueue(context);
		mECardList = new ArrayList<ECardInfo>();

		initView();
		getAllECardRequest();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Same pairing as the coin view: the queue is started on attach and stopped on detach.
		mRequestQueue.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		mRequestQueue.stop();
		super.onDetachedFromWindow();
	}

	private void initView() {

		mRootView = (ViewGroup) findViewById(R.id.rootView);
		mGoodsNormalView = findViewById(R.id.goodsNormalView);
		mGoodsRetryView = findViewById(R.id.goodsRetryView);
		mGoodsRetryBtn = (Button) findViewById(R.id.goodsRetryBtn);
		mGoodsRetryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry sends the same request again. A successful response replaces the card rows.
				getAllECardRequest();
			}
		});

		// Normal content is visible first; the retry view appears only after a failed request.
		showRetryView(false);
	}

	private void createCardView(ECardInfo eCardInfo) {
		// Inflating with mRootView as parent but not attaching gives the row that parent's layout
		// params. addView then puts the row last, which the removal in the response relies on.
		View view = mInflater.inflate(R.layout.shoppingmall_goods_order_ecard_item, mRootView, false);
		TextView cardName = (TextView) view.findViewById(R.id.cardName);
		TextView cardDate = (TextView) view.findViewById(R.id.cardDate);
		cardDate.setVisibility(View.VISIBLE);
		TextView cardNumber = (TextView) view.findViewById(R.id.cardNumber);
		TextView cardPassword = (TextView) view.findViewById(R.id.cardPassword);

		cardName.setText(eCardInfo.getName());
		cardNumber.setText(eCardInfo.optCardNumberDesc());
		cardPassword.setText(eCardInfo.optPasswordDesc());
		cardDate.setText(eCardInfo.getDate());

		mRootView.addView(view);
	}

	/**
	 * 显示正常View还是显示提示重试的View
	 */
	private void showRetryView(boolean isShow) {
		if (isShow) {
			mGoodsRetryView.setVisibility(View.VISIBLE);
			mGoodsNormalView.setVisibility(View.GONE);
		} else {
			mGoodsRetryView.setVisibility(View.GONE);
			mGoodsNormalView.setVisibility(View.VISIBLE);
		}

	}

	private void getAllECardRequest() {
		LogUtils.Logd(TAG, "getAllECardRequest");
		StringRequest getTreasureChangeRecordReq = new StringRequest(
				Request.Method.POST, UrlManager.getCoinBuyRecordsUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);

						try {
							JSONObject responseObj = new JSONObject(response);
							if (responseObj.getInt("errorCode") == 0) {
								showRetryView(false);
								
								JSONArray array = responseObj
										.getJSONArray("returnlist");
								
								// Removes the previous response's rows from the end. With 5
								// children and 2 stored cards, children 3 and 4 are removed; on
								// the first load the count is 0 and nothing is removed. Clearing
								// mECardList right after keeps its size matched to the rows.
								mRootView.removeViews(mRootView.getChildCount() - mECardList.size(), mECardList.size());
								mECardList.clear();
								// Each card is added to the list only after its row is built, so
								// if parsing fails midway the list still counts just the rows
								// already added.
								for (int i = 0; i < array.length(); i++) {
									ECardInfo cardInfo = new ECardInfo(array.getJSONObject(i));
									createCardView(cardInfo);
									mECardList.add(cardInfo);
								}

							} else if (responseObj.getInt("errorCode") == 1004) {
								// Code 1004 is only logged and leaves whichever view is showing;
								// other codes, parse errors and network errors show the retry
								// view.
								LogUtils.Logd(
										TAG,
										responseObj.optString(
												"result",
												"no result"));
							} else {
								LogUtils.Logd(
										TAG,
										responseObj.optString(
												"result",
												"no result"));
								showRetryView(true);
							}
						} catch (Exception e) {
							Log.e(TAG, "onResponse", e);
							showRetryView(true);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						showRetryView(true);
					}

				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String code = InfoSharedPreferences.getSharedPreferences(
						getContext()).getToken().code;
				params.put("code", code);
				// Only the first page is ever requested; this view does no paging.
				params.put("page", String.valueOf(1));
				return params;
			}

		};

		mRequestQueue.add(getTreasureChangeRecordReq);
	}
}
