/*
 * Lists hot activities, each row showing a picture and an outer title, and opens each activity
 * according to its type. onCreate wires the adapter to an empty list. initData then posts for page
 * 0 and, when Gson yields a non-null activity list, swaps mData for it and refreshes the adapter.
 * A click looks up its row in mData and routes on type: "1" opens a topic cookbook list, "2" a
 * food-show topic and "3" a web page. Any other type does nothing.
 */
package com.briletix.fridge.ty.hotactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyBaseAdapter;
import com.briletix.fridge.ty.cookbook.TopicCookListActivity;
import com.briletix.fridge.ty.foodshow.FoodshowTopicActivity;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.WebViewActivity;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.obj.HotActivityObj;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门活动记录: 活动列表, 点击按活动类型打开(同首页活动卡片)
 */
public class HotListActivity extends MainBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "HotListActivity";
	private ListView mListView;
	private HotListAdapter mAdapter;
	/**
	 * The adapter and onItemClick both use this list, and the click handler indexes into whatever
	 * list mData holds at the time of the click.
	 */
	private List<HotActivityObj.HotActivityListObj> mData = new ArrayList<HotActivityObj.HotActivityListObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hot_list);
		findViewById(R.id.backBtn).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new HotListAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// Only the first page is requested, and nothing here loads further pages.
		params.put("page", 0);
		HttpUtil.post("http://test.example:8080/apps/guc/activityList", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					HotActivityObj obj = new Gson().fromJson(responseString, HotActivityObj.class);
					// A null list leaves the current rows in place. Parse errors fall to the catch
					// and are only logged, including the null obj that Gson returns for an empty
					// body.
					if (obj.getActivitylist() != null) {
						// mData is replaced as well as the adapter being refreshed, so onItemClick
						// positions map to the same list the adapter was given.
						mData = obj.getActivitylist();
						mAdapter.refreshList(mData);
					}
				} catch (Exception e) {
					LogUtils.Loge(TAG, "activityList " + e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request shows a toast and leaves the list as it was.
				showToast("获取数据失败");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position comes straight from the ListView. No header rows are added, so it is the index
		// in mData.
		HotActivityObj.HotActivityListObj listObj = mData.get(position);
		String type = listObj.getType();
		if ("1".equals(type)) {
			// Type 1 builds a label item from the activity's clsid and clsname, which
			// TopicCookListActivity receives under "data".
			UgcLabelObj.UgcLabelListItemObj item = new UgcLabelObj.UgcLabelListItemObj();
			item.setClsId(listObj.getClsid());
			item.setClsName(listObj.getClsname());
			Intent intent = new Intent(this, TopicCookListActivity.class);
			intent.putExtra("data", item);
			startActivity(intent);
		} else if ("2".equals(type)) {
			// Type 2 reuses clsid and clsname as the food-show item's id and name, and passes the
			// type string "2" along.
			FoodShowObj.FoodListObj item = new FoodShowObj.FoodListObj();
			item.setId(listObj.getClsid());
			item.setName(listObj.getClsname());
			item.setType(type);
			Intent intent = new Intent(this, FoodshowTopicActivity.class);
			intent.putExtra("food_show_item", item);
			startActivity(intent);
		} else if ("3".equals(type)) {
			// Type 3 opens the activity URL in the in-app web view, with clsname as the title.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("intent_title", listObj.getClsname());
			intent.putExtra("intent_web_url", listObj.getActivityurl());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			finish();
		}
	}

	private static class HotListAdapter extends MyBaseAdapter<HotActivityObj.HotActivityListObj> {

		HotListAdapter(Context context, List<HotActivityObj.HotActivityListObj> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no view to recycle. Each reused row is bound
			// again with the picture and title for this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.hot_list_item, parent, false);
			}
			HotActivityObj.HotActivityListObj item = getItem(position);
			ImageLoader.getInstance().displayImage(item.getPicurl(),
					(ImageView) convertView.findViewById(R.id.hot_icon), Constant.options);
			((TextView) convertView.findViewById(R.id.hot_title)).setText(item.getOutTitle());
			return convertView;
		}
	}
}
