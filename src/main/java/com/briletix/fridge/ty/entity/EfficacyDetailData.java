/*
 * Detail record for one food: ids, name and image link plus texts for nutritive value, eating
 * effect and taboos; unlike CalorieData, the ids are Strings and the class is not Serializable.
 */
package com.briletix.fridge.ty.entity;

public class EfficacyDetailData {
    /**
     * Seven String fields, each with a setter and no getter.
     */
    public String id, foodid, foodname, foodurl, nutritive_value, eating_effect, food_taboos;

    public void setFoodid(String foodid) {
        this.foodid = foodid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNutritive_value(String nutritive_value) {
        this.nutritive_value = nutritive_value;
    }

    public void setEating_effect(String eating_effect) {
        this.eating_effect = eating_effect;
    }

    public void setFood_taboos(String food_taboos) {
        this.food_taboos = food_taboos;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public void setFoodurl(String foodurl) {
        this.foodurl = foodurl;
    }


}
