/*
 * Shows one user's food-show posts in a pull-to-refresh grid. The first page is loaded in
 * onActivityCreated, and each pull-up requests the next page number. Replies are parsed with Gson
 * and appended to a data list that the adapter shares. On a first-page success, a
 * PersonInfoActivity host is revealed and given the total count. Failed pull-ups roll the page
 * counter back, and an empty page disables further loading. Praise events from EventBus raise the
 * matching post's praise count.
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
import com.briletix.fridge.ty.adapter.PersonFoodShowAdapter;
import com.briletix.fridge.ty.cookbook.FoodShowItemActivity;
import com.briletix.fridge.ty.eventbus.obj.FoodShowPraiseObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.obj.PersonFoodShowObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PersonFoodShowFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private String user_id;
	private PullToRefreshGridView list;
	private PersonFoodShowAdapter adapter;
	/**
	 * Starts at Java's default of 0, which is the page the initial load requests.
	 */
	private int page;
	/**
	 * Latches to true once a pull-up returns no posts, so later pulls send no request.
	 */
	private boolean flag = false;
	/**
	 * Shared with the adapter; each page is appended to it in order.
	 */
	private List<PersonFoodShowObj.PersonFoodShowListObj> data = new ArrayList<PersonFoodShowObj.PersonFoodShowListObj>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, which keeps onEvent deliveries limited to the
		// fragment's lifetime.
		EventBus.getDefault().register(this);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			user_id = bundle.getString("user_id");
		}
		LogUtils.Logd("devlog", "the user id is " + user_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_foodshow_fragment,
				container, false);
		list = (PullToRefreshGridView) view.findViewById(R.id.list);
		list.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");// 刚下拉时，显示的提示
		list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载10项...");// 刷新时
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (!flag) {
					// Raised before posting; onFailure, a nonzero return code and a parse
					// exception each lower it again, so a failed page 3 is asked for again on the
					// next pull.
					page++;
					RequestParams params = new RequestParams();
					params.put("userId", user_id);
					params.put("page", page);
					HttpUtil.post("http://test.fridge.example:8080/apps/cate/useropusList", params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									LogUtils.Logd("devlog",
											"the content is " + responseString);
									try {
										PersonFoodShowObj obj = new Gson()
												.fromJson(responseString,
														PersonFoodShowObj.class);
										if (obj.getReturncode() != 0) {
											Toast.makeText(getActivity(),
													obj.getReturnmsg(),
													Toast.LENGTH_SHORT).show();
											page--;
										} else {
											// An empty list from the server is the end of the
											// data, so the grid stops offering pull-up.
											if (obj.getOpuslist().size() == 0) {
												// 数据已经加载完成
												list.onRefreshComplete();
												list.setMode(PullToRefreshBase.Mode.DISABLED);
												flag = true;
											} else {
												// 有数据
												data.addAll(obj.getOpuslist());
												adapter.refreshList(data);
											}
										}
									} catch (Exception e) {
										// A malformed body or a null Gson result lands here, and
										// the page is rolled back.
										e.printStackTrace();
										page--;
									} finally {
										// Stops the loading indicator after every success
										// callback, whichever branch ran.
										list.onRefreshComplete();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									page--;
									list.onRefreshComplete();
								}
							});
				}
			}
		});
		// The adapter must exist before onActivityCreated's callback uses it; onCreateView always
		// runs first.
		adapter = new PersonFoodShowAdapter(getActivity(), data);
		list.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RequestParams params = new RequestParams();
		params.put("userId", user_id);
		// Sends page while it is still 0, and leaves flag unchanged.
		params.put("page", page);
		HttpUtil.post("http://test.fridge.example:8080/apps/cate/useropusList", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.Logd("devlog", "the content is " + responseString);
						try {
							PersonFoodShowObj obj = new Gson().fromJson(responseString,
									PersonFoodShowObj.class);
							if (obj.getReturncode() != 0) {
								Toast.makeText(getActivity(),
										obj.getReturnmsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								// The host is revealed and told the count only on a zero return
								// code; onFailure below reveals it without a count.
								if (getActivity() instanceof PersonInfoActivity) {
									((PersonInfoActivity) getActivity())
											.setViewVisible(true);
									((PersonInfoActivity) getActivity())
											.setFoodShowNum(obj.getCount());
								}
								data.addAll(obj.getOpuslist());
								adapter.refreshList(data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (getActivity() instanceof PersonInfoActivity) {
							((PersonInfoActivity) getActivity())
									.setViewVisible(true);
						}
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is used directly as the index into data.
		PersonFoodShowObj.PersonFoodShowListObj item = data.get(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), FoodShowItemActivity.class);
		intent.putExtra("cook_id", item.getId());
		startActivity(intent);
		LogUtils.Logd("devlog", "the position is " + position
				+ " and the item is " + item.getId());
	}

	/**
	 * EventBus calls this for each posted FoodShowPraiseObj. It finds the first post with that id
	 * and adds one to its praise count, which is stored as a string, so "7" becomes "8". A count
	 * that is not a number throws NumberFormatException; the adapter is refreshed even when
	 * nothing matched.
	 */
	public void onEvent(FoodShowPraiseObj obj) {
		String foodShowID = obj.food_show_id;
		for (PersonFoodShowObj.PersonFoodShowListObj mobj : data) {
			if (foodShowID.equals(mobj.getId())) {
				int num = Integer.parseInt(mobj.getDzcount()) + 1;
				mobj.setDzcount(num + "");
				break;
			}
		}
		adapter.refreshList(data);
	}
}
