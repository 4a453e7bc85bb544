/*
 * Shows one shop item for exchange and lets the user buy a chosen quantity. The item comes as a
 * parcelable GoodsInfo in the starting intent and fills the page at once. A POST to the
 * goods-detail URL then adds the introduction and notes, and any failure switches the page to a
 * retry view. Quantity changes and a return from LoginActivity rerun updateTotalPriceView, which
 * compares the stored money with quantity times price and enables or disables the buy button.
 * Buying opens GoodsOrderDialog, whose confirm button posts the order; on success the stored money
 * and points are updated and GoodsOrderResultActivity opens with the returned cards.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.shoppingmall.pojo.ECardInfo;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsInfo;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换详情
 * 
 */
public class GoodsDetailActivity extends MainBaseActivity implements View.OnClickListener {

	private static final String TAG = "GoodsDetailActivity";

	/**
	 * Links the login started from the buy button to onActivityResult, which then recomputes the
	 * total and the button state.
	 */
	private static final int REQUEST_CODE_LOGINACTIVITY = 1001;

	private View mBackBtn;
	private ImageView mGoodsImage;
	private TextView mGoodsName;
	private TextView mGoodsPrice;
	private TextView mGoodsAmount;
	private Button mGoodsBuyBtn;
	private TextView mGoodsIntroduction;
	private TextView mGoodsBuyRule;
	private View mGoodsBuyNumberMinusBtn;
	private View mGoodsBuyNumberPlusBtn;
	private TextView mGoodsBuyNumber;
	private TextView mGoodsTotalPrice;
	private View mGoodsInfoView;
	private View mGoodsRetryView;
	private Button mGoodsRetryBtn;

	private ImageLoader mImageLoader;

	/**
	 * Set from the intent in onCreate. If the intent had no item, the detail response supplies it;
	 * otherwise the response only adds its introduction and notes.
	 */
	private GoodsInfo mGoodsInfo;

	/**
	 * Created on the first tap of the buy button while logged in, and reused for later purchases.
	 */
	private GoodsOrderDialog mGoodsOrderDialog;

	/**
	 * One queue per activity. onDestroy cancels everything in it and then stops it.
	 */
	private RequestQueue mRequestQueue;

	private final String COIN_NOT_ENOUGH = "金币不足";
	private final String NET_ERROR = "网络异常，请稍后重试";
	private final String STORAGE_ERROR = "库存不够，请重新选择数量";

	/**
	 * Quantity to buy, kept between 1 and 99 by the minus and plus buttons.
	 */
	private int mGoodsNumber;
	private int mCoinNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingmall_goods_detail);

		// handleIntent must run before initView, because initView fills the page from mGoodsInfo
		// only when the intent supplied one.
		handleIntent();
		mImageLoader = MyApplication.getInstance().imageLoader;
		mRequestQueue = Volley.newRequestQueue(this);
		// Set before initView so that the quantity label starts at 1.
		mGoodsNumber = 1;
		initView();
		showInfoView(true);

		// 首先使用兑换列表的数据初始化页面，然后通过请求获取更多详情数据
		getGoodsDetailRequest();
	}

	@Override
	protected void onDestroy() {
		// The filter accepts every request, so any detail or buy request still pending is
		// cancelled and Volley does not deliver its callbacks to this finished activity.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code. After a successful login the stored money is present, so the
		// coin check now applies.
		if (requestCode == REQUEST_CODE_LOGINACTIVITY) {
			updateTotalPriceView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.goodsBuyBtn:
			// A logged-out user is sent to LoginActivity instead of seeing the order dialog.
			if (CommonUtil.isUserLogin()) {
				if (mGoodsOrderDialog == null) {
					mGoodsOrderDialog = new GoodsOrderDialog(this);
				}
				// show() must come before updateView. The dialog finds its views in its own
				// onCreate, which first runs during show, so mGoodsBuyTip would still be null on
				// the first purchase otherwise.
				mGoodsOrderDialog.show();
				mGoodsOrderDialog.updateView(mGoodsInfo.getName(), mGoodsNumber,
						optTotalPriceDescInDialog(mGoodsInfo));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("intent_start_activity", false);
				startActivityForResult(intent, REQUEST_CODE_LOGINACTIVITY);
			}

			break;
		case R.id.goodsBuyConfirmBtn:
			// Swaps the order view for the progress view. The buy response handlers, or a back
			// press, swap them back.
			mGoodsOrderDialog.showProgressView();
			goodsBuyRequest();
			break;
		case R.id.goodsBuyCancelBtn:
			mGoodsOrderDialog.dismiss();
			break;
		case R.id.goodsBuyNumberMinusBtn:
			// For example, minus at 1 leaves 1 and plus at 99 leaves 99. The label and the total
			// are refreshed either way.
			if (mGoodsNumber > 1) {
				mGoodsNumber--;
			}
			updateTotalPriceView();
			break;
		case R.id.goodsBuyNumberPlusBtn:
			if (mGoodsNumber < 99) {
				mGoodsNumber++;
			}
			updateTotalPriceView();
			break;
		case R.id.goodsRetryBtn:
			getGoodsDetailRequest();
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		Log.d(TAG, "initView");

		mBackBtn = findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mGoodsImage = (ImageView) findViewById(R.id.goodsImage);
		mGoodsName = (TextView) findViewById(R.id.goodsName);
		mGoodsPrice = (TextView) findViewById(R.id.goodsPrice);
		mGoodsAmount = (TextView) findViewById(R.id.goodsAmount);
		mGoodsBuyBtn = (Button) findViewById(R.id.goodsBuyBtn);
		mGoodsBuyBtn.setOnClickListener(this);
		mGoodsIntroduction = (TextView) findViewById(R.id.goodsIntroduction);
		mGoodsBuyRule = (TextView) findViewById(R.id.goodsBuyRule);
		mGoodsBuyNumberMinusBtn = findViewById(R.id.goodsBuyNumberMinusBtn);
		mGoodsBuyNumberMinusBtn.setOnClickListener(this);
		mGoodsBuyNumberPlusBtn = findViewById(R.id.goodsBuyNumberPlusBtn);
		mGoodsBuyNumberPlusBtn.setOnClickListener(this);
		mGoodsBuyNumber = (TextView) findViewById(R.id.goodsBuyNumber);
		mGoodsBuyNumber.setText(String.valueOf(mGoodsNumber));
		mGoodsTotalPrice = (TextView) findViewById(R.id.goodsTotalPrice);
		mGoodsInfoView = findViewById(R.id.goodsInfoView);
		mGoodsRetryView = findViewById(R.id.goodsRetryView);
		mGoodsRetryBtn = (Button) findViewById(R.id.goodsRetryBtn);
		mGoodsRetryBtn.setOnClickListener(this);

		// Without an item from the intent, these fields stay empty, because the detail response
		// only fills the introduction and notes.
		if (mGoodsInfo != null) {
			mImageLoader.displayImage(mGoodsInfo.getImgUrl(), mGoodsImage, MyApplication.getInstance().cacheOptions);
			mGoodsName.setText(mGoodsInfo.getName());
			mGoodsPrice.setText("兑换值：" + mGoodsInfo.optPriceDesc());
			mGoodsAmount.setText(mGoodsInfo.optBuyerNumDesc() + "，" + mGoodsInfo.optAmountDesc());
			updateTotalPriceView();
		}
	}

	/**
	 * 处理Intent
	 */
	private void handleIntent() {
		// Null when the starting intent has no goodsInfo extra.
		mGoodsInfo = getIntent().getParcelableExtra("goodsInfo");
	}

	/**
	 * 获取兑换详情
	 */
	private void getGoodsDetailRequest() {
		LogUtils.Logd(TAG, "getGoodsDetailRequest");
		// Success needs errorCode 0. Any other code, a parse error or a network error shows the
		// retry view, whose button calls this method again.
		StringRequest getGoodsDetailReq = new StringRequest(Request.Method.POST, UrlManager.getShoppingmallGoodsDetailUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						try {
							JSONObject responseObj = new JSONObject(response);
							if (responseObj.getInt("errorCode") == 0) {
								GoodsInfo goodsInfo = new GoodsInfo(responseObj.optJSONObject("returnlist"));
								// An item from the intent keeps its list fields, and only the
								// introduction and notes are taken from the response.
								if (null == mGoodsInfo) {
									mGoodsInfo = goodsInfo;
								} else {
									mGoodsInfo.setIntroduction(goodsInfo.getIntroduction());
									mGoodsInfo.setNotes(goodsInfo.getNotes());
								}
								updateIntroView(mGoodsInfo);
								showInfoView(true);
							} else {
								showInfoView(false);
							}
						} catch (Exception e) {
							Log.e(TAG, "onResponse", e);
							showInfoView(false);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						showInfoView(false);
					}

				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when it builds the request body, so the token code and
				// the item id are read at send time, not when the request is created.
				String code = InfoSharedPreferences.getSharedPreferences(getApplicationContext()).getToken().code;
				map.put("code", code);
				map.put("recordid", mGoodsInfo.getId());
				return map;
			}
		};

		mRequestQueue.add(getGoodsDetailReq);
	}

	/**
	 * 兑换操作
	 */
	private void goodsBuyRequest() {
		LogUtils.Logd(TAG, "goodsBuyRequest");
		StringRequest goodsBuyReq = new StringRequest(Request.Method.POST, UrlManager.getShoppingmallGoodsBuyUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						// Progress is hidden before the branches so that the order view is visible
						// for whichever tip follows.
						mGoodsOrderDialog.hideProgressView();
						try {
							JSONObject responseObj = new JSONObject(response);
							if (responseObj.getInt("errorCode") == 0) {
								mGoodsOrderDialog.dismiss();
								// The response's money and points replace the stored values before
								// updateTotalPriceView runs, so the coin check uses the new
								// balance.
								UserData userData = InfoSharedPreferences.getSharedPreferences(getApplicationContext())
										.getUserInfo();
								userData.setMoney(responseObj.getString("money"));
								userData.setPoints(responseObj.getString("points"));
								InfoSharedPreferences.getSharedPreferences(getApplicationContext()).setUserInfo(
										userData);
								updateTotalPriceView();
								// Each element of cardlist becomes an ECardInfo. An empty array
								// still opens the result activity, with an empty list.
								JSONArray array = responseObj.getJSONArray("cardlist");
								ArrayList<ECardInfo> cardInfoList = new ArrayList<ECardInfo>();
								for (int i = 0; i < array.length(); i++) {
									ECardInfo cardInfo = new ECardInfo(array.getJSONObject(i));
									cardInfoList.add(cardInfo);
								}
								startResultActivity(cardInfoList);
							} else if (responseObj.getInt("errorCode") == 2001) {
								mGoodsOrderDialog.updateView(STORAGE_ERROR);
							} else {
								mGoodsOrderDialog.updateView(NET_ERROR);
							}
						} catch (Exception e) {
							// A body that is not JSON, or a missing field, is shown to the user as
							// NET_ERROR.
							Log.e(TAG, "onResponse", e);
							mGoodsOrderDialog.updateView(NET_ERROR);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						mGoodsOrderDialog.hideProgressView();
						mGoodsOrderDialog.updateView(NET_ERROR);
					}

				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				String code = InfoSharedPreferences.getSharedPreferences(getApplicationContext()).getToken().code;
				map.put("code", code);
				map.put("goodid", mGoodsInfo.getId());
				map.put("num", String.valueOf(mGoodsNumber));
				map.put("credittype", String.valueOf(mGoodsInfo.getCurrencyType()));
				return map;
			}
		};

		mRequestQueue.add(goodsBuyReq);
	}

	private void updateIntroView(GoodsInfo goodsInfo) {
		LogUtils.Logd(TAG, "updateIntroView");
		mGoodsIntroduction.setText(goodsInfo.getIntroduction());
		mGoodsBuyRule.setText(goodsInfo.getNotes());
	}

	/**
	 * 更新总价
	 */
	private void updateTotalPriceView() {
		LogUtils.Logd(TAG, "updateTotalPriceView");
		// The stored money is read as an int. For example, with money 500 and price 120,
		// quantity 4 costs 480 and enables buying, while quantity 5 costs 600 and shows
		// COIN_NOT_ENOUGH with the button disabled.
		// A user who never logged in has no stored money (""): the buy button then leads to login.
		String money = InfoSharedPreferences.getSharedPreferences(this).getUserInfo().money;
		mCoinNumber = TextUtils.isEmpty(money) ? 0 : Integer.valueOf(money);
		mGoodsBuyNumber.setText(String.valueOf(mGoodsNumber));
		// The coin check applies only when logged in. Logged out, the total is shown and the
		// button is enabled.
		if (CommonUtil.isUserLogin() && mCoinNumber < mGoodsNumber * mGoodsInfo.getPrice()) {
			mGoodsTotalPrice.setText(COIN_NOT_ENOUGH);
			disableGoodsBuyBtn();
		} else {
			mGoodsTotalPrice.setText(optTotalPriceDesc(mGoodsInfo));
			enableGoodsBuyBtn();
		}
	}

	/**
	 * Confirmation dialog for a purchase. Its confirm and cancel buttons go to the activity's
	 * onClick, and as an inner class it uses the activity's mRequestQueue.
	 */
	class GoodsOrderDialog extends Dialog {

		private View mOrderView;
		private View mProgressView;
		private TextView mGoodsBuyTip;
		private Button mGoodsBuyConfirmBtn;
		private Button mGoodsBuyCancelBtn;

		public GoodsOrderDialog(Context context) {
			super(context, R.style.MyDialog);
			// Closes only through the cancel button or back, not through a tap outside.
			setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.shoppingmall_goods_order_dialog);
			mGoodsBuyTip = (TextView) findViewById(R.id.goodsBuyTip);
			mGoodsBuyConfirmBtn = (Button) findViewById(R.id.goodsBuyConfirmBtn);
			mGoodsBuyConfirmBtn.setOnClickListener(GoodsDetailActivity.this);
			mGoodsBuyCancelBtn = (Button) findViewById(R.id.goodsBuyCancelBtn);
			mGoodsBuyCancelBtn.setOnClickListener(GoodsDetailActivity.this);
			mOrderView = findViewById(R.id.orderView);
			mProgressView = findViewById(R.id.progressView);
		}

		@Override
		public void show() {
			LogUtils.Logd(TAG, "GoodsOrderDialog show");
			super.show();
			resize();
		}

		@Override
		public void onBackPressed() {
			if (isShowing()) {
				// Back while the dialog is showing cancels every queued request, including a
				// pending buy, and restores the order view before the default back handling closes
				// the dialog.
				mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

					@Override
					public boolean apply(Request<?> request) {
						return true;
					}
				});
				hideProgressView();
			}
			super.onBackPressed();
		}

		public void updateView(String name, int number, String money) {
			LogUtils.Logd(TAG, "updateView, name is " + name);
			StringBuilder tip = new StringBuilder();
			// For example, name N, number 3 and money "360金币" give "您正在兑换N3张，将扣减您360金币".
			tip.append("您正在兑换").append(name).append(number).append("张，将扣减您").append(money);
			mGoodsBuyTip.setText(tip.toString());
		}

		public void updateView(String content) {
			LogUtils.Logd(TAG, "updateView, content is " + content);
			mGoodsBuyTip.setText(content);
		}

		public void showProgressView() {
			LogUtils.Logd(TAG, "showProgressView");
			mProgressView.setVisibility(View.VISIBLE);
			mOrderView.setVisibility(View.GONE);
		}

		public void hideProgressView() {
			LogUtils.Logd(TAG, "hideProgressView");
			mProgressView.setVisibility(View.GONE);
			mOrderView.setVisibility(View.VISIBLE);
		}

		private void resize() {
			LogUtils.Logd(TAG, "resize");
			// Sets the window to 63% of screen width and 23% of screen height, with the fraction
			// dropped. A 1080×1920 screen gives 680×441.
			int width = (int) (MyApplication.screenWidth * 0.63);
			int height = (int) (MyApplication.screenHeight * 0.23);
			getWindow().setLayout(width, height);
		}

	}

	/**
	 * The info view and the retry view are exclusive. true shows the goods and hides retry; false
	 * does the reverse.
	 */
	private void showInfoView(boolean isShowInfo) {
		LogUtils.Logd(TAG, "showInfoView, isShowInfo is " + isShowInfo);
		if (isShowInfo) {
			mGoodsInfoView.setVisibility(View.VISIBLE);
			mGoodsRetryView.setVisibility(View.GONE);
		} else {
			mGoodsInfoView.setVisibility(View.GONE);
			mGoodsRetryView.setVisibility(View.VISIBLE);
		}
	}

	private void disableGoodsBuyBtn() {
		LogUtils.Logd(TAG, "disableGoodsBuyBtn");
		mGoodsBuyBtn.setTextColor(Color.parseColor("#808080"));
		mGoodsBuyBtn.setEnabled(false);
	}

	private void enableGoodsBuyBtn() {
		LogUtils.Logd(TAG, "enableGoodsBuyBtn");
		mGoodsBuyBtn.setTextColor(Color.parseColor("#ffffff"));
		mGoodsBuyBtn.setEnabled(true);
	}

	/**
	 * Currency type 0 is priced in 金币 and any other value in 美分. Price 120 at quantity 3 gives
	 * "总价：360金币".
	 */
	private String optTotalPriceDesc(GoodsInfo goodsInfo) {
		StringBuilder totalPrice = new StringBuilder("总价：");
		if (goodsInfo.getCurrencyType() == 0) {
			totalPrice.append(goodsInfo.getPrice() * mGoodsNumber).append("金币");
		} else {
			totalPrice.append(goodsInfo.getPrice() * mGoodsNumber).append("美分");
		}
		return totalPrice.toString();
	}

	/**
	 * Gives the same total as optTotalPriceDesc without the "总价：" prefix, for use in the dialog
	 * tip.
	 */
	private String optTotalPriceDescInDialog(GoodsInfo goodsInfo) {
		StringBuilder totalPrice = new StringBuilder();
		if (goodsInfo.getCurrencyType() == 0) {
			totalPrice.append(goodsInfo.getPrice() * mGoodsNumber).append("金币");
		} else {
			totalPrice.append(goodsInfo.getPrice() * mGoodsNumber).append("美分");
		}
		return totalPrice.toString();
	}

	/**
	 * The cards are passed as a parcelable list under the key eCardInfo. This activity stays open
	 * behind the result.
	 */
	private void startResultActivity(ArrayList<ECardInfo> cardInfoList) {
		Intent intent = new Intent(GoodsDetailActivity.this, GoodsOrderResultActivity.class);
		intent.putParcelableArrayListExtra("eCardInfo", cardInfoList);
		startActivity(intent);
	}
}
