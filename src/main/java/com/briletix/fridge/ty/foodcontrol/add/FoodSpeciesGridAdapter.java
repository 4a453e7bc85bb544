/*
 * Feeds a grid of food species cells, each showing a species name, reusing cell views through a
 * ViewHolder kept as the view's tag. A cell is highlighted when its name matches the selected
 * species, ignoring case. The divider is hidden on every fifth cell. setData and
 * setSelectFoodSpecies only swap fields and do not notify the grid, so callers must call
 * notifyDataSetChanged afterwards to redraw.
 */
package com.briletix.fridge.ty.foodcontrol.add;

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

import java.util.List;

public class FoodSpeciesGridAdapter extends BaseAdapter {
    
    private final static String TAG = "FoodSpeciesGridAdapter"; 
    
    private LayoutInflater mInflater;
    private List<FoodSpecies> mFoodSpeciesList;
    /**
     * getView compares this species only by name, not by identity, so it must be set before the
     * grid first draws.
     */
    private FoodSpecies mSelectFoodSpecies;
    
    public FoodSpeciesGridAdapter(Context context, List<FoodSpecies> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mFoodSpeciesList = data;
    }
    
    /**
     * The new list is not shown until notifyDataSetChanged is called.
     */
    public void setData(List<FoodSpecies> data) {
        LogUtils.Logi(TAG, "setData");
        this.mFoodSpeciesList = data;
    }
    
    /**
     * Only changes which cell getView highlights; existing cells keep their look until the grid
     * redraws.
     */
    public void setSelectFoodSpecies(FoodSpecies foodSpecies) {
        LogUtils.Logi(TAG, "setSelectFoodSpecies");
        this.mSelectFoodSpecies = foodSpecies;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        return mFoodSpeciesList != null ? mFoodSpeciesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position < mFoodSpeciesList.size() ? mFoodSpeciesList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only once; a recycled view brings its holder back
        // through the tag.
        if (null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.foodcontrol_addfood_foodspecies_item, parent, false);
            holder = new ViewHolder();
            holder.foodSpeciesName = (TextView) convertView.findViewById(R.id.foodSpeciesName);
            holder.divider = (ImageView) convertView.findViewById(R.id.foodSpeciesDivider);
            holder.bottomLine = (ImageView) convertView.findViewById(R.id.foodSpeciesSelectedLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String foodSpeciesName = mFoodSpeciesList.get(position).name;
        holder.foodSpeciesName.setText(foodSpeciesName);
        
        // Both branches set the colour and the line visibility because a recycled view may still
        // show the previous cell's state.
        if (foodSpeciesName.equalsIgnoreCase(mSelectFoodSpecies.name)) {
            LogUtils.Logi(TAG, "select this position");
            holder.foodSpeciesName.setTextColor(Color.parseColor("#27ae7c"));
            holder.bottomLine.setVisibility(View.VISIBLE);
            
        } else {
            holder.foodSpeciesName.setTextColor(Color.parseColor("#565656"));
            holder.bottomLine.setVisibility(View.GONE);
        }
        
        // Counting from one, every fifth cell loses its divider: positions 4 and 9 give 5 and 10,
        // both divisible by 5.
        if ((position + 1) % 5 == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    /**
     * Caches the three child views of one cell, so findViewById runs only when a cell is first
     * inflated.
     */
    private class ViewHolder {
        TextView foodSpeciesName;
        ImageView divider;
        ImageView bottomLine;
    }
}
