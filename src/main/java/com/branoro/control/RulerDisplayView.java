/*
 * Shows a value from 0 to 100 as percent text plus a row of bar images inside barContainer.
 * updateBars splits the value into a count of full bars and a units digit. The first bars get the
 * full image, the next bar gets the image for that digit, and the rest get the zero image. A start
 * line is grey only at 0. setValue rejects out-of-range values and applies an asset font before
 * redrawing.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RulerDisplayView extends MideaFrameLayout {

	private Context context;
	private LinearLayout barContainer;
	private ImageView startLine;
	private TextView titleView;
	private TextView valueView;
	private int value;
	
	public RulerDisplayView(Context context) {
		super(context);
		init(context);
	}

	public RulerDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RulerDisplayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void updateBars() {
		// For example, value 37 gives hundreds 3 and below_hundreds 7: bars 0 to 2 get
		// bar_grey_ten, bar 3 gets bar_grey_seven and later bars get bar_grey_zero. Value 100
		// gives hundreds 10 and below_hundreds 0.
		int hundreds = value / 10;
		int below_hundreds = value % 10;
		if (below_hundreds == 0 && hundreds == 0) {
			startLine.setBackgroundResource(R.drawable.bar_grey_start);
		} else {
			startLine.setBackgroundResource(R.drawable.bar_green_start);
		}
		int count = barContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView bar = (ImageView) barContainer.getChildAt(i);
			if (i < hundreds) {
				bar.setBackgroundResource(R.drawable.bar_grey_ten);
			} else {
				switch (below_hundreds) {
				case 0:
					bar.setBackgroundResource(R.drawable.bar_grey_zero);
					break;
				case 1:
					bar.setBackgroundResource(R.drawable.bar_grey_one);
					break;
				case 2:
					bar.setBackgroundResource(R.drawable.bar_grey_two);
					break;
				case 3:
					bar.setBackgroundResource(R.drawable.bar_grey_three);
					break;
				case 4:
					bar.setBackgroundResource(R.drawable.bar_grey_four);
					break;
				case 5:
					bar.setBackgroundResource(R.drawable.bar_grey_five);
					break;
				case 6:
					bar.setBackgroundResource(R.drawable.bar_grey_six);
					break;
				case 7:
					bar.setBackgroundResource(R.drawable.bar_grey_seven);
					break;
				case 8:
					bar.setBackgroundResource(R.drawable.bar_grey_eight);
					break;
				case 9:
					bar.setBackgroundResource(R.drawable.bar_grey_nine);
					break;
				}
				// 灰度后面的十个bar赋值
				below_hundreds = 0;
			}
		}
	}

	private void init(Context context) {
		this.context = context;
		inflate(context, R.layout.ruler_view, this);
		titleView = (TextView) findViewById(R.id.title);
		valueView = (TextView) findViewById(R.id.value);
		barContainer = (LinearLayout) findViewById(R.id.ruler_container);
		startLine = (ImageView) findViewById(R.id.start_line);
		value = 0;// 初始化模拟量为0的状态
		updateBars();
	}
	
	public int getValue() {
		return value;
	}

	public void setTitle(int res) {
		titleView.setText(res);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setValue(int value) {
		// Out-of-range values leave the stored value, the text and the bars unchanged.
		if (value < 0 || value > 100) {
			return;
		}
		this.value = value;
		// The font is read from assets on each accepted call; until the first one, the value text
		// keeps whatever the layout gives it.
		Typeface mFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTPro_Lt.ttf");
		valueView.setTypeface(mFace);
		valueView.setText(String.valueOf(this.value) + "%");
		updateBars();
	}
}
