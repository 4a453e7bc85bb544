/*
 * First step of a password reset: shows the phone passed as "intent_phone", requests an SMS code
 * for it, and passes the phone and typed code on to NewPassWordActivity. A successful code request
 * starts a 60-second countdown. A Timer thread posts a message each second, and mHandler on the
 * main thread updates the button label. At zero the handler cancels the timer and re-enables the
 * button. When NewPassWordActivity returns RESULT_OK for request 11, this screen returns RESULT_OK
 * and finishes too.
 */
package com.briletix.fridge.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * ====Description:重置密码页面====
 */
public class VerifyAccountActivity extends MainBaseActivity implements View.OnClickListener,
		DialogInterface.OnDismissListener
{

	private TextView mPhoneTv;
	private Button mVerifyBtn;
	private EditText mVerifyCodeEt;
	private String mPhoneNum;
	private Timer mTimer;
	private final int MSG_UPDATETIME = 1;
	private final int MSG_STOPTIME = 2;
	private final int COUNTTIME = 60;
	protected TimerTask mTimerTask;
	/**
	 * Built as the activity is constructed on the main thread, so its messages run there and may
	 * touch views that the timer thread cannot.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (MSG_UPDATETIME == msg.what)
			{
				mVerifyBtn.setText(String.format(VerifyAccountActivity.this.getString(R.string.resend), msg.arg1));
			}
			else
			{
				// The stop message arrives at zero, so cancelling here ends the periodic task
				// before it can send negative counts.
				mTimer.cancel();
				mVerifyBtn.setText("发送验证码");
				mVerifyBtn.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPhoneNum = getIntent().getStringExtra("intent_phone");
		setContentView(R.layout.activity_verify_account);
		initView();
	}

	private void initView()
	{
		setTitle(R.string.verify_account);
		mPhoneTv = (TextView) findViewById(R.id.phone_et);
		mPhoneTv.setText(mPhoneNum);
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_et);
		mVerifyBtn = (Button) findViewById(R.id.verify_code);
		mVerifyBtn.setOnClickListener(this);
		findViewById(R.id.next_step_btn).setOnClickListener(this);
	}

	private void getVerifyCode(String phone)
	{
		showProgressDialog("请稍等...", this);
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("msgType", 2);
		HttpUtil.get(this, UrlManager.getVerifyCodeUrl(), params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				LogUtils.Logv("sstang", "arg2-----" + responseString);
				dismissProgressDialog();
				int mErrorCode = JSONObject.parseObject(responseString).getIntValue("errorCode");
				if (mErrorCode == 0)
				{
					verifyCodeCountdown();
				}
				else
				{
					showToast("获取验证码失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				dismissProgressDialog();
				showToast("获取验证码失败");
			}
		});
	}

	/** 验证码倒计时 */
	private void verifyCodeCountdown()
	{
		mVerifyBtn.setEnabled(false);
		mTimer = new Timer();
		mTimerTask = new TimerTask()
		{
			// Each new task starts its own counter, so every countdown begins again at 60.
			private int i = COUNTTIME;

			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				// Post-decrement sends the current value: the first run sends 60 and the sixtieth
				// sends 1, both as updates. The sixty-first run, about 60 seconds in, sends 0,
				// which becomes a stop.
				msg.arg1 = i--;
				if (msg.arg1 > 0)
				{
					msg.what = MSG_UPDATETIME;
				}
				else
				{
					msg.what = MSG_STOPTIME;
				}
				mHandler.sendMessage(msg);
			}
		};
		// A zero delay makes the label change at once, then once every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.next_step_btn:
				String verify = mVerifyCodeEt.getText().toString().trim();
				// The phone is checked here even though it comes from the intent and is only
				// displayed, so a bad extra blocks both buttons.
				if (TextUtils.isEmpty(mPhoneNum))
				{
					showToast(getString(R.string.phone_empty));
				}
				else if (!CommonUtil.isPhone(mPhoneNum))
				{
					showToast(getString(R.string.phone_error));
				}
				else if (TextUtils.isEmpty(verify))
				{
					showToast(getString(R.string.verify_code_empty));
				}
				else
				{
					Intent intent = new Intent(this, NewPassWordActivity.class);
					intent.putExtra("intent_phone", mPhoneNum);
					intent.putExtra("intent_from", verify);
					// Request code 11 must match the check in onActivityResult.
					startActivityForResult(intent, 11);
				}
				break;
			case R.id.verify_code:
				if (TextUtils.isEmpty(mPhoneNum))
				{
					showToast(getString(R.string.phone_empty));
				}
				else if (!CommonUtil.isPhone(mPhoneNum))
				{
					showToast(getString(R.string.phone_error));
				}
				else
				{
					getVerifyCode(mPhoneNum);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful reset closes this screen; backing out of NewPassWordActivity leaves it
		// open.
		if (resultCode == RESULT_OK && requestCode == 11)
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Closing the progress dialog cancels the code request.
		HttpUtil.cancelRequests(this);
	}

	@Override
	protected void onDestroy()
	{
		// The timer is null until the first code request succeeds.
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		// Passing null drops every queued countdown message, so none reaches the button after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
