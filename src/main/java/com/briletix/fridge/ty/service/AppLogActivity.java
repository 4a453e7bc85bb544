/*
 * Lets the user switch on-device logging on and off and upload the log file. The saved write-log
 * state picks which of two icons is visible: close_icon means logging is off and open_icon means
 * it is on. Turning logging on goes through a confirmation dialog, while turning it off is
 * immediate. Each change updates the preference, LogUtils debug mode, the SDK's own logging and
 * the LogUtils writer together. Uploading also asks for confirmation and switches logging off
 * before the file is sent.
 */
package com.briletix.fridge.ty.service;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * Log记录界面
 *
 * */
public class AppLogActivity extends MainBaseActivity implements OnClickListener,OnDismissListener{

	private ImageView close_btn;
	private ImageView open_btn;
	private boolean iswrite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_log);
		
		setupView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	

	/**
	 * 上传日志
	 */
	protected void postlog() {
		// Both response callbacks dismiss this dialog, so it is cleared whether the request
		// succeeds or fails.
		showProgressDialog("正在上传...", AppLogActivity.this);
		RequestParams params=new RequestParams();
		params.setForceMultipartEntityContentType(true);
		
		// If the log file cannot be opened, the part is left out and the request still goes out
		// with only the code.
		try {
			params.put("log", LogUtils.getLogFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		InfoSharedPreferences sp = InfoSharedPreferences.getSharedPreferences(this);
		// The code comes from the stored token and is sent alongside the file.
		params.put("code", sp.getToken().code);
		
		HttpUtil.post(UrlManager.getPostLogUrl(), params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				dismissProgressDialog();
				showToast("上传日志成功");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				showToast("上传日志失败 " +"errorcode==" + statusCode+"errMsg=="+responseString);
			}
		});
	}

	/**
	 * Reverses each switch that setSavelog turns on. It also swaps the icons, whereas setSavelog
	 * leaves that to its dialog listener.
	 */
	protected void setCloselog() {
		close_btn.setVisibility(View.VISIBLE);
		open_btn.setVisibility(View.GONE);
		InfoSharedPreferences.getSharedPreferences(this).setWriteLogState(false);
		LogUtils.setDebug(false);
		MSmartSDK.getInstance().enableLog(false);
		LogUtils.getInstance(getApplicationContext()).stop();
	}

	protected void setSavelog() {
		LogUtils.setDebug(true);
		InfoSharedPreferences.getSharedPreferences(this).setWriteLogState(true);
		LogUtils.searchDele();
		MSmartSDK.getInstance().enableLog(true);
		LogUtils.getInstance(getApplicationContext()).start();
	}

	private void setupView() {
		iswrite= InfoSharedPreferences.getSharedPreferences(this).getWriteLogState();
		findViewById(R.id.backBtn).setOnClickListener(this);
		close_btn = (ImageView) findViewById(R.id.close_icon);
		open_btn = (ImageView) findViewById(R.id.open_icon);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.close_icon).setOnClickListener(this);
		findViewById(R.id.open_icon).setOnClickListener(this);
		findViewById(R.id.postlog_Btn).setOnClickListener(this);
		// Sizes scale from a 720-pixel-wide reference using integer math. For example, a
		// 1080-pixel screen gives 1080*48/720 = 72 high and 1080*104/720 = 156 wide.
		close_btn.getLayoutParams().height = MyApplication.mScreenWidth * 48 / 720;
		close_btn.getLayoutParams().width = MyApplication.mScreenWidth * 104 / 720;
		open_btn.getLayoutParams().height = MyApplication.mScreenWidth * 48 / 720;
		open_btn.getLayoutParams().width = MyApplication.mScreenWidth * 104 / 720;
		if(iswrite){
			open_btn.setVisibility(View.VISIBLE);
			close_btn.setVisibility(View.GONE);
		}else {
			open_btn.setVisibility(View.GONE);
			close_btn.setVisibility(View.VISIBLE);
		}
		
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.close_icon:
			CustomDialog dialog = new CustomDialog(this);
			dialog.buildCloudDeleteDialog(listener, "应用日志保存在:\nSD卡/escort/Midea_Fridge.txt", getString(R.string.save_log)+"?");
			break;
		case R.id.open_icon:
			closeLog();
			break;
			
		case R.id.postlog_Btn:
			// A null log file means nothing has been recorded yet, so the upload dialog is not
			// offered.
			if(LogUtils.getLogFile()==null){
				showToast("还没有日志文件，请先打开日志记录功能记录日志");
			}else {
				CustomDialog dialogpost = new CustomDialog(this);
				dialogpost.buildCloudDeleteDialog(listenerpost, "确认上传日志用于问题定位和分析么?", getString(R.string.post_log));
			}
			break;
		}
	}

	/**
	 * 关闭Debug，不接收Log
	 */
	private void closeLog() {
		setCloselog();
		Toast.makeText(this, "关闭Log记录", 500).show();
	}
	
	private CustomDialog.onClickListener listener = new CustomDialog.onClickListener() {

		@Override
		public void save() {
			close_btn.setVisibility(View.GONE);
			open_btn.setVisibility(View.VISIBLE);
			setSavelog();
		}

		@Override
		public void cancel() {
		}
	};
	private CustomDialog.onClickListener listenerpost = new CustomDialog.onClickListener() {

		@Override
		public void save() {
			// Logging is switched off before the upload starts, so afterwards the screen shows
			// logging off and it must be turned on again to keep recording.
			setCloselog();
			postlog();
		}

		@Override
		public void cancel() {
		}
	};
}
