/*
 * Builds one tile in the row of foods waiting to be stored. It loads the food's image URL through
 * the application's shared image loader, shows the food name and starts with its delete button
 * hidden. A long press asks AddFoodActivity to enter edit mode, and the delete button passes both
 * the food and this tile back to the activity so it can remove them together.
 */
package com.briletix.fridge.foodcontrol.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

/**
 * 待存项
 * 
 */
public class WaitToAddItem extends RelativeLayout {
    private AddFoodActivity activity;

    public WaitToAddItem(Context context, final FridgeFood food) {
        super(context);
        activity = (AddFoodActivity) context;
        LayoutInflater.from(context).inflate(R.layout.foodcontrol_addfood_saveitem, this, true);
        ImageView foodIcon = (ImageView) findViewById(R.id.foodIcon);
        ImageView delete = (ImageView) findViewById(R.id.delete);
        TextView foodName = (TextView) findViewById(R.id.foodName);
        MyApplication app = MyApplication.getInstance();
        app.imageLoader.displayImage(food.url, foodIcon, app.cacheOptions);
        // Starts hidden, so deletion cannot be tapped until the button is made visible.
        delete.setVisibility(View.INVISIBLE);
        foodName.setText(food.foodname);
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                activity.startStoreFoodEditMode();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onDeleteStoreFood(food, WaitToAddItem.this);
            }
        });
    }
}
