/*
 * Shows a wine news page from the "infoUrl" extra inside an embedded WebView, with a back button
 * that closes the screen.
 */
package com.briletix.fridge.ty.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

/**
 * 酒资讯详情: 在页面内打开资讯的网页(infoUrl)
 */
public class WineInfoDetailsActivity extends MainBaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wine_info_details);
		findViewById(R.id.wine_info_back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.wine_info_webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("infoUrl");
		// With no URL the WebView stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wine_info_back) {
			finish();
		}
	}
}
