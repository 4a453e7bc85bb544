/*
 * Holds the status fields that BinderInfo, LoginInfo and the five shown return-data classes
 * inherit: two ints, returncode and errorCode, and three strings. Every field is public, so the
 * setters are only one way to fill them.
 */
package com.briletix.fridge.ty.entity;

/**
 *请求返回数据的基类，各请求返回数据类继承该类
 */
public class BaseData {

	public int returncode;//成功标志
	public String returnmsg;//返回信息 
	public int errorCode;
	
	public String msg;//结果信息			
	public String obj1;//标志1
	
	public int getErrorCode() {
		return errorCode;
	}

	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}


	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}


	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getObj1() {
		return obj1;
	}

	public void setObj1(String obj1) {
		this.obj1 = obj1;
	}

}
