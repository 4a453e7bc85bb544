/*
 * Shows a two-compartment fridge panel: compartment 0 (refrigerator) and 1 (freezer) temperatures,
 * three mode toggles, and a vertical seek bar for setting one compartment's temperature.
 * onCreateView sizes the views and registers the handler with the shared ControlManager, which
 * sends the commands and posts replies back through MyHandler. A status reply calls updateView,
 * which reloads mDataBodyDevStatus and redraws; a failure reply calls updateFailed to roll back an
 * unconfirmed temperature change. The mode panel and the temperature panel get the same layout
 * params and swap places through chained fade animations, and currentRoomSelect decides which
 * compartment every temperature action targets.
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

public class FridgeFragment310_311 extends MyFragment {

	private View rootView;
	/**
	 * The height of tempRange is the full scale that setCurrentTempProgress uses to size
	 * currentTempProgress.
	 */
	private View tempRange,currentTempProgress;	//有效温度控制范围、当前温度进度
	private TextView room0,room1;	//冷藏室、冷冻室温度显示
	private View room0Flag,room1Flag;	//冷藏室、冷冻室状态标记
	private TextView fridgeType;	//冰箱型号
	private TextView minTemperature,maxTemperature;	//最低/高温度
	private View room0Layout,room1Layout,modeLayout,temControlLayout;	//冷藏室、冷冻室控制面板
	private ImageView mode0Off,mode1Off,mode2Off,mode0On,mode1On,mode2On;	//控制模式的开/关状态数据
	private ImageView currentRoom;	//当前温度桶里面显示的控制间室图标
	/**
	 * Only 0 and 1 are handled; any other value makes the seek, reset and turn-off actions do
	 * nothing.
	 */
	private int currentRoomSelect;	//1:冷冻室 0:冷藏室,设置当前选中的是冷藏室还是冷冻室
	private VerticalSeekBar mSeekBar;	//温度控制条
	/**
	 * Starts as an empty status object and is replaced by the device instance's status on every
	 * status reply.
	 */
	private DataBodyDevStatus mDataBodyDevStatus;
	private ControlManager conManager;	//控制管理器
	private MyHandler handler;
	private MainActivity activity;
	/**
	 * Set only by temperature commands and cleared by mode or compartment on/off commands, so a
	 * failure reply rolls back the display only when the last command was a temperature change.
	 */
	private boolean isChangeTemp;	//记录当前是否改变了温度，因为控制温度一段时间后没有返回结果时需要根据这个变量更新界面
	/**
	 * 30 is outside both ranges used here (2..8 and -24..-16), so updateFailed reads it as "no
	 * reported value yet" and skips the rollback.
	 */
	private int room0LastTemp=30,room1LastTemp=30;	//冷藏室，冷冻室上次修改前的温度值
	private static final String TAG="FridgeFragment310_311";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity=(MainActivity) getActivity();
		rootView=inflater.inflate(R.layout.fridgecontrol_310, container,false);
		// The handler is created before setupView because setupView passes it to the control
		// manager.
		handler=new MyHandler(this);
		conManager=MyApplication.conManager;
		// The device type is stored globally and later put in front of the failure and offline
		// toasts.
		Constant.fridgeType=curInstance.devType;
		if(curInstance.getDevItem().isOnline()){
			// The progress dialog is only shown for an online device; it is dismissed when the
			// status reply arrives.
			showpro(activity.getResources().getString(R.string.query_device_status), false);
		}
		setupView();
		return rootView;
	}

	/**
	 * 初始化视图
	 */
	private void setupView() {
		LogUtils.Logi(TAG, "setupView");
		rootView.setOnClickListener(clickListener);
		// All sizes below are in pixels converted from dp, so the layout scales with screen
		// density.
		int lessHeight=MyApplication.lessHeight-CommonUtil.dp2px(activity, 108);	//当前应用区域高度，去掉顶部状态栏和底部按钮栏高度
		int fridgeTypeHeight=CommonUtil.dp2px(activity, 20);
		int flagHeight=CommonUtil.dp2px(activity, 18);
		int topHeight=CommonUtil.dp2px(activity, 40);
		int cenWidth=CommonUtil.dp2px(activity, 36);
		int rightWidth=CommonUtil.dp2px(activity, 24);
		final int modeWidth=CommonUtil.dp2px(activity, 80);
		// Room width is whatever horizontal space remains after the mode column and three gaps.
		// For example, on a 1080-px-wide screen at density 3, 1080-240-120-108-72 gives 540, so
		// roomHeight is 1161.
		int roomWidth=MyApplication.screenWidth-modeWidth-topHeight-cenWidth-rightWidth;
		int roomHeight=(int) (roomWidth*2.15f);	//两个控制间室的总高度
		int cenHeight=lessHeight-CommonUtil.dp2px(activity, 74);
		LogUtils.Logd(TAG,"lessMaxHeight is "+cenHeight);
		// If the rooms would be taller than the space available, height is capped and width is
		// derived from the 2.37:5.18 ratio. For example, cenHeight 1000 gives roomWidth 457 and
		// fix_w 383, which is split 10:9:6 into gaps of 153, 137 and 91.
		if(roomHeight>cenHeight&&cenHeight>0){
			roomHeight=cenHeight;
			roomWidth=(int) (roomHeight*2.37f/5.18f);
			int fix_w=MyApplication.screenWidth-modeWidth-roomWidth;
			topHeight=(int) (fix_w*10/25.0f);cenWidth=(int) (fix_w*9/25.0f);rightWidth=(int) (fix_w*6/25.0f);
		}
		LogUtils.Logd(TAG,"roomWidth is "+roomWidth+", roomHeight is "+roomHeight);
		// Half of the leftover vertical space, so the type label, flag row and rooms sit centred
		// vertically.
		int marginHeight=(lessHeight-roomHeight-fridgeTypeHeight-flagHeight)>>1;
		fridgeType=(TextView) rootView.findViewById(R.id.fridgeType);
		View allRoomLayout=rootView.findViewById(R.id.allRoomLayout);
		modeLayout=rootView.findViewById(R.id.allModeLayout);
		temControlLayout=rootView.findViewById(R.id.temperatureControl);
		rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(clickListener);
		rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,fridgeTypeHeight);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(roomWidth,roomHeight);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(modeWidth,RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(topHeight+CommonUtil.dp2px(activity, 4), marginHeight, 0,0);
		params1.setMargins(topHeight, marginHeight+fridgeTypeHeight+flagHeight,0, 0);
		params2.setMargins(topHeight+roomWidth+cenWidth, modeWidth, 0, CommonUtil.dp2px(activity, 60));
		fridgeType.setLayoutParams(params);
		allRoomLayout.setLayoutParams(params1);
		// Both panels get the same params so they overlap exactly; only one is visible at a time.
		modeLayout.setLayoutParams(params2);
		temControlLayout.setLayoutParams(params2);
		fridgeType.setText(curInstance.devType);
		
		room0=(TextView) rootView.findViewById(R.id.roomTemp0);
		room1=(TextView) rootView.findViewById(R.id.roomTemp1);
		room0Flag=rootView.findViewById(R.id.roomFlag0);
		room1Flag=rootView.findViewById(R.id.roomFlag1);
		room0Layout=rootView.findViewById(R.id.roomLayout0);
		room1Layout=rootView.findViewById(R.id.roomLayout1);
		room0Layout.setOnClickListener(clickListener);
		room1Layout.setOnClickListener(clickListener);
		
		mode0Off=(ImageView) rootView.findViewById(R.id.mode0_off);
		mode0On=(ImageView) rootView.findViewById(R.id.mode0_on);
		mode1Off=(ImageView) rootView.findViewById(R.id.mode1_off);
		mode1On=(ImageView) rootView.findViewById(R.id.mode1_on);
		mode2Off=(ImageView) rootView.findViewById(R.id.mode2_off);
		mode2On=(ImageView) rootView.findViewById(R.id.mode2_on);
		
		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);
		
		tempRange=rootView.findViewById(R.id.tempRange);
		currentTempProgress=rootView.findViewById(R.id.currentTempProgress);
		minTemperature=(TextView) rootView.findViewById(R.id.minTemperature);
		maxTemperature=(TextView) rootView.findViewById(R.id.maxTemperature);
		currentRoom=(ImageView) rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		mSeekBar=(VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		
		if(mDataBodyDevStatus==null){
			mDataBodyDevStatus= new DataBodyDevStatus();
		}
		// The handler is handed over here, so replies for this device reach MyHandler from now on.
		conManager.chanageDeviceId(curInstance, handler, activity);
	}
	
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener=new VerticalSeekBar.OnSeekChangeListener() {
		// Progress is an offset from the minimum shown in minTemperature, so that text must hold
		// an integer, set by setTempControlData, before the bar moves. For example, freezer
		// progress 3 shows -24+3 = -21.
		@Override
		public void onSeekChange(int progress) {
			int maxTem=Integer.parseInt(maxTemperature.getText().toString());
			int minTem=Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect==0){
				room0.setText(""+(progress+minTem));
			}else if(currentRoomSelect==1){
				room1.setText(""+(progress+minTem));
			}
			setCurrentTempProgress(progress+minTem,maxTem,minTem);
		}

		// The command is sent only when the finger lifts, not on each step; the displayed value
		// stays unconfirmed until a status or failure reply.
		@Override
		public void onStopTrackingTouch(int progress) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			int minTem=Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect==0){
				isChangeTemp=true;
				conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), progress+minTem);
			}else if(currentRoomSelect==1){
				isChangeTemp=true;
				conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), progress+minTem);
			}
		}
	};
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click is ignored with a toast while the device is offline, including clicks
			// that only switch panels.
			if(!curInstance.getDevItem().isOnline()){
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				return;
			}
			switch (v.getId()) {
			case R.id.roomLayout0:	//显示冷藏室温度控制
				showTempControlLayout(0);
				break;
			case R.id.roomLayout1:	//显示冷冻室温度控制
				showTempControlLayout(1);
				break;
			case R.id.mode0:	//速冷模式设置
				setSelectMode(0);
				break;
			case R.id.mode1:	//速冻模式设置
				setSelectMode(1);
				break;
			case R.id.mode2:	//智能模式设置
				setSelectMode(2);
				break;
			case R.id.exitTempControl:	//退出温度设置页面
				showModeLayout();
				break;
			case R.id.currentRoom:	//点击右边的水桶设置临时关闭/开启冷藏间
				turnOnOffRoom();
				break;
			case R.id.minTemperatureLayout:
			case R.id.bottomTem_rl:	//点击最低温度，直接设置为最低温度
					// No reset while the refrigerator compartment is off, which matches the seek
					// bar being locked in that state.
					if(currentRoomSelect==0&&mDataBodyDevStatus.isColdRoomClose){
						break;
					}
					mSeekBar.setProgress(0);
					// Called after setProgress so the custom bar redraws its thumb at the new
					// position.
					mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
						int maxTem=Integer.parseInt(maxTemperature.getText().toString());
						int minTem=Integer.parseInt(minTemperature.getText().toString());
						if(currentRoomSelect==0){
							room0.setText(""+minTem);
						}else if(currentRoomSelect==1){
							room1.setText(""+minTem);
						}
						setCurrentTempProgress(minTem,maxTem,minTem);
						if(currentRoomSelect==0){
							showpro(activity.getResources().getString(R.string.please_wait), false);
							isChangeTemp=true;
							conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), minTem);
						}else if(currentRoomSelect==1){
							showpro(activity.getResources().getString(R.string.please_wait), false);
							isChangeTemp=true;
							conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), minTem);
						}
					break;
			// Clicks on the root view or on the compartment icon's surroundings fall here and
			// bring the mode panel back.
			default://其他情况都是显示菜单
				showModeLayout();
				break;
			}
		}
	};
	
	/**
	 * 根据选取的间室显示温度设置界面
	 * @param room 选取的间室
	 */
	private void showTempControlLayout(int room) {
		currentRoomSelect=room;
		// The compartment that is not selected is dimmed so the user can see which one the bar
		// controls.
		room0Layout.setAlpha(room==0?1.0f:0.3f);
		room1Layout.setAlpha(room==1?1.0f:0.3f);
		seekBarTouch();
		// If the temperature panel is hidden, the data is filled only after the fade-in animation
		// finishes; otherwise it is refreshed at once for the newly chosen compartment.
		if(temControlLayout.getVisibility()!=View.VISIBLE){
			Animation animation=AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
			animation.setAnimationListener(modeOutAnimaListener);
			modeLayout.startAnimation(animation);
		}else{
			setTempControlData();
		}
	}
	
	/**
	 * 冷藏室关机时禁止触摸seekBar
	 */
	private void seekBarTouch() {
		// The bar is locked for the refrigerator while it is closed; the freezer's bar is always
		// enabled.
		if(currentRoomSelect==0){
			mSeekBar.setCanTouch(mDataBodyDevStatus.isColdRoomClose?false:true);
		}else if(currentRoomSelect==1){
			mSeekBar.setCanTouch(true);
		}
	}

	/**
	 * 模式菜单退出后渐显温度设置界面
	 */
	private MyAnimationListener modeOutAnimaListener=new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// The animation is cleared before the view is hidden so the panel's end state is not
			// kept.
			modeLayout.clearAnimation();
			modeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation animation1=getAnimation(0.0f, 1.0f);
			animation1.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(animation1);
		}
	};
	
	/**
	 * 温度设置界面显示的动画,动画结束后设置温度界面数据
	 */
	private MyAnimationListener tempInAnimaListener=new MyAnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};
	
	/**
	 * 温度设置界面隐藏的动画,动画结束后设置菜单界面数据
	 */
	private MyAnimationListener tempOutAnimaListener=new MyAnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			// Mode icons are refreshed before the panel fades back in, so it never shows stale
			// on/off states.
			setModeData();
			Animation animation1=AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.startAnimation(animation1);
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
		}
	};
	/**
	 * 根据当前选中的间室设置温度控制面板数据
	 */
	private void setTempControlData() {
		// Fixed ranges: 2..8 for the refrigerator and -24..-16 for the freezer. The bar max is
		// their span, 6 or 8, and the progress is the current step minus the minimum.
		int maxTem=8;
		int minTem=2;
		int currTem=mDataBodyDevStatus.coldTemperatureStep;
		int srcId=mDataBodyDevStatus.isColdRoomClose?R.drawable.fridge_lengcang_off:R.drawable.fridge_lengcang_on;
		if(currentRoomSelect==1){
			maxTem=-16;
			minTem=-24;
			currTem=mDataBodyDevStatus.freezeTemperatureStep;
			srcId=R.drawable.fridge_lengdong_normal;
		}
		// The freezer always uses one icon; the refrigerator icon shows its on/off state.
		currentRoom.setImageResource(srcId);
		
		minTemperature.setText(""+minTem);
		maxTemperature.setText(""+maxTem);
		mSeekBar.setMax(Math.abs(maxTem-minTem));
		mSeekBar.setProgress(Math.abs(currTem-minTem));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		
		setCurrentTempProgress(currTem,maxTem,minTem);
	}
	
	/**
	 * 设置当前温度的进度图
	 * @param currTem 当前温度值
	 * @param maxTem 温度控制范围最大值
	 * @param minTem 温度控制范围最小值
	 */
	private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
		int temRangeHeight=tempRange.getHeight();
		
		// The bar height is the current fraction of the range times tempRange's measured height.
		// For example, -21 in -24..-16 with a 400-px range gives 3*400/8 = 150. It is capped at
		// the full height, and it is 0 if tempRange has not been laid out yet.
		int currentRangeHeight=(int) (Math.abs(currTem-minTem)*temRangeHeight*1.0/Math.abs(maxTem-minTem));
		if(currentRangeHeight>temRangeHeight){
			currentRangeHeight=temRangeHeight;
		}
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12),currentRangeHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE,R.id.bottomTem_rl);
		currentTempProgress.setLayoutParams(params);
	}

	/**
	 * 显示模式设置面板
	 */
	private void showModeLayout() {
		// Does nothing when the mode panel is already showing, so repeated clicks do not restart
		// the animation.
		if(modeLayout.getVisibility()!=View.VISIBLE){	//如果未显示模式设置，则显示模式设置
			Animation animation=getAnimation(1.0f, 0.0f);
			animation.setAnimationListener(tempOutAnimaListener);
			temControlLayout.startAnimation(animation);
		}
	}
	/**
	 * 获取渐变动画
	 * @param alpha0 透明度初始值
	 * @param alpha1 透明度结束值
	 */
	private Animation getAnimation(float alpha0, float alpha1){
		AlphaAnimation animation=new AlphaAnimation(alpha0, alpha1);
		animation.setDuration(300);
		// setFillAfter keeps the final alpha after the animation ends; the listeners clear it
		// before changing visibility.
		animation.setFillAfter(true);
		return animation;
	}
	/**
	 * 根据当前模式设置显示开/关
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
	 * 关闭/开启冷藏间
	 */
	private void turnOnOffRoom(){
		
		// Only the refrigerator can be switched; on the freezer tab this click does nothing.
		if(currentRoomSelect==0){	//只允许关闭冷藏室
			showpro(activity.getResources().getString(R.string.please_wait), false);
			// The bar stays locked until a status reply re-enables it through setRoomTemperature
			// or seekBarTouch.
			mSeekBar.setCanTouch(false);
			isChangeTemp=false;
			conManager.ControlLC(curInstance.getDevItem().getDeviceID());
		}
		
	}
	
	/**
	 * 选择模式
	 * @param mode 模式
	 */
	private void setSelectMode(int mode) {
		// The progress dialog is shown first, so the early return below must dismiss it.
		showpro(activity.getResources().getString(R.string.please_wait), false);
		if(mode==0){
			if(mDataBodyDevStatus.isColdRoomClose){
				progressDidmiss();
				toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
				return;
			}else{
				isChangeTemp=false;
				conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
			}
		}else if(mode==1){
			isChangeTemp=false;
			conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
		}else if(mode==2){
			isChangeTemp=false;
			conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
		}
	}

	public void updateView() {
		if(mDataBodyDevStatus==null){
			mDataBodyDevStatus= new DataBodyDevStatus();
		}
		// The stored status is replaced by the device instance's current status on every call.
		mDataBodyDevStatus=curInstance.getDevDataBodyDevStatus();
		LogUtils.Logd("info", "+++++++++++"+mDataBodyDevStatus);
		//间室开启但温度为0时，首次重新查询一次状态
		if((!mDataBodyDevStatus.isColdRoomClose&&mDataBodyDevStatus.coldTemperatureStep==0
				||!mDataBodyDevStatus.isFreezeClose&&mDataBodyDevStatus.freezeTemperatureStep==0)&&isFristZero){
			// When an open compartment reports step 0 for the first time, the screen is not
			// redrawn; status is queried once more. Later zero readings are drawn normally.
			isFristZero=false;
			sendQueryStatus();
		}else{
			setRoomTemperature();
			if(temControlLayout.getVisibility()==View.VISIBLE){
				setTempControlData();
			}
			setModeData();
		}
	}
	
	private boolean isFristZero=true;
	
	/**
	 * 显示冰箱温度值
	 */
	private void setRoomTemperature() {
		// The status value is written to a global on MyApplication, so other code can read it.
		MyApplication.L_changeTemperature=mDataBodyDevStatus.leftChangeTemperatureStep;
		// A closed refrigerator shows OFF, hides its flag and, if selected, locks the bar. Only
		// reported values are saved as rollback points, so an OFF reading keeps the previous one.
		if(mDataBodyDevStatus.isColdRoomClose){
			room0.setText("OFF");
			if(room0Flag.getVisibility()==View.VISIBLE){
				room0Flag.setVisibility(View.GONE);
			}
			if(currentRoomSelect==0){
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		}else{
			room0LastTemp=mDataBodyDevStatus.coldTemperatureStep;
			room0.setText(""+mDataBodyDevStatus.coldTemperatureStep);
			if(room0Flag.getVisibility()!=View.VISIBLE){
				room0Flag.setVisibility(View.VISIBLE);
			}
			if(currentRoomSelect==0){
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
		// The freezer has no off state here; its value and flag are always shown.
		room1Flag.setVisibility(View.VISIBLE);
		room1LastTemp=mDataBodyDevStatus.freezeTemperatureStep;
		room1.setText(""+mDataBodyDevStatus.freezeTemperatureStep);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Status is queried on resume only when the activity's isChoose flag is set, so the device
		// is not polled otherwise.
		if(activity.isChoose){
			if(curInstance.getDevItem().isOnline()){
				sendQueryStatus();
			}else{
				progressDidmiss();
				LogUtils.Logi(TAG, "device offline unquery");
			}
		}
	}
	
	public void sendQueryStatus(){
		conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
	}

	@Override
	protected void processData(deviceInstance file) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so no reply is handled after the fragment is destroyed.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Holds the fragment through a weak reference, so queued messages do not keep it alive after
	 * it is gone.
	 */
	private static class MyHandler extends Handler{
		WeakReference<FridgeFragment310_311> wrf;
		public MyHandler(FridgeFragment310_311 activity) {
			wrf=new WeakReference<FridgeFragment310_311>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			FridgeFragment310_311 f=wrf.get();
			// Replies that arrive after the fragment is detached are ignored, because the handlers
			// below touch its views.
			if(f==null||!f.isAdded()){
				return;
			}
			switch (msg.what) {
			case 24:	//查询状态成功
				f.progressDidmiss();
				f.updateView();
				f.seekBarTouch();
				break;
			case 25:	//控制失败
				f.progressDidmiss();
				msg.getData().getString("errorString");
				f.toast(Constant.fridgeType+f.activity.getResources().getString(R.string.control_failed));
				// seekBarTouch runs after the rollback so the bar lock again matches the
				// refrigerator's last known state.
				f.updateFailed();
				f.seekBarTouch();
				break;
			case 32:	//设备离线
				String offline=msg.getData().getString("offline");
				f.toast(Constant.fridgeType+offline+f.activity.getResources().getString(R.string.device_offline));
				break;
			case 33:	//设备上线
				Bundle bundle=msg.getData();
				bundle.getString("curID");
				bundle.getString("preID");
				break;
			default:
				break;
			}
		}
	}
	
	/**在控制失败时将温度还原*/
	public void updateFailed(){
		// Restores the last reported value for the selected compartment, using the range still
		// shown in the min/max labels. For example, a freezer rollback to -20 with min -24 sets
		// progress to 4.
		if(isChangeTemp){
			int maxTem=Integer.parseInt(maxTemperature.getText().toString());
			int minTem=Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect==0&&room0LastTemp!=30){
				room0.setText(""+room0LastTemp);
				mSeekBar.setProgress(Math.abs(room0LastTemp-minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room0LastTemp,maxTem,minTem);
			}else if(currentRoomSelect==1&&room1LastTemp!=30){
				room1.setText(""+room1LastTemp);
				mSeekBar.setProgress(Math.abs(room1LastTemp-minTem));
				mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
				setCurrentTempProgress(room1LastTemp,maxTem,minTem);
				}
		}
	}

}
