/*
 * List adapter for food items in two modes. Mode 11 shows each item's energy with its unit, and
 * any other mode hides that field, leaving only image and name. Images load through ImageLoader
 * with the shared Constant.options.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;
import com.briletix.fridge.ty.entity.CalorieData;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 食材列表: 11 热量列表(显示每份热量), 12 食疗列表(只显示名称)
 */
public class CalorieListAdapter extends AdapterBase<CalorieData> {

	/**
	 * Display mode is fixed at construction, and only the value 11 is tested.
	 */
	private int mMode;

	public CalorieListAdapter(Context context, int mode) {
		super(context);
		mMode = mode;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calorie_list_item, parent, false);
		}
		CalorieData data = getItem(position);
		ImageLoader.getInstance().displayImage(data.foodurl,
				(ImageView) convertView.findViewById(R.id.food_icon), Constant.options);
		((TextView) convertView.findViewById(R.id.name)).setText(data.foodname);
		TextView energy = (TextView) convertView.findViewById(R.id.energy);
		// Every mode other than 11, not just 12, takes the hidden branch.
		if (mMode == 11) {
			energy.setVisibility(View.VISIBLE);
			// A null unit is left out. Energy 52 with unit kcal shows as 52kcal; with no unit it
			// shows just 52.
			energy.setText(data.energy + (data.unit == null ? "" : data.unit));
		} else {
			energy.setVisibility(View.GONE);
		}
		return convertView;
	}
}
