/*
 * Feeds a grid of food materials. setData takes a list, drops entries whose isown flag equals 1
 * and keeps the rest, and getView binds each kept entry's image URL and name into a recycled cell.
 * setData only swaps the list, so callers follow it with updateView to redraw. Image loading and
 * its cache options come from the shared application object.
 */
package com.briletix.fridge.ty.foodwiki;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @title FoodWikiMaterialGridAdapter
 * @package com.briletix.fridge.ty.foodwiki
 * @描述 展示食材的适配器
 * 
 */

public class FoodWikiMaterialGridAdapter extends BaseAdapter {
    private static final String TAG = "FoodWikiMaterialGridAdapter";
    private MyApplication mApplication = MyApplication.getInstance();
    private LayoutInflater mInflater;

    private ImageLoader mImageLoader;

    /**
     * Starts empty, so getCount returns 0 before setData; each non-null setData replaces this list
     * rather than appending to it.
     */
    private List<FoodMaterial> mFoodMaterialList;

    public FoodWikiMaterialGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = mApplication.imageLoader;

        mFoodMaterialList = new ArrayList<FoodMaterial>();
    }

    /**
     * A null argument is ignored and the previously shown list stays in place.
     */
    public void setData(List<FoodMaterial> data) {
        if (data != null) {
        	mFoodMaterialList = filterCustomFoodMaterial(data);
        }
    }
    
    public void updateView() {
    	LogUtils.Logd(TAG, "updateView");
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFoodMaterialList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFoodMaterialList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Cells are inflated only when no recycled view is offered; the looked-up child views are
        // cached in a ViewHolder stored as the view's tag, so reuse skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.foodwiki_foodmaterial_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.foodMaterialIcon = (ImageView) convertView.findViewById(R.id.foodMaterialIcon);
            viewHolder.foodMaterialName = (TextView) convertView.findViewById(R.id.foodMaterialName);
            viewHolder.foodMaterialRightDivider = (ImageView) convertView.findViewById(R.id.foodMaterialRightDivider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FoodMaterial foodMaterial = (FoodMaterial)getItem(position);
        mImageLoader.displayImage(foodMaterial.foodurl, viewHolder.foodMaterialIcon, mApplication.cacheOptions);
        viewHolder.foodMaterialName.setText(foodMaterial.foodname);
        
        // Every fourth cell hides its right divider: positions 3, 7 and 11 give (position+1) % 4
        // == 0. The else branch is needed because a recycled cell may still carry GONE from an
        // earlier position.
        if ((position+1) % 4 == 0) {
        	viewHolder.foodMaterialRightDivider.setVisibility(View.GONE);
        } else {
        	viewHolder.foodMaterialRightDivider.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    private class ViewHolder {
        ImageView foodMaterialIcon;
        TextView foodMaterialName;
        ImageView foodMaterialRightDivider;
    }
    
    /**
     * Builds a new list rather than editing rawList, so the caller's list is left as it was; an
     * empty input yields an empty list.
     */
    private List<FoodMaterial> filterCustomFoodMaterial(List<FoodMaterial> rawList) {
    	LogUtils.Logd(TAG, "filterCustomFoodMaterial");
    	List<FoodMaterial> result = new ArrayList<FoodMaterial>();
    	for (FoodMaterial foodMaterial : rawList) {
    		// 非自定义食材
    		if (foodMaterial.isown != 1) {
    			result.add(foodMaterial);
    		}
    	}
    	
		return result;
    	
    }
}
