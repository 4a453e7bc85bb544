/*
 * Lists the posts of one forum category, chosen by the type extra, five to a page, and opens
 * either post details or the posting screen. Server responses and load-more timeouts arrive on the
 * anonymous handler, told apart by SC_GET_DATA and SC_STOP_LOAD. parseResult keeps baseList as the
 * full loaded list, and currentPage and totalPage for paging. A return from posting reloads page
 * 1. A return from a detail screen patches the matching post's reply count and date in place.
 */
package com.briletix.fridge.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.XListView;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.StopLoadThread;

import java.util.List;

import org.json.JSONObject;

public class ForumListActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener,
										AdapterView.OnItemClickListener{
	
	private final int SC_GET_DATA = 1;
	private final int SC_STOP_LOAD = 2;

	private int forumType,pageSize = 5,currentPage,totalPage;
	private ConnectThread connectThread;
	private XListView xListView;
	private List<ForumTitle> baseList;
	private ForumlistAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.community_forumlist);
		setupView();
	}
	
	/**
	 * 初始化控件
	 */
	private void setupView() {
		// Defaults to 1 when no extra is present. The type picks both the title and the typeid
		// query parameter.
		forumType = getIntent().getIntExtra("type", 1);
		TextView title = (TextView) findViewById(R.id.currentItem);
		if(forumType == 1){
			title.setText("美食大本营");
		} else if(forumType == 2){
			title.setText("健康生活");
		}
		if(forumType == 3){
			title.setText("冰箱和他的伙伴们");
		}
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.enterPosting).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.mListView);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		// The adapter starts with an empty list. baseList stays null until the first response.
		mAdapter = new ForumlistAdapter(this, null);
		xListView.setAdapter(mAdapter);
		xListView.setOnItemClickListener(this);
		// handler is a field initializer, so it already exists when onCreate reaches this line.
		// Page 1 is requested with the user's cid.
		connectThread = new ConnectThread(handler, SC_GET_DATA,
				"http://203.0.113.1:8080/fridge/forumAction!getAllForumByTypeId.action?cid="+ Constant.cid+ 
				"&typeid="+forumType+"&pageSize="+pageSize+"&currentPage="+(currentPage+1));
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		} else {
			Intent intent = new Intent(this, PostingForumActivity.class);
			intent.putExtra("type", forumType);
			startActivityForResult(intent, 100);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to getCount is not a post and is ignored. Other positions index
		// baseList directly.
		if(position != mAdapter.getCount()){
			Intent intent = new Intent(this, ForumDetailActivity.class);
			Bundle bundle = new Bundle();
			// The whole post is passed, so the detail screen can show its header before its own
			// load.
			bundle.putSerializable("forumTitle", baseList.get(position));
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 200);
		}
	}
	
	/**
	 * 解析服务器返回的json串，以及集合数据
	 * @param json
	 */
	private void parseResult(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if(obj.has("code") && obj.getInt("code") == 0) {
				JSONObject data2 = obj.getJSONObject("obj2");
				currentPage = data2.getInt("currentPage");
				totalPage = data2.getInt("totalPage");
				String data1 = obj.getString("obj1");
				List<ForumTitle> list = new Gson().fromJson(data1, 
						new TypeToken<List<ForumTitle>>() {}.getType());
				// Page 1 replaces the list, on the first load or after posting. Later pages
				// append: page 2 adds up to five posts after the first five.
				if(currentPage == 1){
					baseList = list;
				} else {
					baseList.addAll(list);
					xListView.stopLoadMore();
				}
				// The adapter is given baseList itself on every update.
				mAdapter.updateForum(baseList);
			} else if(obj.has("code") && obj.getInt("code") == 1){
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//返回之后刷新帖子列表的回复数和回复时间
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			//提交帖子成功后，重新获取第一页数据
			if(requestCode == 100){
					currentPage = 0;
					connectThread = new ConnectThread(handler, SC_GET_DATA,
							"http://203.0.113.1:8080/fridge/forumAction!getAllForumByTypeId.action?cid="+Constant.cid+ 
							"&typeid="+forumType+"&pageSize="+pageSize+"&currentPage="+(currentPage+1));
			} else if(requestCode == 200){
				// The detail screen returns a null forumTitle unless a reply was made, and a null
				// changes nothing here.
				ForumTitle forum = (ForumTitle) data.getBundleExtra("bundle").getSerializable("forumTitle");
				if(forum != null){
					for(ForumTitle ff : baseList)
						if(ff.fid == forum.fid){
							ff.replytotal = forum.replytotal;
							ff.replydate = forum.replydate;
							break;
						}
					mAdapter.updateForum(baseList);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onLoadMore() {
		connectThread = new ConnectThread(handler, SC_GET_DATA,
				"http://203.0.113.1:8080/fridge/forumAction!getAllForumByTypeId.action?cid="+Constant.cid+ 
				"&typeid="+forumType+"&pageSize="+pageSize+"&currentPage="+(currentPage+1));
		startTimer();
	}
	@Override
	public boolean canLoadMore() {
		// Same rule as the detail screen: pages must remain and the list must hold only full
		// pages. 15 posts allow page 4, while 12 posts do not.
		return currentPage<totalPage && baseList != null && baseList.size()%pageSize ==0;
	}
	
	private void startTimer() {
		// An 8000 ms timer whose SC_STOP_LOAD message stops the footer if no data has come.
		new StopLoadThread(handler,SC_STOP_LOAD,8000).start();
	}
	
	@Override
	protected void onDestroy() {
		if(connectThread != null) connectThread.stopSendMess();
		super.onDestroy();
	}
	/**
	 * A non-static inner Handler that calls the activity directly. Every message other than
	 * SC_STOP_LOAD is parsed as a JSON string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SC_STOP_LOAD) {
				xListView.stopLoadMore();
			} else {
				parseResult((String) msg.obj);
			}
		}
	};
}
