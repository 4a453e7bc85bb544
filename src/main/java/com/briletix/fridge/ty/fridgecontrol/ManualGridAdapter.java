/*
 * Grid adapter showing a manual's thumbnails. Each cell loads its ImageBean url through the shared
 * ImageLoader. updateData swaps in the given list, or an empty one for null, and refreshes the
 * grid.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明书缩略图网格
 */
public class ManualGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null: the constructor and updateData always replace it with a list.
	 */
	private List<ImageBean> datas = new ArrayList<ImageBean>();

	public ManualGridAdapter(Context context, List<ImageBean> datas) {
		this.context = context;
		updateData(datas);
	}

	public void updateData(List<ImageBean> list) {
		// Keeps the caller's list object by reference, so later changes to it appear after the
		// next refresh. Null becomes an empty list so getCount is 0.
		datas = list == null ? new ArrayList<ImageBean>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ImageBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the item ID, so IDs follow position rather than item identity when
		// the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached, so the grid can add and recycle the cell
			// itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.fridgecontrol_manual_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.manual_item_img);
		// Called on every bind, so a recycled cell is pointed at the current item's url.
		ImageLoader.getInstance().displayImage(getItem(position).url, img);
		return convertView;
	}
}
