/*
 * A one-line header row: it inflates a layout and exposes its title TextView. The title is set
 * from a resource id or a string, and a background color can be set too.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleRow extends LinearLayout {
	private TextView titleText;

	public TitleRow(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Sets the title from a string resource right after the layout is inflated.
	 */
	public TitleRow(Context context, int titleResid) {
		super(context);
		initView(context);
		setTitle(titleResid);
	}

	public TitleRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Same as the resource overload, but takes text that is already resolved.
	 */
	public TitleRow(Context context, String titleContent) {
		super(context);
		initView(context);
		setTitle(titleContent);
	}

	private void initView(Context context) {
		inflate(context, R.layout.layout_title_row, this);
		titleText = (TextView) findViewById(R.id.title_text);
	}
	
    /**
     * Takes a color value, not a resource id, and applies it to the inflated root child.
     */
    public void setBackground(int color) {
        getChildAt(0).setBackgroundColor(color);
    }
	
	public void setTitle(int titleResid) {
		titleText.setText(titleResid);
	}

	public void setTitle(String titleContent) {
		titleText.setText(titleContent);
	}
}
