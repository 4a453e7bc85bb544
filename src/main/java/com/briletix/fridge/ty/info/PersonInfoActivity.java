/*
 * Shows one user's profile: avatar, name, following and fan counts, three content tabs, and a
 * follow toggle in the title bar. onCreate reads user_id and user_name from the intent, builds the
 * views and fragments in initView, then initData loads the avatar, requests the counts and asks
 * for the follow relation. The relation is kept in relationShip, which picks the title icon and
 * decides which request onClick sends; a login event fetches it again. The tab radio buttons and
 * the pager keep each other in step through onCheckedChanged and onPageSelected.
 */
package com.briletix.fridge.ty.info;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.fragment.PersonCookbookFragment;
import com.briletix.fridge.fragment.PersonFoodShowFragment;
import com.briletix.fridge.fragment.PersonTieziFragment;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyFragmentPagerAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.LoginSucObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.PersonAttentionObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.view.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener ,RadioGroup.OnCheckedChangeListener ,View.OnClickListener{
	
	private ViewPager pager;
	private RadioGroup group;
	private View group_line;
	/**
	 * Half the display width in pixels, set in initView; it is the underline's length and the
	 * offset per page index.
	 */
	private int width;
	/**
	 * Current x offset of the underline, so each animation starts where the previous one ended.
	 */
	private int startX = 0;
	
	private List<Fragment> fragmentArray;
	private PersonCookbookFragment cookFragment;
	private PersonFoodShowFragment foodFragment;
	private PersonTieziFragment tieziFragment;
	private MyFragmentPagerAdapter<Fragment> adapter;
	
	private String user_id;
	private String username;
	
	private CircleImageView user_img;
	private ImageView bg;
	private TextView user_name;
	private TextView focus_num;
	private TextView funs_num;
	private RelativeLayout focus_layout;
	private RelativeLayout funs_layout;
	
	private PersonAttentionObj obj;
	private LinearLayout layout;
	
	/**
	 * -1 means not known yet: before getRelation answers, when logged out, or on one's own
	 * profile. 0 means not following and 1 means following.
	 */
	private int relationShip = -1;	//关注关系
	
	
	/**
	 * Countdown of completion reports: the report that finds it at 1 closes loadDialog, and each
	 * earlier report lowers it by one.
	 */
	private int requestNum = 3;
	private synchronized void minusRequestNum(){
		--requestNum;
	}
	
	//当为true时让layout可见
	public void setViewVisible(boolean b) {
		if (b) {
			layout.setVisibility(View.VISIBLE);
		}
		if (1 == requestNum) {
			loadDialog.dismiss();
			// A failure that is also the last report shows the network toast.
			if (!b) {
				Toast.makeText(PersonInfoActivity.this, "请检查网络...",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			minusRequestNum();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_id = getIntent().getStringExtra("user_id");
		username = getIntent().getStringExtra("user_name");
		LogUtils.Logd("PersonInfo", "the id "+user_id);
		setContentView(R.layout.person_info_activity);
		// Needed so onEvent(LoginSucObj) is delivered; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Must exist before initView adds the three fragments to it.
		fragmentArray = new ArrayList<Fragment>();
		initHead();
		setTitleText("个人中心");
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	private void initData() {
		// Stays up until the requestNum countdown reaches its last report.
		loadDialog.show();
		// The avatar URL is built from user_id; the default icon shows while loading and if
		// loading fails.
		ImageLoader.getInstance().displayImage("http://server.example:8080/fridgeimage/photo/"+user_id+".jpg", user_img, Constant.builder.showImageOnLoading(R.drawable.usericon).showImageOnFail(R.drawable.usericon).build());
		user_name.setText(username == null ? "" : username);
		RequestParams params = new RequestParams();
		params.put("uid", user_id);
		HttpUtil.post("http://server.example:8080/ids/apps/getFansNum", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtils.Logd("PersonInfo", "the person attentiosn is "+responseString);
				
				// Same countdown as setViewVisible, done inline for the counts request.
				if(1 == requestNum)
					loadDialog.dismiss();
				else 
					minusRequestNum();
				try {
					// The layout is shown before parsing, so a bad response still reveals it, with
					// the counts left empty.
					layout.setVisibility(View.VISIBLE);
					obj = new Gson().fromJson(responseString, PersonAttentionObj.class);
					// fromNum fills the following count and toNum fills the fan count; any parse
					// error or null result is caught and only printed.
					focus_num.setText(obj.getResult().getFromNum());
					funs_num.setText(obj.getResult().getToNum());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request only shows the toast and closes the dialog when it is the last
				// outstanding report.
				if (1 == requestNum) {
					Toast.makeText(PersonInfoActivity.this, "请检查网络...", Toast.LENGTH_SHORT).show();
					loadDialog.dismiss();
				}
				else 
					minusRequestNum();
			}
		});
		
		getRelationShip();
		
	}
	
	private void getRelationShip() {
		// Logged out, relationShip stays -1; onClick sends the user to LoginActivity, and onEvent
		// calls this again after login.
		if(!loginStatus)
			return;
		
		//避免查找自己的信息时获取自己与自己的关系，先过滤下
		if(InfoSharedPreferences.getSharedPreferences(this).getUserId().equals(user_id)) {
			// Hides the follow button on one's own profile; relationShip stays -1.
			title_edit_layout.setVisibility(View.INVISIBLE);
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.put("toUid", user_id);
		HttpUtil.post("http://server.example:8080/ids/apps/getRelation", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// Only errorCode 0 updates the state; a failed request leaves relationShip at
					// -1, so taps keep showing the "fetching" toast.
					if(obj.getInt("errorCode") == 0){
						title_edit_layout.setVisibility(View.VISIBLE);
						relationShip = obj.getInt("rel");
						if(relationShip == 0){
							title_edit.setImageResource(R.drawable.person_foucus_icon);
						}
						if(relationShip == 1){
							title_edit.setImageResource(R.drawable.person_hasfocus);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
	}
	

	private void initView() {
		bg = (ImageView) findViewById(R.id.person_food_img);
		user_img = (CircleImageView) findViewById(R.id.user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		focus_num = (TextView) findViewById(R.id.user_focus_num);
		funs_num = (TextView) findViewById(R.id.user_funs_num);
		group = (RadioGroup) findViewById(R.id.group);
		group_line = findViewById(R.id.color_line);
		layout = (LinearLayout) findViewById(R.id.layout);
		pager = (ViewPager) findViewById(R.id.viewpager);
		focus_layout = (RelativeLayout) findViewById(R.id.user_focus_layout);
		funs_layout = (RelativeLayout) findViewById(R.id.user_fun_layout);
		
		cookFragment = new PersonCookbookFragment();
		Bundle bundle = new Bundle();
		// The same bundle is shared by all three fragments; each reads user_id from it.
		bundle.putString("user_id", user_id);
		cookFragment.setArguments(bundle);
		fragmentArray.add(cookFragment);
		
		foodFragment = new PersonFoodShowFragment();
		foodFragment.setArguments(bundle);
		fragmentArray.add(foodFragment);
		
		tieziFragment = new PersonTieziFragment();
		tieziFragment.setArguments(bundle);
		fragmentArray.add(tieziFragment);
		
		// The order of the list fixes pages 0, 1 and 2 as group_ugc, group_food and group_tiezi.
		adapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), fragmentArray);
		group.setOnCheckedChangeListener(this);
		pager.setOnPageChangeListener(this);
		focus_layout.setOnClickListener(this);
		funs_layout.setOnClickListener(this);
		pager.setAdapter(adapter);
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		// For example, a display 1080 px wide gives a width of 540.
		width = outSize.x / 2;
		ViewGroup.LayoutParams lp = group_line.getLayoutParams();
		lp.width = width;
		
		// The follow button shows the "not followed" icon until the relation answer replaces it.
		title_edit_layout.setVisibility(View.VISIBLE);
		title_cancel_edit.setVisibility(View.INVISIBLE);
		title_edit.setVisibility(View.VISIBLE);
		title_edit.setImageResource(R.drawable.person_foucus_icon);
		lp = title_edit.getLayoutParams();
		lp.width = CommonUtil.dp2px(this, 50);
		lp.height = CommonUtil.dp2px(this, 25);
		title_edit.setOnClickListener(this);
		
		// Hidden until the counts response or setViewVisible(true) shows it.
		layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Moves from the old offset to width*position; with width 540, going from page 0 to page 2
		// moves from 0 to 1080.
		TranslateAnimation animation = new TranslateAnimation(startX, width*position, 0, 0);
		startX = width*position;
		// The animation does not move the view itself, so fillAfter keeps the line drawn at its
		// end position.
		animation.setFillAfter(true);
		animation.setDuration(500);
		group_line.startAnimation(animation);
		// check fires onCheckedChanged, which sets the page that is already current; the pager
		// does not select it again, so the two listeners do not loop.
		switch (position) {
		case 0:
			group.check(R.id.group_ugc);
			break;
		case 1:
			group.check(R.id.group_food);
			break;
		case 2:
			group.check(R.id.group_tiezi);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab tap scrolls the pager smoothly, and onPageSelected then moves the underline.
		switch (checkedId) {
		case R.id.group_ugc:
			pager.setCurrentItem(0, true);
			break;
		case R.id.group_food:
			pager.setCurrentItem(1, true);
			break;
		case R.id.group_tiezi:
			pager.setCurrentItem(2,true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_edit:
				if (!loginStatus) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				
				// Relation still unknown, so no set request is sent.
				if(relationShip == -1){
					Toast.makeText(this, "正在获取关系列表...", Toast.LENGTH_SHORT).show();
					return;
				}
				
				RequestParams params = new RequestParams();
				params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
				params.put("toUid", user_id);
				// Not following: sends rel 1. On success the fan count rises by one locally, for
				// example from 12 to 13.
				if(relationShip == 0){
					params.put("rel", 1);
					HttpUtil.post("http://server.example:8080/ids/apps/setRelation", params, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							JSONObject obj = null;
							try {
								obj = new JSONObject(responseString);
								if(obj.getInt("errorCode") == 0){
									relationShip = 1;
									title_edit.setImageResource(R.drawable.person_hasfocus);
									int num = Integer.parseInt(funs_num.getText().toString())+1;
									funs_num.setText(String.valueOf(num));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							
						}
					});
				}
				// Still 0 here if the branch above ran, because its callback runs later; only one
				// request goes out per tap.
				if(relationShip == 1){
					params.put("rel", 0);
					HttpUtil.post("http://server.example:8080/ids/apps/setRelation", params, new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							JSONObject obj = null;
							try {
								obj = new JSONObject(responseString);
								if(obj.getInt("errorCode") == 0){
									// Unfollow succeeded: the state and icon return to "not
									// followed" and the fan count drops by one.
									relationShip = 0;
									title_edit.setImageResource(R.drawable.person_foucus_icon);
									int num = Integer.parseInt(funs_num.getText().toString())-1;
									funs_num.setText(String.valueOf(num));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							
						}
					});
				}
			break;
		}
	}

	/**
	 * 登录成功后重新获取关注关系
	 * @param loginObj
	 */
	public void onEvent(LoginSucObj loginObj) {
		// Also hides the button if the newly logged-in user is the one shown.
		getRelationShip();
	}

	/**
	 * Sets the tab label to the count followed by a fixed suffix; for example "5" becomes "5道菜谱".
	 */
	public void setCookBookNum(String string) {
		((RadioButton)group.findViewById(R.id.group_ugc)).setText(""+string+"道菜谱");
	}

	public void setFoodShowNum(String string) {
		((RadioButton)group.findViewById(R.id.group_food)).setText(""+string+"美食帖");
	}
}
