/*
 * Shows a paged list of meal entries fetched over HTTP for the category given in the intent's
 * "type" extra, with pulls at either end of the list loading further pages. onCreate reads the
 * type, builds the list and adapter in initView, requests the first page in initData, and then
 * wires the listeners. Each response is appended to mData, which BeautyAdapter renders. setStatus
 * is called back by the adapter to choose at most one playing row.
 */
package com.briletix.fridge.ty.home;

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
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.obj.BeautyListObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BeautyActivity extends MainBaseActivity implements View.OnClickListener, 
	DialogInterface.OnDismissListener, AdapterView.OnItemClickListener{

	private BeautyAdapter mAdapter;
	private PullToRefreshListView mListView;
	private List<BeautyListObj.BeautyItemObj> mData;
	private int count = 0;
	/**
	 * Page number used by the last request. initData increments it before each request, and a
	 * non-empty response replaces it with the server's page.
	 */
	private int page = 0;
	private int totalPage = 0;
	private String type;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.beauty_layout);
		type = this.getIntent().getStringExtra("type");
		// initView must run before initData, because the response handler uses mListView, mAdapter
		// and mData.
		initView();
		initData();
		setlistener();
	}

    private void initData(){
    	this.showProgressDialog("正在加载...", BeautyActivity.this);
    	// The first call requests page 1. Both pull directions call initData, so pulling from the
    	// start also asks for the next page instead of reloading page 1.
    	page++;
    	RequestParams params = new RequestParams();
    	// Asks for three entries per page.
    	params.put("count", 3);
    	params.put("page", page);
    	params.put("type", type);
    	HttpUtil.post("http://test.example:8080/apps/wine/mealList", params, 
    			new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.Logv("BeautyActivity get info", responseString);
						BeautyListObj object = new Gson().fromJson(responseString, BeautyListObj.class);
						// An empty page ends paging: the list keeps only pull-from-start. A later
						// pull still increments page and requests again.
						if(object.getBeautylist() == null || object.getBeautylist().size() == 0){
							dismissProgressDialog();
							// onRefreshComplete ends the pull indicator on every path, including
							// failure.
							mListView.onRefreshComplete();
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							showToast("无更多数据");
						}else{
							totalPage = object.getPages();
							page = object.getPage();
							for(int i = 0; i < object.getBeautylist().size(); i++){
								// New entries start with status false, so no newly loaded row
								// opens in video mode.
								object.getBeautylist().get(i).setStatus(false);
							}
							// Earlier pages are kept. The adapter holds this same list, so
							// notifyDataSetChanged is enough to show the new rows.
							mData.addAll(object.getBeautylist());
							mAdapter.notifyDataSetChanged();
							dismissProgressDialog();
							mListView.onRefreshComplete();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgressDialog();
						showToast("获取数据失败");
						mListView.onRefreshComplete();
					}
				});
    }

	private void setlistener() {
		findViewById(R.id.beauty_back).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// The (true, false) proxy labels the top pull layout and the (false, true) proxy labels
		// the bottom one.
		mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
	}

	private void initView() {
		title = (TextView) findViewById(R.id.beauty_title);
		if(type.equals("2")){
			title.setText(R.string.beauty_meal);
		}else if(type.equals("1")){
			title.setText(R.string.bake);
		}
		mListView = (PullToRefreshListView) findViewById(R.id.beauty_listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		mData = new ArrayList<BeautyListObj.BeautyItemObj>();
		mAdapter = new BeautyAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdapter.setClickItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beauty_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Toggles the tapped row and clears all the others. For example, with row 1 playing,
	 * setStatus(1) leaves every row false, and setStatus(2) makes row 2 true and row 1 false.
	 */
	public void setStatus(int temPos) {
		for(int i = 0; i< this.mData.size(); i++){
			if(i == temPos){
				mData.get(i).setStatus(!mData.get(i).getStatus());
			}else{
				mData.get(i).setStatus(false);
			}
		}
		mAdapter.refreshList(mData);
	}
}
