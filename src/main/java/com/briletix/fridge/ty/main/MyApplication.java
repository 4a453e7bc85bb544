/*
 * Sets up shared process state when the app starts and exposes it through static fields and the
 * getInstance accessor. onCreate reads the screen size, opens database access, then calls
 * initData, which configures the image loader and its display options, loads the food lists from
 * the database and creates a default fridge state. The device control managers are fetched only
 * after that. Other code reads the public fields directly, so it must run after onCreate.
 */
package com.briletix.fridge.ty.main;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.DBOperation;
import com.briletix.fridge.ty.devicebind.SlkManager;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.entity.FridgeState;
import com.briletix.fridge.ty.slkdata.ControlManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.ma.core.Ma;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide holder for database access, the image loader, the cached food lists shared
 * across screens, the screen size and the device managers. getInstance returns null until
 * onCreate has run.
 */
public class MyApplication extends Application {

    public DBOperation operation;
    /**
     * Image display presets built in initData; all are null before onCreate runs.
     */
    public DisplayImageOptions cacheOptions, nomalOptions, winenomalOptions, friendnomalOptions;

    public List<Dish> bannerDish;

    public FridgeState fs;//冰箱各部分数据状态

    public List<FoodSpecies> foodSpecies;
    public HashMap<Integer, List<FoodMaterial>> foodMaterials;

    /**
     * Reached only through setFridgeFood and getFridgeFood, so it is never null after initData.
     */
    private List<FridgeFood> allFoods;

    public ImageLoader imageLoader;
    public static Context mContext;
    public static int screenWidth;//屏幕的
    public static int screenHeight;
    public static int lessHeight;
    public static int mScreenWidth;
    public static int mScreenHeight;
    /**
     * Set to 0 at class load, while the left and right temperature fields start at the int default
     * of 0 too.
     */
    public static int changeTemperature = 0;
    public static int L_changeTemperature;
    public static int R_changeTemperature;
    public static ControlManager conManager;
    public static SlkManager slkManager;
    private static MyApplication myself;

    public int secondPosition;
    public int thirdPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance already works while initData runs.
        myself = this;
        mContext = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixel sizes of the current display, read once at startup, so a later rotation does not
        // update them.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        operation = new DBOperation(this);

        // Must follow the DBOperation construction above, because initData reads every food list
        // through operation.
        initData();

        // Fetched after initData, so the managers' getInstance calls can already rely on
        // getInstance and the loaded lists.
        conManager = ControlManager.getInstance();
        slkManager = SlkManager.getInstance();
    }

    public static MyApplication getInstance() {
        return myself;
    }

    private void initData() {
        // Disk cache of 200 * 1024 * 1024 = 209,715,200 bytes; thread priority NORM_PRIORITY - 2 =
        // 3; LIFO loads the newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(200 * 1024 * 1024)    // 200 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader = ImageLoader.getInstance();
        // The singleton must be initialised with this config before any display call uses it.
        imageLoader.init(config);

        // RGB_565 uses 2 bytes per pixel, so a 100 x 100 image takes 20,000 bytes instead of
        // 40,000 in ARGB_8888. EXACTLY scales the decoded image to the target view size.
        cacheOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_none)
                .showImageForEmptyUri(R.drawable.ic_none)
                .showImageOnFail(R.drawable.ic_none)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Same as cacheOptions except nothing is written to disk.
        nomalOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_none)
                .showImageForEmptyUri(R.drawable.ic_none)
                .showImageOnFail(R.drawable.ic_none)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // 酒柜/拍照图片：不缩放裁剪
        winenomalOptions = new DisplayImageOptions.Builder().cloneFrom(cacheOptions)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        // 好友头像
        friendnomalOptions = cacheOptions;

        // Runs after operation is created, since every list here comes from it.
        foodSpecies = operation.getFoodSpecies();
        foodMaterials = operation.getFoodMaterials();
        // Goes through setFridgeFood so a null result from the database still leaves a usable
        // empty list.
        setFridgeFood(operation.getFridgeFood());
        Ma.init();

        setFridgeState();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up in
     * allFoods.
     */
    public void setFridgeFood(List<FridgeFood> foods) {
        // A null list becomes empty.
        if (foods == null) {
            allFoods = new ArrayList<FridgeFood>();
        } else {
            allFoods = foods;
        }
    }

    /**
     * Returns the shared list itself, so callers that add or remove items change what every screen
     * sees.
     */
    public List<FridgeFood> getFridgeFood() {
        return allFoods;
    }

    private void setFridgeState() {
        // Startup default: eleven false flags followed by 5 and -20.
        fs = new FridgeState(false, false, false, false, false, false, false, false, false, false, false, 5, -20);
    }

}
