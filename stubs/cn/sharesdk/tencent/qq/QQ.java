/* Stand-in for ShareSDK (third-party sign-in and share), written from the app's callers. */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME, "com.tencent.mobileqq");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
