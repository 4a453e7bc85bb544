/*
 * Drives the app from its launcher entry to the main screen on a 360x640dp screen with native
 * graphics, moving the paused main looper by hand between steps. The server and the task reporting
 * are set up before the first activity is built. After that, each screen is reached by taking the
 * intent the previous one started and building that activity. reportTask keeps the shadow activity
 * manager's running-task list in step with activity creation and destruction, and PushReceiverTest
 * calls it too. show renders the decor view to a PNG and prints its visible texts, while settle
 * lets answers from other threads reach the main looper in real time.
 */
package com.briletix.fridge.ty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): launches the app's launcher activity from the manifest with the
 * real MyApplication and the back-end stand-in, runs the clock through the splash, goes through the
 * guide to the main screen, writes a PNG of each screen to target/screens/ and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRun {

	@Test
	public void start() throws Exception {
		// The server and the lifecycle callbacks are in place before the splash is built, so the
		// splash's own creation is already counted in the task list.
		StubServer.start();
		reportTask(RuntimeEnvironment.getApplication());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// Exactly one launcher activity must resolve for the package. Zero or two fail here,
		// before Class.forName is reached.
		assertEquals(1, found.size());
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

		// setup() runs create, start, postCreate, resume and visible, so the splash is fully on
		// screen before its snapshot.
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		show("1-splash", splash);

		// Advances the looper clock by 3.1 s, which runs every post the splash delayed by up to
		// that much. If the splash waits longer than that, next(splash) finds nothing started and
		// fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		Activity guide = next(splash);
		show("2-guide", guide);

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// The third page is chosen without smooth scrolling. ViewPager clamps the index to the
		// last page if the adapter has fewer pages.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		show("3-guide-last", guide);
		// The finish button must start the next activity, because next(guide) asserts that an
		// intent was started.
		guide.findViewById(R.id.finish_btn).performClick();

		Activity main = next(guide);
		// The main screen's HTTP answers come from other threads, so looper idling alone would not
		// deliver them; real time has to pass.
		settle(4000);
		show("4-main", main);
	}

	/**
	 * The host's activity manager: while any activity of the app lives, the running tasks hold the
	 * app's task, its first activity at the base and the latest on top.
	 */
	public static void reportTask(Application app) {
		// The shadow is captured once, and every callback below rewrites its task list.
		final ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Activities in creation order; the first is the task's base and the last its top.
			private final List<Activity> alive = new ArrayList<Activity>();

			private void report() {
				List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
				if (!alive.isEmpty()) {
					ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
					// Worked example: after the splash is created, base and top are both the
					// splash. After the guide is created, base is the splash and top is the guide.
					// Once the splash is destroyed, the guide becomes the base.
					task.baseActivity = alive.get(0).getComponentName();
					task.topActivity = alive.get(alive.size() - 1).getComponentName();
					tasks.add(task);
				}
				// With no activity alive, an empty list is set, so the app appears to have no
				// running task.
				am.setTasks(tasks);
			}

			public void onActivityCreated(Activity a, Bundle state) {
				alive.add(a);
				report();
			}

			public void onActivityDestroyed(Activity a) {
				alive.remove(a);
				report();
			}

			// Only creation and destruction change the list; the other lifecycle steps leave it as
			// it is.
			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}
		});
	}

	/** Builds the activity that the given one started last. */
	private static Activity next(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each started intent is
		// followed at most once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		try {
			// The intent must name its component explicitly, because the class is loaded from that
			// name.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets background HTTP answers land on the main looper for a while. */
	private static void settle(long millis) throws InterruptedException {
		// Worked example: 4000 ms of wall time with at least 50 ms of sleep per round gives at
		// most 80 rounds, each moving the looper clock another 50 ms.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		// Runs pending posts first, so the snapshot reflects everything already queued.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// A decor view that has not been laid out reports 0, so 480x800 is used instead. A
		// laid-out 360dp screen keeps its own size.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		// a fresh layout pass, so views added since the last frame are placed
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// Creates target/screens relative to the working directory; its result is not checked.
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		collect(decor, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " -> " + png.getPath() + " (" + w + "x" + h + ")");
		for (String t : texts) {
			System.out.println("   " + t);
		}
	}

	private static void collect(View v, List<String> texts) {
		// A view that is not VISIBLE skips its whole subtree, so texts hidden inside a GONE parent
		// are never printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			// Text wins over hint. An empty field with a hint prints as the hint in square
			// brackets, and a field with neither prints nothing. Views are visited depth-first in
			// child order.
			if (t != null && t.length() > 0) {
				texts.add(t.toString());
			} else if (hint != null && hint.length() > 0) {
				texts.add("[" + hint + "]");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}
}
