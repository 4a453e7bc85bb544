/*
 * Shows the fridge's foods grouped into three storage rooms in edit mode and lets the user delete
 * one food or all of them through a server request. On create it sorts the application's food list
 * into three section items, which FridgeFoodListAdapter renders, and each section's grid delete
 * button calls back into onFridgeFoodDelete. Both delete paths go through delFoodRequest, which
 * posts to the server; only when the reply has errorCode 0 are the foods removed locally, the
 * sections rebuilt and the adapter refreshed. A cancelable progress dialog covers each request,
 * and cancelling it cancels every queued request.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.FoodDeleteItem;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FridgeFoodEditActivity extends BaseActivity implements View.OnClickListener , FridgeFoodListAdapter.FridgeFoodDeleteListener{

	private static final String TAG = "FridgeFoodEditActivity";
	
	/**
	 * Section titles, always added in the order cool, freeze, variation, which differs from the
	 * store id numbering handled in updateFridgeFoodListItems.
	 */
	private static final String FRIDGE_ROOM_COOL = "冷藏室";
	private static final String FRIDGE_ROOM_FREEZE = "冷冻室";
	private static final String FRIDGE_ROOM_VARIATION = "变温室";
	
	/**
	 * Shown on every failure path: a non-zero or missing errorCode, a parse exception, or a
	 * network error.
	 */
	private static final String TIP_DELETE_FRIDGEFOOD_FAIL = "删除食材失败，请稍后重试";
	private static final String TIP_DELETE_FRIDGEFOOD = "努力删除中";
	
	private Context mContext;
	private RequestQueue mRequestQueue;
	private MyApplication mApplication;
	
	private FridgeFoodListAdapter mFridgeFoodListAdapter;
	/**
	 * Shared by reference with the adapter through setData, so updateFridgeFoodListItems clears
	 * and refills this same list object; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private List<FridgeFoodListItem> mFridgeFoodListItems;
	
	private View mBackBtn;
	private View mDeleteAllBtn;
	private ListView mFridgeFoodListView;
	private View mNoFridgeFoodView;
	
	private ProgressDialog mLoadDialog;
	private Dialog mClearConfirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodcontrol_fridgefood_edit);
		
		mContext = this;
		// Each activity has its own queue, which cancelAllRequest clears and onDestroy stops.
		mRequestQueue = Volley.newRequestQueue(this);
		
		mApplication = MyApplication.getInstance();
		mFridgeFoodListItems = new ArrayList<FridgeFoodListItem>();
		// Fills the shared list before initView hands it to the adapter.
		updateFridgeFoodListItems(mApplication.getFridgeFood());
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		
		// Cancels pending deletes so Volley delivers no response that would touch this activity's
		// views or the application's food list after it is destroyed.
		cancelAllRequest();
		mRequestQueue.stop();
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		
		case R.id.backBtn:
			finish();
			break;

		case R.id.deleteAllBtn:
			showClearConfirmDialog();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Reached from a grid cell's delete button. The single food is wrapped in a list because
	 * delFoodRequest and the server payload take a list.
	 */
	@Override
	public void onFridgeFoodDelete(FridgeFood fridgeFood) {
		
		LogUtils.Logd(TAG, "onFridgeFoodDelete, fridgeFood is " + fridgeFood);
		
		showProgressDialog(true, TIP_DELETE_FRIDGEFOOD);
		
		List<FridgeFood> fridgeFoodList = new ArrayList<FridgeFood>();
		fridgeFoodList.add(fridgeFood);
		delFoodRequest(fridgeFoodList);
	}
	
	private void initView() {
		
		mBackBtn = findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mDeleteAllBtn = findViewById(R.id.deleteAllBtn);
		mDeleteAllBtn.setOnClickListener(this);
		
		mFridgeFoodListView = (ListView)findViewById(R.id.fridgeFoodListView);
		mFridgeFoodListAdapter = new FridgeFoodListAdapter(this);
		mFridgeFoodListAdapter.setEditMode(true);
		mFridgeFoodListAdapter.setData(mFridgeFoodListItems);
		mFridgeFoodListAdapter.setFridgeFoodDeleteListener(this);
		mFridgeFoodListView.setAdapter(mFridgeFoodListAdapter);
		
		mNoFridgeFoodView = findViewById(R.id.noFridgeFoodView);
	}
	
	/**
	 * Rebuilds the three sections from scratch. For example, foods with store ids 1, 2, 3 and 5 go
	 * to the cool, variation and freeze sections in turn, and the id 5 food appears in no section.
	 */
	private void updateFridgeFoodListItems(List<FridgeFood> fridgeFoodList) {
		
		LogUtils.Logd(TAG, "updateFridgeFoodListClass0");
		
		FridgeFoodListItem item1 = new FridgeFoodListItem();
		item1.setTypeName(FRIDGE_ROOM_COOL);
		
		FridgeFoodListItem item2 = new FridgeFoodListItem();
		item2.setTypeName(FRIDGE_ROOM_FREEZE);
		
		FridgeFoodListItem item3 = new FridgeFoodListItem();
		item3.setTypeName(FRIDGE_ROOM_VARIATION);
		
		// The old section items are dropped, so foods never pile up across repeated calls.
		mFridgeFoodListItems.clear();
		
		mFridgeFoodListItems.add(item1);
		mFridgeFoodListItems.add(item2);
		mFridgeFoodListItems.add(item3);
		
		for (FridgeFood fridgeFood : fridgeFoodList) {
			switch (fridgeFood.getStoreid()) {
			case 1:
				item1.getFridgeFoodList().add(fridgeFood);
				break;
				
			case 2:
				item3.getFridgeFoodList().add(fridgeFood);	// store id 2 is the variable-temperature room
				break;
				
			case 3:
				item2.getFridgeFoodList().add(fridgeFood);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Posts the given foods for deletion. The list must hold the same objects that are in
	 * mApplication.getFridgeFood(), because the success path removes them from that list with
	 * removeAll.
	 */
	private void delFoodRequest(final List<FridgeFood> fridgeFoodList){
		
		LogUtils.Logd(TAG, "delFoodRequset");
		
	    StringRequest delFoodReq = new StringRequest(Request.Method.POST, UrlManager.getDeleteFridgeFoodUrl(),
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                	
	                	LogUtils.Logd(TAG, "response -> " + response);
	                	
	                	// Runs before parsing so the dialog closes on every outcome of a delivered
	                	// response.
	                	dismissProgressDialog();
	                	
	                	try{
	                		JSONObject obj=new JSONObject(response);
	                		// A reply without an errorCode key counts as a failure, the same as a
	                		// non-zero code.
	                		if(obj.has("errorCode") && obj.getInt("errorCode") == 0){
	                			
	                			// Local state changes only after the server accepts. The foods go
	                			// to the operation object and are then removed from the shared
	                			// in-memory list.
	                			mApplication.operation.deleteFridgeFood(fridgeFoodList);
	                			mApplication.getFridgeFood().removeAll(fridgeFoodList);
	                			
	                			// Sorts the reduced list into new sections in place, then notifies
	                			// the adapter to redraw.
	                			updateFridgeFoodListItems(mApplication.getFridgeFood());
	                			mFridgeFoodListAdapter.updateView();
                        		
	                			// If nothing is left, it shows the empty view and then closes the
	                			// screen.
	                			if(mApplication.getFridgeFood().size() <= 0) {
	                				showNoFridgeFoodView();
	                				finish();
	                			} else {
	                				showFridgeFoodListView();
	                			}
	                			
	                		}else{
	                			LogUtils.Logd(TAG, "errorCode != 0");
	                            Toast.makeText(mContext, TIP_DELETE_FRIDGEFOOD_FAIL, Toast.LENGTH_SHORT).show();
	                		}
	                		
	                	}catch(Exception e){   
	                		LogUtils.Loge(TAG, "onResponse"+e);
	                		Toast.makeText(mContext, TIP_DELETE_FRIDGEFOOD_FAIL, Toast.LENGTH_SHORT).show();
	               	    }  
	                }
	            },
	            new Response.ErrorListener() {

	                @Override
	                public void onErrorResponse(VolleyError error) {
	                	
	                	LogUtils.Loge(TAG, error.getMessage(), error);
	            	    
	            	    dismissProgressDialog();
	            	    Toast.makeText(mContext, TIP_DELETE_FRIDGEFOOD_FAIL, Toast.LENGTH_SHORT).show();
	                }
	            }){
	        @Override
	        protected Map<String, String> getParams() {
	            
	            // Volley calls this when it builds the POST body, so the token and current fridge
	            // id are read at send time, not when the request is created.
	            String code = InfoSharedPreferences.getSharedPreferences(mContext).getToken().code;
	            
	            String deviceId = CommonUtil.getCurFridgeId(mContext);
	            Map<String, String> params=new HashMap<String, String>();
	            List<FoodDeleteItem> foodDeleteItemList = new ArrayList<FoodDeleteItem>();

            	for(FridgeFood fridgeFood : fridgeFoodList){
            		foodDeleteItemList.add(new FoodDeleteItem(deviceId, fridgeFood));
            	}
	            
	            params.put("code", code);
	            // "foods" is a JSON array with one FoodDeleteItem per food, each pairing the
	            // current device id with that food.
	            params.put("foods", new Gson().toJson(foodDeleteItemList));
	            return params;
	        }
	    };
	    
	    mRequestQueue.add(delFoodReq);
	}
	
	private void showProgressDialog(boolean cancelable, String message) {
		
		LogUtils.Logd(TAG, "showProgressDialog");

		// Any showing dialog is dismissed first, so a second call simply shows it again with the
		// new message.
		dismissProgressDialog();
		
		// Created once and reused, so the cancel listener is installed only once.
		if(mLoadDialog == null) {
			mLoadDialog = new ProgressDialog(this);
			mLoadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// When the user backs out, every request is cancelled, so no success handler
					// runs and nothing is removed locally.
					cancelAllRequest();
				}
			});
		}
		
		mLoadDialog.setMessage(message);
		mLoadDialog.setCancelable(cancelable);
		mLoadDialog.show();
	}
	
	private void dismissProgressDialog() {
		
		LogUtils.Logd(TAG, "dismissProgressDialog");

		if ( (mLoadDialog != null) && (mLoadDialog.isShowing()) )
			mLoadDialog.dismiss();
	}
	
	private void cancelAllRequest() {
		
		LogUtils.Logd(TAG, "cancelAllRequest");
		
		// The filter accepts every request, so the whole queue is cleared, not just deletes.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
	
	private void showNoFridgeFoodView() {
		
		LogUtils.Logd(TAG, "showNoFridgeFoodView");

		mNoFridgeFoodView.setVisibility(View.VISIBLE);
		mFridgeFoodListView.setVisibility(View.GONE);
	}
	
	private void showFridgeFoodListView() {
		
		LogUtils.Logd(TAG, "showFridgeFoodListView");

		mNoFridgeFoodView.setVisibility(View.GONE);
		mFridgeFoodListView.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("InflateParams")
	private void showClearConfirmDialog() {
		
		LogUtils.Logd(TAG, "showClearConfirmDialog");
		
		// Inflated with no parent because the view becomes the content of a new Dialog.
		View dialoglayout = LayoutInflater.from(this).inflate(R.layout.foodcontrol_fridgefood_clear_confirm_dialog, null);
		
		// A new dialog is built on each tap and replaces the previous reference.
		mClearConfirmDialog = new Dialog(this, R.style.MyDialog);
		mClearConfirmDialog.setContentView(dialoglayout);
		
		TextView confirmBtn = (TextView)dialoglayout.findViewById(R.id.clearConfirmBtn);
    	TextView cancelBtn = (TextView)dialoglayout.findViewById(R.id.cancelBtn);
    	
    	confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				LogUtils.Logd(TAG, "click confirmBtn");
				
				if (mClearConfirmDialog != null)
					mClearConfirmDialog.dismiss();
				
				showProgressDialog(true, TIP_DELETE_FRIDGEFOOD);
				// Takes a snapshot, so the request body and the later removeAll both use the foods
				// present at confirm time rather than the live shared list.
				delFoodRequest(new ArrayList<FridgeFood>(mApplication.getFridgeFood()));
			}
		});
    	cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				LogUtils.Logd(TAG, "click cancelBtn");
				
				if (mClearConfirmDialog != null)
					mClearConfirmDialog.dismiss();
			}
		});
    	
    	mClearConfirmDialog.setCanceledOnTouchOutside(true);
    	mClearConfirmDialog.show();

	    WindowManager m = getWindowManager();
	    Display d = m.getDefaultDisplay();

	    // Sizes the dialog to 26% of the display height and 75% of its width. For example, a
	    // 1080x1920 display gives 810x499 (1920 × 0.26 = 499.2, truncated).
	    int height = (int)(d.getHeight() * 0.26);
	    int width = (int)(d.getWidth() * 0.75);
	    
	    LogUtils.Logi(TAG, "width is " + width + ", height is " + height);
	    
	    mClearConfirmDialog.getWindow().setLayout(width, height);
	}
}
