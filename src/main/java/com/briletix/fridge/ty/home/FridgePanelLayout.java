/*
 * Displays a fridge's compartment settings on one clickable panel: model name, cold room, freezer
 * and a variable-temperature section that shows zero, one or two zones. The constructor inflates
 * the layout, loads a saved FridgeStatusData, binds the views and picks icon art and sizes by
 * Constant.fridgeType. Three paths fill the same views: onLineReFresh from a FridgeData with
 * string values, refresh with a live DataBodyDevStatus, and refresh with null, which draws from
 * the saved status. Each path sets the text size and hides the companion view beside a value
 * whenever that zone is off. A click anywhere on the panel is forwarded to the
 * OnPanelClickListener.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.FridgeData;
import com.briletix.fridge.ty.entity.FridgeStatusData;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.slkdata.DataBodyDevStatus;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.Constant;

public class FridgePanelLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Receives every click on the panel. onClick calls it without a null check, so the listener
	 * passed to the constructor must not be null.
	 */
	public interface OnPanelClickListener {
		public void onPanelClick();
	}

	private Context mContext;
	private OnPanelClickListener mListener;

	/**
	 * Becomes false on the first refresh(null) that renders from the saved status. Only that call
	 * copies the saved device name into Constant.fridgeType.
	 */
	private boolean mIsFirst = true;
	private boolean mIsNeedRefresh = true;
	/**
	 * Read once in the constructor and never reloaded in this class, so whenever refresh(null)
	 * renders, it shows the values saved at construction time.
	 */
	private FridgeStatusData mStatusData;

	/**
	 * Each *_tm view sits beside its temperature text. It is shown only when that zone has a value
	 * and is hidden when the zone is off.
	 */
	private TextView mLengcang_tm, mBianwen_tm, mLengDong_tm;
	private TextView mLengcangTv, mBianwenTv, mLengDongTv, mFridgeNameTv;

	/**
	 * Space and layout wrap the whole variable-temperature section. The line, mBianwenTv and
	 * mBianwen_tm serve the single-zone form, and mTwoBianwenView holds the left and right zone
	 * views used when there are two.
	 */
	private View mBianwenSpace;
	private View mBianwenLayout;
	private View mBianwenLine;
	private View mTwoBianwenView;
	private TextView mLeftBianwenTv;
	private TextView mLeftBianwen_Tm;
	private TextView mRightBianwenTv;
	private TextView mRightBianwen_Tm;
	private TextView mLeftTv;
	private TextView mRightTv;

	private ImageView mFridgeIcon, mLCIcon, mBWIcon, mLDIcon;
	private TextView mLCText, mLDText, mBWText;
	
	public FridgePanelLayout(Context context, OnPanelClickListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		LayoutInflater.from(context).inflate(R.layout.view_fridge_panel, this,
				true);
		// The saved status is loaded before any refresh can run, since refresh(null) reads it
		// without a null check.
		mStatusData = InfoSharedPreferences.getSharedPreferences(mContext)
				.getFridgeStatus();
		initView();
		// measureView uses the icon and label fields that initView looks up, so it must run
		// second.
		measureView();
	}

	private void initView() {
		// The asset font is applied only to the temperature texts and the left/right views. The
		// name text and the companion views keep the layout's font.
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Helvelow.ttf");
		mFridgeNameTv = (TextView) findViewById(R.id.fridge_id);
		mLengcangTv = (TextView) findViewById(R.id.lengcang);
		mLengcang_tm = (TextView) findViewById(R.id.lengcang_tm);
		mBianwenTv = (TextView) findViewById(R.id.bianwen);
		mBianwen_tm = (TextView) findViewById(R.id.bianwen_tm);
		mLengDongTv = (TextView) findViewById(R.id.lengdong);
		mLengDong_tm = (TextView) findViewById(R.id.lengdong_tm);

		mLeftBianwenTv = (TextView) findViewById(R.id.bianwen_left);
		mLeftBianwen_Tm = (TextView) findViewById(R.id.bianwen_left_tv);
		mRightBianwenTv = (TextView) findViewById(R.id.bianwen_right);
		mRightBianwen_Tm = (TextView) findViewById(R.id.bianwen_right_tv);

		mLeftTv = (TextView) findViewById(R.id.left);
		mRightTv = (TextView) findViewById(R.id.right);

		mBianwenSpace = findViewById(R.id.bianwen_space);
		mBianwenLayout = findViewById(R.id.bianwen_layout);
		mBianwenLine = findViewById(R.id.bianwen_line);
		mTwoBianwenView = findViewById(R.id.two_bianwen_layout);
		
		mFridgeIcon = (ImageView) findViewById(R.id.fridge_icon);
		mLCIcon = (ImageView) findViewById(R.id.lengcang_icon);
		mBWIcon = (ImageView) findViewById(R.id.bianwen_icon);
		mLDIcon = (ImageView) findViewById(R.id.lengdong_icon);
		mLCText = (TextView) findViewById(R.id.lengcang_text);
		mLDText = (TextView) findViewById(R.id.lengdong_text);
		mBWText = (TextView) findViewById(R.id.bianwen_text);
		
		mLengcangTv.setTypeface(typeFace);
		mBianwenTv.setTypeface(typeFace);
		mLengDongTv.setTypeface(typeFace);
		mLeftBianwenTv.setTypeface(typeFace);
		mRightBianwenTv.setTypeface(typeFace);
		mLeftTv.setTypeface(typeFace);
		mRightTv.setTypeface(typeFace);

		// The panel itself, not any child view, is the click target.
		setOnClickListener(this);
	}
	
	private void measureView() {
		// Constant.fridgeType must be non-null here because equals is called on it. Sizes scale
		// from a 720-pixel-wide design, multiplying before dividing to keep integer precision. On
		// a 1080-pixel screen, for example, the fridge icon becomes 1080*169/720 = 253 wide and
		// 1080*275/720 = 412 high.
		if (Constant.fridgeType.equals("JC-165GZM")) {
			mFridgeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.control_jg));
			mLCIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.control_wine));
			mBWIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.control_ly));
			mLDIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.control_ld));
			mFridgeIcon.getLayoutParams().width = MyApplication.mScreenWidth * 169 / 720;
			mFridgeIcon.getLayoutParams().height = MyApplication.mScreenWidth * 275 / 720;
			mLCIcon.getLayoutParams().width = MyApplication.mScreenWidth * 109 / 720;
			mLCIcon.getLayoutParams().height = MyApplication.mScreenWidth * 89 / 720;
			mBWIcon.getLayoutParams().width = MyApplication.mScreenWidth * 91 / 720;
			mBWIcon.getLayoutParams().height = MyApplication.mScreenWidth * 103 / 720;
			mLDIcon.getLayoutParams().width = MyApplication.mScreenWidth * 92 / 720;
			mLDIcon.getLayoutParams().height = MyApplication.mScreenWidth * 82 / 720;
			// Only this model replaces the zone labels. The other branch keeps the texts from the
			// inflated layout.
			mLCText.setText("红酒区");
			mLDText.setText("冷冻区");
			mBWText.setText("冷饮区");
		} else {
			// Default artwork and proportions. On a 720-pixel screen, for example, the fridge icon
			// is 208 by 212 pixels.
			mFridgeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fridge_icon));
			mLCIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lengcang_icon));
			mBWIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bianwen_icon));
			mLDIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lengdong_icon));
			mFridgeIcon.getLayoutParams().width = MyApplication.mScreenWidth * 208 / 720;
			mFridgeIcon.getLayoutParams().height = MyApplication.mScreenWidth * 212 / 720;
			mLCIcon.getLayoutParams().width = MyApplication.mScreenWidth * 100 / 720;
			mLCIcon.getLayoutParams().height = MyApplication.mScreenWidth * 80 / 720;
			mBWIcon.getLayoutParams().width = MyApplication.mScreenWidth * 104 / 720;
			mBWIcon.getLayoutParams().height = MyApplication.mScreenWidth * 76 / 720;
			mLDIcon.getLayoutParams().width = MyApplication.mScreenWidth * 104 / 720;
			mLDIcon.getLayoutParams().height = MyApplication.mScreenWidth * 76 / 720;
		}
	}
	
	@Override
	public void onClick(View v) {
		mListener.onPanelClick();
	}

	/**
	 * 设置在线模式下的数据
	 */
	public void onLineReFresh(FridgeData mData) {
		Log.v("FridgePanel", "在线刷新");
		mFridgeNameTv.setText(mData.fridgemodel);
		// The fields compared with equals must be non-null. Only the exact, case-sensitive string
		// "OFF" counts as closed. The value text is shown as received in both cases, at 20sp when
		// closed and 27sp otherwise.
		if (mData.freshtemp.equals("OFF")) {
			mLengcang_tm.setVisibility(View.GONE);
			mLengcangTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			mLengcangTv.setText(mData.freshtemp);
		} else {
			mLengcang_tm.setVisibility(View.VISIBLE);
			mLengcangTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
			mLengcangTv.setText(mData.freshtemp);
		}
		if (mData.frozentemp.equals("OFF")) {
			mLengDong_tm.setVisibility(View.GONE);
			mLengDongTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			mLengDongTv.setText(mData.frozentemp);
		} else {
			mLengDong_tm.setVisibility(View.VISIBLE);
			mLengDongTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
			mLengDongTv.setText(mData.frozentemp);
		}
		// count picks the section form: 0 hides it, 1 shows the single zone and 2 shows left and
		// right zones. Any other count leaves the variable-temperature views as a previous call
		// left them.
		if (mData.count == 0) {
			mBianwenSpace.setVisibility(View.GONE);
			mBianwenLayout.setVisibility(View.GONE);
		} else if (mData.count == 1) {
			mBianwenSpace.setVisibility(View.VISIBLE);
			mBianwenLayout.setVisibility(View.VISIBLE);
			mBianwenLine.setVisibility(View.VISIBLE);
			mBianwenTv.setVisibility(View.VISIBLE);
			mBianwen_tm.setVisibility(View.VISIBLE);
			mTwoBianwenView.setVisibility(View.GONE);
			// The model test here uses the reported fridgemodel, not Constant.fridgeType. For this
			// model the companion view stays hidden and the text is 20sp whether or not the zone
			// is off.
			if ("BCD-620WKGDZV".equals(mData.fridgemodel)) {
				mBianwen_tm.setVisibility(View.GONE);
				if (mData.leftvarytemp.equals("OFF")) {
					mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
					mBianwenTv.setText(mData.leftvarytemp);
				} else {
					mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
					mBianwenTv.setText(mData.leftvarytemp);
				}
			} else {
				if (mData.leftvarytemp.equals("OFF")) {
					mBianwen_tm.setVisibility(View.GONE);
					mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
					mBianwenTv.setText(mData.leftvarytemp);
				} else {
					mBianwen_tm.setVisibility(View.VISIBLE);
					mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
					mBianwenTv.setText(mData.leftvarytemp);
				}
			}
		} else if (mData.count == 2) {
			mBianwenSpace.setVisibility(View.VISIBLE);
			mBianwenLayout.setVisibility(View.VISIBLE);
			mBianwenLine.setVisibility(View.GONE);
			mBianwenTv.setVisibility(View.GONE);
			mBianwen_tm.setVisibility(View.GONE);
			mTwoBianwenView.setVisibility(View.VISIBLE);

			// Two-zone texts use 15sp when off and 20sp with a value. Each side's companion view
			// follows its own zone.
			if (mData.leftvarytemp.equals("OFF")) {
				mLeftBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
				mLeftBianwenTv.setText(mData.leftvarytemp);
				mLeftBianwen_Tm.setVisibility(View.GONE);
			} else {
				mLeftBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				mLeftBianwenTv.setText(mData.leftvarytemp);
				mLeftBianwen_Tm.setVisibility(View.VISIBLE);

			}
			if (mData.rightvarytemp.equals("OFF")) {
				mRightBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
				mRightBianwenTv.setText(mData.rightvarytemp);
				mRightBianwen_Tm.setVisibility(View.GONE);

			} else {
				mRightBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				mRightBianwenTv.setText(mData.rightvarytemp);
				mRightBianwen_Tm.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param status
	 */
	public void refresh(DataBodyDevStatus status) {
		// A non-null status is the live path. The section form comes from CommonUtil.isBianwenRoom
		// on Constant.fridgeType and then CommonUtil.isTwoBianwenRoom, not from a zone count.
		if (status != null) {
			// 有些型号需要去掉逆变频的变温图标
			if (CommonUtil.isBianwenRoom(Constant.fridgeType)) {
				mBianwenSpace.setVisibility(View.VISIBLE);
				mBianwenLayout.setVisibility(View.VISIBLE);
				if (CommonUtil.isTwoBianwenRoom()) {
					mBianwenLine.setVisibility(View.GONE);
					mBianwenTv.setVisibility(View.GONE);
					mBianwen_tm.setVisibility(View.GONE);
					mTwoBianwenView.setVisibility(View.VISIBLE);

					if (status.isLeftChangeTempClose) {
						mLeftBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								15f);
						// Closed zones here show the string resource R.string.off, while
						// onLineReFresh shows the raw value it received.
						mLeftBianwenTv.setText(mContext.getString(R.string.off));
						mLeftBianwen_Tm.setVisibility(View.GONE);
					} else {
						mLeftBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								20f);
						// Step values are turned into text by concatenating them with an empty
						// string.
						mLeftBianwenTv.setText(status.leftChangeTemperatureStep
								+ "");
						mLeftBianwen_Tm.setVisibility(View.VISIBLE);
					}

					if (status.isRightChangeTempClose) {
						mRightBianwenTv.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 15f);
						mRightBianwenTv.setText(mContext
								.getString(R.string.off));
						mRightBianwen_Tm.setVisibility(View.GONE);
					} else {
						mRightBianwenTv.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 20f);
						mRightBianwenTv.setText(status.rightChangeTemperatureStep
								+ "");
						mRightBianwen_Tm.setVisibility(View.VISIBLE);
					}
				} else {
					mBianwenLine.setVisibility(View.VISIBLE);
					mBianwenTv.setVisibility(View.VISIBLE);
					mBianwen_tm.setVisibility(View.VISIBLE);
					mTwoBianwenView.setVisibility(View.GONE);
					// For this model the single zone shows a mode name instead of a number. The
					// flags are tested in a fixed order, softfronze, zerodegree, colddrink, then
					// fluitvg, and the first true one wins. With softfronze and colddrink both
					// set, the soft-freeze label appears at 15sp. If none is set while the zone is
					// open, the literal "OFF" is shown at 20sp.
					if ("BCD-620WKGDZV".equals(Constant.fridgeType)) {
						mBianwen_tm.setVisibility(View.GONE);

						if (status.isLeftChangeTempClose) {
							mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									20f);
							mBianwenTv.setText(mContext
									.getString(R.string.off));
						} else {
							String statu = "OFF";
							mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									20f);
							if (status.softfronze) {
								statu = "软冷冻";
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 15f);
							} else if (status.zerodegree) {
								statu = "零度保鲜";
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 15f);
							} else if (status.colddrink) {
								statu = "冷饮";
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 17f);
							} else if (status.fluitvg) {
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 17f);
								statu = "果蔬";
							}
							mBianwenTv.setText(statu);
						}
					} else {

						// Other single-zone models show the left step at 27sp with its companion
						// view, or the off text at 20sp without it.
						if (status.isLeftChangeTempClose) {
							mBianwen_tm.setVisibility(View.GONE);
							mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									20f);
							mBianwenTv.setText(mContext
									.getString(R.string.off));
						} else {
							mBianwen_tm.setVisibility(View.VISIBLE);
							mBianwenTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									27f);
							mBianwenTv
									.setText(status.leftChangeTemperatureStep
											+ "");
						}
					}
				}
			} else {
				// Models without a variable zone hide the whole section, including its spacer.
				mBianwenSpace.setVisibility(View.GONE);
				mBianwenLayout.setVisibility(View.GONE);
			}
			// Cold room and freezer follow one rule: off text at 20sp with the companion view
			// hidden, or the step value at 27sp with it shown.
			if (status.isColdRoomClose) {
				mLengcang_tm.setVisibility(View.GONE);
				mLengcangTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				mLengcangTv.setText(mContext.getString(R.string.off));
			} else {
				mLengcang_tm.setVisibility(View.VISIBLE);
				mLengcangTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
				mLengcangTv.setText(status.coldTemperatureStep + "");
			}
			if (status.isFreezeClose) {
				mLengDong_tm.setVisibility(View.GONE);
				mLengDongTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				mLengDongTv.setText(mContext.getString(R.string.off));
			} else {
				mLengDong_tm.setVisibility(View.VISIBLE);
				mLengDongTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
				mLengDongTv.setText(status.freezeTemperatureStep + "");
			}
			// The name comes from Constant.fridgeType, not from the status object.
			mFridgeNameTv.setText(Constant.fridgeType);
		} else {
			// With a null status and HomeFragment.mNeedRefresh set, this call only clears the flag
			// and changes no views. For example, with the flag true, the first refresh(null) draws
			// nothing and the second one shows the cached values.
			if (HomeFragment.mNeedRefresh) {
				HomeFragment.mNeedRefresh = false;
			} else {
				// Only the first cached render overwrites the shared Constant.fridgeType with the
				// saved device name. Later calls keep whatever it holds, and that value drives the
				// model checks and the name text below.
				if (mIsFirst) {
					mIsFirst = false;
					Constant.fridgeType = mStatusData.deviceName;
				}
				// 有些型号需要去掉逆变频的变温图标
				if (CommonUtil.isBianwenRoom(Constant.fridgeType)) {
					// The single-zone companion view is hidden up front. In this path, only a
					// non-special single zone that is open shows it again.
					mBianwen_tm.setVisibility(View.GONE);
					mBianwenSpace.setVisibility(View.VISIBLE);
					mBianwenLayout.setVisibility(View.VISIBLE);

					if (CommonUtil.isTwoBianwenRoom()) {
						mBianwenLine.setVisibility(View.GONE);
						mBianwenTv.setVisibility(View.GONE);
						mTwoBianwenView.setVisibility(View.VISIBLE);

						if (mStatusData.isLeftChangeTempClose) {
							mLeftBianwenTv.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 15f);
							mLeftBianwenTv.setText(mContext
									.getString(R.string.off));
							mLeftBianwen_Tm.setVisibility(View.GONE);
						} else {
							// Cached two-zone values use 22sp, while the live path uses 20sp for
							// the same views.
							mLeftBianwenTv.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 22f);
							mLeftBianwenTv
									.setText(""
											+ mStatusData.leftChangeTemperatureStep);
							mLeftBianwen_Tm.setVisibility(View.VISIBLE);
						}

						if (mStatusData.isRightChangeTempClose) {
							mRightBianwenTv.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 15f);
							mRightBianwenTv.setText(mContext
									.getString(R.string.off));
							mRightBianwen_Tm.setVisibility(View.GONE);
						} else {
							mRightBianwenTv.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 22f);
							mRightBianwenTv
									.setText(""
											+ mStatusData.rightChangeTemperatureStep);
							mRightBianwen_Tm.setVisibility(View.VISIBLE);
						}
					} else {
						mBianwenLine.setVisibility(View.VISIBLE);
						mBianwenTv.setVisibility(View.VISIBLE);
						mTwoBianwenView.setVisibility(View.GONE);
						// Same mode-name precedence as the live path, with the companion view kept
						// hidden for this model.
						if ("BCD-620WKGDZV".equals(Constant.fridgeType)) {
							if (mStatusData.isLeftChangeTempClose) {
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 20f);
								mBianwenTv.setText(mContext
										.getString(R.string.off));
								mBianwen_tm.setVisibility(View.GONE);
							} else {
								String statu = "OFF";
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 20f);
								mBianwen_tm.setVisibility(View.GONE);
								if (mStatusData.softfronze) {
									statu = "软冷冻";
									mBianwenTv.setTextSize(
											TypedValue.COMPLEX_UNIT_SP, 15f);
								} else if (mStatusData.zerodegree) {
									statu = "零度保鲜";
									mBianwenTv.setTextSize(
											TypedValue.COMPLEX_UNIT_SP, 15f);
								} else if (mStatusData.colddrink) {
									statu = "冷饮";
									mBianwenTv.setTextSize(
											TypedValue.COMPLEX_UNIT_SP, 17f);
								} else if (mStatusData.fluitvg) {
									mBianwenTv.setTextSize(
											TypedValue.COMPLEX_UNIT_SP, 17f);
									statu = "果蔬";
								}
								mBianwenTv.setText(statu);
							}
						} else {
							if (mStatusData.isLeftChangeTempClose) {
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 20f);
								mBianwenTv.setText(mContext
										.getString(R.string.off));
								mBianwen_tm.setVisibility(View.GONE);
							} else {
								mBianwenTv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 27f);
								mBianwenTv
										.setText(""
												+ mStatusData.leftChangeTemperatureStep);
								mBianwen_tm.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					mBianwenSpace.setVisibility(View.GONE);
					mBianwenLayout.setVisibility(View.GONE);
				}
				// Cold room and freezer follow the same off/value rule as the live path, but read
				// the saved status.
				if (mStatusData.isColdRoomClose) {
					mLengcangTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
					mLengcangTv.setText(mContext.getString(R.string.off));
					mLengcang_tm.setVisibility(View.GONE);
				} else {
					mLengcangTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
					mLengcangTv.setText(mStatusData.coldTemperatureStep + "");
					mLengcang_tm.setVisibility(View.VISIBLE);
				}
				if (mStatusData.isFreezeClose) {
					mLengDongTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
					mLengDongTv.setText(mContext.getString(R.string.off));
					mLengDong_tm.setVisibility(View.GONE);
				} else {
					mLengDongTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
					mLengDongTv.setText(mStatusData.freezeTemperatureStep + "");
					mLengDong_tm.setVisibility(View.VISIBLE);
				}
				// The name again comes from Constant.fridgeType, which may have just been copied
				// from the saved status above.
				mFridgeNameTv.setText(Constant.fridgeType);
			}
		}
	}
}
