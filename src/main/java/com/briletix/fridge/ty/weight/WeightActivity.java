/*
 * Shows the weighing screen. On creation it sends two asynchronous POST requests: one for the
 * selected fridge's zone contents and one for a list of selectable foods. The zone data is posted
 * as a WeightInfoObj on EventBus. When a SelectFragmentObj event arrives, it opens a
 * SelectFragment for that zone, with the food list and that zone's data as arguments. Closing that
 * fragment, by the back key or closeFragment, installs a listener that removes it and then posts
 * SelectExitObj. The activity stays registered on EventBus from onCreate until onDestroy.
 */
package com.briletix.fridge.ty.weight;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyFragmentPagerAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.SelectExitObj;
import com.briletix.fridge.ty.eventbus.obj.SelectFragmentObj;
import com.briletix.fridge.ty.eventbus.obj.WeightInfoObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.WeightFoodObj;
import com.briletix.fridge.ty.obj.WeightSpecialObj;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.weight.fragment.SelectFragment;
import com.briletix.fridge.ty.weight.fragment.WeightFragment;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class WeightActivity extends BaseActivity {

	private TabPageIndicator indicator;
	private ViewPager pager;
	private List<WeightFragment> fragmentArray;
	private MyFragmentPagerAdapter<WeightFragment> adapter;
	/**
	 * The SelectFragment most recently added, or null before the first one is opened.
	 */
	private SelectFragment fragment;
	private WeightSpecialObj obj;
	/**
	 * Per-zone data from the getfoods response; once that response is handled without error, zone1
	 * and zone2 are non-null and zone3 may be null.
	 */
	private WeightSpecialObj.WeightSpecailItemObj zone1;
	private WeightSpecialObj.WeightSpecailItemObj zone2;
	private WeightSpecialObj.WeightSpecailItemObj zone3;
	/**
	 * Food choices from the selectlist response; null until that request succeeds, which onEvent
	 * checks before opening a SelectFragment.
	 */
	private WeightFoodObj list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weight_activity);

		// Subscribes onEvent(SelectFragmentObj); onDestroy unregisters it.
		EventBus.getDefault().register(this);

		initHead();
		initView();

		// Runs after initView because the response handlers use pager, which initView assigns.
		initData();
	}

	private void initData() {

		RequestParams params = new RequestParams();
		params.put("code", InfoSharedPreferences.getSharedPreferences(this)
				.getToken().code);
		params.put("fridgeid", Constant.getSelectDevId());

		// Only the getfoods request drives the loading dialog; the selectlist request below runs
		// without it.
		loadDialog.show();

		HttpUtil.post("http://test.fridge.example:8080/awe/specialzone/weight/getfoods",
				params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						loadDialog.dismiss();
						try {
							// Made visible before parsing, so the pager appears even when parsing
							// fails and the error toast is shown.
							pager.setVisibility(View.VISIBLE);
							obj = new Gson().fromJson(responseString,
									WeightSpecialObj.class);
							zone1 = obj.getZone1();
							zone2 = obj.getZone2();
							zone3 = obj.getZone3();

							// A missing zone1 or zone2 becomes an empty object so later consumers
							// get a non-null value; zone3 is passed on as received.
							if (zone1 == null) {
								zone1 = new WeightSpecialObj.WeightSpecailItemObj();
							}
							if (zone2 == null) {
								zone2 = new WeightSpecialObj.WeightSpecailItemObj();
							}

							// This local obj shadows the field; the field keeps the whole parsed
							// response while this event carries only the three zones.
							WeightInfoObj obj = new WeightInfoObj();
							obj.zone1 = zone1;
							obj.zone2 = zone2;
							obj.zone3 = zone3;

							EventBus.getDefault().post(obj);

						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while parsing or posting lands here; duration 1 is
							// Toast.LENGTH_LONG.
							Toast.makeText(WeightActivity.this, "数据解析失败", 1)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// onSuccess never ran on this path, so the dialog is dismissed here only
						// if it is still showing.
						if (loadDialog.isShowing())
							loadDialog.dismiss();
						Toast.makeText(WeightActivity.this, "请检查网络连接....", 1)
								.show();
					}
				});

		RequestParams params1 = new RequestParams();
		params1.put("code", InfoSharedPreferences.getSharedPreferences(this)
				.getToken().code);
		HttpUtil.post("http://test.fridge.example:8080/awe/specialzone/weight/selectlist",
				params1, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// If parsing throws, list keeps its previous value, normally null, and
						// onEvent keeps showing the waiting toast.
						list = new Gson().fromJson(responseString,
								WeightFoodObj.class);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(WeightActivity.this, "请检查网络连接....", 1)
								.show();
					}
				});
	}

	private void initView() {

		setTitleText("称重专区");

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.viewpager);

		// A single WeightFragment with one matching title gives the pager one tab.
		fragmentArray = new ArrayList<>();

		WeightFragment left = new WeightFragment();

		fragmentArray.add(left);

		adapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(),
				fragmentArray);
		pager.setAdapter(adapter);

		String[] item = { "门上" };
		adapter.setTitle(Arrays.asList(item));
		indicator.setViewPager(pager);

		// Hidden until the getfoods response arrives; onFailure leaves it hidden.
		pager.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// When a SelectFragment is showing, back closes it instead of leaving the activity.
		if (fragment != null && fragment.isVisible()) {
			// The removal is handed to this listener; the activity itself only posts
			// SelectExitObj, and the fragment is removed when the listener's run() is called.
			SelectFragment.onDissmissListener listener = new SelectFragment.onDissmissListener() {

				@Override
				public void run() {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();

					ft.remove(fragment);

					// commitAllowingStateLoss lets the removal go through even after the activity
					// state has been saved, without that change being recorded in the saved state.
					ft.commitAllowingStateLoss();
				}
			};

			fragment.setListener(listener);

			EventBus.getDefault().post(new SelectExitObj());
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * EventBus calls this for each posted SelectFragmentObj; obj.zone picks which zone's data the
	 * new fragment gets.
	 */
	public void onEvent(SelectFragmentObj obj) {

		if (list == null) {
			Toast.makeText(this, "正在获取请求食材列表", 1).show();
		} else {
			fragment = new SelectFragment();

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			Bundle bundle = new Bundle();
			bundle.putString("zone", obj.zone);
			// The food list must be an ArrayList at runtime for this cast to succeed.
			bundle.putParcelableArrayList("zone_list", (ArrayList<WeightFoodObj.WeightFoodListItemObj>) list.getResult().getFoodlist());

			// A zone other than zone1, zone2 or zone3 leaves out the data entry; zone3 may store a
			// null value.
			if ("zone1".equals(obj.zone)) {
				bundle.putParcelable("data", zone1);
			} else if ("zone2".equals(obj.zone)) {
				bundle.putParcelable("data", zone2);
			} else if ("zone3".equals(obj.zone)) {
				bundle.putParcelable("data", zone3);
			}

			fragment.setArguments(bundle);

			// Each event adds a new SelectFragment into R.id.layout, and the field keeps only the
			// newest.
			ft.add(R.id.layout, fragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Same closing path as onBackPressed, but when no SelectFragment is visible it does nothing
	 * instead of finishing the activity.
	 */
	public void closeFragment() {
		if (fragment != null && fragment.isVisible()) {

			SelectFragment.onDissmissListener listener = new SelectFragment.onDissmissListener() {

				@Override
				public void run() {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();

					ft.remove(fragment);

					ft.commitAllowingStateLoss();
				}
			};

			fragment.setListener(listener);

			EventBus.getDefault().post(new SelectExitObj());
		}
	}
}
