/*
 * Runs one HTTP request on its own thread and posts the response string to a Handler. Each
 * constructor picks GET or POST and starts the thread right away. The result goes out as message
 * what, with arg1 attached, unless stopSendMess was called or the Handler has been collected.
 */
package com.briletix.fridge.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ConnectThread extends Thread{
	/**1代表使用get方式连接网络，2代表使用post方式连接网络  */
	private int method;
	/**
	 * Weak, so a pending request does not keep the Handler, or what it refers to, alive.
	 */
	private WeakReference<Handler> wrf;
	private int what;
	private String url;
	private int arg1;
	private List<BasicNameValuePair> params;
	private volatile boolean isRun = true;
	
	public ConnectThread(Handler handler, int what, String url){
		this.url = url;
		this.what = what;
		wrf = new WeakReference<Handler>(handler);
		method = 1;
		this.start();
	}
	
	public ConnectThread(Handler handler, int what, String url, List<BasicNameValuePair> params){
		this.url = url;
		this.what = what;
		this.params = params;
		wrf = new WeakReference<Handler>(handler);
		method = 2;
		this.start();
	}
	
	public void stopSendMess(){
		// Only suppresses delivery; the request already running still completes.
		isRun = false;
	}
	
	public void setArg1(int arg1){
		this.arg1 = arg1;
	}
	
	@Override
	public void run() {
		String resultStr;
		if(method == 2){
			resultStr =	HttpConnect.doPost(url, params);
		}else{
			resultStr = HttpConnect.doGet(url);
		}
		if(isRun){
			Handler handler = wrf.get();
			if(handler != null){
				Message msg = Message.obtain(handler, what, resultStr);
				// arg1 is read only once the request has returned.
				msg.arg1 = arg1;
				msg.sendToTarget();
			}
		}
		
	}
}
