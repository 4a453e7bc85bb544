/*
 * String keys for user and account fields: uid, time, code, password, mobile, email, user name,
 * third-party keys and nicknames, url, points and money. Each constant only holds its key text;
 * the class itself reads and writes nothing. The write-log key has an existing comment; the
 * bind-warning key is the short text "bWarn".
 */
package com.briletix.fridge.ty.constant;

public class InfoTags {
	public final static String UID ="uid";
	public final static String TIME ="time";
	public final static String CODE ="code";
	public final static String PWD="pwd";
	public final static String MOBILE ="mobile";
	public final static String EMAIL ="email";
	public final static String SLK ="slk";
	public final static String UNAME ="uname";
	public final static String ISWriteLog ="writelog";//判断是否写日志
	public final static String ISHowBindWarn ="bWarn";
	public final static String UNREADNUM ="unreadnum";
	public final static String FIRST ="first";
	public final static String SRC ="src";
	public final static String ACCOUNT ="account";
	public final static String QQKEY ="qqKey";
	public final static String QQNAME ="qqname";
	public final static String WEIBOKEY ="weiboKey";
	public final static String WBNAME ="wbname";
	public final static String WECHATKEY ="wechatKey";
	public final static String WXNAME ="wxname";
	public final static String URL ="url";
	public final static String POINTS = "points";
	public final static String MONEY = "money";
}
