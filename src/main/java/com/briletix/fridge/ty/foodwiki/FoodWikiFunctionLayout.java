/*
 * Shows one food's effects page in the detail pager: a picture plus four text sections loaded with
 * a POST request. The activity calls onPageSelect, which sends the request only until a successful
 * response has been displayed. The response listener parses the JSON, fills the views and sets
 * hasContent. Errors and non-zero return codes show the retry view, whose button sends the request
 * again. onPageDestroy cancels everything queued on the page's own Volley queue and stops it.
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

public class FoodWikiFunctionLayout extends FrameLayout implements View.OnClickListener, FoodWikiDetailActivity.IFoodWikiPageChange {
	private static final String TAG = "FoodWikiFunctionLayout";

	private View mContentView;
	private View mRetryView;
	private View mRetryBtn;

	//功效布局UI
	private ImageView mFoodWikiImage;//美食百科图片
	private TextView mElementInfo;//功效成分
	private TextView mHealthInfo;//健康功效
	private TextView mTargetInfo;//人群推荐
	private TextView mForbiddenInfo;//人群禁忌

	/**
	 * Created per page in the constructor and stopped in onPageDestroy.
	 */
	private RequestQueue mRequestQueue;
	private FoodMaterial mFoodMaterial;
	private ImageLoader mImageLoader;

	/**
	 * Becomes true only after a successful render, so reselecting the page after a failure sends
	 * the request again; retry taps send it regardless of this flag.
	 */
	private boolean hasContent;

	public FoodWikiFunctionLayout(Context context, FoodMaterial foodMaterial) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.foodwiki_detail_function, this, true);
		mRequestQueue = Volley.newRequestQueue(getContext());
		mFoodMaterial = foodMaterial;
		mImageLoader=MyApplication.getInstance().imageLoader;
		hasContent = false;
		initView();

	}

	private void initView() {
		LogUtils.Logd(TAG, "initView");

		mContentView = findViewById(R.id.contentView);
		mFoodWikiImage = (ImageView) findViewById(R.id.foodWikiImage);
		mElementInfo = (TextView) findViewById(R.id.elementInfo);
		mHealthInfo = (TextView) findViewById(R.id.healthInfo);
		mTargetInfo = (TextView) findViewById(R.id.targetInfo);
		mForbiddenInfo = (TextView) findViewById(R.id.forbiddenInfo);

		mRetryView = findViewById(R.id.retryView);
		mRetryBtn = findViewById(R.id.retryBtn);
		mRetryBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retryBtn:
			functionRequest();
			break;
		default:
			break;
		}

	}

	/**页面选中时调用**/
	@Override
	public void onPageSelect() {
		if (!hasContent) {
			functionRequest();
		}
	}

	/**页面离开时调用**/
	@Override
	public void onPageLeave() {

	}

	/**页面销毁时调用**/
	@Override
	public void onPageDestroy() {
		// Accepting every request cancels all of them before the queue stops, so a response still
		// in flight is not delivered to this page's views.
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

	private void functionRequest() {
		LogUtils.Logd(TAG, "functionRequest");

		StringRequest functionReq = new StringRequest(Request.Method.POST, UrlManager.getFoodWikiFunctionUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.Logd(TAG, "response -> " + response);

				// Strips a "?(" prefix and ")" suffix only when both are present, e.g. "?({...})"
				// becomes "{...}"; otherwise the text is parsed as is.
				if (response.startsWith("?(") && response.endsWith(")")) {
					response = response.substring(2, response.length() - 1);
				}

				try {
					JSONObject root = new JSONObject(response);

					// Success requires returnCode to exist and equal 0. Any other value ends on
					// the retry view, and a non-numeric value throws into the catch below, which
					// does the same.
					if (root.has("returnCode") && root.getInt("returnCode") == 0) {
						FunctionObj functionObj = createFunctionObj(root);

						mImageLoader.displayImage(functionObj.imageUrl, mFoodWikiImage, MyApplication.getInstance().cacheOptions);

						mElementInfo.setText(functionObj.elementInfo);
						mHealthInfo.setText(functionObj.healthInfo);
						mTargetInfo.setText(functionObj.targetInfo);
						mForbiddenInfo.setText(functionObj.forbiddenInfo);
						
						hasContent = true;
						
						showContentView();
					} else {
						showRetryView();
					}

				} catch (Exception e) {
					// Reached by malformed JSON or by a failure while building or applying the
					// result.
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

				// mFoodMaterial is read when Volley asks for the body, not when the request object
				// is created.
				params.put("foodid", String.valueOf(mFoodMaterial.foodid));
				params.put("foodname", mFoodMaterial.foodname);

				return params;
			}

		};

		mRequestQueue.add(functionReq);
	}

	/**
	 * Parsed result; any section the response lacks stays null, and its TextView shows empty text.
	 */
	private class FunctionObj {
		static final int FLAG_ELEMENT = 1;
		static final int FLAG_HEALTH = 2;
		static final int FLAG_TARGET = 3;
		static final int FLAG_FORBIDDEN = 4;

		String imageUrl;
		String elementInfo;//功效成分
		String healthInfo;//健康功效
		String targetInfo;//人群推荐
		String forbiddenInfo;//人群禁忌
	}

	/**
	 * Fills imageUrl from foodImg ("" when absent) and each text field from the content of the
	 * returnList entry whose flag is 1 to 4. Entries with other flags, including 0 when flag is
	 * missing, are ignored. Repeats overwrite, e.g. flag 3 sent twice keeps the second content.
	 * With no returnList all four texts stay null.
	 */
	private FunctionObj createFunctionObj(JSONObject root) {
		FunctionObj functionObj = new FunctionObj();

		JSONObject tmpObj;

		functionObj.imageUrl = root.optString("foodImg");

		JSONArray returnList = root.optJSONArray("returnList");
		if (returnList != null) {
			for (int i = 0; i < returnList.length(); i++) {
				// optJSONObject gives null for a non-object entry, and the following optInt call
				// then throws; onResponse catches that exception and shows the retry view.
				tmpObj = returnList.optJSONObject(i);

				int flag = tmpObj.optInt("flag");

				switch (flag) {
				case FunctionObj.FLAG_ELEMENT:
					functionObj.elementInfo = tmpObj.optString("content");
					break;
				case FunctionObj.FLAG_HEALTH:
					functionObj.healthInfo = tmpObj.optString("content");
					break;
				case FunctionObj.FLAG_TARGET:
					functionObj.targetInfo = tmpObj.optString("content");
					break;
				case FunctionObj.FLAG_FORBIDDEN:
					functionObj.forbiddenInfo = tmpObj.optString("content");
					break;
				default:
					break;
				}
			}
		}

		return functionObj;
	}

}
