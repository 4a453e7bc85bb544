/*
 * List adapter for featured recipes. Each good_ugc_item row shows the picture, loaded through
 * ImageLoader with Constant.options, then the name, ingredients, collect count and browse count of
 * a UgcListObj.UgcItemObj.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;
import com.briletix.fridge.ty.obj.UgcListObj;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 精选菜谱列表: 图片、名称、食材、收藏数和浏览数
 */
public class GoodUgcAdapter extends AdapterBase<UgcListObj.UgcItemObj> {

	public GoodUgcAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the list can add and recycle rows
			// itself.
			convertView = mInflater.inflate(R.layout.good_ugc_item, parent, false);
		}
		UgcListObj.UgcItemObj obj = getItem(position);
		// The image is requested on every bind, so a recycled row is pointed at the current item's
		// picture.
		ImageLoader.getInstance().displayImage(obj.getPicurl(),
				(ImageView) convertView.findViewById(R.id.cook_img), Constant.options);
		((TextView) convertView.findViewById(R.id.cook_name)).setText(obj.getName());
		((TextView) convertView.findViewById(R.id.cook_material)).setText(obj.getMaterial());
		((TextView) convertView.findViewById(R.id.cook_star_num)).setText(obj.getCollect());
		((TextView) convertView.findViewById(R.id.cook_eye_num)).setText(obj.getBrowse());
		return convertView;
	}
}
