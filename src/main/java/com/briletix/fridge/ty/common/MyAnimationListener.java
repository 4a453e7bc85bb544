/*
 * No-op animation listener for subclasses, plus a slide mode that on animation end either shows
 * the view or hides the view's parent container.
 */
package com.briletix.fridge.ty.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 动画监听的空实现,调用者只需重写 onAnimationEnd。
 * 带 (view, direction) 的构造用于按钮组平移: 1 = 平移到激活状态(显示), 2 = 平移到隐藏状态,
 * 隐藏结束后收起按钮所在的容器(展开时调用者会把容器重新设为可见)。
 */
public class MyAnimationListener implements Animation.AnimationListener {

	public static final int DIRECTION_IN = 1;
	public static final int DIRECTION_OUT = 2;

	private View mView;
	private int mDirection;

	public MyAnimationListener() {
	}

	public MyAnimationListener(View view, int direction) {
		mView = view;
		mDirection = direction;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The no-argument constructor leaves the view null, so onAnimationEnd does nothing unless
		// overridden.
		if (mView == null) {
			return;
		}
		// Direction 1 makes the view itself visible, direction 2 hides its parent rather than the
		// view, and any other value does nothing.
		if (mDirection == DIRECTION_IN) {
			mView.setVisibility(View.VISIBLE);
		} else if (mDirection == DIRECTION_OUT && mView.getParent() instanceof ViewGroup) {
			((ViewGroup) mView.getParent()).setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
