/*
 * Shows one of three voice-input status panels inside a TalkingLayout, picked by the type code: 1,
 * 2 and 3 inflate the reco, novolumn and fail layouts. Every cancel button calls the fragment's
 * setTalkCancle. The talk-again buttons call TalkingLayout.talkAgain, which restores the
 * start-talk view.
 */
package com.briletix.fridge.ty.foodlife.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodlife.FoodLifeFragment;

public class TalkStateView extends RelativeLayout{

	private FoodLifeFragment foodLifeFragment;
	private TalkingLayout talkingLayout;
	private int type;
	public TalkStateView(Context context,FoodLifeFragment pager,TalkingLayout talkingLayout,int type) {
		super(context);
		foodLifeFragment=pager;
		this.type=type;
		this.talkingLayout=talkingLayout;
		// A type outside 1 to 3 inflates nothing, and setupView then binds no listeners.
		if(type==1){
			LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_reco, this, true);
		}else if(type==2){
			LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_novolumn, this, true);
		}else if(type==3){
			LayoutInflater.from(context).inflate(R.layout.foodlife_talk_fail, this, true);
		}
		setupView();
	}

	/**
	 * Binds only the buttons present in the layout inflated for this type; type 1 has only a
	 * cancel button.
	 */
	private void setupView(){
		if(type==1){
			findViewById(R.id.shibie_cancle).setOnClickListener(clickListener);
		}else if(type==2){
			findViewById(R.id.novolumn_talkAgain).setOnClickListener(clickListener);
			findViewById(R.id.novolumn_cancle).setOnClickListener(clickListener);
		}else if(type==3){
			findViewById(R.id.fail_talkAgain).setOnClickListener(clickListener);
			findViewById(R.id.fail_cancle).setOnClickListener(clickListener);
		}
	}
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves all panel buttons, routing by view id instead of by type.
			switch (v.getId()) {
			case R.id.shibie_cancle:
			case R.id.fail_cancle:
			case R.id.novolumn_cancle:
				foodLifeFragment.setTalkCancle();
				break;
			case R.id.fail_talkAgain:
			case R.id.novolumn_talkAgain:
				talkingLayout.talkAgain();
				break;
			}
		}
	};
}
