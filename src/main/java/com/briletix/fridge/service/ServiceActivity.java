/*
 * Service menu screen that routes each button to a support channel. setupView loads the logo
 * through the application's image loader, registers this activity as the click listener for six
 * views, and creates the Tencent instance that the QQ option later uses. onClick then opens the
 * vendor site, starts a QQ chat, opens the repair or about screen, or places a phone call when a
 * SIM is ready.
 */
package com.briletix.fridge.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;

public class ServiceActivity extends Activity implements View.OnClickListener{

	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_main);
		setupView();
	}

	private void setupView() {
		ImageView lg = (ImageView) findViewById(R.id.service_lg);
		MyApplication app = (MyApplication) getApplication();
        app.imageLoader.displayImage(  "drawable://"+ R.drawable.midea_lg, lg, app.nomalOptions);
		lg.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.repair).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		// Created here so mTencent exists before the QQ button can be clicked.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.service_lg:
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("http://www.vendor.example"));
			startActivity(intent);
			break;

		case R.id.qq: // 跳转QQ
			// Builds the chat entry from the QQ token held by the Tencent instance created in
			// setupView.
			WPA mWpa = new WPA(ServiceActivity.this, mTencent.getQQToken());
			mWpa.startWPAConversation(ServiceActivity.this, "10000001", "");
			break;
		case R.id.repair: // 跳转报修
			startActivity(new Intent(this,RepairActivity.class));
			break;
		case R.id.phone: // 拨打电话
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tm.getSimState();
			// The call is placed only when the SIM state is READY; absent, locked or unknown
			// states show a toast instead. ACTION_CALL dials directly and needs the CALL_PHONE
			// permission.
			if (simState == TelephonyManager.SIM_STATE_READY) {
				startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000")));
			} else {
				Toast.makeText(this,"您的设备不支持通话功能", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about: // 关于
			startActivity(new Intent(this,AboutMideaActivity.class));
			break;
		}
	}
}
