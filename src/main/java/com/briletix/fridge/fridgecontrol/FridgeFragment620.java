/*
 * Runs a control screen for three rooms whose state is kept in the shared app.fs object from
 * MyApplication. setupView sizes the room picture and the side panels from the screen size, sends
 * every control's clicks to one listener, fills the views from app.fs and loads a beep sound.
 * Clicks and seek bar moves change app.fs fields, play the beep, and then redraw through
 * updateViewData, setBaseModeSwitch or setChangeRoomModeSwitch. The right-hand column shows one of
 * three panels: base modes, temperature control, or room 2 modes. Leaving a visible panel starts
 * an out animation, and its listener hides that panel and brings in the next one. onDestroy stops
 * and releases the sound pool.
 */
package com.briletix.fridge.fridgecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.common.MyAnimationListener;
import com.briletix.fridge.common.MyFragment;
import com.briletix.fridge.common.VerticalSeekBar;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

/**
 * The fragment reads and writes app.fs directly and keeps no copy of it, so the views show
 * whatever that shared object holds when a redraw runs.
 */
public class FridgeFragment620 extends MyFragment{
	
	private static final String TAG="FridgeFragment620";

	private Activity activity;
	private View rootView;
	private ImageView currentRoom;
	private View currentTempProgress;
	private TextView minTemperature;
	private TextView maxTemperature;
	private TextView room0;
	private TextView room1;
	private VerticalSeekBar mSeekBar;
	private View room0Flag;
	private View room1Flag;
	private View room0Layout;
	private View room1Layout;
	private View room2Layout;
	private View room2Flag;
	private ImageView room2Image;
	private ImageView mode0Off;
	private ImageView mode0On;
	private ImageView mode1Off;
	private ImageView mode1On;
	private ImageView mode2Off;
	private ImageView mode2On;
	private ImageView mode3Off;
	private ImageView mode3On;
	private ImageView changeMode0Off;
	private ImageView changeMode0On;
	private ImageView changeMode1Off;
	private ImageView changeMode1On;
	private ImageView changeMode2Off;
	private ImageView changeMode2On;
	private ImageView changeMode3Off;
	private ImageView changeMode3On;
	private TextView changeRoomTxt;
	/**
	 * Shared application object. Its fs field holds every room flag and temperature that this
	 * screen reads and changes.
	 */
	private MyApplication app;
	/**
	 * Created in setupView and released in onDestroy. It is set to null afterwards so later null
	 * checks see that it is gone.
	 */
	private SoundPool soundPool;
	private int soundId;
	/**
	 * Id of the last beep started by playVoice. It stays 0 until the first beep, and onDestroy
	 * only stops a stream when it is non-zero.
	 */
	private int streamID;
	/**
	 * The height of this view is the full length of the temperature fill bar that
	 * setCurrentTempProgress scales against.
	 */
	private View tempRange;
	/**
	 * Selected room: 0, 1 or 2. It keeps its default 0 until a room is tapped, so the first
	 * updateViewData treats room 0 as the selected room for the seek bar and the room image.
	 */
	private int currentRoomSelect;
	private View changeModeLayout;
	private View baseModeLayout;
	private View temControlLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_620, container, false);
		setupView();
		return rootView;
	}
	
	/**
	 * Lays out the screen in pixels worked out from MyApplication's screen sizes, finds and wires
	 * every view, then fills the views from app.fs. It runs on each onCreateView, so all view
	 * fields point into the newest rootView.
	 */
	private void setupView(){
		app = MyApplication.getInstance();
		rootView.findViewById(R.id.manual).setOnClickListener(clickListener);
		rootView.setOnClickListener(clickListener);
		// Usable height is MyApplication.lessHeight minus 108dp kept for the surrounding chrome.
		int maxHeight = MyApplication.lessHeight-  CommonUtil.dp2px(activity, 108);
		int row = CommonUtil.dp2px(activity, 18);
		int rowRoomAndMode = CommonUtil.dp2px(activity, 20);
		int rowRr = CommonUtil.dp2px(activity, 14);
		int modeWidth = CommonUtil.dp2px(activity, 80);
		// The room picture gets whatever width is left after the 80dp mode column and the three
		// horizontal gaps.
		int roomWidth = MyApplication.screenWidth- modeWidth - row- rowRoomAndMode- rowRr;
		// Keeps a 2.37 : 4.12 width-to-height ratio. For example, a width of 474 px gives
		// 474*4.12/2.37 = 824 px of height.
		int roomHeight = (int)(roomWidth*4.12f/2.37f);
		int heightBottom = CommonUtil.dp2px(activity, 62);
		int lessMaxHeight = maxHeight- heightBottom;
		Log.d(TAG,"lessMaxHeight is "+lessMaxHeight+", maxHeight is "+maxHeight);
		// When the picture would be taller than the space left after the 62dp bottom strip, its
		// height is clamped and its width is worked out again from the same ratio. The leftover
		// width is then split 9:10:7 out of 26 across the three gaps: a leftover of 260 px gives
		// 90, 100 and 70. If lessMaxHeight is zero or negative, the first sizes are kept.
		if(roomHeight>lessMaxHeight && lessMaxHeight>0){
			//如果高度大于屏幕高
			Log.i(TAG,"roomHeight bigger than lessMaxHeight");
			roomHeight = lessMaxHeight;
			roomWidth = (int)(roomHeight*2.37f/4.12f);
			int rowSum = MyApplication.screenWidth-modeWidth-roomWidth;
			row =(int)( rowSum*9/26f);
			rowRoomAndMode = (int)(rowSum*10/26f);
			rowRr = (int)(rowSum*7/26f);
		}
		Log.d(TAG,"roomWidth is "+roomWidth+", roomHeight is "+roomHeight);
		// heightBottom is reused here as a 38dp offset. The title sits at top and the room picture
		// sits this far below it.
		heightBottom = CommonUtil.dp2px(activity, 38);
		// Half of the spare vertical space, so the title and picture block is centred. For
		// example, (1000 - 824 - 76) >> 1 = 50.
		int top = (maxHeight-roomHeight- heightBottom)>>1;
		View fridgeType = rootView.findViewById(R.id.fridgeType);
		View roomLayout = rootView.findViewById(R.id.allRoomLayout);
		baseModeLayout = rootView.findViewById(R.id.allModeLayout);
		changeModeLayout = rootView.findViewById(R.id.changeModeLayout);
		temControlLayout = rootView.findViewById(R.id.temperatureControl);
		
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(activity, 20));
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(modeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(modeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		param1.setMargins(row+CommonUtil.dp2px(activity, 4), top, 0, 0);
		param2.setMargins(row, top+heightBottom , 0, 0);
		// Both panels share the column to the right of the room picture, after the gap
		// rowRoomAndMode. The top margin reuses modeWidth (80dp) and the bottom margin is 60dp.
		param3.setMargins(row+roomWidth+rowRoomAndMode,modeWidth, 0, CommonUtil.dp2px(activity, 60));
		param4.setMargins(row+roomWidth+rowRoomAndMode,CommonUtil.dp2px(activity, 48), 0, CommonUtil.dp2px(activity, 36));
		fridgeType.setLayoutParams(param1);
		roomLayout.setLayoutParams(param2);
		baseModeLayout.setLayoutParams(param3);
		// The same param3 instance is given to the base-mode panel and the temperature panel, so
		// the two overlay each other in one slot. Only one of them is meant to be visible at a
		// time.
		temControlLayout.setLayoutParams(param3);
		changeModeLayout.setLayoutParams(param4);
		
		room0 = (TextView)rootView.findViewById(R.id.roomTemp0);
		room1 = (TextView)rootView.findViewById(R.id.roomTemp1);
		room0Flag = (View)rootView.findViewById(R.id.roomFlag0);
		room1Flag = (View)rootView.findViewById(R.id.roomFlag1);
		room2Flag = rootView.findViewById(R.id.room2Flag);
		room2Image = (ImageView)rootView.findViewById(R.id.room2Image);
		room0Layout = rootView.findViewById(R.id.roomLayout0);
		room1Layout = rootView.findViewById(R.id.roomLayout1);
		room2Layout = rootView.findViewById(R.id.roomLayout2);
		room0Layout.setOnClickListener(clickListener);
		room1Layout.setOnClickListener(clickListener);
		room2Layout.setOnClickListener(clickListener);
		
		mode0Off = (ImageView)rootView.findViewById(R.id.mode0_off);
		mode0On = (ImageView)rootView.findViewById(R.id.mode0_on);
		mode1Off = (ImageView)rootView.findViewById(R.id.mode1_off);
		mode1On = (ImageView)rootView.findViewById(R.id.mode1_on);
		mode2Off = (ImageView)rootView.findViewById(R.id.mode2_off);
		mode2On = (ImageView)rootView.findViewById(R.id.mode2_on);
		mode3Off = (ImageView)rootView.findViewById(R.id.mode3_off);
		mode3On = (ImageView)rootView.findViewById(R.id.mode3_on);
		changeMode0Off = (ImageView)rootView.findViewById(R.id.changemode0_off);
		changeMode0On = (ImageView)rootView.findViewById(R.id.changemode0_on);
		changeMode1Off = (ImageView)rootView.findViewById(R.id.changemode1_off);
		changeMode1On = (ImageView)rootView.findViewById(R.id.changemode1_on);
		changeMode2Off = (ImageView)rootView.findViewById(R.id.changemode2_off);
		changeMode2On = (ImageView)rootView.findViewById(R.id.changemode2_on);
		changeMode3Off = (ImageView)rootView.findViewById(R.id.changemode3_off);
		changeMode3On = (ImageView)rootView.findViewById(R.id.changemode3_on);
		changeRoomTxt = (TextView)rootView.findViewById(R.id.changeRoomTxt);
		rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);
		rootView.findViewById(R.id.changemode0).setOnClickListener(clickListener);
		rootView.findViewById(R.id.changemode1).setOnClickListener(clickListener);
		rootView.findViewById(R.id.changemode2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.changemode3).setOnClickListener(clickListener);
		rootView.findViewById(R.id.closechangeroom).setOnClickListener(clickListener);
		rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);
		
		tempRange = rootView.findViewById(R.id.tempRange);
		currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
		minTemperature = (TextView)rootView.findViewById(R.id.minTemperature);
		maxTemperature = (TextView)rootView.findViewById(R.id.maxTemperature);
		currentRoom = (ImageView)rootView.findViewById(R.id.currentRoom);
		currentRoom.setOnClickListener(clickListener);
		
		mSeekBar = (VerticalSeekBar)rootView.findViewById(R.id.mySeekBar);
		mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
		// Fills room labels, flags and both mode switch sets from app.fs. The temperature panel is
		// refreshed only if it is already visible.
		updateViewData();
		
		// setupView runs again whenever the view is recreated. Releasing the earlier pool here
		// means only one pool is held at a time.
		if(soundPool!=null){
			soundPool.release();
		}
		// A pool with at most one stream, played on the music stream, so playVoice follows the
		// media volume.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		soundId = soundPool.load(activity, R.raw.beep, 1);
	}
	
	/**
	 * Plays the loaded beep at the music stream's current volume as a fraction of its maximum. For
	 * example, a volume of 6 out of 15 plays both channels at 0.4. The call uses priority 1, no
	 * loop and normal rate, and the returned stream id is kept for onDestroy.
	 */
	private void playVoice() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		streamID = soundPool.play(soundId, volumnRatio, volumnRatio, 1,0 , 1 ); 
	}
	
	/**
	 * Selects a room: the chosen room stays at full opacity and the other two are dimmed to 0.3.
	 * Room 2 leads to the room 2 mode panel, and rooms 0 and 1 lead to the temperature panel. If
	 * the target panel is already showing, only its contents are refreshed and no animation runs.
	 * Switching between rooms 0 and 1 while the temperature panel is up takes the final else
	 * branch and just reloads the range.
	 */
	private void showTempControlLayout(int roomWhich){
		currentRoomSelect = roomWhich;
		room0Layout.setAlpha(roomWhich==0?1.0f:0.3f);
		room1Layout.setAlpha(roomWhich==1?1.0f:0.3f);
		room2Layout.setAlpha(roomWhich==2?1.0f:0.3f);
		if(roomWhich==2){
			// The fade-out listener hides the temperature panel and slides in the room 2 mode
			// panel.
			if(temControlLayout.getVisibility()==View.VISIBLE){
				Animation tempOutAnimation = getAnimation(1.0f, 0.0f);
				tempOutAnimation.setAnimationListener(tempOutChangeInAnimaListener);
				temControlLayout.startAnimation(tempOutAnimation);
			}else if(baseModeLayout.getVisibility()==View.VISIBLE){
				Animation baseModeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				baseModeOutAnimation.setAnimationListener(baseModeOutChangeInAnimaListener);
				baseModeLayout.startAnimation(baseModeOutAnimation);
			}else{
				// The room 2 mode panel is already showing, so only its on/off images are redrawn.
				setChangeRoomModeSwitch();
			}
		}else{
			if(roomWhich==0){
				// The seek bar can be dragged only while the selected room is not off. For any
				// other selection value the touch state is left as it was.
				mSeekBar.setCanTouch(!app.fs.lengdongOFF);
			}else if(roomWhich==1){
				mSeekBar.setCanTouch(!app.fs.lengcangOFF);
			}
			if(baseModeLayout.getVisibility()==View.VISIBLE){
				Animation baseModeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				baseModeOutAnimation.setAnimationListener(baseModeOutTempInAnimaListener);
				baseModeLayout.startAnimation(baseModeOutAnimation);
			}else if(changeModeLayout.getVisibility()==View.VISIBLE){
				Animation changeModeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				changeModeOutAnimation.setAnimationListener(changeModeOutTempInAnimaListener);
				changeModeLayout.startAnimation(changeModeOutAnimation);
			}else{
				// The temperature panel is already visible, so its range, seek bar and fill are
				// loaded for the newly selected room right away.
				setTempControlData();
			}
		}
	}
	
	/**
	 * Shows a fixed range for the selected room: -24 to -16 for room 0, or 2 to 8 for room 1,
	 * starting at the room's stored temperature. For room 0 at -18 the seek bar max is 8 and the
	 * progress is 6. For room 1 at 5 they are 6 and 3.
	 */
	private void setTempControlData(){
		int max = -16;
		int min = -24;
		int current = app.fs.lengdongTemp;
		// Chooses the room image for the room's on or off state. Tapping this image toggles the
		// room in turnOnOffRoom.
		int res = app.fs.lengdongOFF?
				R.drawable.fridge_lengdong_off : R.drawable.fridge_lengdong_on;
		if(currentRoomSelect==1){
			max = 8;
			min = 2;
			current = app.fs.lengcangTemp;
			res = app.fs.lengcangOFF?
					R.drawable.fridge_lengcang_off : R.drawable.fridge_lengcang_on;
		}
		currentRoom.setImageResource(res);
		// The min and max labels are parsed back into numbers by seekBarChangeListener, so they
		// must hold plain integers.
		minTemperature.setText(""+min);
		maxTemperature.setText(""+max);
		mSeekBar.setMax(Math.abs(max-min));
		mSeekBar.setProgress(Math.abs(current-min));
		mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
		setCurrentTempProgress(current, max, min);
	}
	
	/**
	 * Sets the height of the fill bar to the share of the tempRange height that current covers
	 * between min and max. For example, room 1 at 5 in 2..8 with a 300 px range gives 3*300/6 =
	 * 150 px. Values above the range are capped at the full height. If tempRange has not been laid
	 * out yet, its height is 0, which gives an empty bar.
	 */
	private void setCurrentTempProgress(int current,int max,int min){
		int height = tempRange.getHeight();
		int hh = (int)(Math.abs(current-min)*height*1.0/Math.abs(max-min));
		if(hh>height){
			hh = height;
		}
		RelativeLayout.LayoutParams param = 
				new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12), hh);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The fill is anchored above the bottomTem view, so it grows upward from the bottom of the
		// range.
		param.addRule(RelativeLayout.ABOVE, R.id.bottomTem);
		currentTempProgress.setLayoutParams(param);
	}
	
	/**
	 * Returns to the base-mode panel. Nothing happens if it is already visible. If the room 2 mode
	 * panel is not showing, the temperature panel is assumed to be the one to fade out. Both out
	 * listeners restore full opacity on all three rooms.
	 */
	private void showBaseModeLayout(){
		if(baseModeLayout.getVisibility()!=View.VISIBLE){
			if(changeModeLayout.getVisibility()==View.VISIBLE){
				Animation changeModeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
				changeModeOutAnimation.setAnimationListener(changeModeOutBaseModeInAnimaListener);
				changeModeLayout.startAnimation(changeModeOutAnimation);
			}else{
				Animation tempOutAnimation = getAnimation(1.0f, 0.0f);
				tempOutAnimation.setAnimationListener(tempOutBaseModeInAnimaListener);
				temControlLayout.startAnimation(tempOutAnimation);
			}
		}
	}
	
	/**
	 * Each base mode has an off image and an on image, and exactly one of each pair is visible,
	 * chosen by its app.fs flag. INVISIBLE, unlike GONE, keeps each image's space in the layout.
	 */
	private void setBaseModeSwitch(){
		if(app.fs.isGaobaoshi){
			mode0Off.setVisibility(View.INVISIBLE);
			mode0On.setVisibility(View.VISIBLE);
		}else{
			mode0Off.setVisibility(View.VISIBLE);
			mode0On.setVisibility(View.INVISIBLE);
		}
		if(app.fs.isSuleng){
			mode1Off.setVisibility(View.INVISIBLE);
			mode1On.setVisibility(View.VISIBLE);
		}else{
			mode1Off.setVisibility(View.VISIBLE);
			mode1On.setVisibility(View.INVISIBLE);
		}
		if(app.fs.isSudong){
			mode2Off.setVisibility(View.INVISIBLE);
			mode2On.setVisibility(View.VISIBLE);
		}else{
			mode2Off.setVisibility(View.VISIBLE);
			mode2On.setVisibility(View.INVISIBLE);
		}
		if(app.fs.isZhineng){
			mode3Off.setVisibility(View.INVISIBLE);
			mode3On.setVisibility(View.VISIBLE);
		}else{
			mode3Off.setVisibility(View.VISIBLE);
			mode3On.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A room 2 mode shows as on only while its flag is set and room 2 is not off. room2Image is
	 * set for each active mode in turn, so if several flags were set, isGuoshu, checked last,
	 * would win. If none is active, room2Image is left unchanged.
	 */
	private void setChangeRoomModeSwitch(){
		if(app.fs.isRuanlengdong&&!app.fs.bianwenOFF){
			changeMode0Off.setVisibility(View.INVISIBLE);
			changeMode0On.setVisibility(View.VISIBLE);
			room2Image.setImageResource(R.drawable.fridge_ruanlengdong_off);
		}else{
			changeMode0Off.setVisibility(View.VISIBLE);
			changeMode0On.setVisibility(View.INVISIBLE);
		}
		if(app.fs.isLingdubaoxian&&!app.fs.bianwenOFF){
			changeMode1Off.setVisibility(View.INVISIBLE);
			changeMode1On.setVisibility(View.VISIBLE);
			room2Image.setImageResource(R.drawable.fridge_lingdubaoxian_off);
		}else{
			changeMode1Off.setVisibility(View.VISIBLE);
			changeMode1On.setVisibility(View.INVISIBLE);
		}
		if(app.fs.isLengyin&&!app.fs.bianwenOFF){
			changeMode2Off.setVisibility(View.INVISIBLE);
			changeMode2On.setVisibility(View.VISIBLE);
			room2Image.setImageResource(R.drawable.fridge_lengyin_off);
		}else{
			changeMode2Off.setVisibility(View.VISIBLE);
			changeMode2On.setVisibility(View.INVISIBLE);
		}
		if(app.fs.isGuoshu&&!app.fs.bianwenOFF){
			changeMode3Off.setVisibility(View.INVISIBLE);
			changeMode3On.setVisibility(View.VISIBLE);
			room2Image.setImageResource(R.drawable.fridge_guoshu_off);
		}else{
			changeMode3Off.setVisibility(View.VISIBLE);
			changeMode3On.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Toggles the selected room on or off. The branch tests the old OFF value, and the flag is
	 * flipped only after it. Turning a room off clears the base modes tied to it, and clears
	 * isZhineng only when the other room is already off. Turning a room on resets it to -18 for
	 * room 0 or 5 for room 1. With room 2 selected, nothing is toggled but the beep still plays
	 * and the base switches are redrawn.
	 */
	private void turnOnOffRoom(){
		//冷冻室
		if(currentRoomSelect==0){
			if(!app.fs.lengdongOFF){
				app.fs.isSudong = false;
				if(app.fs.lengcangOFF){
					app.fs.isZhineng = false;
				}
				room0.setText("OFF");
				room0Flag.setVisibility(View.GONE);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_off);
			}else{
				app.fs.lengdongTemp = -18;
				room0.setText("-18");
				room0Flag.setVisibility(View.VISIBLE);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_on);
			}
			app.fs.lengdongOFF = !app.fs.lengdongOFF;
			mSeekBar.setCanTouch(!app.fs.lengdongOFF);
			
		}else if(currentRoomSelect==1){//冷藏室
			if(!app.fs.lengcangOFF){
				app.fs.isGaobaoshi = false;
				app.fs.isSuleng = false;
				if(app.fs.lengdongOFF){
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
		playVoice();
		setBaseModeSwitch();
	}
	
	/**
	 * Toggles one of four base modes. Modes 0 and 1 need room 1 on, mode 2 needs room 0 on, and
	 * mode 3 needs at least one of the two rooms on. A refused tap shows a short toast and returns
	 * before the beep and the redraw.
	 */
	private void setSelectBaseMode(int which){
		if(which==0){
			if(app.fs.lengcangOFF){
				Toast.makeText(activity, "冷藏室已关闭,无法操作", 0).show();
				return;
			}
			app.fs.isGaobaoshi = ! app.fs.isGaobaoshi;
		}else if(which==1){
			if(app.fs.lengcangOFF){
				Toast.makeText(activity, "冷藏室已关闭,无法操作", 0).show();
				return;
			}
			// Turning isSuleng on moves room 1 to the bottom of its 2..8 range and cancels
			// isZhineng. Turning it off leaves the temperature where it is.
			if(!app.fs.isSuleng){
				app.fs.lengcangTemp = 2;
				app.fs.isZhineng = false;
			}
			app.fs.isSuleng = !app.fs.isSuleng;
		}else if(which==2){
			if(app.fs.lengdongOFF){
				Toast.makeText(activity, "冷冻室已关闭,无法操作", 0).show();
				return;
			}
			// Turning isSudong on moves room 0 to -24, the bottom of its range, and cancels
			// isZhineng.
			if(!app.fs.isSudong){
				app.fs.lengdongTemp = -24;
				app.fs.isZhineng = false;
			}
			app.fs.isSudong = !app.fs.isSudong;
		}else if(which==3){
			if(app.fs.lengcangOFF && app.fs.lengdongOFF){
				Toast.makeText(activity, "冷藏冷冻已关闭,无法操作", 0).show();
				return;
			}
			// Turning isZhineng on saves both temperatures and sets the defaults 5 and -18.
			// Turning it off restores the saved pair. For example, -20 and 3 become -18 and 5,
			// then go back to -20 and 3.
			if(!app.fs.isZhineng){
				app.fs.lastLengcangTemp = app.fs.lengcangTemp;
				app.fs.lastLengdongTemp = app.fs.lengdongTemp;
				app.fs.lengcangTemp = 5;
				app.fs.lengdongTemp = -18;
				app.fs.isSuleng = false;
				app.fs.isSudong = false;
			}else{
				app.fs.lengcangTemp = app.fs.lastLengcangTemp;
				app.fs.lengdongTemp = app.fs.lastLengdongTemp;
			}
			app.fs.isZhineng = !app.fs.isZhineng;
		}
		playVoice();
		updateViewData();
	}
	
	/**
	 * The four room 2 modes exclude each other: turning one on clears the other three, and turning
	 * the active one off leaves all four off. Nothing changes while room 2 is off.
	 */
	private void setSelectChangeMode(int which){
		if(app.fs.bianwenOFF){
			Toast.makeText(activity, "变温室已关闭", 0).show();
			return ;
		}
		if(which==0){
			if(!app.fs.isRuanlengdong){
				app.fs.isLingdubaoxian = false;
				app.fs.isLengyin = false;
				app.fs.isGuoshu = false;
			}
			app.fs.isRuanlengdong = !app.fs.isRuanlengdong;
		}else if(which==1){
			if(!app.fs.isLingdubaoxian){
				app.fs.isRuanlengdong = false;
				app.fs.isLengyin = false;
				app.fs.isGuoshu = false;
			}
			app.fs.isLingdubaoxian = !app.fs.isLingdubaoxian;
		}else if(which==2){
			if(!app.fs.isLengyin){
				app.fs.isRuanlengdong = false;
				app.fs.isLingdubaoxian = false;
				app.fs.isGuoshu = false;
			}
			app.fs.isLengyin = !app.fs.isLengyin;
		}else if(which==3){
			if(!app.fs.isGuoshu){
				app.fs.isRuanlengdong = false;
				app.fs.isLingdubaoxian = false;
				app.fs.isLengyin = false;
			}
			app.fs.isGuoshu = !app.fs.isGuoshu;
		}
		playVoice();
		setChangeRoomModeSwitch();
	}
	
	/**
	 * Full redraw from app.fs. The visibility checks skip setVisibility calls that would change
	 * nothing. The seek bar touch state and the large room image are changed only for the room
	 * that is currently selected.
	 */
	private void updateViewData(){
		if(app.fs.lengdongOFF){
			room0.setText("OFF");
			if(room0Flag.getVisibility()==View.VISIBLE){
				room0Flag.setVisibility(View.GONE);
			}
			if(currentRoomSelect==0){
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_off);
			}
		}else{
			room0.setText(""+app.fs.lengdongTemp);
			if(room0Flag.getVisibility()!=View.VISIBLE){
				room0Flag.setVisibility(View.VISIBLE);
			}
			if(currentRoomSelect==0){
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengdong_on);
			}
		}
		if(app.fs.lengcangOFF){
			room1.setText("OFF");
			if(room1Flag.getVisibility()==View.VISIBLE){
				room1Flag.setVisibility(View.GONE);
			}
			if(currentRoomSelect==1){
				mSeekBar.setCanTouch(false);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
			}
		}else{
			room1.setText(""+app.fs.lengcangTemp);
			if(room1Flag.getVisibility()!=View.VISIBLE){
				room1Flag.setVisibility(View.VISIBLE);
			}
			if(currentRoomSelect==1){
				mSeekBar.setCanTouch(true);
				currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
			}
		}
		if(app.fs.bianwenOFF){
			room2Image.setVisibility(View.GONE);
			room2Flag.setVisibility(View.VISIBLE);
			changeRoomTxt.setText("开启");
		}else{
			room2Image.setVisibility(View.VISIBLE);
			room2Flag.setVisibility(View.GONE);
			changeRoomTxt.setText("关闭");
		}
		// Picks the room 2 image from the first set flag, in the order isRuanlengdong,
		// isLingdubaoxian, isLengyin, isGuoshu. This order differs from setChangeRoomModeSwitch,
		// but the result is the same while at most one flag is set.
		if(app.fs.isRuanlengdong){
			room2Image.setImageResource(R.drawable.fridge_ruanlengdong_off);
		}else if(app.fs.isLingdubaoxian){
			room2Image.setImageResource(R.drawable.fridge_lingdubaoxian_off);
		}else if(app.fs.isLengyin){
			room2Image.setImageResource(R.drawable.fridge_lengyin_off);
		}else if(app.fs.isGuoshu){
			room2Image.setImageResource(R.drawable.fridge_guoshu_off);
		}
		// Reloaded only when the temperature panel is visible, because the fill height is taken
		// from the laid-out tempRange.
		if(temControlLayout.getVisibility()==View.VISIBLE){
			setTempControlData();
		}
		setBaseModeSwitch();
		setChangeRoomModeSwitch();
	}
	
	/**
	 * Turns seek bar progress into a temperature as min + progress, with min and max read back
	 * from the labels. For example, room 0 at progress 6 gives -24 + 6 = -18. While dragging, only
	 * the room label and the fill change. The value is written to app.fs, with a beep, only when
	 * the touch stops.
	 */
	private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener 
			= new VerticalSeekBar.OnSeekChangeListener(){
		@Override
		public void onSeekChange(int progress) {
			int max = Integer.parseInt(maxTemperature.getText().toString());
			int min = Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect==0){
				room0.setText(""+(progress+min));
			}else if(currentRoomSelect==1){
				room1.setText(""+(progress+min));
			}
			// For room 2 neither room label changes, but the fill still follows the last loaded
			// range.
			setCurrentTempProgress(progress+min, max, min);
		}

		@Override
		public void onStopTrackingTouch(int progress) {
			int min = Integer.parseInt(minTemperature.getText().toString());
			if(currentRoomSelect==0){
				app.fs.lengdongTemp= min+progress;
			}else if(currentRoomSelect==1){
				app.fs.lengcangTemp = min+progress;
			}
			playVoice();
		}
	};
	
	/**
	 * One listener serves every clickable view and dispatches by view id. Clicks on the root view,
	 * or on any id not listed, fall to default and return to the base-mode panel.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.roomLayout0:
				showTempControlLayout(0);
				break;
			case R.id.roomLayout1:
				showTempControlLayout(1);
				break;
			case R.id.roomLayout2:
				// Room 2 cannot be selected while room 0 is off. The user gets a toast instead.
				if(app.fs.lengdongOFF){
					Toast.makeText(activity, "冷冻室已关闭,无法操作变温室",0).show();
				}else{
					showTempControlLayout(2);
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
				// Switching room 2 off stores the active mode as a code: isLengyin 0,
				// isRuanlengdong 1, isGuoshu 2, isLingdubaoxian 3. It then clears all four flags.
				// If no mode was active, lastChangeRoomMode keeps its earlier value.
				if(!app.fs.bianwenOFF){
					room2Image.setVisibility(View.GONE);
					room2Flag.setVisibility(View.VISIBLE);
					changeRoomTxt.setText("开启");
					if(app.fs.isLengyin){
						app.fs.lastChangeRoomMode = 0;
					}else if(app.fs.isRuanlengdong){
						app.fs.lastChangeRoomMode = 1;
					}else if(app.fs.isGuoshu){
						app.fs.lastChangeRoomMode = 2;
					}else if(app.fs.isLingdubaoxian){
						app.fs.lastChangeRoomMode = 3;
					}
					app.fs.isLengyin = false;
					app.fs.isRuanlengdong = false;
					app.fs.isGuoshu = false;
					app.fs.isLingdubaoxian = false;
				}else{
					// Switching room 2 back on restores the mode stored in lastChangeRoomMode. A
					// value outside 0..3 restores no mode.
					if(app.fs.lastChangeRoomMode==0){
						app.fs.isLengyin = true;
					}else if(app.fs.lastChangeRoomMode==1){
						app.fs.isRuanlengdong = true;
					}else if(app.fs.lastChangeRoomMode==2){
						app.fs.isGuoshu = true;
					}else if(app.fs.lastChangeRoomMode==3){
						app.fs.isLingdubaoxian = true;
					}
					room2Image.setImageResource(R.drawable.fridge_ruanlengdong_off);
					room2Image.setVisibility(View.VISIBLE);
					room2Flag.setVisibility(View.GONE);
					changeRoomTxt.setText("关闭");
				}
				playVoice();
				// bianwenOFF flips only after both branches, so setChangeRoomModeSwitch below sees
				// the new state.
				app.fs.bianwenOFF = !app.fs.bianwenOFF;
				setChangeRoomModeSwitch();
				break;
			case R.id.currentRoom:
				turnOnOffRoom();
				break;
			case R.id.manual:
				startActivity(new Intent(activity,ManualActivity.class));
				break;
			case R.id.exitTempControl:
				showBaseModeLayout();
				break;
			default:
				showBaseModeLayout();
				break;
			}
		}
	};
	
	/**
	 * Builds a 300 ms alpha fade. setFillAfter keeps the final alpha after the fade ends, and the
	 * temperature-out listeners call clearAnimation to drop that held alpha before they hide the
	 * panel.
	 */
	private Animation getAnimation(float fromValue,float toValue){
		AlphaAnimation animation = new AlphaAnimation(fromValue, toValue);
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}
	
	/**
	 * Runs when the base panel has slid out. It hides that panel, sets the room 2 switches before
	 * the new panel becomes visible, then slides in the room 2 mode panel.
	 */
	private MyAnimationListener baseModeOutChangeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			baseModeLayout.setVisibility(View.GONE);
			setChangeRoomModeSwitch();
			Animation changeModeInAnimation = 
					AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			changeModeLayout.setVisibility(View.VISIBLE);
			changeModeLayout.startAnimation(changeModeInAnimation);
		}
	};
	
	/**
	 * Hides the base panel and fades in the temperature panel. Its data is loaded by
	 * tempInAnimaListener only when the fade ends, once tempRange and the seek bar have been laid
	 * out.
	 */
	private MyAnimationListener baseModeOutTempInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			baseModeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation tempInAnimation = getAnimation(0.0f, 1.0f);
			tempInAnimation.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(tempInAnimation);
		}
	};
	
	/**
	 * Brings back the base panel and restores full opacity on all rooms, since the base panel has
	 * no selected room.
	 */
	private MyAnimationListener changeModeOutBaseModeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			changeModeLayout.setVisibility(View.GONE);
			setBaseModeSwitch();
			Animation baseModeInAnimation = 
					AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			baseModeLayout.setVisibility(View.VISIBLE);
			baseModeLayout.startAnimation(baseModeInAnimation);
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
			room2Layout.setAlpha(1.0f);
		}
	};
	
	/**
	 * Same handoff as baseModeOutTempInAnimaListener, but starting from the room 2 mode panel.
	 */
	private MyAnimationListener changeModeOutTempInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			changeModeLayout.setVisibility(View.GONE);
			temControlLayout.setVisibility(View.VISIBLE);
			Animation tempInAnimation = getAnimation(0.0f, 1.0f);
			tempInAnimation.setAnimationListener(tempInAnimaListener);
			temControlLayout.startAnimation(tempInAnimation);
		}
	};
	
	/**
	 * Fills the range, seek bar and fill bar after the fade-in, so setCurrentTempProgress reads a
	 * real tempRange height.
	 */
	private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			setTempControlData();
		}
	};
	
	/**
	 * Clears the held fade, hides the temperature panel, sets the room 2 switches, and slides in
	 * the room 2 mode panel.
	 */
	private MyAnimationListener tempOutChangeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			setChangeRoomModeSwitch();
			Animation changeModeInAnimation = 
					AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			changeModeLayout.setVisibility(View.VISIBLE);
			changeModeLayout.startAnimation(changeModeInAnimation);
		}
	};
	
	/**
	 * Clears the held fade, hides the temperature panel, refreshes the base switches, slides the
	 * base panel in and restores full opacity on all rooms.
	 */
	private MyAnimationListener tempOutBaseModeInAnimaListener = new MyAnimationListener() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
			temControlLayout.clearAnimation();
			temControlLayout.setVisibility(View.GONE);
			setBaseModeSwitch();
			Animation baseModeInAnimation = 
					AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
			baseModeLayout.setVisibility(View.VISIBLE);
			baseModeLayout.startAnimation(baseModeInAnimation);
			room0Layout.setAlpha(1.0f);
			room1Layout.setAlpha(1.0f);
			room2Layout.setAlpha(1.0f);
		}
	};
	
	/**
	 * Stops the last beep only if one was ever started, then releases the pool and sets it to
	 * null.
	 */
	@Override
	public void onDestroy() {
		if(streamID!=0 && soundPool!=null)
			soundPool.stop(streamID);
		if(soundPool!=null){
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}
	
}
