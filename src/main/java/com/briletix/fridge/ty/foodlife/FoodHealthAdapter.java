/*
 * Lists food-effect groups, each row showing a group title above a grid of its sub-effects. Each
 * row owns an EffectAdapter kept in its ViewHolder. On bind, the group's mainClass is copied onto
 * each sub item before the list goes to that grid adapter. A grid tap can then open
 * FoodHealthDetailActivity with the tapped sub item and its group class.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.AdapterBase;

/**
 * 食材功效列表: 每行为一个大类标题和其子类网格, 点子类打开功效详情
 */
public class FoodHealthAdapter extends AdapterBase<FoodHealthData> {

	public FoodHealthAdapter(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout attributes on the item's root are not applied
			// from the list.
			convertView = mInflater.inflate(R.layout.item_foodhealth_class, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mSubGv = (GridView) convertView.findViewById(R.id.myGridView);
			// One grid adapter is created per row view and reused with it when the row is
			// recycled.
			holder.mEffectAdapter = new EffectAdapter(mContext);
			holder.mSubGv.setAdapter(holder.mEffectAdapter);
			// The listener captures this row's grid adapter, so after recycling a tap resolves
			// against whatever list was last bound to that row.
			final EffectAdapter effectAdapter = holder.mEffectAdapter;
			holder.mSubGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					FoodHealthSubData sub = effectAdapter.getItem(pos);
					Intent in = new Intent(mContext, FoodHealthDetailActivity.class);
					// The sub item itself travels as an extra, which requires FoodHealthSubData to
					// be Serializable or Parcelable.
					in.putExtra("intent_id", sub);
					in.putExtra("intent_type", sub.mainClass);
					mContext.startActivity(in);
				}
			});
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		FoodHealthData data = getItem(position);
		// A null group leaves the recycled row showing whatever it held before.
		if (data != null) {
			holder.mTitle.setText(data.mainName);
			if (data.classList != null) {
				for (FoodHealthSubData sub : data.classList) {
					// Sets the parent class on each child in place, changing the shared data
					// objects themselves.
					sub.mainClass = data.mainClass;
				}
			}
			holder.mEffectAdapter.addToList(data.classList);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTitle;
		GridView mSubGv;
		EffectAdapter mEffectAdapter;
	}
}
