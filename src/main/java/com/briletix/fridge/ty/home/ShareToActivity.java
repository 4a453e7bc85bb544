/*
 * Lets the user share a screenshot of a greeting card whose text and picture come from the
 * launching intent. Tapping a platform icon shows a progress dialog, stores a platform code in
 * curType and calls getView. getView hides the cancel button and bottom panel, captures the window
 * below the status bar and writes it as a PNG to imgpath. saveBitmapToFile then posts 0 or 1 to
 * MyHandler: on 0 the handler frees the drawing cache and calls shareSend(curType), which hands
 * the saved file to the matching ShareSDK platform, and on 1 it shows a failure toast. Both
 * outcomes restore the cancel button and close the dialog.
 */
package com.briletix.fridge.ty.home;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.BitmapUtil;
import com.briletix.fridge.ty.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareToActivity extends MainBaseActivity implements View.OnClickListener,DialogInterface.OnDismissListener,
			PlatformActionListener{
		private ImageView share_cancel,share_qq,share_weibo,share_wechatmoment,share_ph;
		private RelativeLayout share_bottom;
		private String imgpath;
		private Bitmap bmp;
		private TextView share_bless,explain_share,explain_share_space1,explain_share_space2,share_bless_space1,share_bless_space2;
		private View share_bottom_layout;
		private View share_i,share_qr,share_tx,share_cancel_tx;
		private MyHandler handler;
		/**
		 * Codes 5 to 7 are shown as toasts by MyHandler, while 0 and 1 are the save outcomes
		 * posted by saveBitmapToFile, so the two ranges must stay apart.
		 */
		protected static final int SHARE_SUCCESS = 5;
		protected static final int SHARE_FAIL = 6;
		protected static final int SHARE_CANCEL = 7;
		/**
		 * Decor view captured by the last getView call; MyHandler releases its drawing cache after
		 * each save, and onDestroy releases it again.
		 */
		private View view;
		/**
		 * Platform chosen in onClick and read by MyHandler once the screenshot is saved: 0 QQ, 1
		 * Sina Weibo, 3 WeChat Moments. shareSend also accepts 2 and 4, and -1 (no choice yet)
		 * falls to its default branch.
		 */
		private int curType = -1;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.share_send);
			setView();
			initData();
		}
		@Override
		protected void onResume() {
			super.onResume();
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			if(view != null)
				view.destroyDrawingCache();
		}
		private void initData() {
			// The handler is created on the UI thread in onCreate, so messages posted during
			// getView are handled there after the click handling returns.
			handler = new MyHandler(this);
			explain_share.setText(getIntent().getStringExtra("explain"));
			share_bless.setText(getIntent().getStringExtra("bless"));
			BitmapUtil.displayImage(getIntent().getStringExtra("picUrl"), share_ph,
					MyApplication.getInstance().winenomalOptions);
			// Every capture is written to this one fixed file on external storage, so each share
			// overwrites the previous picture.
			imgpath = Environment.getExternalStorageDirectory() + File.separator + "escort" + File.separator
					+ "sharePhoto.png";
		}
		private void visiableShare(){
			if(share_bottom.isShown()){
				share_bottom.setVisibility(View.GONE);
			}else{
				share_bottom.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * 获取当前界面视图
		 */
		public void getView(){
			// Both controls are hidden first so they do not appear in the captured picture;
			// MyHandler makes share_cancel visible again, but the bottom panel stays hidden.
			share_cancel.setVisibility(View.GONE);
			share_bottom.setVisibility(View.GONE);
			view = getWindow().getDecorView();
			//允许当前窗口保存缓存信息，两次getDrawingCache()得到的会是同一份Bitmap，第二次的getDrawingCache()调用之前要调用destroyDrawingCache()，不然得到的会是第一次缓存的Bitmap
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap drawingCache = view.getDrawingCache();
			Rect rect = new Rect();
			view.getWindowVisibleDisplayFrame(rect);
			// The top of the visible frame is the status bar height, which is cropped off. On a
			// 1080x1920 display with a 72-pixel status bar, the bitmap starts at row 72 and is
			// 1080x1848.
			int statusBarHeights = rect.top;
			Display display = getWindowManager().getDefaultDisplay();
			int widths = display.getWidth();
			int hights = display.getHeight() - statusBarHeights;
			bmp = Bitmap.createBitmap(drawingCache, 0, statusBarHeights, widths,
					hights);
			// Nothing is sent on success here, because saveBitmapToFile posts message 0 itself
			// once the stream closes.
			try {
				saveBitmapToFile(bmp, imgpath);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
		public void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
			BufferedOutputStream os = null;
			try {
				File file = new File(path);
				if(file.exists())
					file.delete();
				// The parent folder is the text before the last separator, for example .../escort
				// for .../escort/sharePhoto.png, and it is created with any missing ancestors
				// before the file.
				int end = path.lastIndexOf(File.separator); // the end of folderpath
				String _filePath = path.substring(0, end);
				File filePath = new File(_filePath);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				file.createNewFile();
				os = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}finally {            
		        // A message is sent only if the stream was opened: 0 after a clean close, 1 if
		        // close throws. If the write fails before that, the IOException reaches getView,
		        // which prints it and sends 1.
		        if (os != null) {
		        	try {
						os.close();
						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						LogUtils.Loge("error share", e.getMessage() + e);
						handler.sendEmptyMessage(1);
					}
		        }
			}
		}
		
		
		private void setView() {
			explain_share = (TextView) findViewById(R.id.explain_share);
			explain_share_space1 = (TextView) findViewById(R.id.explain_share_space);
			explain_share_space2 = (TextView) findViewById(R.id.explain_share_spaceleft);
			share_bless_space1 = (TextView) findViewById(R.id.share_bless_space);
			share_bless_space2 = (TextView) findViewById(R.id.share_bless_spaceleft);
			share_bless = (TextView) findViewById(R.id.share_bless);
			share_bottom_layout = findViewById(R.id.share_bottom_layout);
			share_i = findViewById(R.id.share_i);
			share_tx = findViewById(R.id.share_tx);
			share_qr = findViewById(R.id.share_qr);
			share_ph = (ImageView) findViewById(R.id.share_ph);
			share_cancel = (ImageView) findViewById(R.id.share_cancel);
			share_bottom = (RelativeLayout) findViewById(R.id.share_bottom);
			share_qq = (ImageView) findViewById(R.id.share_qq);
			share_weibo = (ImageView) findViewById(R.id.share_weibo);
			share_wechatmoment = (ImageView) findViewById(R.id.share_wechatmoment);
			share_cancel_tx = (TextView) findViewById(R.id.share_cancel_tx);
			share_cancel.setOnClickListener(this);
			share_bottom_layout.setOnClickListener(this);
			share_qq.setOnClickListener(this);
			share_weibo.setOnClickListener(this);
			share_wechatmoment.setOnClickListener(this);
			share_cancel_tx.setOnClickListener(this);
			int width = MyApplication.mScreenWidth;
			// Every size is scaled from a 720-pixel-wide design to the real screen width with
			// integer math. On a 1080-pixel screen the 96-pixel icons become 144 pixels, and on a
			// 1000-pixel screen 96000/720 truncates to 133.
			explain_share.getLayoutParams().width = (width*455)/720;
			share_bless.getLayoutParams().width =(width*410)/720;
			explain_share_space1.getLayoutParams().height = (width*280)/720;
			explain_share_space2.getLayoutParams().width = (width*160)/720;
			share_bless_space1.getLayoutParams().height = (width*600)/720;
			share_bless_space2.getLayoutParams().width = (width*42)/720;
			share_bottom_layout.getLayoutParams().height = (width*236)/720;
			share_i.getLayoutParams().height = (width*36)/720;
			share_i.getLayoutParams().width = (width*110)/720;
			share_tx.getLayoutParams().height = (width*36)/720;
			share_tx.getLayoutParams().width = (width*288)/720;
			share_qr.getLayoutParams().height = (width*160)/720;
			share_qr.getLayoutParams().width = (width*160)/720;
			share_ph.getLayoutParams().height = (width*181)/720;
			share_ph.getLayoutParams().width = (width*258)/720;
			share_cancel.getLayoutParams().height = (width*64)/720;
			share_cancel.getLayoutParams().width = (width*64)/720;
			share_qq.getLayoutParams().height = (width*96)/720;
			share_qq.getLayoutParams().width = (width*96)/720;
			share_weibo.getLayoutParams().height = (width*96)/720;
			share_weibo.getLayoutParams().width = (width*96)/720;
			share_wechatmoment.getLayoutParams().height = (width*96)/720;
			share_wechatmoment.getLayoutParams().width = (width*96)/720;
			share_bottom.getLayoutParams().height = (width*300)/720;
		}
	//分享	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_qq:
				// Each platform button follows the same order of dialog, platform code, then
				// capture, because MyHandler reads curType only after the save finishes.
				showProgressDialog("正在加载...", this);
				curType = 0;
				getView();
				break;
			case R.id.share_weibo:
				showProgressDialog("正在加载...", this);
				curType = 1;
				getView();
				break;
			case R.id.share_wechatmoment:
				showProgressDialog("正在加载...", this);
				curType = 3;
				getView();
				break;
			// The cancel text only hides the bottom panel, the cancel icon closes the screen, and
			// tapping the bottom layout shows or hides the panel.
			case R.id.share_cancel_tx:
				share_bottom.setVisibility(View.GONE);
				break;
			case R.id.share_cancel:
				finish();
				break;
			case R.id.share_bottom_layout:
				this.visiableShare();
				break;
			default:
				break;
			}
		}
		//------------------------分享------------------
		private void shareSend(int type) {
			ShareSDK.initSDK(this);
			switch (type) {
			case 0:// QQ
				// QQ is shared directly through its Platform with this activity as listener, and
				// it is refused with a toast when the QQ package is not installed. The other cases
				// open a OnekeyShare set to one platform with the same saved image.
				if(!checkApkExist("com.tencent.mobileqq")){
					Toast.makeText(this, "您还未安装QQ，请先安装QQ", 500).show();
					return;
				}
				QQ.ShareParams sp = new QQ.ShareParams();
				sp.setImagePath(imgpath);
				Platform qqplat = ShareSDK.getPlatform(QQ.NAME);
				qqplat.setPlatformActionListener(this); // 设置分享事件回调
				// 执行图文分享
				qqplat.share(sp);
				break;
			case 1:// 新浪微博
				OnekeyShare oksOnekeySharewb = new OnekeyShare();
				oksOnekeySharewb.setText("关爱，从食材开始，美的i+，爱家人士的选择 http://www.fridge-app.example/smart/download.html");
				oksOnekeySharewb.setPlatform(SinaWeibo.NAME);
				// 启动分享GUI
				oksOnekeySharewb.setImagePath(imgpath);
				oksOnekeySharewb.show(this);
				break;
			case 2:// 微信好友
				OnekeyShare oksOnekeyShare2 = new OnekeyShare();
				oksOnekeyShare2.setText("智慧营养管家");
				oksOnekeyShare2.setPlatform(Wechat.NAME);
				// 启动分享GUI
				oksOnekeyShare2.setImagePath(imgpath);
				oksOnekeyShare2.show(this);
				break;
			case 3:// 微信朋友圈
				OnekeyShare oksOnekeyShare3 = new OnekeyShare();
				oksOnekeyShare3.setText("智慧营养管家");
				oksOnekeyShare3.setPlatform(WechatMoments.NAME);
				// 启动分享GUI
				oksOnekeyShare3.setImagePath(imgpath);
				oksOnekeyShare3.show(this);
				break;
			case 4:// QQ空间
				OnekeyShare oksOnekeyShare1 = new OnekeyShare();
				oksOnekeyShare1.setPlatform(QZone.NAME);
				oksOnekeyShare1.setText("智慧营养管家");
				oksOnekeyShare1.setTitle("美的i+食材分享");
				oksOnekeyShare1.setComment("美的i+，您身边的营养管家");
				oksOnekeyShare1.setImagePath(imgpath);
				// 启动分享GUI
				oksOnekeyShare1.show(this);
				break;
			default:
				break;
			}
		}
		/**
		 * Reports whether the package is installed by asking the package manager for its
		 * application info, which throws NameNotFoundException when it is absent; a null or empty
		 * name returns false without a lookup.
		 */
		public boolean checkApkExist(String packageName) {
			boolean e = false;
			if(packageName==null || "".equals(packageName)) return e;
			try{
				getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				e =true;
			}catch (PackageManager.NameNotFoundException name){
				e= false;
			}
			return e;
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
		}
		/**
		 * The QQ share reports its outcome to these callbacks, which do nothing, so no result
		 * toast follows it.
		 */
		@Override
		public void onCancel(Platform platform, int action) {
		}
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		}
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
		}
		private class MyHandler extends Handler{
			WeakReference<ShareToActivity> wrf;
			public MyHandler(ShareToActivity activity){
				wrf = new WeakReference<ShareToActivity>(activity);
			}
			@Override
			public void handleMessage(Message msg) {
				// Case 0 is a completed save: the cache is freed so the next capture is rebuilt,
				// the share starts, and the screen controls come back. Case 1 does the same
				// cleanup without sharing.
				switch (msg.what) {
				case 0:
					view.destroyDrawingCache();
					shareSend(curType);
					share_cancel.setVisibility(View.VISIBLE);
					dismissProgressDialog();
					break;
				case 1:
					view.destroyDrawingCache();
					share_cancel.setVisibility(View.VISIBLE);
					showToast("获取分享信息失败，请重试");
					dismissProgressDialog();
					break;
				case SHARE_SUCCESS:
					showToast("分享信息成功");
					break;
				case SHARE_FAIL:
					showToast("分享信息失败");
					break;
				case SHARE_CANCEL:
					showToast("取消分享");
					break;
				default:
					break;
				}
			}
		}
}
