/*
 * Shows one picture full screen. The URL arrives as the "picurl" intent extra, and the image
 * loader draws it into the single ImageView, using a placeholder drawable when the URI is empty or
 * the load fails; any tap closes the screen.
 */
package com.briletix.fridge.ty.foodshow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZoomPicActivity extends BaseActivity {

    private ImageView img;

    private String picurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zoom_pic_activity);

        img = (ImageView) findViewById(R.id.img);

        picurl = getIntent().getStringExtra("picurl");

        ImageLoader.getInstance().displayImage(picurl, img,
                Constant.builder.showImageForEmptyUri(R.drawable.ugc_step_default).showImageOnFail(R.drawable.ugc_step_default).build());

        // The listener sits on the root content view rather than on the image, so a tap anywhere,
        // including outside the picture, dismisses the screen.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
