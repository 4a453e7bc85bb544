/*
 * Runs the app's main screen. A bottom bar of five tab layouts swaps fragments in one container by
 * hiding the current fragment and then adding or showing the next one, while it toggles several
 * title bars: the generic title, the device-control title, the food-life title and the food-life
 * search bar. The device-control tab depends on shared state in Constant, namely the device-SDK
 * login flag, the device list and the refresh flag. enterFridgeControl uses that state to log in
 * through MSmartRegister, load families and devices through SlkManager, or fall back to a default
 * fragment, and MyHandler messages finish the reload. Speech-recognition callbacks go to whichever
 * food fragment fills the container, or become broadcasts while the activity is paused. The
 * activity also handles results from launched screens, device-sharing messages and a back-key exit
 * that logs out and clears device state.
 */
package com.briletix.fridge.ty.main;

import static com.briletix.fridge.ty.util.LogUtils.Logd;
import static com.briletix.fridge.ty.util.LogUtils.Logi;
import static com.briletix.fridge.ty.util.LogUtils.Logv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gardario.tts.offline.basic.ITTSControl;
import cn.gardario.tts.offline.basic.TTSFactory;
import cn.gardario.vui.recognizer.RecognizerTalk;

import com.briletix.fridge.fragment.DefaultFragment;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.CustomProgressDialog;
import com.briletix.fridge.ty.common.MainSpeechCallback;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.common.MyTTSplayerListener;
import com.briletix.fridge.ty.community.MobileCommunityFragment;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.MSmartRegister;
import com.briletix.fridge.ty.devicebind.ScanQRActivity;
import com.briletix.fridge.ty.devicebind.SlkManager;
import com.briletix.fridge.ty.devicebind.WifiItem;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.entity.ForumTitle;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.LoginSucObj;
import com.briletix.fridge.ty.eventbus.obj.SpeechObj;
import com.briletix.fridge.ty.eventbus.obj.SpeechWithEditObj;
import com.briletix.fridge.ty.eventbus.obj.SpeechWithEditText;
import com.briletix.fridge.ty.foodcontrol.FridgeFoodFragment;
import com.briletix.fridge.ty.foodlife.FoodLifeFragment;
import com.briletix.fridge.ty.foodshow.FoodShowActivity;
import com.briletix.fridge.ty.fridgecontrol.CloudControlActivity;
import com.briletix.fridge.ty.fridgecontrol.ControlPopUpWindow;
import com.briletix.fridge.ty.fridgecontrol.ManualActivity;
import com.briletix.fridge.ty.home.HomeFragment;
import com.briletix.fridge.ty.info.UserInfoActivity;
import com.briletix.fridge.ty.push.JPushManager;
import com.briletix.fridge.ty.slkdata.ControlManager;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance handles clicks for every tab and title view, the device-SDK login callbacks and the
 * keyboard's search action.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, MSmartRegister.OnMSmartLoginListener, TextView.OnEditorActionListener {

	private static final String TAG = "MainActivity";

	/**
	 * handleNewIntent maps this intent action to the food-life tab at position 0.
	 */
	public static final String ACTION_FOODLIFE_SELECT = "ACTION_FOODLIFE_SELECT";

	/**
	 * Fragment now visible in the container. switchContent hides it before showing another one,
	 * and does nothing when asked to show it again.
	 */
	private Fragment mCurrentFragment;
	private FragmentManager mFragmentManager;

	private RelativeLayout mControlTitle;
	/**
	 * Passed to the login dialog from the user-info entry points. onActivityResult then reloads
	 * device control or opens the user-info screen.
	 */
	public final static int REQUEST_USERCENTER = 101;
	/**
	 * Passed to the login dialog from the bind-device button. On success the device SDK is logged
	 * in.
	 */
	public final static int REQUEST_BINDER = 102;
	public final static int REQUEST_ANALYSIS = 103;
	private ImageView mControlHeadIcon;
	private TextView mControlHeadName;
	private ImageView mControlSetting;
	private ImageView mControlDown;
	private View mControlMenu;

	private RelativeLayout mFoodLifeTitle;
	private ImageView mFoodLifeHeadIcon;
	private ImageView mFoodLifeSpeechIcon;
	private LinearLayout mFoodLifeTxt;

	private RelativeLayout mFoodLifeSearch;
	private TextView txt;
	private EditText content;
	private ImageView speech;
	public final static int REQUEST_FOOD = 104;
	public final static int REQUEST_FRIDGE_DISH = 105;
	public final static int REQUEST_NUTRITION = 106;
	/**
	 * After a successful login result the community fragment reloads its content.
	 */
	public final static int REQUEST_CODE_LOGINACTIVITY = 107;
	public final static int REQUEST_FOODSHOW = 108;
	/**
	 * The literal 120 used to start the QR scan and cloud-control screens has the same value, so
	 * their results land in the FRESCONTROL case.
	 */
	public final static int FRESCONTROL = 120;

	private MobileCommunityFragment mCommunityFragment;

	private HomeFragment mHomeFragment;
	private FridgeFoodFragment mFridgeFoodFragment;
	private FoodLifeFragment mFoodLifeFragment;
	/**
	 * Fragment of the device-control tab. It is a DefaultFragment when no device is known,
	 * otherwise the fragment Constant returns for the selected device. It is swapped whenever the
	 * device list is reloaded.
	 */
	private MyFragment mFridgeFragment;

	/**
	 * Tab that is highlighted now. The select methods return early when it already equals their
	 * tab, so tapping the active tab does not rebuild the page.
	 */
	private LinearLayout lastMenuLayout;
	private LinearLayout home;
	private LinearLayout foodControl;
	private LinearLayout foodlife;
	private LinearLayout community;
	private LinearLayout fridgeControl;

	private ImageView enterVirtual;

	private TextView currentItem;

	/**
	 * Cached from the stored user ID in onCreate and on each LoginSucObj event. It decides whether
	 * the device-control title or the generic title is shown.
	 */
	private boolean isLogin;
	private Dialog loadDialog;
	private RelativeLayout mTitleLayout;
	private View mTitleCover;
	private RelativeLayout mControlArrowLayout;
	private RelativeLayout mControlSettingLayout;
	private ConnectThread connectThread;
	public ITTSControl mTTSPlayer;
	private MSmartRegister mMSmartRegister;
	/**
	 * Read by onMSmartLoginSuccess. When true, a device-SDK login continues into reloading the
	 * device list. When false, the login only closes the progress dialog.
	 */
	private boolean goControl = false;
	/**
	 * Device whose name appears in the control title. onPopUpWindowClick compares it by reference
	 * to skip reselecting the same object.
	 */
	private deviceInstance curDeviceData;
	private SlkManager slkManager;
	private ControlManager conManager;
	private MyHandler handler;
	/**
	 * Static, so it outlives a single activity instance. onDestroy releases it and sets it to
	 * null.
	 */
	public static RecognizerTalk mRecognizer;

	public boolean isChoose = false;
	/**
	 * True while the nearby-hotspot dialog is open. It keeps onFridgeControlSelect from starting
	 * another Wi-Fi scan that could open a second dialog.
	 */
	private boolean isDialogShow = false;

	ExitReceiver receiver;

	public void toast(String src) {
		Toast.makeText(this, src, Toast.LENGTH_SHORT).show();
	}

	/**
	 * MyHandler calls this when the device list has loaded. It closes the loading dialog and
	 * rebuilds the control tab.
	 */
	public void refreshDeviceList() {
		closeProgressDialog();
		onFridgeControlSelect();
	}

	/**
	 * EventBus registration comes first so LoginSucObj events reach onEvent. setupView must run
	 * before the home fragment is added, because the fragment branch uses mTitleCover.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		ActivityManager.getInstance().pushOneActivity(MainActivity.this);

		setContentView(R.layout.activity_main);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Update status 0 sets the global new-version flag and status 1 clears it. Any
				// other status leaves the flag unchanged.
				switch (updateStatus) {
				case 0: // has update
					Constant.have_new_version = true;
					Log.v("dev_a", "有更新");
					break;
				case 1: // has no update
					Constant.have_new_version = false;
					Log.v("dev_a", "没有更新");
					break;
				default:
					break;
				}
			}
		});

		MyApplication.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		MyApplication.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		// Usable height without the status bar. For example, a screen 1920 px tall with a 75 px
		// status bar gives 1845.
		MyApplication.lessHeight = MyApplication.screenHeight - getStatusBarHeight();
		Logi(TAG, "lessHeight is " + MyApplication.lessHeight);
		mFragmentManager = getSupportFragmentManager();

		curDeviceData = new deviceInstance();
		getActionBar().hide();

		setupView();

		// On a fresh start the home fragment is added with the tag "fragment", so that after a
		// state restore it can be found again by that tag.
		if (savedInstanceState == null) {
			mTitleCover.setVisibility(View.GONE);
			if (mHomeFragment == null) {
				mHomeFragment = new HomeFragment();
			}

			mFragmentManager.beginTransaction().add(R.id.item_detail_container, mHomeFragment, "fragment")
					.commitAllowingStateLoss();

			mCurrentFragment = mHomeFragment;
		} else {
			// 恢复后取回首页fragment, 切换tab时才能隐藏它
			mHomeFragment = (HomeFragment) mFragmentManager.findFragmentByTag("fragment");
			mCurrentFragment = mHomeFragment;
		}

		// Counts as logged in only when a non-empty user ID is stored.
		isLogin = !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId()) ? true : false;

		JPushManager.getInstance().startPush(this);

		conManager = MyApplication.conManager;
		handler = new MyHandler(this);
		slkManager = MyApplication.slkManager;
		// Routes the control manager's messages to MyHandler. onDestroy clears this again so no
		// messages reach a destroyed activity.
		conManager.setMainHandler(handler);
		// The launch intent goes through the same action handling as intents delivered later to
		// onNewIntent.
		handleNewIntent(getIntent());
	}

	/**
	 * Points the shared SlkManager at this activity and handler, shows a progress dialog, then
	 * requests the family list followed by all devices. MyHandler's success cases call
	 * refreshDeviceList, and its failure cases close the dialog and show a toast.
	 */
	private void initSLKManager() {

		if (slkManager == null)
			slkManager = MyApplication.slkManager;
		slkManager.ChanageHandle(this, handler);

		showProgressDialog("正在获取家电信息...");
		slkManager.getFamilyList();

		slkManager.getAllDeviceList();

	}

	/**
	 * Builds the speech recognizer with MainSpeechCallback as its listener. The session name set
	 * here is the same service string that onTalkResult checks for to pull out food data.
	 */
	public void initRecognizerTalk() {
		mRecognizer = new RecognizerTalk(this);
		mRecognizer.setListener(new MainSpeechCallback(this));
		mRecognizer.init();
		mRecognizer.setCurrentIndependentSession("cn.gardario.smartfridge");
		mRecognizer.setUserData(null);
	}

	public void initTTSPlayer() {
		mTTSPlayer = TTSFactory.createTTSControl(this, "appKey");
		mTTSPlayer.setTTSListener(new MyTTSplayerListener());
		mTTSPlayer.setDebug(true);
		// Synthesized speech plays on the music stream, so the media volume controls it.
		mTTSPlayer.setStreamType(AudioManager.STREAM_MUSIC);

		mTTSPlayer.initTTSEngine(MainActivity.this, Environment.getExternalStorageDirectory().getPath());
		mTTSPlayer.initTTSEngine(this);
	}

	/**
	 * Registers ExitReceiver for the "finish" action, finds the tab and title views, points their
	 * clicks at onClick and marks the home tab as selected. onDestroy unregisters the receiver.
	 */
	private void setupView() {

		receiver = new ExitReceiver();
		IntentFilter filter = new IntentFilter("finish");
		registerReceiver(receiver, filter);
		currentItem = (TextView) findViewById(R.id.currentItem);

		findViewById(R.id.enterInfo).setOnClickListener(this);
		mTitleCover = findViewById(R.id.title_cover);
		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		home = (LinearLayout) findViewById(R.id.firstIndex);
		foodControl = (LinearLayout) findViewById(R.id.foodControl);
		foodlife = (LinearLayout) findViewById(R.id.foodlife);
		community = (LinearLayout) findViewById(R.id.community);
		fridgeControl = (LinearLayout) findViewById(R.id.fridgeControl);
		enterVirtual = (ImageView) findViewById(R.id.enterService);

		enterVirtual.setOnClickListener(this);
		home.setOnClickListener(this);
		foodControl.setOnClickListener(this);
		foodlife.setOnClickListener(this);
		community.setOnClickListener(this);
		fridgeControl.setOnClickListener(this);

		mControlTitle = (RelativeLayout) findViewById(R.id.fridge_control_title);
		mControlHeadIcon = (ImageView) findViewById(R.id.fridge_control_title_enterInfo);
		mControlMenu = findViewById(R.id.manual);
		mControlHeadName = (TextView) findViewById(R.id.control_name);

		mFoodLifeTitle = (RelativeLayout) findViewById(R.id.food_life_title);
		mFoodLifeHeadIcon = (ImageView) mFoodLifeTitle.findViewById(R.id.food_life_title_enterInfo);
		mFoodLifeSpeechIcon = (ImageView) mFoodLifeTitle.findViewById(R.id.food_life_title_speech);
		mFoodLifeTxt = (LinearLayout) mFoodLifeTitle.findViewById(R.id.food_life_txt);

		mFoodLifeHeadIcon.setOnClickListener(this);
		mFoodLifeSpeechIcon.setOnClickListener(this);
		mFoodLifeTxt.setOnClickListener(this);

		mFoodLifeSearch = (RelativeLayout) findViewById(R.id.food_life_search_title);
		txt = (TextView) mFoodLifeSearch.findViewById(R.id.txt);
		content = (EditText) mFoodLifeSearch.findViewById(R.id.search_txt);
		speech = (ImageView) mFoodLifeSearch.findViewById(R.id.speech);

		// 修改软键盘回车键功能改为搜索功能
		content.setOnEditorActionListener(this);

		txt.setOnClickListener(this);
		speech.setOnClickListener(this);
		// Keeps the search bar's two buttons in step with the text. Empty text shows the voice
		// icon and a cancel button. Any text shows a clear icon and a search button. The tags set
		// here are what onClick reads to choose the action.
		content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					speech.setImageResource(R.drawable.speech_green_bg);
					speech.setTag(getString(R.string.search_cancel));
					ViewGroup.LayoutParams lp = speech.getLayoutParams();
					// The voice icon is 14 x 21 dp, while the clear icon in the other branch is 11
					// x 11 dp.
					lp.width = CommonUtil.dp2px(MainActivity.this, 14f);
					lp.height = CommonUtil.dp2px(MainActivity.this, 21f);

					txt.setTag(getString(R.string.search_cancel));
					txt.setText("取消");
				} else {
					speech.setImageResource(R.drawable.food_life_search_del);
					speech.setTag(getString(R.string.search_action));
					ViewGroup.LayoutParams lp = speech.getLayoutParams();
					lp.width = CommonUtil.dp2px(MainActivity.this, 11f);
					lp.height = CommonUtil.dp2px(MainActivity.this, 11f);

					txt.setTag(getString(R.string.search_action));
					txt.setText("搜索");
				}
			}
		});

		mControlSetting = (ImageView) findViewById(R.id.fridge_control_title_settings);
		mControlDown = (ImageView) findViewById(R.id.fridge_control_title_arrow);
		mControlArrowLayout = (RelativeLayout) findViewById(R.id.fridge_control_title_arrow_layout);
		mControlSettingLayout = (RelativeLayout) findViewById(R.id.fridge_control_title_setting_layout);
		mControlArrowLayout.setOnClickListener(this);
		mControlMenu.setOnClickListener(this);
		mControlSettingLayout.setOnClickListener(this);

		mControlHeadIcon.setOnClickListener(this);
		mControlSetting.setOnClickListener(this);
		mControlDown.setOnClickListener(this);

		// Home starts highlighted to match the home fragment added in onCreate. setSelectItem also
		// needs lastMenuLayout to be non-null.
		lastMenuLayout = home;
		home.setSelected(true);
		home.getChildAt(0).setSelected(true);
		((TextView) home.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_2a7c5e));
	}

	/**
	 * Hides the current fragment, then adds the target the first time or shows it on later calls,
	 * and records it as current. For example, going from home to food life hides home and adds
	 * food life. Going back hides food life and shows home. A null target only shows a toast.
	 */
	private void switchContent(Fragment to) {
		if (mCurrentFragment != to && to != null) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();

			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			// A fragment instance that is already added cannot be added again, so later switches
			// to it use show.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.add(R.id.item_detail_container, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个fragment
			} else {
				transaction.show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}
			mCurrentFragment = to;
		} else {
			if (to == null) {
				toast("获取设备参数为空！");
			}
		}
	}

	/**
	 * isOnPause is cleared before anything else so speech callbacks go to the fragments again. A
	 * rename done on another screen sets Constant.isRename so the control title is updated here
	 * once.
	 */
	protected void onResume() {
		isOnPause = false;
		super.onResume();
		if (Constant.isRename) {
			mControlHeadName.setText(curDeviceData.getDevItem().getDeviceName());
			Constant.isRename = false;
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleNewIntent(intent);
	}

	/**
	 * Three intent actions select a tab: the food-life action opens position 0, "P_SQ" opens the
	 * community tab and "P_YKZ" opens device control. The last two also log an analytics event
	 * with the user ID, and they show the bind-device button only on device control.
	 */
	private void handleNewIntent(Intent intent) {
		String action = intent.getAction();
		Logd(TAG, "handleNewIntent, action is " + action);
		if (ACTION_FOODLIFE_SELECT.equals(action)) {
			onFoodLifeSelect(0);
		} else if ("P_SQ".equals(action)) {
			isChoose = false;
			enterVirtual.setVisibility(View.GONE);
			onFoodCommunitySelect(null);

			final HashMap<String, String> forum_map = new HashMap<String, String>();
			forum_map.put("uid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
			MobclickAgent.onEvent(MainActivity.this, "event_forum", forum_map);
		} else if ("P_YKZ".equals(action)) {
			isChoose = true;
			enterVirtual.setVisibility(View.VISIBLE);
			enterFridgeControl();

			final HashMap<String, String> control_map = new HashMap<String, String>();
			control_map.put("uid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
			MobclickAgent.onEvent(MainActivity.this, "event_control", control_map);
		}
	}

	/**
	 * True between onPause and onResume. While it is set, speech callbacks are sent as broadcasts
	 * instead of calling the fragment in the container.
	 */
	boolean isOnPause;

	@Override
	protected void onPause() {
		isOnPause = true;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Dispatches by view ID. Tab taps set isChoose and the visibility of the bind-device button,
	 * switch tabs and log an analytics event. The title and search views open screens or toggle
	 * the search bar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manual:
			startActivity(new Intent(this, ManualActivity.class));

			break;

		case R.id.enterService:

			// Binding a device needs an account. Without a user ID the login dialog opens, and its
			// result comes back as REQUEST_BINDER.
			UserData userData = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
			if (TextUtils.isEmpty(userData.uid)) {
				CommonUtil.showLoginDialog(MainActivity.this, REQUEST_BINDER);
				return;
			}

			// If the device SDK is not logged in yet, this click only logs in. goControl keeps
			// whatever value it had. Once logged in, a later click opens the QR scanner with
			// request code 120.
			if (!Constant.isSlkLogin) {
				if (mMSmartRegister == null) {
					mMSmartRegister = new MSmartRegister(this, this);
				}
				showProgressDialog("请稍等...");
				mMSmartRegister.loginMSmart();
			} else {
				Intent temIntent = new Intent(this, ScanQRActivity.class);
				startActivityForResult(temIntent, 120);
			}

			break;
		case R.id.enterInfo:
		// Every head-icon and message view leads to the user-info screen. Its result uses request
		// code 10, and a successful result rebuilds the control tab.
		case R.id.food_life_title_enterInfo:
		case R.id.fridge_control_title_enterInfo:
		case R.id.messageCount:
			if (TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId())) {
				CommonUtil.showLoginDialog(MainActivity.this, REQUEST_USERCENTER);
				return;
			}

			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivityForResult(intent, 10);

			break;
		case R.id.firstIndex:
			isChoose = false;
			enterVirtual.setVisibility(View.GONE);
			onHomeSelect();

			final HashMap<String, String> home_map = new HashMap<String, String>();
			home_map.put("uid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
			MobclickAgent.onEvent(MainActivity.this, "event_home", home_map);

			break;
		case R.id.foodControl:
			isChoose = false;
			enterVirtual.setVisibility(View.GONE);
			onFoodControlSelect();

			final HashMap<String, String> food_map = new HashMap<String, String>();
			food_map.put("uid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
			MobclickAgent.onEvent(MainActivity.this, "event_food", food_map);

			break;
		case R.id.foodlife:
			isChoose = false;
			enterVirtual.setVisibility(View.GONE);
			onFoodLifeSelect(0);

			final HashMap<String, String> dish_map = new HashMap<String, String>();
			dish_map.put("uid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
			MobclickAgent.onEvent(MainActivity.this, "event_dish", dish_map);

			break;
		case R.id.community:
			isChoose = false;
			enterVirtual.setVisibility(View.GONE);
			onFoodCommunitySelect(null);

			final HashMap<String, String> forum_map = new HashMap<String, String>();
			forum_map.put("uid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
			MobclickAgent.onEvent(MainActivity.this, "event_forum", forum_map);

			break;
		case R.id.fridgeControl:
			ToControlFragment();

			break;
		// 点取消
		case R.id.txt:
			// The tag set by the text watcher chooses the action. The cancel tag switches back to
			// the plain food-life title. The search tag posts the EditText to the subscribers,
			// which run the search.
			if (getString(R.string.search_cancel).equals(txt.getTag())) {
				mFoodLifeTitle.setVisibility(View.VISIBLE);
				mFoodLifeSearch.setVisibility(View.GONE);
			} else { // 搜索
				SpeechWithEditObj obj = new SpeechWithEditObj();
				obj.edit = content;

				EventBus.getDefault().post(obj);
			}
			break;

		case R.id.food_life_title_speech:
			// Voice search on the food-life title is handled by whoever subscribes to SpeechObj.
			SpeechObj obj = new SpeechObj();
			EventBus.getDefault().post(obj);
			break;

		case R.id.food_life_txt:
			// Replaces the food-life title with the search bar. The field is cleared, the cancel
			// state is shown and the soft keyboard is toggled open.
			mFoodLifeTitle.setVisibility(View.GONE);
			mFoodLifeSearch.setVisibility(View.VISIBLE);

			content.setText("");
			content.requestFocus();
			speech.setTag(getString(R.string.search_cancel));
			speech.setImageResource(R.drawable.speech_green_bg);
			ViewGroup.LayoutParams lp = speech.getLayoutParams();
			lp.width = CommonUtil.dp2px(MainActivity.this, 14f);
			lp.height = CommonUtil.dp2px(MainActivity.this, 21f);

			txt.setTag(getString(R.string.search_cancel));
			txt.setText("取消");
			InputMethodManager imm = (InputMethodManager) content.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		case R.id.fridge_control_title_setting_layout:
		case R.id.fridge_control_title_settings:
			Intent cloud_intent = new Intent(this, CloudControlActivity.class);
			// The cloud-control screen gets the current device item. Its result, request code 120,
			// reaches the FRESCONTROL case.
			cloud_intent.putExtra("devInstance", curDeviceData.getDevItem());
			startActivityForResult(cloud_intent, 120);
			break;

		case R.id.fridge_control_title_arrow_layout:
		case R.id.fridge_control_title_arrow:
			// Lists every known device. The -125 dp x offset moves the popup to the left of the
			// arrow so it stays on screen.
			PopupWindow pop = new ControlPopUpWindow(this, Constant.DevIntList);
			pop.showAsDropDown(mControlDown, -CommonUtil.dp2px(this, 125), 0);
			break;

		case R.id.speech:
			// With the cancel tag the voice icon posts a SpeechWithEditText event carrying the
			// field, then hides the keyboard. With the delete tag it clears the text, and the
			// watcher then restores the voice icon.
			if (getString(R.string.search_cancel).equals(speech.getTag())) {// 取消
				SpeechWithEditText obj1 = new SpeechWithEditText();
				obj1.flag = true;
				obj1.content = content;
				EventBus.getDefault().post(obj1);
				CommonUtil.collapseSoftInputMethod(this);

			} else { // 删除按钮
				content.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same steps as the "P_YKZ" intent action: show the bind-device button, enter device control
	 * and log the control analytics event.
	 */
	public void ToControlFragment() {
		isChoose = true;
		enterVirtual.setVisibility(View.VISIBLE);
		enterFridgeControl();

		final HashMap<String, String> control_map = new HashMap<String, String>();
		control_map.put("uid", InfoSharedPreferences.getSharedPreferences(this).getUserId());
		MobclickAgent.onEvent(MainActivity.this, "event_control", control_map);
	}

	/**
	 * Dismisses any dialog that is showing before making a new one, so at most one progress dialog
	 * is open. Users can cancel it with back.
	 */
	public void showProgressDialog(String msg) {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		loadDialog = new CustomProgressDialog(this, msg);
		loadDialog.setCancelable(true);
		loadDialog.show();
	}

	public void closeProgressDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/**
	 * Chooses how to open device control, and the order of checks matters. An existing fragment
	 * with no refresh pending is simply shown. A guest, or an account with no phone, no email and
	 * a third-party type of 0, gets the default page. Otherwise, a logged-in device SDK with no
	 * devices reloads the list, a logged-out SDK logs in with goControl set, and a known list is
	 * shown.
	 */
	public void enterFridgeControl() {
		Logi(TAG, getResources().getString(R.string.chose_control));
		UserData userData = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();

		if (mFridgeFragment != null && !Constant.freshControl) {
			Logi(TAG, getResources().getString(R.string.unrefresh_control));
			onFridgeControlSelect();
		} else if (!isLogin
				|| (TextUtils.isEmpty(userData.mobile) && TextUtils.isEmpty(userData.email) && InfoSharedPreferences.getSharedPreferences().getThirdInfo().type == 0)) {
			Logi(TAG, getResources().getString(R.string.unLogin_i));
			onFridgeTY();
		} else if (Constant.isSlkLogin && Constant.DevIntList.size() == 0) {
			Logi(TAG, getResources().getString(R.string.get_devList));
			initSLKManager();
		} else if (!Constant.isSlkLogin) {
			Logi(TAG, "登陆slk后获取家电列表");
			if (mMSmartRegister == null) {
				mMSmartRegister = new MSmartRegister(this, this);
			}
			// Makes onMSmartLoginSuccess go on to reload devices instead of only closing the
			// dialog.
			goControl = true;
			showProgressDialog(getResources().getString(R.string.getting_devMsg));
			mMSmartRegister.loginMSmart();
		} else if (Constant.DevIntList.size() != 0) {
			Logi(TAG, "click control Constant.DevIntList.size()==" + Constant.DevIntList.size());
			onFridgeControlSelect();
		}
	}

	/**
	 * Called when a device is picked from the popup. A different device object gets a new fragment
	 * for its device type, becomes the selection in Constant by its device ID, and its name goes
	 * into the control title.
	 */
	public void onPopUpWindowClick(deviceInstance data) {
		Logi("slkMainActivity", "onPopUpWindowClick data==" + data);
		if (curDeviceData != data) {
			toast(getResources().getString(R.string.select_devType) + data.devType + "/" + data.getDevItem().getDeviceName());
			mFridgeFragment = (MyFragment) Constant.getFragmentByType(data.devType, data);
			switchContent(mFridgeFragment);
			Constant.setSelectDevById(data.getDevItem().getDeviceID());
			curDeviceData = data;
			mControlHeadName.setText(curDeviceData.getDevItem().getDeviceName());
		}

	}

	/**
	 * Dispatches on the request code. Most branches act only on RESULT_OK, and any code not listed
	 * is passed to the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logv(TAG, "onActivityResult, requestCode is " + requestCode);
		switch (requestCode) {
		// Result from the user-info screen started by the head icons.
		case 10:
			if (resultCode == RESULT_OK) {
				onFridgeControlSelect();
			}
			break;
		// After a login started from the bind-device button: if the control tab is showing, a
		// refresh is flagged and the devices are reloaded, logging in to the device SDK first if
		// needed. The title bar is then chosen from the list size at this point. On any other tab
		// the SDK login runs with goControl false, so it does not go on to load devices.
		case REQUEST_BINDER:
			if (resultCode == RESULT_OK) {
				if (mCurrentFragment == mFridgeFragment) {
					Constant.freshControl = true;
					if (!Constant.isSlkLogin) {
						if (mMSmartRegister == null) {
							mMSmartRegister = new MSmartRegister(this, this);
						}
						goControl = true;
						showProgressDialog(getResources().getString(R.string.getting_devMsg));
						mMSmartRegister.loginMSmart();
					} else {
						// Control-manager state is cleared before the reload so status from the
						// old device list does not carry over.
						conManager.clearStatus();
						initSLKManager();
					}
					if (isLogin && Constant.DevIntList.size() != 0) {
						mTitleLayout.setVisibility(View.GONE);
						mControlTitle.setVisibility(View.VISIBLE);
					} else {
						mTitleLayout.setVisibility(View.VISIBLE);
						mControlTitle.setVisibility(View.GONE);
					}
					mTitleCover.setVisibility(View.VISIBLE);
				} else {
					if (mMSmartRegister == null) {
						mMSmartRegister = new MSmartRegister(this, this);
					}
					goControl = false;
					showProgressDialog(getResources().getString(R.string.wait_for_initMsg));
					mMSmartRegister.loginMSmart();
				}
			}
			break;
		// Same reload as the binding case when the control tab is showing. On other tabs a
		// successful login opens the user-info screen the user was trying to reach.
		case REQUEST_USERCENTER:
			if (resultCode == RESULT_OK) {
				if (mCurrentFragment == mFridgeFragment) {
					Constant.freshControl = true;
					if (!Constant.isSlkLogin) {
						if (mMSmartRegister == null) {
							mMSmartRegister = new MSmartRegister(this, this);
						}
						goControl = true;
						showProgressDialog(getResources().getString(R.string.getting_devMsg));
						mMSmartRegister.loginMSmart();
					} else {
						conManager.clearStatus();
						initSLKManager();
					}
					if (isLogin && Constant.DevIntList.size() != 0) {
						mTitleLayout.setVisibility(View.GONE);
						mControlTitle.setVisibility(View.VISIBLE);
					} else {
						mTitleLayout.setVisibility(View.VISIBLE);
						mControlTitle.setVisibility(View.GONE);
					}
					mTitleCover.setVisibility(View.VISIBLE);
				} else {
					startActivity(new Intent(this, UserInfoActivity.class));
				}
			}
			break;
		case REQUEST_FOOD:
			if (resultCode == RESULT_OK) {
				mFridgeFoodFragment.reFresh();
			}
			break;
		case REQUEST_FRIDGE_DISH:
			if (resultCode == RESULT_OK) {
				// Refreshes only the dish list inside the food-life fragment.
				mFoodLifeFragment.dishLayout.reFresh();
			}
			break;
		case REQUEST_NUTRITION:
			break;
		case REQUEST_CODE_LOGINACTIVITY:
			if (resultCode == RESULT_OK) {
				mCommunityFragment.loadCommunity();
			}
			break;

		case REQUEST_ANALYSIS:
			if (resultCode == RESULT_OK) {
				// Opens the food-life tab at position 2.
				onFoodLifeSelect(2);
			}
			break;
		case FRESCONTROL:
			if (resultCode == RESULT_OK) {
				// The device list is reloaded only when the screen that returned has flagged a
				// refresh. Otherwise RESULT_OK changes nothing.
				if (Constant.freshControl) {
					isChoose = true;
					Logi("slk mainActivity", "refreshControl");
					conManager.clearStatus();

					initSLKManager();
				}
				break;
			}

			break;
		case REQUEST_FOODSHOW:
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this, FoodShowActivity.class));
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Clears control status and reloads families and devices, as after a device removal.
	 */
	public void DevRmRefresh() {
		Logi("slk mainActivity DevRm", "refreshControl");
		conManager.clearStatus();
		initSLKManager();
	}

	/**
	 * The title cover is hidden even when home is already selected. The text and fragment change
	 * only on a real switch, and each switch asks the home fragment to refresh and save the fridge
	 * status.
	 */
	public void onHomeSelect() {
		mTitleCover.setVisibility(View.GONE);
		if (home == lastMenuLayout) {
			return;
		} else {
			currentItem.setText(getResources().getString(R.string.homepage));
		}
		setSelectItem(home);
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
		}

		switchContent(mHomeFragment);
		mHomeFragment.refreshFridgeStatus();
		mHomeFragment.saveFridgeStatus();
		mFoodLifeTitle.setVisibility(View.GONE);
		mFoodLifeSearch.setVisibility(View.GONE);
	}

	/**
	 * A fragment that already exists is refreshed before it is shown again, so returning to this
	 * tab reloads its data.
	 */
	public void onFoodControlSelect() {
		mTitleCover.setVisibility(View.VISIBLE);
		if (foodControl == lastMenuLayout) {
			return;
		}

		setSelectItem(foodControl);
		if (mFridgeFoodFragment == null) {
			mFridgeFoodFragment = new FridgeFoodFragment();
		} else {
			mFridgeFoodFragment.reFresh();
		}

		switchContent(mFridgeFoodFragment);
		mTitleCover.setVisibility(View.GONE);
		mFoodLifeTitle.setVisibility(View.GONE);
		mFoodLifeSearch.setVisibility(View.GONE);
	}

	/**
	 * Opens food life at the given sub-page, for example 2 for the analysis result. The title
	 * layout becomes INVISIBLE, not GONE, so it keeps its space behind the food-life title.
	 */
	public void onFoodLifeSelect(final int position) {
		mTitleCover.setVisibility(View.VISIBLE);
		if (foodlife == lastMenuLayout) {
			return;
		}

		currentItem.setText(getResources().getString(R.string.foodlife));
		setSelectItem(foodlife);

		if (mFoodLifeFragment == null) {
			mFoodLifeFragment = new FoodLifeFragment();
			// The transaction is committed asynchronously, so a new fragment is not ready right
			// away. Setting the position is delayed by 50 ms, while a fragment that already exists
			// gets it at once.
			switchContent(mFoodLifeFragment);
			if (mHandler == null)
				mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				public void run() {
					mFoodLifeFragment.setCurrentPosition(position);
				}
			}, 50);
		} else {
			switchContent(mFoodLifeFragment);
			mFoodLifeFragment.setCurrentPosition(position);
		}

		mTitleCover.setVisibility(View.VISIBLE);
		mTitleLayout.setVisibility(View.INVISIBLE);
		mControlTitle.setVisibility(View.GONE);
		mFoodLifeTitle.setVisibility(View.VISIBLE);
		mFoodLifeSearch.setVisibility(View.GONE);
	}

	/**
	 * Created lazily and used only for the delayed position change in onFoodLifeSelect.
	 */
	private Handler mHandler;

	/**
	 * This overload puts a fresh community fragment in the container with replace instead of hide
	 * and show, and it leaves mCurrentFragment and mCommunityFragment unchanged.
	 */
	public void onFoodCommunitySelect(String fid, int fType) {
		if (community == lastMenuLayout) {
			return;
		}

		currentItem.setText(getResources().getString(R.string.community));
		setSelectItem(community);

		MobileCommunityFragment fragment = new MobileCommunityFragment();
		mFragmentManager.beginTransaction().replace(R.id.item_detail_container, fragment).commitAllowingStateLoss();
	}

	/**
	 * Shares one community fragment across visits and switches to it with switchContent. The
	 * generic title is shown with the cover.
	 */
	public void onFoodCommunitySelect(ForumTitle forumTitle) {
		mTitleCover.setVisibility(View.VISIBLE);
		if (community == lastMenuLayout) {
			return;
		}

		currentItem.setText(getResources().getString(R.string.community));
		setSelectItem(community);

		if (mCommunityFragment == null) {
			mCommunityFragment = new MobileCommunityFragment();
		}
		switchContent(mCommunityFragment);
		mTitleCover.setVisibility(View.VISIBLE);
		mTitleLayout.setVisibility(View.VISIBLE);
		mControlTitle.setVisibility(View.GONE);
		mFoodLifeTitle.setVisibility(View.GONE);
		mFoodLifeSearch.setVisibility(View.GONE);
	}

	/**
	 * Default device page for users without a usable account. A logged-in user sees the control
	 * title with the generic tab name, and a guest sees the generic title.
	 */
	private void onFridgeTY() {

		if (fridgeControl == lastMenuLayout) {
			return;
		}

		currentItem.setText(getResources().getString(R.string.fridgeControl));
		setSelectItem(fridgeControl);
		if (mFridgeFragment == null) {
			mFridgeFragment = new DefaultFragment();
		}

		if (isLogin) {
			mTitleLayout.setVisibility(View.GONE);
			mControlTitle.setVisibility(View.VISIBLE);
			mControlHeadName.setText(getString(R.string.fridgeControl));
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			mControlTitle.setVisibility(View.GONE);
		}
		mTitleCover.setVisibility(View.VISIBLE);
		mFoodLifeTitle.setVisibility(View.GONE);
		mFoodLifeSearch.setVisibility(View.GONE);

		switchContent(mFridgeFragment);

	}

	/**
	 * Rebuilds the control page when the tab is not already selected or a refresh is flagged. With
	 * devices, the old device fragment is removed and the current selection from Constant takes
	 * its place. With none, a default fragment and a warning toast are shown. Afterwards it may
	 * scan for hotspots of devices waiting to be bound.
	 */
	public void onFridgeControlSelect() {
		Logi(TAG, "onFridgeControlSelect---");
		if (fridgeControl != lastMenuLayout || Constant.freshControl) {
			Logi(TAG, "onFridgeControlSelect---refreshPage");
			currentItem.setText(getResources().getString(R.string.fridgeControl));
			setSelectItem(fridgeControl);

			if (mFridgeFragment == null && Constant.DevIntList.size() == 0) {
				toast(getResources().getString(R.string.noDev_warning));
				mFridgeFragment = new DefaultFragment();
				Log.e("dev_b", "the isLogin second is " + isLogin);
				mControlHeadName.setText(getString(R.string.fridgeControl));

			} else if (Constant.DevIntList.size() != 0) {

				FragmentTransaction beFragmentTransaction = mFragmentManager.beginTransaction();
				// The old device fragment is removed, not hidden, so stale device pages do not
				// pile up in the container.
				if (mFridgeFragment != null && mFridgeFragment.isAdded()) {
					beFragmentTransaction.remove(mFridgeFragment).commitAllowingStateLoss();
				}
				mFridgeFragment = (MyFragment) Constant.getCurFragmentBySelect();
				deviceInstance data = Constant.getCurdeviceInstance();
				curDeviceData = data;
				mControlHeadName.setText(curDeviceData.getDevItem().getDeviceName());
			} else if (Constant.DevIntList.size() == 0) {
				toast(getResources().getString(R.string.noDev_warning));
				FragmentTransaction beFragmentTransaction = mFragmentManager.beginTransaction();
				if (mFridgeFragment != null && mFridgeFragment.isAdded()) {
					beFragmentTransaction.remove(mFridgeFragment).commitAllowingStateLoss();
				}
				mFridgeFragment = new DefaultFragment();
				mControlHeadName.setText(getString(R.string.fridgeControl));
			}
			// The control title needs both a login and at least one device. Otherwise the generic
			// title is shown.
			if (isLogin && Constant.DevIntList.size() != 0) {
				mTitleLayout.setVisibility(View.GONE);
				mControlTitle.setVisibility(View.VISIBLE);
			} else {
				mTitleLayout.setVisibility(View.VISIBLE);
				mControlTitle.setVisibility(View.GONE);
			}
			mTitleCover.setVisibility(View.VISIBLE);
			mFoodLifeTitle.setVisibility(View.GONE);
			mFoodLifeSearch.setVisibility(View.GONE);
			switchContent(mFridgeFragment);
			// Clearing the flag makes the next selection of the same tab a no-op until something
			// flags a refresh again.
			Constant.freshControl = false;
		}
		// 扫描附近待绑定设备的wifi热点
		if (!InfoSharedPreferences.getSharedPreferences(MainActivity.this).getBindWarning() && !isDialogShow && Constant.isSlkLogin && slkManager != null) {
			Logi(TAG, "scan device status wifi");
			slkManager.ChanageHandle(this, handler);
			slkManager.getWifiList();
		}
	}

	/**
	 * Each tab layout must hold its icon at child 0 and a TextView at child 1. The old tab gets
	 * grey text, 0xFFa2a2a2, the new one gets the accent colour, and the new one is remembered as
	 * lastMenuLayout.
	 */
	private void setSelectItem(LinearLayout v) {
		lastMenuLayout.setSelected(false);
		lastMenuLayout.getChildAt(0).setSelected(false);
		((TextView) lastMenuLayout.getChildAt(1)).setTextColor(0xFFa2a2a2);

		v.setSelected(true);
		v.getChildAt(0).setSelected(true);
		((TextView) v.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_2a7c5e));

		lastMenuLayout = v;
	}

	/**
	 * While paused, the end of listening is broadcast as "talkStop". Otherwise it goes to the
	 * food-management or food-life fragment in the container, and any other fragment ignores it.
	 */
	public void onTalkStop() {
		Logd(TAG, "onTalkStop");
		if (isOnPause) {
			sendBroadcast(new Intent("talkStop"));
		} else {
			Fragment fm = mFragmentManager.findFragmentById(R.id.item_detail_container);
			if (fm != null && fm instanceof FridgeFoodFragment) {
				FridgeFoodFragment fragment = (FridgeFoodFragment) fm;
				fragment.onTalkStop();
			} else if (fm != null && fm instanceof FoodLifeFragment) {
				FoodLifeFragment fragment = (FoodLifeFragment) fm;
				fragment.onTalkStop();
			}
		}
	}

	/**
	 * Parses the recognizer's JSON. A non-zero rc with empty text from the error service means
	 * nothing was heard. The smartfridge service gives food, unit and number from the first entry
	 * of semantic.intent.foods. Any other service gives an empty result.
	 */
	public void onTalkResult(String result) {
		Logd(TAG, "onTalkResult, result is " + result);
		if (result != null) {
			Fragment fm = mFragmentManager.findFragmentById(R.id.item_detail_container);
			if (fm != null && fm instanceof FridgeFoodFragment) {
				FridgeFoodFragment fragment = (FridgeFoodFragment) fm;
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					if (jsonObj.getInt("rc") != 0 && TextUtils.isEmpty(jsonObj.getString("text"))
							&& jsonObj.getString("service").equals("cn.gardario.error")) {
						if (isOnPause) {
							sendBroadcast(new Intent("noVolumn"));
						} else {
							fragment.onDontTalk();
						}

					} else {
						if (jsonObj.getString("service").equals("cn.gardario.smartfridge")) {
							JSONObject jsonFood = (JSONObject) jsonObj.getJSONObject("semantic")
									.getJSONObject("intent").getJSONArray("foods").get(0);
							String action = jsonObj.getString("code");
							String unit = jsonFood.getString("unit");
							String food = jsonFood.getString("food");
							String number = jsonFood.getString("number");
							// The action code becomes 1 for "PUT_IN" and 2 for any other code. For
							// example, "put in two apples" with code PUT_IN reaches the fragment
							// as ("apple", "2", unit, 1).
							int ac = 2;
							if ("PUT_IN".equals(action)) {
								ac = 1;
							}
							if (isOnPause) {
								// The paused broadcast carries food, unit and number but not the
								// action code.
								Intent intent = new Intent("talkResult");
								intent.putExtra("food", food);
								intent.putExtra("unit", unit);
								intent.putExtra("number", number);
								sendBroadcast(intent);
							} else {
								fragment.onTalkResult(food, number, unit, ac);
							}

						} else {
							if (isOnPause) {
								sendBroadcast(new Intent("talkResult"));
							} else {
								fragment.onTalkResult(null, null, null, 0);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (isOnPause) {
						sendBroadcast(new Intent("talkError"));
					} else {
						fragment.onTalkError(e.getMessage());
					}
				}

			} else if (fm != null && fm instanceof FoodLifeFragment) {
				// Results for the food-life fragment are dropped while paused, with no broadcast.
				// Outside the smartfridge service the raw recognized text is passed as the search
				// term.
				if (!isOnPause) {
					FoodLifeFragment fragment = (FoodLifeFragment) fm;
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						if (jsonObj.getInt("rc") != 0 && TextUtils.isEmpty(jsonObj.getString("text"))
								&& jsonObj.getString("service").equals("cn.gardario.error")) {
							fragment.onDontTalk();
						} else {
							if (jsonObj.getString("service").equals("cn.gardario.smartfridge")) {
								JSONObject jsonFood = (JSONObject) jsonObj.getJSONObject("semantic")
										.getJSONObject("intent").getJSONArray("foods").get(0);
								String food = jsonFood.getString("food");
								fragment.onTalkResult(food);
							} else {
								String text = jsonObj.getString("text");
								fragment.onTalkResult(text);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						fragment.onTalkError(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Volume levels follow the same routing as the other speech callbacks, with the level sent in
	 * the "volumn" extra while paused.
	 */
	public void onTalkVolume(int volumn) {
		if (isOnPause) {
			Intent intent = new Intent("talkVolume");
			intent.putExtra("volumn", volumn);
			sendBroadcast(intent);
		} else {

			Fragment fm = mFragmentManager.findFragmentById(R.id.item_detail_container);
			if (fm != null && fm instanceof FridgeFoodFragment) {
				FridgeFoodFragment fragment = (FridgeFoodFragment) fm;
				fragment.onTalkVolume(volumn);
			} else if (fm != null && fm instanceof FoodLifeFragment) {
				FoodLifeFragment fragment = (FoodLifeFragment) fm;
				fragment.onTalkVolume(volumn);
			}
		}
	}

	public void onTalkError(String mess) {
		Logd(TAG, "onTalkError, mess is " + mess);
		if (isOnPause) {
			sendBroadcast(new Intent("talkError"));
		} else {
			Fragment fm = mFragmentManager.findFragmentById(R.id.item_detail_container);
			if (fm != null && fm instanceof FridgeFoodFragment) {
				FridgeFoodFragment fragment = (FridgeFoodFragment) fm;
				fragment.onTalkError(mess);
			} else if (fm != null && fm instanceof FoodLifeFragment) {
				FoodLifeFragment fragment = (FoodLifeFragment) fm;
				fragment.onTalkError(mess);
			}
		}
	}

	/**
	 * Consumes the back key so the activity never closes directly. onBackClick decides what
	 * happens.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The fragment in the container gets the first chance to handle back, for example to close its
	 * own sub-view. Only when it declines does the exit confirmation appear.
	 */
	private void onBackClick() {

		Fragment fm = mFragmentManager.findFragmentById(R.id.item_detail_container);
		if (fm instanceof MyFragment) {
			MyFragment fragment = (MyFragment) fm;
			if (fragment.onBackClick()) { // fragment已自行处理返回键
				return;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.reminder)).setMessage(getResources().getString(R.string.logout_warning));

		builder.setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The current fridge status is saved before the device state is cleared. Then the
				// device SDK logout is requested, and its listener only logs the outcome.
				InfoSharedPreferences.getSharedPreferences(MainActivity.this).setFridgeStatus(Constant.getCurDataBodyDevStatus());
				Constant.isSlkLogin = false;
				Constant.DevIntList.clear();
				conManager.unregisterTransportListener();
				conManager.clearStatus();
				MSmartSDK.getInstance().getUserManager().logout(new MSmartListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						Logi(TAG, "logout failed==" + errorCode + "==" + errorMessage);
					}

					@Override
					public void onComplete() {
						Logi(TAG, "logout success");
					}
				});
				if (connectThread != null) {
					connectThread.stopSendMess();
				}
				// System.exit ends the whole process.
				System.exit(0);
				finish();
			}

		});

		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.show();
	}

	/**
	 * Any broadcast with the "finish" action closes this activity, so other screens can end it
	 * that way.
	 */
	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.finish();

		}

	}

	/**
	 * EventBus delivers LoginSucObj to this method. The login flag is recomputed, and the title
	 * bar is switched only when the control tab is on screen.
	 */
	public void onEvent(LoginSucObj event) {
		isLogin = !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(MainActivity.this).getUserId()) ? true : false;

		if (mCurrentFragment == mFridgeFragment) {
			if (isLogin) {
				mTitleLayout.setVisibility(View.GONE);
				mControlTitle.setVisibility(View.VISIBLE);
			} else {
				mTitleLayout.setVisibility(View.VISIBLE);
				mControlTitle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the platform's status_bar_height dimension. If that resource is not found it returns
	 * 0, and lessHeight then equals the full screen height.
	 */
	private int getStatusBarHeight() {
		Logi(TAG, "getStatusBarHeight");
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Cuts off every callback source before teardown: the receiver, EventBus, pending handler
	 * messages and the control manager's handler. Speech engines are then released, ignoring their
	 * exceptions. The shared device state is reset, and the image loader's disk and memory caches
	 * are cleared.
	 */
	@Override
	protected void onDestroy() {
		Logd(TAG, "onDestroy");
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (conManager != null) {
			conManager.setMainHandler(null);
		}

		try {
			if (mTTSPlayer != null) {
				mTTSPlayer.stop();
				mTTSPlayer.releaseTTSEngine();
			}
			if (mRecognizer != null) {
				mRecognizer.release();
				mRecognizer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Constant.isSlkLogin = false;
		Constant.DevIntList.clear();
		ActivityManager.getInstance().popOneActivity(MainActivity.this);
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * Lets fragments hide the title cover.
	 */
	public void hideTitleLayout() {
		Logi(TAG, "hideTitleLayout");
		mTitleCover.setVisibility(View.GONE);
	}

	/**
	 * With goControl false the login only closes the dialog. With it true a refresh is flagged and
	 * devices are reloaded, and the progress dialog stays open until MyHandler reports the result.
	 */
	@Override
	public void onMSmartLoginSuccess() {
		if (!goControl) {
			closeProgressDialog();
			Constant.isSlkLogin = true;
		} else {
			Constant.isSlkLogin = true;
			Constant.freshControl = true;
			initSLKManager();
		}
	}

	@Override
	public void onMSmartLoginFailed() {
		// Failure closes the dialog without changing Constant.isSlkLogin.
		toast(getResources().getString(R.string.get_DevMsg_failed));
		closeProgressDialog();
	}

	@Override
	public void onMSmartRegisterFailed() {
		closeProgressDialog();
	}

	/**
	 * Keeps only the scanned access points whose SSID contains a fixed substring. If at least one
	 * remains, a dialog that cannot be cancelled lists them. isDialogShow stays true until one of
	 * its buttons or items is tapped.
	 */
	private void showMideaAp() {
		List<WifiItem> wifiItemList = slkManager.getWIFIDeviceAP(true);
		List<WifiItem> items = new ArrayList<WifiItem>();

		for (int i = 0; i < wifiItemList.size(); i++) {
			if (wifiItemList.get(i).getSSID().contains("midea_ca")) {
				Logi("AP status devWifi", wifiItemList.get(i).getSSID());
				items.add(wifiItemList.get(i));
			}
		}

		String[] itemstr = new String[items.size()];
		for (int i = 0; i < itemstr.length; i++) {
			itemstr[i] = items.get(i).getSSID();
		}

		if (items.size() > 0) {
			isDialogShow = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.find_Ap_DevList));
			builder.setItems(itemstr, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking any listed hotspot opens the QR scanner with request code 120,
					// whichever SSID was chosen.
					isDialogShow = false;
					Intent temIntent = new Intent(MainActivity.this, ScanQRActivity.class);
					startActivityForResult(temIntent, 120);
				}
			});
			builder.setPositiveButton(getResources().getString(R.string.unReminder), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDialogShow = false;
					// Storing true here turns off the later hotspot scans in
					// onFridgeControlSelect. The cancel button stores false, so scans continue.
					InfoSharedPreferences.getSharedPreferences(MyApplication.mContext).putBindWarning(true);
				}
			});

			builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDialogShow = false;
					InfoSharedPreferences.getSharedPreferences(MyApplication.mContext).putBindWarning(false);
				}
			});

			builder.setCancelable(false);
			builder.create().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			builder.show();
		}
	}

	/**
	 * Holds the activity through a weak reference so queued messages do not keep it alive. Cases 6
	 * and 49 rebuild the device tab, 7 and 50 report a failed list, 8 shows found hotspots and 9
	 * logs a failed scan. Cases 55 to 57 handle sharing requests, replies and device removal, and
	 * 41 and 48 report the sharing result.
	 */
	private class MyHandler extends Handler {
		WeakReference<MainActivity> wrf;

		public MyHandler(MainActivity activity) {
			this.wrf = new WeakReference<MainActivity>(activity);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				wrf.get().refreshDeviceList();
				break;
			case 7:
				wrf.get().closeProgressDialog();
				wrf.get().toast(getResources().getString(R.string.get_devList_failed));
				break;
			case 8:

				Logi(TAG, getResources().getString(R.string.get_wifiList_success));
				showMideaAp();
				break;
			case 9:
				String error = msg.getData().getString("error");
				Logi(TAG, getResources().getString(R.string.get_wifiList_failed) + error);
				break;
			case 49:
				wrf.get().refreshDeviceList();
				break;
			case 50:
				wrf.get().closeProgressDialog();
				wrf.get().toast(getResources().getString(R.string.get_devList_failed));
				break;
			case 55:
				Bundle pushbundle = msg.getData();
				showPushShareDeviceDlg(pushbundle.getString("familyId"), pushbundle.getString("push_login_account"));
				break;
			case 56:
				Bundle resposebundle = msg.getData();
				boolean isResAccept = resposebundle.getBoolean("resp_accept");
				if (isResAccept) {
					// An accepted reply opens a dialog that reloads the device list. A refusal
					// only shows the account text as a toast.
					showDialogRespose(resposebundle.getString("resp_admin_account"));
				} else {
					toast(resposebundle.getString("resp_admin_account"));
				}
				break;
			case 57:
				Bundle DevBeenRmbundle = msg.getData();
				showDevBeenRmDialog(DevBeenRmbundle.getString("devId"), DevBeenRmbundle.getString("warningStr"));
				break;
			case 41:
				toast("分享设备成功");
				break;
			case 48:
				toast("分享设备失败");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's search key posts the same event as the search button. Returning false
		// leaves the action unconsumed, so the default editor handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			SpeechWithEditObj obj = new SpeechWithEditObj();
			obj.edit = content;

			EventBus.getDefault().post(obj);
		}

		return false;
	}

	/**
	 * Asks whether the named account may control the fridge. Confirming sends an accepting join
	 * response for the family. Cancelling only closes the dialog, and no answer is sent.
	 */
	public void showPushShareDeviceDlg(final String familyId, final String push_login_account) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(push_login_account + "申请控制冰箱");
		builder.setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				slkManager.joinFamilyresponse(familyId, push_login_account, true);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setCancelable(false);
		builder.create().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		builder.show();
	}

	/**
	 * Shows the reply message. Confirming reloads the families and devices.
	 */
	public void showDialogRespose(String resp_admin_account) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resp_admin_account);
		builder.setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getNewAllDeviceList();
			}
		});

		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Unlike initSLKManager, it shows no progress dialog and does not point the manager back at
	 * this activity's handler.
	 */
	protected void getNewAllDeviceList() {
		slkManager.getFamilyList();
		slkManager.getAllDeviceList();
	}

	/**
	 * Tells the user that a device was removed. Confirming flags a refresh, clears that device
	 * from the selection and reloads the device list.
	 */
	public void showDevBeenRmDialog(final String devId, final String warningStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(warningStr);
		builder.setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Constant.freshControl = true;
				Constant.resetDevSelect(devId);
				DevRmRefresh();
			}
		});

		builder.setCancelable(false);
		builder.create().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		builder.show();
	}
}
