/*
 * Shows the label groups offered when uploading a recipe: each row is a group title above a grid
 * of that group's labels, and each bind gives the grid its own GridLabelAdapter over the group's
 * label list.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.obj.UgcLabelObj;

import java.util.List;

/**
 * 上传菜谱时选标签：每行一个标签组（标题 + 标签格子），点格子由 GridLabelAdapter 回调 UploadUgcActivity。
 */
public class UgcLabelAdapter extends MyBaseAdapter<UgcLabelObj.UgcLabelListObj> {

	public UgcLabelAdapter(Context context, List<UgcLabelObj.UgcLabelListObj> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UgcLabelObj.UgcLabelListObj item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tane_pop_list, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// MyGridView measures to the full height of its items, so every label of the group
			// shows inside the list row.
			holder.cls = (MyGridView) convertView.findViewById(R.id.cls);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// A new grid adapter is created on every bind, even for a recycled row, so the grid shows
		// the labels of the current position rather than those of the row's previous group.
		holder.cls.setAdapter(new GridLabelAdapter(context, item.getClsList()));
		return convertView;
	}

	private static class ViewHolder {
		public TextView title;
		public MyGridView cls;
	}
}
