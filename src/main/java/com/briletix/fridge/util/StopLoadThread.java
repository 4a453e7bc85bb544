/*
 * A one-shot delay thread: after sleeping sleepTime milliseconds it sends an empty Message whose
 * what is code to handler. If interrupted while sleeping, it prints the stack trace and sends
 * nothing.
 */
package com.briletix.fridge.util;

import android.os.Handler;
import android.os.Message;

public class StopLoadThread extends Thread {
	private Handler handler;
	private int code;
	private int sleepTime;

	public StopLoadThread(Handler handler, int code, int sleepTime) {
		this.handler = handler;
		this.code = code;
		this.sleepTime = sleepTime;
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
