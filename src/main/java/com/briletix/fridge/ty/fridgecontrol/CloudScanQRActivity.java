/*
 * Lets a user join a family by scanning its QR code. The scanner result is taken as a family ID
 * and passed to slkManager.joinFamily. Before that call, the SLK manager is pointed at this
 * activity's handler. The handler treats message 40 as success, which shows a toast, raises
 * freshControl, returns RESULT_OK and closes the screen. It treats 39 as failure, which shows a
 * hint and a toast and stays open for a rescan. A cancelled scan closes the screen.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.qc.CaptureActivity;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 家人共享：扫描家人分享的家庭二维码（内容为家庭 ID），申请加入该家庭（SlkManager.joinFamily，结果 40 成功 / 39 失败）。
 */
public class CloudScanQRActivity extends MainBaseActivity implements View.OnClickListener {

	private static final String TAG = "CloudScanQRActivity";
	private static final int REQUEST_SCAN = 11;

	private TextView hint;

	/**
	 * The no-argument Handler binds to the thread that builds this activity, the UI thread, so its
	 * messages can safely touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 40:// 加入家庭成功
				showToast(getString(R.string.join_family_success));
				// Sets the static freshControl flag, which outlives this activity, before
				// returning.
				Constant.freshControl = true;
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case 39:// 加入家庭失败
				hint.setText(R.string.join_family_failed);
				showToast(getString(R.string.join_family_failed));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_qr_layout);
		setTitle(getString(R.string.scan_family_qrcode));
		hint = (TextView) findViewById(R.id.scan_hint);
		findViewById(R.id.scan_btn).setOnClickListener(this);
		// Auto-scans only on first creation. After a recreation, the pending scanner result still
		// comes back through onActivityResult.
		if (savedInstanceState == null) {
			startScan();
		}
	}

	private void startScan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_SCAN);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scan_btn) {
			startScan();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only scanner results are handled here; any other request code is ignored.
		if (requestCode != REQUEST_SCAN) {
			return;
		}
		// Cancelling the scanner ends the join flow instead of leaving the bare scan screen.
		if (resultCode != Activity.RESULT_OK || data == null) {
			finish();
			return;
		}
		String familyId = data.getStringExtra("scanResult");
		LogUtils.Logi(TAG, "family qrcode " + familyId);
		// The handler must be registered before joinFamily, so that the join result message
		// reaches this screen.
		MyApplication.slkManager.ChanageHandle(this, handler);
		// The scanned text is passed on as the family ID without any format check, and the first
		// argument is null.
		MyApplication.slkManager.joinFamily(null, familyId);
	}
}
