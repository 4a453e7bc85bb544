package com.briletix.fridge.ty.foodshow;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodUploadAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.UploadReusltObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.FoodUploadObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.briletix.fridge.ty.view.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FoodUploadActivity extends BaseActivity implements View.OnClickListener,
	CustomDialog.onClickListener{

	private ProgressDialog loadDialog;
	private LocationClient mClient = null;
	private LocationClientOption opts = null;
	/**
	 * Null until the first location fix; sent as an empty address if still unset at upload time.
	 */
	private String mCity;
	
	private HorizontalListView list;
	private List<String> data;
	private FoodUploadAdapter adapter;
	private String path;
	/**
	 * Optional category id, sent as catetypeid only when non-empty.
	 */
	private String id;
	private EditText mFoodName;
	private EditText mFoodDes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_upload_activity);
		path = getIntent().getStringExtra("file_path");
		id = getIntent().getStringExtra("id");
		loadDialog = new ProgressDialog(this);
		loadDialog.setIndeterminate(false);
		loadDialog.setMessage("请稍后，正在定位中...");
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条样式 
		loadDialog.setCancelable(true); 
		initHead();
		setTitleText("上传作品");
		initView();
		mClient = new LocationClient(this);
		opts = new LocationClientOption();
		// High-accuracy mode with GPS, bd09ll coordinates and a 5000 ms scan span; address data is
		// requested because the listener reads getCity.
		opts.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		opts.setOpenGps(true);
		opts.setIsNeedAddress(true);
		opts.setCoorType("bd09ll");
		opts.setScanSpan(5000);
		mClient.setLocOption(opts);
		mClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				mCity = location.getCity();
				LogUtils.Loge("devtag", "the current provice is "+mCity);
				// Unregistering and stopping after the first fix means the city is captured once,
				// not every scan span.
				mClient.unRegisterLocationListener(this);
				mClient.stop();
			}
		});
		mClient.start();
		mClient.requestLocation();
	}

	private void initView(){
		title_edit_layout.setVisibility(View.VISIBLE);
		title_edit.setVisibility(View.INVISIBLE);
		title_cancel_edit.setVisibility(View.VISIBLE);
		title_cancel_edit.setText("发布");
		title_cancel_edit.setOnClickListener(this);
		title_back.setOnClickListener(this);
		
		mFoodName = (EditText)findViewById(R.id.food_upload_name);
		mFoodDes = (EditText)findViewById(R.id.food_upload_des);
		list = (HorizontalListView)findViewById(R.id.list);
		data = new ArrayList<String>();
		data.add(path);
		if(data.size()<3){
			data.add("drawale://");
		}
		adapter = new FoodUploadAdapter(this,data);
		list.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The title back button and the system back key both open the same confirmation dialog
		// instead of closing directly.
		case R.id.title_back:
			CustomDialog dialog = new CustomDialog(this);
			dialog.buildCloudDeleteDialog(this,"您确定要放弃发布作品吗？"
					,"信息提示");
			break;
		case R.id.title_edit_cancel:
			if(canUpload()){
				try {
					loadDialog.setMessage("正在上传美食，请稍候...");
					loadDialog.show();
					RequestParams params = new RequestParams();
					params.put("code", InfoSharedPreferences.getSharedPreferences(FoodUploadActivity.this).getToken().code);
					params.put("name", mFoodName.getText().toString());
					params.put("story", mFoodDes.getText().toString());
					if(!TextUtils.isEmpty(id)){
						params.put("catetypeid", id);
					}
					params.put("address",TextUtils.isEmpty(mCity)?"":mCity);
					List<File> files = new ArrayList<File>();
					for(int i=0;i<data.size();i++){
						String path = data.get(i);
						if(!path.startsWith("drawale://")){
							files.add(new File(path));
						}
					}
					// Putting files into RequestParams can throw FileNotFoundException, which the
					// catch below only prints.
					params.put("files", files.toArray(new File[files.size()]));
					HttpUtil.post("http://test.fridge.example:8080/apps/cate/add", params,new TextHttpResponseHandler(){
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							if(loadDialog.isShowing()){
								loadDialog.dismiss();
							}
							Toast.makeText(FoodUploadActivity.this, "请检查网络连接...",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							LogUtils.Loge("devtag", "the upload success is "+responseString);
							if(loadDialog.isShowing()){
								loadDialog.dismiss();
							}
							try{
								FoodUploadObj obj = new Gson().fromJson(responseString, FoodUploadObj.class);
								// A non-"0" errorCode shows getResult; "0" notifies EventBus
								// subscribers and closes this screen.
								if(!"0".equals(obj.getErrorCode())){
									Toast.makeText(FoodUploadActivity.this, obj.getResult(), Toast.LENGTH_SHORT).show();
								}else{
									EventBus.getDefault().post(new UploadReusltObj());
									FoodUploadActivity.this.finish();
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
					});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.buildCloudDeleteDialog(this,"您确定要放弃发布作品吗？"
				,"信息提示");
	}
	
	// A missing location only warns; the upload still goes ahead with an empty address
	private boolean canUpload(){
		// Only an empty name stops the upload.
		if(TextUtils.isEmpty(mFoodName.getText().toString())){
			Toast.makeText(this, "请输入美食名称...", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(mCity)){
			Toast.makeText(this, "未能获取到您的位置...", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public void save() {
		finish();
	}

	@Override
	public void cancel() {
	}

	public void addPhotoAction() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.buildPhotoDialog(this);
	}

	@Override
	public void centerCropAction(String file_path) {
		super.centerCropAction(file_path);
		data.set(data.size()-1, file_path);
		if(data.size()<3){
			data.add("drawale://");
		}
		adapter.refreshList(data);
	}

	public void deletePhotoAction(int temPos) {
		String file_path = data.get(temPos);
		data.remove(temPos);
		if(!data.get(data.size()-1).startsWith("drawale://")){
			data.add("drawale://");
		}
		adapter.refreshList(data);
		File f = new File(file_path);
		if(f.exists()){
			f.delete();
		}
	}
	
}
