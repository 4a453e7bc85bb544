/*
 * Drives a refrigerator control screen. setupView sizes the room drawing and the mode column from
 * screen metrics and wires the views to one click listener. Replies from conManager come back
 * through MyHandler, which either redraws from the device status (updateView) or rolls back a
 * failed temperature change (updateFailed). The mode panel and the temperature panel share one
 * slot to the right of the rooms and fade between each other through chained animation listeners.
 * currentRoomSelect, mDataBodyDevStatus and isChangeTemp are shared state: the selected room picks
 * the range, command and label each input uses, and isChangeTemp tells a failure reply whether the
 * last command changed a temperature.
 */
package com.briletix.fridge.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FridgeFragment303_302 extends MyFragment {	
	private final static String TAG="FridgeFragment303_302";
	
	private View rootView;
	private MyHandler handler;
	private MainActivity activity;
	/**
	 * Last status drawn on screen; updateView replaces it with the device instance's status, and
	 * the click, mode and seek-bar paths read its closed flags to decide what may be sent.
	 */
	private DataBodyDevStatus mDataBodyDevStatus;
	private ControlManager conManager;
	
	private TextView fridgeType;
	private TextView room0,room2;
	private View room0Layout,room2Layout;
	private View room0Flag,room2Flag;
	private ImageView mode0Off,mode0On,mode1Off,mode1On,mode2Off,mode2On;
	private View modeLayout,temControlLayout;
	private int currentRoomSelect;//0,冷藏 1,左侧变温，2冷冻
	private TextView minTemperature,maxTemperature;
	private VerticalSeekBar mSeekBar;
	private View tempRange,currentTempProgress;
	private ImageView currentRoom;
	/**
	 * Last temperatures read from the device for rooms 0 and 2, used by updateFailed to roll back;
	 * updateFailed skips the rollback while a value still equals its starting 30.
	 */
	private int room0LastTemp = 30,room2LastTemp = 30;
	/**
	 * Lets updateView re-query only once when a step of 0 arrives for an open room; after that,
	 * zeros are drawn as they are.
	 */
	private boolean isFristZero = true;
	

	/**
	 * Set before a temperature command and cleared before mode or on/off commands, so a failure
	 * reply only restores temperatures after a temperature change.
	 */
	private boolean isChangeTemp;
	
	/**
	 * Seek progress runs from 0 to |max - min| and maps to progress + min; for example, in the
	 * freezer range -24..-16, progress 4 shows -20.
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
		@Override
		public void onSeekChange(int progress) {
			// Bounds come from the min/max labels that setTempControlData fills, so they must hold
			// plain integers for parseInt.
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			// Only rooms 0 and 2 have a temperature label to update while dragging; room 1 only
			// moves the progress bar.
			if(currentRoomSelect == 0){
				room0.setText(""+(progress + minTem));
			}
			else if(currentRoomSelect == 2){
				room2.setText(""+(progress + minTem));
			}
			setCurrentTempProgress(progress + minTem,maxTem,minTem);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			// Shown before the command; MyHandler dismisses it when message 24 or 25 arrives.
			showpro(activity.getResources().getString(R.string.please_wait),false);
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect == 0){
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), progress + minTem);
			}else if(currentRoomSelect == 1){
				isChangeTemp = true;
				conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), progress + minTem);
			}else if(currentRoomSelect == 2){
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), progress + minTem);
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click, including taps on the empty background, is ignored with a toast while
			// the device is offline.
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				return;
			}
			switch (v.getId()) {
			case R.id.roomLayout0:
				showTempControlLayout(0);
				break;
			case R.id.roomLayout2:
				showTempControlLayout(2);
				break;
			case R.id.mode0:
				setSelectMode(0);
				break;
			case R.id.mode1:
				setSelectMode(1);
				break;
			case R.id.mode2:
				setSelectMode(2);
				break;
			case R.id.exitTempControl:
				showModeLayout();
				break;
			case R.id.currentRoom:
				turnOnOffRoom();
				break;
			// Tapping the minimum label jumps straight to the lowest temperature, which is
			// progress 0, and sends it as a command for rooms 0 and 2.
			case R.id.minTemperatureLayout:
			case R.id.bottomTem_rl:
				//冷藏关门下或左侧变温关门下再点击最低温度不接受设置
				if((currentRoomSelect == 0 && mDataBodyDevStatus.isColdRoomClose)
						|| (currentRoomSelect == 1 && mDataBodyDevStatus.isLeftChangeTempClose))
					return;
			
				// The bar is reset before the labels are read; the temperature sent is the lowest
				// value itself, not progress + min.
				mSeekBar.setProgress(0);
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				
				int maxTem = Integer.parseInt(maxTemperature.getText().toString());
				int minTem = Integer.parseInt(minTemperature.getText().toString());
				if(currentRoomSelect == 0){
					room0.setText(""+minTem);
				}
				else if(currentRoomSelect == 2){
					room2.setText(""+minTem);
				}
				setCurrentTempProgress(minTem,maxTem,minTem);
				
				if(currentRoomSelect == 0){
					 showpro(activity.getResources().getString(R.string.please_wait),false);
					 isChangeTemp = true;
					 conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), minTem);
				}else if(currentRoomSelect == 2){
					 showpro(activity.getResources().getString(R.string.please_wait),false);
					 isChangeTemp = true;
					 conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), minTem);
				}
				break;
			// Any other registered view, in practice the root view, returns from the temperature
			// panel to the mode panel.
			default:
				showModeLayout();
				break;
			}
		}
	};
	
	/**
	 * Second half of the mode-to-temperature switch: once the mode panel has faded out, it is
	 * removed and the temperature panel fades in.
	 */
	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing the animation first matters because fill-after would otherwise keep the
			// faded view drawn.
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation in = getAnimation(0.0f, 1.0f);
			in.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(in);
		}
	};
	
	/**
	 * Filling the panel only after the fade-in lets tempRange be laid out; getHeight() on an
	 * unmeasured view is 0, which would give a zero-height progress bar.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};
	
	
	/**
	 * Reverse switch: hides the temperature panel, refreshes the mode icons from the current
	 * status, fades the mode panel in and undims both rooms.
	 */
	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			
			//恢复模式
			setModeData();
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(anim);
			
			room0Layout.setAlpha(1.0f);
			room2Layout.setAlpha(1.0f);
		}
	};

	/**
	 * Routes control-manager replies on the main thread: 24 dismisses the progress dialog and
	 * redraws, 25 dismisses it, toasts and rolls back, and 32 toasts an offline notice.
	 */
	private class MyHandler extends Handler {
		WeakReference<FridgeFragment303_302> wrf;

		public MyHandler(FridgeFragment303_302 activity) {
			wrf = new WeakReference<FridgeFragment303_302>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
			case 33:
				bundle = msg.getData();
				String curID = bundle.getString("curID");
				String preID = bundle.getString("preID");
				break;
			case 32:
				bundle = msg.getData();
				String offline = bundle.getString("offline");
				toast(Constant.fridgeType
						+ offline + activity.getResources().getString(R.string.device_offline));
				break;
			case 24:
				progressDidmiss();
				updateView();
				// Re-enables the seek bar according to the new closed flags, undoing the lock set
				// in turnOnOffRoom.
				seekBarTouch();
				break;
			case 25:
				progressDidmiss();
				bundle = msg.getData();
				String errorString = bundle.getString("errorString");
				toast(Constant.fridgeType+activity.getResources().getString(R.string.control_failed));
				updateFailed();
				seekBarTouch();
				break;

			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast fails unless the host is MainActivity, which onResume also reads isChoose from.
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_303, container,false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		// Stored globally so the handler's toasts can prefix messages with the device type.
		Constant.fridgeType = curInstance.devType;
		// The progress dialog opened here is dismissed by the first reply or, for an offline
		// device, in onResume.
		if (curInstance.getDevItem().isOnline()) {
			showpro(activity.getResources().getString(R.string.query_device_status),false);
		}
		setupView();
		return rootView;
	}

	private void setupView(){
		LogUtils.Logi(TAG, "setupView");
		
		rootView.setOnClickListener(clickListener);
		// Layout is computed in pixels from screen metrics; maxHeight is the vertical space left
		// for the room drawing and its title.
		int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);
		int txtHeight = CommonUtil.dp2px(activity, 20);
		int txtRoomSpace = CommonUtil.dp2px(activity, 18);
		int leftSpace = CommonUtil.dp2px(activity, 40);
		int middleSpace = CommonUtil.dp2px(activity, 36);
		int rightSpace = CommonUtil.dp2px(activity, 24);
		int baseModeWidth = CommonUtil.dp2px(activity, 80);
		int roomWidth = MyApplication.screenWidth - baseModeWidth - leftSpace - middleSpace - rightSpace;
		// The room keeps a 2.37 : 5.18 width-to-height ratio; for example, a 540 px wide room
		// becomes 1180 px tall.
		int roomHeight = (int)(roomWidth * 5.18f / 2.37f);
		
		int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 74);
		LogUtils.Logd(TAG, "lessMaxHeight is "+lessMaxHeight);
		
		// On short screens the height is capped and the width is recomputed from the ratio; the
		// check on lessMaxHeight skips this when no positive cap remains.
		if(roomHeight > lessMaxHeight && lessMaxHeight > 0){
			roomHeight = lessMaxHeight;
			roomWidth = (int)(roomHeight * 2.37f / 5.18f);
			
			//计算间距 共多余宽
			int lessWidth = MyApplication.screenWidth - baseModeWidth - roomWidth;
			// Leftover width is split 10 : 9 : 6 out of 25; for example, 404 px gives margins of
			// 161, 145 and 96.
			leftSpace = (int) (lessWidth * 10 / 25.0f);
			middleSpace = (int) (lessWidth * 9 / 25.0f);
			rightSpace = (int) (lessWidth *6 / 25.0f);
		}
		LogUtils.Logd(TAG, "roomWidth is "+roomWidth+", roomHeight is "+roomHeight);
		// Half the unused height goes above the title, centring title plus room vertically.
		int roomTopBottomSpace = (maxHeight -roomHeight -txtHeight -txtRoomSpace) >> 1;
		
		fridgeType = (TextView)rootView.findViewById(R.id.fridgeType);
		View allRoomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);
		
		rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);
		
		RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,txtHeight);
		RelativeLayout.LayoutParams roomParams = new RelativeLayout.LayoutParams(roomWidth,roomHeight);
		RelativeLayout.LayoutParams modeParams = new RelativeLayout.LayoutParams(baseModeWidth,ViewGroup.LayoutParams.MATCH_PARENT);
		
		typeParams.setMargins(leftSpace + CommonUtil.dp2px(activity, 4), roomTopBottomSpace, 0, 0);
		roomParams.setMargins(leftSpace, roomTopBottomSpace+txtHeight+txtRoomSpace, 0, 0);
		// The mode and temperature panels get the same parameters, so they sit in the same place
		// to the right of the rooms and only one is shown at a time.
		modeParams.setMargins(leftSpace + middleSpace + roomWidth, baseModeWidth, 0, CommonUtil.dp2px(activity, 60));
		
		fridgeType.setLayoutParams(typeParams);
		allRoomLayout.setLayoutParams(roomParams);
		
		modeLayout.setLayoutParams(modeParams);
		temControlLayout.setLayoutParams(modeParams);
		
		fridgeType.setText(curInstance.devType);
		room0 = (TextView)rootView.findViewById(R.id.roomTemp0);
		room2 = (TextView)rootView.findViewById(R.id.roomTemp2);
		room0Flag = rootView.findViewById(R.id.roomFlag0);
		room2Flag = rootView.findViewById(R.id.roomFlag2);
		//房间选择布局可控变量
		room0Layout = rootView.findViewById(R.id.roomLayout0);
		room2Layout = rootView.findViewById(R.id.roomLayout2);
		//房间选择布局设置点击事件
		room0Layout.setOnClickListener(clickListener);
		room2Layout.setOnClickListener(clickListener);
		
		//模式状态图标
		mode0Off = (ImageView)rootView.findViewById(R.id.mode0_off);
		mode0On = (ImageView)rootView.findViewById(R.id.mode0_on);
		mode1Off = (ImageView)rootView.findViewById(R.id.mode1_off);
		mode1On = (ImageView)rootView.findViewById(R.id.mode1_on);
		mode2Off = (ImageView)rootView.findViewById(R.id.mode2_off);
		mode2On = (ImageView)rootView.findViewById(R.id.mode2_on);
		
		//模式选择布局设置点击事件
		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);
		
		//右侧温区设置
		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView)rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView)rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView)rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		
		mSeekBar = (VerticalSeekBar)rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		
		// A blank status lets clicks and mode checks read flags before the first reply arrives.
		if(mDataBodyDevStatus == null){
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		
		// Runs last, after every view field is assigned, because the handler passed here calls
		// updateView and updateFailed, which use those views.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}
	
	/**
	 * Asks the device for its full status; the reply arrives as handler message 24 and redraws
	 * through updateView.
	 */
	public void sendQueryStatus() {
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//主activity被挂起重新执行情况
		if(activity.isChoose){
			if(curInstance.getDevItem().isOnline()){
				sendQueryStatus();
			}else{
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}		
	}
	
	//更新界面
	public void updateView() {
		if(mDataBodyDevStatus == null)
			mDataBodyDevStatus = new DataBodyDevStatus();
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info","+++++++++++"+mDataBodyDevStatus);
		// If an open cold or freezer room reports step 0 on the first update, the screen is not
		// drawn and the status is queried again; the next reply is drawn whatever it holds.
		if(((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0)|
				(!mDataBodyDevStatus.isFreezeClose && mDataBodyDevStatus.freezeTemperatureStep == 0)) && isFristZero){
			isFristZero = false;
			sendQueryStatus();
		}else{
			//房间温度
			setRoomTemperature();
			// The temperature panel is refreshed only while shown, so a hidden panel is filled
			// later by the fade-in listener.
			if(temControlLayout.getVisibility() == View.VISIBLE){
				setTempControlData();
			}
			//模式设置
			setModeData();
		}
	}
	
	private void setRoomTemperature(){
		// Publishes the left variable-temperature step app-wide through MyApplication.
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		// A closed cold room shows OFF and hides its flag, and its last temperature is kept so a
		// rollback still has a number.
		if(mDataBodyDevStatus.isColdRoomClose){
			room0.setText("OFF");
			if(room0Flag.getVisibility() == View.VISIBLE){
				room0Flag.setVisibility(View.GONE);
			}
			if(currentRoomSelect ==0 ){
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		}else{
			room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room0.setText(""+mDataBodyDevStatus.coldTemperatureStep);
			if(room0Flag.getVisibility() != View.VISIBLE){
				room0Flag.setVisibility(View.VISIBLE);
			}
			if(currentRoomSelect ==0 ){
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
		
		// The freezer has no closed state here, so its flag and temperature are always shown.
		room2Flag.setVisibility(View.VISIBLE);
		room2LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
		room2.setText(""+mDataBodyDevStatus.freezeTemperatureStep);
	}
	
	//温度控制布局数据设置
	private void setTempControlData(){
		int maxTem = 8;
		int minTem = 2;
		int currTem = mDataBodyDevStatus.coldTemperatureStep;
		int currRoomRes = 0;
		//冷藏
		if(mDataBodyDevStatus.isColdRoomClose){
			currRoomRes = R.drawable.fridge_lengcang_off;
		}else{
			currRoomRes = R.drawable.fridge_lengcang_on;
		}
		
		//左侧变温
		if(currentRoomSelect == 1){
			maxTem = 10;
			minTem = -18;
			currTem = mDataBodyDevStatus.leftChangeTemperatureStep;
			if(mDataBodyDevStatus.isLeftChangeTempClose){
				currRoomRes = R.drawable.fridge_bianwen_off;
			}else{
				currRoomRes = R.drawable.fridge_bianwen_on;
			}
		}
		//冷冻
		else if(currentRoomSelect == 2){
			maxTem = -16;
			minTem = -24;
			currTem = mDataBodyDevStatus.freezeTemperatureStep;
			currRoomRes = R.drawable.fridge_lengdong_normal;
		}
		currentRoom.setImageResource(currRoomRes);
		minTemperature.setText(""+minTem);
		maxTemperature.setText(""+maxTem);
		//设置seekBar数值
		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currTem - minTem));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(currTem,maxTem,minTem);
	}
	
	/**
	 * Scales the filled bar to the track height: for range 2..8 at 5 on a 300 px track, hh = 3 *
	 * 300 / 6 = 150 px, and it is capped at the track height.
	 */
	private void setCurrentTempProgress(int currTem,int maxTem,int minTem){
		int lineSize = tempRange.getHeight();
		int hh = (int)(Math.abs(currTem - minTem) * lineSize * 1.0 / Math.abs(maxTem - minTem));
		if (hh > lineSize) {
			hh=lineSize;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12),hh);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Anchored above the minimum label, so the bar grows upward from the bottom of the range.
		params.addRule(RelativeLayout.ABOVE, R.id.bottomTem_rl);
		currentTempProgress.setLayoutParams(params);
	}

	//显示模式布局
	private void showModeLayout() {
		if (modeLayout.getVisibility() != View.VISIBLE) {
			Animation out = getAnimation(1.0f, 0.0f);
			out.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(out);
		}
	}
	//seekbar是否可以触摸
	private void seekBarTouch(){
	    if(currentRoomSelect == 0){
		mSeekBar.setCanTouch(!mDataBodyDevStatus.isColdRoomClose);
	    }
	    if(currentRoomSelect == 1){
		mSeekBar.setCanTouch(!mDataBodyDevStatus.isLeftChangeTempClose);
	    }
	    if(currentRoomSelect == 2){
		mSeekBar.setCanTouch(true);
	    }
	}
	
	/**
	 * A 300 ms fade with fill-after, so the view stays at the end alpha until its listener clears
	 * the animation.
	 */
	private Animation getAnimation(float from,float to){
		AlphaAnimation in = new AlphaAnimation(from,to);
		in.setDuration(300L);
		in.setFillAfter(true);
		return in;
	}
	//显示温度控制布局
	private void showTempControlLayout(int room){
		currentRoomSelect = room;
		room0Layout.setAlpha(room == 0 ? 1.0f : 0.3f);
		room2Layout.setAlpha(room == 2 ? 1.0f : 0.3f);
		seekBarTouch();
		if(temControlLayout.getVisibility() != View.VISIBLE){
			Animation out = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
			out.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(out);
		}else{
			setTempControlData();
		}
	}

	/**
	 * Each of the three mode flags swaps a pair of icons; INVISIBLE keeps the hidden icon's space
	 * so the layout does not shift.
	 */
	private void setModeData(){
		if(mDataBodyDevStatus.isColdFast){
			mode0Off.setVisibility(View.INVISIBLE);
			mode0On.setVisibility(View.VISIBLE);
		}else{
			mode0Off.setVisibility(View.VISIBLE);
			mode0On.setVisibility(View.INVISIBLE);
		}
		
		if(mDataBodyDevStatus.isFreezeFast){
			mode1Off.setVisibility(View.INVISIBLE);
			mode1On.setVisibility(View.VISIBLE);
		}else{
			mode1Off.setVisibility(View.VISIBLE);
			mode1On.setVisibility(View.INVISIBLE);
		}
		
		if(mDataBodyDevStatus.isInteligence){
			mode2Off.setVisibility(View.INVISIBLE);
			mode2On.setVisibility(View.VISIBLE);
		}else{
			mode2Off.setVisibility(View.VISIBLE);
			mode2On.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sends the on/off command for room 0 or room 1 and locks the bar until a reply runs
	 * seekBarTouch again; room 2 has no such command here.
	 */
	private void turnOnOffRoom(){
		if(currentRoomSelect == 0){
			 showpro(activity.getResources().getString(R.string.please_wait),false);
			 mSeekBar.setCanTouch(false);
			 // Cleared so a failed on/off reply does not trigger a temperature rollback.
			 isChangeTemp = false;
			 conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		}else if(currentRoomSelect == 1){
			 showpro(activity.getResources().getString(R.string.please_wait),false);
			 mSeekBar.setCanTouch(false);
			 isChangeTemp = false;
			 conManager.ControlLeftBW(curInstance.getDevItem().getDeviceID());
		}
	}
	
	private void setSelectMode(int mode){
		// The dialog is opened for every mode, so the blocked-cold-room branch has to dismiss it
		// itself.
		showpro(activity.getResources().getString(R.string.please_wait),false);
		if(mode == 0){
			if(mDataBodyDevStatus.isColdRoomClose){
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			}else{
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		}else if(mode == 1){
			isChangeTemp = false;
			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		}else if(mode == 2){
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		}
	}
	
	/**
	 * Puts the bar and label back to the last temperature read from the device, using the range
	 * still shown on the min/max labels; room 1 has no stored value and is left as is.
	 */
	public void updateFailed() {	
		//控制温度失败 实时复原
		if(isChangeTemp){
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect == 0 && room0LastTemp != 30){
				room0.setText(""+room0LastTemp);
				mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp,maxTem,minTem);
			}
			else if(currentRoomSelect == 2 && room2LastTemp != 30){
				room2.setText(""+room2LastTemp);
				mSeekBar.setProgress(Math.abs(room2LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room2LastTemp,maxTem,minTem);
			}
		}
	}
	
	@Override
	protected void processData(deviceInstance data) {

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
