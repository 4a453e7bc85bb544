package com.briletix.fridge.ty.devicebind;

import static com.briletix.fridge.fragment.FridgeStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.branoro.msmartsdk.simulator.SimulatedHome;
import com.briletix.fridge.fragment.FridgeFragment620;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Binding a new fridge: no device yet -> add device -> ScanQRActivity -> BindProgressActivity -> added. */
@RunWith(RobolectricTestRunner.class)
public class BindFridgeTest {

	/** The user answers the hotspot dialog with "我已连接" after joining a network in the system settings. */
	private static void joinedNetwork(String ssid) {
		SimulatedHome.get().currentSSID = ssid;
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void scanningTheQRCodeBindsTheNewFridge() {
		// 用户曾选“不再提醒”：主界面不扫描WiFi，绑定界面自己取WiFi列表
		InfoSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication()).putBindWarning(true);
		MainActivity main = openFridgeTab();
		main.findViewById(R.id.fridge_no_login_add).performClick();
		idle();
		ShadowActivity.IntentForResult toScan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ScanQRActivity.class.getName(), toScan.intent.getComponent().getClassName());

		// 扫码界面返回二维码
		ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class, toScan.intent).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
		String qr = SimulatedHome.get().newFridgeQRCode();
		shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("scanResult", qr));
		ShadowActivity.IntentForResult toBind = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(qr, toBind.intent.getStringExtra("qrcode"));

		// 选择路由器、输入密码、下一步；手机先连冰箱热点，配网后回到路由器
		BindProgressActivity bind = Robolectric.buildActivity(BindProgressActivity.class, toBind.intent).setup().get();
		idle();
		((EditText) bind.findViewById(R.id.pass_net)).setText("homepass1");
		bind.findViewById(R.id.next_btn).performClick();
		idle();
		joinedNetwork(SimulatedHome.get().newFridge.apSSID());
		joinedNetwork(SimulatedHome.ROUTER_SSID);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.link_success).getVisibility());
		assertEquals(1, SimulatedHome.get().fridges.size());

		bind.findViewById(R.id.ok_btn).performClick();
		assertTrue(bind.isFinishing());
		shadowOf(scan).receiveResult(toBind.intent, Activity.RESULT_OK, new Intent());
		assertTrue(scan.isFinishing());

		// 回到主界面：刷新设备列表，显示新冰箱
		assertTrue(Constant.freshControl);
		shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, new Intent());
		idle();
		assertEquals(1, Constant.DevIntList.size());
		Object shown = ReflectionHelpers.getField(main, "mFridgeFragment");
		assertTrue(String.valueOf(shown), shown instanceof FridgeFragment620);
	}
}
