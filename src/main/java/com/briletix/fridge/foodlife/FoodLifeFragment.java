/*
 * Hosts a three-page pager of recommended dishes, fridge dishes and nutrition, together with a
 * search box and a voice-search button. setupView builds the pages and schedules delayed setup of
 * the activity's recognizer and speech player when they are missing. When no valid session exists,
 * it also creates a ConnectThread tied to MyHandler, which passes every message to parserResult;
 * on success that stores the session id and refreshes every page. Tab taps and page swipes both
 * end in startAnimation. Voice results return through the onTalk methods, which drive a
 * TalkingLayout overlay and start a search. onDestroy tears down the pages, the connection,
 * pending callbacks and the overlay.
 */
package com.briletix.fridge.foodlife;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.MyFragment;
import com.briletix.fridge.common.MyOnPageChangeListener;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.foodlife.talk.TalkingLayout;
import com.briletix.fridge.home.TopicPagerAdapter;
import com.briletix.fridge.main.MainActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FoodLifeFragment extends MyFragment implements View.OnClickListener, TextView.OnEditorActionListener {

	private MainActivity activity;
	private View rootView;
	private TextView cursor;
	/**
	 * Width of one tab and of the underline cursor, a third of the screen width.
	 */
	private int cWidth;
	/**
	 * Page the cursor currently sits under, used as the start of the next slide; starts at 0.
	 */
	private int lastPosition;
	
	private TextView recommend, fridgeDish, nutrition;
	private EditText edSearch;
	private ViewPager mViewPager;
	private TopicPagerAdapter mPagerAdapter;

	private MyHandler handler;
	/**
	 * Message code for the session request; onDestroy removes pending messages with this code.
	 */
	private final int SC_SESSION_BASE = 0x01;
	private ConnectThread connectThread;
	private Dialog loadDialog;
	
	private RecommendLayout recommendLayout;
	private FridgeDishLayout dishLayout;
	private NutritionLayout nutritionLayout;
	/**
	 * Reset to 0 each time a voice search starts from the speech button.
	 */
	public int mNum = 0;
	private TalkingLayout talkView;

	public FoodLifeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.foodlife_main, container, false);
		setupView();
		addListener();
		return rootView;
	}
	
	private void setupView() {
		// The handler must exist before the delayed runnables below are posted on it.
		handler = new MyHandler(FoodLifeFragment.this);
		if(MainActivity.mRecognizer == null) {
			// The recognizer is set up on the activity after 3 seconds if it is still missing;
			// onDestroy removes this callback if it has not run yet.
			handler.postDelayed(runnable1, 3000);
		} 
		if (activity.mTTSPlayer == null) {
			handler.postDelayed(runnable2, 3000);
		} 
		cursor = (TextView) rootView.findViewById(R.id.cursor);
		// For example, a 1080 px wide screen gives 360 px per tab; the cursor is that wide and 2
		// dp tall.
		cWidth = MyApplication.screenWidth / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cWidth,
				CommonUtil.dp2px(activity, 2));
		cursor.setLayoutParams(params);

		edSearch = (EditText) rootView.findViewById(R.id.search);
		edSearch.setOnEditorActionListener(this);
		recommend = (TextView) rootView.findViewById(R.id.recommend);
		fridgeDish = (TextView) rootView.findViewById(R.id.fridgeDish);
		nutrition = (TextView) rootView.findViewById(R.id.nutrition);
		recommend.setOnClickListener(this);
		fridgeDish.setOnClickListener(this);
		nutrition.setOnClickListener(this);
		rootView.findViewById(R.id.speech).setOnClickListener(this);

		mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
		// Page order sets the indexes that onClick and startAnimation rely on: 0 recommended, 1
		// fridge dishes, 2 nutrition.
		List<View> views = new ArrayList<View>();
		recommendLayout = new RecommendLayout(activity, this);
		dishLayout = new FridgeDishLayout(activity, this);
		nutritionLayout = new NutritionLayout(activity, this);
		views.add(recommendLayout);
		views.add(dishLayout);
		views.add(nutritionLayout);
		mPagerAdapter = new TopicPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		
		// no valid session yet: request a new session id
		if (!CommonUtil.checkSession()) {
			String url = "http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=68464&location=深圳";
			// The reply is handled under SC_SESSION_BASE, and parserResult closes the dialog
			// opened here.
			connectThread = new ConnectThread(handler, SC_SESSION_BASE, url);
			showProgressDialog();
		}
	}
	
	/**
	 * Closes the loading dialog first, so it closes even on a bad reply. Only a returncode of 0
	 * stores the session id and refreshes the pages; any other code, or a parse error that is
	 * logged, leaves the pages as they were.
	 */
	private void parserResult(String result, int type) {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			if (obj.has("returncode") && obj.getInt("returncode") == 0) {
				CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
				updateChildView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each page reloads its content now that a session exists.
	 */
	private void updateChildView() {
		dishLayout.updateViewWithSession();
		recommendLayout.updateViewWithSession();
		nutritionLayout.updateViewWithSession();
	}

	private void addListener() {
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				startAnimation(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speech:
			// Fast double taps are ignored, so one tap cannot add two talking overlays.
			if (!CommonUtil.isFastDoubleClick()) {
				mNum = 0;
				startTalk();
			}
			break;
		case R.id.recommend:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.fridgeDish:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.nutrition:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * The selected tab turns green and the others grey. The cursor slides from lastPosition*cWidth
	 * to position*cWidth; for example, going from page 0 to page 2 with cWidth 360 moves it from 0
	 * to 720 px in 300 ms. setFillAfter keeps it at the end point, because the animation does not
	 * move the view's layout.
	 */
	private void startAnimation(int position) {
		recommend.setTextColor(position == 0 ? 0xFF2A7C5E : 0xFF757575);
		fridgeDish.setTextColor(position == 1 ? 0xFF2A7C5E : 0xFF757575);
		nutrition.setTextColor(position == 2 ? 0xFF2A7C5E : 0xFF757575);

		Animation animation = new TranslateAnimation(lastPosition * cWidth,
				position * cWidth, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		cursor.startAnimation(animation);
		lastPosition = position;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			startSearch(v.getText().toString());
		}
		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}

	private void startSearch(String name) {
		// Empty or null text shows a toast instead of opening search results.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(activity, "请输入食材或菜名", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(activity, SearchResultActivity.class);
			intent.putExtra("name", name);
			startActivity(intent);
		}
	}

	/**
	 * Both methods nest the dish under "dish" inside a Bundle stored as "bundle"; this one opens
	 * DishDetailActivity, and the next one opens the video detail screen.
	 */
	public void onDishSelect(Dish dish) {
		Intent it = new Intent(activity, DishDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dish", dish);
		it.putExtra("bundle", b);
		startActivity(it);
	}

	public void onRecommendDishSelect(Dish dish) {
		Intent it = new Intent(activity, DishDetailVideoActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dish", dish);
		it.putExtra("bundle", b);
		startActivity(it);
	}

	/**
	 * Positions 0 to 2 choose a section title; any other position sends an empty title. The cast
	 * throws ClassCastException if the list type is not Serializable.
	 */
	public void onMoreClick(int position, List<Dish> dishList) {
		Intent it = new Intent(activity, DishListActivity.class);
		String title = "";
		switch (position) {
		case 0:
			title = "热门食谱";
			break;
		case 1:
			title = "当季食谱";
			break;
		case 2:
			title = "特色推荐";
			break;
		}
		it.putExtra("intent_title", title);
		it.putExtra("intent_dish", (Serializable) dishList);
		startActivity(it);
		// Slides right to left on entry, the reverse of DishListActivity's exit animation.
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
	
	private void startTalk() {
		// The network is checked first; with no recognizer yet, only a "still initializing" toast
		// is shown.
		if (CommonUtil.isNetworkAvailable(activity)) {
			if(MainActivity.mRecognizer == null) {
				Toast.makeText(activity, "语音模块正在初始化，请稍后...", Toast.LENGTH_SHORT).show();
			} else {
				// The overlay fills the activity's content area and sits above it while the
				// recognizer runs in command mode.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				talkView = new TalkingLayout(activity, this);
				activity.addContentView(talkView, params);
				MainActivity.mRecognizer.start("TYPE_COMMAND");
			}
			
		} else {
			Toast.makeText(activity, "请检查您的网络!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Like the other onTalk methods, this needs startTalk to have created talkView first.
	 */
	public void onTalkStop() {
		talkView.onTalkStop();
	}
	
	public void onDontTalk() {
		talkView.onTalkNoVolumn();
	}
	
	/**
	 * An empty result marks the overlay as failed and leaves it on screen. Otherwise the result is
	 * spoken, written into the search box, the overlay is removed and the search starts.
	 */
	public void onTalkResult(String mess) {
		if(TextUtils.isEmpty(mess)) {
			talkView.onTalkFail();
		} else {
			activity.mTTSPlayer.play("正在搜索"+mess);
			edSearch.setText(mess);
			((ViewGroup)talkView.getParent()).removeView(talkView);
			startSearch(mess);
		}
	}
	
	public void onTalkVolume(int volumn) {
		talkView.setTalkVolumn(volumn);
	}
	
	public void onTalkError(String mess) {
		Toast.makeText(activity, "识别出错了!", Toast.LENGTH_SHORT).show();
		talkView.onTalkError();
	}
	
	public void setTalkAgain() {
		MainActivity.mRecognizer.start("TYPE_COMMAND");
	}
	
	public void setTalkStop() {
		MainActivity.mRecognizer.stop();
	}
	
	/**
	 * Only cancel removes the overlay; setTalkAgain and setTalkStop leave it in place.
	 */
	public void setTalkCancle() {
		MainActivity.mRecognizer.cancel();
		((ViewGroup)talkView.getParent()).removeView(talkView);
	}
	
	/**
	 * Any dialog still showing is dismissed before the new one replaces it, so only one is visible
	 * at a time.
	 */
	public void showProgressDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		loadDialog = new CustomProgressDialog(activity, "正在加载...");
		loadDialog.setCancelable(true);
		loadDialog.show();
	}
	
	public void closeProgressDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	
	
	@Override
	public void onDestroy() {
		dishLayout.onFragmentDestroy();
		recommendLayout.onFragmentDestroy();
		nutritionLayout.onFragmentDestroy();
		
		if (connectThread != null) {
			connectThread.stopSendMess();
			connectThread = null;
		}
		
		// Pending runnables and session messages are removed before the handler is nulled, so none
		// of them run against a destroyed fragment.
		handler.removeCallbacks(runnable1);
		handler.removeCallbacks(runnable2);
		handler.removeMessages(SC_SESSION_BASE);
		handler = null;
		
		// Removed only while still attached, because a result or a cancel may already have
		// detached it.
		if (talkView!= null && talkView.getParent() != null) {
			((ViewGroup)talkView.getParent()).removeView(talkView);
		}
		
		super.onDestroy();
	}

	private static class MyHandler extends Handler {
		
		/**
		 * The weak reference keeps queued messages from holding the fragment in memory.
		 */
		WeakReference<FoodLifeFragment> wrf ;
		
		public MyHandler(FoodLifeFragment flf) {
			wrf = new WeakReference<FoodLifeFragment>(flf);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is expected to be the String reply, and msg.what is passed on as the type.
			wrf.get().parserResult((String) msg.obj, msg.what);
		}
	};

	/**
	 * These same Runnable instances are needed by removeCallbacks in onDestroy, so they are kept
	 * as fields.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			activity.initRecognizerTalk();
		}
	};
	
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			activity.initTTSPlayer();
		}
	};
}
