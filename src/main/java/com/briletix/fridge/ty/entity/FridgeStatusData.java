package com.briletix.fridge.ty.entity;

/**
 * Plain holder; nothing here checks that the step fields or mode codes stay within their listed
 * values.
 */
public class FridgeStatusData {
	
	/**
	 * 冰箱ID号
	 */
	public String deviceID;
	
	/**
	 * 冰箱名字
	 */
	public String deviceName;
	
	/**
	 * 冷冻温区的设置温度
	 */
	public int freezeTemperatureStep;
	
	/**
	 * 冷藏温区的设置温度
	 */
	public int coldTemperatureStep;
	
	/**
	 * 冷藏温区或者冷冻温区的关闭标志
	 * true 表示关闭
	 * false 表示打开
	 */
	public boolean isColdRoomClose;
	/**
	 * Freeze-zone flag with the same convention as isColdRoomClose: true means closed.
	 */
	public boolean isFreezeClose;
	
	/**
	 * 辅冷藏是辅助冷藏功能的开关
	 */
	public boolean fluitvg;
	
	/**
	 * 0度果蔬是辅助冷藏一个档位
	 */
	public boolean zerodegree;
	
	/**
	 * 软冷冻是辅助冷冻的一种模式
	 */
	public boolean softfronze;
	
	/**
	 * 冷饮冰温是辅助冷藏的一种模式
	 */
	public boolean colddrink;
	
	/**
	 *左侧变温区 至冷藏，零度果蔬，软冷冻，冷饮都属于左侧变温区的模式
	 *左侧变温区各模式的关闭标志
	 *true为关闭，false为打开
	 */
	public boolean isLeftChangeTempClose;
	
	/**
	 * 左侧变温区的模式代号：
	 * 0 代表冷藏，1代表零度，2代表软冷冻3 代表冰温
	 */
	public byte leftChangeTemperatureStep;
	
	/**
	 * 右侧变温区 至冷藏，零度果蔬，软冷冻，冷饮都属于右侧变温区的模式
	 * 右侧变温区各模式的关闭标志
	 *true为关闭，false为打开
	 */
	public boolean isRightChangeTempClose;
	
	/**
	 * 右侧变温区的模式代号：
	 * 0 代表冷藏，1代表零度，2代表软冷冻3 代表冰温
	 */
	public byte rightChangeTemperatureStep;
}
