/*
 * Feeds a wheel from a string array. getView either reuses the view it is given or builds a
 * TextView with TosGallery layout params, and then sets the item's text.
 */
package com.branoro.control.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter of a wheel over a string array: one centred text per item; an item's id is its
 * position.
 */
public class WheelArrayAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public WheelArrayAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The array is held by reference, not copied, so changes to it show on the next layout; a
		// null array throws here.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			// TosGallery params, so that the gallery's checkLayoutParams accepts them; full width
			// matches the item width, which is measured exactly.
			textView.setLayoutParams(new TosGallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			// A recycled view must be a TextView made here, because only its text is changed.
			textView = (TextView) convertView;
		}
		textView.setText(items[position]);
		return textView;
	}
}
