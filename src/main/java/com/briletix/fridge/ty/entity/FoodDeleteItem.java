/*
 * Bundles a fridge id with a food's basetype, unit, foodid, amount and recordid, given one by one
 * or copied from a FridgeFood.
 */
package com.briletix.fridge.ty.entity;

public class FoodDeleteItem {

    public String fridgeid;
    public String basetype;
    public String unit;
    public int foodid;
    public float amount;
    public long recordid;

    public FoodDeleteItem(String fridgeid, String basetype, String unit, int foodid, float amount, long recordid) {
        super();
        this.fridgeid = fridgeid;
        this.basetype = basetype;
        this.unit = unit;
        this.foodid = foodid;
        this.amount = amount;
        this.recordid = recordid;
    }
    
    /**
     * ff must be non-null; its values are copied at construction, so later edits to ff do not show
     * here.
     */
    public FoodDeleteItem(String fridgeid, FridgeFood ff){
        this.fridgeid = fridgeid;
        this.basetype = ff.getBasetype();
        this.unit = ff.getUnit();
        this.foodid = ff.getFoodid();
        this.amount = ff.getAmount();
        this.recordid = ff.getRecordid();
    }


}
