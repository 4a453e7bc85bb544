/*
 * Base screen that sets up the shared title bar, a spinner progress dialog, Umeng page tracking,
 * one-key sharing and a photo pipeline. The takePhoto and chooseAlbum callbacks of
 * CustomDialog.PhotoDialogLitener first send logged-out users to LoginActivity. Otherwise the
 * camera shot or gallery pick is cropped by the system crop action into a second file and passed
 * to compress2SmallFile. Both temporary files are then deleted and the returned path is handed to
 * centerCropAction. The two paths are kept in file_path and file_center between these steps and
 * saved in the instance state.
 */
package com.briletix.fridge.ty.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.util.Utils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BaseActivity extends FragmentActivity implements CustomDialog.PhotoDialogLitener {

    /**
     * Request codes for the three photo steps; code 0 is used separately for the login screen that
     * opens when loginStatus is false.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 1;
    public static final int CHOOSE_PHOTO_REQUEST_CODE = 2;
    public static final int CROP_PHOTO_REQUEST_CODE = 3;

    protected ImageView title_back;
    protected TextView title_text;
    protected RelativeLayout title_edit_layout;
    protected ImageView title_edit;
    protected TextView title_cancel_edit;

    protected ProgressDialog loadDialog;

    /**
     * Path of the camera output file, deleted once cropping has finished.
     */
    protected String file_path;
    /**
     * Path the crop action writes its result to; it is compressed and then deleted when the crop
     * result arrives.
     */
    protected String file_center;

    /**
     * True when a user id is stored; it is read once in onCreate and set to true when the login
     * screen returns RESULT_OK.
     */
    protected boolean loginStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginStatus = TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences(this).getUserId()) ? false : true;
        // Restores the paths saved in onSaveInstanceState, so a recreated activity can still find
        // the camera and crop files when their results arrive.
        if (savedInstanceState != null) {
            file_path = savedInstanceState.getString("file_path");
            file_center = savedInstanceState.getString("file_center");
        }

        loadDialog = new ProgressDialog(this);
        loadDialog.setIndeterminate(false);
        loadDialog.setMessage("请稍后，正在请求....");
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadDialog.setCancelable(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file_path", file_path);
        outState.putString("file_center", file_center);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Must be called after setContentView, since it looks up the title views, and before
     * setTitleText, which dereferences title_text and title_back.
     */
    protected void initHead() {
        this.title_back = (ImageView) this.findViewById(R.id.title_back);
        this.title_text = (TextView) this.findViewById(R.id.title_text);
        title_edit_layout = (RelativeLayout) this.findViewById(R.id.title_edit_layout);
        this.title_edit = (ImageView) this.findViewById(R.id.title_edit);
        this.title_cancel_edit = (TextView) this.findViewById(R.id.title_edit_cancel);
    }

    protected void setTitleText(String text) {
        this.title_text.setText(text);
        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The title link, content link and site link all use the same url; the local image path is set
     * only when it is non-empty, while the image url is always set.
     */
    protected void showShare(String title, String content, String imgurl, String imgpath, String url) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content);
        if (!TextUtils.isEmpty(imgpath)) {
            oks.setImagePath(imgpath);
        }
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setImageUrl(imgurl);
        oks.show(BaseActivity.this);
    }

    @Override
    public void takePhoto() {
        // Without a logged-in user this opens the login screen with request code 0 instead of the
        // camera; case 0 only updates loginStatus, so reaching the camera takes a later call.
        if (!loginStatus) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("intent_start_activity", false);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(Utils.path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is named by the current time in milliseconds and placed in Utils.path,
            // which is created above if it is missing.
            File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
            file_path = f.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        }

    }

    private void doCenterCropBitmap(Uri source, Uri dst) {
        // Uses the camera app's crop intent with return-data set to false, so the cropped image is
        // written to dst rather than returned in the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("return-data", false);
        intent.putExtra("crop", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
    }

    /**
     * Called with the compressed path after a crop finishes; it is empty here, so nothing happens
     * unless a subclass overrides it.
     */
    public void centerCropAction(String file_path) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step ends the chain without cropping or calling centerCropAction.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    loginStatus = true;
                }
                break;
            case TAKE_PHOTO_REQUEST_CODE:
                // 设置文件保存路径
                File f = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
                file_center = f.getAbsolutePath();
                doCenterCropBitmap(Uri.fromFile(new File(file_path)), Uri.fromFile(new File(file_center)));
                break;
            case CHOOSE_PHOTO_REQUEST_CODE:
                // 设置文件保存路径
                File f2 = new File(Utils.path, System.currentTimeMillis() + ".jpeg");
                file_center = f2.getAbsolutePath();
                // For a gallery pick, the crop source is the content URI in the result data, not
                // file_path.
                doCenterCropBitmap(data.getData(), Uri.fromFile(new File(file_center)));
                break;
            case CROP_PHOTO_REQUEST_CODE:
                // Both temporary files are deleted after compress2SmallFile has run, and only its
                // returned path reaches centerCropAction.
                String filePath = Utils.compress2SmallFile(file_center);
                File f3 = new File(file_path);
                if (f3.exists()) {
                    f3.delete();
                }
                File f4 = new File(file_center);
                if (f4.exists()) {
                    f4.delete();
                }
                centerCropAction(filePath);
                break;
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
}
