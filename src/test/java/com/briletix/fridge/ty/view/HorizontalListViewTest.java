package com.briletix.fridge.ty.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** The food show picture / praise strips: items lie side by side, a drag scrolls them, a tap picks the item under the finger. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HorizontalListViewTest {

	private static void touch(View v, long down, long at, int action, float x) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void dragScrollsAndTapPicksTheItemUnderTheFinger() {
		HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 3;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = new View(parent.getContext());
				v.setLayoutParams(new ViewGroup.LayoutParams(50, 20));
				return v;
			}
		});
		final List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 100, 20);
		assertEquals(3, list.getChildCount());
		assertEquals(50, list.getChildAt(1).getLeft());

		// drag 200 px to the left: stops at the end of the strip (150 px of items in 100 px)
		long t = SystemClock.uptimeMillis();
		touch(list, t, t, MotionEvent.ACTION_DOWN, 95);
		for (int i = 1; i <= 5; i++) {
			touch(list, t, t + i * 20, MotionEvent.ACTION_MOVE, 95 - i * 40);
		}
		touch(list, t, t + 2000, MotionEvent.ACTION_UP, -105);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, list.getChildAt(1).getLeft());

		// tap at x=10 now lands on the second item
		t = SystemClock.uptimeMillis();
		touch(list, t, t, MotionEvent.ACTION_DOWN, 10);
		touch(list, t, t + 50, MotionEvent.ACTION_UP, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[1]", clicked.toString());
	}
}
