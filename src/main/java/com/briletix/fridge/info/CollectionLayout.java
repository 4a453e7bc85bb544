/*
 * Shows the user's favourite dishes in a paged grid with pull-up loading and a delete mode. It
 * starts with the dishes saved locally, then asks the server for page 1. MyHandler passes each
 * reply to parseResult, which replaces or extends baseList, saves the page locally and refreshes
 * the adapter. The hosting activity drives deletion through noticeDelete, doDelete and cancle, and
 * a confirmed delete removes the dishes locally and reloads from page 1. onActivityDestroy drops
 * queued messages and stops the latest request.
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.PullToLoadmoreView;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.foodlife.DishDetailActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.StopLoadThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏页
 */
public class CollectionLayout extends LinearLayout implements
		AdapterView.OnItemClickListener, InfoItemDeleteListener,
		PullToLoadmoreView.OnFooterLoadListener {

	private InfoActivity activity;

	private MyHandler handler;

	private MyApplication app;

	// 返回码
	// 获取数据
	private final int SC_GET_DATA = 1;
	// 删除数据
	private final int SC_DELETE = 2;
	// 停止加载
	private final int SC_STOP_LOAD = 3;

	private PullToLoadmoreView mLoadmoreView;
	private GridView mGridView;
	private CollectionAdapter mAdapter;
	// 已加载的收藏数据
	private List<Dish> baseList;
	/**
	 * Dishes named in the last delete request, kept until its reply so that only a confirmed
	 * delete removes them locally.
	 */
	private List<Dish> deleteList;
	// 当前页码与收藏数据总页数
	private int currentPage;
	/**
	 * currentPage and totalPage come from the server's obj2; both start at 0, so the first request
	 * asks for page 1.
	 */
	private int totalPage;
	private int pageSize = 10;

	private ConnectThread connectThread;

	public CollectionLayout(Context context) {
		super(context);
		activity = (InfoActivity) context;
		handler = new MyHandler(this);
		LayoutInflater.from(context).inflate(R.layout.info_collection, this,
				true);
		setupView();
	}

	private void setupView() {
		app = MyApplication.getInstance();
		baseList = app.operation.getCollectionDish();
		mLoadmoreView = (PullToLoadmoreView) findViewById(R.id.mloadmore);
		mLoadmoreView.setOnFooterLoadListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);
		// Each cell is half of the screen width minus 32dp; e.g. if 32dp comes to 96px on a 1080px
		// screen, cells are 492px wide.
		mAdapter = new CollectionAdapter(activity,
				(int) ((MyApplication.screenWidth - CommonUtil.dp2px(getContext(), 32.0F)) / 2.0),
				baseList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// 发送连接请求
		connectThread = new ConnectThread(
				handler,
				SC_GET_DATA,
				"http://203.0.113.8:8080/fridge/favoritesAction!getFavoritesList.action?cid="
						+ Constant.cid + "&pageSize="
						+ pageSize + "&currentPage=" + (currentPage + 1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.selectBox);
		// In delete mode the checkbox is visible, so a tap toggles it and the adapter's listener
		// records the choice in selectMap; otherwise the tap opens the dish.
		if (cb.getVisibility() == View.VISIBLE) {
			// 处于删除模式，选中条目
			cb.setChecked(!cb.isChecked());
		} else {
			// 跳转到DishDetailActivity
			Intent intent = new Intent(activity, DishDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dish", baseList.get(position));
			intent.putExtra("bundle", bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Replies count only when "code" is 0. For a page reply, page 1 replaces baseList, while later
	 * pages are appended and close the footer load. The footer shows once 10 or more dishes are
	 * loaded. Any other state with code 0 is a successful delete. A failed or unparsable delete
	 * reply shows a toast; other failures are only printed.
	 */
	private void parseResult(String json, int state) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("code")) {
				if (obj.getInt("code") == 0) {
					if (state == SC_GET_DATA) {
						JSONObject data2 = new JSONObject(obj.getString("obj2"));
						currentPage = data2.getInt("currentPage");
						totalPage = data2.getInt("totalPage");
						List<Dish> list = new Gson().fromJson(
								obj.getString("obj1"),
								new TypeToken<List<Dish>>() {
								}.getType());
						if (currentPage == 1) {
							baseList = list;
						} else {
							baseList.addAll(list);
							mLoadmoreView.onFooterLoadComplete();
						}
						if (baseList != null && baseList.size() >= pageSize) {
							mLoadmoreView.setFootViewVisibility(View.VISIBLE);
						} else {
							mLoadmoreView.setFootViewVisibility(View.INVISIBLE);
						}
						// Only the newly received page is stored locally, not the whole list.
						app.operation.addCollectionDish(list);
						mAdapter.updateCollection(baseList);
					} else {
						// 返回结果code：0，删除收藏数据
						app.operation.deleteCollectionDish(deleteList);

						// 重新获取服务器端数据
						currentPage = 0;
						// currentPage was reset to 0, so this reloads page 1, whose reply then
						// replaces baseList.
						connectThread = new ConnectThread(
								handler,
								SC_GET_DATA,
								"http://203.0.113.8:8080/fridge/favoritesAction!getFavoritesList.action?cid="
								+ Constant.cid + "&pageSize="
								+ pageSize + "&currentPage=" + (currentPage + 1));
					}
				} else if (state == SC_DELETE) {
					Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			if (state == SC_DELETE) {
				Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		}
	}

	@Override
	public void noticeDelete() {
		mAdapter.isDeleteMode = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void doDelete() {
		HashMap<Integer, Boolean> selectMap = mAdapter.selectMap;
		if (selectMap != null) {
			deleteList = new ArrayList<Dish>();
			String id = "";
			// Keys are positions in baseList, since the adapter's map was built from that list.
			// Ids join with commas; e.g. checked dishes with ids 11 and 15 give "11,15". No
			// request is sent when nothing is checked.
			for (Integer key : selectMap.keySet()) {
				if (selectMap.get(key)) {
					deleteList.add(baseList.get(key));
					if (id.length() == 0) {
						id += baseList.get(key).dishid;
					} else {
						id += "," + baseList.get(key).dishid;
					}
				}
			}
			if (id.length() > 0) {
				// 发送网络删除请求
				connectThread = new ConnectThread(
						handler,
						SC_DELETE,
						"http://203.0.113.8:8080/fridge/favoritesAction!deleteFavorites.action?cid="
								+ Constant.cid
								+ "&dishids=" + id);
			}
		}
		// Runs whether or not a request was sent, leaving delete mode and clearing the choices;
		// deleteList stays set for the reply.
		cancle();
	}

	@Override
	public void cancle() {
		mAdapter.isDeleteMode = false;
		HashMap<Integer, Boolean> map = mAdapter.selectMap;
		if (map != null) {
			for (Integer key : map.keySet()) {
				map.put(key, false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFooterLoad(PullToLoadmoreView view) {
		connectThread = new ConnectThread(
				handler,
				SC_GET_DATA,
				"http://203.0.113.8:8080/fridge/favoritesAction!getFavoritesList.action?cid="
						+ Constant.cid + "&pageSize="
						+ pageSize + "&currentPage=" + (currentPage + 1));
		// The stop-load timer queues SC_STOP_LOAD after 8000ms, and MyHandler turns it into
		// onFooterLoadComplete, so the footer closes even without a reply.
		startTimer();
	}

	/**
	 * 开启定时器，8秒钟停止加载更多
	 */
	private void startTimer() {
		// 8秒后停止加载更多
		new StopLoadThread(handler, SC_STOP_LOAD, 8000).start();
	}

	@Override
	public boolean canLoadMore() {
		// E.g. after page 2 of 3 more can load; before any reply both values are 0, so this is
		// false.
		return currentPage < totalPage;
	}

	/**
	 * 销毁时移除未处理的消息并停止连接线程
	 */
	public void onActivityDestroy() {
		// Only connectThread, the request assigned most recently, is stopped.
		handler.removeMessages(SC_GET_DATA);
		handler.removeMessages(SC_DELETE);
		handler.removeMessages(SC_STOP_LOAD);
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
	}

	private static class MyHandler extends Handler {
		WeakReference<CollectionLayout> wrf;

		public MyHandler(CollectionLayout cl) {
			wrf = new WeakReference<CollectionLayout>(cl);
		}

		@Override
		public void handleMessage(Message msg) {
			CollectionLayout cl = wrf.get();
			if (cl == null) {
				return;
			}
			// The timer code is handled here and never reaches parseResult.
			if (msg.what == cl.SC_STOP_LOAD) {
				// 停止加载
				cl.mLoadmoreView.onFooterLoadComplete();
			} else {
				cl.parseResult((String) msg.obj, msg.what);
			}
		}
	}
}
