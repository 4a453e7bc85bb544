/*
 * Shows the user's shopping list, first from the local store and then from the server. initData
 * builds a Volley queue and loads the local list, initView hands that list to ShoppingListAdapter,
 * and getShoppinglistRequest then fetches the server copy, writes it to the local store and
 * replaces the adapter's data. Tapping a row toggles its done state locally. The add button opens
 * ShoppingListAddActivity and reloads from the local store when it returns RESULT_OK. Delete-all
 * asks for confirmation, then deletes every listed record on the server before updating the local
 * store. When mFoodList is non-null the adapter holds that same list object, so removals it makes
 * are seen here too.
 */
package com.briletix.fridge.ty.info;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.info.shoppinglist.ShoppingListAddActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class ShoppingListActivity extends MainBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private final static String TAG = "ShoppingListActivity";

	private TextView mAddBtn;
	private TextView mDeleteAllBtn;
	private ListView mFoodListView;
	private Dialog mClearConfirmDialog;

	/**
	 * Current rows. Each local reload or server response replaces the whole list, and the list is
	 * passed to the adapter by reference.
	 */
	private List<ShoppingList> mFoodList;
	private ShoppingListAdapter mAdapter;

	/**
	 * Queue owned by this activity; everything in it is cancelled and the queue stopped in
	 * onDestroy.
	 */
	private RequestQueue mRequestQueue;

	private MyApplication mApplication;

	private final String TEXT_LOGIN_TIP = "请先登录来使用此功能";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping_list);

		// initData must run before initView because the adapter is built from mFoodList.
		initData();

		initView();

		// The server request is sent after the view is set up, so the locally stored list is shown
		// until the response arrives and updateData swaps it in.
		getShoppinglistRequest();
	}

	private void initData() {
		LogUtils.Logi(TAG, "initData");
		mRequestQueue = Volley.newRequestQueue(this);
		mApplication = MyApplication.getInstance();
		String userId = InfoSharedPreferences.getSharedPreferences().getUserId();
		mFoodList = mApplication.operation.getShoppingListForList(userId);
	}

	private void initView() {
		setTitle("采购清单");
		mFoodListView = (ListView) findViewById(R.id.buylist_foodlist);
		mAdapter = new ShoppingListAdapter(this, mFoodList);
		mFoodListView.setAdapter(mAdapter);
		mFoodListView.setOnItemClickListener(this);
		mAddBtn = (TextView) findViewById(R.id.buylist_addfood_btn);
		mAddBtn.setOnClickListener(this);
		mDeleteAllBtn = (TextView) findViewById(R.id.buylist_deleteall_btn);
		mDeleteAllBtn.setOnClickListener(this);
	}

	/**
	 * 获取采购清单请求
	 */
	private void getShoppinglistRequest() {
		LogUtils.Logd(TAG, "getShoppinglistRequest");
		String userId = InfoSharedPreferences.getSharedPreferences(this)
				.getUserId();
		StringRequest getShoppinglistReq = new StringRequest(Request.Method.GET,
				UrlManager.getBuyInfoUrl(userId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						// Strips a wrapper of the form ?( ... ): for ?({"returnCode":0}),
						// substring(2, length-1) leaves {"returnCode":0}. A body that lacks either
						// the prefix or the closing parenthesis is parsed as it is.
						if (response.startsWith("?(") && response.endsWith(")")) {
							response = response.substring(2, response.length() - 1);
						}
						try {
							JSONObject obj = new JSONObject(response);
							// returnCode 0 means success, and Gson parses returnList into the
							// entity list; returnCode 1 shows the login prompt. Any other code is
							// ignored without a message. A body with no returnCode makes the
							// getInt in the else-if throw, and the catch only logs it.
							if (obj.has("returnCode") && obj.getInt("returnCode") == 0) {
								mFoodList = new Gson().fromJson(obj
										.getString("returnList"),
										new TypeToken<List<ShoppingList>>() {
										}.getType());
								updateData();
							} else if (obj.getInt("returnCode") == 1) {
								showToast(TEXT_LOGIN_TIP);
							}
						} catch (Exception e) {
							Log.e(TAG, "onResponse", e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged; the locally loaded list stays on
						// screen.
						Log.e(TAG, error.getMessage(), error);
					}
				});
		mRequestQueue.add(getShoppinglistReq);
	}

	@Override
	public void onClick(View v) {
		if (v == mAddBtn) {
			LogUtils.Logi(TAG, "click mAddBtn");
			Intent intent = new Intent(this, ShoppingListAddActivity.class);
			// onActivityResult does not check request code 0; any RESULT_OK triggers a reload.
			startActivityForResult(intent, 0);
		} else if (v == mDeleteAllBtn) {
			LogUtils.Logi(TAG, "click mDeleteAllBtn");
			// An empty list opens no dialog, so this path never sends deleteAllRequest an empty id
			// string.
			if (mFoodList.size() > 0) {
				showClearConfirmDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			updateList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.Logi(TAG, "onItemClick, position is " + position);
		ShoppingList food = (ShoppingList) mAdapter.getItem(position);
		// State toggles between 1 and 2, and any other value, such as 0, becomes 1. The change is
		// written only to the local store, not to the server, and the adapter redraws the row,
		// where state 1 shows the done hint.
		if (food.state == 1) {
			food.state = 2;
		} else {
			food.state = 1;
		}
		mApplication.operation.updateShoppingList(food);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The filter accepts every request, so all pending fetches and deletes are cancelled and
		// their listeners do not run after the activity is gone; the queue is then stopped.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
		super.onDestroy();
	}

	/**
	 * Reloads from the local store only, with no server request; it runs after an item has been
	 * added.
	 */
	public void updateList() {
		LogUtils.Logi(TAG, "updateList");
		String userId = InfoSharedPreferences.getSharedPreferences().getUserId();
		mFoodList = mApplication.operation.getShoppingListForList(userId);
		mAdapter.updateShoppinglist(mFoodList);
	}

	/**
	 * 删除全部
	 */
	private void deleteAllRequest(List<ShoppingList> foodList) {
		LogUtils.Logd(TAG, "deleteAllRequest");
		StringBuilder sb = new StringBuilder();
		// Joins record ids with commas and drops the trailing one: ids 5, 7 and 9 give "5,7,9,",
		// trimmed to "5,7,9".
		for (ShoppingList food : foodList) {
			sb.append(food.recordid).append(",");
		}
		// The length check keeps an empty list from calling deleteCharAt(-1), which would throw.
		if (sb.length() > 0) {
			sb = sb.deleteCharAt(sb.length() - 1);
		}
		String userId = InfoSharedPreferences.getSharedPreferences(this)
				.getUserId();
		StringRequest deleteAllReq = new StringRequest(Request.Method.GET,
				UrlManager.getDeleteBuyInfoUrl(userId, sb.toString()),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						if (response.startsWith("?(") && response.endsWith(")")) {
							response = response.substring(2, response.length() - 1);
						}
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.has("returnCode") && obj.getInt("returnCode") == 0) {
								// On success, deleteShoppingList() is called on the local store.
								// mFoodList is then cleared in place, which also empties the
								// adapter's list when both hold the same object, and the adapter
								// redraws.
								mApplication.operation.deleteShoppingList();
								mFoodList.clear();
								mAdapter.updateShoppinglist(mFoodList);
								showToast("操作成功");
							} else if (obj.getInt("returnCode") == 1) {
								showToast(TEXT_LOGIN_TIP);
							} else {
								showToast("操作失败");
							}
						} catch (Exception e) {
							Log.e(TAG, "onResponse", e);
							showToast("操作失败,请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						showToast("操作失败,请稍后重试");
					}
				});
		mRequestQueue.add(deleteAllReq);
	}

	private void updateData() {
		LogUtils.Logi(TAG, "updateData");
		// Server rows are upserted into the local store before the adapter is refreshed with the
		// same list.
		mApplication.operation.updateOrInsertShoppingList(mFoodList);
		mAdapter.updateShoppinglist(mFoodList);
	}

	@SuppressLint("InflateParams")
	private void showClearConfirmDialog() {
		LogUtils.Logi(TAG, "showClearConfirmDialog");
		View dialoglayout = LayoutInflater.from(this).inflate(
				R.layout.info_buylist_clear_confirm_dialog, null);
		// A new dialog is built each time the confirmation opens, and mClearConfirmDialog points
		// at the latest one.
		mClearConfirmDialog = new Dialog(this, R.style.MyDialog);
		mClearConfirmDialog.setContentView(dialoglayout);
		TextView confirmBtn = (TextView) dialoglayout.findViewById(R.id.clearConfirmBtn);
		TextView cancelBtn = (TextView) dialoglayout.findViewById(R.id.cancelBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.Logi(TAG, "click confirmBtn");
				if (mClearConfirmDialog != null) {
					mClearConfirmDialog.dismiss();
				}
				// The dialog is dismissed first, then the delete request is sent with the current
				// mFoodList.
				deleteAllRequest(mFoodList);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.Logi(TAG, "click cancelBtn");
				if (mClearConfirmDialog != null) {
					mClearConfirmDialog.dismiss();
				}
			}
		});
		mClearConfirmDialog.setCanceledOnTouchOutside(true);
		mClearConfirmDialog.show();
		// The dialog size is set after show(), as a fraction of the screen: on a 1080×1920 display
		// the height is (int)(1920×0.26) = 499 and the width is (int)(1080×0.75) = 810.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		int height = (int) (d.getHeight() * 0.26);
		int width = (int) (d.getWidth() * 0.75);
		LogUtils.Logi(TAG, "width is " + width + ", height is " + height);
		mClearConfirmDialog.getWindow().setLayout(width, height);
	}

}
