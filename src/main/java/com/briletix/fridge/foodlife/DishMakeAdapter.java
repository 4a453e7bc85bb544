/*
 * Supplies the rows of a list of cooking steps, each with an image, a 1-based step number and a
 * description. The constructor and updateData both go through setData, which replaces a null list
 * with an empty one so that getCount and getView never see null. updateData also notifies the view
 * so it redraws. getView reuses recycled rows by keeping their child views in a ViewHolder stored
 * as the row's tag, and it loads each step image through the application's shared image loader.
 */
package com.briletix.fridge.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.MakeProcess;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.List;

public class DishMakeAdapter extends BaseAdapter {


	private LayoutInflater inflater;
	private List<MakeProcess> list;
	/**
	 * Application singleton that supplies the image loader and display options used in getView.
	 */
	private MyApplication app;
	
	/**
	 * Child views of one inflated row, cached in the row's tag so that recycled rows skip
	 * findViewById.
	 */
	private static class ViewHolder {
		ImageView makeIcon;
		TextView serialNumber, makeStep;
	}

	public DishMakeAdapter(Context context, List<MakeProcess> items) {
		inflater = LayoutInflater.from(context);
		setData(items);
		this.app = MyApplication.getInstance();
	}
	
	
	
	public void updateData(List<MakeProcess> items) {
		setData(items);
		notifyDataSetChanged();
	}
	
	/**
	 * The caller's list is kept by reference, so later changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	private void setData(List<MakeProcess> items) {
		if (items == null) {
			this.list = new ArrayList<MakeProcess>();
		} else {
			this.list = items;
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
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder ;
		// A null view means there is no row to recycle, so one is inflated and its holder
		// attached; otherwise the holder from the earlier inflation is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.foodlife_detail_item, parent, false);
			holder.makeIcon = (ImageView) view.findViewById(R.id.makeIcon);
			holder.serialNumber = (TextView) view.findViewById(R.id.serialNumber);
			holder.makeStep = (TextView) view.findViewById(R.id.makeStep);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		MakeProcess mm = list.get(position);
		app.imageLoader.displayImage(mm.processurl, holder.makeIcon, app.nomalOptions);
		// Steps count from 1, so position 0 shows "1". Appending "" makes a String, so the
		// CharSequence overload of setText is called and not the int resource-id overload.
		holder.serialNumber.setText(position+1+"");
		holder.makeStep.setText(mm.desc);
		
		return view;
	}

}
