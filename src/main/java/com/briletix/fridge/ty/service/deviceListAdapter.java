/*
 * Shows each deviceInstance in the list as one row built from R.layout.device_item, with the
 * device's name as its text. The context passed in must be a DeviceListActivity, because the
 * constructor casts it. A tap on a name is passed to that activity's setOnItemClick with the row's
 * position.
 */
package com.briletix.fridge.ty.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.devicebind.deviceInstance;

import java.util.List;

public class deviceListAdapter extends BaseAdapter {

	// 自定义控件集合
	public final class Holder {
		public TextView dev_name;
		public ImageView flag_icon;
	}

	private List<deviceInstance> data;
	private LayoutInflater layoutInflater;
	private DeviceListActivity context;

	/**
	 * The list is kept by reference, not copied, so rows read its current contents on each bind.
	 */
	public deviceListAdapter(Context context, List<deviceInstance> devIntList) {
		this.context = (DeviceListActivity) context;
		this.data = devIntList;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps the Holder in its view tag from when it was inflated, so findViewById
	 * runs only for newly inflated rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The final copy lets the click listener capture the position. A recycled row gets a new
		// listener on every bind, so a tap reports the position the row shows now.
		final int temPos = position;
		Holder mHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.device_item, null);
			mHolder = new Holder();
			mHolder.dev_name = (TextView)convertView.findViewById(R.id.dev_name);
			mHolder.flag_icon = (ImageView)convertView.findViewById(R.id.flag_icon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		mHolder.dev_name.setText(data.get(temPos).getDevItem().getDeviceName());
		mHolder.dev_name.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view){
				if(context instanceof DeviceListActivity){
					context.setOnItemClick(temPos);
				}
			}
			
		});
		return convertView;
	}
}
