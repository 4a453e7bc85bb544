/*
 * Fills each collected-recipe grid cell from a list item: its image, its name, and a checkbox
 * shown only when isMode is false. A tap passes the position to the owning fragment: to
 * start2Activity when isMode is true, otherwise to setCheckBoxStatus. The checked state is read
 * from isChoose on every bind.
 */
package com.briletix.fridge.ty.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.fragment.MyUgcCollectionFragment;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.MyUgcCollectObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我收藏的菜谱格子；编辑模式（mode 为 false）下显示勾选框，点格子切换勾选，否则打开菜谱。
 */
public class MyUgcCollecAdapter extends MyBaseAdapter<MyUgcCollectObj.MyUgcCollectListObj> {

	private MyUgcCollectionFragment fragment;

	public MyUgcCollecAdapter(MyUgcCollectionFragment fragment, List<MyUgcCollectObj.MyUgcCollectListObj> list) {
		super(fragment.getActivity(), list);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyUgcCollectObj.MyUgcCollectListObj obj = getItem(position);
		// A final copy, captured by the click listener.
		final int temPos = position;
		ViewHolder holder;
		// Rows are recycled with a ViewHolder in the tag, so the three views are looked up only
		// when a row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycollection_adapter, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.collect_img);
			holder.name = (TextView) convertView.findViewById(R.id.collect_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.collect_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(obj.getCookImg(), holder.img, MyApplication.getInstance().cacheOptions);
		holder.name.setText(obj.getCookName());
		holder.check.setVisibility(obj.isMode() ? View.GONE : View.VISIBLE);
		holder.check.setChecked(obj.isChoose());
		// The checkbox is not clickable, so taps fall through to the cell and the box only mirrors
		// isChoose.
		holder.check.setClickable(false);
		// The listener is set on every bind so a recycled cell acts on its current item; isMode is
		// read at tap time, not at bind time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (obj.isMode()) {
					fragment.start2Activity(temPos);
				} else {
					fragment.setCheckBoxStatus(temPos);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView img;
		public TextView name;
		public CheckBox check;
	}
}
