/*
 * Handles the first step of password recovery: the user enters an account, and the input decides
 * which path follows. An email address triggers a server reset request and, if it succeeds, opens
 * a confirmation screen and saves the address as the login account. A phone number opens a
 * separate verification screen with the number in "intent_phone". Both paths are started for a
 * result, and onActivityResult closes this screen with RESULT_OK when they end.
 */
package com.briletix.fridge.ty.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.login.SendEmailSuccessActivity;
import com.briletix.fridge.login.VerifyAccountActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.BaseData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 忘记密码第一步界面 输入手机号或邮箱地址 
 *
 */
public class GetPasswordActivity extends MainBaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener {

	private EditText mAccountEt;
	/**
	 * Request codes that tell onActivityResult which path returned.
	 */
	private final int REQUEST_PHONE = 101;
	private final int REQUEST_EMAIL = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpassword);
		initView();
	}

	private void initView() {
		setTitle(R.string.forget_password1);
		mAccountEt = (EditText) findViewById(R.id.account_et);
		findViewById(R.id.next_step_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			String account = mAccountEt.getText().toString();
			if (TextUtils.isEmpty(account)) {
				showToast(getString(R.string.account_empty_tips));
			} else {
				// The email check runs first, so input that passes both checks takes the email
				// path.
				if (CommonUtil.isEmail(account)) {
					resetPassword(account);
				} else if (CommonUtil.isPhone(account)) {
					Intent phoneIntent = new Intent(GetPasswordActivity.this,
							VerifyAccountActivity.class);
					phoneIntent.putExtra("intent_phone", account);
					startActivityForResult(phoneIntent, REQUEST_PHONE);
				} else {
					showToast(getString(R.string.account_error_tips));
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the email as openid with src 2; errorCode 0 in the reply is the only success case.
	 */
	public void resetPassword(final String email) {
		showProgressDialog("正稍后...", this);
		RequestParams params = new RequestParams();
		params.put("openid", email);
		params.put("src", 2);
		HttpUtil.get(this, UrlManager.getResetPasswordUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						dismissProgressDialog();
						LogUtils.Logv("devtag", responseString);
						BaseData baseData = null;
						// A body that fails to parse is handled like a failed reply: it shows the
						// failure toast.
						try {
							baseData = JSON
									.parseObject(responseString, BaseData.class);
						} catch (Exception e) {
							baseData = null;
						}
						if (baseData != null && baseData.errorCode == 0) {
							Intent emailIntent = new Intent(
									GetPasswordActivity.this,
									SendEmailSuccessActivity.class);
							emailIntent.putExtra("intent_email", email);
							startActivityForResult(emailIntent, REQUEST_EMAIL);
							// The address is saved as the login account only after a successful
							// reset.
							InfoSharedPreferences.getSharedPreferences(
									GetPasswordActivity.this).setLoginAccount(
									email);
						} else {
							showToast("密码重置失败！");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						dismissProgressDialog();
						showToast("密码重置失败！");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PHONE:
			// The phone path closes this screen only if verification reported RESULT_OK; otherwise
			// the user stays here and can try again.
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		case REQUEST_EMAIL:
			// The email path finishes with RESULT_OK whatever result the confirmation screen
			// returns.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels the HTTP requests started with this context, so closing the progress dialog
		// drops a reset request that has not finished.
		HttpUtil.cancelRequests(this);
	}

}
