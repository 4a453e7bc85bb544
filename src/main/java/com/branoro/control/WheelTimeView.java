/*
 * A two-wheel time picker: inflates two WheelViews and fills each from a string array through its
 * own NumberAdapter. The wheels report and take selected positions, not values, so callers map
 * positions through the same arrays they passed in. setWheelResource must run before the wheels
 * show anything.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.control.widgets.TosGallery;
import com.branoro.control.widgets.WheelView;

public class WheelTimeView extends LinearLayout {
	private Context context;
	
	private WheelView hourWheel;
	private WheelView minuteWheel;
	
	private String[] hourValues;
	private String[] minuteValues;

	private NumberAdapter hourAdapter;
	private NumberAdapter minuteAdapter;
	
	public WheelTimeView(Context context) {
		super(context);
		initView(context);
	}
	
	public WheelTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public WheelTimeView(Context context, String[] hourArray, String[] minuteArray) {
		super(context);
		initView(context);
		setWheelResource(hourArray, minuteArray);
	}
	
	private void initView(Context context) {
		this.context = context;
		inflate(this.context, R.layout.layout_wheel_time, this);
		hourWheel = (WheelView) findViewById(R.id.wheel_left);
		minuteWheel = (WheelView) findViewById(R.id.wheel_right);
	}
	
	/**
	 * Gives an index into the hour array, not an hour; the caller reads the label from its own
	 * array.
	 */
	public int getHourSeletedPosition() {
		return hourWheel.getSelectedItemPosition();
	}
	
	public int getMinuteSeletedPosition() {
		return minuteWheel.getSelectedItemPosition();
	}
	
	public void setHourSelection(int position) {
		hourWheel.setSelection(position, true);
	}
	
	public void setMinuteSelection(int position) {
		minuteWheel.setSelection(position, true);
	}
	
	/**
	 * Both arrays are stored, but the adapters are set up only when neither is null; otherwise the
	 * wheels keep their earlier adapters.
	 */
	public void setWheelResource(String[] hourArray, String[] minuteArray) {
		this.hourValues = hourArray;
		this.minuteValues = minuteArray;
		
		if (hourValues != null && minuteValues != null) {
			hourAdapter = new NumberAdapter(hourValues);
			hourWheel.setAdapter(hourAdapter);
			// Rows that are not selected are drawn at 40% opacity.
			hourWheel.setUnselectedAlpha(0.4f);
			
			minuteAdapter = new NumberAdapter(minuteValues);
			minuteWheel.setAdapter(minuteAdapter);
			minuteWheel.setUnselectedAlpha(0.4f);
			
			hourWheel.setScrollCycle(true);
			minuteWheel.setScrollCycle(true);
		}
	}
	
	/**
	 * An inner class, so new rows can use the outer view's context.
	 */
	public class NumberAdapter extends BaseAdapter {
		private String[] values;
		
		public NumberAdapter(String[] values) {
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			return values[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView valueView;
			
			// A reused row keeps its layout params. A new one gets full-width TosGallery params,
			// since it is laid out inside the wheel.
			if (convertView == null) {
				valueView = new TextView(context);
				TosGallery.LayoutParams params = new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				valueView.setLayoutParams(params);
			} else {
				valueView = (TextView) convertView;
			}
			
			// Text, size and gravity are set on every call, so a reused row never keeps an earlier
			// value.
			valueView.setText(values[position]);
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			valueView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			return valueView;
		}
	}
}
