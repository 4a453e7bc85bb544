/*
 * Shows one topic's header above a list of cookbook entries and pages in more entries through
 * pull-to-refresh. The header holds a title, a description and an optional time and entry mode.
 * Header text and entries come either from fragment arguments or, when no list is passed, from a
 * POST of clsid and page 0 to the activity-details service, parsed with Gson into TopicCookObj.
 * Pull-down reloads page 0 and replaces the list, while pull-up asks for the next page and appends
 * it. The page and flag fields, shared across these callbacks, track the position and the end of
 * the data. Every path writes into the one data list shown by the TaneCookAdapter, which row taps,
 * avatar taps and collect events also read.
 */
package com.briletix.fridge.ty.cookbook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.TaneCookAdapter;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.CookCollectObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.TaneCookBookObj;
import com.briletix.fridge.ty.obj.TopicCookObj;
import com.briletix.fridge.ty.ugc.UploadUgcActivity;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TopicCookFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Passed as the "type" extra to ShowCookActivity when a row is tapped.
	 */
	public final static String TYPE = "3";

	private String clsId;
	private String title_content;
	private String describe_content;
	private String entryMode_content;
	private String time_content;
	private TextView title;
	private TextView describe;
	private TextView time;
	private TextView entryMode;
	private TextView time_title;
	private TextView entryMode_title;

	private PullToRefreshScrollView scroll;
	private MyListView list;
	private List<TaneCookBookObj.CookBookListObj> data;
	private TaneCookAdapter adapter;
	private Button btn;

	/**
	 * Set true once a pull-up page comes back empty, which blocks further pull-up requests. A
	 * pull-down resets it to false.
	 */
	private boolean flag = false;
	/**
	 * Zero-based index of the last page requested. Pull-up raises it before sending and lowers it
	 * again when that request fails or is refused.
	 */
	private int page = 0;
	private boolean loginStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		// The arguments must be present, since their keys are read without a null check. A missing
		// "data" list leaves data null, and onActivityCreated then fetches page 0 itself.
		Bundle temp = getArguments();
		clsId = temp.getString("clsId");
		title_content = temp.getString("title");
		describe_content = temp.getString("describe");
		time_content = temp.getString("time");
		entryMode_content = temp.getString("entrymode");
		data = temp.getParcelableArrayList("data");

		// Login state is read here, and again by onClick at each tap.
		loginStatus = TextUtils.isEmpty(InfoSharedPreferences
				.getSharedPreferences().getToken().code) ? false : true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.topic_cook_fragment, container,
				false);
		title = (TextView) v.findViewById(R.id.title);
		describe = (TextView) v.findViewById(R.id.describe);
		time = (TextView) v.findViewById(R.id.time);
		entryMode = (TextView) v.findViewById(R.id.entryMode);
		time_title = (TextView) v.findViewById(R.id.time_title);
		entryMode_title = (TextView) v.findViewById(R.id.entryMode_title);
		scroll = (PullToRefreshScrollView) v.findViewById(R.id.scroll);
		btn = (Button) v.findViewById(R.id.btn);
		btn.setOnClickListener(this);
		list = (MyListView) v.findViewById(R.id.list);

		scroll.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		scroll.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		scroll.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载10项...");
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Kept so a failed reload can restore the paging position the list actually
				// reflects.
				final int prevPage = page;
				page = 0;
				// Turns pull-up back on after an earlier empty page switched the view to
				// pull-from-start only.
				scroll.setMode(PullToRefreshBase.Mode.BOTH);
				RequestParams params = new RequestParams();
				params.put("clsid", clsId);
				params.put("page", page);
				flag = false;
				HttpUtil.post("http://test.fridge.example:8080/apps/guc/activityDetails", params,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								LogUtils.Logd("devlog",
										"the onPullDownToRefresh is "
												+ responseString);
								try {
									// A successful reload replaces the whole list with the page 0
									// results instead of appending to it.
									data.clear();
									Gson gson = new Gson();
									TopicCookObj obj = gson.fromJson(
											responseString, TopicCookObj.class);
									data.addAll(obj.getListCookbook());
									adapter.refreshList(data);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Runs even when parsing throws, so the refresh spinner always
									// stops.
									scroll.onRefreshComplete();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								// Example: after pages 0 to 2 were loaded, page is 2. A failed
								// reload sets it back from 0 to 2, so the next pull-up asks for
								// page 3.
								page = prevPage;
								if (getActivity() != null)
									Toast.makeText(getActivity(), "加载失败...",
										Toast.LENGTH_SHORT).show();
								scroll.onRefreshComplete();
							}
						});
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Once the end of the data has been seen, pull-up sends no request until a
				// pull-down clears the flag.
				if (!flag) {
					// Incremented before the request. For example, page 2 becomes 3 and page 3 is
					// requested.
					++page;
					RequestParams params = new RequestParams();
					params.put("clsid", clsId);
					params.put("page", page);
					HttpUtil.post("http://test.fridge.example:8080/apps/guc/activityDetails", params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String responseString) {
									LogUtils.Logd("devlog",
											"the onPullDownToRefresh is "
													+ responseString);
									try {
										Gson gson = new Gson();
										TopicCookObj obj = gson.fromJson(
												responseString,
												TopicCookObj.class);
										// A non-zero return code shows the server's message and
										// rolls page back, so the same page is asked for again.
										// The finally block still stops the spinner.
										if (obj.getReturncode() != 0) {
											if (getActivity() != null)
												Toast.makeText(getActivity(),
													obj.getReturnmsg(),
													Toast.LENGTH_SHORT).show();
											--page;
											return;
										}
										// An empty page means there is nothing more to load
										if (obj.getListCookbook().size() == 0) {
											scroll.onRefreshComplete();
											// Allows only pull-down from here on, because there is
											// nothing more to append.
											scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											flag = true;
											return;
										}
										data.addAll(obj.getListCookbook());
										// Appending and then refreshing the adapter with the same
										// list keeps row positions matched to data indices.
										adapter.refreshList(data);
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										scroll.onRefreshComplete();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString, Throwable throwable) {
									if (getActivity() != null)
										Toast.makeText(getActivity(), "加载失败...",
											Toast.LENGTH_SHORT).show();
									// Undoes the increment made before sending, so a retry asks
									// for the same page.
									--page;
									scroll.onRefreshComplete();
								}
							});
				}
			}
		});
		list.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A list passed in the arguments is shown directly, together with the header text from the
		// arguments, and no request is made.
		if (data != null) {
			adapter = new TaneCookAdapter(this, data);
			list.setAdapter(adapter);

			// The time row and its label are hidden together when no time is given, and the
			// entry-mode rows follow the same rule.
			if (TextUtils.isEmpty(time_content)) {
				time_title.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
			} else {
				time_title.setVisibility(View.VISIBLE);
				time.setVisibility(View.VISIBLE);
				time.setText(time_content);
			}
			if (TextUtils.isEmpty(entryMode_content)) {
				entryMode_title.setVisibility(View.GONE);
				entryMode.setVisibility(View.GONE);
			} else {
				entryMode_title.setVisibility(View.VISIBLE);
				entryMode.setVisibility(View.VISIBLE);
				entryMode.setText(entryMode_content);
			}
			title.setText(title_content);
			describe.setText(describe_content);
		} else {
			// With no list passed in, an empty list is attached first so the adapter and data are
			// never null. page is still 0 here, so the first page is fetched.
			data = new ArrayList<TaneCookBookObj.CookBookListObj>();
			adapter = new TaneCookAdapter(this, data);
			list.setAdapter(adapter);

			RequestParams params = new RequestParams();
			params.put("clsid", clsId);
			params.put("page", page);
			HttpUtil.post("http://test.fridge.example:8080/apps/guc/activityDetails", params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtils.Logd("devlog",
									"the onPullDownToRefresh is "
											+ responseString);
							try {
								Gson gson = new Gson();
								TopicCookObj obj = gson.fromJson(
										responseString, TopicCookObj.class);
								data.addAll(obj.getListCookbook());
								adapter.refreshList(data);
								// The adapter is set again after the refresh.
								list.setAdapter(adapter);

								if (TextUtils.isEmpty(obj.getTime())) {
									time_title.setVisibility(View.GONE);
									time.setVisibility(View.GONE);
								} else {
									time_title.setVisibility(View.VISIBLE);
									time.setVisibility(View.VISIBLE);
									time.setText(obj.getTime());
									// The fetched header values are copied back into the content
									// fields, so they match what is on screen.
									time_content = obj.getTime();
								}
								if (TextUtils.isEmpty(obj.getEntrymode())) {
									entryMode_title.setVisibility(View.GONE);
									entryMode.setVisibility(View.GONE);
								} else {
									entryMode_title.setVisibility(View.VISIBLE);
									entryMode.setVisibility(View.VISIBLE);
									entryMode.setText(obj.getEntrymode());
									entryMode_content = obj.getEntrymode();
								}
								title.setText(obj.getTitle());
								title_content = obj.getTitle();
								describe.setText(obj.getDescribe());
								describe_content = obj.getDescribe();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								scroll.onRefreshComplete();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							if (getActivity() != null)
								Toast.makeText(getActivity(), "加载失败...",
									Toast.LENGTH_SHORT).show();
							scroll.onRefreshComplete();
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Row position is used directly as an index into data, the same list the adapter was built
		// on.
		TaneCookBookObj.CookBookListObj obj = data.get(position);
		Intent intent = new Intent(getActivity(), ShowCookActivity.class);
		intent.putExtra("cook_id", obj.getId());
		intent.putExtra("cook_title", obj.getCookName());
		intent.putExtra("type", TYPE);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus for each CookCollectObj. It does a linear search of data for the entry
	 * with the same id and adds one to its collect count, stored as a string. For example, "12"
	 * becomes "13". If no entry matches, temPos ends equal to data.size() and nothing changes.
	 */
	public void onEvent(final CookCollectObj collectObj) {
		String id = collectObj.id;

		int temPos = 0;
		while (temPos < data.size()) {
			String tem = data.get(temPos).getId();
			if (id.equals(tem)) {
				break;
			}
			++temPos;
		}

		if (temPos < data.size()) {
			int collectNum = Integer.parseInt(data.get(temPos).getCollectNum());
			++collectNum;
			data.get(temPos).setCollectNum(String.valueOf(collectNum));
			adapter.refreshList(data);
		}
	}

	/**
	 * Opens the profile screen for the author of the row at temPos, passing that row's user id and
	 * user name.
	 */
	public void doActionImgIcon(int temPos) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PersonInfoActivity.class);
		intent.putExtra("user_id", data.get(temPos).getUserId());
		intent.putExtra("user_name", data.get(temPos).getUserName());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// A user who is not logged in is sent to login. Otherwise the upload screen opens for
			// this topic's clsId.
			loginStatus = TextUtils.isEmpty(InfoSharedPreferences
					.getSharedPreferences().getToken().code) ? false : true;
			if (!loginStatus) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(getActivity(),
						LoginActivity.class));
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						UploadUgcActivity.class);
				intent.putExtra("clsId", clsId);
				startActivity(intent);
			}
			break;
		}
	}

}
