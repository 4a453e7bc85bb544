/*
 * Upload result with a string errorCode and a result string, readable through getters only.
 */
package com.briletix.fridge.ty.obj;

import java.util.List;

/**
 * 上传美食帖的结果（cate/add）；errorCode 为 "0" 表示成功。
 */
public class FoodUploadObj {

	private String errorCode;
	private String result;

	public String getErrorCode() {
		return errorCode;
	}

	public String getResult() {
		return result;
	}
}
