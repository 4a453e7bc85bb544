/*
 * Fills each collected-video grid cell from a Dish: its image, loaded with the app's cache
 * options, its name, and a checkbox that is shown only when mode is false. A tap passes the cell's
 * position to the owning fragment: to start2Activity when mode is true, otherwise to
 * setCheckBoxStatus.
 */
package com.briletix.fridge.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyBaseAdapter;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.main.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我收藏的视频菜谱格子；编辑模式（mode 为 false）下显示勾选框，点格子切换勾选，否则打开菜谱。
 */
public class MyCollectAdapter extends MyBaseAdapter<Dish> {

	private MyVideoCollectionFragment fragment;

	public MyCollectAdapter(MyVideoCollectionFragment fragment, List<Dish> list) {
		super(fragment.getActivity(), list);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Dish dish = getItem(position);
		// A final copy, so the click listener keeps the position this view was bound for.
		final int temPos = position;
		if (convertView == null) {
			// There is no holder here, so the three views are looked up on every bind.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycollection_adapter, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.collect_img);
		TextView name = (TextView) convertView.findViewById(R.id.collect_name);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.collect_check);
		ImageLoader.getInstance().displayImage(dish.dishurl, img, MyApplication.getInstance().cacheOptions);
		name.setText(dish.dishname);
		check.setVisibility(dish.mode ? View.GONE : View.VISIBLE);
		check.setChecked(dish.choose);
		// The checkbox takes no clicks, so a tap reaches the cell listener, and its checked state
		// comes only from dish.choose.
		check.setClickable(false);
		// A new listener replaces the old one on each bind, and dish.mode is read at tap time, not
		// at bind time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dish.mode) {
					fragment.start2Activity(temPos);
				} else {
					fragment.setCheckBoxStatus(temPos);
				}
			}
		});
		return convertView;
	}
}
