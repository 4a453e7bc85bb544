package com.briletix.fridge.ty.foodcontrol;

import static com.briletix.fridge.ty.main.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.PopupWindow;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodcontrol.add.AddFoodActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.qc.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Scanning a food's barcode on the add-food screen: the code is looked up and that food stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanBarcodeTest {

	@After
	public void tearDown() {
		// The system property lives for the whole process, so it is cleared to keep this image out
		// of later tests.
		System.clearProperty(CaptureActivity.CAMERA_IMAGE);
	}

	@Test
	public void scannedBarcodeSelectsTheLookedUpFood() throws Exception {
		// the camera sees the barcode of the eggs
		BitMatrix code = new MultiFormatWriter().encode("6901234560011", BarcodeFormat.CODE_128, 400, 160);
		// The bitmap has the matrix's size, 400 by 160, and each set module becomes a black pixel,
		// each unset one white.
		Bitmap frame = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < code.getWidth(); x++) {
			for (int y = 0; y < code.getHeight(); y++) {
				frame.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File image = File.createTempFile("camera", ".png");
		FileOutputStream out = new FileOutputStream(image);
		// PNG is lossless, so the bars stay sharp for the decoder; the quality value has no effect
		// for PNG.
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.setProperty(CaptureActivity.CAMERA_IMAGE, image.getAbsolutePath());

		FoodTestSupport.start();
		AddFoodActivity activity = Robolectric.buildActivity(AddFoodActivity.class,
				new Intent(MyApplication.mContext, AddFoodActivity.class)).setup().get();
		// The catalogue of five foods must be loaded before scanning, so the scanned code can be
		// matched to a food.
		waitUntil(() -> MyApplication.getInstance().foodMaterials.size() == 5);
		activity.findViewById(R.id.menuBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.scanBtn).performClick();

		// This intent builds the capture screen and also serves as the request when its result is
		// handed back below.
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// Run posted main-thread work so decoding finishes and the result is set before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity result = shadowOf(capture);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals("6901234560011", result.getResultIntent().getStringExtra("scanResult"));

		// Hands the capture screen's RESULT_OK and its scanResult extra back to the add screen, as
		// Android would do when the capture screen finishes.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result.getResultIntent());
		// The footer is shown only once the scanned code has selected a food.
		waitUntil(() -> activity.findViewById(R.id.foodAddFooter).isShown());
		activity.findViewById(R.id.confirmBtn).performClick();
		waitUntil(() -> FoodTestSupport.stored().size() == 1);
		assertEquals("鸡蛋", FoodTestSupport.stored().get(0).get("foodname").getAsString());
		waitUntil(() -> MyApplication.getInstance().getFridgeFood().size() == 1);
	}
}
