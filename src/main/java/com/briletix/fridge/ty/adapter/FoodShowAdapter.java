/*
 * Shows food topics as rows with an image, a title and a participant count. The isShown flag picks
 * which image options the next bind uses.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoodShowAdapter extends MyBaseAdapter<FoodShowObj.FoodListObj>{

	public FoodShowAdapter(Context context, List<FoodShowObj.FoodListObj> list) {
		super(context, list);
	}
	
	private boolean isShown;
	
	public boolean isShown() {
		return isShown;
	}

	public void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodShowObj.FoodListObj obj = list.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.show_food_adapter, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.food_adapter_img);
			holder.title = (TextView) convertView.findViewById(R.id.food_adapter_title);
			holder.number = (TextView) convertView.findViewById(R.id.food_adapter_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayImageOptions option;
		// With isShown true the shared Constant.options are used. Otherwise options are built from
		// Constant.builder with ugc_step_default shown while loading. A change through setShown
		// only affects rows bound afterwards.
		if(isShown){
			option = Constant.options;
		}else{
			option = Constant.builder.showImageOnLoading(R.drawable.ugc_step_default).build();
		}
		ImageLoader.getInstance().displayImage(obj.getPicurl(), holder.img, option);
		holder.title.setText(obj.getName());
		// The count is followed by a fixed suffix, so a count of 5 shows as "5人参与".
		holder.number.setText(obj.getCount()+"人参与");
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView img;
		public TextView title;
		public TextView number;
	}

}
