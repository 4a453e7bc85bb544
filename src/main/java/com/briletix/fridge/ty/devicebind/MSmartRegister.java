/*
 * Logs the user in to the MSmartSDK user service, either with a mobile number or email plus
 * password, or with a QQ or WeChat token, and reports the outcome through OnMSmartLoginListener.
 * loginMSmart reads the saved credentials from InfoSharedPreferences and picks the path. For
 * account login, an unknown-account error leads to registration and then a second login attempt.
 * Every successful path sets Constant.isSlkLogin and Constant.freshControl to true. The public
 * login methods return without any callback while isSlkLogin is already true.
 */
package com.briletix.fridge.ty.devicebind;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.ThirdLoginData;
import com.briletix.fridge.ty.entity.TokenData;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.push.JPushManager;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Map;

public class MSmartRegister {

	/**
	 * Receives the result of an attempt: success, a failed login, or a failed registration after
	 * an unknown account.
	 */
	public interface OnMSmartLoginListener{
		public void onMSmartLoginSuccess();
		public void onMSmartLoginFailed();
		public void onMSmartRegisterFailed();
	}
	private Context mContext;
	private OnMSmartLoginListener mListener;
	public MSmartRegister(Context context,OnMSmartLoginListener listener){
		mListener = listener;
		mContext = context;
	}

	public void login(final String account,final String pwd,final boolean isPhone,final String token){
		// An earlier successful login blocks a new one. The listener is not called in this case,
		// so callers must not wait for a result.
		if(Constant.isSlkLogin) {
			LogUtils.Logv("slk jjhou", "slk 已登录，不需重新登陆");
			return;
		}

		Log.i("loginSDKWithAccount", "111111");
		MSmartSDK.getInstance().getUserManager().loginSDKWithAccount(account, pwd, token,new MSmartListener(){
			@Override
			public void onError(int code, String msg) {
				// Only code 3102, marked in the source as an account that does not exist, leads to
				// registration; all other errors report a failed login.
				if(code == 3102){//3102表示帐号不存在
					LogUtils.Logv("sstang","登陆失败，账号不存在");
					register(account, pwd, isPhone, token);
				}else{
					mListener.onMSmartLoginFailed();
				}
			}

			@Override
			public void onComplete() {
				LogUtils.Logv("sstang","登陆成功");
				Constant.isSlkLogin = true;
				Constant.freshControl = true;
				mListener.onMSmartLoginSuccess();
			}

		});
	}
	
	public void thirdlogin(final String accessToken,final String openId,final String pushToken,final String nickName,final int type){
		if(Constant.isSlkLogin) {
			LogUtils.Logv("slk jjhou", "slk 已登录，不需重新登陆");
			return;
		}

		Log.i("loginSDKWithAccount", "111111");
		// Types follow the values saved by setThirdInfo. Any type other than 1 or 2 makes no SDK
		// call and no listener call.
		switch (type) {
		case 1://qq登陆
			MSmartSDK.getInstance().getUserManager().loginQQ(accessToken, openId, pushToken,nickName, new MSmartMapListener() {
				
				@Override
				public void onError(int code, String msg) {
					mListener.onMSmartLoginFailed();
				}

				@Override
				public void onComplete(Map<String, Object> map) {
					LogUtils.Logv("sstang","登陆成功");
					Constant.isSlkLogin = true;
					Constant.freshControl = true;
					mListener.onMSmartLoginSuccess();
				}
			});

			break;
		case 2://微信登陆
			MSmartSDK.getInstance().getUserManager().loginWeChat(accessToken, openId, pushToken,nickName, new MSmartMapListener() {
				
				@Override
				public void onError(int code, String msg) {
					mListener.onMSmartLoginFailed();
				}

				@Override
				public void onComplete(Map<String, Object> map) {
					LogUtils.Logv("sstang","登陆成功");
					Constant.isSlkLogin = true;
					Constant.freshControl = true;
					mListener.onMSmartLoginSuccess();
				}
			});

			break;
		default:
			
			break;
		}
		
		
	}
	
	/**
	 * Second login after a successful registration. Unlike login, it skips the isSlkLogin check,
	 * and any error is reported as a login failure without trying to register again.
	 */
	private void registerLogin(final String account,final String pwd,final boolean isPhone,final String token){
		
		Log.i("loginSDKWithAccount", "222222");
		MSmartSDK.getInstance().getUserManager().loginSDKWithAccount(account, pwd, token,new MSmartListener(){
			@Override
			public void onError(int code, String msg) {
				LogUtils.Logv("sstang","登陆失败");
				mListener.onMSmartLoginFailed();
			}

			@Override
			public void onComplete() {
				LogUtils.Logv("sstang","登陆成功");
				Constant.isSlkLogin = true;
				Constant.freshControl = true;
				mListener.onMSmartLoginSuccess();
			}

		});
	}
	private void register(final String account,final String pwd,final boolean isPhone,final String token){
		
		// Passes account both as the account and as the third argument. On success it logs in
		// through registerLogin; on error it reports a registration failure.
		MSmartSDK.getInstance().getUserManager().registerSDKWithAccount(account, pwd, account, token, new MSmartListener(){

			@Override
			public void onError(int code, String msg) {
				LogUtils.Logv("sstang","注册失败");
				mListener.onMSmartRegisterFailed();
			}

			@Override
			public void onComplete() {
				LogUtils.Logv("sstang","注册成功");
				registerLogin(account,pwd,isPhone,token);
			}

		});
	}
	
	
	public void loginMSmart(){
		UserData userData = InfoSharedPreferences.getSharedPreferences(mContext).getUserInfo();
		TokenData tokenData = InfoSharedPreferences.getSharedPreferences(mContext).getToken();
		// If the stored mobile and email are both empty, the account is treated as third-party.
		// Type 0 shows a prompt to bind a phone or email and calls no listener method; otherwise
		// it logs in with the saved token and the JPush registration id.
		if(TextUtils.isEmpty(userData.mobile) && TextUtils.isEmpty(userData.email)){
			ThirdLoginData data = InfoSharedPreferences.getSharedPreferences().getThirdInfo();
			if(data.type == 0){
				Toast.makeText(mContext, "请绑定手机号或者邮箱", Toast.LENGTH_SHORT).show();
			}else{
				thirdlogin(data.accessToken, data.openId, JPushManager.getJPushRegid(mContext), data.nickName, data.type);
			}
		}else{
			// A mobile number takes precedence over email. The saved password and token code are
			// used in both cases.
			if(!TextUtils.isEmpty(userData.mobile)){
				login(userData.mobile, userData.password, true, tokenData.code);
			}else{
				login(userData.email, userData.password,false, tokenData.code);
			}
		}
	}
}
