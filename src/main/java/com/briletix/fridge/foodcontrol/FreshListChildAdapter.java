/*
 * Binds one freshness group into list rows that show a food's picture, name, amount with unit,
 * storage compartment and remaining days. The picture's border colour and opacity follow the
 * freshness code, and code 4 shows a dash in place of the day count. In delete mode every row
 * shows a checkbox backed by the caller's selection map, keyed by position in list, so checks are
 * visible to the owner of that map. Otherwise the checkbox is hidden.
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

public class FreshListChildAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private boolean isDeleteMode;
	/**
	 * Must hold an entry for each position of list while in delete mode, because the stored value
	 * is unboxed on every bind.
	 */
	private HashMap<Integer, Boolean> maps;
	private MyApplication app;
	private List<FridgeFood> list;

	public FreshListChildAdapter(Context context, boolean isDeleteMode,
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.foodcontrol_fresh_list_child_item, parent, false);
			holder.foodIcon = (RoundedCornerImageView) convertView
					.findViewById(R.id.foodIcon);
			holder.foodName = (TextView) convertView
					.findViewById(R.id.foodName);
			holder.foodNumber = (TextView) convertView
					.findViewById(R.id.foodNumber);
			holder.saveRoom = (TextView) convertView
					.findViewById(R.id.saveRoom);
			holder.lessDate = (TextView) convertView
					.findViewById(R.id.lessDate);
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.selectBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FridgeFood fridgeFood = list.get(position);
		// Codes 1, 2 and 3 give green, yellow and red borders, with code 3 faded to 20% opacity,
		// and each prints lessdate between the fixed label and the day unit. Any other code leaves
		// the icon and day text as the recycled row last had them.
		if (fridgeFood.fresh == 1) { // 新鲜
			holder.foodIcon.setBorderColor(Color.rgb(113, 187, 51));
			holder.foodIcon.setAlpha(1.0f);
			holder.lessDate.setText("剩余天数:" + fridgeFood.lessdate + "天");
		} else if (fridgeFood.fresh == 2) { // 即将过期
			holder.foodIcon.setBorderColor(Color.rgb(237, 197, 10));
			holder.foodIcon.setAlpha(1.0f);
			holder.lessDate.setText("剩余天数:" + fridgeFood.lessdate + "天");
		} else if (fridgeFood.fresh == 3) { // 不新鲜
			holder.foodIcon.setBorderColor(Color.rgb(209, 65, 65));
			holder.foodIcon.setAlpha(0.2f);
			holder.lessDate.setText("剩余天数:" + fridgeFood.lessdate + "天");
		} else if (fridgeFood.fresh == 4) {
			holder.foodIcon.setBorderColor(Color.rgb(237, 197, 10));
			holder.foodIcon.setAlpha(1.0f);
			holder.lessDate.setText("剩余天数:-");
		}
		app.imageLoader.displayImage(fridgeFood.url, holder.foodIcon,
				app.cacheOptions);
		holder.foodName.setText(fridgeFood.foodname);
		// amount and unit are joined directly, with no separator.
		holder.foodNumber.setText(fridgeFood.amount + fridgeFood.unit);
		// storeid 1, 2 and 3 select the chilled, variable-temperature and frozen compartment
		// labels; other ids leave the text unchanged.
		if (fridgeFood.storeid == 1) {
			holder.saveRoom.setText("箱室:冷藏室");
		} else if (fridgeFood.storeid == 2) {
			holder.saveRoom.setText("箱室:变温室");
		} else if (fridgeFood.storeid == 3) {
			holder.saveRoom.setText("箱室:冷冻室");
		}

		if (isDeleteMode) {

			// Set before setChecked, so restoring the state writes the same value back; rebinding
			// replaces the listener so it records the row's current position.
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
		TextView foodNumber;
		TextView saveRoom;
		TextView lessDate;
		CheckBox selectBox;
	}

}
