/*
 * Lists the signed-in user's own food-show works, fetched once from the opusList endpoint with the
 * stored token code. A tap opens the work's detail screen by id. Praise and comment counts change
 * only through EventBus events: praiseAction posts a FoodShowPraiseObj after a successful
 * thumbs-up, and the onEvent handlers bump the matching item's count, so the activity stays
 * registered from onCreate to onDestroy.
 */
package com.briletix.fridge.ty.foodshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodItemShowAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.cookbook.FoodShowItemActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.FoodShowCommnetObj;
import com.briletix.fridge.ty.eventbus.obj.FoodShowPraiseObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.FoodItemShowObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFoodShowListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView list;
	private FoodItemShowAdapter adapter;
	/**
	 * Starts as the empty list given to the adapter in initView, then is replaced by the list from
	 * the response.
	 */
	private List<FoodItemShowObj.FoodItemObj> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfoodshow_list_activity);
		EventBus.getDefault().register(MyFoodShowListActivity.this);
		initHead();
		setTitleText("我的美食帖");
		initView();
		initData();
		
	}
	
	/**
	 * Posts the token code; returncode "0" replaces data with the returned list, any other value
	 * shows returnmsg, and a body that fails to parse shows a load-failure toast. Both callbacks
	 * dismiss the dialog only if it is still showing.
	 */
	private void initData(){
		loadDialog.show();
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(MyFoodShowListActivity.this).getToken().code);
		HttpUtil.post("http://api.fridge.example:8080/apps/cate/opusList", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if(loadDialog.isShowing()){
							loadDialog.dismiss();
						}
						try{
							FoodItemShowObj obj = new Gson().fromJson(responseString, FoodItemShowObj.class);
							if(!"0".equals(obj.getReturncode())){
								Toast.makeText(MyFoodShowListActivity.this, obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
							}else{
								data = obj.getOpuslist();
								adapter.refreshList(data);
							}
						}catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MyFoodShowListActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if(loadDialog.isShowing()){
							loadDialog.dismiss();
						}
						Toast.makeText(MyFoodShowListActivity.this,
								"请检查网络连接...",
								Toast.LENGTH_SHORT).show();
					}

				});
		
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		// Created before the request so the adapter and the event handlers have a list to use
		// while the response is pending.
		data = new ArrayList<FoodItemShowObj.FoodItemObj>();
		adapter = new FoodItemShowAdapter(MyFoodShowListActivity.this, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks from the list view act; the work's id goes to the detail screen as
		// "cook_id".
		switch (parent.getId()) {
		case R.id.list:
			Intent intent = new Intent(MyFoodShowListActivity.this, FoodShowItemActivity.class);
			intent.putExtra("cook_id",
					data.get(position).getId());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Adds one to the praise count of the work with the event's id, so "7" becomes "8"; the count
	 * must parse as an int. The list is refreshed even when no work matches.
	 */
	public void onEvent(FoodShowPraiseObj obj) {
		String id = obj.food_item_show_id;
		for (FoodItemShowObj.FoodItemObj item : data) {
			if (id.equals(item.getId())) {
				int count = Integer.parseInt(item.getDzcount());
				count += 1;
				item.setDzcount(String.valueOf(count));
				break;
			}
		}
		adapter.refreshList(data);
	}
	
	/**
	 * Thumbs-up for the work at temPos; without login it shows the login prompt and sends nothing.
	 * The posted event carries only the work id, which is all the handler here reads.
	 */
	public void praiseAction(int temPos) {
		if (!loginStatus) {
			CommonUtil.showLoginDialog(MyFoodShowListActivity.this, 0);
			return;
		}
		final FoodItemShowObj.FoodItemObj temFoodObj = data.get(temPos);
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(MyFoodShowListActivity.this).getToken().code);
		params.put("opusid", temFoodObj.getId());
		HttpUtil.post("http://api.fridge.example:8080/apps/cate/addThumbup", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							int code = jsonObject.getInt("errorCode");
							String msg = jsonObject.getString("result");
							if (0 == code) {
								FoodShowPraiseObj obj = new FoodShowPraiseObj();
								obj.food_item_show_id = temFoodObj.getId();
								EventBus.getDefault().post(obj);
							} else {
								Toast.makeText(MyFoodShowListActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Reached for invalid JSON and also for a body lacking errorCode or
							// result.
							Toast.makeText(MyFoodShowListActivity.this, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(MyFoodShowListActivity.this, "请检查网络连接....", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Same as the praise handler, for the comment count of the work whose id the comment event
	 * carries.
	 */
	public void onEvent(FoodShowCommnetObj obj) {
		String id = obj.foodshow_item_id;
		for (FoodItemShowObj.FoodItemObj item : data) {
			if (id.equals(item.getId())) {
				int count = Integer.parseInt(item.getPlcount());
				count += 1;
				item.setPlcount(String.valueOf(count));
				break;
			}
		}
		adapter.refreshList(data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
}
