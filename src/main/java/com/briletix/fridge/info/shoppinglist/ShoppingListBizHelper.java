/*
 * Fetches food material details for a species by sending one request per typeid and passes each
 * reply to the listener. Replies come back on MyHandler under SC_GET_FOOD. An empty reply goes to
 * onRequestFoodDetailError and any other to onRequestFoodDetailSuccess, one call per typeid. A
 * species already requested is skipped for the life of the helper.
 */
package com.briletix.fridge.info.shoppinglist;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：采购易操作
 */
public class ShoppingListBizHelper {
	private static final String TAG = "ShoppingListBizHelper";
	private final int SC_GET_FOOD = 1;// 食材
	private MyHandler mHandler;
	private ShoppingListBizListener mShoppingListBizListener;
	private FoodDataAdapter mFoodDataAdapter;
	/**
	 * Species already requested; never cleared, so each species is requested at most once per
	 * helper, even after a failed reply.
	 */
	private List<String> mRequestList;
	private Map<String, Integer> mRequestListMap;

	public ShoppingListBizHelper(ShoppingListBizListener listener) {
		mFoodDataAdapter = FoodDataAdapter.getInstance();
		mShoppingListBizListener = listener;
		mHandler = new MyHandler(this);
		mRequestList = new ArrayList<String>();
		mRequestListMap = new HashMap<String, Integer>();
	}

	/**
	 * 按种类下的每个typeid请求食材具体数据，已请求过的种类不再重复请求
	 * 
	 * @param speciesName
	 */
	public void requestFoodDetail(String speciesName) {
		Log.i(TAG, "requestFoodDetail");
		if (mRequestList.contains(speciesName)) {
			Log.i(TAG, "requestFoodDetail, request already exist");
		} else {
			mRequestList.add(speciesName);
			initRequestListMap(speciesName);
			// Example: a species with typeids 3 and 7 starts two requests, each carrying the
			// current session id, and the listener is called twice.
			int[] typeIds = mFoodDataAdapter.getTypeIds(speciesName);
			for (int typeId : typeIds) {
				new ConnectThread(mHandler, SC_GET_FOOD,
						"http://kitchen.example/api/fridge/material!getMaterialList.do?callback=?&typeid=" + typeId
								+ "&sessionid=" + Constant.sessionid);
			}
		}
	}

	private void initRequestListMap(String speciesName) {
		int num = mFoodDataAdapter.getTypeIds(speciesName).length;
		mRequestListMap.put(speciesName, num);
	}

	private void handleMessage(Message msg) {
		Log.i(TAG, "handleMessage, what is " + msg.what);
		switch (msg.what) {
		case SC_GET_FOOD:
			String json = null;
			try {
				json = (String) msg.obj;
				// A null or empty body is reported as an error, and a failed cast also ends in the
				// error callback.
				if (TextUtils.isEmpty(json)) {
					if (mShoppingListBizListener != null) {
						mShoppingListBizListener.onRequestFoodDetailError();
					}
				} else {
					if (mShoppingListBizListener != null) {
						mShoppingListBizListener.onRequestFoodDetailSuccess(json);
					}
				}
			} catch (Exception e) {
				Log.i(TAG, "SC_GET_FOOD", e);
				// 返回错误数据
				if (mShoppingListBizListener != null) {
					mShoppingListBizListener.onRequestFoodDetailError();
				}
			}
			break;
		}
	}

	public interface ShoppingListBizListener {
		void onRequestFoodDetailSuccess(String json);

		void onRequestFoodDetailError();
	}

	// 对ShoppingListBizHelper的弱引用
	private static class MyHandler extends Handler {
		/**
		 * Weak reference so that a pending reply does not keep the helper alive; replies that
		 * arrive after it is gone are ignored.
		 */
		WeakReference<ShoppingListBizHelper> wrf;

		public MyHandler(ShoppingListBizHelper instance) {
			this.wrf = new WeakReference<ShoppingListBizHelper>(instance);
		}

		@Override
		public void handleMessage(Message msg) {
			ShoppingListBizHelper helper = wrf.get();
			if (helper != null) {
				helper.handleMessage(msg);
			}
		}
	}
}
