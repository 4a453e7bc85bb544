/*
 * Hosts the voice-input overlay for the food-life fragment: a start-talk view with a volume bar,
 * inside a container whose content is swapped out. onTalkStop, onTalkNoVolumn and onTalkFail
 * replace the content with a TalkStateView of type 1, 2 or 3. onTalkError and talkAgain put the
 * original start-talk view back. Each setTalkVolumn call animates the bar and increments the
 * fragment's mNum counter. The talk-over button reads that counter to decide between stopping and
 * cancelling.
 */
package com.briletix.fridge.ty.foodlife.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodlife.FoodLifeFragment;
import com.briletix.fridge.ty.util.CommonUtil;

public class TalkingLayout extends RelativeLayout{

	private FoodLifeFragment foodLifeFragment;
	private RelativeLayout talkStateView;
	private View startTalkView,volumnView;
	private Context mContext;
	public TalkingLayout(Context context,FoodLifeFragment pager) {
		super(context);
		mContext=context;
		foodLifeFragment=pager;
		LayoutInflater.from(context).inflate(R.layout.foodlife_talking, this, true);
		talkStateView=(RelativeLayout) findViewById(R.id.root);
		// Kept so it can be re-added after removeAllViews swaps it out for a status panel.
		startTalkView=talkStateView.getChildAt(0);
		
		// Clicks on the overlay itself match no case in the listener and do nothing, but
		// registering the listener makes the overlay clickable, so taps do not reach views beneath
		// it.
		setOnClickListener(clickListener);
		findViewById(R.id.talkOver).setOnClickListener(clickListener);
		findViewById(R.id.cancle).setOnClickListener(clickListener);
		volumnView=findViewById(R.id.talkVolumnFlag);
		// lessHeight is half the gap between a 250dp square and the 172px bar; if 250dp is 500px,
		// (500 - 172) / 2 = 164, so bottomMargin is 164 - 24 = 140px.
		lessHeight=(CommonUtil.dp2px(getContext(), 250)-172)/2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 172);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin=8;
		params.rightMargin=8;
		params.bottomMargin=lessHeight-24;
		volumnView.setLayoutParams(params);
		// Sets the bar to its minimum scale of 0.05, and adds one to mNum during construction.
		setTalkVolumn(0);
	}
	
	/**
	 * onTalkStop, onTalkNoVolumn and onTalkFail each build a centered 250dp square and replace the
	 * container's contents with a new status panel.
	 */
	public void onTalkStop(){
		int wh=CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TalkStateView tsv=new TalkStateView(getContext(), foodLifeFragment, this, 1);
		talkStateView.removeAllViews();
		talkStateView.addView(tsv,params);
	}
	
	public void onTalkNoVolumn(){
		int wh=CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TalkStateView tsv=new TalkStateView(getContext(), foodLifeFragment, this, 2);
		talkStateView.removeAllViews();
		talkStateView.addView(tsv,params);
	}
	
	public void onTalkFail(){
		int wh=CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		TalkStateView tsv=new TalkStateView(getContext(), foodLifeFragment, this, 3);
		talkStateView.removeAllViews();
		talkStateView.addView(tsv,params);
	}
	
	/**
	 * Restores the start-talk view without notifying the fragment, unlike talkAgain.
	 */
	public void onTalkError(){
		int wh=CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		talkStateView.removeAllViews();
		talkStateView.addView(startTalkView,params);
	}
	
	public void talkAgain(){
		// The fragment is notified first, then the start-talk view is restored in place of the
		// current status panel.
		foodLifeFragment.setTalkAgain();
		int wh=CommonUtil.dp2px(getContext(), 250);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		talkStateView.removeAllViews();
		talkStateView.addView(startTalkView,params);
	}
	
	
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.talkOver:
				// mNum at 1 or less means almost no volume updates have arrived, so the talk is
				// cancelled with a toast instead of stopped and given a status panel.
				if(foodLifeFragment.mNum<=1){
					foodLifeFragment.setTalkCancle();
					Toast.makeText(mContext, "录音未启动", Toast.LENGTH_SHORT).show();
				}else{
					foodLifeFragment.setTalkStop();
					onTalkStop();
				}
				break;
			case R.id.cancle:
				foodLifeFragment.setTalkCancle();
				break;
			}
		}
	};
	
	private float endY=1f;
	private int lessHeight;
	public void setTalkVolumn(int volumnValue){
		// Volume maps linearly to a vertical scale with a 0.05 floor: 0 gives 0.05, 50 gives 0.55
		// and 100 gives 1.05.
		float toY=volumnValue/100f+0.05f;
		// Pivoting at the bottom edge makes the bar grow upward; starting from endY, the previous
		// target, keeps successive 50ms steps continuous, and fillAfter holds the last height.
		Animation animation=new ScaleAnimation(1, 1, endY, toY, Animation.RELATIVE_TO_SELF, 1,Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(50);
		animation.setFillAfter(true);
		volumnView.startAnimation(animation);
		endY=toY;
		// Counts every volume update, including the one made in the constructor; the talk-over
		// handler depends on this count.
		foodLifeFragment.mNum++;
	}
}
