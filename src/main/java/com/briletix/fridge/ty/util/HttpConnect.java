/*
 * Blocking HTTP helpers that return the response body as a UTF-8 string, or null on any error or
 * on a status other than 200. Every method builds an optional form-encoded body and passes it to
 * request. A null body means GET and a non-null body, even an empty one, means POST. They block
 * the calling thread for up to the 15-second timeouts, so they must not run on the UI thread.
 */
package com.briletix.fridge.ty.util;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步 HTTP 请求（在 ConnectThread 的线程里调用），返回响应正文，出错时返回 null
 */
public class HttpConnect {

	private static final String TAG = "HttpConnect";

	public static String doGet(String url) {
		return request(url, null);
	}

	public static String doPost(String url, List<BasicNameValuePair> params) {
		// With null or empty params the body is an empty string, so the request is still sent as a
		// POST.
		StringBuilder sb = new StringBuilder();
		try {
			if (params != null) {
				for (BasicNameValuePair p : params) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Each name and value is URL-encoded: name "q" with value "a b" becomes
					// "q=a+b", and a null value is sent as "q=".
					sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			LogUtils.Loge(TAG, "doPost", e);
		}
		return request(url, sb.toString());
	}

	/** 绑定设备：令牌与设备 id */
	public static String doBind(String url, String tokenCode, String applianceId) {
		return request(url, "code=" + enc(tokenCode) + "&applianceId=" + enc(applianceId));
	}

	/** 更换绑定的设备：令牌、原设备 id、新设备 id */
	public static String refreshBind(String url, String tokenCode, String preId, String curId) {
		return request(url, "code=" + enc(tokenCode) + "&preId=" + enc(preId) + "&curId=" + enc(curId));
	}

	private static String enc(String s) {
		try {
			// String.valueOf turns a null argument into the text "null", which is then sent as the
			// value.
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (Exception e) {
			return String.valueOf(s);
		}
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			// The URL is trimmed because stray spaces make new URL or the connection fail.
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// The body must be written before getResponseCode, which sends the request.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Redirect results and other 2xx codes such as 204 are treated as failures and give
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.Logi(TAG, "code " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Read until read returns -1; the buffer gathers the whole body before it is decoded
			// as UTF-8.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.Loge(TAG, "request " + url, e);
			return null;
		} finally {
			// Disconnect runs on success, on a non-200 status and on an exception alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
