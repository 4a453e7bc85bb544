/*
 * Android screen where the user picks food categories, toggles food items into an in-memory cart
 * and posts that cart to the server as shopping-list entries. Categories and per-category item
 * lists live in caches on MyApplication: foodSpecies, and foodMaterials keyed by typeid. Both are
 * also written to the local database through operation. initData must run before initView, because
 * it may fill mFoodSpeciesList from the cache, and initView then builds the category grid and
 * selects its first entry. All network calls go through one Volley queue whose responses arrive on
 * the main thread after onCreate has finished. Item lists are fetched one category after another
 * until checkNeedLoadFood finds none left to load.
 */
package com.briletix.fridge.ty.info.shoppinglist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 采购清单添加
 */
public class ShoppingListAddActivity extends MainBaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
	private static final String TAG = "ShoppingListAddActivity";
	
	private static final String TEXT_ADD_SHOPPINGLIST = "正在添加...";
	/**
	 * Appended directly after the item's name in the toast shown when that name is already on the
	 * stored shopping list.
	 */
	private static final String TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS = "已添加到采购清单中";
	private static final String TEXT_ADD_SHOPPINGLIST_SUCCESS = "加入成功";
	private static final String TEXT_ADD_SHOPPINGLIST_FAIL = "加入失败";
	private static final String TEXT_LOGIN_TIP = "请先登录来使用此功能";
	
	/**
	 * Application-wide holder of the category and item caches and of the database helper; this
	 * screen reads and updates them in place.
	 */
	private MyApplication mApplication;
	
	private Dialog mLoadDialog;
	
	/**
	 * Created in initData; onDestroy cancels every pending request and stops it.
	 */
	private RequestQueue mRequestQueue;
	private Gson mGson;
	
	private List<FoodSpecies> mFoodSpeciesList; // 食材类型列表
	private FoodSpecies mSelectFoodSpecies; // 当前选择的食材类型
	private GridView mFoodSpeciesSelectGrid; // 食材类型选择Grid
	private FoodSpeciesGridAdapter mFoodSpeciesSelectGridAdapter; // 食材类型选择GridAdapter
	
	private GridView mFoodMaterialSelectGrid; // 食材选择Grid
	private FoodMaterialGridAdapter mFoodMaterialGridAdapter; // 食材选择GridAdapter
	
	private ImageView mBackBtn; // 后退按钮
	
	private LinearLayout mFoodAddFooter; // 待添加食材序列Footer
	private Button mConfirmBtn; // 待添加食材序列Footer确认按钮
	
	private LinearLayout mSearchBtn; // 搜索按钮
	
	/**
	 * Items picked but not yet posted; clicks toggle membership, and it is emptied only after a
	 * successful post.
	 */
	private List<FoodMaterial> mShoppingCart; // 购物车
	/**
	 * Collects every item from successful posts on this screen. It is built as an ArrayList, which
	 * the cast in onClick relies on when it is passed to the search screen.
	 */
	private List<FoodMaterial> mAddList; // 搜索时的待添加列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_buylist_add);
        
        initData();
        
        initView();
	}
	
	@Override
	protected void onDestroy() {
		// The filter accepts every request, so no listener runs against this destroyed activity;
		// stop then halts the queue's threads.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
		
		super.onDestroy();
	}
	
	private void initData() {
		LogUtils.Logd(TAG, "initData");
		
		mApplication = MyApplication.getInstance();
		
		mRequestQueue = Volley.newRequestQueue(this);
		mGson = new Gson();
		
		mShoppingCart = new ArrayList<FoodMaterial>();
		mAddList = new ArrayList<FoodMaterial>();
		
		// Shares the application's list object, not a copy made here.
		mFoodSpeciesList = mApplication.foodSpecies;
		// With no cached categories they are fetched first, and that reply starts the item
		// loading. Otherwise item loading starts at once for the first category that needs it.
		if(mFoodSpeciesList == null || mFoodSpeciesList.isEmpty()) {
			foodSpeciesRequest(); // 请求食材类型数据
		}else {
			FoodSpecies loadFood = checkNeedLoadFood();
			if(loadFood != null) {
				foodDetailRequest(loadFood.typeid); // 请求默认食材类型数据
			}
		}
	}
	
	private void initView() {
		LogUtils.Logi(TAG, "initView");
		
		mFoodSpeciesSelectGrid = (GridView) findViewById(R.id.foodSpeciesSelectGrid);
		mFoodSpeciesSelectGrid.setOnItemClickListener(mFoodSpeciesItemClickListener);
		// Only when categories came from the cache does a category get selected here, letting
		// updateFoodMaterialGrid below show its items. Otherwise the selection stays null and the
		// item grid waits for the network.
		if(mFoodSpeciesList != null) 
			setFoodSpeciesSelectGridAdapter();
		
		mFoodMaterialSelectGrid = (GridView) findViewById(R.id.foodMaterialSelectGrid);
		mFoodMaterialSelectGrid.setOnItemClickListener(mFoodMaterialItemClickListener);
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
	 * Returns the first category, in list order, whose cached items are missing or empty, or whose
	 * items all have isown other than 0. It returns null when every category has at least one item
	 * with isown 0. Example: A holds items with isown 1 and 0, so it is skipped; B holds one item
	 * with isown 1, so B is returned.
	 */
	private FoodSpecies checkNeedLoadFood() {
		LogUtils.Logi(TAG, "checkNeedLoadFood");
		FoodSpecies ret = null;
		for (FoodSpecies foodSpecies : mApplication.foodSpecies) {
			List<FoodMaterial> foodMaterial = mApplication.foodMaterials.get(foodSpecies.typeid);
			if(foodMaterial == null || foodMaterial.size() == 0) {
				ret = foodSpecies;
				break;
			}else {
				boolean isLoaded = true;
				for (FoodMaterial foodMaterial1 : foodMaterial) {
					if(foodMaterial1.isown == 0) {
						isLoaded = false;
						break;
					}
				}
				
				if(isLoaded) {
					ret = foodSpecies;
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 选择一项食材类别
	 * @param position 食材下标
	 */
	private void selectFoodSpecies(int position) {
		LogUtils.Logi(TAG, "selectFoodSpecies, position is " + position);
		
		// Guards only against an empty list. Callers pass 0 or a clicked grid position, so the
		// index is not range-checked here.
		if(!mFoodSpeciesList.isEmpty()) {
			mSelectFoodSpecies = mFoodSpeciesList.get(position);
			if(mFoodSpeciesSelectGridAdapter != null)
				mFoodSpeciesSelectGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
		}
	}
	
	/**
	 * 初始化食材类型选择Grid Adapter
	 */
	private void setFoodSpeciesSelectGridAdapter() {
		LogUtils.Logi(TAG, "setFoodSpeciesSelectGridAdapter");
		
		// Both branches reset the selection to the first category: on the first call before
		// attaching a new adapter, and on later calls after swapping in the new data.
		if(mFoodSpeciesSelectGridAdapter == null) {
			mFoodSpeciesSelectGridAdapter = new FoodSpeciesGridAdapter(this, mFoodSpeciesList);
			selectFoodSpecies(0);
			mFoodSpeciesSelectGrid.setAdapter(mFoodSpeciesSelectGridAdapter);
		}else {
			mFoodSpeciesSelectGridAdapter.setData(mFoodSpeciesList);
			selectFoodSpecies(0);
			mFoodSpeciesSelectGridAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * Assumes the adapter exists. This holds because it is only called from category clicks, which
	 * need an attached adapter.
	 */
	private void updateFoodSpeciesGrid() {
		mFoodSpeciesSelectGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
		mFoodSpeciesSelectGridAdapter.notifyDataSetChanged();
	}
	
	private void updateFoodMaterialGrid() {
		LogUtils.Logi(TAG, "updateFoodMaterialGrid");
		
		// Nothing is shown until a category has been selected.
		if(mSelectFoodSpecies != null) {
			List<FoodMaterial> foodMaterials = mApplication.foodMaterials.get(mSelectFoodSpecies.typeid);
			
			LogUtils.Logi(TAG, "init mFoodMaterialGridAdapter");
			// Cached items are shown at once. When none are cached, a request is made, and its
			// reply calls back into this method once it matches the selected category.
			if(foodMaterials != null) {
				if(mFoodMaterialGridAdapter == null) {
					mFoodMaterialGridAdapter = new FoodMaterialGridAdapter(this, foodMaterials, mFoodMaterialSelectGrid);					
					mFoodMaterialSelectGrid.setAdapter(mFoodMaterialGridAdapter);
				}else {
					mFoodMaterialGridAdapter.setData(foodMaterials);					
					mFoodMaterialGridAdapter.notifyDataSetChanged();
				}
			}else {
				foodDetailRequest(mSelectFoodSpecies.typeid);					
			}
		}
	}
	
	private void updateFoodAddFooter() {
		LogUtils.Logi(TAG, "updateFoodAddFooter");
		
		// Example: with three items in the cart the footer is shown and the button label ends in
		// "（3项）". With none the footer is hidden.
		if(mShoppingCart.size() == 0) {
			mFoodAddFooter.setVisibility(View.GONE);
		}else {
			mFoodAddFooter.setVisibility(View.VISIBLE);
			mConfirmBtn.setText("添加到采购清单（" + mShoppingCart.size() + "项）");	
		}
	}
	
	private AdapterView.OnItemClickListener mFoodSpeciesItemClickListener = new AdapterView.OnItemClickListener() {					

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtils.Logi(TAG, "onItemClick, position is " + position);
			
			selectFoodSpecies(position);
			updateFoodSpeciesGrid();
			updateFoodMaterialGrid();
		}
		
	};
	
	/**
	 * 检测是否有相同食材添加到采购清单中
	 * @return true为已有相同食材, false为没有相同食材
	 */
	private boolean checkFoodAlreayExists(FoodMaterial toAddObj) {
		// Reads the current user's stored entries from the database on every call and matches
		// names case-insensitively. An item with a null name never counts as a duplicate.
		boolean ret = false;
		
		String userId = InfoSharedPreferences.getSharedPreferences().getUserId();
		List<ShoppingList> existsShoppingList = MyApplication.getInstance().operation.getShoppingListForList(userId);
		
		for (ShoppingList shoppingList : existsShoppingList) {
			if(toAddObj.foodname != null && 
					toAddObj.foodname.equalsIgnoreCase(shoppingList.foodname)) { // 有相同项
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	private AdapterView.OnItemClickListener mFoodMaterialItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtils.Logd(TAG, "onItemClick, position is " + position);
			
			FoodMaterial foodMaterial = (FoodMaterial) mFoodMaterialGridAdapter.getItem(position);
			
			// contains and remove use FoodMaterial.equals. Clicking an item already in the cart
			// removes it without the duplicate check, which applies only when adding.
			if(mShoppingCart.contains(foodMaterial)) {
				mShoppingCart.remove(foodMaterial);
			}else {
				if(checkFoodAlreayExists(foodMaterial)) { // 已添加到采购清单中
					Toast.makeText(ShoppingListAddActivity.this, 
							foodMaterial.foodname + TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS, Toast.LENGTH_SHORT).show();
				}else {
					mShoppingCart.add(foodMaterial);
				}
			}
			
			// Hands the cart to the adapter and redraws only the clicked cell, not the whole grid.
			mFoodMaterialGridAdapter.setShoppingCart(mShoppingCart);
			mFoodMaterialGridAdapter.updateView(position);
			
			updateFoodAddFooter();
		}		
	};

	@Override
	public void onClick(View v) {
		if(v == mBackBtn) {
			LogUtils.Logd(TAG, "click mBackBtn");
			onBackPressed();
		}else if(v == mConfirmBtn) {
			LogUtils.Logd(TAG, "click mConfirmBtn");
			// Every response path of the post dismisses this dialog, both success and failure.
			showProgressDialog(TEXT_ADD_SHOPPINGLIST, this);			
			addShoplistRequest();
		}else if(v == mSearchBtn) {
			LogUtils.Logd(TAG, "click mSearchBtn");
			
			Intent intent = new Intent(this, ShoppingListSearchActivity.class);
			Bundle data = new Bundle();
			data.putParcelableArrayList("AddList", (ArrayList<? extends Parcelable>) mAddList);			
			intent.putExtra("Data", data);
			startActivity(intent);
			
			// Sets the same OK result that a successful post sets, as soon as the search screen is
			// opened.
			setResult(RESULT_OK); 
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	/**
	 * 请求添加到服务器
	 */
	private void addShoplistRequest() {
		LogUtils.Logd(TAG, "addShoplistRequest");
		
		StringRequest addShoplistReq = new StringRequest(Request.Method.POST, UrlManager.getAddBuyInfoUrl(), 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						
						dismissProgressDialog();
						
						// The reply may come wrapped as ?(...). Example: "?({...})" loses its
						// first two and last characters to become "{...}". An unwrapped reply is
						// parsed as it is.
						String resultJson = (response.startsWith("?(") && response.endsWith(")")) ?
												response.substring(2, response.length() - 1) : response;
						try {
							JSONObject result = new JSONObject(resultJson);
							// This reply uses the camel-cased keys returnCode and returnList,
							// unlike the lowercase returncode of the other two requests. If
							// returnCode is missing, the getInt in the next branch throws, and the
							// catch shows the failure toast.
							if(result.has("returnCode") && result.getInt("returnCode") == 0) { // 添加成功
								
								// The entries the server returns go into the local database, so
								// checkFoodAlreayExists will flag these names on later clicks.
								List<ShoppingList> idResultList = new Gson().fromJson(result.getString("returnList"), new TypeToken<List<ShoppingList>>(){}.getType());
								mApplication.operation.addShoppingLists(idResultList); // 写入本地数据库
								
								// The cart is copied into mAddList before it is cleared, and the
								// whole grid is then redrawn so no cell still shows as picked.
								mAddList.addAll(mShoppingCart);
								mShoppingCart.clear();
								mFoodMaterialGridAdapter.notifyDataSetChanged();
								
								updateFoodAddFooter();
								Toast.makeText(ShoppingListAddActivity.this, TEXT_ADD_SHOPPINGLIST_SUCCESS, Toast.LENGTH_SHORT).show();
								
								setResult(RESULT_OK);
							}else if(result.getInt("returnCode") == 1) { // 未登录, 提示先登录
								Toast.makeText(ShoppingListAddActivity.this, TEXT_LOGIN_TIP, Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(ShoppingListAddActivity.this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception exception) {
							Log.d(TAG, "SC_ADD_SHOPLIST", exception);
							
							Toast.makeText(ShoppingListAddActivity.this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
						}						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						
						dismissProgressDialog();
						Toast.makeText(ShoppingListAddActivity.this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
					}
				}){
					@Override
			        protected Map<String, String> getParams()
			        {
						// Volley builds the body from the cart as it is when the request is sent.
						// Each cart item becomes one ShoppingList, and the list is sent as JSON
						// under buyinfo along with the user id.
						List<ShoppingList> buyinfo = new ArrayList<ShoppingList>();
						for (FoodMaterial foodMaterial : mShoppingCart) {
							ShoppingList localObj = new ShoppingList(0, foodMaterial.typeid, 
												-1, null, foodMaterial.foodname, null, 2);
							buyinfo.add(localObj);
						}
						
						String userId = InfoSharedPreferences.getSharedPreferences(ShoppingListAddActivity.this).getUserId();
						Map<String, String> params = new HashMap<String, String>();
						params.put("buyinfo", new Gson().toJson(buyinfo));
						params.put("userid", userId);
						
			            return params;
			        }
				};
		
		mRequestQueue.add(addShoplistReq);
	}
	
	/**
	 * 食材类型数据请求，向服务器请求数据
	 */
	private void foodSpeciesRequest() {
		LogUtils.Logd(TAG, "foodSpeciesRequest");		
		
		StringRequest foodSpeciesReq = new StringRequest(Request.Method.GET, UrlManager.getFoodSpeciesUrl(), 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						
						dismissProgressDialog();
						try {
							JSONObject resultObj = new JSONObject(response);
							// On success the application's category cache is replaced and
							// persisted, and the grid resets to the first category. That
							// category's items are shown only once a matching item reply arrives.
							if(resultObj.getInt("returncode") == 0) { // 获取成功
								mApplication.foodSpecies = mGson.fromJson(resultObj.getString("foodtype"), new TypeToken<List<FoodSpecies>>(){}.getType());
								mApplication.operation.addFoodSpecies(mApplication.foodSpecies); // 写入本地数据库
								
								mFoodSpeciesList = mApplication.foodSpecies;
								if(mFoodSpeciesList != null) 
									setFoodSpeciesSelectGridAdapter();
							}
							
							// Runs whatever returncode was, so item loading starts from whatever
							// categories are cached.
							FoodSpecies loadFood = checkNeedLoadFood();
							if(loadFood != null) {
								foodDetailRequest(loadFood.typeid); // 请求默认食材类型数据
							}
						} catch (Exception e) {
							Log.d(TAG, "onResponse", e);
						}					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						
						dismissProgressDialog();
					}
				});
		
		mRequestQueue.add(foodSpeciesReq);
	}
	
	/**
	 * 食材详情数据请求，向服务器请求数据
	 * @param typeid 食材类型ID
	 */
	private void foodDetailRequest(final int typeid) {
		LogUtils.Logd(TAG, "foodDetailRequest, typeid is " + typeid);		
		
		StringRequest foodDetailReq = new StringRequest(Request.Method.GET, UrlManager.getFoodDetailUrl(typeid), 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.Logd(TAG, "response -> " + response);
						
						dismissProgressDialog();
						try {
							JSONObject resultObj = new JSONObject(response);
							if(resultObj.getInt("returncode") == 0) { // 获取成功
								// Items arrive under the same foodtype key as categories. The
								// cache key is the typeid of the first item, so an empty list
								// throws here; it is caught and logged, and the loading chain
								// stops.
								List<FoodMaterial> foodMaterials = mGson.fromJson(resultObj.getString("foodtype"),  new TypeToken<List<FoodMaterial>>(){}.getType());
								
								if(mApplication.foodMaterials.get(foodMaterials.get(0).typeid) == null) {
									mApplication.foodMaterials.put(foodMaterials.get(0).typeid, foodMaterials);
								}else {
									// A list is already cached for this type, so the new items are
									// appended to that shared list rather than replacing it, after the
									// copies that an earlier reply for this type left are taken out.
									mApplication.foodMaterials.get(foodMaterials.get(0).typeid).removeAll(foodMaterials);
									mApplication.foodMaterials.get(foodMaterials.get(0).typeid).addAll(foodMaterials);
								}								
								// Only the items in this reply are persisted, not the merged
								// cached list.
								mApplication.operation.addFoodMaterial(foodMaterials); // 写入本地数据库
								
								// Only a reply for the category being shown redraws the item grid.
								// Replies for other categories just fill the cache.
								if(mSelectFoodSpecies.typeid == foodMaterials.get(0).typeid) {
									updateFoodMaterialGrid();
								}
							}
							
							// This runs after every reply, successful or not, so the categories
							// that still need loading are fetched one request after another. The
							// chain ends once checkNeedLoadFood finds no category to load, or
							// names the category that was just requested.
							FoodSpecies loadFood = checkNeedLoadFood();
							if(loadFood != null && loadFood.typeid != typeid) {
								foodDetailRequest(loadFood.typeid); // 请求默认食材类型数据
							}
						} catch (Exception e) {
							Log.d(TAG, "onResponse", e);
						}	
					}					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed item request ends the loading chain. Categories still missing
						// items are requested again when selected, through updateFoodMaterialGrid,
						// or when this screen is next created, through initData.
						Log.e(TAG, error.getMessage(), error);
						
						dismissProgressDialog();
					}
				});
		
		mRequestQueue.add(foodDetailReq);
	}
}
