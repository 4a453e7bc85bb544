/*
 * Inflates an action-bar layout with a left back area (icon and text), a centred title and a
 * right-hand text, and keeps references to those children. Every setter forwards to one of those
 * children, and the background overrides go to the inflated root.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomActionBar extends FrameLayout {

	private Context context;
	private ImageButton backButton;
	private LinearLayout leftLayout;
	private TextView leftText;
	private TextView titleText;
	private TextView rightText; 

	public CustomActionBar(Context context) {
		super(context);

		initView(context);
	}
	
	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}


	/**
	 * Shows or hides the back area, then sets the title and the right text from string resources.
	 */
	public CustomActionBar(Context context, boolean backViewVisible, int titleResId, int rightTextResId) {
		super(context);

		initView(context);		

		setBackViewVisible(backViewVisible);
		setTitle(titleResId);
		setRightText(rightTextResId);		
	}

	private void initView(Context context) {
		this.context = context;
		// Requests full size in both directions; a parent that adds this view with its own
		// parameters replaces these.
		this.setLayoutParams(
				new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));		
		inflate(this.context, R.layout.layout_custom_action_bar, this);

		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		leftText = (TextView) findViewById(R.id.text_left);
		backButton = (ImageButton)findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.text_title);		
		rightText = (TextView) findViewById(R.id.text_right);
	}

	/**
	 * Hides only the icon; the left text and the back area's click listener stay.
	 */
	public void setBackIconVisibile(boolean flag) {
		if(flag) { 
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
	}


	/**
	 * Set on the whole left area, not on the icon alone.
	 */
	public void setBackViewClickListener(View.OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setBackViewVisible(boolean flag) {		
		if(flag) {			
			leftLayout.setVisibility(View.VISIBLE);
		} else {
			leftLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		getChildAt(0).setBackgroundColor(color);
	}

	@Override
	public void setBackgroundResource(int resid) {
		getChildAt(0).setBackgroundResource(resid);
	}

	public void setLeftText(int textResId) {
		leftText.setText(textResId);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}

	
	public void setRightText(int textResId) {
		rightText.setText(textResId);
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}


	public void setRightTextClickListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
	}

	/**
	 * INVISIBLE keeps the right text's space in the layout, unlike the GONE used for the back
	 * area.
	 */
	public void setRightTextVisible(boolean flag) {
		if(flag) {
			rightText.setVisibility(View.VISIBLE);
		} else {
			rightText.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void setTitle(int textResId) {
		titleText.setText(textResId);
	}

	public void setTitle(String text) {
		titleText.setText(text);
	}	

}
