/*
 * A FrameLayout whose isTouchable flag gates all touch dispatch: when the flag is false,
 * dispatchTouchEvent returns false, so neither this layout nor its children receive touches.
 * setEnabled keeps the flag equal to the enabled state, while lock and unlock change only the flag
 * and leave the enabled look as it was.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

public class MideaFrameLayout extends FrameLayout {
	protected boolean isTouchable = true;

	public MideaFrameLayout(Context context) {
		super(context);
		// Each constructor installs the same foreground selector and calls setEnabled, so the
		// enabled state and isTouchable start in step.
		this.setForeground(context.getResources().getDrawable(R.drawable.selector_foreground_enable));
		this.setEnabled(isTouchable);
	}

	public MideaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setForeground(context.getResources().getDrawable(R.drawable.selector_foreground_enable));
		this.setEnabled(isTouchable);

	}

	public MideaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setForeground(context.getResources().getDrawable(R.drawable.selector_foreground_enable));
		this.setEnabled(isTouchable);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return (isTouchable ? super.dispatchTouchEvent(ev) : false);
	}

	/**
	 * 锁定自定义按钮
	 */
	public void lock() {
		isTouchable = false;
	}

	/**
	 * 设置第一个子视图的背景
	 * 
	 * @param drawableID
	 *            button背景
	 */
	public void setBackground(int drawableID) {
		// Requires at least one child; with none, getChildAt(0) returns null and this call throws.
		this.getChildAt(0).setBackgroundResource(drawableID);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		isTouchable = enabled;
	}

	/**
	 * 设置可不可以显示
	 * 
	 * @param isVisible
	 *            可不可以显,true为显示，false为隐藏
	 */
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			AnimationUtils.loadAnimation(getContext(), R.anim.translate_in);
			this.setVisibility(View.VISIBLE);
		} else {
			AnimationUtils.loadAnimation(getContext(), R.anim.translate_out);
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * 解锁自定义按钮
	 */
	public void unlock() {
		isTouchable = true;
	}
}
