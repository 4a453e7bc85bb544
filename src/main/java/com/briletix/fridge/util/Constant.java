/*
 * Holds server endpoints and mutable global state shared through static fields. sessionid and
 * sessionTime are written by CommonUtil.setSessionIdAndTime and read by checkSession, and
 * fridgeType is overwritten by CommonUtil.setFridgeType when a barcode matches.
 */
package com.briletix.fridge.util;

public class Constant {
	
	public static final String BASE_URL = "http://203.0.113.8:8080/apps/";
	public static final String SERVER_URL = "http://203.0.113.8:8080/fridge/";
	public static final String PHOTO_URL = "http://203.0.113.8:8080/fridgeimage/photo/";
	public static final String PIC_URL = "http://203.0.113.8:8080/";
	public static final String NUTRITION_ELEMENT = "http://203.0.113.8:8080/fridge/app/mobileelementanalyse.html?";
	public static final String NUTRITION_TYPE = "http://203.0.113.8:8080/fridge/app/mobiletypeanalyse.html?";
	/**
	 * 第三方网站地址
	 * */
	public static final String THIRD_PART_URL = "http://kitchen-partner.example/api/fridge/";
	/**
	 * 获取营养成分的sessionid和过期时间
	 * */
	public static final String getSessionUrl = THIRD_PART_URL + "material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=YOUR_DEVICE_ID&location=深圳";
	/**
	 * 参与冰箱营养成分的sessionid
	 * */
	public static String sessionid;
	/**
	 * 记录获取到sessionid的时间。
	 * */
	public static long sessionTime;
	
	public static int time = 300000;
	/**
	 * 记录当前冰箱型号
	 * */
	public static String fridgeType  = "BCD-620WKGDZV";
	/**
	 * 第三方网站cid
	 * */
	public static String cid = "YOUR_CID";
	public static String deviceid;
	public static String username = "";
	public static String fridgeid = "87484953caff";
	public static String appid = "YOUR_APP_ID";
	
}
