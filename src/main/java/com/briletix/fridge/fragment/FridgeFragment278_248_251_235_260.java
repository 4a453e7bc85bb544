/*
 * Runs the control screen for a fridge with three compartments: it sizes the compartment panel
 * from the screen dimensions, shows each compartment's temperature and the mode toggles from
 * mDataBodyDevStatus, and sends commands through ControlManager. Tapping a compartment swaps the
 * mode column for a temperature slider panel through chained animations, and releasing the slider
 * or tapping the minimum label sends a set-temperature command behind a wait dialog. Replies reach
 * MyHandler, which setupView registers with conManager. On success, updateView reloads the status
 * from curInstance; on failure, updateFailed moves the slider back to the last reported value. The
 * seek callbacks parse the range from the minTemperature and maxTemperature labels, so
 * setTempControlData must fill them before the slider is used.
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

public class FridgeFragment278_248_251_235_260 extends MyFragment {
	private static final String TAG = "FridgeFragment278_248_251";
	private View rootView;
	private MainActivity activity;
	private ControlManager conManager;
	private DataBodyDevStatus mDataBodyDevStatus;
	private MyHandler handler;

	/**
	 * Last temperature the device reported for each compartment, recorded by setRoomTemperature.
	 * The start value 30 is a marker: updateFailed skips the rollback while a room still holds it,
	 * so nothing is restored before the first status arrives.
	 */
	private int room0LastTemp = 30;
	private int room1LastTemp = 30;
	private int room2LastTemp = 30;

	/**
	 * Allows updateView to send one extra status query, instead of drawing, the first time an open
	 * compartment reports step 0. Later zero readings are displayed.
	 */
	private boolean isFristZero = true;
	/**
	 * Set by turnOnOffRoom when room 0 is toggled on one device type. seekBarTouch uses it up by
	 * sending a single status query and then clearing it.
	 */
	private boolean isLCclose = false;

	private View tempRange;
	/**
	 * Bar inside tempRange whose height setCurrentTempProgress sets in proportion to the shown
	 * temperature.
	 */
	private View currentTempProgress;
	/**
	 * Their text is the only stored range for the active compartment: the listeners below parse it
	 * with Integer.parseInt, so it must be the integers written by setTempControlData.
	 */
	private TextView minTemperature;
	private TextView maxTemperature;

	private TextView fridgeType;
	private View room0Layout;
	private TextView room0;
	private View room0Flag;
	private View room1Layout;
	private TextView room1;
	private View room1Flag;
	private View room2Layout;
	private TextView room2;
	private View room2Flag;

	private View modeLayout;
	private ImageView mode0Off;
	private ImageView mode0On;
	private ImageView mode1Off;
	private ImageView mode1On;
	private ImageView mode2Off;
	private ImageView mode2On;

	private View temControlLayout;
	private ImageView currentRoom;
	private VerticalSeekBar mSeekBar;
	/**
	 * True when the last command changed a temperature. Mode and on/off commands clear it, so
	 * updateFailed rolls the slider back only after a failed temperature change.
	 */
	private boolean isChangeTemp;

	/**
	 * Index of the compartment the slider panel controls, 0 to 2, matching room0..room2. It stays
	 * 0 until a room is tapped.
	 */
	private int currentRoomSelect;
	/**
	 * Slider progress counts degrees above the range minimum. With the freezer range -24..-16,
	 * progress 3 shows -21. onSeekChange only updates the screen; the command is sent once, when
	 * the touch ends.
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
		@Override
		public void onSeekChange(int progress) {
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());

			if (currentRoomSelect == 0) {
				room0.setText("" + (progress + minTem));
			} else if (currentRoomSelect == 1) {
				room1.setText("" + (progress + minTem));
			} else if (currentRoomSelect == 2) {
				room2.setText("" + (progress + minTem));
			}
			setCurrentTempProgress(progress + minTem, maxTem, minTem);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			// The wait dialog stays open until MyHandler dismisses it on reply 24 or 25.
			showpro(activity.getResources().getString(R.string.please_wait),false);
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0) {
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem()
						.getDeviceID(), (progress + minTem));
			} else if (currentRoomSelect == 1) {
				isChangeTemp = true;
				conManager.ChanageTemLeftBW(curInstance.getDevItem()
						.getDeviceID(), (progress + minTem));
			} else if (currentRoomSelect == 2) {
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem()
						.getDeviceID(), (progress + minTem));
			}
		}
	};

	/**
	 * One listener serves the root view and every control. While the device is offline, any tap
	 * only logs and shows a toast.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG, activity.getResources()
						.getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
			}else{
				switch (view.getId()) {
					case R.id.roomLayout0:
						showTempControlLayout(0);
						break;
					case R.id.roomLayout1:
						showTempControlLayout(1);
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
					// Tapping the minimum label jumps the selected compartment straight to its
					// lowest temperature and sends the command at once.
					case R.id.minTemperatureLayout:
					case R.id.bottomTem_rl:
						// Ignored while room 0 or room 1 is switched off, matching the
						// setCanTouch(false) in seekBarTouch. Room 2 has no off state here.
						if ((currentRoomSelect == 0 && mDataBodyDevStatus.isColdRoomClose) ||
								(currentRoomSelect == 1 && mDataBodyDevStatus.isLeftChangeTempClose)) {
							return;
						}
						mSeekBar.setProgress(0);
						mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);

						int maxTem = Integer.parseInt(maxTemperature.getText().toString());
						int minTem = Integer.parseInt(minTemperature.getText().toString());
						if (currentRoomSelect == 0) {
							room0.setText(minTem + "");
						} else if (currentRoomSelect == 1) {
							room1.setText(minTem + "");
						} else if (currentRoomSelect == 2) {
							room2.setText(minTem + "");
						}
						setCurrentTempProgress(minTem, maxTem, minTem);
						if (currentRoomSelect == 0) {
							showpro(activity.getResources()
									.getString(R.string.please_wait), false);
							isChangeTemp = true;
							conManager.ChanageTemLC(curInstance
									.getDevItem().getDeviceID(), minTem);
						} else if (currentRoomSelect == 1) {
							showpro(activity.getResources()
									.getString(R.string.please_wait), false);
							isChangeTemp = true;
							conManager.ChanageTemLeftBW(curInstance
									.getDevItem().getDeviceID(), minTem);
						} else if (currentRoomSelect == 2) {
							showpro(activity.getResources()
									.getString(R.string.please_wait), false);
							isChangeTemp = true;
							conManager.ChanageTemLD(curInstance
									.getDevItem().getDeviceID(), minTem);
						}
						break;
					// Any other tap, including one on the root view, returns to the mode column.
					default:
						showModeLayout();
						break;
				}
			}
		}
	};

	/**
	 * Rooms other than the selected one are dimmed to 0.3 alpha. If the panel is hidden, the mode
	 * column fades out and its end listener reveals the panel. If the panel is already showing,
	 * only its data is refilled for the newly chosen room.
	 */
	private void showTempControlLayout(int room) {
		currentRoomSelect = room;
		room0Layout.setAlpha(room == 0 ? 1.0f : 0.3f);
		room1Layout.setAlpha(room == 1 ? 1.0f : 0.3f);
		room2Layout.setAlpha(room == 2 ? 1.0f : 0.3f);
		seekBarTouch();
		if (temControlLayout.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
			anim.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(anim);
		} else {
			setTempControlData();
		}
	}

	/**
	 * Hides the mode column, then fades the temperature panel in over 300 ms. Its data is filled
	 * only when that fade ends.
	 */
	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation anim = getAnimation(0.0f, 1.0f);
			anim.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	};

	/**
	 * setTempControlData waits until the panel is visible, because setCurrentTempProgress sizes
	 * the bar from tempRange's measured height.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};

	/**
	 * 设置各个房间温度的状态
	 */
	private void seekBarTouch() {
		// Rooms 0 and 1 accept slider touches only while they are switched on. Room 2 always does.
		if (currentRoomSelect == 0) {
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isColdRoomClose);
		}
		if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isLeftChangeTempClose);
		}
		if (currentRoomSelect == 2) {
			mSeekBar.setCanTouch(true);
		}

		// Sends the status query left pending by a room 0 toggle. This happens on the next call,
		// either after a reply in MyHandler or when a room is selected.
		if (isLCclose) {
			sendQueryStatus();
			isLCclose = false;
		}

	}

	/**
	 * Chooses the range and current value for the selected compartment. Room 0 defaults to 2..8,
	 * room 1 depends on the device type, and room 2 uses -24..-16. For example, a freezer step of
	 * -18 gives max 8 and progress 6.
	 */
	private void setTempControlData() {
		int maxTem = 8;
		int minTem = 2;
		int currTem = mDataBodyDevStatus.coldTemperatureStep;
		int currRoomRes = mDataBodyDevStatus.isColdRoomClose ?
				R.drawable.fridge_lengcang_off : R.drawable.fridge_lengcang_on;
		if (currentRoomSelect == 0) {
			// 冷藏室最低温度为2度
			if ("BCD-248WTZM".equals(curInstance.devType)) {
				maxTem = 10;
			}
		} else if (currentRoomSelect == 1) { // 变温室
			if (curInstance.devType.equals("BCD-235TGZM(E)")
					|| curInstance.devType.equals("BCD-215TZM(E)/235TGZM(E)")) {
				maxTem = 10;
				minTem = -7;
			} else if(curInstance.devType.equals("BCD-260WTGZM")
					|| curInstance.devType.equals("BCD-230WTGZM(E)")){
				maxTem = 5;
				minTem = -15;
			}else{
				maxTem = 10;
				minTem = -18;
			}
			currTem = mDataBodyDevStatus.leftChangeTemperatureStep;
			currRoomRes = mDataBodyDevStatus.isLeftChangeTempClose ?
					R.drawable.fridge_bianwen_off : R.drawable.fridge_bianwen_on;
		} else if (currentRoomSelect == 2) { // 冷冻室
			maxTem = -16;
			minTem = -24;
			currTem = mDataBodyDevStatus.freezeTemperatureStep;
			currRoomRes = R.drawable.fridge_lengdong_normal;
		}
		// 冷藏室关闭，默认展示到5度
		if ("BCD-248WTZM".equals(curInstance.devType) && mDataBodyDevStatus.isColdRoomClose &&
				currentRoomSelect == 0) {
			currTem = 5;
		}
		currentRoom.setImageResource(currRoomRes);
		minTemperature.setText("" + minTem);
		maxTemperature.setText("" + maxTem);
		// Math.abs keeps the max and progress positive when the range is below zero. For room 1 at
		// -15..5 with current -5, max is 20 and progress is 10.
		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currTem - minTem));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(currTem, maxTem, minTem);
	}

	private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
		int height = tempRange.getHeight();
		// The bar height is the fraction of the range times the track height. With a 400 px track,
		// range -15..5 and current -5, the height is 10*400/20 = 200. The clamp keeps the bar
		// inside the track.
		int hh = (int) (Math.abs(currTem - minTem) * height * 1.0 / Math.abs(maxTem - minTem));
		if (hh > height) {
			hh = height;
		}
		// The bar is 12 dp wide and anchored above bottomTem_rl, so it grows upward from the
		// bottom label.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12), hh);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, R.id.bottomTem_rl);
		currentTempProgress.setLayoutParams(params);
	}

	/**
	 * Runs only when the mode column is hidden. The panel fades out over 300 ms, and
	 * tempOutAnimaListener performs the swap.
	 */
	private void showModeLayout() {
		if (modeLayout.getVisibility() != View.VISIBLE) {
			Animation anim = getAnimation(1.0f, 0.0f);
			anim.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	}

	/**
	 * setFillAfter keeps the final alpha after the animation ends, which is why the end listeners
	 * call clearAnimation before hiding a view.
	 */
	private Animation getAnimation(float from, float to) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(300);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Mode toggles are refreshed before the column reappears, and full alpha is restored on the
	 * rooms dimmed by showTempControlLayout.
	 */
	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			setModeData();
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(anim);
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
			room2Layout.setAlpha(1.0f);
		}
	};

	/**
	 * For each of the three status flags, exactly one image of the on/off pair is visible.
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
		if (mDataBodyDevStatus.isInteligence) {
			mode2Off.setVisibility(View.INVISIBLE);
			mode2On.setVisibility(View.VISIBLE);
		} else {
			mode2Off.setVisibility(View.VISIBLE);
			mode2On.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sends a switch command for room 0 or room 1; room 2 has none. The slider is locked until the
	 * reply, when seekBarTouch re-enables it from the new status. Clearing isChangeTemp means a
	 * failed toggle does not roll back the slider.
	 */
	private void turnOnOffRoom() {
		if (currentRoomSelect == 0) {
			showpro(activity.getResources().getString(
					R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem()
					.getDeviceID());

			if ("BCD-248WTZM".equals(curInstance.devType)) {
				isLCclose = true;
			}

		} else if (currentRoomSelect == 1) {
			showpro(activity.getResources().getString(
					R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLeftBW(curInstance.getDevItem()
					.getDeviceID());
		}
	}

	/**
	 * The wait dialog opens first. A quick-cool request is refused locally while room 0 is off, so
	 * the dialog is dismissed there because no command goes out.
	 */
	private void setSelectMode(int mode) {
		showpro(activity.getResources().getString(
				R.string.please_wait), false);
		if (mode == 0) { // 速冷
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(
						R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem()
						.getDeviceID());
			}
		} else if (mode == 1) { // 速冻
			isChangeTemp = false;
			conManager.ControlSDMode(curInstance.getDevItem()
					.getDeviceID());
		} else if (mode == 2) { // 智能
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem()
					.getDeviceID());
		}
	}

	/**
	 * Constant.fridgeType is set here because MyHandler prefixes its toasts with it. The dialog
	 * opened for an online device is closed by the first reply. The query itself is sent from
	 * onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) this.getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_278, container,
				false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		Constant.fridgeType = curInstance.devType;

		setupView();
		if (curInstance.getDevItem().isOnline()) {
			showpro(activity.getResources().getString(
					R.string.query_device_status),false);
		}
		return rootView;
	}

	/**
	 * Room width is the screen width minus the 80 dp mode column and 40+36+24 dp of spacing;
	 * height follows the 5.18:2.37 ratio. On a 1080 px screen at density 3 this gives
	 * 1080-240-120-108-72 = 540 px wide and 540*5.18/2.37 = 1180 px tall.
	 */
	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);
		int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);
		int txtHeight = CommonUtil.dp2px(activity, 20); 		// 文本框高度
		int txtRoomSpace = CommonUtil.dp2px(activity, 18); 	// 文本框与单个房间之间的间隔
		int leftSpace = CommonUtil.dp2px(activity, 40);
		int middleSpace = CommonUtil.dp2px(activity, 36); 		// 房间与模式、分割线栏之间的间隔
		int rightSpace = CommonUtil.dp2px(activity, 24);
		int baseModeWidth = CommonUtil.dp2px(activity, 80); 	// 模式、分割线栏宽度
		// 通过屏幕宽度 计算冰箱房间的宽度和高度
		int roomWidth = MyApplication.screenWidth - baseModeWidth - leftSpace - middleSpace - rightSpace;
		int roomHeight = (int) (roomWidth * 5.18f / 2.37f);
		// 通过屏幕高减去顶部、底部样式，获取剩余高度
		int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 74);
		LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);
		// 当房间高度超过剩余高度时，剩余高度即为冰箱房间的最大高度
		if(roomHeight > lessMaxHeight && lessMaxHeight > 0){
			roomHeight = lessMaxHeight;
			roomWidth = (int) (roomHeight * 2.37f / 5.18f);
			rightSpace = MyApplication.screenWidth - baseModeWidth - roomWidth;

			leftSpace = (int) (rightSpace * 10/25f);
			middleSpace = (int) (rightSpace * 9/25f);

			rightSpace = (int) (rightSpace * 6/25f);
		}
		LogUtils.Logd(TAG, "roomWidth is " + roomWidth + ", roomHeight is " + roomHeight);

		// Centres the label and room panel vertically: the leftover height is halved by the right
		// shift.
		int roomTopBottomSpace = (maxHeight - roomHeight - txtHeight - txtRoomSpace) >> 1;

		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View roomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);

		rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);

		RelativeLayout.LayoutParams fridgeTypeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, txtHeight);
		RelativeLayout.LayoutParams roomLayoutParams = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
		RelativeLayout.LayoutParams modeLayoutParams = new RelativeLayout.LayoutParams(baseModeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		fridgeTypeParams.setMargins(leftSpace + CommonUtil.dp2px(activity, 4), roomTopBottomSpace, 0, 0);
		roomLayoutParams.setMargins(leftSpace, roomTopBottomSpace + txtHeight + txtRoomSpace, 0, 0);
		// The mode column and temperature panel share one set of layout params, so they occupy the
		// same spot and replace each other.
		modeLayoutParams.setMargins(roomWidth + leftSpace + middleSpace, baseModeWidth, 0, CommonUtil.dp2px(activity, 60));

		fridgeType.setLayoutParams(fridgeTypeParams);
		roomLayout.setLayoutParams(roomLayoutParams);
		modeLayout.setLayoutParams(modeLayoutParams);
		temControlLayout.setLayoutParams(modeLayoutParams);

		fridgeType.setText(curInstance.devType);

		room0 = (TextView) rootView.findViewById(R.id.roomTemp0);
		room1 = (TextView) rootView.findViewById(R.id.roomTemp1);
		room2 = (TextView) rootView.findViewById(R.id.roomTemp2);
		room0Flag = rootView.findViewById(R.id.roomFlag0);
		room1Flag = rootView.findViewById(R.id.roomFlag1);
		room2Flag = rootView.findViewById(R.id.roomFlag2);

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

		TextView mode2Txt = (TextView) rootView.findViewById(R.id.mode2_txt);
		// Three device types get one mode label and every other type gets the other.
		mode2Txt.setText(("BCD-248WTZM".equals(curInstance.devType) ||
				"BCD-251WTGZM".equals(curInstance.devType) ||
				"BCD-260WTGPZM".equals(curInstance.devType)) ? "智能模式" : "智能管家");

		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);

		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);

		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		mSeekBar = (VerticalSeekBar) rootView
				.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		// A blank status object keeps clicks made before the first reply from hitting null.
		// updateView replaces it.
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// Routes the replies for this device to MyHandler.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	/**
	 * Writes each room's text, showing "OFF" and hiding the flag for a switched-off room. It
	 * records the last reported temperatures for updateFailed and publishes room 1's step to
	 * MyApplication.L_changeTemperature.
	 */
	private void setRoomTemperature() {
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;

		if (mDataBodyDevStatus.isColdRoomClose) {
			room0.setText("OFF");
			if (room0Flag.getVisibility() == View.VISIBLE) {
				room0Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 0) {
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		} else {
			room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room0.setText(mDataBodyDevStatus.coldTemperatureStep + "");
			if (room0Flag.getVisibility() != View.VISIBLE) {
				room0Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 0) {
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}

		if (mDataBodyDevStatus.isLeftChangeTempClose) {
			room1.setText("OFF");
			if (room1Flag.getVisibility() == View.VISIBLE) {
				room1Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_off);
			}
		} else {
			room1LastTemp = mDataBodyDevStatus.leftChangeTemperatureStep;
			room1.setText((int) (mDataBodyDevStatus.leftChangeTemperatureStep) + "");
			if (room1Flag.getVisibility() != View.VISIBLE) {
				room1Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_on);
			}
		}
		room2Flag.setVisibility(View.VISIBLE);
		room2LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
		room2.setText(mDataBodyDevStatus.freezeTemperatureStep + "");
	}

	/**
	 * Reloads the status from curInstance. If an open room 0 or freezer reports step 0 on the
	 * first update, it queries again instead of drawing. Otherwise it refreshes the rooms, the
	 * open panel and the mode toggles.
	 */
	public void updateView() {
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);
		if (((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0) || (!mDataBodyDevStatus.isFreezeClose && mDataBodyDevStatus.freezeTemperatureStep == 0)) && isFristZero) {
			isFristZero = false;
			sendQueryStatus();
		} else {
			setRoomTemperature();
			if (temControlLayout.getVisibility() == View.VISIBLE) {
				setTempControlData();
			}
			setModeData();
		}

	}

	/**
	 * The status query runs only when activity.isChoose is set. For an offline device, the dialog
	 * opened in onCreateView is dismissed instead.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (activity.isChoose) {
			if (curInstance.getDevItem().isOnline()) {
				sendQueryStatus();
			}else{
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}
	}

	public void sendQueryStatus() {
		conManager.QueryStatus(curInstance.getDevItem()
				.getDeviceID(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatches ControlManager replies by msg.what on the thread of the handler's Looper.
	 */
	private class MyHandler extends Handler {
		WeakReference<FridgeFragment278_248_251_235_260> wrf;

		public MyHandler(FridgeFragment278_248_251_235_260 activity) {
			wrf = new WeakReference<FridgeFragment278_248_251_235_260>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				// 控制成功
				case 24:
					// After a successful command, the screen is redrawn from the new status and
					// slider touch is reapplied, which also flushes any query left pending by a
					// room 0 toggle.
					progressDidmiss();
					updateView();
					seekBarTouch();
					break;
				// 控制失败
				case 25:
					progressDidmiss();
					String error = msg.getData().getString("errorString");
					// The failure toast is prefixed with the device type, and updateFailed then
					// puts the slider back.
					toast(Constant.fridgeType
							+ activity.getResources().getString(
							R.string.control_failed));
					updateFailed();
					seekBarTouch();
					break;
				case 32:
					// The offline toast combines the device type, the "offline" text from the
					// message bundle and a fixed string.
					String offline = msg.getData().getString("offline");
					toast(Constant.fridgeType + offline + activity
							.getResources().getString(
									R.string.device_offline));
					break;
				case 33:
					Bundle bundle = msg.getData();
					String curID = bundle.getString("curID");
					String preID = bundle.getString("preID");
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Acts only after a failed temperature change. It restores the selected room's text, slider
	 * and bar to the last reported value. For example, room 2 with last value -18 and minimum -24
	 * gets progress 6. A room still at the marker 30 is left unchanged.
	 */
	public void updateFailed() {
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
			} else if (currentRoomSelect == 2 && room2LastTemp != 30) {
				room2.setText(room2LastTemp + "");
				mSeekBar.setProgress(Math.abs(room2LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room2LastTemp, maxTem, minTem);
			}
		}

	}

	@Override
	protected void processData(deviceInstance curDeviceItem) {

	}
}
