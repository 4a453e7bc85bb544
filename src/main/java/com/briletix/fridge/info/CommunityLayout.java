/*
 * Shows the forum post list inside InfoActivity. It starts from the posts held by app.operation
 * and fetches pages of five from the server through ConnectThread and MyHandler. parseResult
 * replaces the list on page 1 or appends later pages, hands each page to
 * app.operation.addCommunity and refreshes CommunityAdapter. A footer pull asks for the next page
 * and starts a StopLoadThread. The host must call onActivityDestroy to drop queued messages and
 * stop the current request.
 */
package com.briletix.fridge.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.PullToLoadmoreView;
import com.briletix.fridge.community.ForumDetailActivity;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.StopLoadThread;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class CommunityLayout extends LinearLayout implements PullToLoadmoreView.OnFooterLoadListener {
	private final int SC_GET_DATA = 1;
	private final int SC_STOP_LOAD = 2;
	private InfoActivity activity;
	private PullToLoadmoreView mLoadmoreView;
	private ListView mListView;
	private List<ForumTitle> baseList;
	private CommunityAdapter mAdapter;
	private ConnectThread connectThread;
	private int currentPage;
	private int totalPage;
	private MyHandler handler;
	private int pageSize = 5;
	private MyApplication app;

	public CommunityLayout(Context context) {
		super(context);
		// The context must be an InfoActivity; any other context throws ClassCastException here.
		activity = (InfoActivity) context;
		handler = new MyHandler(CommunityLayout.this);
		LayoutInflater.from(context).inflate(R.layout.info_community, this, true);
		setupView();
		addListener();
	}

	private void setupView() {
		app = MyApplication.getInstance();
		mLoadmoreView = (PullToLoadmoreView) findViewById(R.id.mloadmore);
		mLoadmoreView.setOnFooterLoadListener(this);
		baseList = app.operation.getCommunity();
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new CommunityAdapter(activity, baseList);
		mListView.setAdapter(mAdapter);
		// currentPage is still 0, so this asks for page 1.
		connectThread = new ConnectThread(handler, SC_GET_DATA, "http://203.0.113.10:8080/fridge/forumAction!getForumList.action?cid=" + Constant.cid + "&pageSize=" + pageSize + "&currentPage=" + (currentPage + 1));
	}

	private void addListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ForumDetailActivity.class);
				Bundle bundle = new Bundle();
				// Request code 102 delivers the result to InfoActivity's onActivityResult.
				bundle.putSerializable("forumTitle", (Serializable) baseList.get(position));
				intent.putExtra("bundle", bundle);
				activity.startActivityForResult(intent, 102);
			}
		});
	}

	/**
	 * Updates only the first post with a matching fid; it redraws even if none matches.
	 */
	public void updateReplyForum(ForumTitle ft) {
		for (ForumTitle ff : baseList) {
			if (ff.fid == ft.fid) {
				ff.replytotal = ft.replytotal;
				ff.replydate = ft.replydate;
				break;
			}
		}
		mAdapter.updateCommunity(baseList);
	}

	private void parseResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// Only code 0 is handled: obj2 is a JSON string with the paging counters, and obj1 is
			// the post array. Any other code, or an exception caught below, leaves the list and
			// the paging state unchanged.
			if (obj.has("code") && obj.getInt("code") == 0) {
				JSONObject obj2 = new JSONObject(obj.getString("obj2"));
				currentPage = obj2.getInt("currentPage");
				totalPage = obj2.getInt("totalPage");
				Gson gson = new Gson();
				List<ForumTitle> list = gson.fromJson(obj.getString("obj1"), new TypeToken<List<ForumTitle>>() {
				}.getType());
				// Page 1 replaces the list, including the posts loaded at startup. Later pages
				// append and end the footer's loading state.
				if (currentPage == 1) {
					baseList = list;
				} else {
					baseList.addAll(list);
					mLoadmoreView.onFooterLoadComplete();
				}
				// The footer appears only once a full page is present: three posts hide it, five
				// show it.
				if (baseList != null && baseList.size() >= pageSize) {
					mLoadmoreView.setFootViewVisibility(View.VISIBLE);
				} else {
					mLoadmoreView.setFootViewVisibility(View.INVISIBLE);
				}
				app.operation.addCommunity(list);
				mAdapter.updateCommunity(baseList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is static and holds the layout weakly, so queued messages do not keep the view
	 * alive. Messages that arrive after the view is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<CommunityLayout> wrf;

		public MyHandler(CommunityLayout layout) {
			wrf = new WeakReference<CommunityLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			CommunityLayout layout = wrf.get();
			if (layout == null) {
				return;
			}
			// Any message other than SC_STOP_LOAD is taken to carry the response string in obj.
			if (msg.what == layout.SC_STOP_LOAD) {
				layout.mLoadmoreView.onFooterLoadComplete();
			} else {
				layout.parseResult((String) msg.obj);
			}
		}
	}

	@Override
	public void onFooterLoad(PullToLoadmoreView view) {
		connectThread = new ConnectThread(handler, SC_GET_DATA, "http://203.0.113.10:8080/fridge/forumAction!getForumList.action?cid=" + Constant.cid + "&pageSize=" + pageSize + "&currentPage=" + (currentPage + 1));
		startTimer();
	}

	private void startTimer() {
		StopLoadThread sThread = new StopLoadThread(handler, SC_STOP_LOAD, 8000);
		sThread.start();
	}

	@Override
	public boolean canLoadMore() {
		// Example: 10 posts on page 2 of 3 allow another load; 12 posts, or page 3 of 3, do not.
		return baseList != null && baseList.size() % pageSize == 0 && currentPage < totalPage;
	}

	/**
	 * Only the latest connectThread is stopped, because each request overwrites the field.
	 */
	public void onActivityDestroy() {
		handler.removeMessages(SC_GET_DATA);
		handler.removeMessages(SC_STOP_LOAD);
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
	}
}
