/*
 * Shows recipes for one food material as a pull-up-to-load list, fetched page by page from a
 * remote recipe service through a Volley queue. onPageSelect starts the first load once, pulling
 * from the end asks for page mPageNum+1, and each request first checks the stored session. Without
 * a session, a session request runs and, on success, re-issues the page request. Each successful
 * page is appended to mRecommendDish, which the adapter shares, and pulling is disabled once the
 * current page equals the maximum. A network error before any page has loaded swaps the list for a
 * retry view whose button asks for the same page again.
 */
package com.briletix.fridge.ty.foodwiki;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.foodlife.DishDetailActivity;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @title FoodWikiRecipeLayout
 * @package com.briletix.fridge.ty.foodwiki
 * @描述 推荐菜谱界面
 * 
 */
public class FoodWikiRecipeLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener, 
																	FoodWikiDetailActivity.IFoodWikiPageChange  {
	private static final String TAG = "FoodWikiRecipeLayout";

	/**
	 * Owned by this layout; onPageDestroy empties and stops it.
	 */
	private RequestQueue mRequestQueue;
    // 展示所有推荐菜谱Layout
    private PullToRefreshListView mRecipeList;
    private FoodWikiRecipeAdapter mFoodWikiRecipeAdapter;
    private FoodMaterial mFoodMaterial;
    /**
     * Grows across pages and is handed to the adapter by reference, so it holds every dish loaded
     * so far.
     */
    private List<Dish> mRecommendDish;
    private Gson mGson;
    private Context mContext;
    
    /**
     * Last page received, 0 before any; each request asks for mPageNum + 1.
     */
    private int mPageNum;
    /**
     * Page count reported by the service; the first successful response replaces the starting 1,
     * which is kept if the field is missing.
     */
    private int mPageMax;
    
    private final int PAGE_SIZE = 10;
    /**
     * Set after the first successful page, so onPageSelect only starts a load while no content
     * exists.
     */
    private boolean hasContent = false;
    
 // 加载失败
    private View mRetryView;
    private View mRetryBtn;
    
    private static final String TEXT_RECIPE_REQUEST_FAIL = "请求食谱失败，请稍后重试";
    private static final String TIP_NO_MORE_RESULT = "已加载到最后一页";
    
    public FoodWikiRecipeLayout(Context context, FoodMaterial foodMaterial) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.foodwiki_detail_recipe, this, true);

        mRequestQueue = Volley.newRequestQueue(getContext());
        mFoodMaterial = foodMaterial;
        mRecommendDish = new ArrayList<Dish>();
        mGson = new Gson();
        mContext = context;

        // 初始化起始页为0
        mPageNum = 0;
        mPageMax = 1;
        initView();
    }

    private void initView() {
    	mRecipeList = (PullToRefreshListView) findViewById(R.id.recipeList);
    	mFoodWikiRecipeAdapter = new FoodWikiRecipeAdapter(getContext());
    	mRecipeList.setAdapter(mFoodWikiRecipeAdapter);
    	mRecipeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.Logd(TAG, "onPullUpToRefresh, mPageNum is " + mPageNum);
				zhangchuVegetableRequest(mFoodMaterial.foodname, mPageNum + 1);
			}
			
		});
    	// Only the pull-from-end gesture is enabled, and it drives paging through
    	// onPullUpToRefresh.
    	mRecipeList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    	mRecipeList.setOnItemClickListener(this);
    	
    	mRetryView = findViewById(R.id.retryView);
    	mRetryBtn = findViewById(R.id.retryBtn);
    	
    	mRetryBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The click position is one ahead of the adapter index here, so position 1 maps to the
    	// first dish.
    	Dish dish = (Dish)mFoodWikiRecipeAdapter.getItem(position - 1);
    	startDishDetailActivity(dish);
    }

	@Override
	public void onClick(View view) {
        switch(view.getId()) {
        	case R.id.retryBtn:
        		// Retries the page that was not loaded; after an early failure mPageNum is still
        		// 0, so page 1 is requested.
        		zhangchuVegetableRequest(mFoodMaterial.foodname, mPageNum + 1);
        		break;
        }
	}
	
	@Override
	public void onPageSelect() {
		LogUtils.Logd(TAG, "onPageSelect");
		if (!hasContent) {
			// setRefreshing only shows the spinner and never fires onPullUpToRefresh, so the first
			// page is requested here as that listener would, once per refresh.
			if (!mRecipeList.isRefreshing()) {
				// The isRefreshing check stops a second request from starting while a spinner for
				// one is already showing.
				zhangchuVegetableRequest(mFoodMaterial.foodname, mPageNum + 1);
			}
			mRecipeList.setRefreshing(true);
			mRecipeList.setVisibility(View.VISIBLE);
			mRetryView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageLeave() {
		
	}
	
	@Override
	public void onPageDestroy() {
		// A filter that accepts every request cancels all pending ones, so their listeners are not
		// delivered after destruction; the queue is then stopped.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mRequestQueue.stop();
	}
	
	private void showRetryView() {
		mRetryView.setVisibility(View.VISIBLE);
		mRecipeList.setVisibility(View.GONE);
	}
	
	private void showListVIew() {
		mRetryView.setVisibility(View.GONE);
		mRecipeList.setVisibility(View.VISIBLE);
	}

    // 跳转菜品详情
    private void startDishDetailActivity(Dish dish) {
    	LogUtils.Logd(TAG, "startDishDetailActivity, dish is " + dish);
        if (dish != null) {
            Intent intent = new Intent(mContext, DishDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dish", dish);
            intent.putExtra("bundle", bundle);
            mContext.startActivity(intent);
        }
    }

    // 向掌厨服务器请求sessionId
    private void zhangchuSessionRequest() {
        LogUtils.Logd(TAG, "zhangchuSessionRequest");

        StringRequest zhangchuSessionReq = new StringRequest(StringRequest.Method.GET, UrlManager.getZhangChuSessionUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.Logd(TAG, "response -> " + response);
                        // Strips a wrapper of the form ?( ... ) so the body parses as JSON:
                        // ?({"returncode":0}) becomes {"returncode":0}.
                        if(response.startsWith("?(")&&response.endsWith(")")){
                            response = response.substring(2, response.length()-1);
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only returncode 0 stores the session id and retries the page
                            // request; any other code or a parse error just ends the spinner,
                            // leaving the list as it was.
                            if (obj.has("returncode") && obj.getInt("returncode") == 0) {
                                CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
                                zhangchuVegetableRequest(mFoodMaterial.foodname, mPageNum + 1);
                            } else {
                            	mRecipeList.onRefreshComplete();
                            }
                        } catch (Exception e) {
                            LogUtils.Loge(TAG, "onResponse", e);
                            mRecipeList.onRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.Loge(TAG, error.getMessage(), error);
                        mRecipeList.onRefreshComplete();
                    }
                });
        mRequestQueue.add(zhangchuSessionReq);
    }

    /**
     * 请求掌厨API
     * @接口名 vegetable
     * @param foodName
     * @param pageNum
     */
    private void zhangchuVegetableRequest(String foodName, int pageNum) {
        LogUtils.Logd(TAG, "zhangchuVegetableRequest, foodName is " + foodName);
    
        // Without a valid session the page request is deferred: zhangchuSessionRequest fetches one
        // and calls this method again for the same next page.
        if(!CommonUtil.checkSession()) {
        	zhangchuSessionRequest();
        } else {
        	StringRequest zhangchuVegetableReq = new StringRequest(StringRequest.Method.GET, 
        			UrlManager.getVegetableUrl(foodName, pageNum, PAGE_SIZE), new Response.Listener<String>() {
        		@Override
        		public void onResponse(String response) {
        			LogUtils.Logd(TAG, "response -> " + response);
        			if (response.startsWith("?(") && response.endsWith(")")) {
        				response = response.substring(2, response.length() - 1);
        			}
        			try {
        				JSONObject obj = new JSONObject(response);
        				if (obj.has("returncode") && obj.getInt("returncode") == 0) {
        					JSONObject bean = obj.getJSONObject("bean");
        					// 更新当前页码，已经设置的最大页码
        					mPageNum = bean.optInt("curPage", mPageNum);
        					mPageMax = bean.optInt("maxPageNumber", mPageMax);
        					
        					// Reaching the last page disables further pulls. The toast appears
        					// only when at least two pages exist: with maxPageNumber 3, loading
        					// page 3 shows it, while a single-page result (1 == 1) stays silent.
        					if (mPageNum == mPageMax) {
        						if (mPageNum >= 2) {
        							Toast.makeText(mContext, TIP_NO_MORE_RESULT, Toast.LENGTH_SHORT).show();
        						}
        						
        						mRecipeList.onRefreshComplete();
        						mRecipeList.setMode(PullToRefreshBase.Mode.DISABLED);
        					}
        					
        					// The dish array is parsed from the top-level food field, not from
        					// bean, and appended before the redraw.
        					List<Dish> dishList = mGson.fromJson(obj.getString("food"), new TypeToken<List<Dish>>(){}.getType());
        					mRecommendDish.addAll(dishList);
        					mFoodWikiRecipeAdapter.setData(mRecommendDish);
        					mFoodWikiRecipeAdapter.updateView();

        					// 修改加载标志
        					hasContent = true;
        					
        					showListVIew();
        				} else {
        					// A non-zero returncode shows the service's returnmsg when present, or
        					// else the generic failure text; the retry view is not shown on this
        					// path.
        					if (!TextUtils.isEmpty(obj.optString("returnmsg"))) {
        						Toast.makeText(mContext, obj.optString("returnmsg"), Toast.LENGTH_SHORT).show();
    						} else {
    							Toast.makeText(mContext, TEXT_RECIPE_REQUEST_FAIL, Toast.LENGTH_SHORT).show();
    						}
        				}
        				
        				// Ends the spinner on both the success path and the service-error path.
        				mRecipeList.onRefreshComplete();
        			} catch (Exception e) {
        				LogUtils.Loge(TAG, "onResponse", e);
        				Toast.makeText(mContext, TEXT_RECIPE_REQUEST_FAIL, Toast.LENGTH_SHORT).show();
    					mRecipeList.onRefreshComplete();
        			}
        		}
        	}, new Response.ErrorListener() {
        		@Override
        		public void onErrorResponse(VolleyError error) {
        			LogUtils.Loge(TAG, error.getMessage(), error);
        			Toast.makeText(mContext, TEXT_RECIPE_REQUEST_FAIL, Toast.LENGTH_SHORT).show();
        			mRecipeList.onRefreshComplete();
        			// The retry view replaces the list only when no page has loaded yet; later
        			// failures keep the loaded dishes visible and show a toast.
        			if (mPageNum == 0) {
        				showRetryView();
        			}
        		}
        	});
        	mRequestQueue.add(zhangchuVegetableReq);
        }
    }
}
