/*
 * Binds ElementData items to rows of the nutrient element layout, showing each name and its value
 * followed by its unit, and reuses rows through a ViewHolder kept in the row's tag.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.ElementData;
import com.briletix.fridge.ty.main.AdapterBase;

public class ElementAdapter extends AdapterBase<ElementData> {

	public ElementAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_nutrient_element,
					null);
			holder = new ViewHolder();
			holder.mDividerLine = convertView.findViewById(R.id.divider_line);
			holder.mName = (TextView) convertView.findViewById(R.id.element_name);
			holder.mCount = (TextView) convertView
					.findViewById(R.id.element_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ElementData data = getItem(position);
		if (data != null) {
			holder.mName.setText(data.name);
			// Value and unit are joined with no space, so value 12 with cunit mg shows 12mg.
			holder.mCount.setText(String.valueOf(data.value) + data.cunit);
		}
		// Every row but the last shows its divider; visibility is set on each bind because a
		// recycled row may previously have been the last one.
		if(position < getCount()-1) {
			holder.mDividerLine.setVisibility(View.VISIBLE);
		} else {
			holder.mDividerLine.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public View mDividerLine;
		public TextView mCount;
		public TextView mName;
	}
}
