/*
 * A row of ToggleButtons, one per day or other item, built at run time from matching background
 * and label arrays. State goes in and out as a string of '1' and '0', one character per toggle, in
 * container order. Every accessor trusts itemCount and reads the toggle at that child index.
 * setItemResources must therefore run before any state call, or all of them act on zero items.
 */
package com.branoro.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class WeekPicker extends FrameLayout {
	private Context context;
	/**
	 * Number of toggles made by the last setItemResources call; every loop and bounds check uses
	 * it.
	 */
	private int itemCount;
	private LinearLayout toggleContainer;
	
	public WeekPicker(Context context) {
		super(context);
		initView(context);
	}
	
	public WeekPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public WeekPicker(Context context, int[] backgroundResources, String[] textResources) {
		super(context);
		initView(context);
		setItemResources(backgroundResources, textResources);
	}
	
	private void initView(Context context) {
		this.context = context;
		inflate(this.context, R.layout.weekday_picker_view, this);
		toggleContainer = (LinearLayout) findViewById(R.id.toggle_container);
	}
	
	public String getStateString() {
		String state = new String();
		
		// Example: toggles on, off, on give "101".
		for (int i = 0; i < itemCount; i++) {
			if (isItemChecked(i)) {
				state += String.valueOf(1);
			} else {
				state += String.valueOf(0);
			}
		}
		
		return state;
	}
	
	public boolean isItemChecked(int position) {
		// Positions at or past itemCount read as unchecked.
		if (position < itemCount) {
			ToggleButton toggleButton = (ToggleButton) toggleContainer.getChildAt(position);
			return toggleButton.isChecked();
		} else {
			return false;
		}
	}
	
	public void setItemAllChecked(boolean checked) {
		for (int i = 0; i < itemCount; i++) {
			ToggleButton toggleButton = (ToggleButton) toggleContainer.getChildAt(i);
			toggleButton.setChecked(checked);
		}
	}
	
	public void setItemChecked(int position) {
		if (position < itemCount) {
			ToggleButton toggleButton = (ToggleButton) toggleContainer.getChildAt(position);
			if (toggleButton != null)
				toggleButton.setChecked(true);
		}
	}
	
	public void setItemResources(int[] backgroundResources, String[] textResources) {
		int smallerLength;
		// Only as many toggles as the shorter array allows are made: 7 backgrounds and 5 labels
		// give 5 toggles.
		if (backgroundResources.length < textResources.length)
			smallerLength = backgroundResources.length;
		else
			smallerLength = textResources.length;
		
		itemCount = smallerLength;
		
		for (int i = 0; i < smallerLength; i++) {
			// New toggles are added after any that are already in the container.
			ToggleButton newToggleButton = new ToggleButton(context);
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(0, Utils.dipToPx(context, 40));
			params.weight = 1.0f;
			newToggleButton.setLayoutParams(params);
			newToggleButton.setBackgroundResource(backgroundResources[i]);
			newToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			newToggleButton.setText(textResources[i]);
			// On, off and normal text are all the same label, so toggling changes only the
			// background and text color, never the text.
			newToggleButton.setTextOn(textResources[i]);
			newToggleButton.setTextOff(textResources[i]);
			toggleContainer.addView(newToggleButton);
		}
	}
	
	public void setItemState(int position, boolean isOn) {
		if (position < itemCount) {
			ToggleButton toggleButton = (ToggleButton) toggleContainer.getChildAt(position);
			if (toggleButton != null)
				toggleButton.setChecked(isOn);
		}
	}
	
	/**
	 * Any character other than '1' unchecks its item, and characters past itemCount are ignored by
	 * setItemState.
	 */
	public void setState(String state) {
		for (int i = 0; i < state.length(); i++) {
			if (state.charAt(i) == '1') {
				setItemState(i, true);
			} else {
				setItemState(i, false);
			}
		}
	}
	
	public void setToggleTextColor(int textColor) {
		for (int i = 0; i < itemCount; i++) {
			ToggleButton toggleButton = (ToggleButton) toggleContainer.getChildAt(i);
			toggleButton.setTextColor(textColor);
		}
	}
	
	public void setToggleTextColorResources(int textColorResources) {
		// A ColorStateList lets the text color follow each toggle's checked state.
		ColorStateList colorStateList = context.getResources().getColorStateList(textColorResources);
		
		for (int i = 0; i < itemCount; i++) {
			ToggleButton toggleButton = (ToggleButton) toggleContainer.getChildAt(i);
			toggleButton.setTextColor(colorStateList);
		}
	}
}
