/*
 * Hosts a personal-info screen with four swipeable pages (collection, community, shopping list,
 * messages), a tab row whose underline cursor slides to the selected page, and the user's avatar.
 * One shared delete button drives the current page through InfoItemDeleteListener, and switching
 * pages while in delete mode cancels it on the page being left. Tapping the avatar picks a picture
 * from the camera or the gallery, sends it to a crop activity, shows the cropped file and uploads
 * it on a background thread that reports back through a Handler. An "updateMessage" broadcast
 * refreshes the unread badge from shared preferences and reloads the message page.
 */
package com.briletix.fridge.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.common.MyOnPageChangeListener;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.home.TopicPagerAdapter;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.BitmapUtil;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.HttpConnect;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends Activity implements View.OnClickListener {

	private final static String TAG = "InfoActivity";
	private TextView tvCollection, tvCommunity, tvBuylist, tvMessage;
	private TextView messageCount;
	private ViewPager mViewPager;
	private View cursor;
	private List<View> views;
	/**
	 * lastPosition is the page the cursor currently sits under; cursorWidth is one tab's width in
	 * pixels, used both as the cursor size and as the step of its slide.
	 */
	private int lastPosition, cursorWidth;
	/**
	 * True between the first delete-button press, which enters delete mode, and the second, which
	 * commits it; a page change also resets it.
	 */
	private boolean isDeleteMode;// 是否为删除界面
	private ImageView deleteBtn;
	private MyApplication app;// 全局application对象

	/**
	 * Request codes that onActivityResult switches on; camera and gallery results both lead into a
	 * crop request.
	 */
	private final int REQUEST_TAKE = 1;// 拍照
	private final int REQUEST_CHOSE = 2;// 图库
	private final int REQUEST_RESULT = 3;// 裁剪
	/**
	 * Static, so it outlives this instance; it is set after a successful upload and cleared when
	 * the back button closes the screen.
	 */
	private static boolean isEditPhoto = false;
	private MessageReceiver receiver;
	private SharedPreferences pre;
	/**
	 * Request code whose result makes onActivityResult reload the shopping list page.
	 */
	public static final int START_ACTIVITY_SHOPPINGLIST_ADD = 4;

	private ImageView ivPhoto;
	/**
	 * imagePathUri is the file the camera writes to; savePathUri is the file the crop writes to
	 * and the upload reads from.
	 */
	private Uri imagePathUri;
	private Uri savePathUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera or crop activity may run while this activity is recreated, so both URIs are
		// restored here; without them the result handler would have no file to crop or read.
		if (savedInstanceState != null) {
			imagePathUri = savedInstanceState.getParcelable("imagePathUri");
			savePathUri = savedInstanceState.getParcelable("savePathUri");
		}
		// Must come before setContentView, as Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_main);
		setupView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imagePathUri", imagePathUri);
		outState.putParcelable("savePathUri", savePathUri);
	}

	private void setupView() {
		pre = PreferenceManager.getDefaultSharedPreferences(this);
		app = (MyApplication) getApplication();

		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// activity.
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter("updateMessage");
		registerReceiver(receiver, filter);

		/* 顶部Tab选择 */
		tvCollection = (TextView) findViewById(R.id.tv_collection);
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		tvBuylist = (TextView) findViewById(R.id.tv_shoppinglist);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		messageCount = (TextView) findViewById(R.id.messageCount);
		deleteBtn = (ImageView) findViewById(R.id.delete);

		/* 顶部额外按钮 */
		// 修改密码
		findViewById(R.id.enterEditPassword).setOnClickListener(this);
		// 返回按钮
		findViewById(R.id.back).setOnClickListener(this);

		findViewById(R.id.messLayout).setOnClickListener(this);

		tvCollection.setOnClickListener(this);
		tvCommunity.setOnClickListener(this);
		tvBuylist.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);

		// Four tabs share the screen width, so the cursor is a quarter of it; on a 1080 px screen
		// that is 270 px.
		cursorWidth = MyApplication.screenWidth >> 2;
		cursor = findViewById(R.id.cursor);
		// The cursor is a bar one tab wide and 4 dp high.
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(cursorWidth, CommonUtil.dp2px(this, 4));
		cursor.setLayoutParams(lllp);

		// The order here fixes the page indexes 0 to 3 that the tabs, the page listener,
		// onActivityResult and onDestroy all rely on.
		views = new ArrayList<View>();
		views.add(new CollectionLayout(this));
		views.add(new CommunityLayout(this));
		views.add(new ShoppingListLayout(this));
		views.add(new MessageLayout(this));

		mViewPager = (ViewPager) this.findViewById(R.id.mViewPager);
		mViewPager.setAdapter(new TopicPagerAdapter(views));
		mViewPager.setOnPageChangeListener(pageChangeListener);

		// Shows the badge only for a non-zero stored count; zero leaves it in its layout default.
		int mCount = pre.getInt("messagecount", 0);
		if (mCount != 0) {
			messageCount.setText("" + mCount);
			messageCount.setVisibility(View.VISIBLE);
		}

		// 设置显示页面
		int page = getIntent().getIntExtra("page", 0);
		// Page 0 needs no call because the pager and the cursor already start there; other pages
		// also get the tab colors and cursor moved.
		if (page != 0) {
			mViewPager.setCurrentItem(page);
			startAnimation(page);
		}

		/* 用户信息 */
		ivPhoto = (ImageView) findViewById(R.id.photo);
		ivPhoto.setOnClickListener(this);
		TextView tvName = (TextView) findViewById(R.id.name);
		tvName.setText(Constant.username);
		// Clears the view before BitmapUtil loads the avatar, which is fetched from the server by
		// the user's cid.
		ivPhoto.setImageBitmap(null);
		BitmapUtil.displayImage("http://203.0.113.8:8080/fridgeimage/photo/" + Constant.cid + ".jpg", ivPhoto, app.nomalOptions);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only change the page; the page listener then updates the colors, the cursor
		// and the delete button.
		switch (v.getId()) {
		case R.id.back:
			if (isEditPhoto) {
				isEditPhoto = false;
			}
			finish();
			break;
		case R.id.delete:
			doDelete();
			break;
		case R.id.photo:
			chosePhoto();
			break;
		case R.id.enterEditPassword:// 修改密码
			startActivity(new Intent(this, EditPasswordActivity.class));
			break;
		case R.id.tv_collection:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_community:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tv_shoppinglist:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.messLayout:
			mViewPager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * 选择图片的来源
	 */
	private void chosePhoto() {
		// The camera and crop outputs are both written into this folder, so it is created first if
		// absent.
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort");
		if (!f.exists()) {
			f.mkdir();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The buttons are placed by role: positive cancels, negative opens the camera and neutral
		// opens the gallery.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A timestamp in the name gives each shot its own file.
				String pathOfImg = "/" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort/IMG_" + System.currentTimeMillis() + ".jpg";
				imagePathUri = Uri.parse("file://" + pathOfImg);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes to that file, so the URI is kept in the
				// field for onActivityResult to find.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePathUri);
				startActivityForResult(intent, REQUEST_TAKE);
			}
		});
		builder.setNeutralButton("图库", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CHOSE);
			}
		});
		builder.show();
	}

	// 完成删除或者选择删除
	private void doDelete() {
		// The current page must implement InfoItemDeleteListener or the cast throws; the button is
		// hidden on pages 1 and 2.
		InfoItemDeleteListener currentView = (InfoItemDeleteListener) views.get(mViewPager.getCurrentItem());
		// The first press asks the page to show its selection controls and swaps the icon to done;
		// the second deletes the selection and swaps it back.
		if (isDeleteMode) {
			currentView.doDelete();
			deleteBtn.setImageResource(R.drawable.info_delete_selector);
		} else {
			deleteBtn.setImageResource(R.drawable.info_done_selector);
			currentView.noticeDelete();
		}
		isDeleteMode = !isDeleteMode;
	}

	/**
	 * 顶部Menu动态变换
	 * 
	 * @param current
	 */
	private void startAnimation(int current) {
		// The selected tab gets one text color and the other three get another.
		tvCollection.setTextColor((current == 0) ? 0xff2a7c5e : 0xff757575);
		tvCommunity.setTextColor((current == 1) ? 0xff2a7c5e : 0xff757575);
		tvBuylist.setTextColor((current == 2) ? 0xff2a7c5e : 0xff757575);
		tvMessage.setTextColor((current == 3) ? 0xff2a7c5e : 0xff757575);
		// Slides from the old tab to the new one; moving from page 1 to page 3 on a 1080 px screen
		// goes from x 270 to x 810.
		TranslateAnimation animation = new TranslateAnimation(lastPosition * cursorWidth, current * cursorWidth, 0, 0);
		animation.setDuration(300);
		// Keeps the cursor at its end position; without it the view would snap back to x 0 when
		// the animation ends.
		animation.setFillAfter(true);
		cursor.startAnimation(animation);
		// Recorded last, because it is the start point of the next slide and the page whose delete
		// mode the listener cancels.
		lastPosition = current;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new MyOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			Log.i("InfoActivity", "onPageSelected");
			// Runs before startAnimation, while lastPosition still names the page being left, so
			// that page is the one cancelled.
			if (isDeleteMode) {
				InfoItemDeleteListener lastView = (InfoItemDeleteListener) views.get(lastPosition);
				lastView.cancle();
				deleteBtn.setImageResource(R.drawable.info_delete_selector);
				isDeleteMode = false;
			}

			startAnimation(position);

			// The community and shopping list pages offer no delete button.
			if (position == 1 || position == 2) {
				deleteBtn.setVisibility(View.INVISIBLE);
			} else {
				deleteBtn.setVisibility(View.VISIBLE);
			}

			// Opening the message page hides the badge and stores a count of zero, so the badge
			// stays hidden until a new count arrives.
			if (position == 3) {
				if (messageCount.getVisibility() == View.VISIBLE) {
					messageCount.setVisibility(View.GONE);
				}
				SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this);
				pre.edit().putInt("messagecount", 0).commit();
			}
			// The shopping list is reloaded each time its page is shown; any failure is only
			// logged.
			if (position == 2) {
				try {
					ShoppingListLayout shoppingListLayout = (ShoppingListLayout) views.get(2);
					shoppingListLayout.updateList();
				} catch (Exception e) {
					Log.e(TAG, "START_ACTIVITY_SHOPPINGLIST_ADD", e);
				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult, resultCode is " + resultCode);
		// Cancelled or failed results are ignored, but super still receives every result.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			switch (requestCode) {
			case REQUEST_CHOSE://图库
				if (data != null) {
					// A gallery pick is cropped from the returned content URI into a new
					// timestamped file.
					savePathUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort/IMG_" + System.currentTimeMillis() + ".jpg");
					startCrop(data.getData(), savePathUri);
				}
				break;
			case REQUEST_TAKE://拍照
				savePathUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort/IMG_" + System.currentTimeMillis() + ".jpg");
				// A camera shot is cropped from the file the camera was told to write.
				startCrop(imagePathUri, savePathUri);
				break;
			case REQUEST_RESULT://裁剪赋值
				try {
					// Removes the full-size camera file once the crop exists, if a camera path was
					// recorded.
					if (imagePathUri != null) {
						new File(imagePathUri.getPath()).delete();
					}
					// Reads back the file the crop wrote; the stream is closed in finally even if
					// decoding throws.
					InputStream in = getContentResolver().openInputStream(savePathUri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					ivPhoto.setImageBitmap(bitmap);
					// 上传个人头像
					new UploadThread(new MyHandler(this), savePathUri).start();
				} catch (Exception e) {
					Log.e(TAG, "REQUEST_RESULT", e);
				}
				break;
			case START_ACTIVITY_SHOPPINGLIST_ADD:
				Log.i(TAG, "onActivityResult, START_ACTIVITY_SHOPPINGLIST_ADD");
				try {
					ShoppingListLayout shoppingListLayout = (ShoppingListLayout) views.get(2);
					shoppingListLayout.updateList();
				} catch (Exception e) {
					Log.e(TAG, "START_ACTIVITY_SHOPPINGLIST_ADD", e);
				}
				break;

			case 102:

				// The result carries a serialized ForumTitle inside a "bundle" extra, which is
				// handed to the community page when present.
				Bundle bundle = data.getBundleExtra("bundle");
				ForumTitle forumTitle = (ForumTitle) bundle.getSerializable("forumTitle");
				if (forumTitle != null) {
					CommunityLayout communityLayout = (CommunityLayout) views.get(1);
					communityLayout.updateReplyForum(forumTitle);
				}
				break;
			case 202:
				// Passes RESULT_OK on to whatever started this activity, then closes it.
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);

				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 裁剪
	 */
	private void startCrop(Uri uri, Uri outPut) {
		// Requests a square crop (aspect 2:2) scaled to 100 by 100 pixels; with return-data false
		// the image is written to outPut as JPEG instead of coming back in the result intent,
		// which is why the crop branch reads savePathUri.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 2);
		cropIntent.putExtra("aspectY", 2);
		cropIntent.putExtra("outputX", 100);
		cropIntent.putExtra("outputY", 100);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("scaleUpIfNeeded", true);

		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPut);
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(cropIntent, REQUEST_RESULT);
	}

	@Override
	protected void onDestroy() {
		// Pages 0 to 2 are told the activity is ending, and the shared image loader's memory and
		// disk caches are both emptied.
		unregisterReceiver(receiver);
		((CollectionLayout) views.get(0)).onActivityDestroy();
		((CommunityLayout) views.get(1)).onActivityDestroy();
		((ShoppingListLayout) views.get(2)).onActivityDestroy();
		MyApplication.getInstance().imageLoader.clearMemoryCache();
		MyApplication.getInstance().imageLoader.clearDiskCache();

		super.onDestroy();
	}

	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a non-zero stored count updates the badge; the message page is reloaded on
			// every broadcast.
			int mCount = pre.getInt("messagecount", 0);
			if (mCount != 0) {
				messageCount.setText("" + mCount);
				messageCount.setVisibility(View.VISIBLE);
			}
			MessageLayout messageLayout = (MessageLayout) views.get(3);
			messageLayout.updateMessage();
		}
	}

	/* 上传头像 */
	private static class MyHandler extends Handler {
		WeakReference<InfoActivity> wrf;

		public MyHandler(InfoActivity activity) {
			wrf = new WeakReference<InfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InfoActivity activity = wrf.get();
			// what 0 means the upload succeeded: the static flag is set even without an activity,
			// and the old avatar is dropped from the disk cache so the next load fetches the new
			// one. Any other value shows a failure toast.
			if (msg.what == 0) {
				isEditPhoto = true;
				if (activity == null) {
					return;
				}
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				activity.app.imageLoader.getDiskCache().remove("http://203.0.113.8:8080/fridgeimage/photo/" + Constant.cid + ".jpg");
			} else if (activity != null) {
				Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uploads the cropped avatar file to the server under the user's cid.
	 */
	private static class UploadThread extends Thread {
		Handler handler;
		Uri savePathUri;

		public UploadThread(Handler handler, Uri savePathUri) {
			this.handler = handler;
			this.savePathUri = savePathUri;
		}

		@Override
		public void run() {
			String url = "http://203.0.113.8:8080/fridge/customerAction!uploadPersonalPt.action?cid=" + Constant.cid;
			String result = HttpConnect.doUpload(url, null, savePathUri.getPath());
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Only a JSON reply with code 0 posts a message (what 0); a null reply,
					// another code or unparseable text posts nothing.
					if (json.has("code") && json.getInt("code") == 0) {
						Message.obtain(handler, 0).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
