/*
 * Base response whose foodtype list of FoodCategoryData is stored by reference.
 */
package com.briletix.fridge.ty.entity;

import java.util.List;

/**
 * 食材分类返回json数据类
 */
public class FoodCategoryReturnData extends BaseData {

    public List<FoodCategoryData> foodtype;

    public void setFoodtype(List<FoodCategoryData> foodtype) {
        this.foodtype = foodtype;
    }


}
