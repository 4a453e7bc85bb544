/*
 * Searches for dishes by the name passed in the "name" intent extra and shows them in a grid, with
 * pull-to-load-more paging. If CommonUtil.checkSession reports a session, setupView requests page
 * currentPage+1 directly. Otherwise it first requests a session, and on success parseResult stores
 * the new session id and then issues the search. parseResult replaces the results for page 1 and
 * appends later pages, while canLoadMore and onFooterLoad decide when the next page is fetched.
 * Each footer load also starts a StopLoadThread whose SC_STOP_LOAD message makes the handler call
 * onFooterLoadComplete.
 */
package com.briletix.fridge.foodlife;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.GridViewOnTouchListener;
import com.briletix.fridge.common.PullToLoadmoreView;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.StopLoadThread;

import java.util.List;

import org.json.JSONObject;

public class SearchResultActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, PullToLoadmoreView.OnFooterLoadListener, View.OnClickListener {
	private final int SC_SEARCH = 1;
	private final int SC_SESSION = 2;
	private final int SC_STOP_LOAD=3;
	private PullToLoadmoreView mLoadmoreView;
	private GridView mGridView;
	private FridgeDishAdapter mAdapter;
	private Dialog loadDialog;
	/**
	 * Starts at 0, so the first request asks for page 1. After that it is taken from the reply's
	 * curPage.
	 */
	private int currentPage;
	private int totalPage;
	private int pageSize = 10;
	private ConnectThread connectThread;
	private List<Dish> baseList;
	private String searchName;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==SC_STOP_LOAD){
				mLoadmoreView.onFooterLoadComplete();
			}else{
				parseResult((String) msg.obj, msg.what);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodlife_search);
		setupView();
	}

	private void setupView() {
		searchName = getIntent().getStringExtra("name");
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.currentItem)).setText(searchName);
		mLoadmoreView = (PullToLoadmoreView) findViewById(R.id.root);
		mLoadmoreView.setOnFooterLoadListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The grid gets 12dp margins on the top and sides and 4dp at the bottom.
		params.topMargin = CommonUtil.dp2px(this, 12);
		params.leftMargin = params.topMargin;
		params.rightMargin = params.topMargin;
		params.bottomMargin = CommonUtil.dp2px(this, 4);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mGridView.setLayoutParams(params);
		// Each grid item gets half of the screen width less 32dp; if 32dp is 96px on a 1080px
		// screen, that is (1080-96)/2 = 492px.
		int width = (int) ((MyApplication.screenWidth - CommonUtil.dp2px(this,
				32)) / 2.0);
		mAdapter = new FridgeDishAdapter(this, width, null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		
		mGridView.setOnTouchListener(new GridViewOnTouchListener());

		if (CommonUtil.checkSession()) {
			connectThread = new ConnectThread(
					handler,
					SC_SEARCH,
					"http://admin.izhangchu.com/HandheldKitchen/api/"
							+ "fridge/vegetable!getVegetableByName.do?callback=?&phonetype=0&dishname="
							+ Uri.encode(searchName) + "&sessionid=" + Constant.sessionid
							+ "&page=" + (currentPage + 1) + "&pageRecord="
							+ pageSize);
		} else {
			// Without a session, a session is requested first, tagged SC_SESSION, and parseResult
			// starts the search once it succeeds.
			connectThread = new ConnectThread(
					handler,
					SC_SESSION,
					"http://admin.izhangchu.com/HandheldKitchen/api/"
							+ "fridge/material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=68464&location=深圳");
		}

		showProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DishDetailActivity.class);
		Bundle bundle = new Bundle();
		// The grid position indexes baseList directly, since baseList is the list handed to the
		// adapter in parseResult.
		bundle.putSerializable("dish", baseList.get(position));
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	@SuppressWarnings("serial")
	private void parseResult(String result, int flag) {
		// The dialog is dismissed on every reply, including empty or failed ones.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// An empty reply shows the "no dish" view, for the session or the search, while nothing is loaded yet.
		if (TextUtils.isEmpty(result)) {
			// If results are already shown, an empty reply only ends the footer loading and keeps
			// the grid.
			if (baseList != null && !baseList.isEmpty()) {
				mLoadmoreView.onFooterLoadComplete();
			} else {
				findViewById(R.id.nodish).setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				// A returncode of 0 means success. A returncode of 1 hides the grid only for a
				// search and is ignored for a session request. Any other value, or a missing
				// returncode, changes nothing.
				if (obj.has("returncode") && obj.getInt("returncode") == 0) {
					if (flag == SC_SESSION) {
						CommonUtil.setSessionIdAndTime(obj
								.getString("sessionid"));
						// This search request uses Constant.sessionid after setSessionIdAndTime
						// has run, and asks for page currentPage+1, which is 1 on the first pass.
						connectThread = new ConnectThread(
								handler,
								SC_SEARCH,
								"http://admin.izhangchu.com/HandheldKitchen/api/"
										+ "fridge/vegetable!getVegetableByName.do?callback=?&phonetype=0&dishname="
										+ Uri.encode(searchName) + "&sessionid="
										+ Constant.sessionid + "&page="
										+ (currentPage + 1) + "&pageRecord="
										+ pageSize);
					} else if (flag == SC_SEARCH) {
						JSONObject beanJson = new JSONObject(
								obj.getString("bean"));
						// Both values come from the server, so the next footer load asks for
						// curPage+1, and canLoadMore compares the page count against
						// maxPageNumber.
						currentPage = beanJson.getInt("curPage");
						totalPage = beanJson.getInt("maxPageNumber");

						Gson gson = new Gson();
						List<Dish> data = gson.fromJson(
								obj.getString("dish"),
								new TypeToken<List<Dish>>() {
								}.getType());
						// Page 1 replaces the list; a later page appends to it and ends the footer
						// loading it started.
						if (currentPage == 1) {
							baseList = data;
						} else {
							baseList.addAll(data);
							mLoadmoreView.onFooterLoadComplete();
						}

						// The footer is shown only once at least one full page is held: with
						// pageSize 10, 10 results show it and 7 hide it.
						if (baseList != null && baseList.size() >= pageSize) {
							mLoadmoreView.setFootViewVisibility(View.VISIBLE);
						} else {
							mLoadmoreView.setFootViewVisibility(View.INVISIBLE);
						}
						mAdapter.updateData(baseList);
					}

				} else if (obj.has("returncode") && obj.getInt("returncode") == 1) {
					if(flag==SC_SEARCH){
						findViewById(R.id.nodish).setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFooterLoad(PullToLoadmoreView footerView) {
		// Requests the page after the last one received, using the current session id and the same
		// search name.
		connectThread = new ConnectThread(
				this.handler,
				SC_SEARCH,
				"http://admin.izhangchu.com/HandheldKitchen/api/"
						+ "fridge/vegetable!getVegetableByName.do?callback=?&phonetype=0&dishname="
						+ Uri.encode(searchName) + "&sessionid=" + Constant.sessionid
						+ "&page=" + (currentPage + 1) + "&pageRecord="
						+ pageSize);
		startTimer();
	}

	@Override
	public boolean canLoadMore() {
		boolean canLoad;
		if (baseList == null) {
			canLoad = false;
		} else {
			// More pages load only when every page so far was full and pages remain: 20 results on
			// page 2 of 3 gives true, while 23 results, or page 3 of 3, gives false.
			if (baseList.size() % pageSize == 0 && currentPage < totalPage) {
				canLoad = true;
			} else {
				canLoad = false;
			}
		}

		return canLoad;
	}

	private void startTimer(){
		// The StopLoadThread gets handler, SC_STOP_LOAD and 8000 ms, and the handler ends footer
		// loading when that message arrives.
		StopLoadThread loadThread=new StopLoadThread(handler, SC_STOP_LOAD, 1000*8);
		loadThread.start();
	}
	
	private void showProgressDialog() {
		loadDialog = new CustomProgressDialog(this,
				"正在搜索");
		// Being cancelable lets the user dismiss the dialog with back without leaving the
		// activity.
		loadDialog.setCancelable(true);
		loadDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the back view is given this listener, so any click here closes the activity.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the most recent request thread before the activity is torn down.
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
		super.onDestroy();
	}
}
