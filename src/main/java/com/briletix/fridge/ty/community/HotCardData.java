package com.briletix.fridge.ty.community;

/**
 * 热门帖子数据
 */
public class HotCardData {

    // 标题
    public String mTitle;
    // 链接URL
    public String mUrl;
    // 回复数目
    public String mNumber;
    // 帖子id
    public String mId;
}
