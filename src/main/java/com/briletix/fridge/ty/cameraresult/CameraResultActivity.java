/*
 * Loads the latest recognition results for up to four cameras from the server, using the token
 * code kept in shared preferences, and shows each camera's photo, its number and a grid of
 * detected foods. Tapping a food either draws its bounding box over the photo or, in edit mode,
 * opens a bottom panel to rename it, and the new name is posted to the server. onCreate must run
 * initView before initData, setlistener and measureView, because each of these uses the views it
 * looks up. The per-camera results live in FoodList1 to FoodList4. The fields mTempEditIndex,
 * mTempTextFlag and mTempEditTx carry the chosen item and its new name from the grid tap, through
 * the OK click, to the server's answer.
 */
package com.briletix.fridge.ty.cameraresult;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

public class CameraResultActivity extends MainBaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
    private RelativeLayout mCameraLayout1,mCameraLayout2,mCameraLayout3,mCameraLayout4,mTitleLayout;
    private RelativeLayout mCameraImageLayolut1,mCameraImageLayolut2,mCameraImageLayolut3,mCameraImageLayolut4;
    private TextView mCameraTx1,mCameraTx2,mCameraTx3,mCameraTx4;
    private TextView mCameraEditx1,mCameraEditx2,mCameraEditx3,mCameraEditx4;
    private TextView mCameraOktx1,mCameraOktx2,mCameraOktx3,mCameraOktx4;
    private ImageView mCameraPhoto1,mCameraPhoto2,mCameraPhoto3,mCameraPhoto4;
    private LayoutInflater mInflater;
    private ImageView mCameraIcon1,mCameraIcon2,mCameraIcon3,mCameraIcon4,mBackBtn,mClearEdit;
    /**
     * Every result parsed from the last successful load, one entry per camera; refreshView copies
     * each entry into the FoodList field that matches its camera id.
     */
    private CameraInfo.CameraResult[] mCameraList;
    /**
     * Result for camera 1 to 4, or null until refreshView receives an entry with that camera id;
     * grid taps, edit toggles and renames all read or change these objects directly.
     */
    private CameraInfo.CameraResult FoodList1,FoodList2,FoodList3,FoodList4;
    private FoodAdapter mFoodAdapter1,mFoodAdapter2,mFoodAdapter3,mFoodAdapter4;
    private View mBottomDialog,mEditLayout;
    private TextView mCloseTx,mOkBtn;
    private EditText mEditTx;
    /**
     * Camera numbers, used to pick a panel in addFrameView, refreshFoodName and updateFoodname;
     * the same values are given to the adapters and used as the id strings in refreshView.
     */
    private static final int CAMERAID1 = 1;
    private static final int CAMERAID2 = 2;
    private static final int CAMERAID3 = 3;
    private static final int CAMERAID4 = 4;
    private GridView mGridView1,mGridView2,mGridView3,mGridView4;
    /**
     * Name typed in the bottom panel; it is only sent when not empty, and after a failed rename it
     * holds the previous name again.
     */
    private String mTempEditTx = "";
    /**
     * Camera number (1 to 4) of the food being renamed, set by the grid tap that opened the panel.
     */
    private int mTempEditIndex = 1;
    /**
     * Position of the food being renamed inside that camera's food list, set from the tapped grid
     * position.
     */
    private int mTempTextFlag = 0;
    /**
     * Scale factors from source image pixels to the displayed photo, set at the end of measureView
     * and used by addFrameView for box position and size.
     */
    private float mWidthTemp = 0;
    private float mHightTemp = 0;
    private String photoUrl = "";

    /**
     * The HTTP callbacks started in initData run on the main thread, so they come after onCreate
     * returns; by then measureView has set the scale factors that the rest of the screen relies
     * on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_result);
        mInflater = LayoutInflater.from(this);
    	initView();
    	initData();
    	setlistener();
    	measureView();
    }

    /**
     * Sizes views as fractions of screen width on a 720-unit design, multiplying before dividing
     * so the int result is truncated only once; on a 1080-pixel-wide screen each photo becomes
     * 1080*660/720 = 990 by 1080*372/720 = 558, and its frame layout 996 by 564.
     */
    private void measureView() {
    	mCameraPhoto1.getLayoutParams().height = MyApplication.mScreenWidth * 372/720;
    	mCameraPhoto1.getLayoutParams().width = MyApplication.mScreenWidth * 660/720;
    	
    	mCameraImageLayolut1.getLayoutParams().height = MyApplication.mScreenWidth * 376/720;
    	mCameraImageLayolut1.getLayoutParams().width = MyApplication.mScreenWidth * 664/720;
    	mCameraImageLayolut2.getLayoutParams().height = MyApplication.mScreenWidth * 376/720;
    	mCameraImageLayolut2.getLayoutParams().width = MyApplication.mScreenWidth * 664/720;
    	mCameraImageLayolut3.getLayoutParams().height = MyApplication.mScreenWidth * 376/720;
    	mCameraImageLayolut3.getLayoutParams().width = MyApplication.mScreenWidth * 664/720;
    	mCameraImageLayolut4.getLayoutParams().height = MyApplication.mScreenWidth * 376/720;
    	mCameraImageLayolut4.getLayoutParams().width = MyApplication.mScreenWidth * 664/720;
    	
    	
    	mCameraPhoto2.getLayoutParams().height = MyApplication.mScreenWidth * 372/720;
    	mCameraPhoto2.getLayoutParams().width = MyApplication.mScreenWidth * 660/720;
    	mCameraPhoto3.getLayoutParams().height = MyApplication.mScreenWidth * 372/720;
    	mCameraPhoto3.getLayoutParams().width = MyApplication.mScreenWidth * 660/720;
    	mCameraPhoto4.getLayoutParams().height = MyApplication.mScreenWidth * 372/720;
    	mCameraPhoto4.getLayoutParams().width = MyApplication.mScreenWidth * 660/720;
    	
        mCameraIcon1.getLayoutParams().height = MyApplication.mScreenWidth * 40/720;
    	mCameraIcon1.getLayoutParams().width = MyApplication.mScreenWidth * 36/720;
    	mCameraIcon2.getLayoutParams().height = MyApplication.mScreenWidth * 40/720;
    	mCameraIcon2.getLayoutParams().width = MyApplication.mScreenWidth * 36/720;
        mCameraIcon3.getLayoutParams().height = MyApplication.mScreenWidth * 40/720;
    	mCameraIcon3.getLayoutParams().width = MyApplication.mScreenWidth * 36/720;
        mCameraIcon4.getLayoutParams().height = MyApplication.mScreenWidth * 40/720;
    	mCameraIcon4.getLayoutParams().width = MyApplication.mScreenWidth * 36/720;
    	
    	mBottomDialog.getLayoutParams().height = MyApplication.mScreenWidth * 642/720;
    	mEditLayout.getLayoutParams().height = MyApplication.mScreenWidth * 88/720;
    	mEditLayout.getLayoutParams().width = MyApplication.mScreenWidth * 660/720;

    	mClearEdit.getLayoutParams().height = MyApplication.mScreenWidth * 50/720;
    	mClearEdit.getLayoutParams().width = MyApplication.mScreenWidth * 50/720;
    	
    	// scale factors from the 1280x720 source image to the displayed photo
    	mWidthTemp = mCameraPhoto2.getLayoutParams().width/1280.0f;
    	// With the 990 by 558 photo from above, mWidthTemp = 990/1280 ≈ 0.773 and mHightTemp =
    	// 558/720 = 0.775; every photo gets the same size, so photo 2 stands in for all four.
    	mHightTemp = mCameraPhoto2.getLayoutParams().height/720.0f;
		
	}

	/**
	 * Routes all button clicks to onClick; each grid has its own item listener, which only differs
	 * in which camera's list and frame layout it uses.
	 */
	private void setlistener() {
    	mBackBtn.setOnClickListener(this);
    	mCameraEditx1.setOnClickListener(this);
    	mCameraEditx2.setOnClickListener(this);
    	mCameraEditx3.setOnClickListener(this);
    	mCameraEditx4.setOnClickListener(this);
    	
    	mCameraOktx1.setOnClickListener(this);
    	mCameraOktx2.setOnClickListener(this);
    	mCameraOktx3.setOnClickListener(this);
    	mCameraOktx4.setOnClickListener(this);
    	
    	mCameraPhoto1.setOnClickListener(this);
    	mCameraPhoto2.setOnClickListener(this);
    	mCameraPhoto3.setOnClickListener(this);
    	mCameraPhoto4.setOnClickListener(this);
    	
    	mCloseTx.setOnClickListener(this);
    	mOkBtn.setOnClickListener(this);
    	mClearEdit.setOnClickListener(this);
    	
    	// In edit mode a tap opens the rename panel filled with the current name and remembers the
    	// camera and position; otherwise it draws that food's box on the photo.
    	mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(FoodList1.isEdit()){
					mBottomDialog.setVisibility(View.VISIBLE);
					mTempEditIndex = 1;
					mTempTextFlag = position;
					mEditTx.setText(FoodList1.getFoodlist()[position].getFoodname());
				}else{
					addFrameView(1,position);
				}
			}
		});
    	mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(FoodList2.isEdit()){
					mBottomDialog.setVisibility(View.VISIBLE);
					mTempEditIndex = 2;
					mTempTextFlag = position;
					mEditTx.setText(FoodList2.getFoodlist()[position].getFoodname());
				}else{
					addFrameView(2,position);
				}
			}
		});
    	mGridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(FoodList3.isEdit()){
					mBottomDialog.setVisibility(View.VISIBLE);
					mTempEditIndex = 3;
					mTempTextFlag = position;
					mEditTx.setText(FoodList3.getFoodlist()[position].getFoodname());
				}else{
					addFrameView(3,position);
				}
			}
		});
    	mGridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(FoodList4.isEdit()){
					mBottomDialog.setVisibility(View.VISIBLE);
					mTempEditIndex = 4;
					mTempTextFlag = position;
					mEditTx.setText(FoodList4.getFoodlist()[position].getFoodname());
				}else{
					addFrameView(4,position);
				}
			}
		});
	}

    /**
     * Posts the token code to the result URL and shows a loading dialog; both callbacks close the
     * dialog, and only a return code of "0" replaces mCameraList and redraws the panels.
     */
    private void initData() {
    	RequestParams par = new RequestParams();
    	par.add("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
    	HttpUtil.post(UrlManager.getCameraResultUrl(), par,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				showToast("获取数据失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The whole body is parsed into CameraInfo before the dialog is closed, so the
				// return code can be checked.
				CameraInfo obj = new Gson().fromJson(responseString, CameraInfo.class);
				dismissProgressDialog();
				// Any return code other than "0" leaves the previous data and panels as they were
				// and only shows an error toast.
				if(obj.getReturncode().equals("0")){
					mCameraList = obj.getArcResult();
					refreshView();
				}else{
					showToast("获取数据失败");
				}
			}
			
		});
        // Showing the dialog after the request has started is fine because the callbacks that
        // close it cannot run before this method returns.
        showProgressDialog("正在加载...", this);
	}
    
    /**
     * Walks the result array and fills the panel whose number matches each entry's camera id
     * string; ids other than "1" to "4" are skipped, and if an id appears twice the later entry
     * wins. Panels with no entry stay hidden.
     */
    protected void refreshView() {
		for(int i = 0; i < mCameraList.length ; i++){
			switch (mCameraList[i].getCameraid()) {
			case "1":
				FoodList1 = new CameraInfo.CameraResult();
				FoodList1 = mCameraList[i];
				mCameraLayout1.setVisibility(View.VISIBLE);
		        BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto1, MyApplication.getInstance().winenomalOptions);
				mCameraTx1.setText(mCameraList[i].getCameraid());
				mFoodAdapter1.SetData(FoodList1);
				break;
			case "2":
				FoodList2 = new CameraInfo.CameraResult();
				FoodList2 = mCameraList[i];
				mCameraLayout2.setVisibility(View.VISIBLE);
		        BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto2, MyApplication.getInstance().winenomalOptions);
				mCameraTx2.setText(mCameraList[i].getCameraid());
				mFoodAdapter2.SetData(FoodList2);
				break;
			case "3":
				FoodList3 = new CameraInfo.CameraResult();
				FoodList3 = mCameraList[i];
				mCameraLayout3.setVisibility(View.VISIBLE);
		        BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto3, MyApplication.getInstance().winenomalOptions);
				mCameraTx3.setText(mCameraList[i].getCameraid());
				mFoodAdapter3.SetData(FoodList3);
				break;
			case "4":
				FoodList4 = new CameraInfo.CameraResult();
				FoodList4 = mCameraList[i];
				mCameraLayout4.setVisibility(View.VISIBLE);
		        BitmapUtil.displayImage(mCameraList[i].getImgurl(), mCameraPhoto4, MyApplication.getInstance().winenomalOptions);
				mCameraTx4.setText(mCameraList[i].getCameraid());
				mFoodAdapter4.SetData(FoodList4);
				break;
			default:
				break;
			}
		}
	}


    /**
     * Replaces the box shown over one camera's photo with a box for the chosen food, scaling the
     * source bounding box by the factors from measureView. For example, bndbox {100, 200, 300,
     * 150} with factors 0.773 and 0.775 gives a 231 by 116 frame moved 77 right and 155 down.
     */
    private void addFrameView(int cameraId,int position){
    	switch (cameraId) {
		case CAMERAID1:
			// Skips the tap if the camera has no result yet, the position is past the end of the
			// list, or the entry there is null.
			if(FoodList1 != null && position<FoodList1.getFoodlist().length && FoodList1.getFoodlist()[position] != null){
				// Clearing first keeps at most one box on each photo.
				mCameraImageLayolut1.removeAllViews();
				View view = mInflater.inflate(R.layout.camera_result_rect_frame, null);
				TextView foodNameText = (TextView) view.findViewById(R.id.cameraResultFoodName);
				// Camera 1's label is sized 38 by 24 design units, the other three use 44 by 28.
				foodNameText.getLayoutParams().height = MyApplication.mScreenWidth * 24/720;
				foodNameText.getLayoutParams().width = MyApplication.mScreenWidth * 38/720;
				String foodFlag = FoodList1.getFoodlist()[position].getNum() + "";
				foodNameText.setText(foodFlag);
				// The bounding box is read as x, y, width, height in source pixels; the float
				// products are cut to whole pixels by the int casts.
				int twidth = (int) (FoodList1.getFoodlist()[position].getBndbox()[2] * mWidthTemp);
				int thight = (int) (FoodList1.getFoodlist()[position].getBndbox()[3] * mHightTemp);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(twidth, thight);
                view.setLayoutParams(lp);
                view.setTranslationX((int) (FoodList1.getFoodlist()[position].getBndbox()[0] * mWidthTemp));
                view.setTranslationY((int) (FoodList1.getFoodlist()[position].getBndbox()[1] * mHightTemp));
				mCameraImageLayolut1.addView(view);
			}
			break;
		case CAMERAID2:
			if(FoodList2 != null && position < FoodList2.getFoodlist().length&& FoodList2.getFoodlist()[position] != null){
				mCameraImageLayolut2.removeAllViews();
				View view = mInflater.inflate(R.layout.camera_result_rect_frame, null);
				TextView foodNameText = (TextView) view.findViewById(R.id.cameraResultFoodName);
				foodNameText.getLayoutParams().height = MyApplication.mScreenWidth * 28/720;
				foodNameText.getLayoutParams().width = MyApplication.mScreenWidth * 44/720;
				String foodFlag = FoodList2.getFoodlist()[position].getNum() + "";
				foodNameText.setText(foodFlag);
				int twidth = (int) (FoodList2.getFoodlist()[position].getBndbox()[2] * mWidthTemp);
				int thight = (int) (FoodList2.getFoodlist()[position].getBndbox()[3] * mHightTemp);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(twidth, thight);
                view.setLayoutParams(lp);
                view.setTranslationX((int) (FoodList2.getFoodlist()[position].getBndbox()[0] * mWidthTemp));
                view.setTranslationY((int) (FoodList2.getFoodlist()[position].getBndbox()[1] * mHightTemp));
				mCameraImageLayolut2.addView(view);
			}
			break;
		case CAMERAID3:
			if(FoodList3 != null && position < FoodList3.getFoodlist().length && FoodList3.getFoodlist()[position] != null){
				mCameraImageLayolut3.removeAllViews();
				View view = mInflater.inflate(R.layout.camera_result_rect_frame, null);
				TextView foodNameText = (TextView) view.findViewById(R.id.cameraResultFoodName);
				foodNameText.getLayoutParams().height = MyApplication.mScreenWidth * 28/720;
				foodNameText.getLayoutParams().width = MyApplication.mScreenWidth * 44/720;
				String foodFlag = FoodList3.getFoodlist()[position].getNum() + "";
				foodNameText.setText(foodFlag);
				int twidth = (int) (FoodList3.getFoodlist()[position].getBndbox()[2] * mWidthTemp);
				int thight = (int) (FoodList3.getFoodlist()[position].getBndbox()[3] * mHightTemp);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(twidth, thight);
                view.setLayoutParams(lp);
                view.setTranslationX((int) (FoodList3.getFoodlist()[position].getBndbox()[0] * mWidthTemp));
                view.setTranslationY((int) (FoodList3.getFoodlist()[position].getBndbox()[1] * mHightTemp));
				mCameraImageLayolut3.addView(view);
			}
			break;
		case CAMERAID4:
			if(FoodList4 != null && position < FoodList4.getFoodlist().length && FoodList4.getFoodlist()[position] != null){
				mCameraImageLayolut4.removeAllViews();
				View view = mInflater.inflate(R.layout.camera_result_rect_frame, null);
				TextView foodNameText = (TextView) view.findViewById(R.id.cameraResultFoodName);
				foodNameText.getLayoutParams().height = MyApplication.mScreenWidth * 28/720;
				foodNameText.getLayoutParams().width = MyApplication.mScreenWidth * 44/720;
				String foodFlag = FoodList4.getFoodlist()[position].getNum() + "";
				foodNameText.setText(foodFlag);
				int twidth = (int) (FoodList4.getFoodlist()[position].getBndbox()[2] * mWidthTemp);
				int thight = (int) (FoodList4.getFoodlist()[position].getBndbox()[3] * mHightTemp);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(twidth, thight);
                view.setLayoutParams(lp);
                view.setTranslationX((int) (FoodList4.getFoodlist()[position].getBndbox()[0] * mWidthTemp));
                view.setTranslationY((int) (FoodList4.getFoodlist()[position].getBndbox()[1] * mHightTemp));
				mCameraImageLayolut4.addView(view);
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * Looks up every view and gives each grid its own adapter tagged with its camera number; all
     * four camera panels start hidden until refreshView shows the ones that came back from the
     * server.
     */
    private void initView(){
    	mBackBtn = (ImageView) findViewById(R.id.camera_back);

        mTitleLayout = (RelativeLayout) findViewById(R.id.camera_titleLayout);
    	mCameraImageLayolut1 = (RelativeLayout) findViewById(R.id.camera_photo1_layout);
    	mCameraImageLayolut2 = (RelativeLayout) findViewById(R.id.camera_photo2_layout);
    	mCameraImageLayolut3 = (RelativeLayout) findViewById(R.id.camera_photo3_layout);
    	mCameraImageLayolut4 = (RelativeLayout) findViewById(R.id.camera_photo4_layout);
        mCameraLayout1 = (RelativeLayout) findViewById(R.id.camera_layout1);
        mCameraLayout2 = (RelativeLayout) findViewById(R.id.camera_layout2);
        mCameraLayout3 = (RelativeLayout) findViewById(R.id.camera_layout3);
        mCameraLayout4 = (RelativeLayout) findViewById(R.id.camera_layout4);
        mCameraLayout1.setVisibility(View.GONE);
        mCameraLayout2.setVisibility(View.GONE);
        mCameraLayout3.setVisibility(View.GONE);
        mCameraLayout4.setVisibility(View.GONE);
        mCameraPhoto1 = (ImageView) findViewById(R.id.camera_photo1);
        mCameraPhoto2 = (ImageView) findViewById(R.id.camera_photo2);
        mCameraPhoto3 = (ImageView) findViewById(R.id.camera_photo3);
        mCameraPhoto4 = (ImageView) findViewById(R.id.camera_photo4);
        mCameraIcon1 = (ImageView) findViewById(R.id.camera_icon1);
        mCameraIcon2 = (ImageView) findViewById(R.id.camera_icon2);
        mCameraIcon3 = (ImageView) findViewById(R.id.camera_icon3);
        mCameraIcon4 = (ImageView) findViewById(R.id.camera_icon4);
        mCameraTx1 = (TextView) findViewById(R.id.camera_tx1);
        mCameraTx2 = (TextView) findViewById(R.id.camera_tx2);
        mCameraTx3 = (TextView) findViewById(R.id.camera_tx3);
        mCameraTx4 = (TextView) findViewById(R.id.camera_tx4);
        mCameraEditx1 = (TextView) findViewById(R.id.camera_editx1);
        mCameraEditx2 = (TextView) findViewById(R.id.camera_editx2);
        mCameraEditx3 = (TextView) findViewById(R.id.camera_editx3);
        mCameraEditx4 = (TextView) findViewById(R.id.camera_editx4);
        mCameraOktx1 = (TextView) findViewById(R.id.camera_oktx1);
        mCameraOktx2 = (TextView) findViewById(R.id.camera_oktx2);
        mCameraOktx3 = (TextView) findViewById(R.id.camera_oktx3);
        mCameraOktx4 = (TextView) findViewById(R.id.camera_oktx4);

        mGridView1 = (GridView) findViewById(R.id.camera_grid1);
        mGridView2 = (GridView) findViewById(R.id.camera_grid2);
        mGridView3 = (GridView) findViewById(R.id.camera_grid3);
        mGridView4 = (GridView) findViewById(R.id.camera_grid4);

        mBottomDialog = findViewById(R.id.camera_edit);
        mEditLayout = findViewById(R.id.edit_layout);
        
        mCloseTx = (TextView) findViewById(R.id.close_tx);
        mOkBtn = (TextView) findViewById(R.id.ok_btn);
        mClearEdit = (ImageView) findViewById(R.id.clear_edit);
        
        mEditTx = (EditText) findViewById(R.id.edit_tx);
        
        // A color of 0 is fully transparent, so tapping a grid item shows no selector highlight.
        mGridView1.setSelector(new ColorDrawable(0));
        mGridView2.setSelector(new ColorDrawable(0));
        mGridView3.setSelector(new ColorDrawable(0));
        mGridView4.setSelector(new ColorDrawable(0));
        
        mFoodAdapter1 = new FoodAdapter(this,1);
        mGridView1.setAdapter(mFoodAdapter1);
        mFoodAdapter2 = new FoodAdapter(this,2);
        mGridView2.setAdapter(mFoodAdapter2);
        mFoodAdapter3 = new FoodAdapter(this,3);
        mGridView3.setAdapter(mFoodAdapter3);
        mFoodAdapter4 = new FoodAdapter(this,4);
        mGridView4.setAdapter(mFoodAdapter4);
    }

    /**
     * Nothing happens when a dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		// Back closes the screen; the edit and OK labels of each camera switch its list in and out
		// of edit mode; the last three buttons belong to the rename panel.
		switch (v.getId()) {
		case R.id.camera_back:
			finish();
			break;
		// Setting the edit flag and passing the list back to the adapter refreshes the grid; the
		// edit label is swapped for the OK label so only one of them is visible.
		case R.id.camera_editx1:
			FoodList1.setEdit(true);
			mFoodAdapter1.SetData(FoodList1);
			mCameraEditx1.setVisibility(View.GONE);
			mCameraOktx1.setVisibility(View.VISIBLE);
			break;
		case R.id.camera_oktx1:
			FoodList1.setEdit(false);
			mFoodAdapter1.SetData(FoodList1);
			mCameraEditx1.setVisibility(View.VISIBLE);
			mCameraOktx1.setVisibility(View.GONE);
			break;
		case R.id.camera_editx2:
			FoodList2.setEdit(true);
			mFoodAdapter2.SetData(FoodList2);
			mCameraEditx2.setVisibility(View.GONE);
			mCameraOktx2.setVisibility(View.VISIBLE);
			break;
		case R.id.camera_oktx2:
			FoodList2.setEdit(false);
			mFoodAdapter2.SetData(FoodList2);
			mCameraEditx2.setVisibility(View.VISIBLE);
			mCameraOktx2.setVisibility(View.GONE);
			break;
		case R.id.camera_editx3:
			FoodList3.setEdit(true);
			mFoodAdapter3.SetData(FoodList3);
			mCameraEditx3.setVisibility(View.GONE);
			mCameraOktx3.setVisibility(View.VISIBLE);
			break;
		case R.id.camera_oktx3:
			FoodList3.setEdit(false);
			mFoodAdapter3.SetData(FoodList3);
			mCameraEditx3.setVisibility(View.VISIBLE);
			mCameraOktx3.setVisibility(View.GONE);
			break;
		case R.id.camera_editx4:
			FoodList4.setEdit(true);
			mFoodAdapter4.SetData(FoodList4);
			mCameraEditx4.setVisibility(View.GONE);
			mCameraOktx4.setVisibility(View.VISIBLE);
			break;
		case R.id.camera_oktx4:
			FoodList4.setEdit(false);
			mFoodAdapter4.SetData(FoodList4);
			mCameraEditx4.setVisibility(View.VISIBLE);
			mCameraOktx4.setVisibility(View.GONE);
			break;
		// An empty name is refused with a toast and the panel stays open; otherwise the panel
		// closes and the rename is sent.
		case R.id.ok_btn:
			mTempEditTx = mEditTx.getText().toString();
			if(mTempEditTx != null && !mTempEditTx.equals("")){
				 mBottomDialog.setVisibility(View.GONE);
				 refreshFoodName();
			}else{
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "修改名字不能为空", 0).show();
			}
			break;
		case R.id.close_tx:
			mBottomDialog.setVisibility(View.GONE);
			break;
		case R.id.clear_edit:
			// Only empties the text field; the panel stays open.
			mEditTx.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * The name is changed locally and the grid refreshed before the server answers. A failed
	 * request restores the previous name, and a successful one writes the same name again in
	 * updateFoodname().
	 */
	private void refreshFoodName(){
		RequestParams par = new RequestParams();
		int id = 0;
		int num = 0;
		String oldName = "";
		// Reads the server ids and the old name, then writes the new name into the list right away
		// so the grid shows it before the server answers.
		switch (mTempEditIndex) {
		case CAMERAID1:
			id = FoodList1.getId();
			num = FoodList1.getFoodlist()[mTempTextFlag].getNum();
			oldName = FoodList1.getFoodlist()[mTempTextFlag].getFoodname();
			FoodList1.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter1.SetData(FoodList1);
			break;
		case CAMERAID2:
			id = FoodList2.getId();
			num = FoodList2.getFoodlist()[mTempTextFlag].getNum();
			oldName = FoodList2.getFoodlist()[mTempTextFlag].getFoodname();
			FoodList2.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter2.SetData(FoodList2);
			break;
		case CAMERAID3:
			id = FoodList3.getId();
			num = FoodList3.getFoodlist()[mTempTextFlag].getNum();
			oldName = FoodList3.getFoodlist()[mTempTextFlag].getFoodname();
			FoodList3.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter3.SetData(FoodList3);
			break;
		case CAMERAID4:
			id = FoodList4.getId();
			num = FoodList4.getFoodlist()[mTempTextFlag].getNum();
			oldName = FoodList4.getFoodlist()[mTempTextFlag].getFoodname();
			FoodList4.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter4.SetData(FoodList4);
			break;
		default:
			break;
		}
		// The server locates the food by the camera result's id plus the food's num, not by its
		// grid position.
		par.add("id", id + "");
		par.add("num", num + "");
		par.add("foodname", mTempEditTx);
		// These copies keep the values from the time of this request, so a failure restores the
		// right item even if the shared fields change before the answer.
		final String prevName = oldName;
		final int prevIndex = mTempEditIndex;
		final int prevFlag = mTempTextFlag;
		HttpUtil.post(UrlManager.getCameraEditResultUrl(), par,new TextHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				showToast("修改数据成功");
				updateFoodname();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				showToast("修改数据失败");
				// Putting the saved camera, position and old name back into the shared fields
				// makes updateFoodname undo the local rename.
				mTempEditIndex = prevIndex;
				mTempTextFlag = prevFlag;
				mTempEditTx = prevName;
				updateFoodname();
			}
		});
        // The dialog is shown after the request starts; both callbacks close it.
        showProgressDialog("正在修改...", this);
	}

	/**
	 * Called when the server answers the rename: it reapplies mTempEditTx, or the previous name
	 * after a failure, to the item chosen by mTempEditIndex and mTempTextFlag.
	 */
	protected void updateFoodname() {
		// The shared fields are read when this runs, not when the request was sent, so they decide
		// which item gets the name.
		switch (mTempEditIndex) {
		case CAMERAID1:
			FoodList1.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter1.SetData(FoodList1);
			break;
		case CAMERAID2:
			FoodList2.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter2.SetData(FoodList2);
			break;
		case CAMERAID3:
			FoodList3.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter3.SetData(FoodList3);
			break;
		case CAMERAID4:
			FoodList4.getFoodlist()[mTempTextFlag].setFoodname(mTempEditTx);
			mFoodAdapter4.SetData(FoodList4);
			break;
		default:
			break;
		}
	}
}
