/*
 * Serializable user account profile: nickname, email, password, phone, address, city, avatar link
 * and flags, all kept as strings.
 */
package com.briletix.fridge.entity;

import java.io.Serializable;

public class User implements Serializable{

	public String nickname;
	/**
	 * 邮箱
	 */
	public String email;
	public String password;
	public String cid;
	/**
	 * 城市名称
	 */
	public String cname;
	public String tel;
	public String addr;
	/**
	 * 头像
	 */
	public String url;
	/**
	 * 是否是第三方绑定 - 1是 0否
	 */
	public String isthirdparty;
	/**
	 * 是否显示头像 - 默认值为0
	 */
	public String isopen;
	
	public String registerdate;
	
}
