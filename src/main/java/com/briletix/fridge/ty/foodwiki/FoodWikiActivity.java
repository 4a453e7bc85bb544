/*
 * Food wiki home screen with a grid of food species and, below it, a grid of the materials of the
 * selected species, where each material opens a detail screen. Species come from the application
 * object, and materials are first read from the local database into a map keyed by species typeid,
 * so cached data can be drawn at once. Network requests then refresh both: the species list is
 * requested on every launch and written to the database. Selecting a species requests its
 * materials unless its cached list is non-empty and a request for that typeid already succeeded.
 * The search button opens a search screen, and the material it returns goes to the same detail
 * screen.
 */
package com.briletix.fridge.ty.foodwiki;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.DBOperation;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FoodWikiActivity extends MainBaseActivity implements View.OnClickListener
{
    private static final String  TAG = "FoodWikiActivity";

    /**
     * Request code passed to startActivityForResult for the search screen and matched in
     * onActivityResult; results under any other code are ignored.
     */
    private final int REQUEST_SEARCH = 1001;

    private MyApplication  mApplication;
    private RequestQueue   mRequestQueue;
    private DBOperation     mDBOperation;
    private Gson            mGson;

    private View        mBackBtn;
    private View        mSearchBtn;

    private GridView    mFoodSpeciesSelectGrid;
    private GridView    mFoodMaterialSelectGrid;
    private FoodWikiSpeciesGridAdapter  mFoodWikiSpeciesGridAdapter;
    private FoodWikiMaterialGridAdapter mFoodWikiMaterialGridAdapter;

    /**
     * Same list instance as the application's foodSpecies; when the first species response
     * arrives, both are pointed at the new list together.
     */
    private List<FoodSpecies>           mFoodSpeciesList;
    /**
     * Materials cache keyed by species typeid; an entry may be null or an empty list, and
     * selectFoodSpecies treats both as nothing cached.
     */
    private SparseArray<List<FoodMaterial>> mFoodMaterialMap;

    /**
     * Currently highlighted species; responses for other typeids fill the cache but leave the
     * material grid alone.
     */
    private FoodSpecies mSelectFoodSpecies;
    /**
     * Typeids whose material request returned returnCode 0 while this activity lives; it stops a
     * second refresh of a species that already shows cached data.
     */
    private Set<Integer> mFoodMaterialRequestFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foodwiki_home);

        mGson = new Gson();
        mRequestQueue = Volley.newRequestQueue(this);

        mApplication = (MyApplication) this.getApplication();
        mDBOperation = mApplication.operation;
        mFoodSpeciesList = mApplication.foodSpecies;
        mFoodMaterialRequestFlag = new HashSet<>();

        // The map must exist before any species is selected, and initView must run before
        // selection because selectFoodSpecies updates both grid adapters.
        initFoodMaterialMap();

        initView();

        // With no species yet, the first one is selected only when the species response arrives;
        // with cached species, the first is selected at once and the list is still requested so
        // the database gets fresh data.
        if(mFoodSpeciesList == null || mFoodSpeciesList.isEmpty())
        {
            foodSpeciesRequest();
        }
        else
        {
            selectFoodSpecies(mFoodSpeciesList.get(0));
            foodSpeciesRequest();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The filter accepts every request, so all queued work is cancelled and Volley delivers no
        // response into this destroyed activity's views.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter()
        {
            @Override
            public boolean apply(Request<?> request)
            {
                return true;
            }
        });
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.backBtn:
            this.finish();
            break;
        case R.id.searchBtn:
            // The chosen material comes back through onActivityResult under REQUEST_SEARCH.
            startActivityForResult(new Intent(this, FoodWikiSearchActivity.class), REQUEST_SEARCH);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtils.Logd(TAG, "onActivityResult, requestCode is " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK search result is acted on; its "foodMaterial" parcelable extra is
        // passed on unchanged to the detail screen.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode) {
            case REQUEST_SEARCH:
                FoodMaterial foodMaterial = data.getParcelableExtra("foodMaterial");
                LogUtils.Logd(TAG, "foodMaterial is " + foodMaterial);
                Intent intent = new Intent(this, FoodWikiDetailActivity.class);
                intent.putExtra("foodMaterial", (Parcelable)foodMaterial);
                startActivity(intent);
                break;
            }
        }
    }

    private void initView()
    {
        LogUtils.Logd(TAG, "initView");
        mBackBtn = findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);
        mSearchBtn = findViewById(R.id.searchBtn);
        mSearchBtn.setOnClickListener(this);

        mFoodSpeciesSelectGrid = (GridView)findViewById(R.id.foodSpeciesSelectGrid);
        mFoodSpeciesSelectGrid.setOnItemClickListener(mFoodSpeciesItemClickListener);

        mFoodWikiSpeciesGridAdapter = new FoodWikiSpeciesGridAdapter(this);
        mFoodSpeciesSelectGrid.setAdapter(mFoodWikiSpeciesGridAdapter);

        // With a null or empty list the species grid stays without data until foodSpeciesRequest
        // supplies one.
        if(mFoodSpeciesList != null && !mFoodSpeciesList.isEmpty())
        {
            mFoodWikiSpeciesGridAdapter.setData(mFoodSpeciesList);
        }

        mFoodMaterialSelectGrid = (GridView)findViewById(R.id.foodMaterialSelectGrid);
        mFoodMaterialSelectGrid.setOnItemClickListener(mFoodMaterialItemClickListener);

        mFoodWikiMaterialGridAdapter = new FoodWikiMaterialGridAdapter(this);
        mFoodMaterialSelectGrid.setAdapter(mFoodWikiMaterialGridAdapter);
    }

    private AdapterView.OnItemClickListener mFoodSpeciesItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            LogUtils.Logd(TAG, "onItemClick, position is " + position);
            // position indexes mFoodSpeciesList directly, which lines up because the species
            // adapter was given this same list.
            selectFoodSpecies(mFoodSpeciesList.get(position));
        }
    };

    private AdapterView.OnItemClickListener mFoodMaterialItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            LogUtils.Logd(TAG, "onItemClick, position is " + position);
            // getItem can yield null, and then the click is ignored.
            Object obj = mFoodWikiMaterialGridAdapter.getItem(position);
            if(obj != null)
            {
                FoodMaterial foodMaterial = (FoodMaterial)obj;
                LogUtils.Logd(TAG, "onItemClick, foodMaterial is " + foodMaterial);
                Intent intent = new Intent(FoodWikiActivity.this, FoodWikiDetailActivity.class);
                intent.putExtra("foodMaterial", (Parcelable)foodMaterial);
                startActivity(intent);
            }
        }
    };

    /**
     * Highlights a species and shows its materials. For example, if typeid 3 has five cached
     * materials and 3 is not in mFoodMaterialRequestFlag, the five are shown and a refresh is
     * requested; after that refresh succeeds, selecting 3 again only shows the cache. A null or
     * empty cache entry always triggers a request, and the grid is filled when that response
     * returns.
     */
    private void selectFoodSpecies(FoodSpecies foodSpecies)
    {
        LogUtils.Logd(TAG, "selectFoodSpecies, foodSpecies is " + foodSpecies);
        mSelectFoodSpecies = foodSpecies;
        mFoodWikiSpeciesGridAdapter.selectFoodSpecies(foodSpecies);
        mFoodWikiSpeciesGridAdapter.updateView();

        List<FoodMaterial> foodMaterials = mFoodMaterialMap.get(mSelectFoodSpecies.typeid);
        if(foodMaterials == null || foodMaterials.isEmpty())
        {
            foodDetailRequest(mSelectFoodSpecies.typeid);
        }
        else
        {
            mFoodWikiMaterialGridAdapter.setData(foodMaterials);
            mFoodWikiMaterialGridAdapter.updateView();
            if(!mFoodMaterialRequestFlag.contains(mSelectFoodSpecies.typeid))
            {
                foodDetailRequest(mSelectFoodSpecies.typeid);
            }
        }
    }

    /**
     * Builds the typeid-keyed cache with one database lookup per species; with no species list the
     * map stays empty.
     */
    private void initFoodMaterialMap()
    {
        mFoodMaterialMap = new SparseArray<List<FoodMaterial>>();
        if(mFoodSpeciesList == null)
        {
            return;
        }
        for(FoodSpecies foodSpecies : mFoodSpeciesList)
        {
            List<FoodMaterial> materialList = mDBOperation.getFoodWikiMaterialList(foodSpecies.typeid);
            mFoodMaterialMap.put(foodSpecies.typeid, materialList);
        }
    }

    /**
     * Fetches the species list. A successful non-empty response is always handed to the database
     * operation, but it replaces the shown list only when the application had none, so species
     * already on screen are not swapped out during this session.
     */
    private void foodSpeciesRequest()
    {
        LogUtils.Logd(TAG, "foodSpeciesRequest");
        StringRequest foodSpeciesReq = new StringRequest(Request.Method.GET, UrlManager.getFoodSpeciesUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                LogUtils.Logd(TAG, "response -> " + response);
                try
                {
                    JSONObject obj = new JSONObject(response);
                    // Any other return code, and any parse failure caught below, leaves the screen
                    // unchanged; failures are only logged.
                    if (obj.getInt("returncode") == 0)
                    {
                        List<FoodSpecies> foodSpecies = mGson.fromJson(obj.getString("foodtype"), new TypeToken<List<FoodSpecies>>()
                        {
                        }.getType());
                        if(foodSpecies != null && !foodSpecies.isEmpty())
                        {
                            mApplication.operation.addFoodSpecies(foodSpecies);
                            if(mApplication.foodSpecies == null || mApplication.foodSpecies.isEmpty())
                            {
                                mApplication.foodSpecies = foodSpecies;
                                mFoodSpeciesList = mApplication.foodSpecies;
                                mFoodWikiSpeciesGridAdapter.setData(mFoodSpeciesList);
                                selectFoodSpecies(mFoodSpeciesList.get(0));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.Loge(TAG, "handleRequestResult", e);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.Loge(TAG, error.getMessage(), error);
            }
        });

        mRequestQueue.add(foodSpeciesReq);
    }

    /**
     * Fetches the materials of one species and merges them into the cache. typeid is final because
     * the anonymous listener captures it to tell which cache entry and which selection the
     * response belongs to.
     */
    private void foodDetailRequest(final int typeid)
    {
        LogUtils.Logd(TAG, "foodDetailRequest, typeid is " + typeid);

        StringRequest foodDetailReq = new StringRequest(Request.Method.GET, UrlManager.getFoodWikiMaterialUrl(typeid), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                LogUtils.Logd(TAG, "response -> " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getInt("returnCode") == 0)
                    {
                        // The flag is recorded before parsing, so a response whose list then fails
                        // to parse still counts as fetched for this typeid.
                        mFoodMaterialRequestFlag.add(typeid);
                        List<FoodMaterial> foodMaterialList = mGson.fromJson(obj.getString("foodList"), new TypeToken<List<FoodMaterial>>()
                        {
                        }.getType());
                        // The database receives the fetched list whatever happens to the in-memory
                        // cache below.
                        mDBOperation.insertOrUpdateFoodWikiMaterial(foodMaterialList);

                        // There are three cases: a missing entry stores the new list; an empty
                        // entry is filled in place, so any holder of that list object sees the
                        // items; a non-empty entry is left untouched in memory.
                        List<FoodMaterial> localMaterialList = mFoodMaterialMap.get(typeid);
                        if(localMaterialList == null)
                        {
                            localMaterialList = foodMaterialList;
                            mFoodMaterialMap.put(typeid, localMaterialList);
                            // The grid is refreshed only if the user is still on this species; a
                            // late response for another species only fills the cache.
                            if(mSelectFoodSpecies.typeid == typeid)
                            {
                                mFoodWikiMaterialGridAdapter.setData(localMaterialList);
                                mFoodWikiMaterialGridAdapter.updateView();
                            }
                        }
                        else if(localMaterialList.isEmpty())
                        {
                            localMaterialList.addAll(foodMaterialList);
                            if(mSelectFoodSpecies.typeid == typeid)
                            {
                                mFoodWikiMaterialGridAdapter.setData(localMaterialList);
                                mFoodWikiMaterialGridAdapter.updateView();
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.Loge(TAG, "handleRequestResult", e);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.Loge(TAG, error.getMessage(), error);
            }
        });

        mRequestQueue.add(foodDetailReq);
    }

}
