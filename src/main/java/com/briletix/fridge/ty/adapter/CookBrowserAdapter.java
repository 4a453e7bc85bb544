/*
 * Binds each other-recipe entry to a cell holding an image and a name. Cells are recycled through
 * a ViewHolder kept in the view tag, and the list, count and ids come from MyBaseAdapter.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.CookBrowserObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 菜谱详情下方的“其他菜谱”横条。
 */
public class CookBrowserAdapter extends MyBaseAdapter<CookBrowserObj.CookBrowserListObj> {

	public CookBrowserAdapter(Context context, List<CookBrowserObj.CookBrowserListObj> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must be below getCount, because getItem reads the base list directly.
		CookBrowserObj.CookBrowserListObj obj = getItem(position);
		ViewHolder holder;
		// Only a fresh view gets a new holder; a recycled one must already carry the holder set in
		// its tag here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cook_browser_adapter, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.cook_browser_img);
			holder.name = (TextView) convertView.findViewById(R.id.cook_browser_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image and the name are both set on every bind, so a recycled cell keeps nothing from
		// its previous item.
		ImageLoader.getInstance().displayImage(obj.getCookImg(), holder.img, MyApplication.getInstance().cacheOptions);
		holder.name.setText(obj.getCookName());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView img;
		public TextView name;
	}
}
