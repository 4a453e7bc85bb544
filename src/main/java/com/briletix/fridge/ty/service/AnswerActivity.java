/*
 * Shows one static help answer chosen by the launching intent's action, compared
 * case-insensitively against the five ACTION_QUESTION constants. Two answers get extra setup: the
 * add-failure page bolds its step titles, and the not-found page turns part of a sentence into a
 * link that reopens this activity on the reset answer.
 */
package com.briletix.fridge.ty.service;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;

public class AnswerActivity extends MainBaseActivity implements OnClickListener {
	private static final String TAG = "AnswerActivity";
	private ImageView mBackBtn;
	public static final String ACTION_QUESTION_WHERE_IS_CODE = "ACTION_QUESTION_WHERE_IS_CODE";
	public static final String ACTION_QUESTION_ADD_FAIL = "ACTION_QUESTION_ADD_FAIL";
	public static final String ACTION_QUESTION_CONNECT_WIFI_FAIL = "ACTION_QUESTION_CONNECT_WIFI_FAIL";
	public static final String ACTION_QUESTION_RESET = "ACTION_QUESTION_RESET";
	public static final String ACTION_QUESTION_NOT_FOUND = "ACTION_QUESTION_NOT_FOUND";
	private TextView mHowToResetBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String action = getIntent().getAction();
		LogUtils.Logi(TAG, "action is " + action);
		// Every layout chosen here must contain a view with id backBtn, because the back handler
		// is bound after the branch.
		if (ACTION_QUESTION_RESET.equalsIgnoreCase(action)) {
			setContentView(R.layout.service_answer_2);
		} else if (ACTION_QUESTION_ADD_FAIL.equalsIgnoreCase(action)) {
			setContentView(R.layout.service_answer_3);
			Resources res = getResources();
			// Looks up ids service_answer_3_step_1_title through _10_title by name. A name with no
			// id yields 0, findViewById then returns null, and that step is skipped, so the layout
			// may define fewer than ten.
			for (int i = 1; i <= 10; i++) {
				String tag = "service_answer_3_step_" + i + "_title";
				int id = res.getIdentifier(tag, "id", getPackageName());
				TextView textView = (TextView)findViewById(id);
				if (textView != null) {
					textView.getPaint().setFakeBoldText(true);
				}
			}
		} else if (ACTION_QUESTION_CONNECT_WIFI_FAIL.equalsIgnoreCase(action)) {
			setContentView(R.layout.service_answer_4);
		} else if (ACTION_QUESTION_WHERE_IS_CODE.equalsIgnoreCase(action)) {
			setContentView(R.layout.service_answer_5);
		} else if (ACTION_QUESTION_NOT_FOUND.equalsIgnoreCase(action)) {
			setContentView(R.layout.service_answer_6);
			mHowToResetBtn = (TextView)findViewById(R.id.howToResetBtn);
			SpannableString text = new SpannableString("2.请尝试重置家电：如何重置冰箱（进入配置模式）");
			// The text has 24 characters. Indices 0 to 10 cover the numbered prompt up to and
			// including the full-width colon and stay gray. Indices 10 to 24 cover the rest,
			// through the closing bracket, and become the link.
			text.setSpan(new ForegroundColorSpan(Color.parseColor("#6b6b6b")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#36bc8a"));
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(AnswerActivity.this, AnswerActivity.class);
					// Uses the same string as ACTION_QUESTION_RESET, which the check above maps to
					// service_answer_2.
					intent.setAction("ACTION_QUESTION_RESET");
					startActivity(intent);
				}
			}, 10, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHowToResetBtn.setText(text);
			// The transparent highlight keeps a tapped link from being shaded. The movement method
			// is what lets the ClickableSpan receive taps.
			mHowToResetBtn.setHighlightColor(Color.TRANSPARENT);
			mHowToResetBtn.setMovementMethod(LinkMovementMethod.getInstance());
		}
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		LogUtils.Logi(TAG, "onClick");
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
		}
	}

}
