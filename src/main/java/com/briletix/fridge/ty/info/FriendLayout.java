/*
 * Shows one user's relation list in a pull-to-refresh list and loads it from the relation
 * endpoint, ten items per page. setupView builds the list and wires both pull directions to
 * initData. initData picks the page from how many items are already held, posts uid, the
 * constructor's type and the page, and appends the returned items to mData, the same list the
 * adapter renders. page, totalPage and isAddPage are shared between initData and its response
 * callbacks, so a failed request can roll page back. Every response path dismisses the progress
 * dialog that initData shows.
 */
package com.briletix.fridge.ty.info;

import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.obj.FriendListObj;
import com.briletix.fridge.ty.obj.FriendListObj.FriendItemObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FriendLayout extends LinearLayout {

	/**
	 * Page number of the last request, as corrected by the server reply; zero means nothing has
	 * been requested yet.
	 */
	private int page = 0;
	private int totalPage = 0;

	private FriendAdapter mAdapter;
	private List<FriendItemObj> mData;
	private PullToRefreshListView mListView;
	private MyFriendActivity activity;
	private int mType;
	/**
	 * True while the request in flight moved page forward, so the failure paths know to step page
	 * back by one.
	 */
	private boolean isAddPage = false;

	public FriendLayout(MyFriendActivity context, int type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.friend_listview, this,
				true);
		activity = context;
		mType = type;
		setupView();
	}

	/**
	 * Each call either asks for the next page or asks again for the current one. With 20 items
	 * held and page 2, page becomes 3. With 23 items held, page stays 3 and the reply is trimmed
	 * to the items past the first three.
	 */
	public void initData(final int type,final boolean isPage) {
		activity.showProgressDialog("正在加载...", activity);
		// page == 0 makes the first call request page 1; after that only a multiple of ten held
		// items, meaning the last page was full, advances it.
		if(mData.size() % 10 == 0 || this.page == 0)
		{
			this.page++;
			isAddPage = true;
		}
		String uid = InfoSharedPreferences.getSharedPreferences(
				activity).getUserId();
		Log.i("获取关注或粉丝列表page==", new StringBuilder(String.valueOf(this.page)).toString());
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("src", mType);
		params.put("page", this.page);
		HttpUtil.post(UrlManager.getRelationUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.Logv("Friend get info", responseString);
						mListView.onRefreshComplete();
						try {
							FriendListObj obj = new Gson().fromJson(
									responseString.trim(), FriendListObj.class);
							if (obj.getReturncode() == 0) {
								if(obj.getFriendlist() != null && obj.getFriendlist().size() != 0)
								{
									List<FriendItemObj>itemList = new ArrayList<FriendItemObj>();
									List<FriendItemObj> t_itemList = obj
											.getFriendlist();
									if(!isAddPage)
									{
										// only keep the items beyond those already shown from this page
										int tm = mData.size() % 10;
										// Indices tm through size-1 are copied in order: a reply
										// of 7 with tm 3 yields items 3 to 6. A reply no longer
										// than tm adds nothing.
										if(t_itemList.size() - tm > 0)
										{
											for(int i = t_itemList.size() - tm;i > 0;i--)
											{
												itemList.add(t_itemList.get(t_itemList.size() -i));
											}
										}
									}
									else 
									{
										itemList = t_itemList;
									}

									// Rewrites rel by list type before display. For type 0, "0"
									// becomes "1" and "1" becomes "2". For type 1, "0" stays and
									// "1" becomes "2". Any other value is left as the server sent
									// it.
									if (mType == 0) {
										for (int j = 0; j < itemList.size(); j++) {
											switch (itemList.get(j).getRel()) {
											case "0":
												itemList.get(j).setRel("1");
												break;
											case "1":
												itemList.get(j).setRel("2");

												break;
											}
										}
									} else if (mType == 1) {
										for (int j = 0; j < itemList.size(); j++) {
											switch (itemList.get(j).getRel()) {
											case "0":
												itemList.get(j).setRel("0");
												break;
											case "1":
												itemList.get(j).setRel("2");
												break;
											}
										}
									}
									// The server's page replaces the local counter, capped at its
									// page count, so page never exceeds totalPage after a reply.
									totalPage = obj.getPages();
									page = obj.getPage();
									if(page > totalPage)
									{
										page = totalPage;
									}
									mData.addAll(itemList);
									mAdapter.notifyDataSetChanged();
									activity.dismissProgressDialog();
									isAddPage = false;
								}
								else
								{
									// An empty page turns off pull-up loading; only a pull-down
									// sets Mode.BOTH again.
									isAddPage = false;
									activity.dismissProgressDialog();
									mListView.onRefreshComplete();
									mListView.setMode(Mode.PULL_FROM_START);
									totalPage = obj.getPages();
									page = obj.getPage();
									if(page > totalPage)
									{
										page = totalPage;
									}
									Log.i("获取关注或粉丝列表list==", new StringBuilder(String.valueOf(obj.getFriendlist() == null ? 0 : obj.getFriendlist().size())).toString());
								}
							}
							else 
							{
								isAddPage = false;
								activity.dismissProgressDialog();
								// A nonzero return code steps page back by one, whatever isAddPage
								// holds.
								page--;
								showToast("获取数据失败 erroecode==" + obj.getReturncode());
							}

						} catch (Exception e) {
							// Parse errors roll page back only if this request advanced it,
							// leaving page on the last loaded one.
							if (isAddPage) {
								page--;
							}
							isAddPage = false;
							activity.dismissProgressDialog();
							LogUtils.Logd("获取粉丝或关注列表type=" + mType,
									e.getMessage());
							mListView.onRefreshComplete();
							showToast("获取数据失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (isAddPage) {
							page--;
						}
						isAddPage = false;
						activity.dismissProgressDialog();
						mListView.onRefreshComplete();
						showToast("获取数据失败 erroecode==" + statusCode);
					}
				});
	}

	protected void showToast(String string) {
		Toast.makeText(activity, string, 500).show();
	}

	/**
	 * mData must exist before the adapter, which is built on that same list. initData appends to
	 * it and calls notifyDataSetChanged rather than replacing the adapter.
	 */
	private void setupView() {
		mData = new ArrayList<FriendItemObj>();
		mAdapter = new FriendAdapter(getContext(), mData);
		mListView = (PullToRefreshListView) findViewById(R.id.friend_listview);
		mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restores both pull directions, which an empty reply reduces to
						// pull-from-start only. Held items are kept and new ones are appended.
						mListView.setMode(Mode.BOTH);
						initData(mType,true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initData(mType,true);
					}

				});
		mListView.setAdapter(mAdapter);
	}

}
