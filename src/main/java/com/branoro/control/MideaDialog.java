/*
 * Stores button texts, listeners, a message and an optional custom view in fields. `onCreate`
 * applies them to the confirm layout when the dialog is created, so they must be set before it is
 * first shown, because later calls do not update the views. The Builder wraps one dialog and
 * forwards each call to it.
 */
package com.branoro.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MideaDialog extends Dialog {

	public MideaDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public void hideButtons() {
		buttonsHidden = true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here, not in the constructor, so every lookup below depends on it.
		this.setContentView(R.layout.layout_confirm_dialog);
		Button btn0 = (Button) findViewById(R.id.button_left_1);
		View lineView = findViewById(R.id.divider_line);
		Button btn1 = (Button) findViewById(R.id.button_right_1);
		TextView msgView = (TextView) findViewById(R.id.message);
		View buttonContainer = findViewById(R.id.button_container);
		contentContainer = (LinearLayout) findViewById(R.id.content_container);
		// A custom view replaces the children of the content container, and the message is then
		// not applied.
		if (contentView == null) {
			if (message != null) {
				msgView.setText(message);
			}
		} else {
			contentContainer.removeAllViews();
			contentContainer.addView(contentView);
		}
		// Single-button mode hides the left button and the divider, and gives the right button a
		// centred background.
		if (singleButton) {
			btn0.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			btn1.setBackgroundResource(R.drawable.selector_dialog_button_center);
		}
		// Hides the whole button row, separately from single-button mode.
		if (buttonsHidden) {
			buttonContainer.setVisibility(View.GONE);
		}
		// A null text keeps the label from the layout.
		if (negativeText != null) {
			btn0.setText(negativeText);
		}
		if (positiveText != null) {
			btn1.setText(positiveText);
		}
		
		// A new click handler, given this dialog, is attached to each button on every creation.
		btn0.setOnClickListener(new NegativeButtonClickListener(this));
		btn1.setOnClickListener(new PositiveButtonClickListener(this));
	}

	/**
	 * Button 0 is the left, negative button; the resource string is resolved at once through the
	 * stored context.
	 */
	public void setButton0(int resId, DialogInterface.OnClickListener listener) {
		this.negativeText = context.getResources().getString(resId);
		this.negativeListener = listener;
	}

	public void setButton0(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

	public void setButton1(int resId, DialogInterface.OnClickListener listener) {
		this.positiveText = context.getResources().getString(resId);
		this.positiveListener = listener;
	}

	public void setButton1(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}

	public void setMessage(int resId) {
		this.message = context.getResources().getString(resId);
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public void setSingleButton(boolean singleButton) {
		this.singleButton = singleButton;
	}

	public void setView(View view) {
		this.contentView = view;
	}

	private Context context;
	private LinearLayout contentContainer;
	private boolean singleButton = false, buttonsHidden;
	private View contentView;
	private String positiveText, negativeText, message;
	/**
	 * Package-private, so other classes in this package can read the listeners.
	 */
	DialogInterface.OnClickListener positiveListener, negativeListener;

	/**
	 * Each method forwards to the one wrapped dialog and returns this builder; `create` returns
	 * that same instance every time.
	 */
	public static class Builder {

		public Builder(Context context) {
			dialog = new MideaDialog(context);
		}

		public MideaDialog create() {
			return dialog;
		}

		public Builder hideButtons() {
			dialog.hideButtons();
			return this;
		}

		public Builder setMessage(int i) {
			dialog.setMessage(i);
			return this;
		}

		public Builder setMessage(String s) {
			dialog.setMessage(s);
			return this;
		}

		/**
		 * Sets the left button, which the dialog calls button 0.
		 */
		public Builder setNagativeButton(int i, DialogInterface.OnClickListener negativeListener) {
			dialog.setButton0(i, negativeListener);
			return this;
		}

		public Builder setNagativeButton(String s, DialogInterface.OnClickListener negativeListener) {
			dialog.setButton0(s, negativeListener);
			return this;
		}

		public Builder setPositiveButton(int i, DialogInterface.OnClickListener positiveListener) {
			dialog.setButton1(i, positiveListener);
			return this;
		}

		public Builder setPositiveButton(String s, DialogInterface.OnClickListener positiveListener) {
			dialog.setButton1(s, positiveListener);
			return this;
		}

		public Builder setSingleButton(boolean singleButton) {
			dialog.setSingleButton(singleButton);
			return this;
		}

		public Builder setView(View view) {
			dialog.setView(view);
			return this;
		}

		private MideaDialog dialog;
	}
}
