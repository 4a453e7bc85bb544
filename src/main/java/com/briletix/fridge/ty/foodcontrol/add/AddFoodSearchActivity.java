/*
 * Lets the user type a food name into an auto-complete field and pick a FoodMaterial from the
 * drop-down suggestions, then returns it to the caller as an activity result. initView wires the
 * field to a FoodMaterialSearchAdapter, the item listener and a text watcher. onFilterComplete
 * shows or hides a no-result tip from the filter's count. The cancel button and the text watcher
 * work together, since clearing the text hides the button again, and both ways of leaving hide the
 * soft keyboard first.
 */
package com.briletix.fridge.ty.foodcontrol.add;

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
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.info.shoppinglist.FoodMaterialSearchAdapter;
import com.briletix.fridge.ty.util.LogUtils;

public class AddFoodSearchActivity extends BaseActivity implements View.OnClickListener, Filter.FilterListener {

    private static final String TAG = "AddFoodSearchActivity";

    private AutoCompleteTextView mSearchView;

    private ImageView mBackBtn;
    private ImageView mCancelBtn;

    private TextView mNoResultTip;

    private FoodMaterialSearchAdapter mFoodMaterialSearchAdapter;

    /**
     * On a tapped suggestion, looks up the FoodMaterial at that adapter position. When it is not
     * null, it goes back under the "foodMaterial" extra with RESULT_OK and the screen closes; a
     * null item leaves the screen open.
     */
    private AdapterView.OnItemClickListener mSearchResultItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            LogUtils.Logd(TAG, "onItemClick, position is " + position);

            FoodMaterial foodMaterial = mFoodMaterialSearchAdapter.getItem(position);

            if (foodMaterial != null) {

                Intent intent = new Intent();
                // The cast relies on FoodMaterial being Parcelable, so the caller can read it back
                // under the same key.
                intent.putExtra("foodMaterial", (Parcelable) foodMaterial);
                setResult(RESULT_OK, intent);
                hideInputKeyboard();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foodcontrol_addfood_search);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.backBtn:

                hideInputKeyboard();
                // The keyboard is hidden first because the search field holds focus, so the
                // keyboard is not left showing after this screen goes back.
                onBackPressed();
                break;

            case R.id.searchView:

                LogUtils.Logd(TAG, "click mSearchView");
                // Tapping the field reopens the suggestion list only when there is text to filter
                // on; an empty field shows nothing.
                if (!TextUtils.isEmpty(mSearchView.getText())) {

                    mSearchView.showDropDown();
                }

                break;

            case R.id.cancelBtn:

                // Clearing the text fires afterTextChanged, which hides this cancel button again.
                mSearchView.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onFilterComplete(int count) {

        // A count of zero or less means the filter matched nothing, so the no-result tip is shown.
        if (count <= 0) {

            showNoResultView(true);

        } else {

            showNoResultView(false);
        }
    }

    private void initView() {

        LogUtils.Logd(TAG, "initView");
        mSearchView = (AutoCompleteTextView) findViewById(R.id.searchView);
        // The activity itself is the third argument; it implements Filter.FilterListener, the type
        // whose onFilterComplete receives a filter's result count.
        mFoodMaterialSearchAdapter = new FoodMaterialSearchAdapter(this, R.layout.info_buylist_search_result_item, this);
        mSearchView.setAdapter(mFoodMaterialSearchAdapter);

        // Anchoring to the title layout with zero offsets places the suggestion list directly
        // under the title bar rather than under the text field.
        mSearchView.setDropDownAnchor(R.id.titleLayout);
        mSearchView.setDropDownHorizontalOffset(0);
        mSearchView.setDropDownVerticalOffset(0);
        mSearchView.setDropDownBackgroundResource(R.color.white);
        mSearchView.setOnItemClickListener(mSearchResultItemClickListener);
        mSearchView.setOnClickListener(this);

        mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // mSearchViewWatcher is declared further down, but as a field initializer it is already
        // set before onCreate runs, so it is not null here.
        mSearchView.addTextChangedListener(mSearchViewWatcher);
        mSearchView.requestFocus();

        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);

        mCancelBtn = (ImageView) findViewById(R.id.cancelBtn);
        mCancelBtn.setOnClickListener(this);

        mNoResultTip = (TextView) findViewById(R.id.noResultTip);
    }

    private void showNoResultView(boolean isShow) {

        if (isShow) {

            mNoResultTip.setVisibility(View.VISIBLE);

        } else {

            mNoResultTip.setVisibility(View.GONE);
        }
    }

    private void hideInputKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the field must already be attached, which holds
        // once setContentView has run.
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    }

    private TextWatcher mSearchViewWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {

            LogUtils.Logd(TAG, "afterTextChanged");
            // The cancel button is visible only while the field holds text.
            if (TextUtils.isEmpty(s.toString())) {

                mCancelBtn.setVisibility(View.GONE);

            } else {

                mCancelBtn.setVisibility(View.VISIBLE);

            }

            LogUtils.Logd(TAG, "dropdpwn is " + mSearchView.isPopupShowing());
        }
    };
}
