/*
 * Collects a user-defined food item (name, quantity, unit, storage room, species and an optional
 * picture), validates it and hands it on. setupView pre-fills the form from intent extras and
 * selects the last species of the application-wide list by default. A picture from the camera or
 * the gallery always goes through a crop step: onActivityResult chains REQUEST_TAKE or
 * REQUEST_CHOSE into startCrop and reads the cropped file on REQUEST_RESULT. imagePathUri,
 * cropPathUri and savePathUri carry the files between these calls. addToStore starts
 * AddFoodActivity when the "source" extra is "base", and otherwise returns the same fields as an
 * activity result.
 */
package com.briletix.fridge.ty.foodcontrol.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.MyGridView;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.foodcontrol.FoodControlUtil;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.BitmapUtil;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

public class CustomFoodActivity extends MainBaseActivity implements View.OnClickListener {
    private static final String TAG = "CustomFoodActivity";
    /**
     * Image URI that addToStore sends. It is set from the "picurl" extra, replaced by a successful
     * crop, or set to a fixed drawable URI if still null at submit.
     */
    private Uri savePathUri;
    /**
     * Output file of the current crop request, read back when REQUEST_RESULT arrives.
     */
    private Uri cropPathUri;
    private EditText edFoodName;
    private EditText edFoodNumber;
    private Spinner unitSpinner;
    private ImageView foodImage;
    /**
     * Camera output file, deleted once the crop returns, since only the crop result is kept.
     */
    private Uri imagePathUri;
    private TextView lengcangRoom;
    private TextView bianwenRoom;
    private TextView lengdongRoom;
    private MyGridView mFoodSpeciesSelectGrid;
    private CustomFoodSpeciesGridAdapter mCustomFoodSpeciesGridAdapter;
    private FoodSpecies mSelectFoodSpecies;
    private List<FoodSpecies> mFoodSpeciesList;

    /**
     * The value "base" makes addToStore launch AddFoodActivity instead of returning a result.
     */
    private String source;
    /**
     * Request codes that tell onActivityResult which of the three launched activities is
     * answering.
     */
    private final int REQUEST_TAKE = 1;
    private final int REQUEST_CHOSE = 2;

    private final int REQUEST_RESULT = 3;
    /**
     * selectFoodSpecies updates the selection, but notifyDataSetChanged is still needed because
     * the adapter's setter does not redraw the grid itself.
     */
    private AdapterView.OnItemClickListener mFoodSpeciesItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            LogUtils.Logi(TAG, "onItemClick, position is " + position);

            selectFoodSpecies(position);
            mCustomFoodSpeciesGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
            mCustomFoodSpeciesGridAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foodcontrol_addfood_custom);
        setupView();
    }

    private void setupView() {

        this.source = getIntent().getStringExtra("source");
        String food = getIntent().getStringExtra("foodName");
        String picurl = getIntent().getStringExtra("picurl");
        String unit = getIntent().getStringExtra("unit");
        // The quantity defaults to 1 when the extra is absent.
        float num = getIntent().getFloatExtra("foodNumber", 1);

        MyApplication app = MyApplication.getInstance();

        foodImage = (ImageView) findViewById(R.id.choseImage);
        edFoodName = (EditText) findViewById(R.id.foodName);
        edFoodName.setText(food == null ? "" : food);
        if (picurl != null) {
            savePathUri = Uri.parse(picurl);
            BitmapUtil.displayImage(picurl, foodImage, app.nomalOptions);
        }

        edFoodNumber = (EditText) findViewById(R.id.foodNumber);
        // Float concatenation shows a whole number with one decimal, e.g. 1 becomes "1.0", and the
        // add and subtract buttons keep that scale.
        edFoodNumber.setText(num + "");
        lengcangRoom = (TextView) findViewById(R.id.lengcangRoom);
        bianwenRoom = (TextView) findViewById(R.id.bianwenRoom);
        lengdongRoom = (TextView) findViewById(R.id.lengdongRoom);
        // Room one is selected by default; setRoomSelect keeps exactly one of the three selected
        // afterwards.
        lengcangRoom.setSelected(true);
        bianwenRoom.setSelected(false);
        lengdongRoom.setSelected(false);
        unitSpinner = (Spinner) findViewById(R.id.unitSpinner);

        // create a adapter
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        spinAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        spinAdapter.addAll(FoodControlUtil.getFoodUnits());

        unitSpinner.setAdapter(spinAdapter);
        // Without a unit extra, index 3 of the unit list is preselected; otherwise FoodControlUtil
        // maps the unit text to its position.
        unitSpinner.setSelection(unit == null ? 3 : FoodControlUtil.getUnitPosition(unit));

        foodImage.setOnClickListener(this);
        lengcangRoom.setOnClickListener(this);
        bianwenRoom.setOnClickListener(this);
        lengdongRoom.setOnClickListener(this);

        // The bianwen room is offered only when the current fridge type has one; while it is
        // hidden it can't be tapped, so roomType stays 1 or 3.
        if (!CommonUtil.isBianwenRoom(Constant.fridgeType)) {
            bianwenRoom.setVisibility(View.GONE);
        } else {
            bianwenRoom.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.addNumber).setOnClickListener(this);
        findViewById(R.id.subNumber).setOnClickListener(this);

        mFoodSpeciesSelectGrid = (MyGridView) findViewById(R.id.foodSpeciesSelectGrid);
        mFoodSpeciesSelectGrid.setOnItemClickListener(mFoodSpeciesItemClickListener);

        mFoodSpeciesList = app.foodSpecies;
        if (mFoodSpeciesList != null && mFoodSpeciesList.size() > 0) {

            mCustomFoodSpeciesGridAdapter = new CustomFoodSpeciesGridAdapter(this, mFoodSpeciesList);
            mFoodSpeciesSelectGrid.setAdapter(mCustomFoodSpeciesGridAdapter);

            // Defaults to the last species. When the list is null or empty nothing is selected,
            // and addToStore refuses to submit.
            selectFoodSpecies(mFoodSpeciesList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {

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
                try {
                    // BigDecimal keeps the decimal text exact, e.g. "2.5" minus 1 gives "1.5" with
                    // no float rounding. The step runs only when the value is above 1, so "1.0" or
                    // "0.5" stay unchanged, and text that is not a number is caught and logged.
                    BigDecimal b3 = new BigDecimal(edFoodNumber.getText().toString());
                    BigDecimal b4 = new BigDecimal("1");
                    if (Float.parseFloat(edFoodNumber.getText().toString()) > 1) {
                        edFoodNumber.setText(b3.subtract(b4).toString());
                    }
                } catch (NumberFormatException e) {
                    LogUtils.Loge(TAG, "subNumber" + e);
                }
                break;
            case R.id.addNumber:
                try {
                    // Adding keeps the scale of the text, e.g. "1.0" becomes "2.0"; unparsable
                    // text is only logged.
                    BigDecimal b1 = new BigDecimal(edFoodNumber.getText().toString());
                    BigDecimal b2 = new BigDecimal("1");
                    edFoodNumber.setText(b1.add(b2).toString());
                } catch (NumberFormatException e) {
                    LogUtils.Loge(TAG, "addNumber" + e);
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
            default:
                break;
        }

    }

    public void showChoseImageDialog() {

        // The escort folder on external storage is created first because both the camera output
        // and the crop output are written into it.
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort");
        if (!f.exists()) {
            f.mkdir();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button, labelled cancel, has no listener and only dismisses the dialog; the
        // negative button opens the camera and the neutral one the gallery.
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A timestamped name gives each capture its own file, and the URI is kept in
                // imagePathUri for the crop step and the later deletion.
                String path = "/" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort/IMG_"
                        + System.currentTimeMillis() + ".jpg";
                imagePathUri = Uri.parse("file://" + path);
                // 拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePathUri);
                startActivityForResult(intent, REQUEST_TAKE);
            }
        });
        builder.setNeutralButton("图库", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CHOSE);
            }
        });
        builder.show();
    }

    private void addToStore() {
        String name = edFoodName.getText().toString().trim();
        // The trimmed name must be 1 to 15 characters long; each check shows its own toast and
        // stops the submit.
        if (name.length() == 0) {
            Toast.makeText(this, "名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (name.length() > 15) {
            Toast.makeText(this, "名称长度不能超过15", Toast.LENGTH_LONG).show();
            return;
        }

        if (savePathUri == null) {
            // Ensures the imagePath extra is never null in either outgoing intent when no picture
            // was picked or passed in.
            savePathUri = Uri.parse("drawable://2130837920");
        }

        String number = edFoodNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请输入数量", Toast.LENGTH_LONG).show();
            return;
        }

        float num;
        try {
            // Unparsable text becomes 0, so "abc", "0" and "-2" all get the same invalid-quantity
            // toast.
            num = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num <= 0) {
            Toast.makeText(this, "请输入正确数量", Toast.LENGTH_LONG).show();
            return;
        }

        if (mSelectFoodSpecies == null) {
            Toast.makeText(this, "请为食材选择分类", Toast.LENGTH_LONG).show();
            return;
        }

        String unit = (String) unitSpinner.getSelectedItem();
        // The room type is 1, 2 or 3, matching setRoomSelect; 1 is the fallback when neither of
        // the other rooms is selected.
        int roomType = 1;
        if (bianwenRoom.isSelected()) {
            roomType = 2;
        } else if (lengdongRoom.isSelected()) {
            roomType = 3;
        }

        // With source "base", the form data goes forward to AddFoodActivity marked "custom"; any
        // other source returns the same extras to the caller. Either way this screen then
        // finishes.
        if ("base".equals(source)) {
            Intent data = new Intent(this, AddFoodActivity.class);
            data.putExtra("source", "custom");
            data.putExtra("imagePath", savePathUri.toString());
            data.putExtra("name", name);
            data.putExtra("species", mSelectFoodSpecies.name);
            data.putExtra("number", num);
            data.putExtra("unit", unit);
            data.putExtra("roomType", roomType);
            startActivity(data);

        } else {
            Intent data = new Intent();
            data.putExtra("imagePath", savePathUri.toString());
            data.putExtra("name", name);
            data.putExtra("species", mSelectFoodSpecies.name);
            data.putExtra("number", num);
            data.putExtra("unit", unit);
            data.putExtra("roomType", roomType);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    private void setRoomSelect(int type) {

        // Leaves only the view matching type selected; addToStore reads these flags to derive
        // roomType.
        lengcangRoom.setSelected(type == 1);
        bianwenRoom.setSelected(type == 2);
        lengdongRoom.setSelected(type == 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE && resultCode == Activity.RESULT_OK) {
            // 拍照
            cropPathUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/escort/IMG_" + System.currentTimeMillis() + ".jpg");
            // Camera and gallery images alike are cropped into a fresh timestamped file instead of
            // overwriting the source.
            startCrop(imagePathUri, cropPathUri);
        } else if (requestCode == REQUEST_CHOSE && resultCode == Activity.RESULT_OK && data != null) {
            // 图库选择
            cropPathUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/escort/IMG_" + System.currentTimeMillis() + ".jpg");
            // A gallery result is used only when data is present, since its URI is the crop input.
            startCrop(data.getData(), cropPathUri);
        } else if (requestCode == REQUEST_RESULT) {
            // The camera photo is deleted whatever the resultCode; the crop file is used only on
            // RESULT_OK. Any failure while reading the file is only logged, and the image view is
            // not updated.
            try {
                if (imagePathUri != null) {
                    (new File(imagePathUri.getPath())).delete();
                }
                if (resultCode == Activity.RESULT_OK) {
                    // Switching to the crop file makes addToStore submit the cropped image instead
                    // of any picurl given at start.
                    savePathUri = cropPathUri;
                    InputStream in = getContentResolver().openInputStream(cropPathUri);
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        foodImage.setImageBitmap(bitmap);
                    } finally {
                        // The stream is closed even if decoding throws; an exception from opening
                        // it is caught below.
                        in.close();
                    }
                }
            } catch (Exception e) {
                LogUtils.Loge(TAG, "onActivityResult" + e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCrop(Uri dataUri, Uri outputUri) {

        // Asks a crop activity for a square 100 by 100 JPEG written to outputUri instead of
        // returned in the result intent, so onActivityResult reads the file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(dataUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_RESULT);
    }

    private void selectFoodSpecies(int position) {

        LogUtils.Logi(TAG, "selectFoodSpecies, position is " + position);

        // Also updates the adapter's highlight when the adapter exists; callers still need
        // notifyDataSetChanged to redraw the grid.
        if (!mFoodSpeciesList.isEmpty()) {

            mSelectFoodSpecies = mFoodSpeciesList.get(position);

            if (mCustomFoodSpeciesGridAdapter != null) {

                mCustomFoodSpeciesGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
            }
        }
    }
}
