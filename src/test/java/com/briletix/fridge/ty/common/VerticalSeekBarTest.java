package com.briletix.fridge.ty.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;

/** The fridge panels' temperature slider: a touch sets the progress from the bottom up, release reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalSeekBarTest {

	private static boolean touch(VerticalSeekBar bar, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 20, y, 0);
		boolean r = bar.onTouchEvent(e);
		e.recycle();
		return r;
	}

	@Test
	public void touchSetsProgressFromBottomAndReleaseReportsIt() {
		VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
		bar.setPadding(0, 0, 0, 0);
		bar.layout(0, 0, 40, 200);
		bar.setMax(10);
		final List<String> calls = new ArrayList<String>();
		bar.setOnSeekChangeListener(new VerticalSeekBar.OnSeekChangeListener() {
			public void onSeekChange(int progress) {
				calls.add("seek " + progress);
			}

			public void onStopTrackingTouch(int progress) {
				calls.add("stop " + progress);
			}
		});

		touch(bar, MotionEvent.ACTION_DOWN, 40); // 160 of 200 px from the bottom
		assertEquals(8, bar.getProgress());
		touch(bar, MotionEvent.ACTION_MOVE, 250); // below the bar: clamped to 0
		touch(bar, MotionEvent.ACTION_UP, 0); // top: max
		assertEquals(10, bar.getProgress());
		assertEquals("[seek 8, seek 0, seek 10, stop 10]", calls.toString());

		// a closed room: the bar ignores touches
		bar.setCanTouch(false);
		calls.clear();
		assertEquals(false, touch(bar, MotionEvent.ACTION_DOWN, 100));
		assertEquals(10, bar.getProgress());
		assertEquals(0, calls.size());
	}
}
