/*
 * Feeds a grid of FoodSpecies names and highlights the entry whose name matches the selected
 * species. The list and the selection are set from outside, and neither setter triggers a redraw,
 * so callers call notifyDataSetChanged, as CustomFoodActivity does after a tap.
 */
package com.briletix.fridge.ty.foodcontrol.add;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.List;

/**
 * 自定义食材种类列表Adapter
 */

public class CustomFoodSpeciesGridAdapter extends BaseAdapter {

	private static final String TAG = "CustomFoodSpeciesGridAdapter";
	
	private LayoutInflater mInflater;
	private List<FoodSpecies> mFoodSpeciesList;

	/**
	 * Matched by name ignoring case, so a species whose name differs only in letter case is
	 * highlighted too.
	 */
	private FoodSpecies mSelectFoodSpecies;

	public CustomFoodSpeciesGridAdapter(Context context, List<FoodSpecies> data) {

		mInflater = LayoutInflater.from(context);
		mFoodSpeciesList = data;
	}

	public void setData(List<FoodSpecies> data) {

		LogUtils.Logi(TAG, "setData");
		mFoodSpeciesList = data;
	}

	public void setSelectFoodSpecies(FoodSpecies foodSpecies) {

		LogUtils.Logi(TAG, "setSelectFoodSpecies");
		mSelectFoodSpecies = foodSpecies;
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return mFoodSpeciesList != null ? mFoodSpeciesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Positions past the end return null instead of throwing.
		return position < mFoodSpeciesList.size() ? mFoodSpeciesList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Recycled rows reuse the ViewHolder stored in the tag, which avoids a findViewById per
		// row.
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.foodcontrol_customfood_foodspecies_item, parent,
					false);

			holder = new ViewHolder();
			holder.foodSpeciesName = (TextView) convertView
					.findViewById(R.id.foodSpeciesName);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		String foodSpeciesName = mFoodSpeciesList.get(position).name;
		holder.foodSpeciesName.setText(foodSpeciesName);

		// Selected rows get white text on green; other rows are reset to grey on white, which
		// recycled rows need.
		if (foodSpeciesName.equalsIgnoreCase(mSelectFoodSpecies.name)) {
			LogUtils.Logi(TAG, "select this position");
			holder.foodSpeciesName.setTextColor(Color.WHITE);
			holder.foodSpeciesName.setBackgroundColor(Color
					.parseColor("#30C28C"));

		} else {
			holder.foodSpeciesName.setTextColor(Color.parseColor("#878787"));
			holder.foodSpeciesName.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView foodSpeciesName;
	}

}
