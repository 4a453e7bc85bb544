/*
 * Lets the user compose a recipe (name, finished-dish photo, materials, numbered steps with
 * photos, intro, tips and labels) and posts it to the server as one form with image files.
 * onCreate restores the two photo paths, initView creates the lists and binds each to its adapter,
 * and initData fetches the label groups and seeds one blank material and one step. Text entries
 * open UgcEditActivity for a result, while photos go through capture or album pick, then a crop
 * intent, then compression, all routed by request code in onActivityResult. The public step and
 * label methods take a position or item from outside and share currentStep and the lists with
 * those results, and submitting runs checkFlag before upload.
 */
package com.briletix.fridge.ty.ugc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.UgcLabelAdapter;
import com.briletix.fridge.ty.adapter.UgcMaterialAdapter;
import com.briletix.fridge.ty.adapter.UgcStepAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.UpLoadCookBook;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.obj.UgcShowObj;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.Utils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUgcActivity extends BaseActivity implements View.OnClickListener {

	private EditText cook_name;

	private ImageView cook_pic;

	private TextView cook_tips;

	private MyListView cook_material;

	private MyListView cook_step;

	private MyListView cook_label;

	private Button cook_cancel;
	private Button cook_submit;

	private UgcMaterialAdapter adapter_material;
	private UgcStepAdapter adapter_step;
	private UgcLabelAdapter adapter_label;

	private List<UgcShowObj.MaterialInfo> material;
	private List<UgcShowObj.StepInfo> step;
	private List<UgcLabelObj.UgcLabelListObj> label;

	private TextView cook_material_add;
	private TextView cook_intro;

	private Button cook_step_add;
	private Button cook_step_del;

	/**
	 * Path of the raw camera capture, used as the crop source for photo requests and deleted once
	 * the crop is compressed; it is kept in the saved instance state so it survives recreation
	 * while another app is in front.
	 */
	private String file_path;
	/**
	 * Output path handed to the crop intent; the crop branches of onActivityResult compress the
	 * image found here.
	 */
	private String file_center;
	/**
	 * Compressed finished-dish image; checkFlag requires it, upload sends it as the first file,
	 * and the clear button resets it to null.
	 */
	private String cook_path;// 菜成品图片

	/**
	 * Codes 1-4 cover the dish photo, 5-8 the step photos and 9-12 the edit screens; the edit
	 * codes equal the edit_type extras sent to UgcEditActivity, and onActivityResult dispatches on
	 * all of them.
	 */
	public static final int COOK_PIC_PHOTO_REQUEST_CODE = 1;// 拍照
	public static final int COOK_PIC_ALBUM_REQUEST_CODE = 2;// 相册
	public static final int COOK_PIC_PHOTO_CENTERCROP_REQUEST_CODE = 3;// 拍照中心裁切
	public static final int COOK_PIC_ALBUM_CENTERCROP_REQUEST_CODE = 4;// 相册中心裁切
	public static final int STEP_PHOTO_REQUEST_CODE = 5;// 步骤拍照
	public static final int STEP_ALBUM_REQUEST_CODE = 6;// 步骤相册
	public static final int STEP_PHOTO_CENTERCROP_REQUEST_CODE = 7;// 步骤拍照中心裁切
	public static final int STEP_ALBUM_CENTERCROP_REQUEST_CODE = 8;// 步骤相册中心裁切
	public static final int MATERIAL_REQUEST_CODE = 9;// 材料输入
	public static final int COOK_INTRO_REQUEST_CODE = 10;// 简介
	public static final int COOK_TIPS_REQUEST_CODE = 11;// 小贴士
	public static final int COOK_STEP_REQUEST_CODE = 12;// 步骤输入

	/**
	 * Index into step chosen by fillStepContent or fillStepImg and read when the matching result
	 * returns, so it must still be a valid index at that time.
	 */
	private int currentStep;// 当前记录操作步骤的序列
	/**
	 * Passed as the type extra to ShowCookActivity after a successful upload.
	 */
	public static final String TYPE = "1";
	/**
	 * Label id from the launching intent; initData preselects the item with this id, or the first
	 * item of the first group when it is null or empty.
	 */
	private String clsId;// 标签id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_ugc_activity);
		initHead();
		setTitleText("上传菜谱");
		Intent intent = getIntent();
		clsId = intent.getStringExtra("clsId");
		// Restores the photo paths before any result for a pending capture or crop can arrive and
		// read them.
		if (savedInstanceState != null) {
			file_path = savedInstanceState.getString("file_path");
			file_center = savedInstanceState.getString("file_center");
		}
		// initView must run first, because initData adds to the lists and adapters that initView
		// creates.
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("file_path", file_path);
		outState.putString("file_center", file_center);
	}

	/**
	 * 初始化当前界面数据
	 */
	private void initData() {
		// The dialog is dismissed in the success handler, its catch block and the failure handler,
		// so every path closes it.
		loadDialog.show();
		HttpUtil.post("http://test.app.example:8080/apps/guc/clsListGetAdd",
				new RequestParams(), new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							loadDialog.dismiss();
							LogUtils.Logd("ugcdev", "the arg2 is " + responseString);
							// Any parse problem, including a missing list, is caught below and
							// only shows a toast; the previous empty label list then stays in
							// place.
							UgcLabelObj ugcLabel = new Gson().fromJson(responseString,
									UgcLabelObj.class);
							// Replaces the field with the server list, so every later label method
							// reads this list rather than the one made in initView.
							label = ugcLabel.getClsList();
							if (label.size() > 0) {
								if (TextUtils.isEmpty(clsId)) {
									List<UgcLabelObj.UgcLabelListItemObj> items = label
											.get(0).getClsList();
									if (items.size() > 0) {
										items.get(0).setStatus(true);
									}
								} else {
									// Clearing flag stops the outer loop, so only the first item
									// whose id equals clsId is selected.
									boolean flag = true;
									for (int i = 0; i < label.size() && flag; i++) {
										List<UgcLabelObj.UgcLabelListItemObj> items = label
												.get(i).getClsList();
										for (UgcLabelObj.UgcLabelListItemObj item : items) {
											if (clsId.equals(item.getClsId())) {
												item.setStatus(true);
												flag = false;
												break;
											}
										}
									}
								}
							}
							adapter_label.refreshList(label);
						} catch (Exception e) {
							loadDialog.dismiss();
							Toast.makeText(UploadUgcActivity.this, "标签加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						loadDialog.dismiss();
					}
				});
		// These seeds are added right after the request is started, without waiting for its
		// callbacks, so the form always starts with one blank material and step "1".
		UgcShowObj.MaterialInfo info = new UgcShowObj.MaterialInfo();
		material.add(info);
		adapter_material.refreshList(material);

		UgcShowObj.StepInfo stepInfo = new UgcShowObj.StepInfo();
		stepInfo.setStep("1");
		step.add(stepInfo);
		adapter_step.refreshList(step);
	}

	private void initView() {
		cook_name = (EditText) findViewById(R.id.cook_name);
		cook_material = (MyListView) findViewById(R.id.cook_material);
		cook_material_add = (TextView) findViewById(R.id.cook_material_add);
		cook_step = (MyListView) findViewById(R.id.cook_step);
		cook_step_add = (Button) findViewById(R.id.cook_step_add);
		cook_step_del = (Button) findViewById(R.id.cook_step_del);
		cook_pic = (ImageView) findViewById(R.id.cook_pic);
		cook_intro = (TextView) findViewById(R.id.cook_intro);
		cook_tips = (TextView) findViewById(R.id.cook_tips);
		cook_label = (MyListView) findViewById(R.id.cook_label);
		cook_submit = (Button) findViewById(R.id.btn_submit);
		cook_cancel = (Button) findViewById(R.id.btn_del);

		cook_material_add.setOnClickListener(this);
		cook_step_add.setOnClickListener(this);
		cook_step_del.setOnClickListener(this);
		cook_intro.setOnClickListener(this);
		cook_tips.setOnClickListener(this);
		cook_submit.setOnClickListener(this);
		cook_cancel.setOnClickListener(this);
		cook_pic.setOnClickListener(this);
		title_back.setOnClickListener(this);

		// Each list is created once and handed to its adapter; later code mutates these same
		// instances and calls refreshList, except label, which initData replaces.
		material = new ArrayList<UgcShowObj.MaterialInfo>();
		adapter_material = new UgcMaterialAdapter(this, material);
		cook_material.setAdapter(adapter_material);

		step = new ArrayList<UgcShowObj.StepInfo>();
		adapter_step = new UgcStepAdapter(this, step);
		cook_step.setAdapter(adapter_step);

		label = new ArrayList<UgcLabelObj.UgcLabelListObj>();
		adapter_label = new UgcLabelAdapter(this, label);
		cook_label.setAdapter(adapter_label);
	}

	@Override
	public void onBackPressed() {
		// Only a non-empty name triggers the confirmation; other filled fields alone do not.
		// Choosing save in the dialog finishes, cancel keeps the screen.
		if (TextUtils.isEmpty(cook_name.getText())) {
			finish();
		} else {
			CustomDialog dialog = new CustomDialog(this);
			dialog.buildDeleteCookBookDialog(new CustomDialog.onClickListener() {

				@Override
				public void save() {
					finish();
				}

				@Override
				public void cancel() {
				}
			}, "该菜谱还没上传，是否继续退出？？？");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is RESULT_CANCELED, so a cancelled camera, picker, crop or editor
		// changes nothing; any other code enters the switch.
		if (resultCode != 0) {
			switch (requestCode) {
			// The camera wrote to file_path; a fresh timestamped file becomes the crop output and
			// the crop result returns with the crop request code.
			case COOK_PIC_PHOTO_REQUEST_CODE:
				File f = new File(Utils.path, System.currentTimeMillis()
						+ ".jpeg");
				file_center = f.getAbsolutePath();
				doCenterCropBitmap(Uri.fromFile(new File(file_path)),
						Uri.fromFile(new File(file_center)),
						COOK_PIC_PHOTO_CENTERCROP_REQUEST_CODE);
				break;
			case COOK_PIC_ALBUM_REQUEST_CODE:
				File f1 = new File(Utils.path, System.currentTimeMillis()
						+ ".jpeg");
				file_center = f1.getAbsolutePath();
				// For an album pick the crop source is the picked content uri; file_path was set
				// to a name nothing writes, so the later delete finds no file.
				doCenterCropBitmap(data.getData(),
						Uri.fromFile(new File(file_center)),
						COOK_PIC_ALBUM_CENTERCROP_REQUEST_CODE);
				break;
			case COOK_PIC_PHOTO_CENTERCROP_REQUEST_CODE:
			case COOK_PIC_ALBUM_CENTERCROP_REQUEST_CODE:
				// Compresses the crop output, removes the raw capture if it exists, and shows the
				// compressed file in the dish image view.
				cook_path = Utils.compress2SmallFile(file_center);
				File cookFile = new File(file_path);
				if (cookFile.exists()) {
					cookFile.delete();
				}
				ImageLoader.getInstance().displayImage("file://" + cook_path,
						cook_pic, Constant.options);
				break;
			case STEP_PHOTO_REQUEST_CODE:
				File f3 = new File(Utils.path, System.currentTimeMillis()
						+ ".jpeg");
				file_center = f3.getAbsolutePath();
				doCenterCropBitmap(Uri.fromFile(new File(file_path)),
						Uri.fromFile(new File(file_center)),
						STEP_PHOTO_CENTERCROP_REQUEST_CODE);
				break;
			case STEP_ALBUM_REQUEST_CODE:
				File f4 = new File(Utils.path, System.currentTimeMillis()
						+ ".jpeg");
				file_center = f4.getAbsolutePath();
				doCenterCropBitmap(data.getData(),
						Uri.fromFile(new File(file_center)),
						STEP_ALBUM_CENTERCROP_REQUEST_CODE);
				break;
			case STEP_PHOTO_CENTERCROP_REQUEST_CODE:
			case STEP_ALBUM_CENTERCROP_REQUEST_CODE:
				// For steps both the raw capture and the crop output are deleted, keeping only the
				// compressed file, whose path goes onto the step at currentStep.
				String pic_step_path = Utils.compress2SmallFile(file_center);
				File stepFile = new File(file_path);
				if (stepFile.exists()) {
					stepFile.delete();
				}
				File centerFile = new File(file_center);
				if (centerFile.exists()) {
					centerFile.delete();
				}
				step.get(currentStep).setPicurl(pic_step_path);
				adapter_step.refreshList(step);
				break;
			case MATERIAL_REQUEST_CODE:
				// The editor returns the materials as a JSON list; an empty list leaves the
				// current materials unchanged instead of clearing them.
				String temStr = data.getStringExtra("data");
				List<UgcShowObj.MaterialInfo> temMat = new Gson().fromJson(temStr,
						new TypeToken<List<UgcShowObj.MaterialInfo>>() {
						}.getType());
				if (temMat.size() != 0) {
					material.clear();
					material.addAll(temMat);
					adapter_material.refreshList(material);
				}
				break;
			case COOK_INTRO_REQUEST_CODE:
				String intro_content = data.getStringExtra("data");
				cook_intro.setText(intro_content);
				break;
			case COOK_TIPS_REQUEST_CODE:
				String tips_content = data.getStringExtra("data");
				cook_tips.setText(tips_content);
				break;
			case COOK_STEP_REQUEST_CODE:
				String step_content = data.getStringExtra("data");
				// Writes the edited description onto the step chosen by fillStepContent.
				step.get(currentStep).setDescribes(step_content);
				adapter_step.refreshList(step);
				break;
			}
		}
	}

	/**
	 * Asks a crop activity to write its result to dst rather than return a bitmap in the intent,
	 * so the result branches read the image from the file.
	 */
	private void doCenterCropBitmap(Uri src, Uri dst, int requsetCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requsetCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.cook_tips:
			// Opens the editor with the current tips text and edit_type 11; the edited text
			// returns under COOK_TIPS_REQUEST_CODE.
			Intent intent = new Intent();
			intent.setClass(this, UgcEditActivity.class);
			intent.putExtra("edit_type", 11);
			intent.putExtra("data", cook_tips.getText().toString());
			intent.putExtra("edit_tile", "小贴士");
			startActivityForResult(intent, COOK_TIPS_REQUEST_CODE);
			break;
		case R.id.cook_material_add:
			Intent intent1 = new Intent();
			intent1.setClass(this, UgcEditActivity.class);
			intent1.putExtra("edit_type", 9);
			intent1.putExtra("edit_tile", "材料输入");
			// The editor receives the whole material list as JSON and returns a full list that
			// replaces it.
			String jsondata = new Gson().toJson(material);
			intent1.putExtra("data", jsondata);
			startActivityForResult(intent1, MATERIAL_REQUEST_CODE);
			break;
		case R.id.cook_step_del:
			// Marks every step's status true, while adding a step sets every status back to false,
			// so the status is one mode shared by all steps rather than a per-step choice.
			for (int i = 0; i < step.size(); i++) {
				step.get(i).setStatus(true);
			}
			adapter_step.refreshList(step);
			break;
		case R.id.cook_step_add:
			UgcShowObj.StepInfo stepInfo = new UgcShowObj.StepInfo();
			// The new step is numbered one past the current count, e.g. three steps give "4".
			stepInfo.setStep(String.valueOf(step.size() + 1));
			step.add(stepInfo);
			for (int i = 0; i < step.size(); i++) {
				step.get(i).setStatus(false);
			}
			adapter_step.refreshList(step);
			break;
		case R.id.cook_pic:
			CustomDialog dialog = new CustomDialog(this);
			dialog.buildPhotoDialog(new CustomDialog.PhotoDialogLitener() {

				@Override
				public void takePhoto() {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Creates the photo folder if needed and sets file_path before launching, so
					// the result branch knows where the camera wrote.
					File files = new File(Utils.path);
					if (!files.exists()) {
						files.mkdirs();
					}
					File f = new File(Utils.path, System.currentTimeMillis()
							+ ".jpeg");
					file_path = f.getAbsolutePath();
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					intent.putExtra("return-data", true);
					startActivityForResult(intent,
							COOK_PIC_PHOTO_REQUEST_CODE);
				}

				@Override
				public void chooseAlbum() {
					File files2 = new File(Utils.path);
					if (!files2.exists()) {
						files2.mkdir();
					}
					File f2 = new File(Utils.path, System.currentTimeMillis()
							+ ".jpeg");
					file_path = f2.getAbsolutePath();
					Intent intent1 = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent1.setType("image/*");
					startActivityForResult(intent1,
							COOK_PIC_ALBUM_REQUEST_CODE);
				}
			});
			break;
		case R.id.cook_intro:
			Intent intent2 = new Intent();
			intent2.setClass(this, UgcEditActivity.class);
			intent2.putExtra("edit_tile", "简介");
			intent2.putExtra("edit_type", 10);
			intent2.putExtra("data", cook_intro.getText().toString());
			startActivityForResult(intent2, COOK_INTRO_REQUEST_CODE);
			break;
		case R.id.btn_submit:
			upload();
			break;
		case R.id.btn_del:
			// Returns the form to the state initData leaves it in: one blank material, step "1",
			// the placeholder picture, no dish path, empty intro and tips, and only the first item
			// of the first group selected, regardless of clsId.
			cook_name.setText("");

			material.clear();
			UgcShowObj.MaterialInfo temMaterial = new UgcShowObj.MaterialInfo();
			material.add(temMaterial);
			adapter_material.refreshList(material);

			step.clear();
			UgcShowObj.StepInfo temStep = new UgcShowObj.StepInfo();
			temStep.setStep("1");
			step.add(temStep);
			adapter_step.refreshList(step);

			cook_pic.setImageResource(R.drawable.cook_pic);
			cook_path = null;

			cook_intro.setText("");

			cook_tips.setText("");

			for (UgcLabelObj.UgcLabelListObj temObj : label) {
				for (UgcLabelObj.UgcLabelListItemObj temItem : temObj.getClsList()) {
					temItem.setStatus(false);
				}
			}
			if (label.size() > 0) {
				List<UgcLabelObj.UgcLabelListItemObj> temLabel = label.get(0).getClsList();
				if (temLabel.size() > 0) {
					temLabel.get(0).setStatus(true);
				}
			}
			adapter_label.refreshList(label);
			break;
		}
	}

	/**
	 * 上传
	 */
	private void upload() {
		try {
			// Nothing is sent unless every check passes; checkFlag shows its own toast for the
			// first failing check.
			boolean checkFlag = checkFlag();
			if (checkFlag) {
				loadDialog.show();
				RequestParams params = new RequestParams();
				// The token code read from shared preferences is sent with the form.
				params.put(
						"code",
						InfoSharedPreferences.getSharedPreferences(
								UploadUgcActivity.this).getToken().code);
				params.put("name", cook_name.getText()
						.toString());
				params.put("intro", cook_intro.getText());
				params.put("tips", cook_tips.getText());

				// 食材
				JSONArray materails = new JSONArray();
				// Each material becomes an object with type "0", foodname and dosage, and the
				// array is sent as a JSON string.
				for (int i = 0; i < material.size(); i++) {
					UgcShowObj.MaterialInfo item = material.get(i);
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("type", "0");
					jsonobj.put("foodname", item.getFoodname());
					jsonobj.put("dosage", item.getDosage());
					materails.put(jsonobj);
				}
				params.put("material", materails.toString());

				// 步骤
				JSONArray stepdata = new JSONArray();
				for (int i = 0; i < step.size(); i++) {
					UgcShowObj.StepInfo item = step.get(i);
					JSONObject jsonobj = new JSONObject();
					// Step numbers are rebuilt from the list index rather than taken from each
					// step's stored number.
					jsonobj.put("step", String.valueOf(i + 1));
					jsonobj.put("describes", item.getDescribes());
					stepdata.put(jsonobj);
				}
				params.put("stepdata", stepdata.toString());

				// 图片
				List<File> files = new ArrayList<File>();
				files.add(new File(cook_path));
				for (int i = 0; i < step.size(); i++) {
					files.add(new File(step.get(i).getPicurl()));
				}
				// Putting the files throws FileNotFoundException when any path has no file; the
				// upload then stops with a toast and the dialog closed.
				try {
					params.put(
							"files",
							files.toArray(new File[files.size()]));
				} catch (FileNotFoundException e) {
					LogUtils.Loge("ugcdev", "the file not found");
					e.printStackTrace();
					loadDialog.dismiss();
					Toast.makeText(this, "请检查菜谱的图片是否上传",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 标签
				String temLabel = getLabel();
				params.put("clsid", temLabel);

				HttpUtil.post("http://test.app.example:8080/apps/guc/add", params,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								LogUtils.Loge("ugcdev",
										"the success respone is " + responseString);
								// Posts an UpLoadCookBook event, then opens ShowCookActivity with
								// the returned cookid and finishes; if the response has no cookid
								// the JSONException is caught and the screen stays open.
								EventBus.getDefault().post(new UpLoadCookBook());
								Toast.makeText(UploadUgcActivity.this, "上传成功",
										Toast.LENGTH_SHORT).show();
								loadDialog.dismiss();
								try {
									Intent intent = new Intent();
									JSONObject jsonobj =new JSONObject(responseString);
									intent.setClass(UploadUgcActivity.this,
											ShowCookActivity.class);
									intent.putExtra("cook_id", jsonobj.getString("cookid"));
									intent.putExtra("type", TYPE);
									startActivity(intent);
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								LogUtils.Loge("ugcdev",
										"the fail respone is " + responseString);
								Toast.makeText(UploadUgcActivity.this, "上传失败",
										Toast.LENGTH_SHORT).show();
								loadDialog.dismiss();
							}
						});
			}
		} catch (JSONException e) {
		}

	}

	/**
	 * 解析所有选中的标签
	 */
	private String getLabel() {
		// Appends each selected id followed by a comma, then drops the last comma, e.g. ids 3 and
		// 7 give "3,7,", then "3,7"; with none selected the result is empty.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < label.size(); i++) {
			UgcLabelObj.UgcLabelListObj temLabel = label.get(i);
			List<UgcLabelObj.UgcLabelListItemObj> items = temLabel.getClsList();
			for (UgcLabelObj.UgcLabelListItemObj item : items) {
				if (item.isStatus()) {
					buffer.append(item.getClsId());
					buffer.append(",");
				}
			}
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}

	/**
	 * 校验
	 */
	private boolean checkFlag() {
		// Checks run in a fixed order and only the first failing one shows a toast; true is
		// returned only when all of them pass.
		boolean flag = false;
		if (TextUtils.isEmpty(cook_name.getText().toString())) {
			Toast.makeText(this, "请输入菜谱名称", Toast.LENGTH_SHORT).show();
		} else if (material.size() < 2) {
			Toast.makeText(this, "至少输入两个食材", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cook_tips.getText())) {
			Toast.makeText(this, "请输入提示小贴士内容", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cook_intro.getText())) {
			Toast.makeText(this, "请输入菜谱简介内容", Toast.LENGTH_SHORT).show();
		} else if (step.size() < 3) {
			Toast.makeText(this, "至少输入三步", Toast.LENGTH_SHORT).show();
		} else if (getLabelStatusFlag()) {
			Toast.makeText(this, "至少一个标签", Toast.LENGTH_SHORT).show();
		} else if (getLableNumber() > 3) {
			Toast.makeText(this, "最多选择三个标签", Toast.LENGTH_SHORT).show();
		} else {
			// Every step needs a picture before the dish photo is checked; a Toast duration of 0
			// is LENGTH_SHORT.
			for (int i = 0; i < step.size(); i++) {
				UgcShowObj.StepInfo item = step.get(i);
				if (TextUtils.isEmpty(item.getPicurl())) {
					Toast.makeText(this, "请检查菜谱的图片是否上传",0).show();
					return flag;
				}
			}
			if(TextUtils.isEmpty(cook_path)){
				Toast.makeText(this, "请上传菜谱成品图片", 0).show();
				return flag;
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取选中标签的个数
	 */
	private int getLableNumber() {
		// Counting stops once it passes three, so the result is exact up to three and 4 just means
		// more than three.
		int number = 0;
		boolean flag = true;
		for (int i = 0; i < label.size() && flag; i++) {
			UgcLabelObj.UgcLabelListObj temLabel = label.get(i);
			List<UgcLabelObj.UgcLabelListItemObj> items = temLabel.getClsList();
			for (UgcLabelObj.UgcLabelListItemObj item : items) {
				if (item.isStatus()) {
					number += 1;
					if (number > 3) {
						flag = false;
						break;
					}
				}
			}
		}
		return number;
	}

	/**
	 * 判断标签有没有选中
	 * 
	 * @return true 木有选中 false 选中
	 */
	private boolean getLabelStatusFlag() {
		// The scan stops at the first selected item found in any group.
		boolean flag = true;
		for (int i = 0; i < label.size() && flag; i++) {
			UgcLabelObj.UgcLabelListObj temLabel = label.get(i);
			List<UgcLabelObj.UgcLabelListItemObj> items = temLabel.getClsList();
			for (UgcLabelObj.UgcLabelListItemObj item : items) {
				if (item.isStatus()) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 步骤输入说明
	 */
	public void fillStepContent(int temPos) {
		// Remembers the position so the editor result is written to this step; the title uses the
		// 1-based number, e.g. position 0 shows 1.
		currentStep = temPos;
		Intent intent = new Intent(this, UgcEditActivity.class);
		intent.putExtra("edit_tile", "步骤" + (temPos + 1));
		intent.putExtra("edit_type", 12);
		intent.putExtra("data", step.get(temPos).getDescribes());
		startActivityForResult(intent, COOK_STEP_REQUEST_CODE);
	}

	/**
	 * 步骤输入图片
	 */
	public void fillStepImg(int temPos) {
		// Remembers the position for the crop result, and each photo choice sets file_path just as
		// the dish photo dialog does.
		currentStep = temPos;
		CustomDialog dialog = new CustomDialog(this);
		dialog.buildPhotoDialog(new CustomDialog.PhotoDialogLitener() {
			@Override
			public void takePhoto() {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File files = new File(Utils.path);
				if (!files.exists()) {
					files.mkdirs();
				}
				File f = new File(Utils.path, System.currentTimeMillis()
						+ ".jpeg");
				file_path = f.getAbsolutePath();
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
				intent.putExtra("return-data", true);
				startActivityForResult(intent,
						STEP_PHOTO_REQUEST_CODE);
			}

			@Override
			public void chooseAlbum() {
				File files2 = new File(Utils.path);
				if (!files2.exists()) {
					files2.mkdir();
				}
				File f2 = new File(Utils.path, System.currentTimeMillis()
						+ ".jpeg");
				file_path = f2.getAbsolutePath();
				Intent intent1 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent1.setType("image/*");
				startActivityForResult(intent1,
						STEP_ALBUM_REQUEST_CODE);

			}
		});
	}

	/**
	 * 步骤输入删除
	 */
	public void delStepContent(int temPos) {
		// After removal the remaining steps are renumbered from 1, e.g. removing index 1 of three
		// steps leaves "1" and "2".
		step.remove(temPos);
		for (int i = 0; i < step.size(); i++) {
			step.get(i).setStep("" + (i + 1));
		}
		adapter_step.refreshList(step);
	}

	/**
	 * 设置标签状态
	 */
	public void setLabelStatus(UgcLabelObj.UgcLabelListItemObj item) {
		// Finds the list entry whose id and type both match the given item, flips the given item's
		// status and keeps that entry in temp.
		boolean flag = true;
		UgcLabelObj.UgcLabelListItemObj temp = null;
		for (int i = 0; i < label.size() && flag; i++) {
			UgcLabelObj.UgcLabelListObj temLabel = label.get(i);
			List<UgcLabelObj.UgcLabelListItemObj> items = temLabel.getClsList();
			for (UgcLabelObj.UgcLabelListItemObj item1 : items) {
				if (item.getClsId().equals(item1.getClsId())
						&& item.getType().equals(item1.getType())) {
					item.setStatus(!item.isStatus());
					temp = item1;
					flag = false;
					break;
				}
			}
		}
		// When the change leaves more than three selected, a toast is shown and temp's status is
		// flipped; otherwise the label list is redrawn.
		if (getLableNumber() > 3) {
			Toast.makeText(this, "最多选择三个标签", Toast.LENGTH_SHORT).show();
			temp.setStatus(temp.isStatus() ? false : true);
		} else {
			adapter_label.refreshList(label);
		}
	}
}
