/*
 * Exercises each control of the example activity the way a user would, through clicks, simulated
 * touch drags and direct setters, then checks the controls' state and the shared status text. Each
 * test gets a fresh activity from start. touch sends one MotionEvent, and drag sends down, a
 * midpoint move, the end move and up, then idles the looper so posted updates land before the
 * assertions. The power control's timed behaviour is driven with idleFor on the paused main
 * looper, which advances the clock only as far as asked.
 */
package com.branoro.control.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.control.PowerControlView;
import com.branoro.control.R;
import com.branoro.control.widgets.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The widget library's example screen: each control driven the way a user drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlExampleTest {
	/**
	 * Replaced before every test by start, so no control state carries over between tests.
	 */
	private ControlExampleActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(ControlExampleActivity.class).setup().get();
		// Runs work that setup posted to the main looper, so the controls are in their initial
		// state when a test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and metaState is 0. Dispatch is synchronous, so
		// the event can be recycled straight after.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		// Two moves, not one, give the view motion between down and up, so it handles the gesture
		// as a drag rather than a tap.
		touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void weekPickerTogglesGiveStateString() {
		ViewGroup toggles = (ViewGroup) activity.weekPicker.findViewById(R.id.toggle_container);
		toggles.getChildAt(0).performClick();
		toggles.getChildAt(2).performClick();
		// Children 0 and 2 are checked, so positions 0 and 2 of the seven-character string are 1
		// and the rest are 0.
		assertEquals("1010000", activity.weekPicker.getStateString());
		// setState replaces the whole state: item 0, checked by the click above, becomes
		// unchecked.
		activity.weekPicker.setState("0100001");
		assertFalse(activity.weekPicker.isItemChecked(0));
		assertEquals("0100001", activity.weekPicker.getStateString());
	}

	@Test
	public void temperatureStaysWithinItsEnds() {
		SeekBar bar = (SeekBar) activity.temperatureAdjuster.findViewById(R.id.temp_seek_bar);
		TextView value = (TextView) activity.temperatureAdjuster.findViewById(R.id.temp_value);
		// dragged past both ends of the bar: 30..75 in steps of 5
		drag(bar, 1, bar.getHeight() / 2f, bar.getWidth() * 2, bar.getHeight() / 2f);
		assertEquals(75, activity.temperatureAdjuster.getTempValue());
		assertEquals("75℃", value.getText().toString());
		// From the right edge to minus one width, past the left end, so the bar clamps at its
		// minimum of 30.
		drag(bar, bar.getWidth() - 1, bar.getHeight() / 2f, -bar.getWidth(), bar.getHeight() / 2f);
		assertEquals(30, activity.temperatureAdjuster.getTempValue());
		// values off the ends or off the step grid are refused
		activity.temperatureAdjuster.setTempValue(80);
		activity.temperatureAdjuster.setTempValue(47);
		// Neither 80 (beyond 75) nor 47 (not a multiple of 5 from 30) took effect, so the value is
		// still the 30 set by the drag.
		assertEquals(30, activity.temperatureAdjuster.getTempValue());
	}

	@Test
	public void timePickerReturnsChosenHourAndMinute() {
		activity.timeButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The identity check proves the dialog just shown is the one held in the activity's field.
		assertTrue(ShadowDialog.getLatestDialog() == activity.timeDialog && activity.timeDialog.isShowing());
		activity.timeDialog.setHourSelection(8);
		activity.timeDialog.setMinuteSelection(30);
		// Lets the wheels lay out their new selections before a row height is read.
		shadowOf(Looper.getMainLooper()).idle();
		// turning the hour wheel up by one item gives the next hour
		WheelView hours = (WheelView) activity.timeDialog.findViewById(R.id.wheel_left);
		// Moving the finger by one row's height should turn the wheel by exactly one item.
		float itemHeight = hours.getChildAt(0).getHeight();
		// The finger moves up (y decreases) by one row, so hour 8 becomes 9.
		drag(hours, hours.getWidth() / 2f, hours.getHeight() / 2f, hours.getWidth() / 2f, hours.getHeight() / 2f - itemHeight);
		assertEquals(9, activity.timeDialog.getHourSelection());
		activity.timeDialog.findViewById(R.id.button_right_1).performClick();
		// The hour comes back as a two-digit string, so 9 reads as 09.
		assertEquals("09", activity.timeDialog.getHour());
		assertEquals("30", activity.timeDialog.getMinute());
		assertEquals("时间：09:30", activity.statusText.getText().toString());
		assertFalse(activity.timeDialog.isShowing());
	}

	@Test
	public void pickerDialogCancelKeepsStatus() {
		activity.pickerButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 2 is the third item of the left wheel.
		activity.pickerDialog.setLeftWheelSelection(2);
		assertEquals("冷冻室", activity.pickerDialog.getCurrentItemStringLeft());
		// The left button cancels: the dialog closes and the status text keeps its empty value.
		activity.pickerDialog.findViewById(R.id.button_left_1).performClick();
		assertFalse(activity.pickerDialog.isShowing());
		assertEquals("", activity.statusText.getText().toString());
	}

	@Test
	public void powerButtonConfirmsAndRevertsUnanswered() {
		View control = activity.powerView.findViewById(R.id.power_control);
		TextView text = (TextView) activity.powerView.findViewById(R.id.power_text);
		// The first click only asks for confirmation; the power state is not yet on.
		control.performClick();
		assertEquals(PowerControlView.State.POWER_ON_CONFIRM, activity.powerView.getState());
		// an unanswered confirmation goes back after 5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(PowerControlView.State.POWER_OFF, activity.powerView.getState());
		control.performClick();
		// The first click asks again and the second confirms, so the control turns on and is
		// disabled while it does.
		control.performClick();
		assertEquals(PowerControlView.State.POWER_TURNING_ON, activity.powerView.getState());
		assertFalse(control.isEnabled());
		// One more second completes the turn-on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(PowerControlView.State.POWER_ON, activity.powerView.getState());
		assertEquals(activity.getString(R.string.power_on), text.getText().toString());
	}

	@Test
	public void aConfirmWaitsItsFullTimeAfterAnEarlierConfirm() {
		View control = activity.powerView.findViewById(R.id.power_control);
		control.performClick();
		control.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		control.performClick();
		assertEquals(PowerControlView.State.POWER_OFF_CONFIRM, activity.powerView.getState());
		// 5 s after the first confirm, 4 s after this one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(PowerControlView.State.POWER_OFF_CONFIRM, activity.powerView.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(PowerControlView.State.POWER_ON, activity.powerView.getState());
	}

	@Test
	public void runningModeGridChecksTheTappedMode() {
		ViewGroup grid = (ViewGroup) activity.modeView.findViewById(R.id.gridview);
		// Clicking the toggle inside grid child 2 checks mode 2 and unchecks any other mode.
		grid.getChildAt(2).findViewById(R.id.mode_toggle).performClick();
		assertTrue(activity.modeView.isItemChecked(2));
		assertFalse(activity.modeView.isItemChecked(0));
		// The status text names the tapped mode and its new on state.
		assertEquals("模式：速冻 开", activity.statusText.getText().toString());
	}
}
