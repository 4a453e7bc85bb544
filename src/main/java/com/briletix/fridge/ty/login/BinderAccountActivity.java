/*
 * Shows which sign-in channels the cached user has linked (phone, email, QQ, Weibo, WeChat) and
 * lets the user link the missing ones. initView fills each row from the stored UserData. An
 * unlinked phone or email row starts a child screen; its OK result reloads the cached user. An
 * unlinked social row authorizes through ShareSDK, then mBinderRunnable calls binder to post that
 * platform's id, token and nickname to the server. mCurrentType must be set before the runnable is
 * posted, and a progress dialog stays up from authorization until the request ends.
 */
package com.briletix.fridge.ty.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.login.VerifyEmailActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.BinderInfo;
import com.briletix.fridge.ty.entity.TokenData;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.info.EditPasswordActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 第三方账号绑定
 * @ClassName: BinderAccountActivity
 */
@SuppressWarnings("deprecation")
public class BinderAccountActivity extends MainBaseActivity implements OnClickListener, OnDismissListener {

	private TextView mPhoneNameTv;
	
	private View mPhoneTipView;
	
	private TextView mEmailNameTv;
	
	private View mEmailTipView;
	
	private TextView mQQNameTv;
	
	private View mQQTipView;

	private TextView mWeiboNameTv;
	
	private View mWeiboTipView;

	private TextView mWeixinNameTv;
	
	private View mWeixinTipView;
	
	/**
	 * Cached profile; its mobile, email and three key fields decide which rows count as linked,
	 * and it is replaced after each successful bind or OK child result.
	 */
	private UserData mUserInfo;
	
	// 3 = WeChat, 4 = QQ, 5 = Weibo
	private int mCurrentType;
	
	/**
	 * Request codes for the phone and email flows, matched in onActivityResult.
	 */
	private final int REQUEST_PHONE = 10;
	private final int REQUEST_EMAIL = 11;
	
    /**
     * Created along with the activity, so posts run on the UI thread; the ShareSDK completion
     * callbacks use it to run the bind step there.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Loaded once in onCreate; its code field is sent with every bind request.
     */
    private TokenData mTokenData;
    
    /**
     * Reads the last authorized account from the chosen platform's local ShareSDK store, so it
     * only makes sense after that platform's onComplete; the same type number also becomes the
     * request's src value.
     */
    private Runnable mBinderRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCurrentType == 3) {
				Platform weixin = ShareSDK.getPlatform(BinderAccountActivity.this,Wechat.NAME);
				binder(weixin.getDb().getUserId(),weixin.getDb().getToken(), mTokenData.code, weixin.getDb().getUserName(), 3);
			} else if (mCurrentType == 4) {
				Platform qq = ShareSDK.getPlatform(BinderAccountActivity.this,QQ.NAME);
				binder(qq.getDb().getUserId(),qq.getDb().getToken(), mTokenData.code, qq.getDb().getUserName(), 4);
			} else if (mCurrentType == 5) {
				Platform weibo = ShareSDK.getPlatform(BinderAccountActivity.this,SinaWeibo.NAME);
				binder(weibo.getDb().getUserId(),weibo.getDb().getToken(), mTokenData.code, weibo.getDb().getUserName(), 5);
			}
		}
	};
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_binder_account);
        // Both values are read before initView, which dereferences mUserInfo, and ShareSDK is
        // initialized before any getPlatform call in the click handlers.
        mUserInfo = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
        mTokenData = InfoSharedPreferences.getSharedPreferences(this).getToken();
        ShareSDK.initSDK(this);
        initView();
        setListener();
	}
	
	private void initView(){
		
		setTitle("账号绑定");
		
    	mPhoneNameTv = (TextView) findViewById(R.id.phone_name);
    	mPhoneTipView = findViewById(R.id.phone_tip_layout);
    	
    	
    	mEmailNameTv = (TextView) findViewById(R.id.email_name);
    	mEmailTipView = findViewById(R.id.email_tip_layout);
    	
    	mQQNameTv = (TextView) findViewById(R.id.qq_name);
    	mQQTipView = findViewById(R.id.qq_tip_layout);
    	
    	mWeiboNameTv = (TextView) findViewById(R.id.weibo_name);
    	mWeiboTipView = findViewById(R.id.weibo_tip_layout);

    	mWeixinNameTv = (TextView) findViewById(R.id.weixin_name);
    	mWeixinTipView = findViewById(R.id.weixin_tip_layout);
    	
    	// Every row follows one rule: an empty field shows the bind prompt, otherwise the name
    	// view shows the stored value. The phone number goes through CommonUtil.hidePhone first,
    	// and the social rows test the key but display the stored nickname.
    	if (TextUtils.isEmpty(mUserInfo.mobile)) {

    		mPhoneNameTv.setVisibility(View.GONE);
    		mPhoneTipView.setVisibility(View.VISIBLE);
    	} else {

    		mPhoneNameTv.setVisibility(View.VISIBLE);
    		mPhoneTipView.setVisibility(View.GONE);
    		mPhoneNameTv.setText(CommonUtil.hidePhone(mUserInfo.mobile));
    	}
    	
    	if (TextUtils.isEmpty(mUserInfo.email)) {

    		mEmailNameTv.setVisibility(View.GONE);
    		mEmailTipView.setVisibility(View.VISIBLE);
    	} else {

    		mEmailNameTv.setVisibility(View.VISIBLE);
    		mEmailTipView.setVisibility(View.GONE);
    		mEmailNameTv.setText(mUserInfo.email);
    	}
    	
    	if (TextUtils.isEmpty(mUserInfo.qqKey)) {

    		mQQNameTv.setVisibility(View.GONE);
    		mQQTipView.setVisibility(View.VISIBLE);
    	} else {

    		mQQNameTv.setVisibility(View.VISIBLE);
    		mQQTipView.setVisibility(View.GONE);
    		mQQNameTv.setText(mUserInfo.qq_nickname);
    	}
    	
    	if (TextUtils.isEmpty(mUserInfo.weiboKey)) {

    		mWeiboNameTv.setVisibility(View.GONE);
    		mWeiboTipView.setVisibility(View.VISIBLE);
    	} else {

    		mWeiboNameTv.setVisibility(View.VISIBLE);
    		mWeiboTipView.setVisibility(View.GONE);
    		mWeiboNameTv.setText(mUserInfo.wb_nickname);
    	}
    	
    	if (TextUtils.isEmpty(mUserInfo.wechatKey)) {

    		mWeixinNameTv.setVisibility(View.GONE);
    		mWeixinTipView.setVisibility(View.VISIBLE);
    	} else {

    		mWeixinNameTv.setVisibility(View.VISIBLE);
    		mWeixinTipView.setVisibility(View.GONE);
    		mWeixinNameTv.setText(mUserInfo.wx_nickname);
    	}
    	
	}
	
    private void setListener(){
    	
    	findViewById(R.id.phone_binder_layout).setOnClickListener(this);
    	findViewById(R.id.email_binder_layout).setOnClickListener(this);
    	findViewById(R.id.qq_binder_layout).setOnClickListener(this);
    	findViewById(R.id.weibo_binder_layout).setOnClickListener(this);
    	findViewById(R.id.weixin_binder_layout).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		
		// Rows that are already linked ignore taps, so this screen only adds links and never
		// removes them.
		switch (v.getId()) {
			case R.id.phone_binder_layout:
				if (TextUtils.isEmpty(mUserInfo.mobile)) {
					
					Intent intentPhone = new Intent(BinderAccountActivity.this, BinderPhoneActivity.class);
					startActivityForResult(intentPhone,REQUEST_PHONE);
				}
				break;
			case R.id.email_binder_layout:
				if (TextUtils.isEmpty(mUserInfo.email)) {
					
					Intent intentEmail = new Intent(BinderAccountActivity.this, VerifyEmailActivity.class);
					startActivityForResult(intentEmail,REQUEST_EMAIL);
				}
				break;
			case R.id.qq_binder_layout:
				if (TextUtils.isEmpty(mUserInfo.qqKey)) {
					
					// The dialog stays open through authorization and the later bind request; this
					// activity is passed in as its dismiss listener.
					showProgressDialog("正在获取信息...", this);
					Platform qq = ShareSDK.getPlatform(this,QQ.NAME);
					qq.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							
							dismissProgressDialog();
						}
						
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							
							// The type is stored before posting so the runnable reads the QQ
							// store; the dialog is not closed here but by binder's HTTP callbacks.
							mCurrentType = 4;
							mHandler.post(mBinderRunnable);
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							
							dismissProgressDialog();
						}
					});
					// Asks ShareSDK for the signed-in account's own details; the result arrives in
					// the listener set above.
					qq.showUser(null);
				}
				break;
			case R.id.weibo_binder_layout:
				if (TextUtils.isEmpty(mUserInfo.weiboKey)) {
					
					showProgressDialog("正在获取信息...", this);
					Platform weibo = ShareSDK.getPlatform(this,SinaWeibo.NAME);
					weibo.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							
							dismissProgressDialog();
						}
						
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							
							mCurrentType = 5;
							mHandler.post(mBinderRunnable);
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							
							dismissProgressDialog();
						}
					});
					weibo.showUser(null);
				}
				break;
			case R.id.weixin_binder_layout:
				
				if (TextUtils.isEmpty(mUserInfo.wechatKey)) {
					
					showProgressDialog("正在获取信息...", this);
					
					Platform weixin = ShareSDK.getPlatform(this,Wechat.NAME);
					
					// Without the WeChat app the flow stops here, after closing the dialog, and no
					// listener is attached.
					if (!weixin.isClientValid()) {
						dismissProgressDialog();
						showToast("没有安装微信客户端");
						return;
					}
					weixin.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							LogUtils.Logv("binder_log","onError");
							dismissProgressDialog();
						}
						
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							LogUtils.Logv("binder_log","onComplete");
							mCurrentType = 3;
							mHandler.post(mBinderRunnable);
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							LogUtils.Logv("binder_log","onCancel");
							dismissProgressDialog();
						}
					});
					weixin.showUser(null);
					
				}

				break;
		}
	}
	
	/**
	 * Marks one social row as linked, using the nickname from ShareSDK's local store rather than
	 * the server reply; any type other than 3, 4 or 5 changes nothing.
	 */
	private void refreshBinder(int type) {
		
		if (type == 3) {
    		mWeixinNameTv.setVisibility(View.VISIBLE);
    		mWeixinTipView.setVisibility(View.GONE);
    		
    		Platform weixin = ShareSDK.getPlatform(this,Wechat.NAME);
    		mWeixinNameTv.setText(weixin.getDb().getUserName());
		} else if (type == 4) {
			
    		mQQNameTv.setVisibility(View.VISIBLE);
    		mQQTipView.setVisibility(View.GONE);
    		
    		Platform qq = ShareSDK.getPlatform(this,QQ.NAME);
    		mQQNameTv.setText(qq.getDb().getUserName());
		} else if (type == 5) {
			
    		mWeiboNameTv.setVisibility(View.VISIBLE);
    		mWeiboTipView.setVisibility(View.GONE);
    		
    		Platform weibo = ShareSDK.getPlatform(this,SinaWeibo.NAME);
    		mWeiboNameTv.setText(weibo.getDb().getUserName());
		}
	}
	
	/**
	 * Builds and posts the bind request. The nickname key depends on type; for example, type 4
	 * sends qq_nickname along with src=4.
	 */
	private void binder(String openId,String token, String code, String nickName, final int type){
		
		LogUtils.Logv("binder_log", "openid-----" + openId);
		LogUtils.Logv("binder_log", "bindtype-----" + type);
		
		RequestParams params = new RequestParams();
		params.put("access_token", token);
		params.put("openid", openId);
		params.put("code", code);
		params.put("src", type);
		if (type == 3) {
			
			params.put("wx_nickname", nickName);
		} else if (type == 4) {
			
			params.put("qq_nickname", nickName);
		} else if (type == 5) {
			
			params.put("wb_nickname", nickName);
		}
		HttpUtil.post(this, UrlManager.getThirdBinderUrl(), params,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtils.Logv("binder_log", response);
				dismissProgressDialog();
				// An empty body only closes the dialog and shows no message.
				if (!TextUtils.isEmpty(response)) {
					
					BinderInfo binderInfo = JSON.parseObject(response, BinderInfo.class);
					// Success needs both the exact result text and a returned user. That user
					// replaces the cached copy, so later taps on the row are ignored.
					if ("bind success".equals(binderInfo.result)) {
						
						if (binderInfo.userIfo != null) {
						
							InfoSharedPreferences.getSharedPreferences(BinderAccountActivity.this).setUserInfo(binderInfo.userIfo);
							mUserInfo = binderInfo.userIfo;
							refreshBinder(type);
						} else {
							
							showToast("绑定失败,请重试");
						}
					} else if (binderInfo.errorCode == 1009) {
						
						showToast("该账号已被绑定");
					} else {
						
						showToast("绑定失败");
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				dismissProgressDialog();
				showToast("绑定失败,请重试");
			}
		});
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// Closing the progress dialog cancels outstanding requests tied to this activity, so a
		// dismissed bind does not finish in the background.
		HttpUtil.cancelRequests(this);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    	// The child screens must have saved the updated user to preferences before returning OK,
    	// because the cache is reread here and the returned Intent is ignored.
    	switch (requestCode) {
		case REQUEST_PHONE:
			if (resultCode == Activity.RESULT_OK) {
				mUserInfo = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
				mPhoneNameTv.setVisibility(View.VISIBLE);
	    		mPhoneTipView.setVisibility(View.GONE);
	    		mPhoneNameTv.setText(CommonUtil.hidePhone(mUserInfo.mobile));
	    		// If no password is stored, a fixed default is saved and the user is told to
	    		// change it. Because the stored value is then no longer empty, this happens only
	    		// once.
	    		if (TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getPwd())) {
					
					InfoSharedPreferences.getSharedPreferences(this).putPwd("123456");
					showPwdDialog();
				}
			}
			break;
		case REQUEST_EMAIL:
			if (resultCode == Activity.RESULT_OK) {
				mUserInfo = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
				mEmailNameTv.setVisibility(View.VISIBLE);
	    		mEmailTipView.setVisibility(View.GONE);
	    		mEmailNameTv.setText(mUserInfo.email);
	    		if (TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getPwd())) {
					
					InfoSharedPreferences.getSharedPreferences(this).putPwd("123456");
					showPwdDialog();
				}
			}
			break;
		}
	}

    /**
     * Informational dialog: the positive button opens EditPasswordActivity and the negative button
     * only closes the dialog.
     */
    private void showPwdDialog(){

    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setIcon(R.drawable.ic_launcher);
    	dialog.setTitle("提示");

    	dialog.setMessage("您的默认密码为：123456，请及时修改密码。");
    	dialog.setPositiveButton("修改密码", new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {

    			startActivity(new Intent(BinderAccountActivity.this, EditPasswordActivity.class));
    		}
    	});
    	dialog.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {}
    	});
    	dialog.create().show();
    }
}
