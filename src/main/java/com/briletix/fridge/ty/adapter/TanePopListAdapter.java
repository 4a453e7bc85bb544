/*
 * Shows one row per label group, with the group's title above a grid of its labels, and opens a
 * cookbook list when a label in any grid is tapped. Each row's grid gets its own label adapter,
 * but every grid reports taps to this adapter. The tapped label is passed on as the "data" extra.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.cookbook.TaneCookListActivity;
import com.briletix.fridge.ty.cookbook.TopicCookListActivity;
import com.briletix.fridge.ty.obj.UgcLabelObj;

import java.util.List;

public class TanePopListAdapter extends MyBaseAdapter<UgcLabelObj.UgcLabelListObj>
        implements AdapterView.OnItemClickListener {


    public TanePopListAdapter(Context context, List<UgcLabelObj.UgcLabelListObj> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UgcLabelObj.UgcLabelListObj item = getItem(position);
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tane_pop_list, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.cls = (MyGridView) convertView.findViewById(R.id.cls);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.getTitle());
        // A fresh grid adapter is built on every bind, recycled rows included, so the grid always
        // shows the current item's labels and never those of the row the view last held.
        holder.cls.setAdapter(new GridLabelAdapter(context, item.getClsList()));
        holder.cls.setOnItemClickListener(this);
        return convertView;
    }

    private static class ViewHolder {

        public TextView title;
        public MyGridView cls;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent is the grid that was tapped, not this list, so its own adapter yields the
        // label even though one listener serves every row.
        UgcLabelObj.UgcLabelListItemObj lb=(UgcLabelObj.UgcLabelListItemObj)((Adapter)(parent.getAdapter())).getItem(position);
        // A type of "1" opens the tane list and "2" the topic list; any other type, or a null one,
        // starts nothing.
        if("1".equals(lb.getType())){
            Intent i=new Intent(context,TaneCookListActivity.class);
            i.putExtra("data", lb);
            context.startActivity(i);
        }
        if("2".equals(lb.getType())){
            Intent i=new Intent(context,TopicCookListActivity.class);
            i.putExtra("data", lb);
            context.startActivity(i);
        }
    }

}
