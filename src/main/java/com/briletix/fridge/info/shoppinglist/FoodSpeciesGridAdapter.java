/*
 * Shows the food species names as a grid of tabs and marks the one set through
 * setSelectFoodSpecies with a different text colour and a visible underline. The selection is only
 * stored, so the caller must refresh the grid after changing it for the highlight to move.
 */
package com.briletix.fridge.info.shoppinglist;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

import java.util.List;

public class FoodSpeciesGridAdapter extends BaseAdapter {
	private static final String TAG = "FoodSpeciesGridAdapter";
	private List<String> mFoodSpeciesList;
	private LayoutInflater mInflater;
	private String mSelectFoodSpecies;

	public FoodSpeciesGridAdapter(Context context, List<String> data) {
		mInflater = LayoutInflater.from(context);
		mFoodSpeciesList = data;
	}

	public void setData(List<String> data) {
		Log.i(TAG, "setData");
		mFoodSpeciesList = data;
	}

	/**
	 * 设置当前选中的食材种类，以方便getView方法中控制食材种类的文字颜色和选中下划线
	 * @param foodSpecies
	 */
	public void setSelectFoodSpecies(String foodSpecies) {
		Log.i(TAG, "setSelectFoodSpecies");
		mSelectFoodSpecies = foodSpecies;
	}

	public int getCount() {
		return mFoodSpeciesList != null ? mFoodSpeciesList.size() : 0;
	}

	public Object getItem(int position) {
		return position < mFoodSpeciesList.size() ? mFoodSpeciesList
				.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.foodcontrol_addfood_foodspecies_item, parent,
					false);
			holder = new ViewHolder();
			holder.foodSpeciesName = (TextView) convertView
					.findViewById(R.id.foodSpeciesName);
			holder.divider = (ImageView) convertView
					.findViewById(R.id.foodSpeciesDivider);
			holder.bottomLine = (ImageView) convertView.findViewById(R.id.foodSpeciesSelectedLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly, unlike getItem, so the position must be within the list.
		String foodSpeciesName = mFoodSpeciesList.get(position);
		holder.foodSpeciesName.setText(foodSpeciesName);
		// equalsIgnoreCase returns false for a null selection, so no tab is highlighted until a
		// species has been set; both branches reset colour and underline because rows are
		// recycled.
		if (foodSpeciesName.equalsIgnoreCase(mSelectFoodSpecies)) {
			Log.i(TAG, "select this position");
			holder.foodSpeciesName.setTextColor(Color.parseColor("#27ae7c"));
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.foodSpeciesName.setTextColor(Color.parseColor("#565656"));
			holder.bottomLine.setVisibility(View.GONE);
		}
		// Hides the divider after every fifth tab (positions 4, 9 and so on), which close a row
		// when the grid has five columns.
		if ((position + 1) % 5 == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView foodSpeciesName;
		ImageView divider;
		ImageView bottomLine;
	}
}
