package com.briletix.fridge.ty.entity;

/**
 * 登录令牌：code 为之后请求所带的令牌，time 为其时间，url 为地址
 */
public class TokenData {

    public String code;
    public long time;
    public String url;
}
