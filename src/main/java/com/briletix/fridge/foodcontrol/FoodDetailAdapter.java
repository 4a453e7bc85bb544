/*
 * Feeds the recommended-dish grid, where each cell shows a dish image through the application's
 * image loader and the dish name. A null list becomes an empty one, and updateDish swaps in a new
 * list and redraws. Every cell gets the same fixed size: the given width, with a height of width
 * divided by 1.28.
 */
package com.briletix.fridge.foodcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailAdapter extends BaseAdapter{

	private List<Dish> list;
	private LayoutInflater inflater;
	private MyApplication app;

	
	/**
	 * For example, a width of 492 gives a height of (int) 384.375 = 384.
	 */
	public FoodDetailAdapter(Context context, int width, List<Dish> list) {
		setDish(list);
		params = new AbsListView.LayoutParams(width, (int)(width / 1.28f));

		inflater = LayoutInflater.from(context);
		app = MyApplication.getInstance();
	}
	
	public void updateDish(List<Dish> list){
		setDish(list);
		notifyDataSetChanged();
	}
	
	/**
	 * A null list is replaced by an empty one so getCount never fails; a non-null list is kept by
	 * reference.
	 */
	private void setDish(List<Dish> list){
		if (list == null) {
			this.list = new ArrayList<Dish>();
		} else {
			this.list = list;
		}
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	private AbsListView.LayoutParams params;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The fixed layout params are applied only to newly inflated cells; recycled cells keep
		// the ones they already have.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.foodlife_menu_item, parent, false);
			convertView.setLayoutParams(params);
			holder.dishIcon = (ImageView) convertView.findViewById(R.id.dishIcon);
			holder.dishName = (TextView) convertView.findViewById(R.id.dishName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Dish dish = this.list.get(position);
		app.imageLoader.displayImage(dish.dishurl, holder.dishIcon, app.nomalOptions);
		holder.dishName.setText(dish.dishname);
		
		return convertView;
	}
	
	
	private class ViewHolder {
        ImageView dishIcon;
        TextView dishName;
    }
}
