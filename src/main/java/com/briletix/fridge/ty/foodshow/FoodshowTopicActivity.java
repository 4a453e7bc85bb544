/*
 * Shows one food-show topic: its title, optional time and entry mode, description, and a paged
 * list of posted works fetched from the activityDetailsOpus endpoint. Paging state lives in page
 * and flag: pull-down resets to page 0 and replaces the list, pull-up fetches the next page and
 * appends, and initData rebuilds the list and adapter from scratch. A photo taken or picked goes
 * through the system crop screen, is compressed, and is handed to FoodUploadActivity with the
 * topic id. Praise and comment counts change through EventBus events, so the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.briletix.fridge.ty.foodshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodItemShowAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.FoodShowCommnetObj;
import com.briletix.fridge.ty.eventbus.obj.FoodShowPraiseObj;
import com.briletix.fridge.ty.eventbus.obj.UploadReusltObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.FoodItemShowObj;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.Utils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodshowTopicActivity extends BaseActivity implements View.OnClickListener,CustomDialog.PhotoDialogLitener{
	
	private PullToRefreshScrollView scroll;
	private TextView title,time,time_tile,entryMode,entryMode_title,describe;
	private MyListView foodList;
	/**
	 * Backing list shared with the adapter; after the first load it is the list object from the
	 * server response, and pull-down, pull-up and the event handlers change it in place.
	 */
	private List<FoodItemShowObj.FoodItemObj> data;
	/**
	 * Topic passed in under "food_show_item"; its id is the catetypeid of every list request and
	 * the id given to the upload screen.
	 */
	private FoodShowObj.FoodListObj foodListObj;
	private FoodItemShowObj obj;
	/**
	 * Zero-based page of the last list request; pull-up increments it before asking and sets it
	 * back when that request fails.
	 */
	private int page = 0;
	private boolean flag; //已无更多数据时为true
	private FoodItemShowAdapter adapter; 
	private Button btn;
	/**
	 * Also set when choosing from the album, where the picker writes no file, so the crop step
	 * deletes it only if it exists.
	 */
	private String file_path;  //裁剪前的path
	private String file_center;//裁剪后的path
	
	/**
	 * Request codes for onActivityResult; code 0 is used separately for the login screen.
	 */
	public static final int TAKE_PHOTO_REQUEST_CODE = 1;
	public static final int CHOOSE_PHOTO_REQUEST_CODE =2;
	public static final int CROP_PHOTO_REQUEST_CODE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The paths are restored because the activity can be recreated while the camera or crop
		// screen is in front, and the crop and compress steps need them afterwards.
		if (savedInstanceState != null) {
			file_center = savedInstanceState.getString("file_center");
			file_path = savedInstanceState.getString("file_path");
		}
		setContentView(R.layout.foodshow_topic_activity);
		// Must be present, since getName below and every request read from it.
		foodListObj = getIntent().getParcelableExtra("food_show_item");
		EventBus.getDefault().register(FoodshowTopicActivity.this);
		initHead();
		setTitleText(foodListObj.getName());
		initView(); 		
		initData();		
		
	}
	
	/**
	 * Posted after an upload; resets paging, re-enables pull-up and reloads from page 0.
	 */
	public void onEvent(UploadReusltObj obj){
		  flag = false;
		  page = 0;
		  scroll.setMode(PullToRefreshBase.Mode.BOTH);
		  initData(); 
	}
	
	/**
	 * Full reload: shows the load dialog, drops the current items by giving the ListView a new
	 * empty list and adapter, then posts catetypeid, page and version and fills the header and
	 * list in refreshUI. On failure the dialog is dismissed, a network toast is shown and the list
	 * stays empty.
	 */
	private void initData(){
		
		loadDialog.show();
		data = new ArrayList<FoodItemShowObj.FoodItemObj>();
		adapter = new FoodItemShowAdapter(FoodshowTopicActivity.this, data);
		foodList.setAdapter(adapter);
		RequestParams params = new RequestParams();  
		params.put("catetypeid", foodListObj.getId());
		params.put("page", page);
		params.put("version",520);
		HttpUtil.post("http://api.fridge.example:8080/apps/guc/activityDetailsOpus", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// Dismissed before parsing so that a malformed body, whose exception is only
					// printed, does not leave the dialog showing.
					loadDialog.dismiss();
				    obj = new Gson().fromJson(responseString, FoodItemShowObj.class);
				    refreshUI();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				loadDialog.dismiss();
				Toast.makeText(FoodshowTopicActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();				
			}
			
			
			
		});
		
	}
    
	/**
	 * Reveals the scroll view hidden in initView and fills it from obj; the time and entry mode
	 * rows hide their caption together with the value when the field is empty, so no bare caption
	 * is left.
	 */
	protected void refreshUI() {
		scroll.setVisibility(View.VISIBLE);
		title.setText(obj.getTitle());
		
		if(TextUtils.isEmpty(obj.getTime())){
			time.setVisibility(View.GONE);
			time_tile.setVisibility(View.GONE);
		}else{
			time.setVisibility(View.VISIBLE);
			time_tile.setVisibility(View.VISIBLE);
			time.setText(obj.getTime());
		}
		
		if(TextUtils.isEmpty(obj.getEntrymode())){
			entryMode.setVisibility(View.GONE);
			entryMode_title.setVisibility(View.GONE);
		}else{
			entryMode.setVisibility(View.VISIBLE);
			entryMode_title.setVisibility(View.VISIBLE);
			entryMode.setText(obj.getEntrymode());
		}
		
		describe.setText(obj.getDescribe());
		// The response's list replaces data, so later pull-up appends and event count updates act
		// on this list.
		data = obj.getOpuslist();
		adapter.refreshList(data);
	}

	private void initView() {
		scroll = (PullToRefreshScrollView)findViewById(R.id.scroll);
		title = (TextView)findViewById(R.id.title);
		btn = (Button)findViewById(R.id.btn);
		btn.setOnClickListener(this);
		time_tile = (TextView)findViewById(R.id.time_title);
		entryMode_title = (TextView)findViewById(R.id.entryMode_title);
		describe = (TextView)findViewById(R.id.describe);
		time = (TextView)findViewById(R.id.time);
		entryMode = (TextView)findViewById(R.id.entryMode);
		foodList = (MyListView)findViewById(R.id.list);
		// Kept invisible until the first response reaches refreshUI, so the empty header fields
		// are never shown.
		scroll.setVisibility(View.INVISIBLE);
		foodList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a work opens its comment screen.
				publishComment(position);
			}
			
		});
		scroll.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		scroll.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		scroll.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载10项...");
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Remembered so a failed refresh can put paging back where it was.
				final int prevPage = page;
				page = 0;
				flag = false;
				// Re-enables pull-up in case an earlier empty page had limited the mode to
				// PULL_FROM_START.
				scroll.setMode(PullToRefreshBase.Mode.BOTH);
				RequestParams params = new RequestParams();
				params.put("catetypeid", foodListObj.getId());
				params.put("page", page);
				// Sends only catetypeid and page; on success data is cleared and refilled with
				// page 0.
				HttpUtil.post("http://api.fridge.example:8080/apps/guc/activityDetailsOpus", params, new TextHttpResponseHandler(){

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtils.Logd("devlog", "the onPullDownToRefresh is "+responseString);
						Toast.makeText(FoodshowTopicActivity.this, "加载失败...", Toast.LENGTH_SHORT).show();
						page = prevPage;
						scroll.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.Logd("devlog", "the onPullDownToRefresh is "+responseString);
						try{
							FoodItemShowObj obj = new Gson().fromJson(responseString, FoodItemShowObj.class);
							data.clear();
							data.addAll(obj.getOpuslist());
							adapter.refreshList(data);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Runs whether parsing succeeded or not, so the refresh indicator
							// always stops.
							scroll.onRefreshComplete(); 
						}
						
					}
					
				});
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Once an empty page has been seen, no more requests are made until a reset clears
				// flag.
				if(flag){
					return;
				}
				// Advanced before the request: with page 2 loaded the request asks for 3, and a
				// failure or a non-zero returncode sets it back to 2.
				page++;
				RequestParams params = new RequestParams();
				params.put("catetypeid", foodListObj.getId());
				params.put("page", page);
				HttpUtil.post("http://api.fridge.example:8080/apps/guc/activityDetailsOpus", params, new TextHttpResponseHandler(){

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(FoodshowTopicActivity.this, "加载失败...", Toast.LENGTH_SHORT).show();
						scroll.onRefreshComplete();
						page--;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.Logd("devlog", "the onPullUpToRefresh is "+responseString);
						try{
							FoodItemShowObj obj = new Gson().fromJson(responseString, FoodItemShowObj.class);
							// Returncode "0" means success; any other value shows returnmsg and
							// undoes the page step, and the return still runs the finally block,
							// which stops the indicator.
							if(!"0".equals(obj.getReturncode())){
								Toast.makeText(FoodshowTopicActivity.this, obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
								page--;
								return;
							}
							// An empty page ends paging: pull-up is turned off by limiting the
							// mode to pulls from the start, and flag is set.
							if(obj.getOpuslist().size() == 0){
								scroll.onRefreshComplete(); 
								scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								flag = true;
								return;
							}
							// Appended in place so the items from earlier pages stay.
							data.addAll(obj.getOpuslist());
							adapter.refreshList(data);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							scroll.onRefreshComplete(); 
						}
						
					}
					
				});
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn:
			// Shows the photo choice dialog; the choice comes back through takePhoto or
			// chooseAlbum of the PhotoDialogLitener interface.
			CustomDialog dialog = new CustomDialog(FoodshowTopicActivity.this);
			dialog.buildPhotoDialog(FoodshowTopicActivity.this);			
			break;
		}
		
	}
	
	@Override
	public void takePhoto() {
		// Without login the login screen is started with request code 0 and no photo is taken;
		// onActivityResult sets loginStatus when it returns OK.
		if(!loginStatus){
			Intent intent = new Intent(FoodshowTopicActivity.this, LoginActivity.class);
			intent.putExtra("intent_start_activity", false);
			startActivityForResult(intent, 0);
			return;
		}
		Intent intent_take_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		File dir = new File(Utils.path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		// A timestamped name gives each capture its own file; the camera writes the full image
		// there via EXTRA_OUTPUT.
		File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
		file_path = f.getAbsolutePath();
		intent_take_photo.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
		intent_take_photo.putExtra("return-data", true);
		startActivityForResult(intent_take_photo,TAKE_PHOTO_REQUEST_CODE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from any of the login, camera, picker or crop screens ends the flow without
		// touching the stored paths.
		if(resultCode == RESULT_CANCELED){
			return;
		}
		switch(requestCode){
		case 0:
			// 登录页返回
			if(resultCode == RESULT_OK){
				loginStatus = true;
			}
			break;
		case TAKE_PHOTO_REQUEST_CODE:
			// A new timestamped path receives the crop output, keeping it apart from the captured
			// file in file_path.
			File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
			file_center = f.getAbsolutePath();
			doCenterCropBitmap(Uri.fromFile(new File(file_path)),Uri.fromFile(new File(file_center)));
			break;
		case CHOOSE_PHOTO_REQUEST_CODE:
			File f2 = new File(Utils.path,System.currentTimeMillis()+".jpeg");
			file_center = f2.getAbsolutePath();
			// Album picks are cropped straight from the content Uri the picker returned.
			doCenterCropBitmap(data.getData(),Uri.fromFile(new File(file_center)));
			break;
		case CROP_PHOTO_REQUEST_CODE:
			// The compressed copy of the cropped image is what goes to the upload screen; the
			// capture and crop files are deleted after it is made.
			String filePath = Utils.compress2SmallFile(file_center);
			File f3 = new File(file_path);
			if(f3.exists()){
				f3.delete();
			}
			File f4 = new File(file_center);
			if(f4.exists()){
				f4.delete();
			}
			Intent intent = new Intent(FoodshowTopicActivity.this, FoodUploadActivity.class);
			intent.putExtra("file_path", filePath);
			intent.putExtra("id", foodListObj.getId());
			startActivity(intent);			
		}
	}
	/**
	 * Opens the comment screen for the work at temPos in data, passing the topic name, the work
	 * and the topic.
	 */
	public void publishComment(int temPos){
		FoodItemShowObj.FoodItemObj obj = data.get(temPos);
		Intent intent = new Intent();
		intent.setClass(this, FoodItemCommentActivity.class);
		intent.putExtra("food_label", foodListObj.getName());
		intent.putExtra("food_item", obj);
		intent.putExtra("food_list_item", foodListObj);
		startActivity(intent);		
	}
	
	/**
	 * Sends a thumbs-up for the work at temPos with the stored token code. On errorCode 0 no count
	 * is changed here; a FoodShowPraiseObj is posted instead, and each registered subscriber, this
	 * activity included, bumps its own copy. Any other code shows the server's result text.
	 */
	public void praiseAction(int temPos) {
		// Not logged in: shows the login prompt with request code 0 and sends nothing.
		if (!loginStatus) {
			CommonUtil.showLoginDialog(FoodshowTopicActivity.this, 0);
			return;
		}
		final FoodItemShowObj.FoodItemObj temFoodObj = data.get(temPos);
		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(FoodshowTopicActivity.this).getToken().code);
		params.put("opusid", temFoodObj.getId());
		HttpUtil.post("http://api.fridge.example:8080/apps/cate/addThumbup", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int code = jsonObject.getInt("errorCode");
					String msg = jsonObject.getString("result");
					if (0 == code) {
						FoodShowPraiseObj obj = new FoodShowPraiseObj();					
						obj.food_show_id = foodListObj.getId();
						obj.food_item_show_id = temFoodObj.getId();
						EventBus.getDefault().post(obj);
					} else {
						Toast.makeText(FoodshowTopicActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(FoodshowTopicActivity.this, "请检查网络连接....", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Finds the work by id and adds one to its praise count string, so "4" becomes "5"; the count
	 * must parse as an int. If no work matches, the loop ends with i equal to data.size() and the
	 * list is left alone.
	 */
	public void onEvent(FoodShowPraiseObj obj) {
		int count = 0;
		foodListObj.setCount(count+"");
		int i=0;
		for (; i<data.size(); i++) {
			FoodItemShowObj.FoodItemObj foodItemObj = data.get(i);
			if (foodItemObj.getId().equals(obj.food_item_show_id)) {
				String countStr = foodItemObj.getDzcount();
				count = Integer.parseInt(countStr) + 1;
				break;
			}
		}
		if (i<data.size()) {
			adapter.setShown(true);
			data.get(i).setDzcount(String.valueOf(count));
			adapter.refreshList(data);
		}
	}
	
	/**
	 * Same lookup as the praise handler, applied to the comment count of the work whose id the
	 * comment event carries.
	 */
	public void onEvent(FoodShowCommnetObj obj) {
		int count = 0;
		foodListObj.setCount(count+"");
		int i=0;
		for (; i<data.size(); i++) {
			FoodItemShowObj.FoodItemObj foodItemObj = data.get(i);
			if (foodItemObj.getId().equals(obj.foodshow_item_id)) {
				String countStr = foodItemObj.getPlcount();
				count = Integer.parseInt(countStr) + 1;
				break;
			}
		}
		if (i<data.size()) {
			adapter.setShown(true);
			data.get(i).setPlcount(String.valueOf(count));
			adapter.refreshList(data);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a relaunch flagged as a successful upload acts: it takes the topic from the new
		// intent, scrolls to the top, resets paging and reloads.
		if (intent.getBooleanExtra("food_upload_success", false)) {
			foodListObj = intent.getParcelableExtra("food_show_item");
			scroll.getRefreshableView().smoothScrollTo(0, 0);
			page = 0;
			flag = false;
			scroll.setMode(PullToRefreshBase.Mode.BOTH);
			initData();
		}
	}		

	/**
	 * Asks the system crop activity to read source and write the result to dst rather than return
	 * it in the intent; the result arrives as CROP_PHOTO_REQUEST_CODE.
	 */
	private void doCenterCropBitmap(Uri source,Uri dst){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("return-data", false);
		intent.putExtra("crop",true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
		startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
	}
	
	@Override
	public void chooseAlbum() {
		if(!loginStatus){
			Intent intent = new Intent(FoodshowTopicActivity.this, LoginActivity.class);
			intent.putExtra("intent_start_activity", false);
			startActivityForResult(intent, 0);
			return;
		}
		File dir = new File(Utils.path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File f = new File(Utils.path,System.currentTimeMillis()+".jpeg");
		file_path = f.getAbsolutePath();
		Intent choose_photo = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		choose_photo.setType("image/*");
		startActivityForResult(choose_photo, CHOOSE_PHOTO_REQUEST_CODE);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys onCreate reads them back from.
		outState.putString("file_center", file_center);
		outState.putString("file_path", file_path);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate so the bus stops delivering events to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

}
