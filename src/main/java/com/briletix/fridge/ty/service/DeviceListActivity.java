/*
 * Lists the devices held in the shared Constant.DevIntList. For a chosen position, setOnItemClick
 * opens ScanQRActivity with that device's serial number. The adapter is built with this activity
 * and the same static list, so both read one shared collection.
 */
package com.briletix.fridge.ty.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.devicebind.ScanQRActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 添加设备流程
 *
 * */
public class DeviceListActivity extends MainBaseActivity implements OnClickListener {
	/**
	 * Request code for the scan screen. onActivityResult only logs the code it gets back, so the
	 * scan result itself is not used.
	 */
	private static final int FRESCONTROL = 120;
	private ImageView mBackBtn;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicelist);
		setupView();
	}
	
	private void setupView() {
		mBackBtn = (ImageView) findViewById(R.id.devbackBtn);
		mListView=(ListView)findViewById(R.id.device_listview);
		mListView.setAdapter(new deviceListAdapter(this, Constant.DevIntList));
		mBackBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.devbackBtn:
			finish();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.Logv("DeviceListActivity", "onActivityResult, requestCode is " + requestCode);
	}
	/**
	 * temPos must be a valid index into Constant.DevIntList. The flag extra is always true here,
	 * and devSN is taken from the item's device entry.
	 */
	public void setOnItemClick(int temPos) {
		Intent temIntent = new Intent(this, ScanQRActivity.class);
		temIntent.putExtra("flag", true);
		temIntent.putExtra("devSN", Constant.DevIntList.get(temPos).getDevItem().getDeviceSN());
		startActivityForResult(temIntent, FRESCONTROL);
	}

}
