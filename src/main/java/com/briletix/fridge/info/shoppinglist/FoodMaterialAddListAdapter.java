/*
 * Shows a list of food materials by name only, one reused row layout per item, with the data list
 * held by reference and replaced through setData.
 */
package com.briletix.fridge.info.shoppinglist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.List;

public class FoodMaterialAddListAdapter extends BaseAdapter {
	private static final String TAG = "FoodMaterialAddListAdapter";
	private List<FoodMaterial> mAddList;
	private LayoutInflater mInflater;

	public FoodMaterialAddListAdapter(Context context, List<FoodMaterial> data) {
		mInflater = LayoutInflater.from(context);
		setData(data);
	}

	public void setData(List<FoodMaterial> data) {
		Log.i(TAG, "setData");
		// A null list becomes an empty one, so getCount and getItem never work on null; the caller
		// must still call notifyDataSetChanged after replacing data.
		if (data == null) {
			mAddList = new ArrayList<FoodMaterial>();
		} else {
			mAddList = data;
		}
	}

	public int getCount() {
		return mAddList.size();
	}

	public Object getItem(int position) {
		return mAddList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are inflated only when no recycled view is given; a recycled view already carries
		// its ViewHolder as its tag, which avoids repeated findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_buylist_search_add_list_item, parent, false);
			holder = new ViewHolder();
			holder.foodMaterialName = (TextView) convertView.findViewById(R.id.foodMaterialName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FoodMaterial foodMaterial = (FoodMaterial) getItem(position);
		holder.foodMaterialName.setText(foodMaterial.foodname);
		return convertView;
	}

	private class ViewHolder {
		TextView foodMaterialName;
	}
}
