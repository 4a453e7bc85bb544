/*
 * Dialog button handler that calls exit on the shared RecognizerTalk, then dismisses the dialog.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final RecognizerTalk talk;

	ExitDialogListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		talk.exit();
		dialog.dismiss();
	}
}
