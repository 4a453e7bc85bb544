/*
 * Confirms that a message was sent to the email address passed as "intent_email", and closes when
 * the finish button is tapped. If that extra is missing or empty, the text view keeps whatever
 * text the layout gives it.
 */
package com.briletix.fridge.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

public class SendEmailSuccessActivity extends MainBaseActivity implements View.OnClickListener
{

	private TextView mEmailAddress;
	private String mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mEmail = getIntent().getStringExtra("intent_email");
		setContentView(R.layout.activity_send_email_success);
		initView();
	}

	private void initView()
	{
		setTitle(R.string.verify_account);
		mEmailAddress = (TextView) findViewById(R.id.email_address);
		if (!TextUtils.isEmpty(mEmail))
		{
			// The check_email format string takes the address as its only argument.
			mEmailAddress.setText(String.format(getString(R.string.check_email), mEmail));
		}

		findViewById(R.id.finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		finish();
	}
}
