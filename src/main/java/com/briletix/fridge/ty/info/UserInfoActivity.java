/*
 * Personal-center screen. onCreate binds one click handler to the back button and eight entry
 * rows. onResume reloads the name and avatar from the stored user each time the screen returns.
 * onClick starts the matching screen, or for the fridge row finishes with RESULT_OK so the caller
 * can act on it.
 */
package com.briletix.fridge.ty.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.foodshow.MyFoodShowListActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.ugc.MyCookListActivity;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心: 用户头像和昵称, 进入收藏、采购清单、好友、我的菜谱、我的晒一晒和设置。
 * "我的冰箱" 以 RESULT_OK 返回, 由主界面切到冰箱控制。
 */
public class UserInfoActivity extends MainBaseActivity implements View.OnClickListener {

	private ImageView mUserImg;
	private TextView mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info_activity);
		mUserImg = (ImageView) findViewById(R.id.user_img);
		mUserName = (TextView) findViewById(R.id.user_name);
		// Every id here must exist in the layout, because findViewById returns null for a missing
		// one and the loop would then throw.
		int[] ids = { R.id.backBtn, R.id.info_collection, R.id.info_dish_collection, R.id.info_shoppinglist,
				R.id.info_friend, R.id.info_cook, R.id.info_foodshow, R.id.info_setting, R.id.info_fridge };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置里可能改了昵称, 回到本页时重新显示
		UserData user = InfoSharedPreferences.getSharedPreferences(this).getUserInfo();
		// With no stored user, the name and avatar keep what the layout or an earlier resume
		// showed.
		if (user != null) {
			String name = user.nickname;
			// The name falls back from nickname to email to mobile. If all three are empty, the
			// view shows empty text.
			if (TextUtils.isEmpty(name)) {
				name = user.email;
			}
			if (TextUtils.isEmpty(name)) {
				name = user.mobile;
			}
			mUserName.setText(name);
			// The avatar address is the uid plus ".jpg" under a fixed photo path.
			ImageLoader.getInstance().displayImage(
					"http://test.fridge.example:8080/fridgeimage/photo/" + user.uid + ".jpg", mUserImg,
					Constant.options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.info_collection:
			startActivity(new Intent(this, MyAllCollectionActivity.class));
			break;
		case R.id.info_dish_collection:
			startActivity(new Intent(this, MyCollectionActivity.class));
			break;
		case R.id.info_shoppinglist:
			startActivity(new Intent(this, ShoppingListActivity.class));
			break;
		case R.id.info_friend:
			startActivity(new Intent(this, MyFriendActivity.class));
			break;
		case R.id.info_cook:
			startActivity(new Intent(this, MyCookListActivity.class));
			break;
		case R.id.info_foodshow:
			startActivity(new Intent(this, MyFoodShowListActivity.class));
			break;
		case R.id.info_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.info_fridge:
			// RESULT_OK reaches the caller only if it started this screen with
			// startActivityForResult.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
