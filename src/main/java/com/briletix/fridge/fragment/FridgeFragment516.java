/*
 * Shows and controls a fridge with two rooms: room 0 shows the freeze temperature and room 1 the
 * cold temperature, beside a panel of three mode toggles that fades out in favour of a vertical
 * seek-bar temperature panel, and back again. setupView sizes the layout from the screen size and
 * registers MyHandler with the shared ControlManager through chanageDeviceId. Commands to the
 * device go out through that manager, and replies come back as handler messages. Message 24 copies
 * the device status into mDataBodyDevStatus and redraws everything, while message 25 puts the
 * slider back to the last reported temperature. The flag isChangeTemp, set before each command,
 * decides whether such a failure must undo a slider move.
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
 * 冰箱516控制界面
 *
 */
public class FridgeFragment516 extends MyFragment {

	private static final String TAG = "FridgeFragment516";
	private View rootView;
	private MainActivity activity;
	
	private TextView minTemperature;
	private TextView maxTemperature;
	private View currentTempProgress;
	private TextView room0;
	private TextView room1;
	private View room0Flag;
	private View room1Flag;
	private View room0Layout;
	private View room1Layout;
	private TextView fridgeType;
	
	
	private View modeLayout;
	private ImageView currentRoom;
	private VerticalSeekBar mSeekBar;
	private View temControlLayout;
	private View tempRange;
	private ImageView mode1On, mode1Off, mode2On, mode2Off, mode3On, mode3Off;
	private MyHandler handler;
	/**
	 * Local copy of the device status. updateView replaces it with the status held by curInstance,
	 * and every room, mode and slider decision reads it.
	 */
	private DataBodyDevStatus mDataBodyDevStatus; 
	
	private int currentRoomSelect;// 0代表冷冻室，1代表冷藏室，默认情况选择冷冻室
	private ControlManager conManager;
	/**
	 * Last temperature reported for room 0, which updateFailed restores. 30 is only the starting
	 * value, and updateFailed treats it as "nothing reported yet" and skips the rollback.
	 */
	private int room0LastTemp = 30;
	private int room1LastTemp = 30;
	/**
	 * True only while the latest command was a temperature change. updateFailed rolls the slider
	 * back only then, not after mode or room on/off commands.
	 */
	private boolean isChangeTemp;
	/**
	 * Lets updateView re-query once when the first status looks wrong. After that, zero readings
	 * are drawn as they are.
	 */
	private boolean isFristZero = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_516, container, false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		// Stores the device type globally, and MyHandler prefixes its failure and offline toasts
		// with it.
		Constant.fridgeType=curInstance.devType;
		// The progress dialog is shown only for an online device. It is dismissed by handler
		// message 24 or 25, or by onResume when the device is offline.
		if (curInstance.getDevItem().isOnline()) {			
			showpro(activity.getResources().getString(R.string.query_device_status),false);
		}
		setupView();
		return rootView;
	}

	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);//rootView的点击监听

		// Widths and margins are in dp and are converted to pixels below. The room area keeps a
		// 2.26:3.7 width-to-height ratio and takes whatever width the mode column, margins and gap
		// leave.
		int baseFridgeTypeWidth = 80;
		
		int tempMinExceptRoomHeight = 74;//dp
		int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);
		int fridgeTypeHeight = CommonUtil.dp2px(activity, 20);//dp
		int fridgeTypeMarginBottom = CommonUtil.dp2px(activity, 18);//dp
		int roomLayoutMarginLeft = CommonUtil.dp2px(activity, 18);//dp
		int roomDistance = CommonUtil.dp2px(activity, 20);//dp
		int tempControlMarginRight = CommonUtil.dp2px(activity, 14);//dp
		int modeMarginTop = CommonUtil.dp2px(activity, 80);//dp
		int modeMarginBottom = CommonUtil.dp2px(activity, 60);//dp
		int flagWidth = CommonUtil.dp2px(activity, 4);
		int modeLayoutWidth = CommonUtil.dp2px(activity, baseFridgeTypeWidth);

		// Width comes first. For example, on a 1080 px screen where dp2px gives 240, 54, 60 and
		// 42, roomWidth = 1080 - 240 - 54 - 60 - 42 = 684 and roomHeight = 684 * 3.7 / 2.26 =
		// 1119.
		int roomWidth = MyApplication.screenWidth - modeLayoutWidth - roomLayoutMarginLeft - roomDistance - tempControlMarginRight;
		int roomHeight = (int) (roomWidth * 3.7f / 2.26f);
		
		int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, tempMinExceptRoomHeight); //最大界面高度减去除去房间多余的四边
		LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);
		//宽带作为基准的情况下，高度是否合适呢？
		if (roomHeight > lessMaxHeight && lessMaxHeight > 0) {
			//高度作为基准
			roomHeight = lessMaxHeight;
			// Height comes first when the width-based height does not fit. If lessMaxHeight is
			// 900, roomWidth = 900 * 2.26 / 3.7 = 549, so remainderWidth = 1080 - 240 - 549 = 291.
			// That is split 9:10:7 of 26 into margins of 100, 111 and 78.
			roomWidth = (int) (roomHeight * 2.26f / 3.7f);
			int remainderWidth = MyApplication.screenWidth - modeLayoutWidth - roomWidth;
			//按照比例调整一下其他尺寸
			roomLayoutMarginLeft = (int) (remainderWidth * 9 / 26.0f);
			roomDistance = (int) (remainderWidth * 10 / 26.0f);
			tempControlMarginRight = (int) (remainderWidth * 7 / 26.0f);
		}

		LogUtils.Logd(TAG, "roomWidth is " + roomWidth + ", roomHeight is " + roomHeight);
		// Free vertical space left after the room area and the fridge-type label. Half of it goes
		// above the label so the whole block sits centred.
		int topBottomDisAverage = maxHeight - roomHeight - fridgeTypeHeight - fridgeTypeMarginBottom;
		int extTopOrBottom = topBottomDisAverage >> 1;
		
		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);

		View allRoomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);
		View rootViewBottomLayout = rootView.findViewById(R.id.bottomTem);
		rootViewBottomLayout.setOnClickListener(clickListener);

		//设置冰箱类型相关文字
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, fridgeTypeHeight);//fridgeType
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(roomWidth, roomHeight);//allRoomLayout
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(modeLayoutWidth, RelativeLayout.LayoutParams.MATCH_PARENT);//allModeLayout

		layoutParams.setMargins(flagWidth + roomLayoutMarginLeft, extTopOrBottom, 0, 0);
		layoutParams2.setMargins(roomLayoutMarginLeft, extTopOrBottom + fridgeTypeHeight + fridgeTypeMarginBottom, 0, 0);
		// The mode panel and the temperature panel share these params and occupy the same column
		// to the right of the rooms. Only one of the two is visible at a time.
		layoutParams3.setMargins(roomWidth + roomLayoutMarginLeft + roomDistance, modeMarginTop, 0, modeMarginBottom);

		fridgeType.setLayoutParams(layoutParams);
		allRoomLayout.setLayoutParams(layoutParams2);
		modeLayout.setLayoutParams(layoutParams3);
		temControlLayout.setLayoutParams(layoutParams3);
		
		
		fridgeType.setText(curInstance.devType);
		
		room0 = (TextView) rootView.findViewById(R.id.roomTemp0);
		room1 = (TextView) rootView.findViewById(R.id.roomTemp1);
		room0Flag = rootView.findViewById(R.id.roomFlag0);
		room1Flag = rootView.findViewById(R.id.roomFlag1);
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
		View mode1 = rootView.findViewById(R.id.mode1);
		View mode2 = rootView.findViewById(R.id.mode2);
		View mode3 = rootView.findViewById(R.id.mode3);
		View exitTempControl = rootView.findViewById(R.id.exitTempControl);
		mode1.setOnClickListener(clickListener);
		mode2.setOnClickListener(clickListener);
		mode3.setOnClickListener(clickListener);
		exitTempControl.setOnClickListener(clickListener);

		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);

		mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		if (mDataBodyDevStatus==null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		// Registers this fragment's handler with the shared manager for this device. After this,
		// status and failure replies arrive as MyHandler messages.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	/**
	 * 显示温控布局
	 */
	private void showTempControlLayout(int room) {
		// Dims the room not selected to 30% alpha. If the temperature panel is hidden, the mode
		// panel animates out first and modeOutAnimaListener shows the temperature panel. If it is
		// already visible, the data is refilled at once for the newly chosen room.
		currentRoomSelect = room;
		room0Layout.setAlpha(room == 0 ? 1.0f : 0.3f);
		room1Layout.setAlpha(room == 1 ? 1.0f : 0.3f);
		seekBarTouch();
		if (temControlLayout.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
			animation.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(animation);
		} else {
			setTempControlData();
		}
	}

	/**
	 * Room 0 always accepts slider touches. Room 1 accepts them only while it is not closed.
	 */
	private void seekBarTouch() {
		if (currentRoomSelect == 0) {
			mSeekBar.setCanTouch(true);
		}else if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isColdRoomClose?false:true);
		}
	}
	
	/**
	 * 为room设置默认数据
	 */
	private void setTempControlData() {
		// Room 0 spans -23 to -15 and room 1 spans 0 to 6. Slider max is the span and progress is
		// the offset from the minimum, so -18 in room 0 gives max 8 and progress 5. The labels
		// written here are parsed back by the slider, bottom-button and failure handlers.
		int minTem = -23;
		int currentTem = mDataBodyDevStatus.freezeTemperatureStep;
		int maxTem = -15;
		int currentRoomRes = R.drawable.fridge_lengdong_normal;

		if (currentRoomSelect == 1) {
			minTem = 0;
			maxTem = 6;
			currentTem = mDataBodyDevStatus.coldTemperatureStep;
			if (mDataBodyDevStatus.isColdRoomClose) {
				currentRoomRes = R.drawable.fridge_lengcang_off;
			} else {
				currentRoomRes = R.drawable.fridge_lengcang_on;
			}
		}
		
		currentRoom.setImageResource(currentRoomRes);
		minTemperature.setText("" + minTem);
		maxTemperature.setText("" + maxTem);
		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currentTem - minTem));
		// Forces the custom seek bar to redraw its thumb for the new progress using its current
		// size.
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(currentTem, maxTem, minTem);
	}

	/**
	 * 设置当前温度对应的杆长
	 */
	private void setCurrentTempProgress(int currentTem, int maxTem, int minTem) {
		// Bar length is proportional to the offset within the range and is clamped to the range
		// view's height. With a 400 px range, -18 in -23..-15 gives 5 * 400 / 8 = 250 px. The bar
		// sits above the bottom button.
		int height = tempRange.getHeight();
		int currentHeight = (int) ((Math.abs(currentTem - minTem) * height * 1.0) / Math.abs(maxTem - minTem));
		if (currentHeight > height) {
			currentHeight = height;
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12), currentHeight);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomTem);
		currentTempProgress.setLayoutParams(layoutParams);
	}

	/**
	 * 显示模式布局
	 */
	private void showModeLayout() {
		// Does nothing if the mode panel is already showing. Otherwise the temperature panel fades
		// out, and tempOutAnimaListener brings the mode panel in.
		if (modeLayout.getVisibility() != View.VISIBLE) {
			Animation animation = getAnimation(1.0f, 0.0f);
			animation.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(animation);
		}
	}

	/**
	 * 透明度渐变动画
	 */
	private Animation getAnimation(float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		// Fill-after keeps the end alpha once the fade finishes. That is why the end listeners
		// call clearAnimation before changing a panel's visibility.
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 设置模式显示状态
	 */
	private void setModeData() {
		// Each mode has an on image and an off image stacked together, and exactly one of each
		// pair is made visible.
		boolean mode1 = mDataBodyDevStatus.isColdFast;
		boolean mode2 = mDataBodyDevStatus.isFreezeFast;
		boolean mode3 = mDataBodyDevStatus.holidayMode;
		if (mode1) {
			mode1Off.setVisibility(View.INVISIBLE);
			mode1On.setVisibility(View.VISIBLE);
		} else {
			mode1Off.setVisibility(View.VISIBLE);
			mode1On.setVisibility(View.INVISIBLE);
		}
		if (mode2) {
			mode2Off.setVisibility(View.INVISIBLE);
			mode2On.setVisibility(View.VISIBLE);
		} else {
			mode2Off.setVisibility(View.VISIBLE);
			mode2On.setVisibility(View.INVISIBLE);
		}
		if (mode3) {
			mode3Off.setVisibility(View.INVISIBLE);
			mode3On.setVisibility(View.VISIBLE);
		} else {
			mode3Off.setVisibility(View.VISIBLE);
			mode3On.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 开关冷藏室
	 */
	private void turnOnOffRoom() {
		// Acts only when room 1 is selected. The slider stays locked until a reply arrives, when
		// messages 24 and 25 call seekBarTouch again. Clearing isChangeTemp keeps a failed toggle
		// from rolling back the slider.
		if (currentRoomSelect == 1) {
			showpro(activity.getResources().getString(R.string.please_wait),false);
			LogUtils.Logd("发送冷藏室控制指令,冷藏室状态关闭====", mDataBodyDevStatus.isColdRoomClose+"");
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		}
	}

	/**
	 * 切换模式
	 */
	private void setSelectMode(int mode) {
		// The progress dialog is shown first and then dismissed again if the mode is refused
		// locally. Mode 1 is refused while room 1 is closed, and mode 3 only when both rooms are
		// closed.
		showpro(activity.getResources().getString(R.string.please_wait),false);
		if (mode == 1) {
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 2) {
			isChangeTemp = false;
			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 3) {
			if (mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.isFreezeClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LD_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlJRMode(curInstance.getDevItem().getDeviceID());
			}
		}
	}

	/**
	 * 奔跑吧，快去更新我的布局吧！
	 */
	@SuppressWarnings("static-access")
	public  void updateView() {
		// The null check runs before the object is replaced, so what counts is the status now held
		// by curInstance.
		if (mDataBodyDevStatus==null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info", "+++++++++++"+mDataBodyDevStatus);
		
		//初次进来时的查询，返回错误数据矫正
		if (((!mDataBodyDevStatus.isColdRoomClose&&mDataBodyDevStatus.coldTemperatureStep==0)
				||(!mDataBodyDevStatus.isFreezeClose&&mDataBodyDevStatus.freezeTemperatureStep==0)) && isFristZero) {
			// An open room that reports step 0 on the first update triggers one more query, and
			// nothing is drawn for that reply. For example, room 1 open with coldTemperatureStep 0
			// sends a query and returns.
			isFristZero =false;
			sendQueryStatus();
			return;
		}
		// Publishes the reported change temperature step globally before the redraw.
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		setRoomTmperature();
		// The slider and bar are refreshed only while the temperature panel is visible. The mode
		// toggles are refreshed in every case.
		if (temControlLayout.getVisibility() == View.VISIBLE) {
			setTempControlData();
		}
		setModeData();
	}

	/**
	 * 设置房间实时温度
	 */
	private void setRoomTmperature() {
		room0Flag.setVisibility(View.VISIBLE);
		// Caches the reported value so a failed temperature change can restore it.
		room0LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
		room0.setText(mDataBodyDevStatus.freezeTemperatureStep+"");
		
		// A closed room 1 shows OFF, hides its flag and keeps its last temperature unchanged. If
		// it is selected, its slider is locked and the closed icon is shown.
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
			room1.setText(mDataBodyDevStatus.coldTemperatureStep+"");
			if (room1Flag.getVisibility() != View.VISIBLE) {
				room1Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
	}

	//刷新当前页面,
	@Override
	public void onResume() {
		super.onResume();
		// Queries only when the activity marks this fragment as chosen. An offline device instead
		// gets its progress dialog dismissed, since no reply will come.
		if (activity.isChoose) {//仅在当前fragment被选中时才查询
			if (curInstance.getDevItem().isOnline()) {//在线时主动查询状态
				sendQueryStatus();
			}else {
				progressDidmiss();
				LogUtils.Logi(TAG,"device offline unquery");
			}
		}
	}

	/**
	 * 发送查询状态指令
	 */
	public void sendQueryStatus(){
		// The request is sent through the shared manager, and the reply reaches MyHandler as
		// message 24 or 25.
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	/*
	 * 滑动温控器监听器
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
		@Override
		public void onSeekChange(int progress) {
			// The displayed temperature is progress plus the range minimum, read back from the
			// labels set by setTempControlData. For example, progress 3 in room 1 shows 3. Only
			// the room text and bar change here, and no command is sent until the touch ends.
			int max = Integer.parseInt(maxTemperature.getText().toString());//取出最大值，为了给当前温度赋值
			int min = Integer.parseInt(minTemperature.getText().toString());//取出最小值，、为了给当前温度赋值
			if (currentRoomSelect == 0) {
				room0.setText((progress + min) + "");
			} else if (currentRoomSelect == 1) {
				room1.setText((progress + min) + "");
			}
			setCurrentTempProgress(progress + min, max, min);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			// Releasing the slider sends the chosen temperature for the selected room.
			// isChangeTemp is set so that a failure reply rolls the slider back.
			showpro(activity.getResources().getString(R.string.please_wait),false);
			int min = Integer.parseInt(minTemperature.getText().toString());//取出最小值，、为了给当前温度赋值
			if (currentRoomSelect == 0) {
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), progress + min);
			} else if (currentRoomSelect == 1) {
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), progress + min);
			}
		}
	};

	/**
	 * 主界面按钮监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An offline device ignores every click and just shows a toast.
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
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
					// The bottom button jumps the selected room to its minimum and sends that
					// value at once. It does nothing while room 1 is selected and closed.
					if (currentRoomSelect == 1 && mDataBodyDevStatus.isColdRoomClose) {
						return;
					}
					mSeekBar.setProgress(0);
					mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
					
					int max = Integer.parseInt(maxTemperature.getText().toString());//取出最大值，为了给当前温度赋值
					int min = Integer.parseInt(minTemperature.getText().toString());//取出最小值，、为了给当前温度赋值
					if (currentRoomSelect == 0) {
						room0.setText(min+"");
					} else if (currentRoomSelect == 1) {
						room1.setText(min+"");
					}
					setCurrentTempProgress(min, max, min);
					
					if (currentRoomSelect == 0) {
						showpro(activity.getResources().getString(R.string.please_wait),false);
						isChangeTemp = true;
						conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), min);
					}else if (currentRoomSelect == 1) {
						showpro(activity.getResources().getString(R.string.please_wait),false);
						isChangeTemp = true;
						conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), min);
					}
					break;
				default:
					// Taps elsewhere, such as on the root view, return to the mode panel.
					showModeLayout();
					break;
				}
			}
		}
	};

	/**
	 * 模式界面移除的动画监听
	 */
	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears the mode panel's retained fade before hiding it. The temperature panel is
			// then made visible and faded in.
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			
			Animation animationIn = getAnimation(0.0f, 1.0f);
			animationIn.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(animationIn);
		}
	};

	/**
	 * 温度控制布局进入的动画监听
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Fills the slider and bar only after the fade-in ends, once the temperature panel is
			// on screen.
			setTempControlData();
		}
	};

	/**
	 * 温度控制布局移除的动画监听
	 */
	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// The mode toggles are refreshed before the mode panel becomes visible again, and both
			// rooms return to full alpha.
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			
			setModeData();
			Animation animationIn = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(animationIn);
			
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
		}
	};

	@Override
	protected void processData(deviceInstance instance) {
	}
	
	/**
	 * 当数据写入失败时去更新
	 */
	public  void updateFailed() {
		// Only temperature commands are rolled back. The slider, room text and bar return to the
		// last reported value of the selected room, using the range labels still on screen. For
		// example, room 0 at -18 after a failed set to -20 shows -18 and progress 5 again.
		if (!isChangeTemp) {
			return;
		}
		int max = Integer.parseInt(maxTemperature.getText().toString());//取出最大值，为了给当前温度赋值
		int min = Integer.parseInt(minTemperature.getText().toString());//取出最小值，、为了给当前温度赋值
		if (currentRoomSelect == 0&&room0LastTemp!=30) {
			room0.setText(room0LastTemp+"");
			mSeekBar.setProgress(Math.abs(room0LastTemp-min));
			mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
			setCurrentTempProgress(room0LastTemp, max, min);
		} else if (currentRoomSelect == 1&&room1LastTemp!=30) {
			room1.setText(room1LastTemp+"");
			mSeekBar.setProgress(Math.abs(room1LastTemp-min));
			mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
			setCurrentTempProgress(room1LastTemp, max, min);
		}
	}
	@SuppressWarnings("unused")
	private class MyHandler extends Handler {
		WeakReference<FridgeFragment516> fragmentRef;
		public MyHandler(FridgeFragment516 activity) {
			fragmentRef = new WeakReference<FridgeFragment516>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
		     case 24://查询成功
		    	 // Dismisses the progress dialog, redraws from the new status and re-enables the
		    	 // slider that turnOnOffRoom may have locked.
		    	 progressDidmiss();
		    	 updateView();
		    	 seekBarTouch();
		    	 break;
			case 25://控制失败
				// Shows a failure toast prefixed with the stored fridge type, undoes any
				// temperature move and then restores slider touch for the selected room.
				progressDidmiss();
				bundle = msg.getData();
		        String  errorString = bundle.getString("errorString");
				toast(Constant.fridgeType+activity.getResources().getString(R.string.control_failed));
				updateFailed();
				seekBarTouch();
				break;
			case 32:
					// Builds the offline toast from the fridge type, the text in the "offline"
					// extra and a fixed message.
					String str = msg.getData().getString("offline");
					toast(Constant.fridgeType + str +activity.getResources().getString(R.string.device_offline));
				break;
		     case 33:
		    	 bundle = msg.getData();
		    	String curID = bundle.getString("curID");
		    	String preID = bundle.getString("preID");
		    	break;
			default:
				break;
			}
		}
	}
}
