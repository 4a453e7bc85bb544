/*
 * Static helpers for fridge food entries: mapping species names to base types and type ids to
 * names, listing units, converting and comparing weights, filtering food lists to JSON, issuing
 * local ids, and handling date strings. The weight methods share one conversion table:
 * kilogram-style units ×1000, 斤 ×500, 两 ×50, with 克/g as the base at factor 1. The id-to-name
 * lookup and the material search read lists held by MyApplication, and ids come from the default
 * SharedPreferences.
 */
package com.briletix.fridge.ty.foodcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FoodSpecies;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.LogUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FoodControlUtil {
    private static final String TAG = "FoodControlUtil";

    /**
     * 根据食物种类名称返回该名称所属类型。
     *
     * @param species
     * @return
     */
    public static String getFoodBasetypeName(String species) {
        // Vegetable and mushroom subcategories collapse to 蔬菜类 and the two meat kinds to 肉类. The
        // four top-level types listed below pass through unchanged. Any other value, including
        // null (every equals call is false), becomes 其他.
        if ("蔬菜-茎叶类".equals(species) || "蔬菜-块根类".equals(species)
                || "蔬菜-瓜果类".equals(species) || "蔬菜-豆类".equals(species)
                || "菌菇类".equals(species)) {
            species = "蔬菜类";
        } else if ("畜肉类".equals(species) || "禽肉类".equals(species)) {
            species = "肉类";
        } else if (!("蛋类".equals(species) || "水产类".equals(species)
                || "水果类".equals(species) || "烘培类".equals(species))) {
            species = "其他";
        }
        return species;
    }

    /**
     * Lazily built cache from type id to species name, filled once from MyApplication.foodSpecies
     * on first lookup.
     */
    private static SparseArray<String> mFoodTypeArray;

    /**
     * 根据食物的ID获取食物类型。
     *
     * @param id 食物ID
     * @return 食物类型。
     */
    public static String getFoodTypeNameById(int id) {
        // Built only on the first call, so species added to the application list later are not
        // seen. If two entries share a typeid, the later one wins, and an unknown id returns null
        // from SparseArray.get.
        if (mFoodTypeArray == null) {
            mFoodTypeArray = new SparseArray<String>();
            List<FoodSpecies> list = MyApplication.getInstance().foodSpecies;
            for (FoodSpecies fs : list) {
                mFoodTypeArray.put(fs.typeid, fs.name);
            }
        }
        return mFoodTypeArray.get(id);
    }

    /**
     * 返回可选的食物单位列表。
     *
     * @return 单位名称列表。
     */
    public static List<String> getFoodUnits() {
        // A new list is built on every call. getUnitPosition relies on this order for its returned
        // index.
        List<String> uints = new ArrayList<String>();
        uints.add("公斤");
        uints.add("斤");
        uints.add("两");
        uints.add("千克");
        uints.add("克");
        uints.add("升");
        uints.add("毫升");
        uints.add("个");
        uints.add("把");
        uints.add("罐");
        uints.add("瓶");
        uints.add("杯");
        uints.add("打");
        uints.add("箱");
        uints.add("袋");
        uints.add("颗");
        uints.add("盒");
        uints.add("听");
        uints.add("盘");
        uints.add("碗");
        uints.add("尾");
        return uints;
    }

    public static int getUnitPosition(String unit) {
        // Latin weight spellings are first mapped to their Chinese names so they match an entry in
        // the unit list.
        if ("kg".equals(unit) || "KG".equals(unit)) {
            unit = "千克";
        }

        if ("g".equals(unit)) {
            unit = "克";
        }

        List<String> units = FoodControlUtil.getFoodUnits();
        // A unit that matches no entry returns 1, the position of 斤.
        int pos = 1;
        for (int i = 0; i < units.size(); i++) {
            if (unit.equals(units.get(i))) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * 根据食物的共享属性，获取对应的需要上传的冰箱食物内容。
     *
     * @param list     冰箱中食物列表。
     * @param isOwnDef 是否私有。
     * @return
     */
    public static String getFridgeFoodJson(List<FridgeFood> list, int isOwnDef) {
        // An empty string is returned only when the input is null or empty. A non-empty list with
        // no matching isown value still serialises to "[]".
        if (list == null || list.size() == 0) {
            return "";
        }

        List<FridgeFood> childList = new ArrayList<FridgeFood>();
        for (FridgeFood ff : list) {
            if (ff.getIsown() == isOwnDef) {
                childList.add(ff);
            }
        }

        Gson gson = new Gson();
        return gson.toJson(childList);
    }

    public static boolean isWeightUnit(String unit) {
        boolean isWeightUnit = false;
        // Recognises the same units that getSubNumber and isFirstNumberLarger can convert.
        if ("千克".equals(unit) || "KG".equals(unit) || "kg".equals(unit) || "克".equals(unit) || "g".equals(unit)
                || "公斤".equals(unit) || "斤".equals(unit) || "两".equals(unit)) {
            isWeightUnit = true;
        }
        return isWeightUnit;
    }

    /**
     * 如果两个不是同一个单位，就先进行计算。
     *
     * @param unit
     * @param number
     * @param subUnit
     * @param subNumber
     * @return
     */
    public static float getSubNumber(String unit, float number, String subUnit, float subNumber) {
        // -10000 is returned when subUnit or unit is not a weight unit.
        float result = -10000f;
        boolean canMap = false;
        // The subtrahend is converted to the base unit first; canMap records whether its unit was
        // recognised at all.
        if ("千克".equals(subUnit) || "KG".equals(subUnit) || "kg".equals(subUnit)) {
            canMap = true;
            subNumber = subNumber * 1000;
        } else if ("克".equals(subUnit) || "g".equals(subUnit)) {
            canMap = true;
        } else if ("公斤".equals(subUnit)) {
            canMap = true;
            subNumber = subNumber * 1000;
        } else if ("斤".equals(subUnit)) {
            canMap = true;
            subNumber = subNumber * 500;
        } else if ("两".equals(subUnit)) {
            canMap = true;
            subNumber = subNumber * 50;
        }

        // The base-unit amount is divided back into the minuend's unit before subtracting.
        // Example: unit 斤, number 2, subUnit 两, subNumber 3 gives 3×50=150, then 150/500=0.3, then
        // 2−0.3=1.7. BigDecimal built from strings keeps the subtraction in decimal, and the
        // divisors 1000, 500 and 50 always give terminating quotients, so divide() without a scale
        // does not throw.
        if (canMap) {
            if ("千克".equals(unit) || "KG".equals(unit) || "kg".equals(unit)) {
                result = new BigDecimal("" + number).subtract(new BigDecimal(subNumber + "").divide(new BigDecimal("1000"))).floatValue();
            } else if ("克".equals(unit) || "g".equals(unit)) {
                result = new BigDecimal("" + number).subtract(new BigDecimal("" + subNumber)).floatValue();
            } else if ("公斤".equals(unit)) {
                result = new BigDecimal("" + number).subtract(new BigDecimal(subNumber + "").divide(new BigDecimal("1000"))).floatValue();
            } else if ("斤".equals(unit)) {
                result = new BigDecimal("" + number).subtract(new BigDecimal(subNumber + "").divide(new BigDecimal("500"))).floatValue();
            } else if ("两".equals(unit)) {
                result = new BigDecimal("" + number).subtract(new BigDecimal(subNumber + "").divide(new BigDecimal("50"))).floatValue();
            }
        }
        return result;
    }

    /**
     * 判断第一个参数的单位和数量 是否大于第二个参数的单位数量，如果需要进行换算，先换算。
     *
     * @param firstUnit
     * @param firstNumber
     * @param secondUnit
     * @param secondNumber
     * @return
     */
    public static boolean isFirstNumberLarger(String firstUnit, float firstNumber, String secondUnit, float secondNumber) {
        boolean isFirstLarger = false;

        // Both amounts are scaled to the base unit. 克, g and unrecognised units keep their number
        // as given, so comparing two unknown units compares the raw numbers.
        if ("千克".equals(firstUnit) || "KG".equals(firstUnit) || "kg".equals(firstUnit)) {
            firstNumber = firstNumber * 1000;
        } else if ("公斤".equals(firstUnit)) {
            firstNumber = firstNumber * 1000;
        } else if ("斤".equals(firstUnit)) {
            firstNumber = firstNumber * 500;
        } else if ("两".equals(firstUnit)) {
            firstNumber = firstNumber * 50;
        }


        if ("千克".equals(secondUnit) || "KG".equals(secondUnit) || "kg".equals(secondUnit)) {
            secondNumber = secondNumber * 1000;
        } else if ("公斤".equals(secondUnit)) {
            secondNumber = secondNumber * 1000;
        } else if ("斤".equals(secondUnit)) {
            secondNumber = secondNumber * 500;
        } else if ("两".equals(secondUnit)) {
            secondNumber = secondNumber * 50;
        }


        // Strictly greater: equal amounts return false. Example: 1 斤 against 400 克 compares 500
        // with 400 and returns true.
        if (firstNumber > secondNumber) {
            isFirstLarger = true;
        }

        return isFirstLarger;
    }

    /**
     * 获取添加食物的ID
     *
     * @param context
     * @return
     */
    public static int getOwnFoodId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Starts at 0 when no id has been stored, so ids issued are -1, -2, and so on, and never
        // collide with positive ids.
        int id = preferences.getInt("ownid", 0);

        SharedPreferences.Editor editor = preferences.edit();
        id = --id;
        // commit() writes synchronously, so the next call reads the decremented value.
        editor.putInt("ownid", id).commit();
        return id;
    }

    /**
     * 尝试将日期转换为  yyyy/MM/dd的格式，否则返回空字符串
     *
     * @param date
     * @return
     */
    public static String getFormatRecommendDate(String date) {
        LogUtils.Logd(TAG, "getFormatRecommendDate, date is " + date);
        Date recommondDate = null;
        try {
            // Strings longer than 11 characters are parsed with the date-and-time pattern; shorter
            // ones with the date-only pattern.
            if (date.length() > 11) {
                recommondDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            } else {
                recommondDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            }
        } catch (Exception e) {
            LogUtils.Loge(TAG, "getFormatDate" + e);
        }

        if (recommondDate == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy/MM/dd").format(recommondDate);
    }

    public static int calculateDateDiff(String beginDate, String endDate) {
        LogUtils.Logd(TAG, "calculateDateDiff");
        int diffDays = -1;
        try {
            Date begin = null;
            // Each argument chooses its pattern independently by length, so a date-only string can
            // be compared with a date-time string.
            if (beginDate.length() > 11) {
                begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(beginDate);
            } else {
                begin = new SimpleDateFormat("yyyy-MM-dd").parse(beginDate);
            }

            Date end = null;
            if (endDate.length() > 11) {
                end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate);
            } else {
                end = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
            }

            // Epoch milliseconds are divided by the number of milliseconds in a day and truncated
            // to whole days before subtracting. Two times on the same day therefore give 0, and
            // the result is negative when endDate is earlier.
            long beginTime = begin.getTime() / (24 * 60 * 60 * 1000);
            long endTime = end.getTime() / (24 * 60 * 60 * 1000);
            diffDays = Long.valueOf(endTime - beginTime).intValue();
        } catch (Exception e) {
            // A parse failure or null argument leaves diffDays at its initial -1.
            LogUtils.Loge(TAG, "calculateDateDiff", e);
        }

        return diffDays;
    }

    /**
     * 判断该食物是否在自身存在。
     * @param food
     * @return
     */
    public static boolean foodExits(String food){
        LogUtils.Logd(TAG, "foodExits, food is " + food);
        MyApplication app = MyApplication.getInstance();
        // Linear search over every material list in the application map, using exact string
        // equality on foodname; the first match returns immediately.
        Set<Integer> keys = app.foodMaterials.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while ( iterator.hasNext()){
            List<FoodMaterial> list =  app.foodMaterials.get( iterator.next());
            for ( int j = 0; j < list.size(); j++ ){
                FoodMaterial fm = list.get(j);
                if ( fm.foodname.equals(food)){
                    return true;
                }
            }
        }

        return false;
    }
}
