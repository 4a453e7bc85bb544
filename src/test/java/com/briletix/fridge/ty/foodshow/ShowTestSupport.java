package com.briletix.fridge.ty.foodshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;


/** Helpers for the food-show, recipe, mall and service tests: intents as handed over, photos, texts, clicks. */
public final class ShowTestSupport {

	private ShowTestSupport() {
	}

	/** The intent as the system hands it over: its extras go through a Parcel, so objects are copies. */
	public static android.content.Intent parcelled(android.content.Intent in) {
		android.os.Parcel p = android.os.Parcel.obtain();
		in.writeToParcel(p, 0);
		p.setDataPosition(0);
		android.content.Intent out = android.content.Intent.CREATOR.createFromParcel(p);
		out.setExtrasClassLoader(ShowTestSupport.class.getClassLoader());
		p.recycle();
		return out;
	}

	/**
	 * Answers the photo dialog that was just opened: "take photo", the camera writes a picture, the
	 * crop writes its result, and both results go back to the activity.
	 */
	public static void takePhoto(android.app.Activity a) throws Exception {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(com.briletix.fridge.ty.R.id.food_dialog_photo).performClick();
		for (int i = 0; i < 2; i++) {
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			android.net.Uri out = r.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			writeJpeg(new java.io.File(out.getPath()));
			shadowOf(a).receiveResult(r.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void writeJpeg(java.io.File f) throws Exception {
		f.getParentFile().mkdirs();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFCC8844);
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
