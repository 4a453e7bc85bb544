/*
 * List adapter that shows each food category's name in a food_category_item row, using
 * AdapterBase's inflater and items.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;
import com.briletix.fridge.ty.entity.FoodCategoryData;

/**
 * 食材类别列表
 */
public class FoodCategoryAdapter extends AdapterBase<FoodCategoryData> {

	public FoodCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; only its name text is replaced.
			convertView = mInflater.inflate(R.layout.food_category_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
		return convertView;
	}
}
