/*
 * Both tests set RecordManager.HEARD_PROPERTY to a phrase, open MainActivity on the food-life tab
 * and tap the speech button. When voice is running, the phrase comes back as the spoken text and
 * as the "name" of the search that opens. When the licence is refused and the trial is declined,
 * only an error toast appears. tearDown clears the property, since system properties live for the
 * whole JVM.
 */
package com.briletix.fridge.ty.foodlife;

import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.VoiceTestSupport;
import com.briletix.fridge.ty.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.gardario.proguard.RecordManager;
import cn.gardario.tts.offline.synth.OfflineTtsPlayer;

/** Voice search on the food-life tab: what the microphone hears is spoken back and searched, once the engine's trial is taken. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

	@After
	public void tearDown() {
		System.clearProperty(RecordManager.HEARD_PROPERTY);
	}

	@Test
	public void heardDishIsSpokenAndSearched() throws Exception {
		System.setProperty(RecordManager.HEARD_PROPERTY, "西红柿炒鸡蛋");
		// get() returns the activity built through VoiceTestSupport.
		MainActivity main = VoiceTestSupport.startVoice(R.id.foodlife).get();
		main.findViewById(R.id.food_life_title_speech).performClick();
		// Idling the main looper runs the recognition and speech callbacks that the tap queued.
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one text is played: the phrase with a fixed prefix.
		assertEquals(Arrays.asList("正在搜索西红柿炒鸡蛋"), ((OfflineTtsPlayer) main.mTTSPlayer).getPlayedTexts());
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("西红柿炒鸡蛋", search.getStringExtra("name"));
		final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		final GridView grid = ((PullToRefreshGridView) results.findViewById(R.id.mGridView)).getRefreshableView();
		// Only a non-empty result grid is required, not a particular count.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
	}

	@Test
	public void refusedLicenceWithoutTrialKeepsVoiceOff() {
		System.setProperty(RecordManager.HEARD_PROPERTY, "西红柿炒鸡蛋");
		MainActivity main = VoiceTestSupport.openTab(R.id.foodlife).get();
		// the licence server refuses; the user leaves the trial offer with "退出"
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The tap comes after the dialog is dismissed with voice still off.
		main.findViewById(R.id.food_life_title_speech).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("识别出错了!", ShadowToast.getTextOfLatestToast());
		// Nothing is spoken and no activity is started, so the phrase never reaches a search.
		assertTrue(((OfflineTtsPlayer) main.mTTSPlayer).getPlayedTexts().isEmpty());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
