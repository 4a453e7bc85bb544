/*
 * A picker that fills its left wheel with hour strings and its right wheel with minute strings,
 * then reads selections back through the base wheel getters. getTime joins the selected hour and
 * minute with a colon.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;

public class MideaTimePickerView extends MideaPickerView {
	private String[] hours;
	private String[] minutes;

	public MideaTimePickerView(Context context) {
		super(context);
		// Runs after the base constructor has inflated the wheels, so initWheel can set their
		// items.
		initWheel();
	}

	public MideaTimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWheel();
	}

	/**
	 * 获取小时
	 * 
	 * @return
	 */
	public String getHour() {
		return hours[getHourSelection()];
	}

	/**
	 * 获取小时选中的index
	 * 
	 * @return
	 */
	public int getHourSelection() {
		return getLeftWheelSelection();
	}

	/**
	 * 获取分钟
	 * 
	 * @return
	 */
	public String getMinute() {
		return minutes[getMinuteSelection()];
	}

	/**
	 * 获取分钟选中的index
	 * 
	 * @return
	 */
	public int getMinuteSelection() {
		return getRightWheelSelection();
	}

	/** 获取时间 */
	public String getTime() {
		return new StringBuilder(String.valueOf(getHour())).append(":").append(getMinute()).toString();
	}

	public void initWheel() {
		// Utils.generateIntArray builds the strings; the wheel resource setters also switch both
		// wheels to cycling.
		hours = Utils.generateIntArray(0, 24, 1, 2);
		minutes = Utils.generateIntArray(0, 60, 1, 2);

		setLeftWheelResources(hours);
		setLeftWheelUnit(R.string.hour);

		setRightWheelResources(minutes);
		setRightWheelUnit(R.string.minute);
	}

	public void setHourSelection(int position) {
		setLeftWheelSelection(position);
	}

	public void setMinuteSelection(int position) {
		setRightWheelSelection(position);
	}

	@Override
	public void setTitle(int resid) {
		super.setTitle(resid);
	}

	@Override
	public void setTitle(String text) {
		super.setTitle(text);
	}
}
