/*
 * Shows fridge messages from the local database in a list on the home pager and reports a tapped
 * message to the owning HomeFragment. messageList is always the list last handed to the adapter,
 * so a click position indexes the same data that is on screen.
 */
package com.briletix.fridge.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briletix.fridge.entity.MessageBean;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.List;

/**
 * 首页查看的消息框
 */
public class MessageLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private MyApplication app;
	private ListView mListView;
	private MessageAdapter mAdapter;
	private List<MessageBean> messageList;
	private HomeFragment fragment;

	public MessageLayout(Context context, HomeFragment fragment) {
		super(context);
		this.fragment = fragment;
		LayoutInflater.from(context).inflate(R.layout.home_topic, this, true);
		setupView();
	}

	private void setupView() {
		app = MyApplication.getInstance();
		messageList = app.operation.getFridgeMessage();
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new MessageAdapter(getContext(), messageList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 更新messageView视图
	 */
	public void updateMessage() {
		// Reloads from the database and gives the same list to the adapter, keeping onItemClick's
		// lookups in step with the rows shown.
		messageList = app.operation.getFridgeMessage();
		mAdapter.updateMessage(messageList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.onMessageSelect(messageList.get(position));
	}
}
