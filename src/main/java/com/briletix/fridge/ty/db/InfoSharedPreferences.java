/*
 * Persists the app's login, account, token, third-party login and fridge status data in one
 * private SharedPreferences file named by PREFS_USERCENTER, and rebuilds entity objects from it.
 * Each setter stages values on the instance's editor and then calls commit, which writes
 * synchronously. Each getter reads single keys with fixed defaults, so a missing string comes back
 * as "" rather than null. clearUserInfo and clearFridgeStatus remove groups of these keys in one
 * commit each. MSmartRegister reaches this class through getSharedPreferences when it loads the
 * saved credentials to log in.
 */
package com.briletix.fridge.ty.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.briletix.fridge.ty.entity.FridgeStatusData;
import com.briletix.fridge.ty.entity.ThirdLoginData;
import com.briletix.fridge.ty.entity.TokenData;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.slkdata.DataBodyDevStatus;
import com.briletix.fridge.ty.util.Constant;

public class InfoSharedPreferences {
	/**
	 * Name of the preferences file. Changing it makes every getter read a different file, so
	 * values saved under the old name are no longer seen.
	 */
	public static String PREFS_USERCENTER = "com.briletix.fridge.ty";
	private SharedPreferences mSettings;
	/**
	 * One editor is opened per instance and reused. Puts stay pending on it until a commit, so a
	 * put without a commit is only written by the next commit made through this same instance.
	 */
	private SharedPreferences.Editor mEditor;

	private Context mContext;
	private static InfoSharedPreferences mInfoSharedPreferences;

	/**
	 * Builds a new instance on every call and overwrites the static field, so separate callers get
	 * separate objects and share only the underlying preferences file.
	 */
	public static InfoSharedPreferences getSharedPreferences(Context context) {
		mInfoSharedPreferences = new InfoSharedPreferences(context,
				PREFS_USERCENTER);
		return mInfoSharedPreferences;
	}
	/**
	 * Same as the one-argument form, but uses MyApplication.mContext, so it must only be called
	 * after that field is set; a null context fails in the constructor at getSharedPreferences.
	 */
	public static InfoSharedPreferences getSharedPreferences() {
		mInfoSharedPreferences = new InfoSharedPreferences(MyApplication.mContext,
				PREFS_USERCENTER);
		return mInfoSharedPreferences;
	}

	private InfoSharedPreferences(Context context, String preferName) {
		mContext = context;
		mSettings = mContext.getSharedPreferences(preferName,
				Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}
	/**
	 * 设置Token
	 * @param data
	 */
	public void setToken(TokenData data){
		// A null token is ignored and nothing is committed.
		if(null != data){
			mEditor.putLong("time", data.time);
			mEditor.putString("code", data.code);
			mEditor.putString("url", data.url);
			mEditor.commit();
		}
	}
	/**
	 * 获取Token
	 */
	public TokenData getToken(){
		// Missing entries give code and url "" and time 0, which is what a token that was never
		// saved, or was removed by clearUserInfo, looks like.
		TokenData data = new TokenData();
		data.code = mSettings.getString("code", "");
		data.time = mSettings.getLong("time", 0);
		data.url = mSettings.getString("url", "");
		return data;
	}
	/**
	 * 设置第三方登陆的相关信息
	 * @param accessToken
	 * @param openId
	 * @param nickName
	 * @param type
	 */
	public void setThirdInfo(String accessToken,String openId,String nickName,int type){
		mEditor.putString("third_accessToken", accessToken);
		mEditor.putString("third_openId", openId);
		mEditor.putString("third_nickName", nickName);
		mEditor.putInt("third_type", type);
		mEditor.commit();
	}
	/**
	 * 获取第三方登陆的相关信息
	 */
	public ThirdLoginData getThirdInfo(){
		ThirdLoginData data = new ThirdLoginData();
		data.accessToken = mSettings.getString("third_accessToken", "");
		data.openId = mSettings.getString("third_openId", "");
		data.nickName = mSettings.getString("third_nickName", "");
		// 0 is the default when nothing is stored. loginMSmart treats 0 as no third-party login,
		// and thirdlogin acts only on 1 (QQ) and 2 (WeChat).
		data.type = mSettings.getInt("third_type",0);
		return data;
	}
	
	/**
	 * 获取是否第一次进入应用
	 */
	public boolean getFirstEnter() {
		// Defaults to true, so a fresh install reports a first entry until setFirstEnter(false) is
		// committed.
		return mSettings.getBoolean("first", true);
	}

	/**
	 * 设置是否第一次进入应用
	 */
	public void setFirstEnter(boolean isFirst) {
		mEditor.putBoolean("first", isFirst);
		mEditor.commit();
	}


	/**
	 * 获取登陆帐号
	 */
	public String getLoginAccount() {
		return mSettings.getString("account", "");
	}

	/**
	 * 设置登陆帐号
	 */
	public void setLoginAccount(String account) {
		mEditor.putString("account", account);
		mEditor.commit();
	}
	
	/**
	 * 是否写log
	 * @param result
	 */
	public void setWriteLogState(boolean result){
		mEditor.putBoolean("writelog", result);
		mEditor.commit();
	}
	
	/**
	 * 得到写log的状态
	 */
	public boolean getWriteLogState(){
		return mSettings.getBoolean("writelog", false);
	}
	
	/**
	 * 获取用户id
	 */
	public String getUserId() {
		return mSettings.getString("uid", "");
	}

	/**
	 * 清空用户登录信息
	 */
	public void clearUserInfo() {
		// All removals are staged and written together by the single commit at the end. The
		// first-enter flag, log flag, login account, bind warning and fridge status keys are kept.
		mEditor.remove("pwd"); // 密码
		mEditor.remove("email"); // 邮箱
		mEditor.remove("mobile"); // 手机号码
		mEditor.remove("qqKey"); // qqKey
		mEditor.remove("uid"); // yonghu id
		mEditor.remove("uname"); // 昵称
		mEditor.remove("wechatKey"); // 微信key
		mEditor.remove("weiboKey"); // weibokey
		mEditor.remove("qqname");
		mEditor.remove("wbname");
		mEditor.remove("wxname");

		
		// Token keys written by setToken, plus src, which setUserInfo writes.
		mEditor.remove("time");
		mEditor.remove("code");
		mEditor.remove("url");
		mEditor.remove("src");
		
		mEditor.remove("unreadnum"); // 未读取消息

		// Third-party keys from setThirdInfo; once they are removed, getThirdInfo returns type 0,
		// and loginMSmart then asks the user to bind a phone or email.
		mEditor.remove("third_accessToken");
		mEditor.remove("third_openId");
		mEditor.remove("third_nickName");
		mEditor.remove("third_type");
		mEditor.commit();
	}

	/**
	 * 设置密码
	 * @param pwd
	 */
	public void putPwd(String pwd) {
		mEditor.putString("pwd", pwd);
		mEditor.commit();
	}
	
	/**
	 * 得到密码
	 */
	public String getPwd() {
		// getUserInfo also reads this key into UserData.password, but setUserInfo does not write
		// it, so the password only changes through putPwd.
		return mSettings.getString("pwd", "");
	}
	/**
	 * 设置是否绑定冰箱
	 * @param resu 是否绑定冰箱
	 */
	public void putBindWarning(boolean resu) {
		mEditor.putBoolean("bWarn", resu);
		mEditor.commit();
	}
	
	/**
	 * 获取是否绑定冰箱
	 * @return 是否绑定冰箱
	 */
	public boolean getBindWarning() {
		return mSettings.getBoolean("bWarn", false);
	}
	
	
	/**
	 * 清空冰箱状态信息
	 */
	public void clearFridgeStatus(){
		mEditor.remove("deviceID");//设备ID
		mEditor.remove("deviceName");//设备名称
		mEditor.remove("isColdRoomClose");
		mEditor.remove("isFreezeClose");
		mEditor.remove("isLeftChangeTempClose");
		mEditor.remove("isRightChangeTempClose");
		mEditor.remove("colddrink");//快捷主菜，功能： 取快捷饮品  外界和冷藏温度一样    
		mEditor.remove("coldTemperatureStep");//冷藏室风门温度
		mEditor.remove("fluitvg");//快捷调味菜，表示冰箱快捷吹调味菜的功能
		mEditor.remove("freezeTemperatureStep");//冷冻室风门温度
		mEditor.remove("leftChangeTemperatureStep");//变温室梯度1线：0线，
		mEditor.remove("rightChangeTemperatureStep");//变温室梯度2线：-10线，
		mEditor.remove("softfronze");//快捷软冻，表示冰箱是否起功能
		mEditor.remove("zerodegree");//快捷零度，表示冰箱是否起功能
		
		mEditor.commit();
	}
	
	/** 设置冰箱状态信息，设备ID和名称总会写入
	 * @param data 冰箱状态，为null时只写入设备ID和名称
	 */
	public void setFridgeStatus(DataBodyDevStatus data){
		// The device ID and name come from Constant at call time, not from data, so they are
		// written even when data is null.
		mEditor.putString("deviceID", Constant.getSelectDevId());
		mEditor.putString("deviceName", Constant.fridgeType);
		if(data != null){
			mEditor.putBoolean("isColdRoomClose", data.isColdRoomClose);
			mEditor.putBoolean("isFreezeClose", data.isFreezeClose);
			mEditor.putBoolean("isLeftChangeTempClose", data.isLeftChangeTempClose);
			mEditor.putBoolean("isRightChangeTempClose", data.isRightChangeTempClose);
			mEditor.putBoolean("colddrink", data.colddrink);
			mEditor.putInt("coldTemperatureStep", data.coldTemperatureStep);
			mEditor.putBoolean("fluitvg", data.fluitvg);
			mEditor.putInt("freezeTemperatureStep", data.freezeTemperatureStep);
			mEditor.putInt("leftChangeTemperatureStep", data.leftChangeTemperatureStep);
			mEditor.putInt("rightChangeTemperatureStep", data.rightChangeTemperatureStep);
			mEditor.putBoolean("softfronze", data.softfronze);
			mEditor.putBoolean("zerodegree", data.zerodegree);
		}
		// With null data the earlier status keys stay as they were; only the ID and name change.
		mEditor.commit();
	}
	
	/**
	 * 获取冰箱状态信息
	 * @return FridgeStatusData
	 */
	public FridgeStatusData getFridgeStatus() {
		// Keys never saved fall back to fixed defaults: cold step 5, freeze step -18, both change
		// steps 0, softfronze true and every other flag false.
		FridgeStatusData data = new FridgeStatusData();
		data.deviceID = mSettings.getString("deviceID", "");
		data.deviceName = mSettings.getString("deviceName", "BCD-620WKGDZV");
		data.isColdRoomClose = mSettings.getBoolean("isColdRoomClose", false);
		data.isFreezeClose = mSettings.getBoolean("isFreezeClose", false);
		data.isLeftChangeTempClose = mSettings.getBoolean("isLeftChangeTempClose", false);
		data.isRightChangeTempClose = mSettings.getBoolean("isRightChangeTempClose", false);
		data.colddrink = mSettings.getBoolean("colddrink", false);
		data.coldTemperatureStep = mSettings.getInt("coldTemperatureStep", 5);
		data.fluitvg = mSettings.getBoolean("fluitvg", false);
		data.freezeTemperatureStep = mSettings.getInt("freezeTemperatureStep", -18);
		// The value is stored as an int but narrowed to a byte here, so only values from -128 to
		// 127 come back unchanged; a stored 200 would read as -56.
		data.leftChangeTemperatureStep = (byte) mSettings.getInt("leftChangeTemperatureStep", 0);
		data.rightChangeTemperatureStep = (byte) mSettings.getInt("rightChangeTemperatureStep", 0);
		data.softfronze = mSettings.getBoolean("softfronze", true);
		data.zerodegree = mSettings.getBoolean("zerodegree", false);
		return data;
	}
	
	/**
	 * 设置用户信息
	 * @param userData
	 */
	public void setUserInfo(UserData userData) {
		// A null UserData is ignored. The password is not part of this write.
		if (null != userData) {
			mEditor.putString("email", userData.email);// 邮箱
			mEditor.putString("mobile", userData.mobile);// 手机号码
			mEditor.putString("qqKey", userData.qqKey);// qqKey
			mEditor.putString("uid", userData.uid);// yonghu id
			mEditor.putString("uname", userData.nickname);// 昵称
			mEditor.putString("wechatKey", userData.wechatKey);// 微信key
			mEditor.putString("weiboKey", userData.weiboKey);// weibokey
			mEditor.putString("qqname", userData.qq_nickname);
			mEditor.putString("wbname", userData.wb_nickname);
			mEditor.putString("wxname", userData.wx_nickname);
			mEditor.putString("points", userData.points);//梦想豆
			mEditor.putString("money", userData.money);//余额
			mEditor.putInt("src", userData.src);
			mEditor.putInt("unreadnum", userData.unreadnum);
			mEditor.commit();
		}
	}

	/**
	 * 得到用户信息
	 */
	public UserData getUserInfo() {
		// Unlike setUserInfo, this also fills password from the pwd key, and
		// MSmartRegister.loginMSmart uses that value to log in.
		UserData data = new UserData();
		data.email = mSettings.getString("email", "");// 邮箱
		data.mobile = mSettings.getString("mobile", "");// 手机号码
		data.qqKey = mSettings.getString("qqKey", "");// qqKey
		data.uid = mSettings.getString("uid", "");// yonghu id
		data.password = mSettings.getString("pwd", "");
		data.nickname = mSettings.getString("uname", "");// 昵称
		data.wechatKey = mSettings.getString("wechatKey", "");// 微信key
		data.weiboKey = mSettings.getString("weiboKey", "");// weibokey
		data.qq_nickname = mSettings.getString("qqname", "");
		data.wx_nickname = mSettings.getString("wxname", "");
		data.wb_nickname = mSettings.getString("wbname", "");
		data.points = mSettings.getString("points", "");
		data.money = mSettings.getString("money", "");
		data.src = mSettings.getInt("src", 0);
		data.unreadnum = mSettings.getInt("unreadnum", 0);
		return data;
	}
}
