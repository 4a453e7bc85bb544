/*
 * Base response with a single ElementFatherData in nutrition rather than a list.
 */
package com.briletix.fridge.ty.entity;

/**
 * 营养素返回数据类
 *
 */
public class ElementReturnData extends BaseData {

    public ElementFatherData nutrition;

    public void setNutrition(ElementFatherData nutrition) {
        this.nutrition = nutrition;
    }

}
