/*
 * Password recovery by email. submit checks the typed address, builds a request URL from it, hands
 * that URL and the handler to a ConnectThread, and shows a progress dialog. The handler closes
 * that dialog and, depending on the reply, either opens a notice dialog or shows a failure toast.
 * onDialogSubmit closes the notice and finishes the screen, and onDestroy calls stopSendMess on
 * any thread that was created.
 */
package com.briletix.fridge.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.GetPasswordDialog;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;

import org.json.JSONObject;

public class GetPasswordActivity extends Activity implements View.OnClickListener {
	Dialog progressDialog;
	private ConnectThread thread;
	GetPasswordDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpassword);
		setupView();
	}

	private void setupView() {
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.rebackLogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rebackLogin) {
			finish();
		} else {
			submit();
		}
	}

	private void submit() {
		String email = ((EditText) findViewById(R.id.emailEd)).getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(this, "请填写您的邮箱", Toast.LENGTH_SHORT).show();
		} else {
			if (!email.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
				Toast.makeText(this, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
			} else {
				String url = "http://203.0.113.8:8080/fridge/getPasswordAction!pwdFound.action?email=" + email;
				thread = new ConnectThread(handler, 0, url);
				progressDialog = new CustomProgressDialog(this, "正在提交,请稍后");
				progressDialog.show();
			}
		}
	}

	public void onDialogSubmit() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		finish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {
				// The reply must be a JSON string with an integer code. A code of 0 opens the
				// notice dialog. Any other code, an obj that is not a String, or text that cannot
				// be parsed all end in the same failure toast.
				JSONObject object = new JSONObject((String) msg.obj);
				int result = object.getInt("code");
				if (result == 0) {
					showNoticeDialog();
				} else {
					Toast.makeText(GetPasswordActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(GetPasswordActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};

	private void showNoticeDialog() {
		// Any notice that is still open is dismissed first, so repeated successes do not stack
		// dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new GetPasswordDialog(this);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		if (thread != null) {
			thread.stopSendMess();
		}
		super.onDestroy();
	}

}
