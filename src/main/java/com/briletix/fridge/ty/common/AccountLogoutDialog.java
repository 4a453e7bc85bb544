/*
 * Shows a screen after the account has been logged out that offers two choices: quit the app or go
 * back to the login screen. Quitting first saves the device status and resets the shared
 * connection and login state, starts an SDK logout, then finishes every activity in the task and
 * ends the process. Retrying skips that reset and just replaces the task with LoginActivity.
 */
package com.briletix.fridge.ty.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * 统一账号登出对话框
 */
public class AccountLogoutDialog extends MainBaseActivity implements View.OnClickListener {
    private static final String TAG = "AccountLogoutDialog";
    private TextView mLogoutExitBtn;
    private TextView mLoginTryBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_logout_dialog);
        // Together with the empty onBackPressed, neither a touch outside nor the back key can
        // dismiss this screen, so the two buttons are the only way out.
        setFinishOnTouchOutside(false);
        initView();
    }

    @Override
    public void onBackPressed() {

    }

    private void initView() {
        LogUtils.Logi(TAG, "initView");
        mLogoutExitBtn = (TextView) findViewById(R.id.logoutExitBtn);
        mLogoutExitBtn.setOnClickListener(this);
        mLoginTryBtn = (TextView) findViewById(R.id.loginRetryBtn);
        mLoginTryBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logoutExitBtn:  //退出应用
                LogUtils.Logi(TAG, "click logoutExitBtn");
                // The reset has to run before finishAffinity and System.exit, because System.exit
                // ends the process and nothing after it runs.
                updateStatus();
                finishAffinity();
                System.exit(0);
                break;
            case R.id.loginRetryBtn: //重新登陆
                LogUtils.Logi(TAG, "click loginRetryBtn");
                finishAffinity();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 在退出应用之前，对全局变量做重置、断开服务的连接并登出账号
     */
    private void updateStatus() {
        // Writes the device status from Constant into preferences before the in-memory globals
        // below are cleared, so the value is not lost with them.
        InfoSharedPreferences.getSharedPreferences(MyApplication.mContext).setFridgeStatus(
                Constant.getCurDataBodyDevStatus());
        Constant.isSlkLogin = false;
        Constant.DevIntList.clear();
        MyApplication.conManager.unregisterTransportListener();
        MyApplication.conManager.clearStatus();
        // The logout is asynchronous, and both callbacks only log, so the caller neither waits for
        // it nor reacts to its outcome.
        MSmartSDK.getInstance().getUserManager().logout(new MSmartListener() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.Logi(TAG, "logout failed==" + errorCode + "==" + errorMsg);
            }

            @Override
            public void onComplete() {
                LogUtils.Logi(TAG, "logout success");
            }
        });
    }
}
