/*
 * A page of the food detail screen that shows how to choose and store one food material, fetched
 * lazily from the server. The detail screen drives it through the page callbacks. Selecting the
 * page posts the material's id and name, and each later selection sends the request again until
 * one response succeeds. A good response fills the image and both text fields and shows the
 * content view; a network error, unparsable JSON or a missing or non-zero return code shows a
 * retry view whose button sends the request again. Destroying the page cancels everything queued
 * and stops the page's own request queue.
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

public class FoodWikiChoiceTipLayout extends FrameLayout implements View.OnClickListener, FoodWikiDetailActivity.IFoodWikiPageChange
{
    private static final String TAG = "FoodWikiChoiceTipLayout";

    private RequestQueue mRequestQueue;
    private ImageLoader  mImageLoader;

    private View mContentView;
    private View mRetryView;
    private View mRetryBtn;

    private ImageView mFoodWikiImage;
    private TextView  mChoiceRequirement;
    private TextView  mStoreMethod;

    private FoodMaterial mFoodMaterial;
    /**
     * Set only after a successful response; until then every page selection sends a new request.
     */
    private boolean hasContent;

    public FoodWikiChoiceTipLayout(Context context, FoodMaterial foodMaterial)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.foodwiki_detail_choice_tip, this, true);
        // Each layout creates and owns its own queue, which onPageDestroy cancels and stops.
        mRequestQueue = Volley.newRequestQueue(getContext());
        mImageLoader = MyApplication.getInstance().imageLoader;
        mFoodMaterial = foodMaterial;
        hasContent = false;
        initView();
    }

    private void initView()
    {
        LogUtils.Logd(TAG, "initView");
        mContentView = findViewById(R.id.contentView);
        mRetryView = findViewById(R.id.retryView);
        mRetryBtn = findViewById(R.id.retryBtn);
        mRetryBtn.setOnClickListener(this);
        mFoodWikiImage = (ImageView)findViewById(R.id.foodWikiImage);
        mChoiceRequirement = (TextView)findViewById(R.id.choiceRequirement);
        mStoreMethod = (TextView)findViewById(R.id.storeMethod);
    }

    @Override
    public void onPageSelect() {
        if(!hasContent)
        {
            choiceTipRequest();
        }
    }

    /**
     * Nothing is cancelled on leaving, so a request still in flight updates the views when it
     * returns.
     */
    @Override
    public void onPageLeave() {

    }

    @Override
    public void onPageDestroy()
    {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter()
        {
            @Override
            public boolean apply(Request<?> request)
            {
                return true;
            }
        });
        // After stop, requests added to this queue are no longer processed, so this instance
        // cannot fetch again.
        mRequestQueue.stop();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.retryBtn:
            choiceTipRequest();
            break;
        }
    }

    private void showContentView()
    {
        mContentView.setVisibility(VISIBLE);
        mRetryView.setVisibility(GONE);
    }

    private void showRetryView()
    {
        mContentView.setVisibility(GONE);
        mRetryView.setVisibility(VISIBLE);
    }

    private void choiceTipRequest()
    {
        LogUtils.Logd(TAG, "choiceTipRequest");
        StringRequest choiceTipReq = new StringRequest(Request.Method.POST, UrlManager.getFoodWikiChoiceTipUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.Logd(TAG, "response -> " + response);
                // strip a JSONP-style "?(...)" wrapper
                if(response.startsWith("?(") && response.endsWith(")"))
                {
                    // For example, "?({"returnCode":0})" loses its first two characters and its
                    // last one, leaving the bare JSON object.
                    response = response.substring(2, response.length() - 1);
                }

                try
                {
                    JSONObject obj = new JSONObject(response);
                    // A missing or non-zero returnCode shows the retry view.
                    if(obj.has("returnCode") && obj.getInt("returnCode") == 0)
                    {
                        ChoiceTipObj choiceTipObj = createChoiceTipObj(obj);
                        mImageLoader.displayImage(choiceTipObj.imageUrl, mFoodWikiImage, MyApplication.getInstance().cacheOptions);
                        mChoiceRequirement.setText(choiceTipObj.choiceRequirement);
                        mStoreMethod.setText(choiceTipObj.storeMethod);
                        // Setting hasContent here makes later page selections skip the request.
                        hasContent = true;
                        showContentView();
                    }
                    else
                    {
                        showRetryView();
                    }
                } catch (Exception e)
                {
                    LogUtils.Loge(TAG, "onResponse", e);
                    showRetryView();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.Loge(TAG, error.getMessage(), error);
                showRetryView();
            }
        })
        {
            // POST body built from the material's foodid, as text, and its foodname; Volley
            // form-encodes these params.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("foodid", String.valueOf(mFoodMaterial.foodid));
                params.put("foodname", mFoodMaterial.foodname);
                return params;
            }
        };

        mRequestQueue.add(choiceTipReq);
    }

    /**
     * Takes the image URL from "foodImg", then walks "returnList" and routes each entry's
     * "content" by its "flag": 1 fills choiceRequirement, 2 fills storeMethod, and any other flag
     * is skipped. If two entries share a flag the later one wins, and a flag that never appears
     * leaves its field null. An entry that is not a JSON object makes optJSONObject return null
     * and the optInt call throw, which the response handler turns into the retry view.
     */
    private ChoiceTipObj createChoiceTipObj(JSONObject jsonObj)
    {
        ChoiceTipObj obj = new ChoiceTipObj();
        obj.imageUrl = jsonObj.optString("foodImg");
        JSONArray contentList = jsonObj.optJSONArray("returnList");
        if(contentList != null)
        {
            for(int i=0; i<contentList.length(); i++)
            {
                JSONObject item = contentList.optJSONObject(i);
                int flag = item.optInt("flag");

                switch (flag)
                {
                case ChoiceTipObj.FLAG_REQUIREMENT:
                    obj.choiceRequirement = item.optString("content");
                    break;
                case ChoiceTipObj.FLAG_STORE:
                    obj.storeMethod = item.optString("content");
                    break;
                }
            }
        }
        return obj;
    }

    /**
     * Holder for one parsed response; the constants are the values of each returnList entry's
     * "flag" field.
     */
    private class ChoiceTipObj
    {
        static final int FLAG_REQUIREMENT = 1;
        static final int FLAG_STORE = 2;

        String imageUrl;
        String choiceRequirement;
        String storeMethod;
    }

}
