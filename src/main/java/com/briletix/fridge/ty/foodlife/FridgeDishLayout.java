/*
 * Shows a grid of dishes that can be made from the food in the user's current fridge, or shows a
 * login tip or an empty notice instead. reFresh chooses the path. When CommonUtil already has food
 * names, they are posted straight to the dish service. Otherwise the login code and fridge id are
 * posted first to fetch the fridge's food, which is stored on the application and then chained
 * into the dish request. The dish reply rebuilds baseList, which both feeds the adapter and turns
 * grid taps into dishes for the fragment.
 */
package com.briletix.fridge.ty.foodlife;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.GridViewOnTouchListener;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FridgeDishLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private FoodLifeFragment fragment;
	private GridView mGridView;
	private FridgeDishAdapter mAdapter;
	/**
	 * Dishes from the last successful dish reply, emptied and refilled on each one and indexed by
	 * grid position in onItemClick. Loads show the progress dialog only while this list is empty.
	 */
	private List<Dish> baseList = new ArrayList<Dish>();
	private MyApplication app;
	private String foodnames;
	/***
	 * 未登录的view 和 登陆按钮
	 */
	private View mNoLoginView;
	private Button mLoginBtn;
	private MainActivity activity;

	public FridgeDishLayout(MainActivity activity, FoodLifeFragment fragment)
	{
		super(activity);
		this.fragment = fragment;
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.foodlife_menu, this, true);
		setupView();
	}

	private void setupView()
	{
		app = MyApplication.getInstance();
		mNoLoginView = findViewById(R.id.no_login_tip);
		mLoginBtn = (Button) mNoLoginView.findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);
		// Each cell gets a third of the screen width, truncated: a 1080-pixel screen gives 360.
		mAdapter = new FridgeDishAdapter(getContext(), (int) (MyApplication.screenWidth / 3.0), null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnTouchListener(new GridViewOnTouchListener());
	}

	/**
	 * Called to load or reload. Once baseList holds dishes, later reloads run without the progress
	 * dialog and the old grid stays in view.
	 */
	public void reFresh()
	{
		if (!CommonUtil.isUserLogin())
		{
			mNoLoginView.setVisibility(View.VISIBLE);
		}
		else
		{
			mNoLoginView.setVisibility(View.GONE);
			
			// A null result means no names are at hand, so the fridge food is fetched first. Any
			// non-null value, even an empty one, goes straight to the dish request.
			foodnames = CommonUtil.getFridgeFoodNames();
			if (foodnames == null)
			{
				String code = InfoSharedPreferences.getSharedPreferences(activity).getToken().code;
				String deviceId = CommonUtil.getCurFridgeId(activity);
				// Without a current fridge id there is nothing to ask for, so the empty notice is
				// shown and no request is made.
				if (TextUtils.isEmpty(deviceId))
				{
					findViewById(R.id.nofood).setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}
				else
				{
					getFridgeFoodList(code, deviceId);
				}
			}
			else
			{
				if(baseList.size() == 0)
					fragment.showProgressDialog();
				getFridgeDishList(foodnames);
			}
		
		}

	}

	/**
	 * Posts the names as the food parameter and rebuilds the grid from the reply's cookList array.
	 * Both callbacks close the progress dialog before doing anything else.
	 */
	public void getFridgeDishList(String foodNames){
		Log.v("sstang", foodNames);
		RequestParams params = new RequestParams();
		params.put("food", foodNames);
		
		HttpUtil.post(UrlManager.getFridgeDishUrl(), params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				fragment.closeProgressDialog();
				Log.v("sstang", responseString);
				JSONObject object = JSONObject.parseObject(responseString);
				int returnCode = object.getIntValue("returncode");
				// A returncode of 0 means success. Any other value shows returnmsg as a toast and
				// leaves baseList and the grid as they were.
				if (returnCode == 0)
				{
					// Cleared only on success, so a failed reply keeps the previous dishes
					// tappable.
					baseList.clear();
					JSONArray array = object.getJSONArray("cookList");
					int size = array.size();

					for (int i = 0; i < size; i++)
					{
						JSONObject cookObject = array.getJSONObject(i);
						Dish dish = new Dish();
						dish.dishid = cookObject.getIntValue("dish_id");
						dish.dishname = cookObject.getString("dish_name");
						dish.dishurl = cookObject.getString("dish_image");
						baseList.add(dish);
					}
					// 刷新适配器
					if(baseList.size() == 0){
						findViewById(R.id.nofood).setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
					}else {
						findViewById(R.id.nofood).setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
					}
					mAdapter.updateData(baseList);
				}
				else
				{
					Toast.makeText(activity, object.getString("returnmsg"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				fragment.closeProgressDialog();
			}

		});
	}

	/**
	 * Fetches the food in the given fridge with the login code and stores it. A non-empty result
	 * continues with getFridgeDishList, which closes the dialog opened here. The empty, error and
	 * failure branches below close it themselves.
	 */
	public void getFridgeFoodList(String code, String deviceId){
		
		if(baseList.size() == 0)
			fragment.showProgressDialog();
		RequestParams params = new RequestParams();

		params.put("code", code);
		params.put("fridgeid", deviceId);

		HttpUtil.post(UrlManager.getFridgeFoodListUrl(), params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				
				Log.v("sstang", responseString);
				
				try
				{
					org.json.JSONObject obj = new org.json.JSONObject(responseString);
					Gson gson = new Gson();
					Type type = new TypeToken<List<FridgeFood>>()
					{
					}.getType();
					// The result field holds a JSON array read into FridgeFood objects. A missing
					// field or bad JSON throws into the catch, which closes the dialog and shows
					// the empty notice.
					List<FridgeFood> mResult = gson.fromJson(obj.getString("result"), type);
					// The list is stored here, before getFridgeFoodNames is called below, so that
					// call comes after the new list is in place.
					app.operation.saveAllFridgeFood(mResult);
					app.setFridgeFood(mResult);
					
					if(mResult != null && mResult.size() != 0){
						
						// Only a hidden grid needs switching back, as when an earlier load found
						// no food.
						if(mGridView.getVisibility() != View.VISIBLE){
							findViewById(R.id.nofood).setVisibility(View.GONE);
							mGridView.setVisibility(View.VISIBLE);
						}
						foodnames = CommonUtil.getFridgeFoodNames();
						getFridgeDishList(foodnames);
					}else {
						// No food in the fridge means no dish request follows, so the dialog is
						// closed here.
						fragment.closeProgressDialog();
						findViewById(R.id.nofood).setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					fragment.closeProgressDialog();
					findViewById(R.id.nofood).setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}
				
				
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				fragment.closeProgressDialog();
			}
			
		});
	   

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes baseList, the same list last passed to updateData.
		fragment.onDishSelect(baseList.get(position));
	}

	/**
	 * Only the login button registers this listener, so any click it receives opens the login
	 * dialog.
	 */
	@Override
	public void onClick(View v)
	{
		//点击去登陆按钮
		CommonUtil.showLoginDialog(activity, 105);
	}
}
