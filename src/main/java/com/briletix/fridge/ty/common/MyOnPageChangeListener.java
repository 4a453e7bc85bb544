/*
 * Empty page-change listener; subclasses override only the callbacks they need, and the rest do
 * nothing.
 */
package com.briletix.fridge.ty.common;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 页面切换监听的空实现,调用者只重写需要的方法(一般是 onPageSelected)。
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
