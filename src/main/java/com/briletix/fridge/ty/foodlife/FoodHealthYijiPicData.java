/*
 * One food entry: id, name, group type, advice flag and picture URL.
 */
package com.briletix.fridge.ty.foodlife;

public class FoodHealthYijiPicData {
	public int foodid;
	public String foodname;
	public int typeid;      //0.惹得起；1.那谁能吃？  2.惹不起；3.查查有木有
	public int flag;        //0宜吃；1小心吃；2宜忌；3慎吃；
	public String picurl;
}
