/*
 * Vertical seek bar made by running a horizontal SeekBar with width and height swapped: measure
 * and size callbacks pass swapped values, and drawing rotates the canvas. Touch is mapped by hand
 * from the Y coordinate to a progress value, which is set and then reported to the listener.
 */
package com.briletix.fridge.ty.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直方向的 SeekBar: 底部为 0,顶部为 max。
 * 拖动时回调 onSeekChange,松手时回调 onStopTrackingTouch;setCanTouch(false) 时不响应触摸。
 * 代码里 setProgress 之后需调用 myOnSizeChanged 让滑块重新定位。
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekChangeListener {
		void onSeekChange(int progress);

		void onStopTrackingTouch(int progress);
	}

	private OnSeekChangeListener mOnSeekChangeListener;
	private boolean mCanTouch = true;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekChangeListener(OnSeekChangeListener listener) {
		mOnSeekChangeListener = listener;
	}

	public void setCanTouch(boolean canTouch) {
		mCanTouch = canTouch;
	}

	public void myOnSizeChanged(int w, int h, int oldw, int oldh) {
		onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class sees the height as its width, so it lays out the track along the view's
		// height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The swapped measurement is swapped back so the view itself is tall rather than wide.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees and shifting by the height puts the horizontal track's start at
		// the bottom, so progress grows upward.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanTouch || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (getParent() != null) {
				// Keeps scrolling parents from taking the drag until the finger lifts.
				getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
			}
			int progress = progressAt(event.getY());
			setProgress(progress);
			// Redoes the swapped size pass so the thumb is placed again for the new progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (mOnSeekChangeListener != null) {
				mOnSeekChangeListener.onSeekChange(progress);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mOnSeekChangeListener.onStopTrackingTouch(progress);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return true;
	}

	/** 旋转后轨道沿高度方向,左右内边距对应底部和顶部。 */
	private int progressAt(float y) {
		// With height 220, paddings of 10 and max 100 the track is 200; a touch at y 60 gives
		// fromBottom 150 and progress 75.
		int track = getHeight() - getPaddingLeft() - getPaddingRight();
		if (track <= 0) {
			// A view with no track space keeps its current progress rather than dividing by zero.
			return getProgress();
		}
		float fromBottom = getHeight() - y - getPaddingLeft();
		int progress = Math.round(fromBottom * getMax() / track);
		// Touches in the padding or outside the view are clamped to 0 or max.
		return Math.max(0, Math.min(getMax(), progress));
	}
}
