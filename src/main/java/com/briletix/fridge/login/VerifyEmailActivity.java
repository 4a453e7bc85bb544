/*
 * Binds an email address to the current account. The typed address is checked, then posted to the
 * third-party binding endpoint with the stored token code as "code". A "bind success" result that
 * carries user info stores that info and returns RESULT_OK; errorCode 1009 is reported as already
 * bound, and anything else as a failure. Network failures show a retry toast.
 */
package com.briletix.fridge.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.BinderInfo;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * ====Description:绑定邮箱====
 */
public class VerifyEmailActivity extends MainBaseActivity implements View.OnClickListener
{

	private EditText mEmailEt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify_email);
		initView();
	}

	private void initView()
	{
		setTitle(R.string.verify_email);
		mEmailEt = (EditText) findViewById(R.id.email_et);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	private void binder(String email, String code)
	{
		RequestParams params = new RequestParams();
		params.put("access_token", 1);
		params.put("openid", email);
		params.put("code", code);
		params.put("src", 2);
		HttpUtil.post(this, UrlManager.getThirdBinderUrl(), params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				LogUtils.Logv("sstang", responseString);
				dismissProgressDialog();
				// An empty success body ends here with no toast and no result.
				if (!TextUtils.isEmpty(responseString))
				{
					BinderInfo binderInfo = JSON.parseObject(responseString, BinderInfo.class);
					// The result text is tested before errorCode, so "bind success" alone decides
					// success.
					if ("bind success".equals(binderInfo.result))
					{
						// Success without user info is still shown as a failure and the screen
						// stays open.
						if (binderInfo.userIfo != null)
						{
							// The returned user info is saved before finishing so that the caller
							// can read the bound account.
							InfoSharedPreferences.getSharedPreferences(VerifyEmailActivity.this).setUserInfo(
									binderInfo.userIfo);
							setResult(RESULT_OK);
							finish();
						}
						else
						{
							showToast("绑定失败,请重试");
						}
					}
					else if (binderInfo.errorCode == 1009)
					{
						showToast("该账号已被绑定");
					}
					else
					{
						showToast("绑定失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				dismissProgressDialog();
				showToast("绑定失败,请重试");
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		String email = mEmailEt.getText().toString().trim();
		if (TextUtils.isEmpty(email))
		{
			showToast(getString(R.string.email_empty));
		}
		else if (!CommonUtil.isEmail(email))
		{
			showToast(getString(R.string.email_error));
		}
		else
		{
			// The token is read at click time and dereferenced directly, so a stored token must
			// exist.
			binder(email, InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		}
	}
}
