/*
 * Draws one storage room's foods as grid cells, each with an image, name, freshness text, an
 * optional alert badge and, in edit mode, a delete button. FridgeFoodListAdapter creates one of
 * these per section on each bind and passes in the section's food list, the edit flag and the
 * delete listener. In normal mode, freshness values 2 and 3 show alert badges. In edit mode the
 * badges are hidden and a delete button reports its food to the listener.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FridgeFoodGridAdapter extends BaseAdapter {

	private static final String TAG = "FridgeFoodGridAdapter";
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Held by reference, so changes the owner makes appear after updateView.
	 */
	private List<FridgeFood> mData;
	private ImageLoader mImageLoader;
		
	private boolean isEditMode;
	private FridgeFoodListAdapter.FridgeFoodDeleteListener mFridgeFoodDeleteListener;

	/**
	 * Cached in the cell's tag so recycled cells skip the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView fridgeFoodIcon;
		ImageView fridgeFoodAlertImg;
		ImageView fridgeFoodDeleteBtn;
		TextView fridgeFoodName;
		TextView fridgeFoodInfo;
	}
	
	public FridgeFoodGridAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<FridgeFood>();
		mImageLoader = MyApplication.getInstance().imageLoader;
		isEditMode = false;
	}
	
	public void setData(List<FridgeFood> data) {
		LogUtils.Logd(TAG, "setData");
		mData = data;
	}
	
	public void updateView() {
		
		LogUtils.Logd(TAG, "updateView");
		notifyDataSetChanged();
	}
	
	public void setEditMode(boolean isEditMode) {
		
		this.isEditMode = isEditMode;
	}
	
	public void setFridgeFoodDeleteListener(FridgeFoodListAdapter.FridgeFoodDeleteListener fridgeFoodDeleteListener) {
		
		mFridgeFoodDeleteListener = fridgeFoodDeleteListener;
	}
	
	@Override
	public int getCount() {
	
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
	
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.foodcontrol_fridgefood_grid_item, parent, false);
			
			holder.fridgeFoodIcon = (ImageView)convertView.findViewById(R.id.fridgeFoodIcon);
			holder.fridgeFoodAlertImg = (ImageView)convertView.findViewById(R.id.fridgeFoodAlertImg);
			holder.fridgeFoodDeleteBtn = (ImageView)convertView.findViewById(R.id.fridgeFoodDeleteBtn);
			holder.fridgeFoodName = (TextView)convertView.findViewById(R.id.fridgeFoodName);
			holder.fridgeFoodInfo = (TextView)convertView.findViewById(R.id.fridgeFoodInfo);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final FridgeFood fridgeFood = mData.get(position);

		if(fridgeFood != null){
			mImageLoader.displayImage(fridgeFood.getUrl(), holder.fridgeFoodIcon, MyApplication.getInstance().cacheOptions);
			holder.fridgeFoodName.setText(fridgeFood.getFoodname());
			
			String dateInfo = getFoodInfo(fridgeFood);
			holder.fridgeFoodInfo.setText(dateInfo);

			// Visibility is set on every path because cells are recycled. Freshness 2 uses alert1,
			// 3 uses alert2, anything else hides the badge, and edit mode always hides it.
			if (!isEditMode && fridgeFood.getFresh() == 2) {
				holder.fridgeFoodAlertImg.setImageResource(R.drawable.fridgefood_alert1);
				holder.fridgeFoodAlertImg.setVisibility(View.VISIBLE);
			} else if(!isEditMode && fridgeFood.getFresh() == 3) {
				holder.fridgeFoodAlertImg.setImageResource(R.drawable.fridgefood_alert2);
				holder.fridgeFoodAlertImg.setVisibility(View.VISIBLE);
			} else {
				holder.fridgeFoodAlertImg.setVisibility(View.GONE);
			}
			
			if (isEditMode) {
				holder.fridgeFoodDeleteBtn.setVisibility(View.VISIBLE);
				// A new listener is attached on every bind and captures this position's food, so a
				// recycled cell deletes the food it currently shows.
				holder.fridgeFoodDeleteBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if (mFridgeFoodDeleteListener != null)
							mFridgeFoodDeleteListener.onFridgeFoodDelete(fridgeFood);
					}
				});
			} else {
				holder.fridgeFoodDeleteBtn.setVisibility(View.GONE);
			}
		}
        
		return convertView;
	}
	
	/**
	 * Builds the cell's date text from getFresh and getLessdate. Freshness 3 and 4 give fixed
	 * texts. Otherwise lessdate must parse as an integer and is shown as remaining days, so "5"
	 * gives " 剩5天". A non-numeric or null lessdate throws inside the try and gives " 自定义" instead.
	 */
	private String getFoodInfo(FridgeFood fridgeFood) {
		
		StringBuilder builder = new StringBuilder();

		try{
			if(fridgeFood.getFresh() == 3){
	    		builder.append(" 已过期");
	    	}else if(fridgeFood.getFresh() == 4){
	    		builder.append(" 未知");
	    	}else{
		    	// The parse only checks that lessdate is numeric; the text appended below is the
		    	// original string.
		    	int date=Integer.valueOf(fridgeFood.getLessdate());
		    	if(date>99){
		    		builder.append(" 剩").append(fridgeFood.getLessdate()).append("天");
		    	}else {
		    		builder.append(" 剩").append(fridgeFood.getLessdate()).append("天");
		    	}

	    	}
		}catch(Exception e){
    		builder.append(" 自定义");
    	}
		
		return builder.toString();
	}
}
