/*
 * After sleeping sleepTime milliseconds, sends an empty message with the given code to the
 * handler; if the sleep is interrupted, nothing is sent.
 */
package com.briletix.fridge.ty.util;

import android.os.Handler;
import android.os.Message;

public class StopLoadThread extends Thread{

	private int sleepTime;
	private Handler handler;
	private int code;
	
	public StopLoadThread(Handler handler, int code, int sleep) {
		this.handler = handler;
		this.code = code;
		this.sleepTime = sleep;
	}
	
	@Override
	public void run() {
		try {
			sleep(sleepTime);
			Message msg = Message.obtain(handler, code);
			msg.sendToTarget();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
