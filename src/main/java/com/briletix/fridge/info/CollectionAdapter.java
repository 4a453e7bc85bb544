/*
 * Feeds a grid of favourite dishes, each cell showing an image, a name and a checkbox, sized to a
 * fixed aspect ratio. In delete mode the checkboxes show, and their states are kept in selectMap
 * keyed by list position. The owning layout reads selectMap to build a delete request and clears
 * it afterwards, which is why isDeleteMode and selectMap are public.
 */
package com.briletix.fridge.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏适配器
 */
public class CollectionAdapter extends BaseAdapter {

	private MyApplication app;

	private AbsListView.LayoutParams params;
	private LayoutInflater inflater;

	// 收藏条目列表
	private List<Dish> list;

	// 是否处于删除模式
	public boolean isDeleteMode;
	// 被选中的Item
	public HashMap<Integer, Boolean> selectMap;

	public CollectionAdapter(Context context, int width, List<Dish> list) {
		setCollection(list);
		// 宽高比1.28
		params = new AbsListView.LayoutParams(width, (int) (width / 1.28f));
		app = MyApplication.getInstance();
		inflater = LayoutInflater.from(context);
	}

	public void updateCollection(List<Dish> list) {
		setCollection(list);
		notifyDataSetChanged();
	}

	/**
	 * A new list resets every position to unselected. On null the list becomes empty and selectMap
	 * keeps its previous value, which is null if the first list given was null.
	 */
	public void setCollection(List<Dish> list) {
		if (list == null) {
			this.list = new ArrayList<Dish>();
		} else {
			this.list = list;
			selectMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				selectMap.put(i, false);
			}
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.info_collection_item,
					parent, false);
			convertView.setLayoutParams(params);
			holder.dishIcon = (ImageView) convertView.findViewById(R.id.dishIcon);
			holder.dishName = (TextView) convertView.findViewById(R.id.dishName);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked, so a recycled checkbox doesn't write this
		// row's state into the position it showed before.
		holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						selectMap.put(position, isChecked);
					}
				});
		if (isDeleteMode) {
			holder.selectBox.setVisibility(View.VISIBLE);
			holder.selectBox.setChecked(selectMap.get(position));
		} else {
			// Outside delete mode the checkbox is only hidden and keeps its checked state;
			// CollectionLayout tells the two modes apart by this visibility.
			holder.selectBox.setVisibility(View.INVISIBLE);
		}
		Dish dish = list.get(position);
		app.imageLoader.displayImage(dish.dishurl,
				holder.dishIcon, app.cacheOptions);
		holder.dishName.setText(dish.dishname);
		return convertView;
	}

	private class ViewHolder {
		ImageView dishIcon;
		TextView dishName;
		CheckBox selectBox;
	}
}
