/*
 * Builds the voice panel for the food control page; it behaves like the add-food voice panel but
 * reports to a FoodControlFragment passed to the constructor. It inflates the talking layout,
 * saves the state area's first child as the start view and scales a volume bar in setTalkVolumn.
 * When recognition ends, onTalkStop, onTalkNoVolumn and onTalkFail fill the state area with a
 * 250dp-square BaseTalkStateView of type 1, 2 or 3, while onTalkError and talkAgain put the start
 * view back. Its buttons forward cancel and stop to the fragment and slide a detail layout in and
 * out.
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
import com.briletix.fridge.foodcontrol.FoodControlFragment;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

/**
 * 食物控制页面语音对话部分视图生成类
 * 
 */
public class BaseTalkingLayout extends LinearLayout implements View.OnClickListener {
    private FoodControlFragment ff;
    private RelativeLayout talkStateView;
    /**
     * startTalkView is saved before any swap so it can be put back once removeAllViews has cleared
     * the state area.
     */
    private View volumnView, startTalkView;
    /**
     * Looked up by showDetailContent and reused by showLessContent and the hide listener.
     */
    View showLessLayout;
    private int lessHeight;
    /**
     * Vertical scale left by the last volume animation; it starts at full height (1).
     */
    private float endY = 1;

    public BaseTalkingLayout(Context context, FoodControlFragment ff) {
        super(context);
        this.ff = ff;
        LayoutInflater.from(context).inflate(R.layout.foodcontrol_talking, this, true);
        talkStateView = (RelativeLayout) findViewById(R.id.talkStateView);
        startTalkView = talkStateView.getChildAt(0);
        // Background taps reach onClick but match no case, so they are consumed without effect.
        setOnClickListener(this);
        findViewById(R.id.showMore).setOnClickListener(this);
        findViewById(R.id.showLess).setOnClickListener(this);
        findViewById(R.id.talkOver).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        volumnView = findViewById(R.id.talkVolumnFlag);
        // Half the height left over when the 172px bar sits in the 250dp square; e.g. at density
        // 3, (750 - 172) / 2 = 289, so the bar's bottom margin is 265px.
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
        // The panel gets the fragment for its callbacks and this layout so that talk-again returns
        // here.
        BaseTalkStateView tsv = new BaseTalkStateView(getContext(), ff, this, 1);
        // Clearing first keeps one panel visible and detaches startTalkView for later re-adding.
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
        BaseTalkStateView tsv = new BaseTalkStateView(getContext(), ff, this, 2);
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
        BaseTalkStateView tsv = new BaseTalkStateView(getContext(), ff, this, 3);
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
        // Putting back the saved start view works because removeAllViews has just detached it.
        talkStateView.addView(startTalkView, params);
    }

    /**
     * 重新开始对话
     */
    public void talkAgain() {
        // The fragment restarts recognition before the start view is restored.
        ff.setTalkAgain();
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
            ff.setTalkCancle();
            break;
        case R.id.talkOver:
            // The fragment is told to stop, and the recognizing panel is shown at once.
            ff.setTalkStop();
            onTalkStop();
            break;
        case R.id.showLess:
            showLessContent();
            break;
        }
    }

    public void setTalkVolumn(int volumn) {

        // Volume 0 gives scale 0.05, 40 gives 0.45 and 100 gives 1.05.
        float toY = volumn / 100.0F + 0.05F;
        // The bottom pivot makes the bar grow upward, and starting from endY continues from the
        // last drawn height.
        Animation anim = new ScaleAnimation(1.0F, 1.0F, endY, toY, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(50);
        // fillAfter holds the scale after the 50ms animation, and endY stores it for the next
        // call.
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
     * The layout is hidden only once the slide-out ends, so the animation is seen; GONE then frees
     * its space.
     */
    private MyAnimationListener animationListener = new MyAnimationListener() {
        public void onAnimationEnd(Animation animation) {
            showLessLayout.setVisibility(View.GONE);
        };
    };
}
