/*
 * Draws a ring progress gauge: a hollow inner circle and, over it, an arc that starts at twelve
 * o'clock and sweeps clockwise by the share curValue/maxValue of a full turn. Setting the current
 * value starts a 500 ms linear animation whose fraction scales the sweep from zero up to that
 * share. onSizeChanged computes the content box, radius and arc bounds from the padding, and
 * onDraw relies on them. The colour and width setters update their paints and redraw.
 */
package com.briletix.fridge.ty.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.util.CommonUtil;

public class PieChartView extends View {
    public static final int DEFAULT_COLOR = Color.parseColor("#33cc99");
    public static final int DEFAULT_OUTTER_WIDTH = 3;
    public static final int DEFAULT_INNER_WIDTH = 0;
    public static final int DEFAULT_DURATION = 500;
    /**
     * The value that fills the whole ring; curValue is divided by it.
     */
    private float maxValue = 100;
    private float curValue = 0;
    private int mOutterColor;
    private int mInnerColor;
    private int mOutterWidth;
    private int mInnerWidth;
    private Paint mInnerPaint;
    private Paint mOutterPaint;
    private RectF mRect;
    private RectF outRect;
    /**
     * Animation progress from 0 to 1; while it is 0 the arc has no sweep.
     */
    private float fractor;
    private float radius;

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PieChartView, defStyle,
                0);
        // 属性下标: 2 外圈颜色, 3 内圈颜色, 1 外圈宽度, 0 内圈宽度
        mOutterColor = ta.getColor(2, DEFAULT_COLOR);
        mInnerColor = ta.getColor(3, DEFAULT_COLOR);
        mOutterWidth =
                ta.getDimensionPixelSize(1,
                        DEFAULT_OUTTER_WIDTH);
        mInnerWidth =
                ta.getDimensionPixelSize(0,
                        CommonUtil.dp2px(context, DEFAULT_OUTTER_WIDTH));
        ta.recycle();
        // Must run after the attributes are read, because the paints copy the colours and widths
        // chosen above.
        init();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context) {
        this(context, null);
    }

    private void init() {
        mOutterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutterPaint.setColor(mOutterColor);
        mOutterPaint.setStrokeWidth(mOutterWidth);
        mOutterPaint.setAntiAlias(true);
        mOutterPaint.setStyle(Paint.Style.STROKE);
        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setStrokeCap(Paint.Cap.ROUND);
        mInnerPaint.setStrokeWidth(mInnerWidth);
        mInnerPaint.setColor(mInnerColor);
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect rect = new Rect();
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();
        mRect = new RectF(rect);
        // Half of the shorter side of the content box, for example 50 for a 200 by 100 box.
        radius = Math.min(mRect.width(), mRect.height()) / 2;
        outRect = new RectF(mRect);
        // Insets the arc bounds by half the stroke plus 0.5 so the outer stroke stays inside the
        // content box; a width of 3 gives an inset of 2.0 on each side.
        outRect.left = outRect.left + mOutterWidth / 2f + 0.5f;
        outRect.right = outRect.right - mOutterWidth / 2f - 0.5f;
        outRect.top = outRect.top + mOutterWidth / 2f + 0.5f;
        outRect.bottom = outRect.bottom - mOutterWidth / 2f - 0.5f;
    }


    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getmOutterColor() {
        return mOutterColor;
    }

    public void setmOutterColor(int mOutterColor) {
        this.mOutterColor = mOutterColor;
        mOutterPaint.setColor(mOutterColor);
        invalidate();
    }

    public int getmInnerColor() {
        return mInnerColor;
    }

    public void setmInnerColor(int mInnerColor) {
        this.mInnerColor = mInnerColor;
        mInnerPaint.setColor(mInnerColor);
        invalidate();
    }

    public int getmOutterWidth() {
        return mOutterWidth;
    }

    public void setmOutterWidth(int mOutterWidth) {
        this.mOutterWidth = mOutterWidth;
        mOutterPaint.setStrokeWidth(mOutterWidth);
        // Before the first layout there is no content box; onSizeChanged will compute the arc
        // bounds with the new width later.
        if (mRect != null) {
            outRect = new RectF(mRect);
            outRect.left = outRect.left + mOutterWidth / 2f + 0.5f;
            outRect.right = outRect.right - mOutterWidth / 2f - 0.5f;
            outRect.top = outRect.top + mOutterWidth / 2f + 0.5f;
            outRect.bottom = outRect.bottom - mOutterWidth / 2f - 0.5f;
        }
        invalidate();
    }

    public int getmInnerWidth() {
        return mInnerWidth;
    }

    public void setmInnerWidth(int mInnerWidth) {
        this.mInnerWidth = mInnerWidth;
        mInnerPaint.setStrokeWidth(mInnerWidth);
        invalidate();
    }

    /**
     * 最大值
     *
     * @return
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * 当前值
     *
     * @return
     */
    public float getCurValue() {
        return curValue;
    }


    private void showLoading() {
        // Only the animated fraction is read, so the range of values does not affect the drawing;
        // the fraction alone scales the sweep.
        ValueAnimator animator = ValueAnimator.ofFloat(0, curValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fractor = animation.getAnimatedFraction();
                // Schedules a redraw on the next display frame so each update of the fraction is
                // shown.
                postInvalidateOnAnimation();
            }
        });
        animator.setDuration(DEFAULT_DURATION);
        animator.start();
    }

    public void setCurValue(float curValue) {
        this.curValue = curValue;
        // Each call restarts the animation, so the arc grows again from zero toward the new value.
        showLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 先画内圈空心圆，再画进度弧
        canvas.drawCircle(mRect.centerX(), mRect.centerY(),
                radius - (mOutterWidth + mInnerWidth / 2f), mInnerPaint);
        // For example curValue 25, maxValue 100 and fraction 0.5 give 0.125 of a turn, a sweep of
        // 45 degrees.
        float percent = curValue / maxValue * fractor;
        canvas.drawArc(outRect, -90, percent * 360, false, mOutterPaint);
    }
}
