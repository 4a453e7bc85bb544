/*
 * A Gallery that restyles each child's label by how far the child's center lies from the gallery's
 * center, measured in half child widths. onSizeChanged records that center, and
 * getChildStaticTransformation, which every constructor enables, reads it to scale and recolor the
 * label, or on older platforms to switch text size and color.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class MideaGallery extends Gallery {
	private int centerX;

	public MideaGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
		int sdkVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public MideaGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
		int sdkVersion = Build.VERSION.SDK_INT;
	}

	public MideaGallery(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
		int sdkVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * Keeps the hue, scales saturation and value by 1 - |value|, and sets alpha to 185 times that
	 * factor plus 70; value 0.5 gives factor 0.5 and alpha 92 + 70 = 162, while value 0 gives full
	 * alpha 255.
	 */
	protected int generateColor(int srcColor, float value) {
		int level = 70;
		float ratio = 185f;

		float[] srcFs = new float[3];
		float[] newFs = new float[3];
		Color.colorToHSV(srcColor, srcFs);
		newFs[0] = srcFs[0];

		float remain = 1 - Math.abs(value);
		newFs[1] = srcFs[1] * remain;
		newFs[2] = srcFs[2] * remain;
		int nContrastColor = Color.HSVToColor((int) (ratio * remain) + level, newFs);

		return nContrastColor;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = getWidth() / 2;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Each child's tag must be a GraduatedView.ViewHolder, or this cast throws.
		GraduatedView.ViewHolder holder = (GraduatedView.ViewHolder) child.getTag();
		
		int viewCenterX = child.getLeft() + (child.getWidth() / 2);
		final int childWidth = child.getWidth();
		// Distance in half child widths: a child 100 wide whose center is 25 from the gallery
		// center gives 0.5, so on newer platforms its label scales to 1 + 0.5 * 0.75 = 1.375.
		float midiff = (float) Math.abs(centerX - viewCenterX) / ((float) childWidth / 2);

		// setScaleX and setScaleY need API 11 or later; older platforms change text size only when
		// a child is exactly centered or more than half its width away.
		if (Build.VERSION.SDK_INT > 10) {
			if (midiff < 1) {
				float scale = 1f + (1 - midiff) * 0.75f;
				holder.label.setScaleX(scale);
				holder.label.setScaleY(scale);
				int color = getResources().getColor(R.color.blue_text);
				holder.label.setTextColor(generateColor(color, midiff));
			} else {
				holder.label.setScaleX(1f);
				holder.label.setScaleY(1f);
				holder.label.setTextColor(getResources().getColor(R.color.grey_medium));
			}
		} else {
			if (midiff == 0f) {
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
				holder.label.setTextColor(getResources().getColor(R.color.blue));
				holder.selected = true;
			} else if (midiff > 1f && holder.selected) {
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				holder.label.setTextColor(getResources().getColor(R.color.grey_medium));
				holder.selected = false;
			}
		}
		
		return true;
	}
}
