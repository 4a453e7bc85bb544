/*
 * In-app browser for the mall: it loads the URL passed in the "targetUrl" intent extra into a
 * WebView with JavaScript on. The hardware back key moves back through the page history before it
 * closes the screen, and the back button in the layout closes it at once.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 商城内置浏览器：打开 "targetUrl" 指向的网页
 *
 */
public class ShoppingmallBrowserActivity extends MainBaseActivity implements View.OnClickListener {
    private final static String TAG = "ShoppingmallBrowserActivity";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingmall_browser);
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.browserWebview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link taps inside this WebView instead of handing
        // them to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("targetUrl");
        LogUtils.Logd(TAG, "targetUrl -> " + url);
        // With no extra, no page is loaded and the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; once there is none, the key falls through to the
        // default handling.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            finish();
            break;
        default:
            break;
        }
    }
}
