package com.briletix.fridge.ty.entity;

/**
 * 热聚数据实体类
 */
public class HotPartyData {
	
	/**链接*/
	public String mUrl;
	/**标题*/
	public String mTitle;
	/**图片地址*/
	public String mPicUrl;
	/**热聚ID*/
	public String mId;

}
