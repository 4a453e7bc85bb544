/*
 * Lets the user define a food by name, amount, unit, picture, storage room and species, then
 * either opens AddFoodActivity or returns the values to the caller. setupView fills the form from
 * optional intent extras and points every control at onClick, which dispatches by view id. A
 * picture comes from the camera or the gallery and is passed to a crop activity that writes a new
 * file; only a successful crop sets savePathUri. addToStore checks the form, falls back to a
 * bundled drawable when no picture was set, and sends the result according to the source extra.
 */
package com.briletix.fridge.foodcontrol.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.FoodControlUtil;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 添加自定义的食材
 */
public class CustomFoodActivity extends Activity implements View.OnClickListener{

	private EditText edFoodName;
	private EditText edFoodNumber;
	private Spinner unitSpinner;
	private ImageView foodImage;
	private TextView selectItem;
	private TextView lengcangRoom;
	private TextView bianwenRoom;
	private TextView lengdongRoom;
	/**
	 * Read once from the intent; the value "base" makes addToStore start AddFoodActivity, while
	 * any other value, null included, returns a result to the caller.
	 */
	private String source;
	/**
	 * The request codes tell camera, gallery and crop results apart in onActivityResult.
	 */
	private final int REQUEST_TAKE = 1;
	private final int REQUEST_CHOSE = 2;
	private final int REQUEST_RESULT = 3;
	/**
	 * imagePathUri is the camera's output file and is deleted after the crop; savePathUri is the
	 * picture sent on submit; cropPathUri is the crop target, copied into savePathUri on success.
	 */
	private Uri imagePathUri;
	private Uri savePathUri;
	private Uri cropPathUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodcontrol_addfood_custom);
		setupView();
	}

	/*
	 * 初始化视图控件
	 */
	private void setupView() {
		source = getIntent().getStringExtra("source");
		String food = getIntent().getStringExtra("foodName");
		String picurl = getIntent().getStringExtra("picurl");
		String unit = getIntent().getStringExtra("unit");
		// With no extra the amount is 1, and because num is a float the field shows "1.0".
		float num = getIntent().getFloatExtra("foodNumber", 1);

		MyApplication app = MyApplication.getInstance();
		foodImage = (ImageView) findViewById(R.id.choseImage);
		edFoodName =(EditText)findViewById(R.id.foodName);
		edFoodName.setText(food==null?"":food);
		// A preset picture becomes savePathUri, so submitting without picking a new one sends the
		// same URI back.
		if(picurl!=null){
			savePathUri = Uri.parse(picurl);
			app.imageLoader.displayImage(picurl, foodImage,
					app.nomalOptions);
		}

		edFoodNumber = (EditText)findViewById(R.id.foodNumber);
		edFoodNumber.setText(num+"");

		lengcangRoom = (TextView) findViewById(R.id.lengcangRoom);
		bianwenRoom = (TextView) findViewById(R.id.bianwenRoom);
		lengdongRoom = (TextView) findViewById(R.id.lengdongRoom);
		// One room view is selected at a time, starting with the first; addToStore reads the room
		// from these selected flags.
		lengcangRoom.setSelected(true);
		bianwenRoom.setSelected(false);
		lengdongRoom.setSelected(false);

		unitSpinner = (Spinner) findViewById(R.id.unitSpinner);
		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item);
		spinAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		spinAdapter.addAll(FoodControlUtil.getFoodUnits());
		unitSpinner.setAdapter(spinAdapter);
		// Without a unit extra the spinner starts at index 3 of the unit list.
		unitSpinner.setSelection(unit==null?3:FoodControlUtil.getUnitPosition(unit));

		foodImage.setOnClickListener(this);
		lengcangRoom.setOnClickListener(this);
		bianwenRoom.setOnClickListener(this);
		lengdongRoom.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addNumber).setOnClickListener(this);
		findViewById(R.id.subNumber).setOnClickListener(this);

		Resources res = getResources();
		String packageName = getPackageName();
		int id = 0;
		// Ids are looked up by name, species0 to species14, so the layout must contain all fifteen
		// of them.
		for (int i = 0; i < 15; i++) {
			id = res.getIdentifier("species" + i, "id", packageName);
			findViewById(id).setOnClickListener(this);
		}
		// species0 is the first choice; the default branch of onClick moves this reference to
		// whichever species view is tapped.
		selectItem = (TextView) findViewById(R.id.species0);
	}

	@Override
	public void onClick(View v) {
		BigDecimal bd1;
		BigDecimal bd2;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			addToStore();
			break;
		case R.id.choseImage:
			showChoseImageDialog();
			break;
		case R.id.subNumber:
			// BigDecimal keeps the decimal text exact, e.g. 2.5 + 1 gives 3.5. A decrement happens
			// only while the value exceeds 1, so 1 stays 1 but 1.5 becomes 0.5. An empty or
			// non-numeric field makes the parse throw NumberFormatException and the tap is ignored.
			try {
				bd1 = new BigDecimal(edFoodNumber.getText().toString());
				bd2 = new BigDecimal("1");
				if(Float.parseFloat(edFoodNumber.getText().toString())>1){
					edFoodNumber.setText(bd1.subtract(bd2).toString());
				}
			} catch (NumberFormatException e) {
				// not a number, nothing to change
			}
			break;
		case R.id.addNumber:
			try {
				bd1 = new BigDecimal(edFoodNumber.getText().toString());
				bd2 = new BigDecimal("1");
				edFoodNumber.setText(bd1.add(bd2).toString());
			} catch (NumberFormatException e) {
				// not a number, nothing to change
			}
			break;
		case R.id.lengcangRoom:
			setRoomSelect(1);
			break;
		case R.id.bianwenRoom:
			setRoomSelect(2);
			break;
		case R.id.lengdongRoom:
			setRoomSelect(3);
			break;
		// Only the species views get here, since every other view with this listener has its own
		// case: the old choice is greyed out and the tapped view turns blue with white text.
		default:
			selectItem.setBackgroundColor(0xffdfdfdf);
			selectItem.setTextColor(0xff979797);
			v.setBackgroundColor(0xff2ec1f8);
			selectItem = (TextView) v;
			selectItem.setTextColor(0xffffffff);
			break;
		}
	}

	/*
	 * 选择食材图片
	 */
	public void showChoseImageDialog() {
		// The escort folder holds both camera shots and crop output, so it is created before
		// either source can be chosen.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/escort");
		if (!file.exists()) {
			file.mkdir();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button only closes the dialog; camera and gallery are on the negative and
		// neutral buttons.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A timestamped name gives each shot its own file, and the URI is kept in
				// imagePathUri so the crop step can read the file and then delete it.
				String imageName = "/"
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/escort/IMG_"
						+ System.currentTimeMillis() + ".jpg";
				imagePathUri = Uri.parse("file://" + imageName);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePathUri);
				startActivityForResult(intent, REQUEST_TAKE);
			}
		});
		builder.setNeutralButton("图库", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The gallery returns a content URI in data, which is used directly as the crop
				// source.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CHOSE);
			}
		});
		builder.show();
	}

	/*
	 * 添加食材
	 */
	private void addToStore(){
		String foodName = edFoodName.getText().toString().trim();
		if(foodName.length()==0){
			Toast.makeText(this, "名称不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if(savePathUri==null){
			savePathUri = Uri.parse("drawable://" + R.drawable.default_food_image_270);
		}
		
		String foodNumber = edFoodNumber.getText().toString();
		if(TextUtils.isEmpty(foodNumber)){
			Toast.makeText(this, "请输入数量", Toast.LENGTH_LONG).show();
			return;
		}

		// Zero and negative amounts are rejected; text that is not a number is rejected the
		// same way.
		float number;
		try {
			number = Float.parseFloat(foodNumber);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入正确数量", Toast.LENGTH_LONG).show();
			return;
		}
		if(number<=0){
			Toast.makeText(this, "请输入正确数量", Toast.LENGTH_LONG).show();
			return;
		}
		
		String number_unit = (String) unitSpinner.getSelectedItem();
		// Room 1 is the default; setRoomSelect keeps a single room view selected, so at most one
		// of the checks below changes it.
		int roomType = 1;
		if(bianwenRoom.isSelected()){
			roomType = 2;
		}
		if(lengdongRoom.isSelected()){
			roomType = 3;
		}

		String foodType = selectItem.getText().toString();
		// Both branches send the same extras, with the amount as a float. The "base" path also
		// adds source "custom" and opens AddFoodActivity; the other returns the extras with
		// RESULT_OK. Either way this screen then finishes.
		if("base".equals(source)){
			Intent intent = new Intent(CustomFoodActivity.this, AddFoodActivity.class);
			intent.putExtra("source", "custom");
			intent.putExtra("imagePath", savePathUri.toString());
			intent.putExtra("name", foodName);
			intent.putExtra("species", foodType);
			intent.putExtra("number", number);
			intent.putExtra("unit", number_unit);
			intent.putExtra("roomType", roomType);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("imagePath", savePathUri.toString());
			intent.putExtra("name", foodName);
			intent.putExtra("species", foodType);
			intent.putExtra("number", number);
			intent.putExtra("unit", number_unit);
			intent.putExtra("roomType", roomType);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/*
	 * 设置食材存放的冰柜
	 */
	private void setRoomSelect(int which){
		lengcangRoom.setSelected(which==1);
		bianwenRoom.setSelected(which==2);
		lengdongRoom.setSelected(which==3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TAKE) {
			if (resultCode == RESULT_OK) {
				// The crop output goes to a fresh timestamped file. That file becomes savePathUri
				// once the crop succeeds, and later the imagePath extra.
				cropPathUri = Uri.parse("file:///"
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath()
						+ "/escort/IMG_"
						+ System.currentTimeMillis() + ".jpg");
				startCrop(imagePathUri, cropPathUri);
			}
		} else if (requestCode == REQUEST_CHOSE) {
			// Only a successful pick that comes with an intent is cropped, since the picked URI is
			// read from data.
			if (resultCode == RESULT_OK && data != null) {
				cropPathUri = Uri.parse("file:///"
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath()
						+ "/escort/IMG_"
						+ System.currentTimeMillis() + ".jpg");
				startCrop(data.getData(), cropPathUri);
			}
		} else if (requestCode == REQUEST_RESULT) {
			// The camera's temporary file is deleted first. Only a successful crop replaces
			// savePathUri, which is then decoded for the preview. Failures are only printed and
			// the old preview stays.
			try {
				if (imagePathUri != null) {
					File imageFile = new File(imagePathUri.getPath());
					imageFile.delete();
				}
				if (resultCode == RESULT_OK) {
					savePathUri = cropPathUri;
					InputStream stream = getContentResolver().openInputStream(savePathUri);
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						foodImage.setImageBitmap(bitmap);
					} finally {
						if (stream != null) {
							stream.close();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 图片裁剪
	 */
	private void startCrop(Uri data, Uri save) {
		// Asks the system crop action for a 1:1 crop scaled to 100 by 100. With return-data false
		// the image is expected in the save file and not in the returned intent, which is why
		// onActivityResult opens cropPathUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, save);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_RESULT);
	}
}
