/*
 * Binds each HotCardData row to the hot_card_item layout, showing its title and reply count. List
 * storage, the inflater and item lookup come from AdapterBase, and getExView is the hook it
 * overrides.
 */
package com.briletix.fridge.ty.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;

/**
 * 热门帖子列表: 标题和回复数
 */
public class HotCardListAdapter extends AdapterBase<HotCardData> {

	public HotCardListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row to reuse. A recycled row keeps its views and
		// just has its two texts overwritten.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hot_card_item, parent, false);
		}
		HotCardData data = getItem(position);
		((TextView) convertView.findViewById(R.id.hot_title)).setText(data.mTitle);
		((TextView) convertView.findViewById(R.id.hot_replies)).setText(data.mNumber);
		return convertView;
	}
}
