/*
 * Shows the placeholder screen used when no fridge is bound, with two entry points: adding a
 * device and opening a virtual fridge demo. Tapping add reads the stored user info and asks for
 * login when there is no uid, or for a bound contact when mobile and email are empty and the
 * third-party type is 0. It then either logs into the MSmart service behind a progress dialog or,
 * once Constant.isSlkLogin is set, opens QR scanning directly. The login callbacks close that same
 * dialog, and on success they set the global flag and start scanning through the host activity
 * with request code 120.
 */
package com.briletix.fridge.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.MSmartRegister;
import com.briletix.fridge.ty.devicebind.ScanQRActivity;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.LoginSucObj;
import com.briletix.fridge.ty.fridgecontrol.DefaultFridgeActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

import de.greenrobot.event.EventBus;

public class DefaultFragment extends MyFragment implements View.OnClickListener, MSmartRegister.OnMSmartLoginListener{

	public static final String FILE_NAME ="defaultFragment";
	
	public static final String VIRTUAL_FLAG = "virtual_flag";
	
	private View rootView;
	
	private MSmartRegister mMSmartRegister;
	private ProgressDialog loadDialog;
	
	private RelativeLayout mAddDeviceLayout;
	private TextView mEntranceVirtual;
	
	private MainActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be MainActivity, since results and dialogs are routed
		// through it.
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.defaultcontrol, container,false);
		setupView();
		return rootView;
	}
	
	private void setupView() {
		mAddDeviceLayout = (RelativeLayout) rootView.findViewById(R.id.fridge_no_login_add);
		mEntranceVirtual = (TextView) rootView.findViewById(R.id.fridge_entrance_virtual);
		// Html.fromHtml renders the label with the u tag so it appears underlined, like a link.
		mEntranceVirtual.setText(Html.fromHtml("<u>体验虚拟家电</u>"));
		mAddDeviceLayout.setOnClickListener(this);
		mEntranceVirtual.setOnClickListener(this);
	}
	
	/**
	 * EventBus delivers LoginSucObj here by method name, and isAdded skips the work once the
	 * fragment is detached; the handler only logs.
	 */
	public void onEvent(LoginSucObj event) {
		LogUtils.Logv("sstang" ,"LoginSucObj");
		if(isAdded()){
			if (Constant.isSlkLogin) {
				LogUtils.Logv("sstang" ,"登陆slk成功 进入扫一扫界面");
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering on destroy drops the default bus's reference to this fragment.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void processData(deviceInstance device) {
		
	}

	@Override
	public void onMSmartLoginSuccess() {
		dismissProgressDialog();
		Intent temIntent = new Intent(activity, ScanQRActivity.class) ;
		// Launched from the activity, not the fragment, so the result for code 120 arrives in
		// MainActivity; the flag set next lets later clicks skip MSmart login.
		activity.startActivityForResult(temIntent, 120) ;
		Constant.isSlkLogin = true;
		LogUtils.Logv("sstang", "slk登陆成功");
	}

	@Override
	public void onMSmartLoginFailed() {
		dismissProgressDialog();
		Toast.makeText(activity, "登陆冰箱失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMSmartRegisterFailed() {
		dismissProgressDialog();
		Toast.makeText(activity, "注册冰箱失败", Toast.LENGTH_SHORT).show();
	}
	
	public void showProgressDialog() {
		// A new dialog is built only when none is showing, so repeated taps don't stack dialogs;
		// it is cancelable, so the user can close it while login runs.
		if(loadDialog == null || !loadDialog.isShowing()){
			loadDialog = new ProgressDialog(activity);
			loadDialog.setMessage("请稍后");
			loadDialog.setCancelable(true);
			loadDialog.show();
		}
	}
	
	public void dismissProgressDialog() {
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fridge_no_login_add:
			UserData userData = InfoSharedPreferences.getSharedPreferences(activity).getUserInfo();
			// An empty uid means no logged-in account, so the login dialog opens with request code
			// 102 and no MSmart call is made.
			if (TextUtils.isEmpty(userData.uid)) {
				CommonUtil.showLoginDialog(activity, 102);
				return;
			} 
				// Blocks only when mobile and email are both empty and the third-party type is 0.
				if (TextUtils.isEmpty(userData.mobile) && (TextUtils.isEmpty(userData.email)) && (InfoSharedPreferences.getSharedPreferences().getThirdInfo().type == 0)) {
					Toast.makeText(activity, "请绑定手机号或者邮箱", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
			if (!Constant.isSlkLogin) {
				// The register object is built on first use and reused, with this fragment
				// receiving its callbacks.
				if (mMSmartRegister == null) {
					mMSmartRegister = new MSmartRegister(activity,this);
				}
				showProgressDialog();
				mMSmartRegister.loginMSmart();
			} else {
				Intent temIntent = new Intent(activity, ScanQRActivity.class);
				activity.startActivityForResult(temIntent, 120);
			}
		break;
		case R.id.fridge_entrance_virtual:
			startActivity(new Intent(activity, DefaultFridgeActivity.class));
		break;		
		}
	}

	
}
