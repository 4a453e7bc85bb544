/*
 * Shows the foods of one category in four swipeable pages, one per title tab, with an underline
 * cursor that slides to the selected tab. onCreate reads the category id and title from the
 * intent, builds the four CalorieLayout pages, and after a short delay measures the titles to size
 * and place the cursor. Selecting a page loads its data on the first visit, recolours titles and
 * arrows and animates the cursor. Tapping the tab of the page already shown flips that page's sort
 * order and animates its arrow.
 */
package com.briletix.fridge.ty.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CalorieListActivity extends MainBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private int mTypeId;

	private String mTitle;

	private ViewPager mViewPager;

	private TextView mCommonTv;
	private TextView mCalorieTv;
	private ImageView mCalorieArrow;
	private TextView mProteinTv;
	private ImageView mProteinArrow;
	private TextView mFatTv;
	private ImageView mFatArrow;

	private CalorieLayout mView0;
	private CalorieLayout mView1;
	private CalorieLayout mView2;
	private CalorieLayout mView3;
	private View mCursor;
	private View mCalorieView;
	private View mProteinView;
	private View mFatView;
	private TopicPagerAdapter mPagerAdapter;
	private Animation mUpAnimation;
	private Animation mDownAnimation;

	/**
	 * Cursor layout params, created in addTitleWidth and reused by onPageSelected, which changes
	 * only width and leftMargin.
	 */
	private LinearLayout.LayoutParams mLayoutParams;

	/**
	 * Pixel padding added on each side of a title when the cursor is sized and placed.
	 */
	private int mTitleMargin = 10;
	/**
	 * Page the cursor currently sits under; the start point of the next cursor animation.
	 */
	private int mCurrentPosition = 0;
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * Per-tab cursor widths, filled in tab order 0 to 3 so they index like pager positions.
	 */
	private ArrayList<Integer> mTitleWidthList = new ArrayList<Integer>();
	/**
	 * Per-tab cursor x offsets, in the same tab order as mTitleWidthList.
	 */
	private ArrayList<Integer> mTitleLocationList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calorie_list);
		Intent intent = getIntent();
		// Category id sent as typeid by every page; 0 when the extra is missing.
		mTypeId = intent.getIntExtra("intent_id", 0);
		mTitle = intent.getStringExtra("intent_title");
		initView();
		// Must follow initView, since it reads the title views initView looks up.
		addTitleWidth();
		setListener();
		initAnimation();
	}

	/**
	 * Screen x of the view less mTitleMargin, so the cursor starts that many pixels left of the
	 * title.
	 */
	private int getViewXLocation(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return location[0] - mTitleMargin;
	}

	private void addTitleWidth() {
		Handler handler = new Handler();
		// Posted 100 ms later so the titles have had a layout pass; before layout, getWidth
		// returns 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTitleLocationList.add(getViewXLocation(mCommonTv));
				mTitleLocationList.add(getViewXLocation(mCalorieView));
				mTitleLocationList.add(getViewXLocation(mProteinView));
				mTitleLocationList.add(getViewXLocation(mFatView));

				// Width is the title width plus the margin on both sides; a title at x 100 that is
				// 60 wide gives a cursor at 90 that is 80 wide, covering 90 to 170.
				mTitleWidthList.add(mTitleMargin * 2 + mCommonTv.getWidth());
				mTitleWidthList
						.add(mTitleMargin * 2 + mCalorieView.getWidth());
				mTitleWidthList.add(mTitleMargin * 2 + mProteinView.getWidth());
				mTitleWidthList.add(mTitleMargin * 2 + mFatView.getWidth());

				// Cursor starts under the first tab, 2 dp tall; the negative top margin of the
				// same size lifts it by its own height.
				mLayoutParams = new LinearLayout.LayoutParams(
						mTitleWidthList.get(0), CommonUtil.dp2px(
								CalorieListActivity.this, 2));
				mLayoutParams.leftMargin = mTitleLocationList.get(0);
				mLayoutParams.topMargin = -CommonUtil.dp2px(
						CalorieListActivity.this, 2);
				mCursor.setLayoutParams(mLayoutParams);
			}
		}, 100);
	}

	private void initView() {
		if (TextUtils.isEmpty(mTitle)) {
			setTitle(getString(R.string.calories));
		} else {
			setTitle(mTitle);
		}
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setOnPageChangeListener(this);

		mCursor = findViewById(R.id.cursor);
		mCommonTv = (TextView) findViewById(R.id.common);
		mCalorieTv = (TextView) findViewById(R.id.calorie_text);
		mCalorieArrow = (ImageView) findViewById(R.id.calorie_arrow);
		mCalorieView = findViewById(R.id.calorie_view);

		mProteinTv = (TextView) findViewById(R.id.protein_text);
		mProteinArrow = (ImageView) findViewById(R.id.protien_arrow);
		mProteinView = findViewById(R.id.protein_view);

		mFatTv = (TextView) findViewById(R.id.fat_text);
		mFatArrow = (ImageView) findViewById(R.id.fat_arrow);
		mFatView = findViewById(R.id.fat_view);

		// The page index equals the sort parameter, so page 0 loads at once and pages 1 to 3 wait
		// for onPageSelected.
		mView0 = new CalorieLayout(CalorieListActivity.this, mTypeId, 0);
		mView1 = new CalorieLayout(CalorieListActivity.this, mTypeId, 1);
		mView2 = new CalorieLayout(CalorieListActivity.this, mTypeId, 2);
		mView3 = new CalorieLayout(CalorieListActivity.this, mTypeId, 3);
		mViewList.add(mView0);
		mViewList.add(mView1);
		mViewList.add(mView2);
		mViewList.add(mView3);
		mPagerAdapter = new TopicPagerAdapter(mViewList);
		mViewPager.setAdapter(mPagerAdapter);
	}

	private void setListener() {
		mCommonTv.setOnClickListener(this);
		mCalorieView.setOnClickListener(this);
		mProteinView.setOnClickListener(this);
		mFatView.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Relies on addTitleWidth's runnable having already filled both lists and mLayoutParams.
	 */
	@Override
	public void onPageSelected(int position) {
		LogUtils.Logv("devtag", "position----" + position);
		switch (position) {
		case 0:
			// Lazy load: a page fetches on its first visit, or again after a failed load.
			if (!mView0.mHaveLoadData)
				mView0.getFoodList();
			// The selected title gets text_228a64 and the others text_757575; only the selected
			// page's arrow uses the green drawable.
			mCommonTv.setTextColor(getResources().getColor(
					R.color.text_228a64));
			mCalorieTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mProteinTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mFatTv.setTextColor(getResources().getColor(R.color.text_757575));

			mCalorieArrow.setImageResource(R.drawable.down_arrow);
			mProteinArrow.setImageResource(R.drawable.down_arrow);
			mFatArrow.setImageResource(R.drawable.down_arrow);
			break;
		case 1:
			if (!mView1.mHaveLoadData)
				mView1.getFoodList();
			mCommonTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mCalorieTv.setTextColor(getResources()
					.getColor(R.color.text_228a64));
			mProteinTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mFatTv.setTextColor(getResources().getColor(R.color.text_757575));

			mCalorieArrow.setImageResource(R.drawable.down_arrow_green);
			mProteinArrow.setImageResource(R.drawable.down_arrow);
			mFatArrow.setImageResource(R.drawable.down_arrow);
			break;
		case 2:
			if (!mView2.mHaveLoadData)
				mView2.getFoodList();
			mCommonTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mCalorieTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mProteinTv.setTextColor(getResources()
					.getColor(R.color.text_228a64));
			mFatTv.setTextColor(getResources().getColor(R.color.text_757575));

			mCalorieArrow.setImageResource(R.drawable.down_arrow);
			mProteinArrow.setImageResource(R.drawable.down_arrow_green);
			mFatArrow.setImageResource(R.drawable.down_arrow);
			break;
		case 3:
			if (!mView3.mHaveLoadData)
				mView3.getFoodList();
			mCommonTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mCalorieTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mProteinTv.setTextColor(getResources()
					.getColor(R.color.text_757575));
			mFatTv.setTextColor(getResources().getColor(R.color.text_228a64));

			mCalorieArrow.setImageResource(R.drawable.down_arrow);
			mProteinArrow.setImageResource(R.drawable.down_arrow);
			mFatArrow.setImageResource(R.drawable.down_arrow_green);
			break;
		}

		// The cursor is resized for the new tab but kept at left margin 0; the translation carries
		// its position. Example: from tab 0 at x 0 to tab 2 at x 200 it animates 0 to 200 over 300
		// ms, fillAfter holds it there, and the next move starts from 200 via mCurrentPosition.
		mLayoutParams.width = mTitleWidthList.get(position);
		mLayoutParams.leftMargin = 0;
		mCursor.setLayoutParams(mLayoutParams);
		Animation animation = new TranslateAnimation(
				mTitleLocationList.get(mCurrentPosition),
				mTitleLocationList.get(position), 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mCursor.startAnimation(animation);
		mCurrentPosition = position;
	}

	/**
	 * Animations for the sort arrows; fillAfter keeps an arrow in its end pose so it keeps showing
	 * the current order.
	 */
	private void initAnimation() {
		mUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.roate_reverse_anim);
		mUpAnimation.setFillAfter(true);
		mDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.roate_reverse_back_anim);
		mDownAnimation.setFillAfter(true);
	}

	@Override
	public void onClick(View v) {
		// A tap on the tab of the page already showing toggles its order, while a tap on any other
		// tab only switches page, which then runs onPageSelected. The common tab has no order to
		// toggle.
		switch (v.getId()) {
		case R.id.common:
			if (mCurrentPosition != 0)
				mViewPager.setCurrentItem(0);
			break;
		case R.id.calorie_view:
			if (mCurrentPosition == 1) {
				// DOWN goes to UP with an ascending sort, and UP goes back to DOWN with a
				// descending one; mOrder lives on each page, so each page keeps its own direction.
				if (mView1.mOrder == CalorieLayout.DOWN) {
					mCalorieArrow.startAnimation(mUpAnimation);
					mView1.mOrder = CalorieLayout.UP;
					mView1.upSort();
				} else {
					mCalorieArrow.startAnimation(mDownAnimation);
					mView1.mOrder = CalorieLayout.DOWN;
					mView1.downSort();
				}
			} else {
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.protein_view:
			if (mCurrentPosition == 2) {
				if (mView2.mOrder == CalorieLayout.DOWN) {
					mProteinArrow.startAnimation(mUpAnimation);
					mView2.mOrder = CalorieLayout.UP;
					mView2.upSort();
				} else {
					mProteinArrow.startAnimation(mDownAnimation);
					mView2.mOrder = CalorieLayout.DOWN;
					mView2.downSort();
				}
			} else {
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.fat_view:
			if (mCurrentPosition == 3) {
				if (mView3.mOrder == CalorieLayout.DOWN) {
					mFatArrow.startAnimation(mUpAnimation);
					mView3.mOrder = CalorieLayout.UP;
					mView3.upSort();
				} else {
					mFatArrow.startAnimation(mDownAnimation);
					mView3.mOrder = CalorieLayout.DOWN;
					mView3.downSort();
				}
			} else {
				mViewPager.setCurrentItem(3);
			}
			break;
		}
	}
}
