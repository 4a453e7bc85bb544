/*
 * Supplies autocomplete suggestions of food materials. Each typed constraint triggers a fresh
 * lookup through the application's operation object, and the matches replace the suggestions
 * shown. The custom Filter runs the lookup in performFiltering, swaps the results into mData in
 * publishResults, then reports the count to the optional FilterListener passed at construction.
 * getCount, getItem and getView all read mData. Each row shows the food name followed by its type
 * name in full-width parentheses, while convertResultToString puts only the food name into the
 * text field.
 */
package com.briletix.fridge.ty.info.shoppinglist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.foodcontrol.FoodControlUtil;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;

public class FoodMaterialSearchAdapter extends ArrayAdapter<FoodMaterial> {
    private final String TAG = "FoodMaterialSearchAdapter";
    
    private MyApplication mApplication;
    
    /**
     * Layout id used for every suggestion row; the same id is passed to the ArrayAdapter
     * superclass.
     */
    private int mViewResourceId;
    
    /**
     * The current suggestions: it starts empty and is reassigned to each filter result.
     */
    private ArrayList<FoodMaterial> mData;
    
    private Filter.FilterListener mFilterListener;

    public FoodMaterialSearchAdapter(Context context, int viewResourceId, Filter.FilterListener filterListener) {
        super(context, viewResourceId);
        
        mViewResourceId = viewResourceId;
        
        mApplication = MyApplication.getInstance();
        
        mData = new ArrayList<FoodMaterial>();
        
        mFilterListener = filterListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FoodMaterial getItem(int index) {
        return mData.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A row offered for reuse is kept. Otherwise a new one is inflated from the layout id
        // given to the constructor.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(mViewResourceId, parent, false);
        }

        FoodMaterial foodMaterial = mData.get(position);

        if (foodMaterial != null) {
            TextView foodMaterialName = (TextView) v.findViewById(R.id.foodMaterialName);

            if (foodMaterialName != null) {
                StringBuilder builder = new StringBuilder();
                String typeName = FoodControlUtil.getFoodTypeNameById(foodMaterial.typeid);
                builder.append(foodMaterial.foodname);
                // The type name is appended only when the lookup returns text. For example, a food
                // named Milk of type Dairy shows as Milk（Dairy）, and one without a type shows as
                // just Milk.
                if ( !TextUtils.isEmpty(typeName) ) {
                    builder.append("（").append(typeName).append("）");
                }
                foodMaterialName.setText(builder.toString());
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
            return ((FoodMaterial) (resultValue)).foodname;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            LogUtils.Logi(TAG, "performFiltering");
            FilterResults filterResults = new FilterResults();
            ArrayList<FoodMaterial> list = mData;
            if (constraint != null) {
                // 刷新
                list = (ArrayList<FoodMaterial>) mApplication.operation
                        .getFoodMaterials(constraint.toString());
            }
            
            LogUtils.Logi(TAG, "performFiltering, mData size is " + list.size());
            
            // 筛选结果将作为值传递给FilterResults
            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            LogUtils.Logi(TAG, "publishResults");
            ArrayList<FoodMaterial> filteredList = (ArrayList<FoodMaterial>) results.values;
            mData = filteredList;
            if (results != null && results.count > 0) {
                
                for ( FoodMaterial foodMaterial : filteredList ) {
                    // add also appends each match to the ArrayAdapter's own internal list, which
                    // the overridden getCount and getItem here do not read.
                    add(foodMaterial);
                }
                
            }
            notifyDataSetChanged();
            
            if ( mFilterListener != null ) {
                // The listener receives the number of matches, which is 0 when nothing was found.
                mFilterListener.onFilterComplete(results.count);
            }
        }
    };
}
