/*
 * Guide screen without a title bar, whose pager gets its pages from a HomePageAdapter built on
 * this activity.
 */
package com.briletix.fridge.ty.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.briletix.fridge.ty.R;

/**
 * 首次启动的引导页：三页图片，点最后一页进入主界面
 */
public class GuideActivity extends MainBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new HomePageAdapter(this));
	}
}
