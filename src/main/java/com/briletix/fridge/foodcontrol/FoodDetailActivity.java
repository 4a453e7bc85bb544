/*
 * Shows one stored fridge food item, lets the user change its amount and storage compartment, and
 * loads recommended dishes for it. setupView finds the item in one of two ways: by name in the
 * application's cached list, fetching that list from the server first when the cache is null or
 * empty, or as a serialized extra. In edit mode it compares an eaten quantity with the stored
 * amount to choose one of three SubFoodDialog variants. Each request is a ConnectThread given the
 * handler and a request code, and the handler passes each message's obj text and what code to
 * parseResult. initViewData must run only after currentFood is set, because it reads that item's
 * fields and starts the dish lookup.
 */
package com.briletix.fridge.foodcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.RoundedCornerImageView;
import com.briletix.fridge.common.SubFoodDialog;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.foodlife.DishDetailActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 查看食材详情
 * 
 */
public class FoodDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,View.OnTouchListener{
	/**
	 * Shared application object that holds the cached fridge food list, the image loader and the
	 * local store operations.
	 */
	private MyApplication app;

	private TextView tvUnit;
	private ImageView addNum;
	private ImageView subNum;
	private EditText edNumber;
	private ImageView done;
	private ImageView delete;
	private TextView room1;
	private TextView room2;
	private TextView room3;
	private GridView mGridView;

	private String foodName;
	/**
	 * Item on screen; done() and submitSubFood() edit it in place, send it to the server, and
	 * SC_UPDATE then puts it back into the cached list.
	 */
	private FridgeFood currentFood;
	Dialog dialog;
	/**
	 * Remaining amount after eating, set in setupView only when the eaten quantity leaves a
	 * positive remainder; submitSubFood copies it into currentFood.amount.
	 */
	private float endNumber;
	private FoodDetailAdapter mAdapter;
	private List<Dish> recommendDish;
	
	private ConnectThread connectThread;
	
	
	/**
	 * Request codes travel as Message.what so parseResult can pick the matching parsing branch.
	 */
	private final int SC_GET_FRIDGEFOOD = 1;
	private final int SC_CHECK_SESSION = 2;
	private final int SC_QUERY = 3;
	private final int SC_UPDATE = 4;
	
	/**
	 * The Handler is built together with the activity, so it belongs to the thread that creates
	 * the activity, which lets parseResult update views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			parseResult((String) msg.obj, msg.what);
		}
	};
	
	/**
	 * Shown only while the full fridge list loads; parseResult closes it on any response.
	 */
	private Dialog loadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed on entry even though the amount EditText can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.foodcontrol_fooddetail);
		setupView();
	}
	
	private void setupView(){
		app = MyApplication.getInstance();
		
		// Two entry modes: a "foodName" extra, or a "bundle" extra holding a serialized FridgeFood
		// under "fridgefood".
		foodName = getIntent().getStringExtra("foodName");
		if(foodName != null){
			((TextView)findViewById(R.id.currentItem)).setText(foodName);
			
			// With no cached list, view setup waits until the SC_GET_FRIDGEFOOD response arrives
			// in parseResult.
			if(app.getFridgeFood() == null || app.getFridgeFood().isEmpty()){
				/**从服务器获取冰箱全部菜品信息*/
				showProgressDialog();
				connectThread = new ConnectThread(handler, SC_GET_FRIDGEFOOD,
						"http://203.0.113.8:8080/fridge/fridgeFoodAction!getFridgeFoodList.action"
						+ "?fridgeid=" + Constant.fridgeid
						+"&temperature=" + MyApplication.changeTemperature);
			}else{
				// The loop has no break, so when several items share the name the last one in the
				// list is used.
				for(FridgeFood ff:app.getFridgeFood()){
					if(foodName.equals(ff.foodname)){
						currentFood = ff;
					}
				}
				
				// Returning here keeps initViewData from running with a null item.
				if(currentFood == null){
					Toast.makeText(this, "没有找到该食材", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				initViewData();
			}
			
		}else{
			/**食材控制过来的页面*/
			currentFood = (FridgeFood) getIntent().getBundleExtra(
					"bundle").getSerializable("fridgefood");
			if(currentFood != null){
				boolean editMode = getIntent().getBooleanExtra("editMode",
						false);
				// In edit mode the intent also carries the eaten quantity as "number" (0 when
				// absent) and its "unit".
				if (editMode) {
					String subUnit = getIntent()
							.getStringExtra("unit");
					// Example with matching units: stored 5, eaten 2 gives endNumber 3 and the
					// subtraction dialog; eaten 5 leaves 0 and opens the delete dialog instead.
					float subNumber = getIntent()
							.getFloatExtra("number", 0);
					// 判断是否一致
					if (currentFood.unit.equals(subUnit)) {
						// 判断余量是否小于等于0
						if (((currentFood.amount - subNumber) <= 0)) {
							// 余量为0，变成删除选择框
							showDeleteDialog(subNumber, subUnit);
						} else {
							// 余量不为0，改变详情余量
							endNumber = currentFood.amount - subNumber;
							showSubDialog(subNumber, subUnit);
						}
					} else {
						// Different units are converted by CommonUtil.getSubNumber, which returns
						// the remaining amount, with -10000f marking units that cannot be
						// converted.
						float desNumber = CommonUtil.getSubNumber(
								currentFood.unit, currentFood.amount, subUnit, subNumber);
						if (desNumber == -10000f) {
							// 不兼容单位
							showUnSupportDialog();
						} else {
							if (desNumber <= 0) {
								// 余量不足
								showDeleteDialog(subNumber, subUnit);
							} else {
								// 吃了一部分
								endNumber = desNumber;
								showSubDialog(subNumber, subUnit);
							}
						}
					}
				}
				// The details are filled in beneath whichever dialog is shown; the displayed
				// amount stays the stored one until submitSubFood's update succeeds.
				initViewData();
			}
		}
	}

	/**
	 * Binds the item's data to the views, attaches all click listeners and starts the
	 * recommended-dish request, so it needs currentFood to be non-null.
	 */
	private void initViewData(){
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		addNum = (ImageView) findViewById(R.id.addNumber);
		subNum = (ImageView) findViewById(R.id.subNumber);
		edNumber = (EditText) findViewById(R.id.edNumber);
		done = (ImageView) findViewById(R.id.done);
		delete = (ImageView) findViewById(R.id.delete);
		room1 = (TextView) findViewById(R.id.lengcangRoom);
		room2 = (TextView) findViewById(R.id.bianwenRoom);
		room3 = (TextView) findViewById(R.id.lengdongRoom);
		
		TextView title = (TextView) findViewById(R.id.currentItem);
		TextView useDate = (TextView) findViewById(R.id.userDate);
		TextView putDate = (TextView) findViewById(R.id.putDate);
		RoundedCornerImageView fresh = (RoundedCornerImageView) findViewById(R.id.icon);
		
		tvUnit.setText(currentFood.unit);
		// Freshness state 4 shows "-" in place of a recommended date.
		useDate.setText(new StringBuilder().append("推荐使用期:")
				.append((currentFood.fresh == 4 ? "-":CommonUtil.getFormatDate(currentFood.recommenddate)) ));
		title.setText(currentFood.foodname);
		
		// Border color: green by default, yellow for freshness 2 or 4, red for 3.
		int color = Color.rgb(113, 187, 51);
		if(currentFood.fresh == 2 || currentFood.fresh == 4  ){
			color = Color.rgb(237, 197, 10);
		}else if(currentFood.fresh == 3){
			color = Color.rgb(209, 65, 65);
		}
		
		fresh.setBorderColor(color);
		app.imageLoader
				.displayImage(currentFood.url, fresh, app.nomalOptions);

		
		edNumber.setText("" + currentFood.amount);
		
		// Moves the cursor to the end of the amount text; any failure here is ignored.
		try{
			edNumber.setSelection(edNumber.getText().length());
		}catch(Exception e){
		}
		
		// storeid 1 to 3 selects the matching compartment; any other value leaves none selected.
		room1.setSelected(currentFood.storeid == 1);
		room2.setSelected(currentFood.storeid == 2);
		room3.setSelected(currentFood.storeid == 3);

		putDate.setText("放入时间:"
						+ CommonUtil.getFormatDate(currentFood.storedate));

		addNum.setOnClickListener(this);
		subNum.setOnClickListener(this);
		done.setOnClickListener(this);
		delete.setOnClickListener(this);
		room1.setOnClickListener(this);
		room2.setOnClickListener(this);
		room3.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.showMore).setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.mGridView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = CommonUtil.dp2px(this, 10);
		params.leftMargin = CommonUtil.dp2px(this, 12);
		params.rightMargin = params.leftMargin;
		// Each grid cell is half of the screen width minus 32dp; for example, a 1080px screen at
		// density 3 gives (1080 - 96) / 2 = 492px. The adapter starts out empty.
		mAdapter = new FoodDetailAdapter(this, (int) ((MyApplication.screenWidth - CommonUtil.dp2px(this, 32)) / 2.0), null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnTouchListener(this);
		
		// With a valid session the dishes are queried directly with pageRecord=2; otherwise the
		// session is refreshed first, and parseResult then queries with pageRecord=3.
		if(CommonUtil.checkSession()){
			connectThread = new ConnectThread(handler, SC_QUERY,
					"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do"
					+ "?callback=?&foodnames='" + currentFood.foodname 
					+ "'&page=1&pageRecord=2&phonetype=0&sessionid=" + Constant.sessionid);
		}else{
			connectThread = new ConnectThread(handler, SC_CHECK_SESSION,
					"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!differentiate.do"
					+ "?callback=?&appid=YOUR_APP_ID&deviceid=68464&location=深圳");
		}
	}
	
	/**
	 * Dialog variant 1: its text joins the eaten amount, the unit and the food name, so 2.0 and
	 * "kg" produce "2.0kg" followed by the name.
	 */
	private void showSubDialog(float subNumber, String subUnit){
		dialog = new SubFoodDialog(this, 1, new StringBuilder()
		.append(subNumber).append(subUnit).append(currentFood.foodname).toString());
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Dialog variant 2, shown without text when the units cannot be converted.
	 */
	private void showUnSupportDialog(){
		dialog = new SubFoodDialog(this, 2, null);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	
	/**
	 * Dialog variant 3. The delete button passes (0, null) and gets a dialog with no text; the
	 * eaten-amount path passes a description.
	 */
	private void showDeleteDialog(float subNumber, String subUnit){
		if(subNumber == 0 && subUnit == null){
			dialog = new SubFoodDialog(this, 3, null);
		}else{
			dialog = new SubFoodDialog(this, 3, new StringBuilder()
			.append(subNumber).append(subUnit).append(currentFood.foodname).toString());
		}
		
		
		dialog.setCancelable(true);
		dialog.show();
	}
	
	
	/**
	 * Stores endNumber as the new amount and sends the update; the dialog closes at once, and the
	 * result is handled by the SC_UPDATE branch. dialog must already exist.
	 */
	public void submitSubFood(){
		currentFood.amount = endNumber;
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("food", new Gson().toJson(currentFood)));
		param.add(new BasicNameValuePair("fridgeid", Constant.fridgeid));
		connectThread = new ConnectThread(handler, SC_UPDATE,
				"http://203.0.113.8:8080/fridge/fridgeFoodAction!updateFridgeFood.action", param);
		dialog.dismiss();
	}
	
	
	/**
	 * Makes no server request itself. It hands the item back to the starting activity as
	 * RESULT_OK, with "entity" inside a "bundle" extra.
	 */
	public void deleteFood(){
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", currentFood);
		intent.putExtra("bundle", bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	private void parseResult(String json, int state){
		// Closes the progress dialog first so it disappears whatever the outcome.
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		
		if(json == null || json.length() == 0){
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			
			if(state == SC_GET_FRIDGEFOOD){
				/**获取冰箱食物列表 */
				if(!obj.has("code")){
					return;
				}
				
				int code = obj.getInt("code");
				if(code == 0){
					List<FridgeFood> list = new Gson()
							.fromJson(obj.getString("obj1"),
									new TypeToken<List<FridgeFood>>() {
									}.getType());
					// Saves the list both to the local store and to the cache, then looks the item
					// up by name as setupView does, keeping the last match.
					app.operation.saveAllFridgeFood(list);
					app.setFridgeFood(list);
					
					for(FridgeFood ff:list){
						if(ff.foodname.equals(foodName)){
							currentFood = ff;
						}
					}
							
					
					if(currentFood != null){
						initViewData();
					}else{
						Toast.makeText(this, "没有找到该食材", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}else if(state == SC_UPDATE){
				if(!obj.has("code")){
					return;
				}
				
				int code = obj.getInt("code");
				if(code == 0){
					edNumber.setText("" + currentFood.amount);
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					
					// Replaces the cached entry that matches both foodid and storedate. The break
					// right after remove stops the for-each before it can throw
					// ConcurrentModificationException, and the updated item is appended at the end
					// of the list.
					List<FridgeFood> list = app.getFridgeFood();
					for (FridgeFood fridgeFood : list) {
						if (fridgeFood.foodid == currentFood.foodid
								&& fridgeFood.storedate.equals(currentFood.storedate) ) {
							list.remove(fridgeFood);
							break;
						}
					}
					
					app.operation.updateFridgeFood(currentFood);
					
					list.add(currentFood);
					app.setFridgeFood(list);
					finish();
				}
			}else if(state == SC_CHECK_SESSION){
				
				if(!obj.has("returncode")){
					return;
				}
				
				int code = obj.getInt("returncode");
				if(code == 0){
					// Pads the session id to 17 characters: length 15 gets "00" and length 16 gets
					// "0", so each padded id fails the second check and is padded only once.
					Constant.sessionid = obj.getString("sessionid");
					
					if(Constant.sessionid.length() == 15){
						Constant.sessionid = Constant.sessionid + "00";
					}
					
					if(Constant.sessionid.length() == 16){
						Constant.sessionid = Constant.sessionid + "0";
					}
					
					// Records the time the session id was obtained, next to the id itself.
					Constant.sessionTime = System.currentTimeMillis();
					
					connectThread = new ConnectThread(handler, SC_QUERY,
							"http://admin.izhangchu.com/HandheldKitchen/api/fridge/vegetable!getVegetableByFoodname.do"
							+ "?callback=?&foodnames='" + currentFood.foodname 
							+ "'&page=1&pageRecord=3&phonetype=0&sessionid=" + Constant.sessionid);
				}
			}else if(state == SC_QUERY){
				if(!obj.has("returncode")){
					return;
				}
				
				int code = obj.getInt("returncode");
				if(code == 0){
					// The parsed list is kept in recommendDish because onItemClick indexes the
					// same list the adapter displays.
					recommendDish = new Gson()
					.fromJson(obj.getString("food"),
							new TypeToken<List<Dish>>() {
							}.getType());
					mAdapter.updateDish(recommendDish);
				}
			}
			
		} catch (Exception e) {
			// Malformed JSON is only logged, and the screen stays as it is.
			e.printStackTrace();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Opens the dish at the tapped position, taken from recommendDish.
		Intent intent = new Intent(this, DishDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dish", recommendDish.get(position));
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	int touchPosition;
	/**
	 * Dims a touched cell to 40% opacity on press and restores it on release or cancel, over 50ms
	 * each; fillAfter keeps the end state. Returning false lets the grid's item click still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchPosition = mGridView.pointToPosition((int) event.getX(),
					(int) event.getY());
			if (touchPosition != AbsListView.INVALID_POSITION) {
				AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
				animation.setDuration(50);
				animation.setFillAfter(true);
				View parentView = mGridView.getChildAt(touchPosition);
				parentView.startAnimation(animation);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			
			if (touchPosition != AbsListView.INVALID_POSITION) {
				AlphaAnimation animation = new AlphaAnimation(0.4f, 1f);
				animation.setDuration(50);
				animation.setFillAfter(true);
				View parentView = mGridView.getChildAt(touchPosition);
				parentView.startAnimation(animation);
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.delete:
			showDeleteDialog(0, null);
			break;
		case R.id.subNumber:
			try {
				// BigDecimal avoids float drift: "2.5" becomes "1.5". The decrement runs only
				// above 1, so the result stays positive, and text that is not a number is ignored.
				BigDecimal b3 = new BigDecimal(edNumber.getText().toString());
				BigDecimal b4 = new BigDecimal("1");
				if (Float.parseFloat(edNumber.getText().toString()) > 1) {
					edNumber.setText(b3.subtract(b4).toString());
				}
			} catch (NumberFormatException e) {
			}
			break;
		case R.id.addNumber:
			try {
				BigDecimal b1 = new BigDecimal(edNumber.getText().toString());
				BigDecimal b2 = new BigDecimal("1");
				// For example, "3.0" becomes "4.0"; text that is not a number leaves the field
				// unchanged.
				edNumber.setText(b1.add(b2).toString());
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
			// Returns RESULT_OK without the "bundle" extra, which sets it apart from the result
			// deleteFood sends.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the typed amount, writes it and the selected compartment into currentFood, and sends
	 * the update; success is handled in parseResult's SC_UPDATE branch.
	 */
	private void done(){
		String number = edNumber.getText().toString();
		if(TextUtils.isEmpty(number)){
			Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
		}else{
			float num = Float.parseFloat(number);
			if(num <= 0){
				Toast.makeText(this, "请输入正确数量", Toast.LENGTH_SHORT).show();
			}else{
				edNumber.setText(number);
				// When neither of the first two compartments is selected, compartment 3 is stored.
				currentFood.storeid = room1.isSelected() ? 1 : room2.isSelected() ? 2 : 3 ;
				currentFood.amount = num;
				
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("food", new Gson().toJson(currentFood)));
				param.add(new BasicNameValuePair("fridgeid", Constant.fridgeid));
				connectThread = new ConnectThread(handler, SC_UPDATE,
						"http://203.0.113.8:8080/fridge/fridgeFoodAction!updateFridgeFood.action", param);
			}
		}
	}

	/**
	 * Exactly one compartment view ends up selected for type values 1 to 3.
	 */
	private void setSelectRoom(int type){
		room1.setSelected(type == 1);
		room2.setSelected(type == 2);
		room3.setSelected(type == 3);
	}
	
	private void showProgressDialog() {
		loadDialog = new CustomProgressDialog(this, "努力加载中...");
		loadDialog.setCancelable(true);
		loadDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Asks the latest request thread to stop before the activity is torn down.
		if(connectThread != null){
			connectThread.stopSendMess();
		}
		super.onDestroy();
	}
}
