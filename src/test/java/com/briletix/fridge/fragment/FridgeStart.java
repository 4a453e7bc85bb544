package com.briletix.fridge.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.msmartsdk.simulator.SimulatedHome;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.VerticalSeekBar;
import com.briletix.fridge.ty.main.AppTestSupport;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.research.researchDataBody;
import com.briletix.fridge.ty.slkdata.ControlManager;
import com.briletix.fridge.ty.slkdata.DataBody;
import com.briletix.fridge.ty.util.Constant;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The way in for the fridge-control tests: a logged-in user opens the fridge-control tab against the simulated home. */
public class FridgeStart {

	/** Serial numbers of the simulated fridges (chars [12,17) pick the model). */
	public static final String SN_620 = "0000CA1234AB00GD3000001";
	public static final String SN_515 = "0000CA1234ABQ0035000002";
	public static final String SN_165 = "0000CA1234ABQ0039000003";

	/** A fresh simulated home with these fridges, a logged-in app user, no device state left from before. */
	public static void home(String... sns) {
		System.setProperty("msmart.fridge.sn", String.join(",", sns));
		SimulatedHome.reset();
		Constant.DevIntList.clear();
		Constant.FamilyList.clear();
		Constant.isSlkLogin = false;
		Constant.freshControl = false;
		Constant.isRename = false;
		DataBody.reqMap.clear();
		researchDataBody.researchreqMap.clear();
		// 进程内单例：上一个测试的科研面板没有销毁
		ControlManager.getInstance().setresearchFlag(false, 0);
		AppTestSupport.signIn("10001");
	}

	/** MainActivity, then the fridge-control tab: SDK login and the device list lead to the panel. */
	public static MainActivity openFridgeTab(String... sns) {
		home(sns);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		a.findViewById(R.id.fridgeControl).performClick();
		idle();
		return a;
	}

	public static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets view animations run to their end (they advance when the window is drawn). */
	public static void runAnimations(View root) {
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
		}
		idle();
	}

	/** Touches a horizontal slider at a progress value and lets go. */
	public static void touchTo(android.widget.SeekBar bar, int progress) {
		int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float x = bar.getPaddingLeft() + progress * track / (float) bar.getMax();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	/** Drags a vertical slider to a progress value and lets go. */
	public static void slideTo(VerticalSeekBar bar, int progress) {
		int track = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
		float y = bar.getHeight() - bar.getPaddingLeft() - progress * track / (float) bar.getMax();
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0);
		bar.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}
}
