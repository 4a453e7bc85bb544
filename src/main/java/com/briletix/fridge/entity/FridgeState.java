/*
 * Snapshot of fridge settings: a flag for each special mode, off flags for the chilled, frozen and
 * variable compartments, and the two current target temperatures.
 */
package com.briletix.fridge.entity;

public class FridgeState {

	
	/**
	 * 高保鲜
	 */
	public boolean isGaobaoshi;
	/*
	 * 速冷
	 */
	public boolean isSuleng;
	/**
	 * 速冻
	 */
	public boolean isSudong;
	/**
	 * 智能
	 */
	public boolean isZhineng;
	/**
	 * 软冷冻
	 */
	public boolean isRuanlengdong;
	/**
	 * 灵动保鲜
	 */
	public boolean isLingdubaoxian;
	/**
	 * 冷饮
	 */
	public boolean isLengyin;
	/**
	 * 果汁
	 */
	public boolean isGuoshu;
	
	/**
	 * 冷藏OFF
	 */
	public boolean lengcangOFF;
	/**
	 * 冷冻OFF
	 */
	public boolean lengdongOFF;
	/**
	 * 变温OFF
	 */
	public boolean bianwenOFF;
	/**
	 *  冷藏温度
	 */
	public int lengcangTemp;
	/**
	 * 冷冻温度
	 */
	public int lengdongTemp;
	
	/**
	 * 上一个记录的室温模式
	 * <br> 1为所有模式都不是，2为高保鲜，3为速冷，4为速冻，5为智能，6为软冷冻，7为冷饮，8为果汁，9为假日模式
	 */
	public int lastChangeRoomMode;
	/**
	 * These two and lastChangeRoomMode are not set by the constructor, so they start at zero until
	 * assigned.
	 */
	public int lastLengcangTemp;
	public int lastLengdongTemp;
	
	
	/**
	 * Sets every mode flag, off flag and both temperatures by position; the thirteen arguments
	 * follow field order, so a swapped boolean compiles silently.
	 */
	public FridgeState(boolean isGaobaoshi,boolean isSuleng,boolean isSudong,
			boolean isZhineng,boolean isRuanlengdong,boolean isLingdubaoxian,
			boolean isLengyin,boolean isGuoshu,boolean lengcangOFF,boolean lengdongOFF,
			boolean bianwenOFF,int lengcangTemp,int lengdongTemp) {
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
