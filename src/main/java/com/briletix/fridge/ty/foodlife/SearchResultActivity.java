/*
 * Searches dishes by the name passed in the launching intent and shows the hits in a
 * pull-to-refresh grid. Two requests run side by side: a GET for dish records, preceded by a
 * session fetch when CommonUtil.checkSession fails, and a POST for user-contributed cookbooks.
 * Both append to one shared list, and each callback sets its own finish flag. Whichever callback
 * finishes second ends the refresh spinner, dismisses the progress dialog and pushes the merged
 * list to the adapter. Pulling to refresh fetches the next page of both sources, and tapping a
 * tile opens one of two detail screens chosen by the item's type.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends MainBaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<GridView>{

	private PullToRefreshGridView mGridView;
	private FridgeDishAdapter mAdapter;
	private String searchName;
	/**
	 * The two page counters start at 1 and advance separately, each only after its own source's
	 * reply parses; pageSize is sent with both requests.
	 */
	private int mCurrentDishPage=1,mCurrentUgcPage=1,pageSize=15;
	/**
	 * Holds dish and cookbook results in the order their replies were parsed; grid positions index
	 * straight into this list in onItemClick, so it must stay in step with the adapter.
	 */
	private List<Dish> baseList=new ArrayList<Dish>();
	/**
	 * Each flag is cleared when its request starts and set on success or failure, so the later of
	 * the two callbacks sees the other flag set and does the shared completion work.
	 */
	private boolean mIsDishFinish=false,mIsUgcFinish=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodlife_search);
		setupView();
	}
	
	private void setupView(){
		searchName=getIntent().getStringExtra("name");
		setTitle(searchName);
		mGridView=(PullToRefreshGridView) findViewById(R.id.mGridView);
		// Tile width is half of the screen width minus 32dp; for example, on a 1080px screen where
		// 32dp is 96px, each tile is (1080 - 96) / 2 = 492px.
		mAdapter=new FridgeDishAdapter(this, (MyApplication.screenWidth - CommonUtil.dp2px(this, 32)) / 2, null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(this);
		showProgressDialog("正在搜索...", null);
		// Without a valid session the dish request waits for getSession, which calls getDish once
		// a session id is stored; the cookbook request needs no session and starts at once.
		if (CommonUtil.checkSession()) {
			getDish();
		} else {
			getSession();
		}
		getUgc();
	}
	
	private void getSession(){
		HttpUtil.get(UrlManager.getZhangChuSessionUrl(), null, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Strips the callback wrapper around the reply so that JSONObject can parse the
				// body.
				responseString=responseString.replace("?(", "").replace(")", "");
				try {
					JSONObject obj=new JSONObject(responseString);
					CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
					getDish();
				} catch (JSONException e) {
					// getDish never runs on this path, so the dialog has to be dismissed here.
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
			}
		});
	}
	
	private void getDish(){
		mIsDishFinish=false;
		// The name is URL-encoded, and the session id and current dish page go into the query
		// string.
		HttpUtil.get("http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByName.do?callback=?&phonetype=0&dishname="+encodeQueryValue(searchName)+"&sessionid="+Constant.sessionid+"&page="+mCurrentDishPage+"&pageRecord="+pageSize, null, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Completion runs before parsing, so the spinner and dialog close even if the body
				// then fails to parse.
				mIsDishFinish=true;
				if(mIsUgcFinish){
					mGridView.onRefreshComplete();
					dismissProgressDialog();
				}
				responseString=responseString.replace("?(", "").replace(")", "");
				try {
					JSONObject obj = new JSONObject(responseString);
					List<Dish> list = (List<Dish>) new Gson().fromJson(obj.getString("dish"),new TypeToken<List<Dish>>(){}.getType());
					baseList.addAll(list);
					// Only the later of the two replies updates the grid, so the adapter receives
					// both sources in one update; an empty merged list shows the no-dish view
					// instead.
					if(mIsUgcFinish){
						if (baseList.size()==0) {
							showEmptyView();
						}else {
							mAdapter.updateData(baseList);
						}
					}
					// Advanced only after a successful parse, so a page that fails to parse is
					// requested again on the next pull.
					mCurrentDishPage++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v("sstang", responseString);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed dish request still counts as finished, so the cookbook callback can
				// still close the dialog.
				mIsDishFinish=true;
				if(mIsUgcFinish){
					mGridView.onRefreshComplete();
					dismissProgressDialog();
				}
			}
		});
	}
	
	private void getUgc(){
		mIsUgcFinish=false;
		RequestParams params=new RequestParams();
		params.put("keyword", searchName);
		params.put("page", mCurrentUgcPage);
		params.put("pageRecord", pageSize);
		HttpUtil.post(UrlManager.getSearchUgcUrl(), params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				mIsUgcFinish=true;
				if(mIsDishFinish){
					mGridView.onRefreshComplete();
					dismissProgressDialog();
				}
				try {
					JSONObject obj=new JSONObject(responseString);
					int code=obj.getInt("returncode");
					// Entries are added only when returncode is 0; any other code leaves the list
					// and the cookbook page counter unchanged.
					if(code==0){
						JSONArray array=obj.getJSONArray("cookbooklist");
						int size=array.length();
						for(int i=0;i<size;i++){
							Dish dish=new Dish();
							JSONObject dishObject=array.getJSONObject(i);
							// Each cookbook entry is copied field by field into a Dish; its type
							// decides which detail screen opens on tap.
							dish.dishid=dishObject.getInt("id");
							dish.dishname=dishObject.getString("name");
							dish.dishurl=dishObject.getString("picurl");
							dish.type=dishObject.getInt("type");
							baseList.add(dish);
						}
						if(mIsDishFinish){
							if (baseList.size()==0) {
								showEmptyView();
							}else {
								mAdapter.updateData(baseList);
							}
						}
						mCurrentUgcPage++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mIsUgcFinish=true;
				if(mIsDishFinish){
					dismissProgressDialog();
					mGridView.onRefreshComplete();	
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Dish dishData = baseList.get(position);
		// Type 0 opens ShowCookActivity with the id as a string and type "3"; any other type
		// passes the whole Dish, serialized in a bundle, to DishDetailActivity.
		if(dishData.type==0){
			Intent intent = new Intent(this, ShowCookActivity.class);
			intent.putExtra("cook_id",dishData.dishid+"" );
			intent.putExtra("cook_title", dishData.dishname);
			intent.putExtra("type", "3");
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, DishDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dish", dishData);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Both counters already point past the pages loaded so far, so this requests the next page
		// of each source and appends the results to the list.
		getDish();
		getUgc();
	}
	
	/**
	 * String.valueOf turns a null name into "null" before encoding; UTF-8 support is required on
	 * every Java platform, so the checked exception is rethrown unchecked.
	 */
	private static String encodeQueryValue(String value){
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Replaces the grid with the no-dish view; the grid is gone rather than just empty.
	 */
	private void showEmptyView(){
		findViewById(R.id.nodish).setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);
	}
}
