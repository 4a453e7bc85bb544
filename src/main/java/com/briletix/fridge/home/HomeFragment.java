/*
 * Builds the home screen: an auto-scrolling banner pager filled from network replies, and a
 * two-page pager holding the fridge message list and the forum list. Two title tabs switch between
 * those pages, and a sliding underline marks the current one. Requests run on ConnectThread
 * objects created with the nested MyHandler and a request code, and the handler passes each reply
 * string with its code to parseResult. When no session is valid, a session request goes first and
 * its reply triggers the dish request. Taps in the two lists come back through onMessageSelect and
 * onForumSelect, which open detail screens.
 */
package com.briletix.fridge.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.AutoScrollViewPager;
import com.briletix.fridge.common.MyOnPageChangeListener;
import com.briletix.fridge.community.ForumDetailActivity;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.entity.ImageBean;
import com.briletix.fridge.entity.MessageBean;
import com.briletix.fridge.foodcontrol.FoodDetailActivity;
import com.briletix.fridge.main.MainActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.service.RepairActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.branoro.ai.appliances.fragment.FragmentBase;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends FragmentBase implements View.OnClickListener {

	/**
	 * 我的冰箱标题
	 */
	private TextView myFridge;
	/**
	 * 热门帖子标题
	 */
	private TextView hotForum;

	/**
	 * Page index the underline cursor last moved to; it starts at 0, matching the first tab, and
	 * startAnimation uses it as the start point of each slide.
	 */
	private int lastPosition;

	/**
	 * 滑动光标item
	 */
	private View cursor;

	/**
	 * 横幅ViewPager
	 */
	private AutoScrollViewPager bannerViewPager;

	/**
	 * 横幅适配器
	 */
	private BannerPagerAdapter bannerPageAdapter;
	/**
	 * 帖子适配器
	 */
	private TopicPagerAdapter topicPageAdapter;

	private ViewPager topicViewPager;

	private MessageLayout messageLayout;

	private ForumLayout forumLayout;

	private MyApplication app;

	private MainActivity activity;

	private View rootView;

	/**
	 * 会话检查返回码
	 */
	private int SC_CHECK_SESSION = 1;

	/**
	 * 请求热门菜谱数据返回码
	 */

	private int SC_GET_DISH = 2;
	/**
	 * 请求轮播图片数据
	 */
	private int SC_GET_PIC = 3;

	/**
	 * Kept so onDestroy can stop the pending dish or session request; it is reassigned when the
	 * session reply arrives.
	 */
	private ConnectThread getDishThread;

	private ConnectThread getPicThread;
	// 主线程handler
	private MyHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.home_main, container, false);
		setupView();
		addListener();
		return rootView;
	}

	// 初始化页面
	private void setupView() {
		// The handler is created before any ConnectThread below, so every request here gets a
		// non-null handler.
		handler = new MyHandler(this);
		app = MyApplication.getInstance();
		myFridge = (TextView) rootView.findViewById(R.id.myFridge);
		hotForum = (TextView) rootView.findViewById(R.id.hotForum);
		myFridge.setOnClickListener(this);
		hotForum.setOnClickListener(this);
		cursor = rootView.findViewById(R.id.cursor);
		// The cursor is half the screen wide, one tab's width, and 2dp tall, so translating it by
		// its own width moves it from tab 0 to tab 1.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.screenWidth / 2,
				CommonUtil.dp2px(activity, 2.0F));
		cursor.setLayoutParams(params);
		// 广告图片，数据源是网络图片
		bannerViewPager = (AutoScrollViewPager) rootView
				.findViewById(R.id.bannerViewPager);
		bannerPageAdapter = new BannerPagerAdapter(getActivity());
		bannerViewPager.setAdapter(bannerPageAdapter);
		CirclePageIndicator mIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);
		mIndicator.setViewPager(bannerViewPager);
		mIndicator.setSnap(true);
		mIndicator.setBackgroundColor(0xCCCCCC);
		// 小点半径
		mIndicator.setRadius(8f);
		// 非选中颜色
		mIndicator.setPageColor(0x4CFFFFFF);
		// 选中颜色
		mIndicator.setFillColor(0xCCFFFFFF);
		// 外圆的颜色
		mIndicator.setStrokeColor(0x4C000000);
		// 外圆的宽度
		mIndicator.setStrokeWidth(2f);
		// 以上为设置小点指示器属性
		bannerViewPager.setInterval(6000);
		bannerViewPager.setCycle(true);
		bannerViewPager.setScrollDurationFactor(4);
		bannerViewPager.startAutoScroll();
		bannerViewPager.setBorderAnimation(false);
		topicViewPager = (ViewPager) rootView.findViewById(R.id.topicViewPager);
		List<View> views = new ArrayList<View>();
		messageLayout = new MessageLayout(activity, this);
		forumLayout = new ForumLayout(activity, this);
		views.add(messageLayout);
		views.add(forumLayout);
		topicPageAdapter = new TopicPagerAdapter(views);
		topicViewPager.setAdapter(topicPageAdapter);
		// The picture reply carries SC_GET_PIC, and parseResult passes the decoded ImageBean list
		// to the banner adapter.
		getPicThread = new ConnectThread(handler, SC_GET_PIC,
				"http://203.0.113.8:8080/fridge/fileAction!getIndexPagePt.action?refid=9999&module=0");
		// Hot dishes are fetched only while app.bannerDish is unset, so once a reply has stored
		// them, later instances of this fragment reuse them without a request.
		if (app.bannerDish == null) {
			// With a valid session the dish request goes out at once, asking for a random page
			// from 0 to 19 with two records per page; otherwise a session request goes first and
			// parseResult sends the dish request when it replies.
			if (CommonUtil.checkSession()) {
				getDishThread = new ConnectThread(handler, SC_GET_DISH,
						"http://recipes.example/HandheldKitchen/api/fridge/vegetable!getHotVegetable.do?callback=?&pageRecord=2&phonetype=0&page="
								+ new Random().nextInt(20)
								+ "&sessionid=" + Constant.sessionid);
			} else {
				getDishThread = new ConnectThread(handler, SC_CHECK_SESSION,
						"http://recipes.example/HandheldKitchen/api/fridge/material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=68464&location=\u6df1\u5733");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The two tab titles select pages 0 and 1; the page-change listener then recolours the
		// tabs and slides the cursor.
		switch (v.getId()) {
		case R.id.myFridge:
			topicViewPager.setCurrentItem(0);
			break;
		case R.id.hotForum:
			topicViewPager.setCurrentItem(1);
			break;
		}

	}

	/**
	 * 更新数据库操作，更新了冰箱内容，要通知适配器更新视图
	 */
	public void updateFridgeView() {
		// topicPageAdapter is set in setupView, so this does nothing before the view is built; the
		// message list is reloaded first so the adapter notification redraws with the new data.
		if (topicPageAdapter != null) {
			messageLayout.updateMessage();
			topicPageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles each reply by its request code. The session reply stores the new session id and
	 * sends the dish request. The dish reply decodes the "dish" array into app.bannerDish and
	 * refreshes the banner. The picture reply is used only when "code" is present and 0, decoding
	 * "obj1". Any parse failure, a missing key included, is printed and dropped, leaving the
	 * banner as it was.
	 */
	private void parseResult(String json, int state) {
		try {
			JSONObject obj = new JSONObject(json);
			if (state == SC_CHECK_SESSION) {
				CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
				// Built after setSessionIdAndTime, so the query reads whatever Constant.sessionid
				// holds at that point.
				getDishThread = new ConnectThread(handler, SC_GET_DISH,
						"http://recipes.example/HandheldKitchen/api/fridge/vegetable!getHotVegetable.do?callback=?&pageRecord=2&phonetype=0&page="
								+ new Random().nextInt(20)
								+ "&sessionid=" + Constant.sessionid);
			} else if (state == SC_GET_DISH) {
				List<Dish> list = new Gson().fromJson(obj.getString("dish"),
						new TypeToken<List<Dish>>() {
						}.getType());
				app.bannerDish = list;
				bannerPageAdapter.updateView();
			} else if (state == SC_GET_PIC) {
				if (obj.has("code")) {
					if (obj.getInt("code") == 0) {
						List<ImageBean> list = new Gson().fromJson(
								obj.getString("obj1"),
								new TypeToken<List<ImageBean>>() {
								}.getType());
						bannerPageAdapter.updateView(list);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听viewpager页面切换
	 */
	private void addListener() {
		topicViewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				startAnimation(position);
			}
		});
	}

	/**
	 * 点击ForumItem回调
	 * 
	 * @param ff
	 */
	public void onForumSelect(ForumTitle ff) {
		// The forum title is placed inside a nested Bundle under "bundle", not as a direct extra.
		Intent intent = new Intent(activity, ForumDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("forumTitle", ff);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 点击MessageItem回调,分为食物和维修请求。
	 * 
	 * @param m
	 *            Message类
	 */
	public void onMessageSelect(MessageBean m) {
		// Types 1 and 2 are food messages; every other type opens the repair screen.
		if (m.type == 1 || m.type == 2) {
			List<FridgeFood> list = app.getFridgeFood();
			FridgeFood currentFood = null;
			// The loop doesn't stop at a match, so if several fridge foods share the title, the
			// last one in the list is used.
			for (FridgeFood ff : list) {
				if (m.title.equals(ff.foodname)) {
					currentFood = ff;
				}
			}
			Intent intent = new Intent(activity, FoodDetailActivity.class);
			if (currentFood == null) {
				// 本地数据库已无此food，只传过去一个字符串foodName用于查询食材百科
				intent.putExtra("foodName", m.title);
			} else {
				// 本地数据库还有此食材，直接跳转到当前食材
				Bundle bundle = new Bundle();
				bundle.putSerializable("fridgefood", currentFood);
				intent.putExtra("bundle", bundle);
			}
			startActivity(intent);
		} else {
			// 冰箱请求维修
			Intent intent = new Intent(activity, RepairActivity.class);
			startActivity(intent);
		}
	}

	private void startAnimation(int position) {
		// 由左到右为0，1
		myFridge.setTextColor(position == 0 ? getResources().getColor(
				R.color.text_2a7c5e) : 0xFF757575);
		hotForum.setTextColor(position == 1 ? getResources().getColor(
				R.color.text_2a7c5e) : 0xFF757575);
		// Slides from the previous tab offset to the new one; e.g. with a 540px cursor, moving
		// from page 0 to 1 translates from 0 to 540px. Fill-after keeps it drawn at 540, since the
		// view's layout position never changes.
		Animation animation = new TranslateAnimation(lastPosition
				* cursor.getWidth(), position * cursor.getWidth(), 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		cursor.startAnimation(animation);
		// Stored after the animation starts so the next switch begins where this one ended.
		lastPosition = position;
	}

	@Override
	public void onResume() {
		// Refreshes the message list each time the fragment resumes, picking up database changes
		// made while it was hidden.
		updateFridgeView();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the pending dish or session request and the picture request before the handler
		// reference is released.
		forumLayout.onFragmentDestroy();
		if (getDishThread != null) {
			getDishThread.stopSendMess();
		}
		if (getPicThread != null) {
			getPicThread.stopSendMess();
		}
		handler = null;
		super.onDestroy();
	}

	/**
	 * Static with a weak reference so queued replies don't keep the fragment alive; a reply that
	 * arrives after the fragment has been collected is dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<HomeFragment> wrf;

		public MyHandler(HomeFragment hf) {
			wrf = new WeakReference<HomeFragment>(hf);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeFragment hf = wrf.get();
			if (hf != null) {
				hf.parseResult((String) msg.obj, msg.what);
			}
		}
	}
}
