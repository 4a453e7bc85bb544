/*
 * Feeds a list view with dishes, each row showing an image loaded from dish.dishurl and the dish
 * name. Rows are inflated from foodlife_menu_item at a fixed size derived from the constructor's
 * width, and reused through a ViewHolder. updateDish swaps the list and asks the view to redraw.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailAdapter extends BaseAdapter {

    private List<Dish> list;

    private LayoutInflater inflater;

    private AbsListView.LayoutParams params;

    private MyApplication app;

    public FoodDetailAdapter(Context context, int width, List<Dish> list) {
        setDish(list);
        // Height is width divided by 1.28, so a width of 320 gives rows 250 pixels high.
        params = new AbsListView.LayoutParams(width, (int) (width / 1.28f));
        inflater = LayoutInflater.from(context);
        app = MyApplication.getInstance();

    }

    public void updateDish(List<Dish> list) {
        setDish(list);
        this.notifyDataSetChanged();
    }

    private void setDish(List<Dish> list) {
        // A null list is replaced by an empty one, so getCount and getView never dereference null.
        if (list == null) {
            this.list = new ArrayList<Dish>();
            return;
        }
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows get the fixed layout params and a holder stored as the tag. Recycled rows reuse
        // the holder, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.foodlife_menu_item, parent, false);
            convertView.setLayoutParams(params);
            holder.dishIcon = (ImageView) convertView.findViewById(R.id.dishIcon);
            holder.dishName = (TextView) convertView.findViewById(R.id.dishName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Dish dish = list.get(position);

        // Each bind sets the image and name again, which overwrites whatever a recycled row showed
        // before.
        app.imageLoader.displayImage(dish.dishurl, holder.dishIcon, app.nomalOptions);
        holder.dishName.setText(dish.dishname);
        return convertView;
    }


    private class ViewHolder {
        ImageView dishIcon;

        TextView dishName;

    }

}
