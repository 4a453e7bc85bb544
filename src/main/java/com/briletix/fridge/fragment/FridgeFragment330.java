/*
 * Drives a three-compartment fridge control screen: it lays out the compartments and mode buttons,
 * sends temperature, mode and on/off commands through the shared ControlManager, and redraws from
 * the device status object after each reply. Replies arrive on MyHandler, which setupView
 * registers with the manager; the handler either refreshes the view or rolls back a failed
 * temperature change. Tapping a compartment swaps the mode panel for a temperature panel through a
 * chain of animation listeners, and setTempControlData then fills that panel with the selected
 * room's range. The fields currentRoomSelect, isChangeTemp and the per-room last temperatures are
 * shared by the seek bar, click and reply code.
 */
package com.briletix.fridge.fragment;

import android.content.Intent;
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
import com.briletix.fridge.ty.cameraresult.CameraShow;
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
import com.briletix.fridge.ty.weight.WeightActivity;

import java.lang.ref.WeakReference;

public class FridgeFragment330 extends MyFragment {
	private static final String TAG = "FridgeFragment330_236";
	private MainActivity activity;
	private MyHandler handler;
	private View rootView;
	private ControlManager conManager;
	private RelativeLayout extend_layout;
	private TextView fridgeType;

	private TextView room0;
	private TextView room1;
	private TextView room2;
	private View room0Flag;
	private View room1Flag;
	private View room2Flag;
	private View room0Layout;
	private View room1Layout;
	private View room2Layout;
	private View modeLayout;
	private View temControlLayout;
	private ImageView mode0Off;
	private ImageView mode0On;
	private ImageView mode1Off;
	private ImageView mode1On;
	private ImageView mode2Off;
	private ImageView mode2On;
	private ImageView mode3Off;
	private ImageView mode3On;
	private ImageView currentRoom;
	private View tempRange;
	private View currentTempProgress;
	private TextView minTemperature;
	private TextView maxTemperature;
	private VerticalSeekBar mSeekBar;
	private DataBodyDevStatus mDataBodyDevStatus;
	/**
	 * Index of the compartment shown in the temperature panel: 0, 1 or 2. It matches the room
	 * layouts, the ranges in setTempControlData and which command is used when a temperature is
	 * sent, and it stays 0 until a room is tapped.
	 */
	private int currentRoomSelect;
	/**
	 * Set true before every ChanageTem call and false before mode and on/off commands, so
	 * updateFailed only restores the slider and room text after a failed temperature change.
	 */
	private boolean isChangeTemp;

	/**
	 * Last temperatures read from the device, per room. 30 marks nothing recorded yet: it lies
	 * outside all three ranges used by setTempControlData (2 to 8, -7 to 5, -24 to -16), and
	 * updateFailed skips rollback while a room still holds it.
	 */
	private int room0LastTemp = 30;
	private int room1LastTemp = 30;
	private int room2LastTemp = 30;
	/**
	 * Lets updateView re-query once, instead of drawing, when an open compartment first reports a
	 * step of 0; cleared after that first query.
	 */
	private boolean isFristZero = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainActivity, or this cast throws ClassCastException; later code
		// reads its isChoose field and its resources.
		activity = (MainActivity) this.getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_330, container,
				false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;

		// Publishes the current device type to the shared Constant field, which MyHandler puts in
		// front of the control-failed toast.
		Constant.fridgeType = curInstance.devType;

		// This wait dialog is dismissed by MyHandler on message 24 or 25, or by onResume if the
		// device turns out to be offline.
		if (curInstance.getDevItem().isOnline()) {
			showpro(activity.getResources().getString(R.string.query_device_status), false);
		}

		setupView();

		return rootView;
	}

	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		
		rootView.setOnClickListener(clickListener);
		// Only this exact device type string shows extend_layout, the row holding the weight and
		// camera entries.
		boolean isMode9Visible = "BCD-325WTZV(E)".equals(curInstance.devType);

		// Vertical space for the room drawing is the app's lessHeight minus 108dp; both the room
		// size and the vertical centering below are derived from it.
		int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);

		int txtHeight = CommonUtil.dp2px(activity, 20);
		int txtRoomSpace = CommonUtil.dp2px(activity, 18);
		int leftSpace = CommonUtil.dp2px(activity, 36);
		int middleSpace = CommonUtil.dp2px(activity, 32);
		int rightSpace = CommonUtil.dp2px(activity, 22);
		int baseModeWidth = CommonUtil.dp2px(activity, 80);
		// The room takes whatever width remains after the mode column and the three gaps, and its
		// height keeps a 3.35:7.26 aspect ratio. For example, a 300px width gives 300 * 7.26 /
		// 3.35 = 650px.
		int roomWidth = MyApplication.screenWidth - baseModeWidth - leftSpace - middleSpace - rightSpace;
		int roomHeight = (int) (roomWidth * 7.26f / 3.35f);
		int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 74);

		LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);
		// If that height doesn't fit into the space left after another 74dp, the height is cut to
		// fit and the width is recomputed from the same ratio. The positive check stops a very
		// short screen from producing a zero or negative room. The spare width is then split
		// 18:16:11 out of 45 across the gaps, so 450px spare gives a 180px left gap and a 160px
		// middle gap.
		if ((roomHeight > lessMaxHeight) && (lessMaxHeight > 0)) {
			roomHeight = lessMaxHeight;
			roomWidth = (int) (roomHeight * 3.35f / 7.26f);

			int maxSpace = MyApplication.screenWidth - baseModeWidth - roomWidth;
			leftSpace = (int) (maxSpace * 18 / 45.0f);
			middleSpace = (int) (maxSpace * 16 / 45.0f);
			int rightSpaceScaled = (int) (maxSpace * 11 / 45.0f);
		}
		LogUtils.Logd(TAG, "roomWidth is " + roomWidth + ", roomHeight is " + roomHeight);

		// Centers the label-plus-room block vertically using half of the leftover height. For
		// example, (1000 - 650 - 60 - 54) >> 1 = 118px goes above the block.
		int roomTopBottomSpace = (maxHeight - roomHeight - txtHeight - txtRoomSpace) >> 1;

		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View roomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);

		rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);
		RelativeLayout.LayoutParams type_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, txtHeight);
		RelativeLayout.LayoutParams room_params = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
		RelativeLayout.LayoutParams mode_params = new RelativeLayout.LayoutParams(baseModeWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The label sits 4dp right of the room's left edge, the room sits below it by the label
		// height plus the gap, and the mode column sits right of the room and the middle gap.
		type_params.setMargins(CommonUtil.dp2px(activity, 4) + leftSpace, roomTopBottomSpace, 0, 0);
		room_params.setMargins(leftSpace, roomTopBottomSpace + txtHeight + txtRoomSpace, 0, 0);
		mode_params.setMargins(leftSpace + roomWidth + middleSpace, baseModeWidth, 0, CommonUtil.dp2px(activity, 60));
		fridgeType.setLayoutParams(type_params);
		roomLayout.setLayoutParams(room_params);
		modeLayout.setLayoutParams(mode_params);
		// The same params object goes to both the mode panel and the temperature panel, so they
		// occupy one slot; the animation swap keeps only one of them visible at a time.
		temControlLayout.setLayoutParams(mode_params);
		fridgeType.setText(curInstance.devType);
		if (curInstance.devType.equals("BCD-325WTZV(E)")) {
			fridgeType.setVisibility(View.GONE);
		}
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

		mode3Off = (ImageView) rootView.findViewById(R.id.mode3_off);
		mode3On = (ImageView) rootView.findViewById(R.id.mode3_on);

		extend_layout = (RelativeLayout) rootView.findViewById(R.id.extend_layout);
		// Heights are scaled from a 720px-wide reference. A 1080px-wide screen gives 1080 * 100 /
		// 720 = 150px for this row and 105px for each 70-unit icon below.
		extend_layout.getLayoutParams().height = (MyApplication.mScreenWidth * 100) / 720;

		
		boolean isMode0Visible = false;

		// Three device types set this flag. When it is set, the code below hides the mode0 button
		// and its view and clears the button's listener; every other type shows and wires them.
		if ("BCD-330WTZV".equals(curInstance.devType)
				|| "BCD-325WTZV(E)".equals(curInstance.devType)
				|| "BCD-319WTZV(E)".equals(curInstance.devType))
		{

			isMode0Visible = true;
		}
		extend_layout.setVisibility(isMode9Visible ? View.VISIBLE : View.GONE);

		rootView.findViewById(R.id.mode0).setVisibility(isMode0Visible ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.mode0_view).setVisibility(isMode0Visible ? View.GONE : View.VISIBLE);

		rootView.findViewById(R.id.mode0).setOnClickListener(isMode0Visible ? null : clickListener);
		ImageView weight_icon = (ImageView) rootView.findViewById(R.id.weigth_icon);
		weight_icon.getLayoutParams().height = (MyApplication.mScreenWidth * 70) / 720;
		weight_icon.getLayoutParams().width = (MyApplication.mScreenWidth * 70) / 720;
		weight_icon.setOnClickListener(clickListener);
		rootView.findViewById(R.id.weight_tx).setOnClickListener(clickListener);
		extend_layout.getLayoutParams().height = (MyApplication.mScreenWidth * 100) / 720;
		ImageView camera_icon = (ImageView) rootView.findViewById(R.id.camera_icon);
		camera_icon.setOnClickListener(clickListener);
		camera_icon.getLayoutParams().height = (MyApplication.mScreenWidth * 70) / 720;
		camera_icon.getLayoutParams().width = (MyApplication.mScreenWidth * 70) / 720;
		rootView.findViewById(R.id.camera_tx).setOnClickListener(clickListener);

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

		// Placeholder status object, so the seek bar and click code can read its flags before the
		// first reply without hitting null. updateView replaces it with the device's own status
		// object.
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// Registers this fragment's handler with the manager for the current device; replies to
		// the commands sent from here come back to MyHandler.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	/**
	 * Selects a room, dims the other two to 30% opacity and updates whether the slider may be
	 * dragged. If the mode panel is still showing, this starts the swap animation, and its
	 * listeners fill the panel once it is visible. If the temperature panel is already visible, it
	 * is refilled directly for the new room.
	 */
	private void showTempControlLayout(int room) {
		currentRoomSelect = room;
		room0Layout.setAlpha((room == 0) ? 1f : 0.3f);
		room1Layout.setAlpha((room == 1) ? 1f : 0.3f);
		room2Layout.setAlpha((room == 2) ? 1f : 0.3f);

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
	 * Dragging is enabled only while the selected compartment is open. Rooms 0 and 1 follow their
	 * close flags; room 2 has no close flag here and can always be dragged.
	 */
	private void seekBarTouch() {
		if (currentRoomSelect == 0)
		{

			mSeekBar.setCanTouch((!mDataBodyDevStatus.isColdRoomClose) ? true : false);

		}
		if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch((!mDataBodyDevStatus.isLeftChangeTempClose) ? true : false);

		}
		if (currentRoomSelect == 2) {
			mSeekBar.setCanTouch(true);

		}
	}

	/**
	 * Picks the range and current step for the selected room and maps them onto the slider, whose
	 * progress counts steps above the minimum. The defaults are room 0's range of 2 to 8; room 1
	 * uses -7 to 5 and room 2 uses -24 to -16. For room 1 at -3, the slider max is 12 and progress
	 * is |-3 - -7| = 4; for room 2 at -18, progress is 6 of 8. Other methods parse the min and max
	 * labels written here back into the range.
	 */
	private void setTempControlData() {
		int maxTem = 8;
		int minTem = 2;
		int currTem = mDataBodyDevStatus.coldTemperatureStep;
		int currRoomRes = R.drawable.fridge_lengcang_off;
		

		// The icon reflects the open or closed state only for rooms 0 and 1; room 2 always uses
		// its normal image.
		if (mDataBodyDevStatus.isColdRoomClose) {
			currRoomRes = R.drawable.fridge_lengcang_off;
		} else {
			currRoomRes = R.drawable.fridge_lengcang_on;
		}
		if (currentRoomSelect == 1) {
			maxTem = 5;
			minTem = -7;
			currTem = mDataBodyDevStatus.leftChangeTemperatureStep;
			if (mDataBodyDevStatus.isLeftChangeTempClose) {
				currRoomRes = R.drawable.fridge_bianwen_off;
			} else {
				currRoomRes = R.drawable.fridge_bianwen_on;
			}
		} else if (currentRoomSelect == 2) {
			maxTem = -16;
			minTem = -24;
			currTem = mDataBodyDevStatus.freezeTemperatureStep;
			currRoomRes = R.drawable.fridge_lengdong_normal;
		}
		
		currentRoom.setImageResource(currRoomRes);
		minTemperature.setText("" + minTem);
		maxTemperature.setText("" + maxTem);
		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currTem - minTem));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(currTem, maxTem, minTem);
	}

	/**
	 * Sizes the 12dp-wide fill bar above the bottom label in proportion to the temperature's
	 * position in the range, clamped to the range view's height. With a 240px range, -3 in -7..5
	 * gives 4 * 240 / 12 = 80px. Before tempRange is laid out its height is 0, so the bar gets no
	 * height.
	 */
	private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
		int height = tempRange.getHeight();
		int hh = (int) (Math.abs(currTem - minTem) * height * 1.0 / Math.abs(maxTem - minTem));
		if (hh > height) {
			hh = height;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12), hh);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, R.id.bottomTem_rl);
		currentTempProgress.setLayoutParams(params);
	}

	/**
	 * Fades the temperature panel out over 300ms, but only when the mode panel is hidden;
	 * tempOutAnimaListener then brings the mode panel back. A call while the mode panel is visible
	 * does nothing.
	 */
	private void showModeLayout() {
		if (modeLayout.getVisibility() != View.VISIBLE) {
			Animation anim = getAnimation(1.0f, 0.0f);
			anim.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	}

	/**
	 * Each control action first checks that the device is online and shows the offline toast if
	 * not; only the weight and camera entries open their screens without that check. Taps on any
	 * other registered view, including the root view, reach the default branch and return to the
	 * mode panel.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.roomLayout0:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					showTempControlLayout(0);
				}
				break;
			case R.id.roomLayout1:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					showTempControlLayout(1);
				}
				break;
			case R.id.roomLayout2:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					showTempControlLayout(2);
				}
				break;
			case R.id.mode0:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					setSelectMode(0);
				}
				break;
			case R.id.mode1:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					setSelectMode(1);
				}
				break;
			case R.id.mode2:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					setSelectMode(2);
				}
				break;
			case R.id.mode3:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					setSelectMode(3);
				}
				break;
			case R.id.exitTempControl:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					showModeLayout();
				}
				break;
			case R.id.currentRoom:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					turnOnOffRoom();
				}
				break;

			// A tap on the bottom temperature area falls through to the minimum-temperature case.
			case R.id.bottomTem_rl:

			case R.id.minTemperatureLayout:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					
					// && binds tighter than ||, so this returns when room 0 is selected and
					// closed, or when room 1 is selected and closed; room 2 never returns here.
					if (currentRoomSelect == 0
							&& mDataBodyDevStatus.isColdRoomClose|| currentRoomSelect == 1
									&& mDataBodyDevStatus.isLeftChangeTempClose) {
						return;
					}
					// Jumps straight to the range minimum: the slider goes to 0 and the room text
					// and fill bar take the min label's value. That value is then sent for the
					// selected room with isChangeTemp set, so a failure can roll it back.
					mSeekBar.setProgress(0);
					mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);

					// The range is read back from the labels that setTempControlData wrote, so
					// this relies on the panel having been filled for the current room.
					int maxTem = Integer.parseInt(maxTemperature.getText().toString());
					int minTem = Integer.parseInt(minTemperature.getText().toString());
					if (currentRoomSelect == 0) {
						room0.setText("" + minTem);
					} else if (currentRoomSelect == 1) {
						room1.setText("" + minTem);
					} else if (currentRoomSelect == 2) {
						room2.setText("" + minTem);
					}
					setCurrentTempProgress(minTem, maxTem, minTem);

					if (currentRoomSelect == 0) {
						showpro(activity.getResources().getString(R.string.please_wait), false);
						isChangeTemp = true;
						conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), minTem);
					} else if (currentRoomSelect == 1) {
						showpro(activity.getResources().getString(R.string.please_wait), false);
						isChangeTemp = true;
						conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), minTem);

					} else if (currentRoomSelect == 2) {
						showpro(activity.getResources().getString(R.string.please_wait), false);
						isChangeTemp = true;
						conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), minTem);
					}
				}
				break;

			case R.id.weigth_icon:
			case R.id.weight_tx:
				Intent intent = new Intent(FridgeFragment330.this.getActivity(), WeightActivity.class);
				startActivity(intent);
				break;
			case R.id.camera_icon:
			case R.id.camera_tx:
				Intent intentcamera = new Intent(FridgeFragment330.this.getActivity(), CameraShow.class);
				// The camera screen receives the device id under the extra key fridgeId.
				intentcamera.putExtra("fridgeId", curInstance.getDevItem().getDeviceID());
				startActivity(intentcamera);
				break;
			default:
				if (!curInstance.getDevItem().isOnline()) {
					LogUtils.Logi(TAG,
							activity.getResources().getString(R.string.device_offline_uncontrol));
					toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				} else {
					showModeLayout();
				}
				break;
			}
		}
	};
	/**
	 * While dragging only the UI changes: the temperature is progress plus the min label. For
	 * example, progress 4 in room 1 (-7 to 5) shows -3. The command is sent only when the touch
	 * stops.
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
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

		// Sends the final value for the selected room, using the same progress-plus-minimum
		// mapping, and flags it as a temperature change for updateFailed.
		public void onStopTrackingTouch(int progress) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0) {
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), progress + minTem);
			} else if (currentRoomSelect == 1) {
				isChangeTemp = true;
				conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), progress + minTem);
			} else if (currentRoomSelect == 2) {
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), progress + minTem);
			}
		}
	};

	/**
	 * Sends one mode command per index. Modes 0 and 1 are refused with a toast while room 0 is
	 * closed, and the wait dialog shown at the top is dismissed; modes 2 and 3 always send.
	 * isChangeTemp is cleared so a failure reply doesn't move the slider.
	 */
	private void setSelectMode(int mode) {
		showpro(activity.getResources().getString(R.string.please_wait), false);
		if (mode == 0) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlLDGWMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 1) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast("冷藏室已关闭,无法操作");
			} else {
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 2) {
			isChangeTemp = false;

			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 3) {
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		}
	}

	/**
	 * Created in onCreateView, so the manager's replies are handled on the main thread and can
	 * update views directly.
	 */
	private class MyHandler extends Handler {
		WeakReference<FridgeFragment330> wrf;

		public MyHandler(FridgeFragment330 activity) {
			wrf = new WeakReference<FridgeFragment330>(activity);
		}

		public void handleMessage(Message msg) {
			// 24 redraws from the device status and re-checks slider dragging. 25 shows the
			// failure toast, reverts a failed temperature change and re-checks dragging. Both
			// dismiss the wait dialog opened when the command was sent.
			switch (msg.what) {
			case 24:
				progressDidmiss();
				updateView();
				seekBarTouch();
				break;
			case 25:
				progressDidmiss();
				Bundle b1 = msg.getData();
				b1.getString("errorString");
				toast(Constant.fridgeType + activity.getResources().getString(R.string.control_failed));
				updateFailed();
				seekBarTouch();
				break;
			case 33:
				Bundle bundle_query = msg.getData();
				bundle_query.getString("curID");
				bundle_query.getString("preID");
				break;
			case 32:
				Bundle bundle = msg.getData();
				// Shows the bundle's offline string followed by the device-offline message.
				String offline = bundle.getString("offline");
				toast(offline + activity.getResources().getString(R.string.device_offline));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void processData(deviceInstance curInstance) {

	}

	/**
	 * Takes the status object held by curInstance, then redraws the room texts, the temperature
	 * panel if it is visible, and the mode icons. The first time an open room 0 or an open freezer
	 * reports a step of 0, it sends a fresh query and returns without drawing, so the screen waits
	 * for the next reply instead of showing 0.
	 */
	public void updateView() {
		if (mDataBodyDevStatus == null)
			mDataBodyDevStatus = new DataBodyDevStatus();

		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();

		LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);

		if (((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0) || (!mDataBodyDevStatus.isFreezeClose
				&& mDataBodyDevStatus.freezeTemperatureStep == 0))
				&& isFristZero) {
			isFristZero = false;
			sendQueryStatus();
			return;
		}

		setRoomTemperature();
		if (temControlLayout.getVisibility() == View.VISIBLE)
			setTempControlData();
		setModeData();

	}

	/**
	 * Writes each room's text and stores its reading for updateFailed. Closed rooms 0 and 1 show
	 * OFF, hide their flag and keep their previous stored reading; if the closed room is the
	 * selected one, dragging is disabled and its icon switches to off. Room 2 has no closed state
	 * here and always shows its step. The left compartment's step is also copied into
	 * MyApplication.L_changeTemperature.
	 */
	private void setRoomTemperature() {
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		if (mDataBodyDevStatus.isColdRoomClose) {
			
			room0.setText("OFF");
			if (room0Flag.getVisibility() == View.VISIBLE)
				room0Flag.setVisibility(View.GONE);

			if (currentRoomSelect == 0){
				mSeekBar.setCanTouch(false);
			currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		} else {
			room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room0.setText("" + mDataBodyDevStatus.coldTemperatureStep);
			if (room0Flag.getVisibility() != View.VISIBLE)
				room0Flag.setVisibility(View.VISIBLE);
			if (currentRoomSelect == 0){
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
		if (mDataBodyDevStatus.isLeftChangeTempClose) {
			room1.setText("OFF");
			
			if (room1Flag.getVisibility() == View.VISIBLE)
				room1Flag.setVisibility(View.GONE);
			
			if (currentRoomSelect == 1){
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_off);
			}
		} else {
			room1LastTemp = mDataBodyDevStatus.leftChangeTemperatureStep;
			room1.setText("" + (int) mDataBodyDevStatus.leftChangeTemperatureStep);
			if (room1Flag.getVisibility() != View.VISIBLE)
				room1Flag.setVisibility(View.VISIBLE);
			
			if (currentRoomSelect == 1){
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_on);
			}
		}

		room2Flag.setVisibility(View.VISIBLE);
		room2LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
		room2.setText("" + mDataBodyDevStatus.freezeTemperatureStep);
	}

	/**
	 * Each of the four modes has an off image and an on image. The status flag makes exactly one
	 * of each pair visible, and INVISIBLE rather than GONE keeps the pair's space.
	 */
	private void setModeData() {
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
	 * Toggles the selected compartment through ControlLC or ControlLeftBW and locks dragging until
	 * MyHandler re-checks it after the reply. Room 2 has no toggle, so a tap on its icon sends
	 * nothing.
	 */
	private void turnOnOffRoom() {
		if (currentRoomSelect == 0) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		} else if (currentRoomSelect == 1) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLeftBW(curInstance.getDevItem().getDeviceID());
		}
	}

	/**
	 * Queries the device again each time the fragment resumes while the activity's isChoose flag
	 * is set; for an offline device, only the wait dialog is dismissed.
	 */
	@Override
	public void onResume() {

		super.onResume();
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
	 * First half of the swap to the temperature panel: when the mode panel's exit animation ends,
	 * its animation is cleared and the panel is hidden, then the temperature panel fades in.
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
	 * Fills the panel only after the fade-in ends, so tempRange has been laid out by the time
	 * setCurrentTempProgress reads its height.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};

	/**
	 * Reverse swap: hides the temperature panel, refreshes the mode icons from the current status,
	 * animates the mode panel back in and restores full opacity on all three rooms.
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
	 * A 300ms alpha fade; setFillAfter keeps the final alpha, so a faded-out view stays
	 * transparent until its animation is cleared.
	 */
	private Animation getAnimation(float fromAlpha, float toAlpha) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		return alphaAnimation;
	}

	/**
	 * After a failed temperature change, reverts the selected room's text, slider and fill bar to
	 * the last temperature read from the device. It does nothing after failed mode or on/off
	 * commands (isChangeTemp false), or while the room still holds the 30 marker. Progress is
	 * recomputed against the current min label; for example, room 0 last at 4 gives |4 - 2| = 2.
	 */
	public void updateFailed() {
		if (isChangeTemp) {
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if (currentRoomSelect == 0 && room0LastTemp != 30) {
				room0.setText("" + room0LastTemp);
				mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp, maxTem, minTem);
			} else if (currentRoomSelect == 1 && room1LastTemp != 30) {
				room1.setText("" + room1LastTemp);
				mSeekBar.setProgress(Math.abs(room1LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp, maxTem, minTem);
			} else if (currentRoomSelect == 2 && room2LastTemp != 30) {
				room2.setText("" + room2LastTemp);
				mSeekBar.setProgress(Math.abs(room2LastTemp - minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room2LastTemp, maxTem, minTem);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks the manager for this device's status; the reply reaches MyHandler and, on message 24,
	 * updateView.
	 */
	public void sendQueryStatus() {
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}
}
