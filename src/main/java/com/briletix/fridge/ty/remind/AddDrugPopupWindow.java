/*
 * Time-picker popup for a medicine reminder that hands the chosen hour and minute straight to the
 * owning activity's save method.
 */
package com.briletix.fridge.ty.remind;

import com.briletix.fridge.ty.common.TimePickPopupWindow;

/**
 * 选择服药时间的弹出框, 确定后把时间交给 AddDrugAcivity.save
 */
public class AddDrugPopupWindow extends TimePickPopupWindow {

	private AddDrugAcivity activity;

	public AddDrugPopupWindow(AddDrugAcivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onTimePicked(int hour, int minute) {
		activity.save(hour, minute);
	}
}
