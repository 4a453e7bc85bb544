/*
 * Shows and controls a fridge with a refrigerated room, left and right variable-temperature rooms
 * and a freezer, drawn beside a mode panel that swaps places with a temperature panel. setupView
 * sizes the layout from the screen, finds the views, and passes the handler to the shared
 * ControlManager. MyHandler then calls updateView or updateFailed depending on the message code.
 * Taps and seek-bar drags send commands through ControlManager using the device id and show a wait
 * dialog. currentRoomSelect, mDataBodyDevStatus and the min/max TextViews are the state that the
 * listeners, the panel animations and the refresh methods all read.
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
 * 401  403
 */
public class FridgeFragment401_403 extends MyFragment {

    private static final String TAG = "FridgeFragment401_403";
    private View rootView;
    private ControlManager conManager;
    private MyHandler handler;
    private TextView fridgeType;
    private View modeLayout, temControlLayout;
    private ImageView currentRoom;
    private TextView room0, leftroom1, rightroom1, room2, minTemperature, maxTemperature;
    private View room0Flag, leftroom1Flag, rightroom1Flag, room2Flag, legLayout;
    private View room0Layout, L_room1Layout, R_room1Layout, room2Layout, tempRange, currentTempProgress;
    /**
     * Last temperature each room reported while it was open, written by setRoomTemperature. The
     * value 30 means nothing has been recorded yet, and updateFailed will not restore a room whose
     * value is still 30.
     */
    private int room0LastTemp = 30, L_room1LastTemp = 30, R_room1LastTemp = 30, room2LastTemp = 30;
    private ImageView mode1Off, mode1On, mode2Off, mode2On, mode3Off, mode3On, mode4Off, mode4On;
    //当前选择的房间（默认冷藏）
    private int currentRoomSelect;
    private VerticalSeekBar mSeekBar;
    private MainActivity activity;
    /**
     * Latest status snapshot. updateView replaces it, and the listeners read it for the
     * open/closed and mode flags.
     */
    private DataBodyDevStatus mDataBodyDevStatus;
    /**
     * Set to true after a temperature command and to false after a mode or on/off command.
     * updateFailed uses it so it only rolls back the seek bar and room text when the failed
     * command was a temperature change.
     */
    private boolean isChangeTemp;

    /**
     * Allows updateView one re-query when a status arrives with an open room reading 0. It is
     * cleared on first use and never set back to true here, so later zero readings are drawn as
     * they are.
     */
    private boolean isFristZero = true;

    /**
     * Progress counts steps up from the minimum shown in minTemperature, so temperature = progress
     * + minTem. For a variable room with bounds -18..7, progress 10 means -8. Both callbacks parse
     * the bound TextViews, so setTempControlData must have written integers into them first.
     */
    private VerticalSeekBar.OnSeekChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekChangeListener() {
        @Override
        public void onSeekChange(int progress) {
            int maxTem = Integer.parseInt(maxTemperature.getText().toString());
            int minTem = Integer.parseInt(minTemperature.getText().toString());
            // Only the selected room's label follows the drag. Room indices are 0 refrigerated, 1
            // left variable, 3 right variable and 2 freezer.
            if (currentRoomSelect == 0) {
                room0.setText("" + (progress + minTem));
            } else if (currentRoomSelect == 1) {
                leftroom1.setText("" + (progress + minTem));
            } else if (currentRoomSelect == 3) {
                rightroom1.setText("" + (progress + minTem));

            } else if (currentRoomSelect == 2) {
                room2.setText("" + (progress + minTem));
            }
            // Also resizes the coloured bar so it tracks the finger before any command is sent.
            setCurrentTempProgress(progress + minTem, maxTem, minTem);
        }

        @Override
        public void onStopTrackingTouch(int progress) {

            // The command is sent only when the finger lifts, not on every change. The wait dialog
            // stays up until MyHandler dismisses it.
            showpro(activity.getResources().getString(R.string.please_wait), false);
            int minTem = Integer.parseInt(minTemperature.getText().toString());
            if (currentRoomSelect == 0) {
                // Marks the pending command as a temperature change, so a failure message triggers
                // the rollback in updateFailed.
                isChangeTemp = true;
                conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), progress + minTem);
            } else if (currentRoomSelect == 1) {
                isChangeTemp = true;
                conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), progress + minTem);
            } else if (currentRoomSelect == 3) {
                isChangeTemp = true;
                conManager.ChanageTemRightBW(curInstance.getDevItem().getDeviceID(), progress + minTem);
            } else if (currentRoomSelect == 2) {
                isChangeTemp = true;
                conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), progress + minTem);
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //如果设备不在线
            if (!curInstance.getDevItem().isOnline()) {
                LogUtils.Logi(TAG, activity.getResources().getString(R.string.device_offline_uncontrol));
                toast(activity.getResources().getString(R.string.device_offline_uncontrol));
            } else {
                // Room taps open the temperature panel for that room, mode taps send a mode
                // command, and the room image toggles the selected room on or off.
                switch (v.getId()) {
                    case R.id.roomLayout0://点击冷藏更改温度
                        showTempControlLayout(0);
                        break;
                    case R.id.roomLayout2://点击冷冻更改温度
                        showTempControlLayout(2);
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
                    case R.id.minTemperatureLayout:
                    case R.id.bottomTem:
                        // Tapping the minimum label jumps straight to the lowest temperature. It
                        // is ignored while the selected refrigerated or variable room is closed.
                        // The freezer has no closed check, so it is never blocked here.
                        if (currentRoomSelect == 0 && mDataBodyDevStatus.isColdRoomClose
                                || currentRoomSelect == 1 && mDataBodyDevStatus.isLeftChangeTempClose
                                || currentRoomSelect == 3 && mDataBodyDevStatus.isRightChangeTempClose) {
                            return;
                        }
                        // Progress 0 equals minTem. As after every setProgress in this class,
                        // myOnSizeChanged is called with the current size so the bar is redrawn at
                        // the new position.
                        mSeekBar.setProgress(0);
                        mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                        int maxTem = Integer.parseInt(maxTemperature.getText().toString());
                        int minTem = Integer.parseInt(minTemperature.getText().toString());
                        if (currentRoomSelect == 0) {
                            room0.setText("" + minTem);
                        } else if (currentRoomSelect == 1) {
                            leftroom1.setText("" + minTem);
                        } else if (currentRoomSelect == 3) {
                            rightroom1.setText("" + minTem);
                        } else if (currentRoomSelect == 2) {
                            room2.setText("" + minTem);
                        }
                        setCurrentTempProgress(minTem, maxTem, minTem);

                        // The labels and bar change before the command goes out. isChangeTemp lets
                        // updateFailed restore the last confirmed value if the device rejects the
                        // change.
                        if (currentRoomSelect == 0) {
                            showpro(activity.getResources().getString(R.string.please_wait), false);
                            isChangeTemp = true;
                            conManager.ChanageTemLC(curInstance.getDevItem().getDeviceID(), minTem);
                        } else if (currentRoomSelect == 1) {
                            showpro(activity.getResources().getString(R.string.please_wait), false);
                            isChangeTemp = true;
                            conManager.ChanageTemLeftBW(curInstance.getDevItem().getDeviceID(), minTem);
                        } else if (currentRoomSelect == 3) {
                            showpro(activity.getResources().getString(R.string.please_wait), false);
                            isChangeTemp = true;
                            conManager.ChanageTemRightBW(curInstance.getDevItem().getDeviceID(), minTem);
                        } else if (currentRoomSelect == 2) {
                            showpro(activity.getResources().getString(R.string.please_wait), false);
                            isChangeTemp = true;
                            conManager.ChanageTemLD(curInstance.getDevItem().getDeviceID(), minTem);
                        }
                        break;
                    case R.id.bianwenleftroom://点击变温更改温度
                        showTempControlLayout(1);
                        break;
                    case R.id.bianwenrightroom:
                        showTempControlLayout(3);
                        break;
                    case R.id.mode4://403没有此模式显示
                        setSelectMode(4);
                        break;
                    // Any other view wired to this listener, such as the root view, returns to the
                    // mode panel.
                    default:
                        showModeLayout();
                        break;
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is MainActivity. The activity is kept for its resources and
        // for its isChoose flag.
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fridgecontrol_401, container, false);
        // The handler must exist before setupView runs, because setupView passes it to
        // ControlManager.chanageDeviceId.
        handler = new MyHandler(this);
        conManager = MyApplication.conManager;
        // MyHandler reads Constant.fridgeType as the prefix of its toast messages.
        Constant.fridgeType = curInstance.devType;
        if (curInstance.getDevItem().isOnline()) {
            // The wait dialog is shown only when the device is online. onResume sends the query
            // when activity.isChoose is set.
            showpro(activity.getResources().getString(R.string.query_device_status), false);
        }
        setupView();
        return rootView;
    }


    /**
     * Sizes the layout from the screen, finds the views and attaches the listeners, and finally
     * hands the device and handler to ControlManager.
     */
    private void setupView() {

        LogUtils.Logi(TAG, "setupView");
        rootView.setOnClickListener(clickListener);
        // 注意以下代码不要改变
        int maxHeight = MyApplication.lessHeight - CommonUtil.dp2px(activity, 108);// less value
        int txtHeight = CommonUtil.dp2px(activity, 20);// txtType height
        int txtRoomSpace = CommonUtil.dp2px(activity, 18);// txtType与room之间的距离
        int leftSpace = CommonUtil.dp2px(activity, 32);// roomLayout 与屏幕左侧的距离
        int middleSpace = CommonUtil.dp2px(activity, 32);// room与mode之间的空隙值
        int rightSpace = CommonUtil.dp2px(activity, 22);// modeLayout与屏幕右侧的距离
        int baseModeWidth = CommonUtil.dp2px(activity, 80);
        // Room width is what is left of the screen after the mode column and three gaps. For
        // example, with a 1080 px screen and 240, 96, 96 and 66 px from dp2px, roomWidth = 582 and
        // roomHeight = 582*7.26/3.35 = 1261.
        int roomWidth = MyApplication.screenWidth - baseModeWidth - leftSpace - middleSpace - rightSpace;
        // roomWidth : roomHeight = 3.35 : 7.26
        int roomHeight = (int) (roomWidth * 7.26f / 3.35f);

        int lessMaxHeight = maxHeight - CommonUtil.dp2px(activity, 68);// less value
        LogUtils.Logd(TAG, "lessMaxHeight is " + lessMaxHeight);
        // If the room would be taller than the free height, it is shrunk to that height, keeping
        // the 3.35:7.26 ratio, and the freed width is split 18:16:11 among the gaps. For example,
        // lessMaxHeight 1000 gives width 461, itemSpace 379, and gaps of 151, 134 and 92. A
        // non-positive lessMaxHeight keeps the first sizes.
        if (roomHeight > lessMaxHeight && lessMaxHeight > 0) {
            roomHeight = lessMaxHeight;// set the room height
            roomWidth = (int) (roomHeight * 3.35f / 7.26f);// reCount width
            int itemSpace = MyApplication.screenWidth - baseModeWidth - roomWidth;
            // reset the space
            leftSpace = (int) (itemSpace * 18 / 45f);
            middleSpace = (int) (itemSpace * 16 / 45f);
            rightSpace = (int) (itemSpace * 11 / 45f);
        }
        LogUtils.Logd(TAG, "roomWidth is " + roomWidth + ", roomHeight is " + roomHeight);

        // Half of the vertical slack becomes the top margin. For example, 1400 - 1000 - 60 - 54 =
        // 286, shifted right by one gives 143. If the slack is negative, the margin is negative
        // too.
        int space = (maxHeight - roomHeight - txtHeight - txtRoomSpace) >> 1;// space for the top,and for the bottom
        // find id
        fridgeType = (TextView) rootView.findViewById(R.id.fridgeType);
        View roomLayout = rootView.findViewById(R.id.allRoomLayout);
        modeLayout = rootView.findViewById(R.id.allModeLayout);
        temControlLayout = rootView.findViewById(R.id.temperatureControl);
        // set leftMargin of fridgeType,roomLayout
        RelativeLayout.LayoutParams fridgeTypeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                txtHeight);
        RelativeLayout.LayoutParams roomLayoutParams = new RelativeLayout.LayoutParams(roomWidth, roomHeight);
        RelativeLayout.LayoutParams modeLayoutParams = new RelativeLayout.LayoutParams(baseModeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);

        fridgeTypeParams.setMargins(leftSpace + CommonUtil.dp2px(activity, 4), space, 0, 0);
        roomLayoutParams.setMargins(leftSpace, space + txtHeight + txtRoomSpace, 0, 0);
        modeLayoutParams.setMargins(leftSpace + roomWidth + middleSpace, baseModeWidth, 0, CommonUtil.dp2px(activity, 60));

        fridgeType.setLayoutParams(fridgeTypeParams);
        roomLayout.setLayoutParams(roomLayoutParams);
        modeLayout.setLayoutParams(modeLayoutParams);
        // Both panels share one LayoutParams object, so they occupy the same slot. The animations
        // show only one of them at a time.
        temControlLayout.setLayoutParams(modeLayoutParams);

        fridgeType.setText(curInstance.devType);
        room0 = (TextView) rootView.findViewById(R.id.roomTemp0);
        leftroom1 = (TextView) rootView.findViewById(R.id.leftroomTemp1);
        rightroom1 = (TextView) rootView.findViewById(R.id.rightroomTemp1);
        room2 = (TextView) rootView.findViewById(R.id.roomTemp2);

        room0Flag = rootView.findViewById(R.id.roomFlag0);
        leftroom1Flag = rootView.findViewById(R.id.leftroomFlag1);
        rightroom1Flag = rootView.findViewById(R.id.rightroomFlag1);
        room2Flag = rootView.findViewById(R.id.roomFlag2);

        room0Layout = rootView.findViewById(R.id.roomLayout0);
        L_room1Layout = rootView.findViewById(R.id.bianwenleftroom);
        R_room1Layout = rootView.findViewById(R.id.bianwenrightroom);
        room2Layout = rootView.findViewById(R.id.roomLayout2);
        legLayout = rootView.findViewById(R.id.bottom_leg);

        room0Layout.setOnClickListener(clickListener);
        L_room1Layout.setOnClickListener(clickListener);
        R_room1Layout.setOnClickListener(clickListener);
        room2Layout.setOnClickListener(clickListener);
        rootView.findViewById(R.id.bottomTem).setOnClickListener(clickListener);
        rootView.findViewById(R.id.minTemperatureLayout).setOnClickListener(clickListener);
        // find mode ImageView And add onclick
        mode1Off = (ImageView) rootView.findViewById(R.id.mode1_off);
        mode1On = (ImageView) rootView.findViewById(R.id.mode1_on);
        mode2Off = (ImageView) rootView.findViewById(R.id.mode2_off);
        mode2On = (ImageView) rootView.findViewById(R.id.mode2_on);
        mode3Off = (ImageView) rootView.findViewById(R.id.mode3_off);
        mode3On = (ImageView) rootView.findViewById(R.id.mode3_on);
        mode4Off = (ImageView) rootView.findViewById(R.id.mode4_off);
        mode4On = (ImageView) rootView.findViewById(R.id.mode4_on);

        rootView.findViewById(R.id.mode1).setOnClickListener(clickListener);
        rootView.findViewById(R.id.mode2).setOnClickListener(clickListener);
        rootView.findViewById(R.id.mode3).setOnClickListener(clickListener);
        // For this device type string, mode 4 is removed from the layout. For all other types its
        // click listener is attached.
        if (curInstance.devType.equals("BCD-403WTPZV")) {
            rootView.findViewById(R.id.mode4).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.mode4).setOnClickListener(clickListener);
        }
        rootView.findViewById(R.id.exitTempControl).setOnClickListener(clickListener);

        tempRange = rootView.findViewById(R.id.tempRange);
        currentTempProgress = rootView.findViewById(R.id.currentTempProgress);
        minTemperature = (TextView) rootView.findViewById(R.id.minTemperature);
        maxTemperature = (TextView) rootView.findViewById(R.id.maxTemperature);
        currentRoom = (ImageView) rootView.findViewById(R.id.currentRoom);
        currentRoom.setOnClickListener(clickListener);

        mSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.mySeekBar);
        mSeekBar.setOnSeekChangeListener(seekBarChangeListener);

        // Creates an empty status so that code reading its flags before the first update does not
        // hit null.
        if (mDataBodyDevStatus == null) {
            mDataBodyDevStatus = new DataBodyDevStatus();
        }

        // Called last, so every view that the handler's callbacks touch has already been found.
        conManager.chanageDeviceId(curInstance, handler, activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries only while the host activity's isChoose flag is set. For an offline device it
        // only dismisses the wait dialog.
        if (activity.isChoose) {
            if (curInstance.getDevItem().isOnline()) {
                sendQueryStatus();
            } else {
                progressDidmiss();
                LogUtils.Logi(TAG, "device offline unquery");
            }
        }
    }

    // 设置当前温度对应的进度条长度
    private void setCurrentTempProgress(int currTem, int maxTem, int minTem) {
        // Bar height is the fraction of the range covered by currTem, times the height of
        // tempRange. For bounds 2..8, a current value of 5 and a 300 px range, that is 3*300/6 =
        // 150 px. Before tempRange is laid out its height is 0, so the bar gets height 0.
        int height = tempRange.getHeight();

        int hh = (int) (Math.abs(currTem - minTem) * height * 1.0 / Math.abs(maxTem - minTem));
        // Clamps the bar when currTem lies above maxTem.
        if (hh > height) hh = height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                CommonUtil.dp2px(activity, 12), hh);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bar is 12 dp wide, centred in its parent, and grows upward from the bottomTem view.
        params.addRule(RelativeLayout.ABOVE, R.id.bottomTem);
        currentTempProgress.setLayoutParams(params);
    }

    // 设置当前选择模式modeLayout的下标 0,1,2,3,4
    private void setSelectMode(int mode) {
        // The wait dialog is shown first. If the request is refused, the dialog is dismissed again
        // and a toast is shown instead of sending.
        showpro(activity.getResources().getString(R.string.please_wait), false);
        if (mode == 0) {
            // Modes 0 and 1 act on the refrigerated room and are refused while it is closed. Modes
            // 2 to 4 have no room check.
            if (mDataBodyDevStatus.isColdRoomClose) {
                progressDidmiss();
                toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
            } else {
                // Clearing isChangeTemp keeps updateFailed from moving the seek bar if this mode
                // command fails.
                isChangeTemp = false;
                conManager.ControlLDGWMode(curInstance.getDevItem().getDeviceID());
            }
        } else if (mode == 1) {// 速冷
            if (mDataBodyDevStatus.isColdRoomClose) {
                progressDidmiss();
                toast(activity.getResources().getString(R.string.LC_closed_uncontrol));
            } else {
                isChangeTemp = false;
                conManager.ControlSLMode(curInstance.getDevItem().getDeviceID());
            }
        } else if (mode == 2) {// 速冻
            isChangeTemp = false;
            conManager.ControlSDMode(curInstance.getDevItem().getDeviceID());
        } else if (mode == 3) {// 智能
            isChangeTemp = false;
            conManager.ControlZNMode(curInstance.getDevItem().getDeviceID());
        } else if (mode == 4) {// 制冰
            isChangeTemp = false;
            conManager.ControlZBMode(curInstance.getDevItem().getDeviceID());
        }
    }

    // 显示模式选择的层
    private void showModeLayout() {
        // Runs only while the temperature panel is the one shown. When the fade-out ends, its
        // listener swaps the panels.
        if (modeLayout.getVisibility() != View.VISIBLE) {
            Animation anim = getAnimation(1.0f, 0.0f);
            anim.setAnimationListener(tempOutAnimaListener);
            temControlLayout.startAnimation(anim);
        }
    }

    // show on/off
    private void setModeData() {
        // Each mode has an on image and an off image. One of each pair is visible, chosen by the
        // matching status flag.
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
        // 403没有制冰模式
        if (curInstance.devType.equals("BCD-401WGPZV")) {
            if (mDataBodyDevStatus.isIcemaking) {
                mode4Off.setVisibility(View.INVISIBLE);
                mode4On.setVisibility(View.VISIBLE);
            } else {
                mode4Off.setVisibility(View.VISIBLE);
                mode4On.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 开启关闭製冷房间
    private void turnOnOffRoom() {
        // Sends a toggle for the selected room and locks the seek bar until seekBarTouch runs from
        // the next handler message. The freezer (2) has no branch, so tapping it does nothing.
        if (currentRoomSelect == 0) {
            showpro(activity.getResources().getString(R.string.please_wait), false);
            mSeekBar.setCanTouch(false);
            isChangeTemp = false;
            conManager.ControlLC(curInstance.getDevItem().getDeviceID());// 开启关闭冷藏

        } else if (currentRoomSelect == 1) {
            showpro(activity.getResources().getString(R.string.please_wait), false);
            mSeekBar.setCanTouch(false);
            isChangeTemp = false;
            conManager.ControlLeftBW(curInstance.getDevItem().getDeviceID());// 开启关闭左变温
        } else if (currentRoomSelect == 3) {
            showpro(activity.getResources().getString(R.string.please_wait), false);
            mSeekBar.setCanTouch(false);
            isChangeTemp = false;
            conManager.ControlRightBW(curInstance.getDevItem().getDeviceID());// 开启关闭右变温
        }
    }

    // 显示设置温度层
    private void showTempControlLayout(int room) {

        // The selected room is stored first because seekBarTouch, setTempControlData and the
        // listeners all read it. Unselected rooms are dimmed to 0.3 alpha, and the leg view
        // follows the freezer.
        currentRoomSelect = room;
        room0Layout.setAlpha(room == 0 ? 1.0f : 0.3f);
        L_room1Layout.setAlpha(room == 1 ? 1.0f : 0.3f);
        room2Layout.setAlpha(room == 2 ? 1.0f : 0.3f);
        R_room1Layout.setAlpha(room == 3 ? 1.0f : 0.3f);
        legLayout.setAlpha(room == 2 ? 1.0f : 0.3f);

        seekBarTouch();//决定能否移动seekBar

        // When the mode panel is showing, the data is filled in only after the mode-out animation
        // and then the fade-in finish, through modeOutAnimaListener and tempInAnimaListener. If
        // the temperature panel is already shown, it is refilled at once.
        if (temControlLayout.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils
                    .loadAnimation(activity, R.anim.fridge_mode_out);
            anim.setAnimationListener(modeOutAnimaListener);
            modeLayout.startAnimation(anim);
        } else {
            setTempControlData();
        }
    }

    /**
     * Refrigerated and variable rooms can be dragged only while open, and the freezer is always
     * draggable. MyHandler calls this after its status and failure messages, so the lock set by
     * turnOnOffRoom is lifted or kept according to the latest status.
     */
    private void seekBarTouch() {
        if (currentRoomSelect == 0) {
            mSeekBar.setCanTouch(!mDataBodyDevStatus.isColdRoomClose);
        }
        if (currentRoomSelect == 1) {
            mSeekBar.setCanTouch(!mDataBodyDevStatus.isLeftChangeTempClose);
        }
        if (currentRoomSelect == 3) {
            mSeekBar.setCanTouch(!mDataBodyDevStatus.isRightChangeTempClose);
        }
        if (currentRoomSelect == 2) {
            mSeekBar.setCanTouch(true);
        }
    }

    // 设置当前数据，包括SeekBar
    private void setTempControlData() {
        // The defaults are for the refrigerated room: bounds 2..8 and its current step. The other
        // rooms override them below.
        int maxTem = 8, minTem = 2, currTem = mDataBodyDevStatus.coldTemperatureStep;
        int currRoomRes;

        if (mDataBodyDevStatus.isColdRoomClose) {
            currRoomRes = R.drawable.fridge_lengcang_off;
        } else {
            currRoomRes = R.drawable.fridge_lengcang_on;
        }

        // 变温
        if (currentRoomSelect == 1) {
            maxTem = 7;
            minTem = -18;
            currTem = mDataBodyDevStatus.leftChangeTemperatureStep;

            if (mDataBodyDevStatus.isLeftChangeTempClose) {
                currRoomRes = R.drawable.fridge_bianwen_off;
            } else {
                currRoomRes = R.drawable.fridge_bianwen_on;
            }
        } else if (currentRoomSelect == 3) {
            maxTem = 7;
            minTem = -18;
            currTem = mDataBodyDevStatus.rightChangeTemperatureStep;
            if (mDataBodyDevStatus.isRightChangeTempClose) {
                currRoomRes = R.drawable.fridge_bianwen_off;
            } else {
                currRoomRes = R.drawable.fridge_bianwen_on;
            }
        } else if (currentRoomSelect == 2) {
            maxTem = -16;
            minTem = -24;
            currTem = mDataBodyDevStatus.freezeTemperatureStep;
            currRoomRes = R.drawable.fridge_lengdong_normal;
        }


        currentRoom.setImageResource(currRoomRes);
        minTemperature.setText("" + minTem);
        maxTemperature.setText("" + maxTem);
        // Progress runs from 0 to max-min. For example, freezer bounds -24..-16 give a max of 8,
        // and a current value of -20 gives progress 4.
        mSeekBar.setMax(Math.abs(maxTem - minTem));
        mSeekBar.setProgress(Math.abs(currTem - minTem));
        mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);

        setCurrentTempProgress(currTem, maxTem, minTem);//设置当前温度对应的进度
    }

    // 返回动画类
    private Animation getAnimation(float from, float to) {
        // Alpha fade lasting 300 ms. setFillAfter keeps the end alpha, which is why the listeners
        // call clearAnimation before changing visibility.
        AlphaAnimation anim = new AlphaAnimation(from, to);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    //modeLayout, temControlLayout 消失动画监听
    private MyAnimationListener tempOutAnimaListener = new MyAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the held fade before setting GONE lets the panel appear at full alpha the
            // next time.
            temControlLayout.clearAnimation();
            temControlLayout.setVisibility(View.GONE);
            // Mode icons are refreshed before the mode panel animates back in, and every room
            // returns to full alpha.
            setModeData();
            Animation anim = AnimationUtils
                    .loadAnimation(activity, R.anim.fridge_mode_in);
            modeLayout.setVisibility(View.VISIBLE);
            modeLayout.startAnimation(anim);

            room0Layout.setAlpha(1.0f);
            L_room1Layout.setAlpha(1.0f);
            R_room1Layout.setAlpha(1.0f);
            room2Layout.setAlpha(1.0f);
            legLayout.setAlpha(1.0f);
        }
    };
    private MyAnimationListener modeOutAnimaListener = new MyAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            modeLayout.clearAnimation();
            modeLayout.setVisibility(View.GONE);
            // The temperature panel is made visible before its fade-in starts, so the animation is
            // drawn.
            temControlLayout.setVisibility(View.VISIBLE);
            Animation anim = getAnimation(0.0f, 1.0f);
            anim.setAnimationListener(tempInAnimaListener);
            temControlLayout.startAnimation(anim);
        }
    };
    private MyAnimationListener tempInAnimaListener = new MyAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // By the end of the fade, tempRange has been laid out, so setCurrentTempProgress gets
            // a real height.
            setTempControlData();
        }
    };

    // 发送查询状态指令
    public void sendQueryStatus() {
        // Requests the current device status. It is used by onResume and by the one-time retry in
        // updateView.
        conManager.QueryStatus(curInstance
                .getDevItem().getDeviceID(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void processData(deviceInstance device) {

    }

    // 更新页面
    public void updateView() {
        if (mDataBodyDevStatus == null) {
            mDataBodyDevStatus = new DataBodyDevStatus();
        }
        // The status object is taken from curInstance on every update, so it replaces the instance
        // created just above.
        mDataBodyDevStatus = curInstance.getDevDataBodyDevStatus();
        LogUtils.Logd("info", "+++++++++++" + mDataBodyDevStatus);

        //查询指令偶尔出现温度为0的情况，此时就重新查询;
        if ((mDataBodyDevStatus.isColdRoomClose == false && mDataBodyDevStatus.coldTemperatureStep == 0) ||
                (mDataBodyDevStatus.isFreezeClose == false && mDataBodyDevStatus.freezeTemperatureStep == 0)) {
            if (isFristZero) {
                isFristZero = false;
                sendQueryStatus();
            } else {
                setRoomTemperature();//设置房间温度
                // The seek bar is refreshed only when the temperature panel is on screen.
                // Otherwise it is filled in when the panel opens.
                if (temControlLayout.getVisibility() == View.VISIBLE) {
                    setTempControlData();//设置拖动条温度
                }
                setModeData();
            }
        } else {
            //设置温度
            setRoomTemperature();//设置房间温度
            if (temControlLayout.getVisibility() == View.VISIBLE) {
                setTempControlData();//设置拖动条温度
            }
            setModeData();
        }
    }

    /**
     * Sets each room's label and flag from mDataBodyDevStatus, plus the seek-bar lock and room
     * image for the selected room. The last-temperature fields, which updateFailed restores, are
     * updated only from open rooms.
     */
    private void setRoomTemperature() {

        // Copies the two variable-room steps into static fields of MyApplication on every refresh,
        // whether or not those rooms are open.
        MyApplication.L_changeTemperature = mDataBodyDevStatus.leftChangeTemperatureStep;
        MyApplication.R_changeTemperature = mDataBodyDevStatus.rightChangeTemperatureStep;

        // 冷藏温度
        if (mDataBodyDevStatus.isColdRoomClose) {
            // A closed room shows OFF and hides its flag view.
            room0.setText("OFF");
            if (room0Flag.getVisibility() == View.VISIBLE) {
                room0Flag.setVisibility(View.GONE);
            }
            //停止拖动条拖动
            if (currentRoomSelect == 0) {
                mSeekBar.setCanTouch(false);
                currentRoom.setImageResource(R.drawable.fridge_lengcang_off);
            }

        } else {
            room0LastTemp = mDataBodyDevStatus.coldTemperatureStep;
            room0.setText("" + mDataBodyDevStatus.coldTemperatureStep);
            if (room0Flag.getVisibility() != View.VISIBLE) {
                room0Flag.setVisibility(View.VISIBLE);
            }
            //可以拖动条拖动
            if (currentRoomSelect == 0) {
                mSeekBar.setCanTouch(true);
                currentRoom.setImageResource(R.drawable.fridge_lengcang_on);
            }
        }

        //左边变温
        if (mDataBodyDevStatus.isLeftChangeTempClose) {
            leftroom1.setText("OFF");
            if (leftroom1Flag.getVisibility() == View.VISIBLE) {
                leftroom1Flag.setVisibility(View.GONE);
            }
            //停止拖动条拖动
            if (currentRoomSelect == 1) {
                mSeekBar.setCanTouch(false);
                currentRoom.setImageResource(R.drawable.fridge_bianwen_off);
            }
        } else {
            L_room1LastTemp = mDataBodyDevStatus.leftChangeTemperatureStep;
            leftroom1.setText("" + (int) mDataBodyDevStatus.leftChangeTemperatureStep);
            if (leftroom1Flag.getVisibility() != View.VISIBLE) {
                leftroom1Flag.setVisibility(View.VISIBLE);
            }
            // 可以拖动条拖动
            if (currentRoomSelect == 1) {
                mSeekBar.setCanTouch(true);
                currentRoom.setImageResource(R.drawable.fridge_bianwen_on);
            }
        }

        //右边变温
        if (mDataBodyDevStatus.isRightChangeTempClose) {//右边
            rightroom1.setText("OFF");
            if (rightroom1Flag.getVisibility() == View.VISIBLE) {
                rightroom1Flag.setVisibility(View.GONE);
            }
            //停止拖动条拖动
            if (currentRoomSelect == 3) {
                mSeekBar.setCanTouch(false);
                currentRoom.setImageResource(R.drawable.fridge_bianwen_off);
            }
        } else {
            R_room1LastTemp = mDataBodyDevStatus.rightChangeTemperatureStep;
            rightroom1.setText("" + (int) mDataBodyDevStatus.rightChangeTemperatureStep);
            if (rightroom1Flag.getVisibility() != View.VISIBLE) {
                rightroom1Flag.setVisibility(View.VISIBLE);
            }
            // 可以拖动条拖动
            if (currentRoomSelect == 3) {
                mSeekBar.setCanTouch(true);
                currentRoom.setImageResource(R.drawable.fridge_bianwen_on);
            }
        }

        // The freezer has no closed state here: its flag is always shown and its value is always
        // recorded.
        room2Flag.setVisibility(View.VISIBLE);
        // 冷冻温度
        room2LastTemp = mDataBodyDevStatus.freezeTemperatureStep;
        room2.setText("" + mDataBodyDevStatus.freezeTemperatureStep);

    }

    // 更新失败，恢复上次的温度
    public void updateFailed() {
        // Rolls back only after a failed temperature change. The selected room's label, seek bar
        // and bar return to the last value from setRoomTemperature, using the bounds currently in
        // the TextViews. For example, refrigerated room last at 4, bounds 2..8, dragged to 7 and
        // rejected: label 4, progress 2, bar at 2/6 of the range height. A room whose value is
        // still 30 is left unchanged.
        if (isChangeTemp) {
            int maxTem = Integer.parseInt(maxTemperature.getText().toString());
            int minTem = Integer.parseInt(minTemperature.getText().toString());
            if (currentRoomSelect == 0 && room0LastTemp != 30) {
                room0.setText("" + room0LastTemp);
                mSeekBar.setProgress(Math.abs(room0LastTemp - minTem));
                mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                setCurrentTempProgress(room0LastTemp, maxTem, minTem);
            } else if (currentRoomSelect == 1 && L_room1LastTemp != 30) {
                leftroom1.setText("" + L_room1LastTemp);
                mSeekBar.setProgress(Math.abs(L_room1LastTemp - minTem));
                mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                setCurrentTempProgress(L_room1LastTemp, maxTem, minTem);
            } else if (currentRoomSelect == 3 && R_room1LastTemp != 30) {
                rightroom1.setText("" + R_room1LastTemp);
                mSeekBar.setProgress(Math.abs(R_room1LastTemp - minTem));
                mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                setCurrentTempProgress(R_room1LastTemp, maxTem, minTem);
            } else if (currentRoomSelect == 2 && room2LastTemp != 30) {
                room2.setText("" + room2LastTemp);
                mSeekBar.setProgress(Math.abs(room2LastTemp - minTem));
                mSeekBar.myOnSizeChanged(mSeekBar.getWidth(), mSeekBar.getHeight(), 0, 0);
                setCurrentTempProgress(room2LastTemp, maxTem, minTem);
            }
        }
    }

    /**
     * Created in onCreateView, so it handles messages on the main thread's Looper. Each message
     * code is mapped to a UI update on the fragment.
     */
    private class MyHandler extends Handler {
        WeakReference<FridgeFragment401_403> wrf;

        public MyHandler(FridgeFragment401_403 activity) {
            wrf = new WeakReference<FridgeFragment401_403>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 24 dismisses the dialog, redraws everything from the latest status and
                // re-evaluates the seek-bar lock.
                case 24:
                    progressDidmiss();
                    updateView();
                    seekBarTouch();//重置滑块是否能移动
                    break;
                // Code 25 shows the text from the errorString extra after the fridge type. It then
                // rolls back a pending temperature change and re-evaluates the seek-bar lock.
                case 25:
                    progressDidmiss();
                    String error = msg.getData().getString("errorString");
                    toast(Constant.fridgeType + activity.getResources().getString(R.string.control_failed) + error);
                    updateFailed();
                    seekBarTouch();//重置滑块是否能移动
                    break;
                // Code 32 only shows a toast built from the offline extra and leaves the wait
                // dialog as it is.
                case 32:
                    String offline = msg.getData().getString("offline");
                    toast(Constant.fridgeType + offline + activity.getResources().getString(R.string.device_offline));
                    break;
                case 33:
                    Bundle bundle = msg.getData();
                    bundle.getString("curID");
                    bundle.getString("preID");
                    break;
                default:
                    break;
            }
        }
    }
}
