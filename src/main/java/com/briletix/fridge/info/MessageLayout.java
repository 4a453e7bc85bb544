/*
 * Message page of the info screen: loads all stored messages through app.operation and lists them
 * with MessageAdapter. A row click toggles its checkbox in delete mode; otherwise it marks the
 * message read, saves it and opens a screen chosen by the message type. For the delete contract,
 * noticeDelete shows the checkboxes, doDelete removes the checked messages from storage and from
 * the list, and cancle clears the flag and every selection. Positions in the adapter's selectMap
 * are indexes into baseList, so the two must be rebuilt together, which updateData does.
 */
package com.briletix.fridge.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briletix.fridge.community.ForumDetailActivity;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.entity.MessageBean;
import com.briletix.fridge.foodcontrol.FoodDetailActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.service.RepairActivity;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageLayout extends LinearLayout implements InfoItemDeleteListener, AdapterView.OnItemClickListener {

	private InfoActivity activity;
	private MessageAdapter mAdapter;
	private List<MessageBean> baseList;
	private MyApplication app;
	private ListView mListView;

	public MessageLayout(Context context) {
		super(context);
		// The context must be the InfoActivity, since the detail screens are started from it.
		activity = (InfoActivity) context;
		LayoutInflater.from(context).inflate(R.layout.info_message, this, true);
		setupView();
	}

	private void setupView() {

		app = MyApplication.getInstance();
		baseList = app.operation.getAllMessage();

		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new MessageAdapter(getContext(), baseList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void updateMessage() {
		// Reloads from storage and rebuilds the adapter's selections, clearing any checked rows.
		baseList = app.operation.getAllMessage();
		mAdapter.updateData(baseList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.selectBox);
		// A visible checkbox means delete mode, so the click only flips it and its listener
		// updates selectMap.
		if (cb.getVisibility() == View.VISIBLE) {
			cb.setChecked(cb.isChecked() ? false : true);
		} else {
			// 点击列表项
			MessageBean message = baseList.get(position);
			// An unread message (0) becomes read (1), is saved, and the list is redrawn so its
			// marker changes.
			if (message.isRead == 0) {
				message.isRead = 1;
				app.operation.updateMessage(message);
				mAdapter.updateData(baseList);
			}
			// Types 1 and 2 open food details; the food whose name equals the message title is
			// passed whole, the last match winning, and with no match only the title goes along.
			if (message.type == 1 || message.type == 2) {
				List<FridgeFood> fridgeFood = MyApplication.getInstance().getFridgeFood();
				FridgeFood currentFood = null;
				for (FridgeFood ff : fridgeFood) {
					if (message.title.equals(ff.foodname)) {
						currentFood = ff;
					}
				}
				Intent intent = new Intent(activity, FoodDetailActivity.class);
				if (currentFood == null) {
					intent.putExtra("foodName", message.title);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("fridgefood", currentFood);
					intent.putExtra("bundle", bundle);
				}
				activity.startActivity(intent);
			}else if(message.type==3){
				Intent intent=new Intent(activity,ForumDetailActivity.class);
				intent.putExtra("fid", message.forumid);
				activity.startActivity(intent);
			}else if(message.type==4){
				Intent intent=new Intent(activity,RepairActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void noticeDelete() {
		mAdapter.isDeleteMode = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void doDelete() {
		List<MessageBean> deleteList = new ArrayList<>();
		HashMap<Integer, Boolean> map = mAdapter.selectMap;
		if (map != null) {
			// Collects every message whose position is checked; keys index baseList as it was when
			// the map was built.
			for (Integer key : map.keySet()) {
				if (map.get(key))
					deleteList.add(baseList.get(key));
			}
		}
		// Removed from storage first, then from the in-memory list, before the adapter rebuilds a
		// map sized to the shorter list.
		app.operation.deleteMessage(deleteList);
		baseList.removeAll(deleteList);
		mAdapter.updateData(baseList);
		// Leaves delete mode with every selection cleared.
		cancle();
	}

	@Override
	public void cancle(){
		// Resets every entry to false rather than dropping the map, so the adapter still finds a
		// value for each position.
		mAdapter.isDeleteMode = false;
		HashMap<Integer, Boolean> map = mAdapter.selectMap;
		if (map != null) {
			for (Integer key : map.keySet()) {
				map.put(key, false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
