/*
 * Shows one recipe's detail screen, using the cookbook id, title and type passed in the launching
 * Intent. initData fires three parallel POST requests: details, comment list, and a strip of
 * related recipes. Together they fill a scroll view with the picture, author, materials, steps,
 * tips, the strip and the first five comments. The shared counter requestNum, reset to 3 on each
 * load, decides which callback closes the loading dialog. Collecting and posting a comment require
 * login and report success through EventBus, which comes back into this activity's onEvent methods
 * to update the count and the comment list. Tapping a strip item reloads the page in place with
 * the new id.
 */
package com.briletix.fridge.ty.cookbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.CommentAdapter;
import com.briletix.fridge.ty.adapter.CookBrowserAdapter;
import com.briletix.fridge.ty.adapter.CookMaterialAdapter;
import com.briletix.fridge.ty.adapter.ShowUgcAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.CommentShowObj;
import com.briletix.fridge.ty.eventbus.obj.CookCollectObj;
import com.briletix.fridge.ty.foodshow.FoodCommentActivity;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.CommentObj;
import com.briletix.fridge.ty.obj.CookBrowserObj;
import com.briletix.fridge.ty.obj.FoodOrderObj;
import com.briletix.fridge.ty.obj.UgcShowObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.view.CircleImageView;
import com.briletix.fridge.ty.view.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱详情页
 *
 */
public class ShowCookActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Stays INVISIBLE from initView until a details response parses, so a half-filled page is
	 * never shown.
	 */
	private ScrollView scroll;
	private ImageView cook_img;
	private TextView cook_name;
	private CircleImageView user_img;
	private TextView user_name;
	private TextView collect_num;
	private LinearLayout collect_layout;
	private LinearLayout list_layout;
	private LinearLayout share_layout;
	private TextView cook_describ;
	private MyListView cook_material;
	private MyListView cook_step;
	private TextView cook_tips;
	private HorizontalListView cook_other;
	private TextView cook_pl;
	private TextView cook_pl_all;
	private MyListView cook_comment;
	private EditText cook_pl_content;
	private ImageView cook_pl_send;

	/**
	 * The material and step fields are first the empty lists handed to the adapters; setData2View
	 * later points them at the parsed lists.
	 */
	private List<UgcShowObj.MaterialInfo> material_data;
	private List<UgcShowObj.StepInfo> step_data;
	private CookMaterialAdapter adapter_material;
	private ShowUgcAdapter adapter_step;
	/**
	 * onItemClick indexes this list by the clicked position, so it must be the same list last
	 * given to adapter_browser; the collectImg callback assigns both together.
	 */
	private List<CookBrowserObj.CookBrowserListObj> cookbrowser_data;
	private CommentAdapter adapter_comment;
	private CookBrowserAdapter adapter_browser;
	/**
	 * Parsed details response; it stays null until the details request succeeds, yet the user_img
	 * and pl_all clicks read it directly.
	 */
	protected UgcShowObj obj;
	/**
	 * Starts as the Intent's cook_id and is replaced by onItemClick; every request and the share
	 * link use the current value.
	 */
	private String id;
	private String title;
	/**
	 * Sent unchanged with the comment list, comment post and collect requests, and forwarded to
	 * FoodCommentActivity.
	 */
	private String type;
	/**
	 * Number of the three load requests whose callbacks have not yet arrived; see initData for how
	 * it closes the dialog.
	 */
	private int requestNum = 3;
	/**
	 * At most the first five comments; adapter_comment shows this list, and onEvent appends to it.
	 */
	private List<CommentObj.CommentItemObj> data = new ArrayList<CommentObj.CommentItemObj>();
	/**
	 * Full comment list; its size drives the count in the header and it is passed whole to
	 * FoodCommentActivity.
	 */
	private List<CommentObj.CommentItemObj> comment = new ArrayList<CommentObj.CommentItemObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册event bus
		EventBus.getDefault().register(this);
		setContentView(R.layout.show_cook_activity);
		// 获取登录状态
		loginStatus = !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(ShowCookActivity.this).getUserId());
		id = getIntent().getStringExtra("cook_id");
		title = getIntent().getStringExtra("cook_title");
		type = getIntent().getStringExtra("type");
		initHead();
		// The Intent title is optional; setData2View replaces it with the recipe name once details
		// arrive.
		if (!TextUtils.isEmpty(title)) {
			setTitleText(title);
		}
		// initView must run first, because initData clears the lists that initView creates.
		initView();
		initData();
	}

	private void initData() {
		// Runs from onCreate and from onItemClick, so it resets all per-recipe state before
		// starting the three requests.
		loadDialog.show();
		((ScrollView) findViewById(R.id.sroll)).smoothScrollTo(0, 0);
		// Each callback that sees a value other than 1 decrements; the one that sees 1 is the last
		// and closes the dialog. Trace: 3 → 2 → 1, then the third callback dismisses.
		requestNum = 3;
		// Clearing empties whichever lists the fields reference right now, so a reload shows no
		// stale rows while the requests run.
		material_data.clear();
		step_data.clear();
		cookbrowser_data.clear();
		comment.clear();
		data.clear();
		/*************** 详情接口 ******************/
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.post("http://test.appserver.example:8080/apps/guc/details", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				LogUtils.Loge("ShowCookActivity", "the detail is " + s);
				// Completion is counted before parsing, so a response that fails to parse still
				// lets the dialog close.
				if (requestNum == 1) {
					loadDialog.dismiss();
				} else {
					minusRequestNum();
				}
				try {
					// Any exception from parsing or from setData2View is caught and shown as a
					// failure toast; if it is thrown before the next line, the page stays
					// invisible.
					obj = new Gson().fromJson(s, UgcShowObj.class);
					scroll.setVisibility(View.VISIBLE);
					setData2View(obj.getCookbook());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ShowCookActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
				// On failure, only the last outstanding callback shows a toast, so at most one
				// error toast appears per load.
				if (requestNum == 1) {
					Toast.makeText(ShowCookActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					loadDialog.dismiss();
				} else {
					minusRequestNum();
				}
			}
		});

		RequestParams params1 = new RequestParams();
		params1.put("id", id);
		params1.put("type", type);
		/*********************** 评论接口 *****************************/
		HttpUtil.post("http://test.appserver.example:8080/apps/comment/commentlist", params1, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				// Caps the preview at five. With 12 comments, 5 rows are shown and the header
				// reads 12; with 3 comments, size becomes 3.
				int size = 5;
				if (requestNum == 1) {
					loadDialog.dismiss();
				} else {
					minusRequestNum();
				}
				// Unlike the details callback, this parse is not inside a try block.
				CommentObj obj = new Gson().fromJson(s, CommentObj.class);
				data.clear();
				// Here the return code is compared as the string "0", while the collectImg
				// response compares it as an int.
				if ("0".equals(obj.getReturncode())) {
					comment = obj.getCommentlist();
					// A missing comment list becomes an empty ArrayList, so the size, the loop and
					// later adds in onEvent work.
					if (comment == null) {
						comment = new ArrayList<>();
					}
					if (comment.size() < 5) {
						size = comment.size();
					}
					for (int j = 0; j < size; j++) {
						CommentObj.CommentItemObj item = comment.get(j);
						data.add(item);
					}
					// The header count uses the full list, not the five shown.
					cook_pl.setText("一起交流(" + comment.size() + ")");
					adapter_comment.refreshList(data);
				} else {
					Toast.makeText(ShowCookActivity.this, obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				if (requestNum == 1) {
					Toast.makeText(ShowCookActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					loadDialog.dismiss();
				} else {
					minusRequestNum();
				}
			}
		});

		RequestParams params2 = new RequestParams();
		// This endpoint keys the recipe as cookBookId rather than id.
		params2.put("cookBookId", id);
		HttpUtil.post("http://test.appserver.example:8080/apps/guc/collectImg", params2, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				if (requestNum == 1) {
					loadDialog.dismiss();
				} else {
					minusRequestNum();
				}
				CookBrowserObj obj = new Gson().fromJson(s, CookBrowserObj.class);
				// 判断请求是否成功
				if (obj.getReturncode() != 0) {
					Toast.makeText(ShowCookActivity.this, obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
				} else {
					// The field and the adapter get the same list, which keeps onItemClick
					// positions aligned with what is on screen.
					cookbrowser_data = obj.getCollectList();
					adapter_browser.refreshList(cookbrowser_data);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				if (requestNum == 1) {
					Toast.makeText(ShowCookActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					loadDialog.dismiss();
				} else {
					minusRequestNum();
				}
			}
		});
	}

	/**
	 * Fills the header, description and tips from the details, then swaps the material and step
	 * lists into their adapters.
	 */
	protected void setData2View(final UgcShowObj.UgcDetailObj obj) {
		// 展示图片
		ImageLoader.getInstance().displayImage(obj.getPicurl(), cook_img,
				Constant.builder.showImageOnFail(R.drawable.ugc_step_default)
						.showImageOnLoading(R.drawable.ugc_step_default).build());
		cook_name.setText(obj.getName());
		ImageLoader.getInstance().displayImage(obj.getHeadurl(), user_img,
				Constant.builder.showImageOnFail(R.drawable.usericon).showImageOnLoading(R.drawable.usericon).build());
		user_name.setText(obj.getUname());
		// Shown as raw text; onEvent(CookCollectObj) later parses this text as an int to increment
		// it.
		collect_num.setText(obj.getCollect());
		cook_describ.setText(obj.getIntro());
		cook_tips.setText(obj.getTips());
		material_data = obj.getMaterial();
		setTitleText(obj.getName());
		adapter_material.refreshList(material_data);
		step_data = obj.getSteps();
		adapter_step.refreshList(step_data);
	}

	/**
	 * Binds every view, routes clicks to onClick and strip taps to onItemClick, and attaches
	 * adapters to empty lists that the requests later fill.
	 */
	private void initView() {
		scroll = (ScrollView) findViewById(R.id.sroll);
		cook_img = (ImageView) findViewById(R.id.cook_img);
		cook_name = (TextView) findViewById(R.id.cook_name);
		user_img = (CircleImageView) findViewById(R.id.user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		collect_num = (TextView) findViewById(R.id.collect_num);
		collect_layout = (LinearLayout) findViewById(R.id.cook_collect_layout);
		list_layout = (LinearLayout) findViewById(R.id.cook_list_layout);
		share_layout = (LinearLayout) findViewById(R.id.cook_share_layout);
		cook_describ = (TextView) findViewById(R.id.cook_describ);
		cook_material = (MyListView) findViewById(R.id.cook_material);
		cook_step = (MyListView) findViewById(R.id.cook_step);
		cook_tips = (TextView) findViewById(R.id.cook_tips);
		cook_other = (HorizontalListView) findViewById(R.id.cook_other);
		cook_pl = (TextView) findViewById(R.id.pl_count);
		cook_pl_all = (TextView) findViewById(R.id.pl_all);
		cook_comment = (MyListView) findViewById(R.id.comment_list);
		cook_pl_content = (EditText) findViewById(R.id.comment_content);
		cook_pl_send = (ImageView) findViewById(R.id.comment_send);

		user_img.setOnClickListener(this);
		collect_layout.setOnClickListener(this);
		list_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		cook_other.setOnItemClickListener(this);
		cook_pl_all.setOnClickListener(this);
		cook_pl_send.setOnClickListener(this);
		// 初始化数据
		material_data = new ArrayList<UgcShowObj.MaterialInfo>();
		step_data = new ArrayList<UgcShowObj.StepInfo>();
		cookbrowser_data = new ArrayList<CookBrowserObj.CookBrowserListObj>();
		adapter_material = new CookMaterialAdapter(this, material_data);
		adapter_step = new ShowUgcAdapter(step_data, this);
		// The comment adapter gets the five-item preview list, not the full list.
		adapter_comment = new CommentAdapter(this, data);
		adapter_browser = new CookBrowserAdapter(this, cookbrowser_data);

		cook_material.setAdapter(adapter_material);
		cook_step.setAdapter(adapter_step);
		cook_other.setAdapter(adapter_browser);
		cook_comment.setAdapter(adapter_comment);

		// 浏览器布局触摸事件,用以解决布局冲突问题
		cook_other.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		// 在数据加载完成前隐藏此布局
		scroll.setVisibility(View.INVISIBLE);
	}

	/**
	 * Synchronized on the activity; it is the only place requestNum is decremented.
	 */
	private synchronized void minusRequestNum() {
		requestNum--;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_img: {
			Intent intent = new Intent(ShowCookActivity.this, PersonInfoActivity.class);
			intent.putExtra("user_id", obj.getCookbook().getUid());
			intent.putExtra("user_name", obj.getCookbook().getUname());
			startActivity(intent);
		}
			break;
		case R.id.cook_collect_layout:
			doCollectAction();
			break;
		case R.id.cook_list_layout: {
			// Adding to the shopping list requires login; without it the user is sent to
			// LoginActivity.
			if (!loginStatus) {
				Intent intent = new Intent(ShowCookActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			List<ShoppingList> list = new ArrayList<>();
			// Builds one entry per material with the displayed dish name and state 2. For example,
			// 4 materials become a JSON array of 4 objects in buyinfo; with no materials, an empty
			// array is sent.
			for (UgcShowObj.MaterialInfo info : material_data) {
				ShoppingList obj = new ShoppingList();
				obj.dishname = cook_name.getText().toString();
				obj.foodname = info.getFoodname();
				obj.state = 2;
				list.add(obj);
			}
			RequestParams params = new RequestParams();
			params.put("userid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
			params.put("buyinfo", new Gson().toJson(list));
			HttpUtil.post("http://test.appserver.example:8080/buy/addBuyInfo", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					LogUtils.Logd("ShowCookActivity", "the content is " + s);
					FoodOrderObj obj = new Gson().fromJson(s, FoodOrderObj.class);
					if (obj.getReturnCode() == 0) {
						Toast.makeText(ShowCookActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						// On success, the server's returned list is stored in the application-wide
						// operation store.
						MyApplication.getInstance().operation.addShoppingLists(obj.getReturnList());
					} else {
						Toast.makeText(ShowCookActivity.this, obj.getReturnMsg(), Toast.LENGTH_SHORT).show();

					}
				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					Toast.makeText(ShowCookActivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
				}
			});
		}
			break;
		case R.id.cook_share_layout:
			// Sharing is skipped until details have loaded; the intro is shortened by
			// CommonUtil.subString and the link is built from the current id.
			if (obj != null && obj.getCookbook() != null) {
				showShare(obj.getCookbook().getName(), CommonUtil.subString(obj.getCookbook().getIntro()),
						obj.getCookbook().getPicurl(), null,
						"http://www.appserver.example/ugc/detail.html?id=" + id);
			}
			break;
		case R.id.pl_all: {
			Intent intent = new Intent();
			intent.setClass(ShowCookActivity.this, FoodCommentActivity.class);
			// The cast succeeds only when comment is an ArrayList; initData either assigns the
			// parsed list or replaces null with a new ArrayList.
			intent.putParcelableArrayListExtra("food_comment", (ArrayList<? extends Parcelable>) comment);
			intent.putExtra("food_pic", obj.getCookbook().getPicurl());
			intent.putExtra("cook_id", id);
			intent.putExtra("comment_type", type);
			intent.putExtra("food_name", obj.getCookbook().getName());
			intent.putExtra("user_name", user_name.getText().toString());
			startActivity(intent);
		}
			break;
		case R.id.comment_send: {
			// Empty input is ignored before the login check, so an empty tap never opens the login
			// screen.
			if (TextUtils.isEmpty(cook_pl_content.getText().toString())) {
				return;
			}
			if (!loginStatus) {
				Intent intent = new Intent(ShowCookActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			RequestParams params = new RequestParams();
			// Authenticates with the stored token's code rather than the user id.
			params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
			params.put("opusid", id);
			params.put("content", cook_pl_content.getText().toString());
			params.put("type", type);
			HttpUtil.post("http://test.appserver.example:8080/apps/cate/addComment", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						int code = jsonObject.getInt("errorCode");
						String msg = jsonObject.getString("result");
						if (code == 0) {
							// Builds a local comment item that mirrors the one just posted, so the
							// list updates without a new fetch.
							CommentObj.CommentItemObj obj = new CommentObj.CommentItemObj();
							obj.setCommenttime("0分钟前");
							obj.setContent(cook_pl_content.getText().toString());
							UserData userdate = InfoSharedPreferences.getSharedPreferences(ShowCookActivity.this)
									.getUserInfo();
							obj.setHeadurl("http://test.appserver.example:8080/fridgeimage/photo/" + userdate.uid + ".jpg");
							obj.setUid(userdate.uid);
							// The display name falls back through nickname, email, masked mobile,
							// then the qq, wb and wx nicknames, taking the first non-empty one.
							String name = userdate.nickname;
							if (TextUtils.isEmpty(name.trim())) {
								name = userdate.email;
							}
							if (TextUtils.isEmpty(name.trim())) {
								name = userdate.mobile;
								if (!TextUtils.isEmpty(name)) {
									// The first part keeps length minus length-after-3, i.e. 3
									// characters. For "12345678901" the result is "123" + "****" +
									// "8901" = "123****8901".
									name = name.substring(0, name.length() - name.substring(3).length()) + "****"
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
							CommentShowObj commentObj = new CommentShowObj();
							commentObj.obj = obj;
							// The input is cleared only after its text has been copied into the
							// comment item above.
							cook_pl_content.setText("");
							// Delivers the new comment to onEvent(CommentShowObj) in this activity
							// and to any other registered subscriber.
							EventBus.getDefault().post(commentObj);
							Toast.makeText(ShowCookActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
							Constant.collapseSoftInputMethod(ShowCookActivity.this);
						} else {
							Toast.makeText(ShowCookActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					Toast.makeText(ShowCookActivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
				}
			});
		}
			break;
		}
	}

	/**
	 * Requires login, then posts the token code, cookid and type. On errorCode 0 it posts a
	 * CookCollectObj, which this activity's onEvent turns into a higher collect count.
	 */
	private void doCollectAction() {
		if (!loginStatus) {
			Intent intent = new Intent();
			intent.setClass(ShowCookActivity.this, LoginActivity.class);
			startActivity(intent);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.put("cookid", id);
		params.put("type", type);
		HttpUtil.post("http://test.appserver.example:8080/apps/guc/addcollect", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				try {
					JSONObject obj = new JSONObject(s);
					int code = obj.getInt("errorCode");
					if (code == 0) {
						Toast.makeText(ShowCookActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
						CookCollectObj cookCollectObj = new CookCollectObj();
						cookCollectObj.id = id;
						// 发送消息通知相应页面进行刷新
						EventBus.getDefault().post(cookCollectObj);
					} else {
						Toast.makeText(ShowCookActivity.this, obj.getString("result"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Toast.makeText(ShowCookActivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parameter id shadows the field, hence this.id. The tapped strip entry's cookbook id
		// becomes current and the whole page reloads.
		this.id = cookbrowser_data.get(position).getCookBookId();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops event delivery to this destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(CookCollectObj obj) {
		// Increments the displayed count by parsing its text, e.g. "7" becomes "8". Every
		// CookCollectObj received is counted, whatever its id.
		int num = Integer.parseInt(collect_num.getText().toString());
		num++;
		collect_num.setText(num + "");
	}

	public void onEvent(CommentShowObj eventObj) {
		CommentObj.CommentItemObj obj = (CommentObj.CommentItemObj) eventObj.obj;
		// The new comment is appended to both the preview list (which may then exceed five) and
		// the full list, and the header count is updated from the full list.
		data.add(obj);
		adapter_comment.refreshList(data);
		comment.add(obj);
		cook_pl.setText("一起交流(" + comment.size() + ")");
	}
}
