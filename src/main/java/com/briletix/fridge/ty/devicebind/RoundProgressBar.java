/*
 * Draws a circular progress ring: a light grey full circle, a green arc from the top covering
 * progress/max of the 360 degrees, and the whole-number percentage centred inside. setProgress
 * clamps the value and calls postInvalidate, so it may be called from a thread other than the UI
 * thread.
 */
package com.briletix.fridge.ty.devicebind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：配网进度（0~100），中间显示百分比。
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Current value, always kept within 0..max by setProgress.
	 */
	private float progress;
	private float max = 100;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setProgress(float progress) {
		// Clamps to 0..max, so 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ring thickness is a twentieth of the width but at least 4 px. For example, a view 200 px
		// wide gives 10.
		float ringWidth = Math.max(4, getWidth() / 20f);
		// Subtracting the full stroke width keeps the ring inside the smaller side. A 200x160 view
		// gives radius 80-10=70.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.rgb(0x68, 0xE0, 0xB3));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees (12 o'clock) and sweeps clockwise. Progress 25 of 100 sweeps 90
		// degrees.
		canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(radius / 2);
		// The cast truncates, so 99.9 shows as 99%.
		String text = (int) progress + "%";
		// Centres the text horizontally by its measured width, and lowers the baseline by radius/6
		// so the digits sit near the middle.
		canvas.drawText(text, cx - paint.measureText(text) / 2, cy + radius / 6, paint);
	}
}
