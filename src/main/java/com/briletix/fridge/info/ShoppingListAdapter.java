/*
 * Shows shopping list entries as rows, each with the food name (plus the dish name in parentheses
 * when present), a completion hint and a delete button. Tapping delete sends a delete request
 * through a ConnectThread paired with a ResultHandler. When the JSON reply carries code 0, the
 * entry is removed from local storage through the application's operation object and from this
 * adapter's list, and the rows are refreshed. A non-null list passed in is kept by reference, so
 * removals here also show in the caller's list.
 */
package com.briletix.fridge.info;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.entity.ShoppingList;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingListAdapter extends BaseAdapter {

	private final static String TAG = "ShoppingListAdapter";
	private LayoutInflater mInflater;
	private List<ShoppingList> mFoodList;
	private final int MSG_DELETE = 1;

	private MyApplication mApplication;
	private Context mContext;

	public ShoppingListAdapter(Context context, List<ShoppingList> FoodList) {
		setData(FoodList);
		mInflater = LayoutInflater.from(context);
		mApplication = MyApplication.getInstance();
		mContext = context;
	}

	public void updateShoppinglist(List<ShoppingList> FoodList) {
		Log.i(TAG, "updateShoppinglist");
		setData(FoodList);
		notifyDataSetChanged();
	}

	/**
	 * A null list becomes a new empty list so that getCount and getView never meet null; otherwise
	 * the caller's list is stored by reference.
	 */
	private void setData(List<ShoppingList> FoodList) {
		if (FoodList == null) {
			mFoodList = new ArrayList<ShoppingList>();
		} else {
			this.mFoodList = FoodList;
		}
	}

	@Override
	public int getCount() {
		return mFoodList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position < mFoodList.size() ? mFoodList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
		// convertView is null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.info_buylist_item, parent,
					false);
			holder.foodName = (TextView) convertView
					.findViewById(R.id.buylist_foodName);
			holder.deleteBtn = (TextView) convertView
					.findViewById(R.id.buylist_delete_btn);
			holder.accomplishmentHint = (TextView) convertView
					.findViewById(R.id.buylist_accomplishment_hint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShoppingList food = mFoodList.get(position);

		// Example: foodname "milk" with dishname "cake" shows "milk(cake)", while a null or empty
		// dishname shows just "milk".
		if (TextUtils.isEmpty(food.dishname)) {
			holder.foodName.setText(food.foodname);
		} else {
			holder.foodName.setText(food.foodname + "(" + food.dishname + ")");
		}

		// State 1 shows the hint and one text colour; any other state uses the other colour and
		// hides the hint with INVISIBLE, which keeps its space so the row layout does not shift.
		if (food.state == 1) {
			holder.accomplishmentHint.setVisibility(View.VISIBLE);
			holder.foodName.setTextColor(Color.parseColor("#a1aaa9"));
		} else {
			holder.accomplishmentHint.setVisibility(View.INVISIBLE);
			holder.foodName.setTextColor(Color.parseColor("#6d8274"));
		}

		// The listener is reset on every bind so that a recycled row deletes the entry it shows
		// now, not the one it was first built for.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick, name is " + food.foodname);
				requestDelete(food);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView foodName;
		TextView deleteBtn;
		TextView accomplishmentHint;
	}

	private void requestDelete(ShoppingList food) {
		Log.i(TAG, "requestDelete, id is " + food.recordid);
		// Each request gets its own handler holding its entry, so each reply removes the right
		// item even when several deletes are pending.
		Handler handler = new ResultHandler(this, food);
		new ConnectThread(
				handler,
				MSG_DELETE,
				"http://203.0.113.8:8080/fridge/buyAction!deleteBuyInfo.action?fridgeid="
						+ Constant.fridgeid + "&recordids=" + food.recordid);
	}

	/**
	 * The handler is static and holds the adapter only weakly, so a pending reply does not keep
	 * the adapter alive; if the adapter is gone, the reply is dropped.
	 */
	private static class ResultHandler extends Handler {
		WeakReference<ShoppingListAdapter> wrf;
		ShoppingList mFood;

		public ResultHandler(ShoppingListAdapter adapter, ShoppingList FoodList) {
			this.wrf = new WeakReference<ShoppingListAdapter>(adapter);
			this.mFood = FoodList;
		}

		@Override
		public void handleMessage(Message msg) {
			ShoppingListAdapter adapter = wrf.get();
			if (adapter != null) {
				adapter.handleDeleteResult(msg, mFood);
			}
		}
	}

	private void handleDeleteResult(Message msg, ShoppingList food) {
		Log.i(TAG, "handleDeleteResult, name is " + food.foodname
				+ ", dishname is " + food.dishname);
		// msg.obj must be the response text. A missing code, a non-zero code or unparseable JSON
		// all show a toast and leave the list unchanged.
		if (MSG_DELETE == msg.what) {
			String result = (String) msg.obj;
			Log.i(TAG, "handleMessage, result is " + result);
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("code") && json.getInt("code") == 0) {
					mApplication.operation.deleteShoppingList(food);
					// List.remove matches by equals. Passing the same list to updateShoppinglist
					// then just notifies the view.
					mFoodList.remove(food);
					updateShoppinglist(mFoodList);
					Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "操作失败,请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Log.e(TAG, "MSG_DELETE", e);
				Toast.makeText(mContext, "操作失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
