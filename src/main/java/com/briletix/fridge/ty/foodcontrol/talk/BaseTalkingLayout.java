/*
 * Talking panel used from FoodControlFragment. It animates a volume bar, slides a detail sheet in
 * and out, and swaps the content of the talk state area between the listening view and
 * BaseTalkStateView panels for processing, too quiet and failed. Every swap clears the area and
 * then adds one child in a centered 250 dp square. Stop, cancel and talk-again clicks are reported
 * to the fragment. endY links consecutive setTalkVolumn calls so the bar animates smoothly from
 * its last scale.
 */
package com.briletix.fridge.ty.foodcontrol.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyAnimationListener;
import com.briletix.fridge.ty.foodcontrol.FoodControlFragment;
import com.briletix.fridge.ty.util.CommonUtil;

public class BaseTalkingLayout extends LinearLayout implements View.OnClickListener{
	
	private View startTalkView,volumnView;
	
	private RelativeLayout talkStateView;
	
	/**动画最后终点  音量  */
	private float endY = 1F;
	
	View showLessLayout;
	
	private FoodControlFragment ff;
	
	/**最下位置距底部像素*/ 
	private int lessHeight;
	
	public BaseTalkingLayout(Context context,FoodControlFragment ff) {
		super(context);
		this.ff = ff;
		LayoutInflater.from(context).inflate(R.layout.foodcontrol_talking, this,true);
		talkStateView = (RelativeLayout) findViewById(R.id.talkStateView);
		// Holds on to the listening view, the first child of the talk state area, so talkAgain and
		// onTalkError can re-add it after it has been removed.
		startTalkView = talkStateView.getChildAt(0);
		// Registering a listener makes this layout consume taps on its background. No case matches
		// its id, so those taps do nothing more.
		setOnClickListener(this);
		findViewById(R.id.showMore).setOnClickListener(this);
		findViewById(R.id.showLess).setOnClickListener(this);
		findViewById(R.id.talkOver).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
		
		volumnView = findViewById(R.id.talkVolumnFlag);
		// For example, if dp2px(250) is 500 pixels, lessHeight is (500 - 172) / 2 = 164, and the
		// bottom margin below is 164 - 24 = 140.
		lessHeight = (CommonUtil.dp2px(getContext(), 250) - 172)/2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 172);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = 8;
		params.rightMargin = 8;
		params.bottomMargin =  lessHeight - 24;
		volumnView.setLayoutParams(params);
		// Shrinks the bar from the starting endY of 1 to the minimum scale of 0.05.
		setTalkVolumn(0);
	}
	
	/**
	 * 停止识别 正在处理
	 */
	public void onTalkStop(){
		int wh = CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Each state change constructs a new panel; the old one is discarded by removeAllViews.
		BaseTalkStateView tsv = new BaseTalkStateView(getContext(), ff, this, 1);
		talkStateView.removeAllViews();
		talkStateView.addView(tsv, params);
		
	}
	
	/**
	 * 声音太小了
	 */
	public void onTalkNoVolumn(){
		int wh = CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		BaseTalkStateView tsv = new BaseTalkStateView(getContext(), ff, this, 2);
		talkStateView.removeAllViews();
		talkStateView.addView(tsv, params);
	}
	
	/**
	 * 识别失败
	 */
	public void onTalkFail(){
		int wh = CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		BaseTalkStateView tsv = new BaseTalkStateView(getContext(), ff, this, 3);
		talkStateView.removeAllViews();
		talkStateView.addView(tsv, params);
	}
	
	public void onTalkError(){
		int wh = CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		talkStateView.removeAllViews();
		// Shows the listening view again without telling the fragment anything, unlike talkAgain.
		talkStateView.addView(startTalkView, params);
	}

	/**
	 * 再次识别
	 */
	public void talkAgain() {
		// The fragment restarts recognition first, then the listening view replaces whatever panel
		// was shown.
		ff.setTalkAgain();
		int wh = CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		talkStateView.removeAllViews();
		talkStateView.addView(startTalkView, params);
	}
	

	private  MyAnimationListener animationListener =new MyAnimationListener() {
		public void onAnimationEnd(Animation animation) {
			showLessLayout.setVisibility(View.GONE);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showMore:
			showDetailContent();
			break;
		case R.id.cancle://识别取消
			ff.setTalkCancle();
			break;
		case R.id.talkOver:// 识别展示完毕
			// The fragment stops listening, then the type 1 processing panel is shown.
			ff.setTalkStop();
			onTalkStop();
			break;
		case R.id.showLess:
			showLessContent();
			break;
		}
	}
	
	/**
	 * 设置音量
	 **/
	public void setTalkVolumn(int volumn){
		setAnimation(volumn);
	}
	

	/**显示详细内容 */
	private void showDetailContent() {
		showLessLayout = findViewById(R.id.showLessLayout);
		showLessLayout.setVisibility(View.VISIBLE);
		showLessLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in));
	}

	/**显示简洁内容 */
	private void showLessContent() {
		// Depends on showDetailContent having already assigned showLessLayout. The view is set to
		// GONE only when the slide-out ends, so it stays visible during the animation.
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
		animation.setAnimationListener(animationListener);
		showLessLayout.startAnimation(animation);
	}
	
	private void setAnimation(int volumn){
		// A 0.05 offset keeps a sliver of bar at zero volume: 0 gives 0.05, 30 gives 0.35 and 100
		// gives 1.05. Inputs above 100 scale further.
		float toY = volumn/100F + 0.05F;
		// The pivot is at the bottom-right corner of the bar itself, so only its height changes,
		// measured up from its base.
		ScaleAnimation animation = new ScaleAnimation(
			1, 1, 
			this.endY, toY,
			ScaleAnimation.RELATIVE_TO_SELF,1F,ScaleAnimation.RELATIVE_TO_SELF, 1F );
		animation.setDuration(50);
		// fillAfter holds the bar at toY after the 50 ms animation, matching the endY stored for
		// the next call.
		animation.setFillAfter(true);
		volumnView.startAnimation(animation);
		this.endY = toY;
	}



	

}
