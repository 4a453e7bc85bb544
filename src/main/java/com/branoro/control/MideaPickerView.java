/*
 * A two-wheel picker panel inflated from a layout into this frame, holding a title and, for each
 * side, a wheel, a unit label and a subtitle. The resource setters build an adapter from a string
 * array and keep that array, which the current-item getters index by the wheel's selected
 * position. Single wheel mode hides the whole right side.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.branoro.control.widgets.WheelArrayAdapter;
import com.branoro.control.widgets.WheelView;

public class MideaPickerView extends MideaFrameLayout {
	private Context context;
	private WheelArrayAdapter leftAdapter;
	private View leftLayout;
	private TextView leftSubTitleView;
	private String[] leftItems;
	private TextView leftUnitView;
	private WheelView leftWheel;
	private WheelArrayAdapter rightAdapter;
	private View rightLayout;
	private TextView rightSubTitleView;
	private String[] rightItems;
	private TextView rightUnitView;
	private WheelView rightWheel;
	private TextView titleView;

	public MideaPickerView(Context context) {
		super(context);
		initViews(context);
	}

	public MideaPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		inflate(context, R.layout.layout_dialog_picker, this);
		// Stored for later adapter creation in the resource setters.
		this.context = context;
		
		titleView = (TextView) findViewById(R.id.dialog_title_1);
		
		View wheelPanel = findViewById(R.id.wheel_panel);
		
		leftLayout = wheelPanel.findViewById(R.id.wheel_layout_left);
		leftWheel = (WheelView) leftLayout.findViewById(R.id.wheel_left);
		leftUnitView = (TextView) leftLayout.findViewById(R.id.text_left);
		
		rightLayout = wheelPanel.findViewById(R.id.wheel_layout_right);
		rightWheel = (WheelView) rightLayout.findViewById(R.id.wheel_right);
		rightUnitView = (TextView) rightLayout.findViewById(R.id.text_right);
		
		leftSubTitleView = (TextView) leftLayout.findViewById(R.id.sub_title_left);
		rightSubTitleView = (TextView) rightLayout.findViewById(R.id.sub_title_right);
	}

	public String getCurrentItemStringLeft() {
		// leftItems is null until setLeftWheelResources receives a non-empty array, so calling
		// this earlier throws.
		return leftItems[getLeftWheelSelection()];
	}

	public String getCurrentItemStringRight() {
		return rightItems[getRightWheelSelection()];
	}

	public int getLeftWheelSelection() {
		// Returns the wheel's selected position, the same index the current-item getter uses.
		return leftWheel.getSelectedItemPosition();
	}

	public int getRightWheelSelection() {
		return rightWheel.getSelectedItemPosition();
	}
	
	public void setLeftWheelCycling(boolean isCycling) {
		leftWheel.setScrollCycle(isCycling);
	}

	public void setLeftWheelResources(String[] items) {
		// A null or empty array is ignored, keeping any previous items and adapter.
		if (items != null && items.length > 0) {
			this.leftItems = items;
			this.leftAdapter = new WheelArrayAdapter(context, this.leftItems);
			this.leftWheel.setAdapter(this.leftAdapter);
			this.leftWheel.setUnselectedAlpha(0.4f);
			// Turns cycling back on for every new array, so setLeftWheelCycling(false) only holds
			// if called after this.
			this.leftWheel.setScrollCycle(true);
		}
	}

	public void setLeftWheelSelection(int position) {
		// Also needs items set first; a position equal to or past the item count is ignored, so
		// with 24 items position 24 does nothing.
		if (position < leftItems.length) {
			this.leftWheel.setSelection(position, true);
		}
	}

	public void setLeftWheelSubTitle(int resID) {
		this.leftSubTitleView.setText(resID);
	}
	
	public void setLeftWheelSubTitle(String subTitle) {
		this.leftSubTitleView.setText(subTitle);
	}

	public void setLeftWheelUnit(int resID) {
		leftUnitView.setText(resID);
	}

	public void setLeftWheelUnit(String unit) {
		leftUnitView.setText(unit);
	}

	public void setRightWheelCycling(boolean isCycling) {
		rightWheel.setScrollCycle(isCycling);
	}
	
	public void setRightWheelResources(String[] items) {
		if (items != null && items.length > 0) {
			this.rightItems = items;
			this.rightAdapter = new WheelArrayAdapter(this.context, this.rightItems);
			this.rightWheel.setAdapter(this.rightAdapter);
			this.rightWheel.setUnselectedAlpha(0.4f);
			// As on the left, this resets cycling to true.
			this.rightWheel.setScrollCycle(true);
		}
	}

	public void setRightWheelSelection(int position) {
		// Same rule as the left wheel: rightItems must be set, and positions at or beyond its
		// length are skipped.
		if (position < rightItems.length) {
			this.rightWheel.setSelection(position, true);
		}
	}

	public void setRightWheelSubTitle(int resID) {
		this.rightSubTitleView.setText(resID);
	}
	
	public void setRightWheelSubTitle(String subTitle) {
		this.rightSubTitleView.setText(subTitle);
	}

	public void setRightWheelUnit(int resID) {
		this.rightUnitView.setText(resID);
	}

	public void setRightWheelUnit(String unit) {
		this.rightUnitView.setText(unit);
	}

	public void setSingleWheelMode(boolean isSingleMode) {
		if (isSingleMode) {
			// GONE rather than INVISIBLE, so the right side takes no layout space.
			this.rightLayout.setVisibility(GONE);
		} else {
			this.rightLayout.setVisibility(VISIBLE);
		}
	}
	
	public void setTitle(int resid) {
		titleView.setText(resid);
		titleView.setVisibility(VISIBLE);
	}

	public void setTitle(String text) {
		titleView.setText(text);
		titleView.setVisibility(VISIBLE);
	}
}
