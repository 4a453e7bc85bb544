/*
 * Scan screen that polls for a code. While the screen is resumed, scanFrame runs decodeFrame and
 * reposts itself until a decode succeeds. decodeFrame reads the image file named by the
 * CAMERA_IMAGE system property, turns it into a Bitmap and hands it to MaAnalyzeAPI.decode. The
 * first non-null result is put in the "scanResult" extra with RESULT_OK, and the screen finishes.
 */
package com.briletix.fridge.ty.qc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 扫码界面（食材条码、冰箱二维码共用）：逐帧识别相机画面，认出码后以 "scanResult" 返回 RESULT_OK。
 * 没有相机：画面取自系统属性 {@value #CAMERA_IMAGE} 指向的图片文件。
 */
public class CaptureActivity extends MainBaseActivity {

	private static final String TAG = "CaptureActivity";
	public static final String CAMERA_IMAGE = "sdk.camera.image";
	/** 两帧之间的间隔 */
	private static final long FRAME_INTERVAL = 500;

	private final Handler handler = new Handler();

	private final Runnable scanFrame = new Runnable() {
		@Override
		public void run() {
			if (!decodeFrame()) {
				// postDelayed takes milliseconds, so a 500 ms interval gives at most two attempts
				// a second.
				handler.postDelayed(this, FRAME_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture_activity);
		setTitle(getString(R.string.scan_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(scanFrame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the loop while the screen is paused. Because onResume posts again, this also keeps
		// two loops from running at once.
		handler.removeCallbacks(scanFrame);
	}

	private boolean decodeFrame() {
		String path = System.getProperty(CAMERA_IMAGE);
		// An unset property means there is no frame yet; returning false keeps polling instead of
		// ending the screen.
		if (path == null) {
			return false;
		}
		Bitmap frame;
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			frame = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			return false;
		}
		if (frame == null) {
			return false;
		}
		String code = MaAnalyzeAPI.decode(frame);
		if (code == null) {
			return false;
		}
		LogUtils.Logd(TAG, "scanResult is " + code);
		Intent data = new Intent();
		data.putExtra("scanResult", code);
		// The result must be set before finish so the caller receives it.
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}
