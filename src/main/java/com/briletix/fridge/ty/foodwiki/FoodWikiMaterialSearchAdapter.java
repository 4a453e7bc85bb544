/*
 * Supplies food-material suggestions for a search input. The filter queries the application's
 * operation object with the typed text off the UI thread, and publishResults swaps the result into
 * mData and reports the count to the listener given at construction. getCount, getItem and getView
 * read mData rather than the ArrayAdapter's own storage. Each row shows the food name, followed by
 * its type name in full-width parentheses when one is found.
 */
package com.briletix.fridge.ty.foodwiki;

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

/**
 * @title FoodWikiMaterialSearchAdapter
 * @package com.briletix.fridge.ty.foodwiki
 * @描述 食材搜索适配器
 * 
 */

public class FoodWikiMaterialSearchAdapter extends ArrayAdapter<FoodMaterial> {
    private static final String TAG = "FoodWikiMaterialSearchAdapter";

    /**
     * The list the rows are drawn from; each non-null filter result replaces it.
     */
    private ArrayList<FoodMaterial> mData;
    /**
     * Layout resource inflated for each row; if it has no TextView with id foodMaterialName, the
     * row is left unlabeled.
     */
    private int mViewResourceId;
    private Filter.FilterListener mFilterListener;

    private MyApplication mApplication;

    public FoodWikiMaterialSearchAdapter(Context context, int viewResourceId, Filter.FilterListener listener) {
        super(context, viewResourceId);
        mViewResourceId = viewResourceId;
        mApplication = MyApplication.getInstance();
        mData = new ArrayList<FoodMaterial>();
        mFilterListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FoodMaterial getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(mViewResourceId, parent, false);
        }

        FoodMaterial foodMaterial = mData.get(position);
        if (foodMaterial != null) {
            TextView foodMaterialName = (TextView) v.findViewById(R.id.foodMaterialName);
            if (foodMaterialName != null) {
                StringBuilder builder = new StringBuilder();
                // A name with a non-empty type name renders as name（type）; an empty or null type
                // name leaves just the name.
                String typeName = FoodControlUtil.getFoodTypeNameById(foodMaterial.typeid);
                builder.append(foodMaterial.foodname);
                if (!TextUtils.isEmpty(typeName)) {
                    builder.append("（").append(typeName).append("）");
                }
                foodMaterialName.setText(builder.toString());
            }
        }
        
        return v;
    }

    Filter myFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((FoodMaterial) resultValue).foodname;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            LogUtils.Logi(TAG, "performFiltering");
            FilterResults filterResults = new FilterResults();
            ArrayList<FoodMaterial> list = mData;
            if (constraint != null) {
                list = (ArrayList<FoodMaterial>) mApplication.operation.getFoodWikiMaterials(constraint.toString());
            }
            LogUtils.Logi(TAG, "performFiltering, mData size is " + list.size());
            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            LogUtils.Logi(TAG, "publishResults");
            ArrayList<FoodMaterial> filteredList = (ArrayList<FoodMaterial>) results.values;
            if (filteredList != null) {
                mData = filteredList;
                notifyDataSetChanged();
            }
            // An empty result adds nothing, but the listener below is still told the count.
            if (results != null && results.count > 0) {
                // Each result is also passed to ArrayAdapter.add, which stores it in the
                // superclass's list; the rows shown still come from mData.
                for (FoodMaterial foodMaterial : filteredList) {
                    add(foodMaterial);
                }
                notifyDataSetChanged();
            }
            if (mFilterListener != null) {
                mFilterListener.onFilterComplete(results.count);
            }
        }
    };

    @Override
    public Filter getFilter() {
        return myFilter;
    }
}
