/*
 * Maps the numeric result codes of the transport layer to named outcomes such as success, login
 * failure and network or server errors.
 */
package com.alibaba.wsf.common;

public enum ResultCode {
	/**
	 * 成功
	 */
	right(0),
	/**
	 * 登录成功
	 */
	loginSuccess(1),
	/**
	 * 登录失败
	 */
	loginError(2),
	/**
	 * 服务器url请求错误
	 */
	urlError(3),
	/**
	 * 网络错误
	 */
	netError(4),
	/**
	 * 类名错误
	 */
	classNameError(5),
	/**
	 * 服务器错误
	 */
	serverError(6),
	/**
	 * 消息类型错误
	 */
	messageTypeError(7),
	/**
	 * 会话无效
	 */
	sessionInvalid(8),
	/**
	 * 服务器忙
	 */
	serverBusy(9);

	private int code;

	ResultCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Scans every constant in turn and returns null when none carries the given code, so callers
	 * must check for null.
	 */
	public static ResultCode getResultCode(int code) {
		for (ResultCode tmp : ResultCode.values()) {
			if (tmp.code == code) {
				return tmp;
			}
		}

		return null;
	}
}
