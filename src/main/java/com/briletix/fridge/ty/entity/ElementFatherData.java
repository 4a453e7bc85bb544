/*
 * Nutrient container for one food: id, foodid, name and image link as Strings plus a list of
 * ElementData; ElementReturnData holds one of these, and setElements keeps the list reference.
 */
package com.briletix.fridge.ty.entity;

import java.util.List;

/**
 * 营养素父类（放在营养素返回数据类）
 */

public class ElementFatherData {
    public String id, foodid, foodname, foodurl;
    public List<ElementData> elements;

    public void setFoodid(String foodid) {
        this.foodid = foodid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFoodurl(String foodurl) {
        this.foodurl = foodurl;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public void setElements(List<ElementData> elements) {
        this.elements = elements;
    }

}
