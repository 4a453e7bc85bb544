package com.branoro.control;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click handler for the dialog's left button: hands the click on to the listener given by setButton0
 * (it may be null), then closes the dialog.
 */
final class NegativeButtonClickListener implements View.OnClickListener {
	private MideaDialog dialog;

	NegativeButtonClickListener(MideaDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		if (dialog.negativeListener != null)
			dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		dialog.dismiss();
	}
}
