/*
 * Dialog button handler that asks the shared RecognizerTalk to exit and then dismisses the dialog.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

class ExitAlertListener implements DialogInterface.OnClickListener {

	final RecognizerTalk talk;

	ExitAlertListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		talk.exit();
		dialog.dismiss();
	}
}
