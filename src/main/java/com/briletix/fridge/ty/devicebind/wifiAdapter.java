/*
 * Feeds a list of WifiItem objects to an AdapterView, one row per network, using the wifi_layout
 * resource. Rows are recycled: a new row caches its text views in a ViewHolder stored as the
 * view's tag, and a reused row gets them back from that tag. Each row shows the SSID and shows the
 * type label only when the capabilities text contains "WPA".
 */
package com.briletix.fridge.ty.devicebind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

import java.util.List;

public class wifiAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<WifiItem> wifiname;
	

	public wifiAdapter(Context context,List<WifiItem> wifi) {
		this.context = context;
		// Keeps the caller's list itself, so later changes to it appear once the adapter is told
		// the data changed. A null list fails in getCount.
		this.wifiname = wifi;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return wifiname.size();
	}

	@Override
	public Object getItem(int position) {

		return wifiname.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if(convertView==null){
				mViewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.wifi_layout, parent,false);
				mViewHolder.wifi_name = (TextView) convertView.findViewById(R.id.wifi_name);
				mViewHolder.wifi_type = (TextView) convertView.findViewById(R.id.wifi_netType);
				mViewHolder.wifi_sing = (TextView) convertView.findViewById(R.id.wifi_netSg);
				convertView.setTag(mViewHolder);
			}
			else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.wifi_name.setText(wifiname.get(position).getSSID());
			// capabilities must be non-null here. For example, "[WPA2-PSK-CCMP][ESS]" contains
			// "WPA" and shows the label, while "[ESS]" hides it.
			if(wifiname.get(position).getcapabilities().contains("WPA")){
				mViewHolder.wifi_type.setVisibility(View.VISIBLE);
			}else{
				// The label must be reset on every bind, because a recycled row may still show it
				// from a secured network.
				mViewHolder.wifi_type.setVisibility(View.GONE);
			}
			return convertView;
	}
	private static class ViewHolder{
		TextView wifi_name;
		TextView wifi_type;
		TextView wifi_sing;
	}
}
