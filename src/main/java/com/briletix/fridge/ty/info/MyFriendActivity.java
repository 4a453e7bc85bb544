/*
 * Shows the user's fans and the people they follow as two pages of a ViewPager, page 0 for fans
 * and page 1 for following. The "type" intent extra picks the starting page, and on each resume
 * both FriendLayouts reload their data. Tab taps and swipes meet in the same page-change listener,
 * which recolours the tab labels and slides an underline cursor across half-screen slots.
 */
package com.briletix.fridge.ty.info;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyOnPageChangeListener;
import com.briletix.fridge.ty.home.TopicPagerAdapter;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的关注
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class MyFriendActivity extends MainBaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener {
	private ImageView mBackBtn,mAddBtn;
	private TextView mTitleText;
	private TextView mFanView;
	private TextView mFollowView;
	private TextView cursor;// 动画图片
	private ViewPager mViewPager;// 页卡内容
	private TopicPagerAdapter mPagerAdapter;

	private FriendLayout mFoucsLayout;
	private FriendLayout mFanLayout;
	private int lastPosition;// cursor移动的上一位置
	private int cWidth;// 光标的宽度
	
	// 1: fans, 0: following
	private int mCurrentType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_friends);
		// Defaults to 1, the fans page, when the caller gives no type.
		mCurrentType=getIntent().getIntExtra("type", 1);
		setupView();
        addListener();
	}
	private void initData(){
		// Maps the type to a page index: type 1 opens page 0 (fans) and type 0 opens page 1
		// (following); any other value leaves the pager where it is.
		if(mCurrentType==1){
			mViewPager.setCurrentItem(0);
		}else if(mCurrentType==0){
			mViewPager.setCurrentItem(1);
		}
		// Runs on every resume, so both lists are fetched again after returning from another
		// screen such as AddFriendActivity.
		mFanLayout.initData(1,false);
		mFoucsLayout.initData(0,false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();	
	}
	
	private void addListener() {
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mFanView.setOnClickListener(this);
		mFollowView.setOnClickListener(this);
		// Both swipes and tab taps through setCurrentItem reach this listener, which keeps the
		// labels and cursor in step with the page.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
			@Override
			public void onPageSelected(int pageNum) {
				startAnimation(pageNum);
			}
		});
	}
	
	@SuppressLint("ResourceAsColor")
	private void startAnimation(int pageNum) {

		if (pageNum == 0) {
			// The selected tab turns green and the other dark grey.
			mFanView.setTextColor(Color.rgb(48, 194, 140));
			mFollowView.setTextColor(Color.rgb(62, 61, 61));
		} else if (pageNum == 1) {
			mFanView.setTextColor(Color.rgb(62, 61, 61));
			mFollowView.setTextColor(Color.rgb(48, 194, 140));
		} 
		// Slides the cursor from the old slot to the new one: with cWidth 360, going from page 0
		// to page 1 moves it from x 0 to x 360, and setFillAfter keeps it there afterwards.
		Animation animation = new TranslateAnimation(lastPosition * cWidth,
				pageNum * cWidth, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		cursor.startAnimation(animation);
		lastPosition = pageNum;

	}

	private void setupView() {
		mBackBtn = (ImageView) findViewById(R.id.myfriends_back);
		mAddBtn = (ImageView) findViewById(R.id.friend_add);
		// Scales the add button to 45/720 of the screen width: 45px on a 720px screen, and 67px on
		// a 1080px screen after integer division.
		mAddBtn.getLayoutParams().width=MyApplication.mScreenWidth*45/720;
		mAddBtn.getLayoutParams().height=MyApplication.mScreenWidth*45/720;
		mTitleText = (TextView) findViewById(R.id.myfriends_headtitle);
		mFanView = (TextView) findViewById(R.id.fan);
		mFollowView = (TextView) findViewById(R.id.follow);
		cursor = (TextView) findViewById(R.id.friend_cursor);
		// Each tab gets half the screen, so the cursor is one tab wide and 2dp high.
		cWidth = MyApplication.screenWidth / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cWidth, CommonUtil.dp2px(this, 2));
		cursor.setLayoutParams(params);
		mViewPager = (ViewPager) findViewById(R.id.friend_ViewPager);
		List<View> views = new ArrayList<View>();
		mFoucsLayout = new FriendLayout(this,0);
		mFanLayout = new FriendLayout(this,1);
		// The add order fixes the page indices that startAnimation, onClick and initData rely on:
		// fans first, then following.
		views.add(mFanLayout);
		views.add(mFoucsLayout);

		mPagerAdapter = new TopicPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	public void setCurrentPosition(int position){
		// The pager exists only after setupView has run in onCreate, so earlier calls do nothing.
		if(mViewPager!=null){
			mViewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfriends_back:
			finish();
			break;
		case R.id.friend_add:
			Intent intent=new Intent(this,AddFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.fan:
			// Changing the page here sets off onPageSelected, which does the recolouring and
			// cursor move.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.follow:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
