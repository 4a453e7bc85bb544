/*
 * Backs a list of food materials picked for adding, and each row shows only the item's name. The
 * list given to the constructor or to setData is held by reference as the adapter's contents. A
 * null list is replaced by an empty one, so getCount and getItem always have a list to read.
 * getView reuses rows through a ViewHolder stored in each row's tag.
 */
package com.briletix.fridge.ty.info.shoppinglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodMaterialAddListAdapter extends BaseAdapter {
    private static final String TAG = "FoodMaterialAddListAdapter";

    private LayoutInflater mInflater;
    private List<FoodMaterial> mAddList;

    public FoodMaterialAddListAdapter(Context context, List<FoodMaterial> data) {
        mInflater = LayoutInflater.from(context);
        setData(data);
    }
    
    /**
     * Swaps the backing list reference without refreshing anything, so the list view shows the new
     * data only after notifyDataSetChanged or another redraw.
     */
    public void setData(List<FoodMaterial> data) {
        LogUtils.Logi(TAG, "setData");
        if ( data == null ) {
            mAddList = new ArrayList<FoodMaterial>();
        } else {
            mAddList =data;
        }
    }

    @Override
    public int getCount() {
        return mAddList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // With no recycled row the layout is inflated and its name view is looked up once and
        // cached in the holder. A recycled row gets its holder back from the tag, so findViewById
        // is skipped.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.info_buylist_search_add_list_item, parent, false);

            holder = new ViewHolder();
            holder.foodMaterialName = (TextView) convertView
                    .findViewById(R.id.foodMaterialName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FoodMaterial foodMaterial = (FoodMaterial) getItem(position);
        holder.foodMaterialName.setText(foodMaterial.foodname);

        return convertView;
    }

    private class ViewHolder {
        TextView foodMaterialName;
    }
}
