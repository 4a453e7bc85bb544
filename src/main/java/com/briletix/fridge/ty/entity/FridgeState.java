/*
 * Fridge status snapshot of eight is* flags, three OFF flags, two current temperatures and three
 * last-value ints, all public.
 */
package com.briletix.fridge.ty.entity;

public class FridgeState {

	public boolean isGaobaoshi;
	public boolean isSuleng;
	public boolean isSudong;
	public boolean isZhineng;
	public boolean isRuanlengdong;
	public boolean isLingdubaoxian;
	public boolean isLengyin;
	public boolean isGuoshu;
	public boolean lengcangOFF;
	public boolean lengdongOFF;
	public boolean bianwenOFF;
	/**
	 * Plain ints with no range check here.
	 */
	public int lengcangTemp;
	public int lengdongTemp; 

	/**
	 * 最近一次冷藏温度
	 */
	public int lastLengcangTemp;
	/**
	 * 最近一次冷冻温度
	 */
	public int lastLengdongTemp;

	/**
	 * 上次的变温室模式
	 */
	public int lastChangeRoomMode;

	/**
	 * Assigns the 13 arguments in declaration order; lastLengcangTemp, lastLengdongTemp and
	 * lastChangeRoomMode are not parameters and stay 0 until assigned. A call that swaps two
	 * adjacent boolean arguments still compiles, so the order must be kept by hand.
	 */
	public FridgeState(boolean isGaobaoshi, boolean isSuleng, boolean isSudong,
			boolean isZhineng, boolean isRuanlengdong, boolean isLingdubaoxian,
			boolean isLengyin, boolean isGuoshu, boolean lengcangOFF, 
			boolean lengdongOFF, boolean bianwenOFF,
			int lengcangTemp, int lengdongTemp) {
		super();
		this.isGaobaoshi = isGaobaoshi;
		this.isSuleng = isSuleng;
		this.isSudong = isSudong;
		this.isZhineng = isZhineng;
		this.isRuanlengdong = isRuanlengdong;
		this.isLingdubaoxian = isLingdubaoxian;
		this.isLengyin = isLengyin;
		this.isGuoshu = isGuoshu;
		this.lengcangOFF = lengcangOFF;
		this.lengdongOFF = lengdongOFF;
		this.bianwenOFF = bianwenOFF;
		this.lengcangTemp = lengcangTemp;
		this.lengdongTemp = lengdongTemp;
	}

}
