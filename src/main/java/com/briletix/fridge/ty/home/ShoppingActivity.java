/*
 * Shows a shopping menu of three rows, each opening a mobile store site inside WebViewActivity.
 * onClick picks the URL and page title by the tapped row's id and passes them as the
 * intent_web_url and intent_title extras.
 */
package com.briletix.fridge.ty.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.WebViewActivity;

public class ShoppingActivity extends MainBaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping);
		initView();
	}
	
	private void initView() {
		setTitle("精品购");
		findViewById(R.id.buy_helper_layout).setOnClickListener(this);
		findViewById(R.id.douguo_layout).setOnClickListener(this);
		findViewById(R.id.jiuwang_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String url = null;
		String title = null;
		// Only the three rows registered in initView reach this listener, so one of the three
		// cases sets both values.
		switch (v.getId()) {
		case R.id.buy_helper_layout:
			url = "http://cai.wecook.cn/dishes/";
			title = "买菜帮手";
			break;
		case R.id.douguo_layout:
			url = "http://m.douguo.com/mall/";
			title = "豆果美食";
			break;
		case R.id.jiuwang_layout:
			url = "http://m.wangjiu.com";
			title = "网酒网";
			break;
		default:
			break;
		}
		Intent shoppingIntent = new Intent(this, WebViewActivity.class);
		shoppingIntent.putExtra("intent_web_url", url);
		shoppingIntent.putExtra("intent_title", title);
		startActivity(shoppingIntent);
	}

}
