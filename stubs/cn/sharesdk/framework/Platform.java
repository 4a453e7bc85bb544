/* Stand-in for ShareSDK (third-party sign-in and share), written from the app's callers. */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * 一个分享/登录平台。授权（showUser）时用户取自系统属性 "sdk.auth.&lt;平台名&gt;"（或 "sdk.auth.user"），
 * 值为 "用户id:昵称"；未设则当作用户取消。分享把收到的内容记进 ShareSDK 的分享记录。回调在主线程。
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private final String clientPackage;
	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context, String name, String clientPackage) {
		this.context = context;
		this.name = name;
		this.clientPackage = clientPackage;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 客户端是否装在手机上。 */
	public boolean isClientValid() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public void showUser(String account) {
		String user = System.getProperty("sdk.auth." + name, System.getProperty("sdk.auth.user"));
		if (user == null || user.trim().length() == 0) {
			post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.onCancel(Platform.this, ACTION_USER_INFOR);
					}
				}
			});
			return;
		}
		int sep = user.indexOf(':');
		db.userId = sep < 0 ? user : user.substring(0, sep);
		db.userName = sep < 0 ? user : user.substring(sep + 1);
		// The token is a name-based UUID of the platform name and user id, so a user always gets
		// the same token, not one returned by the platform as in the real SDK.
		db.token = UUID.nameUUIDFromBytes((name + "/" + db.userId).getBytes()).toString();
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void removeAccount() {
		db.userId = db.userName = db.token = null;
	}

	/**
	 * Sharing never fails here: onComplete always follows with an empty map, and onError is never
	 * called.
	 */
	public void share(ShareParams params) {
		HashMap<String, Object> record = new HashMap<String, Object>(params.values);
		record.put("platform", name);
		ShareSDK.record(record);
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	private void post(Runnable r) {
		handler.post(r);
	}

	/** 要分享的内容。 */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
