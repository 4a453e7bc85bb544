/*
 * Shows the user's collected cookbook entries in a pull-to-refresh grid. The first page is fetched
 * when the activity is created, and further pages are appended on pull-up. Edit-mode and delete
 * requests arrive as EventBus events from the title bar, while checkbox toggles and item taps come
 * back from the adapter through setCheckBoxStatus and start2Activity. The list `data` is the same
 * instance the adapter holds, so each change to it is followed by refreshList. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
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
import com.briletix.fridge.ty.adapter.MyUgcCollecAdapter;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.TitleEditObj;
import com.briletix.fridge.ty.eventbus.obj.TitleUgcTextObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.MyAllCollectionActivity;
import com.briletix.fridge.ty.obj.MyUgcCollectObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyUgcCollectionFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshGridView mGrid;
	private MyUgcCollecAdapter adapter;
	/**
	 * Zero-based page index sent to the list endpoint. Pull-up increments it before the request
	 * and decrements it when the request fails or the server returns a nonzero code, so the next
	 * pull asks for the same page again.
	 */
	private int page;
	private List<MyUgcCollectObj.MyUgcCollectListObj> data;
	/**
	 * Token code read once in onCreate and sent with every list and delete request.
	 */
	private String code;
	/**
	 * Current display mode for items, kept so that pages loaded later match the mode set by the
	 * last TitleEditObj event; starts as true.
	 */
	private boolean flag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		data = new ArrayList<MyUgcCollectObj.MyUgcCollectListObj>();
		// The adapter shares this list, so callbacks change `data` in place and then call
		// refreshList.
		adapter = new MyUgcCollecAdapter(this, data);
		code = InfoSharedPreferences.getSharedPreferences(getActivity()).getToken().code;
		page = 0;
		flag = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Applies the title bar's edit-mode flag to every loaded item and stores it so pages loaded
	 * later get the same mode.
	 */
	public void onEvent(TitleEditObj obj) {
		flag = obj.flag;
		for (int i = 0; i < data.size(); i++) {
			 data.get(i).setMode(obj.flag);
		}
		adapter.refreshList(data);
	}
	
	 /**
	  * Deletes the checked items. With an empty list or nothing checked, it only tells the host
	  * activity there is no selection and asks it to show its toast. Otherwise it posts the
	  * selected cookbook ids as a JSON array, for example ids "a" and "b" become ["a","b"].
	  */
	 public void onEvent(TitleUgcTextObj obj) {
		 if(data.size() != 0) {
			 final List<MyUgcCollectObj.MyUgcCollectListObj> temp = new ArrayList<MyUgcCollectObj.MyUgcCollectListObj>();
			 int i;
			 for (i = 0; i < data.size(); i++) {
				 if(data.get(i).isChoose()) {
					 temp.add(data.get(i));
				 }
			 }
			 if(temp.size() == 0) {
				 if(getActivity() instanceof MyAllCollectionActivity) {
					 ((MyAllCollectionActivity)getActivity()).setUgc_un_choose(true);
					 ((MyAllCollectionActivity)getActivity()).showToast();
				 }
				 // Returns before building any request when nothing is checked.
				 return;
			 }
			 if(getActivity() instanceof MyAllCollectionActivity) {
				 ((MyAllCollectionActivity)getActivity()).setUgc_un_choose(false);
			 }
			 final List<String> list = new ArrayList<String>();
			 for (i = 0; i < temp.size(); i++) {
				 list.add(temp.get(i).getCookbookId());
			 }
			 RequestParams params = new RequestParams();
			 params.put("code", code);
			 params.put("id",  new Gson().toJson(list));
			 HttpUtil.post("http://api.fridge.example:8080/apps/guc/deleteMyCollect", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LogUtils.Logd("devtag", "the responseString is " + responseString);
					try {
					JSONObject obj = new JSONObject(responseString);
						int returncode = obj.getInt("returncode");
						if(returncode == 0) {
							Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
							// removeAll matches the same object references gathered in temp, so
							// exactly the sent items leave the list.
							data.removeAll(temp);
							adapter.refreshList(data);
							if(getActivity() instanceof MyAllCollectionActivity) {
								((MyAllCollectionActivity)getActivity()).deleteSuccess();
							}
						}else {
							// A nonzero returncode shows the server's message and leaves the list
							// unchanged.
							Toast.makeText(getActivity(), obj.getString("returnmsg"), Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e) {
						e.printStackTrace();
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
				 ((MyAllCollectionActivity)getActivity()).setUgc_un_choose(true);
				 ((MyAllCollectionActivity)getActivity()).showToast();
			 }
		 }
     }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mycollection_fragment, container, false);
		mGrid = (PullToRefreshGridView)view.findViewById(R.id.list);
		// The proxy with (false, true) affects only the pull-up end, since pull-down has no
		// action.
		mGrid.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		mGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("正在加载10项...");
		mGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载10项...");
		mGrid.setOnItemClickListener(this);
		mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			// Pull-down is a no-op; data is reloaded only through onActivityCreated and pull-up.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Incremented before sending, so the first pull-up after the initial load (page 0)
				// requests page 1.
				page++;
				RequestParams params = new RequestParams();
				params.put("code", code);
				params.put("page", page);
				HttpUtil.post("http://api.fridge.example:8080/apps/guc/myCollect", params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try{
						LogUtils.Logd("devtag", "the responseString " + responseString);
						Gson gson  = new Gson();
						MyUgcCollectObj obj = gson.fromJson(responseString, MyUgcCollectObj.class);
						if(obj.getReturncode() != 0) {
							Toast.makeText(getActivity(), obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
							page--;
						}else {
							List<MyUgcCollectObj.MyUgcCollectListObj> temp = obj.getMyCollect();
							if(temp.size() != 0) {
								// New items take the current flag so they match the edit mode of
								// items already shown.
								for (MyUgcCollectObj.MyUgcCollectListObj one:temp) {
									one.setMode(flag);
								}
								data.addAll(temp);
								adapter.refreshList(data);
							}else {
								// no more pages: stop further pull-up loading
								mGrid.onRefreshComplete();
								mGrid.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
						}catch (Exception e) {
							e.printStackTrace();
						}finally {
							// finally releases the refreshing indicator even when parsing throws.
							mGrid.onRefreshComplete();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Rolls the page back so the next pull repeats the failed request.
						page--;
						mGrid.onRefreshComplete();
					}
				});
			}
		});
		mGrid.setAdapter(adapter);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShowCookActivity.class);
		// The position indexes `data` directly, which matches the grid because the adapter shows
		// this same list.
		intent.putExtra("cook_id", data.get(position).getCookbookId());
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	/**
	 * Called by the adapter with an item position; flips that item's choose flag, which
	 * onEvent(TitleUgcTextObj) later reads to pick items for deletion.
	 */
	public void setCheckBoxStatus(int temPos) {
		MyUgcCollectObj.MyUgcCollectListObj one = data.get(temPos);
		one.setChoose(!one.isChoose());
		adapter.refreshList(data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The initial request uses page 0 from onCreate; a failure is ignored and leaves the grid
		// empty.
		RequestParams params = new RequestParams();
		params.put("code", code);
		params.put("page", page);
		HttpUtil.post("http://api.fridge.example:8080/apps/guc/myCollect", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try{
				LogUtils.Logd("devtag", "the responseString " + responseString);
				Gson gson  = new Gson();
				MyUgcCollectObj obj = gson.fromJson(responseString, MyUgcCollectObj.class);
				if(obj.getReturncode() != 0) {
					Toast.makeText(getActivity(), obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
				}else {
					List<MyUgcCollectObj.MyUgcCollectListObj> temp = obj.getMyCollect();
					if(temp.size() != 0) {
						for (MyUgcCollectObj.MyUgcCollectListObj one:temp) {
							one.setMode(flag);
						}
						data.addAll(temp);
						adapter.refreshList(data);
					}else {
						// An empty first page disables pull-up, since there is nothing further to
						// load.
						mGrid.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	
	}

	/**
	 * Same navigation as onItemClick, used when the adapter handles the tap itself.
	 */
	public void start2Activity(int temPos) {
		Intent intent = new Intent(getActivity(), ShowCookActivity.class);
		intent.putExtra("cook_id", data.get(temPos).getCookbookId());
		intent.putExtra("type", "1");
		startActivity(intent);	
	}
}
