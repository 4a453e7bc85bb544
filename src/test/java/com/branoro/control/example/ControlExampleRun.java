/*
 * Drives the example activity through one pass of its controls under Robolectric with native
 * graphics, saving PNG screenshots of the window before and after the clicks and of the time
 * dialog, then printing the resulting control states. run builds the activity and changes its
 * controls, calling shot at each stage. shot idles the main looper so pending layout and posted
 * work finish, draws the given view into a bitmap and writes it under target/screens.
 */
package com.branoro.control.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.control.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the widget library's example (README "Widget library"): shows the screen, clicks each
 * control once and writes target/screens/control-example-1.png (before) and -2.png (after).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w480dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlExampleRun {

	@Test
	public void run() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so its window has
		// a laid-out size before the first screenshot.
		ControlExampleActivity activity = Robolectric.buildActivity(ControlExampleActivity.class).setup().get();
		shot(activity, "control-example-1");
		ViewGroup week = (ViewGroup) activity.weekPicker.findViewById(R.id.toggle_container);
		// Checking the first and third day toggles gives the state string 1010000, as the
		// companion test asserts.
		week.getChildAt(0).performClick();
		week.getChildAt(2).performClick();
		ViewGroup grid = (ViewGroup) activity.modeView.findViewById(R.id.gridview);
		grid.getChildAt(2).findViewById(R.id.mode_toggle).performClick();
		activity.powerView.findViewById(R.id.power_control).performClick();
		// 55 lies within 30..75 and on the 5-step grid, so the adjuster accepts it; values off the
		// grid are refused.
		activity.temperatureAdjuster.setTempValue(55);
		shot(activity, "control-example-2");
		activity.timeButton.performClick();
		// Runs the work posted by the click so the time dialog exists and is showing before its
		// wheels are set.
		shadowOf(Looper.getMainLooper()).idle();
		activity.timeDialog.setHourSelection(7);
		activity.timeDialog.setMinuteSelection(45);
		// The dialog has its own window, so its decor view is drawn rather than the activity's.
		shot(activity.timeDialog.getWindow().getDecorView(), "control-example-3-time");
		// The right button confirms the time, writes it into the status text and dismisses the
		// dialog.
		activity.timeDialog.findViewById(R.id.button_right_1).performClick();
		System.out.println("week " + activity.weekPicker.getStateString() + ", " + activity.statusText.getText()
				+ ", power " + activity.powerView.getState() + ", " + activity.temperatureAdjuster.getTempValue() + "℃");
	}

	private static void shot(ControlExampleActivity activity, String name) throws Exception {
		shot(activity.getWindow().getDecorView(), name);
	}

	private static void shot(View view, String name) throws Exception {
		// Without idling first, layout and posted updates may not have run, and the bitmap could
		// show stale state.
		shadowOf(Looper.getMainLooper()).idle();
		// A view that has not been laid out reports 0 by 0, and createBitmap throws on a zero
		// size, so each side is kept at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + png.getPath());
	}
}
