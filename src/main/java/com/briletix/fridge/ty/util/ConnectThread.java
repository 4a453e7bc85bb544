/*
 * Runs a single HTTP request on its own thread, which each constructor starts once its fields are
 * set. The constructor chosen fixes the method code. Codes 1 (GET) and 2 (POST) send the response
 * string to a Handler as a Message carrying the given what and arg1. Codes 3 and 4 call the bind
 * and bind-refresh requests and only log the result. stopSendMess stops the result from being
 * delivered but does not abort the request.
 */
package com.briletix.fridge.ty.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求线程类
 */
public class ConnectThread extends Thread{

	private final static String TAG = "ConnectThread";
	private String url; // 请求地址
	private int method; // 请求方式
	private List<BasicNameValuePair> params; // post参数
	private int what; // 返回状态
	private int arg1;
	/**
	 * Held weakly so a pending request does not keep the Handler alive; if the Handler has been
	 * collected, the result is dropped.
	 */
	private WeakReference<Handler> wrf;
	/**
	 * Volatile so that a stopSendMess call made on another thread is seen by run before it sends.
	 */
	private volatile boolean isRun = true;
	private String TokenCode;
	private String preId;
	private String curId;
	private String applianceId;

	public ConnectThread(int what, String url, String TokenCode, String applianceId) {
		this.url = url;
		this.what = what;
		this.method = 3; // 请求方式：3表示绑定设备
		this.TokenCode = TokenCode;
		this.applianceId = applianceId;
		// 启动线程
		this.start();
	}
	
	public ConnectThread(int what, String url, String TokenCode, String preApplianceId, String curApplianceId) {
		// 更新设备信息
		this.url = url;
		this.what = what;
		this.method = 4; // 请求方式：4表示更新设备
		this.TokenCode = TokenCode;
		this.preId = preApplianceId;
		this.curId = curApplianceId;
		// 启动线程
		this.start();
	}

	public ConnectThread(Handler handler, int what, String url) {
		this.url = url;
		this.what = what;
		this.wrf = new WeakReference<Handler>(handler);
		this.method = 1; // 请求方式
		// 启动线程
		this.start();
	}

	public ConnectThread(Handler handler, int what, String url,
			List<BasicNameValuePair> params) {
		this.url = url;
		this.what = what;
		this.params = params;
		this.wrf = new WeakReference<Handler>(handler);
		this.method = 2; // 请求方式
		// 启动线程
		this.start();
	}

	public void stopSendMess() {
		isRun = false;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	@Override
	public void run() {
		String result = null;
		if (method == 2) {
			result = HttpConnect.doPost(url, params); // 请求数据			
		} else if(method == 3){
			result = HttpConnect.doBind(url, TokenCode, applianceId); // 请求数据
		} else if(method == 4) {
			result = HttpConnect.refreshBind(url, this.TokenCode, this.preId, this.curId);
		}
		else {
			result = HttpConnect.doGet(url); // 请求数据
		}
		
		LogUtils.Logi(TAG, "result is " + result);
		// Codes 3 and 4 never set wrf, so this test also keeps wrf.get() from being called on a
		// null reference.
		if (isRun && method != 3 && method != 4) {
			//绑定设备请求不返回给handler处理
			Handler handler = wrf.get();
			if (handler == null) {
				return;
			}
			Message msg = Message.obtain(handler, what, result);
			msg.arg1 = arg1;
			msg.sendToTarget();
		}
	}
}
