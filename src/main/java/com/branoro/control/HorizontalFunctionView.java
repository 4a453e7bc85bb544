/*
 * Builds a row of toggle buttons from parallel arrays of background resources and labels, placing
 * them in a container taken from an inflated layout. The checked state is kept in a boolean array
 * indexed by position, and each toggle's tag holds its position. A click copies the toggle's state
 * into the array and tells the listener. Methods that set the state write to the array and then
 * resync every toggle from it. `setItemResources` must run before any method that takes a
 * position, because until then the array is null and the container is empty.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

/**
 * 辅助功能
 * 
 * 用于控制辅助功能界面使用
 * 
 * 
 */
public class HorizontalFunctionView extends MideaFrameLayout implements View.OnClickListener {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * 
	 */
	public HorizontalFunctionView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 * 
	 */
	public HorizontalFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 * @param defStyle
	 *            样式
	 * 
	 */
	public HorizontalFunctionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void refreshToggles() {
		// Relies on container child i being item i, which `setItemResources` ensures by clearing
		// the container and adding the toggles in order.
		for (int i = 0; i < itemCount; i++) {
			View view = buttonContainer.getChildAt(i);
			ToggleButton v1 = (ToggleButton) view.findViewById(R.id.func_toggle);
			v1.setChecked(checkedStates[i]);
		}
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 * 
	 */
	private void initViews(Context context) {
		this.context = context;
		// 加载布局文件
		inflate(this.context, R.layout.layout_horizontal_func, this);
		buttonContainer = (LinearLayout) findViewById(R.id.view_container);
	}

	/**
	 * 判断指定位置的选项是否选中
	 * 
	 * @param pos
	 *            位置
	 * @return 是否选中
	 * 
	 */
	public boolean isItemChecked(int pos) {
		// Out-of-range positions report false; before any items are set, the count is 0, so every
		// position reports false.
		if (pos < 0 || pos >= itemCount) {
			return false;
		}
		return checkedStates[pos];
	}

	/**
	 * 实现 android.view.View.OnClickListener 接口
	 * 
	 * @param view
	 *            点击的视图
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 */
	@Override
	public void onClick(View view) {
		ToggleButton btnToggle = (ToggleButton) view;
		// The tag is the Integer position set in `setItemResources`, and by the time of the click
		// the toggle has already flipped its own checked state.
		int pos = (Integer) btnToggle.getTag();
		checkedStates[pos] = btnToggle.isChecked();
		if (checkListener != null) {
			checkListener.onChecked(this, btnToggle, pos, btnToggle.isChecked());
		}
	}

	/**
	 * 将所有选项设置为可见
	 * 
	 */
	public void setAllItemVisible() {
		for (int i = 0; i < itemCount; i++) {
			this.setItemVisiblePosition(i);
		}
	}

	/**
	 * 将指定位置的选项设置为选中
	 * 
	 * @param pos
	 *            选项位置
	 */
	public void setItemChecked(int pos) {
		// Has no range check, and it resyncs every toggle, not only the one at pos.
		checkedStates[pos] = true;
		this.refreshToggles();
	}

	/**
	 * 设置指定位置的选项为不可见
	 * 
	 * @param pos
	 *            选项位置
	 * 
	 */
	public void setItemHiddenPosition(int pos) {
		View v = buttonContainer.getChildAt(pos);
		// GONE also removes the toggle's space from the row.
		v.setVisibility(View.GONE);
	}

	/**
	 * 设置选项资源
	 * 
	 * @param resIds
	 *            选项背景资源ID
	 * @param labels
	 *            选项文字
	 * 
	 */
	public void setItemResources(int[] resIds, String[] labels) {
		if (resIds == null || labels == null) {
			return;
		}
		this.iconResIds = resIds;
		this.labels = labels;
		// Uses the shorter array: 4 icons and 3 labels give 3 toggles, and the extra icon is
		// dropped.
		itemCount = iconResIds.length < labels.length ? iconResIds.length : labels.length;
		checkedStates = new boolean[itemCount];
		for (int pos = 0; pos < itemCount; pos++) {
			checkedStates[pos] = false;
		}
		// Clears the old toggles so that child indexes match the new positions.
		buttonContainer.removeAllViews();

		for (int pos = 0; pos < itemCount; pos++) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating without attaching applies the container's layout params, and the view is
			// then added explicitly below.
			View view = inflater.inflate(R.layout.item_horizontal_func, buttonContainer, false);
			ToggleButton btnToggle = (ToggleButton) view.findViewById(R.id.func_toggle);
			btnToggle.setBackgroundResource(iconResIds[pos]);
			btnToggle.setText(labels[pos]);
			// Using the same text on and off keeps the label fixed when the button switches state.
			btnToggle.setTextOn(labels[pos]);
			btnToggle.setTextOff(labels[pos]);
			btnToggle.setTag(pos);
			btnToggle.setOnClickListener(this);
			buttonContainer.addView(view);
		}
		this.refreshToggles();
	}

	/**
	 * 将指定位置的选项设置为未选中
	 * 
	 * @param pos
	 *            选项位置
	 * 
	 */
	public void setItemUnchecked(int pos) {
		checkedStates[pos] = false;
		this.refreshToggles();
	}

	/**
	 * 设置指定位置的选项为可见
	 * 
	 * @param pos
	 *            选项位置
	 * 
	 */
	public void setItemVisiblePosition(int pos) {
		View v = buttonContainer.getChildAt(pos);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置选项选中监听器
	 * 
	 * @param listener
	 *            选项选中监听器
	 * 
	 */
	public void setOnItemCheckedListener(AuxiliaryFunctionView.OnItemCheckedListener listener) {
		// A null listener is ignored, so a listener once set cannot be cleared here.
		if (listener != null) {
			checkListener = listener;
		}
	}

	private LinearLayout buttonContainer;
	private AuxiliaryFunctionView.OnItemCheckedListener checkListener;
	private boolean[] checkedStates;
	private Context context;
	private int[] iconResIds;
	private String[] labels;
	private int itemCount;
}
