/*
 * Dialog button handler that closes the dialog and opens the system wireless settings screen.
 * FLAG_ACTIVITY_NEW_TASK is added because the talk's context may not be an Activity.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WirelessSettingsDialogListener implements DialogInterface.OnClickListener {

	final RecognizerTalk talk;

	WirelessSettingsDialogListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		talk.mContext.startActivity(intent);
	}
}
