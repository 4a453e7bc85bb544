/*
 * Fills a four-per-row grid of food materials with an icon, a name, a selected marker and a right
 * divider, and highlights entries found in a separately supplied shopping cart list. The
 * constructor also takes the GridView itself, which lets updateView redraw one visible cell in
 * place and lets scrollToPosition move to an item without rebuilding the whole grid. Icons load
 * through the application's shared ImageLoader with its cache options. setData and setShoppingCart
 * only swap references, so the grid reflects them at its next redraw.
 */
package com.briletix.fridge.ty.info.shoppinglist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodMaterialGridAdapter extends BaseAdapter {
    private static final String TAG = "FoodMaterialGridAdapter";
    private MyApplication mApp = MyApplication.getInstance();
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private List<FoodMaterial> mFoodMaterialList;
    private List<FoodMaterial> mShoppingCart; //highlight the one that has been chosen
    private GridView mGridView;

    public FoodMaterialGridAdapter(Context context, List<FoodMaterial> data, GridView gridView) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = mApp.imageLoader;
        mFoodMaterialList = data;
        mGridView = gridView;
    }
    
    public void setData(List<FoodMaterial> data) {
        LogUtils.Logi(TAG, "setData");
        mFoodMaterialList = data;
    }

    public void setShoppingCart(List<FoodMaterial> shoppingCart) {
        mShoppingCart = shoppingCart;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before data arrives.
        return mFoodMaterialList != null?mFoodMaterialList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < mFoodMaterialList.size()?mFoodMaterialList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.foodcontrol_addfood_foodmaterial_item, parent,
                    false);

            holder = new ViewHolder();
            
            holder.mFoodMaterialItemRoot = (RelativeLayout) convertView.findViewById(R.id.foodMaterialItemRoot);
            holder.foodMaterialIcon = (ImageView) convertView.findViewById(R.id.foodMaterialIcon);
            holder.foodMaterialName = (TextView) convertView
                    .findViewById(R.id.foodMaterialName);
            holder.foodMaterialSelectedIcon = (ImageView) convertView
                    .findViewById(R.id.foodMaterialSelectedIcon);
            holder.foodMaterialRightDivider = (ImageView) convertView.findViewById(R.id.foodMaterialRightDivider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FoodMaterial foodMaterial = (FoodMaterial) getItem(position);
        mImageLoader.displayImage(foodMaterial.foodurl,
                holder.foodMaterialIcon, mApp.cacheOptions);
        holder.foodMaterialName.setText(foodMaterial.foodname);

        // Cart membership uses the list's contains, so it depends on FoodMaterial equality. With
        // no cart set, every cell is drawn unselected.
        if ( mShoppingCart != null && mShoppingCart.contains(foodMaterial)) {
            holder.foodMaterialSelectedIcon.setVisibility(View.VISIBLE);
            holder.mFoodMaterialItemRoot.setBackgroundResource(R.drawable.shoppinglist_add_selected_bg);
        } else {
            // Both the marker and the background are reset because a recycled cell may still carry
            // the highlight of the item it showed before.
            holder.foodMaterialSelectedIcon.setVisibility(View.GONE);
            holder.mFoodMaterialItemRoot.setBackgroundResource(R.color.tran);
        }

        // The last cell of each row of four hides its right divider. Positions 3, 7 and 11 satisfy
        // (position + 1) % 4 == 0.
        if ( (position + 1) % 4 == 0 ) {
            holder.foodMaterialRightDivider.setVisibility(View.GONE);
        } else {
            holder.foodMaterialRightDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Rebinds a single cell by passing its existing child view back to getView instead of calling
     * notifyDataSetChanged. Grid children map only to visible items, so the child index is the
     * item index minus the first visible position. For example, item 10 with first visible
     * position 8 is child 2.
     */
    public void updateView(int itemIndex){
        LogUtils.Logi(TAG, "updateView, itemIndex is " + itemIndex);

        //得到第一个可显示控件的位置，  
        int visiblePosition = mGridView.getFirstVisiblePosition();  
        //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新  
        View view = mGridView.getChildAt(itemIndex - visiblePosition);
        if ( view != null ) {
            //调用adapter更新界面  
            try {
                // Binding errors are logged and swallowed, so a failed single-cell refresh does
                // not propagate to the caller.
                getView(itemIndex, view, mGridView);
            } catch ( Exception e ) {
                Log.e(TAG, "getView Exception", e);
            }
            
        }
    }
    
    /**
     * Looks the item up by equals. An item not in the list gives index -1, which leads to a
     * negative child index; getChildAt then returns null and nothing is redrawn.
     */
    public void updateView(FoodMaterial foodMaterial) {
        LogUtils.Logi(TAG, "updateView, foodMaterial is " + foodMaterial);
        int itemIndex = mFoodMaterialList.indexOf(foodMaterial);
        updateView(itemIndex);
    }
    
    public void scrollToPosition(FoodMaterial foodMaterial) {
        LogUtils.Logi(TAG, "scrollToPosition, foodMaterial is " + foodMaterial);
        int itemIndex = mFoodMaterialList.indexOf(foodMaterial);
        // The grid animates toward the index found by indexOf on the current list rather than
        // jumping to it.
        mGridView.smoothScrollToPosition(itemIndex);
    }

    private class ViewHolder {
        RelativeLayout mFoodMaterialItemRoot;
        ImageView foodMaterialIcon;
        TextView foodMaterialName;
        ImageView foodMaterialSelectedIcon;
        ImageView foodMaterialRightDivider;
    }
}
