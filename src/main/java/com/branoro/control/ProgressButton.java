/*
 * Button that paints part of a progress bitmap under its text, filled from the left in proportion
 * to progress out of MAX_VALUE, and shows the progress as percent text. Progress is drawn and
 * accepted only while the progressing flag is set, through setProgressingFlag or progressComplete.
 * A value below 100 disables the button and 100 enables it again.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button {

	public static final int MAX_VALUE = 100;

	private Paint paint;

	private Bitmap progressBitmap;

	private Rect clipRect, progressRect;

	private int progress = 0;

	private boolean progressing = false;

	public ProgressButton(Context context) {
		super(context);
		init();
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);

		progressBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.download_progress);

		setBackgroundResource(R.drawable.button_download_bg);
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (progressing) {
			clipRect = new Rect();
			canvas.getClipBounds(clipRect);
			progressRect = new Rect(clipRect);
			// Multiplying before dividing keeps integer precision; for example, progress 40 with a
			// clip right edge of 300 gives a right edge of 120.
			progressRect.right = progress * clipRect.right / MAX_VALUE;
			// The same rect is the bitmap source and the canvas destination, so the bitmap's
			// region is drawn unscaled at the matching position.
			canvas.drawBitmap(progressBitmap, progressRect, progressRect, paint);
		}
		// The bitmap is drawn first so the button's text lands on top of it.
		super.onDraw(canvas);
	}

	public void progressComplete() {
		// Sets the flag directly, without the text colour change that setProgressingFlag makes, so
		// setProgress is not rejected.
		progressing = true;
		setProgress(100);
	}

	public synchronized void setProgress(int progress) {
		// Calls are ignored while not progressing, and values outside 0 to 100 are ignored,
		// leaving the text and fill unchanged.
		if (!progressing)
			return;
		if (progress < 0 || progress > MAX_VALUE)
			return;
		if (progress < 100) {
			if (isEnabled()) {
				this.setEnabled(false);
			}
		}else{
			this.setEnabled(true);
		}
		this.progress = progress;
		this.setText(String.valueOf(this.progress) + '%');
		// postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
		postInvalidate();
	}

	public void setProgressDrawableResource(int res) {
		// Takes effect on the next draw; no invalidate is requested here.
		progressBitmap = BitmapFactory.decodeResource(getResources(), res);
	}

	public synchronized void setProgressingFlag(boolean flag) {
		progressing = flag;
		// Grey text while progressing, blue otherwise; invalidate then redraws with or without the
		// fill.
		if (flag) {
			setTextColor(getContext().getResources().getColor(
					R.color.grey_light));
		} else {
			setTextColor(getContext().getResources().getColor(
					R.color.blue_text));
		}
		invalidate();
	}

}
