/*
 * Lets the signed-in user change their nickname and reach the email and phone binding screens.
 * onCreate reads the user record from InfoSharedPreferences to fill the nickname field. onResume
 * reads it again, so a binding made on another screen shows on return. The finish button sends the
 * trimmed nickname with the stored token code; a successful reply replaces the stored user record
 * and closes the screen. Text changes only toggle the clear button next to the field.
 */
package com.briletix.fridge.ty.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.login.VerifyEmailActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.BinderInfo;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.login.BinderPhoneActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ModifyInfoActivity extends MainBaseActivity implements View.OnClickListener,
	TextWatcher, DialogInterface.OnDismissListener {

	private EditText mNickNameEt;
	private View mDeleteBtn;
	private TextView mEmailNameTv;
	private View mEmailTip;
	private View mEmailArrow;
	private TextView mPhoneNameTv;
	private View mPhoneTip;
	private View mPhoneArrow;
	/**
	 * Cached copy of the stored user record; onClick reads its email and mobile to decide whether
	 * a row opens a binding screen.
	 */
	private UserData mUserData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_info);
		mUserData = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
		initView();
		setListener();
	}

	private void initView() {
		setTitle(com.briletix.fridge.ty.R.string.edit_info);
		mNickNameEt = (EditText) findViewById(com.briletix.fridge.ty.R.id.nickname);
		mDeleteBtn = findViewById(com.briletix.fridge.ty.R.id.delete_view);
		mEmailNameTv = (TextView) findViewById(com.briletix.fridge.ty.R.id.email_binder);
		mEmailTip = findViewById(com.briletix.fridge.ty.R.id.email_binder_tip);
		mEmailArrow = findViewById(com.briletix.fridge.ty.R.id.email_binder_arrow);
		mPhoneNameTv = (TextView) findViewById(com.briletix.fridge.ty.R.id.phone_binder);
		mPhoneTip = findViewById(com.briletix.fridge.ty.R.id.phone_binder_tip);
		mPhoneArrow = findViewById(com.briletix.fridge.ty.R.id.phone_binder_arrow);

		// This runs before setListener attaches the TextWatcher, so filling the field doesn't
		// toggle the clear button; its first visibility comes from the layout.
		mNickNameEt.setText(mUserData.nickname);
		// Puts the caret after the last character.
		mNickNameEt.setSelection(mNickNameEt.getText().length());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read here because the binding screens started from onClick return through onResume,
		// and onCreate's copy would not hold a newly bound phone or email.
		mUserData = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
		// An unbound item shows the prompt and arrow. A bound one shows the have_binder text with
		// its value, the phone masked by CommonUtil.hidePhone.
		if(TextUtils.isEmpty(mUserData.mobile)) {
			mPhoneTip.setVisibility(View.VISIBLE);
			mPhoneArrow.setVisibility(View.VISIBLE);
			mPhoneNameTv.setVisibility(View.GONE);
		} else {
			mPhoneTip.setVisibility(View.GONE);
			mPhoneArrow.setVisibility(View.GONE);
			mPhoneNameTv.setVisibility(View.VISIBLE);
			mPhoneNameTv.setText(String.format(getString(R.string.have_binder), CommonUtil.hidePhone(mUserData.mobile)));
		}

		if(TextUtils.isEmpty(mUserData.email)) {
			mEmailTip.setVisibility(View.VISIBLE);
			mEmailArrow.setVisibility(View.VISIBLE);
			mEmailNameTv.setVisibility(View.GONE);
		} else {
			mEmailTip.setVisibility(View.GONE);
			mEmailArrow.setVisibility(View.GONE);
			mEmailNameTv.setVisibility(View.VISIBLE);
			mEmailNameTv.setText(String.format(getString(R.string.have_binder), mUserData.email));
		}

	}

	private void setListener(){
		mNickNameEt.addTextChangedListener(this);
		findViewById(com.briletix.fridge.ty.R.id.email_layout).setOnClickListener(this);
		findViewById(com.briletix.fridge.ty.R.id.phone_layout).setOnClickListener(this);
		findViewById(com.briletix.fridge.ty.R.id.finish_btn).setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.briletix.fridge.ty.R.id.delete_view:
				mNickNameEt.setText("");
				break;
			case com.briletix.fridge.ty.R.id.email_layout:
				// Only an unbound email opens the binding screen; once bound, the row ignores
				// taps.
				if(TextUtils.isEmpty(mUserData.email)) {
					Intent intent = new Intent(ModifyInfoActivity.this, VerifyEmailActivity.class);
					startActivity(intent);
				}
				break;
			case com.briletix.fridge.ty.R.id.phone_layout:
				// Same rule as the email row: a bound phone makes the row do nothing.
				if(TextUtils.isEmpty(mUserData.mobile)) {
					Intent intent = new Intent(ModifyInfoActivity.this, BinderPhoneActivity.class);
					startActivity(intent);
				}
				break;
			case com.briletix.fridge.ty.R.id.finish_btn:
				// The trimmed name goes to the server as is, with no local check for empty or long
				// names; the reply decides the outcome.
				String name = mNickNameEt.getText().toString().trim();
				String code = InfoSharedPreferences.getSharedPreferences(this).getToken().code;
				editUserName(name,code);
				break;
			default:
				break;
		}
	}


	/**
	 * Both callbacks dismiss the progress dialog first. An empty body ends with no message. A
	 * result of "edit success" that carries a user record saves it and finishes. Without one, or
	 * on any other result, a failure toast is shown, and errorCode 1009 gets its own message.
	 */
	private void editUserName(String name,String code) {
		showProgressDialog("请等待...",ModifyInfoActivity.this);
		RequestParams params = new RequestParams();
		params.put("nickname", name);
		params.put("code", code);
		HttpUtil.post(ModifyInfoActivity.this, UrlManager.getEditNameUrl(), params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						dismissProgressDialog();
						LogUtils.Logv("devtag","arg2---------"+responseString);
						if (!TextUtils.isEmpty(responseString)) {
							BinderInfo binderInfo = JSON.parseObject(responseString, BinderInfo.class);
							if (binderInfo.result.equals("edit success")) {
								if (binderInfo.userIfo != null) {
									// Saving the returned record keeps later reads, including this
									// screen's onResume, in step with the new nickname.
									InfoSharedPreferences.getSharedPreferences(ModifyInfoActivity.this).setUserInfo(binderInfo.userIfo);
									showToast("编辑成功");
									finish();
								}else {
									showToast("编辑失败,检查昵称是否超过20个字符");
								}
							} else {
							    if(binderInfo.errorCode == 1009){
							    	showToast("该昵称已存在");
                                }else{
                                	showToast("编辑失败,检查昵称是否超过20个字符");
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						dismissProgressDialog();
						showToast("编辑失败,请重试");
					}
				});
	}

	/**
	 * Required by DialogInterface.OnDismissListener; dismissal needs no handling here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Only afterTextChanged acts; the other TextWatcher callbacks are required by the interface
	 * but left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button is hidden while the field is empty, for example right after delete_view
		// clears it.
		if(TextUtils.isEmpty(s.toString())) {
			mDeleteBtn.setVisibility(View.GONE);
		} else {
			mDeleteBtn.setVisibility(View.VISIBLE);
		}
	}
}
