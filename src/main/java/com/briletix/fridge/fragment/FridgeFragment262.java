/*
 * Runs the control screen for a three-compartment fridge. setupView sizes the compartment picture
 * and side panel from the screen size, wires the click and seek-bar listeners, and gives the
 * ControlManager this fragment's handler. Taps and slider releases send commands through
 * conManager. Device replies come back as handler messages: message 24 redraws the screen from the
 * latest DataBodyDevStatus, and message 25 rolls the slider back. Two side panels share one screen
 * position and swap with animations: a mode panel with three toggles, and a temperature panel with
 * a slider. Shared state across these paths: the selected compartment, whether the last command
 * was a temperature change, and the last confirmed temperature of each compartment.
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

public class FridgeFragment262 extends MyFragment {
	private static final String TAG = "FridgeFragment278_248_251";

	/**
	 * Set in onCreateView. It is used for resources, layout sizes and the isChoose flag checked in
	 * onResume.
	 */
	private MainActivity activity;
	
	private ControlManager conManager;
	private View rootView;

	/**
	 * Created in onCreateView and passed to conManager in setupView, so device replies reach
	 * handleMessage.
	 */
	private MyHandler handler;
	/**
	 * Holds the latest status snapshot. Most visibility and touch decisions read it. updateView
	 * replaces it with the device's current status object.
	 */
	private DataBodyDevStatus mDataBodyDevStatus;
	
	private TextView fridgeType;
	
	private View modeLayout;
	private ImageView mode0Off,mode0On,mode1Off,mode1On,mode2Off,mode2On;
	
	
	private View temControlLayout;
	private View tempRange;
	private View currentTempProgress;
	private TextView minTemperature,maxTemperature;
	private ImageView currentRoom;
	private VerticalSeekBar mSeekBar;
	/**
	 * True when the last command sent was a temperature change. Only then does updateFailed roll
	 * back the slider on a failure message.
	 */
	private boolean isChangeTemp;
	
	private View room0Layout,room1Layout,room2Layout;
	private TextView room0,room1,room2;
	private View room0Flag,room1Flag,room2Flag;
	
	/**
	 * The compartment the temperature panel is working on: 0, 1 or 2. It starts at 0.
	 */
	private int currentRoomSelect;
	/**
	 * The last temperatures confirmed by the device. 30 is the starting value, and updateFailed
	 * will not roll back to a compartment whose value is still 30.
	 */
	private int room0LastTemp=30,room1LastTemp=30,room2LastTemp=30;
	
	/**
	 * Lets updateView re-query the device only once, on the first status that shows an open
	 * compartment at step 0.
	 */
	private boolean isFristZero = true;
	
	/**
	 * Set by turnOnOffRoom for one particular device type. The next seekBarTouch call then sends
	 * one extra status query and clears the flag.
	 */
	private boolean isLCclose = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast assumes the host activity is a MainActivity. Any other host throws
		// ClassCastException.
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_262, container, false);
		handler = new MyHandler(this);
		
		conManager = MyApplication.conManager;
		
        // Publishes the device type in a static field. The handler uses it to prefix its failure
        // and offline toasts.
        Constant.fridgeType=curInstance.devType;
        
        setupView();
        // The progress dialog is only shown while the device is online. It is dismissed later by a
        // handler message, or by onResume when the device is offline.
        if(curInstance.getDevItem().isOnline()){
        	showpro(activity.getResources().getString(R.string.query_device_status), false);
        }
        
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);
		
		// Usable height is the application's height minus 108dp. The room picture and its caption
		// must fit inside it.
		int maxHeight = MyApplication.lessHeight-CommonUtil.dp2px(activity, 108);
		int txtHeight = CommonUtil.dp2px(activity, 20);
		int txtRoomSpace = CommonUtil.dp2px(activity, 18);
		int roomWidth,roomHeight;
		int maxSpace,leftSpace=CommonUtil.dp2px(activity, 40),middleSpace=CommonUtil.dp2px(activity, 36),rightSpace=CommonUtil.dp2px(activity, 24),baseModeWidth=CommonUtil.dp2px(activity, 80);

		// room image keeps a 2.37:5.18 aspect ratio
		roomWidth = MyApplication.screenWidth-baseModeWidth-leftSpace-middleSpace-rightSpace;
		// Height follows from width at a 2.37:5.18 ratio. For example, a width of 237px gives
		// (int)(237*5.18/2.37) = 518px.
		roomHeight = (int) (roomWidth*5.18f/2.37f);
		
		int lessMaxHeight = maxHeight-CommonUtil.dp2px(activity, 74);
		LogUtils.Logd(TAG, "lessMaxHeight is "+lessMaxHeight);
		// The picture is too tall only when it exceeds the limit and the limit is positive. Then
		// the height is clamped, the width is rebuilt from the same ratio, and the leftover width
		// is split 10:9:6 out of 25. For example, 250px leftover gives margins of 100, 90 and
		// 60px.
		if(roomHeight>lessMaxHeight&&lessMaxHeight>0){
			roomHeight = lessMaxHeight;
			roomWidth = (int) (roomHeight*2.37f/5.18f);
			maxSpace = MyApplication.screenWidth-baseModeWidth-roomWidth;
			leftSpace = (int) (maxSpace*10/25f);
			middleSpace = (int) (maxSpace*9/25f);
			rightSpace = (int) (maxSpace*6/25f);
		}
		LogUtils.Logd(TAG, "roomWidth is "+roomWidth+", roomHeight is "+roomHeight);

		// Centres the caption, gap and picture vertically by halving the spare height. For
		// example, (800-518-20-18)>>1 = 122px. The result is negative if the content is taller
		// than maxHeight.
		int roomTopBottomSpace = (maxHeight-roomHeight-txtHeight-txtRoomSpace)>>1;
		
		fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
		View roomLayout = rootView.findViewById(R.id.allRoomLayout);
		modeLayout = rootView.findViewById(R.id.allModeLayout);
		
		temControlLayout = rootView.findViewById(R.id.temperatureControl);
		rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);
		
		RelativeLayout.LayoutParams fridgeTypeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, txtHeight);
		RelativeLayout.LayoutParams roomLayoutParams = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
		RelativeLayout.LayoutParams modeLayoutParams = new RelativeLayout.LayoutParams(baseModeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		fridgeTypeParams.setMargins(leftSpace+CommonUtil.dp2px(activity, 4),roomTopBottomSpace, 0, 0);
		roomLayoutParams.setMargins(leftSpace,roomTopBottomSpace+txtHeight+txtRoomSpace, 0, 0);
		modeLayoutParams.setMargins(leftSpace+roomWidth+middleSpace, baseModeWidth, 0, CommonUtil.dp2px(activity, 60));
		
		fridgeType.setLayoutParams(fridgeTypeParams);
		roomLayout.setLayoutParams(roomLayoutParams);
		modeLayout.setLayoutParams(modeLayoutParams);
		// The mode panel and the temperature panel share one LayoutParams instance, so they sit in
		// the same spot and each covers the other.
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
		
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);
		
		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		// Keeps any status object already held. It creates an empty one otherwise, so the
		// listeners can read status flags before the first reply arrives.
		if(mDataBodyDevStatus==null){
			mDataBodyDevStatus = new DataBodyDevStatus();
		}
		
		// Gives the manager this device and handler. After this, command replies and status
		// updates for this fragment arrive in MyHandler.
		this.conManager.chanageDeviceId(this.curInstance,this.handler, activity);
	}
	
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {

		@Override
		public void onSeekChange(int position) {
			
			// The slider position counts steps from the minimum. The real temperature is position
			// plus the minimum, which is parsed back from the min/max labels that
			// setTempControlData fills. For example, position 3 with a minimum of 2 shows 5.
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			
			if(currentRoomSelect==0)
				room0.setText(""+(position+minTem));
			else if(currentRoomSelect==1)
				room1.setText(""+(position+minTem));
			else if(currentRoomSelect==2)
				room2.setText(""+(position+minTem));
			setCurrentTempProgress(position+minTem, maxTem, minTem);
		}

		@Override
		public void onStopTrackingTouch(int position) {
			// Sends the command only when the finger is lifted, not on every drag step. Each
			// compartment has its own command, and the progress dialog stays up until a reply
			// message arrives.
			showpro(activity.getResources().getString(R.string.please_wait),false);
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			
			if(currentRoomSelect==0){
				isChangeTemp = true;
				conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), position+minTem);
				return;
			}
			if(currentRoomSelect==1){
				isChangeTemp = true;
				conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), position+minTem);
				return;
			}
			if(currentRoomSelect==2){
				isChangeTemp = true;
				conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), position+minTem);
				return;
			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// While the device is offline, every click is refused with a toast, including the
			// background click that would close the temperature panel.
			if(!curInstance.getDevItem().isOnline()){
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				return;
			}
			switch ( v.getId() ) {
			// Only the first compartment opens the temperature panel. The other two compartments
			// only show a toast saying their temperature cannot be changed.
			case R.id.roomLayout0:
				showTempControlLayout(0);
				break;
			case R.id.roomLayout1:
				toast("保鲜室不可调温");
				break;
			case R.id.roomLayout2:
				toast("冷冻室不可调温");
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
				
			// Tapping the minimum label or the bottom of the scale jumps straight to the minimum
			// temperature. It does nothing when the selected compartment is closed.
			case R.id.minTemperatureLayout:
			case R.id.bottomTem_rl:
				if(currentRoomSelect==0&&mDataBodyDevStatus.isColdRoomClose)
					break;
				if(currentRoomSelect==1&&mDataBodyDevStatus.isLeftChangeTempClose)
					break;
				mSeekBar.setProgress(0);
				// Forces the custom seek bar to redraw its thumb at the new progress without a
				// real size change.
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),mSeekBar.getHeight(), 0, 0);
				int maxTem = Integer.parseInt(maxTemperature.getText().toString());
				int minTem = Integer.parseInt(minTemperature.getText().toString());
				
				if(currentRoomSelect==0)
					room0.setText(""+minTem);
				else if(currentRoomSelect==1)
					room1.setText(""+minTem);
				else if(currentRoomSelect==2)
					room2.setText(""+minTem);
				setCurrentTempProgress(minTem, maxTem, minTem);
				
				if(currentRoomSelect==0){
					showpro(activity.getResources().getString(R.string.please_wait),false);
					isChangeTemp = true;
					conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), minTem);
					return;
				}
				if(currentRoomSelect==1){
					showpro(activity.getResources().getString(R.string.please_wait),false);
					isChangeTemp = true;
					conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), minTem);
					return;
				}
				if(currentRoomSelect==2){
					showpro(activity.getResources().getString(R.string.please_wait),false);
					isChangeTemp = true;
					conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), minTem);
					return;
				}
				break;

			// Clicks on the root view land here and return to the mode panel.
			default:
				showModeLayout();
				break;
			}
		}
	};
	

	/**
	 * Dims the compartments that are not selected to 30% opacity. If the temperature panel is
	 * hidden, it starts the mode-out animation, whose listener chain shows the panel and then
	 * fills it. If the panel is already shown, it refills the data at once.
	 */
	private void showTempControlLayout(int room) {
		currentRoomSelect = room;
		room0Layout.setAlpha(room==0?1:0.3f);
		room1Layout.setAlpha(room==1?1:0.3f);
		room2Layout.setAlpha(room==2?1:0.3f);
		
		seekBarTouch();
		
		if(temControlLayout.getVisibility()!=View.VISIBLE){
			Animation inAnima = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
			inAnima.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(inAnima);
		}else{
			setTempControlData();
		}
	}

	/**
	 * Lets the slider be dragged only while the selected compartment is open; compartment 2 is
	 * always draggable. It runs after every reply or failure message so the touch state follows
	 * the device.
	 */
	private void seekBarTouch() {
		if(currentRoomSelect==0)
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isColdRoomClose);
		if(currentRoomSelect==1)
			mSeekBar.setCanTouch(!mDataBodyDevStatus.isLeftChangeTempClose);
		
		if(currentRoomSelect==2)
			mSeekBar.setCanTouch(true);
		
		if(isLCclose){
			sendQueryStatus();
			
			isLCclose = false;
		}
		
	}

	/**
	 * First step of the chain: the mode panel has slid out, so it is hidden, and the temperature
	 * panel fades in over 300ms.
	 */
	private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			
			Animation tempInAnima = getAnimation(0f,1f);
			tempInAnima.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(tempInAnima);
		}
	};
	
	/**
	 * Fills the slider and scale only after the fade-in has finished.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};
	
	/**
	 * Reverse chain: once the temperature panel has faded out, it is hidden, the mode toggles are
	 * redrawn from the status, the mode panel slides in, and full opacity returns to all
	 * compartments.
	 */
	private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			setModeData();
			Animation modeInAnima = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(modeInAnima);
			
			room0Layout.setAlpha(1f);
			room1Layout.setAlpha(1f);
			room2Layout.setAlpha(1f);
		}
	};

	/**
	 * The panel always uses a fixed range of 2 to 8 (six steps) and the cold compartment's status
	 * temperature, whichever compartment is selected. For example, a current value of 4 puts
	 * progress at 2.
	 */
	private void setTempControlData() {
		
		int maxTem = 8,minTem = 2,currTem = mDataBodyDevStatus.coldTemperatureStep;
		int currRoomRes = R.drawable.fridge_lengdong_normal;
		currentRoom.setImageResource(currRoomRes);
		minTemperature.setText(""+minTem);
		maxTemperature.setText(""+maxTem);
		mSeekBar.setMax(Math.abs(6));
		mSeekBar.setProgress(Math.abs(currTem-minTem));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(currTem,maxTem,minTem);
	}
	
	
	/**
	 * Sets the height of the filled bar in proportion to the temperature's place in the range,
	 * capped at the range view's height. For example, a 300px range with 5 in 2..8 gives 300*3/6 =
	 * 150px. The bar is 12dp wide, centred, and sits just above the bottom label.
	 */
	private void setCurrentTempProgress(int currTem, int maxTem,int minTem) {
		int height = tempRange.getHeight();
		int hh = (int) (height*1.0*Math.abs(currTem-minTem)/Math.abs(maxTem-minTem));
		if(hh>height)
			hh = height;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12), hh);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE,R.id.bottomTem_rl);
		currentTempProgress.setLayoutParams(params);
	}

	/**
	 * Starts the fade-out only while the mode panel is hidden, so repeated background taps do not
	 * restart it.
	 */
	private void showModeLayout() {
		if(modeLayout.getVisibility()!=View.VISIBLE){
			Animation out = getAnimation(1f, 0f);
			out.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(out);
		}
	}
	
	/**
	 * setFillAfter keeps the end alpha after the animation ends. The out-listeners call
	 * clearAnimation before hiding a view, so this held alpha does not stay on it.
	 */
	private Animation getAnimation(float start,float end){
		AlphaAnimation inAnima = new AlphaAnimation(start, end);
		inAnima.setDuration(300);
		inAnima.setFillAfter(true);
		return inAnima;
	}

	/**
	 * Each mode has an off image and an on image. Exactly one of each pair is visible, following
	 * the three mode flags in the status.
	 */
	private void setModeData() {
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
	 * Toggles power for compartment 0 or 1 only. The slider is locked and isChangeTemp is cleared,
	 * so a failure for this command does not roll back the slider. The reply's seekBarTouch call
	 * unlocks the slider again.
	 */
	private void turnOnOffRoom() {
		if(currentRoomSelect==0){
			showpro(activity.getResources().getString(R.string.please_wait),false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
			
			if("BCD-248WTZM".equals(curInstance.devType)){
				isLCclose = true;
			}
			
			return ;
		}
		
		if(currentRoomSelect==1){
			showpro(activity.getResources().getString(R.string.please_wait),false);
			mSeekBar.setCanTouch(false);
			isChangeTemp = false;
			conManager.ControlLeftBW(curInstance.getDevItem().getDeviceID());
			return ;
		}
	}

	/**
	 * The progress dialog is shown before the branch. The mode-0 refusal path must therefore
	 * dismiss it itself when the cold compartment is closed.
	 */
	private void setSelectMode(int mode) {
		showpro(activity.getResources().getString(R.string.please_wait),false);
		
		if(mode==0){
			if(mDataBodyDevStatus.isColdRoomClose){
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
			}else{
				isChangeTemp = false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
			
		}else if(mode==1){
			isChangeTemp = false;
			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		}else if(mode==2){
			isChangeTemp = false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		}
	}

	
	/**
	 * Called for reply message 24. The first time an open compartment reports step 0, it sends one
	 * more query instead of drawing. It then redraws the temperatures, refreshes the panel if it
	 * is visible, and redraws the modes.
	 */
	public void updateView() {
		if(mDataBodyDevStatus==null)
			mDataBodyDevStatus = new DataBodyDevStatus();
		mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
		
		LogUtils.Logd("info","+++++++++++"+mDataBodyDevStatus);
		if(((mDataBodyDevStatus.isColdRoomClose == false&&mDataBodyDevStatus.coldTemperatureStep ==0) || (mDataBodyDevStatus.isFreezeClose == false&&mDataBodyDevStatus.freezeTemperatureStep==0))
				&&isFristZero){
			isFristZero = false;
			
			sendQueryStatus();
			return;
		}
		
		setRoomTemperature();
		if(temControlLayout.getVisibility()==View.VISIBLE){
			setTempControlData();
		}
		setModeData();
	}
	
	/**
	 * Copies the variable compartment's step into a static field on MyApplication for other
	 * screens. A closed compartment shows "OFF", hides its flag, and uses the off picture if it is
	 * selected. An open one records its temperature as the rollback value.
	 */
	private void setRoomTemperature() {
		MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
		
		if(mDataBodyDevStatus.isColdRoomClose){
			room0.setText("OFF");
			if(room0Flag.getVisibility()==View.VISIBLE)
				room0Flag.setVisibility(View.GONE);
			if(currentRoomSelect==0)
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
		}else{
			room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;
			room0.setText(""+mDataBodyDevStatus.coldTemperatureStep);
			if(room0Flag.getVisibility()!=View.VISIBLE)
				room0Flag.setVisibility(View.VISIBLE);
			if(currentRoomSelect==0)
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
		}
		
		if(mDataBodyDevStatus.isLeftChangeTempClose){
			room1.setText("OFF");
			if(room1Flag.getVisibility()==View.VISIBLE)
				room1Flag.setVisibility(View.GONE);
			if(currentRoomSelect==1){
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_off);
			}
		}else{
			room1LastTemp = mDataBodyDevStatus.leftChangeTemperatureStep;
			room1.setText(""+mDataBodyDevStatus.leftChangeTemperatureStep);
			if(room1Flag.getVisibility()!=View.VISIBLE)
				room1Flag.setVisibility(View.VISIBLE);
			if(currentRoomSelect==1){
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_bianwen_on);
			}
		}
		
		// The third compartment has no closed state here; its flag and temperature are always
		// shown.
		room2Flag.setVisibility(View.VISIBLE);
		room2LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
		room2.setText(""+mDataBodyDevStatus.freezeTemperatureStep);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A status query is sent on resume only when the activity's isChoose is set. If the device
		// is offline, the dialog opened in onCreateView is dismissed instead.
		if(activity.isChoose){
			if(curInstance.getDevItem().isOnline())
				sendQueryStatus();
			else{
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}
		
	}
	
	public void sendQueryStatus(){
			// Requests a full status. The reply arrives later as handler message 24.
			this.conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0 );
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * The handler is created without a Looper in onCreateView, so it is bound to the thread that
	 * runs onCreateView. handleMessage calls the enclosing fragment's methods directly.
	 */
	private class MyHandler extends Handler{
		WeakReference<FridgeFragment262> wrf;

		public MyHandler(FridgeFragment262 activity) {
			wrf = new WeakReference<FridgeFragment262>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 24:// 应答命令，对命令做出修改
				progressDidmiss();
				// The order matters: updateView refreshes the status before seekBarTouch reads its
				// closed flags.
				updateView();
				seekBarTouch();
				break;
			case 25:// 控制命令发送失败
				progressDidmiss();
				String strError = msg.getData().getString("errorString");// 错误字符串
				toast(Constant.fridgeType+activity.getResources().getString(R.string.control_failed));
				
				// Restores the slider for a failed temperature command before seekBarTouch
				// recomputes whether it can be touched.
				updateFailed();
				seekBarTouch();
				break;
			case 32:// 设备断网
				String offlineInfo = msg.getData().getString("offline");
				toast(Constant.fridgeType+offlineInfo+activity.getResources().getString(R.string.device_offline));
		
				break;
			case 33:// 设备ID更新
				Bundle bundle = msg.getData();
				String id=bundle.getString("curID");//当前的ID
				String preID=bundle.getString("preID");
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	protected void processData(deviceInstance dev) {
		
	}

	/**
	 * Acts only when the failed command was a temperature change and a confirmed value exists (not
	 * still 30). It resets the label, slider and bar to that value. For example, a last value of 5
	 * with a minimum of 2 puts the slider back at 3.
	 */
	public void updateFailed() {
		
		if(isChangeTemp){
			int maxTem = Integer.parseInt(maxTemperature.getText().toString());
			int minTem = Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect==0&&room0LastTemp!=30){
				room0.setText(""+room0LastTemp);
				mSeekBar.setProgress(Math.abs(room0LastTemp-minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp,maxTem,minTem);
			}else if(currentRoomSelect==1&&room1LastTemp!=30){
				room1.setText(""+room1LastTemp);
				mSeekBar.setProgress(Math.abs(room1LastTemp-minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp,maxTem,minTem);
			}else if(currentRoomSelect==2&&room2LastTemp!=30){
				room2.setText(""+room2LastTemp);
				mSeekBar.setProgress(Math.abs(room2LastTemp-minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(),mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room2LastTemp,maxTem,minTem);
			}
		}
	}
}
