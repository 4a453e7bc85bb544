/*
 * Lists foods by name and marks the one whose id matches the id given at construction with an
 * arrow and green text, while every other row is grey with no arrow.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.WeightFoodObj;

import java.util.List;

/**
 * Describe:比重アダプター
 */
public class WeightAdapter extends MyBaseAdapter<WeightFoodObj.WeightFoodListItemObj> {
    /**
     * The id of the food to highlight; it is fixed once the adapter is built.
     */
    private String foodid;
    public WeightAdapter(Context context, List<WeightFoodObj.WeightFoodListItemObj> datas, String foodid) {
        super(context, datas);
        this.foodid=foodid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeightFoodObj.WeightFoodListItemObj item = getItem(position);
        ViewHolder holder;
        if (null == convertView) {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.weight_adapter, parent, false);
            holder.tv=(TextView)convertView.findViewById(R.id.txt);
            holder.arrow=(ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv.setText(item.getFoodname());
        // The match is an exact string comparison against the item's id. Both branches set
        // visibility and colour, so a recycled view never keeps the previous row's highlight.
        if(item.getFoodid().equals(foodid)){
            holder.arrow.setVisibility(View.VISIBLE);
            holder.tv.setTextColor(Color.parseColor("#2ac48d"));
        }else{
            holder.arrow.setVisibility(View.GONE);
            holder.tv.setTextColor(Color.parseColor("#474747"));
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView tv;
        public ImageView arrow;
    }
}
