/*
 * Shows the account settings screen. It reflects which login methods are bound for the stored user
 * and routes taps to the profile, account-binding and password screens, or logs out. onCreate
 * inflates the layout, caches the views in initView and then wires the clickable rows in
 * setListener, which needs mEditPwdView to be set already. onResume redraws the icons and the
 * password row from the user record in InfoSharedPreferences, so changes made on the screens
 * started from here show up on return. Logout clears stored session data, third-party accounts and
 * logging before sending the user to LoginActivity.
 */
package com.briletix.fridge.ty.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.login.BinderAccountActivity;
import com.briletix.fridge.ty.main.ActivityManager;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends MainBaseActivity implements View.OnClickListener{

	private ImageView mPhoneIcon;
	private ImageView mEmailIcon;
	private ImageView mQQIcon;
	private ImageView mWeiboIcon;
	private ImageView mWeixinIcon;
	private UserData mUserInfo;
	private View mEditPwdView;
	private View mDividerLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		initView();
		setListener();
	}

	private void initView() {
		setTitle(R.string.setting);
		mPhoneIcon = (ImageView)findViewById(R.id.icon_phone);
		mEmailIcon = (ImageView)findViewById(R.id.icon_email);
		mQQIcon = (ImageView)findViewById(R.id.icon_qq);
		mWeiboIcon = (ImageView)findViewById(R.id.icon_weibo);
		mWeixinIcon = (ImageView)findViewById(R.id.icon_weixin);
		mEditPwdView = findViewById(R.id.modify_pwd_layout);
		mDividerLine = findViewById(R.id.divider_line);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The record is re-read on every resume rather than once in onCreate, so a binding added
		// in BinderAccountActivity shows when the user comes back.
		refreshBinderStatus();
	}

	private void refreshBinderStatus() {
		mUserInfo = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
		// TextUtils.isEmpty treats null and "" alike, so either value counts as unbound and gets
		// the default drawable.
		if (TextUtils.isEmpty(mUserInfo.mobile)) {
			mPhoneIcon.setImageResource(R.drawable.phone_default);
		} else {
			mPhoneIcon.setImageResource(R.drawable.phone_binder);
		}
		if (TextUtils.isEmpty(mUserInfo.email)) {
			mEmailIcon.setImageResource(R.drawable.email_default);
		} else {
			mEmailIcon.setImageResource(R.drawable.email_binder);
		}
		if (TextUtils.isEmpty(mUserInfo.qqKey)) {
			mQQIcon.setImageResource(R.drawable.qq_default);
		} else {
			mQQIcon.setImageResource(R.drawable.qq_binder);
		}
		if (TextUtils.isEmpty(mUserInfo.weiboKey)) {
			mWeiboIcon.setImageResource(R.drawable.weibo_default);
		} else {
			mWeiboIcon.setImageResource(R.drawable.weibo_binder);
		}
		if (TextUtils.isEmpty(mUserInfo.wechatKey)) {
			mWeixinIcon.setImageResource(R.drawable.weixin_default);
		} else {
			mWeixinIcon.setImageResource(R.drawable.weixin_binder);
		}
		// 当没有绑定手机或邮箱时，隐藏修改密码，否则显示修改密码
		if (TextUtils.isEmpty(mUserInfo.mobile) && TextUtils.isEmpty(mUserInfo.email)) {
			mEditPwdView.setVisibility(View.GONE);
			mDividerLine.setVisibility(View.GONE);
		} else {
			mEditPwdView.setVisibility(View.VISIBLE);
			mDividerLine.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {
		findViewById(R.id.edit_info_layout).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.account_binder_layout).setOnClickListener(this);
		// The password row gets its listener even when it starts out GONE; a hidden view receives
		// no taps.
		mEditPwdView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_info_layout:
			startActivity(new Intent(this, ModifyInfoActivity.class));
			break;
		case R.id.account_binder_layout:
			startActivity(new Intent(this, BinderAccountActivity.class));
			break;
		case R.id.modify_pwd_layout:
			startActivity(new Intent(this, EditPasswordActivity.class));
			break;
		case R.id.logout:
			// Local user info and fridge status are cleared first, before the third-party accounts
			// and logging are shut down.
			InfoSharedPreferences.getSharedPreferences(this).clearUserInfo();
			InfoSharedPreferences.getSharedPreferences(this).clearFridgeStatus();
			// 退出时清除第三方平台的登录信息
			ShareSDK.initSDK(this);
			// The SDK is initialised just above so getPlatform can return the Weibo, QQ and WeChat
			// platforms; removeAccount drops the stored authorisation for each one.
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			weibo.removeAccount();
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			qq.removeAccount();
			Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
			weixin.removeAccount();
			// Resets the shared static login flag and device list in Constant, so a later login
			// does not start with the previous session's devices.
			Constant.isSlkLogin = false;
			Constant.DevIntList.clear();
			// Logging is turned off in four places: the stored preference, the LogUtils debug
			// flag, the MSmartSDK log and the running LogUtils instance.
			InfoSharedPreferences.getSharedPreferences(this).setWriteLogState(false);
			LogUtils.setDebug(false);
			//关闭sdk的log的写入
			MSmartSDK.getInstance().enableLog(false);
			LogUtils.getInstance(getApplicationContext()).stop();
			// Other open activities are finished before LoginActivity is started, and the
			// analytics profile is signed off last.
			ActivityManager.getInstance().finishAllActivity();
			startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			MobclickAgent.onProfileSignOff();
			break;
		default:
			break;
		}
	}

}
