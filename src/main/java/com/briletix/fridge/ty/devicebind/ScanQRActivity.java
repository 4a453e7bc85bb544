/*
 * Runs the fridge-binding entry flow: it opens the scanner for a result and checks the scanned
 * text with the SLK manager's code check. If the code passes, it starts BindProgressActivity with
 * it as "qrcode". An invalid code keeps this screen open with a hint and the scan button for a
 * retry, while a cancelled scan closes it. Whatever BindProgressActivity returns is handed back
 * unchanged to this activity's caller.
 */
package com.briletix.fridge.ty.devicebind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.qc.CaptureActivity;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 扫描冰箱上的二维码：扫码界面（CaptureActivity，返回 "scanResult"）得到的二维码有效时，
 * 带着 "qrcode" 打开 BindProgressActivity 配网绑定；绑定界面返回后把结果交回调用者。
 */
public class ScanQRActivity extends MainBaseActivity implements View.OnClickListener {

	private static final String TAG = "ScanQRActivity";
	/**
	 * The two request codes tell apart results from the scanner and from the binding screen in
	 * onActivityResult.
	 */
	public static final int REQUEST_SCAN = 11;
	public static final int REQUEST_BIND = 12;

	private TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_qr_layout);
		setTitle(getString(R.string.scan_fridge_qrcode));
		hint = (TextView) findViewById(R.id.scan_hint);
		findViewById(R.id.scan_btn).setOnClickListener(this);
		// Scanning starts automatically only on first creation. After a recreation the earlier
		// scanner's result still arrives through onActivityResult, so launching again would stack
		// a second scanner.
		if (savedInstanceState == null) {
			startScan();
		}
	}

	private void startScan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		// CLEAR_TOP brings back an existing scanner instance in the task and closes what is above
		// it, rather than adding another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		if (requestCode == REQUEST_SCAN) {
			// Cancelling the scanner, or getting no data back, ends the whole flow instead of
			// leaving the bare scan screen.
			if (resultCode != Activity.RESULT_OK || data == null) {
				finish();
				return;
			}
			String qrcode = data.getStringExtra("scanResult");
			LogUtils.Logi(TAG, "scan result " + qrcode);
			// The null check comes first because the scanner may return OK without the
			// "scanResult" extra.
			if (qrcode != null && MyApplication.slkManager.isMideaCode(qrcode)) {
				Intent intent = new Intent(this, BindProgressActivity.class);
				intent.putExtra("qrcode", qrcode);
				startActivityForResult(intent, REQUEST_BIND);
			} else {
				hint.setText(R.string.qrcode_invalid);
				showToast(getString(R.string.qrcode_invalid));
			}
		} else if (requestCode == REQUEST_BIND) {
			// The result code and data from binding go straight to whoever started this activity,
			// whether binding succeeded or not.
			setResult(resultCode, data);
			finish();
		}
	}
}
