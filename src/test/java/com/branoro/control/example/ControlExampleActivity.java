/*
 * Builds one scrolling column of demo widgets in code, with no layout file: two buttons open a
 * room picker dialog and a time picker dialog, then come the power button, a temperature adjuster,
 * a week picker and a mode grid. The dialogs' confirm buttons and the mode grid all write their
 * result into one shared status line. The power button's steps live in its click listener together
 * with turnTo, which sets the final state one second after the transition state.
 */
package com.branoro.control.example;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branoro.control.AuxiliaryFunctionView;
import com.branoro.control.MideaPickerDialog;
import com.branoro.control.MideaTimePickerDialog;
import com.branoro.control.NewRunningModeView;
import com.branoro.control.PowerControlView;
import com.branoro.control.R;
import com.branoro.control.TemperatureAdjuster;
import com.branoro.control.WeekPicker;

/**
 * The widget library on one screen: a picker dialog, the time picker dialog, the power button,
 * the temperature adjuster, the week picker and the running-mode grid. Each shows its changed
 * state after a click; the status line under the dialogs' buttons shows what they returned.
 */
public class ControlExampleActivity extends Activity {
	/**
	 * Entries of the single room wheel; the picked text is read back by getCurrentItemStringLeft.
	 */
	static final String[] ROOMS = { "冷藏室", "变温室", "冷冻室" };
	static final String[] DAYS = { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * Positions passed to the mode listener index this array, so its order must match the icons
	 * built from its length.
	 */
	static final String[] MODES = { "智能", "速冷", "速冻", "假日", "节能", "除菌" };

	Button pickerButton, timeButton;
	TextView statusText;
	PowerControlView powerView;
	TemperatureAdjuster temperatureAdjuster;
	WeekPicker weekPicker;
	NewRunningModeView modeView;
	MideaPickerDialog pickerDialog;
	MideaTimePickerDialog timeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);

		pickerButton = new Button(this);
		pickerButton.setText("选择间室");
		pickerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPicker();
			}
		});
		column.addView(pickerButton);

		timeButton = new Button(this);
		timeButton.setText("预约时间");
		timeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimePicker();
			}
		});
		column.addView(timeButton);

		statusText = new TextView(this);
		column.addView(statusText);

		// 开机和关机都先确认，再经过“正在开机/关机”
		powerView = new PowerControlView(this);
		powerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click moves one step: off asks to confirm power on, a second click runs the
				// one-second turning-on phase ending in on; on asks to confirm power off, and a
				// second click turns off the same way. Clicks while a turning state shows fall to
				// default and do nothing.
				switch (powerView.getState()) {
				case POWER_OFF:
					powerView.setState(PowerControlView.State.POWER_ON_CONFIRM);
					break;
				case POWER_ON_CONFIRM:
					turnTo(PowerControlView.State.POWER_TURNING_ON, PowerControlView.State.POWER_ON);
					break;
				case POWER_ON:
					powerView.setState(PowerControlView.State.POWER_OFF_CONFIRM);
					break;
				case POWER_OFF_CONFIRM:
					turnTo(PowerControlView.State.POWER_TURNING_OFF, PowerControlView.State.POWER_OFF);
					break;
				default:
					break;
				}
			}
		});
		column.addView(powerView);

		temperatureAdjuster = new TemperatureAdjuster(this);
		temperatureAdjuster.setEndValue(30, 75);
		temperatureAdjuster.setDistance(5);
		column.addView(temperatureAdjuster);

		// One background per day, all the same drawable; the array must be as long as DAYS.
		int[] dayBackgrounds = new int[DAYS.length];
		java.util.Arrays.fill(dayBackgrounds, R.drawable.control_toggle_bg);
		weekPicker = new WeekPicker(this, dayBackgrounds, DAYS);
		column.addView(weekPicker);

		int[] modeIcons = new int[MODES.length];
		java.util.Arrays.fill(modeIcons, R.drawable.control_toggle_bg);
		modeView = new NewRunningModeView(this, modeIcons, MODES);
		modeView.setGoListenerFlag(true);
		modeView.setOnItemCheckedListener(new AuxiliaryFunctionView.OnItemCheckedListener() {
			public void onChecked(View v, ToggleButton toggleButton, int position, boolean isChecked) {
				statusText.setText("模式：" + MODES[position] + (isChecked ? " 开" : " 关"));
			}
		});
		column.addView(modeView);

		// The column is wrapped in a scroll view so the lower widgets stay reachable on short
		// screens.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(column);
		setContentView(scroll);
	}

	/**
	 * Shows the transition state at once and, 1000 ms later on the UI thread, the final one; done
	 * is final so the Runnable can use it.
	 */
	private void turnTo(PowerControlView.State turning, final PowerControlView.State done) {
		powerView.setState(turning);
		powerView.postDelayed(new Runnable() {
			public void run() {
				powerView.setState(done);
			}
		}, 1000);
	}

	void showPicker() {
		// A new dialog on every click; it is kept in a field so the confirm listener can read the
		// current selection from it.
		pickerDialog = new MideaPickerDialog(this);
		pickerDialog.setTitle("间室");
		pickerDialog.setLeftWheelResources(ROOMS);
		// One wheel that stops at the first and last room instead of wrapping round.
		pickerDialog.setLeftWheelCycling(false);
		pickerDialog.setSingleWheelMode(true);
		pickerDialog.setButton1("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				statusText.setText("间室：" + pickerDialog.getCurrentItemStringLeft());
			}
		});
		pickerDialog.show();
	}

	void showTimePicker() {
		timeDialog = new MideaTimePickerDialog(this);
		timeDialog.setTitle("预约时间");
		timeDialog.setButton1("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				statusText.setText("时间：" + timeDialog.getTime());
			}
		});
		timeDialog.show();
	}
}
