/*
 * Searches users for the "src" intent text and shows the results, a page at a time, in a
 * pull-to-refresh list. initData raises page and posts the token code, search text and page
 * number. On success it appends the returned list and takes the server's page and page count. On
 * failure or a non-zero return code it steps page back. Pulling from the start clears the list and
 * reloads from page 1, and pulling from the end loads the next page. Each request replaces the
 * progress dialog, and the dialog is closed in every response path.
 */
package com.briletix.fridge.ty.info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.CustomProgressDialog;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.obj.FriendListObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SeacherFriendActivity extends MainBaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private FriendAdapter mAdapter;
	private List<FriendListObj.FriendItemObj> mData;
	private String mSeacherSrc;
	/**
	 * The last page requested; 0 before the first request.
	 */
	private int page = 0;
	private int totalPage = 0;
	private Dialog loadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_friend_list);
		mSeacherSrc = getIntent().getStringExtra("src");
		initView();
		setlistener();
		initData();
	}
	
	private void setlistener() {
		findViewById(R.id.seacher_list_back).setOnClickListener(this);
	}

	private void initData() {
		showProgressDialog();
		// Raised before the request, so the first call asks for page 1; for example, from page 2 a
		// pull-up asks for 3, and a failure sets it back to 2.
		page++;
		
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.put("search", mSeacherSrc);
		params.put("page", page);
		HttpUtil.post(UrlManager.getserachUserUrl(), params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				page--;
				mListView.onRefreshComplete();
				closeProgressDialog();
				showToast("获取数据失败 erroecode=="+statusCode);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtils.Logv("Friend get info",responseString);
				FriendListObj obj = null;
				try {
					obj = new Gson().fromJson(responseString.trim(),
							FriendListObj.class);
					if (obj.getReturncode() != 0) {
						page--;
						mListView.onRefreshComplete();
						closeProgressDialog();
						showToast("获取数据失败 erroecode==" + obj.getReturncode());
					} else {
						// An empty result switches the list to pull-from-start mode, so pulling up
						// stops asking for more; page is not stepped back here.
						if (obj.getFriendlist() == null
								|| obj.getFriendlist().size() == 0) {
							closeProgressDialog();
							mListView.onRefreshComplete();
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							showToast("无更多数据");
						} else {
							totalPage = obj.getPages();
							// The server's page number replaces the local count.
							page = obj.getPage();
							mData.addAll(obj.getFriendlist());
							mAdapter.notifyDataSetChanged();
							closeProgressDialog();
							mListView.onRefreshComplete();
						}
					}
				} catch (Exception e) {
					LogUtils.Logd("获取查询列表", e.getMessage());
					mListView.onRefreshComplete();
					closeProgressDialog();
					showToast("获取数据失败");
				}
			}
		});
	}

	private void initView() {
		TextView tv = (TextView) findViewById(R.id.seacher_list_headtitle);
		tv.setText(mSeacherSrc);
		mListView = (PullToRefreshListView) findViewById(R.id.seacher_listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the start resets page to 0 and empties the list, so initData loads
				// page 1 fresh; a pull from the end keeps both and appends.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 0;
					mData.clear();
					mAdapter.notifyDataSetChanged();
				}
				initData();
			}
		});
		mData = new ArrayList<FriendListObj.FriendItemObj>();
		// The adapter holds the same list, so addAll followed by notifyDataSetChanged shows the
		// new rows.
		mAdapter = new FriendAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seacher_list_back:
			finish();
			break;
			
		default:
			break;
		}
		
	}
	
	public void showProgressDialog() {
		// An open dialog is closed first, so back-to-back requests do not stack dialogs.
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
		loadDialog = new CustomProgressDialog(this, "正在加载...");
		loadDialog.setCancelable(true);
		loadDialog.show();
	}
	
	public void closeProgressDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
