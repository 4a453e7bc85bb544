/*
 * Result codes and method names that ALinkBusiness compares with server replies to choose between
 * success, re-login, time resync and plain failure.
 */
package com.aliyun.alink.business.alink;

/**
 * The method names are built from ALinkConfigure.prefix once, when this class is first
 * initialized, so changing prefix afterwards does not change them.
 */
public class ALinkConstant {
    /**
     * 请求的调用成功
     */
    public static final String CODE_SUCCESS = "1000";
    /**
     * 令牌不合法
     */
    public static final String CODE_ERROR_IllegalToken = "3083";
    /**
     * 登录令牌信息不合法
     */
    public static final String CODE_ERROR_LoginTokenIllegal = "3084";
    /**
     * 时间戳不合法
     */
    public static final String CODE_ERROR_InvalidTimeStamp = "3071";
    /**
     * 未登录
     */
    public static final String CODE_ERROR_AppNotLogin = "3002";
    /**
     * 获取服务器时间戳的接口名称
     */
    static final String METHOD_GetAlinkTime = ALinkConfigure.prefix + "getAlinkTime";
    /**
     * 登录用户的接口名称
     */
    static final String METHOD_LoginUser = ALinkConfigure.prefix + "loginUser";
    /**
     * 登出用户的接口名称
     */
    static final String METHOD_LogoutUser = ALinkConfigure.prefix + "logoutUser";
}
