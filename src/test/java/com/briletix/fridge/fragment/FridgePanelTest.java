package com.briletix.fridge.fragment;

import static com.briletix.fridge.fragment.FridgeStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.simulator.SimulatedFridge;
import com.branoro.msmartsdk.simulator.SimulatedHome;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.VerticalSeekBar;
import com.briletix.fridge.ty.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The fridge-control tab: the panel Constant.getFragmentByType picks for the fridge, against the simulated fridge. */
@RunWith(RobolectricTestRunner.class)
public class FridgePanelTest {

	/** The panel the fridge tab shows now. */
	private static <T extends Fragment> T panel(MainActivity a, Class<T> type) {
		Fragment f = ReflectionHelpers.getField(a, "mFridgeFragment");
		assertTrue(String.valueOf(f), type.isInstance(f) && f.isVisible());
		return type.cast(f);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void standardPanelShowsAndChangesTheFridge() {
		MainActivity a = openFridgeTab(SN_620);
		View v = panel(a, FridgeFragment620.class).getView();
		SimulatedFridge fridge = SimulatedHome.get().fridges.get(0);
		assertEquals("-18", text(v, R.id.roomTemp0));
		assertEquals("5", text(v, R.id.roomTemp1));

		// 冷藏室 5 -> 3
		v.findViewById(R.id.roomLayout1).performClick();
		runAnimations(a.getWindow().getDecorView());
		VerticalSeekBar bar = (VerticalSeekBar) v.findViewById(R.id.mySeekBar);
		slideTo(bar, 3 - 2);
		assertEquals("3", text(v, R.id.roomTemp1));
		assertEquals(3, fridge.state()[2] & 0x0F);

		// 冷冻室 -18 -> -20
		v.findViewById(R.id.roomLayout0).performClick();
		runAnimations(a.getWindow().getDecorView());
		slideTo(bar, -20 + 24);
		assertEquals("-20", text(v, R.id.roomTemp0));
		assertEquals(8, (fridge.state()[2] & 0xF0) >> 4);

		// 关闭冷冻室
		v.findViewById(R.id.currentRoom).performClick();
		idle();
		assertEquals("OFF", text(v, R.id.roomTemp0));
		assertEquals(0x10, fridge.state()[6] & 0x10);

		// 速冷
		v.findViewById(R.id.exitTempControl).performClick();
		runAnimations(a.getWindow().getDecorView());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.mode1_on).getVisibility());
		v.findViewById(R.id.mode1).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.mode1_on).getVisibility());
		assertEquals(1, fridge.state()[1] & 0x01);
	}

	@Test
	public void researchPanel515SwitchesRoomAndTemperature() {
		MainActivity a = openFridgeTab(SN_515);
		View v = panel(a, Bd515Fragment.class).getView();
		SimulatedFridge fridge = SimulatedHome.get().fridges.get(0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.lg_lc_mode).getVisibility());
		assertEquals("5", text(v, R.id.lg_lc_mode));

		// 冷藏 -> 冷冻
		v.findViewById(R.id.ld_mode).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lg_ld_mode).getVisibility());
		assertEquals("-18", text(v, R.id.lg_ld_mode));
		assertEquals(2, (fridge.state()[2] & 0xF0) >> 4);

		// 冷冻温度 -26
		touchTo((SeekBar) v.findViewById(R.id.seekbar), -26 + 36);
		assertEquals("-26", text(v, R.id.lg_ld_mode));
		assertEquals((byte) (0x80 | 26), fridge.state()[5]);

		// 速冻
		v.findViewById(R.id.lg_sd_mode_nor).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lg_sd_mode).getVisibility());
		assertEquals(1, fridge.state()[1] & 0x01);
	}

	@Test
	public void researchPanel165ShowsAndSetsTemperatures() {
		MainActivity a = openFridgeTab(SN_165);
		View v = panel(a, Jc165Fragment.class).getView();
		SimulatedFridge fridge = SimulatedHome.get().fridges.get(0);
		assertEquals("-18", text(v, R.id.ld_temp_tx));
		assertEquals("8", text(v, R.id.ly_temp_tx));
		assertEquals("25", text(v, R.id.sw_wd));

		touchTo((SeekBar) v.findViewById(R.id.seekbar), -17 + 21);
		assertEquals("-17", text(v, R.id.ld_temp_tx));
		assertEquals((byte) (0x80 | 17), fridge.state()[5]);

		touchTo((SeekBar) v.findViewById(R.id.ly_seekbar), 10 - 3);
		assertEquals("10", text(v, R.id.ly_temp_tx));
		assertEquals(10, fridge.state()[13]);

		// 照明
		v.findViewById(R.id.zm_icon).performClick();
		idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.zm_select).getVisibility());
		assertEquals(0x04, fridge.state()[1] & 0x04);
	}

	@Test
	public void devicePopupSwitchesToTheOtherFridge() {
		MainActivity a = openFridgeTab(SN_165, SN_620);
		panel(a, Jc165Fragment.class);
		a.findViewById(R.id.fridge_control_title_arrow).performClick();
		idle();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.control_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		View v = panel(a, FridgeFragment620.class).getView();
		assertEquals("-18", text(v, R.id.roomTemp0));
		assertEquals("5", text(v, R.id.roomTemp1));
	}

	@Test
	public void offlineFridgeShowsItsNotice() {
		MainActivity a = openFridgeTab(SN_620);
		View v = panel(a, FridgeFragment620.class).getView();
		String id = SimulatedHome.get().fridges.get(0).deviceId;
		MSmartSDK.getInstance().getTransportManager().setOnline(id, false);
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("设备已离线"));
		v.findViewById(R.id.mode2).performClick();
		idle();
		assertEquals("设备离线，无法操作", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SimulatedHome.get().fridges.get(0).state()[1] & 0x02);
	}
}
