/*
 * Shows one stored fridge food item and lets the user change its amount and storage compartment,
 * save or delete it through server POST requests, and browse up to three recommended recipes
 * fetched from a recipe service. The item arrives in one of two ways: with ACTION_HAS_FRIDGEFOOD
 * it is read from the intent, and with ACTION_NOTIFICATION it is loaded from the server by the
 * "ufid" extra, which needs a logged-in user. mFridgeFood is the shared state: handleIntent or
 * getFoodByIdRequest fill it, updateFridgeFood edits it in place, the request bodies serialise it,
 * and on success it is written to the database and to the application's in-memory list. The recipe
 * request first checks the session, fetches a new one if needed, and then runs again.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FoodDeleteItem;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FridgeFoodDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "FridgeFoodDetailActivity";
	/**
	 * Both recipe-service requests share this tag, so onDestroy can cancel them together.
	 */
	private static final String TAG_ZHANGCHU = "ZHANGCHU";
	/**
	 * Tag of the load-by-id request, cancelled in onDestroy.
	 */
	private static final String TAG_GET_FRIDGEFOOD = "GET_FRIDGEFOOD";
	/**
	 * Matched in onActivityResult to reload the item after a successful login.
	 */
	private static final int REQUEST_CODE_LOGINACTIVITY = 1001;
	private final String TEXT_DELETE_TIP = "努力删除中";
	
	/**
	 * Intent action used when the caller puts a FridgeFood in the bundle extra "data" under the
	 * key "fridgefood"; handleIntent reads it.
	 */
	public static final String ACTION_HAS_FRIDGEFOOD = "ACTION_HAS_FRIDGEFOOD";
	public static final String ACTION_FRIDGEFOOD_UPDATE_SUCCESS = "ACTION_FRIDGEFOOD_UPDATE_SUCCESS";
	
	//S-Loading-Tip
	private final String TEXT_SAVE_TIP = "正在保存食材信息";
	private final String TEXT_LOAD_TIP = "努力加载中";
	//S-Finish_Tip
	private final String TEXT_DELETE_SUCCESS = "删除成功";
	private final String TEXT_DELETE_FAIL = "删除失败，请稍后重试";
	private final String TEXT_UPDATE_FAIL = "保存冰箱食材信息失败";
	private final String TEXT_AMOUNT_NONE_TIP = "请输入数量";
	private final String TEXT_AMOUNT_ERROR_TIP = "请输入正确数量";
	private final String TEXT_FOOD_NOT_FOUND = "没有找到该食材";
	private final String TEXT_GET_FAIL = "获取食材信息失败，请稍后重试";
	private final String TEXT_CODE_EXPIRE = "登录信息已过期，请重新登录";
	
	/**
	 * Intent action for the notification route: the item comes from the server by the "ufid"
	 * extra, and delete and save stay hidden until it has loaded.
	 */
	public static final String ACTION_NOTIFICATION = "ACTION_NOTIFICATION";
	//S-Logic
	private Context mContext;
	/**
	 * The item shown and edited. It stays null until handleIntent or getFoodByIdRequest fills it,
	 * and updateFridgeFood changes its fields in place before saving.
	 */
	private FridgeFood mFridgeFood;
	private String mAction;
	private MyApplication mApplication;
	private RequestQueue mRequestQueue;
	private Gson mGson;
	private ImageLoader mImageLoader;
	/**
	 * Recipes parsed from the recipe response; startDishDetailActivity indexes into it by the
	 * position of the recipe slot.
	 */
	private List<Dish> mRecommendDish;
	/**
	 * Created on first use and reused afterwards; cancelling it cancels every queued request.
	 */
	private ProgressDialog mLoadDialog;
	/**
	 * Rebuilt on each call to showDeleteDialog.
	 */
	private FridgeFoodDeleteDialog mSubFoodDialog;
	//S-View-0-TopBar
	private View mBackBtn;
	//S-View-1-FridgeFoodDetail
	private View mFridgeFoodView;
	private TextView mTitleText;
	private View mDeleteBtn;
	private View mSaveBtn;
	private ImageView mFridgeFoodImage;
	private View mMinusBtn;
	private View mPlusBtn;
	private EditText mFoodAmount;
	private TextView mFoodUnit;
	private View mCoolRoom;
	private View mVariationRoom;
	private View mFreezeRoom;
	private TextView mStoreDate;
	private TextView mLeftDays;
	//S-View-2-Recipe
	private LinearLayout mRecipeView;
	private LinearLayout mRecipeListView;
	private View mRecipeMoreBtn;
	//S-View-3-Error
	private View mFoodErrorView;
	
	//S-View-No-Login
    private View mNoLoginView;
    private Button mLoginBtn;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		setContentView(R.layout.foodcontrol_fridgefood_detail);
		
		// The queue belongs to this activity; onDestroy cancels its tagged requests.
		mRequestQueue = Volley.newRequestQueue(this);
		mImageLoader = MyApplication.getInstance().imageLoader;
		mGson = new Gson();
		mApplication = MyApplication.getInstance();
		mContext = this;
		// handleIntent must run before initView, because initView fills the views from mFridgeFood
		// when it is already set.
		handleIntent();
		initView();
		
		if(ACTION_NOTIFICATION.equals(mAction))
		{			
			// Hidden until the server returns the item; getFoodByIdRequest shows them again after
			// a successful load.
			mDeleteBtn.setVisibility(View.GONE);
			mSaveBtn.setVisibility(View.GONE);
			
			String userId = InfoSharedPreferences.getSharedPreferences().getUserId();
			// With no stored user id, only the login panel is shown; after a successful login,
			// onActivityResult starts the load.
			if(TextUtils.isEmpty(userId))
			{
				showNoLoginView();
			}
			else
			{
				//S-User is already login and access the notification
				String ufid = getIntent().getStringExtra("ufid");
				// With an empty ufid nothing is requested, and the screen stays as initView left
				// it.
				if(!TextUtils.isEmpty(ufid))
				{
					showProgressDialog(true, TEXT_LOAD_TIP);
					getFoodByIdRequest(ufid);
				}				
			}			
		}
		else
		{
			// On the ACTION_HAS_FRIDGEFOOD route initView has already filled the item views, so
			// only recipes are fetched. Any other action with no item does nothing here.
			if(mFridgeFood != null)
			{
				zhangchuVegetableRequest(mFridgeFood.getFoodname());
			}		
		}
	}	
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag stops the recipe and load responses from reaching this finished
		// activity. The save and delete requests carry no tag, so this does not cancel them.
		mRequestQueue.cancelAll(TAG_ZHANGCHU);
		mRequestQueue.cancelAll(TAG_GET_FRIDGEFOOD);
		super.onDestroy();
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			// Login is started for a result so that RESULT_OK can trigger the item load in
			// onActivityResult.
			case R.id.login_btn:
				LogUtils.Logd(TAG, "click login_btn");
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("intent_start_activity", false);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivityForResult(intent, REQUEST_CODE_LOGINACTIVITY);
				break;
			case R.id.backBtn:			
				finish();
				break;
			//S-Room
			case R.id.lengcangRoom:
				changeRoom(1);
				break;
			case R.id.bianwenRoom:
				changeRoom(2);
				break;
			case R.id.lengdongRoom:
				changeRoom(3);
				break;
			// Passing (0, null) makes showDeleteDialog build its dialog without item text.
			case R.id.deleteBtn:
				showDeleteDialog(0, null);					
				break;
			case R.id.saveBtn:
				updateFridgeFood();
				break;
			case R.id.recipeMoreBtn:
				// Opens MainActivity with the action "ACTION_FOODLIFE_SELECT". CLEAR_TOP removes
				// any activities above an existing MainActivity.
				Intent intent2 = new Intent(this, MainActivity.class);
				//S-Jump to Foodlife Tab
				intent2.setAction("ACTION_FOODLIFE_SELECT");
		        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				//S-Finish when it is notification detail
				if(ACTION_NOTIFICATION.equals(mAction))
				{							
					finish();
				}
				break;
			// A slot gets its click listener in updateRecipeView only when a recipe exists at that
			// index, so the index passed here is always inside mRecommendDish.
			case R.id.recipe1:
				startDishDetailActivity(0);
				break;
			case R.id.recipe2:
				startDishDetailActivity(1);
				break;
			case R.id.recipe3:
				startDishDetailActivity(2);
				break;
			case R.id.minusBtn:
				// BigDecimal keeps the step exact: "2.5" minus 1 gives "1.5", not a float
				// approximation. The step applies only while the value is above 1, so the button
				// never brings it to zero or below. "1.5" becomes "0.5", and "0.5" stays.
				// Text that is no number, such as an empty field or a lone ".", is left as it is.
				try {
					BigDecimal amount = new BigDecimal(mFoodAmount.getText().toString());
					BigDecimal minus = new BigDecimal("1");
					if(Float.parseFloat(mFoodAmount.getText().toString()) > 1)
					{
						mFoodAmount.setText(amount.subtract(minus).toString());
					}
				} catch (NumberFormatException e) {
				}
				break;
			// The plus button has no upper bound: "2.5" becomes "3.5". Text that is no number
			// throws NumberFormatException and is left unchanged.
			case R.id.plusBtn:
				try {
					BigDecimal amount = new BigDecimal(mFoodAmount.getText().toString());
					BigDecimal plus = new BigDecimal("1");
					mFoodAmount.setText(amount.add(plus).toString());
				} catch (NumberFormatException e) {
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.Logd(TAG, "requestCode is " + requestCode + ",resultCode is " + resultCode);
		switch(requestCode)
		{
			case REQUEST_CODE_LOGINACTIVITY:
				// On success the same "ufid" from the launching intent is loaded. Any other result
				// code leaves the login panel showing.
				if(resultCode == RESULT_OK)
				{
					//S-Login success
					String ufid = getIntent().getStringExtra("ufid");
					showProgressDialog(true, TEXT_LOAD_TIP);
					getFoodByIdRequest(ufid);
				}
				break;
		}		
	}

	private void initView()
	{
		mFridgeFoodView = findViewById(R.id.fridgeFoodView);
		mFoodErrorView = findViewById(R.id.foodErrorView);
		//S-No-Login-View
		mNoLoginView = findViewById(R.id.no_login_tip);
		// The login button is looked up inside the no-login container, not in the whole layout.
		mLoginBtn = (Button)mNoLoginView.findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		mBackBtn = findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mTitleText = (TextView)findViewById(R.id.titleText);
		mDeleteBtn = findViewById(R.id.deleteBtn);
		mDeleteBtn.setOnClickListener(this);
		mSaveBtn = findViewById(R.id.saveBtn);
		mSaveBtn.setOnClickListener(this);
		mFridgeFoodImage = (ImageView)findViewById(R.id.fridgeFoodImage);
		mMinusBtn = findViewById(R.id.minusBtn);
		mMinusBtn.setOnClickListener(this);
		mPlusBtn = findViewById(R.id.plusBtn);
		mPlusBtn.setOnClickListener(this);
		mFoodAmount = (EditText)findViewById(R.id.foodAmount);
		mFoodUnit = (TextView)findViewById(R.id.foodUnit);
		mCoolRoom = findViewById(R.id.lengcangRoom);
		mCoolRoom.setOnClickListener(this);
		mVariationRoom = findViewById(R.id.bianwenRoom);
		mVariationRoom.setOnClickListener(this);
		//Show BianwenRoom View only for fridges that have it
		if(CommonUtil.isBianwenRoom(Constant.fridgeType))
    	{
    		mVariationRoom.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mVariationRoom.setVisibility(View.GONE);
    	}
		mFreezeRoom = findViewById(R.id.lengdongRoom);
		mFreezeRoom.setOnClickListener(this);		
		// Selects the cool compartment by default; when an item is present, its storeid replaces
		// this choice a few lines below.
		changeRoom(1);
		mStoreDate = (TextView)findViewById(R.id.storeDate);
		mLeftDays = (TextView)findViewById(R.id.leftDays);
		if(mFridgeFood != null)
		{
			mTitleText.setText(mFridgeFood.getFoodname());
			mImageLoader.displayImage(mFridgeFood.getUrl(), 
					mFridgeFoodImage, MyApplication.getInstance().cacheOptions);
			mFoodAmount.setText(String.valueOf(mFridgeFood.getAmount()));
			mFoodUnit.setText(mFridgeFood.getUnit());
			mStoreDate.setText(mFridgeFood.getDates());
			// updateLeftDaysView reads mFridgeFood without a null check, so it is called only once
			// an item is set.
			updateLeftDaysView();		
			changeRoom(mFridgeFood.getStoreid());			
		}		
		
		//S-Recipe
		mRecipeView = (LinearLayout)findViewById(R.id.recipeView);
		mRecipeListView = (LinearLayout)findViewById(R.id.recipeListView);
		mRecipeMoreBtn = findViewById(R.id.recipeMoreBtn);
		mRecipeMoreBtn.setOnClickListener(this);
	}
	
	//S-Fill-Recipe-View
	private void updateRecipeView(List<Dish> recipeList)
	{
		LogUtils.Logd(TAG, "updateRecipeView");		
		
		// An empty list hides the whole recipe section.
		if(recipeList.size() <= 0)
		{
			mRecipeView.setVisibility(View.GONE);
		}
		else
		{
			mRecipeView.setVisibility(View.VISIBLE);
		}
		
		//S-Fill RecipeView, at most three recipes are shown
        for(int i = 0; i < recipeList.size(); i++)
        {
        	final Dish curRecipe = recipeList.get(i);
        	switch(i)
        	{
        		case 0:
        			View v1 = findViewById(R.id.recipe1);
        			v1.setOnClickListener(this);
        			ImageView recipeImage1 = (ImageView)mRecipeListView.findViewById(R.id.recipeImage1);
    				TextView recipeName1 = (TextView)mRecipeListView.findViewById(R.id.recipeName1);
    				mImageLoader.displayImage(curRecipe.dishurl, recipeImage1, 
			    			MyApplication.getInstance().cacheOptions);			    				
    				recipeName1.setText(curRecipe.dishname);
        			break;
        		case 1:
        			View v2 = findViewById(R.id.recipe2);
        			v2.setOnClickListener(this);
        			ImageView recipeImage2 = (ImageView)mRecipeListView.findViewById(R.id.recipeImage2);
    				TextView recipeName2 = (TextView)mRecipeListView.findViewById(R.id.recipeName2);
    				mImageLoader.displayImage(curRecipe.dishurl, recipeImage2, 
			    			MyApplication.getInstance().cacheOptions);			    				
    				recipeName2.setText(curRecipe.dishname);
        			break;
        		case 2:
        			View v3 = findViewById(R.id.recipe3);
        			v3.setOnClickListener(this);
        			ImageView recipeImage3 = (ImageView)mRecipeListView.findViewById(R.id.recipeImage3);
    				TextView recipeName3 = (TextView)mRecipeListView.findViewById(R.id.recipeName3);
    				mImageLoader.displayImage(curRecipe.dishurl, recipeImage3, 
			    			MyApplication.getInstance().cacheOptions);			    				
    				recipeName3.setText(curRecipe.dishname);
        			break;
        	}			        	
        }
	}
	
	private void handleIntent()
	{
		// A missing action gives null, which fails the equals check, so mFridgeFood stays null.
		mAction = getIntent().getAction();
		//S-Check action is FRIDGEFOOD_HAS or not
		if(ACTION_HAS_FRIDGEFOOD.equals(mAction))
		{
			// On this route the caller must supply the "data" bundle holding a Serializable
			// FridgeFood under "fridgefood".
			mFridgeFood = (FridgeFood) getIntent().
				getBundleExtra("data").getSerializable("fridgefood");
		}
	}
	    	
	/**
	 * Fetches a recipe-service session. When returncode is 0 it stores the session id and repeats
	 * the recipe request with the current food name.
	 */
	private void zhangchuSessionRequest()
	{
		LogUtils.Logd(TAG, "zhangchuSessionRequest");		
		StringRequest zhangchuSessionReq = new StringRequest(Request.Method.GET, UrlManager.getZhangChuSessionUrl(), 
			new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					LogUtils.Logd(TAG, "response -> " + response);
					
					String json = null;
	            	// A body wrapped as a callback is unwrapped by dropping the leading "?(" and
	            	// the final ")", so "?({\"returncode\":0})" becomes "{\"returncode\":0}". Any
	            	// other body is parsed unchanged.
	            	if(response.startsWith("?(") && response.endsWith(")"))
	            	{
	            		json = response.substring(2, response.length() - 1);
	            	}				
					else 
					{
						json = response;
					}	
	            	
	            	try {
						JSONObject jobj = new JSONObject(json);
						if(jobj.has("returncode"))
						{
							// A missing or non-zero returncode ends the chain silently, and no
							// recipes are shown.
							if(jobj.getInt("returncode") == 0)
							{
								CommonUtil.setSessionIdAndTime(jobj.getString("sessionid"));
								zhangchuVegetableRequest(mFridgeFood.getFoodname());
							}
						}
							
					} catch (Exception e) {
						LogUtils.Loge(TAG, "onResponse", e);
					}	            						
				}		
			}, 
			new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.Loge(TAG, error.getMessage() + error);				
				}			
			});
		zhangchuSessionReq.setTag(TAG_ZHANGCHU);
		mRequestQueue.add(zhangchuSessionReq);					
	}
	
	private void zhangchuVegetableRequest(final String dishName)
	{
		LogUtils.Logd(TAG, "zhangchuVegetableRequest");		
		
		// Without a valid session, the session request runs first, and its success handler calls
		// this method again.
		if(!CommonUtil.checkSession())
		{
			zhangchuSessionRequest();
		}
		else
		{
			StringRequest zhangchuVegetableReq = new StringRequest(Request.Method.GET, UrlManager.getVegetableUrl(dishName), 
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						
						String json = null;
		            	if(response.startsWith("?(") && response.endsWith(")"))
		            	{
		            		json = response.substring(2, response.length() - 1);
		            	}				
						else 
						{
							json = response;
						}	
		            	
		            	try {
							JSONObject jobj = new JSONObject(json);
							if(jobj.has("returncode"))
							{
								if(jobj.getInt("returncode") == 0)
								{
									// The "food" field is a JSON array. A TypeToken keeps the
									// generic List<Dish> type, which type erasure would otherwise
									// lose for Gson.
									mRecommendDish = mGson.fromJson(
											   jobj.getString("food"), 
											   new TypeToken<List<Dish>>(){}.getType());
									updateRecipeView(mRecommendDish);
								}
							}								
						} 
		            	catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse", e);
						}	            						
					}		
				}, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage() + error);				
					}			
				});
			zhangchuVegetableReq.setTag(TAG_ZHANGCHU);
			mRequestQueue.add(zhangchuVegetableReq);				
		}						
	}	
	
	//S-Delete Food 
	private void delFoodRequest()
	{
		LogUtils.Logd(TAG, "delFoodRequset");
		
		StringRequest delFoodReq = new StringRequest(Request.Method.POST, 
				UrlManager.getDeleteFridgeFoodUrl(),
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						
						// The progress dialog is dismissed first on every outcome, both success
						// and failure.
						dismissProgressDialog();
						
						try {
							JSONObject jobj = new JSONObject(response);
							if(jobj.has("errorCode") && jobj.getInt("errorCode") == 0)
							{
								//S-Remove from database and list
								List<FridgeFood> foodList = new ArrayList<FridgeFood>();
								foodList.add(mFridgeFood);					
								mApplication.operation.deleteFridgeFood(foodList);
								List<FridgeFood> fridgelist = mApplication.getFridgeFood();
								fridgelist.removeAll(foodList);
								
								Toast.makeText(mContext, TEXT_DELETE_SUCCESS, Toast.LENGTH_SHORT).show();
								finish();									
							}
							else {
								Toast.makeText(mContext, TEXT_DELETE_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse", e);
							
							Toast.makeText(mContext, TEXT_DELETE_FAIL, Toast.LENGTH_SHORT).show();
						}											
					}		
				}, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage() + error);
						dismissProgressDialog();
						Toast.makeText(mContext, TEXT_DELETE_FAIL, Toast.LENGTH_SHORT).show();
					}					
				}){
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the request body, so the token, fridge id
				// and item are read at send time rather than when the request is created.
				String code = InfoSharedPreferences.getSharedPreferences().getToken().code;
        		String deviceId = CommonUtil.getCurFridgeId(mContext);
			
				Map<String, String> params = new HashMap<String, String>();
				
				List<FoodDeleteItem> deleteFoodList = new ArrayList<FoodDeleteItem>();
				// "foods" is a JSON array holding a single FoodDeleteItem that pairs the current
				// fridge id with this item.
				deleteFoodList.add(new FoodDeleteItem(deviceId, mFridgeFood));
				params.put("foods", mGson.toJson(deleteFoodList));
				params.put("code", code);
				
				return params;
			}			
		};
		mRequestQueue.add(delFoodReq);
	}
	
	/**
	 * oldRoomId and oldAmount are captured so that every failure or cancel path can undo the
	 * in-place edits made by updateFridgeFood.
	 */
	private void updateFoodRequest(final int oldRoomId, final float oldAmount)
	{
		LogUtils.Logd(TAG, "updateFoodRequest");
		
		StringRequest updateFoodReq = new StringRequest(Request.Method.POST, UrlManager.getUpdateFridgeFoodUrl(),
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						
						dismissProgressDialog();
						
						try {
							JSONObject jobj = new JSONObject(response);
							if(jobj.has("errorCode") && jobj.getInt("errorCode") == 0)
							{		
								//S-Update UI
								mFoodAmount.setText(String.valueOf(mFridgeFood.getAmount()));
								
								//S-Remove old food & add new food
								String curDateText = mFridgeFood.getStoredate();
								List<FridgeFood> foodList = mApplication.getFridgeFood();
								for(FridgeFood food : foodList)
								{
									// The old entry is matched by food id and store date. The loop
									// breaks right after remove, because the next step of a
									// for-each over a modified ArrayList would throw
									// ConcurrentModificationException.
									if(food.getFoodid() == mFridgeFood.getFoodid() && food.getStoredate().equals(curDateText))
									{
										foodList.remove(food);
										break;
									}
								}
								
								//S-Update database and add to list								
								mApplication.operation.updateFridgeFood(mFridgeFood);
								// The updated object is appended, so it moves to the end of the
								// shared list.
								foodList.add(mFridgeFood);
								
								//S-End FridgefoodDetailActivity
								finish();	
							}
							else
							{
								// The server refused the save, so the item goes back to its old
								// room and amount.
								mFridgeFood.setStoreid(oldRoomId);
								mFridgeFood.setAmount(oldAmount);
								Toast.makeText(mContext, TEXT_UPDATE_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch(Exception e) {
							LogUtils.Loge(TAG, "onResponse", e);
							mFridgeFood.setStoreid(oldRoomId);
							mFridgeFood.setAmount(oldAmount);
							
							Toast.makeText(mContext, TEXT_UPDATE_FAIL, Toast.LENGTH_SHORT).show();
						}											
					}		
				}, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage(), error);
						dismissProgressDialog();
						mFridgeFood.setStoreid(oldRoomId);
						mFridgeFood.setAmount(oldAmount);
						
						Toast.makeText(mContext, TEXT_UPDATE_FAIL, Toast.LENGTH_SHORT).show();
					}					
				}){
			// cancel runs when cancelAllRequest fires from the progress dialog's cancel listener,
			// so backing out of a save also restores the old values.
			@Override
			public void cancel() {
				super.cancel();
				mFridgeFood.setStoreid(oldRoomId);
				mFridgeFood.setAmount(oldAmount);
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				String code = InfoSharedPreferences.getSharedPreferences(mContext).getToken().code;
        		String deviceId = CommonUtil.getCurFridgeId(mContext);
        		
        		// The whole item is sent as "food", already carrying the new room and amount.
        		params.put("food", mGson.toJson(mFridgeFood));
        		params.put("fridgeid", deviceId);
				params.put("code", code);
		
				return params;
			}			
		};
		
		mRequestQueue.add(updateFoodReq);
	}
	
	//S-Get Food By id Request
	private void getFoodByIdRequest(final String ufid)
	{
		LogUtils.Logd(TAG, "getFoodByIdRequest, ufid is " + ufid);
		
		StringRequest getFoodByIdReq = new StringRequest(Request.Method.POST, UrlManager.getFridgeFoodByIdUrl(),
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);	
						
						dismissProgressDialog();				
						
						try {
							JSONObject jobj = new JSONObject(response);
							//S-Get Food information, and parse it
							if(jobj.has("errorCode") && jobj.getInt("errorCode") == 0)
							{
								FridgeFood foodInfo = mGson.fromJson(
												   jobj.getString("result"), 
												   FridgeFood.class);
								
								// Gson returns null when "result" is JSON null; the screen then
								// shows a not-found tip and closes.
								if(foodInfo != null)
								{
									mFridgeFood = foodInfo;	
									mTitleText.setText(mFridgeFood.getFoodname());
									mImageLoader.displayImage(mFridgeFood.getUrl(), 
											mFridgeFoodImage, MyApplication.getInstance().cacheOptions);
									mFoodAmount.setText(String.valueOf(mFridgeFood.getAmount()));
									mFoodUnit.setText(mFridgeFood.getUnit());
									// Unlike initView, the date here is formatted from storedate
									// by FoodControlUtil.
									mStoreDate.setText(FoodControlUtil.getFormatRecommendDate(mFridgeFood.getStoredate()));
									updateLeftDaysView();
									changeRoom(mFridgeFood.getStoreid());
									mDeleteBtn.setVisibility(View.VISIBLE);
									mSaveBtn.setVisibility(View.VISIBLE);
									//S-Get recommend dish by foodname
									zhangchuVegetableRequest(mFridgeFood.getFoodname());
									
									showContentView();
								}
								else
								{
									Toast.makeText(mContext, TEXT_FOOD_NOT_FOUND, Toast.LENGTH_SHORT).show();
									finish();
								}										
							}
							else if(jobj.getInt("errorCode") == 1003)
							{
								Toast.makeText(mContext, TEXT_CODE_EXPIRE, Toast.LENGTH_SHORT).show();	
							}
							else if(jobj.getInt("errorCode") == 1004)
							{
								showErrorView();
							}
							else
							{
								Toast.makeText(mContext, TEXT_GET_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch(Exception e) {
							LogUtils.Loge(TAG, "onResponse", e);
							
							Toast.makeText(mContext, TEXT_GET_FAIL, Toast.LENGTH_SHORT).show();
						}											
					}		
				}, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage(), error);
						dismissProgressDialog();
						
						Toast.makeText(mContext, TEXT_GET_FAIL, Toast.LENGTH_SHORT).show();
					}					
				}){
			@Override
			protected Map<String, String> getParams() {
				String code = InfoSharedPreferences.getSharedPreferences(mContext).getToken().code;
				
				Map<String, String> params = new HashMap<String, String>();
		
				LogUtils.Logd(TAG, "getFoodByIdRequest, building params");
				params.put("code", code);
				params.put("recordid", ufid);	//S-Notification ID		
				
				return params;
			}			
		};
		getFoodByIdReq.setTag(TAG_GET_FRIDGEFOOD);
		mRequestQueue.add(getFoodByIdReq);
	}	
	
	private void showProgressDialog(boolean isCancel, String loadText)
	{
		LogUtils.Logd(TAG, "showProgressDialog");
		// Any dialog already showing is dismissed before the single instance is reused with the
		// new message.
		dismissProgressDialog();
		
		if(mLoadDialog == null) 
		{
			mLoadDialog = new ProgressDialog(this);
			// The listener is set once, when the dialog is created. Cancelling the dialog cancels
			// every queued request, recipe requests included.
			mLoadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAllRequest();					
				}
			});
		}
		mLoadDialog.setMessage(loadText);
		// Every call in this class passes true, so each of these dialogs can be cancelled with
		// back.
		mLoadDialog.setCancelable(isCancel);
		mLoadDialog.show();
	}

	private void dismissProgressDialog() 
	{
		LogUtils.Logd(TAG, "dismissProgressDialog");
		
		if(mLoadDialog != null && mLoadDialog.isShowing()) 
		{
			mLoadDialog.dismiss();
		}
	}
	
	private void cancelAllRequest()
	{
		LogUtils.Logd(TAG, "cancelAllRequest");
		// A filter that always returns true matches every request regardless of tag, including the
		// untagged save and delete requests.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter(){
		    @Override
		    public boolean apply(Request<?> request) {
		        return true; 
		    }
		});
	}	
	
	private void startDishDetailActivity(int index)
	{
		Intent intent = new Intent(this, DishDetailActivity.class);
		Bundle b = new Bundle();
		// The index is guaranteed to be in range by how updateRecipeView attaches the slot
		// listeners.
		b.putSerializable("dish", mRecommendDish.get(index));
		intent.putExtra("bundle", b);
		startActivity(intent);
	}
	
	private void changeRoom(int roomId)
	{
		LogUtils.Logd(TAG, "changeRoom, type is " + roomId);
		// The variation view is hidden again on every call for fridge types that lack it.
		if(!CommonUtil.isBianwenRoom(Constant.fridgeType)) 
			mVariationRoom.setVisibility(View.GONE);
		// Each id from 1 to 3 selects exactly one view. Any other id selects none, and
		// updateFridgeFood then falls through to room 3.
		mCoolRoom.setSelected(roomId == 1 ? true : false);
		mVariationRoom.setSelected(roomId == 2 ? true : false);
		mFreezeRoom.setSelected(roomId == 3 ? true : false);
	}
	
	private void showDeleteDialog(float amount, String unit)
	{
		LogUtils.Logd(TAG, "showDeleteDialog");
		
		// The delete button passes (0, null), which gives a dialog with null text. Otherwise the
		// text joins amount, unit and name: 2, "kg", "Egg" gives "2.0kgEgg".
		if(amount == 0 && unit == null) 
		{
			mSubFoodDialog = new FridgeFoodDeleteDialog(this, 
		    		3, null);
		}
		else
		{
			mSubFoodDialog = new FridgeFoodDeleteDialog(this, 
		    		3, amount + unit + mFridgeFood.getFoodname());
		}
		mSubFoodDialog.setCancelable(true);
		mSubFoodDialog.show();
	}
	
	/**
	 * The three panels are mutually exclusive: each of these methods shows one and hides the other
	 * two.
	 */
	private void showErrorView()
	{
		LogUtils.Logd(TAG, "showErrorView");
		
		mNoLoginView.setVisibility(View.GONE);
		mFoodErrorView.setVisibility(View.VISIBLE);
		mFridgeFoodView.setVisibility(View.GONE);
    }
	
	private void showContentView()
	{
		LogUtils.Logd(TAG, "showContentView");
		
		mNoLoginView.setVisibility(View.GONE);
		mFoodErrorView.setVisibility(View.GONE);
		mFridgeFoodView.setVisibility(View.VISIBLE);
	}
	
	private void showNoLoginView()
	{
		LogUtils.Logd(TAG, "showNoLoginView");
		
		mNoLoginView.setVisibility(View.VISIBLE);
		mFoodErrorView.setVisibility(View.GONE);
		mFridgeFoodView.setVisibility(View.GONE);
	}
	
	private void updateFridgeFood()
	{
    	if(mFridgeFood == null)
    	{
    		LogUtils.Logd(TAG, "updateFridgeFood, food is null");
    	}
    	else
    	{
    		String foodAmount = mFoodAmount.getText().toString();
    		// An empty field only shows a tip. Zero or negative amounts, and text that is no
    		// number such as a lone ".", are refused before anything is sent.
    		if(TextUtils.isEmpty(foodAmount))
    		{
    			Toast.makeText(this, TEXT_AMOUNT_NONE_TIP, Toast.LENGTH_SHORT).show();
    		}
    		else
    		{
    			float amount;
    			try
    			{
    				amount = Float.parseFloat(foodAmount);
    			}
    			catch (NumberFormatException e)
    			{
    				amount = 0;
    			}
    			if(amount <= 0) 
    			{
    				Toast.makeText(this, TEXT_AMOUNT_ERROR_TIP, Toast.LENGTH_SHORT).show();
    			}
    			else
    			{
    				int roomId = 1;
    				// The room comes from the selection, checked in order: cool, then variation,
    				// otherwise freeze.
    				if(mCoolRoom.isSelected()) roomId = 1;
        			else if(mVariationRoom.isSelected()) roomId = 2;
        			else roomId = 3;
        			
        			// When nothing changed, the screen closes without a request. Example: storeid
        			// 1, stored amount 2.0, field "2" and the cool room selected gives the same
        			// values, so it just finishes.
        			if(roomId == mFridgeFood.getStoreid() && amount == mFridgeFood.getAmount())
        			{
        				finish();
        			}
        			else
        			{
        				// The fields are set on mFridgeFood before the request because getParams
        				// serialises this object as "food". They are restored if the save fails or
        				// is cancelled, so saving the same values again still sends them.
        				final int oldRoomId = mFridgeFood.getStoreid();
        				final float oldAmount = mFridgeFood.getAmount();
        				mFridgeFood.setStoreid(roomId);
        				mFridgeFood.setAmount(amount);
        				
        				LogUtils.Logd(TAG, "updateFridgeFood, mFridgeFood is " + mFridgeFood);
        				
        				showProgressDialog(true, TEXT_SAVE_TIP);
        				updateFoodRequest(oldRoomId, oldAmount);
        			}
    			}    			
    		}    		    		
    	}		
	}
	
	public void onSubmitFood()
	{
		LogUtils.Logd(TAG, "onSubmitFood");

	}
	
	/**
	 * Shows the cancellable progress dialog before sending, so backing out of the dialog cancels
	 * the delete through cancelAllRequest.
	 */
	public void onDeleteFood()
	{
		LogUtils.Logd(TAG, "onDeleteFood");
		
		showProgressDialog(true, TEXT_DELETE_TIP);
		delFoodRequest();
	}
	
	private void updateLeftDaysView()
	{
		LogUtils.Logd(TAG, "updateLeftDaysView");
		
		//S-Fresh state 3 is expired, 4 is unknown
		if(mFridgeFood.getFresh() == 3)
		{
			mLeftDays.setText("已过期");
		}
		else if(mFridgeFood.getFresh() == 4)
		{
			mLeftDays.setText("未知");
		}
		else
		{
			// Any other fresh value shows the days left followed by "天", so a lessdate of 5 is
			// displayed as "5天".
			mLeftDays.setText(mFridgeFood.getLessdate() + "天");
		}		
	}		
}
