/*
 * Shows a post's pictures as a strip of images loaded from url strings with the app's cache
 * options. A tap passes the url to zoomPic, but only inside FoodNewShowActivity.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodshow.FoodNewShowActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 美食帖的图片横条；在秀秀美食里点图片放大。
 */
public class FoodShowPicAdapter extends MyBaseAdapter<String> {

	public FoodShowPicAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A final copy, so the listener zooms the url of the item this bind was for.
		final String url = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.food_show_pic_adapter, parent, false);
		}
		ImageView pic = (ImageView) convertView.findViewById(R.id.food_show_pic);
		ImageLoader.getInstance().displayImage(url, pic, MyApplication.getInstance().cacheOptions);
		// The context is fixed at construction, so either every cell gets a zoom listener or none
		// does; each bind replaces the earlier listener.
		if (context instanceof FoodNewShowActivity) {
			pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((FoodNewShowActivity) context).zoomPic(url);
				}
			});
		}
		return convertView;
	}
}
