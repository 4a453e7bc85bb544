/* Stand-in for ShareSDK (third-party sign-in and share), written from the app's callers. */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME, "com.qzone");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
