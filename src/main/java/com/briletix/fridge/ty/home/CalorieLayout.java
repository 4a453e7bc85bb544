/*
 * Shows one page of a category's foods inside the pager of CalorieListActivity, fetched from the
 * server and ordered by energy. The constructor inflates the list, and only a layout built with
 * sort 0 fetches at once; the others wait for the activity to call getFoodList. A successful
 * response fills mDataList, which the item click handler and both sort methods use, so sorting
 * does nothing until a load has succeeded. The activity flips mOrder and calls upSort or downSort
 * to reorder the loaded list.
 */
package com.briletix.fridge.ty.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.CalorieData;
import com.briletix.fridge.ty.entity.CalorieReturnData;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class CalorieLayout extends LinearLayout implements AdapterView.OnItemClickListener,
		DialogInterface.OnDismissListener {

	private ListView mListView;
	private CalorieListAdapter mAdapter;
	private CalorieListActivity mActivity;
	/**
	 * Null until the first successful response; upSort and downSort then sort this same list in
	 * place.
	 */
	private List<CalorieData> mDataList;
	private int mTypeId;
	/**
	 * Sent as the sort request parameter; 0 loads in the constructor, and 1 or 3 are re-sorted by
	 * descending energy after loading.
	 */
	private int mSort;

	public static final int DOWN = 0;
	public static final int UP = 1;

	/**
	 * Read and flipped by CalorieListActivity to decide which way the next tap reorders; starts at
	 * DOWN.
	 */
	public int mOrder = DOWN;

	/**
	 * Set only after a successful load, so the activity requests again on the next page visit if a
	 * load failed.
	 */
	public boolean mHaveLoadData = false;

	public CalorieLayout(CalorieListActivity activity, int typeId, int sort) {
		super(activity);
		mActivity = activity;
		mTypeId = typeId;
		mSort = sort;
		LayoutInflater.from(mActivity).inflate(R.layout.view_calorie, this,
				true);
		initView();
		// Only the sort 0 page loads eagerly; the others fetch when their page is first selected.
		if (mSort == 0) {
			getFoodList();
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new CalorieListAdapter(mActivity, 11);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity, CalorieDetailActivity.class);
		intent.putExtra("intent_id", mDataList.get(position));
		mActivity.startActivity(intent);
	}

	/**
	 * Registered as the progress dialog's dismiss listener in getFoodList; dismissal needs no
	 * action here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	public void getFoodList() {
		// Shows a progress dialog that both response callbacks close.
		mActivity.showProgressDialog("\u8bf7\u7a0d\u540e", this);
		RequestParams params = new RequestParams();
		params.put("typeid", mTypeId);
		params.put("sort", mSort);
		HttpUtil.get(mActivity, UrlManager.getFoodListUrl(), params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtils.Logv("devtag", "arg2----" + responseString);
						mActivity.dismissProgressDialog();
						CalorieReturnData data = JSON
								.parseObject(responseString, CalorieReturnData.class);
						// A returncode of 0 marks success; anything else shows the failure toast.
						if (data.returncode == 0) {
							mDataList = data.nutritionlist;
							// Pages with sort 1 and 3 are re-sorted by descending energy; sort 2
							// keeps the server's order.
							if (mSort == 1 || mSort == 3) {
								Collections.sort(mDataList, downComparator);
							}
							mAdapter.appendToList(mDataList);
							mHaveLoadData = true;
						} else {
							mActivity
									.showToast("\u83b7\u53d6\u98df\u6750\u5931\u8d25,\u8bf7\u91cd\u8bd5");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mActivity.dismissProgressDialog();
						mActivity
								.showToast("\u83b7\u53d6\u98df\u6750\u5931\u8d25,\u8bf7\u91cd\u8bd5");
					}

				});
	}

	/**
	 * Called by the activity when mOrder becomes UP; reorders the loaded list in place and hands
	 * it back to the adapter.
	 */
	public void upSort() {
		// nothing to sort until the list has been loaded
		if (mDataList == null) {
			return;
		}
		Collections.sort(mDataList, upComparator);
		mAdapter.addToList(mDataList);
	}

	public void downSort() {
		if (mDataList == null) {
			return;
		}
		Collections.sort(mDataList, downComparator);
		mAdapter.addToList(mDataList);
	}

	/**
	 * Ascending by energy: 1 when f1 has more, -1 when less, 0 on a tie, and Collections.sort is
	 * stable, so ties keep their order. Example: energies 50, 20, 30 become 20, 30, 50.
	 */
	private Comparator<CalorieData> upComparator = new Comparator<CalorieData>() {
		@Override
		public int compare(CalorieData f1, CalorieData f2) {
			int compare = 0;
			if (f1.energy - f2.energy > 0) {
				compare = 1;
			} else if (f1.energy - f2.energy < 0) {
				compare = -1;
			}
			return compare;
		}
	};

	/**
	 * Mirror of upComparator giving descending energy: 50, 20, 30 become 50, 30, 20.
	 */
	private Comparator<CalorieData> downComparator = new Comparator<CalorieData>() {
		@Override
		public int compare(CalorieData f1, CalorieData f2) {
			int compare = 0;
			if (f1.energy - f2.energy > 0) {
				compare = -1;
			} else if (f1.energy - f2.energy < 0) {
				compare = 1;
			}
			return compare;
		}
	};
}
