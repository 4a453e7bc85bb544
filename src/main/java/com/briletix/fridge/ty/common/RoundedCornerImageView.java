/*
 * Image clipped to a rounded rectangle whose radius defaults to 8 dp, with an optional 2 dp border
 * drawn on top. The border paint starts transparent, and the border is drawn only once
 * setBorderColor gives it a color with nonzero alpha.
 */
package com.briletix.fridge.ty.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 图片裁成圆角矩形,可加一圈边框(如食材新鲜度的颜色)。
 */
public class RoundedCornerImageView extends ImageView {

	private float mCornerRadius;
	private final float mBorderWidth;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedCornerImageView(Context context) {
		this(context, null);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mCornerRadius = 8 * density;
		mBorderWidth = 2 * density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(Color.TRANSPARENT);
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		canvas.save();
		// The clip applies only to the image; restoring it before the border lets the stroke draw
		// outside the clipped image.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (Color.alpha(mBorderPaint.getColor()) != 0) {
			float half = mBorderWidth / 2;
			// Insetting by half the stroke keeps the whole stroke inside the view; with a 2 dp
			// stroke the path runs 1 dp in from each edge.
			mRect.inset(half, half);
			canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
		}
	}
}
