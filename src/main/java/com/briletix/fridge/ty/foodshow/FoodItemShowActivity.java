/*
 * Shows one food category's header (name, participant count, description) and a paged list of its
 * posts, loaded by POST requests to the OpusPageList endpoint, with pull-down to reload page 0 and
 * pull-up to append the next page. The shared data list is handed to the adapter and updated in
 * place by every loader and event handler. Tapping a row opens the comment screen. Liking a post
 * posts an EventBus event that this activity also receives to bump its counters. The title button
 * starts a camera-or-album flow, which is then cropped and compressed and passed to the upload
 * screen.
 */
package com.briletix.fridge.ty.foodshow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.FoodItemShowAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.FoodShowCommnetObj;
import com.briletix.fridge.ty.eventbus.obj.FoodShowPraiseObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.FoodItemShowObj;
import com.briletix.fridge.ty.obj.FoodItemShowObj.FoodItemObj;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Utils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.briletix.fridge.ty.view.CustomDialog.PhotoDialogLitener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ①呈现单个的美食图片②美食图片的赞和评论记录展示
 *
 */
public class FoodItemShowActivity extends BaseActivity implements OnClickListener,
		PhotoDialogLitener {

	/**
	 * Request codes that onActivityResult switches on; 0 is used separately for the login screen
	 * started from takePhoto and chooseAlbum.
	 */
	public static final int TAKE_PHOTO_REQUEST_CODE = 1;

	public static final int CHOOSE_PHOTO_REQUEST_CODE = 2;

	public static final int CROP_PHOTO_REQUEST_CODE = 3;

	private TextView mItemLabel, mItemNum, mItemDes;

	private ImageView mItemImg;

	private MyListView mItemList;

	/**
	 * Category received in the "food_show_item" extra; its id is the catetypeid of every page
	 * request, and its count text is shown and incremented by the event handlers.
	 */
	private FoodShowObj.FoodListObj mFoodObj;

	private ProgressDialog loadDialog;

	private PullToRefreshScrollView mFoodScroll;

	private List<FoodItemObj> data;

	private FoodItemShowAdapter adapter;

	/**
	 * Zero-based page index sent with each list request; it is advanced or reset before a request
	 * and restored if the request fails.
	 */
	private int page = 0;

	/**
	 * Set once a pull-up returns an empty page, meaning no more pages; cleared by pull-down and by
	 * onNewIntent.
	 */
	private boolean flag;
	
	/**
	 * Target file the cropper writes into; compressed and then deleted when the crop result
	 * arrives.
	 */
	private String file_center;
	
	/**
	 * Path the camera is told to write to, chosen before capture; it becomes the crop source.
	 */
	private String file_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both paths are read in onActivityResult, so they must survive the activity being
		// recreated while the camera or cropper is in front.
		if (savedInstanceState != null) {
			file_center = savedInstanceState.getString("file_center");
			file_path = savedInstanceState.getString("file_path");
		}
		setContentView(R.layout.food_item_show_activity);
		// 关于食物Item的次数的修改在事件中进行
		EventBus.getDefault().register(this);
		mFoodObj = getIntent().getParcelableExtra("food_show_item");

		loadDialog = new ProgressDialog(this);
		loadDialog.setIndeterminate(false);
		loadDialog.setMessage("请稍后，正在请求....");
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setCancelable(true);

		// initView must run before initData, because initData writes to the views and the adapter
		// that initView creates.
		initHead();
		initView();
		setTitleText(mFoodObj.getName());
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Loads the current page, which is 0 on first start and after onNewIntent resets it.
		loadDialog.show();
		mItemLabel.setText(mFoodObj.getName());
		mItemNum.setText(mFoodObj.getCount() + "人参与");
		mItemDes.setText(mFoodObj.getDescription());
		RequestParams params = new RequestParams();
		params.put("catetypeid", mFoodObj.getId());
		params.put("page", page);
		HttpUtil.post("http://test.fridgeapp.example:8080/apps/guc/OpusPageList",
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						try {
							FoodItemShowObj obj = new Gson()
									.fromJson(responseString, FoodItemShowObj.class);
							// The list endpoint signals success with returncode "0"; any other
							// code shows the server's message and leaves the list unchanged.
							if (!"0".equals(obj.getReturncode())) {
								Toast.makeText(FoodItemShowActivity.this,
										obj.getReturnmsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								// Here the field is replaced by the server's list instance, so
								// later clear/addAll calls operate on that list.
								data = obj.getOpuslist();
								adapter.refreshList(data);
							}
						} catch (Exception e) {
							// A body that fails to parse is only logged; the dialog is already
							// dismissed and the list keeps its old content.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Toast.makeText(FoodItemShowActivity.this, "请检查网络连接...",
								Toast.LENGTH_SHORT).show();
					}
				});
	
	}

	private void initView() {
		title_edit_layout.setVisibility(View.VISIBLE);
		title_edit.setVisibility(View.INVISIBLE);
		title_cancel_edit.setVisibility(View.VISIBLE);
		title_cancel_edit.setText("晒一晒");
		title_cancel_edit.setOnClickListener(this);
		
		mItemLabel = (TextView) findViewById(R.id.food_itemshow_label);
		mItemNum = (TextView) findViewById(R.id.food_itemshow_num);
		mItemImg = (ImageView) findViewById(R.id.food_itemshow_img);
		mItemDes = (TextView) findViewById(R.id.food_itemshow_des);
		mItemList = (MyListView) findViewById(R.id.food_itemshow_list);
		mFoodScroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
		mFoodScroll.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mFoodScroll.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		mFoodScroll.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载10项...");
		mFoodScroll
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Reloading from page 0 clears the end-of-list flag and re-enables
						// pull-up, which an earlier empty page may have disabled.
						flag = false;
						// Kept so that a failed or rejected reload restores the page the user had
						// reached instead of leaving 0.
						final int prevPage = page;
						page = 0;
						mFoodScroll.setMode(Mode.BOTH);
						RequestParams params = new RequestParams();
						params.put("catetypeid", mFoodObj.getId());
						params.put("page", page);
						HttpUtil.post(
								"http://test.fridgeapp.example:8080/apps/guc/OpusPageList",
								params, new TextHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, String responseString) {
										try {
											FoodItemShowObj obj = new Gson()
													.fromJson(
															responseString,
															FoodItemShowObj.class);
											if (!"0".equals(obj
													.getReturncode())) {
												page = prevPage;
												Toast.makeText(FoodItemShowActivity.this, obj.getReturnmsg(), Toast.LENGTH_SHORT).show();
											} else {
												// Clears and refills the existing list rather than
												// reassigning it, keeping the same instance that the
												// adapter and the event handlers share.
												data.clear();
												data.addAll(obj.getOpuslist());
												adapter.refreshList(data);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										finally{
											// Runs even when parsing throws, so the pull spinner
											// always stops.
											mFoodScroll.onRefreshComplete();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, String responseString,
											Throwable throwable) {
										page = prevPage;
										mFoodScroll.onRefreshComplete();
										Toast.makeText(
												FoodItemShowActivity.this,
												"加载失败", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// After the last page has been seen, a pull-up sends no request.
						if (!flag) {
							// Advanced before the request. For example, page 0 becomes 1 and page
							// 1 is requested; on a server error or a network failure it is
							// decremented back to 0, so the same page is retried next time.
							page++;
							RequestParams params = new RequestParams();
							params.put("catetypeid", mFoodObj.getId());
							params.put("page", page);
							HttpUtil.post(
									"http://test.fridgeapp.example:8080/apps/guc/OpusPageList",
									params, new TextHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, String responseString) {
											try {
												FoodItemShowObj obj = new Gson()
														.fromJson(
																responseString,
																FoodItemShowObj.class);
												if (!"0".equals(obj
														.getReturncode())) {
													Toast.makeText(
															FoodItemShowActivity.this,
															obj.getReturnmsg(),
															Toast.LENGTH_SHORT)
															.show();
													page--;
												}else{
													// An empty page marks the end: the flag is set and
													// the mode is switched to pull-down only, so pull-up
													// is no longer offered until a reload.
													if(obj.getOpuslist().size()==0){
														mFoodScroll.onRefreshComplete();
														mFoodScroll.setMode(Mode.PULL_FROM_START);
														flag = true;
													}else{
														data.addAll(obj.getOpuslist());
														adapter.refreshList(data);
													}
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
											finally{
												mFoodScroll.onRefreshComplete();
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers, String responseString,
												Throwable throwable) {
											mFoodScroll.onRefreshComplete();
											page--;
											Toast.makeText(
													FoodItemShowActivity.this,
													"加载失败", Toast.LENGTH_SHORT)
													.show();
										}
									});
						}
					}
				});

		// Created here, before initData, so the first page can be pushed into the adapter.
		data = new ArrayList<FoodItemObj>();
		adapter = new FoodItemShowAdapter(this, data);
		mItemList.setAdapter(adapter);
		mItemList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the current data list, which matches the adapter's rows.
				publishComment(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title button labelled "晒一晒" opens the photo dialog, which calls back into takePhoto
		// or chooseAlbum.
		case R.id.title_edit_cancel:
			CustomDialog dialog = new CustomDialog(FoodItemShowActivity.this);
			dialog.buildPhotoDialog(FoodItemShowActivity.this);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is RESULT_CANCELED, so cancelling the login, camera, picker or
		// cropper ends the flow here.
		if (resultCode == 0) {
			return;
		}
		File f = null;
		switch (requestCode) {
		case 0:
			// user auth
			if (resultCode == RESULT_OK) {
				loginStatus = true;
			}
			break;
		case TAKE_PHOTO_REQUEST_CODE:
			// The crop output gets its own timestamped file, separate from file_path.
			f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
			file_center = f.getAbsolutePath();
			// Crops the camera's file into file_center; the crop result then arrives under
			// CROP_PHOTO_REQUEST_CODE.
			doCenterCropBitmap(Uri.fromFile(new File(file_path)),
					Uri.fromFile(new File(file_center)));
			break;
		case CHOOSE_PHOTO_REQUEST_CODE:
			f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
			file_center = f.getAbsolutePath();
			// Here data is the result Intent parameter, not the list field; its URI is the picked
			// image.
			doCenterCropBitmap(data.getData(), Uri.fromFile(new File(file_center)));
			break;
		case CROP_PHOTO_REQUEST_CODE:
			// Uses the compressed copy's path for upload; the source and crop files are then
			// deleted, and the exists checks skip any path where no file was written.
			String filePath = Utils.compress2SmallFile(file_center);
			
			File pathFile = new File(file_path);
			if(pathFile.exists()){
				pathFile.delete();
			}
			File cFile = new File(file_center);
			if(cFile.exists()){
				cFile.delete();
			}
			
			Intent intent = new Intent(this, FoodUploadActivity.class);
			Bundle bun = new Bundle();
			bun.putString("file_path", filePath);
			intent.putExtras(bun);
			// Passes the current category as a single preselected entry, copied field by field, to
			// the upload screen.
			List<FoodShowObj.FoodListObj> item = new ArrayList<FoodShowObj.FoodListObj>();
			FoodShowObj.FoodListObj itemObj  = new FoodShowObj.FoodListObj();
			itemObj.setName(mFoodObj.getName());
			itemObj.setChoose(true);
			itemObj.setId(mFoodObj.getId());
			itemObj.setCount(mFoodObj.getCount());
			itemObj.setType(mFoodObj.getType());
			item.add(itemObj);
			intent.putParcelableArrayListExtra("food_type", (ArrayList<? extends Parcelable>) item);
			startActivity(intent);
			break;
		}
	}
	
	private void doCenterCropBitmap(Uri source, Uri dst) {
		// Crop request whose output goes to dst rather than being returned in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("return-data", false);
		intent.putExtra("crop", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
		startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
	}

	@Override
	public void takePhoto() {
		// Without a login, the login screen opens with request code 0, and the user must trigger
		// the action again after logging in.
		if (!loginStatus) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("intent_start_activity", false);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 调用系统相机
			File dir = new File(Utils.path);
			// The camera is given a file inside this directory, so the directory must exist first.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
			file_path = f.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
		}
	}

	@Override
	public void chooseAlbum() {
		if (!loginStatus) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("intent_start_activity", false);
			startActivityForResult(intent, 0);
		} else {
			File dir = new File(Utils.path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
			file_path = f.getAbsolutePath();
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, CHOOSE_PHOTO_REQUEST_CODE);
		}
	}
	
	/**
	 * 点评论Item时 传的参数： 1. 食物Item的标题 2. 食物Item的内容 3. 食物的具体坐标
	 * 
	 * @param temPos
	 *            data中的位置
	 */
	public void publishComment(int temPos) {
		// temPos must be a valid index into the current list.
		FoodItemObj obj = data.get(temPos);
		Intent intent = new Intent();
		intent.setClass(FoodItemShowActivity.this, FoodItemCommentActivity.class);
		intent.putExtra("food_label", mFoodObj.getName());
		intent.putExtra("food_item", obj);
		intent.putExtra("food_list_item", mFoodObj);
		startActivity(intent);
	}

	/**
	 * 点赞Item时 需要操作的内容是： 1. 找到坐标 2. 该坐标data中的次数 3. 给头部事件定义次数
	 * 
	 * @param temPos
	 */
	public void praiseAction(int temPos) {
		// Liking requires a login; otherwise a login prompt is shown and no request is sent.
		if (!loginStatus) {
			CommonUtil.showLoginDialog(this, 0);
			return;
		}
		final FoodItemObj temFoodObj = data.get(temPos);

		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
		params.put("opusid", temFoodObj.getId());
		HttpUtil.post("http://test.fridgeapp.example:8080/apps/cate/addThumbup", params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// This endpoint reports status in errorCode/result, not in the returncode
					// field used by the list endpoint.
					int code = jsonObject.getInt("errorCode");
					String msg = jsonObject.getString("result");
					if(code==0){
						FoodShowPraiseObj obj = new FoodShowPraiseObj();
						obj.food_show_id = mFoodObj.getId();
						obj.food_item_show_id = temFoodObj.getId();
						// Nothing is changed locally here; the counters update when this activity
						// receives the posted event in onEvent.
						EventBus.getDefault().post(obj);
					}
					else{
						Toast.makeText(FoodItemShowActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(FoodItemShowActivity.this, "请检查网络连接....", Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	/**
	 * 点赞后要更新的数据
	 * 
	 * @param obj
	 */
	public void onEvent(FoodShowPraiseObj obj) {
		// 更新食物主列表的参与人数
		int count = Integer.parseInt(mFoodObj.getCount().toString());
		// The count text must be a plain integer or parsing throws; for example "12" becomes 13
		// and is shown as "13人参与".
		count++;
		mItemNum.setText(count + "人参与");
		mFoodObj.setCount(count + "");

		// 更新当前的点赞数
		int i = 0;
		// Linear search by id; if no row matches, i ends equal to data.size().
		for (; i < data.size(); i++) {
			FoodItemObj foodItemObj = data.get(i);
			if (foodItemObj.getId().equals(obj.food_item_show_id)) {
				int dz = Integer.parseInt(foodItemObj.getDzcount());
				dz = dz + 1;
				// count is reused to hold the new like count; for example dzcount "4" gives 5.
				count = dz;
				break;
			}
		}
		// 更新Adapter
		if (i < data.size()) {
			adapter.setShown(true);
			data.get(i).setDzcount(count + "");
			adapter.refreshList(data);
		}
	}

	/**
	 * 评论后要更新的数据
	 * 
	 * @param obj
	 */
	public void onEvent(FoodShowCommnetObj obj) {
		// 更新食物主列表的参与人数
		int count = Integer.parseInt(mFoodObj.getCount().toString());
		// Same update as for a like: the participant count rises by one, for example "7" to "8".
		count++;
		mItemNum.setText(count + "人参与");
		mFoodObj.setCount(count + "");

		// 更新当前的评论数
		int i = 0;
		for (; i < data.size(); i++) {
			FoodItemObj foodItemObj = data.get(i);
			// Matches on the event's foodshow_item_id; the row's plcount, for example "2", becomes
			// "3".
			if (foodItemObj.getId().equals(obj.foodshow_item_id)) {
				int pl = Integer.parseInt(foodItemObj.getPlcount());
				pl = pl + 1;
				count = pl;
				break;
			}
		}
		// 更新Adapter
		if (i < data.size()) {
			adapter.setShown(true);
			data.get(i).setPlcount(count + "");
			adapter.refreshList(data);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reacts only to intents with food_upload_success set, replacing the category and
		// reloading page 0 from the top with paging fully reset.
		boolean isUpdate = intent.getBooleanExtra("food_upload_success", false);
		if(isUpdate){
			FoodShowObj.FoodListObj obj = intent.getParcelableExtra("food_show_item");
			mFoodObj = obj;
			mFoodScroll.getRefreshableView().smoothScrollTo(0, 0);
			page = 0;
			flag = false;
			mFoodScroll.setMode(Mode.BOTH);
			initData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate so a pending camera or crop result can still find its files.
		outState.putString("file_center", file_center);
		outState.putString("file_path", file_path);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery to this destroyed activity, pairing with the register call in
		// onCreate.
		EventBus.getDefault().unregister(this);
	}

}
