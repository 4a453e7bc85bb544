/*
 * Pairs a custom push message's type with its extra JSON. A null extra is replaced with an empty
 * object, so getExtra never returns null, though type may be null.
 */
package com.briletix.fridge.ty.push;

import org.json.JSONObject;

/**
 * 极光推送的自定义消息：类型与附加字段
 */
public class MessageItem {

	private String type;

	private JSONObject extra;

	public MessageItem(String type, JSONObject extra) {
		this.type = type;
		this.extra = extra == null ? new JSONObject() : extra;
	}

	public String getType() {
		return type;
	}

	public JSONObject getExtra() {
		return extra;
	}
}
