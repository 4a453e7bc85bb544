/*
 * Shows one fridge food item and lets the user change its amount and storage room, delete it, or
 * open a recommended dish. setupView picks where the food comes from: a record fetched by id when
 * the intent action is ACTION_NOTIFICATION, a lookup by name in the list cached in MyApplication
 * (fetched from the server first if that list is empty), or a FridgeFood passed in a bundle,
 * optionally with an amount and unit to subtract. Once mCurrentFood is set, initViewData fills the
 * views and starts the recipe-session and dish requests. Update and delete go to the server
 * through Volley, and on success the cached list and app.operation store are updated and the
 * screen finishes. All requests share mQueue, which onDestroy cancels.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.briletix.fridge.ty.common.RoundedCornerImageView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FoodDeleteItem;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FoodDetailActivity extends MainBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Intent action that selects the by-id loading path in setupView and the remote delete path in
	 * deleteFood; any other action, including none, uses the name or bundle paths.
	 */
	public static final String ACTION_NOTIFICATION = "from_notification";

	private static final String TAG = "FoodDetailActivity";

	private GridView mGridView;
	private ImageView addNum, subNum;
	private EditText edNumber;
	private TextView room1,room2, room3;
	private TextView tvUnit;
	private ImageView done, delete;

	private FoodDetailAdapter mAdapter;
	private MyApplication app;

	private Context mContext;
	private Gson mGson;
	private RequestQueue mQueue;
	private String mFoodName;
	private List<Dish> recommendDish;
	private FridgeFood mCurrentFood;
	/**
	 * mSubDialog holds whichever confirm or notice dialog was opened last; submitSubFood and
	 * deleteFood dismiss it.
	 */
	private Dialog mLoadDialog, mSubDialog;

	private final String TEXT_DELETE_SUCCESS = "删除成功";
	private final String TEXT_DELETE_FAIL = "删除失败，请稍后重试";

	private final String TEXT_FOOD_NOT_FOUND = "没有找到该食材";
	private final String TEXT_OPERATION_FAIL = "操作失败";

	private final String TEXT_AMOUNT_NONE_TIP = "请输入数量";
	private final String TEXT_AMOUNT_ERROR_TIP = "请输入正确数量";

	private View mFoodErrorView, mFoodInfoView;//食材不存在时要显示的

	/**
	 * Set in setupView just before showSubDialog and written into mCurrentFood by submitSubFood,
	 * so it only holds a meaningful value once the subtract dialog has been shown.
	 */
	private float endNumber;//减少后的剩余数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.foodcontrol_fooddetail);
		// One queue per activity; every request below is added here so onDestroy can cancel them
		// together.
		mQueue = Volley.newRequestQueue(this);
		mContext = this;
		mGson = new Gson();
		setupView();
	}

	private void setupView() {
		app = MyApplication.getInstance();

		// The intent decides the source of mCurrentFood: ACTION_NOTIFICATION with a ufid extra,
		// else a foodName extra, else a serialized FridgeFood in the bundle extra. With the
		// notification action and an empty ufid nothing is loaded and no listeners are set.
		String action = getIntent().getAction();
		if(ACTION_NOTIFICATION.equals(action)) {
			String ufid = getIntent().getStringExtra("ufid");
			if(!TextUtils.isEmpty(ufid)) {
				showProgressDialog("努力加载中...", null);

				// These two views are looked up here because the by-id response may call
				// showFoodErrorView before initViewData has run.
				mFoodInfoView = findViewById(R.id.foodInfoView);
				mFoodErrorView = findViewById(R.id.foodErrorView);
				
				findViewById(R.id.back).setOnClickListener(this);
				done = (ImageView) findViewById(R.id.done);
				delete = (ImageView) findViewById(R.id.delete);
				// The done and delete buttons stay hidden until the fetched food reaches
				// initViewData, which shows them again.
				done.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				getFoodByIdRequest(ufid);
			}
		} else {
			mFoodName = getIntent().getStringExtra("foodName");
			LogUtils.Logi(TAG, "foodName is " + mFoodName);
			if(mFoodName != null) {
				((TextView)findViewById(R.id.currentItem)).setText(mFoodName);
				// The loop has no break and keeps the last item whose name matches, so with
				// duplicate names the later entry in the cached list is shown.
				if(app.getFridgeFood() != null && !app.getFridgeFood().isEmpty()) {
					// 已获取冰箱食材列表，直接显示
					for (FridgeFood ff : app.getFridgeFood()) {
						if(mFoodName.equals(ff.getFoodname())) {
							mCurrentFood = ff;
						}
					}
					if(mCurrentFood == null) {
						Toast.makeText(this, TEXT_FOOD_NOT_FOUND, Toast.LENGTH_SHORT).show();
						finish();
						return;
					} else {
						initViewData();
						return ;
					}
				} else {
					// 未获取冰箱食材列表，去获取
					showProgressDialog("努力加载中...", null);
					getFoodRequest();
					return ;
				}
			} else {
				// Precondition: the intent carries a "bundle" extra, since getSerializable is
				// called on it directly.
				mCurrentFood = (FridgeFood) getIntent().getBundleExtra("bundle")
						.getSerializable("fridgefood");
				if(mCurrentFood != null) {
					// In edit mode the intent also carries a unit and number to take away, and the
					// dialog depends on what would be left. With the same unit, amount 3 minus 1
					// leaves 2, so endNumber is 2 and the subtract dialog opens; amount 3 minus 5
					// leaves -2, so the delete dialog opens instead.
					boolean editMode = getIntent().getBooleanExtra("editMode", false);
					if(editMode) {
						String subUnit = getIntent().getStringExtra("unit");
						float subNumber = getIntent().getFloatExtra("number", 0.0f);
						//是否是相同的单位
						if(mCurrentFood.getUnit().equals(subUnit)) {
							if((mCurrentFood.getAmount()-subNumber)<=0f) {
								showDeleteDialog(subNumber, subUnit);
							} else {
								//弹出确认减少的dialog
								endNumber = (mCurrentFood.getAmount()-subNumber);
								showSubDialog(subNumber, subUnit);
							}
						} else {
							//两单位转换
							float desNumber = FoodControlUtil.getSubNumber(mCurrentFood.getUnit(), 
									mCurrentFood.getAmount(), subUnit, subNumber);
							//能转换（-10000表示无法换算）
							if(desNumber != -10000.0f) {
								if(desNumber <= 0f) {
									showDeleteDialog(subNumber, subUnit);
								} else {
									//弹出确认减少的dialog
									endNumber = (desNumber);
									showSubDialog(subNumber, subUnit);
								}
							} else {
								//不能转换，弹框提示当前单位
								showUnSupportDialog();
							}
						}
					}
					// initViewData runs whether or not a dialog was opened, so the detail screen
					// is filled in behind it.
					initViewData();
				}
			}
		}
	}

	/**
	 * Requires mCurrentFood to be set; it is reached from setupView or from the two fetch
	 * responses once a food is known. Besides binding the views it registers the edit click
	 * listeners and starts the dish lookup, so those controls do not respond until it runs.
	 */
	private void initViewData() {
		LogUtils.Logd(TAG, "initViewData");
		// 初始化各控件
		mFoodInfoView = findViewById(R.id.foodInfoView);
		mFoodErrorView = findViewById(R.id.foodErrorView);
		
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		addNum = (ImageView) findViewById(R.id.addNumber);
		subNum = (ImageView) findViewById(R.id.subNumber);
		edNumber = (EditText) findViewById(R.id.edNumber);
		done =  (ImageView) findViewById(R.id.done);
		done.setVisibility(View.VISIBLE);
		delete = (ImageView) findViewById(R.id.delete);
		delete.setVisibility(View.VISIBLE);
		room1 = (TextView) findViewById(R.id.lengcangRoom);
		room2 = (TextView) findViewById(R.id.bianwenRoom);
		// room2 is hidden when CommonUtil.isBianwenRoom reports false for Constant.fridgeType; its
		// selected state is still set below.
		if (!CommonUtil.isBianwenRoom(Constant.fridgeType)) {
			room2.setVisibility(View.GONE);
		}
		room3 = (TextView) findViewById(R.id.lengdongRoom);
		TextView title = (TextView) findViewById(R.id.currentItem);
		TextView useDate = (TextView) findViewById(R.id.userDate);
		TextView putDate = (TextView) findViewById(R.id.putDate);
		RoundedCornerImageView fresh = (RoundedCornerImageView) findViewById(R.id.icon);
		// 设置文本View内容与控件状态
		tvUnit.setText(mCurrentFood.getUnit());
		// When getFresh() is 4 the recommended date is shown as a dash instead of being formatted.
		useDate.setText("推荐使用期:" + ((mCurrentFood.getFresh() == 4) ? "-"
				: FoodControlUtil.getFormatRecommendDate(mCurrentFood.getRecommenddate())));
		title.setText(mCurrentFood.getFoodname());
		// 根据食品的新鲜程度设置图标的边框颜色
		int color = Color.rgb(0x71, 0xbb, 0x33);
		if (mCurrentFood.getFresh() == 2 || mCurrentFood.getFresh() == 4) {
			color = Color.rgb(0xed, 0xc5, 0x0a);
		} else if (mCurrentFood.getFresh() == 3) {
			color = Color.rgb(0xd1, 0x41, 0x41);
		}
		fresh.setBorderColor(color);
		// 设置图标
		app.imageLoader.displayImage(mCurrentFood.getUrl(),
				fresh, app.nomalOptions);

		try {
			// String.valueOf on the amount always shows a decimal part, so 2 appears as "2.0"; the
			// cursor is then moved to the end of that text.
			edNumber.setText(String.valueOf(mCurrentFood.getAmount()));
			edNumber.setSelection(edNumber.getText().length());
		} catch(Exception e) {
			LogUtils.Loge(TAG, "initViewData" +e);
		}
		// 设置当前食品放置的区域
		room1.setSelected(mCurrentFood.getStoreid() == 1);
		room2.setSelected(mCurrentFood.getStoreid() == 2);
		room3.setSelected(mCurrentFood.getStoreid() == 3);
		// 设置放入时间
		putDate.setText("放入时间:" + FoodControlUtil.getFormatRecommendDate(mCurrentFood.getStoredate()));

		addNum.setOnClickListener(this);
		subNum.setOnClickListener(this);
		done.setOnClickListener(this);
		delete.setOnClickListener(this);
		room1.setOnClickListener(this);
		room2.setOnClickListener(this);
		room3.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.showMore).setOnClickListener(this);

		//设置GridView相关
		mGridView = (GridView) findViewById(R.id.mGridView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = CommonUtil.dp2px(this, 10);
		params.leftMargin = CommonUtil.dp2px(this, 12);
		params.rightMargin = params.leftMargin;
		// The adapter gets half of the screen width minus 32dp; with a 1080-pixel screen and
		// dp2px(32) of 96, that is (1080 - 96) / 2 = 492.
		mAdapter = new FoodDetailAdapter(this, (int)((MyApplication.screenWidth-CommonUtil.dp2px(this, 16*2))/2.0), null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnTouchListener(this);

		// 获取食材相关推荐菜肴
		if (CommonUtil.checkSession()) {
			zhangchuVegetableRequset(mCurrentFood.getFoodname());
		} else {
			zhangchuSessionRequest();
		}
	}

	/**
	 * 弹出确认减少食材的对话框
	 * */
	private void showSubDialog(float subNumber, String subUnit) {
		// The message is a plain concatenation of number, unit and food name, so 1.5f, "kg" and a
		// food named "Rice" give "1.5kgRice".
		mSubDialog = new SubFoodDialog(this, 
					1, subNumber+subUnit+mCurrentFood.getFoodname());
		mSubDialog.setCancelable(true);
		mSubDialog.show();
	}
	/**
	 * 单位无法换算，弹出提示框
	 * */
	private void showUnSupportDialog() {
		mSubDialog = new SubFoodDialog(this, 
				2, null);
		mSubDialog.setCancelable(true);
		mSubDialog.show();
	}
	
	/**
	 * 弹出确认删除食材的对话框
	 * */
	private void showDeleteDialog(float subNumber, String subUnit) {
		//两字段都为空时，不显示内容
		if(subNumber==0f && subUnit==null) {
			mSubDialog = new SubFoodDialog(this, 
					3, null);
		} else {
			mSubDialog = new SubFoodDialog(this, 
					3, subNumber+subUnit+mCurrentFood.getFoodname());
		}
		mSubDialog.setCancelable(true);
		mSubDialog.show();
	}
	
	/**
	 * 减少食材提交
	 * */
	public void submitSubFood() {
		// Applies endNumber to mCurrentFood and sends it through updateFoodRequset; mSubDialog
		// must be the dialog opened by showSubDialog, since it is dismissed without a null check.
		mCurrentFood.setAmount(endNumber);
		updateFoodRequset();
		mSubDialog.dismiss();
	}
	
	/**
	 * 删除食材提交
	 * */
	public void deleteFood() {
		if(mSubDialog!=null && mSubDialog.isShowing()) {
			mSubDialog.dismiss();
		}
		
		// From a notification the activity deletes on the server itself; otherwise it returns
		// mCurrentFood to the caller under "entity" in a "bundle" extra with RESULT_OK and closes
		// without any request of its own.
		if(ACTION_NOTIFICATION.equals(getIntent().getAction())) {
			showProgressDialog("努力加载中...", null);
			remoteDeleteFood();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", mCurrentFood);
			intent.putExtra("bundle", bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * 远程删除食品
	 * */
	private void remoteDeleteFood() {
		LogUtils.Logi(TAG, "remoteDeleteFood");
		// Unlike the other requests, the token and fridge id are read now, when the map is built,
		// rather than when Volley asks for the parameters.
		String code = InfoSharedPreferences.getSharedPreferences(this)
				.getToken().code;
		String deviceId = CommonUtil.getCurFridgeId(this);
		
		Map<String, String> params = new HashMap<String, String>();
		List<FoodDeleteItem> list = new ArrayList<FoodDeleteItem>();
		
		list.add(new FoodDeleteItem(deviceId, mCurrentFood.getBasetype(), mCurrentFood.getUnit(), mCurrentFood.getFoodid(),
				mCurrentFood.getAmount(), mCurrentFood.getRecordid()));
		// The server receives a JSON array holding this one item under "foods".
		params.put("foods", mGson.toJson(list));
		params.put("code", code);
		
		delFoodRequset(params);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.Logd(TAG, "onItemClick");
		Intent intent = new Intent(this, DishDetailActivity.class);
		Bundle bundle = new Bundle();
		// position indexes recommendDish, the same list zhangchuVegetableRequset hands to the
		// adapter, so grid cells and list entries line up.
		bundle.putSerializable("dish", recommendDish.get(position));
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * Grid position captured on ACTION_DOWN and reused on UP or CANCEL, so the same cell fades
	 * back in even if the finger has moved.
	 */
	int touchPosition;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			touchPosition = mGridView.pointToPosition((int)event.getX(), (int)event.getY());
			if(touchPosition != GridView.INVALID_POSITION) {
				Animation animation = new AlphaAnimation(1f,0.4f);
				animation.setDuration(50);
				animation.setFillAfter(true);
				// pointToPosition gives an adapter position while getChildAt needs a visible-child
				// index; with position 7 and first visible position 4 the faded view is child 3.
				mGridView.getChildAt(touchPosition - mGridView.getFirstVisiblePosition()).startAnimation(animation);
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL ) {
			if(touchPosition != GridView.INVALID_POSITION) {
				Animation animation = new AlphaAnimation(0.4f,1.0f);
				animation.setDuration(50);
				animation.setFillAfter(true);
				mGridView.getChildAt(touchPosition - mGridView.getFirstVisiblePosition()).startAnimation(animation);
			}
		}
		// Returning false leaves the event to the GridView, so item clicks still reach
		// onItemClick.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.delete:
			showDeleteDialog(0, null);
			break;
		case R.id.subNumber:
			// Text that is no number, empty or a lone ".", is ignored. BigDecimal keeps the typed
			// decimals exact, so "2.5" becomes "1.5" with no float rounding. The value is only decreased when it is above 1, so the
			// step never reaches zero or below: "1.5" becomes "0.5", and "1" stays at 1.
			try {
				BigDecimal yuanValueDec = new BigDecimal(edNumber.getText().toString());
				BigDecimal numberDec = new BigDecimal("1");
				if(Float.parseFloat(edNumber.getText().toString()) > 1) {
					edNumber.setText(yuanValueDec.subtract(numberDec).toString());
				}
			} catch (NumberFormatException e) {
			}
			break;
		case R.id.addNumber:
			// Adds exactly 1 with BigDecimal, so "2.5" becomes "3.5"; there is no upper limit, and
			// text BigDecimal cannot parse is left as it is.
			try {
				BigDecimal yuanValueDec1 = new BigDecimal(edNumber.getText().toString());
				BigDecimal numberDec1 = new BigDecimal("1");
				edNumber.setText(yuanValueDec1.add(numberDec1).toString());
			} catch (NumberFormatException e) {
			}
			break;
		case R.id.lengcangRoom:
			setSelectRoom(1);
			break;
		case R.id.bianwenRoom:
			setSelectRoom(2);
			break;
		case R.id.lengdongRoom:
			setSelectRoom(3);
			break;
		case R.id.done:
			done();
			break;
			
		case R.id.showMore:
			// Returns RESULT_OK with no "bundle" extra, so unlike deleteFood the result carries no
			// food.
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Empty text shows the missing-amount tip; text that is not a number is treated as 0 and gets
	 * the same tip as 0 or a negative value. For example "abc" becomes 0 and is rejected, while
	 * "1.5" is saved.
	 */
	private void done() {
		String number = edNumber.getText().toString();
		if(TextUtils.isEmpty(number)){
			Toast.makeText(this, TEXT_AMOUNT_NONE_TIP, Toast.LENGTH_SHORT).show();
		}else{
			float num;
			try {
				num = Float.parseFloat(number);
			} catch (NumberFormatException e) {
				num = 0;
			}
			if(num <= 0){
				Toast.makeText(this, TEXT_AMOUNT_ERROR_TIP, Toast.LENGTH_SHORT).show();
			}else{
				edNumber.setText(number);
				// room1 gives 1, room2 gives 2, and anything else, including no selection, gives
				// 3.
				mCurrentFood.setStoreid(room1.isSelected()?1:room2.isSelected()?2:3);
				mCurrentFood.setAmount(num);
				updateFoodRequset();
			}
		}
	}

	private void setSelectRoom(int type) {
		room1.setSelected(type==1);
		room2.setSelected(type==2);
		room3.setSelected(type==3);
	}

	@Override
	protected void onDestroy() {
		// The filter accepts every request, so all pending calls on mQueue are cancelled and their
		// listeners do not run against a destroyed activity.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		super.onDestroy();
	}

	/**
	 * 获取冰箱里所有的食材列表
	 */
	private void getFoodRequest() {
		// Fetches the whole list, stores it through app.operation and in MyApplication, then picks
		// the food named mFoodName with the same last-match rule as setupView. A reply without
		// errorCode 0 only shows a toast and leaves the activity open with nothing loaded.
		LogUtils.Logd(TAG, "getFoodReq");
		StringRequest getFoodReq = new StringRequest(
				Request.Method.POST,
				UrlManager.getFridgeFoodListUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.has("errorCode") && obj.getInt("errorCode") == 0) {
								List<FridgeFood>  list = mGson.fromJson(obj.getString("result"), 
										new TypeToken<List<FridgeFood>>(){}.getType());
								// 保存数据
								app.operation.saveAllFridgeFood(list);
								app.setFridgeFood(list);
								// 循环对比，拿到指定的食材
								for (FridgeFood ff : list) {
									if(ff.getFoodname().equals(mFoodName)) {
										mCurrentFood = ff;
									}
								}
								if(mCurrentFood != null) {
									initViewData();
								} else {
									Toast.makeText(mContext, TEXT_FOOD_NOT_FOUND, Toast.LENGTH_SHORT).show();
									finish();
								}
							} else {
								Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse"+e);
							Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
						}
					}
					
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage()+error);
						dismissProgressDialog();
						Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the request body, so the token, fridge id
				// and temperature are read at send time.
				String code = InfoSharedPreferences
						.getSharedPreferences(mContext).getToken().code;
				String deviceId = CommonUtil.getCurFridgeId(mContext);
				Map<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				params.put("fridgeid", deviceId);
				params.put("temperature",String.valueOf(MyApplication.changeTemperature));
				return params;
			}
		};
		mQueue.add(getFoodReq);
	}

	/**
	 * 根据ufid获取冰箱里的指定食材
	 */
	private void getFoodByIdRequest(final String ufid) {
		LogUtils.Logd(TAG, "getFoodByIdRequest");
		StringRequest getFoodByIdReq = new StringRequest(
				Request.Method.POST,
				UrlManager.getFridgeFoodByIdUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.has("errorCode") && obj.getInt("errorCode") == 0) {
								FridgeFood fridgeFood = mGson.fromJson(obj.getString("result"),
										FridgeFood.class);
								if (fridgeFood != null) {
									mCurrentFood = fridgeFood;
									initViewData();
								} else {
									Toast.makeText(mContext, TEXT_FOOD_NOT_FOUND, Toast.LENGTH_SHORT).show();
									finish();
								}
							} else if (obj.getInt("errorCode") == 1004) {
								showFoodErrorView(true);
							} else {
								Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse"+e);
							Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
						}
					}
					
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage()+error);
						dismissProgressDialog();
						Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() {
				String code = InfoSharedPreferences
						.getSharedPreferences(mContext).getToken().code;
				Map<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				params.put("recordid", ufid);
				return params;
			}
		};
		mQueue.add(getFoodByIdReq);
	}
	
	/**
	 * 获取菜谱接口的sessionid
	 */
	private void zhangchuSessionRequest() {
		LogUtils.Logd(TAG, "zhangchuSessionRequest");
		StringRequest zhangchuSessionReq = new StringRequest(Request.Method.GET, 
				UrlManager.getZhangChuSessionUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						String s = response;
						// The reply may be wrapped as ?( ... ); the prefix and final bracket are
						// cut off before parsing, so "?({"returncode":0})" becomes
						// "{"returncode":0}".
						if (response.startsWith("?(") && response.endsWith(")")) {
							s = response.substring(2, response.length() - 1);
						}
						try {
							JSONObject obj = new JSONObject(s);
							if (obj.has("returncode") && obj.getInt("returncode") == 0) {
								Constant.sessionid = obj.getString("sessionid") ;
								// Short session ids are padded with zeros to 17 characters: 15
								// gets "00" and 16 gets "0". The checks run in sequence, and a
								// 15-character id is already 17 long after the first, so the
								// second does not pad it again.
								if(Constant.sessionid.length()==15){
									 Constant.sessionid = Constant.sessionid+"00";
								 }
					            if(Constant.sessionid.length()==16){
					            	Constant.sessionid = Constant.sessionid+"0";
					             }
								Constant.sessionTime = System
										.currentTimeMillis();//记住session时间，以后会用来判断session是否过时
								// The dish request is only made on returncode 0; any other code or
								// a parse error leaves the grid empty with no message.
								zhangchuVegetableRequset(mCurrentFood.getFoodname());
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse"+e);
						}
					}
					
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage()+error);
						dismissProgressDialog();
					}
				});
		mQueue.add(zhangchuSessionReq);
	}
	
	/**
	 * 删除指定食物
	 * @param params
	 */
	private void delFoodRequset(final Map<String,String> params) {
		LogUtils.Logd(TAG, "delFoodRequset");
		StringRequest delFoodReq = new StringRequest(
				Request.Method.POST,
				UrlManager.getDeleteFridgeFoodUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.has("errorCode") && obj.getInt("errorCode") == 0) {
								List<FridgeFood> deleteList = new ArrayList<FridgeFood>();
								deleteList.add(mCurrentFood);
								app.operation.deleteFridgeFood(deleteList);
								List<FridgeFood> list = app.getFridgeFood();
								if (list != null) {
									// removeAll matches by equals, so when mCurrentFood came from
									// the by-id fetch rather than from this list, whether its
									// entry is dropped depends on FridgeFood.equals.
									list.removeAll(deleteList);
									app.setFridgeFood(list);
								}
								Toast.makeText(mContext, TEXT_DELETE_SUCCESS, Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(mContext, TEXT_DELETE_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse"+e);
							Toast.makeText(mContext, TEXT_DELETE_FAIL, Toast.LENGTH_SHORT).show();
						}
					}
					
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage()+error);
						dismissProgressDialog();
						Toast.makeText(mContext, TEXT_DELETE_FAIL, Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		mQueue.add(delFoodReq);
	}
	
	/**
	 * Sends mCurrentFood as JSON and on success replaces the cached entry with the same foodid and
	 * storedate, then closes. done() and submitSubFood set the amount, and done() the room, before
	 * calling it.
	 */
	private void updateFoodRequset() {   
		LogUtils.Logd(TAG, "updateFoodRequset");
		StringRequest updateFoodReq = new StringRequest(
				Request.Method.POST,
				UrlManager.getUpdateFridgeFoodUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.has("errorCode") && obj.getInt("errorCode") == 0) {
								edNumber.setText(mCurrentFood.getAmount()+"");
								Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
								List<FridgeFood> list = app.getFridgeFood();
								// A null cached list is swapped for an empty one only for the
								// loop; the remove is followed by break because continuing the
								// for-each after changing the list would throw
								// ConcurrentModificationException.
								for (FridgeFood fridgeFood : list != null ? list : new ArrayList<FridgeFood>()) {
									if (fridgeFood.getFoodid() == mCurrentFood.getFoodid() && fridgeFood.getStoredate().equals(mCurrentFood.getStoredate())) {
										list.remove(fridgeFood);
										break;
									}
								}
								
								app.operation.updateFridgeFood(mCurrentFood);
								if (list != null) {
									// The updated food is appended, so it moves to the end of the
									// cached list.
									list.add(mCurrentFood);
									app.setFridgeFood(list);
								}
								finish();
							} else {
								Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse"+e);
							Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
						}
					}
					
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage()+error);
						dismissProgressDialog();
						Toast.makeText(mContext, TEXT_OPERATION_FAIL, Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String code = InfoSharedPreferences
						.getSharedPreferences(mContext).getToken().code;
				String deviceId = CommonUtil.getCurFridgeId(mContext);
				params.put("food", mGson.toJson(mCurrentFood));
				params.put("fridgeid", deviceId);
				params.put("code", code);
				return params;
			}
		};
		mQueue.add(updateFoodReq);
	}
	
	/**
	 * 获取食材相关的推荐菜谱
	 */
	private void zhangchuVegetableRequset(final String foodName) {
		LogUtils.Logd(TAG, "zhangchuVegetableRequset");
		StringRequest zhangchuVegetableReq = new StringRequest(Request.Method.GET, 
				UrlManager.getVegetableUrl(foodName), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						dismissProgressDialog();
						String s = response;
						// Same ?( ... ) unwrapping as in zhangchuSessionRequest.
						if (response.startsWith("?(") && response.endsWith(")")) {
							s = response.substring(2, response.length() - 1);
						}
						try {
							JSONObject obj = new JSONObject(s);
							if (obj.has("returncode") && obj.getInt("returncode") == 0) {
								// recommendDish is replaced only on returncode 0; a failed lookup
								// keeps the previous value, which onItemClick indexes.
								recommendDish = mGson.fromJson(obj.getString("food"), 
										new TypeToken<List<Dish>>(){}.getType());
								mAdapter.updateDish(recommendDish);
							}
						} catch (Exception e) {
							LogUtils.Loge(TAG, "onResponse"+e);
						}
					}
					
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.Loge(TAG, error.getMessage()+error);
						dismissProgressDialog();
					}
				});
		mQueue.add(zhangchuVegetableReq);
	}
	
	/**
	 * 显示/隐藏食材错误界面
	 * @param isShow true:显示食材错误界面, 隐藏食材信息界面
	 */
	private void showFoodErrorView(boolean isShow) {
		// Called only with true, from the 1004 reply of getFoodByIdRequest, and relies on the two
		// views found in setupView before that request was sent.
		LogUtils.Logd(TAG, "showFoodErrorView");
		if (isShow) {
			mFoodErrorView.setVisibility(View.VISIBLE);
			mFoodInfoView.setVisibility(View.GONE);
		} else {
			mFoodErrorView.setVisibility(View.GONE);
			mFoodInfoView.setVisibility(View.VISIBLE);
		}
	}
}
