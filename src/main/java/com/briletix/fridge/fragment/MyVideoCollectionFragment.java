/*
 * Lists the user's favorited dishes in a pull-to-refresh grid, loading the first page when the
 * activity is created and appending pages on pull-up. Paging follows the page number the server
 * reports rather than a local counter. List responses come wrapped as "?(" … ")", and only
 * responses in that form are parsed. EventBus events switch edit mode, drop a single dish whose
 * favorite was cancelled elsewhere, and delete the checked dishes. The adapter shares `data` and
 * reports checkbox toggles and taps back through setCheckBoxStatus and start2Activity.
 */
package com.briletix.fridge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.DishDetailCancelObj;
import com.briletix.fridge.ty.eventbus.obj.TitleEditObj;
import com.briletix.fridge.ty.eventbus.obj.TitleVedioTextObj;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.MyAllCollectionActivity;
import com.briletix.fridge.ty.obj.MyVedioCollectObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyVideoCollectionFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshGridView mGrid;
	private MyCollectAdapter adapter;
	private List<Dish> data;
	/**
	 * Last page number reported by the server in obj2. It stays 0 until the first successful load,
	 * so requests ask for currentPage+1, which is page 1 at first.
	 */
	private int currentPage;
	/**
	 * Fixed page size sent with every list request.
	 */
	private int pageSize = 10;
	/**
	 * Read in onCreate; its uid selects whose favorites are listed and deleted.
	 */
	private UserData user;
	private boolean flag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = InfoSharedPreferences.getSharedPreferences(getActivity()).getUserInfo();
		EventBus.getDefault().register(this);
		data = new ArrayList<Dish>();
		adapter = new MyCollectAdapter(this, data);
		flag = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mycollection_fragment, container, false);
		mGrid = (PullToRefreshGridView)view.findViewById(R.id.list);
		mGrid.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		mGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("正在加载10项...");
		mGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载10项...");
		mGrid.setOnItemClickListener(this);
		mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				RequestParams params = new RequestParams();
				params.put("cid", user.getUid());
				params.put("pageSize", pageSize);
				// Nothing is advanced before sending, so a failed request is simply repeated on
				// the next pull.
				params.put("currentPage", currentPage+1);
				HttpUtil.get("http://api.fridge.example:8080/fridge/favoritesAction!getFavoritesList.action", params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.Logd("devtag", "the viedo >>> " + responseString);
						// substring(2, length-1) drops the two leading wrapper characters and the
						// trailing one, for example ?({"a":1}) becomes {"a":1}.
						if(responseString.startsWith("?(") && responseString.endsWith(")")) {
							// strip the "?(" ... ")" wrapper around the JSON
							responseString = responseString.substring(2,responseString.length()-1);
							try {
								Gson gson  = new Gson();
								MyVedioCollectObj obj = gson.fromJson(responseString, MyVedioCollectObj.class);
								List<Dish> temp = obj.getObj1();
								// An empty page means the end of the list, so pull-up is disabled.
								if(temp.size() == 0) {
									mGrid.onRefreshComplete();
									mGrid.setMode(PullToRefreshBase.Mode.DISABLED);
								}else {
									for (int i = 0; i < temp.size(); i++) {
										 temp.get(i).mode = flag;
									}
									data.addAll(temp);
									adapter.refreshList(data);
									// currentPage advances only when items actually arrived.
									currentPage = obj.getObj2().getCurrentPage();
								}
							}catch (Exception e) {
								e.printStackTrace();
							}finally {
								// finally releases the refreshing indicator even when parsing
								// throws.
								mGrid.onRefreshComplete();
							}
						    
							
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mGrid.onRefreshComplete();
					}
				});
			}
		});
		mGrid.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RequestParams params = new RequestParams();
		params.put("cid", user.getUid());
		params.put("pageSize", pageSize);
		// With currentPage still 0, the initial load requests page 1.
		params.put("currentPage", currentPage+1);
		HttpUtil.get("http://api.fridge.example:8080/fridge/favoritesAction!getFavoritesList.action", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtils.Logd("devtag", "the viedo >>> " + responseString);
				if(responseString.startsWith("?(") && responseString.endsWith(")")) {
					// strip the "?(" ... ")" wrapper around the JSON
					responseString = responseString.substring(2,responseString.length()-1);
					Gson gson  = new Gson();
					MyVedioCollectObj obj = gson.fromJson(responseString, MyVedioCollectObj.class);
					// Clearing first makes the initial load replace any items already present
					// instead of appending to them.
					data.clear();
					data.addAll(obj.getObj1());
					for (int i = 0; i < data.size(); i++) {
						 data.get(i).mode = flag;
					}
					adapter.refreshList(data);
					// An empty result disables pull-up; otherwise the server's page number becomes
					// the base for the next pull.
					if(data.size() == 0) {
						mGrid.setMode(PullToRefreshBase.Mode.DISABLED);
					}else {
						currentPage = obj.getObj2().getCurrentPage();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), DishDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole Dish is passed as a Serializable inside a nested bundle stored under the
		// "bundle" key.
		bundle.putSerializable("dish", data.get(position));
		intent.putExtra("bundle", bundle);
		startActivity(intent);		
	}
	
	public void onEvent(TitleEditObj obj) {
		flag = obj.flag;
		for (int i = 0; i < data.size(); i++) {
			 data.get(i).mode = obj.flag;
		}
		adapter.refreshList(data);
	}
	
	/**
	 * Removes the first dish whose dishid equals the event's id and stops there. If none matches,
	 * the list is unchanged but still refreshed.
	 */
	public void onEvent(DishDetailCancelObj obj) {
		int id = obj.id;
		for (int i = 0; i < data.size(); i++) {
			if(id == data.get(i).dishid) {
				data.remove(i);
				break;
			}
		}
		adapter.refreshList(data);
	}
	
	 /**
	  * Deletes the checked dishes. The empty and no-selection cases only notify the host activity.
	  * Otherwise ids are sent as a comma-separated string, for example dishes 3 and 7 give "3,7".
	  */
	 public void onEvent(final TitleVedioTextObj obj) {
		 if(data.size() != 0) {
			 final List<Dish> temp = new ArrayList<Dish>();
			 int i;
			 for (i = 0; i < data.size(); i++) {
				 if(data.get(i).choose) {
					 temp.add(data.get(i));
				 }
			 }
			 if(temp.size() == 0) {
				 if(getActivity() instanceof MyAllCollectionActivity) {
					 ((MyAllCollectionActivity)getActivity()).setVideo_un_choose(true);
					 ((MyAllCollectionActivity)getActivity()).showToast();
				 }
				 return;
			 }
			 if(getActivity() instanceof MyAllCollectionActivity) {
				 ((MyAllCollectionActivity)getActivity()).setVideo_un_choose(false);
			 }
			 StringBuffer sb = new StringBuffer();
			 for (i = 0; i < temp.size(); i++) {
				 sb.append(temp.get(i).dishid);
				 sb.append(",");
			 }
			 // Removes the trailing comma. temp is non-empty here, so at least one comma exists.
			 sb.deleteCharAt(sb.length() - 1);
			 RequestParams params = new RequestParams();
			 params.put("cid", user.uid);
			 params.put("dishids", sb.toString());
			 HttpUtil.get("http://api.fridge.example:8080/fridge/favoritesAction!deleteFavorites.action", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LogUtils.Logd("devtag", "delete success .....");
					if(getActivity() != null) {
						Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					}
					// Any HTTP success removes the sent dishes locally without reading the
					// response body.
					data.removeAll(temp);
					adapter.refreshList(data);
					if(getActivity() instanceof MyAllCollectionActivity) {
						((MyAllCollectionActivity)getActivity()).deleteSuccess();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if(getActivity() != null) {
						Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}
			 });
		 }else {
			 if(getActivity() instanceof MyAllCollectionActivity) {
				 ((MyAllCollectionActivity)getActivity()).setVideo_un_choose(true);
				 ((MyAllCollectionActivity)getActivity()).showToast();
			 }
		 }
     }
	 
	 /**
	  * Called by the adapter with an item position; flips that dish's choose flag, which
	  * onEvent(TitleVedioTextObj) reads when deleting.
	  */
	 public void setCheckBoxStatus(int temPos) {
		Dish one = data.get(temPos);
		one.choose = !one.choose;
		adapter.refreshList(data);
	 }

	/**
	 * Same navigation as onItemClick, used when the adapter handles the tap itself.
	 */
	public void start2Activity(int temPos) {
		Intent intent = new Intent(getActivity(), DishDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dish", data.get(temPos));
		intent.putExtra("bundle", bundle);
		startActivity(intent);		
	}
}
