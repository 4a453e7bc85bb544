/*
 * Shows one no-fire cooking item identified by the "food_id" extra. onCreate binds the views and
 * the comment adapter, then initData posts the id and fills in the name, description, comment
 * count, picture, video URI and comments from the UnfireItemObj reply. The play icon swaps the
 * picture for the video; onPause records the position and playing state so onResume can reload and
 * resume. Sending a comment needs non-empty text and a login. On success a local comment row is
 * posted through EventBus, and onEvent appends it and updates the count.
 */
package com.briletix.fridge.ty.unfire;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodCommentAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.FoodShowCommnetObj;
import com.briletix.fridge.ty.foodlife.MyVideoView;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.FoodCommentObj;
import com.briletix.fridge.ty.obj.UnfireItemObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 无火单品页
 */
public class UnfireItemActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Sent as the "type" parameter with every comment this screen posts.
	 */
	public static final int TYPE = 2;

	private ImageView mUnfireIcon;   //单品图标
	private ImageView mPlayIcon;	//播放按钮
	private MyVideoView mUnfireVideo;//视频播放控件
	private TextView mUnfireName;	//单品名称 
	private TextView mUnfireIntr;	//单品介绍
	private TextView mUnfireComNum;	//评论数量
	private MyListView mUnfireComList; //评论列表
	private EditText mContent;	   //评论编辑框
	private ImageView mSendCom;	 //发送评论
	private MediaController mController;

	private int currentPosition;
	/**
	 * Set in onPause to whether the video was playing; onResume restarts playback only when it is
	 * true.
	 */
	private boolean flag = false;
	private String id;
	private UnfireItemObj obj;
	private UnfireItemObj.UnfireInfo info;
	private FoodCommentAdapter adapter;
	/**
	 * Starts as an empty list so the adapter can be built before the reply arrives. initData then
	 * replaces it with the server's list, and onEvent appends to whichever list is current.
	 */
	private List<FoodCommentObj.FoodCommentListObj> data = new ArrayList<FoodCommentObj.FoodCommentListObj>();
	private boolean mLoginStatus = false;
	private LinearLayout mLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unfire_item_activity);
		// Registered before any comment can be sent, so the FoodShowCommnetObj posted after a
		// successful send reaches onEvent.
		EventBus.getDefault().register(this);
		id = getIntent().getStringExtra("food_id");
		initHead();
		// The controller is created before initView because initView attaches it to the video
		// view.
		mController = new MediaController(this);
		initView();
		setTitleText("无火烹饪");
		currentPosition = 0;
		// Login is judged once, by a non-empty stored user id; afterwards only onActivityResult
		// changes it.
		mLoginStatus = !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId());
		// initData runs after initView because its callbacks write into the bound views and the
		// adapter.
		initData();
	}

	private void initData() {
		loadDialog.show();
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.post("http://test.fridge.example:8080/apps/unfire/details", params,
				new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.Loge("dev_user", "the content is "+responseString);
						loadDialog.dismiss();
						// Any exception while parsing or filling the views, such as a missing
						// unfire object, is caught and shown as a load-failure toast.
						try {
							obj = new Gson().fromJson(responseString, UnfireItemObj.class);
							// The content layout is made visible only once the reply has been
							// parsed.
							mLayout.setVisibility(View.VISIBLE);
							info = obj.getUnfire();
							mUnfireVideo.setVideoURI(Uri.parse(info.getVideourl()));
							mUnfireName.setText(info.getName());
							mUnfireIntr.setText(info.getDescription());
							// The count shown here is the server's figure; onEvent later replaces
							// it with the size of the local list.
							mUnfireComNum.setText(info.getCount()+"条评论");
							ImageLoader.getInstance().displayImage(info.getPicurl(), 
									mUnfireIcon, Constant.builder
									.showImageForEmptyUri(R.drawable.ugc_step_default)
									.showImageOnLoading(R.drawable.ugc_step_default)
									.build());
							data = info.getCommentlist();
							adapter.refreshList(data);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(UnfireItemActivity.this, "数据加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						loadDialog.dismiss();
						Toast.makeText(UnfireItemActivity.this, "请检查网络连接...",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initView() {
		mUnfireIcon = (ImageView) findViewById(R.id.unfire_icon);    //单品图标
		mPlayIcon = (ImageView) findViewById(R.id.unfire_play_icon);	//播放按钮
		mPlayIcon.setOnClickListener(this);
		mUnfireVideo = (MyVideoView) findViewById(R.id.unfire_video);//视频播放控件
		mUnfireName = (TextView) findViewById(R.id.unfire_food_name);	//单品名称 
		mUnfireIntr = (TextView) findViewById(R.id.unfire_food_intro);	//单品介绍
		mUnfireComNum = (TextView) findViewById(R.id.unfire_comment_num);	//评论数量
		mUnfireComList = (MyListView) findViewById(R.id.unfire_comment_list); //评论列表
		mContent = (EditText) findViewById(R.id.unfire_comment_edit);	   //评论编辑框
		mSendCom = (ImageView) findViewById(R.id.unfire_comment_send);	//发送评论
		mLayout = (LinearLayout) findViewById(R.id.layout);
		mSendCom.setOnClickListener(this);
		
		// Initial state: picture and play icon visible, video hidden until the play icon is
		// tapped.
		mUnfireIcon.setVisibility(View.VISIBLE);
		mPlayIcon.setVisibility(View.VISIBLE);
		mUnfireVideo.setVisibility(View.GONE);
		mUnfireVideo.setMediaController(mController);
		adapter = new FoodCommentAdapter(this, data);
		mUnfireComList.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.unfire_play_icon:
			mUnfireVideo.setVisibility(View.VISIBLE);
			mPlayIcon.setVisibility(View.GONE);
			// INVISIBLE keeps the picture's space in the layout, while GONE on the play icon
			// removes it.
			mUnfireIcon.setVisibility(View.INVISIBLE);
			mUnfireVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					LogUtils.Loge("dev_user", "has prepare the ?????");
				}
			});
			mUnfireVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			// Plays the URI set by initData.
			mUnfireVideo.start();
			mUnfireVideo.requestFocus();
			break;
		case R.id.unfire_comment_send:
			// Empty text does nothing. Without a login, the login dialog opens with request code
			// 0, which onActivityResult checks for.
			if(!TextUtils.isEmpty(mContent.getText().toString())){
				if(!mLoginStatus){
					CommonUtil.showLoginDialog(this, 0);
				}else{
					RequestParams params = new RequestParams();
					// The request is authorised with the code field of the stored token.
					params.put("code", InfoSharedPreferences
							.getSharedPreferences(UnfireItemActivity.this).getToken().code);
					params.put("opusid", id);
					params.put("content", mContent.getText().toString());
					params.put("type", TYPE);
					HttpUtil.post("http://test.fridge.example:8080/apps/cate/addComment", params,
							new TextHttpResponseHandler() {
								
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									LogUtils.Loge("dev_user", "the arg2 is "+responseString);
									try {
										JSONObject jsonObject = new JSONObject(responseString);
										int code = jsonObject.getInt("errorCode");
										String msg = jsonObject.getString("result");
										// errorCode 0 means success; any other code shows the
										// server's "result" text as a toast.
										if (code == 0) {
											Toast.makeText(UnfireItemActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
											FoodCommentObj.FoodCommentListObj obj = new FoodCommentObj.FoodCommentListObj();
											// The new row is built locally with a fixed "just now"
											// style time label instead of being reloaded from the
											// server.
											obj.setCommenttime("0分钟前");
											obj.setContent(mContent.getText().toString());
											UserData userdate = InfoSharedPreferences.getSharedPreferences(
													UnfireItemActivity.this).getUserInfo();
											obj.setHeadurl("http://test.fridge.example:8080/fridgeimage/" + 
													"photo/" + userdate.uid + ".jpg");
											obj.setUid(userdate.uid);
											// Display name fallback: nickname, then email, then
											// the masked mobile number, then the QQ, Weibo and
											// WeChat nicknames. The first two checks trim, so a
											// whitespace-only value counts as empty there.
											String name = userdate.nickname;
											if (TextUtils.isEmpty(name.trim())) {
												name = userdate.email;
											}
											if (TextUtils.isEmpty(name.trim())) {
												name = userdate.mobile;
												if (!TextUtils.isEmpty(name))
												{
													// Masking example: "12345678901" gives str of length
													// 8, prefix "123", then "****", then substring(7)
													// "8901", so "123****8901".
													String str = name.substring(3);
													name = name.substring(0, name.length() - str.length()) + "****" + name.substring(7);
												}
											}	
											if(TextUtils.isEmpty(name)){
											    name = userdate.qq_nickname;
											}
											if(TextUtils.isEmpty(name)){
												name = userdate.wb_nickname;       
											}
											if(TextUtils.isEmpty(name)){
												name = userdate.wx_nickname; 
						                     }
											obj.setUname(name);
											FoodShowCommnetObj co = new FoodShowCommnetObj();
											co.CommentObj = obj;
											// The text is cleared only after it has been copied
											// into the row.
											mContent.setText("");
											// The row is delivered through the bus instead of
											// being added directly; onEvent in this registered
											// activity receives it.
											EventBus.getDefault().post(co);
											Constant.collapseSoftInputMethod(UnfireItemActivity.this);
										} else {
											Toast.makeText(UnfireItemActivity.this, 
													msg, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									Toast.makeText(UnfireItemActivity.this, 
											"请检查网络连接...", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The position and playing state are saved so that onResume can restore playback after the
		// activity returns.
		currentPosition = mUnfireVideo.getCurrentPosition();
		if (mUnfireVideo.isPlaying()){
			flag = true;
		}
		else{
			flag = false;
		}
	}
	
	public void onEvent(FoodShowCommnetObj obj){
		// CommentObj is cast back to the comment row type built in the send handler.
		FoodCommentObj.FoodCommentListObj item = (FoodCommentObj.FoodCommentListObj) obj.CommentObj;
		data.add(item);
		adapter.refreshList(data);
		// After a new comment, the count shows the number of locally held rows instead of the
		// server's figure.
		mUnfireComNum.setText(data.size()+"条评论");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Playback resumes only when details have loaded, a video URL exists and the video was
		// playing at pause. The URI is set again before seeking.
		if (info != null && !TextUtils.isEmpty(info.getVideourl()) && flag) {
			mUnfireVideo.setVideoURI(Uri.parse(info.getVideourl()));
			mUnfireVideo.seekTo(currentPosition);
			mUnfireVideo.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from holding or calling this destroyed activity.
		EventBus.getDefault().unregister(this);
}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the login dialog opened when sending a comment, so returning with
		// RESULT_OK counts as logged in.
		if(resultCode==RESULT_OK && requestCode==0){
			mLoginStatus = true;
		}
	}

	
}
