/*
 * Shows one notification in a screen without a title bar. The NotificationItem passed in the
 * launching intent fills the title, date and content views, and the back button closes the screen.
 */
package com.briletix.fridge.ty.home.noticenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

/**
 * 通知详情: 显示一条通知的标题、日期和内容
 */
public class NotificationDetail extends MainBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because Android rejects window features that are
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_detail);
		findViewById(R.id.backBtn).setOnClickListener(this);
		// The key must match the one the sender passes to putExtra. With no item, the three text
		// views keep whatever the layout gives them.
		NotificationItem item = getIntent().getParcelableExtra("notificationItem");
		if (item != null) {
			((TextView) findViewById(R.id.notiTitle)).setText(item.getTitle());
			((TextView) findViewById(R.id.notiDate)).setText(item.getDate());
			((TextView) findViewById(R.id.notiContent)).setText(item.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			finish();
		}
	}
}
