/* Stand-in for the JPush Android SDK (cn.jpush.android.api), written from the app's callers. */
package cn.jpush.android.api;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * 推送：init 时给本机一个注册标识（保存在本地）并以 REGISTRATION 广播告诉应用；setAlias 记下别名。
 * 推送服务的一条通知或自定义消息由 {@link #deliverNotification} / {@link #deliverMessage} 送到本机：
 * 通知先发 NOTIFICATION_RECEIVED 广播并在通知栏显示，点开通知发 NOTIFICATION_OPENED 广播；消息发 MESSAGE_RECEIVED。
 * 广播只发给本应用（包名为类别），字段名与应用的接收器读的一致。
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	/**
	 * The registration id is a random 18-character string made and kept on this device, while the
	 * real JPush SDK gets its id from the JPush service after registering.
	 */
	private static final String PREFS = "jpush_stand_in";
	private static final String CHANNEL = "jpush";
	/**
	 * The flag is stored but changes nothing here, whereas the real SDK uses it to switch on debug
	 * logging.
	 */
	private static boolean debug;
	private static int resumed;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = sp.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
			sp.edit().putString("regId", regId).apply();
		}
		Intent intent = appIntent(context, ACTION_REGISTRATION_ID);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	/**
	 * The alias is only checked locally against this pattern and answered on the main thread, with
	 * no call to the JPush service as in the real SDK.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		final boolean valid = alias != null && alias.matches("[\\w@#$&*+=.|-]{0,40}");
		if (valid) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.gotResult(valid ? 0 : 6002, alias, null);
				}
			}
		});
	}

	/**
	 * Here these calls only move a counter, while the real SDK uses them for usage statistics.
	 */
	public static void onResume(Activity activity) {
		resumed++;
	}

	public static void onPause(Activity activity) {
		resumed--;
	}

	/** 推送服务送来一条通知：extraJson 是服务端附带的 JSON（应用的接收器从中读类型与内容）。 */
	public static void deliverNotification(Context context, String title, String alert, String extraJson) {
		int id = (int) (System.currentTimeMillis() & 0x7fffffff);
		Intent received = appIntent(context, ACTION_NOTIFICATION_RECEIVED);
		fill(received, title, alert, extraJson, id);
		context.sendBroadcast(received);

		Intent opened = appIntent(context, ACTION_NOTIFICATION_OPENED);
		fill(opened, title, alert, extraJson, id);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(alert).setContentIntent(pi).setAutoCancel(true);
		nm.notify(id, b.build());
	}

	/** 推送服务送来一条自定义消息（不进通知栏）。 */
	public static void deliverMessage(Context context, String message, String extraJson) {
		Intent intent = appIntent(context, ACTION_MESSAGE_RECEIVED);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extraJson);
		context.sendBroadcast(intent);
	}

	private static void fill(Intent intent, String title, String alert, String extraJson, int id) {
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_EXTRA, extraJson);
		intent.putExtra(EXTRA_NOTIFICATION_ID, id);
	}

	private static Intent appIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		return intent;
	}
}
