/*
 * Shows a list of forum topics: the layout inflates its own list, binds it to a ForumAdapter that
 * starts with no data, and builds a ConnectThread for the topic request, handing it the handler
 * and message code 0. MyHandler turns a message's string payload into JSON, parses its "obj1"
 * field with Gson as a list of ForumTitle, stores it in forumList and pushes it to the adapter.
 * The owning fragment calls onFragmentDestroy to stop the thread and discard queued messages.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.ForumTitle;
import com.briletix.fridge.ty.util.ConnectThread;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ForumLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private ForumAdapter mAdapter;
	private Handler handler;
	private List<ForumTitle> forumList;
	private HomeFragment fragment;
	
	public ForumLayout(Context context, HomeFragment fragment) {
		super(context);
		this.fragment = fragment;
		LayoutInflater.from(context).inflate(R.layout.home_topic, this, true);
		setupView();
	}

	private void setupView() {
		// The handler is created first because the ConnectThread built below is handed it.
		// MyHandler keeps only a weak reference, so queued messages do not hold this view in
		// memory.
		handler = new MyHandler(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mAdapter = new ForumAdapter(getContext(), null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// 请求数据
		connectThread = new ConnectThread(handler, 0,
				"http://test.app.example:8080/fridge/forumAction!getHotForumList.action?pageSize=20&currentPage=1");
	}
	
	private ConnectThread connectThread;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	public void onFragmentDestroy() {
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
		// Code 0 matches the code given to ConnectThread. Since handler is then set to null, this
		// method must run at most once; a second call would dereference null.
		handler.removeMessages(0);
		handler = null;
	}
	
	static class MyHandler extends Handler {

		WeakReference<ForumLayout> wrf;
		
		public MyHandler(ForumLayout fl) {
			wrf = new WeakReference<ForumLayout>(fl);
		}
		
		@Override
		public void handleMessage(Message msg) {
			try {
				ForumLayout layout = wrf.get();
				// Any failure here, such as a non-string payload, bad JSON or a missing "obj1"
				// key, is caught and printed, leaving forumList and the adapter as they were.
				JSONObject obj = new JSONObject((String) msg.obj);
				layout.forumList = new Gson().fromJson(
						obj.getString("obj1"),
						new TypeToken<List<ForumTitle>>() {
						}.getType());
				layout.mAdapter.updateForum(layout.forumList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
