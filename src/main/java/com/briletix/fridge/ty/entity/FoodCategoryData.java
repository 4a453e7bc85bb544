/*
 * Holds one food category: its numeric type ID and display name.
 */
package com.briletix.fridge.ty.entity;

/**
 * 食材分类
 */
public class FoodCategoryData {

    public int typeid;
    public String name;
}
