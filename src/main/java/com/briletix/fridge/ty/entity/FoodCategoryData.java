package com.briletix.fridge.ty.entity;

/**
 * 食材分类
 */
public class FoodCategoryData {

    public int typeid;
    public String name;

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
