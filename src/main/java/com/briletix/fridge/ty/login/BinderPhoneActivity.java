/*
 * Collects a phone number, checks that it is non-empty and well formed, and hands it to
 * VerifyPhoneActivity. When verification returns OK, this screen also returns OK and closes, so
 * BinderAccountActivity sees a single result.
 */
package com.briletix.fridge.ty.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 绑定手机号
 * @ClassName: BinderPhoneActivity
 */
public class BinderPhoneActivity extends MainBaseActivity implements OnClickListener{

	private EditText mPhoneEt;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_binder_phone);
        initView();
	}
	
	private void initView(){
		
		setTitle("绑定手机号");
    	mPhoneEt = (EditText) findViewById(R.id.account_et);
    	
    	findViewById(R.id.next_step_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.next_step_btn:
			
			// The input is trimmed, and the empty check and the format check show different
			// messages.
			String phone = mPhoneEt.getText().toString().trim();
			
			if (TextUtils.isEmpty(phone)) {
				
				showToast(getString(R.string.phone_empty));
				return;
			}
			
			if (!CommonUtil.isPhone(phone)) {
				
				showToast(getString(R.string.phone_error));
				return;
			}
			
			Intent intent = new Intent(BinderPhoneActivity.this, VerifyPhoneActivity.class);
			intent.putExtra("intent_phone", phone);
			// The number travels in the intent_phone extra; the request code is not checked on
			// return.
			startActivityForResult(intent, 11);
			
			break;
		}
	}
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Any OK result ends this screen with OK and passes no data; other results leave the user
    	// here to edit the number.
    	if (resultCode == Activity.RESULT_OK) {
			
    		LogUtils.Logv("binder_log", "RESULT_OK");
    		setResult(Activity.RESULT_OK);
    		finish();
    	}
    }
}
