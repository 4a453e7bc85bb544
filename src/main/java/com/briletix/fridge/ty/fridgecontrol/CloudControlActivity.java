/*
 * Settings screen for one bound appliance, which arrives as a serialized deviceItem under
 * "devInstance". Whether the user's family may edit the device decides what is offered. An
 * editable device can be renamed through CloudRenameActivity, shared, or deleted. Otherwise the
 * only action is to give up control by leaving the family. The confirm dialog starts
 * slkManager.deleteDevice or quitFamily behind a progress dialog. The outcome comes back as
 * messages to MyHandler, which must be the handler registered with slkManager. A success shows a
 * dialog whose OK returns "Bind"="ok" to the caller. Leaving by back or the title button returns
 * "Bind"="no".
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.SlkManager;
import com.briletix.fridge.ty.devicebind.deviceItem;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class CloudControlActivity extends BaseActivity implements
		View.OnClickListener {
    private String TAG="CloudControlActivity";
	private RelativeLayout mCloudFridge,mCloudShare,mManagerLayout;
	private Button mBtn;
	
	/**
	 * Copied from the intent's deviceItem in initView. They stay null if the extra is missing.
	 */
	private String curDeviceId,familyId,curDeviceName,curDevType;
	private SlkManager slkManager;
	
	private ProgressDialog myprogressDg;
	private MyHandler handler;
	
	/**
	 * Set in initView from the family id. It stays false when there is no device instance, which
	 * hides the rename and delete paths.
	 */
	private boolean isDevCanEdit=false;
	private TextView mFridgeName,mFridgeShare;
	/**
	 * Request code for the rename screen. onActivityResult checks the rename screen's result code,
	 * not this value.
	 */
	public static final int RENAME_CODE=101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_control_activity);
		initHead();
		setTitleText("设置");
		// Same exit as the hardware back key: the result is "Bind"="no" and the control list is
		// not flagged for refresh.
		title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constant.freshControl=false;
				Intent intent = getIntent();
				intent.putExtra("Bind", "no");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		handler=new MyHandler(this);
		slkManager=MyApplication.slkManager;
		// slkManager reports results to whichever handler it was last given. The rename screen
		// swaps in its own, so onActivityResult registers this one again.
		slkManager.ChanageHandle(this,handler);
	
		initView();
	}
	
	private void initView()
	{
		mCloudFridge=(RelativeLayout)findViewById(R.id.cloud_fridge_layout);
		mCloudShare=(RelativeLayout)findViewById(R.id.cloud_share_layout);
		mManagerLayout=(RelativeLayout)findViewById(R.id.cloud_manager_layout);
		mBtn=(Button)findViewById(R.id.cloud_delete_btn);
		mFridgeName=(TextView)findViewById(R.id.cloud_fridge_name);
		mFridgeShare=(TextView)findViewById(R.id.cloud_share_num);
		mCloudFridge.setOnClickListener(this);
		mCloudShare.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		mManagerLayout.setOnClickListener(this);
		deviceItem instance = (deviceItem) getIntent().getSerializableExtra("devInstance");
		if (instance != null) {
			curDeviceId=instance.getDeviceID();
			familyId=instance.getFamilyID();
			// The edit right is worked out from the family id, not the device id.
			isDevCanEdit=Constant.isDevCanEditByDevId(familyId);
			curDeviceName=instance.getDeviceName();
			curDevType=instance.getDeviceType();
			mFridgeName.setText(curDeviceName);
			// A user who cannot edit sees the button relabelled to give up control, and the share
			// row is hidden.
			if(!isDevCanEdit)
			{
				mBtn.setText(getString(R.string.giveupcontrol));
				mCloudShare.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_fridge_layout:
			// Taps on the name row do nothing unless the device is editable.
			if(isDevCanEdit)
			{
				Intent intent =new Intent(CloudControlActivity.this,CloudRenameActivity.class);
				intent.putExtra("devId", curDeviceId);
				intent.putExtra("devName", curDeviceName);
				startActivityForResult(intent, RENAME_CODE);
			}
			break;
		case R.id.cloud_share_layout:
			startActivity(new Intent(this, CloudShareActivity.class));
			break;
		// The dialog is the same in both cases apart from its message; the branch taken by save()
		// follows the same flag.
		case R.id.cloud_delete_btn:
			if(isDevCanEdit)
			{
				CustomDialog dialog=new CustomDialog(CloudControlActivity.this);
				dialog.buildCloudDeleteDialog(listener,"删除后不能再使用该设备","信息提示");
			}else
			{
				CustomDialog dialog=new CustomDialog(CloudControlActivity.this);
				dialog.buildCloudDeleteDialog(listener,"您将不在控制此设备","信息提示");
			}
			break;
		default:
			break;
		}
	}
	
	private CustomDialog.onClickListener listener=new  CustomDialog.onClickListener() {
		
		@Override
		public void save() {
			// Only the progress dialog is shown here. The outcome arrives later as a handler
			// message that dismisses it.
			if(isDevCanEdit)
			{
				showpro("正在删除，请稍后...");
				slkManager.deleteDevice(curDeviceId);
			}else
			{
				showpro("正在删除，请稍后...");
				slkManager.quitFamily(familyId);
			}
		}
		
		@Override
		public void cancel() {
			
		}
	};
	
	private void showpro(String showStr) {
		// A new dialog is created only when none is showing, so a repeated confirm does not stack
		// dialogs.
		if (myprogressDg == null || !myprogressDg.isShowing()) {
			myprogressDg = ProgressDialog.show(CloudControlActivity.this, "",
					showStr);
		}
	}

	/**
	 * Expects showpro to have run first. On success paths it runs twice (handler, then ResultDlg),
	 * and the isShowing check makes the second call do nothing.
	 */
	private void progressDidmiss() {
		if (myprogressDg.isShowing()) {
			myprogressDg.dismiss();
		}
	}
	
	/**
	 * Codes 20 and 53 are success paths and 21 and 54 are failure paths. Failures read an "error"
	 * string from the message data and only toast it. Only code 20 also reports the unbind to the
	 * server.
	 */
	private class MyHandler extends Handler {
		WeakReference<CloudControlActivity> wrf;

		public MyHandler(CloudControlActivity activity) {
			wrf = new WeakReference<CloudControlActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				progressDidmiss();
				updateDelDevMap();
				postDel();
				ResultDlg("删除家电" + curDeviceName + "成功");
				break;
			case 21:
				progressDidmiss();
				String error=msg.getData().getString("error");
                toast("删除" + curDeviceName + "失败--"+error);
				break;
			case 53:
				progressDidmiss();
				updateDelDevMap();
				ResultDlg("放弃控制家电" + curDeviceName + "成功");
				break;
			case 54:
				progressDidmiss();
	            String error1=msg.getData().getString("error");
				toast("放弃控制" + curDeviceName + "失败--"+error1);
				break;
			}
		}
	}
	
    /**
     * This dialog's OK button is the only route that returns "Bind"="ok".
     */
    private void ResultDlg( String result) {
    	progressDidmiss();
    	AlertDialog.Builder builder = new AlertDialog.Builder(CloudControlActivity.this);
    	builder.setTitle("提示").setMessage(result);
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				bindOk();
			}
    		
    	});
    	builder.show();
    }
    
    
    /**
     * Sets the getIntent() intent itself as the result, so the caller's extras come back plus
     * "Bind". freshControl is raised so the control screen refreshes.
     */
    private void bindOk() {
		LogUtils.Logi("slk deleteOk", "ok");
		Constant.freshControl = true;
		Intent intent = getIntent();
		intent.putExtra("Bind", "ok");
		setResult(RESULT_OK, intent);
		finish();

	}
    /**
     * Server base path; postDel adds the unbind endpoint to it.
     */
    private static final String URL_BIND="http://fridge-server.example:8080/mfridge";
	/**
	 * Sends the stored access-token code and the device id. It runs after the local deletion has
	 * already succeeded, so a failure only shows a toast; there is no retry, and the success
	 * dialog is still shown.
	 */
	private void postDel() {
		String access_token_code=InfoSharedPreferences.getSharedPreferences(this).getToken().code;
		 RequestParams params = new RequestParams();
	     params.put("code", access_token_code);
	     params.put("fridgeId", curDeviceId);
	     String  url=URL_BIND+"/user/unbind";
	     LogUtils.Logd("解除绑定上传", "url=="+url);
	     HttpUtil.post(url, params,
	        new TextHttpResponseHandler() {
	        @Override
	        public void onFailure(int statusCode, Header[] headers,
	                              String responseString, Throwable throwable) {
	        	LogUtils.Logv("解除绑定数据上传服务器失败", statusCode+"");
	        	toast("解除绑定上传服务器失败--"+statusCode);
	        	
	        }
	        @Override
	        public void onSuccess(int statusCode, Header[] headers,
	                              String responseString) {
	        	LogUtils.Logv("解除绑定数据上传服务器成功", statusCode+"");
	        }

	    });
	}
	
	/**
	 * Clears the device's selection in Constant after either success path.
	 */
	private void updateDelDevMap() {
		Constant.resetDevSelect(curDeviceId);
	}
    
	private void toast(String message)
	{
		Toast.makeText(CloudControlActivity.this, message,Toast.LENGTH_SHORT).show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back on key-down and consumes it, so the result is set before finish and the
		// default back handling does not run.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			Constant.freshControl=false;
			Intent intent = getIntent();
			intent.putExtra("Bind", "no");
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 改名界面换过 slkManager 的 handler，回来后换回本界面
		slkManager.ChanageHandle(this,handler);
		// Only the rename screen's SAVE_CODE (1) carries a "name" extra. Backing out of that
		// screen gives RESULT_CANCELED, so this block is skipped and data is not read.
		if(resultCode==CloudRenameActivity.SAVE_CODE)
		{
			String name =data.getStringExtra("name");
			curDeviceName=name;
			mFridgeName.setText(name);
		}
	}
	
}
