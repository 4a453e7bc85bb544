/*
 * Shows a pull-to-refresh list of user-submitted cookbook entries fetched once from the server,
 * opens the recipe screen for a tapped entry, and requires login before publishing. onCreate
 * builds the list and adapter, wires listeners, then starts the single GET request. Its success
 * callback fills both mData and the adapter from the same parsed list, which onItemClick later
 * indexes. The publish button goes straight to the upload screen for a stored user; otherwise it
 * goes through a login dialog whose result comes back to onActivityResult.
 */
package com.briletix.fridge.ty.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.obj.UgcListObj;
import com.briletix.fridge.ty.ugc.UploadUgcActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class GoodUgcListActivity extends MainBaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private GoodUgcAdapter mAdapter;
	private List<UgcListObj.UgcItemObj> mData;
	/**
	 * Request code handed to the login dialog; onActivityResult matches on it to resume publishing
	 * after a successful login.
	 */
	private int REQUEST_PUBLISH_UGC = 11;
	/**
	 * Sent as the "type" extra with each opened entry.
	 */
	public static final String type = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goodugc_list);
		initView();
		setlistener();
		initData();
	}

	private void setlistener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.publish_ugc).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	
		// getLoadingLayoutProxy(true, false) targets only the top loading layout and (false, true)
		// only the bottom one, so each gets its own label.
		mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.ugc_listview);
		mAdapter = new GoodUgcAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.publish_ugc:
			// TextUtils.isEmpty treats both null and "" as no logged-in user.
			if (TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(
					this).getUserId())) {
				CommonUtil.showLoginDialog(this, REQUEST_PUBLISH_UGC);
			} else {
				startActivity(new Intent(this, UploadUgcActivity.class));
			}
			break;
		}
	}

	private void initData() {
		showProgressDialog("请稍后...", this);
		String url = "http://test.fridge.example:8080/apps/guc/list";
		HttpUtil.get(this, url, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtils.Logv("sstang", responseString);
				dismissProgressDialog();
				Gson gson = new Gson();
				UgcListObj resule = gson.fromJson(responseString,
						UgcListObj.class);
				// mData keeps the parsed list so item clicks resolve to the same objects the
				// adapter displays.
				mData = resule.getCookbooklist();
				mAdapter.appendToList(mData);
				loadDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				GoodUgcListActivity.this.showToast("获取数据失败");
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's positions are shifted by one relative to mData, so a tap at position 1
		// reads mData index 0.
		UgcListObj.UgcItemObj obj = mData.get(position - 1);
		Intent intent = new Intent(this, ShowCookActivity.class);
		intent.putExtra("cook_id", obj.getId());
		intent.putExtra("type", type);
		intent.putExtra("cook_title", obj.getName());
		startActivity(intent);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login for this request code continues to the upload screen; a
		// cancelled dialog leaves the user on the list.
		if (requestCode == REQUEST_PUBLISH_UGC && resultCode == RESULT_OK) {
			startActivity(new Intent(this, UploadUgcActivity.class));
		}
	}
}
