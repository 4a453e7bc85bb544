/*
 * Keeps the unread-message count in the user-center SharedPreferences under "unreadnum" and passes
 * changes on to registered listeners. getInstance hands out one shared manager that holds the
 * listener list. setReadTagRequest tells the server that a record was read. Only when the server
 * answers with errorCode 0 does it lower the stored count by one and push the new value to every
 * listener.
 */
package com.briletix.fridge.ty.home.noticenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息数：保存在用户信息的 "unreadnum" 里，变化时通知监听者；消息置为已读时告诉服务器
 */
public class UnreadCountManager {

	private static final String TAG = "UnreadCountManager";

	private static UnreadCountManager instance;

	private List<INotiCountListener> listeners = new ArrayList<INotiCountListener>();

	public interface INotiCountListener {
		void onNotiCountChange(int count);
	}

	public static synchronized UnreadCountManager getInstance() {
		if (instance == null) {
			instance = new UnreadCountManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return MyApplication.mContext.getSharedPreferences(InfoSharedPreferences.PREFS_USERCENTER,
				Context.MODE_PRIVATE);
	}

	public int getUnreadCount() {
		return prefs().getInt("unreadnum", 0);
	}

	public void setUnreadCount(int count) {
		// Negative counts are stored as 0. commit writes synchronously, so the next getUnreadCount
		// already sees the value.
		prefs().edit().putInt("unreadnum", count < 0 ? 0 : count).commit();
	}

	public void addNotiCountListener(INotiCountListener listener) {
		// The contains check keeps a listener that registers twice from being called twice for
		// each change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeNotiCountListener(INotiCountListener listener) {
		listeners.remove(listener);
	}

	public void notiUnreadCount(int count) {
		// Iterating over a copy lets a listener add or remove listeners inside its callback
		// without a ConcurrentModificationException.
		for (INotiCountListener listener : new ArrayList<INotiCountListener>(listeners)) {
			listener.onNotiCountChange(count);
		}
	}

	/**
	 * 把一条消息置为已读；服务器确认后未读数减一
	 */
	public void setReadTagRequest(Context context, String recordId) {
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(context).getToken().code);
		params.put("recordid", recordId);
		HttpUtil.post(UrlManager.getMsgReadUrl(), params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtils.Logd(TAG, "setReadTagRequest -> " + responseString);
				try {
					// A missing errorCode becomes -1, so only an explicit 0 counts as success.
					if (new JSONObject(responseString).optInt("errorCode", -1) == 0) {
						int count = getUnreadCount() - 1;
						setUnreadCount(count);
						// The count is read back instead of reusing count, so listeners get the
						// clamped value. With a stored 0, count is -1, 0 is saved, and 0 is sent.
						notiUnreadCount(getUnreadCount());
					}
				} catch (Exception e) {
					LogUtils.Loge(TAG, "setReadTagRequest", e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtils.Loge(TAG, "setReadTagRequest failed " + statusCode, throwable);
			}
		});
	}
}
