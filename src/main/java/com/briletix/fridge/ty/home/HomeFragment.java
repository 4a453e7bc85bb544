/*
 * Drives the home screen hosted by MainActivity: it inflates one layout, binds dozens of views,
 * sizes them as fractions of the screen width, and turns taps into screen launches or calls back
 * into the host. onCreate must build the banner list and adapter before onCreateView, because
 * setupView attaches that adapter and then fires the banner, activity-list and seasonal requests
 * whose callbacks fill the views. onResume first draws the fridge panel from the cached device
 * status, then either fetches fridge status from the server or, once a fetch has succeeded,
 * uploads the current status instead. Unread notification counts and smart-device login results
 * arrive through listener callbacks.
 */
package com.briletix.fridge.ty.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.fragment.BannerFragment;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyFragmentPagerAdapter;
import com.briletix.fridge.ty.common.AutoScrollViewPager;
import com.briletix.fridge.ty.cookbook.TaneCookListActivity;
import com.briletix.fridge.ty.cookbook.TopicCookListActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.devicebind.MSmartRegister;
import com.briletix.fridge.ty.devicebind.ScanQRActivity;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FridgeData;
import com.briletix.fridge.ty.entity.ImageBean;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.foodcontrol.NutritionActivity;
import com.briletix.fridge.ty.foodlife.FoodHealthListActivity;
import com.briletix.fridge.ty.foodshow.FoodNewShowActivity;
import com.briletix.fridge.ty.foodshow.FoodshowTopicActivity;
import com.briletix.fridge.ty.foodwiki.FoodWikiActivity;
import com.briletix.fridge.ty.home.noticenter.NotificationCenter;
import com.briletix.fridge.ty.home.noticenter.UnreadCountManager;
import com.briletix.fridge.ty.hotactivity.HotListActivity;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.info.UserInfoActivity;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.main.WebViewActivity;
import com.briletix.fridge.ty.obj.BannerPageObj;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.obj.HotActivityObj;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.service.ServiceCenterActivity;
import com.briletix.fridge.ty.shoppingmall.GoodsShelfActivity;
import com.briletix.fridge.ty.slkdata.DataBodyDevStatus;
import com.briletix.fridge.ty.unfire.UnfireListActivity;
import com.briletix.fridge.ty.util.BitmapUtil;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Serves as the listener for its own views (clicks and press feedback), for the fridge panel, for
 * smart-device login results and for unread-count changes, so all of those callbacks land in this
 * one object.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,FridgePanelLayout.OnPanelClickListener ,MSmartRegister.OnMSmartLoginListener, UnreadCountManager.INotiCountListener{
	private static final String TAG = "HomeFragment";
	/**
	 * Set to true after a successful fridge status fetch; being static and public, it is shared by
	 * every instance and readable from other classes, and nothing here sets it back to false.
	 */
	public static boolean mNeedRefresh = false;
	private View rootView;
	private View mBannerView;
	private View mLeftChangeBtn;
	private View mRightChangeBtn;
	/**
	 * Four slide animations built by initAnimation: the left button moves in from or out to its
	 * left side, the right button from or out to its right side.
	 */
	private TranslateAnimation mLeftShowAction;
	private TranslateAnimation mLeftHiddenAction;
	private TranslateAnimation mRightShowAction;
	private TranslateAnimation mRightHiddenAction;
	private AutoScrollViewPager bannerViewPager;
	private CirclePageIndicator mIndicator;
	private ViewPager mFridgeViewPager;
	/**
	 * Wraps the same list object held in data, so the banner callback can clear and refill that
	 * list and then ask the adapter to refresh.
	 */
	private MyFragmentPagerAdapter<BannerFragment> adapter;
	private List<BannerFragment> data;
	/**
	 * Holds exactly one page, the FridgePanelLayout, which TopicPagerAdapter shows in
	 * mFridgeViewPager.
	 */
	private List<View> mFridgeViewList;
	private FridgePanelLayout mFridgePanelLayout;
	private TopicPagerAdapter mFridgePageAdapter;
	private MainActivity activity;
	private ImageView mHomeSelfBtn;
	/**
	 * Created lazily on the first add-fridge tap that needs a smart-device login, then reused for
	 * later taps.
	 */
	private MSmartRegister mMSmartRegister;
	/**
	 * Replaced by showProgressDialog whenever no dialog is showing, so dismissProgressDialog acts
	 * on the most recent one.
	 */
	private ProgressDialog loadDialog;
	//健康管理模块
	private View mMenu_view;
	private View mCenterSpace;
	private View mFoodEncyclopedia;
	private View mFoodHealth;
	private View mFoodIcon;
	private View mUgcIcon;
	
	//命中控糖
	private View mHitRecords;
	private View mHitRecords_space;
	private View mHitRecords_icon;
	private View mHitRecords_space1;
	private View mHitRecords_space2;
	private View mHitRecords_btn;
	private View mHitRecords_view;
	
	//季节进补
	private View mTonic_space;
	private View mTonic_space_bt;
	private View mTonic_space1;
	private ImageView mTonic_icon;
	private TextView mTonic_tx;
	private View mTonic_space_cr;
	private View mTonic_photo_View;
	private View mTonic_photo_bt;
	private View mTonic_photo_space1;
	private View mTonic_photo_icon;
	private TextView mTonic_photo_txt;
	
	//健康生活模块
	private View mHealthyLifeTitleView;
	private View mHealthyLifeSpace;
	private View mHealthyLifeSpace1;
	private View mHealthyLifeIcon;
	private View mHealthyView;
	private View mUnFireView;
	private View mUnfireIcon;
	private View mHotDishView;
	private View mHotDishIcon;
	private View mAnalysisView;
	private View mAnalysisIcon;
	private View mHealthyLine2;
	//好货
	private View mExquisiteLifeView;
	private View mExquisiteLifeSpace;
	private View mExquisiteLifeSpace1;
	private View mExquisiteLifeIcon;
	
	private View mWinesView;
	private View mWinesLifeView;
	private View mWinesLifeSpace1;
	private View mWinesLife;
	private View mWinesLifeSpace2;
	private View mWinesLifeSpace3;
	private View mWinesLifeIcon;
	private View mWinesLifeSpace4;
	private View mWinesLifeSpace5;	
	private View mWinesLifeSpace6;
	private View mWinesInfo;
	private View mWinesInfoIcon;
	private View mWinesLifeSpace7;
	private View mBeautyMeal;
	private View mWinesLifeSpace8;
	private View mWinesLifeSpace9;
	private View mBeautyMealIcon;
	private View mWinesLifeSpace10;
	private View mBake;
	private View mWinesLifeSpace11;
	private View mWinesLifeSpace12;
	private View mBakeIcon;
	
	
	private View mGoodsCollectionTitleView;
	private View mGoodsCollectionSpace;
	private View mGoodsCollectionIcon;
	private View mGoodsCollectionSpace1;
	private View mGoodsView;
	private View mGoodsCollectionSpace3;
	private View mGoodsCollectionSpace4;
	private View mShoppingIcon;
	private View mGoodsCollectionSpace9;
	private View mGoodsCollectionSpace10;
	private View mBiteShoppingIcon;

	//底部状态
	private View mAddFridgeTitleView;
	private View mAddFridgeSpace;
	private View mAddFridgeIcon;
	private View mAddFridgeSpace1;
	private View mAddFridgeSpace2;
	private View mAddFridgeSpace3;
	private View mAddFridgeBtn;
	private View mAddFridgeView;
	
	private View  mServiceCenter;
	private View  mMessageCenter;
	private TextView mMessageCount;
	private View mServiceIcon;
	private View mMessageIcon;
	
	/**
	 * Created in setupView with only a weak reference back to this fragment; onDestroy clears it.
	 */
	private MyHandler handler;
	/**
	 * Request codes passed as msg.what and switched on in parseResult; the three values must stay
	 * distinct.
	 */
	private int SC_CHECK_SESSION = 1;// 检测会话ID并获取首页推荐菜
	private ConnectThread getDishThread;
	private int SC_GET_DISH = 2;
	private ConnectThread getPicThread;
	private int SC_GET_PIC = 3;// 获取迷你厨房的美图

	private MyApplication app;
	/**
	 * False until a fridge status fetch succeeds; onResume uses it to choose between fetching and
	 * uploading the status.
	 */
	private boolean mIsRefresh = false;
	private final int GONETIME = 3000;
	/**
	 * Duration in milliseconds of each of the four slide animations.
	 */
	private final int ANIMATION_INTERVAL = 500;
	/**
	 * First entry of the activity list response, or null until that response arrives with at least
	 * one entry; the tonic_photo click does nothing while it is null.
	 */
	protected HotActivityObj.HotActivityListObj listObj =null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and adapter exist before the view does, because setupView hands this adapter to
		// the banner pager; the adapter uses the fragment manager that owns this fragment.
		data = new ArrayList<BannerFragment>();
		adapter = new MyFragmentPagerAdapter<BannerFragment>(getFragmentManager(),data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The host must be a MainActivity or this cast throws; the field has to be set before
		// setupView, which passes it to FridgePanelLayout and relies on it in setMessageCount.
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.view_home, container, false);
		// setupView binds every view field, so it must run before the measure methods, which only
		// resize those views, and before setListener, which attaches handlers to them.
		setupView();
		measureHealthyView();
		measureMenuView();
		measureHitView();
		measureExquisiteLifeView();
		measureGoodsCollectionView();
		measureAddFridgeView();
		initAnimation();
		setListener();
		// Paired with the removal in onDestroyView, so the count listener is registered only while
		// the view exists.
		UnreadCountManager.getInstance().addNotiCountListener(this);
		
		return rootView;
	}
	
	/**
	 * Posts the saved token code to the status endpoint and, on a parseable response whose
	 * errorcode is 0, pushes the data into the panel and marks status as refreshed; any other
	 * outcome leaves mIsRefresh false, so the next onResume tries again.
	 */
	private void getFridgeStatus(){
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences().getToken().code);
		Log.v("fridgedev", "getcode-------");
		HttpUtil.post(UrlManager.getFridgeStatusUrl(),params, new TextHttpResponseHandler() {

			@Override
            public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				// Only logged; the flags stay unchanged, so the fetch repeats on the next resume.
				Log.v("fridgedev", "获取冰箱状态信息失败");
	        }

			
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
	           Log.v("fridgedev", "获取冰箱状态信息---"+responseString);
	           FridgeData data=null;
	           try{
	        	   // fastjson maps the body onto FridgeData; a malformed body leaves data null,
	        	   // which the check below skips.
	        	   data=JSONObject.parseObject(responseString, FridgeData.class);
	           }catch(Exception e){
	        	   Log.v("fridgedev", "冰箱状态信息解析失败");
	           }
	           if(data!=null&&data.errorcode==0){
	        	  mFridgePanelLayout.onLineReFresh(data);
	        	  mIsRefresh = true;
	        	  mNeedRefresh = true;
	           }
            }

        });
	}
	
	/**
	 * Sends an empty request for the seasonal item and fills its tile only when the field result
	 * equals "success"; a missing field or invalid JSON raises JSONException, which is printed and
	 * otherwise ignored.
	 */
	private void getTonic(){
		RequestParams params = new RequestParams();
		HttpUtil.post(UrlManager.getTonicUrl(),params, new TextHttpResponseHandler() {

			@Override
            public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				Log.i(TAG, "获取季节进补信息失败");
	        }

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            	LogUtils.Logv("HomeFragmentgetTonic", responseString);
            	try{
            		org.json.JSONObject res=new org.json.JSONObject(responseString);
	           if(res.getString("result").equals("success")){
	        	   		refreshTonic( res);
	           }
            	}catch(JSONException e){
            		e.printStackTrace();
            	}
            }

        });
	}
	/**
	 * Reads the title and image fields; if title is absent the exception is thrown before the
	 * image loads, so neither part of the tile changes.
	 */
	protected void refreshTonic(org.json.JSONObject res){
		try {
			mTonic_tx.setText(res.getString("title"));
			BitmapUtil.displayImage(res.getString("image"), mTonic_icon, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the view goes away, so count changes no longer reach the destroyed
		// badge.
		UnreadCountManager.getInstance().removeNotiCountListener(this);
		super.onDestroyView();
	}

	/**
	 * Sizes every view as a fraction of the screen width against a 720-unit reference, multiplying
	 * before dividing so integer truncation happens once; on a 1080-pixel screen the header is
	 * 1080*8/72 = 120 px and the icon 1080*32/720 = 48 by 1080*40/720 = 60 px.
	 */
	private void measureHitView() {
		int height = MyApplication.mScreenWidth*8/72;
	
		mHitRecords.getLayoutParams().height = height;
		mHitRecords_space.getLayoutParams().width = MyApplication.mScreenWidth*2/72;
		mHitRecords_icon.getLayoutParams().width = MyApplication.mScreenWidth*32/720;
		mHitRecords_icon.getLayoutParams().height = MyApplication.mScreenWidth*40/720;
		mHitRecords_space1.getLayoutParams().width = MyApplication.mScreenWidth*8/720;
		mHitRecords_space2.getLayoutParams().width = MyApplication.mScreenWidth*20/720;
		mHitRecords_btn.getLayoutParams().width = MyApplication.mScreenWidth*36/720;
		mHitRecords_btn.getLayoutParams().height = MyApplication.mScreenWidth*36/720;
		
		// 296/720 of the width; 1080 gives 444 px, the same row height used by the goods and wine
		// sections.
		mHitRecords_view.getLayoutParams().height = MyApplication.mScreenWidth*296/720;
		
		mTonic_space.getLayoutParams().width=MyApplication.mScreenWidth*20/720;
		
		mTonic_space_bt.getLayoutParams().height=MyApplication.mScreenWidth*36/720;
		
		mTonic_space1.getLayoutParams().height=MyApplication.mScreenWidth*32/720;
		
		// The seasonal image and the activity image both get 328 by 168 units, so the two tiles in
		// this row match; at 1080 that is 492 by 252 px.
		mTonic_icon.getLayoutParams().height=MyApplication.mScreenWidth*168/720;
		mTonic_icon.getLayoutParams().width=MyApplication.mScreenWidth*328/720;
		
		mTonic_space_cr.getLayoutParams().width=MyApplication.mScreenWidth*20/720;
		
		
mTonic_photo_bt.getLayoutParams().height=MyApplication.mScreenWidth*36/720;
		
		mTonic_photo_space1.getLayoutParams().height=MyApplication.mScreenWidth*32/720;
		
		mTonic_photo_icon.getLayoutParams().height=MyApplication.mScreenWidth*168/720;
		mTonic_photo_icon.getLayoutParams().width=MyApplication.mScreenWidth*328/720;
	
	}

	/**
	 * The menu row and the center spacer share one height of 116/720 of the width (116 px on a 720
	 * screen), and all four menu icons are squares of 56/720.
	 */
	private void measureMenuView() {
		int height = MyApplication.mScreenWidth * 116/ 720;
		mCenterSpace.getLayoutParams().height = height;
		mCenterSpace.getLayoutParams().width = MyApplication.mScreenWidth*8/72;
		mMenu_view.getLayoutParams().height = height;
		
		mFoodEncyclopedia.getLayoutParams().width=MyApplication.mScreenWidth * 56/720;
		mFoodEncyclopedia.getLayoutParams().height=MyApplication.mScreenWidth * 56/720;
		
		mFoodHealth.getLayoutParams().width=MyApplication.mScreenWidth * 56/720;
		mFoodHealth.getLayoutParams().height=MyApplication.mScreenWidth * 56/720;
		
		mUgcIcon.getLayoutParams().height=MyApplication.mScreenWidth * 56/720;
		mUgcIcon.getLayoutParams().width=MyApplication.mScreenWidth * 56/720;
		
		mFoodIcon.getLayoutParams().height=MyApplication.mScreenWidth * 56/720;
		mFoodIcon.getLayoutParams().width=MyApplication.mScreenWidth * 56/720;
	}

	/**
	 * The title uses 8/72 like the other section headers; the fridge area itself is 34/72 of the
	 * width, 510 px on a 1080 screen, and the service and message icons are squares of 4/72.
	 */
	private void measureAddFridgeView() {
		int height = MyApplication.mScreenWidth*8/72;
		mAddFridgeTitleView.getLayoutParams().height = height;
		mAddFridgeSpace.getLayoutParams().width = MyApplication.mScreenWidth*2/72;
		mAddFridgeIcon.getLayoutParams().width = MyApplication.mScreenWidth*28/720; 
		mAddFridgeIcon.getLayoutParams().height = MyApplication.mScreenWidth*4/72;
		mAddFridgeSpace1.getLayoutParams().width = MyApplication.mScreenWidth*8/720;
		mAddFridgeSpace2.getLayoutParams().width = MyApplication.mScreenWidth*48/720;
		mAddFridgeSpace3.getLayoutParams().width = MyApplication.mScreenWidth*8/720;
		mAddFridgeBtn.getLayoutParams().width = MyApplication.mScreenWidth*32/720;
		mAddFridgeBtn.getLayoutParams().height = MyApplication.mScreenWidth*32/720;
		mAddFridgeView.getLayoutParams().height = MyApplication.mScreenWidth*34/72;
       
		mServiceIcon.getLayoutParams().height = MyApplication.mScreenWidth*4/72; 
		mServiceIcon.getLayoutParams().width = MyApplication.mScreenWidth*4/72;
		
		mMessageIcon.getLayoutParams().height = MyApplication.mScreenWidth*4/72; 
		mMessageIcon.getLayoutParams().width = MyApplication.mScreenWidth*4/72;
	}

	/**
	 * The panel is first redrawn from the cached device status so it shows something before the
	 * network answers; afterwards a resume fetches status until one fetch has succeeded, and from
	 * then on each resume uploads the current status.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshFridgeStatus();
		Log.v("fridgedev", "onResume");
		if(!mIsRefresh){
			getFridgeStatus();
		}
		
		if(mIsRefresh){

			saveFridgeStatus();

		}
	}

	/**
	 * Reads the shared current device status from Constant and hands it to the panel.
	 */
	public void refreshFridgeStatus() {
		DataBodyDevStatus status = Constant.getCurDataBodyDevStatus();
		mFridgePanelLayout.refresh(status);

	}
	
	/**
	 * Uploads the state of every fridge compartment together with the token code, bind flag and
	 * model. Without a cached status it sends defaults; with one it sends each room's temperature
	 * step, or the off string when that room is closed. count tells the server how many
	 * variable-temperature rooms follow, 0, 1 or 2, as decided by the CommonUtil model checks.
	 */
	public void saveFridgeStatus(){
		Log.v("fridgedev", "保存信息");
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences().getToken().code);
		Log.v("fridgedev", "savecode-------");
		params.put("fridgebindflag", Constant.fridgeid);
		params.put("fridgemodel", Constant.fridgeType);
		if(Constant.getCurDataBodyDevStatus()==null){
			// Defaults while no device status is cached: 5 for the fresh room, -18 for the
			// freezer, and 0 for each variable room the model has.
			params.put("freshtemp", "5");
			params.put("frozentemp", "-18");
			if (CommonUtil.isBianwenRoom(Constant.fridgeType)) {
				if(CommonUtil.isTwoBianwenRoom()){
					params.put("count", 2);
					params.put("leftvarytemp", "0");
					params.put("rightvarytemp", "0");
				}else{
					params.put("count", 1);
					// One specific model reports its single variable room by mode label rather
					// than by number; here it sends the same label the status branch below sends
					// when softfronze is set.
					if ("BCD-620WKGDZV".equals(Constant.fridgeType)) {
						params.put("leftvarytemp", "软冷冻");
					}else{
						params.put("leftvarytemp", "0");
					}
				}
			}else{
				params.put("count", 0);
			}
		}else{
			// Each room sends either the off string resource or its temperature step; the closed
			// flag is checked first and wins over any step value.
			if(Constant.getCurDataBodyDevStatus().isColdRoomClose){
				params.put("freshtemp", getString(R.string.off));
			}else{
				params.put("freshtemp", Constant.getCurDataBodyDevStatus().coldTemperatureStep);
			}
			if(Constant.getCurDataBodyDevStatus().isFreezeClose){
				params.put("frozentemp", getString(R.string.off));
			}else{
				params.put("frozentemp", Constant.getCurDataBodyDevStatus().freezeTemperatureStep);
			}
			if (CommonUtil.isBianwenRoom(Constant.fridgeType)) {
				if(CommonUtil.isTwoBianwenRoom()){
					params.put("count", 2);
					if(Constant.getCurDataBodyDevStatus().isLeftChangeTempClose){
						params.put("leftvarytemp", getString(R.string.off));
					}else{
						params.put("leftvarytemp", Constant.getCurDataBodyDevStatus().leftChangeTemperatureStep);
					}
					if(Constant.getCurDataBodyDevStatus().isRightChangeTempClose){
						params.put("rightvarytemp", getString(R.string.off));
					}else{
						params.put("rightvarytemp", Constant.getCurDataBodyDevStatus().rightChangeTemperatureStep);
					}
				}else{
					params.put("count", 1);
					// For that model the mode is picked by the first true flag in the order
					// softfronze, zerodegree, colddrink, fluitvg; with zerodegree and colddrink
					// both true, the zerodegree label is sent. If none is set the literal "OFF" is
					// sent, not the R.string.off text used by the other branches.
					if ("BCD-620WKGDZV".equals(Constant.fridgeType)) {
						String statu = "OFF";
						if (Constant.getCurDataBodyDevStatus().softfronze) {
							statu = "软冷冻";
						} else if (Constant.getCurDataBodyDevStatus().zerodegree) {
							statu = "零度保鲜";
						} else if (Constant.getCurDataBodyDevStatus().colddrink) {
							statu = "冷饮";
						} else if (Constant.getCurDataBodyDevStatus().fluitvg) {
							statu = "果蔬";
						}
						params.put("leftvarytemp", statu);
					}else{
						if(Constant.getCurDataBodyDevStatus().isLeftChangeTempClose){
							params.put("leftvarytemp", getString(R.string.off));
						}else{
							params.put("leftvarytemp", Constant.getCurDataBodyDevStatus().leftChangeTemperatureStep);
						}
					}
				}
			}else{
				params.put("count", 0);
			}
			
		}
		
		// The outcome is only logged; a failed upload is not retried until the next resume calls
		// this again.
		HttpUtil.post(UrlManager.UploadFridgeStatusUrl(),params, new TextHttpResponseHandler() {

			@Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				Log.v("fridgedev", "上报冰箱状态成功-----"+responseString);
				

            }

			
            public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				Log.v("fridgedev", "上报冰箱状态失败-----"+responseString);
				
				
	        }

        });
	
		
	}

	@Override
	public void onDestroy() {

		// Each thread field is null until assigned, hence the checks before stopping it.
		if (getDishThread != null) {
			getDishThread.stopSendMess();
		}
		if (getPicThread != null) {
			getPicThread.stopSendMess();
		}
		// Clearing the field releases this fragment's handler once the threads that send to it
		// have been told to stop.
		handler = null;
		super.onDestroy();
	}
	
	
	/**
	 * Lays out three equal tiles in one row, each (width - 2) * 240/720, so together they fill the
	 * width less about 2 px; at 1080 each tile is 1078*240/720 = 359 px, 1077 in total. The row
	 * and the divider use 32/72 of the width, the divider one pixel shorter.
	 */
	private void measureHealthyView() {
		int height = MyApplication.mScreenWidth*32/72;
		
		mHealthyLifeTitleView.getLayoutParams().height = MyApplication.mScreenWidth*8/72;
		mHealthyLifeSpace.getLayoutParams().width = MyApplication.mScreenWidth*2/72;
		mHealthyLifeSpace1.getLayoutParams().width = MyApplication.mScreenWidth*8/720;
		
		mHealthyLifeIcon.getLayoutParams().height = MyApplication.mScreenWidth*4/72;
		mHealthyLifeIcon.getLayoutParams().width = MyApplication.mScreenWidth*28/720;
		mHealthyView.getLayoutParams().height =height;
		mUnFireView.getLayoutParams().width = (MyApplication.mScreenWidth-2)*240/720;
		mUnfireIcon.getLayoutParams().width = MyApplication.mScreenWidth*192/720;
		mUnfireIcon.getLayoutParams().height = MyApplication.mScreenWidth*136/720;
		mHotDishView.getLayoutParams().width = (MyApplication.mScreenWidth-2)*240/720;
		mHotDishView.getLayoutParams().height = height;
		mHotDishIcon.getLayoutParams().width = MyApplication.mScreenWidth*196/720;
		mHotDishIcon.getLayoutParams().height = MyApplication.mScreenWidth*132/720;
		mAnalysisView.getLayoutParams().width = (MyApplication.mScreenWidth-2)*240/720;
		mAnalysisView.getLayoutParams().height = height;
		mAnalysisIcon.getLayoutParams().width = MyApplication.mScreenWidth*140/720;
		
		mAnalysisIcon.getLayoutParams().height = MyApplication.mScreenWidth*132/720;
		
		mHealthyLine2.getLayoutParams().height = height-1;
	}
	
	/**
	 * Title parts use 8/72 of the width and the wine row 296/720; mWinesLifeView takes 344/720 and
	 * mBeautyMeal and mBake 168/720 each, separated by 2/72 spacers, and each icon sits under a
	 * 24/720 and an 8/720 gap.
	 */
	private void measureExquisiteLifeView() {
		int height = MyApplication.mScreenWidth*296/720;
		int titleHight = MyApplication.mScreenWidth*8/72;
		mExquisiteLifeView.getLayoutParams().height = titleHight;
	
		mExquisiteLifeSpace.getLayoutParams().height = titleHight;
		mExquisiteLifeSpace.getLayoutParams().width = MyApplication.mScreenWidth*16/720;
	
		mExquisiteLifeSpace1.getLayoutParams().height = titleHight;
		mExquisiteLifeSpace1.getLayoutParams().width = MyApplication.mScreenWidth*8/720;
	
		mExquisiteLifeIcon.getLayoutParams().width = MyApplication.mScreenWidth*36/720;
		mExquisiteLifeIcon.getLayoutParams().height = MyApplication.mScreenWidth*36/720;
		
		mWinesView.getLayoutParams().height = height;
		mWinesLifeView.getLayoutParams().height =height;
		mWinesLifeView.getLayoutParams().width = MyApplication.mScreenWidth*344/720;
		mWinesLifeSpace1.getLayoutParams().height = height;
		mWinesLifeSpace1.getLayoutParams().width = MyApplication.mScreenWidth*2/72;
		mWinesLifeSpace2.getLayoutParams().height = MyApplication.mScreenWidth*24/720;
		mWinesLifeSpace3.getLayoutParams().height = MyApplication.mScreenWidth*8/720;
		mWinesLifeIcon.getLayoutParams().height = MyApplication.mScreenWidth*18/72;
		mWinesLifeIcon.getLayoutParams().width = MyApplication.mScreenWidth*144/720;
		
		mWinesLifeSpace4.getLayoutParams().width = MyApplication.mScreenWidth*16/720;
		mWinesLifeSpace5.getLayoutParams().height = MyApplication.mScreenWidth*24/720;
		mWinesLifeSpace6.getLayoutParams().height = MyApplication.mScreenWidth*8/720;
		mWinesInfoIcon.getLayoutParams().height = MyApplication.mScreenWidth*18/72;
		mWinesInfoIcon.getLayoutParams().width = MyApplication.mScreenWidth*144/720;
		
		mWinesLifeSpace7.getLayoutParams().width = MyApplication.mScreenWidth*2/72;
		mBeautyMeal.getLayoutParams().width = MyApplication.mScreenWidth*168/720;
		mWinesLifeSpace8.getLayoutParams().height = MyApplication.mScreenWidth*24/720;
		mWinesLifeSpace9.getLayoutParams().height = MyApplication.mScreenWidth*8/720;
		mBeautyMealIcon.getLayoutParams().height = MyApplication.mScreenWidth*18/72;
		mBeautyMealIcon.getLayoutParams().width = MyApplication.mScreenWidth*148/720;
		
		mWinesLifeSpace10.getLayoutParams().width = MyApplication.mScreenWidth*2/72;
		mBake.getLayoutParams().width = MyApplication.mScreenWidth*168/720;
		mWinesLifeSpace11.getLayoutParams().height = MyApplication.mScreenWidth*24/720;
		mWinesLifeSpace12.getLayoutParams().height = MyApplication.mScreenWidth*8/720;
		mBakeIcon.getLayoutParams().height = MyApplication.mScreenWidth*18/72;
		mBakeIcon.getLayoutParams().width = MyApplication.mScreenWidth*148/720;
		
		

	}
	/**
	 * The goods row is 296/720 of the width and holds two icons of 306 by 204 units each; on a
	 * 1080 screen that is 459 by 306 px.
	 */
	private void measureGoodsCollectionView() {
		/**
             好物
		 */
		int height = MyApplication.mScreenWidth*36/72;
		int titleHight = MyApplication.mScreenWidth*8/72;
		mGoodsCollectionTitleView.getLayoutParams().height = titleHight;
		
		mGoodsCollectionSpace.getLayoutParams().width = MyApplication.mScreenWidth*16/720;
		
		mGoodsCollectionIcon.getLayoutParams().width = MyApplication.mScreenWidth*36/720;
		mGoodsCollectionIcon.getLayoutParams().height = MyApplication.mScreenWidth*32/720;
	
		mGoodsCollectionSpace1.getLayoutParams().width = MyApplication.mScreenWidth*8/720;
		
		
         mGoodsView.getLayoutParams().height = MyApplication.mScreenWidth*296/720;
		
		mGoodsCollectionSpace3.getLayoutParams().height = MyApplication.mScreenWidth*24/720;
		mGoodsCollectionSpace4.getLayoutParams().height = MyApplication.mScreenWidth*16/720;
		mShoppingIcon.getLayoutParams().height = MyApplication.mScreenWidth*204/720;
		mShoppingIcon.getLayoutParams().width= MyApplication.mScreenWidth*306/720;
		
		mGoodsCollectionSpace9.getLayoutParams().height = MyApplication.mScreenWidth*24/720;
		mGoodsCollectionSpace10.getLayoutParams().height = MyApplication.mScreenWidth*16/720;
		
		mBiteShoppingIcon.getLayoutParams().height = MyApplication.mScreenWidth*204/720;
		mBiteShoppingIcon.getLayoutParams().width= MyApplication.mScreenWidth*306/720;
		
		
	}

	/**
	 * Each animation moves only along X, measured in multiples of the view's own width: show goes
	 * from one width outside to its place, hide goes the other way, each over ANIMATION_INTERVAL.
	 */
	private void initAnimation() {
		mLeftShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f);
		mLeftShowAction.setDuration(ANIMATION_INTERVAL);
		mLeftHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f);
		mLeftHiddenAction.setDuration(ANIMATION_INTERVAL);
		mRightShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f);
		mRightShowAction.setDuration(ANIMATION_INTERVAL);
		mRightHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f);
		mRightHiddenAction.setDuration(ANIMATION_INTERVAL);
	}

	/**
	 * Binds the view fields, builds the fridge panel pager and the auto-scrolling banner, shows
	 * the current unread count, and starts the banner, activity-list and seasonal requests; it
	 * relies on activity being set and on adapter from onCreate.
	 */
	private void setupView() {
		
	    mMenu_view = rootView.findViewById(R.id.menu_view);
		mCenterSpace = rootView.findViewById(R.id.center_view);
		mFoodEncyclopedia = rootView.findViewById(R.id.food_encyclopedia);
		mFoodHealth = rootView.findViewById(R.id.food_health);
		mUgcIcon = rootView.findViewById(R.id.ugc_icon);
		mFoodIcon = rootView.findViewById(R.id.food_icon);
		
		mHitRecords = rootView.findViewById(R.id.hit_records);
		mHitRecords_space = rootView.findViewById(R.id.hit_records_space);
		mHitRecords_icon = rootView.findViewById(R.id.hit_records_icon);
		mHitRecords_space1 = rootView.findViewById(R.id.hit_records_space1);
		mHitRecords_space2 = rootView.findViewById(R.id.hit_records_space2);
		mHitRecords_btn = rootView.findViewById(R.id.hit_records_btn);
		mHitRecords_view = rootView.findViewById(R.id.hit_records_view);
		mTonic_space = rootView.findViewById(R.id.tonic_space	);
		mTonic_space_bt = rootView.findViewById(R.id.tonic_space_bt);
		mTonic_space1 = rootView.findViewById(R.id.tonic_space1);
		mTonic_icon = (ImageView) rootView.findViewById(R.id.tonic_icon);
		mTonic_tx = (TextView) rootView.findViewById(R.id.tonic_tx);
		mTonic_space_cr = rootView.findViewById(R.id.tonic_space_cr);
		mTonic_photo_View = rootView.findViewById(R.id.tonic_photo);
		mTonic_photo_bt = rootView.findViewById(R.id.tonic_photo_bt);
		mTonic_photo_space1 = rootView.findViewById(R.id.tonic_photo_space1);
		mTonic_photo_icon = rootView.findViewById(R.id.tonic_photo_icon);
		
		mHealthyLifeTitleView = rootView.findViewById(R.id.healthy_life_view);
		mHealthyLifeSpace = rootView.findViewById(R.id.healthy_life_space);
		mHealthyLifeSpace1 = rootView.findViewById(R.id.healthy_life_space1);
		mHealthyLifeIcon = rootView.findViewById(R.id.healthy_life_icon);
		mHealthyView = rootView.findViewById(R.id.healthy_view);
		mUnFireView = rootView.findViewById(R.id.un_fire);
		mUnfireIcon = rootView.findViewById(R.id.un_fire_icon);
		mHotDishView = rootView.findViewById(R.id.hot_dish);
		mHotDishIcon = rootView.findViewById(R.id.hot_dish_icon);
		mTonic_photo_txt = (TextView) rootView.findViewById(R.id.tonic_photo_tx);
        mAnalysisView = rootView.findViewById(R.id.analysis);
        mAnalysisIcon = rootView.findViewById(R.id.analysis_icon);
		mHealthyLine2 = rootView.findViewById(R.id.healthy_line2);
		
		//好物
		mGoodsCollectionTitleView = rootView.findViewById(R.id.goods_collection_title_view);
		mGoodsCollectionSpace = rootView.findViewById(R.id.goods_collection_space);
		mGoodsCollectionIcon = rootView.findViewById(R.id.goods_collection_icon);
		mGoodsCollectionSpace1 = rootView.findViewById(R.id.goods_collection_space1);
		
		
		
		mGoodsView = rootView.findViewById(R.id.goods_view);
		mGoodsCollectionSpace3 = rootView.findViewById(R.id.goods_collection_space3);
		mGoodsCollectionSpace4 = rootView.findViewById(R.id.goods_collection_space4);
		mShoppingIcon = rootView.findViewById(R.id.shopping_icon);
		
		mGoodsCollectionSpace9 = rootView.findViewById(R.id.goods_collection_space9);
		mGoodsCollectionSpace10 = rootView.findViewById(R.id.goods_collection_space10);
		mBiteShoppingIcon = rootView.findViewById(R.id.bite_shopping_icon);
		
		mExquisiteLifeView = rootView.findViewById(R.id.exquisite_life);
		mExquisiteLifeSpace = rootView.findViewById(R.id.exquisite_life_space);
		mExquisiteLifeSpace1= rootView.findViewById(R.id.exquisite_life_space1);
		mExquisiteLifeIcon = rootView.findViewById(R.id.exquisite_life_icon);
		
		mWinesView =rootView.findViewById(R.id.wines_view);
		mWinesLifeView =rootView.findViewById(R.id.wines_life_view);
		mWinesLifeSpace1 = rootView.findViewById(R.id.wines_life_space1);
		mWinesLife = rootView.findViewById(R.id.wines_life);
		mWinesLifeSpace2= rootView.findViewById(R.id.wines_life_space2);
		mWinesLifeSpace3= rootView.findViewById(R.id.wines_life_space3);
		mWinesLifeIcon=rootView.findViewById(R.id.wines_life_icon);
		
		mWinesLifeSpace4 = rootView.findViewById(R.id.wines_life_space4);
		mWinesLifeSpace5 = rootView.findViewById(R.id.wines_life_space5);
		mWinesLifeSpace6 = rootView.findViewById(R.id.wines_life_space6);
		mWinesInfo= rootView.findViewById(R.id.wines_info);
		mWinesInfoIcon= rootView.findViewById(R.id.wines_info_icon);
		mWinesLifeSpace7 = rootView.findViewById(R.id.wines_life_space7);
		
		mBeautyMeal = rootView.findViewById(R.id.beauty_meal);
		mWinesLifeSpace8 =rootView.findViewById(R.id.wines_life_space8);
		mWinesLifeSpace9 =rootView.findViewById(R.id.wines_life_space9);
		mBeautyMealIcon = rootView.findViewById(R.id.beauty_meal_icon);
		
		mWinesLifeSpace10 = rootView.findViewById(R.id.wines_life_space10);
		mBake = rootView.findViewById(R.id.bake);
		mWinesLifeSpace11 = rootView.findViewById(R.id.wines_life_space11);
		mWinesLifeSpace12 = rootView.findViewById(R.id.wines_life_space12);
		mBakeIcon = rootView.findViewById(R.id.bake_icon);
		
		
		mAddFridgeTitleView = rootView.findViewById(R.id.add_fridge_title_view);
		mAddFridgeSpace = rootView.findViewById(R.id.add_fridge_space);
		mAddFridgeIcon = rootView.findViewById(R.id.add_fridge_icon);
		mAddFridgeSpace1 = rootView.findViewById(R.id.add_fridge_space1);
		mAddFridgeSpace2 = rootView.findViewById(R.id.add_fridge_space2);
		mAddFridgeSpace3 = rootView.findViewById(R.id.add_fridge_space3);
		mAddFridgeBtn = rootView.findViewById(R.id.add_fridge_btn);
		mAddFridgeView = rootView.findViewById(R.id.fridge_view);
	

		
		mHomeSelfBtn = (ImageView) rootView.findViewById(R.id.home_self_btn);
		handler = new MyHandler(this);
		app = MyApplication.getInstance();
		mFridgeViewPager = (ViewPager) rootView.findViewById(R.id.fridgeViewPager);
		mFridgeViewList = new ArrayList<View>();
		mFridgePanelLayout = new FridgePanelLayout(activity, this);
		mFridgeViewList.add(mFridgePanelLayout);
		mFridgePageAdapter = new TopicPagerAdapter(mFridgeViewList);
		mFridgeViewPager.setAdapter(mFridgePageAdapter);
		mBannerView =  rootView.findViewById(R.id.bannerView);
		// 32/72 of the width gives the banner a 9:4 shape; 1080 yields 480 px.
		mBannerView.getLayoutParams().height = MyApplication.mScreenWidth*32/72;
		bannerViewPager =(AutoScrollViewPager) rootView.findViewById(R.id.bannerViewPager);
		// The adapter is still empty here; the banner request callback fills it later.
		bannerViewPager.setAdapter(adapter);
		mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(bannerViewPager);
		mIndicator.setSnap(true);
		// The colors are ARGB: a fully transparent background, unselected dots at about 30% white,
		// the selected dot at about 80% white, and a faint dark outline.
		mIndicator.setBackgroundColor(0x00cccccc);
		mIndicator.setRadius(8f);
		mIndicator.setPageColor(0x4cffffff);
		mIndicator.setFillColor(0xccffffff);
		mIndicator.setStrokeColor(0x4c000000);
		mIndicator.setStrokeWidth(2);
		// Pages advance every 6000 ms and wrap from last to first; auto-scroll starts now, while
		// there are still no pages.
		bannerViewPager.setInterval(6000);
		bannerViewPager.setCycle(true);
		bannerViewPager.setScrollDurationFactor(4.0);
		bannerViewPager.startAutoScroll();
		bannerViewPager.setBorderAnimation(false);
		
		mServiceCenter = rootView.findViewById(R.id.service_center);
		mMessageCenter = rootView.findViewById(R.id.message_center);
		mMessageCount = (TextView) rootView.findViewById(R.id.messageCount);
		// Reads the current count once so the badge is right before any change callback arrives.
		int count = UnreadCountManager.getInstance().getUnreadCount();
		setMessageCount(count);
		
		mServiceIcon = rootView.findViewById(R.id.service_icon);
		mMessageIcon = rootView.findViewById(R.id.message_icon);
		
		mLeftChangeBtn = rootView.findViewById(R.id.left_btn);
		mRightChangeBtn = rootView.findViewById(R.id.right_btn);
		
		// If the package lookup fails, the exception is thrown before clientType is added, so the
		// banner request goes out with no parameters at all.
		RequestParams param = new RequestParams();
        PackageManager pm = getActivity().getPackageManager();
        try {
			param.put("clientVersion", pm.getPackageInfo(getActivity().getPackageName(),0).versionCode);
			param.put("clientType", "android");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Gson maps the body onto BannerPageObj; the shared list is emptied and refilled with one
		// BannerFragment per entry, each getting its entry as a Parcelable under banner_info, then
		// the adapter and indicator are told to redraw. Any exception is printed and the refresh
		// calls after it are skipped.
		HttpUtil.post("http://test.example:8080/banner/getList",param, new TextHttpResponseHandler() {
            
			
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            	try{
            		LogUtils.Logd("devuser", "the arg2 is " + responseString);
            		BannerPageObj obj = new Gson().fromJson(responseString, BannerPageObj.class);
            		List<BannerPageObj.BannerPageInfo> info = obj.getReturnList();
            		data.clear();
            		for(int i = 0; i< info.size(); i++){
            			BannerFragment fragment = new BannerFragment();
            			Bundle bundle = new Bundle();
            			bundle.putParcelable("banner_info", info.get(i));
            			fragment.setArguments(bundle);
            			data.add(fragment);
            		}
            		adapter.refreshList(data);
            		mIndicator.notifyDataSetChanged();
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            	
            }

			@Override
            public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				LogUtils.Logd("devusr", "the arg2 is " + responseString);
            }
        });
		RequestParams params = new RequestParams();
		params.put("page", 0);
		// Requests page 0 of the activity list and keeps only its first entry in listObj, showing
		// that entry's picture and title in the activity tile; a null or empty list leaves the
		// tile and listObj unchanged.
		HttpUtil.post("http://test.example:8080/apps/guc/activityList", params, new TextHttpResponseHandler() {

			
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try{
					LogUtils.Logd("devuser", "the arg2 is " + responseString);
					HotActivityObj obj = new Gson().fromJson(responseString, HotActivityObj.class);
				  List<HotActivityObj.HotActivityListObj> dataList = obj.getActivitylist();
				  if(dataList!=null&&dataList.size()>0){
					 listObj = dataList.get(0);					 
					 ImageLoader.getInstance().displayImage(listObj.getPicurl(), (ImageView) mTonic_photo_icon, Constant.options);
					 mTonic_photo_txt.setText(listObj.getOutTitle());
				  }

				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}
		});
		
		// The seasonal tile is filled by its own request.
		getTonic();
	}

	/**
	 * Three health tiles get both the touch listener, which only dims them while pressed, and the
	 * click listener; onTouch returns false, so the click still fires.
	 */
	private void setListener() {
		
		mUnFireView.setOnTouchListener(this);
		mAnalysisView.setOnTouchListener(this);
		mHotDishView.setOnTouchListener(this);
		
		mUnFireView.setOnClickListener(this);
		mAnalysisView.setOnClickListener(this);
		mHotDishView.setOnClickListener(this);
		
		rootView.findViewById(R.id.food_layout).setOnClickListener(this);
		rootView.findViewById(R.id.ugc_layout).setOnClickListener(this);
		rootView.findViewById(R.id.food_health_layout).setOnClickListener(this);
		rootView.findViewById(R.id.encyclopedia_layout).setOnClickListener(this);
		
		mHomeSelfBtn.setOnClickListener(this);
		
		mWinesLife.setOnClickListener(this);
		mWinesInfo.setOnClickListener(this);
		mBeautyMeal.setOnClickListener(this);
		mBake.setOnClickListener(this);
		
		// The button and its text share one onClick case, so either starts the add-fridge flow.
		rootView.findViewById(R.id.add_fridge_btn).setOnClickListener(this);
		rootView.findViewById(R.id.add_fridge_tx).setOnClickListener(this);
		
		rootView.findViewById(R.id.points_mall).setOnClickListener(this);
		rootView.findViewById(R.id.bite_shopping).setOnClickListener(this);
		
		rootView.findViewById(R.id.tonic_photo).setOnClickListener(this);
		rootView.findViewById(R.id.tonic).setOnClickListener(this);
		
		rootView.findViewById(R.id.hit_records_btn_layout).setOnClickListener(this);
		mServiceCenter.setOnClickListener(this);
		mMessageCenter.setOnClickListener(this);
		
		
		
	}


	@Override
	public void onClick(View v) {
		// Dispatches on the view id; each branch opens a screen, hands off to the host activity,
		// or shows a login prompt or toast.
		switch (v.getId()) {
		case R.id.food_layout:
			// 食
			startActivity(new Intent(activity, FoodNewShowActivity.class));
			break;
		case R.id.home_self_btn:
			//me
			if(TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(activity).getUserId())){
				Intent intent = new Intent(activity,LoginActivity.class);
				intent.putExtra("intent_start_activity", false);
				activity.startActivityForResult(intent, 101);
			}else{
				Intent intent = new Intent(activity,UserInfoActivity.class);
				activity.startActivityForResult(intent,10);
			}
			break;
			
		case R.id.encyclopedia_layout:
			startActivity(new Intent(activity,FoodWikiActivity.class));
			break;		
		case R.id.food_health_layout:
			startActivity(new Intent(activity,FoodHealthListActivity.class));
			break;
		case R.id.ugc_layout:
			startActivity(new Intent(activity, TaneCookListActivity.class));
			break;
		// Braces give intent its own scope, since a later case declares another local with the
		// same name inside a nested block.
		case R.id.hit_records_btn_layout: {
			Intent intent = new Intent();
			intent.setClass(getActivity(), HotListActivity.class);
			startActivity(intent);
			
			break;
		}
		case R.id.tonic:
			Intent tintent = new Intent(activity,ShareFoodActivity.class);
			startActivity(tintent);
			break;
		// listObj is null until the activity list arrives. Type "1" opens a topic cook list with
		// the class id and name, "2" a food-show topic with id, name and type, "3" a web page with
		// the activity URL; any other type does nothing.
		case R.id.tonic_photo:
			if(listObj==null){
				return;
			}
			
			String type = listObj.getType();
			if("1".equals(type)){
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), TopicCookListActivity.class);
				UgcLabelObj.UgcLabelListItemObj item = new UgcLabelObj.UgcLabelListItemObj();
				
				item.setClsId(listObj.getClsid());
				item.setClsName(listObj.getClsname());
				intent1.putExtra("data", item);
				startActivity(intent1);
			}else if("2".equals(type)){
				FoodShowObj.FoodListObj item = new FoodShowObj.FoodListObj();
				item.setId(listObj.getClsid());
				item.setName(listObj.getClsname());
				item.setType(type);
				
				Intent intent1 = new Intent(getActivity(), FoodshowTopicActivity.class);
				intent1.putExtra("food_show_item", item);
				startActivity(intent1);
			}else if("3".equals(type)){
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), WebViewActivity.class);
				intent1.putExtra("intent_title", listObj.getClsname());
				intent1.putExtra("intent_web_url", listObj.getActivityurl());
				startActivity(intent1);
			}
			
			
			break;
		case R.id.un_fire:
			// 控火
			startActivity(new Intent(activity, UnfireListActivity.class));
			break;
		case R.id.hot_dish:
			// 吃
			activity.onFoodLifeSelect(0);
			break;
		// The nutrition screen needs a login; without one a login dialog is shown with request
		// code 103.
		case R.id.analysis:
			// 膳食
			if (TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(activity).getUserId())) {
				CommonUtil.showLoginDialog(activity, 103);
			} else {
				startActivity(new Intent(getActivity(),NutritionActivity.class));
			}
			break;		
		// Opens a fixed external shop page with its title inside WebViewActivity.
		case R.id.wines_life:
			String murl = "http://m.wangjiu.com";
			String title = "网酒网";
			Intent wineIntent = new Intent(activity, WebViewActivity.class);
			wineIntent.putExtra("intent_web_url", murl);
			wineIntent.putExtra("intent_title", title);
			startActivity(wineIntent);
			break;
		case R.id.wines_info:
			startActivity(new Intent(activity, WineInfoActivity.class));
			break;
		// Both tiles open BeautyActivity and differ only in the type extra: "2" here, "1" for
		// bake.
		case R.id.beauty_meal:
			Intent beauty = new Intent(activity, BeautyActivity.class);
			beauty.putExtra("type", "2");
			startActivity(beauty);
			break;
		case R.id.bake:
			Intent bake = new Intent(activity, BeautyActivity.class);
			bake.putExtra("type", "1");
			startActivity(bake);
			break;
		case R.id.points_mall:
			Intent shoppingmallIntent = new Intent(activity, GoodsShelfActivity.class);
			startActivity(shoppingmallIntent);
			break;
		case R.id.bite_shopping:
			//咬一口
			startActivity(new Intent(activity,ShoppingActivity.class));
			break;
		case R.id.add_fridge_tx:
		// Three gates in order: no uid shows the login dialog (code 102); an account with neither
		// mobile nor email and third-party type 0 gets a toast asking to bind one; otherwise the
		// smart-device login runs first while Constant.isSlkLogin is false, and the QR scanner
		// opens with code 120 once it is true.
		case R.id.add_fridge_btn:
			// 冰箱
			UserData userData = InfoSharedPreferences.getSharedPreferences(activity).getUserInfo();
			if(TextUtils.isEmpty(userData.uid)){
				CommonUtil.showLoginDialog(activity, 102);
			}else{
				
				if(TextUtils.isEmpty(userData.mobile)&&TextUtils.isEmpty(userData.email)&&InfoSharedPreferences.getSharedPreferences().getThirdInfo().type == 0){
					Toast.makeText(activity, "请绑定手机号或者邮箱", Toast.LENGTH_SHORT).show();
				}else{
					if(!Constant.isSlkLogin){
						// Kept across taps; its callbacks arrive in onMSmartLoginSuccess,
						// onMSmartLoginFailed and onMSmartRegisterFailed, each of which dismisses
						// the dialog shown next.
						if(mMSmartRegister==null){
							mMSmartRegister =new MSmartRegister(activity, this);
						}
						showProgressDialog();
						mMSmartRegister.loginMSmart();
					}else{
						Intent intent = new Intent(activity,ScanQRActivity.class);
						activity.startActivityForResult(intent, 120);
					}
				}
				
				
			}
			break;
			
		case R.id.service_center:
			startActivity(new Intent(activity, ServiceCenterActivity.class));
			break;
			
		case R.id.message_center:
			startActivity(new Intent(activity, NotificationCenter.class));
			break;
			
		default:
			break;
		}

	}

	
	
	/**
	 * Dims the view to 60% opacity on press and restores it on release or cancel; returning false
	 * leaves the event to the normal click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			v.setAlpha(0.6f);
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			v.setAlpha(1.0f);
		}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
			v.setAlpha(1.0f);
		}
		return false;
	}
	
	/**
	 * Static with a weak reference, so queued messages do not keep the fragment alive; each
	 * message must carry a String JSON body in obj and a request code in what.
	 */
	private static class MyHandler extends Handler {
		WeakReference<HomeFragment> wrf;

		public MyHandler(HomeFragment hf) {
			wrf = new WeakReference<HomeFragment>(hf);
		}

		@Override
		public void handleMessage(Message msg) {
			wrf.get().parseResult((String) msg.obj, msg.what);
		}

	}

	/**
	 * 处理返回的json串
	 */
	private void parseResult(String json, int state) {
		// Parses the JSON and branches on the request code; any parse or type error is printed and
		// dropped. A session response stores the session id and then builds a ConnectThread for a
		// random dish page from 0 to 19, which is why Constant.sessionid is read after
		// setSessionIdAndTime. A dish response stores the list on the application object; a
		// picture response is parsed only when code is 0.
		try {
			org.json.JSONObject obj = new org.json.JSONObject(json);
			if (state == SC_CHECK_SESSION) {
				CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
				getDishThread = new ConnectThread(
						handler,
						SC_GET_DISH,
						"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getHotVegetable.do?callback=?&pageRecord=2&phonetype=0&page="
								+ new Random().nextInt(20) + "&sessionid="
								+ Constant.sessionid);
			} else if (state == SC_GET_DISH) {
				List<Dish> list = new Gson().fromJson(
						obj.getString("dish"),
						new TypeToken<List<Dish>>() {
						}.getType());
				app.bannerDish = list;
			} else if (state == SC_GET_PIC) {
				if (obj.has("code") && obj.getInt("code") == 0) {
					List<ImageBean> imageLst = new Gson().fromJson(
							obj.getString("obj1"),
							new TypeToken<List<ImageBean>>() {
							}.getType());

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Tapping the fridge panel switches the host to its control screen.
	 */
	public void onPanelClick() {
		activity.ToControlFragment();
		
	}

	
	/**
	 * Setting the shared flag makes later add-fridge taps skip the login and go straight to the
	 * scanner with code 120.
	 */
	public void onMSmartLoginSuccess() {
		dismissProgressDialog();
		Constant.isSlkLogin = true;
		LogUtils.Logv("fridgedev", "slk登陆成功");
		Intent intent = new Intent(activity,ScanQRActivity.class);
		activity.startActivityForResult(intent, 120);
	}

	
	/**
	 * Constant.isSlkLogin stays false, so the next add-fridge tap attempts the login again.
	 */
	public void onMSmartLoginFailed() {
		dismissProgressDialog();
		Toast.makeText(activity, "登陆冰箱失败", Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Same handling as a login failure, with a different message.
	 */
	public void onMSmartRegisterFailed() {
		dismissProgressDialog();
		Toast.makeText(activity, "注册冰箱失败", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Creates a new cancelable dialog only when none is showing, so repeated taps do not stack
	 * dialogs.
	 */
	public void showProgressDialog() {
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = new ProgressDialog(activity);
			loadDialog.setMessage("请稍后");
			loadDialog.setCancelable(true);
			loadDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	
	/**
	 * Shows at most 99 (a count of 150 displays "99") and hides the badge with INVISIBLE, keeping
	 * its space, when count is 0 or less. The update is posted to the UI thread so callers on any
	 * thread can use it; while activity is still null nothing happens.
	 */
	private void setMessageCount(final int count){
		
		LogUtils.Logd(TAG, "setMessageCount, count is " + count);
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(count >= 99){
						mMessageCount.setText(String.valueOf(99));
					}else{
						mMessageCount.setText(String.valueOf(count));
					}
					
					if(count <= 0){
						mMessageCount.setVisibility(View.INVISIBLE);
					}else{
						mMessageCount.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Forwards to setMessageCount, which does the thread switch and clamping.
	 */
	@Override
	public void onNotiCountChange(int count) {
		setMessageCount(count);
	}
	
	/**
	 * Slides both arrow buttons out with the hide animations and marks them GONE.
	 */
	private Runnable mGoneRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			mLeftChangeBtn.startAnimation(mLeftHiddenAction);
			mLeftChangeBtn.setVisibility(View.GONE);
			mRightChangeBtn.startAnimation(mRightHiddenAction);
			mRightChangeBtn.setVisibility(View.GONE);
			
		}
	};
	

}
