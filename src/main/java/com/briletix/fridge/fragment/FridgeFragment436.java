/*
 * Drives a two-zone fridge control screen: zone 0 is set between 2 and 8 and zone 2 between -24
 * and -16, and there are four mode toggles. Taps and seek-bar drags go through the shared
 * ControlManager as commands keyed by the device ID. Replies come back as messages to MyHandler,
 * which calls updateView for a status reply and updateFailed for a failed command. Those methods
 * redraw the zone readouts, the seek bar and the mode icons from the device's DataBodyDevStatus. A
 * mode panel and a temperature panel share one screen slot and are swapped by chained fade
 * animations. currentRoomSelect and isChangeTemp carry the selected zone and the kind of the last
 * command between the click, reply and failure paths.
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
 * Uses curInstance, showpro, toast and progressDidmiss without declaring them, so they come from
 * MyFragment; curInstance must hold a device item before onCreateView runs.
 */
public class FridgeFragment436 extends MyFragment {
    private final static String TAG = "FridgeFragment436";

    private MainActivity activity;

    private View rootView;
    private TextView room0, room2;
    private View room0Flag, room2Flag;
    private View room0Layout, room2Layout;

    /**
     * 30 acts as a "no reading yet" value: updateFailed skips the rollback for a zone while its
     * last temperature is still 30. isFristZero lets only the first zero reading trigger a
     * re-query. When isLCclose is true, the next seekBarTouch sends a query and clears it.
     */
    private int room0LastTemp = 30, room2LastTemp = 30;
    private boolean isFristZero = true, isLCclose = false;

    private ImageView mode0Off, mode0On;
    private ImageView mode1Off, mode1On;
    private ImageView mode2Off, mode2On;
    private ImageView mode3Off, mode3On;
    private TextView fridgeType;
    private View temControlLayout;
    private View modeLayout;
    private View tempRange;
    private View currentTempProgress;
    private TextView minTemperature;
    private TextView maxTemperature;
    private ImageView currentRoom;

    /** 当前响应的温区 */
    private int currentRoomSelect;

    private VerticalSeekBar mSeekBar;
    private ControlManager conManager;
    private MyHandler handler;

    private DataBodyDevStatus mDataBodyDevStatus;
    /**
     * Set true only when a temperature setpoint is sent, and false when a mode or zone on/off
     * command is sent, so updateFailed restores the readout only after a failed temperature
     * change.
     */
    private boolean isChangeTemp;

    /**
     * Seek progress is an offset from the range minimum, so the shown temperature is progress +
     * min; for zone 2 (min -24), progress 5 shows -19.
     */
    private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
        public void onSeekChange(int progress) {
            // Reads the bounds back from the labels that setTempControlData fills, so those labels
            // must already hold integers or parseInt throws.
            int maxTem = Integer.parseInt(maxTemperature.getText().toString());
            int minTem = Integer.parseInt(minTemperature.getText().toString());
            if (currentRoomSelect == 0)
                room0.setText("" + (progress + minTem));
            else if (currentRoomSelect == 2)
                room2.setText("" + (progress + minTem));
            setCurrentTempProgress(progress + minTem, maxTem, minTem);
        }

        // Dragging only updates the screen; the setpoint goes to the device once, when the finger
        // lifts.
        @Override
        public void onStopTrackingTouch(int progress) {
            // The wait dialog stays up until MyHandler receives a status reply (24) or a failure
            // (25).
            showpro(activity.getResources().getString(R.string.please_wait), false);
            int minTem = Integer.parseInt(minTemperature.getText().toString());
            if (currentRoomSelect == 0) {
                isChangeTemp = true;
                conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), progress + minTem);
            } else if (currentRoomSelect == 2) {
                isChangeTemp = true;
                conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), progress + minTem);
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be MainActivity; the fragment reads its isChoose
        // flag in onResume.
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fridgecontrol_436, container, false);
        // Created before setupView because setupView hands this handler to the control manager.
        handler = new MyHandler(this);
        conManager = MyApplication.conManager;
        // MyHandler uses this global as the prefix of its failure and offline toasts.
        Constant.fridgeType = curInstance.devType;
        // Shown only for an online device; an offline device gets no status query, so no reply
        // would close the dialog.
        if (curInstance.getDevItem().isOnline())
            showpro(activity.getResources().getString(R.string.query_device_status), false);

        setupView();
        return rootView;
    }

    /**
     *  初始化 view
     */
    private void setupView() {
        LogUtils.Logi(TAG, "setupView");
        rootView.setOnClickListener(clickListener);
        // Sizes the zone picture from the screen. The available height is lessHeight minus 108dp.
        // The zone width is the screen width minus the 80dp mode column and the 36, 32 and 22dp
        // gaps.
        final int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);
        final int txtHeight   = CommonUtil.dp2px(activity, 20), txtRoomSpace = CommonUtil.dp2px(activity, 18);
        int leftSpace   = CommonUtil.dp2px(activity, 36), middleSpace  = CommonUtil.dp2px(activity, 32), rightSpace = CommonUtil.dp2px(activity, 22);
        final int baseModeWidth = CommonUtil.dp2px(activity, 80);
        int roomWidth  = MyApplication.screenWidth - baseModeWidth - leftSpace - middleSpace - rightSpace;
        // Keeps the zone picture at a 3.35:7.26 aspect ratio; a width of 335px gives a height of
        // 726px.
        int roomHeight = (int) (roomWidth * 7.26f / 3.35f);

        final int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 74);
        LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);

        // If the picture would be taller than the height left after a further 74dp, its height is
        // clamped and its width is recomputed from the ratio. The leftover width is then split:
        // 18/45 goes to the left margin and 16/45 to the middle gap. A limit of 600px gives a
        // width of 276px.
        if (roomHeight > lessMaxHeight && lessMaxHeight > 0) {
            roomHeight = lessMaxHeight;
            roomWidth  = (int) (roomHeight * 3.35f / 7.26f);
            int maxSpace = MyApplication.screenWidth - baseModeWidth - roomWidth;
            leftSpace   = (int) (maxSpace * 18 / 45.f);
            middleSpace = (int) (maxSpace * 16 / 45.f);
            int bottomSpace1 = (int) (maxSpace * 11 / 45.f);
        }
        LogUtils.Logd(TAG, "roomWidth is " + roomWidth + ", roomHeight is " + roomHeight);
        // Centres the label plus zone picture vertically by halving the leftover height. With
        // maxHeight 1000, room 726, label 60 and gap 54, the top margin is 160 >> 1 = 80.
        int roomTopBottomSpace = (maxHeight - roomHeight - txtHeight - txtRoomSpace) >> 1;
        fridgeType    = (TextView) rootView.findViewById(R.id.fridgeType);
        View roomLayout = rootView.findViewById(R.id.allRoomLayout);
        modeLayout    = rootView.findViewById(R.id.allModeLayout);
        temControlLayout = rootView.findViewById(R.id.temperatureControl);
        rootView.findViewById(R.id.bottomTem_rl).setOnClickListener(clickListener);
        rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);

        // The label sits 4dp right of the zone's left edge. The zone sits one label height plus
        // gap below it. The mode column starts after the zone and the middle gap.
        RelativeLayout.LayoutParams txtParam   = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, txtHeight);
        RelativeLayout.LayoutParams roomParam  = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
        RelativeLayout.LayoutParams modeParams = new RelativeLayout.LayoutParams(baseModeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        txtParam.setMargins(leftSpace + CommonUtil.dp2px(activity, 4), roomTopBottomSpace, 0, 0);
        roomParam.setMargins(leftSpace, roomTopBottomSpace + txtHeight + txtRoomSpace, 0, 0);
        modeParams.setMargins(leftSpace + roomWidth + middleSpace, baseModeWidth, 0, CommonUtil.dp2px(activity, 60));
        fridgeType.setLayoutParams(txtParam);
        roomLayout.setLayoutParams(roomParam);
        modeLayout.setLayoutParams(modeParams);
        // Both panels get the same params, so they occupy the same slot and only one is made
        // visible at a time.
        temControlLayout.setLayoutParams(modeParams);

        fridgeType.setText(curInstance.devType);
        room0     = (TextView) rootView.findViewById(R.id.roomTemp0);
        room2     = (TextView) rootView.findViewById(R.id.roomTemp2);
        room0Flag = rootView.findViewById(R.id.roomFlag0);
        room2Flag = rootView.findViewById(R.id.roomFlag2);
        room0Layout = rootView.findViewById(R.id.roomLayout0);
        room2Layout = rootView.findViewById(R.id.roomLayout2);
        room0Layout.setOnClickListener(clickListener);
        room2Layout.setOnClickListener(clickListener);

        mode0Off = (ImageView) rootView.findViewById(R.id.mode0_off);
        mode0On  = (ImageView) rootView.findViewById(R.id.mode0_on);
        mode1Off = (ImageView) rootView.findViewById(R.id.mode1_off);
        mode1On  = (ImageView) rootView.findViewById(R.id.mode1_on);
        mode2Off = (ImageView) rootView.findViewById(R.id.mode2_off);
        mode2On  = (ImageView) rootView.findViewById(R.id.mode2_on);
        mode3Off = (ImageView) rootView.findViewById(R.id.mode3_off);
        mode3On  = (ImageView) rootView.findViewById(R.id.mode3_on);
        rootView.findViewById(R.id.mode0).setOnClickListener(clickListener);
        rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
        rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
        rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);
        rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);

        tempRange           = rootView.findViewById(R.id.tempRange);
        currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
        minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
        maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
        currentRoom    = (ImageView) rootView.findViewById(R.id.currentRoom);
        currentRoom.setOnClickListener(clickListener);

        mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
        mSeekBar.setOnSeekChangeListener(seekBarChangeListener);
        // 界面交互数据
        if(null==mDataBodyDevStatus){
            // A blank status keeps the click and layout code working until the first status reply,
            // when updateView replaces it with the device's own object.
            mDataBodyDevStatus = new DataBodyDevStatus();
        }
        // Runs after every view field is assigned, so the handler-driven updates can already reach
        // every view they touch.
        conManager.chanageDeviceId(curInstance, handler, activity);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!curInstance.getDevItem().isOnline()) {
                LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
                toast(activity.getResources().getString(R.string.device_offline_uncontrol));
                return;
            }
            switch (v.getId()) {
            case R.id.roomLayout0: // 冷藏（左温区）
                showTempControlLayout(0);
                break;
            case R.id.roomLayout2: // 冷冻温区
                showTempControlLayout(2);
                break;
            case R.id.mode0: // 保鲜
                setSelectMode(0);
                break;
            case R.id.mode1: // 速冷
                setSelectMode(1);
                break;
            case R.id.mode2: // 速冻
                setSelectMode(2);
                break;
            case R.id.mode3: // 智能
                setSelectMode(3);
                break;

            case R.id.exitTempControl:
                showModeLayout();
                break;

            case R.id.currentRoom: // 温区开关
                turnOnOffRoom();
                break;

            case R.id.bottomTem_rl:    // 最低温度
            case R.id.minTemperatureLayout:
                // A tap on the minimum does nothing while zone 0 is selected and reported closed.
                if (currentRoomSelect == 0 && mDataBodyDevStatus.isColdRoomClose
                    || currentRoomSelect == 1 && mDataBodyDevStatus.isLeftChangeTempClose)
                    return;

                // Moves the bar to zero, then calls myOnSizeChanged with the current size; the
                // code uses this same pair of calls wherever it moves the bar itself.
                mSeekBar.setProgress(0);
                mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                int maxTem = Integer.parseInt(maxTemperature.getText().toString());
                int minTem = Integer.parseInt(minTemperature.getText().toString());
                if (currentRoomSelect == 0)
                    room0.setText("" + minTem);
                else if (currentRoomSelect == 2)
                    room2.setText("" + minTem);
                setCurrentTempProgress(minTem, maxTem, minTem);
                // Sends the minimum as the new setpoint with isChangeTemp set, so a failure reply
                // puts the previous value back.
                if (currentRoomSelect == 0) {
                    showpro(activity.getResources().getString(R.string.please_wait), false);
                    isChangeTemp = true;
                    conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), minTem);
                } else if (currentRoomSelect == 2) {
                    showpro(activity.getResources().getString(R.string.please_wait), false);
                    isChangeTemp = true;
                    conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), minTem);
                }
                break;
            default:
                showModeLayout();
                break;
            }


        }
    };

    /**
     *  选定的显示温度调节
     */
    private void showTempControlLayout(int room) {
        // Stored first because seekBarTouch and setTempControlData both branch on the selected
        // zone; the unselected zone is dimmed to 0.3 alpha.
        currentRoomSelect = room;
        room0Layout.setAlpha(room == 0 ? 1 : 0.3f);
        room2Layout.setAlpha(room == 2 ? 1 : 0.3f);
        seekBarTouch();
        // From the mode panel, the chain runs mode-out, then modeOutAnimaListener, then temp
        // fade-in, then tempInAnimaListener, which fills the data. If the temperature panel is
        // already showing, it is refilled at once for the new zone.
        if (temControlLayout.getVisibility() != View.VISIBLE) {
            Animation anima = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_out);
            anima.setAnimationListener(modeOutAnimaListener);
            modeLayout.startAnimation(anima);
        } else
            setTempControlData();
    }

    /**
     * Zone 0 can be dragged only while it is open; zone 2 is always draggable.
     */
    private void seekBarTouch() {
        if (currentRoomSelect == 0) {
            mSeekBar.setCanTouch(!mDataBodyDevStatus.isColdRoomClose);
        }
        if (currentRoomSelect == 2) {
            mSeekBar.setCanTouch(true);
        }
        // The query is sent before the flag is cleared, so each true value causes exactly one
        // status request.
        if (isLCclose) {
            sendQueryStatus();
            isLCclose = false;
        }
    }

    private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            modeLayout.clearAnimation();
            modeLayout.setVisibility(View.GONE);
            temControlLayout.setVisibility(View.VISIBLE);
            Animation inAnima = getAnimation(0, 1);
            inAnima.setAnimationListener(tempInAnimaListener);
            temControlLayout.startAnimation(inAnima);
        }
    };

    private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            setTempControlData();
        }
    };

    /**
     * 设置温度显示
     */
    private void setTempControlData() {
        // Defaults to zone 0 (2 to 8, cold step) and switches to -24 to -16 with the freeze step
        // when zone 2 is selected.
        int minTem = 2, maxTem = 8;
        int currTem = mDataBodyDevStatus.coldTemperatureStep;
        int roomImage = mDataBodyDevStatus.isColdRoomClose ? R.drawable.fridge_lengcang_off : R.drawable.fridge_lengcang_on;
        if (currentRoomSelect == 2) {
            minTem = -24;
            maxTem = -16;
            currTem = mDataBodyDevStatus.freezeTemperatureStep;
            roomImage = R.drawable.fridge_lengdong_normal;
        }
        // A closed zone 0 has no meaningful step, so the bar is parked at 5, mid-range.
        if (mDataBodyDevStatus.isColdRoomClose && currentRoomSelect == 0)
            currTem = 5;

        currentRoom.setImageResource(roomImage);
        minTemperature.setText("" + minTem);
        maxTemperature.setText("" + maxTem);
        // The bar has 6 steps for zone 0 and 8 for zone 2. A freeze step of -20 gives progress
        // |-20 - -24| = 4.
        mSeekBar.setMax(Math.abs(maxTem - minTem));
        mSeekBar.setProgress(Math.abs(currTem - minTem));
        mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
        setCurrentTempProgress(currTem, maxTem, minTem);
    }

    /**
     *  设置当前显示温度
     */
    private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
        // The fill height is proportional to the position in the range. For a 400px track with 5
        // in 2..8, that is 3 * 400 / 6 = 200px. Before layout, getHeight is 0, so the fill is 0.
        final int height = tempRange.getHeight();
        int hh = (int) (Math.abs(currTem - minTem) * height * 1.0 / Math.abs(maxTem - minTem));
        // Caps the fill for a step above the range maximum, which would otherwise overflow the
        // track.
        if (hh > height)
            hh = height;
        // The fill is 12dp wide and anchored above the bottom label, so it grows upward from the
        // minimum.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dp2px(activity, 12), hh);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, R.id.bottomTem_rl);
        currentTempProgress.setLayoutParams(params);
    }

    /**
     *  退出温度的显示
     */
    private void showModeLayout() {
        // Does nothing when the mode panel is already showing, which is the case for background
        // taps outside the temperature view.
        if (modeLayout.getVisibility() != View.VISIBLE) {
            Animation anima = getAnimation(1, 0);
            anima.setAnimationListener(tempOutAnimaListener);
            temControlLayout.startAnimation(anima);
        }
    }

    private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            // The fade used setFillAfter, so the animation is cleared before the panel is hidden.
            temControlLayout.clearAnimation();
            temControlLayout.setVisibility(View.GONE);
            // Mode icons are refreshed before the panel reappears, and both zones return to full
            // alpha.
            setModeData();
            Animation inAnima = AnimationUtils.loadAnimation(activity, R.anim.fridge_mode_in);
            modeLayout.setVisibility(View.VISIBLE);
            modeLayout.startAnimation(inAnima);

            room0Layout.setAlpha(1);
            room2Layout.setAlpha(1);
        }
    };

    /**
     * 动画直接的效果设置
     * @param from
     * @param to
     */
    private Animation getAnimation(float from, float to) {
        // A 300ms alpha fade; setFillAfter keeps the end alpha so a faded-out panel stays
        // transparent until its listener hides it.
        AlphaAnimation anima = new AlphaAnimation(from, to);
        anima.setDuration(300);
        anima.setFillAfter(true);
        return anima;
    }

    /**
     *  设置模式的显示
     */
    private void setModeData() {
        // Each mode has an on and an off image, and exactly one of each pair is shown. INVISIBLE
        // keeps the image's space, so the icons do not shift.
        if (mDataBodyDevStatus.icedMode) {
            mode0Off.setVisibility(View.INVISIBLE);
            mode0On .setVisibility(View.VISIBLE);
        } else {
            mode0Off.setVisibility(View.VISIBLE);
            mode0On .setVisibility(View.INVISIBLE);
        }

        if (mDataBodyDevStatus.isColdFast) { // 速冷
            mode1Off.setVisibility(View.INVISIBLE);
            mode1On .setVisibility(View.VISIBLE);
        } else {
            mode1Off.setVisibility(View.VISIBLE);
            mode1On .setVisibility(View.INVISIBLE);
        }

        if (mDataBodyDevStatus.isFreezeFast) { // 速冻
            mode2Off.setVisibility(View.INVISIBLE);
            mode2On .setVisibility(View.VISIBLE);
        } else {
            mode2Off.setVisibility(View.VISIBLE);
            mode2On .setVisibility(View.INVISIBLE);
        }

        if (mDataBodyDevStatus.isInteligence) { // 智能
            mode3Off.setVisibility(View.INVISIBLE);
            mode3On .setVisibility(View.VISIBLE);
        } else {
            mode3Off.setVisibility(View.VISIBLE);
            mode3On .setVisibility(View.INVISIBLE);
        }
    }

    /** 开关温区 */
    private void turnOnOffRoom() {
        // Only zone 0 can be switched. The command carries no target state, and the new state is
        // shown only when the next status reply arrives. isChangeTemp is cleared so a failure does
        // not roll back the temperature.
        if (currentRoomSelect == 0) {
            showpro(activity.getResources().getString(R.string.please_wait), false);
            mSeekBar.setCanTouch(false);
            isChangeTemp = false;
            conManager.ControlLC(curInstance.getDevItem().getDeviceID());
        }
    }

    /**
     *  选择模式
     */
    private void setSelectMode(int mode) {
        // The dialog is shown before any check, so a branch that sends nothing must dismiss it
        // itself.
        showpro(activity.getResources().getString(R.string.please_wait), false);
        if (mode == 0) { // 保鲜
            isChangeTemp = false;
            conManager.ControlBZMode(curInstance.getDevItem().getDeviceID());
        } else if (mode == 1) { // 速冷
            // Fast cooling is refused locally while zone 0 is reported closed, and nothing is
            // sent.
            if(mDataBodyDevStatus.isColdRoomClose){
                progressDidmiss();
                toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
            }else{
                isChangeTemp = false;
                conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
            }
        } else if(mode == 2){ //速冻
            isChangeTemp = false;
            conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
        }else if(mode == 3){//智能
            isChangeTemp = false;
            conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
        }
    }
    /**
     * Called for each status reply. It replaces the local status object with the one held by
     * curInstance and redraws both panels.
     */
    public void updateView() {
        if (null == mDataBodyDevStatus)
            mDataBodyDevStatus = new DataBodyDevStatus();
        mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
        LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);

        // 如果查询到0度且是第一次过来主动再查一次状态
        if ((!mDataBodyDevStatus.isColdRoomClose && mDataBodyDevStatus.coldTemperatureStep == 0)
                || (!mDataBodyDevStatus.isFreezeClose && mDataBodyDevStatus.freezeTemperatureStep == 0)) {
            // Reached when an open zone reports step 0. Because isFristZero is never set back to
            // true, only the first such reply in this fragment's life is skipped and re-queried;
            // later zero readings are drawn as they are.
            if (isFristZero) {
                isFristZero = false;
                sendQueryStatus();
            } else {
                setRoomTemperature();
                if (temControlLayout.getVisibility() == View.VISIBLE) { // 温区显示界面
                }
                // Runs even when the temperature panel is hidden, so its bar and labels already
                // match the device when the panel is opened.
                setTempControlData();
                setModeData();
            }
        } else {
            setRoomTemperature();
            if (temControlLayout.getVisibility() == View.VISIBLE) { // 温区显示界面
            }
            setTempControlData(); // 温区显示，运动滚轮,设置默认
            setModeData(); // 模式显示
        }
    }

    /**
     * Copies the left change-temperature step into a MyApplication global and redraws both zone
     * readouts. Room 0 shows "OFF" and loses its flag when closed. Zone 2 is always drawn as open.
     */
    private void setRoomTemperature() {
        MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
        // Only the selected zone 0 changes the seek bar and the zone image, so an open zone 2
        // panel is not affected.
        if (mDataBodyDevStatus.isColdRoomClose) {
            room0.setText("OFF");
            if (room0Flag.getVisibility() == View.VISIBLE)
                room0Flag.setVisibility(View.GONE);
            if (currentRoomSelect == 0) {
                mSeekBar.setCanTouch(false);
                currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
            }
        } else {
            // Records the last confirmed value that updateFailed restores after a failed
            // temperature command.
            room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;
            room0.setText("" + mDataBodyDevStatus.coldTemperatureStep);
            if (room0Flag.getVisibility() != View.VISIBLE)
                room0Flag.setVisibility(View.VISIBLE);
            if (currentRoomSelect == 0) {
                mSeekBar.setCanTouch(true);
                currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
            }
        }

        // Zone 2 has no closed state on this screen, so its flag is always shown and its last
        // value always recorded.
        room2Flag.setVisibility(View.VISIBLE);
        room2LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
        room2.setText("" + mDataBodyDevStatus.freezeTemperatureStep);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries only when the activity's isChoose flag is set. An offline device gets the dialog
        // dismissed instead, because no reply would arrive.
        if (this.activity.isChoose) {
            if (curInstance.getDevItem().isOnline())
                sendQueryStatus();
            else {
                progressDidmiss();
                LogUtils.Logi(TAG, "device offline unquery");
            }
        }
    }

    public void sendQueryStatus() {
        // Asks the control manager for a full status; the reply arrives as message 24.
        conManager.QueryStatus(curInstance.getDevItem().getDeviceID(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void processData(deviceInstance instance) {
    }


    /**
     * Runs on the thread of the looper it was created on, and calls the fragment's methods
     * directly.
     */
    private class MyHandler extends Handler {
        WeakReference<FridgeFragment436> wrf;

        public MyHandler(FridgeFragment436 activity) {
            wrf = new WeakReference<FridgeFragment436>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Status reply: close the dialog, redraw, then reapply seek bar touchability from
                // the new status.
                case 24:// 查询
                    progressDidmiss();
                    updateView();
                    seekBarTouch();
                    break;
                // Control failure: toast, restore the last confirmed temperature if a setpoint was
                // sent, then re-check touchability.
                case 25:// 控制失败，更新UI
                {
                    progressDidmiss();
                    Bundle b = msg.getData();
                    String erroString = b.getString("errorString");
                    toast(Constant.fridgeType + activity.getResources().getString(R.string.control_failed));
                    updateFailed();
                    seekBarTouch();
                }
                    break;
                case 32:// 设备离线提示
                {
                    Bundle b = msg.getData();
                    String offline = b.getString("offline");
                    toast(Constant.fridgeType + offline + activity.getResources().getString(R.string.device_offline));
                }
                    break;
                case 33:
                {
                    Bundle b = msg.getData();
                    String preID = b.getString("preID"); // 旧号
                    String curID = b.getString("curID"); // 新号
                    break;
                }
            }
        }
    }

    public void updateFailed() {
        // Only temperature commands are rolled back. The bounds come from the labels, so the
        // temperature panel must have been filled at least once.
        if (isChangeTemp) {
            int maxTem = Integer.parseInt(maxTemperature.getText().toString());
            int minTem = Integer.parseInt(minTemperature.getText().toString());
            // Restores the zone's last reported value unless it is still 30 (no reading yet). For
            // zone 2 with min -24 and last -18, the bar returns to progress 6.
            if (currentRoomSelect == 0 && room0LastTemp != 30) {
                room0.setText("" + room0LastTemp);
                mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
                mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                setCurrentTempProgress(room0LastTemp, maxTem, minTem);
            } else if (currentRoomSelect == 2 && room2LastTemp != 30) {
                room2.setText("" + room2LastTemp);
                mSeekBar.setProgress(Math.abs(room2LastTemp - minTem));
                mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                setCurrentTempProgress(room2LastTemp, maxTem, minTem);
            }
        }
    }

}
