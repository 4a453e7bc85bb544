/*
 * Tracks activities in a stack held by the shared instance from getInstance. pushOneActivity adds
 * an activity and popOneActivity removes one. finishAllActivity empties the stack and finishes
 * each entry that is still running.
 */
package com.briletix.fridge.ty.main;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的页面，退出时可全部关闭
 */
public class ActivityManager {

	private static ActivityManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popOneActivity(Activity activity) {
		// Removes only the first matching entry, so pushing the same activity twice leaves one
		// copy behind.
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
