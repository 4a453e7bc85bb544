/*
 * Fills a grid of food species name cells and highlights the one marked as selected. Callers pass
 * in a list with setData, mark a selection with selectFoodSpecies, then call updateView. Neither
 * setter redraws by itself. Each cell compares its species name with the selected one, ignoring
 * case, to pick its text colour and underline. Every fifth cell drops its right divider to end a
 * row.
 */
package com.briletix.fridge.ty.foodwiki;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodWikiSpeciesGridAdapter extends BaseAdapter{

	private static final String TAG = "FoodWikiSpeciesGridAdapter";
	
	private LayoutInflater mInflater;
	
	/**
	 * Starts empty, so getCount is 0 until setData gives it a list.
	 */
	private List<FoodSpecies> mFoodSpeciesList;
	/**
	 * Expected to be set before the grid first draws, because getView reads its name for every
	 * cell.
	 */
	private FoodSpecies mSelectFoodSpecies;
	
	public FoodWikiSpeciesGridAdapter(Context context) {
		super();
		
		mInflater = LayoutInflater.from(context);
		mFoodSpeciesList = new ArrayList<>();
	}
	
	/**
	 * A null list is ignored and the previous list is kept. The given list is stored by reference,
	 * not copied.
	 */
	public void setData(List<FoodSpecies> foodSpeciesList) {
		
		LogUtils.Logd(TAG, "setData");
		if(foodSpeciesList != null) {
			mFoodSpeciesList = foodSpeciesList;
		}
	}
	
	/**
	 * Must be called after setData or selectFoodSpecies, since those only change fields and do not
	 * notify the grid.
	 */
	public void updateView() {
		
		notifyDataSetChanged();
	}
	
	public void selectFoodSpecies(FoodSpecies foodSpecies) {
		
		LogUtils.Logd(TAG, "selectFoodSpecies, foodSpecies is " + foodSpecies);
		mSelectFoodSpecies = foodSpecies;
	}

	@Override
	public int getCount() {
		
		return mFoodSpeciesList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mFoodSpeciesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Items have no ids of their own, so the id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// A new cell is inflated only when there is no recycled view. The holder is stored in the
		// tag so recycled cells skip the findViewById lookups.
		if(convertView == null) {
			
			convertView = mInflater.inflate(R.layout.foodcontrol_addfood_foodspecies_item, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.foodSpeciesName = (TextView) convertView.findViewById(R.id.foodSpeciesName);
			viewHolder.divider = (ImageView) convertView.findViewById(R.id.foodSpeciesDivider);
			viewHolder.bottomLine = (ImageView) convertView.findViewById(R.id.foodSpeciesSelectedLine);
			
			convertView.setTag(viewHolder);
		}
		else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String foodSpeciesName = mFoodSpeciesList.get(position).name;
		viewHolder.foodSpeciesName.setText(foodSpeciesName);

		// The match is by name and ignores case, so every species whose name equals the selected
		// one in any case is highlighted. Both branches set colour and underline, because recycled
		// cells carry the last cell's state.
		if(foodSpeciesName.equalsIgnoreCase(mSelectFoodSpecies.name)) {
			
			LogUtils.Logi(TAG, "select this position");
			viewHolder.foodSpeciesName.setTextColor(Color.parseColor("#27ae7c"));
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}
		else {
			
			viewHolder.foodSpeciesName.setTextColor(Color.parseColor("#565656"));
			viewHolder.bottomLine.setVisibility(View.GONE);
		}
		
		// hide the divider after the last item of each row of five
		if((position + 1) % 5 == 0) {
			// For example, positions 4 and 9 (the fifth and tenth cells) lose their divider, while
			// position 5 keeps it.
			viewHolder.divider.setVisibility(View.GONE);
		}
		else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
    private class ViewHolder{
    	
    	TextView foodSpeciesName;
    	ImageView divider;
    	ImageView bottomLine;
    }		
}
