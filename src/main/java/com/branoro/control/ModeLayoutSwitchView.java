/*
 * Toggleable row that inflates a layout holding an icon and a text and flips a boolean flag on
 * each tap. The icon shows a down arrow when unchecked and an up arrow when checked, or
 * caller-supplied drawables instead. updateIcon is the one place that maps the flag to an image,
 * and init, onClick, setIndicators and setState all end by calling it. The listener hears about
 * changes from taps and from setState. setInitialState changes the flag without telling the
 * listener.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ModeLayoutSwitchView extends LinearLayout implements
		View.OnClickListener {

	public interface OnSwitchCheckedListener {
		public void onChecked(View v, boolean isChecked);
	}

	private boolean checked;
	private OnSwitchCheckedListener checkedListener;
	private ImageView iconView;
	private int uncheckedIconRes = 0;
	private int checkedIconRes = 0;
	private TextView textView;

	public ModeLayoutSwitchView(Context context) {
		super(context);
		init(context);
	}

	public ModeLayoutSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A resource id of 0 means no custom indicator was given, so the built-in arrow for that state
	 * is used.
	 */
	private void updateIcon() {
		if (!checked) {//未选中状态，箭头向下
			if(uncheckedIconRes == 0) {
				iconView.setImageResource(R.drawable.arrow_down);
			} else {
				iconView.setImageResource(uncheckedIconRes);
			}
		} else {
			if(checkedIconRes == 0) {
				iconView.setImageResource(R.drawable.arrow_up);
			} else {
				iconView.setImageResource(checkedIconRes);
			}
		}
	}

	private void init(Context context) {
		inflate(context, R.layout.layout_running_mode_switch, this);

		iconView = (ImageView) findViewById(R.id.switch_img);
		textView = (TextView) findViewById(R.id.switch_text);

		checked = false;

		this.setBackgroundColor(Color.WHITE);
		// The whole row is the tap target, so a tap anywhere on it reaches onClick below.
		this.setOnClickListener(this);
		updateIcon();
	}

	@Override
	public void onClick(View v) {
		if (checked == false) {//点击后，切换选中状态
			checked = true;
		} else {
			checked = false;
		}
		updateIcon();

		if (checkedListener != null) {
			checkedListener.onChecked(ModeLayoutSwitchView.this, checked);
		}
	}

	/**
	 * Passing 0 for either id keeps the default arrow for that state; the icon is redrawn at once
	 * for the current flag.
	 */
	public void setIndicators(int uncheckedRes, int checkedRes) {
		uncheckedIconRes = uncheckedRes;
		checkedIconRes = checkedRes;
		updateIcon();
	}

	/**
	 * Only stores the flag: neither updateIcon nor the listener runs, so the icon catches up on
	 * the next updateIcon call, for example from setIndicators.
	 */
	public void setInitialState(boolean ischecked) {
		checked = ischecked;
	}

	public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
		checkedListener = listener;
	}

	/**
	 * Unlike setInitialState, this redraws the icon and notifies the listener, even when the new
	 * value equals the old one.
	 */
	public void setState(boolean ischecked) {
		checked = ischecked;
		updateIcon();
		if (checkedListener != null) {
			checkedListener.onChecked(ModeLayoutSwitchView.this, checked);
		}
	}

	public void setText(int res) {
		textView.setText(res);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * 设置文字颜色
	 * @param {@link android.graphics.Color}
	 */
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
