/*
 * Shows and controls one fridge model: a freezer temperature slider from -21 to -15, a second
 * slider from 3 to 15, light and dew toggles, and read-only room and wine temperatures.
 * onCreateView finds the views, sizes the icons from the screen width and registers a handler with
 * ControlManager. onResume then asks for device status whenever the device is online. Replies
 * arrive in MyHandler: success redraws everything from the device's status object, and failure
 * shows a toast and, after a slider change, snaps the sliders back to the last confirmed
 * temperatures. Every command carries mMode, and the research flag is cleared when the fragment is
 * hidden or destroyed and set again when it is shown.
 */
package com.briletix.fridge.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.research.researchDataBodyDevStatus;
import com.briletix.fridge.ty.slkdata.ControlManager;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

import java.lang.ref.WeakReference;

public class Jc165Fragment extends MyFragment{
	private final static String TAG = "Jc165Fragment";
	
	private MainActivity activity;
	private View rootView;

	private ControlManager conManager;
	private MyHandler handler;


	private LinearLayout lightLayout, dewLayout;

	
	private ImageView mCabinet, mHometemp,mWineIcon;
	private View mHometempLayout,mWinetempLayout,mFreezeLayout, mSoftLayout;

	private View mFreezeLeftLayout, mFreezeRightLayout;
	private View mSoftLeftLayout, mSoftRightLayout;
	private TextView mFreezeTemp, mSoftTemp, mHomeTemp,mWineTemp,mFreezeLeftTemp, mFreezeRightTemp, mSoftLeftTemp, mSoftRightTemp;
	private SeekBar mLdSeekbar, mLySeekbar;
	private TextView mLightModeNor, mLightModeSelect;
	private TextView mDewModeNor, mDewModeSelect;
	/**
	 * Bounds are in degrees Celsius; each slider's progress counts whole degrees above its
	 * minimum.
	 */
	private int mLdTempMin, mLdTempMax, mLyTempMin, mLyTempMax, mLdTempStep, mLyTempStep;
	private int mLdMoveStep;
	private int mLyMoveStep;
	/**
	 * Slider range is the width of the band: -15 minus -21 gives positions 0 to 6, and 15 minus 3
	 * gives positions 0 to 12.
	 */
	private static int totalStep(int minTem, int maxTem){
		int totalStep = maxTem - minTem;
		return totalStep;
	}

	/**
	 * Last temperatures confirmed by a successful status reply, and the point updateFailed rolls
	 * back to; they hold 30 until the first reply overwrites them.
	 */
	private int LDLastTemp = 30;
	private int LYLastTemp =30;

	/**
	 * Passed as the mode argument to every query and command, and to setresearchFlag when this
	 * panel registers.
	 */
	private int mMode = 2; //研究模式

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fridgecontrol_jc165, container, false);
		conManager = MyApplication.conManager;
		handler = new MyHandler(this);
		Constant.fridgeType = curInstance.devType;
		// The progress dialog is shown only when onResume will send a status query; its offline
		// branch dismisses the dialog instead.
		if(curInstance.getDevItem().isOnline()){
			showpro(activity.getResources().getString(R.string.query_device_status), false);
		}
		// setupView must run first, because mMeasureView resizes views that setupView looks up.
		setupView();
		mMeasureView();
		return rootView;
	}

	@Override
	public void onResume() {
		if(curInstance.getDevItem().isOnline()){
			sendQueryStatus();
		}else{
			progressDidmiss();
			LogUtils.Logi(TAG, "device offline unquery");
		}		
		super.onResume();
	}
	/**
	 * The answer comes back asynchronously as message 24 or 25 to the handler that setupView
	 * registered.
	 */
	public void sendQueryStatus(){
		conManager.QueryStatus_research(curInstance.getDevItem().getDeviceID(), mMode, 0);
	}

	/**
	 * Sizes scale from a 720-pixel design width with integer arithmetic: on a 1080-wide screen the
	 * 120 icons become 1080*120/720 = 180 pixels and the 32 icons become 48.
	 */
	private void mMeasureView()
	{
		
		lightLayout.getLayoutParams().height = MyApplication.mScreenWidth*120/720;
		lightLayout.getLayoutParams().width = MyApplication.mScreenWidth*120/720;
		
		dewLayout.getLayoutParams().height = MyApplication.mScreenWidth*120/720;
		dewLayout.getLayoutParams().width = MyApplication.mScreenWidth*120/720;

		
		
		mCabinet.getLayoutParams().height = MyApplication.mScreenWidth*200/720;
		mCabinet.getLayoutParams().width = MyApplication.mScreenWidth*200/720;
		
		
		mHometemp.getLayoutParams().height = MyApplication.mScreenWidth*32/720;
		mHometemp.getLayoutParams().width = MyApplication.mScreenWidth*32/720;
		
		mWineIcon.getLayoutParams().height = MyApplication.mScreenWidth*32/720;
		mWineIcon.getLayoutParams().width = MyApplication.mScreenWidth*24/720;
	
	}

	private void setupView() {
		lightLayout = (LinearLayout) rootView.findViewById(R.id.zm_icon);
		dewLayout = (LinearLayout) rootView.findViewById(R.id.cl_icon);

		mCabinet = (ImageView) rootView.findViewById(R.id.jc_icon);
		mHometemp = (ImageView) rootView.findViewById(R.id.jc_home_icon);
		mWineIcon = (ImageView) rootView.findViewById(R.id.rw_home_icon);
		mHometempLayout = rootView.findViewById(R.id.swwd_layout);
		mWinetempLayout = rootView.findViewById(R.id.rwwd_layout);

		mFreezeLayout = rootView.findViewById(R.id.ldtemp_layout);
		mFreezeLeftLayout = rootView.findViewById(R.id.ldtemp_left_layout);
		mFreezeRightLayout = rootView.findViewById(R.id.ldtemp_right_layout);
		mSoftLayout = rootView.findViewById(R.id.lytemp_layout);
		mSoftLeftLayout = rootView.findViewById(R.id.lytemp_left_layout);
		mSoftRightLayout = rootView.findViewById(R.id.lytemp_right_layout);

		mLightModeNor = (TextView) rootView.findViewById(R.id.zm_nor);
		mLightModeSelect = (TextView) rootView.findViewById(R.id.zm_select);
		mDewModeNor = (TextView) rootView.findViewById(R.id.cl_nor);
		mDewModeSelect = (TextView) rootView.findViewById(R.id.cl_select);
		
		lightLayout.setOnClickListener(clickListener);
		dewLayout.setOnClickListener(clickListener);

		mHomeTemp = (TextView) rootView.findViewById(R.id.sw_wd);
		mWineTemp = (TextView) rootView.findViewById(R.id.rw_wd);

		mFreezeTemp = (TextView) rootView.findViewById(R.id.ld_temp_tx);
		mFreezeLeftTemp = (TextView) rootView.findViewById(R.id.ld_temp_left_tx);
		mFreezeRightTemp = (TextView) rootView.findViewById(R.id.ld_temp_right_tx);
		
		
		mSoftTemp = (TextView) rootView.findViewById(R.id.ly_temp_tx);
		mSoftLeftTemp = (TextView) rootView.findViewById(R.id.ly_temp_left_tx);
		mSoftRightTemp = (TextView) rootView.findViewById(R.id.ly_temp_right_tx);
		
		mLdSeekbar = (SeekBar) rootView.findViewById(R.id.seekbar);
		mLySeekbar = (SeekBar) rootView.findViewById(R.id.ly_seekbar);

		mLdSeekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		mLySeekbar.setOnSeekBarChangeListener(lyseekBarChangeListener);

		// Fixed ranges for this model; the edge labels set just below are parsed back by the
		// slider listeners, so they must stay plain integers.
		mLdTempMin = -21;
		mLdTempMax = -15;
		mLyTempMin = 3;
		mLyTempMax = 15;
		mLdTempStep = 6;
		mLyTempStep = 12;
		
		mFreezeLeftTemp.setText(new StringBuilder(String.valueOf(mLdTempMin)).toString());
		mFreezeRightTemp.setText(new StringBuilder(String.valueOf(mLdTempMax)).toString());
	
		mSoftLeftTemp.setText(new StringBuilder(String.valueOf(mLyTempMin)).toString());
		mSoftRightTemp.setText(new StringBuilder(String.valueOf(mLyTempMax)).toString());
		
		mLdSeekbar.setEnabled(true);
		mLdMoveStep = totalStep(mLdTempMin, mLdTempMax);
		mLyMoveStep = totalStep(mLyTempMin, mLyTempMax);
		
		mLdSeekbar.setMax(mLdMoveStep);
		// Sliders sit at their minimum until the first status reply moves them.
		mLdSeekbar.setProgress(0);
		
		mLySeekbar.setEnabled(true);
		mLySeekbar.setMax(mLyMoveStep);
		mLySeekbar.setProgress(0);

		if(mDataBodyDevStatus == null)
		{
			mDataBodyDevStatus = new researchDataBodyDevStatus();
		}		

		// Registers mMode with the manager and routes its replies to this handler. onDestroy
		// (or hiding this panel) clears the flag again.
		conManager.setresearchFlag(true, mMode);
		conManager.chanageDeviceId(curInstance, handler, activity);
	}

	private researchDataBodyDevStatus mDataBodyDevStatus;
	
	
	@Override
	protected void processData(deviceInstance curInstance) {
		
	}
	public void updateView() {
		if(mDataBodyDevStatus == null)
		{
			mDataBodyDevStatus = new researchDataBodyDevStatus();
		}		
		// The status object held by curInstance replaces the local one, and its freeze and drink
		// temperatures become the new rollback point.
		mDataBodyDevStatus = curInstance.getresearchDevDataBodyDevStatus();
		LogUtils.Logi("info", "+++++++++++"+mDataBodyDevStatus);
		LDLastTemp = mDataBodyDevStatus.freezeCelsiusTemp;
		LYLastTemp = mDataBodyDevStatus.drinkCelsiusTemp;
		
		mFreezeTemp.setText("" + mDataBodyDevStatus.freezeCelsiusTemp);
		mSoftTemp.setText("" + mDataBodyDevStatus.drinkCelsiusTemp);
		mHomeTemp.setText("" + mDataBodyDevStatus.environmentCelsiusTemp);
		mWineTemp.setText("" + mDataBodyDevStatus.wineCelsiusTemp);
		
		// Each toggle has two text views, one per state, and exactly one of them is visible.
		if(mDataBodyDevStatus.light){
			mLightModeNor.setVisibility(View.GONE);
			mLightModeSelect.setVisibility(View.VISIBLE);
		}else{
			mLightModeNor.setVisibility(View.VISIBLE);
			mLightModeSelect.setVisibility(View.GONE);
		}
		if(mDataBodyDevStatus.dew){
			mDewModeNor.setVisibility(View.GONE);
			mDewModeSelect.setVisibility(View.VISIBLE);
		}else{
			mDewModeNor.setVisibility(View.VISIBLE);
			mDewModeSelect.setVisibility(View.GONE);
		}
		// Converts Celsius back to slider progress: a freezer at -18 gives -18 - (-21) = 3 of 6,
		// and a drink temperature of 10 gives 10 - 3 = 7 of 12. Setting progress fires
		// onProgressChanged, which rewrites the same labels; the next two lines then set them
		// again directly.
		mLdSeekbar.setProgress(LDLastTemp - mLdTempMin);
		mLySeekbar.setProgress(LYLastTemp - mLyTempMin);
		mFreezeTemp.setText("" + LDLastTemp);
		mSoftTemp.setText("" + LYLastTemp);
	}
	/**
	 * Rolls back only when the failed command was a slider change; a failed light or dew command
	 * leaves the sliders where they are.
	 */
	public void updateFailed() {
		if(isChangeTemp){
			mLdSeekbar.setProgress(LDLastTemp - mLdTempMin);
			mLySeekbar.setProgress(LYLastTemp - mLyTempMin);
			mFreezeTemp.setText(""+LDLastTemp);
			mSoftTemp.setText(""+LYLastTemp);
		}
		
	}

	/**
	 * Set true by a slider command and false by a toggle command; updateFailed reads it to decide
	 * whether to roll back.
	 */
	private boolean isChangeTemp;
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener =new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int maxTem = Integer.parseInt(mFreezeRightTemp.getText().toString());
			int minTem = Integer.parseInt(mFreezeLeftTemp.getText().toString());
			// Live label while dragging is the progress plus the left label's minimum, for example
			// progress 4 shows -21 + 4 = -17.
			mFreezeTemp.setText(new StringBuilder(String.valueOf((mLdSeekbar.getProgress()+minTem ))).toString());
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Sends the freezer temperature once, when the finger lifts, not on every step; the reply
		// or error arrives through MyHandler.
		public void onStopTrackingTouch(SeekBar seekBar) {
			showpro(activity.getResources().getString(R.string.please_wait), false);
			int minTem = Integer.parseInt(mFreezeLeftTemp.getText().toString());
			isChangeTemp = true;
			conManager.ChangeLDTem165(curInstance.getDevItem().getDeviceID(),mMode,(mLdSeekbar.getProgress()+minTem ));
		}
	};

	private SeekBar.OnSeekBarChangeListener lyseekBarChangeListener =new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int maxTem = Integer.parseInt(mSoftRightTemp.getText().toString());
			int minTem = Integer.parseInt(mSoftLeftTemp.getText().toString());
			// Uses the field minimum instead of the parsed label; both are 3 as set in setupView.
			mSoftTemp.setText(new StringBuilder(String.valueOf((mLySeekbar.getProgress()+mLyTempMin))).toString());

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			mSoftTemp.setText(new StringBuilder(String.valueOf((mLySeekbar.getProgress()+mLyTempMin))).toString());
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			mSoftTemp.setText(new StringBuilder(String.valueOf((mLySeekbar.getProgress()+mLyTempMin))).toString());
			showpro(activity.getResources().getString(R.string.please_wait), false);
			// Same flow as the freezer slider, but the value goes out through ChangeLYTem165.
			int minTem = Integer.parseInt(mSoftLeftTemp.getText().toString());
			isChangeTemp = true;
			conManager.ChangeLYTem165(curInstance.getDevItem().getDeviceID(),mMode,(mLySeekbar.getProgress()+minTem ));
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When the device is offline, the command is refused here with a toast and no request
			// is sent.
			if (!curInstance.getDevItem().isOnline()) {
				LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
				toast(activity.getResources().getString(R.string.device_offline_uncontrol));
				return;
			}
			switch (v.getId()) {
			case R.id.zm_icon:// 照明
				setMode(0);
				break;
			case R.id.cl_icon:// 除露
				setMode(1);
				break;
			}
		}
	};

	/**
	 * Neither branch redraws the toggle; its text views change only in updateView, when a success
	 * message arrives. Clearing isChangeTemp keeps a failure of this command from rolling back the
	 * sliders.
	 */
	private void setMode(int mode)
	{
		if(mode == 0)
		{
			showpro(activity.getResources().getString(R.string.please_wait), false);
			isChangeTemp = false;
			conManager.setLight(curInstance.getDevItem().getDeviceID(),mMode);
		}
		else if(mode == 1)
		{
			showpro(activity.getResources().getString(R.string.please_wait), false);
			isChangeTemp = false;
			conManager.setDew(curInstance.getDevItem().getDeviceID(),mMode);
		}
	}	
	/**
	 * Created in onCreateView, so it runs on that thread's looper, and handleMessage calls the
	 * enclosing fragment's methods directly.
	 */
	private class MyHandler extends Handler {
		WeakReference<Jc165Fragment> wrf;
		public MyHandler(Jc165Fragment activity) {
			wrf = new WeakReference<Jc165Fragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 24: // query succeeded
				progressDidmiss();
				updateView();
				break;
			case 25: // query or control failed
				progressDidmiss();
				// The error text is read from the message bundle under "errorString" and appended
				// after the device type and the failure text.
				String error = msg.getData().getString("errorString");
				toast(Constant.fridgeType+activity.getResources().getString(R.string.control_failed)+error);
				updateFailed();
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the research flag that setupView set, passing mode 0.
		conManager.setresearchFlag(false, 0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 切换到其他设备时本面板只是隐藏
		if (hidden) {
			// Hiding clears the flag. Showing again sets the flag with mMode and points the
			// manager at this device and handler, repeating the registration that setupView did.
			conManager.setresearchFlag(false, 0);
		} else {
			conManager.setresearchFlag(true, mMode);
			conManager.chanageDeviceId(curInstance, handler, activity);
		}
	}

}
