/*
 * Shows TaneCookBookObj cookbook entries in a list hosted by a fragment. Each row binds the dish
 * image, an optional label image, the author's avatar and name, and the collect count. getView
 * picks a branch from getItemViewType, inflating and caching a ViewHolder for normal rows. Image
 * URLs are built from fixed prefixes plus item fields. Taps on the avatar or user name call back
 * into the host fragment with the row position when it is one of the known fragment classes.
 */
package com.briletix.fridge.ty.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.cookbook.TaneCookFragment;
import com.briletix.fridge.ty.cookbook.TopicCookFragment;
import com.briletix.fridge.ty.obj.TaneCookBookObj;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TaneCookAdapter extends MyBaseAdapter<TaneCookBookObj.CookBookListObj>{

    /**
     * Type ids for getView's switch; TYPE_LAST_ITEM selects a separate layout that binds no data.
     */
    public static final int TYPE_NORMAL=0;
    public static final int TYPE_LAST_ITEM=1;

     /**
      * Host fragment that receives avatar and name taps; its activity also serves as the adapter's
      * context.
      */
     private Fragment ft;
    /**
     * Every position reports TYPE_NORMAL, so getView binds the normal layout for all rows.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Declares two types, covering both ids in getView's switch.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The fragment must already be attached, since its activity is passed up as the inflation
     * context.
     */
    public TaneCookAdapter(Fragment ft,List<TaneCookBookObj.CookBookListObj> list) {
        super(ft.getActivity(),list);
        this.ft=ft;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaneCookBookObj.CookBookListObj obj=getItem(position);
        int type = getItemViewType(position);
        // Captured by the click listeners, so each tap reports the position this row was last
        // bound for.
        final int temPos=position;
        switch (type){

            case TYPE_NORMAL:
                ViewHolder holder = null;
                if(convertView==null){
                    holder = new ViewHolder();
                    convertView=LayoutInflater.from(context).inflate(R.layout.tane_cook_adapter,parent,false);
                    holder.food_img=(ImageView)convertView.findViewById(R.id.cook_id);
                    holder.food_label=(ImageView)convertView.findViewById(R.id.cook_label);
                    holder.food_name=(TextView)convertView.findViewById(R.id.cook_name);
                    holder.user_img=(CircleImageView)convertView.findViewById(R.id.cook_user_img);
                    holder.user_name=(TextView)convertView.findViewById(R.id.cook_user_name);
                    holder.food_collect=(TextView)convertView.findViewById(R.id.cook_collect);
                    convertView.setTag(holder);
                }else {
                    holder=(ViewHolder)convertView.getTag();
                }
                ImageLoader.getInstance().displayImage(obj.getCookImg(), holder.food_img, Constant.builder.showImageOnFail(R.drawable.ugc_step_default).showImageOnLoading(R.drawable.ugc_step_default).build());
                // Empty or null labels hide the label view while keeping its space; the else
                // branch must restore visibility for recycled rows.
                if (TextUtils.isEmpty(obj.getLabelImg())) {
                    holder.food_label.setVisibility(View.INVISIBLE);
                } else {
                    holder.food_label.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.fridge.example:8080/" + obj.getLabelImg(), holder.food_label, Constant.options);
                }
                // The avatar URL is the image host's photo path plus the user id and a .jpg
                // suffix; the user icon drawable shows while loading and on failure.
                ImageLoader.getInstance().displayImage("http://images.fridge.example:8080/fridgeimage/photo/" + obj.getUserId() + ".jpg", holder.user_img,
                        Constant.builder.showImageOnFail(R.drawable.usericon).showImageOnLoading(R.drawable.usericon).build());
                holder.food_name.setText(obj.getCookName());
                holder.user_name.setText(obj.getUserName());
                holder.food_collect.setText(obj.getCollectNum());
                // Tapping the avatar forwards the position to whichever known fragment class hosts
                // the list. The two checks are independent, and other hosts get no action.
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ft instanceof TaneCookFragment){
                            ((TaneCookFragment)ft).doActionImgIcon(temPos);
                        }
                        if(ft instanceof TopicCookFragment){
                            ((TopicCookFragment)ft).doActionImgIcon(temPos);
                        }
                    }
                });

                // Tapping the name acts only when the host is a TaneCookFragment, and calls the
                // same handler as the avatar.
                holder.user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ft instanceof TaneCookFragment){
                            ((TaneCookFragment)ft).doActionImgIcon(temPos);
                        }
                    }
                });

                break;
            // Inflates the last-item layout once and binds nothing, so a recycled view is returned
            // as it is.
            case TYPE_LAST_ITEM:
                if(convertView==null){
                    convertView= LayoutInflater.from(context).inflate(R.layout.tane_cook_lastitem_adapter,parent,false);
                }
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView food_img;
        public ImageView food_label;
        public TextView  food_name;
        public TextView user_name;
        public TextView food_collect;
        public CircleImageView user_img;
    }
}
