/*
 * Supplies the numbered cooking steps of a dish to a list view. A null list from the constructor
 * or updateData is replaced with an empty one, so getCount never sees null, and updateData also
 * notifies the view to redraw. getView reuses recycled rows through a ViewHolder, loads each step
 * image through the application's shared image loader and shows a one-based step number with the
 * step text.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.MakeProcess;
import com.briletix.fridge.ty.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DishMakeAdapter extends BaseAdapter {
	private List<MakeProcess> list;
	private LayoutInflater inflater;
	private MyApplication app;
	
	public DishMakeAdapter(Context context, List<MakeProcess> list) {
		inflater = LayoutInflater.from(context);
		setData(list);
		app = MyApplication.getInstance();
	}
	
	public void updateData(List<MakeProcess> list) {
		setData(list);
		notifyDataSetChanged();
	}
	
	/**
	 * The list passed in is used directly, not copied.
	 */
	private void setData(List<MakeProcess> list) {
		if (list == null) {
			this.list = new ArrayList<MakeProcess>();
		} else {
			this.list = list;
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
		// Row ids are just positions, so they do not stay stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with attachToRoot false lets the list add the row itself while keeping the
			// parent's layout params.
			convertView = inflater.inflate(R.layout.foodlife_detail_item, parent, false);
			holder.makeIcon = (ImageView) convertView.findViewById(R.id.makeIcon);
			holder.serialNumber = (TextView) convertView.findViewById(R.id.serialNumber);
			holder.makeStep = (TextView) convertView.findViewById(R.id.makeStep);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MakeProcess mm = list.get(position);
		Log.v("DishMakeAdapter", "" + mm.processurl);
		app.imageLoader.displayImage(mm.processurl, holder.makeIcon, app.nomalOptions);
		
		// Steps are numbered from one: position 0 shows "1".
		holder.serialNumber.setText((position + 1) + "");
		holder.makeStep.setText(mm.desc);
		
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView makeIcon;
		TextView serialNumber, makeStep;
	}
}
