/*
 * Shows one round avatar per like in a strip: each cell loads the head url into a CircleImageView
 * and falls back to usericon.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.FoodCommentObj;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点赞用户的头像横条。
 */
public class FoodCommentIconAdapter extends MyBaseAdapter<FoodCommentObj.FoodCommentHead> {

	public FoodCommentIconAdapter(Context context, List<FoodCommentObj.FoodCommentHead> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodCommentObj.FoodCommentHead head = getItem(position);
		if (convertView == null) {
			// There is no holder, so the icon is looked up on every bind, whether the view is
			// recycled or not.
			convertView = LayoutInflater.from(context).inflate(R.layout.food_comment_icon_adapter, parent, false);
		}
		CircleImageView icon = (CircleImageView) convertView.findViewById(R.id.food_comment_head);
		// Each bind sets usericon for an empty url, for the time while loading and for a failed
		// load, then builds the options it passes to the loader.
		ImageLoader.getInstance().displayImage(head.getHeadurl(), icon, Constant.builder
				.showImageForEmptyUri(R.drawable.usericon)
				.showImageOnLoading(R.drawable.usericon)
				.showImageOnFail(R.drawable.usericon)
				.build());
		return convertView;
	}
}
