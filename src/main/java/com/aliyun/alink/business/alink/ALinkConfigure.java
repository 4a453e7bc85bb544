/*
 * Process-wide mutable settings that ALinkRequest reads whenever it builds and signs a request, so
 * they must be set before the first request. utcDiffWithServerTime is in seconds; ALinkBusiness
 * writes it after a successful getAlinkTime call.
 */
package com.aliyun.alink.business.alink;

/**
 * ALink接口的配置信息
 */
public final class ALinkConfigure {
    /**
     * Sent as hostType in every request map.
     */
    public static final String alinkHostType = "app";
    /**
     * 服务器时间戳与本地时间戳的差值
     */
    public static Long utcDiffWithServerTime = 0L;
    /**
     * app版本号
     */
    public static String appVersion = null;
    /**
     * app标识key
     */
    public static String alinkKey = null;
    /**
     * app标识secret
     */
    public static String alinkSecurity = null;
    /**
     * ALink请求的接口前缀
     */
    public static String prefix = "open.";
    /**
     * 用于区分正式环境与沙盒环境
     */
    public static ALinkEnv alinkEnv = ALinkEnv.Online;
    /**
     * 首页H5目标环境
     */
    public static String homeJsEnv = null;
    public static String alinkHost;

}
