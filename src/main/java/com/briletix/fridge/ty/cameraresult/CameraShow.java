/*
 * Shows photos from up to four fridge cameras. onCreate binds the views and hides every camera
 * panel, posts a request for the fridge id taken from the launching intent, and sizes the photo
 * frames from the screen width. The reply is parsed with Gson into CameraInfo, and refreshView
 * walks its result array, showing the panel whose slot matches each entry's camera id and loading
 * that entry's image into it. fridgeId, mCameraList and the per-slot views are shared between
 * these steps, so initView has to run before the request is built.
 */
package com.briletix.fridge.ty.cameraresult;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.BitmapUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CameraShow extends MainBaseActivity implements View.OnClickListener,DialogInterface.OnDismissListener {

	private LayoutInflater mInflater;
	private ImageView mBackBtn,  mCameraIcon1,mCameraIcon2,mCameraIcon3,mCameraIcon4;
	private ImageView mCameraPhoto1,mCameraPhoto2,mCameraPhoto3,mCameraPhoto4;// 四个显示照片的 ImageView
	private TextView mCameraEditx1, mCameraOktx1, mCameraEditx2, mCameraOktx2, mCameraEditx3, mCameraOktx3, 
										mCameraEditx4, mCameraOktx4,mCameraTx1,mCameraTx2,mCameraTx3,mCameraTx4;
	private RelativeLayout  mTitleLayout, mCameraImageLayolut1, mCameraImageLayolut2, mCameraImageLayolut3,
										mCameraImageLayolut4,mCameraLayout1,mCameraLayout2,mCameraLayout3,mCameraLayout4;
	/**
	 * Replaced in initView by the intent extra, which is null when the launcher did not supply
	 * "fridgeId".
	 */
	private String fridgeId="";
	/**
	 * Each slot holds the last result entry whose camera id matched it in refreshView; it stays
	 * null for cameras absent from the reply.
	 */
	private CameraInfo.CameraResult FoodList1,FoodList2,FoodList3,FoodList4;
	/**
	 * Set only on a successful reply, just before refreshView reads it.
	 */
	private CameraInfo.CameraResult[] mCameraList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// cannot move below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_result);
		mInflater = LayoutInflater.from(this);
		// initView must come first: it reads fridgeId, which initData sends, and it binds the
		// views that refreshView later fills.
		initView();
		initData();
		setlistener();
		measureView();
	}
	
	private void measureView() {
		// All sizes scale from the screen width against a 720-unit base, multiplying before
		// dividing so integer division keeps precision; on a 1080-pixel-wide screen the photo
		// becomes 1080*372/720 = 558 high and 1080*660/720 = 990 wide.
		mCameraPhoto1.getLayoutParams().height=MyApplication.mScreenWidth*372/720;
		mCameraPhoto1.getLayoutParams().width=MyApplication.mScreenWidth*660/720;
		// Each frame is 4 units larger than its photo in both directions (376 vs 372, 664 vs 660);
		// at 1080 pixels wide that is a 6-pixel difference.
		mCameraImageLayolut1.getLayoutParams().height=MyApplication.mScreenWidth*376/720;
		mCameraImageLayolut1.getLayoutParams().width=MyApplication.mScreenWidth*664/720;
		mCameraImageLayolut2.getLayoutParams().height=MyApplication.mScreenWidth*376/720;
		mCameraImageLayolut2.getLayoutParams().width=MyApplication.mScreenWidth*664/720;
		mCameraImageLayolut3.getLayoutParams().height=MyApplication.mScreenWidth*376/720;
		mCameraImageLayolut3.getLayoutParams().width=MyApplication.mScreenWidth*664/720;
		mCameraImageLayolut4.getLayoutParams().height=MyApplication.mScreenWidth*376/720;
		mCameraImageLayolut4.getLayoutParams().width=MyApplication.mScreenWidth*664/720;
		mCameraPhoto2.getLayoutParams().height=MyApplication.mScreenWidth*372/720;
		mCameraPhoto2.getLayoutParams().width=MyApplication.mScreenWidth*660/720;
		mCameraPhoto3.getLayoutParams().height=MyApplication.mScreenWidth*372/720;
		mCameraPhoto3.getLayoutParams().width=MyApplication.mScreenWidth*660/720;
		mCameraPhoto4.getLayoutParams().height=MyApplication.mScreenWidth*372/720;
		mCameraPhoto4.getLayoutParams().width=MyApplication.mScreenWidth*660/720;
		// Icons follow the same scaling; at 1080 pixels wide they become 60 high and 54 wide.
		mCameraIcon1.getLayoutParams().height=MyApplication.mScreenWidth*40/720;
		mCameraIcon1.getLayoutParams().width=MyApplication.mScreenWidth*36/720;
		mCameraIcon2.getLayoutParams().height=MyApplication.mScreenWidth*40/720;
		mCameraIcon2.getLayoutParams().width=MyApplication.mScreenWidth*36/720;
		mCameraIcon3.getLayoutParams().height=MyApplication.mScreenWidth*40/720;
		mCameraIcon3.getLayoutParams().width=MyApplication.mScreenWidth*36/720;
		mCameraIcon4.getLayoutParams().height=MyApplication.mScreenWidth*40/720;
		mCameraIcon4.getLayoutParams().width=MyApplication.mScreenWidth*36/720;
	}

	private void setlistener() {
		// The back button is the only view given a click listener, so onClick only ever sees it.
		mBackBtn.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// The request carries the stored login token's code along with the fridge id.
		params.add("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.add("fridgeId", fridgeId);
		// A transport failure and a bad or rejected reply both end the same way: the progress
		// dialog is dismissed and the same failure toast is shown.
		HttpUtil.post(UrlManager.getCameraResultUrl(), params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CameraShow.this.dismissProgressDialog();
				showToast("获取数据失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Gson gson = new Gson();
				CameraInfo obj = null;
				try {
					// A body Gson cannot parse leaves obj null, which the check below handles like
					// a rejected reply.
					obj = gson.fromJson(responseString, CameraInfo.class);
				} catch (JsonParseException e) {
					obj = null;
				}
				CameraShow.this.dismissProgressDialog();
				// Only a returncode of exactly "0" counts as success; writing the literal first
				// also sends a null returncode to the failure branch.
				if(obj == null || !"0".equals(obj.getReturncode())){
					showToast("获取数据失败");
				}else{
					mCameraList=obj.getArcResult();
					refreshView();
				}
			}
		});
		// The dialog is opened after the request is handed off; each of the two callbacks above
		// dismisses it.
		showProgressDialog("正在加载...",this);
	}

	protected void refreshView() {
		// Panels for cameras not present in the reply stay hidden, because initView set all four
		// to GONE.
		for(int i=0;i<mCameraList.length;i++){
			// Entries whose camera id is not "1" to "4" fall through to default and are skipped; a
			// repeated id loads into the same slot again, so the later entry's image and label
			// win.
			switch (mCameraList[i].getCameraid()) {
				//摄像头1
				case "1":
					FoodList1=new CameraInfo.CameraResult();
					FoodList1=mCameraList[i];
					mCameraLayout1.setVisibility(View.VISIBLE);
					BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto1,MyApplication.getInstance().winenomalOptions);
					// The label shows the raw camera id string, e.g. "2" for the second slot.
					mCameraTx1.setText(mCameraList[i].getCameraid());
					break;
				//摄像头2
				case "2":
					FoodList2=new CameraInfo.CameraResult();
					FoodList2=mCameraList[i];
					mCameraLayout2.setVisibility(View.VISIBLE);
					BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto2,MyApplication.getInstance().winenomalOptions);
					mCameraTx2.setText(mCameraList[i].getCameraid());
					break;
				//摄像头3
				case "3":
					FoodList3=new CameraInfo.CameraResult();
					FoodList3=mCameraList[i];
					mCameraLayout3.setVisibility(View.VISIBLE);
					BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto3,MyApplication.getInstance().winenomalOptions);
					mCameraTx3.setText(mCameraList[i].getCameraid());
					break;
				//摄像头4
				case "4":
					FoodList4=new CameraInfo.CameraResult();
					FoodList4=mCameraList[i];
					mCameraLayout4.setVisibility(View.VISIBLE);
					BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto4,MyApplication.getInstance().winenomalOptions);
					mCameraTx4.setText(mCameraList[i].getCameraid());
					break;
				default:
					break;
				}
		}
		
	}

	private void initView() {
		// Read here rather than in initData, because initData sends this value and runs after
		// initView.
		fridgeId=getIntent().getStringExtra("fridgeId");
		mBackBtn = (ImageView) findViewById(R.id.camera_back);
		mTitleLayout = (RelativeLayout) findViewById(R.id.camera_titleLayout);
		
		TextView headtitle=(TextView)findViewById(R.id.camera_headtitle);
		headtitle.setText("查看图像");
		
		//ImageView
		mCameraPhoto1= (ImageView) findViewById(R.id.camera_photo1);
		mCameraPhoto2= (ImageView) findViewById(R.id.camera_photo2);
		mCameraPhoto3= (ImageView) findViewById(R.id.camera_photo3);
		mCameraPhoto4= (ImageView) findViewById(R.id.camera_photo4);
		mCameraIcon1= (ImageView) findViewById(R.id.camera_icon1);
		mCameraIcon2= (ImageView) findViewById(R.id.camera_icon2);
		mCameraIcon3= (ImageView) findViewById(R.id.camera_icon3);
		mCameraIcon4= (ImageView) findViewById(R.id.camera_icon4);
		
		//TextView
		mCameraTx1=(TextView) findViewById(R.id.camera_tx1);
		mCameraTx2=(TextView) findViewById(R.id.camera_tx2);
		mCameraTx3=(TextView) findViewById(R.id.camera_tx3);
		mCameraTx4=(TextView) findViewById(R.id.camera_tx4);
		
		
		//RelativeLayout
		mCameraImageLayolut1= (RelativeLayout) findViewById(R.id.camera_photo1_layout);
		mCameraImageLayolut2= (RelativeLayout) findViewById(R.id.camera_photo2_layout);
		mCameraImageLayolut3= (RelativeLayout) findViewById(R.id.camera_photo3_layout);
		mCameraImageLayolut4= (RelativeLayout) findViewById(R.id.camera_photo4_layout);
		mCameraLayout1=(RelativeLayout) findViewById(R.id.camera_layout1);
		mCameraLayout2=(RelativeLayout) findViewById(R.id.camera_layout2);
		mCameraLayout3=(RelativeLayout) findViewById(R.id.camera_layout3);
		mCameraLayout4=(RelativeLayout) findViewById(R.id.camera_layout4);
		// Every panel starts hidden; refreshView reveals only those the reply reports.
		mCameraLayout1.setVisibility(View.GONE);
		mCameraLayout2.setVisibility(View.GONE);
		mCameraLayout3.setVisibility(View.GONE);
		mCameraLayout4.setVisibility(View.GONE);
		
		mCameraEditx1 = (TextView) findViewById(R.id.camera_editx1);
		// The edit and confirm labels are set invisible rather than gone, so they keep their
		// layout space; nothing in this class shows them again.
		mCameraEditx1.setVisibility(View.INVISIBLE);
		mCameraEditx2 = (TextView) findViewById(R.id.camera_editx2);
		mCameraEditx2.setVisibility(View.INVISIBLE);
		mCameraEditx3 = (TextView) findViewById(R.id.camera_editx3);
		mCameraEditx3.setVisibility(View.INVISIBLE);
		mCameraEditx4 = (TextView) findViewById(R.id.camera_editx4);
		mCameraEditx4.setVisibility(View.INVISIBLE);
		mCameraOktx1 = (TextView) findViewById(R.id.camera_oktx1);
		mCameraOktx1.setVisibility(View.INVISIBLE);
		mCameraOktx2 = (TextView) findViewById(R.id.camera_oktx2);
		mCameraOktx2.setVisibility(View.INVISIBLE);
		mCameraOktx3 = (TextView) findViewById(R.id.camera_oktx3);
		mCameraOktx3.setVisibility(View.INVISIBLE);
		mCameraOktx4 = (TextView) findViewById(R.id.camera_oktx4);
		mCameraOktx4.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, and it closes this screen.
		switch (v.getId()) {
		case R.id.camera_back:
			finish();
			break;
		default:
			break;
		}
	}

}
