/*
 * Time-picker popup for thawing that passes the chosen hour and minute to the owning activity's
 * setUnfreezeTime method.
 */
package com.briletix.fridge.ty.unfreeze;

import com.briletix.fridge.ty.common.TimePickPopupWindow;

/**
 * 选择解冻时间的弹出框, 确定后把时间交给 UnFreezeActivity.setUnfreezeTime
 */
public class UnFreezePopWindow extends TimePickPopupWindow {

	private UnFreezeActivity activity;

	public UnFreezePopWindow(UnFreezeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onTimePicked(int hour, int minute) {
		activity.setUnfreezeTime(hour, minute);
	}
}
