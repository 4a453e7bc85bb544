/*
 * Loading dialog with a spinner whose message line is hidden when the message is null or empty.
 */
package com.briletix.fridge.ty.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

/**
 * 加载中对话框: 一个转圈的进度条和下方的提示文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_progress_dialog);
		TextView msg = (TextView) findViewById(R.id.custom_progress_message);
		if (TextUtils.isEmpty(message)) {
			msg.setVisibility(View.GONE);
		} else {
			msg.setText(message);
		}
		// Touching outside does not dismiss it; the back key still can, since cancelable is left
		// at its default.
		setCanceledOnTouchOutside(false);
	}
}
