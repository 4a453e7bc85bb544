/*
 * Lets the user pick one food material, set its amount, unit and fridge compartment, and save it
 * to the server as a fridge food. Food species and the materials of each species come from caches
 * on MyApplication; missing data is filled by a chain of GET requests, one species at a time.
 * Choosing a material makes it the only entry in mShoppingCart, and that entry drives the footer;
 * confirming builds a FridgeFood and POSTs it, and on success it goes into the local store and the
 * app's fridge list and the result is set to RESULT_OK. A material can also arrive from the search
 * screen, a barcode lookup, the custom-food screen, the launching intent or voice broadcasts; a
 * name with no cached match opens the custom-food screen instead. The voice receiver is registered
 * only between onResume and onPause.
 */
package com.briletix.fridge.ty.foodcontrol.add;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.briletix.fridge.ty.common.CustomProgressDialog;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.foodcontrol.FoodControlUtil;
import com.briletix.fridge.ty.foodcontrol.talk.AddFoodTalkingLayout;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.info.shoppinglist.FoodMaterialGridAdapter;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.qc.CaptureActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.NetUtils;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddFoodActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddFoodActivity";

	/**
	 * Request codes that onActivityResult uses to tell which started activity returned.
	 */
	private final int REQUEST_CODE_START_CODE_SCAN = 1001;
	private final int REQUEST_CODE_START_CUSTOM_FOOD = 1002;
	private final int REQUEST_CODE_START_SEARCH = 1003;

	/**
	 * User-facing texts shown in toasts, in the loading dialog, or in the storage-suggestion
	 * field.
	 */
	private final String REQUEST_SUGGESTION_TIP = "正在获取食材储存建议";
	private final String REQUEST_SUGGESTION_FAIL = "暂时没有数据";
	private final String TEXT_LOADING = "努力加载中";
	private final String TEXT_ADD_FRIFGEFOOD_FAIL = "添加冰箱食材失败，请稍后重试";
	private final String TEXT_ADD_FRIFGEFOOD_SUCCESS ="添加冰箱食材成功";
	private final String TEXT_PARSE_SCANRESULT = "努力查询条码中";
	private final String TEXT_PARSE_SCANRESULT_FAIL = "查询条码失败";
	private final String TEXT_INIT_RECOGNIZER = "请稍等，语音正在初始化";
	private final String TEXT_RECOGNIZER_ERROR = "Sorry，识别出错了";
	private final String TEXT_ADD_CUSTOMFOOD_FAIL = "添加自定义食材出错，请稍后再试";
	private final String TEXT_ERROR_UNKNOWN = "出错了，请稍后再试";
	private final String TEXT_ERROR_FOOD_SPECIES = "获取食材分类出错了，请稍后再试";
	private final String TEXT_ERROR_FOOD_MATERIAL = "获取食材详情出错了，请稍后再试";
	private final String TEXT_INTERNET_CHECK_TIP = "请检查您的网络";

	// app global variable
	private MyApplication mApplication;
	/**
	 * One Volley queue per activity instance; onDestroy cancels every request on it so no response
	 * handler runs after the activity is gone.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * At most one loading dialog exists at a time, because showProgressDialog dismisses the
	 * previous one before it creates a new one.
	 */
	private Dialog mLoadDialog;

	// menu layout
	private PopupWindow mMenu;
	/**
	 * The popup and its two items stay null until initMenu runs on the first menu-button click.
	 */
	private RelativeLayout mScanBtn;
	private RelativeLayout mCustomBtn;

	// custom voice
	private TalkResultReceiver mTalkResultReceiver;
	/**
	 * Assigned only in startTalkView; the broadcast receiver and the talk callbacks dereference
	 * it.
	 */
	private AddFoodTalkingLayout mTalkView;

	// data that displays on the UI
	private List<FoodSpecies> mFoodSpeciesList;
	/**
	 * Holds at most one material, because selectFoodMaterial clears it before adding. A non-empty
	 * cart means a selection is active: the footer is shown and the back key clears the selection.
	 * The same list instance is handed to the material grid adapter, so it is only cleared and
	 * refilled, never reassigned.
	 */
	private List<FoodMaterial> mShoppingCart;
	/**
	 * Species shown in the material grid; null until a species list is available. saveFood copies
	 * its name into the saved food.
	 */
	private FoodSpecies mSelectFoodSpecies;
	/**
	 * Reused for each save: saveFood clears it and adds the single food it built before sending
	 * it.
	 */
	private List<FridgeFood> mStoreFoodList;

	// header layout
	private LinearLayout mSearchBtn;

	// content layout
	private GridView mFoodSpeciesSelectGrid;
	/**
	 * Both grid adapters are created on first data and afterwards only given new data and
	 * notified.
	 */
	private FoodSpeciesGridAdapter mFoodSpeciesSelectGridAdapter;
	private GridView mFoodMaterialSelectGrid;
	private FoodMaterialGridAdapter mFoodMaterialGridAdapter;

	// bottom layout
	private RelativeLayout mFoodAddFooter;
	private ImageView mNumberMinusBtn;
	private ImageView mNumberAddBtn;
	/**
	 * Amount of the selected food; setFoodAddFooter resets it to "1" each time a material is
	 * selected.
	 */
	private EditText mNumberText;
	private Spinner mUnitSelectSpinner;
	private TextView mStoreSuggestion;
	private Button mConfirmBtn;
	/**
	 * The three compartment buttons act as a radio group. Cold starts selected, and getStoreId
	 * maps the selected button to store id 1, 2 or 3.
	 */
	private TextView mColdRoomBtn;
	private TextView mVaryRoomBtn;
	private TextView mFreezerBtn;

	// title layout
	private View mSpeechBtn;
	private ImageView mMenuBtn;
	private ImageView mBackBtn;

	/**
	 * initData must run before initView, because initView reads the species list and the
	 * application cache that initData sets up. handleIntent runs last, because it writes to the
	 * footer views and the unit spinner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodcontrol_addfood);
		initData();
		initView();
		handleIntent();
	}

	/**
	 * Balances the registration in onResume, so the voice receiver only receives while the screen
	 * is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mTalkResultReceiver);
	}

	/**
	 * Re-registers on every resume; the receiver object is created once and reused.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mTalkResultReceiver == null) {
			mTalkResultReceiver = new TalkResultReceiver();
		}
		// The action strings that TalkResultReceiver.onReceive dispatches on.
		IntentFilter filter = new IntentFilter();
		filter.addAction("talkResult");
		filter.addAction("talkError");
		filter.addAction("talkVolume");
		filter.addAction("talkStop");
		filter.addAction("noVolumn");
		registerReceiver(mTalkResultReceiver, filter);
	}

	/**
	 * The filter accepts every request, so all queued and in-flight requests of this screen are
	 * cancelled before destruction.
	 */
	@Override
	protected void onDestroy() {
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a material is selected, the back key only clears the selection and consumes the
		// event; the next back press leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.Logd(TAG, "click back btn");
			if (mShoppingCart.size() > 0) {
				unselectFoodMaterial();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only RESULT_OK results are handled. Cancelled scans, searches and custom entries change
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.Logd(TAG, "onActivityResult, requestCode is "+requestCode);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_START_CUSTOM_FOOD) {

			String url = data.getStringExtra("imagePath");
			String name = data.getStringExtra("name");
			String species = data.getStringExtra("species");
			// Missing extras default to an amount of 1 and room type 1, which setRoomByStoreId
			// maps to the cold compartment.
			float number = data.getFloatExtra("number", 1.0F);
			String unit = data.getStringExtra("unit");
			int roomType = data.getIntExtra("roomType", 1);

			addCustomFood(url, name, species, number, unit, roomType);

		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_START_CODE_SCAN) {
			String scanResult = data.getStringExtra("scanResult");
			LogUtils.Logd(TAG, "scanResult is " + scanResult);
			// The dialog stays up until queryCodeRequest's response or error handler dismisses it.
			showProgressDialog(true, TEXT_PARSE_SCANRESULT);
			queryCodeRequest(scanResult);
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_START_SEARCH) {
			// The search screen returns a material, which is selected exactly like a tap in the
			// grid.
			FoodMaterial foodMaterial = (FoodMaterial) data.getParcelableExtra("foodMaterial");
			selectFoodMaterial(foodMaterial);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the queue and reads the cached species. With no species cached it fetches them, and
	 * that response starts the material chain. Otherwise the material chain starts directly from
	 * the first species still missing server materials.
	 */
	private void initData() {
		LogUtils.Logd(TAG, "initData");
		mRequestQueue = Volley.newRequestQueue(this);
		mApplication = (MyApplication) getApplication();
		mFoodSpeciesList = mApplication.foodSpecies;

		// init data
		mShoppingCart = new ArrayList<FoodMaterial>();
		mStoreFoodList = new ArrayList<FridgeFood>();

		if (mFoodSpeciesList == null || mFoodSpeciesList.isEmpty()) {
			// no food category,request data from server.
			foodSpeciesRequest();
		} else {
			// get first object without food detail;
			FoodSpecies foodSpecies = checkNeedLoadFood();
			if (foodSpecies != null) {
				foodDetailRequest(foodSpecies.typeid);
			}
		}
	}

	/**
	 * Binds views and listeners, fills the species grid only if species are cached (otherwise
	 * foodSpeciesRequest fills it later), shows the materials of the first species, and fills the
	 * unit spinner.
	 */
	private void initView() {
		LogUtils.Logd(TAG, "initView");
		
		// init title relative layout
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mMenuBtn = (ImageView) findViewById(R.id.menuBtn);
		mMenuBtn.setOnClickListener(this);
		mSpeechBtn = findViewById(R.id.micBtn);
		mSpeechBtn.setOnClickListener(this);
		// init header relative layout
		mSearchBtn = (LinearLayout) findViewById(R.id.searchBtn);
		mSearchBtn.setOnClickListener(this);
		// init bottom relative layout
		mFoodAddFooter = (RelativeLayout) findViewById(R.id.foodAddFooter);
		mNumberMinusBtn = (ImageView) findViewById(R.id.numberMinusBtn);
		mNumberMinusBtn.setOnClickListener(this);
		mNumberAddBtn = (ImageView) findViewById(R.id.numberAddBtn);
		mNumberAddBtn.setOnClickListener(this);
		mNumberText = (EditText) findViewById(R.id.numberText);
		mStoreSuggestion = (TextView) findViewById(R.id.storeSuggestion);
		mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
		mConfirmBtn.setOnClickListener(this);
		mColdRoomBtn = (TextView) findViewById(R.id.coldRoomBtn);
		mColdRoomBtn.setOnClickListener(this);
		mVaryRoomBtn = (TextView) findViewById(R.id.varyRoomBtn);
		mVaryRoomBtn.setOnClickListener(this);
		mFreezerBtn = (TextView) findViewById(R.id.freezerBtn);
		mFreezerBtn.setOnClickListener(this);

		// The variable-temperature button is made visible only when CommonUtil reports that the
		// current fridge type has that compartment.
		if (CommonUtil.isBianwenRoom(Constant.fridgeType)) {
			mVaryRoomBtn.setVisibility(View.VISIBLE);
		}
		mColdRoomBtn.setSelected(true);
		mVaryRoomBtn.setSelected(false);
		mFreezerBtn.setSelected(false);

		// init food species select grid
		mFoodSpeciesSelectGrid = (GridView) findViewById(R.id.foodSpeciesSelectGrid);
		if (mFoodSpeciesList != null) {
			setFoodSpeciesSelectGridAdapter();
			selectFoodSpecies(0);
		}
		mFoodSpeciesSelectGrid.setOnItemClickListener(mFoodSpeciesItemClickListener);
		// init food material select grid
		mFoodMaterialSelectGrid = (GridView) findViewById(R.id.foodMaterialSelectGrid);
		// mSelectFoodSpecies is non-null here only if selectFoodSpecies(0) ran just above on a
		// non-empty list.
		if (mSelectFoodSpecies != null) {
			List<FoodMaterial> foodMaterials = mApplication.foodMaterials.get(mSelectFoodSpecies.typeid);
			setFoodMaterialGridAdapter(foodMaterials);
		}
		mFoodMaterialSelectGrid.setOnItemClickListener(mFoodMaterialItemClickListener);

		// init unit select spinner
		mUnitSelectSpinner = (Spinner) findViewById(R.id.unitSelectSpinner);
		// The unit list is reversed and then the last position is selected, which is the first
		// unit of the list as returned. Example: ["a","b","c"] becomes ["c","b","a"], and index 2
		// selects "a".
		ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
		unitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		setSpinnerDropdownListHeight(this, mUnitSelectSpinner);
		List<String> units = FoodControlUtil.getFoodUnits();
		Collections.reverse(units);
		unitAdapter.addAll(units);
		mUnitSelectSpinner.setAdapter(unitAdapter);
		mUnitSelectSpinner.setSelection(units.size() - 1);
	}

	/**
	 * Builds the popup lazily. It is focusable through the constructor's last argument, and a
	 * non-null background is set together with outside-touchable so that touches outside the popup
	 * close it.
	 */
	@SuppressLint("InflateParams")
	private void initMenu() {
		LogUtils.Logd(TAG, "initMenu");
		View popupView = getLayoutInflater().inflate(R.layout.foodcontrol_addfood_menu, null);
		mMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMenu.setTouchable(true);
		mMenu.setOutsideTouchable(true);
		mMenu.setBackgroundDrawable(new BitmapDrawable());
		// init menu items
		mScanBtn = (RelativeLayout) popupView.findViewById(R.id.scanBtn);
		mScanBtn.setOnClickListener(this);
		mCustomBtn = (RelativeLayout) popupView.findViewById(R.id.customBtn);
		mCustomBtn.setOnClickListener(this);
	}

	/**
	 * Needs mMenu to exist; onClick calls initMenu first on the first menu click. Menu-item
	 * handlers call this while the popup is showing, so for them it closes the popup.
	 */
	private void showOrHideMenu() {
		LogUtils.Logd(TAG, "showOrHideMenu");
		if (mMenu.isShowing()) {
			mMenu.dismiss();
		} else {
			mMenu.showAsDropDown(mMenuBtn);
		}
	}

	/**
	 * "custom" adds the passed food straight away; "speech" goes through setTalkResult like a
	 * voice result, with the float turned to text, e.g. 2.0F gives "2.0". Any other source leaves
	 * the screen as it is.
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		String source = intent.getStringExtra("source");
		if ("custom".equals(source)) {

			String name = intent.getStringExtra("name");
			String url = intent.getStringExtra("imagePath");
			String species = intent.getStringExtra("species");
			float number = intent.getFloatExtra("number", 1.0F);
			String unit = intent.getStringExtra("unit");
			int roomType = intent.getIntExtra("roomType", 1);

			addCustomFood(url, name, species, number, unit, roomType);

		} else if ("speech".equals(source)) {

			String name = intent.getStringExtra("name");
			float number = intent.getFloatExtra("number", 1.0F);
			String unit = intent.getStringExtra("unit");

			setTalkResult(name, unit, String.valueOf(number));
		}
	}

	/**
	 * request food species from server.
	 */
	private void foodSpeciesRequest() {
		// Fetches the species list. With returncode 0 it parses the "foodtype" array into the
		// application cache, stores it through operation, refreshes the grid and selects the first
		// species. Any other returncode shows an error toast.
		LogUtils.Logd(TAG, "foodSpeciesRequest");
		StringRequest foodSpeciesReq = new StringRequest(Request.Method.GET, UrlManager.getFoodSpeciesUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("returncode") == 0) {
								mApplication.foodSpecies = new Gson().fromJson(obj.getString("foodtype"),
										new TypeToken<List<FoodSpecies>>() {
										}.getType());
								mApplication.operation.addFoodSpecies(mApplication.foodSpecies);
								mFoodSpeciesList = mApplication.foodSpecies;
								if (mFoodSpeciesList != null) {
									setFoodSpeciesSelectGridAdapter();
									selectFoodSpecies(0);
								}
							} else {
								Toast.makeText(AddFoodActivity.this, TEXT_ERROR_FOOD_SPECIES, Toast.LENGTH_SHORT)
										.show();
							}
							// Runs whether or not returncode was 0. It starts the one-at-a-time
							// chain of material requests, which foodDetailRequest continues until
							// checkNeedLoadFood returns null.
							FoodSpecies foodSpecies = checkNeedLoadFood();
							if (foodSpecies != null) {
								// have food category,check if have food detail.
								foodDetailRequest(foodSpecies.typeid);
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "handleRequestResult" + e);
							Toast.makeText(AddFoodActivity.this, TEXT_ERROR_FOOD_SPECIES, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage() + error);
						dismissProgressDialog();
						Toast.makeText(AddFoodActivity.this, TEXT_ERROR_FOOD_SPECIES, Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(foodSpeciesReq);
	}

	/**
	 * request food material from server.
	 * 
	 * @param typeid
	 */
	private void foodDetailRequest(final int typeid) {
		// The cache key comes from the first parsed item's typeid, not from the typeid argument.
		// An empty list makes get(0) throw, and the catch reports it with the material error
		// toast.
		LogUtils.Logd(TAG, "foodDetailRequest, typeid is " + typeid);
		StringRequest foodDetailReq = new StringRequest(Request.Method.GET, UrlManager.getFoodDetailUrl(typeid),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("returncode") == 0) {

								List<FoodMaterial> foodMaterialList = new Gson().fromJson(obj.getString("foodtype"),
										new TypeToken<List<FoodMaterial>>() {
										}.getType());
								List<FoodMaterial> foodMaterials = mApplication.foodMaterials.get(foodMaterialList.get(0).typeid);
								// With no cached list, the server list becomes the cache entry.
								// Otherwise the existing list holds own foods added by
								// addCustomFood, and the server items are appended after them.
								if (foodMaterials == null) {
									mApplication.foodMaterials.put(foodMaterialList.get(0).typeid, foodMaterialList);
								} else {
									foodMaterials = mApplication.foodMaterials.get(foodMaterialList.get(0).typeid);
									// A list that already holds server items was loaded by another
									// request for the same species, so this response is dropped.
									for (FoodMaterial f : foodMaterials) {
										if (f.isown == 0) {
											return;
										}
									}
									foodMaterials.addAll(foodMaterialList);
								}
								mApplication.operation.addFoodMaterial(foodMaterialList);
								// Refreshes the grid only when the response belongs to the species
								// on screen. Responses for other species are cached silently for
								// later switches.
								if (mSelectFoodSpecies.typeid == foodMaterialList.get(0).typeid) {
									updateFoodMaterialGrid();
								}
							} else {
								// A non-zero returncode ends the chain without a toast, and
								// checkNeedLoadFood is not called again.
								return;
							}
							// Moves on to the next species that still lacks server materials, so
							// the requests run one after another.
							FoodSpecies foodSpecies = checkNeedLoadFood();
							if (foodSpecies != null) {
								// have food category,check if have food detail.
								foodDetailRequest(foodSpecies.typeid);
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "handleRequestResult" + e);
							Toast.makeText(AddFoodActivity.this, TEXT_ERROR_FOOD_MATERIAL, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage() + error);
						dismissProgressDialog();
						Toast.makeText(AddFoodActivity.this, TEXT_ERROR_FOOD_MATERIAL, Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(foodDetailReq);
	}

	/**
	 * POSTs the food name with the stored token code and shows the returned "result" text in the
	 * footer. A non-zero errorCode, an empty result, a parse failure or a network error all show
	 * the fallback text.
	 */
	private void foodSuggestionRequest(final String foodName) {
		LogUtils.Logd(TAG, "foodSuggestionRequest, foodName is " + foodName);
		StringRequest foodSuggestionReq = new StringRequest(Request.Method.POST, UrlManager.getRefreshmentAdviseUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						String str = response;
						// Strips the two-character prefix and the trailing parenthesis of a
						// wrapped reply, e.g. "?({...})" becomes "{...}", before parsing it as
						// JSON.
						if (response.startsWith("?(") && response.endsWith(")")) {
							str = response.substring(2, response.length() - 1);
						}
						try {
							JSONObject obj = new JSONObject(str);
							if (obj.getInt("errorCode") == 0) {
								String suggestion = obj.optString("result");
								if (TextUtils.isEmpty(suggestion)) {
									mStoreSuggestion.setText(REQUEST_SUGGESTION_FAIL);
								} else {
									mStoreSuggestion.setText(suggestion);
								}
							} else {
								mStoreSuggestion.setText(REQUEST_SUGGESTION_FAIL);
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "handleRequestResult" + e);
							mStoreSuggestion.setText(REQUEST_SUGGESTION_FAIL);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage() + error);
						dismissProgressDialog();
						mStoreSuggestion.setText(REQUEST_SUGGESTION_FAIL);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// getParams is called when Volley builds the body, so the token is read at send
				// time, not when the request is queued.
				String code = InfoSharedPreferences.getSharedPreferences(getApplicationContext()).getToken().code;
				params.put("code", code);
				params.put("foodname", foodName);
				return params;
			}
		};
		mRequestQueue.add(foodSuggestionReq);
	}

	/**
	 * Sends the list as two JSON parameters, sysfoods and ownfoods, with the fridge id, the
	 * current temperature and the token. The success handler replaces the local copy with the
	 * server's returned records.
	 */
	private void saveFridgeFoodRequest(final List<FridgeFood> data) {
		LogUtils.Logd(TAG, "saveFridgeFoodRequest");
		// Without a network the request is not queued, the loading dialog is closed, and the
		// connection toast is shown.
		if(!NetUtils.isNetworkAvailable(this)){
			dismissProgressDialog();
			Toast.makeText(this, TEXT_INTERNET_CHECK_TIP, Toast.LENGTH_SHORT).show();
			return;
		}
		StringRequest saveFridgeFoodReq = new StringRequest(Request.Method.POST, UrlManager.getAddFridgeFoodUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("errorCode") == 0) {
								// The stored and shown records are the ones parsed from the
								// server's "result", not the locally built objects. The selection
								// is cleared only after they are added.
								List<FridgeFood> list = new Gson().fromJson(obj.getString("result"),
										new TypeToken<List<FridgeFood>>() {
										}.getType());
								mApplication.operation.addFridgeFood(list);
								addStoreFoodToFridge(list);
								unselectFoodMaterial();
								Toast.makeText(AddFoodActivity.this, TEXT_ADD_FRIFGEFOOD_SUCCESS, Toast.LENGTH_SHORT).show();
							} else {
								LogUtils.Logd(TAG, "errorCode is " + obj.getInt("errorCode"));
								Toast.makeText(AddFoodActivity.this, TEXT_ADD_FRIFGEFOOD_FAIL, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "handleRequestResult" + e);
							dismissProgressDialog();
							Toast.makeText(AddFoodActivity.this, TEXT_ERROR_UNKNOWN, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage() + error);
						dismissProgressDialog();
						Toast.makeText(AddFoodActivity.this, TEXT_ADD_FRIFGEFOOD_FAIL, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// data is the mStoreFoodList instance itself, and it is read here when Volley
				// builds the body, not when the request was queued.
				String sysfoods = FoodControlUtil.getFridgeFoodJson(data, 0);
				String ownfoods = FoodControlUtil.getFridgeFoodJson(data, 1);
				String code = InfoSharedPreferences.getSharedPreferences(AddFoodActivity.this).getToken().code;
				String deviceId = CommonUtil.getCurFridgeId(AddFoodActivity.this);
				params.put("fridgeid", deviceId);
				// The temperature is read from the static field on MyApplication at send time.
				params.put("temperature", String.valueOf(MyApplication.changeTemperature));
				params.put("sysfoods", sysfoods);
				params.put("ownfoods", ownfoods);
				params.put("code", code);
				return params;
			}
		};
		mRequestQueue.add(saveFridgeFoodReq);
	}

	/**
	 * Looks up a scanned code. The reply may be wrapped like the suggestion reply, and its "obj1"
	 * field is itself a JSON string that is parsed again. A non-empty "title" is matched exactly
	 * against cached material names: a match is selected, and no match opens the custom-food
	 * screen prefilled with the title and "pic_url". An empty title only closes the dialog.
	 */
	private void queryCodeRequest(String code) {
		LogUtils.Logd(TAG, "queryCodeRequest");
		StringRequest queryCodeReq = new StringRequest(Request.Method.GET, UrlManager.getCodeScanUrl(code),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						String str = response;
						if (response.startsWith("?(") && response.endsWith(")")) {
							str = response.substring(2, response.length() - 1);
						}
						try {
							JSONObject obj1 = new JSONObject(str);
							JSONObject obj2 = new JSONObject(obj1.getString("obj1"));
							String title = obj2.optString("title");
							if (!TextUtils.isEmpty(title)) {
								FoodMaterial foodMaterial = foodExists(title);
								if (foodMaterial == null) {
									String picurl = obj2.optString("pic_url");
									startCustomFood(title, picurl);
								} else {
									selectFoodMaterial(foodMaterial);
								}
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "handleScanResult", e);
							Toast.makeText(AddFoodActivity.this, TEXT_PARSE_SCANRESULT_FAIL, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage(), error);
						dismissProgressDialog();
						Toast.makeText(AddFoodActivity.this, TEXT_PARSE_SCANRESULT_FAIL, Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(queryCodeReq);
	}

	/**
	 * select one of the food category and switch to this category.
	 * 
	 * @param position
	 *            The position of category in category list
	 */
	private void selectFoodSpecies(int position) {
		// Sets the current species from a list position. An empty list leaves the previous
		// selection unchanged. Callers refresh the grids themselves.
		LogUtils.Logd(TAG, "selectFoodSpecies, position is " + position);
		if (!mFoodSpeciesList.isEmpty()) {
			mSelectFoodSpecies = mFoodSpeciesList.get(position);
			if (mFoodSpeciesSelectGridAdapter != null) {
				mFoodSpeciesSelectGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
			}
		}
	}

	/**
	 * Creates the adapter on first use; later calls pass the current species list to it and
	 * redraw.
	 */
	private void setFoodSpeciesSelectGridAdapter() {
		LogUtils.Logd(TAG, "setFoodSpeciesSelectGridAdapter");
		if (mFoodSpeciesSelectGridAdapter == null) {
			mFoodSpeciesSelectGridAdapter = new FoodSpeciesGridAdapter(this, mFoodSpeciesList);
			mFoodSpeciesSelectGrid.setAdapter(mFoodSpeciesSelectGridAdapter);
		} else {
			mFoodSpeciesSelectGridAdapter.setData(mFoodSpeciesList);
			mFoodSpeciesSelectGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The shopping cart is given to the adapter only once, when it is created. Because
	 * mShoppingCart is never reassigned, the adapter still sees later changes to it.
	 */
	private void setFoodMaterialGridAdapter(List<FoodMaterial> data) {
		LogUtils.Logd(TAG, "setFoodMaterialGridAdapter");
		if (mFoodMaterialGridAdapter == null) {
			mFoodMaterialGridAdapter = new FoodMaterialGridAdapter(this, data, mFoodMaterialSelectGrid);
			mFoodMaterialSelectGrid.setAdapter(mFoodMaterialGridAdapter);
			mFoodMaterialGridAdapter.setShoppingCart(mShoppingCart);
		} else {
			mFoodMaterialGridAdapter.setData(data);
			mFoodMaterialGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Single click handler for the title, header, footer and popup-menu views, dispatched by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		case R.id.menuBtn:
			LogUtils.Logd(TAG, "click menuBtn");
			if (mMenu == null) {
				initMenu();
			}
			showOrHideMenu();
			break;
		case R.id.micBtn:
			LogUtils.Logd(TAG, "click speechBtn");
			unselectFoodMaterial();
			startTalkView();
			break;
		case R.id.searchBtn:
			startActivityForResult(new Intent(this, AddFoodSearchActivity.class), REQUEST_CODE_START_SEARCH);
			break;
		case R.id.numberMinusBtn:
			LogUtils.Logd(TAG, "click numberMinusBtn");
			// BigDecimal keeps decimal amounts exact. Values above 1 drop by 1 and anything else
			// becomes 0: "2.5" gives "1.5", "0.5" gives "0". Text that is not a number throws,
			// which is logged, and the field is left as it was.
			try {
				BigDecimal curValue = new BigDecimal(mNumberText.getText().toString());
				BigDecimal minValue = new BigDecimal("1");
				if (curValue.compareTo(minValue) > 0) {
					curValue = curValue.subtract(minValue);
				} else {
					curValue = new BigDecimal("0");
				}
				mNumberText.setText(curValue.toString());
			} catch (Exception e) {
				LogUtils.Loge(TAG, "onClick" + e);
			}
			break;
		case R.id.numberAddBtn:
			LogUtils.Logd(TAG, "click numberAddBtn");
			// Adds exactly 1 with no upper bound, e.g. "1.5" gives "2.5". Text that is not a
			// number is left unchanged.
			try {
				BigDecimal curValue = new BigDecimal(mNumberText.getText().toString());
				BigDecimal addValue = new BigDecimal("1");
				curValue = curValue.add(addValue);
				mNumberText.setText(curValue.toString());
			} catch (Exception e) {
				LogUtils.Loge(TAG, "onClick" + e);
			}
			break;
		// Each compartment button selects itself and clears the other two, so exactly one stays
		// selected.
		case R.id.coldRoomBtn:
			LogUtils.Logd(TAG, "click coldRoomBtn");
			mColdRoomBtn.setSelected(true);
			mVaryRoomBtn.setSelected(false);
			mFreezerBtn.setSelected(false);
			break;
		case R.id.varyRoomBtn:
			LogUtils.Logd(TAG, "click varyRoomBtn");
			mColdRoomBtn.setSelected(false);
			mVaryRoomBtn.setSelected(true);
			mFreezerBtn.setSelected(false);
			break;
		case R.id.freezerBtn:
			LogUtils.Logd(TAG, "click freezerBtn");
			mColdRoomBtn.setSelected(false);
			mVaryRoomBtn.setSelected(false);
			mFreezerBtn.setSelected(true);
			break;
		case R.id.confirmBtn:
			LogUtils.Logd(TAG, "click confirmBtn");
			saveFood();
			break;
		// The popup is showing when one of its items is clicked, so the toggle closes it before
		// the next screen opens.
		case R.id.scanBtn:
			LogUtils.Logd(TAG, "click codeScanBtn");
			showOrHideMenu();
			unselectFoodMaterial();
			startCodeScan();
			break;
		case R.id.customBtn:
			LogUtils.Logd(TAG, "click customBtn");
			showOrHideMenu();
			unselectFoodMaterial();
			startCustomFood();
			break;
		}
	}

	/**
	 * Switching species drops any selection. Passing null to setFoodAddFooter hides the footer,
	 * because the cart never contains null.
	 */
	private AdapterView.OnItemClickListener mFoodSpeciesItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtils.Logd(TAG, "onItemClick, position is " + position);
			selectFoodSpecies(position);
			updateFoodSpeciesGrid();
			updateFoodMaterialGrid();
			mShoppingCart.clear();
			setFoodAddFooter(null);
		}

	};

	/**
	 * Tapping the selected material again clears the selection; tapping another one replaces it,
	 * since the cart holds one item.
	 */
	private AdapterView.OnItemClickListener mFoodMaterialItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtils.Logd(TAG, "onItemClick, position is " + position);
			Object obj = mFoodMaterialGridAdapter.getItem(position);
			if (obj != null) {
				FoodMaterial foodMaterial = (FoodMaterial) obj;
				if (mShoppingCart.contains(foodMaterial)) {
					unselectFoodMaterial();
				} else {
					selectFoodMaterial(foodMaterial);
				}
			}
		}
	};

	/**
	 * Needs the species adapter to exist, which happens once a species list has been loaded.
	 */
	private void updateFoodSpeciesGrid() {
		mFoodSpeciesSelectGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
		mFoodSpeciesSelectGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the cached materials of the current species. Without a cache entry it requests them,
	 * and foodDetailRequest refreshes the grid when its species is still the one on screen.
	 */
	private void updateFoodMaterialGrid() {
		LogUtils.Logd(TAG, "updateFoodMaterialGrid");
		if (mSelectFoodSpecies != null) {
			List<FoodMaterial> foodMaterials = mApplication.foodMaterials.get(mSelectFoodSpecies.typeid);
			if (foodMaterials != null) {
				setFoodMaterialGridAdapter(foodMaterials);
			} else {
				foodDetailRequest(mSelectFoodSpecies.typeid);
			}
		}
	}

	/**
	 * Shows the footer only for the material in the cart, with the amount reset to "1". The
	 * storage suggestion is taken from the local store first; if that is empty, the server is
	 * asked while a waiting text is shown.
	 */
	private void setFoodAddFooter(FoodMaterial foodMaterial) {
		LogUtils.Logd(TAG, "setFoodAddFooter");
		if (mShoppingCart.contains(foodMaterial)) {
			mFoodAddFooter.setVisibility(View.VISIBLE);
			mFoodAddFooter.setOnClickListener(null);
			mNumberText.setText("1");
			String suggestion = mApplication.operation.getSuggestions(foodMaterial.foodname);
			if (TextUtils.isEmpty(suggestion)) {
				foodSuggestionRequest(foodMaterial.foodname);
				mStoreSuggestion.setText(REQUEST_SUGGESTION_TIP);
			} else {
				LogUtils.Logd(TAG, "suggestion is " + suggestion);
				mStoreSuggestion.setText(suggestion);
			}
		} else {
			mFoodAddFooter.setVisibility(View.GONE);
		}
	}

	/**
	 * The barcode parser is registered before the scanner starts; its result comes back through
	 * onActivityResult under the scan request code.
	 */
	private void startCodeScan() {
		LogUtils.Logd(TAG, "startCodeScan");
		MaAnalyzeAPI.registerResultParser(new MaBarParSer());
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, REQUEST_CODE_START_CODE_SCAN);
	}

	/**
	 * The recognizer is a static field on MainActivity; while it is null only a toast is shown.
	 * The talk overlay fills the screen over the content and is removed by setTalkResult,
	 * setTalkResultSelect, cancleStore or setTalkCancle.
	 */
	private void startTalkView() {
		LogUtils.Logd(TAG, "startTalkView");
		if(MainActivity.mRecognizer == null){
			Toast.makeText(this, TEXT_INIT_RECOGNIZER, Toast.LENGTH_SHORT).show();
			return;
		}
        mTalkView = new AddFoodTalkingLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        addContentView(mTalkView, params);
        MainActivity.mRecognizer.start("TYPE_COMMAND");
    
    }
	
	/**
	 * Opens the empty custom-food form; its result is handled under the custom-food request code.
	 */
	private void startCustomFood() {
		LogUtils.Logd(TAG, "startCustomFood");
        Intent intent = new Intent(this,FridgeFoodCustomActivity.class);
        intent.putExtra("source", "add");
        startActivityForResult(intent,REQUEST_CODE_START_CUSTOM_FOOD);
	}

	/**
	 * Prefills the custom-food form from a barcode lookup with the product title and picture URL.
	 */
	private void startCustomFood(String foodName,String picurl) {
		LogUtils.Logd(TAG, "startCustomFood");
        Intent intent = new Intent(this,FridgeFoodCustomActivity.class);
        intent.putExtra("source", "add");
        intent.putExtra("foodName", foodName);
        intent.putExtra("picurl", picurl);
        startActivityForResult(intent,REQUEST_CODE_START_CUSTOM_FOOD);
	}

	/**
	 * Prefills the custom-food form from voice input. Float.parseFloat throws on text that is not
	 * a number, such as a missing number extra.
	 */
	private void startCustomFood(String foodName, String foodNumber,String unit) {
		LogUtils.Logd(TAG, "startCustomFood");
        Intent intent = new Intent(this,FridgeFoodCustomActivity.class);
        intent.putExtra("source", "add");
        intent.putExtra("foodName", foodName);
        intent.putExtra("foodNumber", Float.parseFloat(foodNumber));
        intent.putExtra("unit", unit);
        startActivityForResult(intent,REQUEST_CODE_START_CUSTOM_FOOD);
	}
	
	/**
	 * Builds one FridgeFood from the cart's only material. An empty amount gets one toast;
	 * unparsable text or a value at or below 0 gets another. For example "0" is rejected and "0.5"
	 * is sent.
	 */
	private void saveFood() {
		LogUtils.Logd(TAG, "saveFood");
		if (mShoppingCart.size() <= 0) {
			LogUtils.Logd(TAG, "no food to save");
		} else {
			FoodMaterial foodMaterial = mShoppingCart.get(0);
			FridgeFood food = new FridgeFood();
			food.setRecordid(0l);
			String amountStr = mNumberText.getText().toString();
			if(TextUtils.isEmpty(amountStr)){
				Toast.makeText(this, "请输入数量", Toast.LENGTH_LONG).show();
			} else{
				try {
					food.setAmount(Float.valueOf(amountStr));
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确数量", Toast.LENGTH_LONG).show();
					return;
				}
				if (food.getAmount()<=0) {
					Toast.makeText(this, "请输入正确数量", Toast.LENGTH_LONG).show();
				} else {
					// Type name and base type both come from the selected species, which
					// selectFoodMaterial keeps in step with the material's typeid. The unit comes
					// from the spinner and the store id from the compartment buttons.
					food.setFoodid(foodMaterial.foodid);
					food.setZcid(foodMaterial.zcid);
					food.setFoodname(foodMaterial.foodname);
					food.setFresh(1);
					food.setIscommused("0");
					food.setIsown(foodMaterial.isown);
					food.setLessdate("0");
					food.setRecommenddate("0");
					food.setStoredate("0");
					food.setStoreid(getStoreId());
					food.setTypeid(foodMaterial.typeid);
					food.setTypename(mSelectFoodSpecies.name);
					food.setBasetype(mSelectFoodSpecies.name);
					food.setUnit(mUnitSelectSpinner.getSelectedItem().toString());
					food.setUrl(foodMaterial.foodurl);
					LogUtils.Logd(TAG, "saveFood, food is " + food);
					mStoreFoodList.clear();
					mStoreFoodList.add(food);
					// The dialog is not cancelable here; saveFridgeFoodRequest dismisses it on
					// every path, including when no network is available.
					showProgressDialog(true, TEXT_LOADING);
					saveFridgeFoodRequest(mStoreFoodList);
				}
			}
		}
	}

	/**
	 * Appends the saved records to the app-wide fridge list and sets RESULT_OK, so the caller sees
	 * that the contents changed.
	 */
	private void addStoreFoodToFridge(List<FridgeFood> list) {
		LogUtils.Logd(TAG, "addStoreFoodToFridge, list size is "+list.size());
		List<FridgeFood> fridgeFood = mApplication.getFridgeFood();
		fridgeFood.addAll(list);
		mApplication.setFridgeFood(fridgeFood);
		setResult(RESULT_OK);
	}

	// first species with no materials loaded, or whose materials are all own foods
	private FoodSpecies checkNeedLoadFood() {
		// A species counts as loaded once its cached list has at least one server item (isown 0).
		// Lists holding only own foods, such as those created by addCustomFood before the server
		// list arrived, still need a fetch.
		LogUtils.Logd(TAG, "checkNeedLoadFood");
		for (FoodSpecies fs : mApplication.foodSpecies) {
			List<FoodMaterial> list = mApplication.foodMaterials.get(fs.typeid);
			if (list == null || list.size() == 0) {
				return fs;
			} else {
				boolean isown = true;
				for (FoodMaterial f : list) {
					if (f.isown == 0) {
						isown = false;
						break;
					}
				}
				if (isown) {
					return fs;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces any dialog already showing, so handlers only need to dismiss one.
	 */
	private void showProgressDialog(boolean cancelable, String message) {
		LogUtils.Logd(TAG, "showProgressDialog, message is "+message);
		dismissProgressDialog();
		mLoadDialog = new CustomProgressDialog(this, message);
		mLoadDialog.setCancelable(cancelable);
		mLoadDialog.show();
	}

	/**
	 * Safe to call when no dialog was ever created or it is already closed, so every response path
	 * calls it.
	 */
	private void dismissProgressDialog() {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
	}

	/**
	 * Reuses a cached material with exactly this name. Otherwise it creates an own food in the
	 * species whose name equals the species argument, stores it and puts it at the front of that
	 * species' cached list. With no species match nothing is created and a toast is shown. The
	 * amount, unit and compartment are then filled in; a room type outside 1 to 3 leaves the
	 * compartment buttons as they were.
	 */
	public void addCustomFood(String imagePath, String name, String species, float number, String unit, int roomType) {
		LogUtils.Logd(TAG, "addCustomFood, name is "+name+", species is "+species+", number is "+number+unit);
		FoodMaterial foodMaterial = null;
		foodMaterial = foodExists(name);
		if (foodMaterial == null) {
			for (int i = 0; i < mApplication.foodSpecies.size(); i++) {
				FoodSpecies foodSpecies = mApplication.foodSpecies.get(i);
				if (foodSpecies.name.equals(species)) {
					int id = FoodControlUtil.getOwnFoodId(this);
					foodMaterial = new FoodMaterial(foodSpecies.typeid, id, -1, imagePath, name, 1);
					mApplication.operation.addFoodMaterial(foodMaterial);
					List<FoodMaterial> foodMaterialList = mApplication.foodMaterials.get(foodSpecies.typeid);
					if (foodMaterialList == null) {
						List<FoodMaterial> list = new ArrayList<FoodMaterial>();
						list.add(foodMaterial);
						mApplication.foodMaterials.put(foodSpecies.typeid, list);
					} else {
						mApplication.foodMaterials.get(foodSpecies.typeid).add(0, foodMaterial);
					}
					break;
				}
			}
		}
		if (foodMaterial == null) {
			LogUtils.Logd(TAG, "ADD_CUSTOMFOOD_FAIL");
			Toast.makeText(this, TEXT_ADD_CUSTOMFOOD_FAIL, Toast.LENGTH_SHORT).show();
		} else {
			selectFoodMaterial(foodMaterial);
			mNumberText.setText(String.valueOf(number));
			ArrayAdapter<String> unitAdapter = (ArrayAdapter<String>) mUnitSelectSpinner.getAdapter();
			mUnitSelectSpinner.setSelection(unitAdapter.getPosition(unit));
			setRoomByStoreId(roomType);
		}
	}

	/**
	 * The species is switched before the grids refresh, so the material grid shows the material's
	 * own species. A typeid with no matching species keeps the current species.
	 */
	private void selectFoodMaterial(FoodMaterial foodMaterial) {
		LogUtils.Logd(TAG, "selectFoodMaterial, foodMaterial is "+foodMaterial);
		// switch to the food category of this food.
		for (int i = 0; i < mFoodSpeciesList.size(); i++) {
			if (mFoodSpeciesList.get(i).typeid == foodMaterial.typeid) {
				selectFoodSpecies(i);
				break;
			}
		}
		
		// The cart is filled before the grid and footer refresh, because the adapter and
		// setFoodAddFooter both check cart membership.
		mShoppingCart.clear();
		mShoppingCart.add(foodMaterial);
		updateFoodSpeciesGrid();
		updateFoodMaterialGrid();
		setFoodAddFooter(foodMaterial);
		mFoodMaterialGridAdapter.scrollToPosition(foodMaterial);
	}

	/**
	 * The removed material is kept so only its grid cell is redrawn. With an empty cart this does
	 * nothing.
	 */
	private void unselectFoodMaterial() {
		LogUtils.Logd(TAG, "unselectFoodMaterial");
		if (mShoppingCart.size() > 0) {
			FoodMaterial foodMaterial = mShoppingCart.get(0);
			mShoppingCart.clear();
			mFoodMaterialGridAdapter.updateView(foodMaterial);
			setFoodAddFooter(null);
		}
	}

	/**
	 * Scans every cached species list and returns the first material whose name equals the
	 * argument exactly, in map iteration order; it returns null when none matches.
	 */
	private FoodMaterial foodExists(String foodname) {
		LogUtils.Logd(TAG, "foodExists, foodName is "+foodname);
		for (Integer i : mApplication.foodMaterials.keySet()) {
			List<FoodMaterial> list = mApplication.foodMaterials.get(i);
			for (int j = 0; j < list.size(); j++) {
				FoodMaterial foodMaterial = list.get(j);
				if (foodMaterial.foodname.equals(foodname)) {
					return foodMaterial;
				}
			}
		}
		return null;
	}

	/**
	 * The cold button gives 1 and the variable button gives 2; anything else, including no
	 * selection at all, gives 3 (freezer).
	 */
	private int getStoreId() {
		LogUtils.Logd(TAG, "getStoreId");
		int storeId;
		if (mColdRoomBtn.isSelected()) {
			storeId = 1;
		} else if (mVaryRoomBtn.isSelected()) {
			storeId = 2;
		} else {
			storeId = 3;
		}
		return storeId;
	}
	
	/**
	 * Reverse of getStoreId. Any id other than 1, 2 or 3 leaves the current selection unchanged.
	 */
	private void setRoomByStoreId(int storeId){
		LogUtils.Logd(TAG, "setRoomByStoreId, storeId is "+storeId);
		if(storeId == 1){
			mColdRoomBtn.setSelected(true);
			mVaryRoomBtn.setSelected(false);
			mFreezerBtn.setSelected(false);
		} else if(storeId == 2){
			mColdRoomBtn.setSelected(false);
			mVaryRoomBtn.setSelected(true);
			mFreezerBtn.setSelected(false);
		} else if(storeId == 3){
			mColdRoomBtn.setSelected(false);
			mVaryRoomBtn.setSelected(false);
			mFreezerBtn.setSelected(true);
		}
	}

	/**
	 * Removes the talk overlay if it is attached, then selects the named food or opens the custom
	 * form. "kg" in any case is mapped to the spinner's label for it, and only for known foods;
	 * the custom form gets the unit as recognized.
	 */
	private void setTalkResult(String foodName,String unit, String number){
		LogUtils.Logd(TAG, "setTalkResult, food is "+foodName+", number is "+number+unit);
    	if(mTalkView!=null){
    		((ViewGroup)mTalkView.getParent()).removeView(mTalkView);
    	}
		FoodMaterial foodMaterial = foodExists(foodName);
		if (foodMaterial == null) {
			startCustomFood(foodName, number, unit);
		} else {
			selectFoodMaterial(foodMaterial);
			mNumberText.setText(String.valueOf(number));
			ArrayAdapter<String> unitAdapter = (ArrayAdapter<String>) mUnitSelectSpinner.getAdapter();
			if("kg".equalsIgnoreCase(unit)){
				unit = "千克";
			}
			mUnitSelectSpinner.setSelection(unitAdapter.getPosition(unit));
		}
	}

	/**
	 * Called from the talk overlay when the user picks a name. An unknown name opens the custom
	 * form with an amount of "1" and the unit "kg".
	 */
	public void setTalkResultSelect(String foodName){
		LogUtils.Logd(TAG, "setTalkResultSelect, food is "+foodName);
		((ViewGroup)mTalkView.getParent()).removeView(mTalkView);
		FoodMaterial foodMaterial = foodExists(foodName);
		if (foodMaterial == null) {
			startCustomFood(foodName, "1", "kg");
		} else {
			selectFoodMaterial(foodMaterial);
		}
	}
	
	/**
	 * Restarts recognition with the same command type that startTalkView uses.
	 */
	public void setTalkAgain(){
		LogUtils.Logd(TAG, "setTalkAgain");
		MainActivity.mRecognizer.start("TYPE_COMMAND");
	}

	/**
	 * Cancels recognition and detaches the overlay; mTalkView must have been created by
	 * startTalkView.
	 */
	public void cancleStore(){
		LogUtils.Logd(TAG, "cancleStore");
		MainActivity.mRecognizer.cancel();
		((ViewGroup)mTalkView.getParent()).removeView(mTalkView);
	}
	
	/**
	 * Stops listening without removing the overlay, so the recognition result can still arrive
	 * through the receiver.
	 */
	public void setTalkStop(){
		LogUtils.Logd(TAG, "setTalkStop");
		MainActivity.mRecognizer.stop();
	}
	
	/**
	 * Same effect as cancleStore: recognition is cancelled and the overlay is detached.
	 */
	public void setTalkCancle(){
		LogUtils.Logd(TAG, "setTalkCancle");
		MainActivity.mRecognizer.cancel();
		((ViewGroup)mTalkView.getParent()).removeView(mTalkView);
	}

	/**
	 * Reads the Spinner's private mPopup field by reflection to cap the dropdown at 300dp,
	 * converted to pixels. If the field is missing or not a ListPopupWindow, the error is logged
	 * and the default height stays.
	 */
	private void setSpinnerDropdownListHeight(Context context,Spinner spinner) {
		try {
			Field popup = Spinner.class.getDeclaredField("mPopup");
			popup.setAccessible(true);
			ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
			popupWindow.setHeight(CommonUtil.dp2px(context, 300.0F));
		}catch (NoClassDefFoundError|ClassCastException|NoSuchFieldException | IllegalAccessException e) {
			LogUtils.Loge(TAG, "setSpinnerDropdownListHeight"+e);
		}
	}
	
	/**
	 * Routes recognizer broadcasts to the talk overlay. A result with no food name counts as a
	 * failed attempt, and a volume broadcast without a level uses 10.
	 */
	private class TalkResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.Logd(TAG, "action is "+action);
			if ("talkResult".equals(action)) {
				String foodName = intent.getStringExtra("food");
				if (TextUtils.isEmpty(foodName)) {
					mTalkView.onTalkFail();
				} else {
					String unit = intent.getStringExtra("unit");
					String number = intent.getStringExtra("number");
					setTalkResult(foodName, unit, number);
				}
			} else if ("talkError".equals(action)) {
				Toast.makeText(AddFoodActivity.this, TEXT_RECOGNIZER_ERROR, Toast.LENGTH_SHORT).show();
				mTalkView.onTalkError();
			} else if ("talkVolume".equals(action)) {
				mTalkView.setTalkVolumn(intent.getIntExtra("volumn", 10));
			} else if ("talkStop".equals(action)) {
				mTalkView.onTalkStop();
			} else if ("noVolumn".equals(action)) {
				mTalkView.onTalkNoVolumn();
			}
		}
		
	}
}
