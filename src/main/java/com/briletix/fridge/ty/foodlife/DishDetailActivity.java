/*
 * Shows one dish's detail page: its name and image, ingredients checked against the fridge,
 * seasoning and numbered cooking steps, plus favorite, shopping-list, share and video actions.
 * Every network call is made by creating a ConnectThread with the shared handler and a request
 * code, and MyHandler hands each reply string back to parseResult with that code, which picks the
 * branch to run. Details need a session, so without a valid one the page first asks for a session,
 * stores it, and then requests the details. The favorite icon's tag and the shopping-list hint
 * text also serve as state that later clicks read, and the materials list filled by the detail
 * reply feeds the shopping-list request.
 */
package com.briletix.fridge.ty.foodlife;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.CustomProgressDialog;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.entity.MakeProcess;
import com.briletix.fridge.ty.entity.ShoppingList;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.DishDetailCancelObj;
import com.briletix.fridge.ty.foodcontrol.FoodControlUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.info.UserInfoActivity;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DishDetailActivity extends MainBaseActivity implements
		View.OnClickListener {
	private ConnectThread connectThread;
	private Handler handler;
	private static final String TEXT_LOGIN_TIP = "请先登录来使用此功能";

	/**
	 * Request codes sent out with each ConnectThread and returned as msg.what; parseResult
	 * dispatches on them, so they must stay distinct.
	 */
	private final int SC_DETAIL = 1, SC_SESSION = 2, SC_CANCLE_COLLECTION = 3,
			SC_ADD_COLLECTION = 4, SC_GET_SPECIES = 5, SC_ADD_SHOPLIST = 6;
	private LinearLayout materialLayout;
	private ImageView ivCollection;

	private MyApplication app;
	private UserData mUserdate;

	private Dish currentDish;
	private DishMakeAdapter mAdapter;
	private MyListView mListView;
	private Dialog loadDialog;

	private TextView tvSeasoning, shoppingListHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodlife_detail);
		setupView();
	}

	private void setupView() {
		mUserdate = InfoSharedPreferences.getSharedPreferences(this)
				.getUserInfo();

		handler = new MyHandler(this);

		app = (MyApplication) getApplication();
		// Expects a Bundle extra named "bundle" holding the Dish under "dish"; with no dish the
		// activity closes at once and nothing else is set up.
		currentDish = (Dish) getIntent().getBundleExtra("bundle")
				.getSerializable("dish");
		if (currentDish == null) {
			finish();
			return;
		}

		shoppingListHint = (TextView) findViewById(R.id.shoppingListHint);
		String userId = InfoSharedPreferences.getSharedPreferences().getUserId();
		List<ShoppingList> exitsList = app.operation.getShoppingListForList(userId);
		// Set when any saved shopping entry for this user carries this dish's id; the resulting
		// hint text is what checkShoppingList tests later.
		boolean hasAdd = false;
		if (exitsList != null) {
			for (ShoppingList sl : exitsList) {
				if (sl.dishid == currentDish.dishid) {
					hasAdd = true;
				}
			}
		}
		shoppingListHint.setText(hasAdd ? "查看采购清单" : "加入采购清单");
		
		materialLayout = (LinearLayout) findViewById(R.id.materialLayout);

		((TextView) findViewById(R.id.dishName)).setText(currentDish.dishname);
		ImageView dishIcon = (ImageView) findViewById(R.id.dishIcon);
		app.imageLoader.displayImage(currentDish.dishurl, dishIcon,
				app.nomalOptions);

		ivCollection = (ImageView) findViewById(R.id.addToCollection);
		ivCollection.setOnClickListener(this);
		List<Dish> collectionDish = app.operation.getCollectionDish();
		// List.contains relies on Dish.equals; the "true"/"false" tag set here is what
		// addToCollection reads to choose between adding and deleting.
		if (collectionDish.contains(currentDish)) {
			ivCollection.setTag("true");
			ivCollection
					.setImageResource(R.drawable.foodlife_detail_collectioned);
		} else {
			ivCollection.setTag("false");
			ivCollection
					.setImageResource(R.drawable.foodlife_detail_uncollectioned);
		}

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.makeVideo).setOnClickListener(this);
		findViewById(R.id.addToShoppingList).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);

		tvSeasoning = (TextView) findViewById(R.id.seasoning);

		mListView = (MyListView) findViewById(R.id.myListView);
		mAdapter = new DishMakeAdapter(this, null);
		mListView.setAdapter(mAdapter);

		// With a valid session the detail request goes out directly; otherwise a session request
		// goes first and its reply starts the detail request.
		if (CommonUtil.checkSession()) {
			connectThread = new ConnectThread(
					handler,
					SC_DETAIL,
					"http://recipes.example/HandheldKitchen/api/fridge/vegetable!getVegetableById.do?callback=?&phonetype=0&dishid="
							+ currentDish.dishid + "&sessionid="
							+ Constant.sessionid);
		} else {
			connectThread = new ConnectThread(handler, SC_SESSION,
					UrlManager.getZhangChuSessionUrl());
		}
		showProgressDialog("努力加载中...");
	}

	private void parseResult(String json, int state) {
		// Every reply closes the spinner first, whatever its request code or outcome.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}

		try {
			JSONObject obj = new JSONObject(json);
			// Replies use three status keys: shopping-list additions (code 6, SC_ADD_SHOPLIST)
			// read returnCode, favorite changes read code, and session, detail and species replies
			// read returncode; 0 means success for each.
			if (state == 6) {
				if (obj.has("returnCode") && obj.getInt("returnCode") == 0) {
					Toast.makeText(this, "加入成功", Toast.LENGTH_SHORT).show();
					List<ShoppingList> list = new Gson().fromJson(obj.getString("returnList"), 
							new TypeToken<List<ShoppingList>>(){}.getType());
					app.operation.addShoppingLists(list);
					shoppingListHint.setText("查看采购清单");
				} else if (obj.getInt("returnCode") == 1) {
					Toast.makeText(this, TEXT_LOGIN_TIP, Toast.LENGTH_SHORT).show();
				}
			} else if (obj.has("code") && obj.getInt("code") == 0) {
				if (state == SC_ADD_COLLECTION) {
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					ivCollection.setTag("true");
					ivCollection
							.setImageResource(R.drawable.foodlife_detail_collectioned);
					app.operation.addCollectionDish(currentDish);
				} else if (state == SC_CANCLE_COLLECTION) {
					// Posts the dish id on the default EventBus so subscribers elsewhere can drop
					// this dish from their favorites.
					DishDetailCancelObj item = new DishDetailCancelObj();
					item.id = currentDish.dishid;
					EventBus.getDefault().post(item);
					Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
					ivCollection.setTag("false");
					ivCollection
							.setImageResource(R.drawable.foodlife_detail_uncollectioned);
					app.operation.deleteCollectionDish(currentDish);
				}
			} else if (obj.has("returncode") && obj.getInt("returncode") == 0) {
				if (state == SC_SESSION) {
					// Trace: no session at start, SC_SESSION reply with returncode 0, session
					// saved, then a new SC_DETAIL request is built whose URL reads
					// Constant.sessionid.
					CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
					connectThread = new ConnectThread(
							handler,
							SC_DETAIL,
							"http://recipes.example/HandheldKitchen/api/fridge/vegetable!getVegetableById.do?callback=?&phonetype=0&dishid="
									+ currentDish.dishid + "&sessionid="
									+ Constant.sessionid);
				} else if (state == SC_DETAIL) {
					// Only the first element of the "dish" array is used.
					JSONObject dishObj = (JSONObject) new JSONArray(obj
							.getString("dish")).get(0);
					String seasoning = dishObj.getString("seasoning");
					// Until this runs makeurl is null, and the video button refuses to open.
					currentDish.makeurl = dishObj.getString("makeurl");
					currentDish.materials = new Gson().fromJson(
							obj.getString("food"),
							new TypeToken<List<FoodMaterial>>() {
							}.getType());
					List<MakeProcess> makeProcess = new Gson().fromJson(
							obj.getString("makeprocess"),
							new TypeToken<List<MakeProcess>>() {
							}.getType());

					updateDetailView(seasoning, makeProcess);
				} else if (state == SC_GET_SPECIES) {
					// Caches the species list on the application and in local storage, then
					// carries on with the add that was waiting for it.
					app.foodSpecies = new Gson().fromJson(
							obj.getString("foodtype"),
							new TypeToken<List<FoodSpecies>>() {
							}.getType());
					app.operation.addFoodSpecies(app.foodSpecies);
					addShoppingList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	private void updateDetailView(String seasoning,
			List<MakeProcess> makeProcess) {
		// 显示食材信息
		if (currentDish.materials != null) {
			int size = currentDish.materials.size();
			List<FridgeFood> fridgeFood = app.getFridgeFood();
			MakeMaterialLayout layout;
			// Lays out two materials per row; for example 5 materials give rows (0,1), (2,3) and
			// (4, null).
			for (int i = 0; i < size; i += 2) {
				FoodMaterial fm1 = currentDish.materials.get(i);
				FoodMaterial fm2 = (i + 1) >= size ? null : currentDish.materials
						.get(i + 1);

				String food1 = fm1 == null ? null : fm1.foodname;
				String food2 = fm2 == null ? null : fm2.foodname;
				boolean has1 = false, has2 = false;

				// Marks materials whose foodid matches a fridge item; addShoppingList later skips
				// any material marked exists.
				for (FridgeFood ff : fridgeFood) {
					if (fm1 != null && ff.getFoodid() == fm1.foodid) {
						has1 = true;
						fm1.exists = has1;
					} else if (fm2 != null && ff.getFoodid() == fm2.foodid) {
						has2 = true;
						fm2.exists = has2;
					}
				}
				layout = new MakeMaterialLayout(this, food1, food2, has1, has2);
				// Inserting at getChildCount() - 4 places each row before the last four children,
				// so rows stack in order above them.
				materialLayout.addView(layout,
						materialLayout.getChildCount() - 4);
			}
		}

		// 显示调料信息
		tvSeasoning.setText(seasoning);
		// 更新制作过程列表
		mAdapter.updateData(makeProcess);
		// 视图移到最顶端
		((ScrollView) findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addToCollection:
			// Login is judged only by a non-empty uid in the user data read once in setupView.
			if (TextUtils.isEmpty(mUserdate.uid)) {
				showToast(TEXT_LOGIN_TIP);
				return;
			}
			addToCollection();
			break;
			
		case R.id.addToShoppingList:
			if (TextUtils.isEmpty(mUserdate.uid)) {
				showToast(TEXT_LOGIN_TIP);
				return;
			}
			checkShoppingList();
			break;
		case R.id.share_layout: {
			showShare(currentDish.dishname,
					CommonUtil.getDishShareContent(currentDish.materials),
					currentDish.dishurl,
					null,
					"http://www.fridge.example/cookbook/index.html?dishid="
							+ currentDish.dishid);
		}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.makeVideo: {
			// makeurl is filled only by the detail reply, so a tap before it arrives just shows a
			// wait message.
			if (currentDish.makeurl == null) {
				Toast.makeText(this, "正在加载,请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("url", currentDish.makeurl);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	private void addToCollection() {
		// The tag string set in setupView or after a favorite reply decides whether this tap
		// deletes or adds.
		String connectioned = (String) ivCollection.getTag();
		if ("true".equals(connectioned)) {
			connectThread = new ConnectThread(
					handler,
					SC_CANCLE_COLLECTION,
					"http://test.fridge.example:8080/fridge/favoritesAction!deleteFavorites.action?cid="
							+ mUserdate.uid + "&dishids=" + currentDish.dishid);
			showProgressDialog("正在取消...");
		} else {
			// Adding sends the fields as name/value pairs, while deleting puts cid and dishids in
			// the query string.
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("cid", mUserdate.uid));
			list.add(new BasicNameValuePair("dishid",
					currentDish.dishid + ""));
			list.add(new BasicNameValuePair("dishname", currentDish.dishname));
			list.add(new BasicNameValuePair("dishurl", currentDish.dishurl));
			connectThread = new ConnectThread(
					handler,
					SC_ADD_COLLECTION,
					"http://test.fridge.example:8080/fridge/favoritesAction!addFavorites.action",
					list);
			showProgressDialog("正在加入...");
		}
	}

	private void checkShoppingList() {
		String text = shoppingListHint.getText().toString();
		// The hint text acts as state: the "add" text starts an addition, and any other text opens
		// UserInfoActivity and closes this page.
		if ("加入采购清单".equals(text)) {
			if (currentDish.materials == null || currentDish.materials.size() == 0) {
				Toast.makeText(this, "没有食材可操作", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Species are fetched only when the application has none cached; the SC_GET_SPECIES
			// reply then calls addShoppingList.
			if (app.foodSpecies == null || app.foodSpecies.size() == 0) {
				connectThread = new ConnectThread(handler, SC_GET_SPECIES, UrlManager.getFoodSpeciesUrl());
			} else {
				addShoppingList();
			}
		} else {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void addShoppingList() {
		String baseType;
		List<ShoppingList> toAddList = new ArrayList<ShoppingList>();
		// Needs materials to be non-null, which checkShoppingList checks first; exists flags come
		// only from updateDetailView.
		for (FoodMaterial fm : currentDish.materials) {
			if (fm.exists) {
				continue;
			}
			// Stays empty when no species has this material's typeid.
			baseType = "";
			for (FoodSpecies fs : app.foodSpecies) {
				if (fm.typeid == fs.typeid) {
					baseType = FoodControlUtil.getFoodBasetypeName(fs.name);
					break;
				}
			}
			ShoppingList sl = new ShoppingList(0, fm.typeid, currentDish.dishid,
					currentDish.dishname, fm.foodname, baseType, 2);
			toAddList.add(sl);
		}
		// When every material is already in the fridge, no request is sent.
		if (toAddList.size() == 0) {
			Toast.makeText(this, "冰箱已存在该食材", Toast.LENGTH_SHORT).show();
			return;
		}
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		String userId = InfoSharedPreferences.getSharedPreferences(this).getUserId();
		param.add(new BasicNameValuePair("buyinfo", new Gson().toJson(toAddList)));
	    param.add(new BasicNameValuePair("userid", userId));
	    connectThread = new ConnectThread(handler,
	    		SC_ADD_SHOPLIST, UrlManager.getAddBuyInfoUrl(),param);
	    showProgressDialog("正在添加...");
	}

	private void showProgressDialog(String message) {
		// Replaces any open dialog so only one shows; it is cancelable but has no cancel listener,
		// so cancelling only hides it.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}

		loadDialog = new CustomProgressDialog(this, message);
		loadDialog.setCancelable(true);
		loadDialog.show();
	}

	/**
	 * Static and holding only a weak reference, so pending messages do not keep the activity
	 * alive; messages arriving after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<DishDetailActivity> wrf;

		public MyHandler(DishDetailActivity activity) {
			wrf = new WeakReference<DishDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DishDetailActivity activity = wrf.get();
			if (activity == null) {
				return;
			}
			// msg.obj carries the reply JSON and msg.what the request code.
			activity.parseResult((String) msg.obj, msg.what);
		}
	}

	@Override
	protected void onDestroy() {
		// Only the latest request thread is tracked, since each new request overwrites this field.
		if (connectThread != null) {
			connectThread.stopSendMess();
		}
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		super.onDestroy();
	}
}
