/*
 * Receives push broadcasts and routes them by action. A registration id is saved, a custom message
 * becomes a MessageItem, and an arrived or opened notification becomes a NotificationItem, each
 * passed to the matching JPushManager handler. The extra JSON is parsed once per broadcast, before
 * the action check. Any other action is only logged.
 */
package com.briletix.fridge.ty.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briletix.fridge.ty.home.noticenter.NotificationItem;
import com.briletix.fridge.ty.util.LogUtils;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的广播：注册标识、自定义消息、通知到达与点击，交给 JPushManager 处理
 */
public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Intents with no extras get an empty Bundle, so the getString calls below return null
		// instead of throwing.
		if (bundle == null) {
			bundle = new Bundle();
		}
		String action = intent.getAction();
		LogUtils.Logi(TAG, "onReceive, action is " + action);
		// extra is never null, because parseExtra falls back to an empty object, so the optString
		// calls give empty strings for missing keys.
		JSONObject extra = parseExtra(bundle.getString(JPushInterface.EXTRA_EXTRA));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			JPushManager.saveJPushRegid(context, bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			MessageItem mItem = new MessageItem(extra.optString(JPushConstants.KEYWORD_NOTI_TYPE), extra);
			JPushManager.getInstance().handleMessageReceived(mItem, context);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			JPushManager.getInstance().handleNotificationReceived(toNotification(bundle, extra), context);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			JPushManager.getInstance().handleNotificationOpened(toNotification(bundle, extra), context);
		}
	}

	private static NotificationItem toNotification(Bundle bundle, JSONObject extra) {
		NotificationItem nItem = new NotificationItem();
		nItem.setId(extra.optString(JPushConstants.KEYWORD_RECORDID));
		nItem.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		nItem.setContent(bundle.getString(JPushInterface.EXTRA_ALERT));
		// The send time arrives as a string in extra and is turned into the stored date by
		// JPushManager.formatDate.
		nItem.setDate(JPushManager.formatDate(extra.optString(JPushConstants.KEYWORD_SENDTIME)));
		nItem.setType(extra.optString(JPushConstants.KEYWORD_NOTI_TYPE));
		nItem.setExtra(extra);
		nItem.setRead(false);
		return nItem;
	}

	/**
	 * Returns an empty object for a null or malformed string; parse errors are logged, not thrown.
	 */
	private static JSONObject parseExtra(String json) {
		try {
			if (json != null) {
				return new JSONObject(json);
			}
		} catch (Exception e) {
			LogUtils.Loge(TAG, "parseExtra", e);
		}
		return new JSONObject();
	}
}
