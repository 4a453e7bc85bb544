/*
 * A dialog that creates one MideaPickerView, hands it to the dialog with setView, and forwards
 * every getter and setter to it, so wheel items, selections, units, subtitles and the title all
 * live in that view. Wheel items must be set through the resource setters before reading the
 * current item strings or setting a selection.
 */
package com.branoro.control;

import android.content.Context;

public class MideaPickerDialog extends MideaDialog {
	private MideaPickerView pickerView;

	public MideaPickerDialog(Context context) {
		super(context);
		pickerView = new MideaPickerView(context);
		setView(pickerView);
	}

	/**
	 * Reads the left wheel's items array at its selected position, so it throws if no items were
	 * set yet.
	 */
	public String getCurrentItemStringLeft() {
		return pickerView.getCurrentItemStringLeft();
	}

	public String getCurrentItemStringRight() {
		return pickerView.getCurrentItemStringRight();
	}

	public int getLeftWheelSelection() {
		return pickerView.getLeftWheelSelection();
	}

	public int getRightWheelSelection() {
		return pickerView.getRightWheelSelection();
	}
	
	public void setLeftWheelCycling(boolean isCycling) {
		pickerView.setLeftWheelCycling(isCycling);
	}

	public void setLeftWheelResources(String[] items) {
		pickerView.setLeftWheelResources(items);
	}

	public void setLeftWheelSelection(int position) {
		pickerView.setLeftWheelSelection(position);
	}

	public void setLeftWheelSubTitle(int resID) {
		pickerView.setLeftWheelSubTitle(resID);
	}
	
	public void setLeftWheelSubTitle(String subTitle) {
		pickerView.setLeftWheelSubTitle(subTitle);
	}

	public void setLeftWheelUnit(int resID) {
		pickerView.setLeftWheelUnit(resID);
	}

	public void setLeftWheelUnit(String unit) {
		pickerView.setLeftWheelUnit(unit);
	}
	
	/**
	 * Call after setRightWheelResources, which turns cycling on again.
	 */
	public void setRightWheelCycling(boolean isCycling) {
		pickerView.setRightWheelCycling(isCycling);
	}

	public void setRightWheelResources(String[] items) {
		pickerView.setRightWheelResources(items);
	}

	public void setRightWheelSelection(int position) {
		pickerView.setRightWheelSelection(position);
	}

	public void setRightWheelSubTitle(int resID) {
		pickerView.setRightWheelSubTitle(resID);
	}
	
	public void setRightWheelSubTitle(String subTitle) {
		pickerView.setRightWheelSubTitle(subTitle);
	}

	public void setRightWheelUnit(int resID) {
		pickerView.setRightWheelUnit(resID);
	}

	public void setRightWheelUnit(String unit) {
		pickerView.setRightWheelUnit(unit);
	}
	
	public void setSingleWheelMode(boolean isSingleMode) {
		pickerView.setSingleWheelMode(isSingleMode);
	}
	
	/**
	 * Sends the title to the picker view's own title text rather than to the superclass title.
	 */
	@Override
	public void setTitle(int resid) {
		pickerView.setTitle(resid);
	}

	public void setTitle(String text) {
		pickerView.setTitle(text);
	}
}
