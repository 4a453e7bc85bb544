/*
 * Runs a form for entering a custom food: a name, an optional image, an amount, a unit, a species
 * and a fridge compartment. onCreate first copies the intent extras into a FoodObject, and
 * initView then binds the views and prefills them from it. An image comes from the camera or the
 * gallery, and either result goes through a square crop. onActivityResult loads the cropped file
 * and keeps its URI for saving. The chosen compartment exists only as the selected state of three
 * views, which getRoomType reads back. confirmToSave validates the form and then either opens
 * AddFoodActivity or returns the values to the caller.
 */
package com.briletix.fridge.ty.foodcontrol.add;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ListPopupWindow;
import android.widget.Spinner;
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
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

/**
 * 自定义食材
 */
public class FridgeFoodCustomActivity extends MainBaseActivity implements View.OnClickListener {

    private final static String TAG = "FridgeFoodCustomActivity";
    /**
     * These codes let onActivityResult tell the three results apart; the camera and gallery codes
     * both lead on to a crop request.
     */
    private final int REQUEST_CAMERA = 1001;
    private final int REQUEST_PICLIB = 1002;
    private final int REQUEST_PICCROP = 1003;

    /**
     * These values are sent as the "roomType" extra and are the only arguments passed to
     * selectRoom.
     */
    private final int POSITION_COOL = 1;
    private final int POSITION_VARY = 2; // 變溫
    private final int POSITION_FREEZE = 3;

    private final String TEXT_NAME_MUST_HAVE = "名称不能为空";
    private final String TEXT_NAME_LENGTH_LIMIT = "名称长度不能超过15";
    private final String TEXT_AMOUNT_MUST_HAVE = "请输入数量";
    private final String TEXT_AMOUNT_ILLEGAL = "请输入正确数量";
    private final String TEXT_SPECIES_MUST_HAVE = "请为食材选择分类";

    /**
     * When the "source" extra equals this, confirmToSave opens AddFoodActivity instead of
     * returning a result.
     */
    private final String SOURCE_BASE = "base";

    /**
     * The image saved with the food: the crop output, or the prefilled picurl. If it is still null
     * when saving, a default drawable URI is used.
     */
    private Uri mSavePathUri;
    /**
     * Output file of the crop currently running; it becomes mSavePathUri when the crop succeeds.
     */
    private Uri mCropPathUri;
    /**
     * File the camera writes to; it is the crop input and is deleted once the crop succeeds.
     */
    private Uri mImagePathUri;

    private View mBackBtn;
    private View mConfirmBtn;
    private View mMinusBtn;
    private View mPlusBtn;
    private View mCoolRoom;
    private View mVariationRoom;
    private View mFreezeRoom;
    private ImageView mFoodImage;
    private EditText mFoodName;
    private EditText mFoodAmount;
    private Spinner mUnitSelectSpinner;
    private MyGridView mFoodSpeciesSelectGrid;

    private String mSource;
    /**
     * Holds only the prefill values from the intent; user edits are read from the views, not
     * stored here.
     */
    private FoodObject mFoodObject;
    private CustomFoodSpeciesGridAdapter mCustomFoodSpeciesGridAdapter;
    private List<FoodSpecies> mFoodSpeciesList;
    private FoodSpecies mSelectFoodSpecies;

    private MyApplication mApplication;

    private class FoodObject {
        String foodName;
        String picurl;
        String unit;
        float foodNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foodcontrol_fridgefood_custom);

        mApplication = MyApplication.getInstance();
        mFoodObject = new FoodObject();

        // Must run before initView, which prefills the views from mFoodObject.
        handleIntent();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            finish();
            break;
        case R.id.coolRoomBtn:
            selectRoom(POSITION_COOL);
            break;
        case R.id.varyRoomBtn: // 變溫
            selectRoom(POSITION_VARY);
            break;
        case R.id.confirmBtn:
            confirmToSave();
            break;
        case R.id.choseImage:
            showChoseImageDialog();
            break;
        case R.id.freezerBtn:
            selectRoom(POSITION_FREEZE);
            break;
        case R.id.numberMinusBtn:
            // BigDecimal keeps decimal amounts exact: "2.5" minus 1 gives "1.5". The step only
            // applies above 1, so the result stays positive: 1.5 becomes 0.5, then stops.
            // Text that is no number, such as an empty field or a lone ".", is left as it is.
            try {
                final BigDecimal bd1 = new BigDecimal(mFoodAmount.getText().toString());
                final BigDecimal bd2 = new BigDecimal("1");
                if (Float.parseFloat(mFoodAmount.getText().toString()) > 1) {
                    mFoodAmount.setText(bd1.subtract(bd2).toString());
                }
            } catch (NumberFormatException e) {
            }
            break;
        case R.id.numberAddBtn:
            // No upper limit applies: "2.5" becomes "3.5". Text that is not a number is left
            // unchanged.
            try {
                final BigDecimal bd3 = new BigDecimal(mFoodAmount.getText().toString());
                final BigDecimal bd4 = new BigDecimal("1");
                mFoodAmount.setText(bd3.add(bd4).toString());
            } catch (NumberFormatException e) {
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera has written to mImagePathUri. A new timestamped file in the escort folder
        // receives the crop.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            mCropPathUri = Uri.parse("file:///"
                    + Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort/IMG_"
                    + System.currentTimeMillis() + ".jpg");
            startCrop(mImagePathUri, mCropPathUri);

        } else if (requestCode == REQUEST_PICLIB && resultCode == RESULT_OK && data != null) {
            mCropPathUri = Uri.parse("file:///"
                    + Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort/IMG_"
                    + System.currentTimeMillis() + ".jpg");
            startCrop(data.getData(), mCropPathUri);
        } else if (requestCode == REQUEST_PICCROP && resultCode == RESULT_OK) {
            try {
                if (mImagePathUri != null) {
                    new File(mImagePathUri.getPath()).delete();
                }
                mSavePathUri = mCropPathUri;
                InputStream in = getContentResolver().openInputStream(mCropPathUri);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mFoodImage.setImageBitmap(bitmap);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                LogUtils.Loge(TAG, "onActivityResult", e);
            }
        }
    }

    private void initView() {
        mBackBtn = findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);

        mConfirmBtn = findViewById(R.id.confirmBtn);
        mConfirmBtn.setOnClickListener(this);

        mFoodImage = (ImageView) findViewById(R.id.choseImage);
        mFoodImage.setOnClickListener(this);

        mFoodName = (EditText) findViewById(R.id.foodName);
        mFoodAmount = (EditText) findViewById(R.id.numberText);

        mMinusBtn = findViewById(R.id.numberMinusBtn);
        mMinusBtn.setOnClickListener(this);

        mPlusBtn = findViewById(R.id.numberAddBtn);
        mPlusBtn.setOnClickListener(this);

        mCoolRoom = findViewById(R.id.coolRoomBtn);
        mCoolRoom.setOnClickListener(this);

        mVariationRoom = findViewById(R.id.varyRoomBtn);
        mVariationRoom.setOnClickListener(this);

        mFreezeRoom = findViewById(R.id.freezerBtn);
        mFreezeRoom.setOnClickListener(this);

        // Cool is the default compartment. The variable room button is hidden when the fridge type
        // has no such room, and this call has already cleared its selection.
        selectRoom(POSITION_COOL);
        if (!CommonUtil.isBianwenRoom(Constant.fridgeType)) {
            mVariationRoom.setVisibility(View.GONE);
        } else {
            mVariationRoom.setVisibility(View.VISIBLE);
        }

        mUnitSelectSpinner = (Spinner) findViewById(R.id.unitSelectSpinner);
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_item);

        unitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Sets the dropdown height before the adapter is attached; if that fails, the spinner
        // keeps its default height.
        setSpinnerDropdownListHeight(this, mUnitSelectSpinner);
        List<String> units = FoodControlUtil.getFoodUnits();
        unitAdapter.addAll(units);
        mUnitSelectSpinner.setAdapter(unitAdapter);
        // The first unit is the default; a unit passed in the intent overrides it below.
        mUnitSelectSpinner.setSelection(0);

        mFoodSpeciesSelectGrid = (MyGridView) findViewById(R.id.foodSpeciesSelectGrid);
        mFoodSpeciesSelectGrid.setOnItemClickListener(mFoodSpeciesItemClickListener);
        mFoodSpeciesList = mApplication.foodSpecies;
        if (mFoodSpeciesList != null && mFoodSpeciesList.size() > 0) {
            mCustomFoodSpeciesGridAdapter = new CustomFoodSpeciesGridAdapter(this,
                    mFoodSpeciesList);
            mFoodSpeciesSelectGrid.setAdapter(mCustomFoodSpeciesGridAdapter);

            // Preselects the last species. If the list is null or empty, no adapter is set and
            // mSelectFoodSpecies stays null, so confirmToSave asks for a species.
            selectFoodSpecies(mFoodSpeciesList.size() - 1);
        }

        if (!TextUtils.isEmpty(mFoodObject.foodName)) {
            mFoodName.setText(mFoodObject.foodName);
        }

        if (!TextUtils.isEmpty(mFoodObject.picurl)) {
            // A prefilled picture is saved as it is unless the user crops a new one.
            mSavePathUri = Uri.parse(mFoodObject.picurl);
            BitmapUtil.displayImage(mFoodObject.picurl, mFoodImage, mApplication.nomalOptions);
        }

        // handleIntent defaults foodNumber to 1, so without the extra the field shows "1.0", the
        // result of String.valueOf(1f).
        if (mFoodObject.foodNumber > 0) {
            mFoodAmount.setText(String.valueOf(mFoodObject.foodNumber));
        }

        if (!TextUtils.isEmpty(mFoodObject.unit)) {
            // getUnitPosition maps the unit name to its index in the spinner.
            mUnitSelectSpinner.setSelection(FoodControlUtil.getUnitPosition(mFoodObject.unit));
        }

    }

    private void handleIntent() {
        LogUtils.Logd(TAG, "handleIntent");
        Intent intent = getIntent();
        mSource = intent.getStringExtra("source");
        mFoodObject.foodName = intent.getStringExtra("foodName");
        mFoodObject.picurl = intent.getStringExtra("picurl");
        mFoodObject.unit = intent.getStringExtra("unit");
        // Any extra that is absent leaves its field null, except foodNumber, which falls back to
        // 1.
        mFoodObject.foodNumber = intent.getFloatExtra("foodNumber", 1);
    }

    /**
     * Exactly one of the three views ends up selected. Any other position changes nothing.
     */
    private void selectRoom(int position) {
        LogUtils.Logd(TAG, "selectRoom, position is " + position);
        switch (position) {
        case POSITION_COOL:
            mCoolRoom.setSelected(true);
            mVariationRoom.setSelected(false);
            mFreezeRoom.setSelected(false);
            break;
        case POSITION_VARY:
            mCoolRoom.setSelected(false);
            mVariationRoom.setSelected(true);
            mFreezeRoom.setSelected(false);
            break;
        case POSITION_FREEZE:
            mCoolRoom.setSelected(false);
            mVariationRoom.setSelected(false);
            mFreezeRoom.setSelected(true);
            break;
        }
    }

    /**
     * Falls through to freeze whenever neither cool nor vary is selected.
     */
    private int getRoomType() {
        if (mCoolRoom.isSelected()) {
            return POSITION_COOL;

        } else if (mVariationRoom.isSelected()) {
            return POSITION_VARY;

        } else {
            return POSITION_FREEZE;

        }
    }

    /**
     * Records the tapped species and redraws the grid, so the highlight moves to the tapped cell.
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

    /**
     * Does nothing on an empty list. Otherwise the position must be a valid index, and the adapter
     * is updated only if it exists.
     */
    private void selectFoodSpecies(int position) {
        LogUtils.Logi(TAG, "selectFoodSpecies, position is " + position);
        if (!mFoodSpeciesList.isEmpty()) {
            mSelectFoodSpecies = mFoodSpeciesList.get(position);
            if (mCustomFoodSpeciesGridAdapter != null) {
                mCustomFoodSpeciesGridAdapter.setSelectFoodSpecies(mSelectFoodSpecies);
            }
        }
    }

    /**
     * Both the camera file and the crop output are written into the escort folder, so it must
     * exist first. mkdir creates only that last folder level.
     */
    private void showChoseImageDialog() {
        LogUtils.Logd(TAG, "showChoseImageDialog");

        // 创建保存图片的文件夹
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/escort");
        if (!dir.exists()) {
            dir.mkdir();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This button has no listener, so it only closes the dialog.
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The timestamp gives each capture its own file. The URI is kept in a field so
                // that onActivityResult can crop the file and then delete it.
                String imagePath = "/"
                        + Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/escort/IMG_" + System.currentTimeMillis() + ".jpg";
                mImagePathUri = Uri.parse("file://" + imagePath);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImagePathUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        builder.setNeutralButton("图库", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICLIB);
            }
        });
        builder.show();
    }

    /**
     * Asks for a square crop scaled to 100 by 100 pixels and saved as JPEG to outputUri.
     * return-data is false, so the image is read from the file rather than from the result intent.
     * The result comes back under REQUEST_PICCROP.
     */
    private void startCrop(Uri dataUri, Uri outputUri) {
        LogUtils.Logd(TAG, "startCrop, dataUri is " + dataUri);
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(dataUri, "image/*");

        it.putExtra("crop", "true");
        it.putExtra("aspectX", 2);
        it.putExtra("aspectY", 2);
        it.putExtra("outputX", 100);
        it.putExtra("outputY", 100);
        it.putExtra("scale", true);
        it.putExtra("scaleUpIfNeeded", true);
        it.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        it.putExtra("return-data", false);
        it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        it.putExtra("noFaceDetection", true);
        startActivityForResult(it, REQUEST_PICCROP);
    }

    /**
     * The checks run in order: name, image fallback, amount, species. The first failure shows a
     * toast and returns, leaving the screen open. For example, a name of "   " trims to empty, and
     * an amount of "abc" parses as 0. Both are rejected, as is "-2".
     */
    private void confirmToSave() {
        LogUtils.Logd(TAG, "confirmToSave");
        String foodName = mFoodName.getText().toString().trim();
        if (foodName.length() == 0) {
            Toast.makeText(this, TEXT_NAME_MUST_HAVE, Toast.LENGTH_LONG).show();
            return;
        } else if (foodName.length() > 15) {
            Toast.makeText(this, TEXT_NAME_LENGTH_LIMIT, Toast.LENGTH_LONG).show();
            return;
        }

        if (null == mSavePathUri) {
            // Uses the resource id of the default picture as the image URI, so a food always has
            // an image.
            mSavePathUri = Uri.parse("drawable://" + R.drawable.default_food_image_270);
        }

        String number = mFoodAmount.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, TEXT_AMOUNT_MUST_HAVE, Toast.LENGTH_LONG).show();
            return;
        }
        float foodNumber;
        try {
            foodNumber = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            foodNumber = 0;
        }
        if (foodNumber <= 0) {
            Toast.makeText(this, TEXT_AMOUNT_ILLEGAL, Toast.LENGTH_LONG).show();
            return;
        }

        if (mSelectFoodSpecies == null) {
            Toast.makeText(this, TEXT_SPECIES_MUST_HAVE, Toast.LENGTH_LONG).show();
            return;
        }

        String unit = (String) mUnitSelectSpinner.getSelectedItem();
        int roomType = getRoomType();

        // Both branches send the same extras. The "base" branch also adds "source" = "custom" and
        // starts AddFoodActivity, while the other hands the values back to the caller. The screen
        // closes in both cases.
        if (SOURCE_BASE.equals(mSource)) {
            Intent adcIntent = new Intent(this, AddFoodActivity.class);
            adcIntent.putExtra("source", "custom");
            adcIntent.putExtra("imagePath", mSavePathUri.toString());
            adcIntent.putExtra("name", foodName);
            adcIntent.putExtra("species", mSelectFoodSpecies.name);
            adcIntent.putExtra("number", foodNumber);
            adcIntent.putExtra("unit", unit);
            adcIntent.putExtra("roomType", roomType);
            startActivity(adcIntent);

        } else {
            Intent data = new Intent();
            data.putExtra("imagePath", mSavePathUri.toString());
            data.putExtra("name", foodName);
            data.putExtra("species", mSelectFoodSpecies.name);
            data.putExtra("number", foodNumber);
            data.putExtra("unit", unit);
            data.putExtra("roomType", roomType);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * 设置Spinner下拉列表的高度
     */
    private void setSpinnerDropdownListHeight(Context context, Spinner spinner) {
        // Reads the Spinner's private mPopup field through reflection. This works only when the
        // field holds a ListPopupWindow, as in dropdown mode. The height of 260 dp is converted to
        // pixels by dp2px. Each listed failure is only logged.
        try {
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow lw = (ListPopupWindow) field.get(spinner);
            lw.setHeight(CommonUtil.dp2px(context, 260));
        } catch (NoClassDefFoundError e) {
            LogUtils.Loge(TAG, "setSpinnerDropdownListHeight" + e);
        } catch (ClassCastException e) {
            LogUtils.Loge(TAG, "setSpinnerDropdownListHeight" + e);
        } catch (NoSuchFieldException e) {
            LogUtils.Loge(TAG, "setSpinnerDropdownListHeight" + e);
        } catch (IllegalAccessException e) {
            LogUtils.Loge(TAG, "setSpinnerDropdownListHeight" + e);
        }
    }
}
