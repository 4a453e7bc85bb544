/*
 * A dialog around one MideaTimePickerView, passed to the dialog with setView, that forwards hour
 * and minute selection and reading, the combined time string and the title to it; the left wheel
 * holds hours and the right wheel minutes.
 */
package com.branoro.control;

import android.content.Context;

public class MideaTimePickerDialog extends MideaDialog {
	private MideaTimePickerView pickerView;

	public MideaTimePickerDialog(Context context) {
		super(context);
		pickerView = new MideaTimePickerView(context);
		setView(pickerView);
	}

	public String getHour() {
		return pickerView.getHour();
	}

	public int getHourSelection() {
		return pickerView.getHourSelection();
	}

	public String getMinute() {
		return pickerView.getMinute();
	}

	public int getMinuteSelection() {
		return pickerView.getMinuteSelection();
	}

	public String getTime() {
		return pickerView.getTime();
	}

	public void setHourSelection(int position) {
		pickerView.setHourSelection(position);
	}

	public void setMinuteSelection(int position) {
		pickerView.setMinuteSelection(position);
	}

	@Override
	public void setTitle(int resid) {
		pickerView.setTitle(resid);
	}

	public void setTitle(String text) {
		pickerView.setTitle(text);
	}
}
