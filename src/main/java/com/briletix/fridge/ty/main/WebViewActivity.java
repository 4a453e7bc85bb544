/*
 * Shows a web page in a WebView, with its URL, title and an optional action button all taken from
 * the launching intent. With no URL it loads a bundled protocol page. Otherwise a WebViewClient
 * shows a progress dialog on the first page start, hides it when each page finishes, and records
 * the last link the user followed. Back-key handling depends on that recorded state. The button
 * opens either a native screen chosen by a code or another WebViewActivity.
 */
package com.briletix.fridge.ty.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.cookbook.TaneCookListActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.foodlife.DishListActivity;
import com.briletix.fridge.ty.foodshow.FoodShowActivity;
import com.briletix.fridge.ty.home.ShareFoodActivity;
import com.briletix.fridge.ty.ugc.UploadUgcActivity;
import com.briletix.fridge.ty.unfire.UnfireListActivity;
import com.briletix.fridge.ty.util.LogUtils;

public class WebViewActivity extends MainBaseActivity implements
		View.OnClickListener {

	private WebView mWebView;
	/**
	 * True until the first onPageStarted, so the progress dialog appears once even when later
	 * pages load.
	 */
	private boolean mIsFirst = true;
	private String mWebUrl;
	private String mTitle;
	private Button btn;
	/**
	 * Button mode from the intent: null, empty or "0" hides the button; "1" treats url as a screen
	 * code; "2" treats url as a web address.
	 */
	private String urlFlag;
	private String url;
	private String btnName;
	/**
	 * Computed once in onCreate from whether a token code is stored, and not updated while this
	 * screen stays open.
	 */
	private boolean loginStatus;
	/**
	 * Last URL passed to shouldOverrideUrlLoading; it stays null until the user follows a link.
	 */
	private String mCurrentUrl;
	/**
	 * True while the starting page is shown. It is cleared when a link is followed and set again
	 * when back reloads the starting URL.
	 */
	private boolean mIsMainPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		mWebUrl = intent.getStringExtra("intent_web_url");
		mTitle = intent.getStringExtra("intent_title");
		urlFlag = intent.getStringExtra("intent_btn_flag");
		url = intent.getStringExtra("intent_btn_url");
		btnName = intent.getStringExtra("intent_btn_name");
		setContentView(R.layout.activity_webview);
		loginStatus = !TextUtils
				.isEmpty(InfoSharedPreferences.getSharedPreferences()
						.getToken().code);
		initView();
		if (!TextUtils.isEmpty(urlFlag) && !"0".equals(urlFlag)) {
			btn.setText(btnName);
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化view相关
	 */
	private void initView() {
		setTitle(mTitle);
		mWebView = (WebView) findViewById(R.id.webview);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);

		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setAppCacheEnabled(true);// 不开启不能缓存web

		// Without a URL the page loads under the default client, so neither the progress dialog
		// nor link tracking applies.
		if (TextUtils.isEmpty(mWebUrl)) {
			mWebView.loadUrl("file:///android_asset/protocol.html");
		} else {
			  mWebView.setWebViewClient(new WebViewClient() {
			  
			  // Returning false lets the WebView load the link itself; the override only records
			  // it and marks the page as no longer the starting one.
			  @Override public boolean shouldOverrideUrlLoading(WebView view,
			  String url) {
				  LogUtils.Logv("sstang", "url----" + url);
				  mCurrentUrl = url;
				  mIsMainPage = false;
			  return false; }
			 @Override public void onPageStarted(WebView view, String url, Bitmap
			  favicon) { super.onPageStarted(view, url, favicon);
			  
			  if (mIsFirst) { showProgressDialog("加载中...", null); mIsFirst =
			  false; } }
			  
			 @Override public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url);
			  dismissProgressDialog(); } });
			 
			LogUtils.Logv("sstang", "mWebUrl-------" + mWebUrl);
			if (!TextUtils.isEmpty(mWebUrl)) {
				mWebView.loadUrl(mWebUrl);
			}
		}

	}

	/**
	 * For one specific title, back steps through WebView history and falls through to the default
	 * when there is none. Otherwise, while the starting page is shown, any key finishes the
	 * activity. After a followed link, back reloads the starting URL if the last link contains
	 * "recipes", or else steps back in history.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ("买菜帮手".equals(mTitle)) {
			if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		} else {
			if (mIsMainPage) {
				finish();
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						if (mCurrentUrl.contains("recipes")) {
							// Reloads the starting URL instead of going back and marks the
							// starting page as shown, so the next key press finishes the activity.
							mWebView.loadUrl(mWebUrl);
							mIsMainPage = true;
							return true;
						}
						mWebView.goBack();
						return true;

				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In mode "1" each known code starts its own activity. The two codes that open MainActivity
	 * pass the code as the intent action. The upload code sends users without a stored login to
	 * LoginActivity, and an unknown code does nothing. In mode "2" url opens in a new
	 * WebViewActivity with no title or button extras, so that instance hides its button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:

			if ("1".equals(urlFlag)) {
				if ("P_DRCP".equals(url)) {
					Intent intent = new Intent(WebViewActivity.this,
							TaneCookListActivity.class);
					startActivity(intent);

				} else if ("P_RMCP".equals(url)) {
					Intent intent = new Intent(WebViewActivity.this,
							DishListActivity.class);
					startActivity(intent);

				} else if ("P_XMS".equals(url)) {
					Intent intent = new Intent(WebViewActivity.this,
							FoodShowActivity.class);
					startActivity(intent);
					
				} else if ("P_CCP".equals(url)) {
					if (!loginStatus) {
						Intent intent = new Intent(WebViewActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WebViewActivity.this,
								UploadUgcActivity.class);
						startActivity(intent);
					}
				} else if ("P_DJJB".equals(url)) {
					Intent intent = new Intent(WebViewActivity.this,
							ShareFoodActivity.class);
					startActivity(intent);
				} else if("P_WHPR".equals(url)) {
					Intent intent = new Intent(WebViewActivity.this,
							UnfireListActivity.class);
					startActivity(intent);
				} else if("P_SQ".equals(url)) {
					Intent intent = new Intent(WebViewActivity.this,
							MainActivity.class);
					intent.setAction("P_SQ");
					startActivity(intent);
				} else if("P_YKZ".equals(url)) {
					Intent intent = new Intent(WebViewActivity.this,
							MainActivity.class);
					intent.setAction("P_YKZ");
					startActivity(intent);
				}
			}
			if ("2".equals(urlFlag)) {
				Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
				intent.putExtra("intent_web_url", url);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

}
