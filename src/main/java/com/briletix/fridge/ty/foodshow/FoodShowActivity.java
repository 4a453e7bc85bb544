/*
 * Lists food-show categories fetched from the server and starts a capture, crop and upload chain
 * for posting a new photo. onCreate restores the two temporary paths, registers with EventBus and
 * calls initData, which posts a request and fills the adapter's list when the returned code is
 * "0". The title action button opens a photo dialog whose takePhoto and chooseAlbum callbacks
 * check login and launch the camera or gallery. onActivityResult sends either result to a crop
 * request, then passes the processed crop and the type list to FoodUploadActivity. Praise and
 * comment events add one to the matching item's count.
 */
package com.briletix.fridge.ty.foodshow;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodShowAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.FoodShowCommnetObj;
import com.briletix.fridge.ty.eventbus.obj.FoodShowPraiseObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.obj.FoodShowObj.FoodListObj;
import com.briletix.fridge.ty.util.Utils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FoodShowActivity extends BaseActivity implements View.OnClickListener,CustomDialog.PhotoDialogLitener{

	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; camera and
	 * gallery results both come back under CROP_PHOTO_REQUEST_CODE once cropped.
	 */
	public static final int TAKE_PHOTO_REQUEST_CODE = 1;
	public static final int CHOOSE_PHOTO_REQUEST_CODE = 2;
	public static final int CROP_PHOTO_REQUEST_CODE = 3;
	
	private ListView mFoodList;
	private FoodShowAdapter adapter;
	/**
	 * Starts as the list the adapter was built with; initData replaces it with the server list,
	 * and item clicks and event handlers index into this field.
	 */
	private List<FoodListObj> data;
	/**
	 * Last parsed server response; stays null until initData succeeds, so the crop step creates an
	 * empty one.
	 */
	private FoodShowObj obj;
	
	private ProgressDialog loadDialog;
	
	/**
	 * Absolute path for the camera's output image; deleted once the crop result arrives.
	 */
	private String file_path;
	/**
	 * Absolute path the crop writes to; deleted after its contents are handed onward.
	 */
	private String file_center;
	
	private boolean loginStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			file_center = savedInstanceState.getString("file_center");
			file_path = savedInstanceState.getString("file_path");
		}
		setContentView(R.layout.show_food_activity);
		EventBus.getDefault().register(this);
		loadDialog = new ProgressDialog(this);
		loadDialog.setIndeterminate(false);
		// Logged in means a non-empty stored user id; takePhoto and chooseAlbum re-read this
		// rather than trusting the value from onCreate.
		loginStatus = TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId())?false:true;
		loadDialog.setMessage("请稍后，正在请求....");
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条样式 
		loadDialog.setCancelable(true); 
		initHead();
		setTitleText("晒美食");
		initView();
		initData();
	}
	
	private void initData(){
		loadDialog.show();
		RequestParams params = new RequestParams();
		params.put("version",  "new");
		// Both outcomes dismiss the spinner; a non-"0" returncode shows the server message and
		// leaves the list as it was, and a parse exception is only printed.
		HttpUtil.post("http://test.fridge.example:8080/apps/cate/typeList",params,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				Toast.makeText(FoodShowActivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				try{
					obj = new Gson().fromJson(responseString, FoodShowObj.class);
					if(!"0".equals(obj.getReturncode())){
						Toast.makeText(FoodShowActivity.this, obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
					}else{
						// The field is replaced, not copied into, so click positions match what
						// the adapter was given.
						data = obj.getCatetype();
						adapter.refreshList(data);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		    
		});
	}
	private void initView(){
		title_edit_layout.setVisibility(View.VISIBLE);
		title_edit.setVisibility(View.INVISIBLE);
		title_cancel_edit.setVisibility(View.VISIBLE);
		title_cancel_edit.setText("晒一晒");
		title_cancel_edit.setOnClickListener(this);
		mFoodList = (ListView)findViewById(R.id.show_food_list);
		data = new ArrayList<FoodListObj>();
		adapter = new FoodShowAdapter(this,data);
		mFoodList.setAdapter(adapter);
		mFoodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FoodListObj obj = data.get(position);
				Intent intent = new Intent();
				intent.putExtra("food_show_item", obj);
				// Type "2" opens the topic screen and any other type the item screen; either way
				// the tapped item goes along as "food_show_item".
				if("2".equals(obj.getType())){
					intent.setClass(FoodShowActivity.this, FoodshowTopicActivity.class);
				}else{
					intent.setComponent(new ComponentName(FoodShowActivity.this,FoodItemShowActivity.class));
				}
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The title action button wired in initView; the dialog calls back into takePhoto or
		// chooseAlbum.
		case R.id.title_edit_cancel:
			CustomDialog dialog = new CustomDialog(this);
			dialog.buildPhotoDialog(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result from any request is ignored, leaving both paths untouched.
		if(resultCode == RESULT_CANCELED){
			return;
		}
		switch(requestCode){
		case TAKE_PHOTO_REQUEST_CODE:
			// The camera has already written to file_path; the crop reads it and writes to a new
			// timestamp-named file.
			File p_file = new File(Utils.path,System.currentTimeMillis()+".jpeg");
			file_center = p_file.getAbsolutePath();
			doCenterCropBitmap(Uri.fromFile(new File(file_path)),
					Uri.fromFile(new File(file_center)));
			break;
		case CHOOSE_PHOTO_REQUEST_CODE:
			File file = new File(Utils.path,System.currentTimeMillis()+".jpeg");
			file_center = file.getAbsolutePath();
			// For the gallery, the crop reads the picked content URI directly.
			doCenterCropBitmap(data.getData(),Uri.fromFile(new File(file_center)));
			break;
		case CROP_PHOTO_REQUEST_CODE:
			// Both the camera file and the crop file are deleted; only the path returned by
			// Utils.compress2SmallFile goes to the upload screen.
			String filePath = Utils.compress2SmallFile(file_center);
			File f = new File(file_path);
			if(f.exists()){
				f.delete();
			}
			f = new File(file_center);
			if(f.exists()){
				f.delete();
			}
			Intent intent = new Intent(FoodShowActivity.this,FoodUploadActivity.class);
			intent.putExtra("file_path", filePath);
			if(obj==null){
				obj = new FoodShowObj();
			}
			// Uses getTypelist, not the getCatetype list shown here; every entry's choose flag is
			// cleared first, and an empty list is sent when there is none.
			List<FoodListObj> types = obj.getTypelist();
			if(types==null){
				types = new ArrayList<FoodShowObj.FoodListObj>();
			}
			for(int i=0;i<types.size();i++){
				types.get(i).setChoose(false);
			}
			intent.putParcelableArrayListExtra("food_type",(ArrayList<? extends Parcelable>) types);
			startActivity(intent);
			break;
		}
	}
	private void doCenterCropBitmap(Uri source,Uri uri){
		// return-data false plus EXTRA_OUTPUT makes the crop activity write its result to the
		// given file instead of returning a bitmap in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("return-data", false);
		intent.putExtra("crop", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
	}
	
	
	@Override
	public void takePhoto() {
		// Not logged in sends the user to LoginActivity and starts no capture.
		loginStatus = TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId())?false:true;
		if(!loginStatus){
			Intent i = new Intent(this,LoginActivity.class);
			startActivity(i);
			return;
		}
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Utils.path);
		if(!file.exists()){
			file.mkdirs();
		}
		// The millisecond-timestamp name keeps each capture in its own file under Utils.path.
		File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
		file_path = f.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent,TAKE_PHOTO_REQUEST_CODE);
	}

	@Override
	public void chooseAlbum() {
		loginStatus = TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId())?false:true;
		if(!loginStatus){
			Intent i = new Intent(this,LoginActivity.class);
			startActivity(i);
			return;
		}
		File file = new File(Utils.path);
		if(!file.exists()){
			file.mkdir();
		}
		File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
		file_path = f.getAbsolutePath();
		Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		startActivityForResult(i,CHOOSE_PHOTO_REQUEST_CODE);
	}
	/**
	 * Finds the item with the matching id and increments its numeric count string, e.g. "4"
	 * becomes "5"; the list is refreshed with setShown(true) even when no item matched.
	 */
	public void onEvent(FoodShowPraiseObj obj){
		FoodListObj itemObj = null;
		for(FoodListObj item:data){
			if(obj.food_show_id.equals(item.getId())){
				itemObj = item;
				break;
			}
		}
		if(itemObj!=null){
			int count = Integer.parseInt(itemObj.getCount())+1;
			itemObj.setCount(count+"");
		}
		adapter.setShown(true);
		adapter.refreshList(data);
	}
	
	/**
	 * Comment events follow the same path and bump the same count field as praise events.
	 */
	public void onEvent(FoodShowCommnetObj obj){
		FoodListObj itemObj = null;
		for(FoodListObj item:data){
			if(obj.foodshow_id.equals(item.getId())){
				itemObj = item;
				break;
			}
		}
		if(itemObj!=null){
			int count = Integer.parseInt(itemObj.getCount())+1;
			itemObj.setCount(count+"");
		}
		adapter.setShown(true);
		adapter.refreshList(data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored at the top of onCreate, so the crop step still knows both files if the activity
		// is recreated while the camera or cropper is in front.
		outState.putString("file_center", file_center);
		outState.putString("file_path", file_path);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
