/*
 * Binds one row's foods into grid cells showing picture and name, with the picture's border colour
 * and opacity set from the freshness code. In delete mode each cell shows a checkbox that reads
 * its state from, and records it in, the caller's selection map, keyed by the food's position in
 * list. Otherwise the checkbox is hidden.
 */
package com.briletix.fridge.foodcontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.briletix.fridge.common.RoundedCornerImageView;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.HashMap;
import java.util.List;

public class RoomGridChildAdapter extends BaseAdapter {

	private boolean isDeleteMode;
	private List<FridgeFood> list;
	/**
	 * Needs an entry for every position in list while delete mode is on, because the stored value
	 * is unboxed on bind.
	 */
	private HashMap<Integer, Boolean> maps;
	private LayoutInflater inflater;
	private MyApplication app;

	public RoomGridChildAdapter(Context context, boolean isDeleteMode,
			List<FridgeFood> list, HashMap<Integer, Boolean> maps) {

		this.list = list;
		this.maps = maps;
		this.isDeleteMode = isDeleteMode;
		inflater = LayoutInflater.from(context);
		app = MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.foodcontrol_room_grid_child_item, parent, false);
			holder.foodIcon = (RoundedCornerImageView) convertView
					.findViewById(R.id.foodIcon);
			holder.foodName = (TextView) convertView
					.findViewById(R.id.foodName);
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.selectBox);
			convertView.setTag(holder);
		}
		// The tag is read on both paths; for a newly inflated cell it is the holder just stored.
		holder = (ViewHolder) convertView.getTag();

		FridgeFood fridgeFood = list.get(position);
		// Code 1 is green at full opacity, 2 and 4 share yellow, and 3 is red faded to 20%; other
		// codes leave the recycled cell's border and opacity.
		if (fridgeFood.fresh == 1) { // 新鲜
			holder.foodIcon.setBorderColor(Color.rgb(113, 187, 51));
			holder.foodIcon.setAlpha(1.0f);
		} else if (fridgeFood.fresh == 2
				|| (fridgeFood.fresh == 4)) { // 预警
			holder.foodIcon.setAlpha(1.0f);
			holder.foodIcon.setBorderColor(Color.rgb(237, 197, 10));
		} else if (fridgeFood.fresh == 3) { // 不新鲜
			holder.foodIcon.setAlpha(0.2f);
			holder.foodIcon.setBorderColor(Color.rgb(209, 65, 65));
		}
		app.imageLoader.displayImage(fridgeFood.url, holder.foodIcon,
				app.cacheOptions);
		holder.foodName.setText(fridgeFood.foodname);

		if (isDeleteMode) {
			// Attached before setChecked, so restoring the state writes the same value back; each
			// bind replaces it so the captured position is the cell's current one.
			holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					maps.put(position, isChecked); // 记录选中状态
				}
			});
			holder.selectBox.setVisibility(View.VISIBLE);
			if (maps.get(position)) {
				holder.selectBox.setChecked(true);
			} else {
				holder.selectBox.setChecked(false);
			}
		} else {
			holder.selectBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		RoundedCornerImageView foodIcon;
		TextView foodName;
		CheckBox selectBox;
	}

}
