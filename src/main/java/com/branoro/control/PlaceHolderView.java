package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PlaceHolderView extends LinearLayout {
	
	private LinearLayout placeHolder;
	
	private Context context;

	public PlaceHolderView(Context context) {
		super(context);
		init(context);
	}

	public PlaceHolderView(Context context, int height) {
		super(context);
		init(context);
		setHeight(height);
	}

	public PlaceHolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflate(context, R.layout.layout_place_holder, this);

		placeHolder = (LinearLayout) findViewById(R.id.place_holder);
	}

	/**
	 * height is given in dp and converted to px. The width is the placeholder's current width,
	 * which is 0 until it has been laid out.
	 */
	public void setHeight(int height) {
		height = Utils.dipToPx(context, height);
		int width = placeHolder.getWidth();
		placeHolder.setLayoutParams(new LayoutParams(width, height));
	}
}
