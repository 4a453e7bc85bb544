/*
 * Service-center menu: each row opens another screen, starts a QQ chat, places a phone call, or
 * checks login before opening the log screen. A Tencent instance created in onCreate supplies the
 * token for the QQ chat. Each time the screen becomes visible, onResume reads a shared static flag
 * to show or hide the new-version marker.
 */
package com.briletix.fridge.ty.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;

/**
 * 服务中心
 *
 */
public class ServiceCenterActivity extends MainBaseActivity implements
        View.OnClickListener {

    private final static String TAG = "ServiceCenterActivity";

    private RelativeLayout mBindFridgeBtn;
    private RelativeLayout mQQOnlineHelpBtn;
    private RelativeLayout mPhoneHelpBtn;
    private RelativeLayout mRepairHelpBtn;
    private RelativeLayout mFeedbackBtn;
    private RelativeLayout mAnswerBtn;
    private RelativeLayout mPolicyBtn;
    private RelativeLayout mAboutUsBtn;

    private ImageView mBackBtn;
    private ImageView mSQicon;

    // Tencent对象
    private Tencent mTencent;

    private final String QQ_NUMBER = "800000000";
    private final String PHONE_NUMBER = "tel:4000000000";

    /**
     * Shown when the SIM is not ready, so no call is attempted.
     */
    private final String PHONE_NOT_SUPPORT = "您的设备不支持通话功能";
    private View mVersionIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.service_center);
        // Created before initView attaches the listeners, so the QQ branch always has an instance
        // whose token it can read.
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
        initView();
    }

    /**
     * initView 初始化视图
     */
    private void initView() {
        LogUtils.Logi(TAG, "initView");

        // 返回按钮
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mSQicon = (ImageView) findViewById(R.id.sq_icon);
        mBackBtn.setOnClickListener(this);
        mSQicon.setOnClickListener(this);

        // QQ在线帮助
        mQQOnlineHelpBtn = (RelativeLayout) findViewById(R.id.qqOnlineHelpBtn);
        mQQOnlineHelpBtn.setOnClickListener(this);

        // 电话帮助
        mPhoneHelpBtn = (RelativeLayout) findViewById(R.id.phoneHelpBtn);
        mPhoneHelpBtn.setOnClickListener(this);

        // 查找维修点
        mRepairHelpBtn = (RelativeLayout) findViewById(R.id.repairHelpBtn);
        mRepairHelpBtn.setOnClickListener(this);

        // 关于我们
        mAboutUsBtn = (RelativeLayout) findViewById(R.id.aboutUsBtn);
        mAboutUsBtn.setOnClickListener(this);

        // 常见问题
        mAnswerBtn = (RelativeLayout) findViewById(R.id.answerBtn);
        mAnswerBtn.setOnClickListener(this);

        // 服务政策
        mPolicyBtn = (RelativeLayout) findViewById(R.id.policyBtn);
        mPolicyBtn.setOnClickListener(this);

        // 绑定冰箱按钮
        mBindFridgeBtn = (RelativeLayout) findViewById(R.id.bindFridgeBtn);
        mBindFridgeBtn.setOnClickListener(this);

        // 反馈
        mFeedbackBtn = (RelativeLayout) findViewById(R.id.feedBackBtn);
        mFeedbackBtn.setOnClickListener(this);

        mVersionIcon = this.findViewById(R.id.new_version_icon);

        // The log-upload row is not kept in a field; only its click is needed.
        findViewById(R.id.postLogBtn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so a flag set while another screen was open
        // shows on return.
        if (Constant.have_new_version) {
            mVersionIcon.setVisibility(View.VISIBLE);
        } else {
            mVersionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.Logi(TAG, "onClick");
        switch (v.getId()) {
        // 返回按钮
        case R.id.backBtn:
            ServiceCenterActivity.this.finish();
            break;
        // 售前
        case R.id.sq_icon:
            // The pre-sales icon asks for confirmation before opening the device list.
            SQDialog();
            break;
        // 绑定设备
        case R.id.bindFridgeBtn:
            Intent intent = new Intent(this, BindFridgeActivity.class);
            startActivity(intent);
            break;
        // QQ在线帮助
        case R.id.qqOnlineHelpBtn:
            WPA mWPA = new WPA(this, mTencent.getQQToken());
            // A nonzero result is only logged; the user sees no message.
            int ret = mWPA.startWPAConversation(this, QQ_NUMBER, "");
            if (ret != 0) {
                LogUtils.Logi(TAG, "qqOnlineHelpBtn ret is " + ret);
            }
            break;
        // 电话帮助
        case R.id.phoneHelpBtn:
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Only a ready SIM allows the call; any other state, such as absent or locked, shows
            // the toast. ACTION_CALL dials at once without opening the dialer, which needs the
            // CALL_PHONE permission.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri
                        .parse(PHONE_NUMBER)));
            } else {
                Toast.makeText(this, PHONE_NOT_SUPPORT, Toast.LENGTH_SHORT)
                        .show();
            }
            break;
        // 查找维修点
        case R.id.repairHelpBtn:
            Intent intent1 = new Intent(this, RepairActivity.class);
            startActivity(intent1);
            break;
        // 反馈
        case R.id.feedBackBtn:
            Intent intent2 = new Intent(this, FeedBackActivity.class);
            startActivity(intent2);
            break;
        // 常见问题
        case R.id.answerBtn:
            Intent intent3 = new Intent(this, QuestionListActivity.class);
            startActivity(intent3);
            break;
        // 服务政策
        case R.id.policyBtn:
            Intent intent4 = new Intent(this, PolicyActivity.class);
            startActivity(intent4);
            break;
        // 关于我们
        case R.id.aboutUsBtn:
            Intent intent5 = new Intent(this, AboutMideaActivity.class);
            startActivity(intent5);
            break;
        case R.id.postLogBtn:
            // The log screen opens only for a logged-in user; otherwise a toast asks them to log
            // in.
            if (CommonUtil.isUserLogin()) {
                startActivity(new Intent(this, AppLogActivity.class));
            } else {
                showToast("请先登录");
            }
            break;
        default:
            break;
        }
    }

    /**
     * 点击售前弹出对话框
     */
    private void SQDialog() {
        // The dialog has only a confirm button. Dismissing it with back or a tap outside opens
        // nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String str = "请确保售后人员在场的情况下进行操作";
        builder.setMessage(str);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent temIntent = new Intent(
                                ServiceCenterActivity.this,
                                DeviceListActivity.class);
                        startActivity(temIntent);
                    }
                });
        builder.show();
    }

}
