/*
 * Version-update prompt built from a Version object: null text fields show as empty, and when
 * ismust is 1 the cancel button is hidden and cancelling is disabled. Either button closes the
 * dialog, the update button first handing the download URL to the host activity.
 */
package com.briletix.fridge.ty.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Version;
import com.briletix.fridge.ty.service.AboutMideaActivity;

/**
 * 发现新版本对话框: 显示版本号、发布时间和说明。
 * "立即更新"交给 AboutMideaActivity.updateVersion 打开下载地址;强制更新(ismust == 1)时不能取消。
 */
public class CheckVersionDialog extends Dialog implements View.OnClickListener {

	private final Context mContext;
	private final Version mVersion;

	public CheckVersionDialog(Context context, Version version) {
		super(context, R.style.CustomProgressDialog);
		mContext = context;
		mVersion = version;
		setContentView(R.layout.check_version_dialog);
		boolean must = version.ismust == 1;
		((TextView) findViewById(R.id.check_version_name)).setText(
				context.getString(R.string.commonui_new_version, version.version == null ? "" : version.version));
		((TextView) findViewById(R.id.check_version_date)).setText(version.publishdate == null ? "" : version.publishdate);
		((TextView) findViewById(R.id.check_version_desc)).setText(version.description == null ? "" : version.description);
		findViewById(R.id.check_version_update).setOnClickListener(this);
		View cancel = findViewById(R.id.check_version_cancel);
		cancel.setOnClickListener(this);
		cancel.setVisibility(must ? View.GONE : View.VISIBLE);
		// With must true the back key cannot close it, so the update button is the only way out.
		setCancelable(!must);
	}

	@Override
	public void onClick(View v) {
		// The update action runs only when the dialog was created with an AboutMideaActivity
		// context; from any other context the update button just dismisses.
		if (v.getId() == R.id.check_version_update && mContext instanceof AboutMideaActivity) {
			((AboutMideaActivity) mContext).updateVersion(mVersion.url);
		}
		// Dismiss runs for both buttons, including after a forced update has been handed off.
		dismiss();
	}
}
