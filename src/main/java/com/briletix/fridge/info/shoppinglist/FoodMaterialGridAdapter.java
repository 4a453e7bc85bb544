/*
 * Binds food materials into grid cells that show an icon, a name and a selected state taken from a
 * shopping-cart list, and can redraw a single visible cell without refreshing the whole grid. The
 * data and cart lists are held by reference and swapped through setData and setShoppingCart.
 * updateView needs the GridView passed at construction to be the one showing this adapter, since
 * it maps positions to that grid's children.
 */
package com.briletix.fridge.info.shoppinglist;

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

import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodMaterialGridAdapter extends BaseAdapter {
	private static final String TAG = "FoodMaterialGridAdapter";
	private List<FoodMaterial> mFoodMaterialList;
	private List<FoodMaterial> mShoppingCart;
	private LayoutInflater mInflater;
	private MyApplication mApp = MyApplication.getInstance();

	private ImageLoader mImageLoader;

	private GridView mGridView;

	public FoodMaterialGridAdapter(Context context, List<FoodMaterial> data, GridView gridView) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = mApp.imageLoader;
		mFoodMaterialList = data;
		mGridView = gridView;
	}

	public void setData(List<FoodMaterial> data) {
		Log.i(TAG, "setData");
		mFoodMaterialList = data;
	}
	
	/**
	 * 设置购物车列表
	 * @param shoppingCart
	 */
	public void setShoppingCart(List<FoodMaterial> shoppingCart) {
		// Only the reference is stored; cells show the new cart state the next time they are
		// bound.
		mShoppingCart = shoppingCart;
	}

	public int getCount() {
		return mFoodMaterialList != null ? mFoodMaterialList.size() : 0;
	}

	public Object getItem(int position) {

		return position < mFoodMaterialList.size() ? mFoodMaterialList
				.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.foodcontrol_addfood_foodmaterial_item, parent,
					false);
			holder = new ViewHolder();
			holder.mFoodMaterialItemRoot = (RelativeLayout) convertView.findViewById(R.id.foodMaterialItemRoot);
			holder.foodMaterialIcon = (ImageView) convertView
					.findViewById(R.id.foodMaterialIcon);
			holder.foodMaterialName = (TextView) convertView
					.findViewById(R.id.foodMaterialName);
			holder.foodMaterialSelectedIcon = (ImageView) convertView
					.findViewById(R.id.foodMaterialSelectedIcon);
			holder.foodMaterialRightDivider = (ImageView) convertView.findViewById(R.id.foodMaterialRightDivider);
			holder.foodMaterialBottomDivider = (ImageView) convertView.findViewById(R.id.foodMaterialBottomDivider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FoodMaterial foodMaterial = (FoodMaterial) getItem(position);
		mImageLoader.displayImage(foodMaterial.foodurl,
				holder.foodMaterialIcon, mApp.cacheOptions);
		holder.foodMaterialName.setText(foodMaterial.foodname);
		// Membership uses the cart list's contains, so matching follows FoodMaterial equality;
		// both branches set icon and background because recycled cells keep the previous item's
		// state.
		if(mShoppingCart != null && mShoppingCart.contains(foodMaterial)) {
			holder.foodMaterialSelectedIcon.setVisibility(View.VISIBLE);
			holder.mFoodMaterialItemRoot.setBackgroundResource(R.drawable.shoppinglist_add_selected_bg);
		} else {
			holder.foodMaterialSelectedIcon.setVisibility(View.GONE);
			holder.mFoodMaterialItemRoot.setBackgroundResource(R.color.tran);
		}
		
		// Hides the right divider on every fourth cell (positions 3, 7, 11 and so on), which end a
		// row when the grid has four columns.
		if((position + 1) % 4 == 0) {
			holder.foodMaterialRightDivider.setVisibility(View.GONE);
		} else {
			holder.foodMaterialRightDivider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 刷新指定位置上当前可见的条目
	 * @param itemIndex
	 */
	public void updateView(int itemIndex) {
		Log.i(TAG, "updateView, itemIndex is " + itemIndex);
		int visiblePosition = mGridView.getFirstVisiblePosition();
        // Child views are indexed from the first visible position, so with first visible 8 and
        // itemIndex 10 this is child 2; an off-screen item gives null and nothing is redrawn.
        View view = mGridView.getChildAt(itemIndex - visiblePosition);   
        if (view != null) {
        	try {
        		// Rebinding into the existing child through getView updates it in place; any
        		// exception is logged and not passed to the caller.
        		getView(itemIndex, view, mGridView);
        	} catch (Exception e) {
        		Log.e(TAG, "getView Exception", e);
        	}
        }
	}

	private class ViewHolder {
		RelativeLayout mFoodMaterialItemRoot;
		ImageView foodMaterialIcon;
		TextView foodMaterialName;
		ImageView foodMaterialSelectedIcon;
		ImageView foodMaterialRightDivider;
		ImageView foodMaterialBottomDivider;
	}
}
