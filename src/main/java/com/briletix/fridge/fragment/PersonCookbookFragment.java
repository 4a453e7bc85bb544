/*
 * Shows one user's cookbooks in a pull-to-refresh list: page 0 is loaded when the activity is
 * created, and each later page is loaded when the user pulls up. Both loads post the user id and
 * page number and parse the JSON reply with Gson. They append the entries to the shared data list
 * and hand that list to the adapter. A failed pull-up rolls the page counter back so the same page
 * is retried, and an empty page turns loading off. Collect events from EventBus raise the matching
 * cookbook's count in place.
 */
package com.briletix.fridge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.PersonCookBookAdapter;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.eventbus.obj.CookCollectObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.obj.PersonCookBookObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PersonCookbookFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Read from the fragment arguments in onCreate; it stays null when no arguments were set.
	 */
	private String user_id;
	private PullToRefreshListView list;
	private PersonCookBookAdapter adapter;
	/**
	 * Last page requested; onActivityCreated loads page 0, so the first pull-up asks for page 1.
	 */
	private int page = 0;
	/**
	 * Set to true once the server returns an empty page; after that, pull-up sends nothing and the
	 * list's refresh mode is disabled.
	 */
	private boolean flag = false;
	/**
	 * Backing list shared with the adapter; pages are appended in the order they arrive.
	 */
	private List<PersonCookBookObj.PersonCookBookListObj> data = new ArrayList<PersonCookBookObj.PersonCookBookListObj>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		// Paired with the unregister in onDestroy, so onEvent only runs during the fragment's
		// lifetime.
		EventBus.getDefault().register(this);
		if (bundle != null) {
			user_id = bundle.getString("user_id");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_cook_fragment, container,
				false);
		list = (PullToRefreshListView) view.findViewById(R.id.list);
		list.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");// 刚下拉时，显示的提示
		list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载10项...");// 刷新时
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!flag) {
					// Raised before the request, and every failure path below lowers it again:
					// page 2 fails, falls back to 1, and the next pull asks for 2 again.
					page++;
					RequestParams params = new RequestParams();
					params.put("userId", user_id);
					params.put("page", page);
					HttpUtil.post("http://test.fridge.example:8080/apps/guc/userCookbook", params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									LogUtils.Logd("devlog",
											"the content is " + responseString);
									try {
										PersonCookBookObj obj = new Gson()
												.fromJson(responseString,
														PersonCookBookObj.class);
										// A nonzero return code shows the server's message and
										// rolls the page back.
										if (obj.getReturncode() != 0) {
											Toast.makeText(getActivity(),
													obj.getReturnmsg(),
													Toast.LENGTH_SHORT).show();
											page--;
										} else {
											// An empty page marks the end of the data.
											if (obj.getCookbooklist().size() == 0) {
												list.onRefreshComplete();
												list.setMode(PullToRefreshBase.Mode.DISABLED);
												flag = true;
											} else {
												data.addAll(obj.getCookbooklist());
												adapter.refreshList(data);
											}

										}
									} catch (Exception e) {
										// Catches Gson parse errors and a null parse result; the
										// page is rolled back so it can be retried.
										e.printStackTrace();
										page--;
									} finally {
										// Runs on every success path, so the loading indicator
										// always stops.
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
		// Created in onCreateView, which runs before onActivityCreated, so the first-page callback
		// finds the adapter already set.
		adapter = new PersonCookBookAdapter(getActivity(), data);
		list.setAdapter(adapter);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's refresh header takes position 0
		PersonCookBookObj.PersonCookBookListObj item = data.get(position - 1);
		LogUtils.Logd("devlog", "the position is " + position);
		Intent intent = new Intent(getActivity(), ShowCookActivity.class);
		intent.putExtra("cook_id", item.getId());
		intent.putExtra("cook_title", item.getCookName());
		// Fixed value "1" is sent with every cookbook opened from this list.
		intent.putExtra("type", TYPE);
		startActivity(intent);
	}

	private static final String TYPE = "1";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initial load of page 0; it changes neither page nor flag, and an error here leaves the
		// list empty.
		RequestParams params = new RequestParams();
		params.put("userId", user_id);
		params.put("page", page);
		HttpUtil.post("http://test.fridge.example:8080/apps/guc/userCookbook", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.Logd("devlog", "the content is " + responseString);
						try {
							PersonCookBookObj obj = new Gson().fromJson(responseString,
									PersonCookBookObj.class);
							if (obj.getReturncode() != 0) {
								Toast.makeText(getActivity(),
										obj.getReturnmsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								// Only a PersonInfoActivity host is revealed and given the total
								// count; a nonzero return code leaves it hidden, while the failure
								// callback below still reveals it.
								if (getActivity() instanceof PersonInfoActivity) {
									((PersonInfoActivity) getActivity())
											.setViewVisible(true);
									((PersonInfoActivity) getActivity())
											.setCookBookNum(obj.getCount());
								}
								data.addAll(obj.getCookbooklist());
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

	/**
	 * Called by EventBus for each posted CookCollectObj. It adds one to the collect count of the
	 * first cookbook with the same id, and the count is kept as a string, so "4" becomes "5". A
	 * count that is not a number throws NumberFormatException; with no match, the list is simply
	 * redrawn.
	 */
	public void onEvent(CookCollectObj obj) {
		String cook_id = obj.id;
		for (PersonCookBookObj.PersonCookBookListObj mobj : data) {
			if (cook_id.equals(mobj.getId())) {
				int num = Integer.parseInt(mobj.getCollectNum()) + 1;
				mobj.setCollectNum(num + "");
				break;
			}
		}
		adapter.refreshList(data);
	}
}
