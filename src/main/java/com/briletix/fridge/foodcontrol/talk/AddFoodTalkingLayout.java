/*
 * Builds the add-food voice panel: it inflates the talking layout, saves the state area's first
 * child as the start view and shows a bar whose height follows the reported volume. The activity
 * drives it through setTalkVolumn while listening and through onTalkStop, onTalkNoVolumn,
 * onTalkFail and onTalkError when recognition ends. Each of these fills the state area with a
 * 250dp-square AddFoodTalkStateView of the matching type, or puts the start view back. The panel's
 * buttons forward cancel and stop to AddFoodActivity and slide an extra detail layout in and out.
 */
package com.briletix.fridge.foodcontrol.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briletix.fridge.common.MyAnimationListener;
import com.briletix.fridge.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

/**
 * 存食语音对话部分视图生成类
 * 
 */
public class AddFoodTalkingLayout extends LinearLayout implements View.OnClickListener {
    private AddFoodActivity activity;
    private RelativeLayout talkStateView;
    /**
     * startTalkView is saved before any swap, so onTalkError and talkAgain can put it back after
     * removeAllViews has cleared the state area.
     */
    private View volumnView, startTalkView;
    /**
     * Looked up by showDetailContent, then used by showLessContent and the hide listener.
     */
    View showLessLayout;
    private int lessHeight;
    /**
     * Vertical scale the bar was left at by the previous volume animation; it starts at full
     * height (1).
     */
    private float endY = 1;

    public AddFoodTalkingLayout(Context context) {
        super(context);
        activity = (AddFoodActivity) context;
        LayoutInflater.from(context).inflate(R.layout.foodcontrol_talking, this, true);
        talkStateView = (RelativeLayout) findViewById(R.id.talkStateView);
        startTalkView = talkStateView.getChildAt(0);
        // Taps on the panel background reach onClick but match no case, so they are consumed
        // without effect.
        setOnClickListener(this);
        findViewById(R.id.showMore).setOnClickListener(this);
        findViewById(R.id.showLess).setOnClickListener(this);
        findViewById(R.id.talkOver).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        volumnView = findViewById(R.id.talkVolumnFlag);
        // Half the height left over when the 172px bar sits in the 250dp square; e.g. at density
        // 2, (500 - 172) / 2 = 164, giving a bottom margin of 164 - 24 = 140px.
        lessHeight = (CommonUtil.dp2px(getContext(), 250) - 172) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 172);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = 8;
        params.rightMargin = 8;
        params.bottomMargin = lessHeight - 24;
        volumnView.setLayoutParams(params);

        // Starts the bar at its minimum scale of 0.05.
        setTalkVolumn(0);
    }

    /**
     * 识别完毕
     */
    public void onTalkStop() {
        int wh = CommonUtil.dp2px(getContext(), 250);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The state view gets the activity for its direct callbacks and this layout so that
        // talk-again comes back here.
        AddFoodTalkStateView tsv = new AddFoodTalkStateView(activity, this, 1);
        // Clearing the area first keeps a single panel showing, and it detaches startTalkView so
        // it can be added again later.
        talkStateView.removeAllViews();
        talkStateView.addView(tsv, params);
    }

    /**
     * 识别失败没有结果
     */
    public void onTalkNoVolumn() {
        int wh = CommonUtil.dp2px(getContext(), 250);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        AddFoodTalkStateView tsv = new AddFoodTalkStateView(activity, this, 2);
        talkStateView.removeAllViews();
        talkStateView.addView(tsv, params);
    }

    /**
     * 识别有结果但是失败了
     */
    public void onTalkFail() {
        int wh = CommonUtil.dp2px(getContext(), 250);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        AddFoodTalkStateView tsv = new AddFoodTalkStateView(activity, this, 3);
        talkStateView.removeAllViews();
        talkStateView.addView(tsv, params);
    }

    /**
     * 其他一些错误
     */
    public void onTalkError() {
        int wh = CommonUtil.dp2px(getContext(), 250);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        talkStateView.removeAllViews();
        // Putting back the saved start view works because removeAllViews has just detached it from
        // this parent.
        talkStateView.addView(startTalkView, params);
    }

    /**
     * 重新开始对话
     */
    public void talkAgain() {
        // The activity is told to restart recognition before the start view is restored.
        activity.setTalkAgain();
        int wh = CommonUtil.dp2px(getContext(), 250);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        talkStateView.removeAllViews();
        talkStateView.addView(startTalkView, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.showMore:
            showDetailContent();
            break;
        case R.id.cancle:
            activity.setTalkCancle();
            break;
        case R.id.talkOver:
            // The activity is told to stop, and the recognizing panel is shown at once without
            // waiting for a result.
            activity.setTalkStop();
            onTalkStop();
            break;
        case R.id.showLess:
            showLessContent();
            break;
        }
    }

    public void setTalkVolumn(int volumn) {

        // Maps volume to bar scale: 0 gives 0.05, 50 gives 0.55 and 100 gives 1.05, so volumes
        // near 0–100 keep the bar about its laid-out height.
        float toY = volumn / 100.0F + 0.05F;
        // The pivot at the bottom edge (1.0 relative to self) makes the bar grow upward, and
        // starting from endY continues from the last drawn height.
        Animation anim = new ScaleAnimation(1.0F, 1.0F, endY, toY, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(50);
        // fillAfter holds the new scale after the 50ms animation, and endY records it as the start
        // of the next one.
        anim.setFillAfter(true);
        volumnView.startAnimation(anim);
        endY = toY;
    }

    private void showDetailContent() {
        showLessLayout = findViewById(R.id.showLessLayout);
        showLessLayout.setVisibility(View.VISIBLE);
        showLessLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in));
    }

    private void showLessContent() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
        anim.setAnimationListener(animationListener);
        showLessLayout.startAnimation(anim);
    }

    /**
     * The layout is hidden only after the slide-out finishes, so the animation stays visible; GONE
     * then releases its space.
     */
    private MyAnimationListener animationListener = new MyAnimationListener() {
        public void onAnimationEnd(Animation animation) {
            showLessLayout.setVisibility(View.GONE);
        };
    };
}
