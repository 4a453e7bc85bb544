/* Stand-in for ShareSDK (third-party sign-in and share), written from the app's callers. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 平台表与分享记录（每次分享收到的内容，按先后）。 */
public class ShareSDK {
	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

	public static synchronized void initSDK(Context context) {
		if (appContext == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			platforms.clear();
		}
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return getPlatform(name);
	}

	/**
	 * Only the five names checked below build a platform; any other name, or any call before
	 * initSDK, gives null.
	 */
	public static synchronized Platform getPlatform(String name) {
		if (appContext == null) {
			return null;
		}
		Platform p = platforms.get(name);
		if (p == null) {
			if (QQ.NAME.equals(name)) {
				p = new QQ(appContext);
			} else if (QZone.NAME.equals(name)) {
				p = new QZone(appContext);
			} else if (Wechat.NAME.equals(name)) {
				p = new Wechat(appContext);
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments(appContext);
			} else if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo(appContext);
			} else {
				return null;
			}
			platforms.put(name, p);
		}
		return p;
	}

	/** 至今分享出去的内容（每条含 "platform"）。 */
	public static synchronized List<HashMap<String, Object>> getShared() {
		return new ArrayList<HashMap<String, Object>>(shared);
	}

	static synchronized void record(HashMap<String, Object> content) {
		shared.add(content);
	}
}
