/*
 * Abstract factory that builds outgoing body bytes and decodes received bytes into
 * researchDataBodyDevStatus. The int constants run consecutively from QUERY (0x00) to FREEZE
 * (0x19) and act as codes for which setting or command a call targets; they do not match byte
 * positions in the body. createDataFactory always returns a researchDataFactoryNew built with the
 * given flag. One createNoticeDataBody overload takes a command code, a value and a bit, and the
 * other fills a status object from raw bytes.
 */
package com.briletix.fridge.ty.research;

public abstract class researchDataFactory {
	

	//设备信息
	public static final int QUERY = 0x00000000;
	public static final int FASTFREEZE = 0x00000001;
	public static final int LIGHT = 0x00000002;
	public static final int DEW = 0x00000003;
	public static final int STANDYBY = 0x00000004;
	public static final int SCREEN = 0x00000005;
	public static final int BENCHMARK = 0x00000006;
	public static final int TRANSFORMATION = 0x00000007;
	public static final int FREEZECELSIUSTEMP = 0x00000008;
	public static final int FREEZEFAHRENHEITTEMP = 0x00000009;
	public static final int COLDCELSIUSTEMP = 0x0000000a;
	public static final int COLDFAHRENHEITTEMP = 0x0000000b;
	public static final int TOPCELSIUSTEMP = 0x0000000c;
	public static final int TOPFANRENHEITTEMP = 0x0000000d;
	public static final int BOTTOMCELSIUSTEMP = 0x0000000e;
	public static final int BOTTOMFAHRENHEITTEMP = 0x0000000f;
	public static final int DRINKCELSIUSTEMP = 0x00000010;
	public static final int DRINKFAHRENHEITTEMP = 0x00000011;
	public static final int WINECELSIUSTEMP = 0x00000012;
	public static final int ENVIRONMENTCELSIUSTEMP = 0x00000013;
	public static final int ENVIRONMENTHUMIDITY = 0x00000014;
	/**
	 * OFF and ON are command codes 0x15 and 0x16, separate from the byte values POWER_OFF and
	 * POWER_ON.
	 */
	public static final int OFF=0x00000015;
	public static final int ON=0x00000016;
	//冷冻指令
	public static final int UNTRANSFORM=0x00000017;
	public static final int COLD=0x00000018;
	public static final int FREEZE=0x00000019;

	/**
	 * Every call creates a new researchDataFactoryNew, so no instance is shared between calls.
	 */
	public static researchDataFactory createDataFactory(String flag) {
		return new researchDataFactoryNew(flag);
	}

	//创建发送数据
	public abstract byte[] createNoticeDataBody(int comtype, int value, int bit);
	//解析接收数据
	public abstract researchDataBodyDevStatus createNoticeDataBody(
			researchDataBodyDevStatus statusDevice, byte[] data, String flag);
	
}
