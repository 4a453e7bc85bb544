/*
 * Shows one forum post with its paged replies and lets the user reply to it. The post either
 * arrives serialized in the intent bundle, so the header and an empty adapter are built at once,
 * or is known only by a fid extra, so parseResult builds them from the first page. Server replies
 * and load-more timeouts both come through MyHandler, told apart by SC_GET_DATA and SC_STOP_LOAD.
 * currentPage and totalPage are taken from each response and drive the next page request and
 * canLoadMore. On back, the updated post is returned to the caller only if a reply was made.
 */
package com.briletix.fridge.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.XListView;
import com.briletix.fridge.entity.ForumDetail;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.StopLoadThread;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ForumDetailActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener{
	
	private final int SC_GET_DATA = 1;
	private final int SC_STOP_LOAD = 2;
	
	private ConnectThread connectThread;
	private ForumTitle currentForum;
	/**
	 * pageSize is sent with every request and reused by canLoadMore. currentPage starts at 0, so
	 * the first request asks for page 1.
	 */
	private int pageSize = 5,currentPage,totalPage;
	private XListView xListView;
	private boolean isReply;
	private String fid;
	private View headView;
	private Dialog loadDialog;
	private ForumDetailAdapter mAdapter;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.community_forumdetail);
		setupView();
	}
	
	/**
	 * 初始化控件
	 */
	private void setupView() {
		handler = new MyHandler(this);
		fid = getIntent().getStringExtra("fid");
		// The bundle extra itself must be present, even when only a fid is passed and forumTitle
		// is absent.
		currentForum = (ForumTitle) getIntent().getBundleExtra("bundle").getSerializable("forumTitle");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.enterReply).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.mListView);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		if(currentForum != null){
			setTitle();
			headView = new ForumDetailHeadView(this, currentForum);
			xListView.addHeaderView(headView);
			mAdapter = new ForumDetailAdapter(this, null);
			xListView.setAdapter(mAdapter);
			// When a post object is given, its fid replaces the fid extra.
			fid = currentForum.fid + "";
		}
		// Requests page currentPage+1, which is page 1 here. The JSON reply reaches parseResult
		// under SC_GET_DATA.
		connectThread = new ConnectThread(handler, SC_GET_DATA,
				"http://203.0.113.1:8080/fridge/forumAction!getForumDetailByFid.action?fid=" +fid+
				"&pageSize="+pageSize+"&currentPage="+(currentPage+1));
		// The dialog is cancelable and is dismissed at the start of parseResult.
		showProgressDialog("努力加载中...", true);
	}
	/**
	 * 设置标题
	 */
	private void setTitle(){
		TextView title = (TextView) findViewById(R.id.currentItem);
		// A typeid outside 1 to 3 leaves the layout's own title text.
		if(currentForum.typeid == 1){
			title.setText("美食大本营");
		} else if(currentForum.typeid == 2){
			title.setText("健康生活");
		}
		if(currentForum.typeid == 3){
			title.setText("冰箱和他的伙伴们");
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			onBackPressed();
		} else {
			if(currentForum != null){
				Intent intent = new Intent(this, ReplyForumActivity.class);
				intent.putExtra("fid", currentForum.fid);
				// Request code 10. Any RESULT_OK return reloads page 1 in onActivityResult,
				// whatever the request code.
				startActivityForResult(intent, 10);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller gets the post with fresh reply data only after a successful reply. Otherwise
		// it gets null, which ForumListActivity treats as no change.
		bundle.putSerializable("forumTitle", isReply ? currentForum : null);
		intent.putExtra("bundle",bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 解析服务器返回的json串
	 * @param json
	 */
	private void parseResult(String json) {
		if(loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
		try {
			JSONObject obj = new JSONObject(json);
			if(obj.has("code") && obj.getInt("code") == 0) {
				JSONObject data3 = obj.getJSONObject("obj3");
				boolean noForum = false;
				// Recorded before currentForum is replaced. The header and adapter must be built
				// once, on the first response, when setupView had no post to build them from.
				if(currentForum == null) noForum = true;
				currentPage = data3.getInt("currentPage");
				totalPage = data3.getInt("totalPage");
				String data2 = obj.getString("obj2");
				List<ForumDetail> markedList = new Gson().fromJson(data2, 
						new TypeToken<List<ForumDetail>>() {}.getType());
				// Page 1 replaces the post and its reply list, as after a reply reload. Later
				// pages append: page 2 with five items grows five replies to ten.
				if(currentPage == 1){
					String data1 = obj.getString("obj1");
					currentForum = new Gson().fromJson(data1, ForumTitle.class);
					currentForum.forumDetail = markedList;
				} else {
					xListView.stopLoadMore();
					currentForum.forumDetail.addAll(markedList);
				}
				if(noForum){
					setTitle();
					headView = new ForumDetailHeadView(this, currentForum);
					xListView.addHeaderView(headView);
					mAdapter = new ForumDetailAdapter(this, currentForum.forumDetail);
					xListView.setAdapter(mAdapter);
				} else {
					// The adapter is handed the same list object each time, and its
					// notifyDataSetChanged redraws the rows.
					mAdapter.updateData(currentForum.forumDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parsing failure, such as a missing obj1, obj2 or obj3, only shows a toast.
			// Paging values already assigned are kept.
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onLoadMore() {
		connectThread = new ConnectThread(handler, SC_GET_DATA,
				"http://203.0.113.1:8080/fridge/forumAction!getForumDetailByFid.action?fid=" +fid+
		"&pageSize="+pageSize+"&currentPage="+(currentPage+1));
		startTimer();
	}
	@Override
	public boolean canLoadMore() {
		// More is loaded only while pages remain and the list holds whole pages. With pageSize 5,
		// ten replies allow page 3 but seven replies do not.
		return currentPage<totalPage && currentForum.forumDetail != null && currentForum.forumDetail.size()%pageSize ==0 ;
	}
	
	private void startTimer() {
		// An 8000 ms timer whose SC_STOP_LOAD message stops the load-more footer if no data
		// arrives.
		new StopLoadThread(handler,SC_STOP_LOAD,8000).start();
	}
	
	/**
	 * 显示加载框
	 */
	private void showProgressDialog(String text,boolean isCancel) {
		// Only one dialog is kept: a showing one is dismissed before the replacement is shown.
		if(loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
		loadDialog = new CustomProgressDialog(this, text);
		loadDialog.setCancelable(isCancel);
		loadDialog.show();
	}
	
	//回复成功后重新加载第一页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			isReply = true;
			// Resetting to 0 makes the request fetch page 1, so parseResult rebuilds the reply
			// list from scratch.
			currentPage = 0;
			connectThread = new ConnectThread(handler, SC_GET_DATA,
					"http://203.0.113.1:8080/fridge/forumAction!getForumDetailByFid.action?fid=" +fid+
					"&pageSize="+pageSize+"&currentPage="+(currentPage+1));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		if(connectThread != null) connectThread.stopSendMess();
		super.onDestroy();
	}
	private static class MyHandler extends Handler{
		WeakReference<ForumDetailActivity> wrf;
		
		public MyHandler(ForumDetailActivity a){
			wrf = new WeakReference<ForumDetailActivity>(a);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ForumDetailActivity a = wrf.get();
			if(a != null){
				// SC_STOP_LOAD only stops the footer. Every other message is treated as a JSON
				// response string.
				if (msg.what == a.SC_STOP_LOAD) {
					a.xListView.stopLoadMore();
				} else {
					a.parseResult((String) msg.obj);
				}
			}
		}
	}
}
