/*
 * Shows the separate foods inside one grouped food-expiry notification. handleIntent expands the
 * group's details JSON array into one NotificationItem per food. Each item carries the group's
 * date and an extra holding the food id and picture URL. Tapping a row opens the food detail
 * screen with that food's id.
 */
package com.briletix.fridge.ty.home.noticenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodcontrol.FridgeFoodDetailActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodExpireList extends MainBaseActivity implements View.OnClickListener, OnItemClickListener {
	private static final String TAG = "FoodExpireList";
	
	public static final String KEYWORD_FOOD_EXPIRE_LIST = "FoodExpireList";
	public static final String KEYWORD_FOOD_EXPIRE_GROUP = "FoodExpireGroup";
	
	public static final String KEYWORD_DETAILS = "details";
	public static final String KEYWORD_CONTENT = "content";
	public static final String KEYWORD_UFID = "ufid";
	public static final String KEYWORD_FOOD_NAME = "foodname";
	public static final String KEYWORD_URL = "url";
	
	private ListView mFoodExpireListView;
	private FoodExpireListAdapter mFoodExpireListAdapter;
	private List<NotificationItem> mFoodExpireList;
	private ImageView mBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_food_expire_list);
		
		// Order matters: initData creates the list before initView hands that same object to the
		// adapter. handleIntent then fills it, and the adapter sees the entries because it holds
		// the same reference.
		initData();
		initView();
		handleIntent();
	}

	private void initData() {
		mFoodExpireList = new ArrayList<NotificationItem>();
	}

	private void initView() {
		LogUtils.Logi(TAG, "initView");
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mFoodExpireListView = (ListView) findViewById(R.id.foodExpireList);
		mFoodExpireListAdapter = new FoodExpireListAdapter(this);
		mFoodExpireListView.setAdapter(mFoodExpireListAdapter);
		mFoodExpireListAdapter.setData(mFoodExpireList);
		mFoodExpireListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		}
	}

	private void handleIntent() {
		LogUtils.Logi(TAG, "handleIntent");
		try {
			// Any failure, such as a missing extra or a missing details array, is caught below and
			// logged. The list is then left empty or only partly filled.
			NotificationItem nItem = (NotificationItem) getIntent().getParcelableExtra(KEYWORD_FOOD_EXPIRE_GROUP);
			JSONArray foodArray = nItem.getExtra().getJSONArray(KEYWORD_DETAILS);
			for (int i = 0; i < foodArray.length(); i++) {
				JSONObject foodObj = foodArray.getJSONObject(i);
				NotificationItem item = new NotificationItem();
				item.setTitle(foodObj.optString(KEYWORD_FOOD_NAME));
				item.setContent(foodObj.optString(KEYWORD_CONTENT));
				item.setDate(nItem.getDate());
				JSONObject extra = new JSONObject();
				// optInt yields 0 when ufid is missing or not numeric, and the url defaults to an
				// empty string. So each built item has both keys, which the adapter and
				// onItemClick read.
				extra.put(KEYWORD_UFID, foodObj.optInt(KEYWORD_UFID));
				extra.put(KEYWORD_URL, foodObj.optString(KEYWORD_URL, ""));
				item.setExtra(extra);
				mFoodExpireList.add(item);
			}
		} catch (Exception e) {
			LogUtils.Loge(TAG, "handleIntent" + e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list object the adapter displays, so the tapped row and the
		// item match.
		NotificationItem nItem = mFoodExpireList.get(position);
		try {
			JSONObject extras = nItem.getExtra();
			if (extras != null) {
				// The id travels as a string, e.g. ufid 42 becomes "42". The detail screen
				// receives it under the same ufid key, together with the ACTION_NOTIFICATION
				// action.
				String ufid = String.valueOf(extras.optInt(KEYWORD_UFID));
				Intent intent = new Intent(this, FridgeFoodDetailActivity.class);
				intent.setAction("ACTION_NOTIFICATION");
				intent.putExtra(KEYWORD_UFID, ufid);
				startActivity(intent);
			}
		} catch (Exception e) {
			LogUtils.Loge(TAG, "NOTI_TYPE_FOOD_EXPIRE" + e);
		}

	}
}
