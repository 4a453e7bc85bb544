/*
 * Base response plus a nutritionlist of CalorieData; the setter keeps the given list reference,
 * not a copy.
 */
package com.briletix.fridge.ty.entity;

import java.util.List;

/**
 * 热量返回数据类
 *
 */
public class CalorieReturnData extends BaseData {

    public List<CalorieData> nutritionlist;

    public void setNutritionlist(List<CalorieData> nutritionlist) {
        this.nutritionlist = nutritionlist;
    }

}
