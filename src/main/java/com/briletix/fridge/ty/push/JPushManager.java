package com.briletix.fridge.ty.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.AccountLogoutDialog;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.foodcontrol.FridgeFoodDetailActivity;
import com.briletix.fridge.ty.home.noticenter.FoodExpireList;
import com.briletix.fridge.ty.home.noticenter.NotificationCenter;
import com.briletix.fridge.ty.home.noticenter.NotificationDetail;
import com.briletix.fridge.ty.home.noticenter.NotificationItem;
import com.briletix.fridge.ty.home.noticenter.UnreadCountManager;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.service.RepairActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 极光推送管理类
 */
public class JPushManager {
	private static final String TAG = "JPushManager";
	private static final JPushManager instance = new JPushManager();
	/**
	 * CopyOnWriteArrayList lets a listener add or remove itself during a callback loop without a
	 * ConcurrentModificationException.
	 */
	private List<IJPushListener> pushListeners;

	private JPushManager() {
		pushListeners = new CopyOnWriteArrayList<IJPushListener>();
	}

	public static JPushManager getInstance() {
		return instance;
	}

	/**
	 * 启动极光推送
	 * 
	 * @param context
	 */
	public void startPush(Context context) {
		// Logs the stored id, which is empty until saveJPushRegid has run once.
		LogUtils.Logi(TAG, "startPush, regId is " + getJPushRegid(context));

		// init comes before setAlias so the SDK is initialised when the alias is sent.
		JPushInterface.setDebugMode(false);
		JPushInterface.init(context);
		setAlias(context);
	}

	/**
	 * 设置极光推送别名
	 * 
	 * @param context
	 */
	public void setAlias(Context context) {
		// The alias is the user id and is set only while logged in. After a later login, this must
		// be called again.
		if (CommonUtil.isUserLogin()) {
			String userId = InfoSharedPreferences.getSharedPreferences(
					context).getUserId();
			LogUtils.Logi(TAG, "setAlias, userId is " + userId);

			JPushInterface.setAlias(context, userId, new TagAliasCallback() {
				@Override
				public void gotResult(int result, String value, Set<String> set) {
					// The result code is only logged.
					LogUtils.Logi(TAG, "setAlias, result is " + result);
				}
			});
		}
	}

	/**
	 * 推送统计
	 * 
	 * @param activity
	 */
	public void onResume(Activity activity) {
		LogUtils.Logi(TAG, "onResume");
		JPushInterface.onResume(activity);
	}

	/**
	 * 推送统计
	 * 
	 * @param activity
	 */
	public void onPause(Activity activity) {
		LogUtils.Logi(TAG, "onPause");
		JPushInterface.onPause(activity);
	}

	/**
	 * 添加Push回调
	 * 
	 * @param pushListener
	 */
	public void addPushListener(IJPushListener pushListener) {
		LogUtils.Logi(TAG, "addPushListener");

		// Null and duplicates are ignored, so each listener is called once per event.
		if (pushListener != null && !pushListeners.contains(pushListener)) {
			pushListeners.add(pushListener);
		}
	}

	/**
	 * 移除Push回调
	 * 
	 * @param pushListener
	 */
	public void removePushListener(IJPushListener pushListener) {
		LogUtils.Logi(TAG, "removePushListener");

		// Removing a listener that was never added does nothing.
		pushListeners.remove(pushListener);
	}

	/**
	 * 通知栏消息回调
	 * 
	 * @param nItem
	 */
	public void handleNotificationReceived(NotificationItem nItem,
			Context context) {

		LogUtils.Logi(TAG, "handleNotificationReceived, type is "
				+ nItem.getType());
		// Only a logged-in user's unread count is bumped, for example from 4 to 5, both stored and
		// broadcast. Listeners are notified either way.
		if (CommonUtil.isUserLogin()) {
			int count = UnreadCountManager.getInstance().getUnreadCount();
			UnreadCountManager.getInstance().setUnreadCount(count + 1);
			UnreadCountManager.getInstance().notiUnreadCount(count+1);
		}
		
		for (IJPushListener pushListener : pushListeners) {
			pushListener.onNotificationReceived(nItem);
		}
	}

	/**
	 * 通知栏消息点击回调
	 * 
	 * @param nItem
	 * @param context
	 */
	public void handleNotificationOpened(NotificationItem nItem, Context context) {
		LogUtils.Logi(TAG, "handleNotificationOpened, type is "
				+ nItem.getType());

		// A null type returns here. No page is opened, the item is not marked read and listeners
		// are not notified. A String switch on null would throw.
		if (null == nItem.getType()) {
			return;
		}
		switch (nItem.getType()) {
		case JPushConstants.NOTI_TYPE_FOOD_EXPIRE:
		case JPushConstants.NOTI_TYPE_FOOD_STOCKOUT:
		{
			try {
				// Expects extra.details to be an array whose first element holds ufid. Only that
				// first food is opened. A missing key throws JSONException, which is caught below,
				// so no page opens.
				JSONObject extraObj = nItem.getExtra();
				if (null != extraObj) {
					JSONArray fridgeFoods = extraObj
							.getJSONArray(JPushConstants.KEYWORD_DETAILS);
					if (fridgeFoods.length() > 0) {
						String foodId = fridgeFoods.getJSONObject(0).getString(JPushConstants.KEYWORD_USERFOODID);
						
						Intent foodDetailIntent = new Intent(context,
								FridgeFoodDetailActivity.class);
						// NEW_TASK is required because the context may not be an Activity, for
						// example a receiver.
						foodDetailIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						foodDetailIntent
								.setAction("ACTION_NOTIFICATION");
						foodDetailIntent.putExtra("ufid", foodId);

						context.startActivity(foodDetailIntent);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "NOTI_TYPE_FOOD_EXPIRE", e);
			}
		}
			break;
		case JPushConstants.NOTI_TYPE_FOOD_GROUP_EXPIRE:
		{
			Intent expireListIntent = new Intent(context, FoodExpireList.class);
			// Passing nItem as an extra requires NotificationItem to be Parcelable or
			// Serializable.
			expireListIntent.putExtra("FoodExpireGroup", nItem);
			expireListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(expireListIntent);
		}
			break;
		case JPushConstants.NOTI_TYPE_DEVICE_FAULT:
		{
			Intent repairIntent = new Intent(context, RepairActivity.class);
			repairIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(repairIntent);
		}
			break;
		case JPushConstants.MSG_TYPE_DRUG_PUSH:{
			if(CommonUtil.isUserLogin()){
				Intent notiCenterIntent = new Intent(context,NotificationCenter.class);
				notiCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(notiCenterIntent);
			}else{
				Intent loginIntent = new Intent();
				loginIntent.putExtra("push_msg", true);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				loginIntent.setClass(context, LoginActivity.class);
				context.startActivity(loginIntent);
			}
		}
			break;
		// No page is opened, but the item still reaches the mark-read step and the listeners
		// below.
		case JPushConstants.NOTI_TYPE_FRIDGE_BIND_REQUEST:
		case JPushConstants.NOTI_TYPE_FRIDGE_BIND_REQUEST_RESULT:
			// 绑定请求及结果不打开页面
			break;
		// Covers unbind, the feedback type, group-less stock items and any unknown type.
		default: {
			Intent notiIntent = new Intent(context, NotificationDetail.class);
			notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notiIntent
					.putExtra("notificationItem", nItem);
			context.startActivity(notiIntent);
		}
			break;
		}

		// Read state is set locally and sent to the server only once, so repeated opens do not
		// resend it.
		if (!nItem.isRead()) {
			nItem.setRead(true);
			UnreadCountManager.getInstance().setReadTagRequest(context,
					nItem.getId());
		}

		for (IJPushListener pushListener : pushListeners) {
			pushListener.onNotificationOpened(nItem);
		}
	}

	/**
	 * 自定义消息回调
	 * 
	 * @param mItem
	 * @param context
	 */
	public void handleMessageReceived(MessageItem mItem, Context context) {
		LogUtils.Logi(TAG, "handleMessageReceived, type is " + mItem.getType());
		// Case-insensitive, unlike the switch above. A null type matches neither branch, so the
		// message is ignored.
		if (JPushConstants.MSG_TYPE_ACCOUNT_CONFLICT.equalsIgnoreCase(mItem
				.getType())) {
			// The kickout is acted on only while the app is running. Otherwise the message is
			// dropped.
			if (CommonUtil.isAppRunning(context)) {
				LogUtils.Logi(TAG, "app is running");
				if (CommonUtil.isUserLogin()) {
					String userId = InfoSharedPreferences.getSharedPreferences(
							context).getUserId();
					LogUtils.Logi(TAG, "handleMessageReceived, userId is "
							+ userId);
					String kickId = getUserIdFromMsg(mItem);
					LogUtils.Logi(TAG, "handleMessageReceived, kickId is "
							+ kickId);

					// 判断被踢用户与当前登陆用户是否为同一账号
					if (userId.equals(kickId)) {
						// User info is cleared before the dialog starts, so the session is already
						// gone when it appears.
						InfoSharedPreferences.getSharedPreferences(context)
								.clearUserInfo();

						MobclickAgent.onProfileSignOff();
						
						Intent dialogIntent = new Intent(context,
								AccountLogoutDialog.class);
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(dialogIntent);
					}
				}
			}
		} else if (JPushConstants.MSG_TYPE_FROM_MIDEA_CO
				.equalsIgnoreCase(mItem.getType())) {
			// A missing details key sends an empty string to the SDK.
			String pushMsg = mItem.getExtra().optString("details", "");

			LogUtils.Logi(TAG, "details is " + pushMsg);

			MSmartSDK.getInstance().getTransportManager()
					.handlePushMessage(pushMsg);
		}
	}

	/**
	 * 保存极光推送注册标识
	 * 
	 * @param context
	 * @param regId
	 */
	public static void saveJPushRegid(Context context, String regId) {
		LogUtils.Logi(TAG, "saveJPushRegid");

		String appSetting = context.getString(R.string.app_setting);
		SharedPreferences sharedPref = context.getSharedPreferences(appSetting,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(context.getString(R.string.jpush_regid), regId);
		// commit writes synchronously, so a following getJPushRegid sees the new value.
		editor.commit();
	}

	/**
	 * 获取极光推送注册标识
	 * 
	 * @param context
	 */
	public static String getJPushRegid(Context context) {
		LogUtils.Logi(TAG, "getJPushRegid");

		String appSetting = context.getString(R.string.app_setting);
		SharedPreferences sharedPref = context.getSharedPreferences(appSetting,
				Context.MODE_PRIVATE);
		// Returns an empty string if no id has been saved.
		return sharedPref.getString(context.getString(R.string.jpush_regid), "");
	}

	/**
	 * 自定义推送消息的时间格式处理
	 * 
	 * @param time
	 */
	public static String formatDate(String time) {
		LogUtils.Logi(TAG, "formatDate");

		// Stays empty when time is null or not a number, because Long.valueOf throws and the
		// exception is caught.
		String formatStr = "";
		try {
			Calendar calToday = Calendar.getInstance();
			Calendar calMessage = Calendar.getInstance();
			calMessage.setTimeInMillis(Long.valueOf(time));

			// A message from today shows as HH:mm, for example 14:30. Older ones show
			// year/month/day. Both use the device's default time zone.
			if (CommonUtil.inSameDay(calToday, calMessage)) {
				DateFormat format = new SimpleDateFormat("HH:mm");
				formatStr = format.format(new Date(Long.valueOf(time)));
			} else {
				DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
				formatStr = format.format(new Date(Long.valueOf(time)));
			}
		} catch (Exception e) {
			Log.e(TAG, "formatDate", e);
		}

		return formatStr;
	}

	private String getUserIdFromMsg(MessageItem mItem) {
		JSONObject mJSON = mItem.getExtra();
		// optString gives an empty string when userId is absent.
		String userId = mJSON.optString("userId");

		return userId;
	}
	
	

}
