/*
 * Holds constant byte values for the two query subtypes, power off and on, and four modes numbered
 * 1 to 4; the class holds no state.
 */
package com.briletix.fridge.ty.slkdata;

/**
 * 冰箱配置
 * 
 */
public class DataBodyDevFridge {

	// 查询子类型(A1)
	public static final byte QUERY_SUBSTYPE_0 = 1;
	// 查询子类型(C6)
	public static final byte QUERY_SUBSTYPE_1 = 2;
	// 关机
	public static final byte POWER_OFF = 0;
	// 开机
	public static final byte POWER_ON = 1;
	
	
	
	public static final byte ZERO_REFRESH = 2; //0度保鲜
	public static final byte SOFT_FROZEN = 1;  //软冻
	public static final byte FRUIT = 4;		  //水果
	public static final byte COOL_DRINK = 3;	  //凉饮
}
