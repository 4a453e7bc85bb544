/*
 * Shows personal cookbook entries in a single-layout list, inheriting the list, the context and a
 * typed getItem from MyBaseAdapter. getView inflates a row once and caches its views in a
 * ViewHolder tag. On every bind it then fills the cookbook image, an optional label image, the
 * name and the collect count.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.PersonCookBookObj;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonCookBookAdapter extends MyBaseAdapter<PersonCookBookObj.PersonCookBookListObj> {

    public PersonCookBookAdapter(Context context, List<PersonCookBookObj.PersonCookBookListObj> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonCookBookObj.PersonCookBookListObj item=getItem(position);
        ViewHolder holder=null;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.person_cookbook_fragment_adapter,parent,false);
            holder.cook_img=(ImageView)convertView.findViewById(R.id.cook_img);
            holder.cook_label=(ImageView)convertView.findViewById(R.id.cook_label);
            holder.collect_num=(TextView)convertView.findViewById(R.id.collect_num);
            holder.cook_name=(TextView)convertView.findViewById(R.id.cook_name);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The same placeholder drawable is shown both while loading and when loading fails.
        ImageLoader.getInstance().displayImage(item.getCookImg(), holder.cook_img, Constant.builder.showImageOnFail(R.drawable.ugc_step_default).showImageOnLoading(R.drawable.ugc_step_default).build());
        // Rows without a label image hide the label with INVISIBLE rather than GONE, so the layout
        // keeps its space. The VISIBLE branch must reset visibility because a recycled row may
        // have been hidden.
        if (TextUtils.isEmpty(item.getLabelImg())) {
            holder.cook_label.setVisibility(View.INVISIBLE);
        } else {
            holder.cook_label.setVisibility(View.VISIBLE);
            // The label value is appended to a fixed image-host prefix to form the URL.
            ImageLoader.getInstance().displayImage("http://images.fridge.example:8080/" + item.getLabelImg(), holder.cook_label, Constant.options);
        }
        holder.cook_name.setText(item.getCookName());
        holder.collect_num.setText(item.getCollectNum());
        return convertView;
    }
    private class ViewHolder {
        public ImageView cook_img;
        public ImageView cook_label;
        public TextView  collect_num;
        public TextView cook_name;
    }
}
