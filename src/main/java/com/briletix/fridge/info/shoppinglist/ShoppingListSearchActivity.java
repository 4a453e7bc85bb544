/*
 * Lets the user search food materials and add a chosen or typed-in item to a fridge's shopping
 * list on a server, showing the items already added below the search box. Adding runs in order:
 * the item goes into mShoppingCart, requestAddShoppingList moves the cart into mSentCarts as one
 * batch and starts a ConnectThread, and the reply arrives through MyHandler at handleMessage.
 * handleMessage takes back the oldest batch, and on a reply code of 0 it stores the returned lists
 * in the application and appends the batch to mAddList. The search adapter reports filter results
 * through onFilterComplete, which switches between the no-result tip and the added list.
 */
package com.briletix.fridge.info.shoppinglist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Filter.FilterListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.ShoppingList;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShoppingListSearchActivity extends Activity implements
		OnClickListener, FilterListener {
	private static final String TAG = "ShoppingListSearchActivity";

	private static final String TEXT_ADD_SHOPPINGLIST = "正在添加...";
	private static final String TEXT_ADD_SHOPPINGLIST_SUCCESS = "加入成功";
	private static final String TEXT_ADD_SHOPPINGLIST_FAIL = "加入失败";
	private static final String TEXT_ADD_SHOPPINGLIST_NAME_ERROR = "输入的食材名称不合法，请重新输入";
	private static final String TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS = "已添加到采购清单中";
	private final int SC_ADD_SHOPLIST = 1;

	/**
	 * Holds the activity only weakly, so a reply that arrives after the activity has been
	 * collected is dropped instead of keeping it alive.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ShoppingListSearchActivity> wrf;
		public MyHandler(ShoppingListSearchActivity activity) {
			wrf = new WeakReference<ShoppingListSearchActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ShoppingListSearchActivity activity = wrf.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		};
	}

	private AutoCompleteTextView mSearchView;
	private ImageView mBackBtn;
	private ImageView mCancelBtn;
	private TextView mNoResultTip;
	private ListView mAddListView;
	/**
	 * Supplies the drop-down results; it was given this activity as its FilterListener, so each
	 * filtering pass ends in onFilterComplete.
	 */
	private FoodMaterialSearchAdapter mFoodMaterialSearchAdapter;
	private FoodMaterialAddListAdapter mFoodMaterialAddListAdapter;
	/**
	 * Comes from the launching intent and is the same list the add-list adapter shows, so
	 * appending to it and notifying the adapter updates the screen.
	 */
	private List<FoodMaterial> mAddList;
	private Dialog mLoadDialog;
	private MyApplication mApplication;

	/**
	 * Holds items picked but not yet sent; requestAddShoppingList empties it right after copying
	 * it into mSentCarts, so it is empty between requests.
	 */
	private List<FoodMaterial> mShoppingCart;
	/**
	 * Replies are matched to batches by position alone: each reply removes the first batch, so
	 * there must be exactly one reply message per request, in the order the requests were sent.
	 */
	private List<List<FoodMaterial>> mSentCarts = new ArrayList<List<FoodMaterial>>(); // sent, awaiting their reply, oldest first
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_buylist_search);
		// Must run before initView, because initView hands mAddList to the add-list adapter.
		handleIntent();
		initData();
		initView();
	}

	private void handleIntent() {
		Log.i(TAG, "handleIntent");
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("Data");
		mAddList = bundle.getParcelableArrayList("AddList");
	}

	private void initData() {
		Log.i(TAG, "initData");
		mShoppingCart = new ArrayList<FoodMaterial>();
		mHandler = new MyHandler(this);
		mApplication = MyApplication.getInstance();
	}

	private void initView() {
		Log.i(TAG, "initView");
		mSearchView = (AutoCompleteTextView) findViewById(R.id.searchView);
		mFoodMaterialSearchAdapter = new FoodMaterialSearchAdapter(this,
				R.layout.info_buylist_search_result_item, this);
		mSearchView.setAdapter(mFoodMaterialSearchAdapter);

		mSearchView.setDropDownAnchor(R.id.titleLayout);
		mSearchView.setDropDownHorizontalOffset(0);
		mSearchView.setDropDownVerticalOffset(0);
		mSearchView.setDropDownBackgroundResource(R.color.white);

		mSearchView.setOnItemClickListener(mSearchResultItemClickListener);
		mSearchView.setOnClickListener(this);
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearchView.setOnEditorActionListener(mOnEditorActionListener);
		mSearchView.addTextChangedListener(mSearchViewWatcher);

		mSearchView.requestFocus();

		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);

		mCancelBtn = (ImageView) findViewById(R.id.cancelBtn);
		mCancelBtn.setOnClickListener(this);

		mAddListView = (ListView) findViewById(R.id.addListView);
		mFoodMaterialAddListAdapter = new FoodMaterialAddListAdapter(this,
				mAddList);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.info_buylist_search_add_list_header, mAddListView,
				false);
		// The header is added before setAdapter, so row positions in this list are offset by one
		// for the header.
		mAddListView.addHeaderView(headerView);
		mAddListView.setAdapter(mFoodMaterialAddListAdapter);

		mNoResultTip = (TextView) findViewById(R.id.noResultTip);
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchView) {
			Log.i(TAG, "click mSearchView");
			// With an empty box there is nothing to filter, so the drop-down is only reopened when
			// some text is present.
			if (!TextUtils.isEmpty(mSearchView.getText())) {
				mSearchView.showDropDown();
			}

		} else if (v == mBackBtn) {
			Log.i(TAG, "click mBackBtn");
			// Hides the soft keyboard before leaving so it does not stay open over the previous
			// screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			onBackPressed();
		} else if (v == mCancelBtn) {
			Log.i(TAG, "click mSearchView");
			mSearchView.setText("");
		}
	}

	private void handleMessage(Message msg) {
		Log.i(TAG, "handleMessage, what is " + msg.what);
		switch (msg.what) {
		case SC_ADD_SHOPLIST:
			// Restores the batch this reply belongs to into the cart, so the success branch can
			// append exactly those items to mAddList.
			mShoppingCart.addAll(mSentCarts.remove(0));
			try {
				dismissProgressDialog();
				String json = (String) msg.obj;
				Log.i(TAG, "json is " + json);
				JSONObject obj = new JSONObject(json);
				// Only a "code" field equal to 0 counts as success; a missing code, another value
				// or unparsable JSON shows the failure toast.
				if (obj.has("code") && obj.getInt("code") == 0) {
					Gson gson = new Gson();
					List<ShoppingList> list = gson.fromJson(obj.getString("obj1"),
							new TypeToken<List<ShoppingList>>() {
							}.getType());
					// The returned entries are stored in the application, which is where
					// checkFoodAlreayExists reads from, so the same names are refused next time.
					mApplication.operation.addShoppingLists(list);
					mAddList.addAll(mShoppingCart);
					mFoodMaterialAddListAdapter.notifyDataSetChanged();
					mSearchView.setText("");
					Toast.makeText(this, TEXT_ADD_SHOPPINGLIST_SUCCESS,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, TEXT_ADD_SHOPPINGLIST_FAIL,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "SC_ADD_SHOPLIST", e);
				Toast.makeText(this, TEXT_ADD_SHOPPINGLIST_FAIL,
						Toast.LENGTH_SHORT).show();
			} finally {
				// Runs on success, failure and exception alike, so the cart is empty again
				// whatever the reply was.
				mShoppingCart.clear();
			}
			break;
		default:
			break;
		}
	}

	private OnItemClickListener mSearchResultItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "onItemClick, position is " + position);
			FoodMaterial foodMaterial = mFoodMaterialSearchAdapter
					.getItem(position);
			// getItem may give null here; a null item is ignored without a toast or a request.
			if (foodMaterial != null) {
				if (checkFoodAlreayExists(foodMaterial)) {
					Toast.makeText(ShoppingListSearchActivity.this,
							foodMaterial.foodname
									+ TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS, Toast.LENGTH_SHORT)
							.show();
				} else {
					mShoppingCart.add(foodMaterial);
					showProgressDialog(TEXT_ADD_SHOPPINGLIST);
					requestAddShoppingList();
				}
			}
		}
	};

	private void requestAddShoppingList() {
		Log.i(TAG, "requestAddShoppingList");
		List<ShoppingList> toAddList = new ArrayList<ShoppingList>();
		for (FoodMaterial foodMaterial : mShoppingCart) {
			// Each picked item becomes a ShoppingList carrying only its typeid and foodname, with
			// the other constructor arguments fixed.
			ShoppingList shoppingList = new ShoppingList(0, foodMaterial.typeid, -1, null,
					foodMaterial.foodname, null, 2);
			toAddList.add(shoppingList);
		}
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("buyinfo", new Gson()
				.toJson(toAddList)));
		param.add(new BasicNameValuePair("fridgeid", Constant.fridgeid));
		// A copy is queued rather than the cart itself, because the cart is cleared on the next
		// line and reused for the next pick.
		mSentCarts.add(new ArrayList<FoodMaterial>(mShoppingCart));
		mShoppingCart.clear();
		// mHandler and SC_ADD_SHOPLIST are passed so the reply is handled in handleMessage, which
		// takes back the oldest items sent.
		new ConnectThread(mHandler, SC_ADD_SHOPLIST,
				"http://203.0.113.8:8080/fridge/buyAction!addBuyInfo.action", param);
	}

	private OnEditorActionListener mOnEditorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			Log.i(TAG, "actionId is " + actionId);
			// Accepts the send or done IME action, and also a hardware Enter key, where only the
			// key-down event counts so that one press adds the item once.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && KeyEvent.KEYCODE_ENTER == event
							.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
				Log.i(TAG, "click enter");
				String foodMaterialName = mSearchView.getText().toString();
				// Text made only of spaces is rejected; for example "  " trims to empty and shows
				// the name-error toast.
				if (!TextUtils.isEmpty(foodMaterialName)
						&& !TextUtils.isEmpty(foodMaterialName.trim())) {
					if (!checkFoodAlreayExists(foodMaterialName)) {
						addCustomFoodMaterial();
					} else {
						Toast.makeText(ShoppingListSearchActivity.this,
								foodMaterialName
										+ TEXT_ADD_SHOPPINGLIST_ALREADY_EXISTS, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(ShoppingListSearchActivity.this,
							foodMaterialName + TEXT_ADD_SHOPPINGLIST_NAME_ERROR, Toast.LENGTH_SHORT).show();
				}
			}

			// Returning false leaves the default editor action handling in place.
			return false;
		}
	};

	/**
	 * Adds the typed text as a new food material, taken as is without trimming, so a name like "
	 * milk" is sent with its leading space.
	 */
	private void addCustomFoodMaterial() {
		Log.i(TAG, "addCustomFoodMaterial");
		String foodMaterialName = mSearchView.getText().toString();
		if (!TextUtils.isEmpty(foodMaterialName)) {
			FoodMaterial foodMaterial = new FoodMaterial();
			foodMaterial.foodname = foodMaterialName;
			// Every typed-in item gets this fixed typeid, whereas items picked from the drop-down
			// keep the typeid of the FoodMaterial that was picked.
			foodMaterial.typeid = 33;
			mShoppingCart.add(foodMaterial);
			showProgressDialog(TEXT_ADD_SHOPPINGLIST);
			requestAddShoppingList();
			mSearchView.dismissDropDown();
		}
	}

	private void showProgressDialog(String message) {
		// A dialog that is still showing is dismissed first, so only one progress dialog is on
		// screen even when a second add starts before the first reply.
		if (null != mLoadDialog && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		mLoadDialog = new CustomProgressDialog(this, message);
		// Being cancelable lets the user close the dialog, but the request still runs and its
		// reply is still handled.
		mLoadDialog.setCancelable(true);
		mLoadDialog.show();
	}

	private void dismissProgressDialog() {
		if (null != mLoadDialog && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
	}

	private TextWatcher mSearchViewWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "afterTextChanged");
			// The cancel button is shown only while the box has text, so it never appears when
			// there is nothing to clear.
			if (TextUtils.isEmpty(s.toString())) {
				mCancelBtn.setVisibility(View.GONE);
			} else {
				mCancelBtn.setVisibility(View.VISIBLE);
			}
			Log.i(TAG, "dropdpwn is " + mSearchView.isPopupShowing());
		}
	};

	@Override
	public void onFilterComplete(int count) {
		Log.i(TAG, "onFilterComplete, count is " + count);
		// With no matches, an empty box shows the added list again and non-empty text shows the
		// no-result tip; for example count 0 with "abc" hides the list and shows the tip.
		if (count == 0) {
			if (!TextUtils.isEmpty(mSearchView.getText())) {
				mNoResultTip.setVisibility(View.VISIBLE);
				mAddListView.setVisibility(View.GONE);
			} else {
				mNoResultTip.setVisibility(View.GONE);
				mAddListView.setVisibility(View.VISIBLE);
			}

		} else {
			mNoResultTip.setVisibility(View.GONE);
			// When there are matches, the added list stays hidden while text is present, so the
			// drop-down results are not shown on top of it.
			if (!TextUtils.isEmpty(mSearchView.getText())) {
				mAddListView.setVisibility(View.GONE);
			} else {
				mAddListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Compares names ignoring case against the shopping lists held by the application, so "Milk"
	 * matches "milk"; a null name never matches.
	 */
	private boolean checkFoodAlreayExists(FoodMaterial toAddObj) {
		Log.i(TAG, "checkFoodAlreayExists");
		MyApplication app = MyApplication.getInstance();
		List<ShoppingList> foodList = app.operation.getShoppingListForList();
		for (ShoppingList obj : foodList) {
			if (toAddObj.foodname != null && toAddObj.foodname.equalsIgnoreCase(obj.foodname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the same case-insensitive comparison to typed text, so a typed name and a picked
	 * material are both checked against the stored lists.
	 */
	private boolean checkFoodAlreayExists(String foodName) {
		Log.i(TAG, "checkFoodAlreayExists");
		MyApplication app = MyApplication.getInstance();
		List<ShoppingList> foodList = app.operation.getShoppingListForList();
		for (ShoppingList obj : foodList) {
			if (foodName != null && foodName.equalsIgnoreCase(obj.foodname)) {
				return true;
			}
		}
		return false;
	}
}
