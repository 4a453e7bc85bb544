/*
 * Shows the app's about screen: the installed version name, a new-version badge, and entries to
 * the about-app page, the feedback page and an update check. Tapping the check entry shows a
 * progress dialog and forces an update query through the update agent. The registered listener
 * then records the outcome in the shared Constant.have_new_version flag and toggles the badge.
 * Because setupView also reads that flag, a result found here carries over to the next time this
 * screen opens. A separate handler path parses a JSON reply and compares its version id with the
 * installed versionCode to choose between an update dialog and a toast.
 */
package com.briletix.fridge.ty.service;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.CheckVersionDialog;
import com.briletix.fridge.ty.entity.Version;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class AboutMideaActivity extends MainBaseActivity implements
		OnClickListener,OnDismissListener {
	/**
	 * Assigned only in checkVersion; onDestroy stops it when it is non-null.
	 */
	private ConnectThread thread;
	private TextView mVersion;
	private View mVersionIcon;
	CheckVersionDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_about);
		setupView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	/**
	 * Expects msg.obj to be a JSON string whose "obj1" field holds a serialized Version. For
	 * example, versionid 12 against an installed versionCode 10 opens the update dialog, while 10
	 * or less shows the up-to-date toast. Any parse or lookup failure is only printed, so the user
	 * sees nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);

				PackageInfo info = getPackageManager().getPackageInfo(AboutMideaActivity.this.getPackageName(), 0);
				int oldVersion = info.versionCode;

				Gson gson = new Gson();
				Version newVersion = gson.fromJson(jsonObject.getString("obj1"), Version.class);

				if (newVersion.versionid > oldVersion) {
					showUpdateVersionDialog(newVersion);
				} else {
					Toast.makeText(AboutMideaActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.aboutApp).setOnClickListener(this);
		findViewById(R.id.mideaTechnology).setOnClickListener(this);
		findViewById(R.id.checkVersion).setOnClickListener(this);
		mVersion=(TextView)findViewById(R.id.version);
		mVersion.setText(getVersion());
		mVersionIcon =findViewById(R.id.new_version_icon);
		// The flag is static, so the badge reflects the last check made anywhere in the process,
		// not only on this screen.
		if(Constant.have_new_version){
			mVersionIcon.setVisibility(View.VISIBLE);
		}
	}
	public String getVersion() {
		String version;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback name shown when the package lookup throws.
			version="1.0.1";
		}
		return version;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.aboutApp:
			startActivity(new Intent(this, AboutAPPActivity.class));
			break;
		case R.id.mideaTechnology:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.checkVersion:
			showProgressDialog("检测中...", this);
			UmengUpdateAgent.forceUpdate(this);
			// The progress dialog is dismissed before the status is examined. Status codes other
			// than the three handled leave both the flag and the badge unchanged.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
					dismissProgressDialog();
					switch (updateStatus) {
					case 0: // has update
						Constant.have_new_version=true;
						mVersionIcon.setVisibility(View.VISIBLE);
						break;
					case 1: // has no update
						Constant.have_new_version=false;
						mVersionIcon.setVisibility(View.GONE);
						showToast("已是最新版本！");
						break;
					case 3: // time out
						showToast("超时");
						break;
					}
				}
			});
			break;

		}
	}

	private void checkVersion() {
		thread = new ConnectThread(handler, 0, "http://test.fridge-app.example:8080/fridge/appAction!getAppInfo.action");
	}

	private void showUpdateVersionDialog(Version version) {
		// Dismisses any dialog still showing, so that repeated replies never stack two update
		// dialogs.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new CheckVersionDialog(this, version);
		dialog.show();
	}

	public void updateVersion(String url) {
		// A null or empty url does nothing; otherwise the system chooses an app to view it.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (thread != null) {
			thread.stopSendMess();
		}
		// Clears the agent's listener, which refers to this activity's views, so that a late
		// callback does not reach a destroyed screen.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}
}
