/*
 * Shows a paged list of wine articles loaded from a server. initData posts a request for the next
 * page and appends the parsed items to mData, the list behind WineInfoAdapter. Pulling the list
 * from either end calls initData, so both gestures fetch the following page rather than reloading.
 * Tapping a row opens WineInfoDetailsActivity with that article's infoUrl.
 */
package com.briletix.fridge.ty.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.obj.WineInfoListObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WineInfoActivity extends MainBaseActivity implements
		 View.OnClickListener,
		DialogInterface.OnDismissListener,AdapterView.OnItemClickListener{
	private WineInfoAdapter mAdapter;
	private List<WineInfoListObj.WineInfoItemObj> mData;
	private PullToRefreshListView mListView;
	private String type ;
	/**
	 * Number of the last page requested or loaded. It is 0 before the first request, is raised
	 * before each request and is corrected from the server's reply.
	 */
	private int page = 0;
	/**
	 * Page count reported by the server, used to keep page from going past it.
	 */
	private int totalPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wine_info_layout);
		this.type="3";
		initView();
		setlistener();
		initData();
	}

	private void setlistener() {
		this.findViewById(R.id.wine_info_back).setOnClickListener(this);
		this.mListView.setOnItemClickListener(this);
	}

	private void initData() {
			showProgressDialog("正在加载...", this);
			// page goes up before the request so that it names the page being asked for; onFailure
			// lowers it again so a retry asks for the same page.
			page++;
			RequestParams params = new RequestParams();
			// Each request asks for three items of type "3".
			params.put("count", 3);
			params.put("page", page);
			params.put("type", type);
			HttpUtil.post("http://test.fridge-api.example:8080/apps/wine/infoList", params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							page--;
							mListView.onRefreshComplete();
							dismissProgressDialog();
							showToast("获取数据失败 erroecode==" + statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtils.Logv("wineinfo get info", responseString);
							try {
								Gson gson = new Gson();
								// A null or unparseable body ends in the catch below, which also
								// stops the refresh spinner and closes the dialog.
								WineInfoListObj info = gson.fromJson(
										responseString.trim(),
										WineInfoListObj.class);
								if (info.getReturncode() == 0) {
									if (info.getWineInfoList() == null
											|| info.getWineInfoList().size() == 0) {
										dismissProgressDialog();
										mListView.onRefreshComplete();
										// When no items are returned, only pull-down stays
										// enabled; it still calls initData, which asks for the
										// next page again.
										mListView
												.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
										// page and totalPage follow the server. For example, page
										// 5 with 4 pages sets page to 4, so the next request asks
										// for page 5 again.
										totalPage = info.getPages();
										page = info.getPage();
										if (page > totalPage) {
											page = totalPage;
										}
										showToast("无更多数据");
									} else {
										totalPage = info.getPages();
										page = info.getPage();
										if (page > totalPage) {
											page = totalPage;
										}
										// New items are appended, so earlier pages stay in the
										// list.
										mData.addAll(info.getWineInfoList());
										mAdapter.notifyDataSetChanged();
										dismissProgressDialog();
										mListView.onRefreshComplete();
									}
								} else {
									mListView.onRefreshComplete();
									dismissProgressDialog();
									showToast("获取数据失败 erroecode=="
											+ info.getReturncode());
								}
							} catch (Exception e) {
								LogUtils.Logd("获取美酒资讯", e.getMessage());
								mListView.onRefreshComplete();
								dismissProgressDialog();
								showToast("获取数据失败");
							}
						}
					});
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.wineinfo_listview);
		mListView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						initData();
					}
				});
		this.mData = new ArrayList<WineInfoListObj.WineInfoItemObj>();
		this.mAdapter = new WineInfoAdapter(this, mData);
		this.mListView.setAdapter(mAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's click positions are one ahead of the adapter's, so position 1 maps to item 0;
		// position 0 is passed on unchanged.
		if(position > 0)
			position = position - 1;
		WineInfoListObj.WineInfoItemObj data = mAdapter.getItemByPosition(position);
		Intent intent = new Intent(this,WineInfoDetailsActivity.class) ;
		intent.putExtra("infoUrl",data.getInfoUrl() ) ;
		this.startActivity(intent);
		
	}
	@Override
	public void onDismiss(DialogInterface dialog) {}
	@Override
	public void onClick(View v) {
	       switch(v.getId()){
			case R.id.wine_info_back:
				this.finish();
				break ;
	       }
		
	}
}
