/*
 * Lists dishes as picture-and-name cells, three per screen width, with 8:5 images loaded through
 * the application's shared image loader. The list is held by reference, is never null, and is
 * replaced through updateData.
 */
package com.briletix.fridge.ty.foodlife;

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
import com.briletix.fridge.ty.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 冰箱菜 Adapter
 */
public class FridgeDishAdapter extends BaseAdapter{
	
	private List<Dish> list;
	private LayoutInflater inflater;
	private MyApplication app;
	private int mPicWidth,mPicHeight;
	
	public FridgeDishAdapter(Context context, int width, List<Dish> list) {
		// If 54 dp comes to 162 px on a 1080 px screen, the width is (1080 - 162) / 3 = 306 px and
		// the height 306 * 5 / 8 = 191 px, with integer division truncating.
		mPicWidth = (MyApplication.screenWidth - CommonUtil.dp2px(context, 54))/3;
		mPicHeight = mPicWidth * 5/8; //按照比例计算 pic 高度
		inflater = LayoutInflater.from(context);
		setData(list);
		app = MyApplication.getInstance();
	}
	
	/**
	 * Replaces the backing list reference rather than copying it, then redraws.
	 */
	public void updateData(List<Dish> list){
		setData(list);
		notifyDataSetChanged();
	}
	private void setData(List<Dish> list){
		// Null becomes an empty list, so getCount never dereferences null.
		if(list == null){
			this.list = new ArrayList<Dish>();
		}else{
			this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.foodlife_menu_item, parent, false);
			holder.dishIcon = (ImageView) convertView.findViewById(R.id.dishIcon);
			// Picture size is set once per inflated view; recycled views keep it.
			holder.dishIcon.getLayoutParams().height = mPicHeight;
			holder.dishIcon.getLayoutParams().width = mPicWidth;
			holder.dishName = (TextView) convertView.findViewById(R.id.dishName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// position indexes the current list directly, and updateData can swap that list.
		Dish dish = list.get(position);
		app.imageLoader.displayImage(dish.dishurl, holder.dishIcon,app.nomalOptions);
		holder.dishName.setText(dish.dishname);
		return convertView;
	}

	private static class ViewHolder{
		ImageView dishIcon;
		TextView dishName;
	}
}
