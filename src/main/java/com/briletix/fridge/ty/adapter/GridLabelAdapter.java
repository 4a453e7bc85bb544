/*
 * Renders UGC labels as grid cells whose look follows each item's selected state. Inside
 * UploadUgcActivity a tap passes the item to setLabelStatus. Any change to the item is expected to
 * show up when the grid is bound again.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.ugc.UploadUgcActivity;

import java.util.List;

public class GridLabelAdapter extends MyBaseAdapter<UgcLabelObj.UgcLabelListItemObj> {

	public GridLabelAdapter(Context context, List<UgcLabelObj.UgcLabelListItemObj> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UgcLabelObj.UgcLabelListItemObj item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tane_pop_grid, parent, false);
			holder.cls = (TextView) convertView.findViewById(R.id.cls_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set background and text color, so a recycled cell never keeps the previous
		// label's selected look. Selected cells get white text, the others grey.
		if (item.isStatus()) {
			holder.cls.setBackgroundResource(R.drawable.tane_grid_bg_select);
			holder.cls.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.cls.setBackgroundResource(R.drawable.tane_grid_bg_unselect);
			holder.cls.setTextColor(Color.parseColor("#939393"));
		}
		holder.cls.setText(item.getClsName());
		// Cells get a click listener only when hosted by UploadUgcActivity. Elsewhere this adapter
		// attaches no click handling.
		if (context instanceof UploadUgcActivity) {
			holder.cls.setOnClickListener(new View.OnClickListener() {

				// The tapped label item is handed over as is, not its position.
				@Override
				public void onClick(View v) {
					((UploadUgcActivity) context).setLabelStatus(item);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView cls;
	}

}
