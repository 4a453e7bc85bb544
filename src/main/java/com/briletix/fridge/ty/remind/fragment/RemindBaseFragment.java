/*
 * Shared behaviour for the three room tabs. Each instance reads its item list from the "data"
 * argument, registers on EventBus, and keeps one mode flag matched to every item's flag, the
 * adapter and the activity's title buttons. Edit events toggle the mode, exit events leave edit
 * mode or finish the activity, and add events append a new item. deletePositon removes an item on
 * the server before removing it locally. Subclasses must assign list, layout and adapter in
 * onCreateView, because the event handlers use them.
 */
package com.briletix.fridge.ty.remind.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briletix.fridge.ty.adapter.RemindMainAdapter;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.AddDrugEventObj;
import com.briletix.fridge.ty.eventbus.obj.RemindEditObj;
import com.briletix.fridge.ty.eventbus.obj.RemindExitEventObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.RemindOldObj;
import com.briletix.fridge.ty.remind.RemindMainActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemindBaseFragment extends Fragment {
	protected ExpandableListView list;
	protected Button btn;
	protected List<RemindOldObj.RemindOldItemObj> obj;
	protected RelativeLayout layout;
	protected RemindMainAdapter adapter;
	/**
	 * True while browsing and false while editing; it mirrors each item's flag.
	 */
	protected boolean flag = true;
	protected ProgressDialog loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册EventBus消息传递
		EventBus.getDefault().register(this);
		// getArguments must not be null, so these fragments have to be created with a Bundle, as
		// the activity does.
		obj = getArguments().getParcelableArrayList("data");
		loadDialog = new ProgressDialog(getActivity());
		loadDialog.setIndeterminate(false);
		loadDialog.setMessage("请稍后，正在请求....");
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setCancelable(true);
		// The mode is read from the first item, since the activity gives all items the same flag.
		// A missing or empty list becomes an empty list in browse mode, so later size and add
		// calls work.
		if (obj != null && obj.size() > 0) {
			flag = obj.get(0).isFlag();
		} else {
			obj = new ArrayList<RemindOldObj.RemindOldItemObj>();
			flag = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Matches the title bar to this fragment's mode each time its view is built, for example
		// after a tab switch.
		if (getActivity() instanceof RemindMainActivity) {
			((RemindMainActivity) getActivity()).setTitleUI(flag);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so a destroyed tab stops receiving events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends the item's recordid to the server. Only when errorCode is 0 does it remove the item at
	 * groupPosition and refresh the adapter, so groupPosition must still point at that item when
	 * the response arrives. It does nothing while the fragment is not added.
	 */
	public void deletePositon(final int groupPosition) {
		if (isAdded()) {
			loadDialog.setMessage("正在删除...");
			loadDialog.show();
			RequestParams params = new RequestParams();
			params.put(
					"code",
					(InfoSharedPreferences.getSharedPreferences(getActivity()))
							.getToken().code);
			params.put("recordid", obj.get(groupPosition).getRecordid());
			HttpUtil.post("http://test.fridge-service.example:8080/medical/deleteuserdrug", params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							if (loadDialog.isShowing()) {
								loadDialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								int code = jsonObject.getInt("errorCode");
								String msg = jsonObject.getString("message");
								if (code == 0) {
									// The fragment may have been detached during the request, so
									// each toast checks getActivity first.
									if (getActivity() != null)
										Toast.makeText(getActivity(), "删除成功...",
												Toast.LENGTH_SHORT).show();
									obj.remove(groupPosition);
									adapter.refreshList(obj);
									// Deleting the last item returns the tab to browse mode, since
									// nothing is left to edit.
									if (obj.size() == 0) {
										flag = true;
										if (getActivity() instanceof RemindMainActivity) {
											((RemindMainActivity) getActivity())
													.setTitleUI(flag);
										}
									}
								} else if (getActivity() != null) {
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							if (loadDialog.isShowing()) {
								loadDialog.dismiss();
							}
							if (getActivity() != null)
								Toast.makeText(getActivity(), "请检查网络连接...",
										Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	// 处理EventBus事件
	public void onEvent(RemindExitEventObj eventObj) {
		// In edit mode this resets every item to browse mode and updates the title; in browse mode
		// it finishes the activity.
		if (!flag) {
			flag = true;
			for (int i = 0; i < obj.size(); i++) {
				obj.get(i).setFlag(true);
			}
			adapter.refreshList(obj);
			((RemindMainActivity) getActivity()).setTitleUI(flag);
		} else {
			getActivity().finish();
		}
	}

	// 处理EventBus事件
	public void onEvent(AddDrugEventObj eventObj) {
		// Builds an item from the event's drug name, recordid and times, with every time given
		// status 1. The item takes the current mode to match the list, is appended, and the
		// empty-list view is hidden.
		if (isAdded()) {
			layout.setVisibility(View.INVISIBLE);
			if (this.obj == null) {
				this.obj = new ArrayList<RemindOldObj.RemindOldItemObj>();
			}
			RemindOldObj.RemindOldItemObj item = new RemindOldObj.RemindOldItemObj();
			List<RemindOldObj.RemindItemTimeObj> list = new ArrayList<RemindOldObj.RemindItemTimeObj>();
			for (int i = 0; i < eventObj.time.size(); i++) {
				RemindOldObj.RemindItemTimeObj obj = new RemindOldObj.RemindItemTimeObj();
				obj.setTime(eventObj.time.get(i).getTime());
				obj.setStatus(1);
				list.add(obj);
			}
			item.setFlag(flag);
			item.setName(eventObj.drugName);
			item.setRecordid(eventObj.recordid);
			item.setDetails(list);
			this.obj.add(item);
			adapter.refreshList(this.obj);
		}
	}

	// 处理EventBus事件
	public void onEvent(RemindEditObj event) {
		// Flips the mode and sets every item's flag to match, so the adapter draws all rows the
		// same way.
		if (isAdded()) {
			if (flag) {
				flag = false;
				for (int i = 0; i < obj.size(); i++) {
					obj.get(i).setFlag(false);
				}

			} else {
				flag = true;
				for (int i = 0; i < obj.size(); i++) {
					obj.get(i).setFlag(true);
				}
			}
			adapter.refreshList(obj);
			if (getActivity() instanceof RemindMainActivity) {
				((RemindMainActivity) getActivity()).setTitleUI(flag);
			}
		}
	}

	/**
	 * Expands each group; subclasses pair it with a collapse listener so every group stays open.
	 */
	public void keepExpand(ExpandableListView list) {
		if (obj != null) {
			for (int i = 0; i < obj.size(); i++) {
				list.expandGroup(i);
			}
		}
	}

}
