/*
 * Registration screen. The email, nickname and password fields are checked in that order, and only
 * the first problem is reported. A valid form sends a registration request through ConnectThread
 * and shows a cancelable progress dialog. The anonymous handler parses the JSON reply; on code 0
 * with a user in obj1, it stores the credentials and user data, sets static fields on Constant,
 * and finishes with RESULT_OK, optionally starting MainActivity first. onDestroy stops the request
 * thread if one was started.
 */
package com.briletix.fridge.ty.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText emailEd, nicknameEd, passwordEd;
	private ConnectThread thread;
	ProgressDialog loadDialog;
	/**
	 * Defaults to true. A caller that passes false gets only RESULT_OK back, without MainActivity
	 * being opened.
	 */
	private boolean mIsNeedStartActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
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
		// Only registerBtn and loginTv have this listener, so any other click means the login
		// link.
		if (v.getId() == R.id.registerBtn)
			register();
		else {
			Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
			intent.putExtra("type", "register");
			startActivity(intent);
		}
	}

	private void register() {
		String email = emailEd.getText().toString();
		String nickname = nicknameEd.getText().toString();
		String password = passwordEd.getText().toString();
		if(TextUtils.isEmpty(email)) {
			Toast.makeText(RegisterActivity.this, "请输入你的邮箱", Toast.LENGTH_SHORT).show();
		}else if(!email.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")){
			Toast.makeText(RegisterActivity.this, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(nickname)) {
			Toast.makeText(RegisterActivity.this, "请输入你的昵称", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(password)) {
			Toast.makeText(RegisterActivity.this, "请输入你的密码", Toast.LENGTH_SHORT).show();
		}else {
			// Each value is URL-encoded into the query string; the handler receives the reply with
			// what 0.
			thread = new ConnectThread(handler, 0, Constant.SERVER_URL + "customerAction!register.action?nickname=" + encode(nickname) +
				"&password=" + encode(password) + "&email=" + encode(email));
			showLoginDialog();
		}
	}

	// Escapes a value for use as a URL query parameter
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The JDK always supports UTF-8, so this fallback of returning the raw value is not
			// expected to run.
			return value;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// loadDialog is set by showLoginDialog right after the request starts; cancelling the
			// dialog does not clear it, so a reply is still processed after the user dismisses it.
			if (loadDialog != null) {
				loadDialog.dismiss();
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					// Codes other than 0 and 1 end without any message to the user.
					if (obj.getInt("code") == 0) {
						// obj1 holds the user as JSON text, which Gson maps onto User.
						User user = new Gson().fromJson(obj.getString("obj1"), User.class);
						if (user != null) {
							Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
							SharedPreferences.Editor edit = pre.edit();
							edit.putString("email", user.email);
							// commit writes both keys synchronously before the handler continues.
							edit.putString("password", user.password).commit();

							Constant.username = user.nickname;
							UserData userData = new UserData();
							userData.uid = user.cid;
							userData.email = user.email;
							userData.nickname = user.nickname;
							InfoSharedPreferences.getSharedPreferences(RegisterActivity.this).setUserInfo(userData);
							// The user's cid becomes both the stored uid and Constant.fridgeid.
							Constant.fridgeid = user.cid;
							if (mIsNeedStartActivity) {
								startActivity(new Intent(RegisterActivity.this, MainActivity.class));
								// MainActivity is started before the "finish" action is broadcast.
								sendBroadcast(new Intent("finish"));
							}
							setResult(RESULT_OK);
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
		};
	};

	private void showLoginDialog() {
		loadDialog = new ProgressDialog(this);
		loadDialog.setMessage("正在注册...");
		// Cancelling only hides the dialog; the request keeps running until onDestroy stops it.
		loadDialog.setCancelable(true);
		loadDialog.show();
	};

	@Override
	protected void onDestroy() {
		if(thread != null) {
			// thread is set only after validation passes, so it is null if no request was sent.
			thread.stopSendMess();
		}
		super.onDestroy();
	}
}
