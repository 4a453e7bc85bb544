/*
 * Drives the control screen for one refrigerator model, with two rooms that have a temperature and
 * a third room that switches between preset modes. setupView sizes the panels to fit the screen
 * and wires every click to clickListener. Clicks are sent as commands through conManager. Replies
 * come back as messages to MyHandler, which refreshes mDataBodyDevStatus through updateView or
 * rolls the seek bar back through updateFailed. Three panels share the right-hand column (base
 * modes, room-2 modes and temperature control), and showTempControlLayout and showBaseModeLayout
 * fade one out before the matching listener fades the next one in.
 */
package com.briletix.fridge.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyAnimationListener;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.common.VerticalSeekBar;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.slkdata.ControlManager;
import com.briletix.fridge.ty.slkdata.DataBodyDevStatus;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

import java.lang.ref.WeakReference;

public class FridgeFragment620 extends MyFragment{
	private static final String TAG="FridgeFragment620";
	
	/**
	 * Set in onCreateView and used for resources, dp conversion, animations and the isChoose flag
	 * read in onResume.
	 */
	private MainActivity activity;
	
	private View rootView;
	/**
	 * Handed to conManager in setupView, which is the only place it is given out, so every status,
	 * failure and offline message reaches this fragment through it.
	 */
	private MyHandler handler;
	private ControlManager conManager;
	
	private TextView fridgeType,changeRoomTxt;
	private View room0Layout,room1Layout,room2Layout,baseModeLayout,changeModeLayout,temControlLayout;
	private TextView room0,room1;
	private View room0Flag,room1Flag,room2Flag,tempRange,currentTempProgress;
	private ImageView room2Image;
	
	private ImageView changeMode0Off,changeMode1Off,changeMode2Off,changeMode3Off;
	private ImageView changeMode0On,changeMode1On,changeMode2On,changeMode3On;
	private ImageView mode0Off,mode1Off,mode2Off,mode3Off;
	private ImageView mode0On,mode1On,mode2On,mode3On;
	private ImageView currentRoom;
	
	private TextView minTemperature,maxTemperature;
	private VerticalSeekBar mSeekBar;
	/**
	 * Room indices are 0 (freezeTemperatureStep side), 1 (coldTemperatureStep side) and 2 (mode
	 * room). The two last-temp fields start at 30, and updateFailed treats 30 as meaning no status
	 * has been stored yet.
	 */
	private int currentRoomSelect,room0LastTemp=30,room1LastTemp=30;
	
	private DataBodyDevStatus mDataBodyDevStatus;
	/**
	 * isChangeTemp is true only while a seek-bar temperature request is pending, and every other
	 * command clears it. isFristZero allows a single re-query when a zero step first arrives.
	 */
	private boolean isChangeTemp,isFristZero=true;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast assumes this fragment is hosted only by MainActivity.
		activity = (MainActivity) this.getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_620, container, false);

		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		// Stored in a static field so that the handler's toasts can prefix messages with the model
		// name.
		Constant.fridgeType = curInstance.devType;
		// The progress dialog is shown only for an online device; a handler reply dismisses it,
		// and onResume dismisses it when the device is offline.
		if (curInstance.getDevItem().isOnline()) {
			showpro(activity.getResources().getString(R.string.query_device_status),false);
		}
		setupView();
		return rootView;
	}

	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		//饶过当前fragment 获取下面点击事件
		rootView.setOnClickListener(clickListener);		
		
		int dWidth = MyApplication.screenWidth;
		int dHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);
		int leftPadding = CommonUtil.dp2px(activity, 18);
		int ceterVerticalWidth = CommonUtil.dp2px(activity, 20);
		int rightPadding = CommonUtil.dp2px(activity, 14);
		//模式栏宽度为 80dp；冰箱图片比例为 237*412
		int leftWidth = CommonUtil.dp2px(activity, 80);
		
		// Room width is whatever screen width is left after the 80dp mode column and the three
		// gaps; the height then follows the 237:412 picture ratio.
		int allRoomWidth = dWidth - leftWidth - leftPadding - ceterVerticalWidth - rightPadding;
		int allRoomHeight = (int) (allRoomWidth * 4.12f / 2.37f);
		//高度不足时按比例缩小房间区域
		int lessMaxHeight = dHeight - CommonUtil.dp2px(activity, 62);
		
		LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);
		// When the height does not fit, the room area is rebuilt from the height and the freed
		// width is split 9:10:7 among the gaps. Example in px: width 1080, column 240 and
		// lessMaxHeight 1000 give height 1000 and width 575. That leaves 265, split as 91, 101 and
		// 71. A non-positive lessMaxHeight skips this step.
		if (allRoomHeight > lessMaxHeight
				&& lessMaxHeight > 0) {
			allRoomHeight = lessMaxHeight;
			allRoomWidth = (int) (allRoomHeight * 2.37f / 4.12f);
			
			int lessPadding = dWidth - leftWidth - allRoomWidth;
			leftPadding = (int) (lessPadding * 9 / 26.0f);
			ceterVerticalWidth = (int) (lessPadding * 10 / 26.0f);
			rightPadding = (int) (lessPadding * 7 / 26.0f);
		}
		LogUtils.Logd(TAG, "allRoomWidth is " + allRoomWidth + ", allRoomHeight is " + allRoomHeight);
		
		int fridgeTypeHeight = CommonUtil.dp2px(activity, 38);
		//房间区域在可用高度内上下居中
		int allRoomTopPadding = (dHeight - allRoomHeight - fridgeTypeHeight) >> 1;
		
		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View allRoomLayout = rootView.findViewById(R.id.allRoomLayout);
		baseModeLayout = rootView.findViewById(R.id.allModeLayout);
		changeModeLayout = rootView.findViewById(R.id.changeModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);
		
		RelativeLayout.LayoutParams fridgeTypeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				CommonUtil.dp2px(activity, 20));
		RelativeLayout.LayoutParams allRoomParams = new RelativeLayout.LayoutParams(allRoomWidth, allRoomHeight);
		RelativeLayout.LayoutParams baseModeParams = new RelativeLayout.LayoutParams(leftWidth, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams changeModeParams = new RelativeLayout.LayoutParams(leftWidth, 
				RelativeLayout.LayoutParams.MATCH_PARENT);

		fridgeTypeParam.setMargins(leftPadding + CommonUtil.dp2px(activity, 4), allRoomTopPadding, 0, 0);
		allRoomParams.setMargins(leftPadding, allRoomTopPadding + fridgeTypeHeight, 0, 0);
		// The column sits to the right of the rooms plus the centre gap. Its top margin reuses
		// leftWidth (80dp).
		baseModeParams.setMargins(leftPadding + allRoomWidth + ceterVerticalWidth, leftWidth, 0, 
				CommonUtil.dp2px(activity, 60));
		changeModeParams.setMargins(leftPadding + allRoomWidth + ceterVerticalWidth, CommonUtil.dp2px(activity, 48), 0, 
				CommonUtil.dp2px(activity, 36));
		
		fridgeType.setLayoutParams(fridgeTypeParam);
		allRoomLayout.setLayoutParams(allRoomParams); 
		baseModeLayout.setLayoutParams(baseModeParams);
		// The same params object is given to both the base-mode panel and the temperature panel,
		// so they fill the same area and only one is shown at a time.
		temControlLayout.setLayoutParams(baseModeParams);
		changeModeLayout.setLayoutParams(changeModeParams);
		
		fridgeType.setText(curInstance.devType);
		room0 = (TextView) rootView.findViewById(R.id.roomTemp0);
		room1 = (TextView) rootView.findViewById(R.id.roomTemp1);		
		room0Flag = rootView.findViewById(R.id.roomFlag0);
		room1Flag = rootView.findViewById(R.id.roomFlag1);
		room2Flag = rootView.findViewById(R.id.room2Flag);
		room2Image = (ImageView) rootView.findViewById(R.id.room2Image);
		
		room0Layout = rootView.findViewById(R.id.roomLayout0);
		room1Layout = rootView.findViewById(R.id.roomLayout1);
		room2Layout = rootView.findViewById(R.id.roomLayout2);

		room0Layout.setOnClickListener(clickListener);
		room1Layout.setOnClickListener(clickListener);
		room2Layout.setOnClickListener(clickListener);
		
		mode0Off = (ImageView) rootView.findViewById(R.id.mode0_off);
		mode0On = (ImageView) rootView.findViewById(R.id.mode0_on);
		mode1Off = (ImageView) rootView.findViewById(R.id.mode1_off);
		mode1On = (ImageView) rootView.findViewById(R.id.mode1_on);
		mode2Off = (ImageView) rootView.findViewById(R.id.mode2_off);
		mode2On = (ImageView) rootView.findViewById(R.id.mode2_on);
		mode3Off = (ImageView) rootView.findViewById(R.id.mode3_off);
		mode3On = (ImageView) rootView.findViewById(R.id.mode3_on);
		
		changeMode0Off = (ImageView) rootView.findViewById(R.id.changemode0_off);
		changeMode0On = (ImageView) rootView.findViewById(R.id.changemode0_on);
		changeMode1Off = (ImageView) rootView.findViewById(R.id.changemode1_off);
		changeMode1On = (ImageView) rootView.findViewById(R.id.changemode1_on);
		changeMode2Off = (ImageView) rootView.findViewById(R.id.changemode2_off);
		changeMode2On = (ImageView) rootView.findViewById(R.id.changemode2_on);
		changeMode3Off = (ImageView) rootView.findViewById(R.id.changemode3_off);
		changeMode3On = (ImageView) rootView.findViewById(R.id.changemode3_on);
		
		changeRoomTxt = (TextView) rootView.findViewById(R.id.changeRoomTxt);
		
		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);
		
		rootView.findViewById(R.id.changemode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.changemode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.changemode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.changemode3).setOnClickListener(clickListener);
		rootView.findViewById(R.id.closechangeroom).setOnClickListener(clickListener);
		
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);
		
		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		
		// Keeps a non-null status before the first reply, so the click and mode handlers can read
		// its flags safely.
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		
		// Must run after the views are bound, because replies delivered through the handler update
		// those views.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}
	
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
		
		// Turns slider progress back into a temperature by adding the minimum shown in
		// minTemperature. Example: on the -24..-16 scale, progress 6 shows -18. Both labels must
		// already hold numbers written by setTempControlData, or parseInt throws.
		@Override
		public void onSeekChange(int progress) {
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());

			if (currentRoomSelect == 0) {
				room0.setText(""+(progress + minTem));
			} else if (currentRoomSelect == 1) {
				room1.setText(""+(progress + minTem));
			}
			setCurrentTempProgress((progress + minTem), maxTem, minTem);
		}
		
		// The request is sent only when the finger lifts, not on every step. isChangeTemp is set
		// so that a failure reply rolls the slider back. For room 2 no command is sent, but the
		// progress dialog still opens.
		@Override
		public void onStopTrackingTouch(int progress) {
			showpro(activity.getResources().getString(R.string.please_wait),false);
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0) {
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), progress + minTem);
			} else if (currentRoomSelect == 1) {
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), progress + minTem);
			}
		}
	};
	
	private View.OnClickListener clickListener =  new View.OnClickListener() {
		
		// Every action is blocked with a toast while the device is offline; none of the ids below
		// is examined in that case.
		@Override
		public void onClick(View vo) {
			//设备离线时提示无法操作
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
			} else {
				switch (vo.getId()) {
				case R.id.roomLayout0:
					showTempControlLayout(0);
					break;
				case R.id.roomLayout1:
					showTempControlLayout(1);
					break;
				case R.id.roomLayout2:
					// The mode room can be opened only while the freeze-side room is on, matching
					// the isFreezeClose flag.
					if (!mDataBodyDevStatus.isFreezeClose) {
						showTempControlLayout(2);
					}else{
						Toast.makeText(activity, "冷冻室已关闭,无法操作变温室", Toast.LENGTH_SHORT).show();
					}
					
					break;
				case R.id.mode0:
					setSelectBaseMode(0);
					break;
				case R.id.mode1:
					setSelectBaseMode(1);
					break;
				case R.id.mode2:
					setSelectBaseMode(2);
					break;
				case R.id.mode3:
					setSelectBaseMode(3);
					break;
				case R.id.changemode0:
					setSelectChangeMode(0);
					break;
				case R.id.changemode1:
					setSelectChangeMode(1);
					break;
				case R.id.changemode2:
					setSelectChangeMode(2);
					break;
				case R.id.changemode3:
					setSelectChangeMode(3);
					break;
				case R.id.closechangeroom:
					// Toggles the mode room's power; the refreshed status later flips room2Flag
					// and the open/close label.
					isChangeTemp = false;
					conManager.ControlLeftBW(curInstance.getDevItem().getDeviceID());
					break;
				case R.id.exitTempControl:
					showBaseModeLayout();
					break;
				case R.id.currentRoom:
					turnOnOffRoom();
					break;
				default:
					showBaseModeLayout();
					break;
				}
			}	
		}
	};
		

	/**
	 * Dims the two unselected rooms to 0.3 alpha. Room 2 targets the mode panel and rooms 0 and 1
	 * target the temperature panel. Whichever panel is visible fades out first, and its listener
	 * fades the target in. If the target is already showing, its contents are simply refreshed.
	 */
	private void showTempControlLayout(int room){
		currentRoomSelect = room;
		room0Layout.setAlpha(room == 0 ? 1 : 0.3f);
		room1Layout.setAlpha(room == 1 ? 1 : 0.3f);
		room2Layout.setAlpha(room == 2 ? 1 : 0.3f);
		Animation alphaAniOut;
		
		if (room == 2) {
			if (temControlLayout.getVisibility() == View.VISIBLE) {
				alphaAniOut = getAnimation(1.0f, 0.0f);
				alphaAniOut.setAnimationListener(tempOutChangeInAnimaListener);
				temControlLayout.startAnimation(alphaAniOut);
			} else if (baseModeLayout.getVisibility() == View.VISIBLE) {
				alphaAniOut = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				alphaAniOut.setAnimationListener(baseModeOutChangeInAnimaListener);
				baseModeLayout.startAnimation(alphaAniOut);
			} else {
				setChangeRoomModeSwitch();
			}
		} else {
			// Enables the slider only if the chosen room is on, before the panel appears.
			seekBarTouch();
			if (baseModeLayout.getVisibility() == View.VISIBLE) {
				alphaAniOut = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				alphaAniOut.setAnimationListener(baseModeOutTempInAnimaListener);
				baseModeLayout.startAnimation(alphaAniOut);
			} else if (changeModeLayout.getVisibility() == View.VISIBLE) {
				alphaAniOut = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				alphaAniOut.setAnimationListener(changeModeOutTempInAnimaListener);
				changeModeLayout.startAnimation(alphaAniOut);
			} else {
				setTempControlData();
			}
		} 
	}
	
	private MyAnimationListener baseModeOutChangeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// clearAnimation drops the finished animation, so the hidden panel does not keep its
			// faded state when it is shown again later.
			baseModeLayout.clearAnimation();
			baseModeLayout.setVisibility(View.GONE);					
			//再慢慢显示changeroom
			setChangeRoomModeSwitch();
			Animation alphaAniIn = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			changeModeLayout.setVisibility(View.VISIBLE);
			changeModeLayout.startAnimation(alphaAniIn);
		}
	};
	
	private MyAnimationListener baseModeOutTempInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			baseModeLayout.clearAnimation();
			baseModeLayout.setVisibility(View.GONE);
			//再慢慢显示tempcontrol
			temControlLayout.setVisibility(View.VISIBLE);
			// Fading in with tempInAnimaListener delays setTempControlData until the panel is on
			// screen, so tempRange has a measured height when setCurrentTempProgress reads it.
			Animation alphaAniIn = getAnimation(0.0f,1.0f);
			alphaAniIn.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(alphaAniIn);
		}
	};
	private MyAnimationListener changeModeOutBaseModeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			changeModeLayout.clearAnimation();
			changeModeLayout.setVisibility(View.GONE);						
			//慢慢显示baseMode
			setBaseModeSwitch();
			Animation alphaAniIn = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			baseModeLayout.setVisibility(View.VISIBLE);
			baseModeLayout.startAnimation(alphaAniIn);
			// Returning to base modes means no room is selected, so all three rooms return to full
			// opacity.
			room0Layout.setAlpha(1);
			room1Layout.setAlpha(1);
			room2Layout.setAlpha(1);
		}
	};
	private MyAnimationListener changeModeOutTempInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			changeModeLayout.clearAnimation();
			changeModeLayout.setVisibility(View.GONE);						
			//再慢慢显示tempcontrol
			temControlLayout.setVisibility(View.VISIBLE);
			Animation alphaAniIn = getAnimation(0.0f,1.0f);
			alphaAniIn.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(alphaAniIn);
		}
	};
	
	private MyAnimationListener tempOutBaseModeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The temperature panel fades with a fill-after AlphaAnimation, so it stays at alpha 0
			// until this clearAnimation removes the animation.
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			
			//慢慢显示baseMode
			setBaseModeSwitch();
			Animation alphaAniIn = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			baseModeLayout.setVisibility(View.VISIBLE);
			baseModeLayout.startAnimation(alphaAniIn);
			room0Layout.setAlpha(1);
			room1Layout.setAlpha(1);
			room2Layout.setAlpha(1);
		}
	};
	private MyAnimationListener tempOutChangeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			//慢慢显示changeroom
			setChangeRoomModeSwitch();
			Animation alphaAniIn = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			changeModeLayout.setVisibility(View.VISIBLE);
			changeModeLayout.startAnimation(alphaAniIn);
		}
	};
	
	
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};
	
	/**
	 * Locks the slider for a closed room and unlocks it for an open one. For room 2 the current
	 * touch state is left as it is.
	 */
	private void seekBarTouch(){
	
		if (currentRoomSelect == 0) {
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isFreezeClose);
		} else if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isColdRoomClose);
		}
	
	}
	
	/**
	 * Picks the scale for the selected room: -24..-16 for room 0 and 2..8 for room 1, with room 0
	 * as the fallback. Progress is the offset from the minimum, so a step of 5 on room 1 gives max
	 * 6 and progress 3.
	 */
	private void setTempControlData() {
		int maxTem = -16;
		int minTem = -24;
		int currTem = mDataBodyDevStatus.freezeTemperatureStep;
		int currRoomRes;
		if (mDataBodyDevStatus.isFreezeClose) {
			currRoomRes = R.drawable.fridge_lengdong_off;
		} else {
			currRoomRes = R.drawable.fridge_lengdong_on;
		}
		
		if (currentRoomSelect == 1) {
			maxTem = 8;
			minTem = 2;
			currTem = mDataBodyDevStatus.coldTemperatureStep;
			if (mDataBodyDevStatus.isColdRoomClose) {
				currRoomRes = R.drawable.fridge_lengcang_off;
			} else {
				currRoomRes = R.drawable.fridge_lengcang_on;
			}
		} 

		currentRoom.setImageResource(currRoomRes);
		minTemperature.setText("" + minTem);
		maxTemperature.setText("" + maxTem);

		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currTem - minTem));
		// Re-runs the seek bar's size hook with its current size after max and progress have
		// changed.
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(currTem, maxTem, minTem);
	}
	
	/**
	 * Bar height is the fraction (current - min) / (max - min) of tempRange's height. Example:
	 * range 400px with -18 on -24..-16 gives 6*400/8 = 300px. A reading outside the scale is
	 * clamped to the full range, and a range not yet laid out gives 0.
	 */
	private void setCurrentTempProgress(int currTem, int maxTem, int minTem){
		int range = tempRange.getHeight();

		int hh = (int) (Math.abs(currTem - minTem) * range * 1.0 / Math.abs(maxTem - minTem));
		if (hh > range) {
			hh = range;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12),hh);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, R.id.bottomTem);
		currentTempProgress.setLayoutParams(params);
	}
	
	private void showBaseModeLayout(){
		Animation alphaAniOut;
		// Does nothing when the base-mode panel is already visible. Otherwise it fades out the
		// mode panel if that is showing, and the temperature panel in every other case.
		if (baseModeLayout.getVisibility() != View.VISIBLE) {
			if (changeModeLayout.getVisibility() == View.VISIBLE) {				
				alphaAniOut = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				alphaAniOut.setAnimationListener(changeModeOutBaseModeInAnimaListener);
				changeModeLayout.startAnimation(alphaAniOut);
			} else {
				alphaAniOut = getAnimation(1.0f, 0.0f);
				alphaAniOut.setAnimationListener(tempOutBaseModeInAnimaListener);
				temControlLayout.startAnimation(alphaAniOut);
			}
		}
	}
	
	
	/**
	 * Builds the 300ms alpha fade used for the temperature panel. setFillAfter keeps the end alpha
	 * after it finishes, which is why the end listeners call clearAnimation.
	 */
	private Animation getAnimation(float start,float end){
		AlphaAnimation out = new AlphaAnimation(start, end);
		out.setDuration(300);
		out.setFillAfter(true);
		return out;
	}
	/**
	 * Each of the four mode icons shows its on state only when its flag is set and the mode room
	 * is open, so closing the room turns every icon off.
	 */
	private void setChangeRoomModeSwitch(){
		
		if (mDataBodyDevStatus.softfronze && !mDataBodyDevStatus.isLeftChangeTempClose) {
			changeMode0Off.setVisibility(View.INVISIBLE);
			changeMode0On.setVisibility(View.VISIBLE);
		} else {
			changeMode0Off.setVisibility(View.VISIBLE);
			changeMode0On.setVisibility(View.INVISIBLE);
		}
		
		if (mDataBodyDevStatus.zerodegree && !mDataBodyDevStatus.isLeftChangeTempClose) {
			changeMode1Off.setVisibility(View.INVISIBLE);
			changeMode1On.setVisibility(View.VISIBLE);
		} else {
			changeMode1Off.setVisibility(View.VISIBLE);
			changeMode1On.setVisibility(View.INVISIBLE);
		}
		
		if (mDataBodyDevStatus.colddrink && !mDataBodyDevStatus.isLeftChangeTempClose) {
			changeMode2Off.setVisibility(View.INVISIBLE);
			changeMode2On.setVisibility(View.VISIBLE);
		} else {
			changeMode2Off.setVisibility(View.VISIBLE);
			changeMode2On.setVisibility(View.INVISIBLE);
		}
		
		if (mDataBodyDevStatus.fluitvg && !mDataBodyDevStatus.isLeftChangeTempClose) {
			changeMode3Off.setVisibility(View.INVISIBLE);
			changeMode3On.setVisibility(View.VISIBLE);
		} else {
			changeMode3Off.setVisibility(View.VISIBLE);
			changeMode3On.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Each base-mode icon pair follows its own status flag, with the on and off images swapped
	 * between VISIBLE and INVISIBLE.
	 */
	private void setBaseModeSwitch(){
		
		if (mDataBodyDevStatus.isHighHumidty) {
			mode0Off.setVisibility(View.INVISIBLE);
			mode0On.setVisibility(View.VISIBLE);
		} else {
			mode0Off.setVisibility(View.VISIBLE);
			mode0On.setVisibility(View.INVISIBLE);
		}
		
		if (mDataBodyDevStatus.isColdFast) {
			mode1Off.setVisibility(View.INVISIBLE);
			mode1On.setVisibility(View.VISIBLE);
		} else {
			mode1Off.setVisibility(View.VISIBLE);
			mode1On.setVisibility(View.INVISIBLE);
		}
		
		if (mDataBodyDevStatus.isFreezeFast) {
			mode2Off.setVisibility(View.INVISIBLE);
			mode2On.setVisibility(View.VISIBLE);
		} else {
			mode2Off.setVisibility(View.VISIBLE);
			mode2On.setVisibility(View.INVISIBLE);
		}
		
		if (mDataBodyDevStatus.isInteligence) {
			mode3Off.setVisibility(View.INVISIBLE);
			mode3On.setVisibility(View.VISIBLE);
		} else {
			mode3Off.setVisibility(View.VISIBLE);
			mode3On.setVisibility(View.INVISIBLE);
		}
		
	}


	/**
	 * Sends the power toggle for the selected room and locks the slider until the reply;
	 * seekBarTouch in the handler unlocks it again from the new status. Nothing is sent for room
	 * 2.
	 */
	private void turnOnOffRoom(){
		Log.e("info", currentRoomSelect+"-"+mDataBodyDevStatus.isFreezeClose+"-"+mDataBodyDevStatus.isColdRoomClose);
		
		if (currentRoomSelect == 0) {
			showpro(activity.getResources().getString(R.string.please_wait),false);
			//设置按钮为不可点击
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLD(curInstance.getDevItem().getDeviceID());
			
		} else if (currentRoomSelect == 1) {
			showpro(activity.getResources().getString(R.string.please_wait),false);
			//设置按钮为不可点击
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		}
	}
	
	/**
	 * The progress dialog opens first and is dismissed again if the command is refused locally.
	 * Modes 0 and 1 need the coldTemperatureStep room on, mode 2 needs the freeze room on, and
	 * mode 3 is refused only when both rooms are closed.
	 */
	private void setSelectBaseMode(int mode){
		showpro(activity.getResources().getString(R.string.please_wait),false);
		if (mode == 0) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlGBSMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 1) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 2) {
			if (mDataBodyDevStatus.isFreezeClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LD_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 3) {
			if (mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.isFreezeClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_LD_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
			}
		}
	}
	
	private void setSelectChangeMode(int mode){
		showpro(activity.getResources().getString(R.string.please_wait),false);
		// A closed mode room blocks all four modes. Otherwise the index maps to the command
		// argument by adding 13, so 0 sends 13 and 3 sends 16.
		if (mDataBodyDevStatus.isLeftChangeTempClose) {
			progressDidmiss();
			toast("变温室已关闭,无法操作");
		} else if (mode == 0) {
			isChangeTemp = false;
			conManager.ControlBWSMode(curInstance.getDevItem().getDeviceID(),13);
		} else if (mode == 1) {
			isChangeTemp = false;
			conManager.ControlBWSMode(curInstance.getDevItem().getDeviceID(),14);
		} else if (mode == 2) {
			isChangeTemp = false;
			conManager.ControlBWSMode(curInstance.getDevItem().getDeviceID(),15);
		} else if (mode == 3) {
			isChangeTemp = false;
			conManager.ControlBWSMode(curInstance.getDevItem().getDeviceID(),16);
		}
	}
	
	public void updateView() {
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// The stored status is always replaced by the one held on curInstance.
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		
		LogUtils.Logd("info", "mDataBodyDevStatus="+ mDataBodyDevStatus);
		// The first status in which an open room reports step 0 triggers one more query instead of
		// drawing. A later zero is drawn as it is, because isFristZero is then false.
		if (((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0)
				|| (!mDataBodyDevStatus.isFreezeClose && mDataBodyDevStatus.freezeTemperatureStep == 0)) && isFristZero) {
			//首次返回温度为0时，重新发送查询
			isFristZero=false;
			sendQueryStatus();
		} else {
			setRoomTmperature();
			// Refreshes the temperature panel only when it is showing; otherwise it is filled when
			// it next fades in.
			if (temControlLayout.getVisibility() == View.VISIBLE) {
				setTempControlData();
			}
			setBaseModeSwitch();
			setChangeRoomModeSwitch();
		}
	}

	/**
	 * A closed room shows OFF and hides its flag. An open room shows its step and stores it in
	 * room0LastTemp or room1LastTemp, the values updateFailed rolls back to. The selected room's
	 * slider lock and picture follow the same flags.
	 */
	private void setRoomTmperature(){
		if (mDataBodyDevStatus.isFreezeClose) {
			room0.setText("OFF");
			if (room0Flag.getVisibility() == View.VISIBLE) {
				room0Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 0) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_off);
			}
		}else{
			room0LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
			room0.setText(""+mDataBodyDevStatus.freezeTemperatureStep);
			if (room0Flag.getVisibility() != View.VISIBLE) {
				room0Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 0) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_on);
			}
		}
		
		if (mDataBodyDevStatus.isColdRoomClose) {
			room1.setText("OFF");
			if (room1Flag.getVisibility() == View.VISIBLE) {
				room1Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);		
			}
		}else{
			room1LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room1.setText(""+mDataBodyDevStatus.coldTemperatureStep);
			if (room1Flag.getVisibility() != View.VISIBLE) {
				room1Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
       
		// Publishes the mode room's step through a static field on MyApplication.
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		if (mDataBodyDevStatus.isLeftChangeTempClose) {
			room2Image.setVisibility(View.GONE);
			room2Flag.setVisibility(View.VISIBLE);
			changeRoomTxt.setText("开启");
		} else {
			room2Image.setVisibility(View.VISIBLE);
			room2Flag.setVisibility(View.GONE);
			changeRoomTxt.setText("关闭");
		}
		// The picture follows the first mode flag that is set, in this order. If no flag is set,
		// the previous image stays.
		if (mDataBodyDevStatus.softfronze) {
			room2Image.setImageResource(R.drawable.fridge_ruanlengdong_off);
		} else if (mDataBodyDevStatus.zerodegree) {
			room2Image.setImageResource(R.drawable.fridge_lingdubaoxian_off);
		} else if (mDataBodyDevStatus.colddrink) {
			room2Image.setImageResource(R.drawable.fridge_lengyin_off);
		} else if (mDataBodyDevStatus.fluitvg) {
			room2Image.setImageResource(R.drawable.fridge_guoshu_off);
		}
	}
	
	
	private class MyHandler extends Handler {

		WeakReference<FridgeFragment620> wrf;

		public MyHandler(FridgeFragment620 activity) {
			wrf = new WeakReference<FridgeFragment620>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 24 means a fresh status is ready and the screen is redrawn. Code 25 carries an
			// error string, shows a failure toast and rolls the slider back. Code 32 toasts the
			// offline id. The ids read for 33 are not used.
			switch (msg.what) {
			case 33:
				Bundle bundle = msg.getData();
				String curID = bundle.getString("curID");
				String preID = bundle.getString("preID");
				break;
			case 24:
				progressDidmiss();
				updateView();
				// Re-applies the slider lock after the redraw, because turnOnOffRoom locks it
				// while waiting.
				seekBarTouch();
				break;
			case 25:
				progressDidmiss();
				String errMsg = msg.getData().getString("errorString");
				toast(Constant.fridgeType+activity.getResources().getString(R.string.control_failed));
				updateFailed();
				seekBarTouch();
				break;
			case 32:
				String deviceID = msg.getData().getString("offline");
				toast(Constant.fridgeType+deviceID + activity.getResources().getString(R.string.device_offline));
				break;
			default:
				break;
			}
		}

		};
		
		/**
		 * Undoes an optimistic slider move after a failed temperature request by restoring the
		 * last temperature from a status reply. It skips the rollback while that value is still
		 * the initial 30. Example: room 1 last at 4 on 2..8 restores progress 2. The scale is read
		 * back from the min/max labels.
		 */
		private void updateFailed(){
			if (isChangeTemp) {
				int maxTem = Integer.parseInt(maxTemperature.getText().toString());
				int minTem = Integer.parseInt(minTemperature.getText().toString());
				if (currentRoomSelect == 0 && room0LastTemp != 30) {
					room0.setText(""+room0LastTemp);
					mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
					mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
					setCurrentTempProgress(room0LastTemp, maxTem, minTem);
				} else if (currentRoomSelect == 1 && room1LastTemp != 30) {
					room1.setText(""+room1LastTemp);
					mSeekBar.setProgress(Math.abs(room1LastTemp - minTem));
					mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
					setCurrentTempProgress(room1LastTemp, maxTem, minTem);
				}
			}
		}

	@Override
	public void onResume() {
		super.onResume();
		// Queries only when MainActivity's isChoose flag is set. For an offline device it just
		// dismisses the dialog opened in onCreateView.
		if (activity.isChoose) {
			if (curInstance.getDevItem().isOnline()) {
				sendQueryStatus();
			} else {
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}
	}
	
	/**
	 * Queries status for the current device id with argument 0; the answer arrives as handler code
	 * 24 or 25.
	 */
	public void sendQueryStatus() {
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void processData(deviceInstance intent) {
		
	}
}
