/*
 * Wraps one shared AsyncHttpClient behind static get and post calls. Every request first goes
 * through client(), which applies or clears the proxy according to the current system properties.
 * Each call also logs the URL and params before sending. Calls that pass a Context can later be
 * cancelled together through cancelRequests.
 */
package com.briletix.fridge.ty.http;

import android.content.Context;

import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 全局唯一的异步 HTTP 客户端。带 Context 的请求可用 cancelRequests(Context) 取消。
 * 设备的代理设置（http.proxyHost / http.proxyPort）在每次请求前生效。
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 15 * 1000 = 15000 ms, set once and used for every request the shared client makes.
		client.setTimeout(15 * 1000);
	}

	private static AsyncHttpClient client() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && host.length() > 0 && port != null && port.length() > 0) {
			// Both properties must be non-empty. A port that is not numeric makes parseInt throw
			// NumberFormatException before the request is sent.
			client.setProxy(host, Integer.parseInt(port));
		} else {
			// Without a proxy setting, any proxy left by an earlier call is removed, so the
			// request goes direct.
			client.getHttpClient().getParams().removeParameter("http.route.default-proxy");
		}
		return client;
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		LogUtils.Logd(TAG, "get " + url + " " + params);
		client().get(url, params, handler);
	}

	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		LogUtils.Logd(TAG, "get " + url + " " + params);
		client().get(context, url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		LogUtils.Logd(TAG, "post " + url + " " + params);
		client().post(url, params, handler);
	}

	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		LogUtils.Logd(TAG, "post " + url + " " + params);
		client().post(context, url, params, handler);
	}

	public static void cancelRequests(Context context) {
		// Cancels the requests tagged with this Context and interrupts any that are already
		// running. Requests sent without a Context are not reached.
		client.cancelRequests(context, true);
	}
}
