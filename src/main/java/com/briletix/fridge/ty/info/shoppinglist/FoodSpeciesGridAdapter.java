/*
 * Fills a grid of food species tabs, showing each name with a right divider. The currently
 * selected species is marked with an accent name color and an underline. The selected species is
 * held separately and matched by name ignoring case, so the object passed to setSelectFoodSpecies
 * need not come from the list. setData and setSelectFoodSpecies only swap fields, so their changes
 * appear after the grid redraws.
 */
package com.briletix.fridge.ty.info.shoppinglist;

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
    private static final String TAG = "FoodSpeciesGridAdapter";
    private LayoutInflater mInflater;
    private List<FoodSpecies> mFoodSpeciesList;
    /**
     * Must be non-null before any row is drawn, because getView reads its name for every position.
     */
    private FoodSpecies mSelectFoodSpecies;

    public FoodSpeciesGridAdapter(Context context, List<FoodSpecies> data) {
        mInflater = LayoutInflater.from(context);
        mFoodSpeciesList = data;
    }
    
    public void setData(List<FoodSpecies> data) {
        LogUtils.Logi(TAG, "setData");
        mFoodSpeciesList = data;
    }

    public void setSelectFoodSpecies(FoodSpecies foodSpecies){
        LogUtils.Logi(TAG, "setSelectFoodSpecies");
        mSelectFoodSpecies = foodSpecies;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before data is set.
        return mFoodSpeciesList != null?mFoodSpeciesList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, though getView reads the list directly rather than
        // through this method.
        return position < mFoodSpeciesList.size()?mFoodSpeciesList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.foodcontrol_addfood_foodspecies_item, parent,
                    false);

            // The holder caches the name, divider and underline views so that recycled rows skip
            // findViewById.
            holder = new ViewHolder();

            holder.foodSpeciesName = (TextView) convertView
                    .findViewById(R.id.foodSpeciesName);
            holder.divider = (ImageView) convertView.findViewById(R.id.foodSpeciesDivider);
            holder.bottomLine = (ImageView) convertView.findViewById(R.id.foodSpeciesSelectedLine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String foodSpeciesName = mFoodSpeciesList.get(position).name;
        holder.foodSpeciesName.setText(foodSpeciesName);

        // Because matching is by name without case, two species whose names differ only in case
        // would both show as selected.
        if ( foodSpeciesName.equalsIgnoreCase(mSelectFoodSpecies.name) ) {
            //select this position
            LogUtils.Logi(TAG, "select this position");
            // The else branch restores the normal color and hides the underline, which recycled
            // rows need since they may have come from the selected tab.
            holder.foodSpeciesName.setTextColor(Color.parseColor("#27ae7c"));
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.foodSpeciesName.setTextColor(Color.parseColor("#565656"));
            holder.bottomLine.setVisibility(View.GONE);
        }

      //右边分割线，一行最后一个的时候不需要, 假设一行5列
        if ( (position + 1) % 5 == 0 ) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView foodSpeciesName;
        ImageView divider; //右边分割线
        ImageView bottomLine; //选中时底部线
    }
}
