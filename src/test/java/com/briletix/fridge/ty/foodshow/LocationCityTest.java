package com.briletix.fridge.ty.foodshow;

import static com.briletix.fridge.ty.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.briletix.fridge.stub.ShowRoutes;
import com.briletix.fridge.ty.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The food-show upload carries the city the location service reports. */
@RunWith(RobolectricTestRunner.class)
public class LocationCityTest {

	@After
	public void tearDown() {
		System.clearProperty("sdk.location.city");
	}

	@Test
	public void uploadedPostHasTheLocatedCity() throws Exception {
		ShowTestSupport.start();
		ShowTestSupport.login("2001", "0");
		System.setProperty("sdk.location.city", "杭州市");
		File photo = File.createTempFile("dish", ".jpg");
		ShowTestSupport.writeJpeg(photo);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FoodUploadActivity.class).putExtra("file_path", photo.getAbsolutePath());
		final FoodUploadActivity up = Robolectric.buildActivity(FoodUploadActivity.class, in).setup().get();
		((EditText) up.findViewById(R.id.food_upload_name)).setText("凉拌黄瓜");
		int before = ShowRoutes.POSTS.size();
		shadowOf(Looper.getMainLooper()).idle();
		ShowTestSupport.click(up.getWindow().getDecorView(), R.id.title_edit_cancel);

		waitUntil(up::isFinishing);
		assertEquals(before + 1, ShowRoutes.POSTS.size());
		String address = null;
		for (JsonObject post : ShowRoutes.POSTS) {
			if ("凉拌黄瓜".equals(post.get("name").getAsString())) {
				address = post.get("address").getAsString();
			}
		}
		assertEquals("杭州市", address);
	}
}
