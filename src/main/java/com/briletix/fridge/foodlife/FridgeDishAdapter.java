/*
 * Supplies grid cells of dishes, each showing a dish image and its name. The constructor sizes the
 * image once from the screen width, and getView applies that size only when a cell is first
 * inflated. setData replaces a null list with an empty one, and updateData also tells the grid to
 * redraw. Recycled cells keep their child views in a ViewHolder stored as the cell's tag, and
 * images load through the application's shared image loader.
 */
package com.briletix.fridge.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FridgeDishAdapter extends BaseAdapter {


	private LayoutInflater inflater;
	private List<Dish> list;
	private MyApplication app;
	/**
	 * Image size in pixels, computed once in the constructor and shared by every cell.
	 */
	private int mPicWidth;
	private int mPicHeight;

	private static class ViewHolder {
		ImageView dishIcon;
		TextView dishName;
	}

	public FridgeDishAdapter(Context context, int width, List<Dish> items) {
		// Screen width minus 54 dp of spacing (9 dp times 6), split three ways. For example, 1080
		// px at density 3 subtracts 162 px, giving (1080-162)/3 = 306.
		mPicWidth = (MyApplication.screenWidth - CommonUtil.dp2px(context, 9*6))/3;
		// Multiplying before dividing keeps a 5:8 ratio; 5/8 alone would truncate to 0. For 306
		// this gives 1530/8 = 191 with integer division.
		mPicHeight = mPicWidth * 5/8;
		inflater = LayoutInflater.from(context);
		setData(items);
		this.app = MyApplication.getInstance();
	}
	
	
	
	public void updateData(List<Dish> items) {
		setData(items);
		notifyDataSetChanged();
	}
	
	/**
	 * Null becomes an empty list; otherwise the caller's list is kept by reference, not copied.
	 */
	private void setData(List<Dish> items) {
		if (items == null) {
			this.list = new ArrayList<Dish>();
		} else {
			this.list = items;
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder ;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.foodlife_menu_item, parent, false);
			holder.dishIcon = (ImageView) view.findViewById(R.id.dishIcon);
			// Set only on first inflation; recycled cells already carry these sizes.
			holder.dishIcon.getLayoutParams().height = mPicHeight;
			holder.dishIcon.getLayoutParams().width = mPicWidth;
			
			holder.dishName = (TextView) view.findViewById(R.id.dishName);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Dish dish = list.get(position);
		// Each bind reloads the image into the reused view using the shared display options.
		app.imageLoader.displayImage(dish.dishurl, holder.dishIcon, app.nomalOptions);
		holder.dishName.setText(dish.dishname);
		
		return view;
	}

}
