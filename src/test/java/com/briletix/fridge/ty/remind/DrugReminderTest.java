/*
 * Tests drug reminders through RemindMainActivity, whose current room fragment sits in its private
 * field "ft". Each fragment's private list "obj" is read by reflection; it stays null until the
 * list has loaded. Drugs are added through AddDrugAcivity with times picked in a popup, and
 * HomeRoutes.DRUGS is checked as the server-side store after a delete. The second test points
 * http.proxyPort at a port nothing listens on, so every request fails and the screen must still
 * let the user leave.
 */
package com.briletix.fridge.ty.remind;

import static com.briletix.fridge.ty.home.HomeTestSupport.click;
import static com.briletix.fridge.ty.main.AppTestSupport.signIn;
import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.briletix.fridge.stub.HomeRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.RemindOldObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DrugReminderTest {

	private static List<RemindOldObj.RemindOldItemObj> drugs(Fragment room) {
		// Returns the fragment's loaded drug list, or null if it has not loaded yet.
		return ReflectionHelpers.getField(room, "obj");
	}

	/**
	 * Each call opens the time popup, sets the picker, and confirms, adding one time. The hour and
	 * minute setters need API 23 or later, and the class runs on SDK 35.
	 */
	private static void addTime(AddDrugAcivity add, int hour, int minute) {
		click(add, R.id.add_drugtime_btn);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TimePicker picker = (TimePicker) pop.getContentView().findViewById(R.id.time_picker);
		picker.setHour(hour);
		picker.setMinute(minute);
		pop.getContentView().findViewById(R.id.pop_confirm).performClick();
	}

	@Test
	public void addWithTimesListByRoomAndDelete() throws Exception {
		signIn("u_drug");
		final RemindMainActivity main = Robolectric.buildActivity(RemindMainActivity.class).setup().get();
		// The fragment is attached asynchronously, so the test waits until the field is set and
		// the fragment has a view.
		waitUntil(() -> ReflectionHelpers.getField(main, "ft") != null
				&& ((Fragment) ReflectionHelpers.getField(main, "ft")).getView() != null);
		final Fragment left = ReflectionHelpers.getField(main, "ft");
		left.getView().findViewById(R.id.reminder_add_btn).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// The add screen is told which room it adds to through the "type" extra.
		assertEquals("left", i.getStringExtra("type"));

		AddDrugAcivity add = Robolectric.buildActivity(AddDrugAcivity.class, i).setup().get();
		((EditText) add.findViewById(R.id.add_drug_name)).setText("阿司匹林");
		addTime(add, 8, 30);
		addTime(add, 20, 5);
		// After this tap the drug is saved, as the following wait for one listed drug shows.
		click(add, R.id.title_edit_cancel);
		waitUntil(() -> drugs(left) != null && drugs(left).size() == 1);
		// Two times were added, so the one drug carries two details.
		assertEquals(2, drugs(left).get(0).getDetails().size());

		// the server lists it under the left room only
		final RemindMainActivity again = Robolectric.buildActivity(RemindMainActivity.class).setup().get();
		waitUntil(() -> ReflectionHelpers.getField(again, "ft") != null
				&& drugs((Fragment) ReflectionHelpers.getField(again, "ft")) != null
				&& drugs((Fragment) ReflectionHelpers.getField(again, "ft")).size() == 1);
		Fragment shown = ReflectionHelpers.getField(again, "ft");
		assertEquals("阿司匹林", drugs(shown).get(0).getName());
		// Worked example: 08:30 was added before 20:05, yet the first detail is 20:05, so the
		// order is the one the list arrives in.
		assertEquals("20:05", drugs(shown).get(0).getDetails().get(0).getTime());
		again.findViewById(R.id.remind_radio_mid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment mid = ReflectionHelpers.getField(again, "ft");
		// A room that never loaded (null) and an empty room both count as zero drugs.
		assertEquals(0, drugs(mid) == null ? 0 : drugs(mid).size());

		// edit mode, then the group's delete button
		again.findViewById(R.id.remind_radio_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Fragment leftAgain = ReflectionHelpers.getField(again, "ft");
		click(again, R.id.title_edit);
		ExpandableListView list = (ExpandableListView) leftAgain.getView().findViewById(R.id.reminder_drug_list);
		// Builds a fresh row for group 0 from the adapter, passing a null convertView, and clicks
		// that row's delete button rather than one on screen.
		list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.del_btn).performClick();
		waitUntil(() -> drugs(leftAgain).isEmpty());
		int stored = 0;
		// Only the first outer entry of DRUGS is summed, across all of its rooms; after the delete
		// every room list must be empty.
		for (List<com.google.gson.JsonObject> room : HomeRoutes.DRUGS.values().iterator().next().values()) {
			stored += room.size();
		}
		assertEquals(0, stored);
	}

	@Test
	public void backLeavesWhenTheListCannotLoad() throws Exception {
		signIn("u_drug2");
		// Port 0 binds a free port, and the socket closes at the end of the try. Requests through
		// that proxy port then find nothing listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			RemindMainActivity main = Robolectric.buildActivity(RemindMainActivity.class).setup().get();
			// Waits for the network-error toast, which shows the list load failed.
			waitUntil(() -> "请检查网络连接...".equals(ShadowToast.getTextOfLatestToast()));
			click(main, R.id.title_back);
			assertTrue(main.isFinishing());
		} finally {
			// Runs even when the assertions fail.
			StubServer.start();
		}
	}
}
