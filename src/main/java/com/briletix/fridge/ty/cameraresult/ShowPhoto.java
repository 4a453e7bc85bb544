/*
 * Full-screen viewer for one photo: the launching intent's "PhotoUrl" extra is loaded into the
 * image view, and the back button closes the screen.
 */
package com.briletix.fridge.ty.cameraresult;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.BitmapUtil;

public class ShowPhoto extends MainBaseActivity implements View.OnClickListener {
	
	private ImageView mBackBtn,mShowPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_photo_fridge);
		setUpView();
		
	}

	private void setUpView() {
		mBackBtn=(ImageView)findViewById(R.id.show_back);
		mShowPhoto=(ImageView)findViewById(R.id.show_image);
		
		mBackBtn.setOnClickListener(this);
		
		String url=getIntent().getStringExtra("PhotoUrl");
		// A missing or empty URL shows a toast and leaves the image view empty instead of starting
		// a load.
		if(url==null||url.equals("")){
			Toast.makeText(this, "获取图像链接失效", 500).show();
		}else{
			BitmapUtil.displayImage(url, mShowPhoto, MyApplication.getInstance().winenomalOptions);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.show_back:
			finish();
			break;
			default:
				break;
		}
		
	}
}
