/*
 * Builds one of three result panels for the add-food voice dialog, chosen by type: 1 inflates the
 * recognizing panel, 2 the no-volume panel and 3 the failed-with-candidates panel. setupView wires
 * only the buttons that exist in the inflated layout, and one shared listener sends each tap
 * either to AddFoodActivity (pick a candidate, cancel) or back to the owning AddFoodTalkingLayout
 * (talk again). AddFoodTalkingLayout creates these panels and swaps them into its state area.
 */
package com.briletix.fridge.foodcontrol.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.fridge.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.ty.R;

/**
 * 存食语音对话部分视图生成类
 * 
 */
public class AddFoodTalkStateView extends RelativeLayout {
    /**
     * Candidate labels, assigned only for type 3; the image taps read their text.
     */
    private TextView text1, text2, text3;
    /**
     * The owning layout; talk-again taps go back to it so it can restore its start view.
     */
    private AddFoodTalkingLayout tl;
    /**
     * Values 1, 2 and 3 are handled; any other value inflates and wires nothing, leaving an empty
     * view.
     */
    private int type;
    private AddFoodActivity activity;

    public AddFoodTalkStateView(Context context, AddFoodTalkingLayout tl, int type) {
        super(context);
        activity = (AddFoodActivity) context;
        this.type = type;
        this.tl = tl;
        if (type == 1) {
            LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_reco, this, true);
        } else if (type == 2) {
            LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_novolumn, this, true);
        } else if (type == 3) {
            LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_fail, this, true);
        }
        setupView();
    }

    private void setupView() {
        // Each branch must match the layout inflated for the same type, because findViewById
        // returns null for ids not in the inflated tree.
        if (type == 1) {
            findViewById(R.id.shibie_cancle).setOnClickListener(clickListener);
        } else if (type == 2) {
            findViewById(R.id.novolumn_talkAgain).setOnClickListener(clickListener);
            findViewById(R.id.novolumn_cancle).setOnClickListener(clickListener);
        } else if (type == 3) {
            ImageView image1 = (ImageView) findViewById(R.id.image1);
            ImageView image2 = (ImageView) findViewById(R.id.image2);
            ImageView image3 = (ImageView) findViewById(R.id.image3);
            text1 = (TextView) findViewById(R.id.text1);
            text2 = (TextView) findViewById(R.id.text2);
            text3 = (TextView) findViewById(R.id.text3);
            image1.setOnClickListener(clickListener);
            image2.setOnClickListener(clickListener);
            image3.setOnClickListener(clickListener);
            findViewById(R.id.fail_talkAgain).setOnClickListener(clickListener);
            findViewById(R.id.fail_cancle).setOnClickListener(clickListener);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Each image pairs with the label of the same number, and that label's text is passed
            // on as the chosen food name.
            case R.id.image1:
                String food1 = text1.getText().toString();
                activity.setTalkResultSelect(food1);
                break;
            case R.id.image2:
                String food2 = text2.getText().toString();
                activity.setTalkResultSelect(food2);
                break;
            case R.id.image3:
                String food3 = text3.getText().toString();
                activity.setTalkResultSelect(food3);
                break;
            case R.id.cancle:
                activity.cancleStore();
                break;
            case R.id.novolumn_cancle:
            // All three panels' cancel buttons end the dialog the same way.
            case R.id.fail_cancle:
            case R.id.shibie_cancle:
                activity.setTalkCancle();
                break;
            case R.id.novolumn_talkAgain:
            case R.id.fail_talkAgain:
                tl.talkAgain();
                break;
            }
        }
    };

}
