/*
 * Repair screen that shows a hotline and, on the call button, opens the phone dialer with the
 * number filled in; the back button closes the activity.
 */
package com.briletix.fridge.ty.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

/**
 * 报修: 显示报修热线, 点击拨号
 */
public class RepairActivity extends MainBaseActivity implements View.OnClickListener {

	/**
	 * Already in tel: URI form, so Uri.parse yields a URI that ACTION_DIAL accepts as is.
	 */
	private final String PHONE_NUMBER = "tel:4000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repair);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.repair_call_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.repair_call_btn:
			// 打开拨号界面, 由用户确认拨打
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(PHONE_NUMBER)));
			break;
		}
	}
}
