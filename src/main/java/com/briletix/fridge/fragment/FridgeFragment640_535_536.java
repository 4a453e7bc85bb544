/*
 * Runs a two-compartment fridge control screen: room 0 spans -24 to -16 and uses
 * freezeTemperatureStep, while room 1 spans 2 to 8, uses coldTemperatureStep and can be switched
 * off. onCreateView inflates the layout, setupView sizes the panels and hands the handler to
 * ControlManager through chanageDeviceId, and onResume sends a status query. A status reply
 * reaches MyHandler, which calls updateView to copy the device status into the labels, mode icons
 * and seek bar. User actions show a wait dialog and send one command each; isChangeTemp records
 * whether that command was a temperature change, so a failure reply restores the last reported
 * temperature. The mode panel and the temperature panel share one screen slot and replace each
 * other through chained fade animations.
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

public class FridgeFragment640_535_536 extends MyFragment {
	private static final String TAG = "FridgeFragment640_535_536";
	private View rootView;
	private MainActivity activity;
	private MyHandler handler;
	private ControlManager conManager;
	/**
	 * Selected compartment, 0 or 1. Its default of 0 means room 0 is active until a room layout is
	 * tapped, and every temperature branch checks only these two values.
	 */
	private int currentRoomSelect;
	/**
	 * isChangeTemp is set before each temperature command and cleared before mode and on/off
	 * commands, so updateFailed rolls back only a failed temperature change. isFristZero allows a
	 * single re-query when the first status shows an open room at step 0.
	 */
	private boolean isChangeTemp, isFristZero = true;

	private TextView room0, room1, fridgeType, minTemperature, maxTemperature;
	private View allRoomLayout, allModeLayout, temControlLayout, room0Layout,
			room1Layout,room0Flag,room1Flag;
	private ImageView currentRoom, mode1Off, mode1On, mode2Off, mode2On,
			mode3Off, mode3On;
	private View tempRange, currentTempProgress;
	private DataBodyDevStatus mDataBodyDevStatus;
	private VerticalSeekBar mSeekBar;
	/**
	 * Last temperatures taken from a status reply. They start at 30, and updateFailed skips the
	 * restore while the value is still 30, i.e. before any reply has been read.
	 */
	private int room0LastTemp=30,room1LastTemp=30;
	
	/**
	 * The seek bar holds an offset from the minimum, not a temperature. With room 1 (min 2, max 8)
	 * progress 3 shows 5 degrees.
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {

		@Override
		public void onSeekChange(final int changeProgress) {
			// Reads the range back from the labels that setTempControlData fills, so the
			// temperature panel must have been set up before the bar is dragged.
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0) {
				room0.setText(changeProgress + minTem + "");
			} else if (currentRoomSelect == 1) {
				room1.setText(changeProgress + minTem + "");
			}

			setCurrentTempProgress(changeProgress + minTem, maxTem, minTem);
		}

		@Override
		public void onStopTrackingTouch(final int changeProgress) {
			showpro(activity.getResources().getString(R.string.please_wait),
					false);
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0) {
				isChangeTemp=true;
				conManager.ChanageTemLD(curInstance.getDevItem()
						.getDeviceID(), changeProgress + minTem);
			} else if (currentRoomSelect == 1) {
				isChangeTemp=true;
				conManager.ChanageTemLC(curInstance.getDevItem()
						.getDeviceID(), changeProgress + minTem);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click is refused while the device is offline, including closing the
			// temperature panel.
			if (!(curInstance.getDevItem().isOnline())) {
				LogUtils.Logi(TAG,
						activity.getResources().getString(
								R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(
						R.string.device_offline_uncontrol));
			} else {
				switch (v.getId()) {
				case R.id.roomLayout0:
					showTempControlLayout(0);
					break;
				case R.id.roomLayout1:
					showTempControlLayout(1);
					break;
				case R.id.mode1:
					setSelectMode(1);
					break;
				case R.id.mode2:
					setSelectMode(2);
					break;
				case R.id.mode3:
					setSelectMode(3);
					break;
				case R.id.exitTempControl:
					showModeLayout();
					break;
				case R.id.currentRoom:
					turnOnOffRoom();
					break;
				case R.id.bottomTem:
					// While room 1 is switched off, the bottom button is ignored, just as
					// seekBarTouch blocks dragging.
					if (currentRoomSelect == 1&&mDataBodyDevStatus.isColdRoomClose) {
						break;
					}
					// Jumps straight to the minimum temperature: the bar is reset to zero and its
					// size handler re-run, the same sequence used after each programmatic
					// setProgress in this class.
					mSeekBar.setProgress(0);
					mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),
							mSeekBar.getHeight(), 0, 0);
					int maxTem = Integer
							.parseInt(maxTemperature.getText().toString());
					int minTem = Integer
							.parseInt(minTemperature.getText().toString());
					if (currentRoomSelect == 0) {
						room0.setText(minTem+"");
					} else if (currentRoomSelect == 1) {
						room1.setText(minTem+"");
					}
					setCurrentTempProgress(minTem, maxTem, minTem);
					if (currentRoomSelect == 0) {
						showpro(activity.getResources().getString(
								R.string.please_wait), false);
						isChangeTemp=true;
						conManager.ChanageTemLD(curInstance
								.getDevItem().getDeviceID(), minTem);
					} else if (currentRoomSelect == 1) {
						showpro(activity.getResources().getString(
								R.string.please_wait), false);
						isChangeTemp=true;
						conManager.ChanageTemLC(curInstance
								.getDevItem().getDeviceID(), minTem);
					}
					break;
				// Any other view, including a tap on the root view, returns to the mode panel.
				default:
					showModeLayout();
					break;
				}
			}
		}
	};

	/**
	 * First step of the switch to the temperature panel: once the mode panel has faded out, it is
	 * removed and the temperature panel fades in.
	 */
	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			allModeLayout.clearAnimation();
			allModeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation animation_in = getAnimation(0.0f, 1.0f);
			animation_in.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(animation_in);
		}
	};
	/**
	 * The temperature panel is filled only after the fade-in finishes, when tempRange has its
	 * laid-out height for the progress bar calculation.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};
	/**
	 * Reverse switch: the temperature panel is hidden, the mode icons are refreshed, the mode
	 * panel slides in and both room layouts return to full opacity.
	 */
	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			setModeData();
			Animation animation_in = AnimationUtils.loadAnimation(activity,
					R.anim.fridge_mode_in);
			allModeLayout.setVisibility(View.VISIBLE);
			allModeLayout.startAnimation(animation_in);
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
		}
	};

	@Override
	protected void processData(deviceInstance item) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_640, container,
				false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		// Stores the device type in a shared constant, which the handler's toasts use as a prefix.
		Constant.fridgeType=curInstance.devType;
		// The wait dialog is opened only for an online device. onResume or the status reply closes
		// it.
		if (curInstance.getDevItem().isOnline()) {

			// Wait for the device status reply
			showpro(activity.getResources().getString(
					R.string.query_device_status), false);
		}
		setupView();
		return rootView;
	}

	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);
		// Height left for the content, with a fixed 108 dp reserved. The room block keeps a
		// 2.26:3.7 width-to-height ratio taken from the width left after the mode column and
		// margins.
		int totalHeight = MyApplication.lessHeight
				- CommonUtil.dp2px(activity, 108);
		int type_height = CommonUtil.dp2px(activity, 20);
		int type_top_bottom_margin = CommonUtil.dp2px(activity, 18);
		int room_left_margin = CommonUtil.dp2px(activity, 18);
		int room_right_margin = CommonUtil.dp2px(activity, 20);
		int mode_margin = CommonUtil.dp2px(activity, 14);
		int mode_width = CommonUtil.dp2px(activity, 80);
		int device_room_width = MyApplication.screenWidth - mode_width
				- room_left_margin - room_right_margin - mode_margin;
		int device_room_height = (int) ((device_room_width * 3.7f / 2.26f));
		int notitle_totalHeight = totalHeight
				- CommonUtil.dp2px(activity, 74);
		LogUtils.Logd(TAG, "lessMaxHeight is "+notitle_totalHeight);
		// If the proportional height would exceed the space below the title, the height is clamped
		// and the width rederived. The leftover width is split 9:10:7 among the three margins,
		// e.g. 260 px extra gives 90, 100 and 70. A non-positive limit leaves the width-based size
		// unchanged.
		if (device_room_height > notitle_totalHeight
				&& notitle_totalHeight > 0) {
			device_room_height = notitle_totalHeight;
			device_room_width = (int) ((device_room_height * 2.26f / 3.7f));
			int extra = MyApplication.screenWidth - mode_width
					- device_room_width;
			room_left_margin = (int) ((9 * extra) / 26f);
			room_right_margin = (int) ((10 * extra) / 26f);
			mode_margin = (int) ((7 * extra) / 26f);
		}
		LogUtils.Logd(TAG, "roomWidth is "+device_room_width+", roomHeight is "+device_room_height);
		// Half of the remaining vertical space becomes the top offset, which centres the type
		// label plus room block.
		int ext_top_bottom_margin = (totalHeight - device_room_height
				- type_height - type_top_bottom_margin) >> 1;
		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		allRoomLayout = rootView.findViewById(R.id.allRoomLayout);
		allModeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);
		rootView.findViewById(R.id.bottomTem).setOnClickListener(clickListener);
		RelativeLayout.LayoutParams layoutParams_fridgeType = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, type_height);
		RelativeLayout.LayoutParams layoutParams_allRoomLayout = new RelativeLayout.LayoutParams(
				device_room_width, device_room_height);
		RelativeLayout.LayoutParams layoutParams_allModeLayout = new RelativeLayout.LayoutParams(mode_width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams_fridgeType
				.setMargins(
						CommonUtil.dp2px(activity, 4) + room_left_margin,
						ext_top_bottom_margin, 0, 0);
		layoutParams_allRoomLayout
				.setMargins(room_left_margin,
						ext_top_bottom_margin + type_height
								+ type_top_bottom_margin, 0, 0);
		layoutParams_allModeLayout.setMargins(device_room_width
				+ room_left_margin + room_right_margin, mode_width, 0,
				CommonUtil.dp2px(activity, 60));
		fridgeType.setLayoutParams(layoutParams_fridgeType);
		allRoomLayout.setLayoutParams(layoutParams_allRoomLayout);
		allModeLayout.setLayoutParams(layoutParams_allModeLayout);
		// The temperature panel reuses the mode panel's parameters, so both occupy the same
		// rectangle and only visibility decides which one shows.
		temControlLayout.setLayoutParams(layoutParams_allModeLayout);
		fridgeType.setText(curInstance.devType);
		room0 = (TextView) rootView.findViewById(R.id.roomTemp0);
		room1 = (TextView) rootView.findViewById(R.id.roomTemp1);
		
		room0Flag= rootView.findViewById(R.id.roomFlag0);
		room1Flag= rootView.findViewById(R.id.roomFlag1);
		
		room0Layout = rootView.findViewById(R.id.roomLayout0);
		room1Layout = rootView.findViewById(R.id.roomLayout1);
		room0Layout.setOnClickListener(clickListener);
		room1Layout.setOnClickListener(clickListener);

		mode1Off = (ImageView) rootView.findViewById(R.id.mode1_off);
		mode1On = (ImageView) rootView.findViewById(R.id.mode1_on);
		mode2Off = (ImageView) rootView.findViewById(R.id.mode2_off);
		mode2On = (ImageView) rootView.findViewById(R.id.mode2_on);
		mode3Off = (ImageView) rootView.findViewById(R.id.mode3_off);
		mode3On = (ImageView) rootView.findViewById(R.id.mode3_on);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(
				clickListener);

		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);

		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);

		mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		// Gives the status fields default values so that handlers can read them before the first
		// status reply.
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// Registers this device and the fragment's handler with the shared ControlManager, which
		// delivers replies as messages 24, 25, 32 and 33.
		conManager.chanageDeviceId(curInstance,
				handler, activity);
	}

	/**
	 * Dims the room that is not selected to 30% opacity. The panel animates in only when hidden;
	 * otherwise its data is refreshed at once for the newly chosen room.
	 */
	private void showTempControlLayout(int room) {
		currentRoomSelect = room;
		room0Layout.setAlpha(currentRoomSelect == 0 ? 1.0f : 0.3f);
		room1Layout.setAlpha(currentRoomSelect == 1 ? 1.0f : 0.3f);
		seekBarTouch();
		if (temControlLayout.getVisibility() != View.VISIBLE) {
			Animation animation_out = AnimationUtils.loadAnimation(activity,
					R.anim.fridge_mode_out);
			animation_out.setAnimationListener(modeOutAnimaListener);
			allModeLayout.startAnimation(animation_out);
		} else {
			setTempControlData();
		}
	}

	/**
	 * Room 0 can always be dragged, while room 1 can be dragged only while it is switched on.
	 */
	private void seekBarTouch() {
		if (currentRoomSelect == 0) {
			mSeekBar.setCanTouch(true);
		} else if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isColdRoomClose ? false
					: true);
		}
	}

	private void setTempControlData() {
		// Defaults are room 0's range and icon, and the room 1 branch overrides them. The bar's
		// maximum is the span, e.g. 8 for -24 to -16, and the progress is the offset, so -20 gives
		// 4.
		int maxTem = -16, minTem = -24, currTem = mDataBodyDevStatus.freezeTemperatureStep;
		int currRoomRes = R.drawable.fridge_lengdong_normal;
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
		minTemperature.setText(minTem + "");
		maxTemperature.setText(maxTem + "");
		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currTem - minTem));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0,
				0);
		setCurrentTempProgress(currTem, maxTem, minTem);
	}

	/**
	 * Sizes the filled bar in proportion to the offset within the range. With a 300 px tempRange,
	 * -20 in -24 to -16 gives 4 * 300 / 8 = 150 px. The result is capped at the full height and
	 * anchored above the bottom button.
	 */
	private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
		int drawableHeight = tempRange.getHeight();
		int height = (int) ((Math.abs(currTem - minTem) * drawableHeight * 1.0) / Math
				.abs(maxTem - minTem));
		if (height > drawableHeight) {
			height = drawableHeight;
		}
		RelativeLayout.LayoutParams layoutParams_currentTempProgress = new RelativeLayout.LayoutParams(
				CommonUtil.dp2px(activity, 12), height);
		layoutParams_currentTempProgress.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams_currentTempProgress.addRule(RelativeLayout.ABOVE,R.id.bottomTem);
		currentTempProgress.setLayoutParams(layoutParams_currentTempProgress);
	}

	/**
	 * Does nothing if the mode panel is already visible, which prevents restarting the fade-out.
	 */
	private void showModeLayout() {
		if (allModeLayout.getVisibility() != View.VISIBLE) {
			Animation animation_out = getAnimation(1.0f, 0.0f);
			animation_out.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(animation_out);
		}
	}

	/**
	 * Fade of 300 ms. Fill-after keeps the end opacity once the animation finishes, so a faded-out
	 * panel stays transparent until its listener changes visibility.
	 */
	private Animation getAnimation(float form, float to) {
		AlphaAnimation animation = new AlphaAnimation(form, to);
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}

	private void setModeData() {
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
	 * Only room 1 can be switched on or off. Dragging is disabled until a status reply lets
	 * seekBarTouch re-enable it.
	 */
	private void turnOnOffRoom() {
		if (currentRoomSelect == 1) {
			showpro(activity.getResources().getString(R.string.please_wait),
					false);
			mSeekBar.setCanTouch(false);
			isChangeTemp=false;
			conManager.ControlLC(curInstance.getDevItem()
					.getDeviceID());
		}
	}

	/**
	 * Mode 1 needs room 1 to be switched on; otherwise the wait dialog just opened is closed and a
	 * toast explains why. Modes 2 and 3 always send their command.
	 */
	private void setSelectMode(int selectModle) {
		showpro(activity.getResources().getString(R.string.please_wait), false);
		if (selectModle == 1) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(
						R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp=false;
				conManager.ControlSLMode(curInstance.getDevItem()
						.getDeviceID());
			}
		} else if (selectModle == 2) {
			isChangeTemp=false;
			conManager.ControlSDMode(curInstance.getDevItem()
					.getDeviceID());
		} else if (selectModle == 3) {
			isChangeTemp=false;
			conManager.ControlZNMode(curInstance.getDevItem()
					.getDeviceID());
		}
	}

	public void updateView() {
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// The status object is replaced by the one held by curInstance, so all later reads see the
		// latest reply.
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);
		// Runs at most once: if an open room reports step 0, e.g. room 1 on with
		// coldTemperatureStep 0, the reply is not shown and a fresh query is sent. Later zero
		// readings are displayed normally.
		if (((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0)
				||(!mDataBodyDevStatus.isFreezeClose && mDataBodyDevStatus.freezeTemperatureStep == 0))
				&& isFristZero) {
			isFristZero=false;
			sendQueryStatus();
		} else {
			// Copies the step into a shared application field for use elsewhere. The labels and
			// mode icons are refreshed each time, and the temperature panel only while it is
			// visible.
			MyApplication.L_changeTemperature=mDataBodyDevStatus.leftChangeTemperatureStep;
			setRoomTmperature();
			if (temControlLayout.getVisibility() == View.VISIBLE) {
				setTempControlData();
			}
			setModeData();
		}
	}
	
	/**
	 * Room 0 is always shown as a number. Room 1 shows OFF and hides its flag while closed, and
	 * only its open reading is saved as room1LastTemp. When room 1 is selected, its icon and drag
	 * permission follow its state.
	 */
	private void setRoomTmperature() {
		room0Flag.setVisibility(View.VISIBLE);
		room0LastTemp=mDataBodyDevStatus.freezeTemperatureStep;
		room0.setText(mDataBodyDevStatus.freezeTemperatureStep + "");
		if (mDataBodyDevStatus.isColdRoomClose) {
			room1.setText("OFF");
			if(room1Flag.getVisibility()==View.VISIBLE){
				room1Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		} else {
			room1LastTemp=mDataBodyDevStatus.coldTemperatureStep;
			room1.setText(mDataBodyDevStatus.coldTemperatureStep + "");
			if(room1Flag.getVisibility()!=View.VISIBLE){
				room1Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The query is sent only when the activity's isChoose flag is set. An offline device
		// closes the dialog opened in onCreateView instead of querying.
		if(activity.isChoose){
			if (curInstance.getDevItem().isOnline()) {
				sendQueryStatus();
			} else {
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}
	}
	
	public void sendQueryStatus(){
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the thread whose Looper it was created with, so the UI updates in each case run
	 * there.
	 */
	private class MyHandler extends Handler {
		WeakReference<FridgeFragment640_535_536> wrf;

		public MyHandler(FridgeFragment640_535_536 activity) {
			this.wrf = new WeakReference<FridgeFragment640_535_536>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Status reply: drag permission is recomputed after updateView so that it reflects the
			// new on/off state of room 1.
			case 24: // status query succeeded
				progressDidmiss();
				updateView();
				seekBarTouch();
				break;
			case 25: // control command failed
				progressDidmiss();
				String errorStr = msg.getData().getString("errorString");
				toast(Constant.fridgeType + activity.getResources().getString(R.string.control_failed));
				// A failed command restores the previous temperature only when it was a
				// temperature change, then resets drag permission.
				updateFailed();
				seekBarTouch();
				break;
			case 32: // device offline
				String offline = msg.getData().getString("offline");
				toast(Constant.fridgeType + offline + activity.getResources().getString(R.string.device_offline));
				break;
			case 33: // device changed
				Bundle data = msg.getData();
				String curID = data.getString("curID");
				String preID = data.getString("preID");
				break;
			}

		}
	}
	
	/**
	 * Restores the bar and label to the last reported value using the range currently shown in the
	 * labels. For room 1 with 5 saved in a 2-to-8 range, progress becomes 3.
	 */
	private void updateFailed(){
		if (isChangeTemp) {
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			// Skipped while no temperature has been recorded yet, which leaves the user's
			// unconfirmed value on screen.
			if(currentRoomSelect==0&&room0LastTemp!=30){
				room0.setText(room0LastTemp+"");
				mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),
						mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp, maxTem, minTem);
			}else if(currentRoomSelect==1&&room1LastTemp!=30){
				room1.setText(room1LastTemp+"");
				mSeekBar.setProgress(Math.abs(room1LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),
						mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp, maxTem, minTem);
			}
		}
	}

}
