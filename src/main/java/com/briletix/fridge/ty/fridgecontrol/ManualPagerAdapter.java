/*
 * Pager adapter for full-size manual pages. Each page is a new ImageView, fit-centred and loaded
 * from its URL through ImageLoader. It is added to the pager when instantiated and removed when
 * destroyed.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明书大图翻页
 */
public class ManualPagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> urls;

	public ManualPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		// Null becomes an empty list so getCount returns 0; otherwise the caller's list is used as
		// is.
		this.urls = urls == null ? new ArrayList<String>() : urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setTag(urls.get(position));
		ImageLoader.getInstance().displayImage(urls.get(position), img);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are not reused. A page scrolled back into range gets a fresh ImageView and a fresh
		// load.
		container.removeView((View) object);
	}
}
