/*
 * Shows the user's own recipes, fetched from the server with the stored token code. mData holds
 * the full list and mSearchData the current search matches, and the adapter shows one of them. The
 * title-bar edit button switches flag to false and sets the same value on every item, while back,
 * cancel or a fresh load switch everything back to true. deleteDatePostion removes a recipe on the
 * server, then from both lists, and announces the removal on EventBus. Search filtering runs on a
 * thread pool, and its results are applied on the UI thread only if the search text has not
 * changed since the search started.
 */
package com.briletix.fridge.ty.ugc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyCookAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.UgcDelObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.UgcListObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 描述：我创建的菜谱列表界面
 */
public class MyCookListActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	/**
	 * Passed as the "type" extra when opening a recipe.
	 */
	public static final String TYPE = "1";

	/**
	 * True in normal mode and false in edit mode; every item's flag is kept equal to it.
	 */
	private boolean flag = true;

	private ListView mCookList;
	private EditText mText;
	private MyCookAdapter adapter;

	private ProgressDialog loadDialog;

	private List<UgcListObj.UgcItemObj> mData;
	private List<UgcListObj.UgcItemObj> mSearchData;

	/**
	 * Runs the name searches; onDestroy calls shutdownNow, which interrupts running searches and
	 * drops queued ones.
	 */
	private ExecutorService esv = Executors.newFixedThreadPool(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cook_list_layout);

		loadDialog = new ProgressDialog(this);
		loadDialog.setIndeterminate(false);
		loadDialog.setMessage("请稍后，正在请求....");
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setCancelable(true);
		initHead();
		// initView must run before initData, because the response handler uses the adapter it
		// creates.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		esv.shutdownNow();
	}

	private void initData() {

		flag = true;

		loadDialog.show();

		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(this)
				.getToken().code);

		HttpUtil.post("http://test.api.example:8080/apps/guc/list", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						UgcListObj obj = new Gson().fromJson(responseString,
								UgcListObj.class);
						// mData now points to the parsed list rather than the one the adapter was
						// built with, so refreshList is needed to hand the new list over.
						mData = obj.getCookbooklist();

						for (int i = 0; i < mData.size(); i++) {
							UgcListObj.UgcItemObj item = mData.get(i);
							item.setFlag(true);
						}

						adapter.refreshList(mData);

						loadDialog.dismiss();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(MyCookListActivity.this, "获取数据失败",
								Toast.LENGTH_SHORT).show();
						loadDialog.dismiss();
					}
				});
	}

	private void initView() {
		mCookList = (ListView) findViewById(R.id.mycook_list);

		setTitleText("我的菜谱");
		title_edit_layout.setVisibility(View.VISIBLE);
		if (flag) {
			title_edit.setVisibility(View.VISIBLE);
			title_cancel_edit.setVisibility(View.INVISIBLE);
		}

		mData = new ArrayList<>();

		mSearchData = new ArrayList<>();

		adapter = new MyCookAdapter(this, mData);

		mCookList.setAdapter(adapter);

		mCookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The item is read from the adapter rather than mData, so the position matches
				// whichever list is shown, full or filtered.
				Adapter adap = parent.getAdapter();

				UgcListObj.UgcItemObj obj = (UgcListObj.UgcItemObj) adap.getItem(position);

				Intent intent = new Intent();
				intent.setClass(MyCookListActivity.this, ShowCookActivity.class);
				intent.putExtra("cook_id", obj.getId());
				intent.putExtra("type", TYPE);
				intent.putExtra("cook_title", obj.getName());
				startActivity(intent);

			}
		});

		title_edit.setOnClickListener(this);
		title_cancel_edit.setOnClickListener(this);
		title_back.setOnClickListener(this);

		mText = (EditText) findViewById(R.id.mycook_list_text);

		mText.addTextChangedListener(this);

	}

	@Override
	public void onBackPressed() {
		// In edit mode, back first leaves edit mode instead of closing the screen.
		if (!flag) {
			title_cancel_edit.setVisibility(View.INVISIBLE);
			title_edit.setVisibility(View.VISIBLE);
			flag = true;
			for (int i = 0; i < mData.size(); i++) {
				UgcListObj.UgcItemObj myCookObj = mData.get(i);
				myCookObj.setFlag(true);
			}
			adapter.refreshList(mData);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_edit:
			title_edit.setVisibility(View.INVISIBLE);
			title_cancel_edit.setVisibility(View.VISIBLE);
			flag = false;
			for (int i = 0; i < mData.size(); i++) {
				UgcListObj.UgcItemObj myCookObj = mData.get(i);
				myCookObj.setFlag(false);
			}
			break;
		case R.id.title_back:
			if (flag)
				finish();
			else {
				title_cancel_edit.setVisibility(View.INVISIBLE);
				title_edit.setVisibility(View.VISIBLE);
				flag = true;
				for (int i = 0; i < mData.size(); i++) {
					UgcListObj.UgcItemObj myCookObj = mData.get(i);
					myCookObj.setFlag(true);
				}
			}
			break;
		case R.id.title_edit_cancel:
			title_cancel_edit.setVisibility(View.INVISIBLE);
			title_edit.setVisibility(View.VISIBLE);
			flag = true;
			for (int i = 0; i < mData.size(); i++) {
				UgcListObj.UgcItemObj myCookObj = mData.get(i);
				myCookObj.setFlag(true);
			}
			break;
		}

		// Runs after every click, so any active search result is replaced by the full list.
		adapter.refreshList(mData);
	}

	/**
	 * Recipes with state 1 are refused locally with a message. Any other recipe is posted for
	 * deletion with its id and token code.
	 */
	public void deleteDatePostion(final int position) {

		// position is in the list shown, which is the search result while a search is active
		final UgcListObj.UgcItemObj obj = (UgcListObj.UgcItemObj) adapter.getItem(position);

		if (obj.getState() == 1) {
			Toast.makeText(this, "菜谱已通过审核，请联系管理员删除，QQ：123456789",
					Toast.LENGTH_LONG).show();
		} else {

			loadDialog.show();

			RequestParams params = new RequestParams();
			params.put("id", obj.getId());
			params.put("code", InfoSharedPreferences
					.getSharedPreferences(MyCookListActivity.this).getToken().code);

			HttpUtil.post("http://test.api.example:8080/apps/guc/delete",
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {



							LogUtils.Loge("ugcdev", "the content is "
									+ responseString);

							// Removal works by object match: search results hold the same
							// instances as mData because they are copied from it. The full list is
							// shown afterwards.
							mData.remove(obj);
							mSearchData.remove(obj);

							adapter.refreshList(mData);

							loadDialog.dismiss();
							
							// Tells other subscribers that a recipe was deleted.
							EventBus.getDefault().post(new UgcDelObj());

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

							loadDialog.dismiss();

							Toast.makeText(MyCookListActivity.this, "删除失败",
									Toast.LENGTH_SHORT).show();

						}
					});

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

		final String txt = s.toString().trim();

		mSearchData.clear();
		// Clearing or blanking the text shows the full list again at once.
		if (TextUtils.isEmpty(txt)) {
			adapter.refreshList(mData);
		} else {

			// filter by name off the UI thread, then show the matches
			final List<UgcListObj.UgcItemObj> source = new ArrayList<>(mData);
			esv.submit(new Runnable() {

				@Override
				public void run() {

					final List<UgcListObj.UgcItemObj> found = new ArrayList<>();
					for (int i = 0; i < source.size(); i++) {
						UgcListObj.UgcItemObj ugcItemObj = source.get(i);

						// Matching is a case-sensitive substring test on the name.
						if (ugcItemObj.getName().contains(txt))
							found.add(ugcItemObj);
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Stale results are dropped: if "a" finishes after the user has typed
							// "ab", the matches for "a" are ignored.
							if (!txt.equals(mText.getText().toString().trim()))
								return;
							mSearchData.clear();
							mSearchData.addAll(found);
							adapter.refreshList(mSearchData);
						}
					});

				}
			});

		}
	}

}
