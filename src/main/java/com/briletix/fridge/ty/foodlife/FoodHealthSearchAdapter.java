/*
 * Adapts the sub-class list for the AutoCompleteTextView, matching by substring of subName. It
 * keeps two lists: mFoods, the full list from the constructor, and mData, the current matches,
 * which getCount, getItem and getView read. The filter collects matches, replaces mData, then
 * reports the count to the FilterListener. The view gets the filter from getFilter and fills the
 * field through convertResultToString.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

import java.util.ArrayList;

public class FoodHealthSearchAdapter extends
		ArrayAdapter<FoodHealthSubData> {

	private int mViewResourceId;
	private LayoutInflater mInflater;
	private Filter.FilterListener mFilterListener;
	/**
	 * mData starts empty, so nothing is listed before the first filter run.
	 */
	private ArrayList<FoodHealthSubData> mData, mFoods;

	public FoodHealthSearchAdapter(Context context, int textViewResourceId,
			ArrayList<FoodHealthSubData> foods, Filter.FilterListener filterListener) {
		// The resource id is also kept in mViewResourceId because getView inflates rows itself.
		super(context, textViewResourceId);
		this.mViewResourceId = textViewResourceId;
		this.mFilterListener = filterListener;
		this.mInflater = LayoutInflater.from(context);
		mFoods = foods;
		mData = new ArrayList<FoodHealthSubData>();
	}

	/**
	 * The match is a case-sensitive String.contains, and the order of mFoods is kept. For example,
	 * "ap" matches both "apple" and "grape". A null mFoods gives an empty list.
	 */
	private ArrayList<FoodHealthSubData> search(String keyword){
		ArrayList<FoodHealthSubData> data = new ArrayList<FoodHealthSubData>();
		if(mFoods!=null){
			for(FoodHealthSubData food:mFoods){
				if(food.subName.contains(keyword))
					data.add(food);
			}
			return data;
		}else
			return data;
		
	}
	
	@Override
	public int getCount() {
		// The count comes from mData rather than from ArrayAdapter's own list, so the dropdown
		// shows exactly the current matches.
		return mData.size();
	}

	@Override
	public FoodHealthSubData getItem(int index) {
		return mData.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// The parent is passed for layout params, with attachToRoot false because the list
			// attaches the row itself.
			convertView = mInflater.inflate(mViewResourceId, parent, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView
					.findViewById(R.id.foodMaterialName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FoodHealthSubData data = getItem(position);
		if (data != null) {
			holder.mName.setText(data.subName);
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return myFilter;
	}

	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
	 * mData, which the list reads, is replaced in publishResults.
	 */
	Filter myFilter = new Filter() {
		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// This text replaces the field's contents when a suggestion is picked.
			return ((FoodHealthSubData) resultValue).subName;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			ArrayList<FoodHealthSubData> data = search(constraint.toString());
			filterResults.values = data;
			filterResults.count = data.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			ArrayList<FoodHealthSubData> filteredList = (ArrayList<FoodHealthSubData>) results.values;
			mData = filteredList;
			if (results != null && results.count > 0) {
				addAll(filteredList);
				notifyDataSetChanged();
			}
			// The listener also receives a count of zero, which is how the search screen learns to
			// show its no-result tip.
			if (mFilterListener != null) {
				mFilterListener.onFilterComplete(results.count);
			}
		}
	};

	class ViewHolder {
		TextView mName;
	}
}
