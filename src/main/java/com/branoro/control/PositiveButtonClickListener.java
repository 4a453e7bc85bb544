package com.branoro.control;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click handler for the dialog's right button: hands the click on to the listener given by setButton1
 * (it may be null), then closes the dialog.
 */
final class PositiveButtonClickListener implements View.OnClickListener {
	private MideaDialog dialog;

	PositiveButtonClickListener(MideaDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		if (dialog.positiveListener != null)
			dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
