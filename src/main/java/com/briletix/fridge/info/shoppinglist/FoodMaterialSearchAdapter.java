/*
 * Autocomplete adapter for food materials whose Filter queries the application's operation object
 * with the typed text and swaps the result into the list this adapter counts and draws.
 * performFiltering builds the results off the UI thread. publishResults installs them, notifies
 * the view, then reports the count to the optional FilterListener given at construction.
 */
package com.briletix.fridge.info.shoppinglist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;

public class FoodMaterialSearchAdapter extends ArrayAdapter<FoodMaterial> {
	private final String TAG = "FoodMaterialSearchAdapter";
	private int mViewResourceId;
	private ArrayList<FoodMaterial> mData;
	private MyApplication mApplication;
	private Filter.FilterListener mFilterListener;

	public FoodMaterialSearchAdapter(Context context, int viewResourceId, Filter.FilterListener filterListener){
		// The superclass is given no items; getCount, getItem and getView read mData instead.
		super(context, viewResourceId);
		mViewResourceId = viewResourceId;
		mApplication = MyApplication.getInstance();
		mData = new ArrayList<FoodMaterial>();
		mFilterListener = filterListener;
	}
	
	public int getCount(){
		return mData.size();
	}

	public FoodMaterial getItem(int index){
		return mData.get(index);
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated without a parent when no recycled view is given; the name TextView
			// is looked up by id on each call.
			v = vi.inflate(mViewResourceId, null);
		}

		FoodMaterial foodMaterial = mData.get(position);

		if (foodMaterial != null) {
			TextView foodMaterialName = (TextView)v.findViewById(R.id.foodMaterialName);

			if (foodMaterialName != null) {
				foodMaterialName.setText(foodMaterial.foodname);
			}
		}
		return v;
	}
	
	@Override
	public Filter getFilter() {
		return myFilter;
	}

	Filter myFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return ((FoodMaterial) resultValue).foodname;
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			Log.i(TAG, "performFiltering");
			FilterResults filterResults = new FilterResults();
			ArrayList<FoodMaterial> data = mData;
			// A null constraint reuses the current mData and runs no query; otherwise the lookup
			// runs on the filter's worker thread.
			if(constraint != null) {
				data = (ArrayList<FoodMaterial>) mApplication.operation
						.getFoodMaterials(constraint.toString());
			}
			Log.i(TAG, "performFiltering, mData size is " + data.size());
			filterResults.values = data;
			filterResults.count = data.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			Log.i(TAG, "publishResults");
			ArrayList<FoodMaterial> filteredList = (ArrayList<FoodMaterial>) results.values;
			// Results are appended with add and the adapter is notified in every case. The
			// listener is called in every case.
			if (filteredList != null) {
				// A non-null result replaces mData, which is what getCount and getView read.
				mData = filteredList;
			}
			if (results != null && results.count > 0) {
				for (FoodMaterial foodMaterial : filteredList) {
					add(foodMaterial);
				}
			}
			notifyDataSetChanged();
			if(mFilterListener != null) {
				mFilterListener.onFilterComplete(results.count);
			}
		}
	};
}
