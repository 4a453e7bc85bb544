package com.briletix.fridge.ty.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The home / mall banner: it turns a page every interval and wraps to the first page when cycling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoScrollViewPagerTest {

	private static AutoScrollViewPager pager(boolean cycle) {
		AutoScrollViewPager pager = new AutoScrollViewPager(RuntimeEnvironment.getApplication());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setInterval(6000);
		pager.setCycle(cycle);
		pager.setScrollDurationFactor(4);
		pager.setBorderAnimation(false);
		pager.startAutoScroll();
		return pager;
	}

	private static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void turnsPagesEveryIntervalAndWrapsWhenCycling() {
		AutoScrollViewPager pager = pager(true);
		wait(5999);
		assertEquals(0, pager.getCurrentItem());
		wait(1);
		assertEquals(1, pager.getCurrentItem());
		wait(6000);
		assertEquals(2, pager.getCurrentItem());
		wait(6000);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void staysOnLastPageWithoutCycle() {
		AutoScrollViewPager pager = pager(false);
		wait(18000);
		assertEquals(2, pager.getCurrentItem());
	}
}
