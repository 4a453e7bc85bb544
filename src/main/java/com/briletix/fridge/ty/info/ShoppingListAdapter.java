/*
 * Binds shopping-list entries to rows and lets each row delete its own entry. getView reuses row
 * views through ViewHolder tags. It shows the food name, with the dish name in parentheses when
 * one is set, and marks entries whose state is 1 as done. A row's delete button sends a delete
 * request for that record; on success the entry is removed from the local store and from the list,
 * and the list is redrawn. The adapter keeps the list reference passed to the constructor or
 * updateShoppinglist as it is, so the caller and the adapter share it.
 */
package com.briletix.fridge.ty.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 采购清单适配器
 */
public class ShoppingListAdapter extends BaseAdapter {

	private final static String TAG = "ShoppingListAdapter";

	/**
	 * Never null: setData replaces a null argument with an empty ArrayList, so getCount and
	 * getView need no null checks.
	 */
	private List<ShoppingList> mFoodList;

	private LayoutInflater mInflater;
	private RequestQueue mRequestQueue;
	/**
	 * Created once from the application context on first use; the synchronized getter keeps two
	 * first-time callers from creating two queues. ShoppingListActivity's onDestroy cancels only
	 * its own queue, so deletes sent here are not cancelled with it.
	 */
	private static RequestQueue sRequestQueue;
	private MyApplication mApplication;
	private Context mContext;

	private final String TEXT_LOGIN_TIP = "请先登录来使用此功能";

	/**
	 * Rows delete themselves through a request queue shared by all instances of this adapter.
	 */
	public ShoppingListAdapter(Context context, List<ShoppingList> list) {
		setData(list);
		mInflater = LayoutInflater.from(context);
		mApplication = MyApplication.getInstance();
		mContext = context;
		mRequestQueue = getSharedRequestQueue(context);
	}

	private static synchronized RequestQueue getSharedRequestQueue(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}

	public void updateShoppinglist(List<ShoppingList> list) {
		LogUtils.Logi(TAG, "updateShoppinglist");
		setData(list);
		notifyDataSetChanged();
	}

	private void setData(List<ShoppingList> list) {
		if (list == null) {
			mFoodList = new ArrayList<ShoppingList>();
		} else {
			mFoodList = list;
		}
	}

	@Override
	public int getCount() {
		return mFoodList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing; a negative position still
		// reaches List.get and throws.
		return position < mFoodList.size() ? mFoodList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.info_buylist_item, parent, false);
			holder.foodName = (TextView) convertView.findViewById(R.id.buylist_foodName);
			holder.deleteBtn = (TextView) convertView.findViewById(R.id.buylist_delete_btn);
			holder.accomplishmentHint = (TextView) convertView.findViewById(R.id.buylist_accomplishment_hint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// food is final so that the delete listener below captures this entry.
		final ShoppingList food = mFoodList.get(position);
		// Example: foodname "Milk" with dishname "Latte" shows "Milk(Latte)", and with an empty
		// dishname shows just "Milk". In the combined form, String.valueOf turns a null foodname
		// into "null".
		if (TextUtils.isEmpty(food.dishname)) {
			holder.foodName.setText(food.foodname);
		} else {
			holder.foodName
					.setText(new StringBuilder(String.valueOf(food.foodname)).append("(")
							.append(food.dishname).append(")").toString());
		}
		// State 1 shows the done hint and greys the name. Any other state hides the hint with
		// INVISIBLE, so the row keeps its layout.
		if (food.state == 1) {
			holder.accomplishmentHint.setVisibility(View.VISIBLE);
			holder.foodName.setTextColor(Color.parseColor("#a1aaa9"));
		} else {
			holder.accomplishmentHint.setVisibility(View.INVISIBLE);
			holder.foodName.setTextColor(Color.parseColor("#6d8274"));
		}
		// The listener is replaced on every bind, so a recycled row always deletes the entry it
		// currently shows.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.Logi(TAG, "onClick, name is " + food.foodname);
				deleteShoppingListRequest(food);
			}
		});
		return convertView;
	}

	static private class ViewHolder {
		TextView foodName;
		TextView deleteBtn;
		TextView accomplishmentHint;
	}

	/**
	 * 删除单个
	 */
	private void deleteShoppingListRequest(final ShoppingList item) {
		LogUtils.Logd(TAG, "deleteShoppingListRequest");
		String userId = InfoSharedPreferences.getSharedPreferences(mContext).getUserId();
		StringRequest deleteShoppingListReq = new StringRequest(Request.Method.GET,
				UrlManager.getDeleteBuyInfoUrl(userId, String.valueOf(item.recordid)),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						// As in ShoppingListActivity, "?(" and ")" are stripped only when both are
						// present.
						if (response.startsWith("?(") && response.endsWith(")")) {
							response = response.substring(2, response.length() - 1);
						}
						try {
							JSONObject obj = new JSONObject(response);
							// On returnCode 0 the entry is removed from the local store first,
							// then from mFoodList by List.remove(Object), which removes the first
							// element equal to item. When the activity passed a non-null list,
							// that list is shared, so the activity sees the removal too.
							if (obj.has("returnCode") && obj.getInt("returnCode") == 0) {
								mApplication.operation.deleteShoppingList(item);
								mFoodList.remove(item);
								notifyDataSetChanged();
								Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
							} else if (obj.getInt("returnCode") == 1) {
								Toast.makeText(mContext, TEXT_LOGIN_TIP, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "操作失败,请稍后重试", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.e(TAG, "MSG_DELETE", e);
							Toast.makeText(mContext, "操作失败,请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Toast.makeText(mContext, "操作失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(deleteShoppingListReq);
	}

}
