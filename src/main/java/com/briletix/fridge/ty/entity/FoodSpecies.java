/*
 * Holds one food kind as a type ID and name, with a no-arg constructor and one that sets both.
 */
package com.briletix.fridge.ty.entity;

/**
 * 食材种类
 */
public class FoodSpecies {

    public int typeid;
    public String name;

    public FoodSpecies() {
    }

    public FoodSpecies(int typeid, String name) {
        this.typeid = typeid;
        this.name = name;
    }
}
