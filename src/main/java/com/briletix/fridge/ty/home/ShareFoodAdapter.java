/*
 * Grid adapter for the shareable foods: each cell shows a name, a picture and, for the selected
 * item, a cover overlay. It reads directly from the list passed in, which ShareFoodActivity also
 * mutates. Icon taps are routed back to that activity's setItemClick, so selection state lives in
 * the item objects rather than in the adapter.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyBaseAdapter;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.ShareFoodListObj;
import com.briletix.fridge.ty.util.BitmapUtil;

import java.util.List;

public class ShareFoodAdapter extends
		MyBaseAdapter<ShareFoodListObj.ShareFoodItemObj> {

	private MyApplication app;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Same list instance the activity passed in; count, items and views all read from it.
	 */
	private List<ShareFoodListObj.ShareFoodItemObj> mList;

	public ShareFoodAdapter(Context context,
			List<ShareFoodListObj.ShareFoodItemObj> list) {
		super(context, list);
		inflater = LayoutInflater.from(context);
		app = MyApplication.getInstance();
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ShareFoodListObj.ShareFoodItemObj getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up and sized only when a new cell is inflated; recycled cells
		// reuse the ViewHolder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sharefood_item, parent,
					false);
			holder.item_icon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			holder.item_cover = (ImageView) convertView
					.findViewById(R.id.item_cover);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);

			// 控制widget大小
			holder.item_icon.getLayoutParams().width = MyApplication.mScreenWidth * 216
					/ 720;
			holder.item_icon.getLayoutParams().height = MyApplication.mScreenWidth * 148
					/ 720;
			holder.item_cover.getLayoutParams().width = MyApplication.mScreenWidth * 216
					/ 720;
			holder.item_cover.getLayoutParams().height = MyApplication.mScreenWidth * 148
					/ 720;
			holder.name.getLayoutParams().width = MyApplication.mScreenWidth * 120
					/ 720;
			holder.name.getLayoutParams().height = MyApplication.mScreenWidth * 80
					/ 720;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShareFoodListObj.ShareFoodItemObj item = mList.get(position);
		if (item != null) {
			holder.name.setText(item.getName());
			if (item.getIsSelect()) {
				holder.item_cover.setVisibility(View.VISIBLE);
			} else {
				holder.item_cover.setVisibility(View.GONE);
			}
			BitmapUtil.displayImage(item.getUrl(), holder.item_icon,
					app.winenomalOptions);

		}
		// The listener is reattached on every bind so a recycled view reports its current position
		// and item; passing the negated flag means tapping a selected food deselects everything.
		// Only a ShareFoodActivity context receives the callback.
		holder.item_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext instanceof ShareFoodActivity) {
					((ShareFoodActivity) mContext).setItemClick(position,
							!item.getIsSelect());
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView item_icon;
		public ImageView item_cover;
		public TextView name;
	}

}
