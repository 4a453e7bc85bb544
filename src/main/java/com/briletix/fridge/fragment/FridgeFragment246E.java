/*
 * Drives a control screen for a three-compartment fridge. The screen shows three compartment tiles
 * with their temperatures and a panel of three mode toggles. A temperature panel with a vertical
 * seek bar swaps in over the mode panel through chained animations. User actions become commands
 * on the shared ControlManager, keyed by the current device ID. Replies arrive in MyHandler, which
 * redraws from curInstance's status or, on failure, puts back the last confirmed temperature.
 * currentRoomSelect, isChangeTemp and the min/max text views are shared by every handler.
 * onCreateView must run setupView before any click or reply.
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

public class FridgeFragment246E extends MyFragment {
	private static final String TAG = "FridgeFragment246E";
	/**
	 * Shared command channel taken from MyApplication; every control and query in this fragment
	 * goes through it.
	 */
	private ControlManager conManager;
	private TextView fridgeType;
	private TextView room0, room1, room2;
	private View room0Flag, room1Flag, room2Flag;
	private View room0Layout, room1Layout, room2Layout;
	private ImageView mode0On, mode0Off, mode1On, mode1Off, mode2On, mode2Off;
	private View tempRange, currentTempProgress;
	private TextView minTemperature, maxTemperature;
	private ImageView currentRoom;
	private VerticalSeekBar mSeekBar;
	/**
	 * Latest device status; its closed flags, temperature steps and mode flags decide every redraw
	 * and which actions are allowed.
	 */
	private DataBodyDevStatus mDataBodyDevStatus;
	/**
	 * Set true just before a temperature command and false before toggle or mode commands, so
	 * updateFailed only reverts the display when a temperature change failed.
	 */
	private boolean isChangeTemp;

	/**
	 * 30 lies outside all three ranges set in setTempControlData and acts as "no reading yet":
	 * updateFailed skips restoring a compartment whose value is still 30.
	 */
	private int room0LastTemp = 30, room1LastTemp = 30, room2LastTemp = 30;
	/**
	 * Cleared the first time updateView sees a zero step, so the extra re-query happens at most
	 * once per fragment instance.
	 */
	private boolean isFristZero = true;
	/**
	 * 0 is the cold room, 1 the changeable-temperature room and 2 the freezer; clicks, seek events
	 * and failure handling all branch on it.
	 */
	private int currentRoomSelect; // 当前选中的是哪个温度

	/**
	 * Created in onCreateView and handed to the control manager in setupView.
	 */
	private MyHandler handler;

	private View rootView;
	private MainActivity activity;
	private View modeLayout, temControlLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();

		rootView = inflater.inflate(R.layout.fridgecontrol_278, container,
				false);
		handler = new MyHandler(this);
		conManager = MyApplication.conManager;
		// Stored globally so MyHandler's toasts can prefix messages with the device type.
		Constant.fridgeType = curInstance.devType;
		// The progress dialog is shown only for online devices; onResume dismisses it when the
		// device is offline.
		if (curInstance.getDevItem().isOnline())
			showpro(
					activity.getResources()
							.getString(R.string.query_device_status), false);
		setupView();
		return rootView;
	}

	/**
	 * 初始化界面
	 */
	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);

		// Layout is computed in pixels from the application-wide screen size, not measured from
		// the view tree. For example, if dp2px turns 1dp into 3px on a 1080px-wide screen, the
		// width-first pass gives roomWidth 1080-240-120-108-72 = 540 and roomHeight 540*5.18/2.37
		// = 1180.
		int maxHeight = MyApplication.lessHeight
				- CommonUtil.dp2px(activity, 108); // view的最大高度

		int txtHeight = CommonUtil.dp2px(activity, 20); // 文字的高度
		int txtRoomSpace = CommonUtil.dp2px(activity, 18); // 文字与房间的间距
		int leftSpace = CommonUtil.dp2px(activity, 40); // 左边留的边距
		int middleSpace = CommonUtil.dp2px(activity, 36); // 房间与模式的间距
		int rightSpace = CommonUtil.dp2px(activity, 24); // 右边留的边距
		int baseModeWidth = CommonUtil.dp2px(activity, 80);// 模式的宽度

		// 先以最大宽度计算
		int roomWidth = MyApplication.screenWidth - baseModeWidth - leftSpace
				- middleSpace - rightSpace;
		int roomHeight = (int) (roomWidth * 5.18f / 2.37f);

		// 但是如果高度计算出来大于可用的高度，则以最大高度计算，并且重新计算左右边距
		int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 36 + 38); // 去掉text
																				// 和上边距
		LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);
		// Continuing the example with lessHeight 1700: maxHeight is 1376 and lessMaxHeight is
		// 1154, so 1180 is too tall. Height becomes 1154 and width becomes 1154*2.37/5.18 = 527. A
		// non-positive lessMaxHeight keeps the width-based size.
		if (roomHeight > lessMaxHeight && lessMaxHeight > 0) {
			roomHeight = lessMaxHeight;
			roomWidth = (int) (roomHeight * 2.37f / 5.18f);
			// The leftover width (1080-240-527 = 313 in the example) is split 10:9:6 out of 25,
			// giving margins 125, 112 and 75.
			leftSpace = (int) ((MyApplication.screenWidth - baseModeWidth - roomWidth) * 10 / 25f);
			middleSpace = (int) ((MyApplication.screenWidth - baseModeWidth - roomWidth) * 9 / 25f);
			rightSpace = (int) ((MyApplication.screenWidth - baseModeWidth - roomWidth) * 6 / 25f);
		}

		LogUtils.Logd(TAG, "roomWidth is " + roomWidth + ", roomHeight is "
				+ roomHeight);

		// Centres text plus room vertically; in the example (1376-1154-60-54)>>1 = 54px above the
		// label.
		int roomTopBottomSpace = (maxHeight - roomHeight - txtHeight - txtRoomSpace) >> 1; // 房间上下边距

		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View roomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);
		rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(
				clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(
				clickListener);

		RelativeLayout.LayoutParams fridgeTypeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, txtHeight); // 文字的布局参数

		RelativeLayout.LayoutParams roomLayoutParams = new RelativeLayout.LayoutParams(
				roomWidth, roomHeight); // 房间的布局参数

		RelativeLayout.LayoutParams modeLayoutParams = new RelativeLayout.LayoutParams(
				baseModeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);// 模式的布局参数

		fridgeTypeParams.setMargins(leftSpace + CommonUtil.dp2px(activity, 4),
				roomTopBottomSpace, 0, 0);
		roomLayoutParams.setMargins(leftSpace, roomTopBottomSpace + txtHeight
				+ txtRoomSpace, 0, 0);
		// The top margin reuses baseModeWidth (80dp) as an offset, and the bottom keeps 60dp.
		modeLayoutParams.setMargins(roomWidth + leftSpace + middleSpace,
				baseModeWidth, 0, CommonUtil.dp2px(activity, 60));

		fridgeType.setLayoutParams(fridgeTypeParams);
		roomLayout.setLayoutParams(roomLayoutParams);
		modeLayout.setLayoutParams(modeLayoutParams);
		// Both panels share one params object, so the mode panel and the temperature panel occupy
		// exactly the same area and swap in place.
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

		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);

		rootView.findViewById(R.id.exitTempControl).setOnClickListener(
				clickListener);

		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) rootView
				.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView
				.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		mSeekBar = (VerticalSeekBar) rootView
				.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		if (mDataBodyDevStatus == null)
			mDataBodyDevStatus = new DataBodyDevStatus();
		// Hands the current device and this fragment's handler to the shared control manager.
		// Replies that MyHandler processes arrive on this handler.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	// =======================基本的响应方法===================================//

	/**
	 * 响应不同按钮点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An offline device blocks every click, including the default branch that returns to
			// the mode panel.
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG,
						activity.getResources().getString(
								R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(
						R.string.device_offline_uncontrol));
				return;
			}
			switch (v.getId()) {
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
			// Jumps straight to the minimum of the current range. The cold and changeable rooms
			// are skipped while closed; the freezer is always allowed.
			case R.id.minTemperatureLayout:
			case R.id.bottomTem_rl:
				if ((currentRoomSelect == 0 && mDataBodyDevStatus.isColdRoomClose)
						|| (currentRoomSelect == 1 && mDataBodyDevStatus.isLeftChangeTempClose))
					return;
				mSeekBar.setProgress(0);
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),
						mSeekBar.getHeight(), 0, 0);
				// Relies on setTempControlData having written the range into these views; parseInt
				// throws NumberFormatException on non-numeric text.
				int maxTemTemp = Integer.parseInt(maxTemperature.getText()
						.toString()); // 最大温度
				int minTemTemp = Integer.parseInt(minTemperature.getText()
						.toString()); // 最小温度
				if (currentRoomSelect == 0) {
					room0.setText("" + minTemTemp);
				} else if (currentRoomSelect == 1)
					room1.setText("" + minTemTemp);
				else if (currentRoomSelect == 2)
					room2.setText("" + minTemTemp);
				// Called with currTem equal to minTem, so the indicator height works out to zero.
				setCurrentTempProgress(minTemTemp, maxTemTemp, minTemTemp);
				if (currentRoomSelect == 0) {
					showpro(activity.getResources().getString(
							R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLC(curInstance.getDevItem()
							.getDeviceID(), minTemTemp);
				} else if (currentRoomSelect == 1) {
					showpro(activity.getResources().getString(
							R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLeftBW(curInstance.getDevItem()
							.getDeviceID(), minTemTemp);
				} else if (currentRoomSelect == 2) {
					showpro(activity.getResources().getString(
							R.string.please_wait), false);
					isChangeTemp = true;
					conManager.ChanageTemLD(curInstance.getDevItem()
							.getDeviceID(), minTemTemp);
				}
				break;
			// Taps on the root view and any other registered view fall through to here and bring
			// the mode panel back.
			default:
				showModeLayout();
				break;
			}
		}
	};

	/**
	 * 点击温度控制
	 * 
	 * @param room
	 */
	private void showTempControlLayout(int room) {
		// Dims the other two tiles to 0.3 alpha; tempOutAnimaListener restores all three to full
		// alpha.
		currentRoomSelect = room;
		room0Layout.setAlpha(room == 0 ? 1 : 0.3f);
		room1Layout.setAlpha(room == 1 ? 1 : 0.3f);
		room2Layout.setAlpha(room == 2 ? 1 : 0.3f);
		seekBarTouch();
		// When the temperature panel is hidden, the mode panel animates out. modeOutAnimaListener
		// then fades the temperature panel in, and tempInAnimaListener fills it with data. If the
		// panel is already shown, it is refreshed at once.
		if (temControlLayout.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(activity,
					R.anim.fridge_mode_out);
			anim.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(anim);
		} else
			setTempControlData();
	}

	/**
	 * 判断seekBar是否可以点击
	 */
	private void seekBarTouch() {
		// Each branch sets touchability for one room only; a closed cold or changeable room locks
		// the bar.
		if (currentRoomSelect == 0)
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isColdRoomClose);
		if (currentRoomSelect == 1)
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isLeftChangeTempClose);
		// The freezer has no closed flag checked here, so its bar is always touchable.
		if (currentRoomSelect == 2) // 冷冻关了也可以调
			mSeekBar.setCanTouch(true);
	}

	/**
	 * 设置温度控制界面的数据
	 */
	private void setTempControlData() {
		// Defaults cover the cold room (2..8); the branches below replace them with -18..10 for
		// the changeable room and -24..-16 for the freezer.
		int maxTem = 8; // 最大温度
		int minTem = 2; // 最小温度
		int currTem = mDataBodyDevStatus.coldTemperatureStep;// 当前温度
		int currRoomRes = mDataBodyDevStatus.isColdRoomClose ? R.drawable.fridge_lengcang_off
				: R.drawable.fridge_lengcang_on; // 冷藏房间图片
		if (currentRoomSelect == 1) { // 变温
			maxTem = 10;
			minTem = -18;
			currTem = mDataBodyDevStatus.leftChangeTemperatureStep;
			currRoomRes = mDataBodyDevStatus.isLeftChangeTempClose ? R.drawable.fridge_bianwen_off
					: R.drawable.fridge_bianwen_on;
		} else if (currentRoomSelect == 2) { // 冷冻
			maxTem = -16;
			minTem = -24;
			currTem = mDataBodyDevStatus.freezeTemperatureStep;
			currRoomRes = R.drawable.fridge_lengdong_normal;
		}// 冷藏

		currentRoom.setImageResource(currRoomRes);
		minTemperature.setText(minTem + "");
		maxTemperature.setText(maxTem + "");

		// Progress is an offset from the minimum. For the changeable room, max is |10-(-18)| = 28,
		// and a current -5 gives progress |-5+18| = 13, which onSeekChange maps back to 13 + (-18)
		// = -5.
		mSeekBar.setMax(Math.abs(maxTem - minTem));
		mSeekBar.setProgress(Math.abs(currTem - minTem));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0,
				0);
		setCurrentTempProgress(currTem, maxTem, minTem);
	}

	/**
	 * 设置表示当前温度的进度
	 * 
	 * @param currTem
	 *            当前温度
	 * @param maxTem
	 *            最大温度
	 * @param minTem
	 *            最小温度
	 */
	private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
		// Scales the indicator to the measured height of tempRange. With hh 400, curr -5, min -18
		// and max 10, the height is 400*13/28 = 185. A height of 0 before layout yields a
		// zero-height bar.
		int hh = tempRange.getHeight();
		int currentHeight = (int) (hh * 1.0 * Math.abs(currTem - minTem) / Math
				.abs(maxTem - minTem));
		// Caps the bar so a temperature above maxTem cannot overflow the track.
		if (currentHeight > hh)
			currentHeight = hh;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				CommonUtil.dp2px(activity, 12), currentHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, R.id.bottomTem_rl);
		currentTempProgress.setLayoutParams(params);
	}

	/**
	 * 显示模式动画
	 */
	private void showModeLayout() {
		// Does nothing while the mode panel is already visible, so repeated root taps do not
		// restart the animation.
		if (modeLayout.getVisibility() != View.VISIBLE) {
			Animation anim = getAnimation(1.0f, 0.0f);
			anim.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	}

	/**
	 * 获取透明度动画
	 * 
	 * @param startFloat
	 *            开始的透明度
	 * @param endFloat
	 *            结束的透明度
	 * @return
	 */
	private Animation getAnimation(float startFloat, float endFloat) {
		AlphaAnimation result = new AlphaAnimation(startFloat, endFloat);
		result.setDuration(300);
		// fillAfter keeps the end alpha once the animation stops. The end listeners call
		// clearAnimation before changing visibility so the kept alpha does not linger.
		result.setFillAfter(true);
		return result;
	}

	/**
	 * 设置模式图标
	 */
	private void setModeData() {
		// 速冷模式
		if (mDataBodyDevStatus.isColdFast) {
			// Each mode shows exactly one of its on/off images; INVISIBLE keeps the hidden one's
			// space so the icons do not shift.
			mode0Off.setVisibility(View.INVISIBLE);
			mode0On.setVisibility(View.VISIBLE);
		} else {
			mode0Off.setVisibility(View.VISIBLE);
			mode0On.setVisibility(View.INVISIBLE);
		}

		// 速冻模式
		if (mDataBodyDevStatus.isFreezeFast) {
			mode1Off.setVisibility(View.INVISIBLE);
			mode1On.setVisibility(View.VISIBLE);
		} else {
			mode1Off.setVisibility(View.VISIBLE);
			mode1On.setVisibility(View.INVISIBLE);
		}

		// 智能模式
		if (mDataBodyDevStatus.isInteligence) {
			mode2Off.setVisibility(View.INVISIBLE);
			mode2On.setVisibility(View.VISIBLE);
		} else {
			mode2Off.setVisibility(View.VISIBLE);
			mode2On.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 点击中间打开或关闭冷藏或变温
	 */
	private void turnOnOffRoom() {
		// Only the cold room and the changeable room can be switched on or off; selecting the
		// freezer makes the centre tap do nothing.
		if (currentRoomSelect == 0) {
			// 冷藏
			showpro(activity.getResources().getString(R.string.please_wait),
					false);
			// Locks the bar until a reply arrives. MyHandler calls seekBarTouch on both success
			// and failure to restore touchability from the new status.
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		} else if (currentRoomSelect == 1) {
			// 变温
			showpro(activity.getResources().getString(R.string.please_wait),
					false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLeftBW(curInstance.getDevItem().getDeviceID());
		}
	}

	/**
	 * 选择不同的模式
	 * 
	 * @param mode
	 *            模式的标志：0、1、2
	 * 
	 */
	private void setSelectMode(int mode) {
		// The progress dialog is shown first for every mode; the blocked case below dismisses it
		// again.
		showpro(activity.getResources().getString(R.string.please_wait), false);
		if (mode == 0) {
			// 速冷
			if (mDataBodyDevStatus.isColdRoomClose) {
				// Fast-cool cannot be set while the cold room is closed, so no command is sent and
				// the user gets a toast.
				progressDidmiss();
				toast(activity.getResources().getString(
						R.string.LC_closed_uncontrol));
			} else {
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		} else if (mode == 1) {
			// 速冻
			isChangeTemp = false;
			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		} else if (mode == 2) {
			// 智能
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		}
	}

	/**
	 * 温度控制条滑动监听
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {

		@Override
		public void onSeekChange(int progress) {
			// Only updates the display while dragging; no command is sent until the touch ends.
			int maxTemTemp = Integer.parseInt(maxTemperature.getText()
					.toString()); // 最大温度
			int minTemTemp = Integer.parseInt(minTemperature.getText()
					.toString()); // 最小温度
			if (currentRoomSelect == 0)
				room0.setText("" + (progress + minTemTemp));
			else if (currentRoomSelect == 1)
				room1.setText("" + (progress + minTemTemp));
			else if (currentRoomSelect == 2)
				room2.setText("" + (progress + minTemTemp));

			setCurrentTempProgress(progress + minTemTemp, maxTemTemp,
					minTemTemp);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			showpro(activity.getResources().getString(R.string.please_wait),
					false);

			// The value sent is the progress offset plus the range minimum. For the freezer, min
			// -24 and progress 6 send -18.
			int minTemTemp = Integer.parseInt(minTemperature.getText()
					.toString()); // 最小温度

			int currentTem = progress + minTemTemp;
			if (currentRoomSelect == 0) {
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem()
						.getDeviceID(), currentTem);
			} else if (currentRoomSelect == 1) {
				isChangeTemp = true;
				conManager.ChanageTemLeftBW(curInstance.getDevItem()
						.getDeviceID(), currentTem);
			} else if (currentRoomSelect == 2) {
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem()
						.getDeviceID(), currentTem);
			}
		}
	};

	// ==========================动画======================================================//
	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {// 当模式消失动画完成时的实现
		@Override
		public void onAnimationEnd(Animation animation) {
			// The mode panel is GONE only after its exit animation ends; then the temperature
			// panel fades in over 300ms.
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation anim = getAnimation(0.0f, 1.0f);
			anim.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(anim);
		}
	};

	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {// 温度控制出现动画完成时的实现
		@Override
		public void onAnimationEnd(Animation animation) {
			// Data is filled once the panel is visible, so the seek bar and tempRange report their
			// real sizes to the sizing calls.
			setTempControlData();
		}
	};

	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {// 温度控制消失动画完成时的实现
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			// Mode icons are refreshed before the mode panel slides back in, so changes received
			// while it was hidden show up.
			setModeData();
			Animation anim = AnimationUtils.loadAnimation(activity,
					R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(anim);
			room0Layout.setAlpha(1);
			room1Layout.setAlpha(1);
			room2Layout.setAlpha(1);
		}
	};

	// ============================通信部分===========================//

	/**
	 * 更新设备状态界面
	 */
	public void updateView() {
		if (mDataBodyDevStatus == null)
			mDataBodyDevStatus = new DataBodyDevStatus();
		// Replaces the local status with the one held by curInstance; the null check above only
		// matters if that call returns null.
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		LogUtils.Logi("info", "+++++++++++" + mDataBodyDevStatus);
		// The first time an open cold room or the freezer reports step 0, the fragment re-queries
		// instead of drawing. For example, a cold step of 0 with isFristZero true sends
		// QueryStatus and leaves the screen untouched; a later zero is drawn normally.
		if (((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0)
				|| (!mDataBodyDevStatus.isFreezeClose && mDataBodyDevStatus.freezeTemperatureStep == 0))
				&& isFristZero) {
			// 首次读到0度时重新查询一次
			isFristZero = false;
			sendQueryStatus();
		} else {

			setRoomTemperature(); // 设置房间温度
			if (temControlLayout.getVisibility() == View.VISIBLE)
				setTempControlData();
			setModeData(); // 设置模式
		}
	}

	/**
	 * 设置房间温度
	 */
	private void setRoomTemperature() {
		// Publishes the changeable room's step application-wide on every redraw.
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		// 冷藏
		if (mDataBodyDevStatus.isColdRoomClose) {
			room0.setText("OFF");
			if (room0Flag.getVisibility() == View.VISIBLE)
				room0Flag.setVisibility(View.GONE);
			if (currentRoomSelect == 0)
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
		} else {
			// The last confirmed temperature is recorded only while the room is open; a closed
			// room shows OFF and keeps its previous value for updateFailed.
			room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room0.setText(mDataBodyDevStatus.coldTemperatureStep + "");
			if (room0Flag.getVisibility() != View.VISIBLE)
				room0Flag.setVisibility(View.VISIBLE);
			if (currentRoomSelect == 0)
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
		}

		// 变温
		if (mDataBodyDevStatus.isLeftChangeTempClose) {
			room1.setText("OFF");
			if (room1Flag.getVisibility() == View.VISIBLE)
				room1Flag.setVisibility(View.GONE);
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_off);
			}
		} else {
			room1LastTemp = (int) mDataBodyDevStatus.leftChangeTemperatureStep;
			room1.setText((int) mDataBodyDevStatus.leftChangeTemperatureStep
					+ "");
			if (room1Flag.getVisibility() != View.VISIBLE)
				room1Flag.setVisibility(View.VISIBLE);
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_on);
			}
		}

		// 冷冻是否关闭与房间温度显示 和变温冷藏不同
		room2Flag.setVisibility(View.VISIBLE);
		// The freezer always shows its step and flag, regardless of any closed state.
		room2LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
		room2.setText(mDataBodyDevStatus.freezeTemperatureStep + "");

	}

	private class MyHandler extends Handler {

		/**
		 * Holds the fragment weakly; the message handling below reads the fragment's fields
		 * directly.
		 */
		WeakReference<FridgeFragment246E> activityRef;

		public MyHandler(FridgeFragment246E activity) {
			activityRef = new WeakReference<FridgeFragment246E>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			// Code 24 dismisses the progress dialog, redraws from the current status and resets
			// seek bar touchability.
			case 24:
				progressDidmiss();
				updateView();
				seekBarTouch();
				break;
			// Code 25 reports the failure with the device type prefix. It then reverts a failed
			// temperature change and resets seek bar touchability.
			case 25:
				progressDidmiss();
				msg.getData().getString("errorString");
				toast(Constant.fridgeType
						+ activity.getResources()
								.getString(R.string.control_failed));
				updateFailed();
				seekBarTouch();
				break;
			// Code 32 shows an offline toast built from the "offline" bundle string; the progress
			// dialog is not dismissed here.
			case 32:
				String offLineString = msg.getData().getString("offline");
				toast(Constant.fridgeType
						+ offLineString
						+ activity.getResources().getString(
								R.string.device_offline));
				break;
			// Code 33 carries the current and previous device IDs and is only logged.
			case 33:
				bundle = msg.getData();
				String curID = bundle.getString("curID");
				String preID = bundle.getString("preID");
				LogUtils.Logi(TAG, "curDeviceId=="
						+ curInstance.getDevItem().getDeviceID() + "=curID=="
						+ curID + "=preID==" + preID);
				if (curInstance.getDevItem().getDeviceID().equals(preID)) {
					LogUtils.Logi(TAG, "curDeviceId==" + curID);
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries status only when activity.isChoose is set; offline devices get no query and any
		// progress dialog is dismissed.
		if (activity.isChoose) {
			if (curInstance.getDevItem().isOnline())
				sendQueryStatus();
			else {
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}
	}

	public void sendQueryStatus() {
		// Sends a status query for the current device with 0 as the second argument.
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}

	@Override
	protected void processData(deviceInstance dev) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void updateFailed() {
		// The range is read back from the min/max views, so the seek bar must still show the same
		// room's range. For example, room 0 with last 5 and min 2 restores progress |5-2| = 3.
		if (isChangeTemp) { // 如果是修改温度失败了，则将温度改回原来的温度
			int maxTemTemp = Integer.parseInt(maxTemperature.getText()
					.toString()); // 最大温度
			int minTemTemp = Integer.parseInt(minTemperature.getText()
					.toString()); // 最小温度
			// Skipped while the stored value is still the initial 30, meaning no confirmed reading
			// exists to restore.
			if (currentRoomSelect == 0 && room0LastTemp != 30) {
				room0.setText(room0LastTemp + "");

				mSeekBar.setProgress(Math.abs(room0LastTemp - minTemTemp));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),
						mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp, maxTemTemp, minTemTemp);
			}else if (currentRoomSelect == 1 && room1LastTemp != 30) {
				room1.setText(room1LastTemp + "");

				mSeekBar.setProgress(Math.abs(room1LastTemp - minTemTemp));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),
						mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp, maxTemTemp, minTemTemp);
			} else if (currentRoomSelect == 2 && room2LastTemp != 30) {
				room2.setText(room2LastTemp + "");

				mSeekBar.setProgress(Math.abs(room2LastTemp - minTemTemp));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),
						mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room2LastTemp, maxTemTemp, minTemTemp);
			}
		}
	}

}
