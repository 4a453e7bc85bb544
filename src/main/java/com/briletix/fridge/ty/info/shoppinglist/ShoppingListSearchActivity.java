/*
 * Lets the user search food materials and add them to a shopping list on the server. Typing in the
 * auto-complete box filters suggestions, and there are two ways to add an item: picking a
 * suggestion, or pressing done or enter after typing a name. Either way the item goes into
 * mShoppingCart and addShoplistRequest posts it with Volley while a progress dialog shows. A
 * successful reply stores the returned rows through the application's operation object and appends
 * the items to the list handed in by the intent, which is shown under the box. onFilterComplete
 * switches between that list, the suggestion drop-down and the no-result tip, and onDestroy
 * cancels any pending request.
 */
package com.briletix.fridge.ty.info.shoppinglist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.FoodMaterial;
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

public class ShoppingListSearchActivity extends MainBaseActivity implements View.OnClickListener,
		Filter.FilterListener,DialogInterface.OnDismissListener {
	
	private static final String TAG = "ShoppingListSearchActivity";
	
	/**
	 * Toast and dialog texts; the name error, length error and already-exists texts are appended
	 * after the food name, so they read as a suffix to it.
	 */
	private static final String TEXT_ADD_SHOPPINGLIST = "正在添加...";// 正在添加
	private static final String TEXT_ADD_SHOPPINGLIST_FAIL = "加入失败";// 加入失败
	private static final String TEXT_ADD_SHOPPINGLIST_SUCCESS = "加入成功";// 加入成功
	private static final String TEXT_ADD_SHOPPINGLIST_NAME_LENGTH_ERROR = "输入的食材名称过长，请重新输入";// 输入的食材名称过长
	private static final String TEXT_ADD_SHOPPINGLIST_NAME_ERROR = "输入的食材名称不合法，请重新输入";// 输入的食材名称不合法
	private static final String TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS = "已添加到采购清单中";// 已添加到采购清单中
	private static final String TEXT_LOGIN_TIP = "请先登录来使用此功能"; // 未登录时的提示
	
	private AutoCompleteTextView mSearchView;
	private FoodMaterialSearchAdapter mFoodMaterialSearchAdapter;
	private ImageView mBackBtn;
	private ListView mAddListView;
	private TextView mNoResultTip;
	private List<FoodMaterial> mAddList;
	private FoodMaterialAddListAdapter mFoodMaterialAddListAdapter;
	private ImageView mCancelBtn;
	
	/**
	 * Holds items picked since the last request; addShoplistRequest copies and empties it right
	 * away, so it holds anything only between an add and that call.
	 */
	private List<FoodMaterial> mShoppingCart; //本次添加食材的缓存
	private Dialog mLoadDialog;
	private com.briletix.fridge.ty.main.MyApplication mApplication;
	/**
	 * Created for this activity in initData and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		setContentView(R.layout.info_buylist_search);
		// handleIntent must run before initView because the added-list adapter is built on
		// mAddList.
		handleIntent();
		initData();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// The filter accepts every request, so any add still in flight is cancelled and its
		// listeners, which touch this activity's views and dialog, are not called after destroy.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter(){
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
		super.onDestroy();
	}

	private void handleIntent(){
		LogUtils.Logi(TAG, "handleIntent");
		// Expects a "Data" bundle carrying the already-added items as a parcelable list under
		// "AddList"; that same list is shown below and later appended to.
		Bundle setGroupIntentData=getIntent().getBundleExtra("Data");
		mAddList=setGroupIntentData.getParcelableArrayList("AddList"); 
	}
	
	private void initData(){
		LogUtils.Logi(TAG, "initData");
		mShoppingCart = new ArrayList<FoodMaterial>();
		mApplication=MyApplication.getInstance();
		mRequestQueue = Volley.newRequestQueue(this);
	}
	
	private void initView(){
		LogUtils.Logi(TAG, "initView");
		mSearchView = (AutoCompleteTextView) findViewById(R.id.searchView);
		mFoodMaterialSearchAdapter = new FoodMaterialSearchAdapter(this, R.layout.info_buylist_search_result_item, this);
		mSearchView.setAdapter(mFoodMaterialSearchAdapter);
		// The drop-down hangs from the title bar instead of the text box, with no offset, on a
		// white background.
		mSearchView.setDropDownAnchor(R.id.titleLayout);
		mSearchView.setDropDownHorizontalOffset(0);
		mSearchView.setDropDownVerticalOffset(0);
		mSearchView.setDropDownBackgroundResource(R.color.white);
 
		mSearchView.setOnItemClickListener(mSearchResultItemClickListener);
		mSearchView.setOnClickListener(this);
		// The done action routes enter through mOnEditorActionListener, which adds the typed name
		// as a custom item.
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearchView.setOnEditorActionListener(mOnEditorActionListener);
		
		mSearchView.addTextChangedListener(mSearchViewWatcher);
		mSearchView.requestFocus();
		
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mCancelBtn = (ImageView) findViewById(R.id.cancelBtn);
		mCancelBtn.setOnClickListener(this);
		
		mAddListView = (ListView) findViewById(R.id.addListView);
		mFoodMaterialAddListAdapter = new FoodMaterialAddListAdapter(this, mAddList);
		View headerView=LayoutInflater.from(this).inflate(R.layout.info_buylist_search_add_list_header,mAddListView, false);
		// The header is added before setAdapter, which older platform versions require.
		mAddListView.addHeaderView(headerView);
		mAddListView.setAdapter(mFoodMaterialAddListAdapter);
		
		mNoResultTip = (TextView) findViewById(R.id.noResultTip);
	}

	@Override
	public void onClick(View v) {
		if(v == mSearchView) {
			LogUtils.Logi(TAG, "click mSearchView");
			// Tapping the box reopens the suggestion list only when there is text to filter on.
			if(!TextUtils.isEmpty(mSearchView.getText())) {
				mSearchView.showDropDown();
			}
		} else if(v == mBackBtn) {
			LogUtils.Logi(TAG, "click mBackBtn");
			// The keyboard is hidden first so it does not stay open over the previous screen.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			onBackPressed();
		} else if(v == mCancelBtn) {
			LogUtils.Logi(TAG, "click mSearchView");
			// Clearing the text also hides this button through mSearchViewWatcher.
			mSearchView.setText("");
		}
	}
	
	/**
	 * Builds a new item from the raw typed text with the fixed type id 33 and sends it; the editor
	 * listener has already checked emptiness, length and duplicates. Whitespace is not trimmed, so
	 * "  egg" is sent as typed.
	 */
	private void addCustomFoodMaterial(){
		LogUtils.Logi(TAG, "addCustomFoodMaterial");
		
		String foodMaterialName = mSearchView.getText().toString();
		if(!TextUtils.isEmpty(foodMaterialName)){
			FoodMaterial foodMaterial = new FoodMaterial();
			foodMaterial.foodname = foodMaterialName;
			foodMaterial.typeid = 33;
			mShoppingCart.add(foodMaterial);
			showProgressDialog(TEXT_ADD_SHOPPINGLIST ,this);
			addShoplistRequest();
			mSearchView.dismissDropDown();
		}
	}
	
	@Override
	public void onFilterComplete(int count) {
		LogUtils.Logi(TAG, "onFilterComplete, count is " + count);
		// No matches with text shows the tip and hides the added list; no matches with an empty
		// box shows the added list. When there are matches, the tip is hidden and the added list
		// shows only when the box is empty. For example, count 3 for "mil" hides both, leaving the
		// drop-down visible.
		if(count == 0) {
			if(!TextUtils.isEmpty(mSearchView.getText())){
				mNoResultTip.setVisibility(View.VISIBLE);
				mAddListView.setVisibility(View.GONE);
			}else{
				mNoResultTip.setVisibility(View.GONE);
				mAddListView.setVisibility(View.VISIBLE);
			}
		} else {
			mNoResultTip.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(mSearchView.getText())){
				mAddListView.setVisibility(View.GONE);
			}else{
				mAddListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private AdapterView.OnItemClickListener mSearchResultItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			LogUtils.Logi(TAG, "onItemClick, position is " + position);
			FoodMaterial foodMaterial = mFoodMaterialSearchAdapter.getItem(position);
			if(foodMaterial != null) {
				// The duplicate check is by name, case-insensitive, against the locally stored
				// list, so picking "Milk" when "milk" is stored only shows a toast.
				if(checkFoodAlreayExists(foodMaterial)) {
					Toast.makeText(ShoppingListSearchActivity.this, foodMaterial.foodname + TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS, Toast.LENGTH_SHORT).show();
				} else {
					mShoppingCart.add(foodMaterial);
					showProgressDialog(TEXT_ADD_SHOPPINGLIST ,ShoppingListSearchActivity.this);
					addShoplistRequest();
				}
			}
		}
	};
	
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			LogUtils.Logi(TAG,"actionId is " + actionId);
			// Accepts the send or done action, or a hardware enter key-down; the key-up of the
			// same press has another action and is ignored.
			if ((actionId == EditorInfo.IME_ACTION_SEND)||(actionId == EditorInfo.IME_ACTION_DONE)||((event != null)&&(KeyEvent.KEYCODE_ENTER == event.getKeyCode())&&(event.getAction() == KeyEvent.ACTION_DOWN))) {
				LogUtils.Logi(TAG, "click enter");
	        	String foodMaterialName = mSearchView.getText().toString();
	        	// The second test rejects whitespace-only names such as "   "; the limit of 15
	        	// counts UTF-16 units of the untrimmed text, so a 16-character name is refused.
	        	if (TextUtils.isEmpty(foodMaterialName)||TextUtils.isEmpty(foodMaterialName.trim())) {
	        		Toast.makeText(ShoppingListSearchActivity.this, foodMaterialName+TEXT_ADD_SHOPPINGLIST_NAME_ERROR, Toast.LENGTH_SHORT).show();
				} else if(foodMaterialName.length()>15) {
					Toast.makeText(ShoppingListSearchActivity.this, foodMaterialName+TEXT_ADD_SHOPPINGLIST_NAME_LENGTH_ERROR, Toast.LENGTH_SHORT).show();
				} else if(checkFoodAlreayExists(foodMaterialName)) {
					Toast.makeText(ShoppingListSearchActivity.this, foodMaterialName+TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS, Toast.LENGTH_SHORT).show();
				} else {
					addCustomFoodMaterial();
				}
			}
			// Returning false leaves the event unconsumed, so the default handling for the action
			// still runs.
			return false;
		}
	};
	
	/**
	 * 检查食材是否已存在于采购清单中
	 * @param toAddObj
	 * @return
	 */
	private boolean checkFoodAlreayExists(FoodMaterial toAddObj) {
		LogUtils.Logi(TAG, "checkFoodAlreayExists");
		
		// Reads the current user's stored list on every call and scans it linearly, stopping at
		// the first case-insensitive match; a null name never matches.
		boolean exists = false;
		String userId = InfoSharedPreferences.getSharedPreferences().getUserId();
		List<ShoppingList> foodList=com.briletix.fridge.ty.main.MyApplication.getInstance().operation.getShoppingListForList(userId);		
		for (ShoppingList shoppingList : foodList) {
			if(toAddObj.foodname != null && toAddObj.foodname.equalsIgnoreCase(shoppingList.foodname)) {
				exists = true;
				break;
			}
		}
		
		return exists;
	}
	/**
	 * Same check for a typed name; because the list is read fresh, items stored by an earlier
	 * successful add on this screen count as duplicates.
	 */
	private boolean checkFoodAlreayExists(String foodName) {
		LogUtils.Logi(TAG, "checkFoodAlreayExists");
		
		boolean exists = false;
		String userId = InfoSharedPreferences.getSharedPreferences().getUserId();
		List<ShoppingList> foodList=com.briletix.fridge.ty.main.MyApplication.getInstance().operation.getShoppingListForList(userId);		
		for (ShoppingList shoppingList : foodList) {
			if(foodName != null && foodName.equalsIgnoreCase(shoppingList.foodname)) {
				exists = true;
				break;
			}
		}	
		return exists;
	}
	
	private TextWatcher mSearchViewWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.Logi(TAG, "afterTextChanged");
			// The cancel button is shown only while the box has text.
			if (TextUtils.isEmpty(s.toString())) {
				mCancelBtn.setVisibility(View.GONE);
			} else
				mCancelBtn.setVisibility(View.VISIBLE);
			
			LogUtils.Logi(TAG,"dropdpwn is " + mSearchView.isPopupShowing());
		}
	};
	
		/**
		 * The items to send are taken out of mShoppingCart, which the caller fills just before this
		 * call, so a later add sends only its own items.
		 */
		private void addShoplistRequest() {
			LogUtils.Logd(TAG, "addShoplistRequest");
			// The snapshot is final so the response listener and getParams both work on exactly
			// these items, even though getParams runs later while the request body is built.
			final List<FoodMaterial> sent = new ArrayList<FoodMaterial>(mShoppingCart);
			mShoppingCart.clear();
			StringRequest addShoplistReq=new StringRequest(Request.Method.POST,UrlManager.getAddBuyInfoUrl(),new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					LogUtils.Logd(TAG, "response -> " + response);
					dismissProgressDialog();
					// A reply wrapped as ?( ... ) has its two leading characters and one trailing
					// character removed before parsing; any other reply is parsed as is.
					String json = response
							.startsWith("?(") && response
							.endsWith(")") ?
							 response.substring(2, response.length()-1) : response;
					
					try {
						JSONObject jsonObject = new JSONObject(json);
						// If returnCode is missing, the else-if getInt throws, which lands in the
						// catch and shows the failure toast.
						if(jsonObject.has("returnCode") && jsonObject.getInt("returnCode") == 0) {
							List<ShoppingList> returnList = new Gson().fromJson(jsonObject.getString("returnList"), new TypeToken<List<ShoppingList>>(){}.getType());
							// Server rows go into local storage, which the duplicate checks read,
							// while the snapshot items go into the shown list.
							mApplication.operation.addShoppingLists(returnList);
							mAddList.addAll(sent);
							mFoodMaterialAddListAdapter.notifyDataSetChanged();	
							// Clearing the box also hides the cancel button through the watcher.
							mSearchView.setText("");
							Toast.makeText(ShoppingListSearchActivity.this, TEXT_ADD_SHOPPINGLIST_SUCCESS, Toast.LENGTH_SHORT).show();
						} else if(jsonObject.getInt("returnCode") == 1) {
							Toast.makeText(ShoppingListSearchActivity.this, TEXT_LOGIN_TIP, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ShoppingListSearchActivity.this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
						}
					} catch(Exception ex) {
						Log.e(TAG, "SC_ADD_SHOPLIST", ex);
						Toast.makeText(ShoppingListSearchActivity.this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
					}
				}
			},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, error.getMessage(), error);
					// The progress dialog is dismissed on both the reply and error paths.
					dismissProgressDialog();
					Toast.makeText(ShoppingListSearchActivity.this, TEXT_ADD_SHOPPINGLIST_FAIL, Toast.LENGTH_SHORT).show();
				}	
			}){
				@Override
				protected Map<String,String> getParams()
				{
					// Each snapshot item becomes a ShoppingList carrying only its type id and name
					// plus fixed values; the list is sent as a JSON array under "buyinfo", with
					// the user id under "userid".
					List<ShoppingList> toAddList = new ArrayList<ShoppingList>();
					for(FoodMaterial foodMaterial : sent) {
						// 加入采购列表的本地对象
						ShoppingList shoppingList = new ShoppingList(0, foodMaterial.typeid, -1,
								null, foodMaterial.foodname, null, 2);
						toAddList.add(shoppingList);
					}
					String userId = InfoSharedPreferences.getSharedPreferences(ShoppingListSearchActivity.this).getUserId();
					Map<String,String> params=new HashMap<String,String>();
					params.put("buyinfo", new Gson().toJson(toAddList));
					params.put("userid", userId);
					return params;
				}			
			};
			mRequestQueue.add(addShoplistReq);
		}

	/**
	 * Empty, so dismissing a dialog that reports to this activity takes no action here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}
}
