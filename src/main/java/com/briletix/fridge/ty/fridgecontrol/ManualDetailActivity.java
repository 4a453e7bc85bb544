/*
 * Shows the manual images from the list extra in a ViewPager, opening at the position extra (0 if
 * absent), and closes on a quick tap.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.Window;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

import java.util.List;

public class ManualDetailActivity extends MainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fridgecontrol_manual_maxpic);
        setupView();
    }

    private void setupView() {
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        List<String> list = intent.getStringArrayListExtra("list");

        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        ManualPagerAdapter mManualPagerAdapter = new ManualPagerAdapter(this, list);
        mViewPager.setAdapter(mManualPagerAdapter);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down followed by an up within 100 ms counts as a tap and finishes the activity, while
        // longer presses and swipes leave it open. The event still goes to super so the pager
        // receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - lastTime <= 100) {
                finish();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Time of the last ACTION_DOWN in milliseconds, read on the matching ACTION_UP.
     */
    long lastTime;// 上次点击时间
}
