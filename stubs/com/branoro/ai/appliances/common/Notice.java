/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. Notices travel between modules (source/target ids);
 * status 2 is a request, 3 its feedback.
 */
package com.branoro.ai.appliances.common;

public class Notice {
	public static final int STATUS_REQUEST = 2;
	public static final int STATUS_FEEDBACK = 3;

	public int mSource;
	public int mTarget;
	public int mId;
	public int mStatus = STATUS_REQUEST;
	public int mResult;
	public long mTimestamp;
	public short mType;
	public Object mData;

	private static long lastTimestamp;

	public Notice(int source, int target, int id, short type, Object data) {
		this(source, target, id, STATUS_REQUEST, 0, nextTimestamp(), type, data);
	}

	public Notice(int source, int target, int id, int status, int result, long timestamp, short type, Object data) {
		mSource = source;
		mTarget = target;
		mId = id;
		mStatus = status;
		mResult = result;
		mTimestamp = timestamp;
		mType = type;
		mData = data;
	}

	public Notice(Notice n) {
		this(n.mSource, n.mTarget, n.mId, n.mStatus, n.mResult, n.mTimestamp, n.mType, n.mData);
	}

	/** A distinct time stamp per notice: it matches a feedback to its request. */
	private static synchronized long nextTimestamp() {
		lastTimestamp = Math.max(lastTimestamp + 1, System.currentTimeMillis());
		return lastTimestamp;
	}

	/** Swaps source and target: the notice goes back to its sender. */
	public Notice reverseModule() {
		int s = mSource;
		mSource = mTarget;
		mTarget = s;
		return this;
	}

	public Notice feedbackStatus() {
		mStatus = STATUS_FEEDBACK;
		return this;
	}

	public Notice setResult(int result) {
		mResult = result;
		return this;
	}

	public Notice setData(Object data) {
		mData = data;
		return this;
	}

	public Notice setSource(int source) {
		mSource = source;
		return this;
	}

	public Notice setTarget(int target) {
		mTarget = target;
		return this;
	}

	public Notice setType(short type) {
		mType = type;
		return this;
	}
}
