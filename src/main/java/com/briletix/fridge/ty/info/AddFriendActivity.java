/*
 * Lets the user search for friends by keyword or invite them by SMS, QQ or WeChat. onCreate
 * inflates the layout, setupView binds and sizes the views, then addListener sends their clicks to
 * onClick; that order matters because the listeners need the bound views. A non-empty search term
 * goes to SeacherFriendActivity as the "src" extra. Each invite path puts the same share text and
 * download link into an SMS draft or a ShareSDK share. The activity is also the ShareSDK callback
 * listener, and its callbacks do nothing.
 */
package com.briletix.fridge.ty.info;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;

import java.util.HashMap;

public class AddFriendActivity extends MainBaseActivity implements
		View.OnClickListener, PlatformActionListener {

	private ImageView mBackBtn, mSeacherBtn;
	private View mPhoneLayout, mQQLayout, mWXLayout;
	private EditText mEditText;
	private View mPhoneIcon, mQQIcon, mWXicon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once the window has content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_seacher);
		setupView();
		addListener();
	}

	private void addListener() {
		mBackBtn.setOnClickListener(this);
		mSeacherBtn.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		mQQLayout.setOnClickListener(this);
		mWXLayout.setOnClickListener(this);
	}

	private void setupView() {
		mBackBtn = (ImageView) findViewById(R.id.f_seacher_back);
		mSeacherBtn = (ImageView) findViewById(R.id.f_search_btn);
		mEditText = (EditText) findViewById(R.id.f_search_edit);
		mPhoneLayout = findViewById(R.id.phone_layout);
		mQQLayout = findViewById(R.id.qq_layout);
		mWXLayout = findViewById(R.id.wx_layout);
		mPhoneIcon = findViewById(R.id.phone_icon);
		mQQIcon = findViewById(R.id.qq_icon);
		mWXicon = findViewById(R.id.wx_icon);
		// Sizes scale from a 720-pixel-wide design, and the search button is 40 units square: a
		// 1080-pixel screen gives 1080*40/720 = 60 px. Multiplying before dividing keeps integer
		// precision.
		mSeacherBtn.getLayoutParams().width = MyApplication.mScreenWidth * 40
				/ 720;
		mSeacherBtn.getLayoutParams().height = MyApplication.mScreenWidth * 40
				/ 720;
		// Each invite icon is 48 units square, so a 1080-pixel screen gives 72 px.
		mPhoneIcon.getLayoutParams().width = MyApplication.mScreenWidth * 48
				/ 720;
		mPhoneIcon.getLayoutParams().height = MyApplication.mScreenWidth * 48
				/ 720;
		mQQIcon.getLayoutParams().width = MyApplication.mScreenWidth * 48 / 720;
		mQQIcon.getLayoutParams().height = MyApplication.mScreenWidth * 48
				/ 720;
		mWXicon.getLayoutParams().width = MyApplication.mScreenWidth * 48 / 720;
		mWXicon.getLayoutParams().height = MyApplication.mScreenWidth * 48
				/ 720;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_seacher_back:
			finish();
			break;
		case R.id.f_search_btn:
			String src = mEditText.getText().toString();
			// An empty term only shows a toast. The text is not trimmed, so input made only of
			// spaces is passed on and searched as it is.
			if (src == null || src.equals("")) {
				Toast.makeText(this, "请输入搜索条件", 500).show();
			} else {
				Intent intent = new Intent(AddFriendActivity.this,
						SeacherFriendActivity.class);
				intent.putExtra("src", src);
				startActivity(intent);
			}
			break;
		case R.id.phone_layout:
			// An "smsto:" URI with no number opens a compose screen with the body filled in and
			// the recipient left empty.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", getString(R.string.share_str)
					+ "http://www.appvendor.example/smart/download1.html");
			startActivity(mIntent);
			break;
		case R.id.qq_layout:
			shareQQ();
			break;
		case R.id.wx_layout:
			shareWX();
			break;
		default:
			break;
		}
	}

	private void shareQQ() {
		// Sharing is attempted only when the QQ package is installed; otherwise a toast is shown
		// and the method returns.
		if (!checkApkExist("com.tencent.mobileqq")) {
			Toast.makeText(this, "您还未安装QQ，请先安装QQ", 500).show();
			return;
		} else {
			// The SDK is initialised on every share, before getPlatform is called.
			ShareSDK.initSDK(this);

			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setText(getString(R.string.share_str));
			sp.setTitleUrl("http://www.appvendor.example/smart/download1.html");
			Platform plat = ShareSDK.getPlatform(QQ.NAME);
			// The share result comes back to onCancel, onComplete or onError on this activity.
			plat.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			plat.share(sp);
		}
	}

	private void shareWX() {
		// Same install check as in shareQQ, here for the WeChat package.
		if (!checkApkExist("com.tencent.mm")) {
			Toast.makeText(this, "您还未安装微信，请先安装微信", 500).show();
			return;
		} else {
			ShareSDK.initSDK(this);

			Wechat.ShareParams sp = new Wechat.ShareParams();
			Platform plat = ShareSDK.getPlatform(Wechat.NAME);

			sp.setShareType(4);
			sp.setTitle("分享");
			sp.setText(getString(R.string.share_str));
			sp.setUrl("http://www.appvendor.example/smart/download1.html");
			plat.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			plat.share(sp);
		}
	}

	public boolean checkApkExist(String packageName) {
		// A null or empty name counts as not installed, and the PackageManager is not queried.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// If the lookup succeeds the package is installed; NameNotFoundException means it is
			// not.
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void shareToPlatform(String targetPlatfrom, String shareStr,
			String shareUrl) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(shareStr);
		Platform plat = ShareSDK.getPlatform(targetPlatfrom);
		plat.share(sp);
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
