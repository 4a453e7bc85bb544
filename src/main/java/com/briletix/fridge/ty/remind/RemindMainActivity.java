/*
 * Hosts a three-tab drug reminder screen for the selected fridge. onCreate loads the user's drug
 * records once, sets every item to browse mode, and shows one room's list in a fragment inside
 * remind_content. The radio group picks which room list (left, middle or right) is put in a Bundle
 * under "data" for a new fragment, and slides an underline by thirds of the screen width. The
 * title bar's edit, done and back controls only post EventBus events; the current fragment handles
 * them and calls setTitleUI back to swap the buttons.
 */
package com.briletix.fridge.ty.remind;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.RemindEditObj;
import com.briletix.fridge.ty.eventbus.obj.RemindExitEventObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.RemindOldObj;
import com.briletix.fridge.ty.remind.fragment.RemindLeftFragment;
import com.briletix.fridge.ty.remind.fragment.RemindMidFragment;
import com.briletix.fridge.ty.remind.fragment.RemindRightFragment;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class RemindMainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Parsed server response holding the three room lists; null until a load succeeds, and
	 * replaced by an empty RemindOldObj when a tab needs data before that.
	 */
	private RemindOldObj obj;
	private RadioGroup mGroup;
	/**
	 * Tab the underline currently sits under (0 left, 1 middle, 2 right); it picks the animation's
	 * start offset and is updated after each switch.
	 */
	private int checked = 0;
	private Fragment ft;
	private View mLine;
	private Point outSize;
	/**
	 * Tab whose list refreshUI shows once data arrives; onCheckedChanged keeps it equal to
	 * checked.
	 */
	private int currentIndex = 0;
	/**
	 * Underline x offsets for the middle and right tabs, set in initView; the left tab uses offset
	 * 0.
	 */
	private int position_mid;
	private int positon_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_main_activity);
		initHead();
		initView();
		initData();
	}

	/**
	 * Posts the saved token code and the selected fridge id. On success it parses the body into
	 * obj and marks every item in all three rooms as browsing, then calls refreshUI only when
	 * errorCode is 0; otherwise it toasts the server's message.
	 */
	private void initData() {
		loadDialog.show();
		RequestParams params = new RequestParams();
		params.put("code",
				(InfoSharedPreferences.getSharedPreferences(RemindMainActivity.this))
						.getToken().code);
		params.put("fridgeid", Constant.getSelectDevId());
		HttpUtil.post("http://test.fridge-service.example:8080/medical/getuserdrugs", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.Loge("devlog", "the message is "
								+ responseString);
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						try {
							obj = new Gson().fromJson(responseString,
									RemindOldObj.class);
							// Flag true is the browse mode the fragments take as their starting
							// mode, so it has to be set before refreshUI packs the lists into
							// Bundles.
							for (int i = 0; i < obj.getLeftroom().size(); i++) {
								obj.getLeftroom().get(i).setFlag(true);
							}
							for (int i = 0; i < obj.getMiddleroom().size(); i++) {
								obj.getMiddleroom().get(i).setFlag(true);
							}
							for (int i = 0; i < obj.getRightroom().size(); i++) {
								obj.getRightroom().get(i).setFlag(true);
							}
							if (obj.getErrorCode() == 0) {
								refreshUI();
							} else {
								Toast.makeText(RemindMainActivity.this,
										obj.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						Toast.makeText(RemindMainActivity.this, "请检查网络连接...",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Flag true means browsing, so the edit button shows and the done button hides; false shows
	 * done instead. Fragments call this whenever their mode changes.
	 */
	public void setTitleUI(boolean flag) {
		if (flag) {
			title_cancel_edit.setVisibility(View.INVISIBLE);
			title_edit.setVisibility(View.VISIBLE);
		} else {
			title_cancel_edit.setVisibility(View.VISIBLE);
			title_edit.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// With no fragment in remind_content the activity closes normally; otherwise the fragment
		// handles RemindExitEventObj, leaving edit mode first or finishing the activity if it is
		// already browsing.
		if (getSupportFragmentManager().findFragmentById(R.id.remind_content) == null) {
			super.onBackPressed();
			return;
		}
		EventBus.getDefault().post(new RemindExitEventObj());
	}

	/**
	 * Builds a fresh fragment for currentIndex from obj's matching room list and replaces whatever
	 * remind_content holds. The room lists have to be ArrayList instances for these casts to
	 * succeed.
	 */
	protected void refreshUI() {
		if (obj == null) {
			obj = new RemindOldObj();
		}
		switch (currentIndex) {
		case 0: {
			ft = new RemindLeftFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data",
					(ArrayList<RemindOldObj.RemindOldItemObj>) obj.getLeftroom());
			ft.setArguments(bundle);
		}
			break;
		case 1: {
			ft = new RemindMidFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data",
					(ArrayList<RemindOldObj.RemindOldItemObj>) obj.getMiddleroom());
			ft.setArguments(bundle);
		}
			break;
		case 2: {
			ft = new RemindRightFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data",
					(ArrayList<RemindOldObj.RemindOldItemObj>) obj.getRightroom());
			ft.setArguments(bundle);
		}
			break;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.remind_content, ft).commit();
	}

	private void initView() {
		setTitleText("关爱老人");
		title_edit_layout.setVisibility(View.VISIBLE);
		title_edit.setVisibility(View.VISIBLE);
		title_cancel_edit.setVisibility(View.INVISIBLE);
		title_cancel_edit.setText("完成");
		// The done and edit buttons post the same RemindEditObj and the fragment toggles its mode,
		// while setTitleUI keeps only one of them visible.
		title_cancel_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new RemindEditObj());
			}
		});
		title_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new RemindEditObj());
			}
		});
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title_cancel_edit.setVisibility(View.INVISIBLE);
		mGroup = (RadioGroup) this.findViewById(R.id.remind_radio_group);
		mGroup.setOnCheckedChangeListener(this);
		mLine = this.findViewById(R.id.remind_line);
		outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLine
				.getLayoutParams();
		// The underline is one third of the screen width. For example, a 1080-pixel display gives
		// width 360, position_mid 360 and positon_right 720.
		params.width = outSize.x / 3;
		position_mid = params.width;
		positon_right = params.width * 2;

	}

	/**
	 * Slides the underline from the previously checked tab to the new one, then replaces the
	 * content with a new fragment built from that tab's list.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TranslateAnimation animation = null;
		// A tab can be tapped before the load finishes, so obj is created empty here to avoid
		// calling the getters on null.
		if (obj == null) {
			obj = new RemindOldObj();
		}
		switch (checkedId) {
		case R.id.remind_radio_left: {
			if (checked == 1)
				animation = new TranslateAnimation(position_mid, 0, 0, 0);
			if (checked == 2)
				animation = new TranslateAnimation(positon_right, 0, 0, 0);
			checked = 0;
			currentIndex = 0;
			ft = new RemindLeftFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data",
					(ArrayList<RemindOldObj.RemindOldItemObj>) obj.getLeftroom());
			ft.setArguments(bundle);
		}
			break;
		case R.id.remind_radio_mid: {
			if (checked == 0)
				animation = new TranslateAnimation(0, position_mid, 0, 0);
			if (checked == 2)
				animation = new TranslateAnimation(positon_right, position_mid,
						0, 0);
			ft = new RemindMidFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data",
					(ArrayList<RemindOldObj.RemindOldItemObj>) obj.getMiddleroom());
			ft.setArguments(bundle);
			currentIndex = 1;
			checked = 1;
		}
			break;
		case R.id.remind_radio_right: {
			if (checked == 0)
				animation = new TranslateAnimation(0, positon_right, 0, 0);
			if (checked == 1)
				animation = new TranslateAnimation(position_mid, positon_right,
						0, 0);
			currentIndex = 2;
			ft = new RemindRightFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data",
					(ArrayList<RemindOldObj.RemindOldItemObj>) obj.getRightroom());
			ft.setArguments(bundle);
			checked = 2;
		}
			break;
		}
		// TranslateAnimation offsets are relative to the line's layout position at the left tab,
		// which never changes. setFillAfter keeps the line drawn at its end offset after the 300
		// ms slide.
		if (animation != null) {
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLine.startAnimation(animation);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.remind_content, ft).commit();
	}
}
