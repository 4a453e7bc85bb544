/*
 * Shows a topic cookbook screen as swipeable category tabs: initData posts one HTTP request, Gson
 * parses the reply into obj, and refreshUI builds one TopicCookFragment per category into
 * fragmentList and title, which feed the pager adapter and TabPageIndicator. Only the first tab
 * receives the preloaded recipe list and topic header fields. The category named by the Intent's
 * "data" extra is then selected, or appended as a new last tab if absent; onNewIntent repeats that
 * selection once obj is loaded. A drop-down category popup fetches its list on first open, and the
 * arrow's tag string (arrow_down or arrow_up) records its open state and drives the rotation
 * animation.
 */
package com.briletix.fridge.ty.cookbook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyFragmentPagerAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.TaneCookBookObj;
import com.briletix.fridge.ty.obj.TopicCookObj;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主题菜谱列表页面
 */
public class TopicCookListActivity extends BaseActivity implements View.OnClickListener {

	
	/** 箭头 **/
	private ImageView arrow;
	/** 浮动窗口 **/
	private TanePopupWindow popWindow;
	/** 分类数据列表 **/
	private List<UgcLabelObj.UgcLabelListObj> data = new ArrayList<UgcLabelObj.UgcLabelListObj>();
	
	
	
	/** 列表数据 **/
	private TopicCookObj obj;
	
	
	/**
	 * Category requested by the latest Intent; null when the extra is absent, in which case no tab
	 * is preselected.
	 */
	private UgcLabelObj.UgcLabelListItemObj item;
	
	
	private ViewPager viewpager;
	private TabPageIndicator indicator;
	private MyFragmentPagerAdapter<TopicCookFragment> adapter;
	/** 分类以及列表的数据显示 **/
	private List<TopicCookFragment> fragmentList;
	/**
	 * Tab labels, kept index-aligned with fragmentList: label i belongs to fragment i, so both
	 * must always be appended together.
	 */
	private List<String> title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tane_cookbook_activity);
		// Null when the Intent carries no "data" extra; refreshUI and onNewIntent both check for
		// that.
		item = (UgcLabelObj.UgcLabelListItemObj) getIntent().getParcelableExtra("data");
		initHead();
		setTitleText("主题菜谱");
		// Must run before initData, which uses viewpager and indicator.
		initView();
		initData();
		
	}

	private void initData() {
		// Dismissed in both the success and failure callbacks.
		loadDialog.show();
		fragmentList = new ArrayList<TopicCookFragment>();
		title = new ArrayList<String>();
		// The adapter starts empty; refreshUI fills the same fragmentList and calls refreshList
		// once the response arrives.
		adapter = new MyFragmentPagerAdapter<TopicCookFragment>(getSupportFragmentManager(), fragmentList);
		viewpager.setAdapter(adapter);
		indicator.setViewPager(viewpager);
		
		// 网络请求
		RequestParams params = new RequestParams();
		params.put("clsid", "");
		params.put("page", 0);
		HttpUtil.post("http://test.app.example:8080/apps/guc/activityDetails", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					loadDialog.dismiss();
					LogUtils.Logd("lihua", "the arg2 is "+responseString);
					Gson gson = new Gson();
					// If parsing throws, the catch only prints it, obj keeps its previous value
					// and no tabs are built.
					obj = gson.fromJson(responseString, TopicCookObj.class);
					refreshUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loadDialog.dismiss();
				// obj stays null here, so onNewIntent skips tab selection.
				Toast.makeText(TopicCookListActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
			}
		});
		
		// 分类的弹出框，网络请求在后面再
		popWindow = new TanePopupWindow(this, data);
	}
	
	private void refreshUI(){
		if(obj != null){
			// The arrow appears only after a non-null parse, so the popup is opened only once tabs
			// exist.
			arrow.setVisibility(View.VISIBLE);
			List<TaneCookBookObj.CookClsObj> cls = obj.getCookClslist();
			for(int i = 0; i < cls.size(); i++){
				TopicCookFragment fragment = new TopicCookFragment();
				Bundle bundle = new Bundle();
				// Only the first tab gets the recipe list and topic header; every other tab
				// receives just its clsId and loads its own data.
				if(i == 0){
					bundle.putParcelableArrayList("data", (ArrayList) obj.getListCookbook());
					bundle.putString("entrymode", obj.getEntrymode());
					bundle.putString("time", obj.getTime());
					bundle.putString("title", obj.getTitle());
					bundle.putString("describe", obj.getDescribe());
				}
				
				title.add(cls.get(i).getClsName());
				bundle.putString("clsId", cls.get(i).getClsId());
				fragmentList.add(fragment);
				fragment.setArguments(bundle);
			}
			
			adapter.refreshList(fragmentList);
			adapter.setTitle(title);
			indicator.notifyDataSetChanged();
			// At most 4 tabs are visible at once: 6 categories give 4, 3 categories give 3.
			indicator.setShowItems(fragmentList.size() > 4 ? 4 : fragmentList.size());
			
			
			if(item != null){
				int i;
				// Linear search by clsId; i ends equal to the list size when nothing matches.
				for(i = 0; i < obj.getCookClslist().size(); i++){
					TaneCookBookObj.CookClsObj info = obj.getCookClslist().get(i);
					if(item.getClsId().equals(info.getClsId())){
						break;
					}
				}
				if(i < obj.getCookClslist().size()){
					indicator.setCurrentItem(i);
				}else{
					// Unknown category: it is added to obj's category list so later lookups in
					// onNewIntent find it, then given its own tab at the end.
					TopicCookFragment fragment = new TopicCookFragment();
					Bundle bundle = new Bundle();
					TaneCookBookObj.CookClsObj itemObj = new TaneCookBookObj.CookClsObj();
					itemObj.setClsId(item.getClsId());
					itemObj.setClsName(item.getClsName());
					itemObj.setSortId(item.getSortId());
					obj.getCookClslist().add(itemObj);
					
					
					title.add(item.getClsName());
					bundle.putString("clsId",item.getClsId());
					fragmentList.add(fragment);
					fragment.setArguments(bundle);
					adapter.refreshList(fragmentList);
					adapter.setTitle(title);
					indicator.notifyDataSetChanged();
					// The new tab is the last one, e.g. with 5 tabs before the append it gets
					// index 5.
					indicator.setCurrentItem(fragmentList.size() - 1);
					indicator.setShowItems(fragmentList.size() <= 4 ? fragmentList.size() : 4);
				}
			}
		}
	}
	
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Closes the popup and turns the arrow back down before switching category.
		if(popWindow.isShowing()){
			arrow.setTag(getResources().getString(R.string.arrow_down));
			animShowArrowClick();
			popWindow.dismiss();
		}
		// Stored so later getIntent calls return the new extras.
		setIntent(intent);
		item = (UgcLabelObj.UgcLabelListItemObj) intent.getParcelableExtra("data");
		// 列表数据尚未加载时，由 refreshUI 处理 item
		if(item != null && obj != null){
			int i;
			for(i = 0; i < obj.getCookClslist().size(); i++){
				TaneCookBookObj.CookClsObj info = obj.getCookClslist().get(i);
				if(item.getClsId().equals(info.getClsId())){
					break;
				}
			}
			
			if(i < obj.getCookClslist().size()){
				indicator.setCurrentItem(i);
			}else{
				// Same append-and-select steps as refreshUI uses for a category not yet among the
				// tabs.
				TopicCookFragment fragment = new TopicCookFragment();
				Bundle bundle = new Bundle();
				TaneCookBookObj.CookClsObj itemObj = new TaneCookBookObj.CookClsObj();
				itemObj.setClsId(item.getClsId());
				itemObj.setClsName(item.getClsName());
				itemObj.setSortId(item.getSortId());
				obj.getCookClslist().add(itemObj);
				
				
				title.add(item.getClsName());
				bundle.putString("clsId",item.getClsId());
				fragmentList.add(fragment);
				fragment.setArguments(bundle);
				adapter.refreshList(fragmentList);
				adapter.setTitle(title);
				indicator.notifyDataSetChanged();
				indicator.setShowItems(fragmentList.size() > 4 ? 4 : fragmentList.size());
				indicator.setCurrentItem(fragmentList.size() - 1);
			}
		}
		
	}
	
	
	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps up to 3 pages on each side alive, so revisiting nearby tabs does not recreate
		// them.
		viewpager.setOffscreenPageLimit(3);
		
		arrow = (ImageView) findViewById(R.id.arrow);
		findViewById(R.id.img_layout).setOnClickListener(this);
		
		indicator = (TabPageIndicator) findViewById(R.id.indiator);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_layout:
		{
			
			// The tag decides the toggle direction; if it equals neither string, neither branch
			// runs and the click does nothing.
			if(getResources().getString(R.string.arrow_down).equals(arrow.getTag())){
				arrow.setTag(getResources().getString(R.string.arrow_up));  
				popWindow.showAsDropDown(findViewById(R.id.cls_layout));
				animShowArrowClick();
				
				// Categories are fetched only while data is empty; a failed request leaves it
				// empty, so the next opening tries again.
				if(data.size() <= 0){
					// 分类的数据加载
					RequestParams params = new RequestParams();
					HttpUtil.post("http://test.app.example:8080/apps/guc/clsListGet", params, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								loadDialog.dismiss();
								LogUtils.Logd("lihua", "the arg2 is "+responseString);
								Gson gson = new Gson();
								// This local obj shadows the field holding the topic list.
								UgcLabelObj obj = gson.fromJson(responseString, UgcLabelObj.class);
								if(obj.getClsList() != null){
									// Replaces the field's list, so popWindow must be handed the
									// new one through refreshList.
									data = obj.getClsList();
									popWindow.refreshList(data);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							
						}
					});
					
					
					
				}
				
				
			}else if(getResources().getString(R.string.arrow_up).equals(arrow.getTag())){
				arrow.setTag(getResources().getString(R.string.arrow_down));
				popWindow.dismiss();
				animShowArrowClick();
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击箭头的动画图
	 */
	private void animShowArrowClick(){
		// Animates 0 to 1 over 300 ms; the update listener maps that value to a rotation chosen by
		// the current tag.
		ValueAnimator vAnim = ValueAnimator.ofFloat(0, 1);
		vAnim.setDuration(300);
		vAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Pins the exact final angle: 0 for down, 180 for up.
				if(getResources().getString(R.string.arrow_down).equals(arrow.getTag())){
					arrow.setRotation(0);
				}else if(getResources().getString(R.string.arrow_up).equals(arrow.getTag())){
					arrow.setRotation(180);
				}
			}
		});
		vAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				if(getResources().getString(R.string.arrow_down).equals(arrow.getTag())){
					// Going down the rotation falls from 180 to 0; at f = 0.5 it is 90.
					arrow.setRotation(180 - 180 * f);
				}else if(getResources().getString(R.string.arrow_up).equals(arrow.getTag())){
					// Going up the rotation falls from 360 to 180, starting from the same visual
					// angle as 0.
					arrow.setRotation(360 - 180 * f);
				}
			}
		});
		vAnim.start();
	}

	/**
	 * Resets only the arrow state and animation; it does not dismiss popWindow.
	 */
	public void dismissPopWindow(){
		arrow.setTag(getResources().getString(R.string.arrow_down));
		animShowArrowClick();
	}
}
