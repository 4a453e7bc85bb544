/*
 * Draws the list of storage-room sections, each row showing a title and a grid of that room's
 * foods. A new FridgeFoodGridAdapter is built on every bind and given the section's food list, the
 * edit flag and the delete listener. Outside edit mode, tapping a grid cell sends that food to the
 * click listener. In edit mode the grid is disabled, and deletes come from each cell's delete
 * button. Both callback interfaces are declared here.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FridgeFoodListAdapter extends BaseAdapter {

	private static final String TAG = "FridgeFoodListAdapter";
	
	public static final int MAX_NUM_FRIDGEFOOD = 6;
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Held by reference, so the owner can refill the list in place and call updateView.
	 */
	private List<FridgeFoodListItem> mData;
	private boolean isEditMode;
	
	private FridgeFoodDeleteListener mFridgeFoodDeleteListener;
	private FridgeFoodClickListener mFridgeFoodClickListener;
	
	private static class ViewHolder {
		TextView typeName;
		MyGridView fridgeFoodGrid;
	}
	
	public FridgeFoodListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<FridgeFoodListItem>();
		isEditMode = false;
	}
	
	public void setData(List<FridgeFoodListItem> data) {
		LogUtils.Logd(TAG, "setData");
		mData = data;
	}
	
	public void updateView() {
		
		LogUtils.Logd(TAG, "updateView");
		notifyDataSetChanged();
	}
	
	public void setEditMode(boolean isEditMode) {
		
		this.isEditMode = isEditMode;
	}
	
	public void setFridgeFoodDeleteListener(FridgeFoodDeleteListener fridgeFoodDeleteListener) {
		
		mFridgeFoodDeleteListener = fridgeFoodDeleteListener;
	}
	
	public void setFridgeFoodClickListener(FridgeFoodClickListener fridgeFoodClickListener) {		
		
		mFridgeFoodClickListener = fridgeFoodClickListener;
	}
	
	@Override
	public int getCount() {
	
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
	
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.foodcontrol_fridgefood_list_item, parent, false);
			
			holder.typeName = (TextView)convertView.findViewById(R.id.typeName);
			holder.fridgeFoodGrid = (MyGridView)convertView.findViewById(R.id.fridgeFoodGrid);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final FridgeFoodListItem fridgeFoodListItem = mData.get(position);
		
		LogUtils.Logd(TAG, "fridgeFoodListItem is " + fridgeFoodListItem);

		if(fridgeFoodListItem != null){
			holder.typeName.setText(fridgeFoodListItem.getTypeName());
			
			// A new grid adapter on each bind means a recycled row never keeps another section's
			// foods, at the cost of one allocation per bind.
			final FridgeFoodGridAdapter fridgeFoodGridAdapter = new FridgeFoodGridAdapter(mContext);
			// The edit flag is read at bind time, so changing it takes effect only after
			// updateView rebinds the rows.
			fridgeFoodGridAdapter.setEditMode(isEditMode);
			fridgeFoodGridAdapter.setData(fridgeFoodListItem.getFridgeFoodList());
			fridgeFoodGridAdapter.setFridgeFoodDeleteListener(mFridgeFoodDeleteListener);
			holder.fridgeFoodGrid.setAdapter(fridgeFoodGridAdapter);
			
			if (!isEditMode) {
				holder.fridgeFoodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						if (mFridgeFoodClickListener != null) {
							// The position is within this row's grid, so the food is looked up
							// through this row's own grid adapter.
							FridgeFood fridgeFood = (FridgeFood)fridgeFoodGridAdapter.getItem(position);
							mFridgeFoodClickListener.onFridgeFoodClick(fridgeFood);
						}
					}
					
				});
				
				holder.fridgeFoodGrid.setEnabled(true);
			} else {
				holder.fridgeFoodGrid.setEnabled(false);
			}
		}
        
		return convertView;
	}
	
	/**
	 * Implemented by FridgeFoodEditActivity. It is passed down to every grid adapter and called
	 * from a cell's delete button in edit mode.
	 */
	public interface FridgeFoodDeleteListener {
		
		public void onFridgeFoodDelete(FridgeFood fridgeFood);
	}
	
	/**
	 * Called only outside edit mode, when a grid cell is tapped.
	 */
	public interface FridgeFoodClickListener {	
		
		public void onFridgeFoodClick(FridgeFood fridgeFood);
	}
}
