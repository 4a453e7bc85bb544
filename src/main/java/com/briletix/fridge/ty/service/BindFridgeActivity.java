/*
 * Shows the fridge-binding guide. Its jump button opens a fixed guide page inside the app's own
 * browser activity.
 */
package com.briletix.fridge.ty.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.shoppingmall.ShoppingmallBrowserActivity;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 绑定冰箱流程
 *
 * */
public class BindFridgeActivity extends MainBaseActivity implements OnClickListener {
	private static final String TAG = "BindFridgeActivity";
	private ImageView mBackBtn;
	private View mJumpBtn;
	/**
	 * Passed as the targetUrl extra to ShoppingmallBrowserActivity, so the page loads in an
	 * activity of this app.
	 */
	private static final String JUMP_URL = "http://i.eqxiu.com/s/NqRMCEhr";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_bind_fridge);
		initView();
	}
	private void initView() {
		LogUtils.Logi(TAG, "initView");
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mJumpBtn = findViewById(R.id.jumpBtn);
		mJumpBtn.setOnClickListener(this);
	}
	/**
	 * Only the back and jump buttons register this listener, so no other view ids arrive here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.jumpBtn:
				Intent intent = new Intent(this, ShoppingmallBrowserActivity.class);
				intent.putExtra("targetUrl", JUMP_URL);
				startActivity(intent);
				break;
		}
	}
}
