/*
 * Changes the signed-in user's password. onCreate reads the stored password. onClick checks the
 * three trimmed fields against it and against each other, stopping at the first failed rule with a
 * toast. Only when every rule passes does login post the old and new passwords with the stored
 * token code. A zero errorCode in the reply saves the new password locally and closes the screen.
 */
package com.briletix.fridge.ty.info;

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

public class EditPasswordActivity extends MainBaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener {

	private EditText mOldPwdEt, mNewPwdEt, mConfirmPwdEt;
	/**
	 * The saved password, read once in onCreate. The old-password field must equal it before any
	 * request is sent.
	 */
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_editpasword);
		mPassword = InfoSharedPreferences.getSharedPreferences(this).getPwd();
		initView();
	}

	private void initView() {
		setTitle(R.string.modify_pwd);
		mOldPwdEt = (EditText) findViewById(R.id.old_pwd);
		mNewPwdEt = (EditText) findViewById(R.id.new_pwd);
		mConfirmPwdEt = (EditText) findViewById(R.id.confirm_pwd);
		findViewById(R.id.finish).setOnClickListener(this);
	}

	/**
	 * Posts the change request rather than logging in. newpwd is final so the success callback can
	 * store it.
	 */
	public void login(String oldpwd, final String newpwd, String code) {
		showProgressDialog("修改中...", this);
		RequestParams params = new RequestParams();
		params.put("oldpw", oldpwd);
		params.put("newpw", newpwd);
		params.put("code", code);

		HttpUtil.post(EditPasswordActivity.this,
				UrlManager.getEditpasswordUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						// Both callbacks dismiss the progress dialog before doing anything else.
						dismissProgressDialog();
						LogUtils.Logv("devlog", response);
						BaseData data = JSON.parseObject(response,
								BaseData.class);
						// The stored password is replaced only on success, so a rejected change
						// leaves the saved value for the next attempt.
						if (data.errorCode == 0) {
							InfoSharedPreferences
									.getSharedPreferences(
											EditPasswordActivity.this)
									.putPwd(newpwd);
							finish();
							showToast("密码修改成功");
						} else {
							showToast("密码修改失败,确认旧密码输入正确");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgressDialog();
						showToast("修改失败,请重试");
					}

				});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			String oldPwd = mOldPwdEt.getText().toString().trim();
			String newPwd = mNewPwdEt.getText().toString().trim();
			String conPwd = mConfirmPwdEt.getText().toString().trim();

			// The checks run in order and stop at the first failure. For example, old and new both
			// "abc123" stop at the sameness check, after CommonUtil.isPwd accepts the new one, and
			// the confirmation field is never compared.
			if (TextUtils.isEmpty(oldPwd)) {
				showToast("原密码不能为空");
			} else if (!oldPwd.equals(mPassword)) {
				showToast("原密码不正确");
			} else if (TextUtils.isEmpty(newPwd)) {
				showToast("新密码不能为空");
			} else if (!CommonUtil.isPwd(newPwd)) {
				showToast("新密码格式不正确");
			} else if (oldPwd.equals(newPwd)) {
				showToast("新密码不能与旧密码相同");
			} else if (TextUtils.isEmpty(conPwd)) {
				showToast("确认密码不能为空");
			} else if (!newPwd.equals(conPwd)) {
				showToast("两次密码不一致");
			} else {
				// The code from the stored token is sent as the "code" parameter.
				login(oldPwd, newPwd, InfoSharedPreferences
						.getSharedPreferences(this).getToken().code);
			}

			break;

		default:
			break;
		}

	}

}
