/*
 * Dialog button handler that calls setProbating on the shared RecognizerTalk before dismissing the
 * dialog.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

class ProbatingDialogListener implements DialogInterface.OnClickListener {

	final RecognizerTalk talk;

	ProbatingDialogListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		talk.setProbating();
		dialog.dismiss();
	}
}
