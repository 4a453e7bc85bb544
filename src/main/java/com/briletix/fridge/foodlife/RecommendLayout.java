/*
 * Builds the recommendation screen: a ListView backed by a RecommendAdapter and filled from a
 * single dish-list request. setupView creates the handler, the adapter and a ConnectThread, then
 * shows the fragment's progress dialog. The reply reaches parseResult through MyHandler.
 * parseResult splits the dish array into three consecutive blocks of SIZE dishes, keeps each block
 * for the "more" action, and shows the first three dishes of each block as one titled row. Adapter
 * clicks are forwarded to the owning FoodLifeFragment, which calls onFragmentDestroy to stop the
 * request.
 */
package com.briletix.fridge.foodlife;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.RecommendDishData;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendLayout extends LinearLayout implements RecommendAdapter.RecommendClickListener{
	private final int SC_GET_DATA=1;
	private FoodLifeFragment fragment;
	private ListView mListView;
	private RecommendAdapter mAdapter;
	private ConnectThread connectThread;
	/**
	 * Holds the layout only through a WeakReference, so a queued message does not keep the layout
	 * strongly reachable.
	 */
	private static class MyHandler extends Handler {
		WeakReference<RecommendLayout> wrf;
		public MyHandler(RecommendLayout rl){
			wrf=new WeakReference<RecommendLayout>(rl);
		}
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what value, is treated as a reply string and passed to
			// parseResult along with that value.
			switch (msg.what) {
			default:
				
				wrf.get().parseResult((String)msg.obj, msg.what);
				break;
			}
		}
	}
	private MyHandler handler;
	/**
	 * Used both in the request's count parameter and as the size of each of the three dish blocks.
	 */
	private final int SIZE=30;
	private List<Dish> mHotDishList;
	private List<Dish> mCurrentDishList;
	private List<Dish> mSpecialDishList;
	public RecommendLayout(Context context,FoodLifeFragment fragment) {
		super(context);
		this.fragment=fragment;
		LayoutInflater inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.view_recommend, this, true);
		setupView();
	}
	
	public void updateViewWithSession() {
		
	}
	
	private void setupView(){
		handler=new MyHandler(this);
		mAdapter=new RecommendAdapter(getContext(), this);
		mListView=(ListView)findViewById(R.id.recommend_listview);
		mListView.setAdapter(mAdapter);
		// The thread gets the weakly bound handler and SC_GET_DATA, so its reply is handled by
		// parseResult.
		connectThread=new ConnectThread(handler, SC_GET_DATA, "http://203.0.113.8:8080/apps/dish/list?count="+SIZE);
		fragment.showProgressDialog();
	}
	private List<RecommendDishData> mDataList;
	private void parseResult(String result,int flag){
		// The dialog is closed before parsing, so it is dismissed even when the reply cannot be
		// parsed.
		fragment.closeProgressDialog();
		try {
			JSONObject objs=new JSONObject(result);
			JSONArray dishArray=objs.getJSONArray("dish");
			int num=dishArray.length();
			JSONObject obj;
			List<Dish> data=new ArrayList<Dish>();
			for(int i=0;i<num;i++){
				Dish dish=new Dish();
				obj=dishArray.getJSONObject(i);
				dish.dishid=obj.getInt("dishId");
				dish.dishname=obj.getString("dishName");
				// The reply gives an image path relative to the server root, so the host prefix is
				// added here.
				dish.dishurl="http://203.0.113.8:8080/"+obj.getString("dishUrl");

				// This try block is separate so that a dish without makeUrl, or without either
				// key, keeps its other fields and is still added.
				try {
					JSONObject videoobj=obj.getJSONObject("makeUrl");
					dish.mVideoUrlA=videoobj.getString("prepare");
					dish.mVideoUrlB=videoobj.getString("do");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				data.add(dish);
			}
			// Needs at least 3*SIZE = 90 dishes: with 89, subList(60, 90) throws, the outer catch
			// logs it, and the adapter keeps its previous data. Each block is copied into its own
			// ArrayList.
			mHotDishList=new ArrayList<Dish>(data.subList(0, SIZE));
			mCurrentDishList=new ArrayList<Dish>(data.subList(SIZE, 2*SIZE));
			mSpecialDishList=new ArrayList<Dish>(data.subList(2*SIZE, 3*SIZE));
			mDataList=new ArrayList<RecommendDishData>();
			
			RecommendDishData data1=new RecommendDishData();
			// The row shows a three-dish view over the block, while the whole block of SIZE dishes
			// is kept for the "more" action.
			data1.mDishList=mHotDishList.subList(0, 3);
			data1.mTitle="热门食谱";
			// Rows are added in the order 0, 1, 2, which onMoreClick relies on to pick the
			// matching block.
			mDataList.add(data1);
			
			RecommendDishData data2=new RecommendDishData();
			data2.mDishList=mCurrentDishList.subList(0, 3);
			data2.mTitle="当季食谱";
			mDataList.add(data2);
			
			RecommendDishData data3=new RecommendDishData();
			data3.mDishList=mSpecialDishList.subList(0, 3);
			data3.mTitle="特色推荐";
			mDataList.add(data3);
			
			mAdapter.setData(mDataList);
			// This call is needed because setData only swaps the list reference.
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onFragmentDestroy(){
		if(connectThread!=null)
			connectThread.stopSendMess();
	}
	@Override
	public void onDishIconClick(Dish dish) {
		fragment.onRecommendDishSelect(dish);
	}
	@Override
	public void onMoreClick(int id) {
		switch (id) {
		case 0:
			// The id is the row position from the adapter; 0, 1 and 2 match the order in which
			// parseResult added the blocks, and any other value is ignored.
			fragment.onMoreClick(id, mHotDishList);
			break;
		case 1:
			fragment.onMoreClick(id, mCurrentDishList);
			break;
		case 2:
			fragment.onMoreClick(id, mSpecialDishList);
			break;	
		default:
			break;
		}
	}
}
