/*
 * Detail screen for one shared dish post: it reads the post id from the launching Intent, finds
 * its views, then fetches the post and fills author, pictures, story, label, praise avatars and
 * comments. Sending a praise or a comment calls the server, and on success posts an EventBus event
 * tagged with the post id rather than changing views directly. The two onEvent handlers then
 * append the current user's avatar or the new comment to the shared lists mHeadIcon and data.
 * Those lists and item are filled only by a successful fetch, which the share, praise, comment and
 * author clicks depend on.
 */
package com.briletix.fridge.ty.cookbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodCommentAdapter;
import com.briletix.fridge.ty.adapter.FoodCommentIconAdapter;
import com.briletix.fridge.ty.adapter.FoodShowPicAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.FoodShowCommnetObj;
import com.briletix.fridge.ty.eventbus.obj.FoodShowPraiseObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.obj.FoodCommentObj;
import com.briletix.fridge.ty.obj.FoodCommentObj.FoodCommentCook;
import com.briletix.fridge.ty.obj.FoodCommentObj.FoodCommentHead;
import com.briletix.fridge.ty.obj.FoodCommentObj.FoodCommentListObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.view.CircleImageView;
import com.briletix.fridge.ty.view.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱分享详情页面
 */
public class FoodShowItemActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
	// 头像
	private CircleImageView mFoodUserIcon;
	// 头像右侧用户名
	private TextView mFoodUserName;
	// 所在地
	private TextView mFoodUserLocation;
	// 上传照片时间
	private TextView mFoodUserTime;
	// 食物图片
	private HorizontalListView mFoodPic;
	// 食物名
	private TextView mFoodName;
	// 食物描述信息
	private TextView mFoodDes;
	// 点赞头像列表
	private HorizontalListView mFoodIconList;
	// 赞的图标
	private ImageView mFoodPraise;
	// 赞的数目
	private TextView mFoodPraiseNum;
	// 菜谱标签
	private TextView mFoodLabel;
	// 评论列表
	private MyListView mFoodCommentList;
	// 评论输入
	private EditText mFoodComment;
	// 评论发送按钮
	private ImageView mFoodCommentSend;
	// 最外层的layout
	private LinearLayout mLayout;
	/**
	 * Outer scroller; the avatar list's touch listener switches its interception on and off.
	 */
	private ScrollView scroll;// 滚动条

	private FoodShowPicAdapter piclistAdapter;
	/**
	 * Starts empty and is handed to the picture adapter; real pictures arrive through refreshList
	 * in setData2View.
	 */
	private List<String> piclist;

	/**
	 * Used both as the request id for the detail fetch and as the filter deciding which posted
	 * events belong to this screen.
	 */
	private String cook_id;// 作品id

	private FoodCommentAdapter mAdapter;
	private FoodCommentIconAdapter mFoodHeadIcon;
	/**
	 * Replaced by the server's list on a successful fetch and appended to by the praise event;
	 * onItemClick indexes it by position, so it must stay the same list the avatar adapter shows.
	 */
	private List<FoodCommentHead> mHeadIcon = new ArrayList<FoodCommentHead>();
	/**
	 * Comment rows; replaced on fetch and appended to by the comment event.
	 */
	private List<FoodCommentListObj> data = new ArrayList<FoodCommentListObj>();
	
	/**
	 * Post returned by the detail fetch; null until that succeeds, and read by every click handler
	 * except the avatar list's.
	 */
	private FoodCommentCook item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_comment_activity);
		// Registering here, before any request is sent, lets this screen receive the events it
		// posts itself after a praise or comment succeeds.
		EventBus.getDefault().register(this);//注册评论点赞
		cook_id = getIntent().getStringExtra("cook_id");
		initHead();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from calling onEvent on a destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	private void initData() {
		// Adapters start on the empty lists so the views exist before the response arrives; the
		// response swaps in real lists through refreshList.
		mFoodHeadIcon = new FoodCommentIconAdapter(this, mHeadIcon);
		mFoodIconList.setAdapter(mFoodHeadIcon);
		mAdapter = new FoodCommentAdapter(this, data);
		mFoodCommentList.setAdapter(mAdapter);

		loadDialog.show();
		RequestParams params = new RequestParams();
		params.put("id", cook_id);
		HttpUtil.post("http://test.fridge.example:8080/apps/cate/idopusDetails", params,
				new TextHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						loadDialog.dismiss();
						FoodCommentObj obj = new Gson().fromJson(response,
								FoodCommentObj.class);
						// The code is compared as text, so only the exact string "0" counts as
						// success and a missing code shows the server message.
						if (!"0".equals(obj.getReturncode())) {
							Toast.makeText(FoodShowItemActivity.this,
									obj.getReturnmsg(), Toast.LENGTH_SHORT)
									.show();
						} else {
							// A null list from the server becomes an empty one so size() in
							// setData2View and add() in the event handlers keep working.
							mHeadIcon = obj.getCookbook().getThumbup();
							data = obj.getCookbook().getComment();
							if(mHeadIcon==null){
								mHeadIcon = new ArrayList<FoodCommentObj.FoodCommentHead>();
							}
							if(data==null){
								data = new ArrayList<FoodCommentObj.FoodCommentListObj>();
							}
							mFoodHeadIcon.refreshList(mHeadIcon);
							mAdapter.refreshList(data);
							// Stored only after the lists are refreshed; from here on the click
							// handlers can read the post.
							item = obj.getCookbook();
							setData2View(obj.getCookbook());
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The check keeps a dialog that is already gone from being dismissed
						// again.
						if(loadDialog.isShowing()){
							loadDialog.dismiss();
						}
						Toast.makeText(FoodShowItemActivity.this, "请检查网络连接...",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	protected void setData2View(FoodCommentCook item) {
		// The default user icon is shown while loading and if the image fails.
		ImageLoader.getInstance().displayImage(item.getHeadurl(),
				mFoodUserIcon, Constant.builder.showImageOnFail(R.drawable.usericon).showImageOnLoading(R.drawable.usericon).build());
		mFoodUserName.setText(item.getUname());
		mFoodUserLocation.setText(item.getAddress());
		mFoodUserTime.setText(item.getPublishtime());
		mFoodName.setText(item.getName());
		// The post holds all picture URLs in one string separated by ";", so "a.jpg;b.jpg" becomes
		// two gallery entries.
		String []	split = item.getPicurl().split(";");
		piclistAdapter.refreshList(Arrays.asList(split));
		mFoodDes.setText(item.getStory());
		// With no praise yet the label reads "点赞"; otherwise it shows the count, e.g. 3 avatars
		// gives "3".
		mFoodPraiseNum.setText(mHeadIcon.size()==0?"点赞":mHeadIcon.size()+"");
		mFoodLabel.setText(item.getLabel());
		
		setTitleText(item.getName());
	}

	private void initView() {
		scroll = (ScrollView) findViewById(R.id.scroll);
		mFoodUserIcon = (CircleImageView) findViewById(R.id.food_comment_user_icon);
		mFoodUserName = (TextView) findViewById(R.id.food_comment_user_name);
		mFoodUserLocation = (TextView) findViewById(R.id.food_comment_location);
		mFoodUserTime = (TextView) findViewById(R.id.food_comment_time);
		mFoodPic = (HorizontalListView) findViewById(R.id.food_comment_img);
		mFoodName = (TextView) findViewById(R.id.food_comment_cook_name);
		mFoodDes = (TextView) findViewById(R.id.food_comment_cook_des);
		mFoodIconList = (HorizontalListView) findViewById(R.id.food_comment_icons);
		mFoodPraise = (ImageView) findViewById(R.id.food_comment_praise_icon);
		mFoodPraiseNum = (TextView) findViewById(R.id.food_comment_praise_num);
		mFoodLabel = (TextView) findViewById(R.id.food_comment_label);
		mFoodCommentList = (MyListView) findViewById(R.id.food_comment_list);
		mFoodComment = (EditText) findViewById(R.id.food_comment_edit);
		mFoodCommentSend = (ImageView) findViewById(R.id.food_comment_send);
		mLayout = (LinearLayout) findViewById(R.id.layout);

		// Turns the title bar's edit slot into a share button handled in onClick.
		title_edit_layout.setVisibility(View.VISIBLE);
		title_edit.setImageResource(R.drawable.share_icon);
		title_edit.setOnClickListener(this);
		// The outer layout shares the praise case in onClick, so tapping it also sends a praise.
		mLayout.setOnClickListener(this);
		mFoodPraise.setOnClickListener(this);
		mFoodCommentSend.setOnClickListener(this);
		mFoodUserIcon.setOnClickListener(this);
		mFoodIconList.setOnItemClickListener(this);
		mFoodIconList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					scroll.requestDisallowInterceptTouchEvent(false);//手指抬起后恢复ScrollView拦截
					break;

				default:
					scroll.requestDisallowInterceptTouchEvent(true);//滑动时禁止ScrollView拦截，由头像列表处理
					break;
				}
				// Returning false lets the avatar list still handle the touch for its own
				// scrolling and item clicks.
				return false;
			}
		});
		
		piclist = new ArrayList<String>();
		piclistAdapter = new FoodShowPicAdapter(this, piclist);
		mFoodPic.setAdapter(piclistAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.food_comment_icons:// 会跳转到用户个人信息界面
			Intent intent = new Intent(this,PersonInfoActivity.class);
			// The position maps straight into mHeadIcon because that is the list the adapter was
			// last refreshed with.
			intent.putExtra("user_id", mHeadIcon.get(position).getUid());
			intent.putExtra("user_name", mHeadIcon.get(position).getUname());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_edit:// 分享到第三方
			// Shares the post name, a shortened story, the picture string and a web page link
			// built from the post id and the URL-encoded label.
			showShare(item.getName(),CommonUtil.subString(item.getStory()),item.getPicurl(), null,"http://www.fridge.example/ugc/show.html?id="+item.getId()+"&topic="+URLEncoder.encode(item.getLabel()));
			break;
		case R.id.layout:
		case R.id.food_comment_praise_icon:// 点赞
			// A user who is not logged in gets the login dialog and no request is sent.
			if(!loginStatus){
				CommonUtil.showLoginDialog(FoodShowItemActivity.this, 0);
				return;
			}
			RequestParams params = new RequestParams();
			params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
			params.put("opusid", item.getId());
			HttpUtil.post("http://test.fridge.example:8080/apps/cate/addThumbup",
					params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								int code = jsonObject.getInt("errorCode");
								String msg = jsonObject.getString("result");
								if (code == 0) {
									FoodShowPraiseObj obj = new FoodShowPraiseObj();
									// Tagging the event with cook_id makes only screens showing
									// this same post add the avatar.
									obj.food_item_show_id = cook_id;
									EventBus.getDefault().post(obj);
								} else {
									Toast.makeText(FoodShowItemActivity.this,
											msg, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(FoodShowItemActivity.this,
									"请检查网络连接....", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		// Opens the author's profile with the same extras the avatar list passes for a praising
		// user.
		case R.id.food_comment_user_icon:// 发布者头像，进入个人信息界面
			Intent i = new Intent();
			i.setClass(this, PersonInfoActivity.class);
			i.putExtra("user_id", item.getUid());
			i.putExtra("user_name", item.getUname());
			startActivity(i);
			break;
		case R.id.food_comment_send:// 发表评论
			if(!loginStatus){
				CommonUtil.showLoginDialog(FoodShowItemActivity.this, 0);
				return;
			}
			// Empty input sends nothing and gives no message.
			if (!TextUtils.isEmpty(mFoodComment.getText().toString())) {
				RequestParams param = new RequestParams();
				param.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
				param.put("opusid", item.getId());
				param.put("content", mFoodComment.getText().toString());
				// The comment type is always sent as "0" from this screen.
				param.put("type", "0");
				HttpUtil.post("http://test.fridge.example:8080/apps/cate/addComment",
						param, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								try {
									JSONObject jsonObject = new JSONObject(responseString);
									int code = jsonObject.getInt("errorCode");
									String msg = jsonObject.getString("result");
									if (code == 0) {// 在本地评论列表中添加一条评论
										FoodCommentListObj obj = new FoodCommentListObj();
										// The new row is built locally with a fixed "0分钟前" time
										// instead of reloading the comment list.
										obj.setCommenttime("0分钟前");
										// The text is read here, before the field is cleared
										// further down; clearing first would post an empty
										// comment.
										obj.setContent(mFoodComment.getText()
												.toString());
										UserData userdate = InfoSharedPreferences.getSharedPreferences(FoodShowItemActivity.this).getUserInfo();
										// The avatar URL is built from the user's uid, not
										// returned by the server.
										obj.setHeadurl("http://test.fridge.example:8080/fridgeimage/photo/" + userdate.uid+ ".jpg");
										obj.setUid(userdate.uid);
										// The display name falls back from nickname to email to
										// masked mobile, then to the QQ, Weibo and WeChat
										// nicknames.
										String name = userdate.nickname;
										if(TextUtils.isEmpty(name.trim())){
											name = userdate.email;
										}
										if(TextUtils.isEmpty(name.trim())){
											name = userdate.mobile;
											if(!TextUtils.isEmpty(name)){
												// Keeps the first three and the last digits after
												// the seventh: "12345678901" becomes "123****8901".
												// It needs at least seven characters.
												name = name.substring(0, name.length()-name.substring(3).length())+"****"+name.substring(7);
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
										FoodShowCommnetObj itemObj = new FoodShowCommnetObj();
										// Tagging the event with cook_id makes onEvent add the row
										// only on a screen showing this post.
										itemObj.foodshow_item_id = cook_id;
										itemObj.CommentObj = obj;
										EventBus.getDefault().post(itemObj);
										mFoodComment.setText("");// 清空
										Toast.makeText(FoodShowItemActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
										// Hides the keyboard once the comment is posted.
										Constant.collapseSoftInputMethod(FoodShowItemActivity.this);
									} else {
										Toast.makeText(FoodShowItemActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								Toast.makeText(FoodShowItemActivity.this,	"请检查网络连接...", Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		}
	}

	/**
	 * 评论，添加到列表的尾部
	 */
	public void onEvent(FoodShowCommnetObj obj) {
		// TextUtils.equals also handles null ids, so an event without an id never matches a loaded
		// post.
		if (!TextUtils.equals(cook_id, obj.foodshow_item_id)) {
			return;
		}
		// The cast matches what the comment handler in onClick puts into the event.
		data.add((FoodCommentListObj) obj.CommentObj);
		mAdapter.refreshList(data);
	}

	/**
	 * 点赞，添加到头像列表的尾部
	 */
	public void onEvent(FoodShowPraiseObj obj) {
		if (!TextUtils.equals(cook_id, obj.food_item_show_id)) {
			return;
		}
		UserData userInfo = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
		// Builds an avatar entry for the logged-in user, because the praise response carries no
		// user data.
		FoodCommentHead item = new FoodCommentHead();
		item.setUid(userInfo.getUid());
		item.setHeadurl("http://test.fridge.example:8080/fridgeimage/photo/" + userInfo.getUid()+ ".jpg");
		String name = userInfo.nickname;
		// Same name fallback as for comments, except that the mobile number is used as stored.
		if(TextUtils.isEmpty(name.trim())){
			name = userInfo.email;
		}
		if(TextUtils.isEmpty(name.trim())){
			name = userInfo.mobile;
		}
		if(TextUtils.isEmpty(name)){
			name = userInfo.qq_nickname;
		}
		if(TextUtils.isEmpty(name)){
			name = userInfo.wb_nickname;
		}
		if(TextUtils.isEmpty(name)){
			name = userInfo.wx_nickname;
		}
		item.setUname(name);
		mHeadIcon.add(item);
		mFoodHeadIcon.refreshList(mHeadIcon);
		// Once a praise is added the count is at least 1, so the label always shows a number
		// rather than "点赞".
		mFoodPraiseNum.setText(mHeadIcon.size() + "");
	}

}
