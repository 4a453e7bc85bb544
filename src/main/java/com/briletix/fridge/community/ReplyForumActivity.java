/*
 * Lets the user write a reply to a forum thread, optionally with emoji and one image, and upload
 * it. setupView builds paged emoji grids, and tapping an emoji inserts an image-spanned tag into
 * the text box. The image dialog starts a camera or gallery activity, and onActivityResult then
 * sets choseImagePath and shows a preview. reply uploads the text and that path on a background
 * thread, which posts SC_OK or SC_ERROR to handler. parserResult then runs on the main thread,
 * closes the progress dialog, and either finishes with RESULT_OK or shows an error toast.
 */
package com.briletix.fridge.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.entity.ForumDetail;
import com.briletix.fridge.home.TopicPagerAdapter;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.BitmapUtil;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.Emoji;
import com.briletix.fridge.util.HttpConnect;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 回复论坛
 *
 */
public class ReplyForumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {

	/**
	 * Thread id read from the "fid" extra, defaulting to 1, and sent as forumid with the reply.
	 */
	private int fid;
	private View emojiLayout;
	private EditText forumContent;
	private ViewPager emojiViewPager;
	/**
	 * File path of the attached image; null means no image, which choseImage checks to allow only
	 * one and which the delete button restores.
	 */
	private String choseImagePath;
	/**
	 * Camera output location, kept across recreation through onSaveInstanceState and onCreate,
	 * because this activity may be destroyed while the camera app is in front.
	 */
	private Uri imagePathUri;
	private Dialog loadDialog;
	/**
	 * Set in onDestroy so that a late upload result does not touch dialogs or finish an activity
	 * that is already destroyed.
	 */
	private boolean onDestory;

	private final int SC_OK = 1;// 发布
	private final int SC_ERROR = 2;// 发布失败

	/**
	 * Created on the main thread, so messages posted by the upload thread are handled there; only
	 * msg.what is read and the message obj is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			parserResult(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imagePathUri = savedInstanceState.getParcelable("imagePathUri");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.community_reply);
		setupView();
	}

	private void setupView() {
		fid = getIntent().getIntExtra("fid", 1);
		this.emojiLayout = this.findViewById(R.id.emojiLayout);
		this.forumContent = (EditText) this.findViewById(R.id.forumContent);
		forumContent.setOnTouchListener(this);
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.reply).setOnClickListener(this);
		this.findViewById(R.id.choseImage).setOnClickListener(this);
		this.findViewById(R.id.choseEmoji).setOnClickListener(this);

		emojiViewPager = (ViewPager) findViewById(R.id.emojiViewPager);
		List<View> views = new ArrayList<View>();
		List<Integer> baseList = Emoji.getEmoji();
		// Each page holds 21 emoji (7 columns by 3 rows); this is ceiling division, e.g. 50 emoji
		// give 2 full pages plus 1 for the remaining 8, so 3 pages.
		int maxPage = baseList.size() / 21;
		if (baseList.size() % 21 != 0) {
			maxPage++;
		}
		for (int i = 0; i < maxPage; i++) {
			views.add(getGridView(baseList, i));
		}
		emojiViewPager.setAdapter(new TopicPagerAdapter(views));

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(emojiViewPager);
		mIndicator.setSnap(true);
		mIndicator.setBackgroundColor(0x00cccccc);
		mIndicator.setRadius(6);
		mIndicator.setPageColor(0xff5e5b7d);
		mIndicator.setFillColor(0xffcdcdcd);
		mIndicator.setStrokeColor(0xff5e5b7d);
		mIndicator.setStrokeWidth(0);
	}

	/**
	 * Builds the grid for one page from index page*21 up to 21 items or the list end, e.g. page 2
	 * of 50 emoji takes indices 42 to 49.
	 */
	private GridView getGridView(List<Integer> baseList, int page) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = page * 21; i < baseList.size(); i++) {
			list.add(baseList.get(i));
			if (list.size() == 21) {
				break;
			}
		}

		GridView gridView = new GridView(this);
		gridView.setAdapter(new EmojiAdapter(this, list));
		gridView.setColumnWidth(CommonUtil.dp2px(this, 36));
		gridView.setNumColumns(7);
		gridView.setHorizontalSpacing(6);
		gridView.setVerticalSpacing(CommonUtil.dp2px(this, 8));
		gridView.setStretchMode(GridView.STRETCH_SPACING);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(R.color.tran);
		return gridView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the emoji panel when the user touches the text box; returning false lets the
		// EditText still handle the touch to place the cursor and show the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (emojiLayout.getVisibility() == View.VISIBLE) {
				emojiLayout.setVisibility(View.GONE);
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.choseEmoji:
			// Closes the soft keyboard before showing or hiding the emoji panel; peekDecorView is
			// null if the window has no decor view yet.
			View view = this.getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			this.emojiLayout.setVisibility(this.emojiLayout.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.choseImage:
			choseImage();
			break;
		// The delete button is registered in setImageViewData once a preview is shown; clearing
		// the path drops the image from the next upload.
		case R.id.delete:
			this.choseImagePath = null;
			this.findViewById(R.id.imageLayout).setVisibility(View.GONE);
			break;
		case R.id.reply:
			reply();
			break;
		default:
			break;
		}
	}

	private void parserResult(int state) {
		// Skipped after onDestroy, since the activity may close before the upload thread answers.
		if (!onDestory) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (state == SC_OK) {
				Toast.makeText(this, "回复成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				this.setResult(RESULT_OK, intent);
				this.finish();
			} else {
				Toast.makeText(this, "回复失败,请检查您的网络", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void reply() {
		// Whitespace-only input counts as empty and is rejected before any network work.
		final String content = forumContent.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			Log.e("info", "FoodCommunityFragment-->content=" + content);
			new Thread() {
				public void run() {
					// Builds the query from Constant.cid, the URL-encoded user name and the thread
					// id; the text and optional image path are passed separately to doUpload.
					String reqUrl = "http://203.0.113.8:8080/fridge/replyAction!addReplyInfo.action?cid=" + Constant.cid + "&author="
							+ encodeParam(Constant.username) + "&forumid="
							+ ReplyForumActivity.this.fid;
					String result = HttpConnect.doUpload(reqUrl, content,
							ReplyForumActivity.this.choseImagePath);
					Log.e("info", "FoodCommunityFragment-->result=" + result);
					try {
						// Success needs a non-null response whose JSON has code 0; a missing code,
						// another code, a parse error or a failed obj1 conversion all post
						// SC_ERROR.
						if (result != null) {
							JSONObject obj = new JSONObject(result);
							if (obj.has("code") && obj.getInt("code") == 0) {
								Gson gson = new Gson();
								ForumDetail fd = gson.fromJson(
										obj.getString("obj1"), ForumDetail.class);
								Message.obtain(handler, SC_OK,
										Integer.valueOf(fd.forumid))
										.sendToTarget();
							} else {
								Message.obtain(handler, SC_ERROR, "回复失败")
										.sendToTarget();
							}
						} else {
							Message.obtain(handler, SC_ERROR, "回复失败")
									.sendToTarget();
						}
					} catch (Exception e) {
						Message.obtain(handler, SC_ERROR, "回复失败")
								.sendToTarget();
						e.printStackTrace();
					}
				};
			}.start();
			// Shown after the thread starts and not cancelable, so the user waits until
			// parserResult dismisses it.
			showProgressDialog("正在发送...", false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is relative to its page, so the current page times 21 gives the
		// overall index, e.g. page 1 position 3 is emoji 24 and writes the tag [em_34].
		int resId = Emoji.getEmoji().get(
				emojiViewPager.getCurrentItem() * 21 + position);
		String s = (emojiViewPager.getCurrentItem() * 21 + position + 10) + "";
		SpannableString ss = new SpannableString(" [em_" + s + "]");
		int width = CommonUtil.sp2px(this, 18);
		Drawable drawable = this.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, width, width);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// Covers characters 1 to 8, past the leading space, which is the whole tag when the number
		// has two digits; the text keeps the tag while the box shows the icon at the cursor.
		ss.setSpan(span, 1, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		forumContent.getText().insert(forumContent.getSelectionStart(), ss);
	}

	private void choseImage() {
		// Only one image may be attached; the user must delete the current one first.
		if (choseImagePath != null) {
			Toast.makeText(this, "只能选择一张图片", Toast.LENGTH_SHORT).show();
		} else {
			// Camera photos are written to an escort folder on external storage, which is created
			// here if missing.
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/escort");
			if (!f.exists()) {
				f.mkdir();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The positive button is labeled cancel and does nothing; the negative button opens
			// the camera and the neutral button opens the gallery.
			builder.setPositiveButton("取消", null);
			builder.setNegativeButton("相机",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String path = "/"
									+ Environment
											.getExternalStorageDirectory()
											.getAbsolutePath() + "/escort/IMG_"
									+ System.currentTimeMillis() + ".jpg";
							// File URI passed as the camera's output extra; the same URI is read
							// back in onActivityResult under request code 10.
							imagePathUri = Uri.parse("file://"+path);
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							intent.putExtra("output",imagePathUri);
							startActivityForResult(intent, 10);
						}
					});
			builder.setNeutralButton("图库",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The gallery pick uses request code 11, and its result comes back as
							// a URI in data.
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.putExtra("scaleUpIfNeeded", true);
							intent.putExtra("return-data", false);
							intent.putExtra("outputFormat",
									Bitmap.CompressFormat.JPEG.toString());
							intent.putExtra("noFaceDetection", false);
							startActivityForResult(intent, 11);
						}
					});
			builder.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: any code other than 0 (RESULT_CANCELED) counts as a photo taken at
		// imagePathUri.
		if (requestCode == 10 && resultCode != 0) {
			choseImagePath = imagePathUri.getPath();
			setImageViewData();
		} else if (requestCode == 11 && data != null) {
			// Gallery result: a file URI path is used directly; when that path does not exist on
			// disk, the MediaStore DATA column for the URI supplies the file path.
			choseImagePath = data.getData().getPath();
			File f = new File(choseImagePath);
			if (!f.exists()) {
				Cursor cursor = getContentResolver().query(data.getData(),
						new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.ImageColumns.DATA);
				cursor.moveToFirst();
				choseImagePath = cursor.getString(column_index);
				cursor.close();
			}
			setImageViewData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the preview and wires its delete button; BitmapUtil.getBitmap is given the path and 5.
	 */
	private void setImageViewData() {
		View view = this.findViewById(R.id.imageLayout);
		view.findViewById(R.id.delete).setOnClickListener(this);
		ImageView icon = (ImageView) view.findViewById(R.id.image);
		icon.setImageBitmap(BitmapUtil.getBitmap(choseImagePath, 5));
		view.setVisibility(View.VISIBLE);
	}

	private void showProgressDialog(String message, boolean cancel) {
		// Closes any dialog still showing, so only one progress dialog is live.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		this.loadDialog = new CustomProgressDialog(this, message);
		this.loadDialog.setCancelable(cancel);
		this.loadDialog.show();
	}

	/**
	 * URL-encodes the value as UTF-8; null becomes the text "null", and if the encoding is
	 * unsupported the raw value is returned.
	 */
	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imagePathUri", imagePathUri);
	}

	@Override
	protected void onDestroy() {
		this.onDestory = true;
		super.onDestroy();
	}
}
