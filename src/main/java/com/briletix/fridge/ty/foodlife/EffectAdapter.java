/*
 * Shows each FoodHealthSubData's subName as a list row, using the item lookup and mInflater
 * provided by AdapterBase. Recycled rows keep their text view in a ViewHolder set as the view tag.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;

public class EffectAdapter extends AdapterBase<FoodHealthSubData> {

	public EffectAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_effect, null);
			holder = new ViewHolder();

			holder.mTitle = (TextView) convertView.findViewById(R.id.effect_name);

			convertView.setTag(holder);
		} else 
			holder = (ViewHolder) convertView.getTag();
		
		FoodHealthSubData data = getItem(position);
		// A null item leaves whatever text the recycled row already had.
		if (data != null) {
			holder.mTitle.setText(data.subName);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTitle;
	}
}
