/*
 * Lets the user stage up to 15 foods in a strip and then post them to a server as fridge contents.
 * Species (three per page) and foods (eight per page) are fetched into caches held by the
 * application object, with a session request first whenever CommonUtil.checkSession fails. Each
 * network reply reaches MyHandler under the request code it was started with, and MyHandler routes
 * it to parseQCResult or parseOtherResult. Foods can also arrive from a barcode scan, a
 * custom-food screen or speech broadcasts, and these feed customAddFood or setSelectCurrentFood.
 * After a successful submit, the staged cache is deleted, the returned foods are appended to the
 * application's fridge list, and the activity finishes with RESULT_OK.
 */
package com.briletix.fridge.foodcontrol.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.AutoScrollViewPager;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.MyOnPageChangeListener;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.FoodSpecies;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.foodcontrol.talk.AddFoodTalkingLayout;
import com.briletix.fridge.home.TopicPagerAdapter;
import com.briletix.fridge.main.MainActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.qc.CaptureActivity;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.FoodControlUtil;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddFoodActivity extends Activity implements OnClickListener {

	/**
	 * The species pager holds FoodSpeciesLayout pages of three species each. The food pager holds
	 * GridView pages of up to eight foods each, built by getGridView.
	 */
	private AutoScrollViewPager foodSpeciesViewPager,foodNameViewPager;
	private TopicPagerAdapter foodSpeciesPagerAdapter,foodNamePagerAdapter;
	private View selectPreviousPage,selectNextPage;
	private EditText foodNumber;
	private ImageView doneStoreFood;
	private TextView lengcangRoom,bianwenRoom,lengdongRoom;
	private TextView suggestions;
	private LinearLayout storeFoodLayout;
	private Spinner unitSpinner;
	private Dialog loadDialog;
	private Handler handler;
	private ConnectThread connectThread;
	private MyApplication app;
	private List<View> foodSpeciesViews,foodNameViews;
	/**
	 * True while delete marks are shown on staged items. onClick reads it to decide whether the
	 * done button leaves edit mode or submits the strip.
	 */
	private boolean isEditMode;
	/**
	 * Foods staged for submission. It stays null until the first item is staged or the cached
	 * strip is restored. The duplicate check and the 15-item limit both read it.
	 */
	private List<FridgeFood> storeFoodList;
	/**
	 * Species last chosen through onFoodSpeciesPageItemClick. Its typeid is the key into
	 * app.foodMaterials for the visible grid pages.
	 */
	private FoodSpecies selectFoodSpecies;
	/**
	 * Grid cell that currently shows its selectBox, or null when nothing is selected. Code that
	 * clears it hides the box first, so at most one cell shows the mark.
	 */
	private View selectFoodNameItem;
	/**
	 * Position of the selected cell within its grid page, from 0 to 7. saveFoodToStoreList adds
	 * currentPage*8 to it to find the FoodMaterial in the species list.
	 */
	private int selectFoodNamePosition;//上次选中
	/**
	 * Food name the latest suggestion request was sent for. The SC_SUGGESTIONS reply stores its
	 * advice under this name.
	 */
	private String suggestionFoodName;
	
	private AddFoodTalkingLayout talkView;
	private TalkResultReceiver receiver;
	
	/**
	 * Request codes are handed to each ConnectThread and come back as Message.what. MyHandler
	 * sends SC_QC_RESULT to parseQCResult and every other code to parseOtherResult, which branches
	 * on them.
	 */
	private final int SC_GET_SPECIES=1;//从服务器获取食材种类
	private final int SC_SESSION_SPECIES=2;//获取session后再获取食材种类
	private final int SC_GET_FOOD=3;//获取食材列表
	private final int SC_SESSION_FOOD=4;//获取session后再获取食材列表
	
	private final int SC_SUGGESTIONS=5;//冰箱食谱提才建议
	
	private final int SC_ADD_FRIDGEFOOD=6;
	private final int SC_QC_RESULT=7;//扫码结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, otherwise the framework
		// refuses it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodcontrol_addfood);
		setupView();
	}

	/**
	 * Binds views and listeners, starts the first network request the caches still need, builds
	 * the species pages, and then applies the launch intent's source: custom add, speech
	 * preselect, or restoring the cached strip.
	 */
	private void setupView() {
		handler=new MyHandler(this);
		app=(MyApplication) getApplication();
		
		selectPreviousPage=findViewById(R.id.previousPage);
		selectNextPage=findViewById(R.id.nextPage);
		foodNumber=(EditText) findViewById(R.id.foodNumber);
		lengcangRoom=(TextView) findViewById(R.id.lengcangRoom);
		bianwenRoom=(TextView) findViewById(R.id.bianwenRoom);
		lengdongRoom=(TextView) findViewById(R.id.lengdongRoom);
		suggestions=(TextView) findViewById(R.id.suggestions);
		doneStoreFood=(ImageView) findViewById(R.id.doneStoreFood);
		storeFoodLayout=(LinearLayout) findViewById(R.id.storeFoodLayout);
		unitSpinner=(Spinner) findViewById(R.id.unitSpinner);
		
		// Units come from FoodControlUtil. Index 3 is the default unit, and saveFoodToStoreList
		// restores it after each staged item.
		ArrayAdapter<String> spinAdapter=new ArrayAdapter<String>(this,R.layout.simple_spinner_item);
		spinAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		spinAdapter.addAll(FoodControlUtil.getFoodUnits());
		unitSpinner.setAdapter(spinAdapter);
		unitSpinner.setSelection(3);
		
		selectPreviousPage.setOnClickListener(this);
		selectNextPage.setOnClickListener(this);
		doneStoreFood.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.startStoreFood).setOnClickListener(this);
		findViewById(R.id.addNumber).setOnClickListener(this);
		findViewById(R.id.subNumber).setOnClickListener(this);
		findViewById(R.id.lengcangRoom).setOnClickListener(this);
		findViewById(R.id.bianwenRoom).setOnClickListener(this);
		findViewById(R.id.lengdongRoom).setOnClickListener(this);
		findViewById(R.id.custom).setOnClickListener(this);
		findViewById(R.id.scanning).setOnClickListener(this);
		findViewById(R.id.speech).setOnClickListener(this);
		
		foodSpeciesViewPager=(AutoScrollViewPager) findViewById(R.id.foodSpeciesViewPager);
		foodNameViewPager=(AutoScrollViewPager) findViewById(R.id.foodNameViewPager);
		foodSpeciesViews=new ArrayList<View>();
		foodNameViews=new ArrayList<View>();
		
		//获取食材种类
		if(app.foodSpecies==null||app.foodSpecies.size()==0){
			if(CommonUtil.checkSession()){
				connectThread=new ConnectThread(handler,SC_GET_SPECIES,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!getMaterialType.do?callback=?&sessionid="+Constant.sessionid);
			}else{
				connectThread=new ConnectThread(handler,SC_SESSION_SPECIES,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=YOUR_DEVICE_ID&location=深圳");
			}
		}else{
			FoodSpecies fs=checkNeedLoadFood();
			if(fs!=null){
				if(CommonUtil.checkSession()){
					connectThread=new ConnectThread(handler,SC_GET_FOOD,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!getMaterialList.do?callback=?&typeid="+fs.typeid+"&sessionid="+Constant.sessionid);
				}else{
					connectThread=new ConnectThread(handler,SC_SESSION_FOOD,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=YOUR_DEVICE_ID&location=深圳");
				}
			}
		}
		
		foodSpeciesViewPager.setScrollDurationFactor(3.0);
		foodNameViewPager.setScrollDurationFactor(3.0);
		// Page count is the ceiling of size/3. For example, 7 species give 7/3 = 2 plus 1 for the
		// remainder, so 3 pages. A null cache gives 0 pages, and the pager stays empty until the
		// SC_GET_SPECIES reply rebuilds it.
		int page=app.foodSpecies==null?0:app.foodSpecies.size()/3;
		if(app.foodSpecies!=null&&app.foodSpecies.size()%3!=0){
			page++;
		}
		for(int i=0;i<page;i++){
			foodSpeciesViews.add(new FoodSpeciesLayout(this,page,i,app.foodSpecies));
		}
		foodSpeciesPagerAdapter=new TopicPagerAdapter(foodSpeciesViews);
		foodSpeciesViewPager.setAdapter(foodSpeciesPagerAdapter);
		addFoodSpeciesListener();
		if(foodSpeciesViews.size()>0){
			((FoodSpeciesLayout)foodSpeciesViews.get(0)).setSelectFirst();
		}
		// Room type 1 is selected by default. saveFoodToStoreList reads these selected states to
		// pick the room.
		lengcangRoom.setSelected(true);
		bianwenRoom.setSelected(false);
		lengdongRoom.setSelected(false);
		
		Intent intent=getIntent();
		String source=intent.getStringExtra("source");
		if("custom".equals(source)){
			String name=intent.getStringExtra("name");
			String url=intent.getStringExtra("imagePath");
			String species=intent.getStringExtra("species");
			// Missing extras fall back to a quantity of 1.0 and room type 1.
			float number=intent.getFloatExtra("number", 1.0f);
			String unit=intent.getStringExtra("unit");
			int roomType=intent.getIntExtra("roomType", 1);
			customAddFood(url,name,species,number,unit,roomType);
		}else if("speech".equals(source)){
			String name=intent.getStringExtra("name");
			float number=intent.getFloatExtra("number", 1.0f);
			String unit=intent.getStringExtra("unit");
			setSelectCurrentFood(name);
			// The float is shown through string concatenation, so a quantity of 2 appears as
			// "2.0".
			foodNumber.setText(""+number);
			unitSpinner.setSelection(FoodControlUtil.getUnitPosition(unit));
		}else {
			//加载缓存
			setCashData();
		}
	}
	
	/**
	 * When the species page changes, the suggestion text is reset and the selected cell reference
	 * is dropped. The first species on the new page is then selected.
	 */
	private void addFoodSpeciesListener(){
		foodSpeciesViewPager.setOnPageChangeListener(new MyOnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				suggestions.setText("按时没有数据");
				selectFoodNameItem=null;
				((FoodSpeciesLayout)foodSpeciesViews.get(position)).setSelectFirst();
			}
			
		});
	}
	
	/**
	 * Restores a strip that was saved by startAddFridgeFoodToServer but never confirmed. Cached
	 * items are appended in list order, and the list becomes storeFoodList so that later duplicate
	 * checks and the 15-item limit include them.
	 */
	private void setCashData(){
		List<FridgeFood> list=app.operation.getCashForAddFood();
		if(list==null||list.size()==0){
			return;
		}else{
			final View baseView=findViewById(R.id.storeFoodRoot);
			if(baseView.getVisibility()!=View.VISIBLE){
				final ScrollView scrollView=(ScrollView) findViewById(R.id.scrollView);
				// The scroll to the bottom is posted 200 ms later rather than run now, so the
				// panel made visible just below is laid out before fullScroll measures the
				// content.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
					
				}, 200);
				baseView.setVisibility(View.VISIBLE);
				baseView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			}
			for(FridgeFood ff:list){
				WaitToAddItem item=new WaitToAddItem(this,ff);
				LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.leftMargin=10;
				storeFoodLayout.addView(item, params);
			}
			storeFoodList=list;
		}
	}
	
	/**
	 * Expects a JSON object whose obj1 field is itself a JSON string with a title and an optional
	 * pic_url. A title not found in any cached species opens the custom-food screen with request
	 * code 100 and prefilled name and picture. A known title is selected in place. Any parse
	 * failure shows a query-failed toast.
	 */
	private void parseQCResult(String json){
		try {
			JSONObject obj=new JSONObject(json);
			JSONObject obj1=new JSONObject(obj.getString("obj1"));
			String title=obj1.getString("title");
			String picurl=null;
			if(obj1.has("pic_url")){
				picurl=obj1.getString("pic_url");
			}
			if(title!=null){
				if(foodExits(title)==null){
					Intent intent = new Intent(AddFoodActivity.this,
							CustomFoodActivity.class);
					intent.putExtra("source", "add");
					intent.putExtra("foodName", title);
					intent.putExtra("picurl", picurl);
					startActivityForResult(intent, 100);
				}else{
					setSelectCurrentFood(title);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseOtherResult(String json,int state){
		try {
			JSONObject obj=new JSONObject(json);
			// A session reply stores the new session id through CommonUtil.setSessionIdAndTime,
			// then issues the request that was waiting for it.
			if(state==SC_SESSION_SPECIES){
				CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
				connectThread=new ConnectThread(handler,SC_GET_SPECIES,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!getMaterialType.do?callback=?&sessionid="+Constant.sessionid);
			}else if(state==SC_SESSION_FOOD){
				CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
				FoodSpecies fs=checkNeedLoadFood();
				if(fs!=null){
					connectThread=new ConnectThread(handler,SC_GET_FOOD,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!getMaterialList.do?callback=?&typeid="+fs.typeid+"&sessionid="+Constant.sessionid);
				}
			}else if(state==SC_GET_SPECIES){
				// A species reply replaces the species cache, persists it, and rebuilds the
				// species pages with the same ceiling-of-size/3 count. It then starts loading
				// foods for the first species that needs them.
				app.foodSpecies=new Gson().fromJson(obj.getString("foodtype"), new TypeToken<List<FoodSpecies>>(){}.getType());
				app.operation.addFoodSpecies(app.foodSpecies);
				foodSpeciesViews.clear();
				int page=app.foodSpecies.size()/3;
				if(app.foodSpecies.size()%3!=0){
					page++;
				}
				for(int i=0;i<page;i++){
					foodSpeciesViews.add(new FoodSpeciesLayout(this,page,i,app.foodSpecies));
				}
				foodSpeciesPagerAdapter.updateView(foodSpeciesViews);
				if(foodSpeciesViews.size()>0){
					((FoodSpeciesLayout)foodSpeciesViews.get(0)).setSelectFirst();
				}
				FoodSpecies fs=checkNeedLoadFood();
				if(fs!=null){
					connectThread=new ConnectThread(handler,SC_GET_FOOD,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!getMaterialList.do?callback=?&typeid="+fs.typeid+"&sessionid="+Constant.sessionid);
				}
			}else if(state==SC_GET_FOOD){
				// Every item in a food reply is filed under the typeid of its first element. The
				// items are merged into any cached list for that species, and the merged list is
				// used from here on. The grid is rebuilt only when that species is the one on
				// screen.
				List<FoodMaterial> list=new Gson().fromJson(obj.getString("foodtype"), new TypeToken<List<FoodMaterial>>(){}.getType());
				app.operation.addFoodMaterial(list);
				if(app.foodMaterials.get(list.get(0).typeid)==null){
					app.foodMaterials.put(list.get(0).typeid, list);
				}else{
					app.foodMaterials.get(list.get(0).typeid).addAll(list);
				}
				list=app.foodMaterials.get(list.get(0).typeid);
				if(selectFoodSpecies.typeid==list.get(0).typeid){
					foodNameViews.clear();
					int size=list.size();
					// Page count is the ceiling of size/8. For example, 17 foods give 2 full pages
					// plus 1, so 3 pages.
					int page=size/8;
					if(size%8!=0){
						page++;
					}
					for(int i=0;i<page;i++){
						foodNameViews.add(getGridView(list,i));
					}
					foodNamePagerAdapter=new TopicPagerAdapter(foodNameViews);
					foodNameViewPager.setAdapter(foodNamePagerAdapter);
				}
				// Each food reply triggers the next species load. The chain ends once
				// checkNeedLoadFood returns null.
				FoodSpecies fs=checkNeedLoadFood();
				if(fs!=null){
					connectThread=new ConnectThread(handler,SC_GET_FOOD,"http://admin.izhangchu.com/HandheldKitchen/api/fridge/material!getMaterialList.do?callback=?&typeid="+fs.typeid+"&sessionid="+Constant.sessionid);
				}
			}else if(state==SC_ADD_FRIDGEFOOD){
				//正式添加到冰箱
				List<FridgeFood> obj1=new Gson().fromJson(obj.getString("obj1"), new TypeToken<List<FridgeFood>>(){}.getType());
				List<FridgeFood> obj2=new Gson().fromJson(obj.getString("obj2"), new TypeToken<List<FridgeFood>>(){}.getType());
				List<FridgeFood> fridgeFoods=null;
				if(obj1==null){
					fridgeFoods=obj2;
				}else{
					if(obj2!=null){
						obj1.addAll(obj2);
					}
					fridgeFoods=obj1;
				}
				if(fridgeFoods==null){
					throw new IllegalStateException("reply holds no foods");
				}
				//删除本地缓存
				app.operation.deleteCashForAddFood();
				//缓存到冰箱的食材
				app.operation.addFridgeFood(fridgeFoods);
				
				addStoreFoodToFridge(fridgeFoods);
			}else if(state==SC_SUGGESTIONS){
				// An empty msg shows the no-data text and caches nothing.
				String su=obj.getString("msg");
				if(su==null||su.length()==0){
					suggestions.setText("暂时没有数据");
				}else{
					// Stores the advice under the food it was requested for. It is shown only while
					// that food is still the selected cell.
					String foodName=suggestionFoodName;
					app.operation.addSuggestions(foodName, su);
					if(selectFoodNameItem!=null&&((TextView)selectFoodNameItem.findViewById(R.id.foodName)).getText().toString().equals(foodName)){
						suggestions.setText(su);
					}
				}
			}
		} catch (Exception e) {
			// For a suggestion failure the suggestion text falls back to no data. For a submit
			// failure the user is told to retry; the strip and its cache are untouched, so
			// retrying resends the same list.
			if(state==SC_SUGGESTIONS){
				suggestions.setText("暂时没有数据");
			}else if(state==SC_ADD_FRIDGEFOOD){
				Toast.makeText(this, "添加失败,请重试", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.doneStoreFood:
			//完成添加
			if(isEditMode){
				cancleStoreFoodEditMode();
			}else{
				startAddFridgeFoodToServer();
			}
			break;
		case R.id.previousPage:
			foodNameViewPager.setSelectPreviousPage();
			break;
		case R.id.nextPage:
			foodNameViewPager.setSelectNextPage();
			break;
		case R.id.subNumber:
			try {
				BigDecimal b3=new BigDecimal(foodNumber.getText().toString());
				BigDecimal b4=new BigDecimal("1");
				// The value is reduced only while it is above 1. So 2.5 becomes 1.5, 1.5 becomes 0.5,
				// and 1 stays 1. BigDecimal keeps decimal input exact. Empty or non-numeric text
				// shows a prompt instead.
				if(Float.parseFloat(foodNumber.getText().toString())>1.0f){
					foodNumber.setText(b3.subtract(b4).toString());
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确数量", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.addNumber:
			// Adding in BigDecimal keeps decimal input exact. For example, 0.5 becomes 1.5, not a
			// rounded float. Empty or non-numeric text shows a prompt instead.
			try {
				BigDecimal b1=new BigDecimal(foodNumber.getText().toString());
				BigDecimal b2=new BigDecimal("1");
				foodNumber.setText(b1.add(b2).toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确数量", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lengcangRoom:
			// Room codes 1, 2 and 3 match the numbering that saveFoodToStoreList and customAddFood
			// store in each FridgeFood.
			setSelectRoom(1);
			break;
		case R.id.bianwenRoom:
			setSelectRoom(2);
			break;
		case R.id.lengdongRoom:
			setSelectRoom(3);
			break;
		case R.id.startStoreFood:
			//添加到缓存区
			saveFoodToStoreList();
			break;
		case R.id.custom://自定义
			// Custom, scan and speech input each hide and forget the current grid selection before
			// handing off. The food they return is then chosen through their own path instead of
			// the old cell.
			if (selectFoodNameItem!=null) {
				selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.INVISIBLE);
				selectFoodNameItem=null;
			}
			Intent intent = new Intent(AddFoodActivity.this,CustomFoodActivity.class);
			intent.putExtra("source", "add");
			startActivityForResult(intent, 100);
			break;
		case R.id.scanning://扫描
			if (selectFoodNameItem!=null) {
				selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.INVISIBLE);
				selectFoodNameItem=null;
			}
			//显示扫描框
			startQC();
			break;
		case R.id.speech://语音
			if (selectFoodNameItem!=null) {
				selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.INVISIBLE);
				selectFoodNameItem=null;
			}
			startTalkView();
			break;
		}
	}
	
	/**
	 * 启动扫描
	 */
	private void startQC() {
		MaAnalyzeAPI.registerResultParser(new MaBarParSer());

		Intent intent = new Intent(this, CaptureActivity.class);// 主要Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Checks run in this order: a grid cell is selected, the quantity is not empty, and the
	 * quantity is above zero. The strip accepts an item while it holds fewer than 15, so the 15th
	 * item is allowed and the 16th is refused.
	 */
	private void saveFoodToStoreList(){
		if(selectFoodNameItem==null){
			Toast.makeText(this, "请先选择食材", Toast.LENGTH_LONG).show();
			return;
		}
		String number=foodNumber.getText().toString();
		if(TextUtils.isEmpty(number)){
			Toast.makeText(this, "请输入数量", Toast.LENGTH_LONG).show();
			return;
		}
		float num=Float.parseFloat(number);
		if(num<=0.0f){
			Toast.makeText(this, "请输入正确数量", Toast.LENGTH_LONG).show();
			return;
		}
		if(storeFoodList==null||storeFoodList.size()<15){
			//添加到待添加布局
			final View baseView=findViewById(R.id.storeFoodRoot);
			if(baseView.getVisibility()!=View.VISIBLE){
				final ScrollView scrollView=(ScrollView) findViewById(R.id.scrollView);
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
					
				}, 200);
				baseView.setVisibility(View.VISIBLE);
				baseView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			}
			
			// The room defaults to 1, and later checks overwrite it. setSelectRoom keeps exactly
			// one compartment selected, so only one check matches.
			String unit=(String) unitSpinner.getSelectedItem();
			int roomType=1;//冷藏
			if(bianwenRoom.isSelected()){//变温
				roomType=2;
			}
			if(lengdongRoom.isSelected()){//冷冻
				roomType=3;
			}
			// The species list index is the page index times 8 plus the slot. For example, page 2
			// slot 3 gives index 19.
			FoodMaterial fm=app.foodMaterials.get(selectFoodSpecies.typeid).get(foodNameViewPager.getCurrentItem()*8+selectFoodNamePosition);
			String baseType=FoodControlUtil.getFoodBasetypeName(selectFoodSpecies.name);
			FridgeFood foodItem=new FridgeFood(0L, num, fm.isown, roomType, fm.foodid, fm.typeid,
					fm.foodname, "0", "0", unit, fm.foodurl, 1, selectFoodSpecies.name,baseType, "0", "0");
			//检测是否重复添加
			if(storeFoodList==null){
				storeFoodList=new ArrayList<FridgeFood>();
			}
			// An entry counts as a duplicate when both foodid and storeid match an item already in
			// the strip. A duplicate shows a prompt and returns before the inputs are reset.
			for(FridgeFood ff:storeFoodList){
				if(ff.foodid==foodItem.foodid&&ff.storeid==foodItem.storeid){
					Toast.makeText(this, "请不要重复添加", Toast.LENGTH_LONG).show();
					return;
				}
			}
			storeFoodList.add(foodItem);
			WaitToAddItem item=new WaitToAddItem(this,foodItem);
			LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin=10;
			// The layout gets the new item at index 0, so the newest item appears first, while the
			// list appends it at the end.
			storeFoodLayout.addView(item, 0, params);
			//重置
			foodNumber.setText("1");
			unitSpinner.setSelection(3);
			//重置Gridview选中状态
			selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.INVISIBLE);
			selectFoodNameItem=null;
		}else{
			Toast.makeText(this, "一次最多添加15种食材", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The strip is written to the local cache before the network check, so it survives an offline
	 * attempt and is restored by setCashData on the next launch. getFridgeFoodJson is called with
	 * flag 0 and flag 1 to build the sysfoods and ownfoods parameters. MyHandler closes the
	 * progress dialog when any reply arrives.
	 */
	private void startAddFridgeFoodToServer(){
		if(storeFoodList==null||storeFoodList.size()==0){
			return;
		}
		//缓存一下
		app.operation.saveCashForAddFood(storeFoodList);
		if(!CommonUtil.isNetworkAvailable(this)){
			Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String param1=FoodControlUtil.getFridgeFoodJson(storeFoodList,0);
		String param2=FoodControlUtil.getFridgeFoodJson(storeFoodList,1);
		List<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("fridgeid",Constant.fridgeid));
		list.add(new BasicNameValuePair("temperature",MyApplication.changeTemperature+""));
		list.add(new BasicNameValuePair("sysfoods",param1));
		list.add(new BasicNameValuePair("ownfoods",param2));
		connectThread=new ConnectThread(handler,SC_ADD_FRIDGEFOOD,"http://203.0.113.1:8080/fridge/fridgeFoodAction!addFridgeFood.action",list);
		showProgressDialog(true, "努力加载中...");
	}
	
	/**
	 * Appends the server-returned foods to the application's fridge list, stores it back, and
	 * finishes with RESULT_OK for the caller.
	 */
	private void addStoreFoodToFridge(List<FridgeFood> list){
		//保存至冰箱
		List<FridgeFood> fridgeFood=app.getFridgeFood();
		fridgeFood.addAll(list);
		app.setFridgeFood(fridgeFood);
		Intent intent=new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 设置所选冰箱
	 * @param type
	 */
	private void setSelectRoom(int type){
		lengcangRoom.setSelected(type==1);
		bianwenRoom.setSelected(type==2);
		lengdongRoom.setSelected(type==3);
	}
	
	/**
	 * 进入添加待添加区域编辑模式
	 */
	public void startStoreFoodEditMode(){
		isEditMode=true;
		doneStoreFood.setImageResource(R.drawable.fc_add_back);
		for(int i=0;i<storeFoodLayout.getChildCount();i++){
			storeFoodLayout.getChildAt(i).findViewById(R.id.delete).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 退出添加待添加区域编辑模式
	 */
	public void cancleStoreFoodEditMode(){
		isEditMode=false;
		doneStoreFood.setImageResource(R.drawable.fc_add_done);
		for(int i=0;i<storeFoodLayout.getChildCount();i++){
			storeFoodLayout.getChildAt(i).findViewById(R.id.delete).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 从缓存区删除
	 * @param deleteFood
	 * @param view
	 */
	public void onDeleteStoreFood(FridgeFood deleteFood,View view){
		storeFoodList.remove(deleteFood);
		storeFoodLayout.removeView(view);
		//检查是否全部删除
		if(storeFoodLayout.getChildCount()==0){
			findViewById(R.id.storeFoodRoot).setVisibility(View.GONE);
			cancleStoreFoodEditMode();
		}
	}
	
	/**
	 * 食材种类向前翻页
	 */
	public void onFoodSpeciesSelectPreviousPage(){
		foodSpeciesViewPager.setSelectPreviousPage();	
	}
	
	/**
	 * 食材种类向后翻页
	 */
	public void onFoodSpeciesSelectNextPage(){
		foodSpeciesViewPager.setSelectNextPage();	
	}
	
	/**
	 * 食材种类单个食材item点击事件
	 * @param fs
	 */
	@SuppressWarnings("unchecked")
	public void onFoodSpeciesPageItemClick(int page,int position,FoodSpecies fs){
		selectFoodSpecies=fs;
		List<FoodMaterial > pageList=app.foodMaterials.get(fs.typeid);
		foodNameViews.clear();
		if(pageList!=null&&pageList.size()!=0){
			int size=pageList.size();
			int page1=size/8;
			if(size%8!=0){
				page1++;
			}
			for(int i=0;i<page1;i++){//食材
				foodNameViews.add(getGridView(pageList,i));
			}
		}
		foodNamePagerAdapter=new TopicPagerAdapter(foodNameViews);
		foodNameViewPager.setAdapter(foodNamePagerAdapter);
		foodNameViewPager.setOnPageChangeListener(pageChangeListener);
		setFoodNamePagerBtnVisibility(0);
	}
	
	/**
	 * 获取添加食材gridview
	 * @param list
	 * @param nowPage
	 * @return
	 */
	private GridView	getGridView(List<FoodMaterial> list,int nowPage){
		List<FoodMaterial> childList=new ArrayList<FoodMaterial>();
		for(int i=nowPage*8;i<list.size();i++){
			childList.add(list.get(i));
			if(childList.size()==8){
				break;
			}
		}
		
		GridView gridView=new GridView(this);
		FoodNameGridAdapter adapter=new FoodNameGridAdapter(this,childList);
		gridView.setAdapter(adapter);
		int verticalSpacing=0;
		int columnWidth=(MyApplication.screenWidth-CommonUtil.dp2px(this, 64.0f))/4;
		gridView.setColumnWidth(columnWidth);
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(verticalSpacing);
		//设置分栏的模式 均匀分开
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setOnItemClickListener(foodNameItemClickListener);
		gridView.setSelector(R.color.tran);//设置点击背景
		return gridView;
	}
	
	/**
	 * A page change hides and forgets the selected cell, because selectFoodNamePosition is
	 * relative to the page and would point to a different food on the new page.
	 */
	private MyOnPageChangeListener pageChangeListener=new MyOnPageChangeListener(){

		@Override
		public void onPageSelected(int position) {
			if(selectFoodNameItem!=null){
				selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.INVISIBLE);
				selectFoodNameItem=null;
			}
			setFoodNamePagerBtnVisibility(position);
		}
		
	};
	
	/**
	 * Each arrow shows only when a page exists on its side. With 3 pages, position 0 shows only
	 * next, 1 shows both, and 2 shows only previous.
	 */
	public void setFoodNamePagerBtnVisibility(int position){
		if(position-1>=0){
			selectPreviousPage.setVisibility(View.VISIBLE);
		}else{
			selectPreviousPage.setVisibility(View.INVISIBLE);
		}
		if(position+1<foodNameViews.size()){
			selectNextPage.setVisibility(View.VISIBLE);
		}else{
			selectNextPage.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 获取食材单个item点击事件
	 */
	private OnItemClickListener foodNameItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tvName=(TextView) view.findViewById(R.id.foodName);
			String name=tvName.getText().toString();
			//获取食谱推荐
			String content=app.operation.getSuggestions(name);
			if(content==null||content.length()==0){
				// The name is saved before the request, so the reply is stored under it even if
				// the selection changes meanwhile.
				suggestionFoodName=name;
				connectThread=new ConnectThread(handler,SC_SUGGESTIONS,"http://203.0.113.1:8080/fridge/fridgeFoodAction!refreshmentAdvise.action?foodname="+encodeParam(name));
			}else{
				suggestions.setText(content);
			}
			
			selectFoodNamePosition=position;
			if(selectFoodNameItem!=null){
				selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.INVISIBLE);
			}
			selectFoodNameItem=view;
			selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.VISIBLE);
		}
		
	};
	
	/**
	 * 检测是否需要加载
	 * @return
	 */
	private FoodSpecies checkNeedLoadFood(){
		for(FoodSpecies fs:app.foodSpecies){
			List<FoodMaterial> list=app.foodMaterials.get(fs.typeid);
			if(list==null||list.size()==0){
				return fs;
			}
			boolean isown=true;
			for(FoodMaterial fm:list){
				if(fm.isown==0){
					isown=false;
					break;
				}
			}
			if(isown){
				return fs;
			}
		}
		return null;
	}
	
	/**
	 * Handler 进行消息处理的类
	 */
	private static class MyHandler extends Handler{

		WeakReference<AddFoodActivity> wrf;
		
		public MyHandler(AddFoodActivity a) {
			wrf=new WeakReference<AddFoodActivity>(a);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AddFoodActivity a=wrf.get();
			if(a==null){
				return;
			}
			if(a.loadDialog!=null&&a.loadDialog.isShowing()){
				a.loadDialog.dismiss();
			}
			if(a.SC_QC_RESULT==msg.what){
				//扫码
				String content=(String) msg.obj;
				a.parseQCResult(content);
			}else{
				String json=(String) msg.obj;
				a.parseOtherResult(json,msg.what);
			}
		}
	}
	
	/**
	 * 显示添加食材dialog
	 * @param message
	 */
	private void showProgressDialog(boolean isCancelable,String message){
		if(loadDialog!=null&&loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		loadDialog=new CustomProgressDialog(this,message);
		loadDialog.setCancelable(isCancelable);
		loadDialog.show();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            String url=data.getStringExtra("imagePath");
            String name=data.getStringExtra("name");
            String species=data.getStringExtra("species");
            float number=data.getFloatExtra("number", 1.0f);
            String unit=data.getStringExtra("unit");
            int roomType=data.getIntExtra("roomType", 1);
            customAddFood(url,name,species,number,unit,roomType);
        }else if (resultCode == RESULT_OK && requestCode == 5) {
            String text=data.getStringExtra("scanResult");
            connectThread=new ConnectThread(handler,SC_QC_RESULT,"http://203.0.113.1:8080/fridge/productInfoAction!getProductInfo.action?barcode="+encodeParam(text));
            showProgressDialog(true,"正在查询...");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 自定义添加食材
     * @param url
     * @param name
     * @param species
     * @param number
     * @param unit
     * @param roomType
     */
    public void customAddFood(String url,String name,String species,float number,String unit,int roomType){
    	FoodMaterial fm=foodExits(name);
		if(fm==null){
			for(int i=0;i<app.foodSpecies.size();i++){
				FoodSpecies fs=app.foodSpecies.get(i);
				if(fs.name.equals(species)){
					int id=CommonUtil.getOwnFoodId(this);
					fm=new FoodMaterial(fs.typeid, id, url, name,1);
					//加入缓存数据库
					app.operation.addFoodMaterial(fm);
					//加入内存
					if(app.foodMaterials.get(fs.typeid)==null){
						List<FoodMaterial> list=new ArrayList<FoodMaterial>();
						list.add(fm);
						app.foodMaterials.put(fs.typeid, list);
					}else{
						// The new custom food goes at the front of the cached list, so it appears
						// in the first grid slot.
						app.foodMaterials.get(fs.typeid).add(0,fm);
					}
					if(selectFoodSpecies.typeid==fs.typeid){
						foodNameViews.clear();
						int size=app.foodMaterials.get(fs.typeid).size();
						int page1=size/8;
						if(size%8!=0){
							page1++;
						}
						for(int j=0;j<page1;j++){//食材
							foodNameViews.add(getGridView(app.foodMaterials.get(fs.typeid),j));
						}
						foodNamePagerAdapter=new TopicPagerAdapter(foodNameViews);
						foodNameViewPager.setAdapter(foodNamePagerAdapter);
					}
					break;
				}
			}
		}
		if(fm==null){
			Toast.makeText(this, "食材正在加载中,请稍后再试", Toast.LENGTH_SHORT).show();
		}else{
			//添加到待添加布局
			saveCustomFood(number, roomType, unit, species, fm);
		}
    }
    
    /**
     * Follows the same limit, reveal, duplicate and insert-at-front steps as saveFoodToStoreList.
     * The food, quantity, unit and room come from the arguments, and the grid inputs are not
     * reset.
     */
    private void saveCustomFood(float num,int roomType,String unit,String species,FoodMaterial fm){
    	if(storeFoodList==null||storeFoodList.size()<15){
			//添加到待添加布局
			final View baseView=findViewById(R.id.storeFoodRoot);
			if(baseView.getVisibility()!=View.VISIBLE){
				final ScrollView scrollView=(ScrollView) findViewById(R.id.scrollView);
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
					
				}, 200);
				baseView.setVisibility(View.VISIBLE);
				baseView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			}
			String baseType=FoodControlUtil.getFoodBasetypeName(species);
			FridgeFood foodItem=new FridgeFood(0L, num, fm.isown, roomType, fm.foodid, fm.typeid,
					fm.foodname, "0", "0", unit, fm.foodurl, 1, species,baseType, "0", "0");
			//检测是否重复添加
			if(storeFoodList==null){
				storeFoodList=new ArrayList<FridgeFood>();
			}
			for(FridgeFood ff:storeFoodList){
				if(ff.foodid==foodItem.foodid&&ff.storeid==foodItem.storeid){
					Toast.makeText(this, "请不要重复添加", Toast.LENGTH_LONG).show();
					return;
				}
			}
			storeFoodList.add(foodItem);
			WaitToAddItem item=new WaitToAddItem(this,foodItem);
			LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin=10;
			storeFoodLayout.addView(item, 0, params);
		}else{
			Toast.makeText(this, "一次最多添加15种食材", Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Finds foods by exact name across all cached species. A species at position p is shown on
     * page p/3, slot p%3. A food at index j is on page j/8, slot j%8; for example, j = 10 gives
     * page 1, slot 2.
     */
    private void setSelectCurrentFood(final String food){
		Set<Integer>keys=app.foodMaterials.keySet();
		for(Integer key:keys){
			List<FoodMaterial> list=app.foodMaterials.get(key);
			for(int j=0;j<list.size();j++){
				FoodMaterial fm=list.get(j);
				if(fm.foodname.equals(food)){
					//修改当前食材种类选中
					int position=FoodControlUtil.getFoodSpeciesPosition(app.foodSpecies,fm.typeid);
					foodSpeciesViewPager.setCurrentItem(position/3);
					((FoodSpeciesLayout)foodSpeciesViews.get(position/3)).setSelectItem(position%3);
					//修改当前食材选中
					foodNameViewPager.setCurrentItem(j/8);
					selectFoodNamePosition=j%8;
					if(selectFoodNameItem!=null){
						selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.INVISIBLE);
					}
					final GridView gv=(GridView) foodNameViews.get(j/8);
					final int k=j%8;
					// The cell is looked up 400 ms later so the pager can switch pages and the
					// grid can lay out its children. If getChildAt still returns null, nothing is
					// marked and no suggestion is loaded.
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							selectFoodNameItem=gv.getChildAt(k);
							if(selectFoodNameItem!=null){
								selectFoodNameItem.findViewById(R.id.selectBox).setVisibility(View.VISIBLE);
								// 显示冰箱菜谱提才建议
								String content = app.operation.getSuggestions(food);
								if (content == null || content.length() == 0) {
									suggestionFoodName = food;
									connectThread = new ConnectThread(handler,SC_SUGGESTIONS, "http://203.0.113.1:8080/fridge/fridgeFoodAction!refreshmentAdvise.action?foodname=" + encodeParam(food));
								} else {
									suggestions.setText(content);
								}
							}
						}
						
					}, 400);
				}
			}
		}
	}
    
    /**
     * String.valueOf turns a null value into the text "null" before encoding. UTF-8 is a charset
     * every Java platform must support, so the checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value){
    	try {
    		return URLEncoder.encode(String.valueOf(value), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new IllegalStateException(e);
    	}
    }
    
    /**
     * Returns the first cached FoodMaterial whose name equals food exactly, searching species in
     * the map's key order. Returns null when no cached list holds it.
     */
    private	FoodMaterial foodExits(String food){
    	Set<Integer>keys=app.foodMaterials.keySet();
		for(Integer key:keys){
			List<FoodMaterial> list=app.foodMaterials.get(key);
			for(int j=0;j<list.size();j++){
				FoodMaterial f=list.get(j);
				if(f.foodname.equals(food)){
					return f;
				}
			}
		}
		return null;
    }
    
    /**
     * Needs MainActivity.mRecognizer to exist. The talking overlay is laid over the whole content,
     * and recognition results come back as broadcasts to TalkResultReceiver.
     */
    private void startTalkView(){
    	if(MainActivity.mRecognizer==null){
    		Toast.makeText(this, "请稍等,语音正在初始化", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	//初始化语音布局
		talkView=new AddFoodTalkingLayout(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addContentView(talkView,params);
		//开启监听
		MainActivity.mRecognizer.start("TYPE_COMMAND");
    }
    
    /**
     * An unknown food opens the custom-food screen for result 100, passing the spoken number
     * parsed as a float. A known food is selected in place, with its quantity and unit filled in.
     * In both cases the overlay is removed afterwards.
     */
    public void setTalkResult(String food,String unit,String number){
    	FoodMaterial fm=foodExits(food);
		if(fm==null){
			//没有需要自定义
			Intent intent = new Intent(AddFoodActivity.this,CustomFoodActivity.class);
			intent.putExtra("source", "add");
			intent.putExtra("foodName", food);
			intent.putExtra("unit", unit);
			intent.putExtra("foodNumber", Float.parseFloat(number));
			startActivityForResult(intent, 100);
		}else{
			setSelectCurrentFood(food);
			foodNumber.setText(number);
			unitSpinner.setSelection(FoodControlUtil.getUnitPosition(unit));//单位对应选择
		}
    	//隐藏
    	((ViewGroup)talkView.getParent()).removeView(talkView);
    	
    }
    
    /**
     * The overlay is removed first. An unknown food opens the custom screen with kg and a quantity
     * of 1. A known food is selected with a quantity of 1 and the unit left unchanged.
     */
    public void setTalkResultSelect(String food){
    	//隐藏
    	((ViewGroup)talkView.getParent()).removeView(talkView);
    	FoodMaterial fm=foodExits(food);
		if(fm==null){
			//没有需要自定义
			Intent intent = new Intent(AddFoodActivity.this,CustomFoodActivity.class);
			intent.putExtra("source", "add");
			intent.putExtra("foodName", food);
			intent.putExtra("unit", "kg");
			intent.putExtra("foodNumber", 1.0f);
			startActivityForResult(intent, 100);
		}else{
			setSelectCurrentFood(food);
			foodNumber.setText("1");
		}
    }
    
    /**
     * Restarts the recognizer in command mode, the same way startTalkView does.
     */
    public void setTalkAgain(){
    	//开启监听
		MainActivity.mRecognizer.start("TYPE_COMMAND");
    }
    
    /**
     * Opens the custom screen with startActivity rather than for a result, so nothing comes back
     * through onActivityResult.
     */
    public void addToStore(String foodName,float num,String unit){
    	Intent intent = new Intent(AddFoodActivity.this,CustomFoodActivity.class);
		intent.putExtra("source", "add");
		intent.putExtra("foodName", foodName);
		intent.putExtra("unit", unit);
		intent.putExtra("foodNumber", num);
		startActivity(intent);
    	//隐藏
    	((ViewGroup)talkView.getParent()).removeView(talkView);
    }
    
    /**
     * Cancels recognition and removes the overlay.
     */
    public void cancleStore(){
    	MainActivity.mRecognizer.cancel();
    	((ViewGroup)talkView.getParent()).removeView(talkView);
    }
    
    // 接收语音信号状态的广播
 		private class TalkResultReceiver extends BroadcastReceiver {

 			/**
 			 * Maps recognizer broadcasts to the overlay. An empty food name on talkResult counts
 			 * as a failed recognition. A missing volume extra defaults to 10.
 			 */
 			@Override
 			public void onReceive(Context context, Intent intent) {
 				String action = intent.getAction();
 				if ("talkResult".equals(action)) {
 					String food=intent.getStringExtra("food");
 					if(TextUtils.isEmpty(food)){
 	                    talkView.onTalkFail();
 					}else{

                     String unit = intent.getStringExtra("unit");
                     String number = intent.getStringExtra("number");
                     setTalkResult(food, unit, number);
                 
 					}
 				} else if ("talkError".equals(action)) {
 					Toast.makeText(AddFoodActivity.this, "sorry识别出错了", Toast.LENGTH_SHORT).show();
     				talkView.onTalkError();
 				} else if ("talkVolume".equals(action)) {
 					talkView.setTalkVolumn(intent.getIntExtra("volumn", 10));
 				}else if ("talkStop".equals(action)) {
 					talkView.onTalkStop();
 				}else if("noVolumn".equals(action)){
 					talkView.onTalkNoVolumn();
 				}
 			}
 		}

 		/**
 		 * Stops the shared recognizer through MainActivity.mRecognizer.stop.
 		 */
 		public void setTalkStop(){
 			MainActivity.mRecognizer.stop();
 		}

 		/**
 		 * Cancels recognition and removes the overlay, like cancleStore.
 		 */
 		public void setTalkCancle() {
 			MainActivity.mRecognizer.cancel();
 			((ViewGroup)talkView.getParent()).removeView(talkView);
 		}
    
    @Override
	protected void onResume() {
		receiver=new TalkResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("talkResult");
		filter.addAction("talkError");
		filter.addAction("talkVolume");
		filter.addAction("talkStop");
		filter.addAction("noVolumn");
		registerReceiver(receiver, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the most recent ConnectThread is kept in the field, so only that request is told to
		// stop.
		if(connectThread!=null){
			connectThread.stopSendMess();
		}
		super.onDestroy();
	}
	
}
