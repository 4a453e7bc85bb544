/*
 * Launch screen that shows a home page, attaches a guide pager on a first run, then fades the home
 * page out into a login form. Typed logins and automatic logins from saved credentials both go to
 * a ConnectThread together with the handler. The handler treats message 0 as the splash timer and
 * other messages as login replies. The preferences firstEnter and rememberPassword, both true when
 * absent, decide whether the guide runs first, whether auto-login is tried, and whether
 * credentials are stored. A successful reply fills the Constant fields and opens MainActivity.
 */
package com.briletix.fridge.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.common.MyAnimationListener;
import com.briletix.fridge.entity.User;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText emailEd;
	private EditText passwordEd;
	private ImageView rememberPassword;
	private ProgressDialog loadDialog;
	private SharedPreferences pre;
	private ConnectThread thread;
	private View homePage;
	FinishReceiver receiver;

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		setupView();
	}

	private void setupView() {
		receiver = new FinishReceiver();
		// Listens for the plain action finish, so another screen can close this one; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter("finish");
		registerReceiver(receiver, filter);
		pre = PreferenceManager.getDefaultSharedPreferences(this);
		String type = getIntent().getStringExtra("type");
		homePage = findViewById(R.id.homepage);
		// With no type extra, a delayed message 0 fades the home page out after 1500 ms. With any
		// type extra, the home page is hidden at once and the form opens without auto-login.
		if (TextUtils.isEmpty(type)) {
			if (pre.getBoolean("firstEnter", true)) {
				mViewPager = (ViewPager) findViewById(R.id.mViewPager);
				mViewPager.setAdapter(new HomePageAdapter(this));
			}
			handler.sendMessageDelayed(Message.obtain(handler, 0), 1500);
		} else {
			homePage.setVisibility(View.GONE);
			enterLoginActivity(false);
		}
	}

	public void enterLoginActivity(boolean login) {
		// Clearing firstEnter keeps the next launch from attaching the guide, and it lets the end
		// of the fade-out call this method itself.
		pre.edit().putBoolean("firstEnter", false).commit();
		View loginLayout = findViewById(R.id.loginLayout);
		loginLayout.setVisibility(View.VISIBLE);
		// auto-login with the saved credentials
		if (login && pre.getBoolean("rememberPassword", true)) {
			// Auto-login needs both a stored email and a stored password; if either is missing or
			// empty, the form is left for manual entry.
			if (!TextUtils.isEmpty(pre.getString("email", null)) && !TextUtils.isEmpty(pre.getString("password", null))) {
				String vurl = "http://203.0.113.8:8080/fridge/customerAction!login.action?email=" + pre.getString("email", null)
						+ "&password=" + Uri.encode(pre.getString("password", null));
				thread = new ConnectThread(handler, 1, vurl);
				showLoginDialog();
			}
		}

		emailEd = (EditText) loginLayout.findViewById(R.id.emailEd);
		passwordEd = (EditText) loginLayout.findViewById(R.id.passwordEd);
		loginLayout.findViewById(R.id.loginBtn).setOnClickListener(this);
		loginLayout.findViewById(R.id.registerTv).setOnClickListener(this);
		loginLayout.findViewById(R.id.forgetPassword).setOnClickListener(this);
		rememberPassword = (ImageView) loginLayout.findViewById(R.id.rememberPassword);
		rememberPassword.setOnClickListener(this);
		if (pre.getBoolean("rememberPassword", true)) {
			rememberPassword.setImageResource(R.drawable.login_checkbox_select);
		} else {
			rememberPassword.setImageResource(R.drawable.login_checkbox_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginBtn :
				login();
				break;
			case R.id.rememberPassword :
				// Flips rememberPassword. An absent key counts as true, so the first tap turns it
				// off.
				if (pre.getBoolean("rememberPassword", true)) {
					rememberPassword.setImageResource(R.drawable.login_checkbox_normal);
					pre.edit().putBoolean("rememberPassword", false).commit();
				} else {
					rememberPassword.setImageResource(R.drawable.login_checkbox_select);
					pre.edit().putBoolean("rememberPassword", true).commit();
				}
				break;
			case R.id.registerTv :
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.forgetPassword :
				startActivity(new Intent(this, GetPasswordActivity.class));
				break;
			default :
				break;
		}
	}

	private void login() {
		String email = emailEd.getText().toString();
		String password = passwordEd.getText().toString();
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
		} else if (!email.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
			Toast.makeText(this, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// The password goes through Uri.encode so that characters such as & or spaces stay
			// inside its query value.
			String url = "http://203.0.113.8:8080/fridge/customerAction!login.action?email=" + email + "&password=" + Uri.encode(password);
			thread = new ConnectThread(handler, 1, url);
			showLoginDialog();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from the 1500 ms timer set in setupView; it starts the fade-out,
			// whose end is handled by animationListener.
			if (msg.what == 0) {
				Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.alpha_out);
				animation.setAnimationListener(animationListener);
				homePage.startAnimation(animation);
			} else if (loadDialog != null && loadDialog.isShowing()) {
				// a result is handled only while the login dialog has not been cancelled
				loadDialog.dismiss();
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					// Code 4 is reported as an email and password mismatch. Any other reply,
					// including one with no code, is read as a User from its obj1 string.
					if (obj.has("code") && obj.getInt("code") == 4) {
						Toast.makeText(LoginActivity.this, "登陆失败,邮箱和密码不匹配", Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new Gson();
						User user = gson.fromJson(obj.getString("obj1"), User.class);
						if (null != user) {
							// The stored credentials come from the returned user, not from the
							// form fields, and a later auto-login reads them.
							if (pre.getBoolean("rememberPassword", true)) {
								SharedPreferences.Editor edit = pre.edit();
								edit.putString("email", user.email);
								edit.putString("password", user.password).commit();
							}
							Constant.fridgeid = Constant.cid = user.cid;
							Constant.username = user.nickname;
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							finish();
						} else {
							Log.v("logintag", "1111111");
							passwordEd.setText("");
							Toast.makeText(LoginActivity.this, "登陆失败,请重试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// A null user and a parse failure both clear the password field and show the
					// same retry toast; the two log tags tell the cases apart.
					Log.v("logintag", "222222");
					passwordEd.setText("");
					Toast.makeText(LoginActivity.this, "登陆失败,请重试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	};

	private void showLoginDialog() {
		// A new dialog is created only when none is showing. It is cancelable, so Back can close
		// it.
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = new ProgressDialog(this);
			loadDialog.setMessage("正在登陆...");
			loadDialog.setCancelable(true);
			loadDialog.show();
		}
	}


	private class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in setupView, then calls stopSendMess on the thread
		// currently held.
		unregisterReceiver(receiver);
		if (thread != null) {
			thread.stopSendMess();
		}
		super.onDestroy();
	}

	private Animation.AnimationListener animationListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Once faded, the home page is hidden. While firstEnter is still true nothing more
			// happens here, which leaves the guide's last page to call enterLoginActivity(true).
			homePage.clearAnimation();
			homePage.setVisibility(View.GONE);
			if (!pre.getBoolean("firstEnter", true)) {
				enterLoginActivity(true);
			}
		}
	};
}
