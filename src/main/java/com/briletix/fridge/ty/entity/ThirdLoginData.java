/*
 * Plain holder of openId, accessToken, nickName and an int type, with no methods.
 */
package com.briletix.fridge.ty.entity;

public class ThirdLoginData {


	public String openId;
	public String accessToken;
	public String nickName;

	/**
	 *第三方登录方式
	 */
	public int type;


}
