/*
 * Shows one food post passed in through the Intent extras "food_item" and "food_list_item", then
 * fetches its praise avatars and comments and lets the user praise it, comment on it, share it or
 * open a poster's profile. initData fills the header from the extras and posts to the details
 * endpoint, whose response replaces the mHeadIcon and data lists behind the two adapters. A
 * successful praise or comment request does not touch the views directly: it posts an EventBus
 * event, and the matching onEvent method here appends to those same lists and refreshes the
 * adapter. This works because onCreate registers with the bus before any request and onDestroy
 * unregisters it.
 */
package com.briletix.fridge.ty.foodshow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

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
import com.briletix.fridge.ty.obj.FoodItemShowObj;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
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

public class FoodItemCommentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Post being shown; its id filters incoming events and keys every request, and its praise
	 * count is updated in place after each praise event.
	 */
	private FoodItemShowObj.FoodItemObj item;
	/**
	 * Spinner shown while the details request runs; each callback dismisses it only if it is still
	 * showing, because the user may have cancelled it.
	 */
	private ProgressDialog loadDialog;
	private CircleImageView mFoodUserIcon;
	private TextView mFoodUserName;
	private TextView mFoodUserLocation;
	private TextView mFoodUserTime;
	private HorizontalListView mFoodPic;

	private TextView mFoodName;// 厨艺名称
	private TextView mFoodDes;// 描述
	private HorizontalListView mFoodIconList;// 点赞图标
	private ImageView mFoodPraise;// 点赞图标
	private TextView mFoodPraiseNum;// 点赞数
	private TextView mFoodLabel;// 显示标签
	private MyListView mFoodCommentList;// 评论显示
	private EditText mFoodComment;// 评论输入
	private ImageView mFoodCommentSend;// 评论发送
	private FoodCommentIconAdapter mFoodHeadIcon;
	/**
	 * Topic the post belongs to; its name is the label text and the share topic, and its id is
	 * copied into the events this screen posts.
	 */
	private FoodShowObj.FoodListObj mFoodListObj;
	private ScrollView scroll;
	private FoodCommentAdapter mAdapter;// 评论列表适配器
	/**
	 * Replaced by the server's thumbup list on a successful load, so the praise event appends to
	 * whichever list the adapter last received.
	 */
	private List<FoodCommentObj.FoodCommentHead> mHeadIcon = new ArrayList<FoodCommentObj.FoodCommentHead>();
	/**
	 * Same replacement rule as mHeadIcon, using the server's comment list; the comment event
	 * appends here.
	 */
	private List<FoodCommentObj.FoodCommentListObj> data = new ArrayList<FoodCommentObj.FoodCommentListObj>();
	private LinearLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_comment_activity);
		EventBus.getDefault().register(this);
		// Both extras are read without a null check, and onCreate dereferences item a few lines
		// later.
		item = getIntent().getParcelableExtra("food_item");
		mFoodListObj = getIntent().getParcelableExtra("food_list_item");

		loadDialog = new ProgressDialog(this);
		loadDialog.setIndeterminate(false);
		loadDialog.setMessage("请稍后，正在请求....");
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setCancelable(true);
		initHead();
		// setTitleText and initView run after initHead, since initView sets up the share button
		// through the title_edit fields.
		setTitleText(item.getName());
		initView();
		initData();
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

		title_edit_layout.setVisibility(View.VISIBLE);
		title_edit.setImageResource(R.drawable.share_icon);
		title_edit.setOnClickListener(this);
		mLayout.setOnClickListener(this);
		mFoodPraise.setOnClickListener(this);
		mFoodCommentSend.setOnClickListener(this);
		mFoodUserIcon.setOnClickListener(this);
		mFoodIconList.setOnItemClickListener(this);
		// 横向列表滑动时阻止外层ScrollView拦截触摸事件
		mFoodIconList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every action except ACTION_UP asks the ScrollView not to intercept, and UP hands
				// scrolling back to it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					scroll.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					scroll.requestDisallowInterceptTouchEvent(true);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Shows the local data at once, then loads thumbups and comments asynchronously; the adapters
	 * start on the empty field lists until the response arrives.
	 */
	private void initData() {
		loadDialog.show();
		ImageLoader.getInstance().displayImage(item.getHeadurl(),
				mFoodUserIcon,
				Constant.builder.showImageOnLoading(R.drawable.usericon)
						.showImageForEmptyUri(R.drawable.usericon).build());
		mFoodUserName.setText(item.getUname());
		mFoodUserLocation.setText(item.getAddress());
		mFoodUserTime.setText(item.getPublishtime());
		// picurl holds several URLs joined by ';', for example "a.jpg;b.jpg" becomes two pages of
		// the picture list.
		String[] picurl = item.getPicurl().split(";");
		FoodShowPicAdapter piclistAdapter = new FoodShowPicAdapter(this,
				Arrays.asList(picurl));
		mFoodPic.setAdapter(piclistAdapter);

		mFoodName.setText(item.getName());
		mFoodDes.setText(item.getStory());

		mFoodLabel.setText(mFoodListObj.getName());

		mFoodHeadIcon = new FoodCommentIconAdapter(this, mHeadIcon);

		mFoodIconList.setAdapter(mFoodHeadIcon);

		mAdapter = new FoodCommentAdapter(this, data);
		mFoodCommentList.setAdapter(mAdapter);

		// A count of "0" shows the word for "like" rather than a number; any other string is shown
		// as it is.
		if ("0".equals(item.getDzcount())) {
			mFoodPraiseNum.setText("点赞");
		} else {
			mFoodPraiseNum.setText(item.getDzcount());
		}
		RequestParams params = new RequestParams();
		params.put("id", item.getId());
		HttpUtil.post("http://test.fridgeapp.example:8080/apps/cate/details", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Gson gson = new Gson();
						FoodCommentObj obj = gson.fromJson(responseString,
								FoodCommentObj.class);
						// A returncode of "0" means success; any other value shows the server's
						// returnmsg and leaves the lists empty.
						if (!"0".equals(obj.getReturncode())) {
							Toast.makeText(FoodItemCommentActivity.this,
									obj.getReturnmsg(), Toast.LENGTH_SHORT)
									.show();
						} else {
							FoodCommentObj.FoodCommentCook cookbook = obj.getCookbook();
							mHeadIcon = cookbook.getThumbup();
							data = cookbook.getComment();
							// A null list from the server becomes an empty one, so the onEvent
							// methods can always add to it.
							if (mHeadIcon == null) {
								mHeadIcon = new ArrayList<FoodCommentObj.FoodCommentHead>();
							}
							if (data == null) {

								data = new ArrayList<FoodCommentObj.FoodCommentListObj>();
							}
							// The adapters receive the new list objects, so later additions to
							// mHeadIcon and data reach what they display.
							mFoodHeadIcon.refreshList(mHeadIcon);
							mAdapter.refreshList(data);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Toast.makeText(FoodItemCommentActivity.this,
								"请检查网络连接...", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Handles praise events from any screen, including this one; an event for another post is
	 * ignored by comparing the ids as strings.
	 */
	public void onEvent(FoodShowPraiseObj obj) {
		if (!String.valueOf(item.getId()).equals(
				String.valueOf(obj.food_item_show_id))) {
			return;
		}
		UserData userInfo = InfoSharedPreferences.getSharedPreferences(this)
				.getUserInfo();
		FoodCommentObj.FoodCommentHead head = new FoodCommentObj.FoodCommentHead();
		head.setUid(userInfo.getUid());
		// The avatar URL is built from the uid, the same pattern used for new comments.
		head.setHeadurl("http://test.fridgeapp.example:8080/fridgeimage/photo/"
				+ userInfo.getUid() + ".jpg");
		UserData userdate = InfoSharedPreferences.getSharedPreferences(this)
				.getUserInfo();
		// The display name falls back in order: nickname, email, mobile, then the QQ, Weibo and
		// WeChat nicknames, stopping at the first value that is not empty.
		String name = userdate.nickname;
		if (TextUtils.isEmpty(name.trim())) {
			name = userdate.email;
		}
		if (TextUtils.isEmpty(name.trim())) {
			name = userdate.mobile;
		}
		if (TextUtils.isEmpty(name)) {
			name = userdate.qq_nickname;
		}
		if (TextUtils.isEmpty(name)) {
			name = userdate.wb_nickname;
		}
		if (TextUtils.isEmpty(name)) {
			name = userdate.wx_nickname;
		}
		head.setUname(name);
		// Adds the local user's avatar to the list without checking whether it is already there.
		mHeadIcon.add(head);
		mFoodHeadIcon.refreshList(mHeadIcon);
		// The stored count is a decimal string, for example "4" becomes 5 and is written back as
		// "5".
		int count = Integer.parseInt(item.getDzcount()) + 1;
		item.setDzcount(String.valueOf(count));
		mFoodPraiseNum.setText(item.getDzcount());
	}

	/**
	 * Handles the share button, the praise targets, the poster avatar and the send button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_edit:
			LogUtils.Logv("devlog", "item.getStory()------" + item.getStory());
			// The story is shortened by CommonUtil.subString for the share text, and the topic
			// name is URL-encoded into the link with the single-argument encoder, which uses the
			// platform default charset.
			showShare(item.getName(), CommonUtil.subString(item.getStory()),
					item.getPicurl(), null, "http://www.fridgeapp.example/ugc/show.html?id="
							+ item.getId()+"&topic="+URLEncoder.encode(mFoodListObj.getName()));
			break;
		// Tapping the layout and tapping the praise icon both send a praise request.
		case R.id.layout:
		case R.id.food_comment_praise_icon:
			// Without a login, a login dialog opens with 0, the request code that onActivityResult
			// checks.
			if (!loginStatus) {
				CommonUtil.showLoginDialog(this, 0);
				return;
			}
			// The request carries the stored token code and the post id as opusid.
			RequestParams params = new RequestParams();
			params.put("code",
					InfoSharedPreferences.getSharedPreferences(this).getToken().code);
			params.put("opusid", item.getId());
			HttpUtil.post("http://test.fridgeapp.example:8080/apps/cate/addThumbup", params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								int code = jsonObject.getInt("errorCode");
								String msg = jsonObject.getString("result");
								// An errorCode of 0 means the praise was saved; the counter and
								// avatar change only when the posted event comes back to onEvent.
								if (code == 0) {
									FoodShowPraiseObj obj = new FoodShowPraiseObj();
									obj.food_show_id = mFoodListObj.getId();
									obj.food_item_show_id = item.getId();
									EventBus.getDefault().post(obj);
								} else {
									Toast.makeText(FoodItemCommentActivity.this,
											msg, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// A response that is not JSON, or lacks errorCode or result, shows
								// a generic retry message.
								e.printStackTrace();
								Toast.makeText(FoodItemCommentActivity.this,
										"请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(FoodItemCommentActivity.this,
									"请检查网络连接....", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.food_comment_user_icon:
			Intent intent = new Intent();
			intent.setClass(this, PersonInfoActivity.class);
			intent.putExtra("user_id", item.getUid());
			intent.putExtra("user_name", item.getUname());
			startActivity(intent);
			break;
		case R.id.food_comment_send:
			if (!loginStatus) {
				CommonUtil.showLoginDialog(this, 0);
				return;
			}
			// An empty input sends nothing and gives no feedback.
			if (!TextUtils.isEmpty(mFoodComment.getText().toString())) {
				RequestParams params2 = new RequestParams();
				params2.put("code",
						InfoSharedPreferences.getSharedPreferences(this).getToken().code);
				params2.put("opusid", item.getId());
				// The text is captured before the request so the success callback can build the
				// local comment even after the field has been cleared.
				final String content = mFoodComment.getText().toString();
				params2.put("content", content);
				// type "0" is sent with every comment from this screen.
				params2.put("type", "0");
				HttpUtil.post("http://test.fridgeapp.example:8080/apps/cate/addComment", params2,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								try {
									JSONObject jsonObject = new JSONObject(
											responseString);
									int code = jsonObject.getInt("errorCode");
									String msg = jsonObject.getString("result");
									if (code == 0) {
										FoodCommentObj.FoodCommentListObj obj = new FoodCommentObj.FoodCommentListObj();
										// The new comment is stamped with a relative time meaning
										// "0 minutes ago" rather than the server's time.
										obj.setCommenttime("0分钟前");
										obj.setContent(content);
										UserData userdate = InfoSharedPreferences
												.getSharedPreferences(
														FoodItemCommentActivity.this)
												.getUserInfo();
										obj.setHeadurl("http://test.fridgeapp.example:8080/fridgeimage/photo/"
												+ userdate.uid + ".jpg");
										obj.setUid(userdate.uid);
										// Same fallback order as the praise handler, except that a
										// mobile number is masked before use.
										String name = userdate.nickname;
										if (TextUtils.isEmpty(name.trim())) {
											name = userdate.email;
										}
										if (TextUtils.isEmpty(name.trim())) {
											name = userdate.mobile;
											// 手机号中间四位用****遮盖
											if (!TextUtils.isEmpty(name)) {
												// Keeps the first three and the last characters from
												// index 7 on; for "12345678901", length 11 minus
												// length 8 of substring(3) is 3, giving "123" +
												// "****" + "8901".
												name = name.substring(0,
														name.length()
																- name.substring(
																		3)
																		.length())
														+ "****"
														+ name.substring(7);
											}
										}
										if (TextUtils.isEmpty(name)) {
											name = userdate.qq_nickname;
										}
										if (TextUtils.isEmpty(name)) {
											name = userdate.wb_nickname;
										}
										if (TextUtils.isEmpty(name)) {
											name = userdate.wx_nickname;
										}
										obj.setUname(name);
										// The event carries the topic id, the post id and the
										// built comment, so any registered screen can update
										// itself.
										FoodShowCommnetObj commentObj = new FoodShowCommnetObj();
										commentObj.foodshow_id = mFoodListObj.getId();
										commentObj.foodshow_item_id = item.getId();
										commentObj.CommentObj = obj;
										// The input is cleared before the event is posted, and the
										// keyboard is closed after the success toast.
										mFoodComment.setText("");
										EventBus.getDefault()
												.post(commentObj);
										Toast.makeText(
												FoodItemCommentActivity.this,
												"发布成功", Toast.LENGTH_SHORT)
												.show();
										Constant.collapseSoftInputMethod(FoodItemCommentActivity.this);
									} else {
										Toast.makeText(
												FoodItemCommentActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(FoodItemCommentActivity.this,
											"请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								Toast.makeText(FoodItemCommentActivity.this,
										"请检查网络连接...", Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		}
	}

	/**
	 * Builds a one-key share with the same URL as title link, content link and site link; a local
	 * image path is set only if one is given, and the remote image URL is always set.
	 */
	@Override
	protected void showShare(String title, String content, String imgurl,
			String imgpath, String url) {

		// The SDK is initialised on each share, before OnekeyShare is created.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		if (!TextUtils.isEmpty(imgpath)) {
			oks.setImagePath(imgpath);
		}
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setImageUrl(imgurl);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Appends a comment to this post's list when the event's post id matches, whether the event
	 * came from this screen or another one.
	 */
	public void onEvent(FoodShowCommnetObj obj) {
		if (!String.valueOf(item.getId()).equals(
				String.valueOf(obj.foodshow_item_id))) {
			return;
		}
		// The event's payload is cast to the comment list type, so the poster must always put a
		// FoodCommentListObj in it.
		data.add(((FoodCommentObj.FoodCommentListObj) obj.CommentObj));
		mAdapter.refreshList(data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from sending events to this finished activity.
		EventBus.getDefault().unregister(this);
	}

	/** 登陆回调 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果登陆成功，在次获取登陆状态
		if (resultCode == RESULT_OK && requestCode == 0) {
			// Only the flag is updated; the praise or comment the user tapped before logging in is
			// not sent again.
			loginStatus = true;
		}
	}

	/**
	 * Only the avatar strip is handled; clicks from any other list fall through.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.food_comment_icons:
			Intent intent2 = new Intent(FoodItemCommentActivity.this,
					PersonInfoActivity.class);
			// position indexes mHeadIcon directly, which holds because the adapter was last given
			// this same list.
			intent2.putExtra("user_id", mHeadIcon.get(position).getUid());
			intent2.putExtra("user_name", mHeadIcon.get(position).getUname());
			startActivity(intent2);
			break;
		}
	}
}
