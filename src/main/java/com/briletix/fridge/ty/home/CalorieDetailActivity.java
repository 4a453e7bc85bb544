/*
 * Shows one food's detail: its image and name come from the CalorieData in the intent's
 * "intent_id" extra, and its nutrient elements are fetched from the food-detail URL. The fetched
 * list is kept in mDataList. At most five elements go to ElementAdapter at once, and tapping the
 * "more" text passes the whole list to the adapter. getEnergy reads the element named "能量" as the
 * kilojoule value, and CommonUtil.kjTocal converts it for the calorie view. Two tabs switch
 * between the two values with a sliding cursor.
 */
package com.briletix.fridge.ty.home;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.CalorieData;
import com.briletix.fridge.ty.entity.ElementData;
import com.briletix.fridge.ty.entity.ElementReturnData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CalorieDetailActivity extends MainBaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener{

	private CalorieData mCalorieData;
	private List<ElementData> mDataList = new ArrayList<ElementData>();
	private TextView mCalorieTv, mKjTv;
	private View mCursor;
	private TextView mMoreTv;
	private ListView mListView;
	private ElementAdapter mAdapter;
	/**
	 * Tracks the selected tab, so a tap on the tab that is already selected neither animates nor
	 * rewrites the count.
	 */
	private boolean mIsCalorie = true;
	/**
	 * Stays "" until getEnergy finds an energy element; in that case the kJ tab shows only the
	 * unit.
	 */
	private String mKJ = "";
	/**
	 * Null until a successful response; while it is empty, the calorie tab shows "未知".
	 */
	private String mCal;
	private ImageView mImage;
	private DisplayImageOptions mOptions;
	private TextView mName, mCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calorie_detail);
		// The same placeholder covers loading, empty URI and failure. RGB_565 uses half the memory
		// of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_none)
					.showImageForEmptyUri(R.drawable.ic_none)
					.showImageOnFail(R.drawable.ic_none)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		// The extra must be read before initView and getFoodDetails, because both dereference
		// mCalorieData.
		mCalorieData = (CalorieData) getIntent().getSerializableExtra("intent_id");
		initView();
		setListener();
		getFoodDetails(true);
	}

	private void initView() {
		setTitle(mCalorieData.foodname);
		mCalorieTv = (TextView) findViewById(R.id.calorie_text);
		mKjTv = (TextView) findViewById(R.id.kj_text);
		mCursor  = findViewById(R.id.cursor);
		mListView = (ListView) findViewById(R.id.listview);
		mMoreTv = (TextView) findViewById(R.id.more_element);
		mAdapter = new ElementAdapter(this);
		mListView.setAdapter(mAdapter);
		mImage = (ImageView) findViewById(R.id.food_icon);
		mName = (TextView) findViewById(R.id.name);
		mCount = (TextView) findViewById(R.id.count);
		mName.setText(mCalorieData.foodname);
		MyApplication.getInstance().imageLoader.displayImage(mCalorieData.foodurl, mImage, mOptions);
	}
	
	/**
	 * The first element named "能量" wins. If none is found, the previous mKJ is returned unchanged.
	 */
	private String getEnergy(){
		for(ElementData data : mDataList){
			if("能量".equals(data.name)){
				mKJ = data.value;
				break;
			}
		}
		return mKJ;
	} 
	

	private void setListener() {
		mCalorieTv.setOnClickListener(this);
		mKjTv.setOnClickListener(this);
		mMoreTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kj_text:
			if(mIsCalorie){
				mIsCalorie = false;
				mCalorieTv.setTextColor(getResources().getColor(R.color.text_a3a3a3));
				mKjTv.setTextColor(getResources().getColor(R.color.text_ff6600));
				// Slides the cursor 43 dp from the calorie tab to the kJ tab. fillAfter keeps it
				// at the end, because the animation does not move the view itself.
				Animation animation = new TranslateAnimation(0, CommonUtil.dp2px(this, 43), 0, 0);
				animation.setDuration(200);
				animation.setFillAfter(true);
				mCursor.startAnimation(animation);
				mCount.setText(new StringBuilder(String.valueOf(mKJ)).append("千焦/100克").toString());
				
			}
			break;
		case R.id.calorie_text:
			if(!mIsCalorie){
				mIsCalorie = true;
				mCalorieTv.setTextColor(getResources().getColor(R.color.text_ff6600));
				mKjTv.setTextColor(getResources().getColor(R.color.text_a3a3a3));
				// Reverse slide, from 43 dp back to 0.
				Animation animation = new TranslateAnimation(CommonUtil.dp2px(this, 43), 0, 0, 0);
				animation.setDuration(200);
				animation.setFillAfter(true);
				mCursor.startAnimation(animation);
				if(TextUtils.isEmpty(mCal)){
					mCount.setText("未知");
				}else{
					mCount.setText(new StringBuilder(String.valueOf(mCal)).append("大卡/100克").toString());					
				}
				
			}
			break;
		case R.id.more_element:
			// Passes the full fetched list, not just the elements beyond the first five.
			mAdapter.addToList(mDataList);
			mMoreTv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void getFoodDetails(boolean more){
    	showProgressDialog("请稍后...", this);
        RequestParams params = new RequestParams();
        params.put("id", mCalorieData.id);
		// The only call, from onCreate, passes true, so more=yes is always sent.
		if(more){
			params.put("more", "yes");
		}
        HttpUtil.get(this, UrlManager.getFoodDetailUrl(), params, new TextHttpResponseHandler() {
        	
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				LogUtils.Logv("jdoe", responseString);
				ElementReturnData data = JSON.parseObject(responseString, ElementReturnData.class);
				// A returncode of 0 means success; any other code shows the retry toast.
				if(data.returncode == 0){
					// Replaces the list with the server's elements; this full list is what the
					// "more" tap later hands over.
					mDataList = data.nutrition.elements;
					// For example, with 8 elements the first 5 are shown now. subList is a view
					// backed by mDataList.
					if(mDataList.size() > 5){
						mAdapter.appendToList(mDataList.subList(0, 5));
					}else{
						mAdapter.appendToList(mDataList);
						
					}
					// getEnergy also stores the kJ value in mKJ for the kJ tab. The count shows
					// calories because the calorie tab is selected at start.
					mCal = CommonUtil.kjTocal(getEnergy());
					if(TextUtils.isEmpty(mCal)){
						mCount.setText("未知");
					}else{
						mCount.setText(new StringBuilder(String.valueOf(mCal)).append("大卡/100克").toString());
					}
				}else{
					showToast("获取失败,请重试");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				showToast("获取失败,请重试");
			}
		});
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
