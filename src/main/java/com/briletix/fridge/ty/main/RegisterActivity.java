package com.briletix.fridge.ty.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.entity.User;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.util.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 邮箱注册。成功后保存账号并返回 RESULT_OK；"intent_start_activity" 为 true 时同时打开主界面。
 */
public class RegisterActivity extends MainBaseActivity implements View.OnClickListener,
		DialogInterface.OnDismissListener {
	private EditText emailEd, nicknameEd, passwordEd;
	private boolean mIsNeedStartActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		setTitle(R.string.register);
		mIsNeedStartActivity = getIntent().getBooleanExtra("intent_start_activity", true);
		setupView();
	}

	private void setupView() {
		emailEd = (EditText) findViewById(R.id.emailEd);
		nicknameEd = (EditText) findViewById(R.id.nicknameEd);
		passwordEd = (EditText) findViewById(R.id.passwordEd);
		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.loginTv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.registerBtn)
			register();
		else {
			// 已有账号：回到登录页
			finish();
		}
	}

	private void register() {
		final String email = emailEd.getText().toString();
		String nickname = nicknameEd.getText().toString();
		final String password = passwordEd.getText().toString();
		if(TextUtils.isEmpty(email)) {
			Toast.makeText(RegisterActivity.this, "请输入你的邮箱", Toast.LENGTH_SHORT).show();
		}else if(!email.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")){
			Toast.makeText(RegisterActivity.this, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(nickname)) {
			Toast.makeText(RegisterActivity.this, "请输入你的昵称", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(password)) {
			Toast.makeText(RegisterActivity.this, "请输入你的密码", Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.put("nickname", nickname);
			params.put("password", password);
			params.put("email", email);
			showProgressDialog("正在注册...", this);
			HttpUtil.get(this, UrlManager.getRegisterUrl(), params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					dismissProgressDialog();
					try {
						JSONObject obj = new JSONObject(responseString);
						if (obj.getInt("code") == 0) {
							User user = new Gson().fromJson(obj.getString("obj1"), User.class);
							if (user != null) {
								Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
								UserData userData = new UserData();
								userData.uid = user.cid;
								userData.email = user.email;
								userData.nickname = user.nickname;
								InfoSharedPreferences.getSharedPreferences(RegisterActivity.this).setUserInfo(userData);
								InfoSharedPreferences.getSharedPreferences(RegisterActivity.this).putPwd(password);
								InfoSharedPreferences.getSharedPreferences(RegisterActivity.this).setLoginAccount(email);

								Constant.username = user.nickname;
								Constant.fridgeid = user.cid;
								if (mIsNeedStartActivity) {
									startActivity(new Intent(RegisterActivity.this, MainActivity.class));
								}
								setResult(Activity.RESULT_OK);
								finish();
							} else
								Toast.makeText(RegisterActivity.this, "注册失败,请重试", Toast.LENGTH_SHORT).show();
						} else if (obj.getInt("code") == 1) {
							Toast.makeText(RegisterActivity.this, "该邮箱已注册", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(RegisterActivity.this, "注册失败,请重试", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					dismissProgressDialog();
					Toast.makeText(RegisterActivity.this, "注册失败,请重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		HttpUtil.cancelRequests(this);
	}
}
