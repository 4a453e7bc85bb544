/*
 * Runs the phone-verification step of a third-party login: the user asks the server for an SMS
 * code, waits out a countdown, then submits the code to bind the account. The phone number comes
 * in through the "intent_phone" extra and is used by both requests. The countdown uses a Timer
 * thread that posts Messages to mHandler, so the button is only changed on the thread that created
 * the handler. A successful bind stores the returned user info, returns RESULT_OK to the caller
 * and closes the screen. onDestroy stops the timer and drops queued messages so no tick reaches a
 * destroyed screen.
 */
package com.briletix.fridge.ty.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.BinderInfo;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 三方登陆手机号验证码界面
 *
 */
public class VerifyPhoneActivity extends MainBaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener {
	
	private EditText mVerifyCodeEt;
	private Button mVerifyCodeBtn;
	private String mPhone;
	private Timer mTimer;
	protected TimerTask mTimerTask;
	/**
	 * what codes read by mHandler: a tick with seconds still left versus the tick that ends the
	 * countdown.
	 */
	private final int MSG_UPDATETIME=1;
	private final int MSG_STOPTIME=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify_phone);
		mPhone = getIntent().getStringExtra("intent_phone");
		initView();
	}

	private void initView() {
		setTitle("手机号验证");
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_et);
		mVerifyCodeBtn = (Button) findViewById(R.id.verify_code);
		findViewById(R.id.finish).setOnClickListener(this);
		mVerifyCodeBtn.setOnClickListener(this);
	}
	

	private void getVerifyCode(String phone) {
		showProgressDialog("请稍等...",this);
		RequestParams params = new RequestParams();		
		params.put("mobile", phone);
		// msgType 2 is the value this screen sends with every code request.
		params.put("msgType", 2);
		HttpUtil.get(this, UrlManager.getVerifyCodeUrl(), params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtils.Logv("devtag", "arg2-----" + responseString);
				dismissProgressDialog();
				// Only errorCode 0 starts the countdown; any other code leaves the button enabled
				// so the user can try again.
				int errorCode=JSONObject.parseObject(responseString).getIntValue("errorCode");
				if (errorCode == 0) {
					verifyCodeCountdown();
				} else {
					showToast("获取验证码失败");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				showToast("获取验证码失败");
			}
		});
	}
	
	/**
	 * Disables the button so no second request can start while the countdown runs.
	 */
	private void verifyCodeCountdown() {
		mVerifyCodeBtn.setEnabled(false);
		mTimer = new Timer();
		
		mTimerTask = new TimerTask() {
			// Each countdown gets a fresh task, so count restarts at COUNTTIME (60) every time a
			// code is requested.
			int count=COUNTTIME;

			@Override
			public void run() {
				Message msg=mHandler.obtainMessage();
				// Post-decrement: arg1 gets the current count and count drops afterwards. Ticks
				// send 60, 59, …, 1 as updates and the 61st tick sends 0, which stops the timer.
				msg.arg1=count--;
				
				if(msg.arg1>0){
					msg.what=MSG_UPDATETIME;
				}else{
					msg.what=MSG_STOPTIME;
				}
				mHandler.sendMessage(msg);
			}
		};
		// First tick at once, then one every 1000 ms, so the stop message arrives about 60 seconds
		// after the request.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	private void binder(String phone, String code) {
		RequestParams params = new RequestParams();
		// openid carries the phone number and code carries the stored token's code; captcha is the
		// text typed into the code field.
		params.put("access_token", 1);
		params.put("openid", phone);
		params.put("code", code);
		params.put("src", 1);
		params.put("captcha", mVerifyCodeEt.getText().toString());
		HttpUtil.post(this, UrlManager.getThirdBinderUrl(), params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtils.Logv("devtag", responseString);
				
				dismissProgressDialog();
				// An empty body leaves the screen as it is, with no toast.
				if (!TextUtils.isEmpty(responseString)) {
					BinderInfo binderInfo = JSON.parseObject(responseString,BinderInfo.class);
					if ("bind success".equals(binderInfo.result)) {
						
						// Bind success alone is not enough: without user info nothing is saved and
						// the screen stays open.
						if (binderInfo.userIfo != null) {
							InfoSharedPreferences.getSharedPreferences(VerifyPhoneActivity.this).setUserInfo(binderInfo.userIfo);
							setResult(Activity.RESULT_OK);
							finish();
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				showToast("绑定失败,请重试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			// Whitespace is trimmed here, so a field holding only spaces counts as empty.
			String verify = mVerifyCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(verify)) {
				showToast(getString(R.string.verify_code_empty));
			} else {
				binder(mPhone, InfoSharedPreferences.getSharedPreferences(this).getToken().code);
			}
			break;
		case R.id.verify_code:
			getVerifyCode(mPhone);
			break;

		default:
			break;
		}

	}

	private final int COUNTTIME=60;
	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread and not on
	 * the Timer thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(MSG_UPDATETIME==msg.what){
				// The reget string is a format pattern that takes the remaining seconds from arg1.
				mVerifyCodeBtn.setText(String.format(getString(R.string.reget), msg.arg1));
			}else{
				// 停止计时器
				mTimer.cancel();
				mVerifyCodeBtn.setText("获取验证码");
				mVerifyCodeBtn.setEnabled(true);
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// A null token removes every pending message, including ticks already queued by the timer.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
