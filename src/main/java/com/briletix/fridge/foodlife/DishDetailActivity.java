/*
 * Shows one recipe passed in the launching Intent and runs the network calls behind it. Each
 * request is issued by building a ConnectThread with a state code. Replies reach MyHandler, which
 * passes the text and code to parseResult. That method branches on the same SC_ codes to update
 * the screen and the local store reached through app.operation. Loading the detail may first need
 * a session request, and adding to the shopping list may first need the food species, so
 * parseResult chains the second request. The collection icon's tag and the shopping-list hint text
 * hold the toggle state that the click handlers read.
 */
package com.briletix.fridge.foodlife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.common.MyListView;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.FoodSpecies;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.entity.MakeProcess;
import com.briletix.fridge.entity.ShoppingList;
import com.briletix.fridge.info.InfoActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.ConnectThread;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.FoodControlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DishDetailActivity extends Activity implements View.OnClickListener {
    private ConnectThread connectThread;
    private Dish currentDish;
    private MyApplication app;
    private TextView tvSeasoning;
    private MyListView mListView;
    private DishMakeAdapter mAdapter;
    private Dialog loadDialog;
    private LinearLayout materialLayout;
    private TextView shoppingListHint;
    private ImageView ivCollection;
    private Handler handler;
    /**
     * Holds the activity only weakly, so a reply that arrives after the activity has been
     * collected is dropped and does not keep it in memory.
     */
    private static class MyHandler extends Handler{
        WeakReference<DishDetailActivity> activityRef;
        public MyHandler(DishDetailActivity activity){
            activityRef = new WeakReference<DishDetailActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            DishDetailActivity activity = activityRef.get();
            if(activity != null){
                activity.parseResult((String)msg.obj, msg.what);
            }
        }
    }
    /**
     * These codes are passed to ConnectThread and read back as msg.what. parseResult dispatches on
     * the value alone, so each code must be distinct.
     */
    private final int SC_DETAIL = 1;
    private final int SC_SESSION = 2;
    private final int SC_CANCLE_COLLECTION = 3;
    private final int SC_ADD_COLLECTION = 4;
    private final int SC_GET_SPECIES = 5;
    private final int SC_ADD_SHOPLIST = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foodlife_detail);
        setupView();
    }

    private void setupView() {
        handler = new MyHandler(this);
        app = (MyApplication) getApplication();
        // The dish arrives as a Serializable inside a bundle extra named "bundle". If the dish is
        // null, the activity closes before any view is touched.
        currentDish = (Dish) getIntent().getBundleExtra("bundle").getSerializable("dish");
        if(currentDish == null){
            finish();
            return;
        }
        shoppingListHint = (TextView) findViewById(R.id.shoppingListHint);
        List<ShoppingList> exitsList = app.operation.getShoppingListForList();
        // hasAdd becomes true if any stored shopping-list row carries this dish id. The chosen
        // label then acts as state for checkShoppingList, so the literals here and there must
        // match exactly.
        boolean hasAdd = false;
        if(exitsList != null){
            for(ShoppingList sl : exitsList){
                if(sl.dishid == currentDish.dishid){
                    hasAdd= true;
                }
            }
        }
        shoppingListHint.setText(hasAdd ? "查看采购清单" : "加入采购清单");
        materialLayout = (LinearLayout) findViewById(R.id.materialLayout);
        ((TextView)findViewById(R.id.dishName)).setText(currentDish.dishname);
        ImageView dishIcon = (ImageView) findViewById(R.id.dishIcon);
        app.imageLoader.displayImage(currentDish.dishurl, dishIcon, app.nomalOptions);
        ivCollection = (ImageView) findViewById(R.id.addToCollection);
        ivCollection.setOnClickListener(this);
        // Membership is tested with List.contains, so it depends on Dish.equals. The
        // "true"/"false" tag records the result for addToCollection.
        List<Dish> collectionDish = app.operation.getCollectionDish();
        if(collectionDish.contains(currentDish)){
            ivCollection.setTag("true");
            ivCollection.setImageResource(R.drawable.foodlife_detail_collectioned);
        }else{
            ivCollection.setTag("false");
            ivCollection.setImageResource(R.drawable.foodlife_detail_uncollectioned);
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.makeVideo).setOnClickListener(this);
        findViewById(R.id.addToShoppingList).setOnClickListener(this);
        tvSeasoning = (TextView)findViewById(R.id.seasoning);
        mListView = (MyListView) findViewById(R.id.myListView);
        // The adapter starts with no steps; updateDetailView fills it once the detail reply
        // arrives.
        mAdapter = new DishMakeAdapter(this, null);
        mListView.setAdapter(mAdapter);
        // With a valid session the detail is fetched directly. Otherwise a session is requested
        // first, and the SC_SESSION branch of parseResult then issues the detail request.
        if(CommonUtil.checkSession()){
            connectThread = new ConnectThread(handler, SC_DETAIL, 
                    "http://recipes.example/HandheldKitchen/api/fridge/vegetable!getVegetableById.do?callback=?&phonetype=0&dishid="+currentDish.dishid+"&sessionid="+Constant.sessionid);
        }else{
            connectThread = new ConnectThread(handler, SC_SESSION, 
                    "http://recipes.example/HandheldKitchen/api/fridge/material!differentiate.do?callback=?&appid=YOUR_APP_ID&deviceid=68464&location=深圳");
        }
        // Every reply, whatever its state, dismisses this dialog at the top of parseResult.
        showProgressDialog("努力加载中...");
    }

    private void parseResult(String json, int state) {
        if(loadDialog != null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
        try {
            JSONObject obj = new JSONObject(json);
            // There are two reply shapes: "code" for the collection and shopping-list calls, and
            // "returncode" for the session, detail and species calls. A reply with neither equal
            // to zero, or any parse or cast failure caught below, changes nothing except closing
            // the dialog.
            if(obj.has("code") && obj.getInt("code") == 0){
                if(state == SC_ADD_SHOPLIST){
                    Toast.makeText(this, "加入成功", Toast.LENGTH_SHORT).show();
                    // The server returns the created rows in obj1, and they are saved locally. The
                    // hint switches so that the next tap opens the list instead of adding again.
                    List<ShoppingList> list = new Gson().fromJson(obj.getString("obj1"), new TypeToken<List<ShoppingList>>(){}.getType());
                    app.operation.addShoppingLists(list);
                    shoppingListHint.setText("查看采购清单");
                }else if(state == SC_ADD_COLLECTION){
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                    ivCollection.setTag("true");
                    ivCollection.setImageResource(R.drawable.foodlife_detail_collectioned);
                    app.operation.addCollectionDish(currentDish);
                }else if(state == SC_CANCLE_COLLECTION){
                    Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                    ivCollection.setTag("false");
                    ivCollection.setImageResource(R.drawable.foodlife_detail_uncollectioned);
                    app.operation.deleteCollectionDish(currentDish);
                }
            }else if(obj.has("returncode") && obj.getInt("returncode") == 0){
                if(state == SC_SESSION){
                    // The follow-up detail URL reads Constant.sessionid after setSessionIdAndTime
                    // has run.
                    CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
                    connectThread = new ConnectThread(handler, SC_DETAIL, 
                            "http://recipes.example/HandheldKitchen/api/fridge/vegetable!getVegetableById.do?callback=?&phonetype=0&dishid="+currentDish.dishid+"&sessionid="+Constant.sessionid);
                }else if(state == SC_DETAIL){
                    // Only the first element of the dish array is read, supplying the seasoning
                    // and makeurl. Materials and steps come from the top-level "food" and
                    // "makeprocess" fields. Setting makeurl is what unblocks the video button.
                    JSONArray array = new JSONArray(obj.getString("dish"));
                    JSONObject object = (JSONObject) array.get(0);
                    String seasoning = object.getString("seasoning");
                    currentDish.makeurl = object.getString("makeurl");
                    currentDish.materials = new Gson().fromJson(obj.getString("food"), new TypeToken<List<FoodMaterial>>(){}.getType());
                    List<MakeProcess> makeProcess = new Gson().fromJson(obj.getString("makeprocess"), new TypeToken<List<MakeProcess>>(){}.getType());
                    updateDetailView(seasoning, makeProcess);
                }else if(state == SC_GET_SPECIES){
                    // Species are cached on the application so later taps skip this fetch, and the
                    // pending shopping-list add then resumes.
                    app.foodSpecies = new Gson().fromJson(obj.getString("foodtype"), new TypeToken<List<FoodSpecies>>(){}.getType());
                    app.operation.addFoodSpecies(app.foodSpecies);
                    addShoppingList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDetailView(String seasoning, List<MakeProcess> makeProcess) {
        if(currentDish.materials != null){
            int size = currentDish.materials.size();
            List<FridgeFood> fridgeFood = app.getFridgeFood();
            // each row shows two materials
            for(int i=0; i<size; i+=2){
                FoodMaterial fm1 = currentDish.materials.get(i);
                // For example, five materials give rows at i=0, 2 and 4. The last row pairs
                // material 4 with null, so food2 is null and has2 stays false.
                FoodMaterial fm2 = (i+1)>=size ? null : currentDish.materials.get(i+1);
                String food1 = fm1 == null ? null : fm1.foodname;
                String food2 = fm2 == null ? null : fm2.foodname;
                boolean has1 = false,has2 = false;
                // Materials found in the fridge are marked with exits, which addShoppingList later
                // reads to leave them out.
                for(FridgeFood ff : fridgeFood){
                    if(fm1 == null ? false : (ff.foodid == fm1.foodid)){
                        has1 = true; fm1.exits = has1;
                    }else if(fm2 == null ? false : (ff.foodid == fm2.foodid)){
                        has2 = true; fm2.exits = has2;
                    }
                }
                MakeMaterialLayout layout = new MakeMaterialLayout(this, food1, food2, has1, has2);
                // Each row is inserted before the last four children, so rows stack in order above
                // those trailing views. For example, with 6 children the first row goes to index
                // 2, and the next, with 7 children, to index 3.
                materialLayout.addView(layout, materialLayout.getChildCount()-4);
            }
        }
        tvSeasoning.setText(seasoning);
        mAdapter.updateData(makeProcess);
        ((ScrollView)findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addToCollection:
                addToCollection();
                break;
            case R.id.makeVideo:
                // makeurl stays null until the detail reply has been parsed.
                if(currentDish.makeurl == null){
                    Toast.makeText(this, "正在加载,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this,PlayVideoActivity.class);
                intent.putExtra("url", currentDish.makeurl);
                startActivity(intent);
                break;
            case R.id.addToShoppingList:
                checkShoppingList();
                break;
            default:
                break;
        }
    }
    /**
     * The tag chooses between cancel and add. The icon and tag change only when parseResult sees a
     * successful reply, not here.
     */
    private void addToCollection(){
        String connectioned = (String) ivCollection.getTag();
        if("true".equals(connectioned)){
            connectThread = new ConnectThread(handler, SC_CANCLE_COLLECTION, 
                    "http://203.0.113.8:8080/fridge/favoritesAction!deleteFavorites.action?cid="+Constant.cid+"&dishids="+currentDish.dishid);
            showProgressDialog("正在取消...");
        }else{
            // The name and image URL are passed through Uri.encode because they become
            // query-string values.
            String param = "cid="+Constant.cid+"&dishid="+currentDish.dishid+"&dishname="+Uri.encode(currentDish.dishname)+"&dishurl="+Uri.encode(currentDish.dishurl);
            connectThread = new ConnectThread(handler, SC_ADD_COLLECTION, 
                    "http://203.0.113.8:8080/fridge/favoritesAction!addFavorites.action?"+param);
            showProgressDialog("正在加入...");
        }
    }
    private void checkShoppingList(){
        // The hint text decides the flow: the add label starts the add. Any other text opens
        // InfoActivity at page 2 and closes this screen.
        if("加入采购清单".equals(shoppingListHint.getText().toString())){
            if(currentDish.materials == null || currentDish.materials.size() == 0){
                Toast.makeText(this, "没有食材可操作", Toast.LENGTH_SHORT).show();
                return;
            }
            // Species are needed to map each material's typeid to a base type, so they are fetched
            // first when the cache is empty.
            if(app.foodSpecies == null || app.foodSpecies.size() == 0){
                connectThread = new ConnectThread(handler, SC_GET_SPECIES, 
                        "http://recipes.example/HandheldKitchen/api/fridge/material!getMaterialType.do?callback=?&sessionid="+Constant.sessionid);
            }else{
                addShoppingList();
            }
        }else{
            Intent intent = new Intent(this,InfoActivity.class);
            intent.putExtra("page", 2);
            startActivity(intent);
            finish();
        }
    }

    private void addShoppingList() {
        //加入采购清单
        String baseType;
        List<ShoppingList> toAddList = new ArrayList<ShoppingList>();
        for(FoodMaterial fm : currentDish.materials){
            // Resetting baseType for each material gives an unmatched typeid an empty base type
            // instead of the previous material's.
            baseType = "";
            for(FoodSpecies fs : app.foodSpecies){
                if(fm.typeid == fs.typeid){
                    baseType = FoodControlUtil.getFoodBasetypeName(fs.name);
                    break;
                }
            }
            // Only materials not marked exits by updateDetailView are queued. If every material is
            // present, no request is sent.
            if(!fm.exits){
                ShoppingList sl = new ShoppingList(0, fm.typeid, currentDish.dishid, currentDish.dishname, fm.foodname, baseType, 2);
                toAddList.add(sl);
            }
        }
        if(toAddList.size() == 0){
            Toast.makeText(this, "冰箱已存在该食材", Toast.LENGTH_SHORT).show();
        }else{
            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            // The queued rows go as one JSON string in the POST parameters, together with the
            // fridge id.
            param.add(new BasicNameValuePair("buyinfo", new Gson().toJson(toAddList)));
            param.add(new BasicNameValuePair("fridgeid", Constant.fridgeid));
            connectThread = new ConnectThread(handler, SC_ADD_SHOPLIST, 
                    "http://203.0.113.8:8080/fridge/buyAction!addBuyInfo.action", param);
            showProgressDialog("正在添加...");
        }
    }

    /**
     * Any open dialog is dismissed before a new one replaces it, so at most one is tracked. It is
     * cancelable, but cancelling does not stop the reply from being processed.
     */
    private void showProgressDialog(String message){
        if(loadDialog != null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
        loadDialog = new CustomProgressDialog(this, message);
        loadDialog.setCancelable(true);
        loadDialog.show();
    }
    
    @Override
    protected void onDestroy() {
        // Each request overwrites connectThread, so only the most recently created thread is
        // stopped here.
        if(connectThread != null){
            connectThread.stopSendMess();
        }
        super.onDestroy();
    }
}
