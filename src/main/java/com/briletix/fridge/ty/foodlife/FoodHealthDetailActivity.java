/*
 * Shows one food sub-class, read from the launching Intent, as a three-page ViewPager: an intro
 * page, then two list pages built from the same class in its good and bad modes. Tapping a tab
 * label and swiping both change the page. Each page change recolors the labels and slides a
 * one-third-width cursor from the old tab to the new one. It also asks the new page to load unless
 * that page is loading or already has data. The pages read mSubClassData and mMainClass from this
 * activity when they build requests, so both are set before initView creates the pages.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.home.TopicPagerAdapter;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class FoodHealthDetailActivity extends MainBaseActivity implements
		OnClickListener, OnPageChangeListener {

	// 简介 / 宜 / 忌
	private TextView mIntroduceTv, mGoodTv, mBadTv;
	private ViewPager mViewPager;
	private View mCursor;
	private TopicPagerAdapter mPagerAdapter;
	private FoodHealthIntroLayout mFoodHealthIntroLayout;// 简介
	private FoodHealthGoodLayout mFoodHealthGoodLayout;// 宜
	private FoodHealthGoodLayout mFoodHealthBadLayout;// 忌

	/**
	 * Read from the "intent_id" extra and required: initView reads its subName for the title, and
	 * every page sends its subClass.
	 */
	public FoodHealthSubData mSubClassData;
	/**
	 * Read from "intent_type", which falls back to 0 when the extra is absent; every page sends it
	 * as "mainClass".
	 */
	public int mMainClass;
	/**
	 * Width of one tab in pixels, a third of the screen width; for example 1080 / 3 = 360.
	 */
	private int cWidth;
	/**
	 * Index of the tab the cursor now sits under, starting at 0; the next slide starts from here.
	 */
	private int mLastPosition;// 动画位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_foodhealth_detail);
		Intent in = getIntent();
		// The extras are read before initView because the intro page constructor sends its request
		// at once using these two fields.
		mSubClassData = (FoodHealthSubData) in
				.getSerializableExtra("intent_id");
		mMainClass = in.getIntExtra("intent_type", 0);
		initView();
		setListener();
	}

	private void initView() {
		setTitle(mSubClassData.subName);
		mCursor = findViewById(R.id.cursor);
		cWidth = MyApplication.screenWidth / 3;
		// The cursor is sized to exactly one tab, so moving it by a multiple of cWidth lines it up
		// under a label.
		mCursor.getLayoutParams().width = cWidth;
		mIntroduceTv = (TextView) findViewById(R.id.introduce);
		mGoodTv = (TextView) findViewById(R.id.good);
		mBadTv = (TextView) findViewById(R.id.bad);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		List<View> views = new ArrayList<View>();
		// The intro page loads in its constructor, so only the first page has data on open; the
		// other two wait until they are selected.
		mFoodHealthIntroLayout = new FoodHealthIntroLayout(this);
		mFoodHealthGoodLayout = new FoodHealthGoodLayout(this,
				FoodHealthGoodLayout.TYPE_GOOD);
		mFoodHealthBadLayout = new FoodHealthGoodLayout(this,
				FoodHealthGoodLayout.TYPE_BAD);
		// The order of these adds fixes the page indices 0, 1 and 2 that onClick and
		// onPageSelected rely on.
		views.add(mFoodHealthIntroLayout);
		views.add(mFoodHealthGoodLayout);
		views.add(mFoodHealthBadLayout);
		mPagerAdapter = new TopicPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);

	}

	private void setListener() {
		mIntroduceTv.setOnClickListener(this);
		mGoodTv.setOnClickListener(this);
		mBadTv.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each label only moves the pager; the recoloring, the cursor animation and the loading
		// all follow from onPageSelected when the page changes.
		switch (v.getId()) {
		case R.id.introduce:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.good:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.bad:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		startAnimation(position);
		// A page loads only when it is idle and has never loaded; a failed or error reply leaves
		// mHasGetdata false, so selecting the page again retries.
		switch (position) {
		case 0:
			if (!mFoodHealthIntroLayout.mIsLoadding
					&& !mFoodHealthIntroLayout.mHasGetdata)
				mFoodHealthIntroLayout.getFoodHealthData();
			break;
		case 1:
			if (!mFoodHealthGoodLayout.mIsLoadding
					&& !mFoodHealthGoodLayout.mHasGetdata)
				mFoodHealthGoodLayout.getFoodHealthData();
			break;
		case 2:
			if (!mFoodHealthBadLayout.mIsLoadding
					&& !mFoodHealthBadLayout.mHasGetdata)
				mFoodHealthBadLayout.getFoodHealthData();
			break;
		default:
			break;
		}
	}

	private void startAnimation(int position) {
		mIntroduceTv.setTextColor(position == 0 ? 0xFF25A374 : 0xFF6C6C6C);
		mGoodTv.setTextColor(position == 1 ? 0xFF25A374 : 0xFF6C6C6C);
		mBadTv.setTextColor(position == 2 ? 0xFF25A374 : 0xFF6C6C6C);
		// From tab 0 to tab 2 with cWidth 360 the cursor slides from x 0 to x 720. setFillAfter
		// keeps it drawn at the end point, which is where the next slide starts via mLastPosition.
		TranslateAnimation animation = new TranslateAnimation(mLastPosition
				* cWidth, cWidth * position, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mCursor.startAnimation(animation);

		mLastPosition = position;
	}

}
