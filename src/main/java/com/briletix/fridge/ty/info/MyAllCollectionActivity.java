/*
 * Shows the user's saved items on two pages, a video collection fragment and a UGC collection
 * fragment. The user switches pages by swiping or with a radio tab, and a line slides under the
 * active tab. The title bar from BaseActivity gains an edit toggle: title_edit enters edit mode
 * and posts a TitleEditObj with flag false on EventBus. Back in edit mode and deleteSuccess leave
 * it and post flag true. Two flags with public setters feed showToast.
 */
package com.briletix.fridge.ty.info;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.briletix.fridge.fragment.MyUgcCollectionFragment;
import com.briletix.fridge.fragment.MyVideoCollectionFragment;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyFragmentPagerAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.eventbus.obj.TitleEditObj;
import com.briletix.fridge.ty.eventbus.obj.TitleUgcTextObj;
import com.briletix.fridge.ty.eventbus.obj.TitleVedioTextObj;
import com.briletix.fridge.ty.util.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyAllCollectionActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private ViewPager viewpager;
	private List<Fragment> data;
	private MyFragmentPagerAdapter<Fragment> adapter;
	private RadioGroup group;
	private View grou_line;
	private int width;
	private int startX;
	private MyVideoCollectionFragment vedio;
	private MyUgcCollectionFragment ugc;
	/**
	 * Set from outside through the public setters; showToast reads both.
	 */
	private boolean ugc_un_choose;
	private boolean video_un_choose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollection_actvity);
		initHead();
		setTitleText("我的收藏");
		initView();
	}

	private void initView() {
		title_edit_layout.setVisibility(View.VISIBLE);
		title_cancel_edit.setText("确定");
		// title_cancel_edit starts hidden and swaps visibility with title_edit on entering and
		// leaving edit mode.
		title_cancel_edit.setVisibility(View.INVISIBLE);
		title_edit.setVisibility(View.VISIBLE);
		title_edit.setOnClickListener(this);
		title_cancel_edit.setOnClickListener(this);
		title_edit.setImageResource(R.drawable.del);
		title_edit.setOnClickListener(this); 
		// The icon is sized to 24dp by changing its existing layout params in place.
		ViewGroup.LayoutParams lp = title_edit.getLayoutParams();
		lp.width = CommonUtil.dp2px(this, 24);
		lp.height = CommonUtil.dp2px(this, 24);
	
		// List order fixes page indices: 0 is the video fragment and 1 the UGC one, matching the
		// radio ids in onCheckedChanged and onPageSelected.
		data = new ArrayList<Fragment>();
		vedio = new MyVideoCollectionFragment();
		data.add(vedio);
		ugc = new MyUgcCollectionFragment();
		data.add(ugc);
		adapter = new MyFragmentPagerAdapter<Fragment>(
				getSupportFragmentManager(), data);

		group = (RadioGroup) findViewById(R.id.group);
		grou_line = findViewById(R.id.color_line);
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);// 获取屏幕分辨率
		// Each tab gets an equal share of the screen width, which sets the line width and the step
		// used by onPageSelected: a 1080px screen gives 540px.
		width = outSize.x / data.size();
		lp = grou_line.getLayoutParams();
		lp.width = width;
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		title_back.setOnClickListener(this);
		group.setOnCheckedChangeListener(this);
		viewpager.setOnPageChangeListener(this);
		viewpager.setAdapter(adapter);

	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only leaves edit mode, posting flag true and restoring the edit icon;
		// otherwise the activity finishes.
		if(title_cancel_edit.getVisibility() == View.VISIBLE)
		{
			TitleEditObj obj = new TitleEditObj();
			obj.flag = true;
			EventBus.getDefault().post(obj);
			
			title_cancel_edit.setVisibility(View.INVISIBLE);
			title_edit.setVisibility(View.VISIBLE);
		}
		else
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_edit:
			title_edit.setVisibility(View.INVISIBLE);
			title_cancel_edit.setVisibility(View.VISIBLE);
			TitleEditObj obj = new TitleEditObj();
			obj.flag = false;
			EventBus.getDefault().post(obj);
			break;
		case R.id.title_edit_cancel:
			// Both collection pages are notified, each through its own event type.
			EventBus.getDefault().post(new TitleVedioTextObj());
			EventBus.getDefault().post(new TitleUgcTextObj());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab tap moves the pager, and onPageSelected then checks the same tab. Checking an
		// already-checked tab and selecting the current page raise no further callback, so the two
		// listeners don't loop.
		switch (checkedId) {
		case R.id.video_cookbook:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tane_cookbook:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Animates from the previous offset to width*index, for example 0 to 540 on moving to page
		// 1. fillAfter keeps the line there, and startX stores that spot as the next start.
		TranslateAnimation animation = new TranslateAnimation(
				(float) startX, (float) (width * index),
				(float) 0, (float) 0);
		animation.setFillAfter(true);// True:停在动画结束位置
		animation.setDuration(500);
		startX = width * index;
		grou_line.startAnimation(animation);
		switch (index) {
		case 0:
			group.check(R.id.video_cookbook);
			break;
		case 1:
			group.check(R.id.tane_cookbook);
			break;
		default:
			break;
		}

	}

	public boolean isVideo_un_choose() {
		return video_un_choose;
	}

	public void setVideo_un_choose(boolean video_un_choose) {
		this.video_un_choose = video_un_choose;
	}

	public boolean isUgc_un_choose() {
		return ugc_un_choose;
	}

	public void setUgc_un_choose(boolean ugc_un_choose) {
		this.ugc_un_choose = ugc_un_choose;
	}

	/**
	 * Leaves edit mode the same way back does, posting flag true.
	 */
	public void deleteSuccess() {
		title_cancel_edit.setVisibility(View.INVISIBLE);
		title_edit.setVisibility(View.VISIBLE);
		
		TitleEditObj obj = new TitleEditObj();
		obj.flag = true;
		EventBus.getDefault().post(obj);
	}

	/**
	 * Prompts only when both flags are true; otherwise it does nothing.
	 */
	public void showToast() {
		if(video_un_choose && ugc_un_choose)
		{
			Toast.makeText(this, "请选择删除项", Toast.LENGTH_SHORT).show();
		}
	}
}
