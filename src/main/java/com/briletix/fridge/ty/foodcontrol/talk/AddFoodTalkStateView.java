/*
 * Builds one of three panels for the talk state area, picking the layout from type (1 reco, 2
 * novolumn, 3 fail) and wiring that layout's buttons. Cancel and result clicks go to the owning
 * AddFoodActivity, and talk-again clicks go back to the AddFoodTalkingLayout that created the
 * panel. The constructor has to inflate before calling setupView, because setupView looks up ids
 * inside the inflated layout.
 */
package com.briletix.fridge.ty.foodcontrol.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodcontrol.add.AddFoodActivity;

public class AddFoodTalkStateView extends RelativeLayout{
	/**
	 * Chooses both the layout and the buttons that get wired. Any value other than 1, 2 or 3
	 * inflates nothing and leaves an empty view with no listeners.
	 */
	private int type;// 1 2 3 
	private AddFoodActivity activity;
	
	private TextView text1,text2,text3;
	
    private AddFoodTalkingLayout tl;
    
	public AddFoodTalkStateView(Context context,AddFoodTalkingLayout tl,int type) {
		super(context);
		// The context must be an AddFoodActivity, otherwise this cast throws ClassCastException.
		activity = (AddFoodActivity) context;
		this.type = type;
		this.tl = tl;
		if(type == 1){
			LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_reco, this,true);
		}else if(type == 2){
			LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_novolumn, this,true);
		}else if(type == 3){
			LayoutInflater.from(context).inflate(R.layout.foodcontrol_talk_fail, this,true);
		}
		setupView();
	}
	
	private void setupView(){
		if(type == 1){
			findViewById(R.id.shibie_cancle).setOnClickListener(clickListener);
		}else if(type== 2){
			findViewById(R.id.novolumn_talkAgain).setOnClickListener(clickListener);
			findViewById(R.id.novolumn_cancle).setOnClickListener(clickListener);
		}else if(type== 3){
			ImageView image1 = (ImageView) findViewById(R.id.image1);
			ImageView image2 = (ImageView) findViewById(R.id.image2);
			ImageView image3 = (ImageView) findViewById(R.id.image3);
			// Only the type 3 layout fills text1 to text3. That is enough, because the image
			// clicks that read these fields are registered only in this branch.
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
			//主界面
			case R.id.cancle:
				activity.cancleStore();
				break;
			case R.id.shibie_cancle:
				activity.setTalkCancle();
				break;
			case R.id.novolumn_talkAgain:
				tl.talkAgain();
				break;
			case R.id.novolumn_cancle:
				activity.setTalkCancle();
				break;
			case R.id.fail_talkAgain:
				tl.talkAgain();
				break;
			case R.id.fail_cancle:
				activity.setTalkCancle();
				break;
				/**
				 * 识别结果 
				 */
			case R.id.image1:
				// The chosen food is the text of the TextView paired with the tapped image, passed
				// to the activity as it is.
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
			default:
				break;
			}
		}
	};
	
}
