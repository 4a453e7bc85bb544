/*
 * Control panel for one fridge device. It switches a compartment between two modes (transformation
 * 1 and 2), sets that compartment's temperature with a seek bar, and toggles fast freeze. Each
 * command and status query goes through the shared ControlManager, which is given this fragment's
 * handler. Replies come back as message 24, which redraws from the device instance's status, or
 * message 25, which shows an error and may roll the seek bar back. The isQuery, isLDMode, isLCMode
 * and isChangeTemp flags decide when the seek bar's range and position are reset. The
 * ControlManager research flag is on while the panel is created or shown and off when it is hidden
 * or destroyed.
 */
package com.briletix.fridge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.research.ProgressSeekBar;
import com.briletix.fridge.ty.research.researchDataBodyDevStatus;
import com.briletix.fridge.ty.slkdata.ControlManager;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

import java.lang.ref.WeakReference;

public class Bd515Fragment extends MyFragment {
    private static final String TAG = "Bd515Fragment";
    private MainActivity activity;
    private Context mContext = null;
    private View rootView;
    private View mSeekBarLayout;
    private View mChangeBg;
    private TextView mLdMode;
    private TextView mLcMode;
    private TextView mLeftTempTx;
    private TextView mRightTempTx;
    private View mLeftTempIcon;
    private View mRightTempIcon;
    private ProgressSeekBar mSeekbar;
    private RelativeLayout mRadiogroup;
    private TextView mLDSelectBtn;
    private TextView mLCSelectBtn;
    private View mCenterView;
    private TextView mLocation;
    private TextView mSdMode;
    private TextView mSdModeNor;
    /**
     * True only while a seek-bar temperature change is waiting for its reply; a failure reply
     * rolls the bar back only in that case.
     */
    private boolean isChangeTemp = false;
    /**
     * Last confirmed temperatures, refreshed on each successful status update; updateFailed
     * restores the seek bar from them.
     */
    private int LDLastTemp = 30;
    private int LCLastTemp = 30;
    /**
     * Set by sendQueryStatus so that the next updateView repositions the seek bar even if the mode
     * has not changed.
     */
    private boolean isQuery = false;
    /**
     * Passed unchanged as the mode argument of every ControlManager call made here.
     */
    private int mode = 1;
    /**
     * Records which range the seek bar currently shows, so a repeated status for the same mode
     * does not move the thumb.
     */
    private boolean isLDMode = false;
    private boolean isLCMode = false;

    private researchDataBodyDevStatus mDataBodyDevStatus;
    private ControlManager conManager;
    private MyHandler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fridgecontrol_bd515, container, false);
        mContext = activity.getApplicationContext();
        handler=new MyHandler(this);
        conManager = MyApplication.conManager;
        // Stored globally so that failure toasts can put the fridge type in front of the error
        // text.
        Constant.fridgeType=curInstance.devType;
        // The waiting dialog is shown only for an online device; onResume dismisses it when the
        // device is offline.
        if (curInstance.getDevItem().isOnline()){
            showpro(activity.getResources().getString(R.string.query_device_status),false);
        }
        // setupView must run before mMeasureView because it fills the view fields that
        // mMeasureView resizes.
        setupView();
        mMeasureView();
        return rootView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on an offline device only logs and shows a toast, and sends no command.
            if (!curInstance.getDevItem().isOnline()){
                LogUtils.Logi(TAG,activity.getResources().getString(R.string.device_offline_uncontrol));
                toast(activity.getResources().getString(R.string.device_offline_uncontrol));
                return;
            }
            switch (v.getId()){
                case R.id.lg_sd_mode:
                case R.id.lg_sd_mode_nor:
                    showpro(activity.getResources().getString(R.string.please_wait),false);
                    // Clearing isChangeTemp makes a failure reply for a mode or fast-freeze
                    // command leave the seek bar where it is.
                    isChangeTemp = false;
                    conManager.setFastfreeze(curInstance.getDevItem().getDeviceID(),mode);
                    break;
                case R.id.ld_mode:
                    showpro(activity.getResources().getString(R.string.please_wait),false);
                    isChangeTemp = false;
                    // The two mode buttons send the same command and differ only in this last
                    // constant.
                    conManager.ChangeLC2LD(curInstance.getDevItem().getDeviceID(),mode,0x19);
                    break;
                case R.id.lc_mode:
                    showpro(activity.getResources().getString(R.string.please_wait),false);
                    isChangeTemp = false;
                    conManager.ChangeLC2LD(curInstance.getDevItem().getDeviceID(),mode,0x18);
                    break;
            }
        }
    };

    /**
     * Scales each view from a 720-pixel-wide design: size = screenWidth*designValue*2/720. On a
     * 1080-pixel screen, 68 gives 1080*136/720 = 204. Multiplying before dividing keeps integer
     * precision.
     */
    private void mMeasureView(){
        mChangeBg.getLayoutParams().height = MyApplication.mScreenWidth*68*2/720;
        mChangeBg.getLayoutParams().width = MyApplication.mScreenWidth*96*2/720;

        mLdMode.getLayoutParams().height = MyApplication.mScreenWidth*214*2/720;
        mLdMode.getLayoutParams().width = MyApplication.mScreenWidth*196*2/720;
        mLcMode.getLayoutParams().height = MyApplication.mScreenWidth*214*2/720;
        mLcMode.getLayoutParams().width = MyApplication.mScreenWidth*196*2/720;
        mSeekBarLayout.getLayoutParams().height = MyApplication.mScreenWidth*60*2/720;

        mLeftTempIcon.getLayoutParams().height = MyApplication.mScreenWidth*20*2/720;
        mLeftTempIcon.getLayoutParams().width = MyApplication.mScreenWidth*22*2/720;
        mRightTempIcon.getLayoutParams().height = MyApplication.mScreenWidth*20*2/720;
        mRightTempIcon.getLayoutParams().width = MyApplication.mScreenWidth*22*2/720;
        mRadiogroup.getLayoutParams().height = MyApplication.mScreenWidth*27*2/720;
        mLDSelectBtn.getLayoutParams().width = MyApplication.mScreenWidth*48*2/720;
        mLCSelectBtn.getLayoutParams().width = MyApplication.mScreenWidth*48*2/720;

        mSdMode.getLayoutParams().height = MyApplication.mScreenWidth*61*2/720;
        mSdMode.getLayoutParams().width = MyApplication.mScreenWidth*48*2/720;
        mSdModeNor.getLayoutParams().height = MyApplication.mScreenWidth*61*2/720;
        mSdModeNor.getLayoutParams().width = MyApplication.mScreenWidth*48*2/720;

        mCenterView.getLayoutParams().height = MyApplication.mScreenWidth*61*2/720;
        mCenterView.getLayoutParams().width = MyApplication.mScreenWidth*48*2/720;
    }

    private void setupView() {
        mChangeBg = rootView.findViewById(R.id.mode_change_bg);
        mLdMode = (TextView) rootView.findViewById(R.id.lg_ld_mode);
        mLcMode = (TextView) rootView.findViewById(R.id.lg_lc_mode);
        mSeekBarLayout = rootView.findViewById(R.id.lg_ld_seekbar);
        mLeftTempIcon = rootView.findViewById(R.id.lg_ld_temp_left_icon);
        mRightTempIcon = rootView.findViewById(R.id.lg_ld_temp_right_icon);

        mRadiogroup = (RelativeLayout)rootView.findViewById(R.id.radiogroup);
        mLDSelectBtn = (TextView)rootView.findViewById(R.id.ld_mode);
        mLCSelectBtn = (TextView)rootView.findViewById(R.id.lc_mode);
        mLDSelectBtn.setOnClickListener(clickListener);
        mLCSelectBtn.setOnClickListener(clickListener);

        mSdMode = (TextView)rootView.findViewById(R.id.lg_sd_mode);
        mSdModeNor = (TextView)rootView.findViewById(R.id.lg_sd_mode_nor);
        mSdMode.setOnClickListener(clickListener);
        mSdModeNor.setOnClickListener(clickListener);

        mCenterView = rootView.findViewById(R.id.center_view);

        mLocation = (TextView) rootView.findViewById(R.id.lg_sd_location);
        mLeftTempTx = (TextView) rootView.findViewById(R.id.lg_ld_temp_left_tx);
        mRightTempTx = (TextView) rootView.findViewById(R.id.lg_ld_temp_right_tx);

        // Custom seek bar; its range and offset are set later by updateView and updateFailed
        // according to the mode.
        mSeekbar = (ProgressSeekBar) rootView.findViewById(R.id.seekbar);
        mSeekbar.setTextSize(60);
        mSeekbar.setTextColor(-1);
        mSeekbar.setMyPadding(10, 10, 10, 10);
        mSeekbar.setImagePadding(0, 1);
        mSeekbar.setTextPadding(-5, 0);
        mSeekbar.setIshide(true);
        mSeekbar.setOnSeekBarChangeListener(new onSeekBarChangeListener());
        // Creates a status object so the seek-bar listener has something to read before the first
        // reply arrives.
        if (mDataBodyDevStatus ==null){
            mDataBodyDevStatus = new researchDataBodyDevStatus();
        }
        // Turns research mode on and registers this fragment's handler and device with
        // ControlManager, so replies are delivered to MyHandler.
        conManager.setresearchFlag(true,mode);
        conManager.chanageDeviceId(curInstance,handler,activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (curInstance.getDevItem().isOnline()){
            // Clearing both mode flags makes the next updateView reset the seek bar range for
            // whichever mode the device reports.
            isLDMode = false;
            isLCMode = false;
            sendQueryStatus();
        }else{
            progressDidmiss();
            LogUtils.Logi(TAG,"device offline unquery");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns research mode off once the panel is gone.
        conManager.setresearchFlag(false,0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切换到其他设备时本面板只是隐藏
        if (hidden) {
            conManager.setresearchFlag(false,0);
        } else {
            // When the panel is shown again, research mode is turned back on and the handler and
            // device are registered again.
            conManager.setresearchFlag(true,mode);
            conManager.chanageDeviceId(curInstance,handler,activity);
        }
    }

    /**
     * Dispatches ControlManager replies: 24 means the status was updated, and 25 means a command
     * failed, with text under "errorString".
     */
    private class MyHandler extends Handler{
        WeakReference<Bd515Fragment> wrf;
        public MyHandler(Bd515Fragment activity){
            wrf = new WeakReference<Bd515Fragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 24:
                    progressDidmiss();
                    updateView();
                    break;
                case 25:
                    progressDidmiss();
                    Bundle b = msg.getData();
                    String errorString = b.getString("errorString");
                    // The toast reads as fridge type, then the failure text, then the device's
                    // error string.
                    toast(Constant.fridgeType+activity.getResources().getString(R.string
                            .control_failed)+errorString);
                    updateFailed();
                    break;
            }
        }
    }

    /**
     * Marks the request as a query so the next success redraw repositions the seek bar from the
     * device's values.
     */
    public void sendQueryStatus(){
        isQuery = true;
        conManager.QueryStatus_research(curInstance.getDevItem().getDeviceID(),mode,0);
    }

    @Override
    protected void processData(deviceInstance par) {

    }

    /**
     * Redraws the whole panel from the device instance's latest status and records the confirmed
     * temperatures for rollback; transformation values other than 1 or 2 leave the views
     * unchanged.
     */
    public void updateView(){
        if (mDataBodyDevStatus ==null){
            mDataBodyDevStatus = new researchDataBodyDevStatus();
        }
        // The status object is replaced with the one held by the device instance.
        mDataBodyDevStatus = curInstance.getresearchDevDataBodyDevStatus();
        LogUtils.Logi("info","+++++++++++"+mDataBodyDevStatus);
        LDLastTemp = mDataBodyDevStatus.freezeCelsiusTemp;
        LCLastTemp = mDataBodyDevStatus.coldCelsiusTemp;
        switch (mDataBodyDevStatus.transformation){
            case 1: //lc
                mLDSelectBtn.setTextColor(mContext.getResources().getColor(R.color.seek_bar_68e0b3));
                mLDSelectBtn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                mLCSelectBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                mLCSelectBtn.setBackgroundColor(mContext.getResources().getColor(R.color.seek_bar_68e0b3));

                mLdMode.setVisibility(View.GONE);
                mLcMode.setVisibility(View.VISIBLE);
                mSdMode.setVisibility(View.GONE);
                mSdModeNor.setVisibility(View.GONE);

                mLeftTempTx.setText("1");
                mRightTempTx.setText("10");
                mLocation.setText(mContext.getResources().getString(R.string.lg_lc));
                // The seek bar is reset only on a mode switch or after a query, so the reply to
                // the user's own drag does not move the thumb. Range 0..9 maps to 1..10 degrees: a
                // cold temperature of 4 gives progress 3.
                if (!isLCMode || isQuery){
                    isQuery = false;
                    mSeekbar.setMax(9);
                    // The offset given here is -1 and in the other mode 36, matching the offset
                    // used to turn temperature into progress.
                    mSeekbar.setChanageNum(-1);
                    mSeekbar.setProgress(mDataBodyDevStatus.coldCelsiusTemp-1);
                }
                isLDMode = false;
                isLCMode = true;
                mLcMode.setText(mDataBodyDevStatus.coldCelsiusTemp+"");
                break;
            case 2: //ld
                mLDSelectBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                mLDSelectBtn.setBackgroundColor(mContext.getResources().getColor(R.color.seek_bar_68e0b3));
                mLCSelectBtn.setTextColor(mContext.getResources().getColor(R.color.seek_bar_68e0b3));
                mLCSelectBtn.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                mLdMode.setVisibility(View.VISIBLE);
                mLcMode.setVisibility(View.GONE);

                // Only one of the two fast-freeze buttons is visible, reflecting the current flag;
                // both send the same setFastfreeze command.
                if (mDataBodyDevStatus.fastFreeze){
                    mSdMode.setVisibility(View.VISIBLE);
                    mSdModeNor.setVisibility(View.GONE);
                }else{
                    mSdModeNor.setVisibility(View.VISIBLE);
                    mSdMode.setVisibility(View.GONE);
                }
                mLeftTempTx.setText("-36");
                mRightTempTx.setText("-5");
                mLocation.setText(mContext.getResources().getString(R.string.lg_ld));
                // Range 0..31 maps to -36..-5 degrees: a freeze temperature of -18 gives progress
                // 18.
                if (!isLDMode || isQuery){
                    isQuery = false;
                    mSeekbar.setMax(31);
                    mSeekbar.setChanageNum(36);
                    mSeekbar.setProgress(mDataBodyDevStatus.freezeCelsiusTemp+36);
                }
                isLDMode = true;
                isLCMode = false;
                mLdMode.setText(mDataBodyDevStatus.freezeCelsiusTemp+"");
                break;
        }
        // Any successful status clears a pending temperature change.
        isChangeTemp = false;
    }

    /**
     * Rolls the seek bar back to the last confirmed temperature only when the failed command was a
     * drag; after a failed mode or fast-freeze command the bar is left alone.
     */
    public void updateFailed(){
        if (isChangeTemp && isLCMode){
            mSeekbar.setMax(9);
            mSeekbar.setChanageNum(-1);
            mSeekbar.setProgress(LCLastTemp-1);
        }else if (isChangeTemp && isLDMode){
            mSeekbar.setMax(31);
            mSeekbar.setChanageNum(36);
            mSeekbar.setProgress(LDLastTemp+36);
        }
    }

    private class onSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is converted back to degrees with the same offsets: in mode 1 progress 3
            // sends 4, and in mode 2 progress 18 sends -18. Any other transformation sends
            // nothing.
            int progress = seekBar.getProgress();
            isChangeTemp = true;
            showpro(activity.getResources().getString(R.string.please_wait),false);
            if (mDataBodyDevStatus.transformation==1){
                conManager.ChangeLCTem515(curInstance.getDevItem().getDeviceID(),mode,progress+1);
            }else if (mDataBodyDevStatus.transformation==2){
                conManager.ChangeLDTem165(curInstance.getDevItem().getDeviceID(),mode,progress-36);
            }
        }
    }
}
