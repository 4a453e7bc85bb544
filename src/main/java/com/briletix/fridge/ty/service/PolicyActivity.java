/*
 * Shows the service-policy web page in a WebView, with a back button that closes the screen. The
 * hardware back key first steps back through web history and closes the screen only when there is
 * none left. Links on the policy site's host load inside the WebView, and all other links get the
 * default WebViewClient handling.
 */
package com.briletix.fridge.ty.service;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 服务政策常见问题界面
 *
 */
public class PolicyActivity extends MainBaseActivity implements View.OnClickListener {
    private final static String TAG = "PolicyActivity";

    private ImageView mBackBtn;
    private WebView mPolicyWebView;

    private final String POLICY_URL = "http://www.appliance.example/cn/service_support/service_detail/srvc_fridge/index_h5.shtml?type=policy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.service_policy);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the activity's normal
        // back handling runs.
        if (mPolicyWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mPolicyWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initView 初始化视图
     */
    private void initView() {
        LogUtils.Logi(TAG, "initView");
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);

        mPolicyWebView = (WebView) findViewById(R.id.policyWebview);
        // JavaScript is on, and a wide viewport with overview mode fits the page to the screen
        // width, with zooming and its controls turned off.
        mPolicyWebView.getSettings().setJavaScriptEnabled(true);
        mPolicyWebView.getSettings().setUseWideViewPort(true);
        mPolicyWebView.getSettings().setDisplayZoomControls(false);
        mPolicyWebView.getSettings().setSupportZoom(false);
        mPolicyWebView.getSettings().setLoadWithOverviewMode(true);
        mPolicyWebView.getSettings().setBuiltInZoomControls(false);
        mPolicyWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mPolicyWebView
                .setScrollBarStyle(android.webkit.WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Starts at the smallest scale so that the page opens fully zoomed out.
        mPolicyWebView.setInitialScale(1);
        mPolicyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load pages on this host itself. A URL with no
                // host gives null here and takes the else branch.
                if ("www.appliance.example".equals(Uri.parse(url).getHost())) {
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        mPolicyWebView.loadUrl(POLICY_URL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            PolicyActivity.this.finish();
            break;
        default:
            break;
        }
    }

}
