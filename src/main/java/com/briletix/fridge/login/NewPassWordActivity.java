/*
 * Collects a new password for an account that the previous screen checked by phone and SMS code,
 * and posts it to the reset-password endpoint. onCreate reads the phone and code from the
 * launching intent. onClick checks the typed password and then calls resetPwd, which sends the
 * phone, password, code and stored token code. On success the screen returns RESULT_OK to its
 * caller and saves the phone as the login account. Closing the progress dialog cancels the request
 * through onDismiss.
 */
package com.briletix.fridge.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.BaseData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * ====Description:重置密码页面====
 */
public class NewPassWordActivity extends MainBaseActivity implements View.OnClickListener,
		DialogInterface.OnDismissListener
{

	private EditText mPwdEt;
	/** 重置密码的手机号码 */
	private String mPhone;
	/** 验证码 */
	private String mVerifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newpassword);
		mPhone = getIntent().getStringExtra("intent_phone");
		// The value under "intent_from" is the SMS code that VerifyAccountActivity put there, and
		// it is sent as "captcha" without further checks.
		mVerifyCode = getIntent().getStringExtra("intent_from");
		initView();
	}

	private void initView()
	{
		setTitle(R.string.verify_account);
		mPwdEt = (EditText) findViewById(R.id.pwd_et);

		findViewById(R.id.finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Trimming first means a password made only of spaces is treated as empty.
		String pwd = mPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(pwd))
		{
			showToast(getString(R.string.pwd_empty));
		}
		else if (!CommonUtil.isPwd(pwd))
		{
			showToast(getString(R.string.input_psw_hint));
		}
		else
		{
			// 重置新密码
			resetPwd(mPhone, pwd);
		}
	}

	/** 提交新密码 */
	public void resetPwd(String phone, String passWord)
	{
		// Passing this as the dismiss listener means closing the dialog calls onDismiss, which
		// cancels the post.
		showProgressDialog("请稍后...", this);
		RequestParams params = new RequestParams();
		params.put("openid", phone);
		params.put("src", 1);
		params.put("newpwd", passWord);
		params.put("captcha", mVerifyCode);
		// The token is dereferenced directly, so a stored token must exist before a reset is
		// submitted.
		params.put("code", InfoSharedPreferences.getSharedPreferences().getToken().code);
		HttpUtil.post(this, UrlManager.getResetPasswordUrl(), params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				dismissProgressDialog();
				LogUtils.Logv("sstang", responseString);
				BaseData data = JSON.parseObject(responseString, BaseData.class);
				if (data.errorCode == 0)
				{
					// The result is set before finish so that VerifyAccountActivity's
					// onActivityResult sees RESULT_OK for request 11 and closes as well.
					setResult(RESULT_OK);
					finish();
					showToast("密码重置成功");
					InfoSharedPreferences.getSharedPreferences(NewPassWordActivity.this).setLoginAccount(phone);
				}
				else if (data.errorCode == 1006)
				{
					// Only errorCode 1006 gets its own message; every other non-zero code falls
					// through to the generic failure toast.
					showToast("短信验证码错误");
				}
				else
				{
					showToast("密码重置失败,请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				dismissProgressDialog();
				showToast("密码重置失败,请重试");
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Cancels every request started with this activity as context.
		HttpUtil.cancelRequests(this);
	}
}
