/*
 * Runs a type-ahead search for food materials and hands the chosen one back to the calling screen.
 * The AutoCompleteTextView gets its suggestions from a FoodWikiMaterialSearchAdapter. That adapter
 * is also given this activity, which implements Filter.FilterListener, so each filter pass that
 * reports its match count toggles the "no result" tip. Choosing a suggestion puts the FoodMaterial
 * in the result intent with RESULT_OK and closes the screen. The text watcher shows or hides the
 * clear button as the field fills or empties.
 */
package com.briletix.fridge.ty.foodwiki;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;

public class FoodWikiSearchActivity extends MainBaseActivity implements View.OnClickListener, Filter.FilterListener{

	private static final String TAG = "FoodWikiSearchActivity";
	
	private ImageView mBackBtn;
	private ImageView mCancelBtn;
	private AutoCompleteTextView mSearchView; 
	private TextView mNoResultTip;
	private FoodWikiMaterialSearchAdapter mFoodWikiMaterialSearchAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Android only accepts window features before content is set, so this call has to stay
		// between super.onCreate and setContentView or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodwiki_foodmaterial_search);
		initView();
	}
	
	private void initView() {
		
		LogUtils.Logd(TAG, "initView"); 
		
		mSearchView = (AutoCompleteTextView) findViewById(R.id.searchView);
        // The third argument is this activity as the filter listener, which is how
        // onFilterComplete learns the match count.
        mFoodWikiMaterialSearchAdapter = new FoodWikiMaterialSearchAdapter(this, R.layout.info_buylist_search_result_item, this);
        mSearchView.setAdapter(mFoodWikiMaterialSearchAdapter);
        // The drop-down hangs from the title layout with zero offsets and a white background, so
        // the list lines up directly under the title bar and not under the text field.
        mSearchView.setDropDownAnchor(R.id.titleLayout);
        mSearchView.setDropDownHorizontalOffset(0);
        mSearchView.setDropDownVerticalOffset(0);
        mSearchView.setDropDownBackgroundResource(R.color.white);
        mSearchView.setOnItemClickListener(mSearchResultItemClickListener);
        // A tap on the field itself comes to onClick, which reopens the suggestion list if the
        // field already has text.
        mSearchView.setOnClickListener(this);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSearchView.addTextChangedListener(mSearchViewWatcher);
        // Focus goes to the search field at start so the user can type straight away.
        mSearchView.requestFocus();
        
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);
        mCancelBtn = (ImageView) findViewById(R.id.cancelBtn);
        mCancelBtn.setOnClickListener(this);
        
        mNoResultTip = (TextView) findViewById(R.id.noResultTip);
	}
	
	/**
	 * The tip is set to GONE rather than INVISIBLE, so it gives up its layout space when there are
	 * matches.
	 */
	private void showNoResultView(boolean isShow) {
		
		if(isShow) {
			mNoResultTip.setVisibility(View.VISIBLE);
		}
		else{
			mNoResultTip.setVisibility(View.GONE);
		}
	}
	
	private void hideInputKeyboard() {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so the field must be attached; it is called before
		// finishing or going back so the keyboard does not stay up over the previous screen.
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
	}
	
	/**
     * search result item click listener
     */
    private AdapterView.OnItemClickListener mSearchResultItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        	
        	LogUtils.Logd(TAG, "onItemClick, position is " + position);

			// The position comes from the filtered drop-down, so it indexes the adapter's current
			// matches. A null item is ignored and the screen stays open.
			FoodMaterial foodMaterial = mFoodWikiMaterialSearchAdapter.getItem(position);
			if(foodMaterial != null) {
				
				Intent intent = new Intent();
				// The cast needs FoodMaterial to be Parcelable at runtime; otherwise it throws
				// ClassCastException before any result is set.
				intent.putExtra("foodMaterial", (Parcelable) foodMaterial);
				setResult(Activity.RESULT_OK, intent);
				hideInputKeyboard();
				finish();
			}
        }
    };
	
	/**
     * 搜索文本变化监听器
     */
	private TextWatcher mSearchViewWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        	
        	LogUtils.Logd(TAG, "afterTextChanged");
        	
        	// For example, typing "a" shows the clear button. Clearing the field hides it again,
        	// because setText("") also passes through this watcher.
        	if(TextUtils.isEmpty(s.toString())) {
        		
        		mCancelBtn.setVisibility(View.GONE);
        	}
        	else {
        		mCancelBtn.setVisibility(View.VISIBLE);
        	}
        	
        	LogUtils.Logd(TAG, "dropdpwn is " + mSearchView.isPopupShowing());
        }
	};

	@Override
	public void onFilterComplete(int count) {
		
		// A count of zero shows the tip, so an empty filter result still gives the user visible
		// feedback.
		if(count <= 0) {
			showNoResultView(true);
		}
		else {
			showNoResultView(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		
			case R.id.backBtn:
				hideInputKeyboard();
				onBackPressed();
				break;
			case R.id.searchView:
				LogUtils.Logd(TAG, "click mSearchView");
				// The list is only re-shown when there is text, since an empty query has no
				// filtered matches to show.
				if(!TextUtils.isEmpty(mSearchView.getText())) {
					mSearchView.showDropDown();
				}
				break;
			case R.id.cancelBtn:
				// Clearing the text fires afterTextChanged, which hides this same cancel button.
				mSearchView.setText("");
				break;
		}
	}
}
