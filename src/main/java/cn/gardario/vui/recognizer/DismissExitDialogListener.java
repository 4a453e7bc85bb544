/*
 * Dialog button handler that closes the dialog first and only then asks the shared RecognizerTalk
 * to exit.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

class DismissExitDialogListener implements DialogInterface.OnClickListener {

	final RecognizerTalk talk;

	DismissExitDialogListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		talk.exit();
	}
}
