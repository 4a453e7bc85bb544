/*
 * About screen that shows the app name followed by " V" and the installed version name, with a
 * back button that closes the activity.
 */
package com.briletix.fridge.ty.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

/**
 * 关于应用：应用名和版本
 *
 */
public class AboutAPPActivity extends MainBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_about_app);
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.appVersion);
        // getPackageInfo declares a checked exception for an unknown package; if it fails, the
        // text view keeps whatever the layout gave it and only a stack trace is printed.
        try {
            version.setText(getString(R.string.app_name) + " V"
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            finish();
            break;
        default:
            break;
        }
    }
}
