/*
 * Shows the user's coin balance and a paged list of coin change records fetched over Volley. The
 * constructor requests page 1, and pulling up at the list's end asks for the next page while pages
 * remain. Each successful response updates the page counters and appends its records to one list
 * shared with the adapter. Once the last page arrives, the pull is turned off. A rule button opens
 * CoinRuleActivity.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.shoppingmall.pojo.TreasureChangeRecord;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJournalCoinView extends LinearLayout {

	private static final String TAG = "UserJournalCoinView";

	private final String TIP_NO_MORE_RESULT = "已加载到最后一页";
	private final String ERROR_REQUEST_FAIL = "请求变更记录失败，请稍后重试";

	private TextView mCoinNumber;
	private View mCoinRuleBtn;
	private PullToRefreshListView mJournalListView;
	private JournalCoinListAdapter mJournalCoinListAdapter;

	private RequestQueue mRequestQueue;
	private List<TreasureChangeRecord> mTreasureChangeRecords;
	/**
	 * mPageNum is the last page received, 0 before any. mPageMax is the total page count, taken as
	 * 1 until the server reports it. Both are overwritten from each successful response.
	 */
	private int mPageNum;
	private int mPageMax;

	public UserJournalCoinView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				R.layout.shoppingmall_user_journal_coin_view, this, true);
		mRequestQueue = Volley.newRequestQueue(context);
		mTreasureChangeRecords = new ArrayList<TreasureChangeRecord>();
		mPageNum = 0;
		mPageMax = 1;

		initView();
		// Needs initView first. setRefreshing only shows the spinner and never reaches
		// onPullUpToRefresh, so page 1 is requested here as that listener would.
		mJournalListView.setRefreshing(true);
		getTreasureChangeRecordRequest(mPageNum + 1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The queue is started when the view is attached and stopped when it is detached, tying
		// request dispatch to the view's time in a window.
		mRequestQueue.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		mRequestQueue.stop();
		super.onDetachedFromWindow();
	}

	private void initView() {
		LogUtils.Logd(TAG, "initView");
		mCoinNumber = (TextView) findViewById(R.id.coinNumber);
		updateCoinNumberView();
		mCoinRuleBtn = findViewById(R.id.coinRuleBtn);
		mCoinRuleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CoinRuleActivity.class);
				getContext().startActivity(intent);
			}
		});

		mJournalListView = (PullToRefreshListView) findViewById(R.id.journalListView);
		mJournalCoinListAdapter = new JournalCoinListAdapter(getContext());
		mJournalListView.setAdapter(mJournalCoinListAdapter);
		mJournalListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtils.Logd(TAG, "onPullUpToRefresh, mPageNum is "
								+ mPageNum + ", mPageMax is " + mPageMax);
						// With mPageNum 2 and mPageMax 3, page 3 is requested. Once they are equal
						// nothing is sent, and by then the response handler has already disabled
						// the pull mode.
						if (mPageNum < mPageMax) {
							getTreasureChangeRecordRequest(mPageNum + 1);
						}
					}
				});
		mJournalListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private void updateCoinNumberView() {
		LogUtils.Logd(TAG, "updateCoinNumberView");
		// The balance is read from stored user info once, during initView; the record requests do
		// not refresh it.
		String coinNum = InfoSharedPreferences.getSharedPreferences()
				.getUserInfo().money;
		mCoinNumber.setText(coinNum);
	}

	private void showToast(String content) {
		Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
	}

	private void getTreasureChangeRecordRequest(final int targetPage) {
		LogUtils.Logd(TAG, "getTreasureChangeRecordRequest");
		StringRequest getTreasureChangeRecordReq = new StringRequest(
				Request.Method.POST, UrlManager.getCoinRecordsUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);

						try {
							JSONObject responseObj = new JSONObject(response);
							if (responseObj.getInt("errorCode") == 0) {
								JSONArray array = responseObj
										.getJSONArray("returnlist");

								// Missing page or pages fields keep the current values. If the
								// server sends page 3 of 3, the last page is reached: pull-up is
								// turned off, and the toast appears because the page is at least
								// 2. A single-page result, 1 of 1, turns pull-up off without a
								// toast.
								mPageNum = responseObj.optInt("page",
										mPageNum);
								mPageMax = responseObj.optInt("pages", mPageMax);
								if (mPageNum == mPageMax) {
									if (mPageNum >= 2) {
										Toast.makeText(getContext(), TIP_NO_MORE_RESULT,
												Toast.LENGTH_SHORT).show();
									}
									mJournalListView.onRefreshComplete();
									mJournalListView.setMode(PullToRefreshBase.Mode.DISABLED);
								}

								// Records are appended, not replaced, so pages accumulate in
								// order. The adapter holds this same list, so setData plus
								// notifyDataSetChanged redraws every row.
								for (int i = 0; i < array.length(); i++) {
									TreasureChangeRecord treasureChangeRecord = new TreasureChangeRecord(
											array.getJSONObject(i));
									mTreasureChangeRecords
											.add(treasureChangeRecord);
								}

								mJournalCoinListAdapter
										.setData(mTreasureChangeRecords);
								mJournalCoinListAdapter.notifyDataSetChanged();

							} else if (responseObj.getInt("errorCode") == 1004) {
								// Error code 1004 is only logged, with no toast; other non-zero
								// codes also show the failure toast.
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
								showToast(ERROR_REQUEST_FAIL);
							}
						} catch (Exception e) {
							Log.e(TAG, "onResponse", e);
							showToast(ERROR_REQUEST_FAIL);
						}
						// Runs after a parsed response and after a parse failure alike, so the
						// refreshing indicator started in the constructor or by a pull is stopped.
						mJournalListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						mJournalListView.onRefreshComplete();
						showToast(ERROR_REQUEST_FAIL);
					}

				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String code = InfoSharedPreferences.getSharedPreferences(
						getContext()).getToken().code;
				params.put("code", code);
				// targetPage is final so the anonymous request can send it; type "0" is sent with
				// every record request.
				params.put("page", String.valueOf(targetPage));
				params.put("type", "0");
				return params;
			}

		};

		mRequestQueue.add(getTreasureChangeRecordReq);
	}
}
