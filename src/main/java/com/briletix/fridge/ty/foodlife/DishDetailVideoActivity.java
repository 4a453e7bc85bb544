/*
 * Shows one dish's detail screen: a two-part video player over the dish image, then ingredient
 * rows, seasoning, cooking steps, and buttons for favorites, the shopping list and sharing. The
 * dish detail is loaded with an HttpUtil post when the screen opens. Favorite, shopping-list and
 * food-species requests are each started by constructing a ConnectThread with the shared MyHandler
 * and a request code; MyHandler hands each message's text and code to parseResult, which updates
 * the views and the app's stored data. Favorite state lives in the collection icon's tag, and
 * shopping-list state lives in the hint label's text. Playback runs part A, then part B, with a
 * self-rescheduling progress poll and an auto-hiding controller.
 */
package com.briletix.fridge.ty.foodlife;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.CustomProgressDialog;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.entity.MakeProcess;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.foodcontrol.FoodControlUtil;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.info.UserInfoActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, touches, the seek bar and the media player, so onClick and
 * the player callbacks all share the fields below.
 */
public class DishDetailVideoActivity extends MainBaseActivity implements
		View.OnClickListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnSeekCompleteListener, View.OnTouchListener, MediaPlayer.OnCompletionListener {
	private static final String TEXT_LOGIN_TIP = "请先登录来使用此功能";
	/**
	 * Request codes passed to ConnectThread and returned as Message.what; parseResult branches on
	 * them, and only SC_ADD_SHOPLIST is read through the returnCode key.
	 */
	private final int SC_DETAIL = 1;
	private final int SC_SESSION = 2;
	private final int SC_CANCLE_COLLECTION = 3;
	private final int SC_ADD_COLLECTION = 4;
	private final int SC_GET_SPECIES = 5;
	private final int SC_ADD_SHOPLIST = 6;

	private MyApplication app;
	private ConnectThread connectThread;
	private MyVideoView mVideoView;
	private View mPlayIcon;
	private View mPauseIcon;
	private View mTitle;
	private View mOtherLayout;

	private ImageView mPlayBtn;
	/**
	 * Status bar height in pixels, measured on the first switch to full screen; 0 means it has not
	 * been measured yet.
	 */
	int mStatusBarHeight = 0;
	private RelativeLayout mVideoLayout;

	private View mControllerView;
	private ProgressBar mProgressBar;
	private SeekBar mSeekBar;
	private TextView mTotalTime;
	private TextView mCurrentTime;
	private ImageView mFullScreenBtn;
	private boolean mIsFullScreen = false;
	/**
	 * Playback position in milliseconds, written by the progress poll and the seek bar and used as
	 * the target when a drag ends.
	 */
	private int mCurrentT;
	/**
	 * 1 while part A plays and 2 while part B plays; onPrepared and onCompletion branch on it, and
	 * onCompletion sets it back to 1 after part B.
	 */
	private int mCurrentVideoIndex = 1;

	private Dish currentDish;

	/**
	 * Milliseconds before the controller and title hide themselves.
	 */
	private final int GONETIME = 3000;
	private final int PROGRESS_UPDATE_INTERVAL = 1000;
	private final int ANIMATION_INTERVAL = 500;
	/**
	 * Created lazily in onPrepared or onSeekComplete and used only to run mProgressRunnable; it is
	 * separate from handler, which receives network results.
	 */
	private Handler mHandler;
	private TextView shoppingListHint;
	private LinearLayout materialLayout;
	private ImageView dishIcon;
	private TextView tvSeasoning;
	private MyListView mListView;
	private DishMakeAdapter mAdapter;
	private UserData mUserdate;
	/**
	 * The tag on this icon holds the string "true" or "false" and is the favorite state that
	 * addToCollection reads.
	 */
	private ImageView mCollectionIv;
	private TextView mCollectionTv;
	/**
	 * MyHandler instance given to every ConnectThread so results come back to parseResult.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) getApplication();
		// The launching intent must carry a bundle named "bundle" holding the Serializable "dish".
		Bundle b = this.getIntent().getBundleExtra("bundle");
		currentDish = (Dish) b.getSerializable("dish");
		// Finishing before the receiver is registered is why onDestroy unregisters only when
		// currentDish is non-null.
		if (currentDish == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_dishdetail_video);

		// Pauses playback when the screen turns off; unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
		setupView();
	}

	private void setupView() {
		mUserdate = InfoSharedPreferences.getSharedPreferences(this)
				.getUserInfo();
		mTitle = findViewById(R.id.title);
		mOtherLayout = findViewById(R.id.other_layout);

		mVideoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		// Keeps an 854:480 frame at full screen width; for example, 1080 wide gives 1080 * 480 /
		// 854 = 607 pixels with integer division.
		mVideoLayout.getLayoutParams().height = MyApplication.screenWidth * 480 / 854;
		mVideoView = (MyVideoView) findViewById(R.id.videowiew);
		mPlayIcon = findViewById(R.id.play_icon);
		mPauseIcon = findViewById(R.id.pause_icon);
		mPlayBtn = (ImageView) findViewById(R.id.play_btn);
		mControllerView = findViewById(R.id.controller_layout);
		mCurrentTime = (TextView) findViewById(R.id.current_time);
		mTotalTime = (TextView) findViewById(R.id.total_time);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mProgressBar = (ProgressBar) findViewById(R.id.loadding_icon);
		mFullScreenBtn = (ImageView) findViewById(R.id.full_screen);

		shoppingListHint = (TextView) findViewById(R.id.shoppingListHint);
		materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
		dishIcon = (ImageView) findViewById(R.id.dishIcon);
		tvSeasoning = (TextView) findViewById(R.id.seasoning);
		mListView = (MyListView) findViewById(R.id.myListView);
		mCollectionIv = (ImageView) findViewById(R.id.collection_icon);
		mCollectionTv = (TextView) findViewById(R.id.collection_text);

		// Marks the dish as already listed when any stored shopping entry has the same dishid;
		// checkShoppingList later reads this label text to decide between adding and opening the
		// list.
		String userId = InfoSharedPreferences.getSharedPreferences()
				.getUserId();
		List<ShoppingList> exitsList = app.operation
				.getShoppingListForList(userId);
		boolean hasAdd = false;
		if (exitsList != null) {
			for (ShoppingList list : exitsList) {
				if (list.dishid == currentDish.dishid) {
					hasAdd = true;
					break;
				}
			}
		}
		shoppingListHint.setText(hasAdd ? "查看采购清单" : "加入采购清单");

		((TextView) findViewById(R.id.dishName)).setText(currentDish.dishname);
		app.imageLoader.displayImage(currentDish.dishurl, dishIcon,
				app.nomalOptions);

		// List.contains matches by Dish's equals, so the icon tag starts as "true" only for a dish
		// already stored as a favorite.
		List<Dish> collectionDish = app.operation.getCollectionDish();
		if (collectionDish.contains(currentDish)) {
			mCollectionIv.setTag("true");
			mCollectionIv.setImageResource(R.drawable.collectioned);
			mCollectionTv.setText(getResources().getString(R.string.collectioned));
			mCollectionTv.setTextColor(getResources().getColor(R.color.text_e52929));
		} else {
			mCollectionIv.setTag("false");
			mCollectionIv.setImageResource(R.drawable.collection);
			mCollectionTv.setText(getResources().getString(R.string.collection));
			mCollectionTv.setTextColor(getResources().getColor(R.color.text_6a6a6a));
		}

		// Starts with no steps; updateDetailView fills the adapter once the detail arrives.
		mAdapter = new DishMakeAdapter(this, null);
		mListView.setAdapter(mAdapter);
		getDishDetail(currentDish.dishid + "");
		handler = new MyHandler(this);
		initAnimation();
		setListener();
	}

	// 获取菜肴的详情
	private void getDishDetail(String dishId) {
		showProgressDialog("努力加载中...");
		RequestParams params = new RequestParams();
		params.put("dishid", dishId);
		HttpUtil.post(this, UrlManager.getHotDishDetailUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						LogUtils.Logv("sstang", responseString);
						try {
							JSONObject obj = new JSONObject(responseString);
							String seasoning;
							List<MakeProcess> makeProcess;
							// "dish" is a JSON array sent as a string, and only element 0 is used;
							// an empty array throws JSONException, and the catch below ends the
							// update.
							JSONArray dishArray = new JSONArray(obj.getString("dish"));
							JSONObject dishObj = (JSONObject) dishArray.get(0);
							seasoning = dishObj.getString("seasoning");
							// Materials are stored on currentDish because addShoppingList and the
							// share text read them later.
							currentDish.materials = new Gson().fromJson(
									dishObj.getString("food"),
									new TypeToken<List<FoodMaterial>>() {
									}.getType());
							makeProcess = new Gson().fromJson(dishObj.getString("makeprocess"),
									new TypeToken<List<MakeProcess>>() {
									}.getType());
							updateDetailView(seasoning, makeProcess);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				});
	}

	/**
	 * The video view takes touches to toggle the controller, and the play-pause layout pauses or
	 * resumes the player.
	 */
	private void setListener() {
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnTouchListener(this);
		mVideoView.setOnCompletionListener(this);
		mPlayBtn.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.full_screen_layout).setOnClickListener(this);
		findViewById(R.id.play_pause_layout).setOnClickListener(this);
		findViewById(R.id.addToCollection).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addToShoppingList).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
	}

	private TranslateAnimation mControllerShowAction;
	private TranslateAnimation mControllerHiddenAction;
	private TranslateAnimation mTitleShowAction;
	private TranslateAnimation mTitleHiddenAction;

	/**
	 * Offsets are fractions of each view's own size. The controller slides up from one full height
	 * below its place and back down, and the title slides down from one full height above. Each
	 * move takes ANIMATION_INTERVAL, 500 ms.
	 */
	private void initAnimation() {
		mControllerShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		mControllerShowAction.setDuration(ANIMATION_INTERVAL);

		mControllerHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		mControllerHiddenAction.setDuration(ANIMATION_INTERVAL);

		mTitleShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		mTitleShowAction.setDuration(ANIMATION_INTERVAL);
		mTitleHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		mTitleHiddenAction.setDuration(ANIMATION_INTERVAL);
	}

	/**
	 * Holds the activity weakly so queued results do not keep it alive; a message that arrives
	 * after the activity is collected is dropped.
	 */
	private static class MyHandler extends Handler {

		WeakReference<DishDetailVideoActivity> activityRef;

		public MyHandler(DishDetailVideoActivity activity) {
			activityRef = new WeakReference<DishDetailVideoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DishDetailVideoActivity activity = activityRef.get();
			if (activity != null) {
				activity.parseResult((String) msg.obj, msg.what);
			}
		}
	}

	/**
	 * Dismisses the loading dialog first, then branches on the request code. Every parse or cast
	 * error lands in the single catch, which only prints it.
	 */
	private void parseResult(String json, int state) {
		Log.v("sstang", json);
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (state == SC_ADD_SHOPLIST) {
				// returnCode 0 means the items were added and the response's returnList is stored
				// locally; 1 means the user must log in. If returnCode is absent, the getInt in
				// the else branch throws and no toast appears.
				if (obj.has("returnCode") && obj.getInt("returnCode") == 0) {
					Toast.makeText(this, "加入成功", Toast.LENGTH_SHORT).show();
					List<ShoppingList> list = new Gson().fromJson(
							obj.getString("returnList"),
							new TypeToken<List<ShoppingList>>() {
							}.getType());
					app.operation.addShoppingLists(list);
					shoppingListHint.setText("查看采购清单");
				} else if (obj.getInt("returnCode") == 1) {
					Toast.makeText(this, TEXT_LOGIN_TIP, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Favorite add and cancel report success as "code" 0; session, detail and species
				// responses report it as "returncode" 0.
				if (obj.has("code") && obj.getInt("code") == 0) {
					if (state == SC_ADD_COLLECTION) {
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
						mCollectionIv.setTag("true");
						mCollectionIv.setImageResource(R.drawable.collectioned);
						mCollectionTv.setText(getResources().getString(R.string.collectioned));
						mCollectionTv.setTextColor(getResources().getColor(R.color.text_e52929));
						app.operation.addCollectionDish(currentDish);
					} else if (state == SC_CANCLE_COLLECTION) {
						Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
						mCollectionIv.setTag("false");
						mCollectionIv.setImageResource(R.drawable.collection);
						mCollectionTv.setText(getResources().getString(R.string.collection));
						mCollectionTv.setTextColor(getResources().getColor(R.color.text_6a6a6a));
						app.operation.deleteCollectionDish(currentDish);
					}
				} else if (obj.has("returncode")
						&& obj.getInt("returncode") == 0) {
					if (state == SC_SESSION) {
						// Stores the new session and chains an SC_DETAIL request that carries the
						// dish id and the stored session id.
						CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
						connectThread = new ConnectThread(
								handler,
								SC_DETAIL,
								"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableById.do?callback=?&phonetype=0&dishid="
										+ currentDish.dishid
										+ "&sessionid="
										+ Constant.sessionid);
					} else if (state == SC_DETAIL) {
						String seasoning;
						List<MakeProcess> makeProcess;
						JSONArray dishArray = new JSONArray(obj.getString("dish"));
						JSONObject dishObj = (JSONObject) dishArray.get(0);
						seasoning = dishObj.getString("seasoning");
						// Unlike getDishDetail, this path also records makeurl.
						currentDish.makeurl = dishObj.getString("makeurl");
						currentDish.materials = new Gson().fromJson(
								obj.getString("food"),
								new TypeToken<List<FoodMaterial>>() {
								}.getType());
						makeProcess = new Gson().fromJson(obj.getString("makeprocess"),
								new TypeToken<List<MakeProcess>>() {
								}.getType());
						updateDetailView(seasoning, makeProcess);
					} else if (state == SC_GET_SPECIES) {
						// Caches the species on the app and in local storage, then finishes the
						// shopping-list add that checkShoppingList deferred until species were
						// known.
						app.foodSpecies = new Gson().fromJson(
								obj.getString("foodtype"),
								new TypeToken<List<FoodSpecies>>() {
								}.getType());
						app.operation.addFoodSpecies(app.foodSpecies);
						addShoppingList();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one MakeMaterialLayout row per two materials, marking each one found in the fridge.
	 * For example, 5 materials give i = 0, 2, 4, so three rows, and the last row has no second
	 * food. The exists flags set here let addShoppingList skip food already in the fridge.
	 */
	private void updateDetailView(String seasoning, List<MakeProcess> makeProcess) {
		if (currentDish.materials != null) {
			int size = currentDish.materials.size();
			// 从我的冰箱食材中查询所需食材
			List<FridgeFood> fridgeFood = app.getFridgeFood();

			// each row shows two materials
			for (int i = 0; i < size; i = i + 2) {
				FoodMaterial fm1 = currentDish.materials.get(i);
				FoodMaterial fm2 = (i + 1) >= size ? null : currentDish.materials.get(i + 1);
				String food1 = fm1 == null ? null : fm1.foodname;
				String food2 = fm2 == null ? null : fm2.foodname;

				boolean has1 = false, has2 = false;
				// Each fridge item is tested against the first material before the second, through
				// else-if.
				for (FridgeFood ff : fridgeFood) {
					if (fm1 != null && ff.getFoodid() == fm1.foodid) {
						has1 = true;
						fm1.exists = has1;
					} else if (fm2 != null && ff.getFoodid() == fm2.foodid) {
						has2 = true;
						fm2.exists = has2;
					}
				}
				MakeMaterialLayout layout = new MakeMaterialLayout(this, food1, food2, has1, has2);
				// Inserts before the last four children of materialLayout; each insert pushes
				// those four down, so rows keep their order. With 6 children, the first row goes
				// to index 2 and the next to index 3.
				materialLayout.addView(layout, materialLayout.getChildCount() - 4);
			}

		}
		tvSeasoning.setText(seasoning);
		mAdapter.updateData(makeProcess);
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
		// Scrolls back to the top after the added rows change the content height.
		sv.fullScroll(ScrollView.FOCUS_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			mPlayBtn.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.VISIBLE);
			dishIcon.setVisibility(View.GONE);
			/** 设置播放视频源 **/
			mVideoView.requestFocus();
			LogUtils.Logv("sstang", "currentDish.mVideoUrlA----"
					+ currentDish.mVideoUrlA);
			if (!TextUtils.isEmpty(currentDish.mVideoUrlA)) {
				mVideoView.setVideoPath(currentDish.mVideoUrlA);
				mVideoView.start();
			} else {
				Toast.makeText(this, "视频加载中...", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.play_pause_layout:
			// Toggles playback and swaps the play and pause icons to match.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPlayIcon.setVisibility(View.VISIBLE);
				mPauseIcon.setVisibility(View.GONE);
			} else {
				mVideoView.start();
				mPlayIcon.setVisibility(View.GONE);
				mPauseIcon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.full_screen_layout:
			changeVideoSize();
			break;
		case R.id.addToCollection:
			// An empty uid means no user is logged in; the favorite and shopping-list actions both
			// stop here with the login tip.
			if (TextUtils.isEmpty(mUserdate.uid)) {
				showToast(TEXT_LOGIN_TIP);
				return;
			}
			addToCollection();
			break;
		case R.id.addToShoppingList:
			if (TextUtils.isEmpty(mUserdate.uid)) {
				showToast(TEXT_LOGIN_TIP);
				return;
			}
			checkShoppingList();
			break;
		case R.id.share_layout:
			// The share text is built from the dish's materials, so it reflects whatever the
			// detail request has loaded by then.
			showShare(currentDish.dishname,
					CommonUtil.getDishShareContent(currentDish.materials),
					currentDish.dishurl, null, "http://www.fridge-api.example/cookbook/index.html?dishid="+currentDish.dishid);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The icon tag decides the direction: "true" sends a cancel request with the user and dish id
	 * in the query, and anything else sends an add request with id, name and image as form pairs.
	 * The icon and tag change only in parseResult, after the server reports success.
	 */
	private void addToCollection() {
		String connectioned = (String) mCollectionIv.getTag();
		List<BasicNameValuePair> list;
		if ("true".equals(connectioned)) {
			connectThread = new ConnectThread(
					handler,
					SC_CANCLE_COLLECTION,
					"http://test.fridge-api.example:8080/fridge/favoritesAction!deleteFavorites.action?"
							+ "cid=" + mUserdate.uid + "&dishids="
							+ currentDish.dishid);
			showProgressDialog("正在取消...");
		} else {
			list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("cid", mUserdate.uid));
			list.add(new BasicNameValuePair("dishid", currentDish.dishid + ""));
			list.add(new BasicNameValuePair("dishname", currentDish.dishname));
			list.add(new BasicNameValuePair("dishurl", currentDish.dishurl));
			connectThread = new ConnectThread(
					handler,
					SC_ADD_COLLECTION,
					"http://test.fridge-api.example:8080/fridge/favoritesAction!addFavorites.action",
					list);
			showProgressDialog("正在加入...");
		}

	}

	/**
	 * If the label still offers adding, it needs materials and food species; when the species are
	 * not cached yet it first requests them, and parseResult then calls addShoppingList. Otherwise
	 * it opens UserInfoActivity and closes this screen.
	 */
	private void checkShoppingList() {
		String hint = shoppingListHint.getText().toString();
		if ("加入采购清单".equals(hint)) {
			if (currentDish.materials == null
					|| currentDish.materials.size() == 0) {
				Toast.makeText(this, "没有食材可操作", Toast.LENGTH_SHORT).show();
				return;
			}
			if (app.foodSpecies == null || app.foodSpecies.size() == 0) {
				connectThread = new ConnectThread(
						handler,
						SC_GET_SPECIES,
						UrlManager.getFoodSpeciesUrl());
			} else {
				addShoppingList();
			}
		} else {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Collects every material not marked exists in updateDetailView and gives each the base type
	 * name of the species with a matching typeid, or an empty string when none matches. If nothing
	 * is left, only a toast shows. Otherwise the list is sent as JSON in buyinfo along with the
	 * user id. This method reads app.foodSpecies, so the callers run it only once species are
	 * loaded.
	 */
	private void addShoppingList() {
		List<ShoppingList> toAddList = new ArrayList<ShoppingList>();
		for (FoodMaterial fm : currentDish.materials) {
			if (fm.exists) {
				continue;
			}
			String baseType = "";
			for (FoodSpecies fs : app.foodSpecies) {
				if (fm.typeid == fs.typeid) {
					baseType = FoodControlUtil.getFoodBasetypeName(fs.name);
					break;
				}
			}
			ShoppingList sl = new ShoppingList(0, fm.typeid, currentDish.dishid,
					currentDish.dishname, fm.foodname, baseType, 2);
			toAddList.add(sl);
		}

		if (toAddList.size() == 0) {
			Toast.makeText(this, "冰箱已存在该食材", Toast.LENGTH_SHORT).show();
		} else {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			String userId = InfoSharedPreferences
					.getSharedPreferences(this).getUserId();
			param.add(new BasicNameValuePair("buyinfo", new Gson()
					.toJson(toAddList)));
			param.add(new BasicNameValuePair("userid", userId));
			connectThread = new ConnectThread(
					handler,
					SC_ADD_SHOPLIST,
					UrlManager.getAddBuyInfoUrl(), param);
			Log.v("sstang", "url----" + UrlManager.getAddBuyInfoUrl());
			Log.v("sstang", "buyinfo----" + new Gson().toJson(toAddList));
			Log.v("sstang", "userId----" + userId);
			showProgressDialog("正在添加...");
		}
	}

	private Dialog loadDialog;

	/**
	 * Dismisses any dialog still showing so that only one loading dialog is on screen; the dialog
	 * is cancelable, so the user can close it while the request continues.
	 */
	private void showProgressDialog(String message) {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		loadDialog = new CustomProgressDialog(this, message);
		loadDialog.setCancelable(true);
		loadDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Stops the network thread and the progress poll, and unregisters the receiver only when
		// onCreate got far enough to register it.
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mProgressRunnable);
		}
		if (currentDish != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Converts milliseconds to mm:ss; 125000 ms gives 02:05. Minutes are not wrapped into hours,
	 * so 3725000 ms gives 62:05.
	 */
	@SuppressLint("DefaultLocale")
	private String showTime(int time) {
		int i = time / 1000;
		int second = i % 60;
		int minute = i / 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Toggles between portrait with the details visible and landscape with only the video. In
	 * landscape, the status bar height is measured once from the window's visible frame and
	 * subtracted from the height, while the width is lessHeight plus that height.
	 */
	private void changeVideoSize() {
		if (mIsFullScreen) {
			mFullScreenBtn.setBackgroundResource(R.drawable.fullscreen_in);
			mOtherLayout.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mVideoLayout.getLayoutParams().height = MyApplication.screenWidth * 480 / 854;
			mVideoLayout.getLayoutParams().width = MyApplication.screenWidth;
			mIsFullScreen = false;
		} else {
			mFullScreenBtn.setBackgroundResource(R.drawable.fullscreen_out);
			if (mStatusBarHeight == 0) {
				Rect rect = new Rect();
				mOtherLayout.getWindowVisibleDisplayFrame(rect);
				mStatusBarHeight = rect.top;
			}
			mOtherLayout.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mVideoLayout.getLayoutParams().height = MyApplication.screenWidth
					- mStatusBarHeight;
			mVideoLayout.getLayoutParams().width = MyApplication.lessHeight
					+ mStatusBarHeight;
			mIsFullScreen = true;
		}
	}

	/**
	 * Part A alone starts the controller, its auto-hide and the progress poll; for part B the poll
	 * already running keeps going. Each new player gets the seek listener, and the seek bar's max
	 * is the duration in ms, so progress equals position.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mCurrentVideoIndex == 1) {
			showControllerView();
			mControllerView.postDelayed(mGoneRunnable, GONETIME);
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.post(mProgressRunnable);
		}
		mp.setOnSeekCompleteListener(this);
		mProgressBar.setVisibility(View.GONE);
		int duration = mVideoView.getDuration();
		mTotalTime.setText(showTime(duration));
		mSeekBar.setMax(duration);
	}

	private void showControllerView() {
		mControllerView.startAnimation(mControllerShowAction);
		mControllerView.setVisibility(View.VISIBLE);
	}

	private void hiddenControllerView() {
		mControllerView.startAnimation(mControllerHiddenAction);
		mControllerView.setVisibility(View.GONE);
	}

	private void showTitle() {
		mTitle.startAnimation(mTitleShowAction);
		mTitle.setVisibility(View.VISIBLE);
	}

	private void hiddenTitle() {
		mTitle.startAnimation(mTitleHiddenAction);
		mTitle.setVisibility(View.GONE);
	}

	/**
	 * Runs for both drags and programmatic updates, so the time label follows the poll as well as
	 * the thumb.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		mCurrentT = progress;
		mCurrentTime.setText(showTime(mCurrentT));
	}

	/**
	 * Stops the poll and the auto-hide while the user drags, so the poll does not move the thumb
	 * under the finger; both stay stopped if no video has been prepared yet.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mHandler != null) {
			mHandler.removeCallbacks(mProgressRunnable);
			mControllerView.removeCallbacks(mGoneRunnable);
		}
	}

	/**
	 * Seeks to the dragged position and shows the spinner until onSeekComplete, which restarts the
	 * poll.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mProgressBar.setVisibility(View.VISIBLE);
		mVideoView.seekTo(mCurrentT);
		mControllerView.postDelayed(mGoneRunnable, GONETIME);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mProgressBar.setVisibility(View.GONE);
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.post(mProgressRunnable);
	}

	/**
	 * Reads the position into the seek bar every PROGRESS_UPDATE_INTERVAL, 1000 ms, and
	 * reschedules itself, so only removeCallbacks on mHandler stops it.
	 */
	private Runnable mProgressRunnable = new Runnable() {

		@Override
		public void run() {
			mCurrentT = mVideoView.getCurrentPosition();
			mSeekBar.setProgress(mCurrentT);
			mHandler.postDelayed(mProgressRunnable, PROGRESS_UPDATE_INTERVAL);
		}
	};

	/**
	 * Toggles the controller and title together; showing them arms the auto-hide, and hiding them
	 * cancels it. Returns false, so the touch is not consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mControllerView.isShown()) {
			hiddenControllerView();
			hiddenTitle();
			mControllerView.removeCallbacks(mGoneRunnable);
		} else {
			showControllerView();
			showTitle();
			mControllerView.postDelayed(mGoneRunnable, GONETIME);
		}
		return false;
	}

	private Runnable mGoneRunnable = new Runnable() {

		@Override
		public void run() {
			hiddenControllerView();
			hiddenTitle();
		}
	};

	/**
	 * After part A ends, part B starts, but only if the poll handler exists, which onPrepared sets
	 * up for part A. After part B ends, the dish image and play button come back, the poll stops,
	 * and the index resets so the next play begins again with part A.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mCurrentVideoIndex == 1) {
			if (mHandler != null) {
				mCurrentVideoIndex = 2;
				mVideoView.setVideoPath(currentDish.mVideoUrlB);
				mVideoView.start();
				mProgressBar.setVisibility(View.VISIBLE);
			}
		} else if (mCurrentVideoIndex == 2) {
			mVideoView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mPlayBtn.setVisibility(View.VISIBLE);
			dishIcon.setVisibility(View.VISIBLE);
			if (mHandler != null) {
				mHandler.removeCallbacks(mProgressRunnable);
			}
			mCurrentVideoIndex = 1;
			showTitle();
		}

	}

	/**
	 * Pauses playback on screen-off and shows the play icon, matching the state the play-pause
	 * toggle would leave.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPlayIcon.setVisibility(View.VISIBLE);
				mPauseIcon.setVisibility(View.GONE);
			}
		}
	};

}
