/*
 * Binding response: base status plus the bound user in userIfo and a result string; BIND_SUCCESS
 * and EDIT_SUCCESS are fixed result texts.
 */
package com.briletix.fridge.ty.entity;

public class BinderInfo extends BaseData {

	public UserData userIfo;
	public String result;

	public void setUsrIfo(UserData userIfo) {
		this.userIfo = userIfo;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public static final String BIND_SUCCESS = "bind success";

	public static final String EDIT_SUCCESS = "edit success";

}
