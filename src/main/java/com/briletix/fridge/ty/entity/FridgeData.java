/*
 * Flat holder of count, errorcode, bind flag, model, four temp strings and resultmsg, with no
 * methods.
 */
package com.briletix.fridge.ty.entity;

public class FridgeData {

    public int count;
    public int errorcode;
    public String fridgebindflag;
    public String fridgemodel;
    public String freshtemp;
    public String frozentemp;
    public String leftvarytemp;
    public String rightvarytemp;
    public String resultmsg;
}
