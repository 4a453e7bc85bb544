package com.branoro.ai.fridge.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.branoro.ai.appliances.common.Notice;
import com.branoro.ai.appliances.datas.DataBodyDevBytesAppliances;
import com.branoro.ai.appliances.datas.DataCardAppliances;
import com.branoro.ai.appliances.datas.DataMessageAppliances;
import com.branoro.ai.appliances.datas.DataPluginCardType1;
import com.branoro.ai.appliances.plugin.PluginSlave;
import com.branoro.ai.appliances.utility.MideaApplication;
import com.branoro.msmartsdk.simulator.SimulatedFridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The example of the plug-in host's part: it loads the fridge plug-in, asks it to query a fridge (75210),
 * carries the frame the plug-in sends to the simulated fridge and hands the fridge's answer back (75211
 * feedback); the plug-in builds the fridge's card. Then a tap on a card button (its prebuilt 75211
 * control) goes the same way and changes the fridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginSlaveFridgeExampleTest {

	private final SimulatedFridge fridge = new SimulatedFridge("0000CA1234AB00GD3000007", "2199020000007", "冰箱");
	private final List<Notice> sent = new ArrayList<Notice>();

	/** The host carries a frame notice of the plug-in to the fridge and returns the answer to the plug-in. */
	private Notice deliver(PluginSlaveFridge plugin, Notice toDevice) {
		DataMessageAppliances out = (DataMessageAppliances) toDevice.mData;
		byte[] answer = fridge.handle(((DataBodyDevBytesAppliances) out.mDataBody).getBytes());
		DataMessageAppliances in = new DataMessageAppliances(out);
		in.mDataBody = new DataBodyDevBytesAppliances(answer[9], answer);
		sent.clear();
		plugin.disposeNotice(new Notice(4, 5, 75211, 3, 0, toDevice.mTimestamp, toDevice.mType, in));
		return sent.get(sent.size() - 1);
	}

	@Test
	public void hostQueriesAndControlsAFridgeThroughThePlugin() {
		MideaApplication.setApplication(RuntimeEnvironment.getApplication());
		PluginSlaveFridge plugin = new PluginSlaveFridge();
		plugin.setNoticeReceiver(new PluginSlave.NoticeReceiver() {
			public void onNotice(Notice n) {
				sent.add(n);
			}
		});

		DataCardAppliances card = new DataCardAppliances();
		card.mDeviceID = fridge.deviceId;
		card.mDeviceType = (byte) 0xCA;
		plugin.disposeNotice(new Notice(2, 5, 75210, (short) 0x1F, card));
		Notice query = sent.get(0);
		assertEquals(75211, query.mId);
		Notice answer = deliver(plugin, query);

		assertEquals(35, answer.mType);
		DataPluginCardType1 shown = (DataPluginCardType1) answer.mData;
		assertEquals("  5°", shown.mMainValue);
		assertEquals("冷藏室运行中", shown.mPropertyIcons.get(0).mText);
		assertEquals(3, shown.mPluginFunctions.size());

		// 点卡片上的“冷藏室”按钮：关闭冷藏室
		Notice tap = shown.mPluginFunctions.get(2).mEnableNotices;
		sent.clear();
		plugin.disposeNotice(tap);
		Notice control = sent.get(0);
		answer = deliver(plugin, control);
		assertEquals(1, fridge.state()[6] & 0x01);
		assertNotNull(answer.mData);
		assertEquals("--", ((DataPluginCardType1) answer.mData).mMainValue);

		// 第一个按钮“冷冻室”：关闭冷冻室（不是速冻）
		DataPluginCardType1 card2 = (DataPluginCardType1) answer.mData;
		assertEquals("冷冻室", RuntimeEnvironment.getApplication().getString(card2.mPluginFunctions.get(0).mEnableName));
		sent.clear();
		plugin.disposeNotice(card2.mPluginFunctions.get(0).mEnableNotices);
		deliver(plugin, sent.get(0));
		assertEquals(0x10, fridge.state()[6] & 0x10);
		assertEquals(0, fridge.state()[1] & 0x02);
	}
}
