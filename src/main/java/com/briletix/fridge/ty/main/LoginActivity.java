/*
 * Signs the user in, either with an account and password or through QQ, Weibo or WeChat
 * authorization via ShareSDK. The form path runs onClick, then the no-argument login for local
 * checks, then login(userName, passWord) for the HTTP request; the third-party path runs onClick,
 * a platform listener, then thirdLogin. Both success handlers store the user and token in
 * InfoSharedPreferences, fill the static Constant fields, start the MSmartRegister login and post
 * LoginSucObj. They then either open MainActivity or set RESULT_OK before finishing. Two intent
 * extras read in onCreate choose that exit route, and a broadcast with action "finish" closes the
 * screen from elsewhere.
 */
package com.briletix.fridge.ty.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.MSmartRegister;
import com.briletix.fridge.ty.entity.LoginInfo;
import com.briletix.fridge.ty.eventbus.obj.LoginSucObj;
import com.briletix.fridge.ty.home.noticenter.NotificationCenter;
import com.briletix.fridge.ty.home.noticenter.UnreadCountManager;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.push.JPushManager;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * Implements the click, dialog-dismiss and MSmartRegister callback interfaces itself, so this
 * instance is passed wherever one of those listeners is needed.
 */
public class LoginActivity extends MainBaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener,
        MSmartRegister.OnMSmartLoginListener {
    private EditText mUserNameEt, mPasswordEt;
    private ImageView mUserNameIcon, mPasswordIcon;
    private TextView mRegisterTv;
    private TextView mForgetPwdTv;
    private Button mLoginBtn;
    /**
     * Built once in initView and shared by the account and password icons.
     */
    private Animation mShakeAnimation;
    private View mOauthQQ, mOauthWeibo, mOauthWeixin;
    /**
     * Created lazily on the first successful login and reused after that, so repeated logins on
     * this screen share one instance.
     */
    private MSmartRegister mMSmartRegister;
    /**
     * Set from the "push_msg" extra; when true, a successful login also opens NotificationCenter
     * before this screen finishes.
     */
    private boolean mIsNotification = false;
    /**
     * From the "intent_start_activity" extra, default true. True opens MainActivity after login;
     * false only sets RESULT_OK so that a caller which started this for a result resumes. The
     * value is also passed on to RegisterActivity.
     */
    private boolean mIsNeedStartActivity = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
     * unregisterReceiver throws.
     */
    FinishReceiver receiver;
    /**
     * Request codes told apart in onActivityResult.
     */
    private final int REQUEST_REGISTER = 101;
    private final int REQUEST_RESETPWD = 102;
    /**
     * Closes this screen when any broadcast with the action "finish" arrives; the intent's extras
     * are ignored.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homepage);
        Intent intent = getIntent();
        mIsNeedStartActivity = intent.getBooleanExtra("intent_start_activity", true);
        mIsNotification = intent.getBooleanExtra("push_msg", false);
        receiver = new FinishReceiver();
        // Matches only the exact action string "finish", so a sender must use that same string.
        IntentFilter filter = new IntentFilter("finish");
        registerReceiver(receiver, filter);
        initView();
        setListener();
    }

    private void initView() {
        mUserNameEt = (EditText) findViewById(R.id.username_et);
        mUserNameIcon = (ImageView) findViewById(R.id.username_icon);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mPasswordIcon = (ImageView) findViewById(R.id.password_icon);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mForgetPwdTv = (TextView) findViewById(R.id.forget_password);
        mRegisterTv = (TextView) findViewById(R.id.register);

        mOauthQQ = findViewById(R.id.oauth_qq_view);
        mOauthWeibo = findViewById(R.id.oauth_weibo_view);
        mOauthWeixin = findViewById(R.id.oauth_weixin_view);

        // Moves the icon along x only, by up to 10 pixels. CycleInterpolator(5) turns the progress
        // into a sine of five cycles, so over 1000 ms the icon swings between -10 and +10 pixels
        // five times.
        mShakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        mShakeAnimation.setInterpolator(new CycleInterpolator(5));
        mShakeAnimation.setDuration(1000);
        mShakeAnimation.setRepeatMode(Animation.REVERSE);
        // Prefills the account that the last successful password login saved through
        // setLoginAccount.
        mUserNameEt.setText(InfoSharedPreferences.getSharedPreferences(LoginActivity.this).getLoginAccount());
    }

    private void setListener() {
        mRegisterTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mForgetPwdTv.setOnClickListener(this);
        mOauthQQ.setOnClickListener(this);
        mOauthWeibo.setOnClickListener(this);
        mOauthWeixin.setOnClickListener(this);
        // The back view also goes through onClick, where it only finishes the screen.
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Sends an authorized third-party identity to the server and, on success, signs in the same
     * way as the password path. type picks the nickname parameter and the analytics label: 3 is
     * used for WeChat, 4 for QQ and 5 for Weibo.
     */
    private void thirdLogin(final String openId, final String token, final String nickName, final int type) {
        LogUtils.Logv("sstang", "openId-----" + openId);
        // Logs only "empty" or "***" for the token, never its value.
        LogUtils.Logv("sstang", "token-----" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        LogUtils.Logv("sstang", "type-----" + type);
        RequestParams params = new RequestParams();
        params.put("openid", openId);
        params.put("access_token", token);
        params.put("src", type);
        // Only WeChat shows the progress dialog here, because QQ and Weibo already showed it in
        // onClick before authorization. Each type sends its nickname under its own parameter name,
        // and any other type sends none.
        if (type == 3) {
            showProgressDialog("正在获取信息...", LoginActivity.this);
            params.put("wx_nickname", nickName);
        } else if (type == 4) {
            params.put("qq_nickname", nickName);
        } else if (type == 5) {
            params.put("wb_nickname", nickName);
        }
        // Sends the push registration id with the request, as the password login also does.
        params.put("registrationId", JPushManager.getJPushRegid(LoginActivity.this));
        HttpUtil.get(LoginActivity.this, UrlManager.getThirdLoginUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Dismissed first so the dialog closes on every server reply, including empty
                // ones.
                dismissProgressDialog();
                LogUtils.Logv("sstang", responseString);
                // An empty body falls through with no toast, and the screen stays open.
                if (!TextUtils.isEmpty(responseString)) {
                    final LoginInfo loginInfo = JSON.parseObject(responseString, LoginInfo.class);
                    if (0 == loginInfo.errorCode) {
                        if (null != loginInfo.userIfo) {
                            InfoSharedPreferences.getSharedPreferences(LoginActivity.this).setUserInfo(loginInfo.userIfo);
                            InfoSharedPreferences.getSharedPreferences(LoginActivity.this).setToken(loginInfo.token);
                            // These static fields hold the current user for the rest of the app
                            // and must be set before the analytics calls below read fridgeid.
                            Constant.fridgeid = loginInfo.userIfo.uid;
                            Constant.username = loginInfo.userIfo.nickname;
                            // Only WeChat and QQ store third-party info, with the last argument 2
                            // and 1 respectively; Weibo records the analytics sign-in only.
                            if (type == 3) {//表示微信登录
                                MobclickAgent.onProfileSignIn("wechat", Constant.fridgeid);
                                InfoSharedPreferences.getSharedPreferences().setThirdInfo(token, openId, nickName, 2);
                            } else if (type == 4) {
                                MobclickAgent.onProfileSignIn("qq", Constant.fridgeid);
                                InfoSharedPreferences.getSharedPreferences().setThirdInfo(token, openId, nickName, 1);
                            } else if (type == 5) {
                                MobclickAgent.onProfileSignIn("weibo", Constant.fridgeid);
                            }
                            if (null == mMSmartRegister) {
                                mMSmartRegister = new MSmartRegister(LoginActivity.this, LoginActivity.this);
                            }
                            // The result comes back through the onMSmartLogin callbacks at the end
                            // of this class.
                            mMSmartRegister.loginMSmart();
                            JPushManager.getInstance().setAlias(LoginActivity.this);
                            // Exit route from mIsNeedStartActivity: open the main screen, or hand
                            // RESULT_OK back to the caller.
                            if (mIsNeedStartActivity) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else {
                                LoginActivity.this.setResult(Activity.RESULT_OK);
                            }

                            EventBus.getDefault().post(new LoginSucObj());
                            LogUtils.Loge("yinjinbiao","the end >>>>>>>>>>>>");
                            // Opened in addition to the step above when the screen was reached
                            // from a push message.
                            if (mIsNotification) {
                                startActivity(new Intent(LoginActivity.this, NotificationCenter.class));
                            }
                            // Comes last so that setResult above is already in place when the
                            // caller receives the result.
                            LoginActivity.this.finish();
                        } else {
                            showToast("登陆失败,请重试");
                        }
                    } else {
                        showToast("登陆失败");
                    }
                }
            }

            // A network or HTTP error closes the dialog and shows the retry toast; nothing is
            // stored.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                dismissProgressDialog();
                showToast("登陆失败,请重试");
            }
        });
    }

    /**
     * Sends the account and password to the login URL and, on success, stores the session and
     * leaves the screen. Apart from the different parameters, its success path matches thirdLogin,
     * and it also saves the password and account.
     */
    public void login(final String userName, final String passWord) {
        showProgressDialog("正在登陆...", LoginActivity.this);
        final RequestParams params = new RequestParams();
        params.put("loginName", userName);
        params.put("password", passWord);
        params.put("registrationId", JPushManager.getJPushRegid(LoginActivity.this));
        HttpUtil.get(LoginActivity.this, UrlManager.getLoginUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissProgressDialog();
                LogUtils.Logv("sstang", responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    final LoginInfo loginInfo = JSON.parseObject(responseString, LoginInfo.class);
                    if (0 == loginInfo.errorCode) {
                        if (null != loginInfo.userIfo) {
                            InfoSharedPreferences.getSharedPreferences(LoginActivity.this).setUserInfo(loginInfo.userIfo);
                            InfoSharedPreferences.getSharedPreferences(LoginActivity.this).setToken(loginInfo.token);
                            // Only this path saves the password and the account name; initView and
                            // the reset-password return read that account back into the field.
                            InfoSharedPreferences.getSharedPreferences(LoginActivity.this).putPwd(passWord);
                            InfoSharedPreferences.getSharedPreferences(LoginActivity.this).setLoginAccount(userName);
                            Constant.fridgeid = loginInfo.userIfo.uid;
                            Constant.username = loginInfo.userIfo.nickname;
                            JPushManager.getInstance().setAlias(LoginActivity.this);
                            // Records the analytics sign-in under the user id and logs an
                            // "event_active" event that carries the same uid.
                            MobclickAgent.onProfileSignIn(Constant.fridgeid);
                            HashMap<String, String> eventParams = new HashMap<String, String>();
                            eventParams.put("uid", Constant.fridgeid);
                            MobclickAgent.onEvent(LoginActivity.this, "event_active", eventParams);
                            if (mIsNeedStartActivity) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else {
                                LoginActivity.this.setResult(Activity.RESULT_OK);
                            }
                            // Runs after the screen has been started or the result set; the order
                            // differs from thirdLogin, but both end with finish.
                            if (null == mMSmartRegister) {
                                mMSmartRegister = new MSmartRegister(LoginActivity.this, LoginActivity.this);
                            }
                            mMSmartRegister.loginMSmart();

                            EventBus.getDefault().post(new LoginSucObj());
                            if (mIsNotification) {
                                startActivity(new Intent(LoginActivity.this, NotificationCenter.class));
                            }
                            LoginActivity.this.finish();
                        } else {
                            // Reached when the server reports success without user info; the
                            // password field is cleared and a failure toast is shown.
                            if(loginInfo.errorCode==1002){
                                mPasswordEt.setText("");
                                showToast("用户名或密码错误");
                            }else{
                                mPasswordEt.setText("");
                                showToast("登陆失败,请重试");
                            }
                        }
                    } else if (loginInfo.errorCode == 1002) {
                        mPasswordEt.setText("");
                        showToast("用户名或密码错误");
                    } else {
                        showToast(getString(R.string.error_acount_pwd));
                    }
                }

                // Runs after every successful HTTP reply, whatever the login outcome, and
                // announces the current unread count again.
                int unreadcout = UnreadCountManager.getInstance().getUnreadCount();
                UnreadCountManager.getInstance().notiUnreadCount(unreadcout);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                // A transport failure clears the password and shows the generic retry toast
                // without any error detail.
                dismissProgressDialog();
                mPasswordEt.setText("");
                showToast("登陆失败,请重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.login_btn: {
                // Calls the no-argument overload, which checks the fields before any request is
                // sent.
                login();
                break;
            }
            case R.id.register: {
                Intent intent=new Intent(this, RegisterActivity.class);
                // Passes the exit mode on; a RESULT_OK from registration also finishes this
                // screen, as onActivityResult shows.
                intent.putExtra("intent_start_activity", mIsNeedStartActivity);
                startActivityForResult(intent,REQUEST_REGISTER);
                break;
            }
            // 忘记密码
            case R.id.forget_password: {
                Intent intent = new Intent(this, GetPasswordActivity.class);
                startActivityForResult(intent,REQUEST_RESETPWD);
                break;
            }
            case R.id.oauth_qq_view: {
                // The dialog opens before authorization and stays up through the thirdLogin
                // request; cancel and error close it.
                showProgressDialog("正在获取信息...", LoginActivity.this);
                // initSDK runs on every tap, before the platform is fetched.
                ShareSDK.initSDK(LoginActivity.this);
                final Platform qq = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete(Platform platform, int action,
                            HashMap<String, Object> res) {
                        // Switches to the UI thread because thirdLogin shows dialogs and toasts
                        // and starts activities.
                        LoginActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Reads the user id, token and user name stored on the platform
                                // after authorization; 4 selects the QQ handling in thirdLogin.
                                thirdLogin(qq.getDb().getUserId(), qq.getDb().getToken(), qq.getDb()
                                        .getUserName(), 4);
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        dismissProgressDialog();
                    }
                });
                // Starts authorization and the user-info request; the outcome arrives in the
                // listener set above.
                qq.showUser(null);
                break;
            }
            case R.id.oauth_weibo_view: {
                showProgressDialog("正在获取信息...", LoginActivity.this);
                ShareSDK.initSDK(LoginActivity.this);
                final Platform weibo = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete(Platform platform, int action,
                            HashMap<String, Object> res) {
                        LoginActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 5 selects the Weibo handling in thirdLogin.
                                thirdLogin(weibo.getDb().getUserId(), weibo.getDb().getToken(),
                                        weibo.getDb().getUserName(), 5);
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        dismissProgressDialog();
                    }
                });
                weibo.showUser(null);
                break;
            }
            case R.id.oauth_weixin_view: {
                ShareSDK.initSDK(LoginActivity.this);
                final Platform weixin = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
                // Goes ahead only when the WeChat client is installed; otherwise it shows a toast.
                // No dialog opens before authorization, and cancel or error leave the screen
                // unchanged.
                if (weixin.isClientValid()) {
                    weixin.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                HashMap<String, Object> res) {
                            LoginActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // 3 selects the WeChat handling in thirdLogin, which shows its
                                    // own progress dialog.
                                    thirdLogin(weixin.getDb().getUserId(), weixin.getDb().getToken(),
                                            weixin.getDb().getUserName(), 3);
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                        }
                    });
                    weixin.showUser(null);
                } else {
                    showToast("没有安装微信客户端");
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, or without RESULT_OK, are ignored.
        switch (requestCode) {
            case REQUEST_REGISTER:
                if (resultCode==Activity.RESULT_OK){
                    // Registration counts as a login, so RESULT_OK is passed on to whoever started
                    // this screen before it closes.
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }
                break;
            case REQUEST_RESETPWD:
                if (resultCode==Activity.RESULT_OK){
                    // After a password reset the account field is refilled from preferences; the
                    // password field is left unchanged.
                    mUserNameEt.setText(InfoSharedPreferences.getSharedPreferences(LoginActivity.this).getLoginAccount());
                }
                break;
        }

    }

    /**
     * Checks run in order: empty account, empty password, then password format. The first failure
     * shows its toast, shakes the matching icon and stops.
     */
    private void login() {
        String email = mUserNameEt.getText().toString();
        String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.account_empty_tips));
            mUserNameIcon.startAnimation(mShakeAnimation);
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.pwd_empty));
            mPasswordIcon.startAnimation(mShakeAnimation);
        } else if (!CommonUtil.isPwd(password)) {
            showToast(getString(R.string.input_psw_hint));
            mPasswordIcon.startAnimation(mShakeAnimation);
        } else {
            login(email, password);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels pending HttpUtil requests that were started with this activity as the context.
        HttpUtil.cancelRequests(LoginActivity.this);
    }

    @Override
    public void onMSmartLoginSuccess() {
        // Posts LoginSucObj a second time once the MSmartRegister login succeeds, after the event
        // the login handlers already posted.
        EventBus.getDefault().post(new LoginSucObj());
        LogUtils.Logv("sstang", "onMSmartLoginSuccess");
    }

    @Override
    public void onMSmartLoginFailed() {
        // Only logged; the stored user and token from the app login stay in place.
        LogUtils.Logv("sstang", "onMSmartLoginFailed");
    }

    @Override
    public void onMSmartRegisterFailed() {
        // Also only logged, with no message to the user.
        LogUtils.Logv("sstang", "onMSmartRegisterFailed");
    }
}
