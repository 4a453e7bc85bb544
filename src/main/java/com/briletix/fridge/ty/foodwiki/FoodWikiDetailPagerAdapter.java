/*
 * Serves a fixed list of prebuilt page views to a ViewPager, using each view itself as the page
 * key.
 */
package com.briletix.fridge.ty.foodwiki;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodWikiDetailPagerAdapter extends PagerAdapter {
	private static final String TAG = "FoodWikiDetailPagerAdapter";

	private List<View> mViewPages;

	public FoodWikiDetailPagerAdapter() {		
		mViewPages = new ArrayList<View>();
	}
	
	public void addPage(View view) {
		LogUtils.Logd(TAG, "addPage");
		mViewPages.add(view);
	}
	
	public View getPage(int position) {
		LogUtils.Logd(TAG, "addPage");
		return mViewPages.get(position);
	}
	
	public void updateView() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {		 
		return mViewPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {		 
		// instantiateItem returns the view itself, so a page matches only its own view.
		return view.equals(object);
	}
		
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is detached but kept in the list, so instantiateItem later re-adds the same
		// instance with its loaded content.
		container.removeView(mViewPages.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewPages.get(position);
		container.addView(view);
		return view;
	}

}
