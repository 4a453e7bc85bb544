/*
 * Sets up the delivery-address selection screen. After the layout is set, initView fills in the
 * title, makes the back control close the activity, registers this activity as the edit button's
 * click listener and looks up the address list.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 收货地址选择
 * 
 */
public class UserAddressSelectActivity extends MainBaseActivity implements
		View.OnClickListener {

	public static final String TAG = "UserAddressSelectActivity";

	private ListView mAddressListView;
	private Button mEditBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingmall_address_select);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editBtn:
			break;
		default:
			break;

		}
	}

	private void initView() {
		LogUtils.Logd(TAG, "initView");

		initTitle();
		mAddressListView = (ListView) findViewById(R.id.addressListView);
		
	}

	private void initTitle() {
		LogUtils.Logd(TAG, "initTitle");
		TextView titleText = (TextView) findViewById(R.id.title);
		View backBtn = findViewById(R.id.back);

		titleText.setText("选择收货地址");
		// The back control is optional in the layout and is skipped when absent. The edit button
		// is looked up and used with no null check, so the layout must contain it.
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		mEditBtn = (Button) findViewById(R.id.editBtn);
		mEditBtn.setOnClickListener(this);

	}
}
