/*
 * Dialog button handler that asks the shared RecognizerTalk to activate, passing true, and then
 * closes the dialog.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

class ActivateDialogListener implements DialogInterface.OnClickListener {

	final RecognizerTalk talk;

	ActivateDialogListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		talk.activate(true);
		dialog.dismiss();
	}
}
