/*
 * Shows one fridge's freezer (room 0) and cold room (room 1) temperatures and six mode toggles,
 * and sends temperature, on/off and mode commands through the shared ControlManager. onCreateView
 * sizes the layout and hands MyHandler to the manager; replies arrive in MyHandler, which calls
 * updateView to redraw from the device status, or updateFailed to roll back a rejected temperature
 * drag. Clicking a room swaps the mode column for a vertical seek bar through a chain of animation
 * listeners, and the exit button or a background click swaps it back. All handlers share
 * currentRoomSelect, mDataBodyDevStatus and the min/max text views, so setTempControlData must run
 * before the seek bar is used.
 */
package com.briletix.fridge.fragment;

import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;

/**
 * Every click is ignored with a toast while the device is offline; otherwise each command shows a
 * wait dialog, which MyHandler dismisses when a reply message arrives.
 */
public class FridgeFragment642 extends MyFragment {
	private static final String TAG = "FridgeFragment642";
	private MainActivity activity;
	private View rootView;
	private DataBodyDevStatus mDataBodyDevStatus;
	private TextView fridgeType;
	private VerticalSeekBar mSeekBar;
	private TextView minTemperature, maxTemperature;
	private View currentTempProgress, tempRange;
	private View room0Layout, room1Layout;

	/**
	 * Last temperature reported while the room was on; 30 marks that none has been received yet,
	 * and updateFailed skips the rollback while it is still 30.
	 */
	private int room0LastTemp = 30;
	private int room1LastTemp = 30;

	private View modeLayout, temControlLayout;

	private ImageView mode0On, mode0Off;
	private ImageView mode1On, mode1Off;
	private ImageView mode2On, mode2Off;
	private ImageView mode3On, mode3Off;
	private ImageView mode4On, mode4Off;
	private ImageView mode5On, mode5Off; // 光波对应这个mode

	private ImageView currentRoom;
	private TextView room0, room1;
	private View room0Flag, room1Flag;
	private int currentRoomSelect; // 0:冷冻 1:冷藏
	private MyHandler handler;
	private ControlManager conManager;

	/**
	 * Lets the first status that shows an open room at step 0 trigger one re-query instead of
	 * being drawn; later zero readings are drawn as they come.
	 */
	private boolean isFristZero = true;
	/**
	 * True only when the last command sent was a temperature change, so a failure reply rolls back
	 * the seek bar only in that case and not after a mode or on/off command.
	 */
	private boolean isChangeTemp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the host is MainActivity; its isChoose flag is read in onResume.
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_642, container, false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		// Stored in a static field so MyHandler can prefix its failure and offline toasts with the
		// device type.
		Constant.fridgeType = curInstance.devType;
		// The wait dialog is only shown for an online device; onResume dismisses it when the
		// device is offline.
		if (curInstance.getDevItem().isOnline()) {
			showpro(activity.getResources().getString(R.string.query_device_status), false);
		}

		setupView();
		return rootView;
	}

	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);

		// Space left for the room drawing: the available height minus 108dp for the rest of the
		// screen.
		int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108f);
		int txtHeight = CommonUtil.dp2px(activity, 20f);
		int txtRoomSpace = CommonUtil.dp2px(activity, 18f);
		int leftSpace = CommonUtil.dp2px(activity, 18f); // 左边留白
		int middleSpace = CommonUtil.dp2px(activity, 20f); // 中间间隙
		int rightSpace = CommonUtil.dp2px(activity, 14f); // 右边留白
		int baseModeWidth = CommonUtil.dp2px(activity, 80f); // 按钮区域基本宽度
		int roomWidth = MyApplication.screenWidth - baseModeWidth - leftSpace - middleSpace - rightSpace;
		// The room graphic keeps a 2.26:3.7 width-to-height ratio; e.g. at 3px per dp on a 1080px
		// screen the width is 1080-240-54-60-42 = 684 and the height is 684*3.7/2.26 = 1119.
		int roomHeight = (int) ((roomWidth * 3.7f) / 2.26f);

		int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 62f);
		LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);
		// If the ratio-derived height does not fit, height is capped and width is rederived, and
		// the leftover width is split 9:10:7 between the margins; e.g. cap 890 gives width 543,
		// leftover 1080-240-543 = 297, margins 102, 114 and 79. A non-positive cap leaves the
		// first sizing in place.
		if (roomHeight > lessMaxHeight && lessMaxHeight > 0) {
			roomHeight = lessMaxHeight;
			roomWidth = (int) ((roomHeight * 2.26f) / 3.7f);
			int maxSpace = (MyApplication.screenWidth - baseModeWidth - roomWidth);
			leftSpace = (int) (maxSpace * 9 / 26f);
			middleSpace = (int) (maxSpace * 10 / 26f);
			rightSpace = (int) (maxSpace * 7 / 26f);
		}
		LogUtils.Logd(TAG, "roomWidth is " + roomWidth + ", roomHeight is " + roomHeight);
		// Centres the type label, gap and room block vertically; e.g. (1076-890-60-54)>>1 = 36px
		// above and below.
		int roomTopBottomSpace = (maxHeight - roomHeight - txtHeight - txtRoomSpace) >> 1;
		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View roomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);

		RelativeLayout.LayoutParams fridgeTypeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, txtHeight);
		RelativeLayout.LayoutParams roomLayoutParams = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
		RelativeLayout.LayoutParams modeLayoutParams = new RelativeLayout.LayoutParams(baseModeWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams temLayoutParams = new RelativeLayout.LayoutParams(baseModeWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The label is inset 4dp past the room's left edge and sits above the room, which starts
		// after the label height plus the 18dp gap.
		fridgeTypeParams.setMargins(leftSpace + CommonUtil.dp2px(activity, 4f), roomTopBottomSpace, 0, 0);
		roomLayoutParams.setMargins(leftSpace, roomTopBottomSpace + txtHeight + txtRoomSpace, 0, 0);
		// Both columns start right of the room plus the middle gap, so they occupy the same place;
		// only one of them is visible at a time.
		temLayoutParams.setMargins(leftSpace + roomWidth + middleSpace, baseModeWidth, 0,
				CommonUtil.dp2px(activity, 60f));
		modeLayoutParams.setMargins(leftSpace + roomWidth + middleSpace, CommonUtil.dp2px(activity, 32f), 0,
				CommonUtil.dp2px(activity, 18f));
		fridgeType.setLayoutParams(fridgeTypeParams);
		roomLayout.setLayoutParams(roomLayoutParams);
		modeLayout.setLayoutParams(modeLayoutParams);
		temControlLayout.setLayoutParams(temLayoutParams);

		fridgeType.setText(curInstance.devType);

		room0 = (TextView) rootView.findViewById(R.id.roomTemp0);
		room1 = (TextView) rootView.findViewById(R.id.roomTemp1);
		room0Flag = rootView.findViewById(R.id.roomFlag0);
		room1Flag = rootView.findViewById(R.id.roomFlag1);
		room0Layout = rootView.findViewById(R.id.roomLayout0);
		room1Layout = rootView.findViewById(R.id.roomLayout1);
		room0Layout.setOnClickListener(clickListener);
		room1Layout.setOnClickListener(clickListener);

		mode0Off = (ImageView) rootView.findViewById(R.id.mode0_off);
		mode0On = (ImageView) rootView.findViewById(R.id.mode0_on);
		mode1Off = (ImageView) rootView.findViewById(R.id.mode1_off);
		mode1On = (ImageView) rootView.findViewById(R.id.mode1_on);
		mode2Off = (ImageView) rootView.findViewById(R.id.mode2_off);
		mode2On = (ImageView) rootView.findViewById(R.id.mode2_on);
		mode3Off = (ImageView) rootView.findViewById(R.id.mode3_off);
		mode3On = (ImageView) rootView.findViewById(R.id.mode3_on);
		mode4Off = (ImageView) rootView.findViewById(R.id.mode4_off);
		mode4On = (ImageView) rootView.findViewById(R.id.mode4_on);
		mode5Off = (ImageView) rootView.findViewById(R.id.mode5_off);
		mode5On = (ImageView) rootView.findViewById(R.id.mode5_on);

		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode4).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode5).setOnClickListener(clickListener);
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);

		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);

		mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);

		// Keeps a blank status so handlers reading flags before the first reply see its default
		// values.
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// The handler passed here is the one whose messages drive updateView and updateFailed
		// below.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	/***
	 * 房间:0:冷冻;1:冷藏
	 * 
	 * @param room
	 */
	private void showTempControlLayout(int room) {
		// Dims the other room to 30% so the selected room stands out while the seek bar is shown.
		currentRoomSelect = room;
		room0Layout.setAlpha(room == 0 ? 1.0f : 0.3f);
		room1Layout.setAlpha(room == 1 ? 1.0f : 0.3f);
		seekBarTouch();
		// If the mode column is still showing, the slide-out animation starts a chain that ends in
		// setTempControlData; if the seek bar is already visible the data is filled at once.
		if (temControlLayout.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
			anim.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(anim);
		} else {
			setTempControlData();
		}
	}

	/**
	 * A closed room cannot have its temperature dragged; any other value of currentRoomSelect
	 * leaves the touch state as it is.
	 */
	private void seekBarTouch() {
		if (currentRoomSelect == 0) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isFreezeClose ? false : true);
		} else if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isColdRoomClose ? false : true);
		}
	}

	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {

		// Progress counts steps above the minimum, so the shown temperature is progress + min;
		// e.g. freezer progress 6 gives -24+6 = -18.
		@Override
		public void onSeekChange(int progress) {
			// The bounds are read back from the text views written by setTempControlData, which
			// are the only place the range is kept.
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0) {
				room0.setText(((progress + minTem) + ""));
			} else if (currentRoomSelect == 1) {
				room1.setText(((progress + minTem) + ""));
			}
			setCurrentTempProgress(progress + minTem, maxTem, minTem);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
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

	/**
	 * Freezer range is -24 to -16 and cold room range is 2 to 8; the seek bar max is the width of
	 * the range (8 or 6 steps) and progress is the current temperature minus the minimum, e.g. -18
	 * gives 6.
	 */
	private void setTempControlData() {
		int currentRoomRes, currentTemp, minTem, maxTem;
		currentRoomRes = R.drawable.fridge_lengdong_on;
		maxTem = -16;
		minTem = -24;
		currentTemp = mDataBodyDevStatus.freezeTemperatureStep;
		if (currentRoomSelect == 1) {
			maxTem = 8;
			minTem = 2;
			currentTemp = mDataBodyDevStatus.coldTemperatureStep;
		}
		// The freezer image is already set to its on state above, so only its closed case needs a
		// branch here.
		if (currentRoomSelect == 0) {
			if (mDataBodyDevStatus.isFreezeClose) {
				currentRoomRes = R.drawable.fridge_lengdong_off;
			}
		} else if (currentRoomSelect == 1) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				currentRoomRes = R.drawable.fridge_lengcang_off;
			} else {
				currentRoomRes = R.drawable.fridge_lengcang_on;
			}
		}
		currentRoom.setImageResource(currentRoomRes);
		minTemperature.setText(minTem + "");
		maxTemperature.setText(maxTem + "");
		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currentTemp - minTem));
		// Re-runs the seek bar's size handling with its current width and height after max and
		// progress have changed.
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(currentTemp, maxTem, minTem);
	}

	/**
	 * Bar height is the fraction of the range reached times the range view's height; e.g. -18 in
	 * -24..-16 with a 400px range gives 6*400/8 = 300px. It is capped at the full height, and if
	 * tempRange has not been laid out yet its height is 0, so the bar gets no height.
	 */
	private void setCurrentTempProgress(int currentTemp, int maxTem, int minTem) {
		int totalHeight = tempRange.getHeight();
		int proH = (int) ((Math.abs(currentTemp - minTem) * totalHeight * 1.0) / Math.abs(maxTem - minTem));
		if (proH > totalHeight) {
			proH = totalHeight;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12f), proH);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, R.id.bottomTem);
		currentTempProgress.setLayoutParams(params);
	}

	/**
	 * A second exit click while the mode column is already visible does nothing.
	 */
	private void showModeLayout() {
		if (modeLayout.getVisibility() != View.VISIBLE) {
			Animation anim = getAnimation(1.0f, 0.0f);
			anim.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	}

	/**
	 * Fill-after keeps the final alpha once the fade ends, so a faded-out layout stays transparent
	 * until its animation is cleared.
	 */
	private Animation getAnimation(float from, float to) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(300);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Each mode has an on image and an off image stacked together; exactly one of each pair is
	 * visible, following mode 0 quick cool, 1 quick freeze, 2 high humidity, 3 smart, 4 holiday
	 * and 5 light wave flags.
	 */
	private void setModeData() {
		if (mDataBodyDevStatus.isColdFast) {
			mode0Off.setVisibility(View.INVISIBLE);
			mode0On.setVisibility(View.VISIBLE);
		} else {
			mode0Off.setVisibility(View.VISIBLE);
			mode0On.setVisibility(View.INVISIBLE);
		}
		if (mDataBodyDevStatus.isFreezeFast) {
			mode1Off.setVisibility(View.INVISIBLE);
			mode1On.setVisibility(View.VISIBLE);
		} else {
			mode1Off.setVisibility(View.VISIBLE);
			mode1On.setVisibility(View.INVISIBLE);
		}
		if (mDataBodyDevStatus.isHighHumidty) {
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
		if (mDataBodyDevStatus.holidayMode) {
			mode4Off.setVisibility(View.INVISIBLE);
			mode4On.setVisibility(View.VISIBLE);
		} else {
			mode4Off.setVisibility(View.VISIBLE);
			mode4On.setVisibility(View.INVISIBLE);
		}
		if (mDataBodyDevStatus.lightWave) {
			mode5Off.setVisibility(View.INVISIBLE);
			mode5On.setVisibility(View.VISIBLE);
		} else {
			mode5Off.setVisibility(View.VISIBLE);
			mode5On.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Second step of the switch to the seek bar: hide the mode column, then fade the temperature
	 * panel in.
	 */
	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation anim = getAnimation(0f, 1f);
			anim.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	};

	/**
	 * The panel is filled only after the fade-in ends, once the panel is laid out and tempRange
	 * has a real height for setCurrentTempProgress.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};

	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing the held fill-after state before hiding lets the panel be shown again
			// later.
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			// Mode images are refreshed before the column slides back in, and both rooms return to
			// full opacity.
			setModeData();
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(anim);
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
		}
	};

	/**
	 * Sends a toggle for the selected room; the seek bar stays locked until a reply arrives, when
	 * MyHandler calls seekBarTouch to unlock it again if the room is open.
	 */
	private void turnOnOffRoom() {
		if (currentRoomSelect == 0) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLD(curInstance.getDevItem().getDeviceID());
		} else if (currentRoomSelect == 1) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		}
	}

	private void setSelectMode(int mode) {
		// mode 0:低温速冷；1:低温速冻；2:高湿模式；3:智能模式；4:假日模式；5:光波
		if (mode == 0) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			// Quick cool and high humidity need the cold room open, quick freeze needs the freezer
			// open, and smart and holiday are refused only when both rooms are closed; light wave
			// is always sent.
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
				return;
			}
			isChangeTemp = false;
			conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 1) {
			if (mDataBodyDevStatus.isFreezeClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LD_closed_uncontrol));
				return;
			}
			isChangeTemp = false;
			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 2) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
				return;
			}
			isChangeTemp = false;
			conManager.ControlGBSMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 3) {
			if (mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.isFreezeClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_LD_closed_uncontrol));
				return;
			}
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 4) {
			if (mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.isFreezeClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_LD_closed_uncontrol));
				return;
			}
			isChangeTemp = false;
			conManager.ControlJRMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 5) {
			isChangeTemp = false;
			conManager.ControlGBBXMode(curInstance.getDevItem().getDeviceID()); // 光波
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While offline no click reaches the switch, so no command or layout change happens.
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
			} else {
				switch (v.getId()) {
				case R.id.exitTempControl:
					showModeLayout();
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
				case R.id.mode3:
					setSelectMode(3);
					break;
				case R.id.mode4:
					setSelectMode(4);
					break;
				case R.id.mode5:
					setSelectMode(5);
					break;
				case R.id.roomLayout0:
					showTempControlLayout(0);
					break;
				case R.id.roomLayout1:
					showTempControlLayout(1);
					break;
				case R.id.currentRoom:
					turnOnOffRoom();
					break;
				// Any other click, such as the root view, returns to the mode column.
				default:
					showModeLayout();
					break;
				}
			}
		}
	};

	public void updateView() {
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// The status object is replaced with the device's current status on every update.
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);
		// A zero step in an open room is treated as not yet valid the first time: a fresh query is
		// sent and nothing is redrawn until the next reply.
		if (((!mDataBodyDevStatus.isColdRoomClose) && mDataBodyDevStatus.coldTemperatureStep == 0)
				|| ((!mDataBodyDevStatus.isFreezeClose) && mDataBodyDevStatus.freezeTemperatureStep == 0)) {
			if (isFristZero) {
				isFristZero = false;
				sendQueryStatus();
				return;
			}
		}
		setRoomTemperature();
		// The seek bar is only refreshed while its panel is visible; otherwise it is filled when
		// the panel is next opened.
		if (temControlLayout.getVisibility() == View.VISIBLE) {
			setTempControlData();
		}
		setModeData();
		saveLog();
	}

	private void setRoomTemperature() {
		// A closed room shows OFF, hides its flag and, if selected, locks the seek bar and shows
		// the off image; an open room records its temperature in room0LastTemp or room1LastTemp
		// for a later rollback.
		if (mDataBodyDevStatus.isFreezeClose) {
			room0.setText("OFF");
			if (room0Flag.getVisibility() == View.VISIBLE) {
				room0Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 0) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_off);
			}
		} else {
			room0LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
			room0.setText(mDataBodyDevStatus.freezeTemperatureStep + "");
			if (room0Flag.getVisibility() != View.VISIBLE) {
				room0Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 0) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_on);
			}
		}
		// Copies this status field into a static on MyApplication on every update.
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		if (mDataBodyDevStatus.isColdRoomClose) {
			room1.setText("OFF");
			if (room1Flag.getVisibility() == View.VISIBLE) {
				room1Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		} else {
			room1LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room1.setText(mDataBodyDevStatus.coldTemperatureStep + "");
			if (room1Flag.getVisibility() != View.VISIBLE) {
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
		// Queries status on resume only when the activity's isChoose flag is set; an offline
		// device just has the wait dialog dismissed.
		if (activity.isChoose) {
			if (curInstance.getDevItem().isOnline()) {
				sendQueryStatus();
			} else {
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}
	}

	public void sendQueryStatus() {
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void processData(deviceInstance devInstance) {
	}

	private class MyHandler extends Handler {
		WeakReference<FridgeFragment642> wrf;

		public MyHandler(FridgeFragment642 activity) {
			wrf = new WeakReference<FridgeFragment642>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int unum = msg.what;
			String offline = "";
			// Message 24 dismisses the dialog and redraws from the new status, 25 shows a
			// control-failed toast and rolls back a temperature change, and 32 shows an offline
			// toast using the offline string from the message data.
			switch (unum) {
			case 24:
				progressDidmiss();
				updateView();
				seekBarTouch();
				break;
			case 25:
				progressDidmiss();
				msg.getData().getString("errorString");
				toast(Constant.fridgeType + activity.getResources().getString(R.string.control_failed));
				updateFailed();
				seekBarTouch();
				break;
			case 32:
				offline = msg.getData().getString("offline");
				toast(Constant.fridgeType + offline + activity.getResources().getString(R.string.device_offline));
				break;
			default:
				break;
			}
		}
	}

	private void updateFailed() {
		// Restores the selected room's text, seek bar and level bar to the last reported
		// temperature; e.g. freezer last at -18 after dragging to -20 gives progress |-18-(-24)| =
		// 6.
		if (isChangeTemp) {
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0 && (room0LastTemp != 30)) {
				room0.setText(room0LastTemp + "");
				mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp, maxTem, minTem);
			} else if (currentRoomSelect == 1 && (room1LastTemp != 30)) {
				room1.setText(room1LastTemp + "");
				mSeekBar.setProgress(Math.abs(room1LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp, maxTem, minTem);
			}
		}
	}

	private synchronized void saveLog() {
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort/log.txt";
			File f = new File(path);
			if (!(f.getParentFile().exists())) {
				f.getParentFile().mkdir();
			}
			PrintWriter pw = new PrintWriter(new FileOutputStream(path, true));
			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
