/*
 * Shows three forum categories on the community tab, each with a background image and an
 * unread-count badge, and opens ForumListActivity for the category the user taps. setupView wires
 * up the views and asks the server for the unread counts with what-code 0. The reply string comes
 * back through MyHandler, which holds the fragment only weakly, and is passed to parserResult.
 * parserResult shows only badges with non-zero counts, and a tap hides the badge of the chosen
 * category. onDestroy stops the connection and drops any queued messages.
 */
package com.briletix.fridge.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.common.MyFragment;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CommunityFragment extends MyFragment implements View.OnClickListener{
	private View rootView;
	private TextView refreshCount1,refreshCount2,refreshCount3;
	private ConnectThread connectThread;
	private Activity activity;
	private MyHandler handler; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.community_main, container,false);
		setupView();
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	private void setupView() {
		// The handler must exist before the ConnectThread below, which is given it to deliver the
		// response.
		handler = new MyHandler(this);
		MyApplication app = MyApplication.getInstance();
		ImageView mainbg1 = (ImageView) rootView.findViewById(R.id.mainbg1);
		ImageView mainbg2 = (ImageView) rootView.findViewById(R.id.mainbg2);
		ImageView mainbg3 = (ImageView) rootView.findViewById(R.id.mainbg3);
		// The backgrounds go through the app's image loader using resource-id URIs, not set on the
		// ImageViews directly.
		app.imageLoader.displayImage("drawable://2130837611", mainbg1);
		app.imageLoader.displayImage("drawable://2130837612", mainbg2);
		app.imageLoader.displayImage("drawable://2130837613", mainbg3);
		rootView.findViewById(R.id.communityType1).setOnClickListener(this);
		rootView.findViewById(R.id.communityType2).setOnClickListener(this);
		rootView.findViewById(R.id.communityType3).setOnClickListener(this);
		refreshCount1 = (TextView) rootView.findViewById(R.id.refreshCount1);
		refreshCount2 = (TextView) rootView.findViewById(R.id.refreshCount2);
		refreshCount3 = (TextView) rootView.findViewById(R.id.refreshCount3);
		// The query carries the current user's cid. The reply reaches MyHandler as msg.obj and is
		// parsed by parserResult.
		connectThread = new ConnectThread(handler, 0,
				"http://203.0.113.1:8080/fridge/viewRecordsAction!getViewRecordsInfo.action?cid=" +Constant.cid);
	}

	/*
	 * 初始化主界面的未读文字
	 */
	private void parserResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// A code other than 0, a missing obj1/total field or malformed JSON leaves every badge
			// as it was, and the exception is only logged.
			if(obj.has("code") && obj.getInt("code") == 0) {
				JSONObject data1 = obj.getJSONObject("obj1");
				String count1 = data1.getString("total1");
				String count2 = data1.getString("total2");
				String count3 = data1.getString("total3");
				// This only ever shows a badge, it never hides one here. For example, totals "3",
				// "0" and "12" show badges 3 and 12 and leave the second badge in its layout
				// visibility.
				if(count1 != null && !count1.equals("0")){
					refreshCount1.setVisibility(View.VISIBLE);
					refreshCount1.setText(count1);
				}
				if(count2 != null && !count2.equals("0")){
					refreshCount2.setVisibility(View.VISIBLE);
					refreshCount2.setText(count2);
				}
				if(count3 != null && !count3.equals("0")){
					refreshCount3.setVisibility(View.VISIBLE);
					refreshCount3.setText(count3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// One intent serves all three entries. The switch adds the type extra 1 to 3, which
		// ForumListActivity uses for its title and query, and hides that category's badge.
		Intent intent =new Intent(activity, ForumListActivity.class);
		switch (v.getId()) {
		case R.id.communityType1:
			refreshCount1.setVisibility(View.GONE);
			intent.putExtra("type", 1);
			break;
		case R.id.communityType2:
			refreshCount2.setVisibility(View.GONE);
			intent.putExtra("type", 2);
			break;
		case R.id.communityType3:
			refreshCount3.setVisibility(View.GONE);
			intent.putExtra("type", 3);
			break;
		}
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		// Stops delivery first, then removes any queued what-0 messages so parserResult cannot run
		// after destroy. The handler is nulled only after that.
		if(connectThread != null) connectThread.stopSendMess();
		handler.removeMessages(0);
		handler = null;
		super.onDestroy();
	}

	/**
	 * Static and holding a WeakReference, so a pending message does not keep the fragment alive. A
	 * cleared reference drops the message.
	 */
	private static class MyHandler extends Handler{
		WeakReference<CommunityFragment> wrf;
		
		public MyHandler(CommunityFragment cf){
			wrf = new WeakReference<CommunityFragment>(cf);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CommunityFragment cf = wrf.get();
			if (cf != null) {
				cf.parserResult((String)msg.obj);
			}
		}
	}
}
