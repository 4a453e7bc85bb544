/*
 * Declares integer codes for control actions and the abstract methods a protocol factory provides.
 * One method decodes a received byte array into a DataBodyDevStatus, given the previous status and
 * a version string. The other builds a control body from an action code and a parameter.
 * createDataFactory returns a DataFactoryNew for every version string.
 */
package com.briletix.fridge.ty.slkdata;

/**
 * <strong>数据工厂 </strong>
 * 
 */
public abstract class DataFactory {

	// 查询
	public static final int QUERY = 0;
	// 冷冻关闭
	public static final int FREEZE_CLOSE = 1;
	// 冷藏关闭
	public static final int COLD_ROOM_CLOSE = 3;
	// 快速冷冻
	public static final int FAST_FREEZE = 4;
	// 智能模式
	public static final int INTELEGENCE = 5;

	public static final int SET_TEMPCHANGEHOUSE_MODE = 6;
	// 速冷
	public static final int FAST_COLD = 7;
	// 高湿
	public static final int HIGE_WET = 8;

	// 冷藏室温度
	public static final int COLD_TMPSET = 9;
	// 冷冻室温度
	public static final int FREEZE_TMPSET = 10;
	// 关机
	public static final int OFF = 11;
	// 开机
	public static final int ON = 12;
	// 软冻
	public static final int SOFTFRONZE = 13;
	// 0度保鲜
	public static final int ZERODEGREE = 14;
	// 凉饮
	public static final int COLDDRINK = 15;
	// 果蔬模式
	public static final int FLUITVG = 16;

	/**
	 * The action codes run from 0 to 26 and each value is used once, though not in declaration
	 * order; a new code needs a value not yet taken.
	 */
	public static final int LEFT_CHANGE_CLOSE = 2;
	public static final int FREEZEANDLEFTCHANGE_CLOSE = 17;

	public static final int LEFT_CHANGE_TMPSET = 18;
	public static final int RIGHT_CHANGE_TMPSET = 19;

	public static final int RADRATEMPERATURE = 20;//辐射制冷
	public static final int LIGHTWAVE = 21; //光波
	public static final int HOLIDAYMODE=22;//假日
	public static final int RIGHT_CHANGE_CLOSE=23;//右变温关闭

	public static final int ICEMAKING=24;//制冰
	public static final int PLASMA=25;//等离子
	public static final int ICEDMODE=26;//净冰

	/**
	 * <strong>获取Factory</strong>
	 */
	public static DataFactory createDataFactory(String ver) {
		// Builds a new DataFactoryNew on each call, whatever ver holds, and passes ver to its
		// constructor.
		return new DataFactoryNew(ver);
	}
	
	/**
	 * <strong>转换byte[]数据到DataBodyDevStatus</strong>
	 */
	public abstract DataBodyDevStatus createNoticeDataBody(DataBodyDevStatus statusBefore, byte[] datas, String ver) ;
	
	/**
	 * <strong>生成控制数据</strong>
	 */
	public abstract byte[] createNoticeDataBody(int type, int param);
}
