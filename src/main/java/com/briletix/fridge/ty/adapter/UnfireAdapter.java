/*
 * Lists no-fire cooking entries, each shown as an image loaded by URL and a caption. Rows are
 * recycled through a holder that is stored as the view tag, so a view is inflated only once.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.UnfireListObj;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
* Describe:无火烹饪アダプター
*/
public class UnfireAdapter extends MyBaseAdapter<UnfireListObj.UnfireListItemObj> {


    public UnfireAdapter(Context context, List<UnfireListObj.UnfireListItemObj> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnfireListObj.UnfireListItemObj item = getItem(position);
        ViewHolder holder;
        if (null == convertView) {
            convertView=LayoutInflater.from(context).inflate(R.layout.unfire_list_adapter, parent, false);
            holder=new ViewHolder();
            holder.img=(ImageView)convertView.findViewById(R.id.unfire_adapter_img);
            holder.name=(TextView)convertView.findViewById(R.id.unfire_adapter_name);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The picture loads asynchronously into the recycled image view, and a default step image
        // shows until it arrives.
        ImageLoader.getInstance().displayImage(item.getPicurl(), holder.img,
                Constant.builder.showImageOnLoading(R.drawable.ugc_step_default).build());
        // Prefixes the caption to the name, so an entry named "X" reads "un-fire 无火烹饪之X".
        holder.name.setText("un-fire 无火烹饪之"+item.getName());
        return convertView;
    }
    

    private class ViewHolder{
        public ImageView img;
        public TextView name;
    }

}
