/*
 * Hosts two tabs of the user's account journal, a change-record list and a purchase list, above a
 * sliding indicator. The intent action picks coin or cent labels for the title and both tabs. Each
 * tab's view is created on its first click and added to the root frame. It is then shown while the
 * other view is hidden, and the indicator slides from the previous tab's slot to the new one.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 用户明细界面
 * 
 */
public class UserJournalActivity extends MainBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "UserJournalActivity";
	/**
	 * Number of tabs; the indicator width is the screen width divided by this.
	 */
	private int TAB_SIZE = 2;

	private String mAction; // 当前是金币还是美分
	private FrameLayout mRootView;

	private UserJournalCoinView mUserJournalCoinView;
	private UserJournalECardView mUserJournalECardView;

	private TextView mChangeRecordBtn;
	private TextView mBuyRecordBtn;

	private static final int POSITION_TAB_CHANGE_RECORD = 0;
	private static final int POSITION_TAB_BUY_RECORD = 1;
	private View mTabIndicator;
	private int mTabIndicatorWidth;
	private int mTabIndicatorPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingmall_user_journal);

		// handleIntent must run before initView, since initTitle and initView read mAction to
		// choose their labels.
		handleIntent();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeRecordBtn:
			// Created lazily, so the coin view and its first page request only exist once this tab
			// is chosen; later clicks just toggle visibility.
			if (mUserJournalCoinView == null) {
				mUserJournalCoinView = new UserJournalCoinView(this);
				mRootView.addView(mUserJournalCoinView);
			}
			showCoinView();
			tabSelectAnimation(POSITION_TAB_CHANGE_RECORD);
			break;
		case R.id.buyRecordBtn:
			if (mUserJournalECardView == null) {
				mUserJournalECardView = new UserJournalECardView(this);
				mRootView.addView(mUserJournalECardView);
			}
			showCardView();
			tabSelectAnimation(POSITION_TAB_BUY_RECORD);
			break;

		default:
			break;

		}
	}

	private void initView() {
		Log.d(TAG, "initView");

		initTitle();

		mRootView = (FrameLayout) findViewById(R.id.rootView);
		mChangeRecordBtn = (TextView) findViewById(R.id.changeRecordBtn);
		mChangeRecordBtn.setOnClickListener(this);

		mBuyRecordBtn = (TextView) findViewById(R.id.buyRecordBtn);
		mBuyRecordBtn.setOnClickListener(this);

		// Any action other than ACTION_COIN, including a missing one, gets the cent labels.
		if (ShoppingmallConstants.ACTION_COIN.equals(mAction)) {
			mChangeRecordBtn.setText("金币明细");
			mBuyRecordBtn.setText("我的E卡");
		} else {
			mChangeRecordBtn.setText("美分明细");
			mBuyRecordBtn.setText("我的商品");
		}

		mTabIndicator = findViewById(R.id.tabIndicator);
		// On a 1080-pixel screen each tab slot, and so the indicator, is 540 pixels wide.
		mTabIndicatorWidth = MyApplication.screenWidth / TAB_SIZE;
		mTabIndicator.getLayoutParams().width = mTabIndicatorWidth;
		mTabIndicatorPosition = POSITION_TAB_CHANGE_RECORD;

		// A simulated click selects the first tab at start. The position is set to that tab just
		// before, so the first animation runs from 0 to 0 and does not move.
		onClick(mChangeRecordBtn);
	}

	private void initTitle() {
		Log.d(TAG, "initTitle");
		TextView titleText = (TextView) findViewById(R.id.title);
		View backBtn = findViewById(R.id.back);

		if (ShoppingmallConstants.ACTION_COIN.equals(mAction)) {
			titleText.setText("我的金币");
		} else {
			titleText.setText("我的美分");
		}

		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void handleIntent() {
		mAction = getIntent().getAction();
	}

	private void showCoinView() {
		LogUtils.Logd(TAG, "showCoinView");
		mUserJournalCoinView.setVisibility(View.VISIBLE);
		if (mUserJournalECardView != null) {
			mUserJournalECardView.setVisibility(View.GONE);
		}
	}

	private void showCardView() {
		LogUtils.Logd(TAG, "showCardView");
		if (mUserJournalCoinView != null) {
			mUserJournalCoinView.setVisibility(View.GONE);
		}
		mUserJournalECardView.setVisibility(View.VISIBLE);
	}
	
	private void tabSelectAnimation(int position) {
		LogUtils.Logd(TAG, "tabSelectAnimation, position is " + position);
		
		mChangeRecordBtn.setTextColor(position == POSITION_TAB_CHANGE_RECORD ? Color.parseColor("#009275") : Color.parseColor("#555555"));
		mBuyRecordBtn.setTextColor(position == POSITION_TAB_BUY_RECORD ? Color.parseColor("#009275") : Color.parseColor("#555555"));
		
		// X offsets are slot index times width: going from tab 0 to tab 1 with 540-pixel slots
		// moves from 0 to 540. setFillAfter keeps the indicator at the end point. The next start
		// offset comes from mTabIndicatorPosition, which is why that field is updated only after
		// the animation begins.
		Animation tmpAnim = new TranslateAnimation(mTabIndicatorPosition*mTabIndicatorWidth, position*mTabIndicatorWidth, 0, 0);
		tmpAnim.setDuration(300);
		tmpAnim.setFillAfter(true);
		mTabIndicator.startAnimation(tmpAnim);
		
		mTabIndicatorPosition = position;
	}

}
