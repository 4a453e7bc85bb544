/*
 * Shows a nutrition screen for the current fridge: a WebView page that the left and right buttons
 * switch between two URLs, three tabs that pick the period, and a grid of recommended dishes.
 * onCreate sets mDateSize to 1 and builds Gson and a Volley queue, then calls initView and
 * reFresh. When the user is logged in, reFresh loads the page and may start a chain of requests.
 * foodNameRequest gets food names, and zhangchuVegetableRequest looks up dishes for them, first
 * fetching a session through zhangchuSessionRequest when the session check fails. The dishes then
 * fill the grid. onDestroy cancels whatever is still queued and stops the queue.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.GridViewOnTouchListener;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.foodlife.FridgeDishAdapter;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NutritionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "NutritionActivity";
	
	/**
	 * A tab position of 0 to 2 becomes the period value 1 to 3 through position + 1, and TAB_SIZE
	 * splits the screen width among the tabs.
	 */
	private final int TAB_SIZE = 3, POSITION_TAB_MONTH_ONE = 0, POSITION_TAB_MONTH_TWO = 1, POSITION_TAB_MONTH_THREE = 2;
	private View mBackBtn, mTabIndicator, mNoLoginView, mNoLoginBtn, mNutritionView, mRecipeMoreBtn, mRecipeView;
	private View mNutritionLeftBtn, mNutritionRightBtn;
	private MyGridView mRecipeGrid;
	private FridgeDishAdapter mRecipeGridAdapter;
	private TextView mTabMonthOne, mTabMonthTwo, mTabMonthThree;
	/**
	 * mDateSize is the period sent in every nutrition and food-name URL; only tabSelectAnimation
	 * changes it after onCreate. mTabIndicatorPosition is the tab the indicator sits on now, used
	 * as the start of the next slide.
	 */
	private int mTabIndicatorWidth, mTabIndicatorPosition, mDateSize;
	private WebView mNutritionWebView;
	/**
	 * Set from the dish lookup response; onItemClick indexes it by grid position, so it must stay
	 * the same list that was given to the adapter.
	 */
	private List<Dish> mRecommendDish;
	
	private Gson mGson;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.foodcontrol_nutrition);
		
		// Matches tab 0, which starts selected, and must be set before reFresh builds its URLs.
		mDateSize = 1;
		mGson = new Gson();
		mRequestQueue = Volley.newRequestQueue(this);
		
		initView();
		reFresh();
	}
	
	@Override
	protected void onDestroy() {
		// The filter accepts every request, so every pending request is cancelled and Volley will
		// not deliver its callbacks to this finished activity.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
		super.onDestroy();
	}
	
	private void initView(){
		LogUtils.Logd(TAG, "initView");
		
		mBackBtn = findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mTabMonthOne = (TextView) findViewById(R.id.tabMonthOne);
		mTabMonthOne.setOnClickListener(this);
		mTabMonthTwo = (TextView) findViewById(R.id.tabMonthTwo);
		mTabMonthTwo.setOnClickListener(this);
		mTabMonthThree = (TextView) findViewById(R.id.tabMonthThree);
		mTabMonthThree.setOnClickListener(this);
		
		mTabIndicator = findViewById(R.id.tabIndicator);
		// Example: a screen 1080 px wide gives 360 px per tab, so tab 2 starts at an offset of
		// 720.
		mTabIndicatorWidth = MyApplication.screenWidth / TAB_SIZE;
		mTabIndicator.getLayoutParams().width = mTabIndicatorWidth;
		mTabIndicatorPosition = POSITION_TAB_MONTH_ONE;
		
		mNutritionView = findViewById(R.id.nutritionView);
		mNoLoginView = findViewById(R.id.no_login_tip);
		mNoLoginBtn = findViewById(R.id.login_btn);
		mNoLoginBtn.setOnClickListener(this);
		mRecipeView = findViewById(R.id.recipeView);
		mRecipeMoreBtn = findViewById(R.id.recipeMoreBtn);
		mRecipeMoreBtn.setOnClickListener(this);
		mNutritionLeftBtn = findViewById(R.id.nutritionLeft);
		mNutritionLeftBtn.setOnClickListener(this);
		mNutritionRightBtn = findViewById(R.id.nutritionRight);
		mNutritionRightBtn.setOnClickListener(this);
		
		mRecipeGrid = (MyGridView) findViewById(R.id.recipeGrid);
		// Each grid cell gets a third of the screen width; the adapter starts with no data until
		// updateRecipeView supplies dishes.
		mRecipeGridAdapter = new FridgeDishAdapter(this, (int)(MyApplication.screenWidth / 3.0), null);
		mRecipeGrid.setAdapter(mRecipeGridAdapter);
		mRecipeGrid.setOnItemClickListener(this);
		mRecipeGrid.setOnTouchListener(new GridViewOnTouchListener());
		
		initWebview();
	}
	
	private void initWebview() {
		mNutritionWebView = (WebView) findViewById(R.id.nutritionWebView);
		// 启用JavaScript
		mNutritionWebView.getSettings().setJavaScriptEnabled(true);
		// 不启用缓存
		mNutritionWebView.getSettings().setAppCacheEnabled(false);
		// 在当前WebView内打开链接
		mNutritionWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.login_btn:
			CommonUtil.showLoginDialog(this, 104);
			break;
		case R.id.recipeMoreBtn:
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("ACTION_FOODLIFE_SELECT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
		    break;
		case R.id.tabMonthOne:
			tabSelectAnimation(POSITION_TAB_MONTH_ONE);
			break;
		case R.id.tabMonthTwo:
			tabSelectAnimation(POSITION_TAB_MONTH_TWO);
			break;
		case R.id.tabMonthThree:
			tabSelectAnimation(POSITION_TAB_MONTH_THREE);
			break;
		// The visible arrow shows which page is loaded: the left arrow is visible only after the
		// element page is loaded. tabSelectAnimation reads this to know which page to reload.
		case R.id.nutritionLeft:
		    String deviceId = CommonUtil.getCurFridgeId(this);
		    mNutritionWebView.loadUrl(UrlManager.getNutritionTypeUrl(deviceId, String.valueOf(mDateSize)));
		    mNutritionLeftBtn.setVisibility(View.GONE);
		    mNutritionRightBtn.setVisibility(View.VISIBLE);
		    break;
		case R.id.nutritionRight:
		    deviceId = CommonUtil.getCurFridgeId(this);
		    mNutritionWebView.loadUrl(UrlManager.getNutritionElementUrl(deviceId, String.valueOf(mDateSize)));
		    mNutritionLeftBtn.setVisibility(View.VISIBLE);
            mNutritionRightBtn.setVisibility(View.GONE);
		    break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid only has items after updateRecipeView has passed it mRecommendDish, so the list
		// is set by the time a tap arrives.
		Dish dish = mRecommendDish.get(position);
		if (dish != null) {
			startDishDetailActivity(dish);
		}
	}
	
	private void showNutritionView(){
		mNutritionView.setVisibility(View.VISIBLE);
		mNoLoginView.setVisibility(View.GONE);
	}
	
	private void showNoLoginView(){
		mNutritionView.setVisibility(View.GONE);
		mNoLoginView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * When the user is logged out, only the login prompt is shown and no request is made.
	 */
	public void reFresh() {
        if (!CommonUtil.isUserLogin()) {
        	showNoLoginView();
        } else {
        	showNutritionView();
        	String deviceId = CommonUtil.getCurFridgeId(this);
            mNutritionWebView.loadUrl(UrlManager.getNutritionTypeUrl(deviceId, String.valueOf(mDateSize)));
        	// The food-name chain runs only while the recipe area is hidden, so a refresh after
        	// dishes are shown does not fetch them again.
        	if (mRecipeView.getVisibility() != View.VISIBLE) {
	        	foodNameRequest(UrlManager.getNutritionFoodNameUrl(deviceId, String.valueOf(mDateSize)));
        	}
        }
	}

	private void updateRecipeView(List<Dish> dishList) {
		LogUtils.Logd(TAG, "updateRecipeView");
		// An empty or null result hides the section and leaves the adapter's old data unchanged.
		if (dishList == null || dishList.size() <= 0) {
			mRecipeView.setVisibility(View.GONE);
			return;
		}
		mRecipeGridAdapter.updateData(dishList);
		mRecipeView.setVisibility(View.VISIBLE);
	}
	
	private void tabSelectAnimation(int position) {
		LogUtils.Logd(TAG, "tabSelectAnimation, position is " + position);

		mTabMonthOne.setTextColor(position == POSITION_TAB_MONTH_ONE ? Color.parseColor("#1fb77f"): Color.parseColor("#666666"));
		mTabMonthTwo.setTextColor(position == POSITION_TAB_MONTH_TWO ? Color.parseColor("#1fb77f"): Color.parseColor("#666666"));
		mTabMonthThree.setTextColor(position == POSITION_TAB_MONTH_THREE ? Color.parseColor("#1fb77f"): Color.parseColor("#666666"));

		// 产生动画
		Animation animation = new TranslateAnimation(mTabIndicatorPosition * mTabIndicatorWidth, mTabIndicatorWidth * position, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mTabIndicator.startAnimation(animation);
		mTabIndicatorPosition = position;
		
		// Picking the period already shown stops here: the colours and indicator update, but
		// nothing reloads.
		if (mDateSize == (position + 1)) return;
		mDateSize = position + 1;
		String deviceId = CommonUtil.getCurFridgeId(this);
		// A visible left arrow means the element page is loaded, so only that page reloads.
		// Otherwise the type page reloads and the food names are fetched again by user uid, not by
		// device id as in reFresh.
		if(mNutritionLeftBtn.getVisibility() == View.VISIBLE) {
		    mNutritionWebView.loadUrl(UrlManager.getNutritionElementUrl(deviceId, String.valueOf(mDateSize)));
		}else{
		    mNutritionWebView.loadUrl(UrlManager.getNutritionTypeUrl(deviceId, String.valueOf(mDateSize)));
		    UserData userInfo = InfoSharedPreferences.getSharedPreferences().getUserInfo();
		    foodNameRequest(UrlManager.getNutritionFoodNameUrlByUid(userInfo.uid, String.valueOf(mDateSize)));
		}
	}
	
	private void startDishDetailActivity(Dish dish) {
		LogUtils.Logd(TAG, "startDishDetailActivity");

		Intent intent = new Intent(this, DishDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dish", dish);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	private void foodNameRequest(String requestUrl) {
		LogUtils.Logd(TAG, "foodNameRequest");
		
		StringRequest foodNameReq = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.Logd(TAG, "response -> " + response);
				// Removes a wrapper around the JSON; for example, ?({"code":0}) becomes
				// {"code":0}.
				if(response.startsWith("?(") && response.endsWith(")")) {
				    response = response.substring(2, response.length() - 1);
				}
				try {
					JSONObject obj = new JSONObject(response);
					// Any non-zero code ends the chain quietly, and the recipe grid stays as it
					// was.
					if (obj.getInt("code") != 0) {
						return;
					}
					// obj1 holds a JSON array, which Gson turns into FridgeFood objects through
					// the TypeToken.
					List<FridgeFood> list = mGson.fromJson(obj.getString("obj1"), new TypeToken<List<FridgeFood>>(){}.getType());
					StringBuilder sb = new StringBuilder();
                    for (FridgeFood fridgeFood : list) {
                        sb.append("'").append(fridgeFood.getFoodname()).append("',");
                    }
                    // Builds a quoted, comma-separated list: foods A and B give 'A','B' once the
                    // trailing comma is dropped. An empty list leaves sb empty, so
                    // deleteCharAt(-1) throws, the catch below logs it, and no dish lookup
                    // follows.
                    String foodNames = sb.deleteCharAt(sb.length() - 1).toString();
					zhangchuVegetableRequest(foodNames);
				} catch (Exception e) {
					LogUtils.Loge(TAG, "handleRequestResult" + e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.Loge(TAG, error.getMessage() + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		mRequestQueue.add(foodNameReq);
	}
	
	/**
	 * On returncode 0 the session id is stored through CommonUtil and the dish lookup is tried
	 * again with the same names; any other reply or error ends the chain.
	 */
	private void zhangchuSessionRequest(final String foodNames) {
		LogUtils.Logd(TAG, "zhangchuSessionRequest");
		
		StringRequest zhangchuSessionReq = new StringRequest(Request.Method.GET, UrlManager.getZhangChuSessionUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// 响应中含有sessionid，不写入日志
				LogUtils.Logd(TAG, "session response received");
				// The same wrapper stripping as in foodNameRequest.
				if(response.startsWith("?(") && response.endsWith(")")) {
				    response = response.substring(2, response.length() - 1);
				}
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("returncode") && obj.getInt("returncode") == 0) {
					    CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
						zhangchuVegetableRequest(foodNames);
					}
				} catch (Exception e) {
					LogUtils.Loge(TAG, "onResponse", e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.Loge(TAG, error.getMessage() + error);
			}
		});
		mRequestQueue.add(zhangchuSessionReq);
	}
	
	private void zhangchuVegetableRequest(final String foodNames) {
		LogUtils.Logd(TAG, "zhangchuVegetableRequest, foodNames is " + foodNames);
		
		// Without a valid session, the session request runs first and calls back into this method
		// with the same foodNames.
		if (!CommonUtil.checkSession()) {
			zhangchuSessionRequest(foodNames);
			return;
		}
		StringRequest zhangchuVegetableReq = new StringRequest(Request.Method.GET, UrlManager.getVegetablesUrl(foodNames), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.Logd(TAG, "response -> " + response);
				if(response.startsWith("?(") && response.endsWith(")")) {
				    response = response.substring(2, response.length() - 1);
				}
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("returncode") && obj.getInt("returncode") == 0) {
						// The food array becomes the Dish list that both the grid and onItemClick
						// use, so both stay in step with position.
						mRecommendDish = mGson.fromJson(obj.getString("food"), new TypeToken<List<Dish>>(){}.getType());
						updateRecipeView(mRecommendDish);
					}
				} catch (Exception e) {
					LogUtils.Loge(TAG, "onResponse", e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.Loge(TAG, error.getMessage() + error);
			}
		});
		mRequestQueue.add(zhangchuVegetableReq);
	}
}
