/* Stand-in for the Tencent open SDK (QQ), written from the app's callers. */
package com.tencent.connect.auth;

/** 应用在 QQ 开放平台的凭据（appId）。 */
public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
