/*
 * Pages a list of fragments, with optional titles. After refreshList, getItemPosition reports
 * fragments that are gone as POSITION_NONE. instantiateItem removes a stale fragment found under
 * the same position tag, so that getItem's new one is added in its place.
 */
package com.briletix.fridge.ty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fragment 页面适配器: 页面为一组 Fragment, 可选页标题(TabPageIndicator 用)。
 */
public class MyFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

	private FragmentManager fm;
	private List<T> list;
	private List<String> titles;

	public MyFragmentPagerAdapter(FragmentManager fm, List<T> list) {
		super(fm);
		this.fm = fm;
		this.list = list;
	}

	/** 换成新的页面并刷新 */
	public void refreshList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setTitle(List<String> titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	/** 旧页面按位置的tag找到, 不在新列表里时先移除, 这样getItem给出的新页面才会显示 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The tag follows FragmentPagerAdapter's naming of container id plus position; for
		// example, container 7 and position 2 give android:switcher:7:2.
		Fragment old = fm.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
		if (old != null && old != list.get(position)) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
			// Runs the removal at once, so super finds nothing under that tag and calls getItem.
			fm.executePendingTransactions();
		}
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = list == null ? -1 : list.indexOf(object);
		// A fragment still in the list reports its new index, so the pager moves it instead of
		// dropping it.
		return index < 0 ? PagerAdapter.POSITION_NONE : index;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions without a title, or a missing titles list, give null.
		return titles != null && position < titles.size() ? titles.get(position) : null;
	}
}
