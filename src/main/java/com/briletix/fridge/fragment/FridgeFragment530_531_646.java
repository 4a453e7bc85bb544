/*
 * Drives a control screen for a three-compartment fridge: room0 is chilled, room1 frozen and room2
 * variable-temperature, as the class's own comments label them. onCreateView sizes the layout,
 * wires the click and seek listeners, and hands the fragment's handler to ControlManager. Status
 * replies on that handler refresh the rooms and mode icons through updateView; failure replies
 * undo a pending temperature change through updateFailed. A mode panel and a temperature panel
 * share one screen area and are swapped with chained animations. currentRoomSelect and
 * isChangeTemp are shared across the listeners, the handler and the refresh methods.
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

public class FridgeFragment530_531_646 extends MyFragment {
	private static final String TAG = "FridgeFragment530_531_646";
	private MainActivity activity;
	private View rootView;//根视图

	private TextView fridgeType;
	private TextView room0, room1, room2;//房间温度设置
	private View room0Flag, room1Flag, room2Flag;//房间是否开机标识
	private View room0Layout, room1Layout, room2Layout;//房间层布局
	private View baseModeLayout;
	private View temControlLayout;

	//模式开关
	private ImageView mode0Off, mode0On, mode1Off, mode1On, mode2Off, mode2On, mode3Off, mode3On;

	/**
	 * Shared ControlManager taken from MyApplication; every device command and query goes through
	 * it with the current device ID.
	 */
	private ControlManager conManager;
	/**
	 * Passed to ControlManager in setupView, so the device replies arrive as messages here.
	 */
	private MyHandler handler;
	

	//==================== 设置温度布局TemperatureControl页面相关控件 ============
	private View tempRange;//获取设置温度布局高度
	private View currentTempProgress;//获取当前温度高度

	private TextView minTemperature, maxTemperature;
	private ImageView currentRoom;
	private VerticalSeekBar mSeekBar;
	private DataBodyDevStatus mDataBodyDevStatus;
	/**
	 * True while the last command sent was a temperature change. updateFailed only restores the
	 * slider when this is set. Mode and power commands clear it.
	 */
	private boolean isChangeTemp;
	
	// 冷藏，冷冻，变温 上一次温度，默认是30度，失败的时候，恢复上次的设置温度
	private int room0LastTemp = 30;
	private int room1LastTemp = 30;
	private int room2LastTemp = 30;
	/**
	 * Lets updateView re-query the status just once, for the first reply whose chilled or frozen
	 * step reads 0 while that room is on.
	 */
	private boolean isFristZero=true;
	
	/**
	 * Shows the progress dialog only for an online device; the first status reply or onResume
	 * later dismisses it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		
		rootView = inflater.inflate(R.layout.fridgecontrol_530_531_646, container, false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		Constant.fridgeType = curInstance.devType ;
		if (curInstance.getDevItem().isOnline()) {
			showpro(activity.getResources().getString(R.string.query_device_status), false);
		}
		setupView();

		return rootView;
	}

	/**
	 * 设置布局
	 * 
	 */
	private void setupView() {
		// Geometry is worked in px from dp values. The compartment picture keeps a 356:781
		// width-to-height ratio, and the side margins share the leftover width.
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);

		//获取可显示的最大高度
		int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);

		//设置显示布局宽度，高度，布局间距等
		final int left = 40;
		final int center = 20;
		final int right = 35;
		final int mode = 80;
		int leftMargin = CommonUtil.dp2px(activity, left);//类型标签左边距
		int circleCenterMargin = CommonUtil.dp2px(activity, center);//两个圆之间的间距
		int circleRightMargin = CommonUtil.dp2px(activity, right);//圆离右边的间距
		int modeWidth = CommonUtil.dp2px(activity, mode);//模式布局宽度
		// The compartment picture gets whatever width the mode column and the three margins leave.
		// Example at 3 px per dp on a 1080 px screen: 1080-240-120-60-105 = 555.
		int circleWidth = MyApplication.screenWidth - modeWidth - leftMargin - circleCenterMargin - circleRightMargin;//宽直径
		// Keeps the 356:781 aspect ratio: 555*781/356 = 1217 by integer division.
		int circleHeight = circleWidth * 781 / 356;
		int temp = maxHeight - CommonUtil.dp2px(activity, 62);
		LogUtils.Logd(TAG, "lessMaxHeight is " + temp);
		// If the picture would be taller than the space left, height wins. Example: temp 1000
		// gives width 1000*356/781 = 455. The free 1080-240-455 = 385 px is then split 40:20:35,
		// giving margins 162, 81 and 141. A non-positive temp skips this clamp.
		if (circleHeight > temp && temp > 0) {
			circleHeight = temp;
			circleWidth = circleHeight * 356 / 781;
			final int circleWholeWidth = left + center + right;//除直径宽剩余宽度
			temp = MyApplication.screenWidth - modeWidth - circleWidth;
			leftMargin = (int) (temp * left / (float) circleWholeWidth);
			circleCenterMargin = (int) (temp * center / (float) circleWholeWidth);
			circleRightMargin = (int) (temp * right / (float) circleWholeWidth);
		}
		LogUtils.Logd(TAG, "circleWidth is " + circleWidth + ", circleHeight is " + circleHeight);

		int tempHeight = CommonUtil.dp2px(activity, 38);//设置type显示高度
		// Splits the leftover vertical space equally above and below the type label plus picture;
		// the shift by one halves it.
		int margin = (maxHeight - circleHeight - tempHeight) >> 1;//上下间距

		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View temp1 = rootView.findViewById(R.id.allRoomLayout);
		baseModeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);

		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(activity, 20));
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(circleWidth, circleHeight);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(modeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		leftParams.setMargins(CommonUtil.dp2px(activity, 4) + leftMargin, margin, 0, 0);
		centerParams.setMargins(leftMargin, margin + tempHeight, 0, 0);
		rightParams.setMargins(leftMargin + circleCenterMargin + circleWidth, modeWidth, 0, CommonUtil.dp2px(activity, 60));
		fridgeType.setLayoutParams(leftParams);
		temp1.setLayoutParams(centerParams);
		baseModeLayout.setLayoutParams(rightParams);
		// Both panels get the same params object, so they occupy the same spot and only one is
		// shown at a time.
		temControlLayout.setLayoutParams(rightParams);


		// 返回视图中标识的第一个视图
		room0 = (TextView) rootView.findViewById(R.id.roomTemp0);
		room1 = (TextView) rootView.findViewById(R.id.roomTemp1);
		room2 = (TextView) rootView.findViewById(R.id.roomTemp2);

		room0Flag = rootView.findViewById(R.id.roomFlag0);// 房间是否开机标识
		room1Flag = rootView.findViewById(R.id.roomFlag1);
		room2Flag = rootView.findViewById(R.id.roomFlag2);

		room0Layout = rootView.findViewById(R.id.roomLayout0);
		room1Layout = rootView.findViewById(R.id.roomLayout1);
		room2Layout = rootView.findViewById(R.id.roomLayout2);

		room0Layout.setOnClickListener(clickListener);
		room1Layout.setOnClickListener(clickListener);
		room2Layout.setOnClickListener(clickListener);

		rootView.findViewById(R.id.bottomTem).setOnClickListener(clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);

		// 模式按钮
		mode0Off = (ImageView) rootView.findViewById(R.id.mode0_off);// 关闭按钮
		mode0On = (ImageView) rootView.findViewById(R.id.mode0_on);// 打开按钮
		mode1Off = (ImageView) rootView.findViewById(R.id.mode1_off);
		mode1On = (ImageView) rootView.findViewById(R.id.mode1_on);
		mode2Off = (ImageView) rootView.findViewById(R.id.mode2_off);
		mode2On = (ImageView) rootView.findViewById(R.id.mode2_on);
		mode3Off = (ImageView) rootView.findViewById(R.id.mode3_off);
		mode3On = (ImageView) rootView.findViewById(R.id.mode3_on);
		// These two models have no mode0 button, so it is hidden rather than wired.
		if (curInstance.devType.equals("BCD-646WGPZV") || curInstance.devType.equals("BCD-631WTPZV")) {
			rootView.findViewById(R.id.mode0).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		}
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);

		fridgeType.setText(curInstance.devType);

		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);


		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);

		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);

		mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);

		// Placeholder so the seek and mode code can read flags before the first status reply
		// replaces it in updateView.
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		
		// Registers this fragment's handler for the current device; messages 24, 25, 32 and 33 are
		// handled in MyHandler.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	/**
	 * 设置温度界面数据
	 * 
	 * @param currentRoom
	 */
	private void showTempControlLayout(int currentRoom) {
		// Stores the selection first because seekBarTouch and setTempControlData both read
		// currentRoomSelect.
		currentRoomSelect = currentRoom;
		// 选择的房间高亮，其余的半透明
		room0Layout.setAlpha(currentRoom == 0 ? 1.0f : 0.3f);
		room1Layout.setAlpha(currentRoom == 1 ? 1.0f : 0.3f);
		room2Layout.setAlpha(currentRoom == 2 ? 1.0f : 0.3f);

		seekBarTouch();

		// From the mode panel, the data is filled only after the fade-out and fade-in chain ends.
		// If the temperature panel is already up, switching rooms refreshes it at once.
		if (baseModeLayout.getVisibility() == View.VISIBLE) {
			Animation animOut = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
			animOut.setAnimationListener(baseModeOutTempInAnimaListener);
			baseModeLayout.startAnimation(animOut);
		} else {
			// 数据
			setTempControlData();
		}
	}

	/**
	 * Re-applied after each device reply, because turnOnOffRoom disables touch while a power
	 * command is pending. Any other currentRoomSelect value leaves touch unchanged.
	 */
	private void seekBarTouch(){
		// 变温室门开门 无法操作
		//冷藏室 或 变温室 锁定后 ，无法操作
		if (currentRoomSelect == 0) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isColdRoomClose ? false : true);
		} else if (currentRoomSelect == 1) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isFreezeClose ? false : true);
		} else if (currentRoomSelect == 2) {
			mSeekBar.setCanTouch(mDataBodyDevStatus.isLeftChangeTempClose ? false : true);
		}
	}
	/**
	 * 设置房间温度设置布局数据
	 */
	private void setTempControlData() {
		// Defaults are the frozen-room values and apply if currentRoomSelect matches none of the
		// branches. Ranges used: room0 2..8, room1 -24..-16, room2 -18..7.
		int max = -16;
		int min = -24;
		int percent = mDataBodyDevStatus.freezeTemperatureStep;
		int curr = R.drawable.fridge_lengdong_on;
		if (mDataBodyDevStatus.isFreezeClose) {// 冷冻室 门开
			curr = R.drawable.fridge_lengdong_off;
		}
		if (currentRoomSelect == 0) {// 当前控制室为冷藏室
			max = 8;
			min = 2;
			percent = mDataBodyDevStatus.coldTemperatureStep;
			curr = R.drawable.fridge_lengcang_on;
			if (mDataBodyDevStatus.isColdRoomClose) {
				curr = R.drawable.fridge_lengcang_off;
			}
		} else if (currentRoomSelect == 2) {
			max = 7;
			min = -18;
			percent = mDataBodyDevStatus.leftChangeTemperatureStep;
			curr = R.drawable.fridge_bianwen_on;
			if (mDataBodyDevStatus.isLeftChangeTempClose) {
				curr = R.drawable.fridge_bianwen_off;
			}
		} else if (currentRoomSelect == 1) {
			// For room1 the image is always the normal drawable, overriding the on/off choice made
			// above.
			max = -16;
			min = -24;
			percent = mDataBodyDevStatus.freezeTemperatureStep;
			curr = R.drawable.fridge_lengdong_normal;
		}
		// 若冷藏室门开，seekbar进度跳到5度
		if ((mDataBodyDevStatus.isColdRoomClose) && currentRoomSelect == 0) {
			percent = 5;
		}
		// The labels double as storage. onSeekChange, the min button and updateFailed parse min
		// and max back from them.
		currentRoom.setImageResource(curr);
		minTemperature.setText(min + "");
		maxTemperature.setText(max + "");
		// The slider counts steps above min. Example, room2 at 0: max is 7-(-18) = 25 and progress
		// is 0-(-18) = 18. For room0 with the off flag, percent 5 gives progress 3.
		mSeekBar.setMax(Math.abs(max - min));
		mSeekBar.setProgress(Math.abs(percent - min));
		// Called after every programmatic setProgress in this class, with the bar's current size.
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(percent, max, min);
	}

	/**
	 * 改变当前温度的高度
	 * 
	 * @param percent
	 * @param max
	 * @param min
	 */
	private void setCurrentTempProgress(int percent, int max, int min) {
		// Sizes the bar showing the current temperature as a share of the range bar's measured
		// height. Before layout that height is 0, so the bar gets 0 height.
		int tempRangeHeight = tempRange.getHeight(); // 设置温度条高度
		// Example: range height 500, room0 at 5 with min 2 and max 8 gives 3*500/6 = 250 px.
		int temp = (int) (Math.abs(percent - min) * tempRangeHeight * 1.0 / Math.abs(max - min));
		
		// Caps the bar at the range height if the value lies above max.
		if(temp>tempRangeHeight){
			temp = tempRangeHeight;
		}
		//宽度不用垂直显示的长度
		int w = com.briletix.fridge.ty.util.CommonUtil.dp2px(activity,12);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w, temp);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.addRule(RelativeLayout.ABOVE, R.id.bottomTem);
		currentTempProgress.setLayoutParams(params1);
	}

	// 左边模式布局显示动画监听
	private MyAnimationListener baseModeOutTempInAnimaListener = new MyAnimationListener() {
		// Second step of the room-selection chain: hides the mode panel, then fades the
		// temperature panel in; its end listener fills the data.
		public void onAnimationEnd(Animation animation) {
			baseModeLayout.setVisibility(View.GONE);

			temControlLayout.setVisibility(View.VISIBLE);
			Animation tempIn = getAnimation(0, 1);
			tempIn.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(tempIn);
		}
	};

	// seekbar显示动画和seekbar的动画
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		// Fills the data only after the fade-in, so the range bar has a laid-out height for
		// setCurrentTempProgress.
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};
	
	/**
	 * Alpha fade of 300 ms that keeps its end alpha. showBaseModeLayout's listener clears it so
	 * the hidden panel does not keep alpha 0.
	 */
	private Animation getAnimation(float from, float to) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(300);
		anim.setFillAfter(true);// 停留在动画结束位置
		return anim;
	}
	

	/**
	 * 显示模式界面
	 */
	private MyAnimationListener tempOutBaseModeInAnimaListener = new MyAnimationListener() {
		public void onAnimationEnd(Animation animation) {
			// The fade-out keeps alpha 0 after it ends, so it is cleared before the panel is
			// hidden. Otherwise the panel would come back invisible the next time it is shown.
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);

			setBaseModeSwitch();

			Animation animIn = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			baseModeLayout.setVisibility(View.VISIBLE);
			baseModeLayout.startAnimation(animIn);

			// Undoes the dimming applied to unselected rooms in showTempControlLayout.
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
			room2Layout.setAlpha(1.0f);
		}
	};

	/**
	 * 隐藏设置温度界面，切换到基础模式界面
	 * 
	 */
	private void showBaseModeLayout() {
		// Does nothing when the mode panel is already visible, so repeated background taps start
		// no animation.
		if (baseModeLayout.getVisibility() != View.VISIBLE) {
			Animation temOut = getAnimation(1, 0);
			temOut.setAnimationListener(tempOutBaseModeInAnimaListener);// 设置显示隐藏的动画监听
			temControlLayout.startAnimation(temOut);// 设置某个控件按照一定的动画移动。
		}
	}

	/**
	 * 设置模式图片
	 * 
	 * 
	 */
	private void setBaseModeSwitch() {
		// 关闭开关 总是处于打开模式
		mode0Off.setVisibility(View.INVISIBLE);
		mode0On.setVisibility(View.VISIBLE);

		// Each mode shows its on image or its off image, never both, following the latest status
		// flags.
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
	 * 开机或关机房间
	 * 
	 */
	private void turnOnOffRoom() {
		// Only room0 and room2 respond; tapping the image for room1 sends nothing. Touch stays
		// disabled until seekBarTouch runs on the reply.
		if (currentRoomSelect == 0) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		} else if (currentRoomSelect == 2) {// 变温房
			showpro(activity.getResources().getString(R.string.please_wait), false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLeftBW(curInstance.getDevItem().getDeviceID());
		}
	}

	// 开关
	private void setSelectBaseMode(int selectedBaseMode) {
		// The progress dialog is shown up front, so each branch that sends nothing must dismiss it
		// itself.
		showpro(activity.getResources().getString(R.string.please_wait), false);

		// Mode 0 sends no command and only shows a message.
		if (selectedBaseMode == 0) {// 单冷温度室
			progressDidmiss();
			toast(activity.getResources().getString(R.string.DLZ_unClosed));

		} else if (selectedBaseMode == 1) {// 速冷
			if (mDataBodyDevStatus.isColdRoomClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			} else {
				// Cleared so that a failure reply for this mode command does not roll back the
				// temperature slider.
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (selectedBaseMode == 2) {// 速冻
			if (mDataBodyDevStatus.isFreezeClose) {
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LD_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (selectedBaseMode == 3) {// 智能模式
			// Sent without checking any room's off flag.
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		} 
	}

	// seekbar滚动监听
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {

		@Override
		public void onSeekChange(int progress) {
			// Reads the range back from the labels written by setTempControlData, so the
			// temperature panel must have been filled first.
			int max = Integer.parseInt(maxTemperature.getText().toString());
			int min = Integer.parseInt(minTemperature.getText().toString());

			if (currentRoomSelect == 0) {
				// Temperature is min plus steps. Example: room1 with min -24 and progress 3 shows
				// -21.
				room0.setText((progress + min) + "");
			} else if (currentRoomSelect == 1) {
				room1.setText((progress + min) + "");
			} else if (currentRoomSelect == 2) {
				room2.setText((progress + min) + "");
			}

			// Updates the current-temperature bar while dragging; nothing is sent until the touch
			// ends.
			setCurrentTempProgress((progress + min), max, min);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			// Only the final position on release is sent. isChangeTemp is set so a failure reply
			// can restore the last reported value.
			showpro(activity.getResources().getString(R.string.please_wait), false);// 松手等待转化菊花
			int min = Integer.parseInt(minTemperature.getText().toString());

			if (currentRoomSelect == 0) {// 冷藏室
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), min + progress);

			} else if (currentRoomSelect == 1) {// 冷冻
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), min + progress);

			} else if (currentRoomSelect == 2) {// 变温室
				isChangeTemp = true;
				conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), min + progress);
			}
		}
	};

	// 所点控件的处理
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Every tap, background taps included, is ignored with a toast while the device is
			// offline.
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				return;
			}
			
			switch (v.getId()) {
			case R.id.roomLayout0:
				showTempControlLayout(0);// 进入设置冷藏温度界面
				break;
			case R.id.roomLayout1:
				showTempControlLayout(1);
				break;
			case R.id.roomLayout2:
				showTempControlLayout(2);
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
			case R.id.exitTempControl:
				showBaseModeLayout();
				break;
			case R.id.currentRoom:
				turnOnOffRoom();
				break;
			case R.id.minTemperatureLayout:
			case R.id.bottomTem: {
				// 冷藏门开，不能点最小温度
				// 变温室 门开不能点最小温度
				if (((currentRoomSelect == 0) && mDataBodyDevStatus.isColdRoomClose == true) || ((currentRoomSelect == 2) && mDataBodyDevStatus.isLeftChangeTempClose == true)) {
					return;
				}

				// Jumps the slider to the range minimum and sends that value at once. The guard
				// above blocks this only for room0 and room2 when their off flags are set; room1
				// has no such check.
				mSeekBar.setProgress(0);
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);

				// Labels are parsed here too, so they must already hold integers.
				int max = Integer.parseInt(maxTemperature.getText().toString());
				int min = Integer.parseInt(minTemperature.getText().toString());
				if (currentRoomSelect == 0) {
					room0.setText(min + "");
				} else if (currentRoomSelect == 2) {
					room2.setText(min + "");
				} else if (currentRoomSelect == 1) {
					room1.setText(min + "");
				}
				setCurrentTempProgress(min, max, min);

				if (currentRoomSelect == 0) {// 冷藏室
					showpro(activity.getResources().getString(R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), min);
				} else if (currentRoomSelect == 1) {// 冷冻室
					showpro(activity.getResources().getString(R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), min);
				} else if (currentRoomSelect == 2) {// 变温室
					showpro(activity.getResources().getString(R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), min);
				}
				break;
			}
			// Any other clicked view, including the root view's own listener, returns to the mode
			// panel.
			default:// 点击背景退出
				showBaseModeLayout();
				break;
			}
		};
	};
	/**
	 * Starts at 0, so before any room is tapped the room0 branches apply wherever this is read.
	 */
	private int currentRoomSelect;

	/**
	 * Runs on each status reply (message 24). It either re-queries once or redraws the rooms, the
	 * open temperature panel and the mode icons.
	 */
	public void updateView() {
		if (mDataBodyDevStatus == null) {
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		
		// Replaces the object with the device's latest status, so every flag read later comes from
		// this reply.
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);
		
		// A step of 0 for a powered-on chilled or frozen room triggers one extra query in place of
		// drawing. With isFristZero already cleared, later zeros are drawn as they are.
		if (((!mDataBodyDevStatus.isColdRoomClose && (mDataBodyDevStatus.coldTemperatureStep == 0)) || (!mDataBodyDevStatus.isFreezeClose && (mDataBodyDevStatus.freezeTemperatureStep == 0))) && isFristZero ){
			isFristZero=false;
			sendQueryStatus();
		} else {
			// Rooms are drawn first, so the temperature panel and mode icons read the same status.
			setRoomTemperature();
			if (temControlLayout.getVisibility() == View.VISIBLE) {
				setTempControlData();
			}
			setBaseModeSwitch();
		}
	}

    /**
     * 设置房间温度
     */
    private void setRoomTemperature() {

    	// Publishes the variable-room step through a static field on MyApplication for other code
    	// to read.
    	MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
        // 冷藏室开机状态
        if (mDataBodyDevStatus.isColdRoomClose) {
            room0.setText("OFF");
            if (room0Flag.getVisibility() == View.VISIBLE) {
                room0Flag.setVisibility(View.GONE);
            }
            if (currentRoomSelect == 0) {
                currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
            }
        } else {

			// Remembered only while the room is on; updateFailed restores the slider to this
			// value.
			room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;

            room0.setText(mDataBodyDevStatus.coldTemperatureStep + "");
            if (room0Flag.getVisibility() != View.VISIBLE) {
                room0Flag.setVisibility(View.VISIBLE);
            }
            if (currentRoomSelect == 0) {
                currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
            }
        }

        // 冷冻室开机状态
        if (mDataBodyDevStatus.isFreezeClose) {
            room1.setText("OFF");
            if (room1Flag.getVisibility() == View.VISIBLE) {
                room1Flag.setVisibility(View.GONE);
            }
            if (currentRoomSelect == 1) {
                currentRoom.setImageResource(R.drawable.fridge_lengdong_off);
            }
        } else {

			room1LastTemp = mDataBodyDevStatus.freezeTemperatureStep;

            room1.setText(mDataBodyDevStatus.freezeTemperatureStep + "");
            if (room1Flag.getVisibility() != View.VISIBLE) {
                room1Flag.setVisibility(View.VISIBLE);
            }
            if (currentRoomSelect == 1) {
                currentRoom.setImageResource(R.drawable
                        .fridge_lengdong_on);
            }
        }

        // 变温室开机状态
        if (mDataBodyDevStatus.isLeftChangeTempClose) {
            room2.setText("OFF");
            if (room2Flag.getVisibility() == View.VISIBLE) {
                room2Flag.setVisibility(View.GONE);
            }
            if (currentRoomSelect == 2) {
                // For the variable room, touch is also switched here from its on/off flag,
                // alongside seekBarTouch.
                mSeekBar.setCanTouch(false);
                currentRoom.setImageResource(R.drawable.fridge_bianwen_off);
            }
        } else {

			room2LastTemp = mDataBodyDevStatus.leftChangeTemperatureStep;

            room2.setText((int)mDataBodyDevStatus.leftChangeTemperatureStep + "");

            if (room2Flag.getVisibility() != View.VISIBLE) {
                room2Flag.setVisibility(View.VISIBLE);
            }
            if (currentRoomSelect == 2) {
                mSeekBar.setCanTouch(true);
                currentRoom.setImageResource(R.drawable.fridge_bianwen_on);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Queries only when activity.isChoose is set. For an offline device it closes any progress
		// dialog left open.
		if (activity.isChoose) {
			if (curInstance.getDevItem().isOnline()) {
				sendQueryStatus();
			}else {
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		} 
	}

	/**
	 * Asks for status with a second argument of 0; the reply comes back as message 24 or 25.
	 */
	public void sendQueryStatus() {
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	


	/**
	 * Created in onCreateView with the no-argument Handler constructor, so messages run on that
	 * thread's looper. It reads the outer fragment's fields directly; wrf is stored but not read.
	 */
	private class MyHandler extends Handler {
		@SuppressWarnings("unused")
		WeakReference<FridgeFragment530_531_646> wrf;

		public MyHandler(FridgeFragment530_531_646 activity) {
			wrf = new WeakReference<FridgeFragment530_531_646>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes as sent by ControlManager: 24 status reply, 25 control failure, 32 device
			// offline, 33 device ID change, whose values are read and dropped.
			switch (msg.what) {
			case 24:
				progressDidmiss();
				// seekBarTouch follows updateView so touch matches the new off flags and undoes
				// the lock from turnOnOffRoom.
				updateView();
				seekBarTouch();
				break;
			case 25:
				progressDidmiss();
				Bundle b = msg.getData();
				b.getString("errorString");
				toast(Constant.fridgeType + activity.getResources().getString(R.string.control_failed));
				// Restores the slider only if the failed command was a temperature change. Mode
				// and power failures just show the toast.
				updateFailed();
				seekBarTouch();
				break;
			case 33:
				Bundle bundle = msg.getData();
				bundle.getString("curID");
				bundle.getString("preID");
				break;
			case 32:
				Bundle bundleofline = msg.getData();
				String offlineId = bundleofline.getString("offline");
				toast(curInstance.devType + offlineId + activity.getResources().getString(R.string.device_offline));
				break;
			default:
				break;

			}
		}
	}

	@Override
	protected void processData(deviceInstance instance) {
	}

	/**
	 * 操作失败后
	 */
	public void updateFailed() {
		// isChangeTemp is not cleared here, so it stays set until a mode or power command is sent.
		if (isChangeTemp) {
			int max = Integer.parseInt(maxTemperature.getText().toString());
			int min = Integer.parseInt(minTemperature.getText().toString());

			// 30 is the initial value of the last-temperature fields. While a room still holds 30,
			// no on-state reading has been stored for it, so nothing is restored.
			if (currentRoomSelect == 0 && room0LastTemp != 30) {
				room0.setText(room0LastTemp + "");
				// Example: room0 last at 4 with min 2 puts the slider back to progress 2 and the
				// label to 4.
				mSeekBar.setProgress(Math.abs(room0LastTemp - min));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp, max, min);
			} else if (currentRoomSelect == 1 && room1LastTemp != 30) {
				room1.setText(room1LastTemp + "");
				mSeekBar.setProgress(Math.abs(room1LastTemp - min));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp, max, min);
			} else if (currentRoomSelect == 2 && room2LastTemp != 30) {
				room2.setText(room2LastTemp + "");
				mSeekBar.setProgress(Math.abs(room2LastTemp - min));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room2LastTemp, max, min);
			}
		}
	}

}
