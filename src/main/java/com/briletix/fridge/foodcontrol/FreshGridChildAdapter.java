/*
 * Binds one group of foods into grid cells that show each food's picture and name, with the
 * picture's border colour and opacity chosen from its freshness code. In delete mode each cell
 * shows a checkbox whose state is read from, and written to, the selection map handed in by the
 * caller, keyed by the item's position in list. Outside delete mode the checkbox is hidden. The
 * list and the map both belong to the creator, so they must cover the same positions.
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

public class FreshGridChildAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private boolean isDeleteMode;
	/**
	 * Selection state keyed by position in list; every position bound in delete mode needs an
	 * entry, because its Boolean value is unboxed when the cell is bound.
	 */
	private HashMap<Integer, Boolean> maps;
	private MyApplication app;
	private List<FridgeFood> list;

	public FreshGridChildAdapter(Context context, boolean isDeleteMode,
			List<FridgeFood> list, HashMap<Integer, Boolean> maps) {
		inflater = LayoutInflater.from(context);
		this.isDeleteMode = isDeleteMode;
		this.maps = maps;
		this.list = list;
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

		final ViewHolder holder;
		// Views are inflated once and their lookups kept in a ViewHolder set as the tag, so
		// recycled cells skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.foodcontrol_fresh_grid_child_item, parent, false);
			holder.foodIcon = (RoundedCornerImageView) convertView
					.findViewById(R.id.foodIcon);
			holder.foodName = (TextView) convertView
					.findViewById(R.id.foodName);
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.selectBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FridgeFood fridgeFood = list.get(position);
		// Code 1 gives a green border at full opacity, 2 or 4 a yellow one, and 3 a red border
		// with the picture faded to 20% opacity; any other code sets neither.
		if (fridgeFood.fresh == 1) { // 新鲜
			holder.foodIcon.setBorderColor(Color.rgb(113, 187, 51));
			holder.foodIcon.setAlpha(1.0f);
		} else if (fridgeFood.fresh == 2
				|| fridgeFood.fresh == 4) { // 预警
			holder.foodIcon.setBorderColor(Color.rgb(237, 197, 10));
			holder.foodIcon.setAlpha(1.0f);
		} else if (fridgeFood.fresh == 3) { // 不新鲜
			holder.foodIcon.setBorderColor(Color.rgb(209, 65, 65));
			holder.foodIcon.setAlpha(0.2f);
		}
		app.imageLoader.displayImage(fridgeFood.url, holder.foodIcon,
				app.cacheOptions);
		holder.foodName.setText(fridgeFood.foodname);

		// The listener is attached before setChecked, so restoring the stored value fires it and
		// writes that same value back. Each bind replaces the listener, so it records the current
		// position rather than the one the recycled cell last showed.
		if (isDeleteMode) {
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
