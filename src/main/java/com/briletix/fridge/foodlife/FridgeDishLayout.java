/*
 * Shows a paged grid of dishes that match the foods stored in the fridge, and loads more pages
 * when the user pulls the footer. Each request is made by creating a ConnectThread with one of the
 * SC_ codes, and MyHandler passes the reply, with that code as msg.what, to parseResult.
 * parseResult either chains the next request or fills the adapter. With no cached food names,
 * setup fetches the fridge food list before any dish page. A footer load first checks the session
 * and requests a new one when needed, and a timer message ends the loading state.
 */
package com.briletix.fridge.foodlife;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.GridViewOnTouchListener;
import com.briletix.fridge.common.PullToLoadmoreView;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.StopLoadThread;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class FridgeDishLayout extends LinearLayout implements
		PullToLoadmoreView.OnFooterLoadListener, AdapterView.OnItemClickListener {
	/**
	 * Request codes, each passed to a ConnectThread and compared against msg.what in MyHandler, so
	 * the values must stay distinct.
	 */
	private final int SC_CHECK_SESSION = 1;
	private final int SC_GET_DISH = 2;
	private final int SC_GET_FOOD = 3;
	private final int SC_STOP_LOAD = 4;
	private FridgeDishAdapter mAdapter;
	private GridView mGridView;
	private PullToLoadmoreView mLoadmoreView;
	/**
	 * Last page number the server reported as curPage; it starts at 0, so the first request asks
	 * for page 1.
	 */
	private int currrentPage;
	private int pageCount;
	/**
	 * Sent as pageRecord and also used as the full-page size in canLoadMore and the footer check.
	 */
	private int pageSize = 15;
	private MyHandler handler;
	private FoodLifeFragment fragment;
	private MyApplication app;
	private String foodnames;
	/**
	 * Every dish loaded so far, in page order; the adapter shows this list, and onItemClick
	 * indexes into it by grid position.
	 */
	private List<Dish> baseList;
	private ConnectThread connectThread;

	public FridgeDishLayout(Context context, FoodLifeFragment fragment) {
		super(context);
		this.fragment = fragment;
		LayoutInflater.from(context).inflate(R.layout.foodlife_menu, this, true);
		setupView();
	}

	private void setupView() {
		handler = new MyHandler(this);
		app = MyApplication.getInstance();
		mLoadmoreView = (PullToLoadmoreView) findViewById(R.id.root);
		mLoadmoreView.setOnFooterLoadListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mAdapter = new FridgeDishAdapter(getContext(),
				(int) (MyApplication.screenWidth / 3.0), null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnTouchListener(new GridViewOnTouchListener());
		// Null means no fridge food names are cached yet, so the food list must be fetched before
		// dishes can be searched.
		foodnames = CommonUtil.getFridgeFoodNames();
		if (foodnames == null) {
			connectThread = new ConnectThread(handler, SC_GET_FOOD,
					"http://203.0.113.10:8080/fridge/fridgeFoodAction!getFridgeFoodList.action?fridgeid="
							+ Constant.fridgeid);
		} else {
			connectThread = new ConnectThread(handler, SC_GET_DISH,
					"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames="
							+ foodnames + "&page=" + (currrentPage + 1)
							+ "&pageRecord=" + pageSize
							+ "&phonetype=0&sessionid=" + Constant.sessionid);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.onDishSelect(baseList.get(position));
	}

	public void updateViewWithSession() {
		connectThread = new ConnectThread(handler, SC_GET_DISH,
				"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames="
						+ foodnames + "&page=" + (currrentPage + 1)
						+ "&pageRecord=" + pageSize
						+ "&phonetype=0&sessionid=" + Constant.sessionid);
	}

	/**
	 * The two checks are independent: a code field marks a fridge food list reply, and a
	 * returncode field marks a session or dish reply, with the flag choosing the branch. Any parse
	 * error is printed and the view is left unchanged.
	 */
	private void parseResult(String result, int flag) {
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("code") && jo.getInt("code") == 0) {
				List<FridgeFood> list = new Gson()
						.fromJson(jo.getString("obj1"),
								new TypeToken<List<FridgeFood>>() {
								}.getType());
				// The list is saved and published before the grid is toggled; a code 0 reply with
				// an empty list shows the no-food view and starts no dish request.
				app.operation.saveAllFridgeFood(list);
				app.setFridgeFood(list);
				if (list == null || list.size() == 0) {
					findViewById(R.id.nofood).setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				} else {
					if (mGridView.getVisibility() != View.VISIBLE) {
						findViewById(R.id.nofood).setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
					}
					foodnames = CommonUtil.getFridgeFoodNames();
					connectThread = new ConnectThread(handler, SC_GET_DISH,
							"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames="
									+ foodnames + "&page=" + (currrentPage + 1)
									+ "&pageRecord=" + pageSize
									+ "&phonetype=0&sessionid=" + Constant.sessionid);
				}
			} else if (jo.has("code") && jo.getInt("code") == 3) {
				findViewById(R.id.nofood).setVisibility(View.VISIBLE);
				 mGridView.setVisibility(View.GONE);
			}
			if (jo.has("returncode") && jo.getInt("returncode") == 0) {
				if (flag == SC_CHECK_SESSION) {
					CommonUtil.setSessionIdAndTime(jo.getString("sessionid"));
					connectThread = new ConnectThread(handler, SC_GET_DISH,
							"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames="
									+ foodnames + "&page=" + (currrentPage + 1)
									+ "&pageRecord=" + pageSize
									+ "&phonetype=0&sessionid=" + Constant.sessionid);
				} else if (flag == SC_GET_DISH) {
					JSONObject bean = new JSONObject(jo.getString("bean"));
					currrentPage = bean.getInt("curPage");
					pageCount = bean.getInt("maxPageNumber");
					List<Dish> dish = new Gson().fromJson(jo.getString("food"),
							new TypeToken<List<Dish>>() {
							}.getType());
					// Page 1 replaces the list, so a reload starts over; later pages are appended
					// and end the footer's loading state. For example, after page 2 the list holds
					// 30 dishes.
					if (currrentPage == 1) {
						baseList = dish;
					} else {
						baseList.addAll(dish);
						mLoadmoreView.onFooterLoadComplete();
					}
					// Fewer than 15 dishes in total means the first page came back short, so the
					// footer is hidden.
					if (baseList == null || baseList.size() < pageSize) {
						mLoadmoreView
								.setFootViewVisibility(View.INVISIBLE);
					} else {
						mLoadmoreView.setFootViewVisibility(View.VISIBLE);
					}
					mAdapter.updateData(baseList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterLoad(PullToLoadmoreView view) {
		// With a valid session the next page is requested directly; otherwise a session request
		// goes first, and its reply in parseResult then asks for the page.
		if (CommonUtil.checkSession()) {
			connectThread = new ConnectThread(handler, SC_GET_DISH,
					"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do?callback=?&foodnames="
							+ foodnames + "&page=" + (currrentPage + 1)
							+ "&pageRecord=" + pageSize
							+ "&phonetype=0&sessionid=" + Constant.sessionid);
		} else {
			connectThread = new ConnectThread(handler, SC_CHECK_SESSION,
					"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=68464&location=\u6df1\u5733");
		}
		startTimer();
	}

	@Override
	public boolean canLoadMore() {
		// More pages load only when every loaded page was full and the server reports more: 30
		// dishes on page 2 of 4 passes, while 37 dishes, or page 4 of 4, does not.
		return baseList != null && baseList.size() % pageSize == 0
				&& currrentPage < pageCount;
	}

	// Ends the footer loading state if no result arrives within 8 seconds
	private void startTimer() {
		new StopLoadThread(handler, SC_STOP_LOAD, 8000).start();
	}

	public void onFragmentDestroy() {
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
	}

	/**
	 * Holds the layout weakly so that pending messages do not keep it alive; messages that arrive
	 * after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<FridgeDishLayout> layoutRef;

		public MyHandler(FridgeDishLayout layout) {
			layoutRef = new WeakReference<FridgeDishLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			FridgeDishLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			if (layout.SC_STOP_LOAD == msg.what) {
				layout.mLoadmoreView.onFooterLoadComplete();
			} else {
				String result = (String) msg.obj;
				layout.parseResult(result, msg.what);
			}
		}
	}
}
