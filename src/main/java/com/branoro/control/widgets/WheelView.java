package com.branoro.control.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel of items: a vertical TosGallery whose scrolling can go round (last item, then the
 * first again).
 */
public class WheelView extends TosGallery {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollCycle(boolean scrollCycle) {
		this.scrollCycle = scrollCycle;
		requestLayout();
	}
}
