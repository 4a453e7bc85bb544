/*
 * Backs a list of collected dishes, each cell showing an image and a name, with a checkbox per row
 * for a delete mode. Callers set the public isDeleteMode flag and call notifyDataSetChanged to
 * show the boxes. They then read selectMap, keyed by list position, to see which dishes were
 * ticked. updateCollection replaces the list and resets every selection to false.
 */
package com.briletix.fridge.ty.info;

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

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.main.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Dish> list;
	private AbsListView.LayoutParams params;
	private MyApplication app;
	public boolean isDeleteMode;
	public HashMap<Integer, Boolean> selectMap;

	public CollectionAdapter(Context context, int width, List<Dish> list1) {
		setCollection(list1);
		// Cells keep a fixed aspect ratio: a width of 320 gives a height of 320/1.28 = 250 px.
		params = new AbsListView.LayoutParams(width, (int) (width / 1.28f));
		app = MyApplication.getInstance();
		inflater = LayoutInflater.from(context);
	}

	public void updateCollection(List<Dish> list) {
		setCollection(list);
		this.notifyDataSetChanged();
	}

	public void setCollection(List<Dish> list1) {
		// A null list is replaced by an empty one, so getCount returns 0. selectMap is rebuilt
		// only when the list is not null.
		if (list1 == null) {
			list = new ArrayList<Dish>();
		} else {
			list = list1;
			selectMap = new HashMap<Integer, Boolean>();
			// One false entry per index gives every position a value that getView can unbox in
			// delete mode.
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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.info_collection_item, parent,
					false);
			view.setLayoutParams(params);
			holder.dishIcon = (ImageView) view.findViewById(R.id.dishIcon);
			holder.dishName = (TextView) view.findViewById(R.id.dishName);
			holder.selectBox = (CheckBox) view.findViewById(R.id.selectBox);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The listener is replaced on every bind, before setChecked runs, so a recycled view
		// writes to its current position. Restoring the checked state then writes the same value
		// back to that key.
		holder.selectBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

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
			// INVISIBLE still takes up layout space, so the cell layout is the same in both modes.
			holder.selectBox.setVisibility(View.INVISIBLE);
		}

		Dish dish = list.get(position);
		// Images load through the shared application loader with its cache options.
		app.imageLoader.displayImage(dish.dishurl, holder.dishIcon,
				app.cacheOptions);
		holder.dishName.setText(dish.dishname);
		return view;
	}

	private class ViewHolder {
		ImageView dishIcon;
		TextView dishName;
		CheckBox selectBox;
	}
}
