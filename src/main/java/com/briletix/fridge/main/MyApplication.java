package com.briletix.fridge.main;

import android.app.Application;
import android.graphics.Bitmap;

import com.briletix.fridge.db.DBOperation;
import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FoodMaterial;
import com.briletix.fridge.entity.FoodSpecies;
import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.entity.FridgeState;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.FoodControlUtil;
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
 * Process-wide holder for database access, the image loader and the cached food lists shared
 * across screens. getInstance returns null until onCreate has run.
 */
public class MyApplication extends Application {

    public DBOperation operation;
    public DisplayImageOptions cacheOptions, nomalOptions;

    public List<Dish> bannerDish;

    public FridgeState fs;//冰箱各部分数据状态

    public List<FoodSpecies> foodSpecies;
    public HashMap<Integer, List<FoodMaterial>> foodMaterials;

    public HashMap<Integer, List<FridgeFood>> roomFood, freshFood;
    private List<FridgeFood> allFoods;

    public ImageLoader imageLoader;
    public static int screenWidth;//屏幕的
    public static int lessHeight;
    public static int changeTemperature = 0;
    private static MyApplication myself;

    public int secondPosition;
    public int thirdPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance already works while initData runs.
        myself = this;
        operation = new DBOperation(this);

        initData();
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
        imageLoader.init(config);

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

        // Runs after operation is created, since every list here comes from it.
        foodSpecies = operation.getFoodSpecies();
        foodMaterials = operation.getFoodMaterials();
        setFridgeFood(operation.getFridgeFood());
        Ma.init();

        setFridgeState();
    }

    public void setFridgeFood(List<FridgeFood> foods) {
        // A null list becomes empty, so roomFood and freshFood are always built from a non-null
        // list.
        if (foods == null) {
            allFoods = new ArrayList<FridgeFood>();
        } else {
            allFoods = foods;
        }

        // Both maps are derived from allFoods on every call, so replace the list only through this
        // method to keep them in step.
        roomFood = FoodControlUtil.getRoomFoods(allFoods);
        freshFood = FoodControlUtil.getFreshFoods(allFoods);
    }

    public List<FridgeFood> getFridgeFood() {
        return allFoods;
    }

    private void setFridgeState() {
        // Startup default: eleven false flags followed by 5 and -20.
        fs = new FridgeState(false, false, false, false, false, false, false, false, false, false, false, 5, -20);
    }

}
