/*
 * Controls two-compartment fridges from one screen: compartment temperatures on the left, and on
 * the right either a column of four mode toggles or a vertical temperature slider for the chosen
 * compartment. Taps and slider releases send commands through the shared ControlManager and show a
 * wait dialog. Messages arriving on MyHandler then refresh the screen from the device status held
 * in curInstance, or roll a failed temperature change back. The mode and temperature panels share
 * one position and swap through chained animations, so at most one of them is visible once an
 * animation has finished. Slider bounds are read back from the min and max labels, which
 * setTempControlData must have filled first.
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

/**
 * 565与645冰箱控制fragment
 */
public class FridgeFragment565_645 extends MyFragment {

	private static final String TAG = "FridgeFragment565_645";
	private MainActivity activity;
	private View rootView;
	private MyHandler handler;
	private ControlManager conManager;
	private TextView fridgeType;
	private View modeLayout;
	private View temControlLayout;
	private View room0Flag, room1Flag;
	private View room0Layout, room1Layout;
	private TextView room0, room1;
	private DataBodyDevStatus mDataBodyDevStatus;
	private ImageView mode0Off, mode0On, mode1Off, mode1On, mode2Off, mode2On,
			mode3Off, mode3On;
	private View tempRange;
	private View currentTempProgress;
	private TextView minTemperature, maxTemperature;
	private ImageView currentRoom;
	private VerticalSeekBar mSeekBar;
	/**
	 * True after a temperature command and false after a mode or on/off command, so a failure
	 * reply rolls the slider back only for temperature changes.
	 */
	private boolean isChangeTemp;
	/**
	 * Compartment shown in the temperature panel: 0 for the freezer, 1 for the cold room; it
	 * starts at 0.
	 */
	private int currentRoomSelect;
	/**
	 * Last temperatures confirmed by device status, used by updateFailed to restore the display;
	 * while a value is still the initial 30, no restore happens for that compartment.
	 */
	private int room0LastTemp = 30;
	private int room1LastTemp = 30;
	/**
	 * Cleared by the first status in which an open compartment reports step 0, so that status is
	 * queried again only once during this fragment's life.
	 */
	private boolean isFristZero = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.Logi(TAG, "onCreateView");
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_565, container,
				false);
		handler = new MyHandler(this);

		conManager = MyApplication.conManager;
		// Stored globally because the handler's toasts prefix their messages with this model name.
		Constant.fridgeType = curInstance.devType;
		// The wait dialog is shown only for an online device; onResume dismisses it when the
		// device is offline.
		if (curInstance.getDevItem().isOnline()) {
			showpro(activity.getResources().getString(
					R.string.query_device_status), false);
		}
		setupView();
		return rootView;
	}

	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);
		// Sizes the compartment drawing to keep a 2.26:3.7 width-to-height ratio inside the space
		// left beside the 80dp mode column. For example, at 3 px per dp on a 1080 px wide screen,
		// roomWidth = 1080-240-54-60-42 = 684 and roomHeight = 684*3.7/2.26 = 1119.
		int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108f);
		int txtHeight = CommonUtil.dp2px(activity, 20f);
		int txtRoomSpace = CommonUtil.dp2px(activity, 18f);
		int leftSpace = CommonUtil.dp2px(activity, 18f);
		int middleSpace = CommonUtil.dp2px(activity, 20f);
		int rightSpace = CommonUtil.dp2px(activity, 14f);
		int baseModeWidth = CommonUtil.dp2px(activity, 80f);
		int roomWidth = MyApplication.screenWidth - baseModeWidth - leftSpace
				- middleSpace - rightSpace;
		int roomHeight = (int) (roomWidth * 3.7f / 2.26f);
		int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 74f);
		LogUtils.Logd(TAG, "lessMaxHeight is "+lessMaxHeight);
		// Shrinks the drawing when it is too tall. With lessHeight 1600 at 3 px per dp,
		// lessMaxHeight = 1600-324-222 = 1054, so height becomes 1054 and width becomes 643. The
		// leftover 197 px is then split 9:10:7 into the left, middle and right gaps, giving left
		// 68 and middle 75.
		if (roomHeight > lessMaxHeight && lessMaxHeight > 0) {
			LogUtils.Logi(TAG, "setupView, roomHeight bigger than lessMaxHeight");
			roomHeight = lessMaxHeight;
			roomWidth = (int) (roomHeight * 2.26f / 3.7f);
			int maxSpace = MyApplication.screenWidth - baseModeWidth - roomWidth;
			leftSpace = (int)(maxSpace * 9 / 26.0f);
			middleSpace = (int)(maxSpace * 10 / 26.0f);
			int lastSpace = (int)(maxSpace * 7 / 26.0f);
		}
		LogUtils.Logd(TAG, "roomWidth is "+roomWidth+", roomHeight is "+roomHeight);
		// Centres the label and the drawing vertically. Continuing the example:
		// (1276-1054-60-54)>>1 = 54 px above the label.
		int roomTopBottomSpace = (maxHeight - roomHeight - txtHeight - txtRoomSpace) >> 1;

		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View roomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);

		rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);
		
		RelativeLayout.LayoutParams fridgeTypeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, txtHeight);
		RelativeLayout.LayoutParams roomLayoutParams = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
		// One params object positions both panels, so the mode column and the temperature panel
		// occupy the same spot and replace each other.
		RelativeLayout.LayoutParams modeLayoutParams = new RelativeLayout.LayoutParams(baseModeWidth, -1);
		
		fridgeTypeParams.setMargins(leftSpace + CommonUtil.dp2px(activity, 4f), roomTopBottomSpace, 0, 0);
		roomLayoutParams.setMargins(leftSpace, roomTopBottomSpace + txtHeight + txtRoomSpace, 0, 0);
		modeLayoutParams.setMargins(leftSpace + roomWidth + middleSpace, baseModeWidth, 0, CommonUtil.dp2px(activity, 60f));
		
		fridgeType.setLayoutParams(fridgeTypeParams);
		roomLayout.setLayoutParams(roomLayoutParams);
		modeLayout.setLayoutParams(modeLayoutParams);
		temControlLayout.setLayoutParams(modeLayoutParams);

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

		TextView mode3Txt = (TextView) rootView.findViewById(R.id.mode3_txt);
		mode3Txt.setText("BCD-565WKGPZM".equals(curInstance.devType) ? "智能模式": "智能管家");

		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);

		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);

		// Placeholder status so that clicks and touches arriving before the first status reply can
		// read flags without a null status object.
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// Passes the current device, the handler and the activity to the control manager. This is
		// the last step because every view field must already be bound.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	/**
	 * 显示温度控制界面
	 * 
	 * @param room
	 *            控制的房间：0-冷冻室，1-冷藏室
	 */
	private void showTempControlLayout(int room) {
		currentRoomSelect = room;
		// Dims the unselected compartment to 0.3 alpha. tempOutAnimaListener restores both to full
		// alpha.
		room0Layout.setAlpha(room == 0 ? 1.0f : 0.3f);
		room1Layout.setAlpha(room == 1 ? 1.0f : 0.3f);

		seekBarTouch();

		// On first entry it fades the mode column out; the listener chain then shows the
		// temperature panel and fills it. If the panel is already visible, switching compartments
		// only refreshes its data.
		if (temControlLayout.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(activity,
					R.anim.fridge_mode_out);
			anim.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(anim);
		} else {
			setTempControlData();
		}
	}

	/**
	 * The freezer slider is always enabled. The cold-room slider is enabled only while the cold
	 * room is on. Any other value of currentRoomSelect leaves the slider unchanged.
	 */
	private void seekBarTouch() {
		if (currentRoomSelect == 0) {
			mSeekBar.setCanTouch(true);
		} else if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isColdRoomClose?false:true);
		}
	}

	/**
	 * Maps the chosen compartment's range onto the slider, with progress 0 at the minimum. For the
	 * freezer (-24..-16) the max is 8, so -18 becomes progress 6. For the cold room (2..8) the max
	 * is 6. The bound labels written here are what the seek listener and updateFailed parse later.
	 */
	private void setTempControlData() {
		int maxTem, minTem, currTem;
		int clsRoomDf = R.drawable.fridge_lengdong_normal;
		if (currentRoomSelect == 0) {
			maxTem = -16;
			minTem = -24;
			currTem = mDataBodyDevStatus.freezeTemperatureStep;
		} else {
			maxTem = 8;
			minTem = 2;
			currTem = mDataBodyDevStatus.coldTemperatureStep;
			if (mDataBodyDevStatus.isColdRoomClose) {
				clsRoomDf = R.drawable.fridge_lengcang_off;
			} else {
				clsRoomDf = R.drawable.fridge_lengcang_on;
			}
		}
		currentRoom.setImageResource(clsRoomDf);
		minTemperature.setText("" + minTem);
		maxTemperature.setText("" + maxTem);

		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currTem - minTem));
		// Re-runs the seek bar's size handling with its current size after progress is changed
		// from code.
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);

		setCurrentTempProgress(currTem, maxTem, minTem);
	}

	/**
	 * Scales the filled bar to tempRange's current height. For example, -18 in the freezer range
	 * with a height of 400 gives 6*400/8 = 300 px, and the result is capped at that full height.
	 * The math divides by the range span, which is non-zero for both fixed ranges.
	 */
	private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
		int height = tempRange.getHeight();
		int hh = (int) (Math.abs(currTem - minTem) * height * 1.0 / Math.abs(maxTem - minTem));
		if (hh > height) {
			hh = height;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12f), hh);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, R.id.bottomTem_rl);
		currentTempProgress.setLayoutParams(params);
	}

	/**
	 * 显示模式控制界面
	 */
	private void showModeLayout() {
		// Only starts the swap back when the mode column is hidden, so repeated taps on the
		// background or exit button do nothing while it shows.
		if (modeLayout.getVisibility() != View.VISIBLE) {
			Animation anim = getAnimation(1f, 0);
			anim.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	}

	private Animation getAnimation(float from, float to) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(300);
		// Fill-after keeps the final alpha on screen until the listeners clear the animation and
		// change visibility.
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * 模式架显示状态
	 */
	private void setModeData() {
		// Each status flag picks which one of its on/off image pair is visible. The two images are
		// always in opposite states.
		if (mDataBodyDevStatus.radraTemperature) {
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
	 * on/off 冷藏室状态
	 */
	private void turnOnOffRoom() {
		// Acts only on the cold room. The slider stays locked and isChangeTemp is cleared, so a
		// failure reply does not roll back any temperature. seekBarTouch in the handler unlocks it
		// again according to the new status.
		if (currentRoomSelect == 1) {
			showpro(activity.getResources().getString(R.string.please_wait),
					false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		}
	}

	/**
	 * 设置当前模式: 冰温 0 速冷 1 速冻 2 智能管家/智能模式 3
	 * 
	 * @param mode
	 */
	private void setSelectMode(int mode) {
		showpro(activity.getResources().getString(R.string.please_wait), false);
		// The first two modes are refused locally while the cold room is off: the dialog just
		// shown is dismissed and a toast is shown, with no command sent. The other two modes are
		// sent regardless.
		if (mode == 0) {// 冰温
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlLDGWMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 1) {// 速冷
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 2) {// 速冻
			isChangeTemp = false;
			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 3) {// 智能 BCD-565WKGPZM为智能模式，其他为智能管家
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		}

	}

	/**
	 * 更新界面
	 */
	public void updateView() {
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);
		// The first status in which an open compartment reports step 0 is not shown. A fresh query
		// is sent instead and the screen keeps its previous values. Later zero readings are
		// displayed as they are.
		if ((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0) || 
				(!mDataBodyDevStatus.isFreezeClose && mDataBodyDevStatus.freezeTemperatureStep == 0)) {
			if (isFristZero) {
				isFristZero = false;
				sendQueryStatus();
				return;
			}
		}
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		setRoomTmperature();
		// Refreshes slider data only when the temperature panel is visible. Otherwise it is filled
		// when the panel is next shown.
		if (temControlLayout.getVisibility() == View.VISIBLE) {
			setTempControlData();
		}
		setModeData();
	}

	private void setRoomTmperature() {
		room0Flag.setVisibility(View.VISIBLE);
		// The freezer value is always shown and remembered. The cold room's value is remembered
		// only while it is on, so it keeps the last open reading while it shows OFF.
		room0LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
		room0.setText("" + mDataBodyDevStatus.freezeTemperatureStep);
		if (mDataBodyDevStatus.isColdRoomClose) {
			room1.setText("OFF");
			if (room1Flag.getVisibility() == View.VISIBLE) {
				room1Flag.setVisibility(View.GONE);
			}
			// When the cold room is the compartment in the panel, its power state also locks the
			// slider and swaps the on/off icon immediately.
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		} else {
			room1LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room1.setText("" + mDataBodyDevStatus.coldTemperatureStep);
			if (room1Flag.getVisibility() != View.VISIBLE) {

			}
			room1Flag.setVisibility(View.VISIBLE);
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries only when the activity reports this page as chosen. An offline device gets no
		// query, and any wait dialog from onCreateView is dismissed.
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
	 * 状态查询
	 */
	public void sendQueryStatus() {
		// Requests the full device status. The reply is expected back through the handler as a
		// status update.
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class MyHandler extends Handler {
		WeakReference<FridgeFragment565_645> wrf;

		public MyHandler(FridgeFragment565_645 activity) {
			wrf = new WeakReference<FridgeFragment565_645>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 25 reports a failed control, restores the last confirmed temperature if one
			// was being changed, and re-applies the slider lock. Message 24 applies new status and
			// re-applies the lock. Message 32 toasts an offline notice built from the model name
			// and the bundle's "offline" text.
			switch (msg.what) {
			case 25:
				progressDidmiss();
				String failCid = msg.getData().getString("errorString");
				toast(Constant.fridgeType
						+ activity.getResources().getString(
								R.string.control_failed));
				updateFailed();
				seekBarTouch();
				break;
			case 24:
				progressDidmiss();
				updateView();
				seekBarTouch();
				break;
			case 33:
				Bundle bundle = msg.getData();
				String curID = bundle.getString("curID");
				String preID = bundle.getString("preID");
				break;
			case 32:
				String offline = msg.getData().getString("offline");
				toast(Constant.fridgeType+offline+activity.getResources().getString(R.string.device_offline));
				break;
			}
		};
	}

	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
		@Override
		public void onSeekChange(int progress) {
			// Shows the value while dragging: progress 3 on the cold room displays 2+3 = 5. No
			// command is sent until the touch is released.
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0) {
				room0.setText((progress + minTem) + "");
			} else if (currentRoomSelect == 1) {
				room1.setText((progress + minTem) + "");
			}
			setCurrentTempProgress(progress + minTem, maxTem, minTem);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			showpro(activity.getResources()
					.getString(R.string.please_wait), false);
			// Releasing the slider sends progress plus the minimum as the target, for example
			// progress 6 on the freezer sends -24+6 = -18.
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

	@Override
	protected void processData(deviceInstance device) {
	}
	
	/**
	 * Undoes the optimistic slider and label change after a failed temperature command. It puts
	 * back the last temperature confirmed by status, recomputes progress from the current minimum,
	 * and redraws the bar.
	 */
	private void updateFailed() {
		if (isChangeTemp) {
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0 && room0LastTemp != 30) {
				room0.setText(room0LastTemp + "");
				mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp, maxTem, minTem);
			} else if (currentRoomSelect == 1 && room1LastTemp != 30) {
				room1.setText(room1LastTemp + "");
				mSeekBar.setProgress(Math.abs(room1LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp, maxTem, minTem);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click, including a click on the background, is ignored with a toast while the
			// device is offline.
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG,
					activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				return;
			}
			switch (v.getId()) {
			case R.id.roomLayout0:
				showTempControlLayout(0);
				break;
			case R.id.roomLayout1:
				showTempControlLayout(1);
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
			case R.id.exitTempControl:
				showModeLayout();
				break;
			case R.id.currentRoom:
				turnOnOffRoom();
				break;
			// Tapping the minimum label or the bar bottom jumps straight to the range minimum and
			// sends it at once. Nothing happens for the cold room while it is off.
			case R.id.bottomTem_rl:
			case R.id.minTemperatureLayout:
				if (currentRoomSelect == 1 && mDataBodyDevStatus.isColdRoomClose) {
					break;
				}
				mSeekBar.setProgress(0);
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				int maxTem = Integer.parseInt(maxTemperature.getText().toString());
				int minTem = Integer.parseInt(minTemperature.getText().toString());
				if (currentRoomSelect == 0) {
					room0.setText(minTem + "");
				} else if (currentRoomSelect == 1) {
					room1.setText(minTem + "");
				}
				setCurrentTempProgress(minTem, maxTem, minTem);
				if (currentRoomSelect == 0) {
					showpro(activity.getResources().getString(R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), minTem);
				} else if (currentRoomSelect == 1) {
					showpro(activity.getResources().getString(R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), minTem);
				}
				break;
			// Any other registered view, which is only the root view, returns to the mode column.
			default:
				showModeLayout();
				break;
			}
		}
	};

	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears the fade before hiding, then shows the temperature panel with a 300 ms
			// fade-in.
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation anim = getAnimation(0f, 1);
			anim.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	};

	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Fills the slider only after the panel is visible, so tempRange's height comes from a
			// laid-out view rather than a hidden one.
			setTempControlData();
		}
	};

	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);

			// Refreshes the mode icons before the column fades back in, so it never shows stale
			// toggles.
			setModeData();
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(anim);
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
		}
	};

}
