/*
 * Horizontal bar that draws, left to right, a reached segment, the percent text and an unreached
 * segment, all centered vertically. Sizes come from the display density, and setProgress redraws
 * only when the clamped value changes.
 */
package com.briletix.fridge.ty.common.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.briletix.fridge.ty.R;

/**
 * 带数字的水平进度条: 已完成段 + "nn%" 文字 + 未完成段。进度限制在 0..max 之间。
 */
public class NumberProgressBar extends View {

	private int mMax = 100;
	private int mProgress = 0;
	private final float mBarHeight;
	private final float mTextOffset;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		mBarHeight = 2 * density;
		mTextOffset = 3 * density;
		mReachedPaint.setColor(context.getResources().getColor(R.color.commonui_progress_reached));
		mUnreachedPaint.setColor(context.getResources().getColor(R.color.commonui_progress_unreached));
		mTextPaint.setColor(context.getResources().getColor(R.color.commonui_progress_reached));
		mTextPaint.setTextSize(10 * scaled);
	}

	public void setProgress(int progress) {
		progress = Math.max(0, Math.min(mMax, progress));
		// Values are clamped before comparing, so 150 with max 100 becomes 100 and is then checked
		// against the stored value.
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits the taller of the text line and the bar, plus vertical padding; the width
		// always takes the size the parent offers.
		int wanted = (int) Math.ceil(Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer math truncates; with the max of 100 the text is the progress value itself.
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mTextPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The track leaves room for the text and a gap on each side, so the text rides along with
		// the reached end: width 300 without padding, text 30 wide and offset 6 give a track of
		// 258, and progress 50 ends the reached part at 129.
		float track = right - left - textWidth - 2 * mTextOffset;
		float reachedEnd = left + Math.max(0, track) * mProgress / mMax;
		if (mProgress > 0) {
			canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
		}
		// At zero no reached bar is drawn and the text starts at the left edge with no gap.
		float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
		canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		float unreachedStart = textStart + textWidth + mTextOffset;
		// Near 100% the text can reach the right end, and then no unreached segment is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
		}
	}
}
