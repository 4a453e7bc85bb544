/*
 * Hosts a four-tab pager of food wiki pages for the FoodMaterial passed in the intent. onCreate
 * reads the intent, wires the title bar, tabs and pager, then builds the pages and starts the
 * first page's load. Tab taps only move the pager. Its page-change listener tells the old page it
 * is left, moves and recolors the indicator, and tells the new page it is selected. Every page is
 * cast to IFoodWikiPageChange, and onDestroy asks each one to release its requests.
 */
package com.briletix.fridge.ty.foodwiki;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyOnPageChangeListener;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

public class FoodWikiDetailActivity extends MainBaseActivity implements View.OnClickListener {
	private static final String TAG = "FoodWikiDetailActivity";

	//pager adapter
	private FoodWikiDetailPagerAdapter mFoodWikiDetailPagerAdapter;
	private ViewPager mWikiDetailViewPager;
	private FoodWikiRecipeLayout mPage1;//食谱	
	private FoodWikiFunctionLayout mPage2;//功效
	private FoodWikiCyclopediaLayout mPage3;//美食百科	
	private FoodWikiChoiceTipLayout mPage4;//选购提示

	//title bar widget
	private TextView mTitleText;
	private View mBackBtn;

	//tab widget
	private View mTabIndicator;
	private TextView mTabRecipe, mTabFunction, mTabWiki, mTabChoiceTip;

	/**
	 * Index of the highlighted tab; inside onPageSelected it still holds the previous page index
	 * until tabSelectAnimation overwrites it.
	 */
	private int mTabIndicatorPosition;
	/**
	 * One quarter of the screen width in pixels, truncated by integer division, e.g. 1080 / 4 =
	 * 270.
	 */
	private int mTabIndicatorWidth;

	//common data
	private FoodMaterial mFoodMaterial;

	//常量定义
	private final int TAB_SIZE = 4;
	private final int POSITION_TAB_RECIPE = 0;
	private final int POSITION_TAB_FUNCTION = 1;
	private final int POSITION_TAB_WIKI = 2;
	private final int POSITION_TAB_CHOICE_TIP = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodwiki_detail);

		// handleIntent must run first because initView sets the title from mFoodMaterial. initView
		// must precede initPages, which fills the adapter that initView creates.
		handleIntent();
		initView();
		initPages();

		// Position 0 is already current on a new pager, so no onPageSelected fires here; the first
		// page's load is therefore started directly.
		mWikiDetailViewPager.setCurrentItem(POSITION_TAB_RECIPE);
		mPage1.onPageSelect();
	}
	
	@Override
	protected void onDestroy() {
		for (int i = 0; i < mFoodWikiDetailPagerAdapter.getCount(); i++) {
			// The cast requires every page added to the adapter to implement IFoodWikiPageChange;
			// any other page would throw ClassCastException.
			IFoodWikiPageChange iFoodWikiPageChange = (IFoodWikiPageChange) mFoodWikiDetailPagerAdapter.getPage(i);
			iFoodWikiPageChange.onPageDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.tabRecipe:
			// Tab taps only change the pager position; highlighting and page callbacks come from
			// onPageSelected. Tapping the tab already shown changes nothing.
			mWikiDetailViewPager.setCurrentItem(POSITION_TAB_RECIPE);
			break;
		case R.id.tabFunction:
			mWikiDetailViewPager.setCurrentItem(POSITION_TAB_FUNCTION);
			break;
		case R.id.tabWiki:
			mWikiDetailViewPager.setCurrentItem(POSITION_TAB_WIKI);
			break;
		case R.id.tabChoiceTip:
			mWikiDetailViewPager.setCurrentItem(POSITION_TAB_CHOICE_TIP);
			break;
		}
	}
	
	private void initView() {
		LogUtils.Logd(TAG, "initView");

		mBackBtn = findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);

		mTitleText = (TextView) findViewById(R.id.titleText);

		mTabRecipe = (TextView) findViewById(R.id.tabRecipe);
		mTabRecipe.setOnClickListener(this);

		mTabFunction = (TextView) findViewById(R.id.tabFunction);
		mTabFunction.setOnClickListener(this);

		mTabWiki = (TextView) findViewById(R.id.tabWiki);
		mTabWiki.setOnClickListener(this);

		mTabChoiceTip = (TextView) findViewById(R.id.tabChoiceTip);
		mTabChoiceTip.setOnClickListener(this);

		mTabIndicator = findViewById(R.id.tabIndicator);

		mTabIndicatorWidth = MyApplication.screenWidth / TAB_SIZE;
		mTabIndicator.getLayoutParams().width = mTabIndicatorWidth;
		mTabIndicatorPosition = 0;

		mWikiDetailViewPager = (ViewPager) findViewById(R.id.wikiDetailViewPager);
		mFoodWikiDetailPagerAdapter = new FoodWikiDetailPagerAdapter();
		mWikiDetailViewPager.setAdapter(mFoodWikiDetailPagerAdapter);
		mWikiDetailViewPager.setOnPageChangeListener(new MyOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LogUtils.Logd(TAG, "onPageSelected, position is " + position);

				// mTabIndicatorPosition still holds the old index here, so this reaches the page
				// being left. tabSelectAnimation then sets it to position, so the second lookup
				// gets the new page.
				IFoodWikiPageChange iFoodWikiPageChange = (IFoodWikiPageChange) mFoodWikiDetailPagerAdapter.getPage(mTabIndicatorPosition);
				iFoodWikiPageChange.onPageLeave();

				tabSelectAnimation(position);

				iFoodWikiPageChange = (IFoodWikiPageChange) mFoodWikiDetailPagerAdapter.getPage(mTabIndicatorPosition);
				iFoodWikiPageChange.onPageSelect();
			}
		});

		if (mFoodMaterial != null) {
			mTitleText.setText(mFoodMaterial.foodname);
		}
	}

	private void handleIntent() {
		mFoodMaterial = getIntent().getParcelableExtra("foodMaterial");
	}

	private void tabSelectAnimation(int position) {
		LogUtils.Logd(TAG, "tabSelectAnimation, position is " + position);

		//颜色改变
		mTabRecipe.setTextColor(position == POSITION_TAB_RECIPE ? Color.parseColor("#1fb77f") : Color.parseColor("#666666"));//绿色
		// Across these four calls only the tab matching position gets #1fb77f, and the other three
		// revert to #666666.
		mTabFunction.setTextColor(position == POSITION_TAB_FUNCTION ? Color.parseColor("#1fb77f") : Color.parseColor("#666666"));//绿色
		mTabWiki.setTextColor(position == POSITION_TAB_WIKI ? Color.parseColor("#1fb77f") : Color.parseColor("#666666"));//绿色
		mTabChoiceTip.setTextColor(position == POSITION_TAB_CHOICE_TIP ? Color.parseColor("#1fb77f") : Color.parseColor("#666666"));//绿色

		//位置移动		 
		TranslateAnimation translateAnimation = new TranslateAnimation(mTabIndicatorPosition * mTabIndicatorWidth, position * mTabIndicatorWidth, 0, 0);
		// The animation slides from the old tab's left edge to the new one's, e.g. with width 270
		// moving from tab 0 to tab 2 goes from x 0 to x 540. setFillAfter keeps the indicator at
		// the end point, which the next animation uses as its start.
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		mTabIndicator.startAnimation(translateAnimation);

		//位置保存更新
		mTabIndicatorPosition = position;
	}

	/**
	 * Pages are added in tab order, so their adapter indices match the POSITION_TAB constants;
	 * updateView then notifies the pager that its data changed.
	 */
	public void initPages() {
		mPage1 = new FoodWikiRecipeLayout(this, mFoodMaterial);
		mFoodWikiDetailPagerAdapter.addPage(mPage1);

		mPage2 = new FoodWikiFunctionLayout(this, mFoodMaterial);
		mFoodWikiDetailPagerAdapter.addPage(mPage2);

		mPage3 = new FoodWikiCyclopediaLayout(this, mFoodMaterial);
		mFoodWikiDetailPagerAdapter.addPage(mPage3);

		mPage4 = new FoodWikiChoiceTipLayout(this, mFoodMaterial);
		mFoodWikiDetailPagerAdapter.addPage(mPage4);
		
		mFoodWikiDetailPagerAdapter.updateView();
	}
	
	/**
	 * Callbacks the activity sends to each page: onPageSelect when its tab becomes current (and
	 * once for page 0 at startup), onPageLeave when another tab takes over, and onPageDestroy from
	 * the activity's onDestroy.
	 */
	public interface IFoodWikiPageChange {
		void onPageSelect();
		void onPageLeave();
		void onPageDestroy();
	}
}
