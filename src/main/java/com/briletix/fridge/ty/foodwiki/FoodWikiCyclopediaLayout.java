/*
 * Shows one food's encyclopedia page inside the detail pager: a picture plus four text sections
 * fetched from the server the first time the page is selected. The host activity drives it through
 * IFoodWikiPageChange. onPageSelect sends a POST request only while no successful result has been
 * shown. The response listener fills the views and sets hasContent, and any failure swaps the
 * content area for a retry view whose button sends the request again. Each instance owns its own
 * Volley queue, which onPageDestroy cancels and stops.
 */
package com.briletix.fridge.ty.foodwiki;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodWikiCyclopediaLayout extends FrameLayout implements View.OnClickListener, FoodWikiDetailActivity.IFoodWikiPageChange {
	private static final String TAG = "FoodWikiCyclopedia";

	private View mContentView;
	private View mRetryView;
	private View mRetryBtn;
	
	private ImageView mFoodWikiImage;//美食百科图片
	private TextView 	mEdibleMethod;//食用方法
	private TextView mCalorieInfo;//热量信息
	private TextView mFriendsInfo;//食物相宜
	private TextView mEnemyInfo;//食物相克

	/**
	 * Private to this page; created in the constructor and shut down in onPageDestroy.
	 */
	private RequestQueue mRequestQueue;
	private FoodMaterial mFoodMaterial;
	private ImageLoader mImageLoader;

	/**
	 * Set only after a response with returnCode 0 has been rendered, so a failed or never-started
	 * load is retried each time the page is selected again.
	 */
	private boolean hasContent;
	
	public FoodWikiCyclopediaLayout(Context context, FoodMaterial foodMaterial) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.foodwiki_detail_wiki, this, true);
		mRequestQueue = Volley.newRequestQueue(getContext());
		mImageLoader=MyApplication.getInstance().imageLoader;
		mFoodMaterial = foodMaterial;
		
		hasContent = false;
		
		initView();
	}

	private void initView() {
		LogUtils.Logd(TAG, "initView");
		
		mContentView = findViewById(R.id.contentView);
		mRetryView = findViewById(R.id.retryView);
		
		mRetryBtn = findViewById(R.id.retryBtn);
		mRetryBtn.setOnClickListener(this);
		
		mFoodWikiImage = (ImageView) findViewById(R.id.foodWikiImage);
		mEdibleMethod = (TextView) findViewById(R.id.edibleMethod);
		mCalorieInfo = (TextView) findViewById(R.id.calorieInfo);
		mFriendsInfo = (TextView) findViewById(R.id.friendsInfo);
		mEnemyInfo = (TextView) findViewById(R.id.enemyInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retryBtn:
			cyclopediaRequest();
			break;
		default:
			break;
		}

	}
	
	/**页面选中时调用**/
	@Override
	public void onPageSelect() {
		if (!hasContent) {
			cyclopediaRequest();
		}
	}

	/**页面离开时调用**/
	@Override
	public void onPageLeave() {
		
	}

	/**页面销毁时调用**/
	@Override
	public void onPageDestroy() {
		// The filter accepts every request, so all pending ones are cancelled before the queue's
		// dispatchers are stopped; a cancelled request delivers to neither listener.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
	}

	private void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mRetryView.setVisibility(View.GONE);	
	}
	
	private void showRetryView() {
		mContentView.setVisibility(View.GONE);
		mRetryView.setVisibility(View.VISIBLE);
	}

	private void cyclopediaRequest() {
		LogUtils.Logd(TAG, "cyclopediaRequest");
		
		StringRequest cyclopediaReq = new StringRequest(Request.Method.POST, UrlManager.getFoodWikiCyclopediaUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.Logd(TAG, "response -> " + response);

				// Unwraps a callback-style wrapper: "?({...})" loses its two leading characters
				// and one trailing character and becomes "{...}"; plain JSON passes through
				// unchanged.
				if (response.startsWith("?(") && response.endsWith(")")) {
					response = response.substring(2, response.length() - 1);
				}
				
				try {
					JSONObject root = new JSONObject(response);

					// A missing returnCode or any value other than 0 counts as failure, and
					// hasContent stays false.
					if (root.has("returnCode") && root.getInt("returnCode") == 0) {
						CyclopediaObj cyclopediaObj = createCyclopediaObj(root);
						
						mImageLoader.displayImage(cyclopediaObj.imageUrl, mFoodWikiImage, MyApplication.getInstance().cacheOptions);

						mEdibleMethod.setText(cyclopediaObj.edibleMethod);
						mCalorieInfo.setText(cyclopediaObj.calorieInfo);
						mFriendsInfo.setText(cyclopediaObj.friendsInfo);
						mEnemyInfo.setText(cyclopediaObj.enemyInfo);
						
						hasContent = true;
						
						showContentView();
					} else {
						showRetryView();
					}
					
				} catch (Exception e) {
					// Catches JSON parse errors and any exception thrown while building or
					// applying the result, so a malformed body ends on the retry view instead of
					// escaping the listener.
					LogUtils.Loge(TAG, "onResponse", e);
					showRetryView();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.Loge(TAG, error.getMessage(), error);
				showRetryView();
			}
		}){
			
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				// Sent as form fields of the POST body; Volley calls getParams when it builds the
				// body, so mFoodMaterial is read at send time.
				params.put("foodid", String.valueOf(mFoodMaterial.foodid));
				params.put("foodname", mFoodMaterial.foodname);

				return params;
			}
			
		};

		mRequestQueue.add(cyclopediaReq);
	}

	/**
	 * Holds the parsed page; a section absent from the response stays null, which TextView.setText
	 * shows as empty text.
	 */
	private class CyclopediaObj {
		static final int FLAG_EDIBLE = 1;
		static final int FLAG_CALORIE = 2;
		static final int FLAG_FRIENDS = 3;
		static final int FLAG_ENEMY = 4;
		
		String imageUrl;
		String edibleMethod;//食用方法
		String calorieInfo;//热量信息
		String friendsInfo;//食物相宜
		String enemyInfo;//食物相克
	}
	
	/**
	 * Reads foodImg, which is an empty string when absent, and routes each returnList entry into
	 * one of four fields by its flag. A flag of 0 (optInt's default when missing) or above 4 is
	 * skipped. When two entries share a flag the later one wins, e.g. flags [2, 2] keep the second
	 * content. A missing returnList leaves all four texts null.
	 */
	private CyclopediaObj createCyclopediaObj(JSONObject root) {
		CyclopediaObj cyclopediaObj = new CyclopediaObj();
		
		JSONObject tmpObj;
		
		cyclopediaObj.imageUrl = root.optString("foodImg");
		
		JSONArray returnList = root.optJSONArray("returnList");
		if (returnList != null) {
			for (int i = 0; i < returnList.length(); i++) {
				// A non-object entry yields null here; the exception that follows ends in the
				// catch of onResponse, which shows the retry view.
				tmpObj = returnList.optJSONObject(i);
				
				int flag = tmpObj.optInt("flag");

				switch (flag) {
				case CyclopediaObj.FLAG_EDIBLE:
					cyclopediaObj.edibleMethod = tmpObj.optString("content");
					break;
				case CyclopediaObj.FLAG_CALORIE:
					cyclopediaObj.calorieInfo = tmpObj.optString("content");
					break;
				case CyclopediaObj.FLAG_FRIENDS:
					cyclopediaObj.friendsInfo = tmpObj.optString("content");
					break;
				case CyclopediaObj.FLAG_ENEMY:
					cyclopediaObj.enemyInfo = tmpObj.optString("content");
					break;
				default:
					break;
				}
			}
		}
		
		return cyclopediaObj;
	}
}
