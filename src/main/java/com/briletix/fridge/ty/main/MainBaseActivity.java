/*
 * Adds title-bar, progress-dialog and toast helpers to BaseActivity for phone screens. loadDialog
 * comes from BaseActivity and is shown or hidden through the two dialog methods.
 */
package com.briletix.fridge.ty.main;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;

/**
 * 手机端页面的基类：标题栏（布局里的 title_text / title_back）、加载对话框 loadDialog、Toast；分享等来自 BaseActivity。
 * onCreate 不设置内容，子类在 super.onCreate 之后自己 requestWindowFeature 和 setContentView。
 */
public class MainBaseActivity extends BaseActivity {

	/**
	 * 标题写进布局里的 title_text，title_back 点击后关闭页面
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		View text = findViewById(R.id.title_text);
		// The instanceof check also covers a layout with no title_text, where findViewById returns
		// null.
		if (text instanceof TextView) {
			((TextView) text).setText(title);
		}
		View back = findViewById(R.id.title_back);
		if (back != null) {
			// Each setTitle call replaces the back listener, so calling it more than once adds no
			// extra listeners.
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void showProgressDialog(String msg, DialogInterface.OnDismissListener listener) {
		// Showing a dialog on a finishing activity can fail with a bad window token, so the call
		// is skipped.
		if (isFinishing()) {
			return;
		}
		loadDialog.setMessage(msg);
		// The dismiss listener is replaced on every call, and null clears it. Repeated calls while
		// the dialog is showing only update the message.
		loadDialog.setOnDismissListener(listener);
		if (!loadDialog.isShowing()) {
			loadDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
