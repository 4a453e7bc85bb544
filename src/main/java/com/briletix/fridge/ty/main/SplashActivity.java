/*
 * Shows a splash view that fades in, then after 3000 ms opens the guide screen on the first launch
 * or the main screen on later ones. While it waits, if a user id is stored, it sends the stored
 * token code and push registration id to the refresh endpoint. A good reply saves the returned
 * user info and token. The hand-off runs from a Handler and does not wait for the refresh.
 */
package com.briletix.fridge.ty.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.LoginInfo;
import com.briletix.fridge.ty.home.noticenter.UnreadCountManager;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.push.JPushManager;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 程序进入页面
 */
public class SplashActivity extends MainBaseActivity {

	private static final String TAG = "SplashActivity";

	private View mSplashView;

	/**
	 * Created while the activity is built, so posted tasks run on that thread's looper.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Kept in a field so the same instance that is posted can be removed again in onDestroy.
	 */
	private final Runnable mLoadMainTabTask = new LoadMainTabTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending hand-off, so leaving during the splash does not open the next screen
		// later.
		mHandler.removeCallbacks(mLoadMainTabTask);
		super.onDestroy();
	}

	/**
	 * 初始化view相关
	 */
	private void initView() {
		mSplashView = findViewById(R.id.splash_view);

		// Fades from half to full opacity over the same 3000 ms as the delay below, and fillAfter
		// keeps the view fully opaque when the fade ends.
		AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
		alpha.setDuration(3000);
		alpha.setFillAfter(true);
		mSplashView.setAnimation(alpha);
		mSplashView.startAnimation(alpha);
		
		mHandler.postDelayed(mLoadMainTabTask, 3000);
		
		LogUtils.Logv("sstang", "code---"
				+ !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getToken().code));
		LogUtils.Logv("sstang", "jid---" + JPushManager.getJPushRegid(this));
		
		//进来的刷新
		if(!TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId())) {
			refresh(InfoSharedPreferences.getSharedPreferences(this).getToken().code, 
					JPushManager.getJPushRegid(this));
		}
	}

	/**
	 * 添加root layout背景图
	 */
	private void setRootBackground() {
		// Decodes at a quarter of the width and height (inSampleSize 4, so 1/16 of the pixels) to
		// keep the bitmap small.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.homepage_bg, opts);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		mSplashView.setBackground(bd);
	}

	/**
	 * Runs once after the delay. When the first-enter flag is set it opens GuideActivity and
	 * clears the flag at once, so later launches go to MainActivity. It then logs an activation
	 * event with the stored uid and finishes, so back does not return to the splash.
	 */
	private class LoadMainTabTask implements Runnable {

		@Override
		public void run() {
			Intent intent;
			if(InfoSharedPreferences.getSharedPreferences(SplashActivity.this).getFirstEnter()) {
				intent = new Intent(SplashActivity.this, GuideActivity.class);
				InfoSharedPreferences.getSharedPreferences(SplashActivity.this).setFirstEnter(false);
			} else {
				intent = new Intent(SplashActivity.this, MainActivity.class);
			}
			//程序激活
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", InfoSharedPreferences.getSharedPreferences(SplashActivity.this).getUserId());
			MobclickAgent.onEvent(SplashActivity.this, "event_active", map);
			
			startActivity(intent);
			finish();
		}

	}
	
	/**
	 * On errorCode 0 with user info present, saves the new user info and token and copies uid and
	 * nickname into Constant. On 1002 or 1003 it clears the stored user info, and other codes
	 * leave storage as it is. After any successful reply, even an empty body, the unread count is
	 * republished; a failure is only logged.
	 */
	private void refresh(String code, String registrationId) {

		RequestParams params = new RequestParams();
		params.put("code", code);
		params.put("registrationId", registrationId);
		LogUtils.Logv("sstang", "refresh");
		HttpUtil.get(UrlManager.getRefreshUrl(), params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.Logv("sstang", "refresh onSuccess");
						if (!TextUtils.isEmpty(responseString)) {
							LoginInfo loginInfo = JSON.parseObject(responseString,
									LoginInfo.class);
							if(loginInfo.errorCode == 0) {
								if (loginInfo.userIfo != null) {
									InfoSharedPreferences.getSharedPreferences(SplashActivity.this).
											setUserInfo(loginInfo.userIfo);
									InfoSharedPreferences.getSharedPreferences(SplashActivity.this).
											setToken(loginInfo.token);
									Constant.fridgeid = loginInfo.userIfo.uid;
									Constant.username = loginInfo.userIfo.nickname;
								}
							} else if(loginInfo.errorCode == 1002
									|| loginInfo.errorCode == 1003) {
								InfoSharedPreferences.getSharedPreferences(SplashActivity.this).
								clearUserInfo();
							} 
						}
						
						// Reads the count UnreadCountManager holds and passes it back to
						// notiUnreadCount.
						int count = UnreadCountManager.getInstance().getUnreadCount();
						LogUtils.Logd(TAG, "count is " + count);
						UnreadCountManager.getInstance().notiUnreadCount(count);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtils.Logv("sstang", "onFailure");
					}
				});
	}
}
