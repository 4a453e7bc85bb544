/*
 * One food entry of a nutrition or efficacy list, with ids, unit, name, image link, a
 * nutritive_value text and one float energy figure.
 */
package com.briletix.fridge.ty.entity;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so adding, removing or retyping a field changes the
 * default serial form and stops older stored objects from reading back.
 */
public class CalorieData implements Serializable {

    public int id;
    public int foodid;
    public String unit;
    public String nutritive_value;
    public String foodname;
    public String foodurl;
    public float energy;//脂肪/热量/胆固醇/含钠量或者功效

    public void setId(int id) {
        this.id = id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public void setFoodurl(String foodurl) {
        this.foodurl = foodurl;
    }

    public void setFoodid(int foodid) {
        this.foodid = foodid;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setNutritive_value(String nutritive_value) {
        this.nutritive_value = nutritive_value;
    }

}
