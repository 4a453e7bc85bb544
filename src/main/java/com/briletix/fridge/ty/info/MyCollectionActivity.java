/*
 * Shows the signed-in user's favourite dishes in a two-column grid, seeded from app.operation's
 * stored collection and then refreshed page by page from the server. Each network request is a
 * ConnectThread built with the shared MyHandler and a message code, and every reply is routed
 * through parseResult by that code. A page reply replaces or extends baseList, and a delete reply
 * triggers a reload from page 1. A delete button toggles a selection mode in which item clicks
 * tick check boxes instead of opening dish details.
 */
package com.briletix.fridge.ty.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.PullToLoadmoreView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.StopLoadThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 我的收藏
 * 
 * 
 */
public class MyCollectionActivity extends MainBaseActivity implements
		AdapterView.OnItemClickListener, InfoItemDeleteListener,
		PullToLoadmoreView.OnFooterLoadListener, View.OnClickListener {
	private final int SC_GET_DATA = 1;
	private final int SC_DELETE = 2;
	private final int SC_STOP_LOAD = 3;

	private PullToLoadmoreView mLoadmoreView;
	private GridView mGridView;
	private CollectionAdapter mAdapter;
	private List<Dish> baseList;
	private List<Dish> deleteList;
	private int currentPage;
	private int totalPage;
	private int pageSize = 10;
	private UserData mUserData;
	private MyHandler handler;
	private MyApplication app;
	private boolean mIsDeleteMode;
	private ImageView mDeleteBtn;
	private ConnectThread connectThread;
	/**
	 * Holds the activity only weakly, so a reply that arrives after the activity is collected is
	 * dropped rather than keeping it alive.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MyCollectionActivity> wrf;

		public MyHandler(MyCollectionActivity cl) {
			wrf = new WeakReference<MyCollectionActivity>(cl);
		}

		@Override
		public void handleMessage(Message msg) {
			MyCollectionActivity activity = wrf.get();
			if (activity == null) {
				return;
			}
			// SC_STOP_LOAD only ends the footer spinner; every other code carries a String body in
			// msg.obj and is parsed with msg.what as its type.
			if (msg.what == activity.SC_STOP_LOAD) {
				activity.mLoadmoreView.onFooterLoadComplete();
			} else {
				activity.parseResult((String) msg.obj, msg.what);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_collection);
		handler = new MyHandler(this);
		initView();
	}

	private void initView() {
		setTitle("我的收藏");
		mUserData = InfoSharedPreferences.getSharedPreferences(this)
				.getUserInfo();
		app = MyApplication.getInstance();
		baseList = app.operation.getCollectionDish();
		mLoadmoreView = (PullToLoadmoreView) findViewById(R.id.mloadmore);
		mLoadmoreView.setOnFooterLoadListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);

		// Each cell gets half the screen after a 32dp margin: with screenWidth 720 and 32dp equal
		// to 64px, each column is (720 - 64) / 2 = 328.
		mAdapter = new CollectionAdapter(
				MyCollectionActivity.this,
				(MyApplication.screenWidth - CommonUtil.dp2px(this, 32)) / 2,
				baseList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mDeleteBtn = (ImageView) findViewById(R.id.delete);
		mDeleteBtn.setOnClickListener(this);
		// The logged address must match the one built below, so keep both in step when the query
		// changes.
		LogUtils.Logv(
				"collection",
				"url----http://api.example:8080/fridge/favoritesAction!"
						+ "getFavoritesList.action?cid=" + mUserData.uid
						+ "&pageSize=" + pageSize + "&currentPage="
						+ (currentPage + 1));
		// 获取我的收藏
		connectThread = new ConnectThread(
				handler,
				SC_GET_DATA,
				"http://api.example:8080/fridge/"
						+ "favoritesAction!getFavoritesList.action?cid="
						+ mUserData.uid + "&pageSize=" + pageSize
						+ "&currentPage=" + (currentPage + 1));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.selectBox);
		// A visible check box means delete mode is on, so the tap toggles the selection instead of
		// opening the dish.
		if (cb.getVisibility() == View.VISIBLE) {
			cb.setChecked(!cb.isChecked());
		} else {
			Intent intent = new Intent(this, DishDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dish", baseList.get(position));
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

	/**
	 * Acts only when the body has "code" equal to 0; any other code is ignored with no message,
	 * and a parse failure shows a toast only for SC_DELETE.
	 */
	private void parseResult(String result, int type) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
			if (jObject.has("code")) {
				int code = jObject.getInt("code");
				if (code == 0) {
					if (type == SC_GET_DATA) {
						JSONObject obj2 = new JSONObject(jObject
								.getString("obj2"));
						// obj2 holds the paging state, and obj1 holds the dish array that Gson
						// turns into a List<Dish>.
						currentPage = obj2.getInt("currentPage");
						totalPage = obj2.getInt("totalPage");
						List<Dish> list = new Gson().fromJson(
								jObject.getString("obj1"),
								new TypeToken<List<Dish>>() {
								}.getType());
						// Page 1 replaces the list, which also happens after a delete; later pages
						// are appended and close the footer spinner.
						if (currentPage == 1) {
							baseList = list;
						} else {
							baseList.addAll(list);
							mLoadmoreView.onFooterLoadComplete();
						}
						// The footer shows once at least pageSize dishes are loaded: with pageSize
						// 10, 10 dishes show it and 9 hide it.
						if (baseList != null && baseList.size() >= pageSize) {
							mLoadmoreView.setFootViewVisibility(View.VISIBLE);
						} else {
							mLoadmoreView.setFootViewVisibility(View.INVISIBLE);
						}
						app.operation.addCollectionDish(list);
						mAdapter.updateCollection(baseList);
					} else {
						// After the server confirms, the removed dishes leave local storage and
						// paging resets to 0, so the reload fetches page 1 and replaces baseList.
						app.operation.deleteCollectionDish(deleteList);
						currentPage = 0;
						connectThread = new ConnectThread(
								handler,
								SC_GET_DATA,
								"http://api.example:8080/fridge/"
										+ "favoritesAction!getFavoritesList.action?cid="
										+ mUserData.uid + "&pageSize="
										+ pageSize + "&currentPage="
										+ (currentPage + 1));
					}
				}
			}
		} catch (Exception e) {
			if (type == SC_DELETE) {
				showToast("删除失败");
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

		// selectMap is keyed by grid position, so positions index straight into baseList.
		HashMap<Integer, Boolean> selectMap = mAdapter.selectMap;
		if (selectMap != null) {
			deleteList = new ArrayList<Dish>();
			String id = "";
			for (Integer key : selectMap.keySet()) {
				if (selectMap.get(key)) {
					deleteList.add(baseList.get(key));
					// Joins the ids with commas and no leading comma: positions 0 and 2 holding
					// dishids 5 and 9 give "5,9", in the map's iteration order.
					if (id.length() == 0) {
						id = id + baseList.get(key).dishid;
					} else {
						id = id + "," + baseList.get(key).dishid;
					}
				}
			}
			// No ticked dish means no request is made.
			if (id.length() > 0) {
				connectThread = new ConnectThread(
						handler,
						SC_DELETE,
						"http://api.example:8080/fridge/"
								+ "favoritesAction!deleteFavorites.action?cid="
								+ mUserData.uid + "&dishids=" + id);
			}
		}

		// Selection is cleared and delete mode left at once, before any reply; deleteList keeps
		// what the reply handler removes.
		cancle();
	}

	@Override
	public void cancle() {
		mAdapter.isDeleteMode = false;
		HashMap<Integer, Boolean> map = mAdapter.selectMap;
		if (map != null) {
			// Keys are kept but set to false, so a later doDelete finds nothing ticked.
			for (Integer key : map.keySet()) {
				map.put(key, false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFooterLoad(PullToLoadmoreView pullToRefreshView) {
		// Asks for the page after the last one parsed, while startTimer queues a fallback that
		// ends the spinner if no reply arrives.
		connectThread = new ConnectThread(handler, SC_GET_DATA,
				"http://api.example:8080/fridge/"
						+ "favoritesAction!getFavoritesList.action?cid="
						+ mUserData.uid + "&pageSize=" + pageSize
						+ "&currentPage=" + (currentPage + 1));
		startTimer();
	}

	private void startTimer() {
		// The StopLoadThread gets SC_STOP_LOAD, which handleMessage turns into
		// onFooterLoadComplete.
		StopLoadThread thread = new StopLoadThread(handler, SC_STOP_LOAD, 8000);
		thread.start();
	}

	@Override
	public boolean canLoadMore() {
		// More pages exist while the last parsed page is below the total: page 2 of 3 allows
		// loading, page 3 of 3 does not.
		return currentPage < totalPage;
	}

	@Override
	protected void onDestroy() {
		// Drops pending replies and stop-load messages so they are not handled after the activity
		// is destroyed.
		handler.removeMessages(SC_GET_DATA);
		handler.removeMessages(SC_STOP_LOAD);
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
		super.onDestroy();
	}

	private void delete() {
		// The first click enters selection mode and shows the done icon; the second sends the
		// delete and restores the delete icon.
		if (mIsDeleteMode) {
			doDelete();
			mDeleteBtn
					.setImageResource(R.drawable.info_delete_selector);
		} else {
			mDeleteBtn
					.setImageResource(R.drawable.info_done_selector);
			noticeDelete();
		}
		mIsDeleteMode = !mIsDeleteMode;
	}

	@Override
	public void onClick(View v) {
		delete();
	}
}
