/*
 * Simulates a fridge control panel: it sizes three room tiles and side panels from the screen
 * size, then turns taps into changes to the shared flags and temperatures reached through app.fs.
 * onClick routes each tap either to a room, which selects it and swaps the side panel by
 * animation, or to a mode button, which toggles flags and then redraws. Only one of the three side
 * panels (base modes, room-2 modes, temperature slider) is meant to be visible at a time. Each
 * switch is a fade-out whose end listener hides the old panel, refreshes the incoming one and
 * fades it in. Every state change plays a short sound from one SoundPool, which is created in
 * initView and released in onDestroy.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyAnimationListener;
import com.briletix.fridge.ty.common.VerticalSeekBar;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;

/**
 * Description:冰箱默认控制界面
 */
public class DefaultFridgeActivity extends MainBaseActivity implements
	View.OnClickListener {
    
	/**
	 * Tap targets for rooms 0, 1 and 2; showTempControlLayout dims the unselected ones to 0.3
	 * alpha and the base-mode-in listeners restore them to 1.
	 */
	private View room0Layout,room1Layout,room2Layout;
	private TextView room0,room1;
	private ImageView mode0Off,mode0On,mode1Off,mode1On,mode2Off,mode2On,mode3Off,mode3On;
	private ImageView changeMode0Off,changeMode0On,changeMode1Off,changeMode1On,changeMode2Off,changeMode2On,changeMode3Off,changeMode3On;
	private TextView changeRoomTxt;
	/**
	 * Markers shown while a room is on (rooms 0 and 1) or, for room 2, shown in place of
	 * room2Image while that room is off.
	 */
	private View room0Flag,room1Flag,room2Flag;
	private ImageView room2Image;
	private MyApplication app;
	/**
	 * tempRange is the full track whose height scales the bar; currentTempProgress is resized by
	 * setCurrentTempProgress to show the current temperature.
	 */
	private View tempRange,currentTempProgress;
	private VerticalSeekBar mSeekBar;
	/**
	 * Room picked by showTempControlLayout (0, 1 or 2); it starts at 0, and the seek listener,
	 * turnOnOffRoom and setTempControlData read it to decide which temperature they touch.
	 */
	private int currentRoomSelect;
	/**
	 * setTempControlData writes the range bounds here and the seek listener parses them back, so
	 * these labels must always hold plain integers.
	 */
	private TextView minTemperature, maxTemperature;
	private ImageView currentRoom;
	/**
	 * The three side panels; baseModeLayout and temControlLayout share one LayoutParams object, so
	 * they fill the same slot.
	 */
	private View baseModeLayout,changeModeLayout,temControlLayout;
	/**
	 * Holds the beep that playVoice plays after each change; it must be released in onDestroy.
	 */
	private SoundPool soundPool;
	private int soundId,streamID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which Android enforces
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_default_fridge);
		// initView must run first because setListener uses the room layout fields it assigns.
		initView();
		setListener();
	}

	private void initView() {
		setTitle("虚拟体验");
		app =  MyApplication.getInstance();
		// Height left for the room area after a fixed 108 dp reserve; MyApplication.lessHeight is
		// read as a pixel value.
		int remainHeight = MyApplication.lessHeight - CommonUtil.dp2px(this, 108);
		int startSpace = CommonUtil.dp2px(this, 18);
		int middleSpace = CommonUtil.dp2px(this, 20);
		int endSpace = CommonUtil.dp2px(this, 14);
		int baseModeParentWidth = CommonUtil.dp2px(this, 80);
		// Room width is what remains after the mode column and three gaps; e.g. if those convert
		// to 1080, 240, 54, 60 and 42 px, the width is 684 and the height is (int)(684*4.12/2.37)
		// = 1189.
		int roomParentWidth = MyApplication.screenWidth
				- baseModeParentWidth
				- startSpace - middleSpace - endSpace;
		//房间区域宽高比为2.37:4.12
		int roomParentHeight = (int) (roomParentWidth * 4.12f / 2.37f);
		//高度超出可用空间时改为按高度适配
		int realHeight = remainHeight - CommonUtil.dp2px(this, 62);
		// When the width-based height would overflow, the height is clamped and the width
		// recomputed from the ratio; a non-positive realHeight skips this and keeps the
		// width-based size.
		if(roomParentHeight > realHeight&& realHeight >0){
			   roomParentHeight = realHeight ;
			   roomParentWidth = (int) (roomParentHeight * 2.37f / 4.12f);
			   int realEndSpace = MyApplication.screenWidth - baseModeParentWidth - roomParentWidth;
			   // The horizontal space left after the room and mode column is split 9:10:7 out of
			   // 26, so the start and middle gaps grow with a narrower room.
			   startSpace = (int) (realEndSpace * 9 / 26f);
			   middleSpace = (int) (realEndSpace * 10 / 26f);
			   int realEndSpace2 = (int) (realEndSpace * 7 / 26f);
		}
		
		int remainHeightP = CommonUtil.dp2px(this, 38);
		// Half of the leftover height, so the tile block sits centred vertically; it can be
		// negative when the room is taller than the space, and the shift then rounds toward
		// negative infinity.
		int remainHeight2 = (remainHeight - roomParentHeight - remainHeightP) >> 1;
		View fridgeType = findViewById(R.id.fridgeType);
		View roomLayout = findViewById(R.id.allRoomLayout);
		baseModeLayout = findViewById(R.id.allModeLayout);
		changeModeLayout = findViewById(R.id.changeModeLayout);
		temControlLayout = findViewById(R.id.temperatureControl);
		RelativeLayout.LayoutParams envParamNew = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(this, 20));
		RelativeLayout.LayoutParams roomParams = new RelativeLayout.LayoutParams(
				roomParentWidth, roomParentHeight);
		RelativeLayout.LayoutParams baseModeLayoutParams = new RelativeLayout.LayoutParams(
				baseModeParentWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams changeModeLayoutParams = new RelativeLayout.LayoutParams(
				baseModeParentWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// The label is placed remainHeightP above the room area and indented 4 dp more than the
		// room.
		envParamNew.setMargins(startSpace + CommonUtil.dp2px(this, 4), remainHeight2, 0, 0);
		roomParams.setMargins(startSpace, remainHeight2 + remainHeightP, 0, 0);
		// Taller screens get larger top and bottom margins; the base-mode top margin reuses the 80
		// dp column width value.
		if (MyApplication.mScreenHeight > 800) {
			baseModeLayoutParams.setMargins(roomParentWidth + startSpace
					+ middleSpace, baseModeParentWidth, 0,
					CommonUtil.dp2px(this, 60));
			changeModeLayoutParams.setMargins(roomParentWidth + startSpace
					+ middleSpace, CommonUtil.dp2px(this, 48), 0,
					CommonUtil.dp2px(this, 36));
		} else {
			baseModeLayoutParams.setMargins(roomParentWidth + startSpace
					+ middleSpace, CommonUtil.dp2px(this, 50), 0,
					CommonUtil.dp2px(this, 40));
			changeModeLayoutParams.setMargins(roomParentWidth + startSpace
					+ middleSpace, CommonUtil.dp2px(this, 20), 0,
					CommonUtil.dp2px(this, 10));
		}
		
		fridgeType.setLayoutParams(envParamNew);
		roomLayout.setLayoutParams(roomParams);
		baseModeLayout.setLayoutParams(baseModeLayoutParams);
		// Reusing baseModeLayoutParams keeps the temperature panel exactly where the base-mode
		// panel sits, so the fades swap them in place.
		temControlLayout.setLayoutParams(baseModeLayoutParams);
		changeModeLayout.setLayoutParams(changeModeLayoutParams);

		room0 = (TextView) findViewById(R.id.roomTemp0);
		room1 = (TextView) findViewById(R.id.roomTemp1);
		room0Flag = findViewById(R.id.roomFlag0);
		room1Flag = findViewById(R.id.roomFlag1);
		room2Flag = findViewById(R.id.room2Flag);
		room2Image = (ImageView) findViewById(R.id.room2Image);
		room0Layout = findViewById(R.id.roomLayout0);
		room1Layout = findViewById(R.id.roomLayout1);
		room2Layout = findViewById(R.id.roomLayout2);
		
		mode0Off = (ImageView) findViewById(R.id.mode0_off);
		mode0On = (ImageView) findViewById(R.id.mode0_on);
		mode1Off = (ImageView) findViewById(R.id.mode1_off);
		mode1On = (ImageView) findViewById(R.id.mode1_on);
		mode2Off = (ImageView) findViewById(R.id.mode2_off);
		mode2On = (ImageView) findViewById(R.id.mode2_on);
		mode3Off = (ImageView) findViewById(R.id.mode3_off);
		mode3On = (ImageView) findViewById(R.id.mode3_on);
		
		changeMode0Off = (ImageView) findViewById(R.id.changemode0_off);
		changeMode0On = (ImageView) findViewById(R.id.changemode0_on);
		changeMode1Off = (ImageView) findViewById(R.id.changemode1_off);
		changeMode1On = (ImageView) findViewById(R.id.changemode1_on);
		changeMode2Off = (ImageView) findViewById(R.id.changemode2_off);
		changeMode2On = (ImageView) findViewById(R.id.changemode2_on);
		changeMode3Off = (ImageView) findViewById(R.id.changemode3_off);
		changeMode3On = (ImageView) findViewById(R.id.changemode3_on);
		
		changeRoomTxt =(TextView) findViewById(R.id.changeRoomTxt);
		findViewById(R.id.exitTempControl).setOnClickListener(this);
		tempRange = findViewById(R.id.tempRange);
		currentTempProgress = findViewById(R.id.currentTempProgress);
		minTemperature = (TextView) findViewById(R.id.minTemperature);
		maxTemperature = (TextView) findViewById(R.id.maxTemperature);
		currentRoom = (ImageView) findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(this);
	    
		mSeekBar = (VerticalSeekBar) findViewById(R.id.mySeekBar);
		// Slider moves are handled by seekBarChangeListener, which live-updates the room label and
		// commits the value on release.
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		// Draws the initial state from app.fs; it plays no sound, so it is fine that soundPool is
		// created only afterwards.
		updateViewData();
		// At most one stream, so a beep started while another is still playing cuts it off instead
		// of overlapping.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);  
		// SoundPool loads asynchronously, so a tap before loading finishes may play nothing.
		soundId = soundPool.load(this, R.raw.beep, 1); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the native audio resources held by the pool; playVoice must not run after this.
		soundPool.release();
	}
	
	private void setListener() {
		// Room, mode and change-mode taps all go to onClick; exitTempControl and currentRoom were
		// registered in initView.
		findViewById(R.id.manual).setOnClickListener(this);
		room0Layout.setOnClickListener(this);
		room1Layout.setOnClickListener(this);
		room2Layout.setOnClickListener(this);
		findViewById(R.id.mode0).setOnClickListener(this);
		findViewById(R.id.mode1).setOnClickListener(this);
		findViewById(R.id.mode2).setOnClickListener(this);
		findViewById(R.id.mode3).setOnClickListener(this);
		findViewById(R.id.changemode0).setOnClickListener(this);
		findViewById(R.id.changemode1).setOnClickListener(this);
		findViewById(R.id.changemode2).setOnClickListener(this);
		findViewById(R.id.changemode3).setOnClickListener(this);
		findViewById(R.id.closechangeroom).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.manual:
			  Intent manualIntent = new Intent(this, ManualActivity.class);
			  startActivity(manualIntent);
			  break;
		  case R.id.roomLayout0://冷冻室
			  showTempControlLayout(0);
			  break;
		  case R.id.roomLayout1://冷藏室
			  showTempControlLayout(1);
			  break;
		  case R.id.roomLayout2://变温室
			  // Room 2 may only be opened while room 0 is on; otherwise a toast is shown and the
			  // panels stay unchanged.
			  if (!app.fs.lengdongOFF) {
				 showTempControlLayout(2);
			   } else {
				 Toast.makeText(this, "冷冻室已关闭,无法操作变温室", Toast.LENGTH_SHORT).show();
			   }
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
		  case R.id.changemode0:
			  setSelectChangeMode(0);
			  break;
		  case R.id.changemode1:
			  setSelectChangeMode(1);
			  break;
		  case R.id.changemode2:	
			  setSelectChangeMode(2);
			  break;
		  case R.id.changemode3:	
			  setSelectChangeMode(3);
			  break;
		  case R.id.closechangeroom:
			  // Toggles room 2; the branch chosen reads bianwenOFF before it is flipped below.
			  if(!app.fs.bianwenOFF){
				  room2Image.setVisibility(View.GONE);
				  room2Flag.setVisibility(View.VISIBLE);
				  changeRoomTxt.setText("开启");
				  // Records the active mode so reopening restores it: isLengyin to 0,
				  // isRuanlengdong to 1, isGuoshu to 2, isLingdubaoxian to 3; with no mode active
				  // the previous value is kept.
				  if(app.fs.isLengyin){			  
					  app.fs.lastChangeRoomMode = 0;
				  }else if(app.fs.isRuanlengdong){			  
					  app.fs.lastChangeRoomMode = 1;
				  }else if(app.fs.isGuoshu){			  
					  app.fs.lastChangeRoomMode = 2;
				  }else if(app.fs.isLingdubaoxian){			  
					  app.fs.lastChangeRoomMode = 3;
				  }
				  app.fs.isLengyin=false;
				  app.fs.isRuanlengdong=false;
				  app.fs.isGuoshu=false;
				  app.fs.isLingdubaoxian=false;
			  }else{
				  // Restores the flag that matches lastChangeRoomMode; any value outside 0..3
				  // restores nothing.
				  if(app.fs.lastChangeRoomMode==0){
					  app.fs.isLengyin=true;
				  }else if(app.fs.lastChangeRoomMode==1){
					  app.fs.isRuanlengdong=true;
				  }else if(app.fs.lastChangeRoomMode==2){
					  app.fs.isGuoshu=true;
				  }else if(app.fs.lastChangeRoomMode==3){
					  app.fs.isLingdubaoxian=true;
				  }
				  // A default image; setChangeRoomModeSwitch below replaces it with the restored
				  // mode's image.
				  room2Image.setImageResource(R.drawable.fridge_ruanlengdong_off);
				  room2Image.setVisibility(View.VISIBLE);
				  room2Flag.setVisibility(View.GONE);
				  changeRoomTxt.setText("关闭");
			  }
			 
			  playVoice();
			  // The flag must be flipped before setChangeRoomModeSwitch, which shows every mode as
			  // off while bianwenOFF is true.
			  app.fs.bianwenOFF = !app.fs.bianwenOFF;
			  setChangeRoomModeSwitch();
			  break;
		  case R.id.exitTempControl:
			  showBaseModeLayout();
			  break;
		  case R.id.currentRoom:
			  turnOnOffRoom();
			  break;
		  // Any other clicked view returns to the base-mode panel.
		  default:
			showBaseModeLayout(); 
		}
	}
	
	/**
	 * 控制房间开关
	 */
	private void turnOnOffRoom() {
		// Toggles the selected room; for a selection other than 0 or 1 only the sound and the
		// base-mode buttons update.
		if(currentRoomSelect==0) { 
			// Turning room 0 off cancels isSudong, and cancels isZhineng only if room 1 is already
			// off, since that mode still applies while either room runs.
			if(!app.fs.lengdongOFF){
				app.fs.isSudong = false;
				if (app.fs.lengcangOFF) {
					app.fs.isZhineng = false;
				}
				room0.setText("OFF");
				room0Flag.setVisibility(View.GONE);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_off);
			}else{
				// Turning on always resets room 0 to -18 instead of restoring the temperature it
				// had before it was switched off.
				app.fs.lengdongTemp = -18;
				room0.setText("-18");
				room0Flag.setVisibility(View.VISIBLE);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_on);
			}
			app.fs.lengdongOFF = !app.fs.lengdongOFF;
			// The slider is only draggable while the room is on; this reads the flag after it was
			// flipped.
			mSeekBar.setCanTouch(!app.fs.lengdongOFF);
		}else if(currentRoomSelect==1) {
			if(!app.fs.lengcangOFF){
				 app.fs.isGaobaoshi = false;
				 app.fs.isSuleng = false;
				 if (app.fs.lengdongOFF) {
					 app.fs.isZhineng = false;
				 }
				 room1.setText("OFF");
				 room1Flag.setVisibility(View.GONE);
				 currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}else{
				app.fs.lengcangTemp = 5;
				room1.setText("5");
				room1Flag.setVisibility(View.VISIBLE);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}		
			app.fs.lengcangOFF = !app.fs.lengcangOFF;
			mSeekBar.setCanTouch(!app.fs.lengcangOFF);
		}
		
		// Temperatures changed here are not pushed to the slider; that happens the next time
		// setTempControlData runs.
		playVoice();
		setBaseModeSwitch();
		
	}
	
	private void showBaseModeLayout(){
		// No-op when the base panel is already showing; otherwise whichever other panel is visible
		// fades out and its listener brings the base panel in.
		if (baseModeLayout.getVisibility() != View.VISIBLE) {
			if (changeModeLayout.getVisibility() == View.VISIBLE) {
				Animation alpa = AnimationUtils.loadAnimation(this,
						R.anim.fridge_mode_out);
				alpa.setAnimationListener(changeModeOutBaseModeInAnimaListener);
				changeModeLayout.startAnimation(alpa);
			} else {
				Animation alpa = getAnimation(1f, 0f);
				alpa.setAnimationListener(tempOutBaseModeInAnimaListener);
				temControlLayout.startAnimation(alpa);
			}
		}
	}
	/**
	 * 选择变温室模式
	 * @param mode
	 */
	private void setSelectChangeMode(int mode) {
		// Modes only change while room 2 is on.
		if(app.fs.bianwenOFF){
			Toast.makeText(this, "变温室已关闭", Toast.LENGTH_SHORT).show();
			return;
		}
		if(mode == 0){
			// The four modes are mutually exclusive: turning one on clears the other three, while
			// tapping the active one turns it off and leaves none selected; index 0..3 maps to
			// isRuanlengdong, isLingdubaoxian, isLengyin, isGuoshu in button order.
			if(!app.fs.isRuanlengdong){
				app.fs.isLingdubaoxian=false;
				app.fs.isLengyin=false;
				app.fs.isGuoshu=false;
			}
			app.fs.isRuanlengdong = !app.fs.isRuanlengdong;
		}else if(mode == 1){
			if(!app.fs.isLingdubaoxian){
				app.fs.isRuanlengdong=false;
				app.fs.isLengyin=false;
				app.fs.isGuoshu=false;
			}
			app.fs.isLingdubaoxian = !app.fs.isLingdubaoxian;
		}else if(mode == 2){
			if(!app.fs.isLengyin){
				app.fs.isRuanlengdong=false;
				app.fs.isLingdubaoxian=false;
				app.fs.isGuoshu=false;
			}
			app.fs.isLengyin = !app.fs.isLengyin;
		}else if(mode == 3){
			if(!app.fs.isGuoshu){
				app.fs.isRuanlengdong=false;
				app.fs.isLingdubaoxian=false;
				app.fs.isLengyin=false;
			}
			app.fs.isGuoshu = !app.fs.isGuoshu;
		}
		
		playVoice();
		setChangeRoomModeSwitch();
	}
	
	/**
	 * 设置主模式按钮控制
	 * @param mode
	 */
	private void setSelectBaseMode(int mode) {
		// Modes 0 and 1 need room 1 on, mode 2 needs room 0 on, and mode 3 is blocked only when
		// both rooms are off; a blocked tap returns before the sound or redraw.
		if (mode == 0) {
			if (app.fs.lengcangOFF) {
				Toast.makeText(this, "冷藏室已关闭,无法操作", Toast.LENGTH_SHORT).show();
				return;
			}
			app.fs.isGaobaoshi = !app.fs.isGaobaoshi;
		} else if (mode == 1) {
			if (app.fs.lengcangOFF) {
				Toast.makeText(this, "冷藏室已关闭,无法操作", Toast.LENGTH_SHORT).show();
				return;
			}
			// Turning mode 1 on forces room 1 to 2 and cancels isZhineng; turning it off leaves
			// the temperature where it is.
			if(!app.fs.isSuleng){
				app.fs.lengcangTemp = 2;
				app.fs.isZhineng = false;
			}
			app.fs.isSuleng = !app.fs.isSuleng;
		} else if (mode == 2) {
			if (app.fs.lengdongOFF) {
				Toast.makeText(this, "冷冻室已关闭,无法操作", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!app.fs.isSudong){
				app.fs.lengdongTemp = -24;
				app.fs.isZhineng = false;
			}
			app.fs.isSudong = !app.fs.isSudong;
		} else if (mode == 3) {
			if (app.fs.lengcangOFF && app.fs.lengdongOFF) {
				Toast.makeText(this, "冷藏冷冻已关闭,无法操作", Toast.LENGTH_SHORT).show();
				return;
			}
			// Turning mode 3 on saves both temperatures and applies 5 and -18; e.g. with 3 and -20
			// saved, turning it off restores 3 and -20 even if they were changed meanwhile.
			if (!app.fs.isZhineng) {
				app.fs.lastLengcangTemp = app.fs.lengcangTemp;
				app.fs.lastLengdongTemp = app.fs.lengdongTemp;
				app.fs.lengcangTemp = 5;
				app.fs.lengdongTemp = -18;
				app.fs.isSuleng = false;
				app.fs.isSudong = false;
			}else{
				// Restores only the temperatures; isSuleng and isSudong, cleared when the mode was
				// turned on, stay off.
				app.fs.lengcangTemp = app.fs.lastLengcangTemp;
				app.fs.lengdongTemp = app.fs.lastLengdongTemp;
			}
			app.fs.isZhineng = !app.fs.isZhineng;
		}
        playVoice();
		// Redraws labels, switches and, if it is open, the temperature panel with the new values.
		updateViewData();
	}
	
	private Animation getAnimation(float start, float end) {
		AlphaAnimation alpa = new AlphaAnimation(start, end);
		alpa.setDuration(300);
		// fillAfter keeps the final alpha after the fade ends, which is why the listeners call
		// clearAnimation on temControlLayout before hiding it, so it is not stuck at alpha 0 when
		// shown again.
		alpa.setFillAfter(true);
		return alpa;
	}

	/**
	 * 显示温度控制layout
	 * @param room
	 */
	private void showTempControlLayout(int room) {
		// Stored first because the seek listener and setTempControlData read it to choose the
		// room's range and temperature.
		currentRoomSelect = room;
		room0Layout.setAlpha(room==0?1:0.3f);
		room1Layout.setAlpha(room==1?1:0.3f);
		room2Layout.setAlpha(room==2?1:0.3f);
		if (room==2) {
			// Room 2 fades in the change-mode panel, fading out whichever other panel is visible;
			// if it is already showing, only its buttons are refreshed.
			if(temControlLayout.getVisibility() == View.VISIBLE){
				Animation alpa = getAnimation(1f, 0f);
				alpa.setAnimationListener(tempOutChangeInAnimaListener);
				temControlLayout.startAnimation(alpa);
			}else if (baseModeLayout.getVisibility() == View.VISIBLE) {
				Animation alpa = AnimationUtils.loadAnimation(this,
						R.anim.fridge_mode_out);
				alpa.setAnimationListener(baseModeOutChangeInAnimaListener);
				baseModeLayout.startAnimation(alpa);
			} else {
				setChangeRoomModeSwitch();
			}
		}else{
			// Rooms 0 and 1 share the temperature panel; the slider is enabled or locked from that
			// room's off flag before the panel appears.
			if (room == 0) {
				mSeekBar.setCanTouch(!app.fs.lengdongOFF);
			} else if (room==1){
				mSeekBar.setCanTouch(!app.fs.lengcangOFF);
			}
			if (baseModeLayout.getVisibility() == View.VISIBLE) {
				Animation alpa = AnimationUtils.loadAnimation(this,
						R.anim.fridge_mode_out);
				alpa.setAnimationListener(baseModeOutTempInAnimaListener);
				baseModeLayout.startAnimation(alpa);
			} else if (changeModeLayout.getVisibility() == View.VISIBLE) {
				Animation alpa = AnimationUtils.loadAnimation(this,
						R.anim.fridge_mode_out);
				alpa.setAnimationListener(changeModeOutTempInAnimaListener);
				changeModeLayout.startAnimation(alpa);
			} else {
				// Switching between rooms 0 and 1 while the temperature panel is already open just
				// reloads its range and values.
				setTempControlData();
			}
		}		
	}
	
	/**
	 * Chain end for temperature panel to base modes: hide the faded panel, refresh the mode
	 * buttons, fade the base panel in and undim all rooms.
	 */
	private MyAnimationListener tempOutBaseModeInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			setBaseModeSwitch();
			Animation alpa = AnimationUtils.loadAnimation(DefaultFridgeActivity.this,
					R.anim.fridge_mode_in);
			baseModeLayout.setVisibility(View.VISIBLE);
			baseModeLayout.startAnimation(alpa);
			room0Layout.setAlpha(1);
			room1Layout.setAlpha(1);
			room2Layout.setAlpha(1);
		}
	};
	/**
	 * Same swap starting from the change-mode panel; its fade comes from the XML animation.
	 */
	private MyAnimationListener changeModeOutBaseModeInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			changeModeLayout.setVisibility(View.GONE);
			setBaseModeSwitch();
			Animation alpa = AnimationUtils.loadAnimation(DefaultFridgeActivity.this,
					R.anim.fridge_mode_in);
			baseModeLayout.setVisibility(View.VISIBLE);
			baseModeLayout.startAnimation(alpa);
			room0Layout.setAlpha(1);
			room1Layout.setAlpha(1);
			room2Layout.setAlpha(1);
		}
	};
	/**
	 * Temperature panel to change-mode panel; the room tiles keep the dimming set by
	 * showTempControlLayout.
	 */
	private MyAnimationListener tempOutChangeInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			setChangeRoomModeSwitch();
			Animation alpa = AnimationUtils.loadAnimation(DefaultFridgeActivity.this,
					R.anim.fridge_mode_in);
			changeModeLayout.setVisibility(View.VISIBLE);
			changeModeLayout.startAnimation(alpa);
		}
	};

	private MyAnimationListener baseModeOutChangeInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			baseModeLayout.setVisibility(View.GONE);
			setChangeRoomModeSwitch();
			Animation alpa = AnimationUtils.loadAnimation(DefaultFridgeActivity.this,
					R.anim.fridge_mode_in);
			changeModeLayout.setVisibility(View.VISIBLE);
			changeModeLayout.startAnimation(alpa);
		}
	};

	/**
	 * Final step of both swaps into the temperature panel: the range and bar are filled only once
	 * the fade-in has finished, after the panel has become visible and been laid out.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};

	/**
	 * 音效
	 */
	private void playVoice() {  
        AudioManager am =(AudioManager) getSystemService(Context.AUDIO_SERVICE);  
        //返回当前AudioManager对象的最大音量值  
        float audioMaxVolumn= am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        //返回当前AudioManager对象的音量值  
        float audioCurrentVolumn=am.getStreamVolume(AudioManager.STREAM_MUSIC);  
        // Scales the beep to the media stream's current volume; e.g. level 5 of 15 plays at about
        // 0.33 on both channels, at priority 1, with no loop and normal rate.
        float volumnRatio=audioCurrentVolumn/audioMaxVolumn;  
        streamID = soundPool.play(soundId, volumnRatio, volumnRatio, 1, 0, 1);  
    }  
	
	private MyAnimationListener baseModeOutTempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			baseModeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation alpa = getAnimation(0f, 1f);
			alpa.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(alpa);
		}
	};

	private MyAnimationListener changeModeOutTempInAnimaListener = new MyAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			changeModeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation alpa = getAnimation(0f, 1f);
			alpa.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(alpa);
		}
	};

	/**
	 * Slider progress is an offset from the displayed minimum; e.g. room 0 with a minimum of -24
	 * and progress 6 gives -18.
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {

		@Override
		public void onSeekChange(int progress) {
			// Bounds are parsed back from the labels written by setTempControlData, so these
			// values always match the range currently shown.
			int tempMax = Integer.parseInt(maxTemperature.getText().toString());
			int tempMin = Integer.parseInt(minTemperature.getText().toString());
		    if(currentRoomSelect==0){
		    	room0.setText(""+(progress+tempMin));
		    }else if(currentRoomSelect==1){
		    	room1.setText(""+(progress+tempMin));
		    }
			// While dragging, only the label and bar change; the stored temperature is committed
			// in onStopTrackingTouch.
			setCurrentTempProgress(progress+tempMin,tempMax,tempMin);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			// Commits the release value to the selected room; with room 2 selected nothing is
			// stored, though the sound still plays.
			int tempMin = Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect==0){
				app.fs.lengdongTemp = tempMin+progress;
			}else if(currentRoomSelect==1){
				app.fs.lengcangTemp = tempMin+progress;
			}
			playVoice();
		}
	};
	
	/**
	 * The first argument is a temperature, not a slider offset; the bar height is proportional to
	 * its distance from tempMin.
	 */
	private void setCurrentTempProgress(int progress,int tempMax,int tempMin) {
		int trackHeight = tempRange.getHeight();
		// E.g. room 1 at 5 with range 2..8 and a 300 px track gives 3*300/6 = 150 px.
		int progressHeight = (int) ((Math.abs(progress - tempMin)) * trackHeight * 1.0 / Math.abs(tempMax - tempMin));
		// Clamped so a value outside the range cannot draw the bar taller than its track.
		progressHeight = progressHeight>trackHeight?trackHeight:progressHeight;
		// New params each call: a 12 dp wide bar, centred and anchored above the bottomTem view so
		// it grows upward.
		RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(
				CommonUtil.dp2px(this, 12),progressHeight);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomTem);
		currentTempProgress.setLayoutParams(layoutParams);
	}
	
	private void updateViewData(){
		// Rebuilds every visible part from app.fs; the large room image and the slider lock change
		// only when the room they describe is the one selected.
		if(app.fs.lengdongOFF){
			room0.setText("OFF");
			if(room0Flag.getVisibility() == View.VISIBLE){
				room0Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 0) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_off);
			}
		}else{
			room0.setText("" + app.fs.lengdongTemp);
			if(room0Flag.getVisibility() != View.VISIBLE){
				room0Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 0) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_on);
			}
		}
		if(app.fs.lengcangOFF){
			room1.setText("OFF");
			if(room1Flag.getVisibility() == View.VISIBLE){
				room1Flag.setVisibility(View.GONE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		}else{
			room1.setText("" + app.fs.lengcangTemp);
			if(room1Flag.getVisibility() != View.VISIBLE){
				room1Flag.setVisibility(View.VISIBLE);
			}
			if (currentRoomSelect == 1) {
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
		// Room 2 shows either its flag or its mode image, and the toggle label names the opposite
		// action.
		if(app.fs.bianwenOFF){
			room2Image.setVisibility(View.GONE);
			room2Flag.setVisibility(View.VISIBLE);
			changeRoomTxt.setText("开启");
		}else{
			room2Image.setVisibility(View.VISIBLE);
			room2Flag.setVisibility(View.GONE);
			changeRoomTxt.setText("关闭");
		}
		
		//按变温室当前模式设置图片
		if(app.fs.isRuanlengdong){
			// Checked in a fixed order, so if several flags were set the first one wins; with none
			// set the image is left as it was.
			room2Image.setImageResource(R.drawable.fridge_ruanlengdong_off);
		}else if(app.fs.isLingdubaoxian){
			room2Image.setImageResource(R.drawable.fridge_lingdubaoxian_off);
		}else if(app.fs.isLengyin){
			room2Image.setImageResource(R.drawable.fridge_lengyin_off);
		}else if(app.fs.isGuoshu){
			room2Image.setImageResource(R.drawable.fridge_guoshu_off);
		}
		
		// The panel is refreshed only while visible; otherwise the listeners load it when it
		// opens.
		if (temControlLayout.getVisibility() == View.VISIBLE) {
			setTempControlData();
		}
		setBaseModeSwitch();
		setChangeRoomModeSwitch();
	}
	
	/**
	 * Any selection other than 1 uses the freezer range -24..-16 with the stored freezer
	 * temperature; room 1 uses 2..8 with the stored fridge temperature. Slider max is the span
	 * (8 or 6) and progress is the offset from the minimum.
	 */
	private void setTempControlData(){
		// currentRoom, the min and max labels, the slider and the bar are all rewritten together
		// so they stay consistent.
		int tempMax = -16, tempMin = -24, currTemp = app.fs.lengdongTemp;
		int bgRes = R.drawable.fridge_lengdong_off;
		if (!app.fs.lengdongOFF) {
			bgRes = R.drawable.fridge_lengdong_on;
		}
		
		if (currentRoomSelect == 1) {
			tempMax = 8;
			tempMin = 2;
			currTemp = app.fs.lengcangTemp;
			bgRes = R.drawable.fridge_lengcang_off;
			if(!app.fs.lengcangOFF){
				bgRes = R.drawable.fridge_lengcang_on;
			}
		}
		currentRoom.setImageResource(bgRes);
		minTemperature.setText("" + tempMin);
		maxTemperature.setText("" + tempMax);
		mSeekBar.setMax(Math.abs(tempMax - tempMin));
		// E.g. room 0 at -18 gives max |-16-(-24)| = 8 and progress |-18-(-24)| = 6.
		mSeekBar.setProgress(Math.abs(currTemp- tempMin));
		// Passes the slider's current size back through myOnSizeChanged after the max and progress
		// change.
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0,
				0);
		setCurrentTempProgress(currTemp, tempMax, tempMin);
	}
	
	/**
	 * 设置冰箱主模式的控制按钮状态
	 */
	private void setBaseModeSwitch(){
		// Each mode has paired off and on images; INVISIBLE instead of GONE keeps the hidden one's
		// space so the button does not move.
		if (app.fs.isGaobaoshi) {
			mode0Off.setVisibility(View.INVISIBLE);
			mode0On.setVisibility(View.VISIBLE);
		}else{
			mode0Off.setVisibility(View.VISIBLE);
			mode0On.setVisibility(View.INVISIBLE);
		}
		if (app.fs.isSuleng) {
			mode1Off.setVisibility(View.INVISIBLE);
			mode1On.setVisibility(View.VISIBLE);
		}else{
			mode1Off.setVisibility(View.VISIBLE);
			mode1On.setVisibility(View.INVISIBLE);
		}
		if (app.fs.isSudong) {
			mode2Off.setVisibility(View.INVISIBLE);
			mode2On.setVisibility(View.VISIBLE);
		}else{
			mode2Off.setVisibility(View.VISIBLE);
			mode2On.setVisibility(View.INVISIBLE);
		}
		if (app.fs.isZhineng) {
			mode3Off.setVisibility(View.INVISIBLE);
			mode3On.setVisibility(View.VISIBLE);
		}else{
			mode3Off.setVisibility(View.VISIBLE);
			mode3On.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置变温室子模式控制按钮状态
	 */
	private void setChangeRoomModeSwitch() {
		// All four buttons show off while room 2 is off, whatever the mode flags hold.
		if (app.fs.isRuanlengdong && !app.fs.bianwenOFF) {
			changeMode0Off.setVisibility(View.INVISIBLE);
			changeMode0On.setVisibility(View.VISIBLE);
			// The image is set only for an active mode; since the checks run in order, the last
			// matching flag decides it, and with none active the image is left unchanged.
			room2Image.setImageResource(R.drawable.fridge_ruanlengdong_off);
		}else{
			changeMode0Off.setVisibility(View.VISIBLE);
			changeMode0On.setVisibility(View.INVISIBLE);
		}
		if (app.fs.isLingdubaoxian && !app.fs.bianwenOFF) {
			changeMode1Off.setVisibility(View.INVISIBLE);
			changeMode1On.setVisibility(View.VISIBLE);
			room2Image.setImageResource(R.drawable.fridge_lingdubaoxian_off);
		}else{
			changeMode1Off.setVisibility(View.VISIBLE);
			changeMode1On.setVisibility(View.INVISIBLE);
		}
		if (app.fs.isLengyin && !app.fs.bianwenOFF) {
			changeMode2Off.setVisibility(View.INVISIBLE);
			changeMode2On.setVisibility(View.VISIBLE);
			room2Image.setImageResource(R.drawable.fridge_lengyin_off);
		}else{
			changeMode2Off.setVisibility(View.VISIBLE);
			changeMode2On.setVisibility(View.INVISIBLE);
		}
		if (app.fs.isGuoshu && !app.fs.bianwenOFF) {
			changeMode3Off.setVisibility(View.INVISIBLE);
			changeMode3On.setVisibility(View.VISIBLE);
			room2Image.setImageResource(R.drawable.fridge_guoshu_off);
		}else{
			changeMode3Off.setVisibility(View.VISIBLE);
			changeMode3On.setVisibility(View.INVISIBLE);
		}
	}

}
