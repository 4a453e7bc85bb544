package com.aliyun.alink.sdk.net.anet.wsf;

import java.io.InputStream;

/**
 * WSF服务配置项
 */
public final class WSFConfigure {
    /**
     * Alink服务开放出来的服务名
     */
    public static String wsfServiceName = "openAppService";
    /**
     * 日志级别
     */
    public static final String logLevel = "WARN";
    /**
     * WSF通道协议
     */
    public static final String wsfProtocol = "simpletcp";
    /**
     * WSF服务器地址
     */
    public static String wsfHostAddress;
    /**
     * WSF Socket双向认证临时目录
     */
    public static String wsfTempWorkPath;
    /**
     * WSF Socket双向认证，客户端证书文件，由wsf下发的套件
     */
    public static InputStream wsfCertificationFile = null;
    /**
     * 是否启用安全的socket通道
     */
    public static final boolean wsfEnableSSL = true;
}
