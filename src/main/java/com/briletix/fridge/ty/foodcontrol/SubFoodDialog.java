/*
 * Confirmation dialog for FoodDetailActivity. Type 1 asks to reduce the named food, type 2 only
 * reports that the unit cannot be converted, and types other than 1 and 2 ask to delete. OK on
 * type 1 or 3 calls submitSubFood or deleteFood on the activity. Every other press just dismisses.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

/**
 * 食材详情的确认对话框
 * type 1: 确认减少食材(FoodDetailActivity.submitSubFood)
 * type 2: 单位无法换算, 仅提示
 * type 3: 确认删除食材(FoodDetailActivity.deleteFood)
 */
public class SubFoodDialog extends Dialog implements View.OnClickListener {

	private FoodDetailActivity mActivity;
	private int mType;
	private String mText;

	public SubFoodDialog(FoodDetailActivity activity, int type, String text) {
		super(activity, R.style.MyDialog);
		mActivity = activity;
		mType = type;
		mText = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodcontrol_subfood_dialog);
		TextView message = (TextView) findViewById(R.id.subFoodText);
		View cancel = findViewById(R.id.subFoodCancelBtn);
		if (mType == 1) {
			message.setText("确定减少" + mText + "吗？");
		} else if (mType == 2) {
			message.setText("单位无法换算，请换个单位再试");
			// Type 2 is informational, so only OK remains, and pressing it falls through to a
			// plain dismiss.
			cancel.setVisibility(View.GONE);
		} else {
			// A null text gives a generic delete question instead of a named one.
			message.setText(mText == null ? "确定删除该食材吗？" : "确定删除" + mText + "吗？");
		}
		findViewById(R.id.subFoodOkBtn).setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unlike FridgeFoodDeleteDialog, nothing here dismisses the dialog when OK is pressed on
		// types 1 and 3. Closing it is left to the activity's method.
		if (v.getId() == R.id.subFoodOkBtn && mType == 1) {
			mActivity.submitSubFood();
		} else if (v.getId() == R.id.subFoodOkBtn && mType == 3) {
			mActivity.deleteFood();
		} else {
			dismiss();
		}
	}
}
