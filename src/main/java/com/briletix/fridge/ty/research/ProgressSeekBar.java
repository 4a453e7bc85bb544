/*
 * Seek bar that draws its value as text above the thumb. The value shown is the progress minus
 * chanageNum. The top padding set through setMyPadding reserves room for the text. The image and
 * text offsets shift where the number is drawn. Every setter that changes the drawn text calls
 * invalidate so the number is redrawn at once.
 */
package com.briletix.fridge.ty.research;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带数字的拖动条：在滑块上方显示当前温度。显示值 = 进度 - chanageNum
 * （chanageNum 为 -1 时显示 进度+1，为 36 时显示 进度-36）。
 */
public class ProgressSeekBar extends SeekBar {

	/**
	 * Anti-aliased paint used only for the number; its size defaults to 30 pixels in the
	 * two-argument constructor.
	 */
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int chanageNum;
	private boolean ishide;
	private int imagePaddingLeft, imagePaddingTop;
	private int textPaddingLeft, textPaddingTop;

	public ProgressSeekBar(Context context) {
		this(context, null);
	}

	public ProgressSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(30);
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	/** 留出显示数字的空间 */
	public void setMyPadding(int left, int top, int right, int bottom) {
		// The text size is added to the top padding so the number drawn above the track is not
		// clipped; call setTextSize first, or the old size is used.
		setPadding(left, top + (int) textPaint.getTextSize(), right, bottom);
	}

	public void setImagePadding(int left, int top) {
		imagePaddingLeft = left;
		imagePaddingTop = top;
	}

	public void setTextPadding(int left, int top) {
		textPaddingLeft = left;
		textPaddingTop = top;
	}

	/** true 时不显示数字 */
	public void setIshide(boolean ishide) {
		this.ishide = ishide;
		invalidate();
	}

	public void setChanageNum(int num) {
		chanageNum = num;
		invalidate();
	}

	/** 当前显示的温度 */
	public int getShowNum() {
		// Example: with chanageNum 36 and progress 40 this returns 4; with chanageNum -1 and
		// progress 0 it returns 1.
		return getProgress() - chanageNum;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A max of zero would divide by zero in the x position below, so nothing is drawn.
		if (ishide || getMax() == 0) {
			return;
		}
		String text = String.valueOf(getShowNum());
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// The x position centres the text over the thumb: with 10 left padding, a 400 track,
		// progress 50 of 100 and 20-wide text, x = 10 + 200 - 10 = 200 before the two extra
		// offsets.
		float x = getPaddingLeft() + imagePaddingLeft + trackWidth * getProgress() / (float) getMax()
				- bounds.width() / 2f + textPaddingLeft;
		float y = getPaddingTop() + imagePaddingTop - textPaddingTop;
		canvas.drawText(text, x, y, textPaint);
	}
}
