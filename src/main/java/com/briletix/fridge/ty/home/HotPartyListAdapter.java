/*
 * List adapter for hot gatherings. Each hot_party_item row shows the item's picture, loaded by
 * ImageLoader with the shared Constant.options, and its title.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;
import com.briletix.fridge.ty.entity.HotPartyData;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 热聚列表: 图片和标题
 */
public class HotPartyListAdapter extends AdapterBase<HotPartyData> {

	public HotPartyListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows keep their views. The image and title are rebound on every call, so
			// none of the previous item's content is meant to remain.
			convertView = mInflater.inflate(R.layout.hot_party_item, parent, false);
		}
		HotPartyData data = getItem(position);
		ImageLoader.getInstance().displayImage(data.mPicUrl,
				(ImageView) convertView.findViewById(R.id.hot_icon), Constant.options);
		((TextView) convertView.findViewById(R.id.hot_title)).setText(data.mTitle);
		return convertView;
	}
}
