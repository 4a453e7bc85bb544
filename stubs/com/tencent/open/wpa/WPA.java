/* Stand-in for the Tencent open SDK (QQ), written from the app's callers. */
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.connect.auth.QQToken;

/** QQ 在线客服会话：交给手机上的 QQ 打开；没有 QQ 时返回非 0。 */
public class WPA {
	public static final int ERROR_NO_QQ = -1;
	private final QQToken token;

	public WPA(Context context, QQToken token) {
		this.token = token;
	}

	public int startWPAConversation(Activity activity, String uin, String sigT) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&version=1&src_type=app&app_id="
				+ token.getAppId()));
		try {
			activity.startActivity(intent);
			return 0;
		} catch (ActivityNotFoundException e) {
			return ERROR_NO_QQ;
		}
	}
}
