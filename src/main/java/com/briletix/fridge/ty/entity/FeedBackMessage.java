/*
 * Plain holder of an int mType and an mContent string, with no methods.
 */
package com.briletix.fridge.ty.entity;

/**
 * 意见反馈服务器返回消息
 */
public class FeedBackMessage {

	public int mType;
	public String mContent;
}
