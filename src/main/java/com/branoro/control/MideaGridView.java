package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MideaGridView extends GridView {
	/**
	 * 
	 * 
	 * @param context
	 *            上下文
	 */
	public MideaGridView(Context context) {
		super(context);
	}

	/**
	 * 
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public MideaGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 * @param defStyle
	 *            风格
	 */
	public MideaGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 测量
	 * 
	 * @param widthMeasureSpec
	 *            宽度MeasureSpec
	 * @param heightMeasureSpec
	 *            高度MeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large makes the grid measure all of its rows. The shift keeps the
		// size within the bits a MeasureSpec reserves for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
