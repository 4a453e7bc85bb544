/*
 * Lets the user pick food materials, grouped by species, into a local cart and submit them to the
 * shopping list. onCreate runs initData before initView: initData picks the first species and may
 * start loading food details, then initView builds the species and material grids from that
 * selection. Food data is fetched through ShoppingListBizHelper, which calls back
 * onRequestFoodDetailSuccess. Each success stores the items, refreshes the grid if they belong to
 * the selected species, then requests the next species that checkNeedLoadFood reports. Replies to
 * the session and add requests come back on mHandler and are dispatched by msg.what in
 * handleMessage.
 */
package com.briletix.fridge.info.shoppinglist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.ShoppingList;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能说明：采购易添加页
 */
public class ShoppingListAddActivity extends Activity implements View.OnClickListener,
		ShoppingListBizHelper.ShoppingListBizListener {
	private static final String TAG = "ShoppingListAddActivity";
	/**
	 * Message codes given to ConnectThread; handleMessage switches on them to tell a session reply
	 * from an add-to-list reply.
	 */
	private final int SC_SESSION_FOOD = 1;
	private final int SC_ADD_SHOPLIST = 2;
	private static final String TEXT_ADD_SHOPPINGLIST = "正在添加...";
	private static final String TEXT_ADD_SHOPPINGLIST_SUCCESS = "加入成功";
	private static final String TEXT_ADD_SHOPPINGLIST_FAIL = "加入失败";
	private static final String TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS = "已添加到采购清单中";

	private MyApplication mApplication;
	private Handler mHandler;
	private Gson mGson;
	private LinearLayout mSearchBtn;
	private ImageView mBackBtn;
	private GridView mFoodSpeciesSelectGrid;
	private FoodSpeciesGridAdapter mFoodSpeciesSelectGridAdapter;
	private GridView mFoodMaterialSelectGrid;
	private FoodMaterialGridAdapter mFoodMaterialGridAdapter;
	private ConnectThread mConnectThread;
	private ShoppingListBizHelper mShoppingListBizHelper;
	private LinearLayout mFoodAddFooter;
	private Button mConfirmBtn;
	private Dialog mLoadDialog;

	private List<String> mFoodSpeciesSelectGridList;
	/**
	 * Items picked but not yet submitted; material clicks toggle them in and out, and a successful
	 * add clears it.
	 */
	private List<FoodMaterial> mShoppingCart;// 购物车
	private String mSelectFoodSpecies;
	/**
	 * Items already submitted from this screen; passed to the search screen under the "AddList"
	 * key.
	 */
	private List<FoodMaterial> mAddList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_buylist_add);
		// initData must run first because it sets mSelectFoodSpecies, which initView reads when it
		// builds both grids.
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mConnectThread is set only by the session branch of requestFoodDetail, so it is null
		// when a valid session already existed.
		if (mConnectThread != null) {
			mConnectThread.stopSendMess();
		}
	}

	private void initData() {
		Log.i(TAG, "initData");
		mApplication = MyApplication.getInstance();
		mGson = new Gson();
		mHandler = new MyHandler(this);
		mShoppingCart = new ArrayList<FoodMaterial>();
		mAddList = new ArrayList<FoodMaterial>();
		mShoppingListBizHelper = new ShoppingListBizHelper(this);
		// Loading can start before the grid list is read; results arrive later through the helper
		// callback or mHandler.
		String foodSpecies = checkNeedLoadFood();
		if (foodSpecies != null) {
			requestFoodDetail(foodSpecies);
		}
		mFoodSpeciesSelectGridList = FoodDataAdapter.getInstance()
				.getFoodSpecies();
		// Selects the first species; with an empty list mSelectFoodSpecies stays null and the
		// material grid gets no adapter.
		selectFoodSpecies(0);
	}

	private void initView() {
		Log.i(TAG, "initView");
		mFoodSpeciesSelectGrid = (GridView) findViewById(R.id.foodSpeciesSelectGrid);
		mFoodSpeciesSelectGridAdapter = new FoodSpeciesGridAdapter(this,
				mFoodSpeciesSelectGridList);
		mFoodSpeciesSelectGrid.setAdapter(mFoodSpeciesSelectGridAdapter);
		mFoodSpeciesSelectGrid
				.setOnItemClickListener(mFoodSpeciesItemClickListener);
		updateFoodSpeciesGrid();

		mFoodMaterialSelectGrid = (GridView) findViewById(R.id.foodMaterialSelectGrid);
		mFoodMaterialSelectGrid
				.setOnItemClickListener(mFoodMaterialItemClickListener);
		updateFoodMaterialGrid();

		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mFoodAddFooter = (LinearLayout) findViewById(R.id.foodAddFooter);
		mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
		mConfirmBtn.setOnClickListener(this);
		mSearchBtn = (LinearLayout) findViewById(R.id.searchBtn);
		mSearchBtn.setOnClickListener(this);
	}

	/**
	 * 请求某种类的食材具体数据，session无效时先获取sessionid
	 * 
	 * @param speciesName
	 */
	private void requestFoodDetail(String speciesName) {
		Log.i(TAG, "requestFoodDetail, speciesName is " + speciesName);
		// With a valid session the helper fetches directly; otherwise a session id is requested
		// first, and when SC_SESSION_FOOD returns handleMessage retries with the currently
		// selected species rather than speciesName.
		if (CommonUtil.checkSession()) {
			mShoppingListBizHelper.requestFoodDetail(speciesName);
		} else {
			// 获取Sessionid
			mConnectThread = new ConnectThread(mHandler, SC_SESSION_FOOD,
					"http://kitchen.example/api/fridge/material!differentiate.do?callback=?&appid=APP_ID_PLACEHOLDER&deviceid=DEVICE_ID_PLACEHOLDER&location=深圳");
		}
	}

	private void requestAddShoppingList() {
		Log.i(TAG, "requestAddShoppingList");
		// Each cart item becomes a ShoppingList built from its typeid and foodname, with the other
		// fields fixed. The list is sent as JSON in the buyinfo field together with the fridge id,
		// and the reply returns as SC_ADD_SHOPLIST.
		List<ShoppingList> toAddList = new ArrayList<ShoppingList>();
		for (FoodMaterial fm : mShoppingCart) {
			ShoppingList sl = new ShoppingList(0, fm.typeid, -1, null, fm.foodname, null, 2);
			toAddList.add(sl);
		}
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("buyinfo", new Gson().toJson(toAddList)));
		param.add(new BasicNameValuePair("fridgeid", Constant.fridgeid));
		new ConnectThread(mHandler, SC_ADD_SHOPLIST,
				"http://203.0.113.8:8080/fridge/buyAction!addBuyInfo.action", param);
	}

	/**
	 * 返回第一个需要加载食材数据的种类，没有则返回null
	 */
	private String checkNeedLoadFood() {
		Log.i(TAG, "checkNeedLoadFood");
		// Walks species in list order and returns the first that is incomplete, or complete with
		// no material whose isown is 0. Example: species A is complete with isown values 1 and 0,
		// so it is skipped; species B is incomplete, so B is returned. A complete species with no
		// materials also matches, since the loop never clears isown.
		for (String key : FoodDataAdapter.getInstance().getFoodSpecies()) {
			if (!FoodDataAdapter.getInstance().isFoodSpeciesComplete(key)) {
				return key;
			} else {
				List<FoodMaterial> lfm = FoodDataAdapter.getInstance().getFoodMaterial(key);
				boolean isown = true;
				for (FoodMaterial fm : lfm) {
					if (fm.isown == 0) {
						isown = false;
						break;
					}
				}
				if (isown) {
					return key;
				}
			}
		}
		return null;
	}

	private void selectFoodSpecies(int position) {
		Log.i(TAG, "selectFoodSpecies, position is " + position);
		// Only emptiness is checked; the position itself is trusted to be within the list.
		if (!mFoodSpeciesSelectGridList.isEmpty()) {
			mSelectFoodSpecies = mFoodSpeciesSelectGridList.get(position);
		}
	}

	private void updateFoodSpeciesGrid() {
		// The adapter is told which species to mark before it redraws.
		mFoodSpeciesSelectGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
		mFoodSpeciesSelectGridAdapter.notifyDataSetChanged();
	}

	/**
	 * 用当前选中种类的食材刷新mFoodMaterialSelectGrid，数据不全时请求数据
	 */
	private void updateFoodMaterialGrid() {
		Log.i(TAG, "updateFoodMaterialGrid");
		// With no selected species nothing is shown or requested.
		if (mSelectFoodSpecies != null) {
			List<FoodMaterial> foodMaterials = FoodDataAdapter.getInstance()
					.getFoodMaterial(mSelectFoodSpecies);
			Log.i(TAG, "init mFoodMaterialGridAdapter");
			if (foodMaterials != null) {
				// The adapter is created once, on the first data, and afterwards only given new
				// data, so the grid keeps one adapter across species.
				if (mFoodMaterialGridAdapter == null) {
					mFoodMaterialGridAdapter = new FoodMaterialGridAdapter(
							this, foodMaterials, mFoodMaterialSelectGrid);
					mFoodMaterialSelectGrid
							.setAdapter(mFoodMaterialGridAdapter);
				} else {
					mFoodMaterialGridAdapter.setData(foodMaterials);
					mFoodMaterialGridAdapter.notifyDataSetChanged();
				}

				// Partial data is shown at once while the rest is requested; the helper ignores a
				// repeat request for a species it has already requested.
				if (!FoodDataAdapter.getInstance().isFoodSpeciesComplete(
						mSelectFoodSpecies)) {
					requestFoodDetail(mSelectFoodSpecies);
				}
			} else {
				// No cached data yet; the grid fills once onRequestFoodDetailSuccess sees a typeid
				// that belongs to this species.
				requestFoodDetail(mSelectFoodSpecies);
			}
		}
	}

	private AdapterView.OnItemClickListener mFoodSpeciesItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.i(TAG, "onItemClick, position is " + position);
			selectFoodSpecies(position);
			updateFoodSpeciesGrid();
			updateFoodMaterialGrid();
		}
	};

	private AdapterView.OnItemClickListener mFoodMaterialItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.i(TAG, "onItemClick, position is " + position);
			// A click toggles the item. A cart item is removed; otherwise it is added, unless a
			// stored shopping entry has the same name (ignoring case), in which case only a toast
			// is shown.
			FoodMaterial fm = (FoodMaterial) mFoodMaterialGridAdapter
					.getItem(position);
			if (mShoppingCart.contains(fm)) {
				mShoppingCart.remove(fm);
			} else {
				if (checkFoodAlreayExists(fm)) {
					Toast.makeText(ShoppingListAddActivity.this, fm.foodname
							+ TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS, Toast.LENGTH_SHORT).show();
				} else {
					mShoppingCart.add(fm);
				}
			}
			// The adapter gets the current cart and redraws only the clicked cell; the footer
			// count then follows the cart.
			mFoodMaterialGridAdapter.setShoppingCart(mShoppingCart);
			mFoodMaterialGridAdapter.updateView(position);
			updateFoodAddFooter();
		}
	};

	private void updateFoodAddFooter() {
		Log.i(TAG, "updateFoodAddFooter");
		// The footer is hidden for an empty cart; otherwise the button shows the count, e.g. 3
		// items gives "添加到采购清单（3项）".
		if (mShoppingCart.size() == 0) {
			mFoodAddFooter.setVisibility(View.GONE);
		} else {
			mFoodAddFooter.setVisibility(View.VISIBLE);
			mConfirmBtn.setText("添加到采购清单（" + mShoppingCart.size() + "项）");
		}
	}

	private void showProgressDialog(String text) {
		// A visible dialog is dismissed before the new one replaces it, so mLoadDialog only holds
		// the latest.
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		mLoadDialog = new CustomProgressDialog(this, text);
		mLoadDialog.setCancelable(true);
		mLoadDialog.show();
	}

	private boolean checkFoodAlreayExists(FoodMaterial toAddObj) {
		boolean result = false;
		List<ShoppingList> foodList = MyApplication.getInstance().operation
				.getShoppingListForList();
		// A null foodname never matches, so such an item is never reported as already present.
		for (ShoppingList shopping : foodList) {
			if (toAddObj.foodname != null) {
				if (toAddObj.foodname.equalsIgnoreCase(shopping.foodname)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void handleMessage(Message msg) {
		Log.i(TAG, "handleMessage, what is " + msg.what);
		switch (msg.what) {
		case SC_SESSION_FOOD:
			try {
				String json = (String) msg.obj;
				JSONObject jsonObj = new JSONObject(json);
				// The session id is stored before the retry; a reply without sessionid throws and
				// is only logged, so no food request follows.
				CommonUtil.setSessionIdAndTime(jsonObj.getString("sessionid"));
				if (mSelectFoodSpecies != null) {
					requestFoodDetail(mSelectFoodSpecies);
				}
			} catch (Exception e) {
				Log.i(TAG, "SC_SESSION_FOOD", e);
			}
			break;
		case SC_ADD_SHOPLIST:
			try {
				if (mLoadDialog != null && mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
				String json = (String) msg.obj;
				JSONObject jsonObj = new JSONObject(json);
				// Success needs code 0. The entries in obj1 are saved locally, the cart moves into
				// mAddList, and RESULT_OK tells the caller the list changed. Any other code or a
				// parse error shows the fail toast and leaves the cart as it was.
				if (jsonObj.has("code") && 0 == jsonObj.getInt("code")) {
					List<ShoppingList> list = (List<ShoppingList>) new Gson().fromJson(jsonObj.getString("obj1"), new TypeToken<List<ShoppingList>>() {}.getType());
					mApplication.operation.addShoppingLists(list);
					mAddList.addAll(mShoppingCart);
					mShoppingCart.clear();
					mFoodMaterialGridAdapter.notifyDataSetChanged();
					updateFoodAddFooter();
					Toast.makeText(this, TEXT_ADD_SHOPPINGLIST_SUCCESS, Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK);
				} else {
					Toast.makeText(this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.i(TAG, "SC_ADD_SHOPLIST", e);
				Toast.makeText(this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			Log.i(TAG, "click mBackBtn");
			onBackPressed();
		} else if (v == mConfirmBtn) {
			Log.i(TAG, "click mConfirmBtn");
			// The dialog opens before sending; handleMessage dismisses it when SC_ADD_SHOPLIST
			// returns.
			showProgressDialog(TEXT_ADD_SHOPPINGLIST);
			requestAddShoppingList();
		} else if (v == mSearchBtn) {
			Log.i(TAG, "click mSearchBtn");
			Intent intent = new Intent(this, ShoppingListSearchActivity.class);
			Bundle data = new Bundle();
			// The cast holds because initData creates mAddList as an ArrayList.
			data.putParcelableArrayList("AddList", (ArrayList<FoodMaterial>) mAddList);// 添加的食材
			intent.putExtra("Data", data);
			startActivity(intent);
			// RESULT_OK is set when the search screen opens, without waiting for it to return.
			setResult(Activity.RESULT_OK);
		}
	}

	@Override
	public void onRequestFoodDetailSuccess(String json) {
		Log.i(TAG, "onRequestFoodDetailSuccess");
		try {
			JSONObject jsonObj = new JSONObject(json);
			// foodtype holds a JSON array of FoodMaterial. The first item's typeid keys the cache,
			// so an empty array throws at get(0) and is only logged.
			List<FoodMaterial> list = mGson.fromJson(
					jsonObj.getString("foodtype"),
					new TypeToken<List<FoodMaterial>>() {
					}.getType());
			mApplication.operation.addFoodMaterial(list);
			int typeId = list.get(0).typeid;
			Log.i(TAG, "typeId is " + typeId);
			// A new typeid gets the whole list; for a known one the items are appended.
			if (mApplication.foodMaterials.get(typeId) == null) {
				mApplication.foodMaterials.put(typeId, list);
			} else {
				mApplication.foodMaterials.get(typeId).addAll(list);
			}
			if (mSelectFoodSpecies != null
					&& FoodDataAdapter.getInstance().isContainsFoodSpecies(
							mSelectFoodSpecies, typeId)) {
				updateFoodMaterialGrid();
			}
			// Chains loading: after each reply, the next species that still needs data is
			// requested.
			String foodSpecies = checkNeedLoadFood();
			if (foodSpecies != null) {
				requestFoodDetail(foodSpecies);
			}
		} catch (Exception e) {
			Log.e(TAG, "onRequestFoodDetailSuccess", e);
		}
	}

	@Override
	public void onRequestFoodDetailError() {
		Log.i(TAG, "onRequestFoodDetailError");
	}

	// 对Activity的弱引用
	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected once destroyed; messages arriving
		 * after that are dropped.
		 */
		WeakReference<ShoppingListAddActivity> wrf;

		public MyHandler(ShoppingListAddActivity activity) {
			this.wrf = new WeakReference<ShoppingListAddActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShoppingListAddActivity activity = wrf.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
}
