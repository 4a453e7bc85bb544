/*
 * Lists recipes for one food material, loading each row's image through the shared image loader
 * and taking its name from the dish. setData keeps the given list itself, so a caller that appends
 * to that list and then calls updateView sees the new rows.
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
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @title FoodWikiRecipeAdapter
 * @package com.briletix.fridge.ty.foodwiki
 * @描述 展示某种食材相关菜谱的适配器
 * 
 */

public class FoodWikiRecipeAdapter extends BaseAdapter {
    private static final String TAG = "FoodWikiRecipeAdapter";

    private LayoutInflater mInflater;
    private List<Dish> mDishList;

    private ImageLoader mImageLoader;

    public FoodWikiRecipeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = MyApplication.getInstance().imageLoader;
        mDishList = new ArrayList<Dish>();
    }

    /**
     * No copy is made: the adapter reads the caller's list directly, and changes to it appear
     * after updateView.
     */
    public void setData(List<Dish> data) {
        mDishList = data;
    }
    
    public void updateView() {
    	LogUtils.Logd(TAG, "updateView");
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDishList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; the holder is tagged before
        // its fields are filled, which works because the tag holds the same object.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.foodwiki_detail_recipe_item, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.recipeImage = (ImageView) convertView.findViewById(R.id.recipeImage);
            viewHolder.recipeName = (TextView) convertView.findViewById(R.id.recipeName);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Dish dish = mDishList.get(position);
        // A null entry skips binding, leaving whatever the recycled row last showed.
        if (dish != null) {
            mImageLoader.displayImage(dish.dishurl, viewHolder.recipeImage, MyApplication.getInstance().cacheOptions);
            viewHolder.recipeName.setText(dish.dishname);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView recipeImage;
        TextView recipeName;
    }
}
