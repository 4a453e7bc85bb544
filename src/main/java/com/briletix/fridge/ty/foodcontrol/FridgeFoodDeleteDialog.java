/*
 * Confirmation dialog owned by FridgeFoodDetailActivity. Type 3 asks to delete, and any other type
 * asks to confirm a change, with the optional text inserted into the question. OK calls
 * onDeleteFood or onSubmitFood on the activity. Every button press dismisses the dialog first.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

/**
 * 冰箱食材详情的确认对话框
 * type 1: 确认修改(FridgeFoodDetailActivity.onSubmitFood)
 * type 3: 确认删除(FridgeFoodDetailActivity.onDeleteFood)
 */
public class FridgeFoodDeleteDialog extends Dialog implements View.OnClickListener {

	private FridgeFoodDetailActivity mActivity;
	private int mType;
	private String mText;

	public FridgeFoodDeleteDialog(FridgeFoodDetailActivity activity, int type, String text) {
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
		// A null text falls back to a generic delete question. In the change case, null is shown
		// as an empty name, so the question reads as just "确定修改吗？".
		if (mType == 3) {
			message.setText(mText == null ? "确定删除该食材吗？" : "确定删除" + mText + "吗？");
		} else {
			message.setText("确定修改" + (mText == null ? "" : mText) + "吗？");
		}
		findViewById(R.id.subFoodOkBtn).setOnClickListener(this);
		findViewById(R.id.subFoodCancelBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before any callback closes the dialog on every button, so the activity's
		// handler runs with the dialog already gone.
		dismiss();
		// Cancel, or any view other than OK, stops here after the dismiss.
		if (v.getId() != R.id.subFoodOkBtn) {
			return;
		}
		if (mType == 3) {
			mActivity.onDeleteFood();
		} else {
			mActivity.onSubmitFood();
		}
	}
}
