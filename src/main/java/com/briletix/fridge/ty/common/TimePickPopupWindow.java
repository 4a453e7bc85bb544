/*
 * Abstract full-width popup holding a 24-hour TimePicker with confirm and cancel buttons;
 * subclasses implement onTimePicked to receive the chosen hour and minute.
 */
package com.briletix.fridge.ty.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.briletix.fridge.ty.R;

/**
 * 选择时间（24 小时制）的弹出框, 确定后把时和分交给 onTimePicked
 */
public abstract class TimePickPopupWindow extends PopupWindow implements View.OnClickListener {

	private TimePicker timePicker;

	protected TimePickPopupWindow(Activity activity) {
		super(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.time_pick_pop, null);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		view.findViewById(R.id.pop_confirm).setOnClickListener(this);
		view.findViewById(R.id.pop_cancel).setOnClickListener(this);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// A background drawable together with outside touchable lets a tap outside the popup
		// dismiss it, and focusable lets the picker take input.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.setAnimationStyle(R.style.pop_style);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pop_confirm) {
			// Only confirm reports the time; the hour runs 0 to 23 since the picker is in 24-hour
			// mode.
			onTimePicked(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		}
		// Either button closes the popup; on confirm the callback runs before dismissal.
		dismiss();
	}

	protected abstract void onTimePicked(int hour, int minute);
}
