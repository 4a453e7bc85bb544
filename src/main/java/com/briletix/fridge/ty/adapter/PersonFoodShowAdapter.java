/*
 * Shows food-show entries in a single-layout list built on MyBaseAdapter, binding each item's
 * picture, name and like count. getView inflates the row on first use and stores a ViewHolder in
 * the view tag. It rebinds every field on each call, so recycled rows show the current item.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.PersonFoodShowObj;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonFoodShowAdapter extends MyBaseAdapter<PersonFoodShowObj.PersonFoodShowListObj> {

    public PersonFoodShowAdapter(Context context, List<PersonFoodShowObj.PersonFoodShowListObj> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonFoodShowObj.PersonFoodShowListObj item=getItem(position);
        ViewHolder holder=null;
        // Lookups happen only for a newly inflated row; a recycled view already carries its
        // holder.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.person_foodshow_fragment_adapter,parent,false);
            holder.food_img=(ImageView)convertView.findViewById(R.id.food_img);
            holder.food_name=(TextView)convertView.findViewById(R.id.food_name);
            holder.dianzan_num=(TextView)convertView.findViewById(R.id.dianzan_num);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Uses the step placeholder both while the picture loads and when it fails.
        ImageLoader.getInstance().displayImage(item.getPicurl(), holder.food_img, Constant.builder.showImageOnFail(R.drawable.ugc_step_default).showImageOnLoading(R.drawable.ugc_step_default).build());
        holder.food_name.setText(item.getName());
        holder.dianzan_num.setText(item.getDzcount());
        return convertView;
    }
    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        public ImageView food_img;
        public TextView food_name;
        public TextView dianzan_num;
    }
}
