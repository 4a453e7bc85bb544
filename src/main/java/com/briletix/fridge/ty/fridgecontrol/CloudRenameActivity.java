/*
 * Lets the user edit an appliance name that arrives as "devId" and "devName" extras. Save rejects
 * an empty name or one equal to the old name. Otherwise it sends the new name through
 * slkManager.chanageDevInfo. This screen registers its own handler with slkManager, replacing the
 * caller's, and message 34 or 35 reports the outcome. On success it updates the name in Constant,
 * sets isRename, and returns the name with result SAVE_CODE before finishing.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.devicebind.SlkManager;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.Constant;

import java.lang.ref.WeakReference;

public class CloudRenameActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mCloudDel;
	
	private EditText mCloudName;
	
	/**
	 * new_devName is captured in saveName and read again when the success message arrives.
	 */
	private String devId,old_devName,new_devName;
	
	private SlkManager slkManager;
	
	private MyHandler handler;
	
	/**
	 * Value 1 differs from RESULT_OK and RESULT_CANCELED, so the caller can tell a saved rename
	 * from backing out.
	 */
	public static final int SAVE_CODE=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_rename_layout);
		initHead();
		initView();
		handler=new MyHandler(this);
		slkManager=MyApplication.slkManager;
		// From here on, slkManager results come to this screen until the caller registers its
		// handler again.
		slkManager.ChanageHandle(this,handler);
	}
	
	private void initView()
	{
		devId=getIntent().getStringExtra("devId");
		old_devName=getIntent().getStringExtra("devName");
		mCloudDel=(ImageView)findViewById(R.id.cloud_del_img);
        mCloudName=(EditText)findViewById(R.id.cloud_rename_text);
        setTitleText("修改名称");
        // The shared title bar's cancel-edit view is reused as the save button, and the edit view
        // is hidden but keeps its space.
        title_edit_layout.setVisibility(View.VISIBLE);
        title_edit.setVisibility(View.INVISIBLE);
        title_cancel_edit.setVisibility(View.VISIBLE);
        title_cancel_edit.setText("保存");
        mCloudDel.setOnClickListener(this);
        title_cancel_edit.setOnClickListener(this);
        
        mCloudName.setText(old_devName);
	}

	
	private class MyHandler extends Handler {
		WeakReference<CloudRenameActivity> wrf;

		public MyHandler(CloudRenameActivity activity) {
			wrf = new WeakReference<CloudRenameActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 34:
				// A success returns the name taken at save time, not whatever the field holds when
				// the reply arrives.
				end(new_devName, true);
				break;
			case 35:
				// A failure only shows a toast and the screen stays open, so the user can try
				// again.
				end(old_devName, false);
				break;
			}
		}

	}

	private void end(String devName, boolean success) {
		if (success) {
			Toast.makeText(this, "修改名称成功",Toast.LENGTH_SHORT).show();
			Constant.renameDev(devId, devName);
			Constant.isRename= true;
			Intent intent =new Intent();
			intent.putExtra("name", devName);
			setResult(SAVE_CODE, intent);
			finish();
		} else {
			Toast.makeText(this, "修改名称失败",Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_edit_cancel:
			saveName();
			break;
		case R.id.cloud_del_img:
			clearText();
			break;
		default:
			break;
		}

	}
	
	private void clearText()
	{
		mCloudName.setText("");
	}
	
	private void saveName()
	{
	   // For example, with old name "Kitchen", typing "Kitchen" sends nothing. "kitchen" is sent,
	   // because the check is case-sensitive.
	   new_devName=mCloudName.getText().toString();
	   if(TextUtils.isEmpty(new_devName))
	   {
	       Toast.makeText(this, "请输入冰箱名称",Toast.LENGTH_SHORT).show();
	   }else
	   {
		   if(new_devName.equals(old_devName))
		   {
		       Toast.makeText(this, "相同的冰箱名称",Toast.LENGTH_SHORT).show();
		       return ;
		   }else
		   {
			   // The third argument is passed empty; only the id and the new name are supplied.
			   slkManager.chanageDevInfo(devId, new_devName, "");
		   }
	   }
	}
}
