/*
 * Lets the user change the password or log out. update validates the three fields, then sends the
 * old and new passwords through a ConnectThread while a cancelable progress dialog is shown. The
 * handler reads the JSON reply only if that dialog is still showing. A successful change or a log
 * out sets the saved email and password in the default SharedPreferences to empty strings.
 */
package com.briletix.fridge.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.briletix.fridge.main.LoginActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import org.json.JSONObject;

public class EditPasswordActivity extends Activity implements View.OnClickListener {
	private ConnectThread thread;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPasswordAgain;
	ProgressDialog loadDialog;
	/**
	 * If the dialog was cancelled, the reply is ignored. Code 1 and code 0 each show a toast, and
	 * code 0 also clears the saved credentials and closes the screen. Any other code does nothing.
	 * A reply that is not JSON with an int code shows a retry toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					if (obj.getInt("code") == 1) {
						Toast.makeText(EditPasswordActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
					} else if (obj.getInt("code") == 0) {
						Toast.makeText(EditPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(EditPasswordActivity.this);
						pre.edit().putString("email", "").commit();
						pre.edit().putString("password", "").commit();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(EditPasswordActivity.this, "操作失败,请重试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_editpasword);
		setupView();
	}

	private void setupView() {
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		newPasswordAgain = (EditText) findViewById(R.id.newPasswordAgain);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.exitLogin).setOnClickListener(this);
		findViewById(R.id.editBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.exitLogin:
				// Clears saved credentials, opens LoginActivity with type "register", and sends a
				// "finish" broadcast before closing.
				SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
				pre.edit().putString("email", "").commit();
				pre.edit().putString("password", "").commit();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", "register");
				startActivity(intent);
				sendBroadcast(new Intent("finish"));
				finish();
				break;
			case R.id.editBtn:
				update();
				break;
		}
	}

	private void update() {
		String oldPwd = oldPassword.getText().toString();
		String newPwd = newPassword.getText().toString();
		String newPwdAgain = newPasswordAgain.getText().toString();
		// The checks run in order; the first failure shows its toast and sends nothing. Both new
		// fields must be non-empty and equal.
		if (TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPwdAgain)) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(newPwdAgain)) {
			Toast.makeText(this, "两次输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			// Both passwords are URI-encoded so characters such as & cannot split the query; for
			// example, "a&b" is sent as "a%26b".
			thread = new ConnectThread(handler, 0, "http://203.0.113.10:8080/fridge/customerAction!updateNickName.action?cid=" + Constant.cid + "&password=" + Uri.encode(oldPwd) + "&newpassword=" + Uri.encode(newPwd));
			showLoginDialog();
		}
	}

	private void showLoginDialog() {
		// The handler accepts a reply only while this dialog is showing.
		loadDialog = new ProgressDialog(this);
		loadDialog.setMessage("正在提交...");
		loadDialog.setCancelable(true);
		loadDialog.show();
	}

	@Override
	protected void onDestroy() {
		// thread is null if no request was ever sent.
		if (thread != null) {
			thread.stopSendMess();
		}
		super.onDestroy();
	}
}
