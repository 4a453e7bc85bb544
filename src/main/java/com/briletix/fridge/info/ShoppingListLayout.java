/*
 * Builds the shopping-list panel: it shows the locally stored entries at once, then asks the
 * server for the current list and replaces the local copy with the reply. Server replies come back
 * through MyHandler, and parseResult routes them by message code to either the fetch path or the
 * clear-all path. Tapping a row flips its state and saves it locally. The add button starts an
 * activity for result, and the clear button asks for confirmation before sending one delete
 * request with every record id. After each reassignment, mFoodList is handed to the adapter so
 * both show the same list.
 */
package com.briletix.fridge.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.entity.ShoppingList;
import com.briletix.fridge.info.shoppinglist.ShoppingListAddActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ShoppingListLayout extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "ShoppingListLayout";
	private ListView mFoodListView;
	private TextView mAddBtn;
	private TextView mDeleteAllBtn;

	private ShoppingListAdapter mAdapter;
	private List<ShoppingList> mFoodList;

	private MyApplication mApplication;
	private ConnectThread mConnectThread;
	private Dialog mClearConfirmDialog;

	private final int SC_GET_DATA = 1;
	private final int SC_DELETE = 2;
	private MyHandler mHandler = new MyHandler(this);

	public ShoppingListLayout(Context context) {
		super(context);

		// The layout is inflated into this view first so that initView's findViewById calls find
		// the children. initData runs before initView because the adapter is built from mFoodList.
		LayoutInflater.from(context).inflate(R.layout.info_buylist, this, true);
		initData();
		initView();
		requestData();
	}

	private void initData() {
		Log.i(TAG, "initData");
		mApplication = MyApplication.getInstance();
		// The local list is shown first so that the panel is not empty while the server request
		// runs.
		mFoodList = mApplication.operation.getShoppingListForList();
	}

	private void initView() {
		Log.i(TAG, "initView");
		mFoodListView = (ListView) findViewById(R.id.buylist_foodlist);
		mAdapter = new ShoppingListAdapter(getContext(), mFoodList);
		mFoodListView.setAdapter(mAdapter);
		mFoodListView.setOnItemClickListener(this);
		mAddBtn = (TextView) findViewById(R.id.buylist_addfood_btn);
		mAddBtn.setOnClickListener(this);
		mDeleteAllBtn = (TextView) findViewById(R.id.buylist_deleteall_btn);
		mDeleteAllBtn.setOnClickListener(this);
	}

	private void requestData() {
		Log.i(TAG, "requestData");
		// The thread is kept so that onActivityDestroy can stop it; any later request replaces
		// this reference.
		mConnectThread = new ConnectThread(mHandler, SC_GET_DATA,
				"http://203.0.113.8:8080/fridge/buyAction!getBuyInfo.action?fridgeid="
						+ Constant.fridgeid);
	}

	/**
	 * Holds the layout weakly so that a late reply does not keep the view alive; replies for a
	 * collected layout are ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ShoppingListLayout> wrf;

		public MyHandler(ShoppingListLayout layout) {
			this.wrf = new WeakReference<ShoppingListLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			ShoppingListLayout layout = wrf.get();
			if (layout != null) {
				layout.parseResult((String) msg.obj, msg.what);
			}
		}
	}

	private void parseResult(String result, int msg) {
		Log.i(TAG, "parseResult, what is " + msg + ", json is " + result);
		try {
			JSONObject json = new JSONObject(result);
			// The fetch and clear-all replies are told apart only by the code each request gave
			// its ConnectThread, which arrives here as msg.what.
			if (msg == SC_DELETE) {
				if (json.has("code") && json.getInt("code") == 0) {
					// On success the whole local shopping list is wiped, matching the clear-all
					// request.
					mApplication.operation.deleteShoppingList();
					mFoodList.clear();
					mAdapter.updateShoppinglist(mFoodList);
					Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (msg == SC_GET_DATA) {
				// With code 0 the list arrives as a JSON string under "obj1" and Gson parses it
				// into ShoppingList objects. These replace mFoodList and are written back to local
				// storage.
				if (json.has("code") && json.getInt("code") == 0) {
					List<ShoppingList> list = new Gson().fromJson(
							json.getString("obj1"),
							new TypeToken<List<ShoppingList>>() {
							}.getType());
					mFoodList = list;
					updateData();
				} else if (json.has("code") && json.getInt("code") == 3) {
					if (mFoodList != null) {
						mFoodList.clear();
					}
					updateData();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseResult", e);
			// A parse error during a fetch is only logged; during clear-all it also shows a toast.
			if (msg == SC_DELETE) {
				Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "onItemClick, position is " + position);
		// Each tap toggles the state: 1 becomes 2, and 2 or any other value becomes 1, so an entry
		// with state 0 becomes 1 on its first tap. The change is saved only locally; no server
		// request is made.
		ShoppingList tempFood = (ShoppingList) mAdapter.getItem(position);
		if (tempFood.state == 1) {
			tempFood.state = 2;
		} else {
			tempFood.state = 1;
		}
		mApplication.operation.updateShoppingList(tempFood);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mAddBtn) {
			Log.i(TAG, "click mAddBtn");
			Intent intent = new Intent(getContext(),
					ShoppingListAddActivity.class);
			((Activity) getContext()).startActivityForResult(intent, 4);
		} else if (v == mDeleteAllBtn) {
			Log.i(TAG, "click mDeleteAllBtn");
			// An empty list opens no dialog, so no delete request is ever sent with an empty id
			// string.
			if (mFoodList.size() > 0) {
				showClearConfirmDialog();
			}
		}
	}

	public void onActivityDestroy() {
		if (mConnectThread != null) {
			// Only the most recent request thread is stopped, because each new request overwrites
			// mConnectThread.
			mConnectThread.stopSendMess();
		}
	}

	public void updateList() {
		Log.i(TAG, "updateList");
		// Reloads from local storage and hands the list to the adapter without contacting the
		// server.
		mFoodList = mApplication.operation.getShoppingListForList();
		mAdapter.updateShoppinglist(mFoodList);
	}

	private void requestDeleteAll(List<ShoppingList> List) {
		Log.i(TAG, "requestDeleteAll");
		// Example: record ids 5, 9 and 12 build "5,9,12,", and the trailing comma is removed to
		// send "5,9,12". The length check keeps deleteCharAt from failing when nothing was
		// appended.
		StringBuilder idCollection = new StringBuilder();
		for (ShoppingList tempFood : List) {
			idCollection.append(tempFood.recordid).append(",");
		}
		if (idCollection.length() > 0) {
			idCollection = idCollection.deleteCharAt(idCollection.length() - 1);
		}
		mConnectThread = new ConnectThread(mHandler, SC_DELETE,
				"http://203.0.113.8:8080/fridge/buyAction!deleteBuyInfo.action?fridgeid="
						+ Constant.fridgeid + "&recordids="
						+ idCollection.toString());
	}

	private void updateData() {
		Log.i(TAG, "updateData");
		// Local storage is written before the adapter is refreshed, so the stored copy and the
		// shown list agree after each fetch.
		mApplication.operation.updateOrInsertShoppingList(mFoodList);
		mAdapter.updateShoppinglist(mFoodList);
	}

	@SuppressLint("InflateParams")
	private void showClearConfirmDialog() {
		Log.i(TAG, "showClearConfirmDialog");
		View dialoglayout = LayoutInflater.from(getContext()).inflate(
				R.layout.info_buylist_clear_confirm_dialog, null);
		mClearConfirmDialog = new Dialog(getContext(), R.style.MyDialog);
		mClearConfirmDialog.setContentView(dialoglayout);
		TextView confirmBtn = (TextView) dialoglayout
				.findViewById(R.id.clearConfirmBtn);
		TextView cancelBtn = (TextView) dialoglayout
				.findViewById(R.id.cancelBtn);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click confirmBtn");
				if (mClearConfirmDialog != null) {
					mClearConfirmDialog.dismiss();
				}
				// The ids sent are whatever mFoodList holds at the moment of the click.
				requestDeleteAll(mFoodList);
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click cancelBtn");
				if (mClearConfirmDialog != null) {
					mClearConfirmDialog.dismiss();
				}
			}
		});
		mClearConfirmDialog.setCanceledOnTouchOutside(true);
		mClearConfirmDialog.show();
		// 框的高和宽
		WindowManager m = ((Activity) getContext()).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// The size is set after show() from the screen size: 75% of the width and 26% of the
		// height. For example, a 1080x1920 screen gives a dialog of 810x499.
		int height = (int) (d.getHeight() * 0.26);
		int width = (int) (d.getWidth() * 0.75);
		Log.i(TAG, "width is " + width + ", height is " + height);
		mClearConfirmDialog.getWindow().setLayout(width, height);
	}

}
