/*
 * Loads and shows the recipe recommendation list in a fixed order. The constructor starts
 * getHotRecommend, and parseResult splits its reply into three 30-dish lists, turning the first
 * three dishes of each into a row. Only then is getUgcList called, which may append a fourth row
 * from a second service before the adapter gets the data. Tile taps go straight to the fragment.
 * More taps are mapped by row position either to a full 30-dish list or to the fragment's ugc
 * handler. The progress dialog opened by getHotRecommend is closed by whichever step ends the
 * chain.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.RecommendDishData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.obj.TaneCookBookObj;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendLayout extends LinearLayout implements RecommendAdapter.RecommendClickListener
{

	private ListView mListView;
	/**
	 * Rows in display order: those built from mHotDishList, mCurrentDishList and mSpecialDishList,
	 * then the optional ugc row. A row's index is the type that onMoreClick receives.
	 */
	private List<RecommendDishData> mDataList;
	private RecommendAdapter mAdapter;
	private FoodLifeFragment fragment;
	/**
	 * Sent as the count parameter of the hot request.
	 */
	private final int SIZE = 30;
	/**
	 * Each flag is set only after its step has parsed successfully.
	 */
	public boolean mHasGetHot = false;
	public boolean mHasGetUgc = false;

	private List<Dish> mHotDishList;
	private List<Dish> mCurrentDishList;
	private List<Dish> mSpecialDishList;
	private List<Dish> mUgcDishList;

	public RecommendLayout(Context context, FoodLifeFragment fragment)
	{
		super(context);
		this.fragment = fragment;
		LayoutInflater.from(context).inflate(R.layout.view_recommend, this, true);
		setupView();
	}

	private void setupView()
	{
		mAdapter = new RecommendAdapter(getContext(), this);
		mListView = (ListView) findViewById(R.id.recommend_listview);
		mListView.setAdapter(mAdapter);
		getHotRecommend();
	}

	/**
	 * Requests page 0 of class 2. Whatever the outcome, the adapter ends up with mDataList, so the
	 * three rows from parseResult still show when this call fails.
	 */
	public void getUgcList()
	{
		RequestParams params = new RequestParams();
		params.put("clsId", 2);
		params.put("page", 0);

		HttpUtil.post("http://test.fridge.example:8080/apps/guc/listCls", params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				// Closed before parsing because this is the last request in the chain started by
				// getHotRecommend.
				fragment.closeProgressDialog();
				try
				{
					TaneCookBookObj result = new Gson().fromJson(responseString, TaneCookBookObj.class);
					getUgcData(result.getCookbooklist());
					mHasGetUgc = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					mAdapter.setData(mDataList);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				fragment.closeProgressDialog();
				mAdapter.setData(mDataList);
				mAdapter.notifyDataSetChanged();
			}

		});
	}
	
	private void getUgcData(List<TaneCookBookObj.CookBookListObj> cookBookList){
		// At least three entries are needed to fill a row. With fewer, no row is added, but the
		// adapter still receives the earlier rows.
		if(cookBookList != null && cookBookList.size() > 2)
		{
			cookBookList = cookBookList.subList(0, 3);
			mUgcDishList = new ArrayList<Dish>();
			for (TaneCookBookObj.CookBookListObj cookBook : cookBookList)
			{
				Dish dish = new Dish();
				// A non-numeric id throws here. The exception is caught in getUgcList, which
				// leaves mHasGetUgc false and shows only the three fixed rows.
				dish.dishid = Integer.parseInt(cookBook.getId());
				dish.dishname = cookBook.getCookName();
				dish.dishurl = cookBook.getCookImg();
				dish.type = 0;
				mUgcDishList.add(dish);
			}
			
			RecommendDishData data = new RecommendDishData();
			data.mDishList = mUgcDishList;
			data.mTitle = "达人菜谱";
			// Appended as the fourth row, at index 3, which onMoreClick maps to onUgcClick.
			mDataList.add(data);
		}
		
		mAdapter.setData(mDataList);
		mAdapter.notifyDataSetChanged();
		
	}

	public void getHotRecommend()
	{
		fragment.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("count", SIZE);
		HttpUtil.get(UrlManager.getHotRecommendUrl(), params, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				parseResult(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				fragment.closeProgressDialog();
			}
		});
	}

	/**
	 * Expects a dish array of at least 90 entries. With fewer, subList throws and the catch closes
	 * the dialog. getUgcList is then never reached and the adapter keeps no data, so the list
	 * stays empty.
	 */
	public void parseResult(String json)
	{
		try
		{
			JSONArray array = (new JSONObject(json)).getJSONArray("dish");
			int length = array.length();
			List<Dish> list = new ArrayList<Dish>();
			for (int i = 0; i < length; i++)
			{
				Dish dish = new Dish();
				JSONObject dishObj = array.getJSONObject(i);
				dish.dishid = dishObj.getInt("dishId");
				dish.dishname = dishObj.getString("dishName");
				// The reply gives a relative image path, so the server base is put in front of it.
				dish.dishurl = "http://test.fridge.example:8080/" + dishObj.getString("dishUrl");
				// makeUrl is optional. A dish without it keeps its video fields unset instead of
				// failing the whole parse.
				try
				{
					JSONObject videoUrlObj = dishObj.getJSONObject("makeUrl");
					dish.mVideoUrlA = videoUrlObj.getString("prepare");
					dish.mVideoUrlB = videoUrlObj.getString("do");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				list.add(dish);
			}
			// Entries 0-29, 30-59 and 60-89 become the three lists, and anything past 90 is
			// dropped. Each list is copied into its own ArrayList rather than kept as a view of
			// the parsed list.
			mHotDishList = new ArrayList<Dish>(list.subList(0, 30));
			mCurrentDishList = new ArrayList<Dish>(list.subList(30, 60));
			mSpecialDishList = new ArrayList<Dish>(list.subList(60, 90));

			mDataList = new ArrayList<RecommendDishData>();

			RecommendDishData data = new RecommendDishData();
			// Each row shows the first three of its 30 dishes, and the full list is kept for
			// onMoreClick.
			data.mDishList = mHotDishList.subList(0, 3);
			data.mTitle = "热门食谱";
			mDataList.add(data);

			data = new RecommendDishData();
			data.mDishList = mCurrentDishList.subList(0, 3);
			data.mTitle = "当季食谱";
			mDataList.add(data);

			data = new RecommendDishData();
			data.mDishList = mSpecialDishList.subList(0, 3);
			data.mTitle = "特色推荐";
			mDataList.add(data);

			mHasGetHot = true;
			getUgcList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fragment.closeProgressDialog();
		}
	}

	@Override
	public void onDishIconClick(Dish dish)
	{
		fragment.onRecommendDishSelect(dish);
	}

	/**
	 * type is the row position from RecommendAdapter. Rows 0 to 2 pass their full 30-dish list,
	 * and row 3 goes to fragment.onUgcClick.
	 */
	@Override
	public void onMoreClick(int type)
	{
		switch (type)
		{
		case 0://热门食谱
			fragment.onMoreClick(type,mHotDishList);
			break;
		case 1://当季食谱
			fragment.onMoreClick(type, mCurrentDishList);
			break;
		case 2://特色推荐
			fragment.onMoreClick(type, mSpecialDishList);
			break;
		case 3:
			fragment.onUgcClick();
			break;
		default:
			break;
		}
	}
}
