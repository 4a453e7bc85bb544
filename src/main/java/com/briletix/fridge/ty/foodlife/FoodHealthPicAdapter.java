/*
 * Feeds the good and bad list rows: each row shows a group title above a grid of that group's
 * foods, which a nested FoodPicAdapter fills. Rows are recycled through a ViewHolder, so each
 * recycled row keeps its own grid adapter.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;

public class FoodHealthPicAdapter extends AdapterBase<FoodHealthYijiData> {

	/**
	 * Fixed at construction; only TYPE_BAD changes how a row looks.
	 */
	private int mType;// 0 宜 1 忌

	public FoodHealthPicAdapter(Context context, int type) {
		super(context);
		mType = type;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_foodhealth_good, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			// The title color is set once when a row is created. Every row in one adapter shares
			// the type, so recycled rows still have the right color.
			if (mType == FoodHealthGoodLayout.TYPE_BAD)
				holder.mTitle.setBackgroundColor(mContext.getResources()
						.getColor(R.color.text_d0021b));
			holder.mFoodPicGv = (GridView) convertView
					.findViewById(R.id.myGridView);
			holder.mPicAdapter = new FoodPicAdapter(mContext);
			holder.mFoodPicGv.setAdapter(holder.mPicAdapter);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		FoodHealthYijiData data = getItem(position);
		if (data != null) {
			holder.mTitle.setText(data.typename);
			// A recycled row keeps its holder's grid adapter, so the new item's foodList goes to
			// that same adapter.
			holder.mPicAdapter.addToList(data.foodList);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTitle;
		GridView mFoodPicGv;
		FoodPicAdapter mPicAdapter;
	}

}
