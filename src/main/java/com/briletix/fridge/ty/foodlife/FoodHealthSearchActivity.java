/*
 * Searches the sub-class list passed as "intent_dish". Typing in the AutoCompleteTextView runs the
 * adapter's filter. The adapter reports the match count to onFilterComplete, which shows or hides
 * the no-result tip, while afterTextChanged shows or hides the clear button. Picking a suggestion
 * opens FoodHealthDetailActivity with that sub-class and its mainClass. These are the two extras
 * the detail screen reads.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

import java.util.ArrayList;

public class FoodHealthSearchActivity extends MainBaseActivity implements
		OnClickListener, Filter.FilterListener, OnItemClickListener,
		TextWatcher {
	private AutoCompleteTextView mSearchView;
	private ImageView mBackBtn, mCancelBtn;
	private TextView mNoResultTip;
	private ArrayList<FoodHealthSubData> mFoods;
	private FoodHealthSearchAdapter mFoodHealthSearchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_foodhealth_search);
		// The cast is unchecked, and the value is null when the list screen had not loaded its
		// classes; the adapter then finds no matches.
		mFoods = (ArrayList<FoodHealthSubData>) getIntent()
				.getSerializableExtra("intent_dish");
		initView();
	}

	private void initView() {
		mSearchView = (AutoCompleteTextView) findViewById(R.id.searchView);
		mFoodHealthSearchAdapter = new FoodHealthSearchAdapter(this,
				R.layout.info_buylist_search_result_item, mFoods, this);
		mSearchView.setAdapter(mFoodHealthSearchAdapter);
		// The dropdown hangs under the title bar with no offsets, on a white background.
		mSearchView.setDropDownAnchor(R.id.titleLayout);
		mSearchView.setDropDownHorizontalOffset(0);
		mSearchView.setDropDownVerticalOffset(0);
		mSearchView.setDropDownBackgroundResource(R.color.white);
		mSearchView.setOnItemClickListener(this);
		mSearchView.setOnClickListener(this);
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearchView.addTextChangedListener(this);
		// Focus goes to the field on open so the user can type at once.
		mSearchView.requestFocus();

		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);

		mCancelBtn = (ImageView) findViewById(R.id.cancelBtn);
		mCancelBtn.setOnClickListener(this);

		mNoResultTip = (TextView) findViewById(R.id.noResultTip);
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchView) {
			if (!TextUtils.isEmpty(mSearchView.getText())) {
				// A tap on the field reopens the suggestions for the text already entered; with an
				// empty field there is nothing to show.
				mSearchView.showDropDown();
			}
		} else if (v == mBackBtn) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before leaving so it does not stay over the previous screen.
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			onBackPressed();
		}
		else if (v == mCancelBtn) {
			// Clearing the text fires afterTextChanged, which then hides this button.
			mSearchView.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button shows only while the field has text.
		if (TextUtils.isEmpty(s.toString())) {
			mCancelBtn.setVisibility(View.GONE);
		} else {
			mCancelBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFilterComplete(int count) {
		// The tip shows only for a non-empty query with no matches. For example, text with 0
		// matches shows it, while an empty field hides it whatever the count is.
		if (count == 0 && !TextUtils.isEmpty(mSearchView.getText())) {
			mNoResultTip.setVisibility(View.VISIBLE);
		} else {
			mNoResultTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent(this, FoodHealthDetailActivity.class);
		// The item comes from the adapter's filtered list, so the position matches the row tapped;
		// its mainClass was set by the list screen's flattening.
		in.putExtra("intent_id", mFoodHealthSearchAdapter.getItem(position));
		in.putExtra("intent_type", mFoodHealthSearchAdapter.getItem(position).mainClass);
		startActivity(in);
	}

}
