/*
 * Shows a password dialog in the MyDialog style whose submit button calls back into the activity
 * that opened it.
 */
package com.briletix.fridge.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briletix.fridge.main.GetPasswordActivity;
import com.briletix.fridge.ty.R;

public class GetPasswordDialog extends Dialog{
	private GetPasswordActivity activity;
	public GetPasswordDialog(Context context) {
		super(context, R.style.MyDialog);
		// The cast means the dialog can only be built from a GetPasswordActivity context; any
		// other context throws ClassCastException here.
		activity=(GetPasswordActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_password_dialog);
		findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.onDialogSubmit();
					}
				});
	}
}
