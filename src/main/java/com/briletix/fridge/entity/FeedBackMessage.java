/*
 * Feedback message pairing a type code with its text content.
 */
package com.briletix.fridge.entity;

public class FeedBackMessage {

	//反馈类型 1:bug(功能使用出错);2:投诉;3:改进
	public int mType;
	public String mContent;
	
}
