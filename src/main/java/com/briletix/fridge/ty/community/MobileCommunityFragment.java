/*
 * Hosts the mobile forum in a WebView that is shown only to a logged-in user; otherwise a login
 * page with a login button is shown. onResume chooses between the two, and loadCommunity copies
 * the user's token code into MobileCommunityJsBridge before loading the start page. Four sibling
 * views (web view, blank, error and login pages) are switched so that exactly one is visible. The
 * WebViewClient and chrome client update these views and the progress bar. Back presses walk the
 * web history before the host handles them.
 */
package com.briletix.fridge.ty.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.common.numberprogressbar.NumberProgressBar;
import com.briletix.fridge.ty.common.safewebviewbridge.InjectedChromeClient;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 手机论坛
 */
public class MobileCommunityFragment extends MyFragment implements View.OnClickListener {

    private static final String TAG = "MobileCommunityFragment";
    /**
     * Start page that loadCommunity loads.
     */
    private static String HOME_URL = "http://www.fridge-community.example/mobile_community/index.html";

    private WebView mWebView;
    private NumberProgressBar mProgressBar;

    /**
     * True once loadCommunity has run; reset when the user is found logged out, so the forum
     * reloads after the next login.
     */
    private boolean mHaveLoad = false;
    /**
     * Set by onReceivedError so the following onPageFinished does not cover the error page;
     * cleared when the user taps to retry.
     */
    private boolean mErrorOccured = false;

    private LinearLayout mErrorPage;
    private ImageView mBlankPage;
    private View mLoginPage;
    private Button mLoginBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_community_container, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackClick() {
        boolean isConsume = false;
        // Example: after two in-forum links, two back presses go back through the pages, and the
        // third reaches the base class, which returns false.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            isConsume = true;
        } else {
            isConsume = super.onBackClick();
        }
        return isConsume;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume: a user who logs in through the dialog and returns here gets the
        // forum loaded once, and later resumes skip the reload while mHaveLoad stays true.
        if (!CommonUtil.isUserLogin()) {
            // 未登陆
            mHaveLoad = false;
            showLoginPage();
        } else {
            // 已登录,加载论坛
            if (!mHaveLoad) {
                loadCommunity();
            }
        }
    }

    private void initView(View rootView) {
        LogUtils.Logi(TAG, "initView");

        mProgressBar = (NumberProgressBar) rootView.findViewById(R.id.number_progress_bar);
        mBlankPage = (ImageView) rootView.findViewById(R.id.blankPage);
        mErrorPage = (LinearLayout) rootView.findViewById(R.id.errorPage);
        mErrorPage.setOnClickListener(this);

        mLoginPage = rootView.findViewById(R.id.loginPage);
        mLoginBtn = (Button) rootView.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        mWebView = (WebView) rootView.findViewById(R.id.communityWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);

        String ua = mWebView.getSettings().getUserAgentString();
        // Appends a fixed token to the default user agent instead of replacing it.
        mWebView.getSettings().setUserAgentString(ua + " mideav");

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are always fetched from the network instead of the HTTP cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setInitialScale(1);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.Logi(TAG, "onReceivedError");
                mErrorOccured = true;
                showErrorPage();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.Logi(TAG, "onPageFinished");
                if (!mErrorOccured) {
                    showWebView();
                }

                super.onPageFinished(view, url);
            }

        });

        // The chrome client is built with the bridge class and its name string, and it drives the
        // progress bar.
        mWebView.setWebChromeClient(new CustomChromeClient("MobileCommunityJsBridge", MobileCommunityJsBridge.class));

    }

    private class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Example: at 40 a hidden bar is shown and set to 40; at 100 it is set to 100 and then
            // hidden, so the bar is visible only mid-load.
            if (newProgress < 100 && mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    private void showWebView() {
        mBlankPage.setVisibility(View.GONE);
        mErrorPage.setVisibility(View.GONE);
        mLoginPage.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showBlankPage() {
        mErrorPage.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mLoginPage.setVisibility(View.GONE);
        mBlankPage.setVisibility(View.VISIBLE);
    }

    private void showErrorPage() {
        mWebView.setVisibility(View.GONE);
        mBlankPage.setVisibility(View.GONE);
        mLoginPage.setVisibility(View.GONE);
        mErrorPage.setVisibility(View.VISIBLE);
    }

    // 显示登陆页面
    private void showLoginPage() {
        mErrorPage.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mBlankPage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mLoginPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Only opens the dialog; the forum itself is loaded by onResume once the user is
                // logged in.
                CommonUtil.showLoginDialog(getActivity(), 107);
                break;

            case R.id.errorPage:
                LogUtils.Logi(TAG, "mErrorOccured is " + mErrorOccured);
                // A tap reloads after an error or while the web view is hidden; a tap when the
                // page is showing normally is ignored.
                if (mErrorOccured) {
                    mErrorOccured = false;
                    mWebView.reload();
                } else if (mWebView.getVisibility() != View.VISIBLE) {
                    mErrorOccured = false;
                    mWebView.reload();
                }
                break;

            default:
                break;
        }
    }

    public void loadCommunity() {
        LogUtils.Logi(TAG, "loadCommunity");
        // Must run before loadUrl so that a page calling getAuthCode reads the current user's
        // code.
        MobileCommunityJsBridge.code = InfoSharedPreferences.getSharedPreferences(getActivity()).getToken().code;
        showWebView();
        mWebView.loadUrl(HOME_URL);
        mHaveLoad = true;
    }

    @Override
    protected void processData(deviceInstance par) {

    }
}
