/*
 * Builds one page of a paged food-species picker: up to three species names over a sliding
 * underline cursor, with previous and next arrows. The constructor stores the page index, the page
 * count and the full species list, then setupView fills the three labels from the slice that
 * starts at currentPage*3 and sizes the cursor. Label taps, setSelectItem and setSelectFirst all
 * go through startAnimation, which reports the chosen species to the owning AddFoodActivity and
 * slides the cursor from the previous slot to the new one. Arrow taps are handed to the activity,
 * which handles the page change.
 */
package com.briletix.fridge.foodcontrol.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.fridge.entity.FoodSpecies;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.List;

/**
 * 食物种类分页浏览页
 *
 */
public class FoodSpeciesLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * The host context cast to AddFoodActivity; any other context makes the constructor throw
     * ClassCastException.
     */
    private AddFoodActivity activity;
    /**
     * Slot (0 to 2) where the cursor currently rests, used as the start of the next slide; it
     * starts at 0, matching the cursor's laid-out position under the first label.
     */
    private int lastPosition;
    private View cursor;
    private int maxPage, currentPage;
    /**
     * Pixel width of one label slot, which is also the cursor's width and the step of each slide.
     */
    private int width;
    private List<FoodSpecies> list;

    public FoodSpeciesLayout(Context context, int maxPage, int currentPage, List<FoodSpecies> list) {
        super(context);
        activity = (AddFoodActivity) context;
        LayoutInflater.from(context).inflate(R.layout.foodcontrol_addfood_species, this, true);
        this.maxPage = maxPage;
        this.currentPage = currentPage;
        this.list = list;
        setupView();
    }

    private void setupView() {
        cursor = findViewById(R.id.cursor);
        // Three equal slots share the screen width minus 32dp of padding on each side; e.g. a
        // 1080px screen at density 3 gives (1080 - 192) / 3 = 296px.
        width = (MyApplication.screenWidth - CommonUtil.dp2px(getContext(), 64)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, CommonUtil.dp2px(getContext(), 2));
        params.addRule(ALIGN_PARENT_BOTTOM);
        // The 32dp left margin puts the cursor under the first slot; the animation's X offsets are
        // measured from here.
        params.leftMargin = CommonUtil.dp2px(getContext(), 32);
        cursor.setLayoutParams(params);
        TextView tv1 = (TextView) findViewById(R.id.type1);
        TextView tv2 = (TextView) findViewById(R.id.type2);
        TextView tv3 = (TextView) findViewById(R.id.type3);
        View previousPage = findViewById(R.id.previousPage);
        View nextPage = findViewById(R.id.nextPage);
        // Slot i shows list item currentPage*3 + i. For example, page 2 of a 7-item list shows
        // index 6 and hides the other two slots; INVISIBLE rather than GONE keeps the remaining
        // slots in place.
        if (currentPage * 3 + 0 < list.size()) {
            tv1.setText(list.get((currentPage * 3 + 0)).name);
        } else {
            tv1.setVisibility(View.INVISIBLE);
        }
        if (currentPage * 3 + 1 < list.size()) {
            tv2.setText(list.get((currentPage * 3 + 1)).name);
        } else {
            tv2.setVisibility(View.INVISIBLE);
        }
        if (currentPage * 3 + 2 < list.size()) {
            tv3.setText(list.get((currentPage * 3 + 2)).name);
        } else {
            tv3.setVisibility(View.INVISIBLE);
        }
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        previousPage.setOnClickListener(this);
        nextPage.setOnClickListener(this);
        // Each arrow appears only when a page exists on that side, with maxPage as the upper bound
        // for the next arrow.
        if (currentPage - 1 >= 0) {
            previousPage.setVisibility(View.VISIBLE);
        } else {
            previousPage.setVisibility(View.INVISIBLE);
        }
        if (currentPage + 1 < maxPage) {
            nextPage.setVisibility(View.VISIBLE);
        } else {
            nextPage.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Position is a slot on the current page (0 to 2), not a list index; selecting also fires the
     * activity callback.
     */
    public void setSelectItem(int position) {
        startAnimation(position);
    }

    public void setSelectFirst() {
        startAnimation(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.previousPage:
            activity.onFoodSpeciesSelectPreviousPage();
            break;
        case R.id.nextPage:
            activity.onFoodSpeciesSelectNextPage();
            break;
        case R.id.type1:
            startAnimation(0);
            break;
        case R.id.type2:
            startAnimation(1);
            break;
        case R.id.type3:
            startAnimation(2);
            break;
        }
    }

    private void startAnimation(int position) {
        // The activity is notified before the cursor moves; currentPage*3 + position must be a
        // valid list index, so only filled slots can be selected.
        activity.onFoodSpeciesPageItemClick(currentPage, position, list.get((currentPage * 3 + position)));
        // X offsets are whole slot widths from the cursor's laid-out spot; e.g. moving from slot 0
        // to slot 2 with a 296px width slides from 0 to 592. fillAfter keeps the cursor at its end
        // point, so the next slide starts from lastPosition.
        Animation animation = new TranslateAnimation(lastPosition * width, position * width, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
        lastPosition = position;
    }
}
