/*
 * Byte and int codes for power state, temperature scale and the cold/freeze transformation mode.
 * The byte transformation values 0–2 fit the high nibble of control body byte 2.
 */
package com.briletix.fridge.ty.research;

public class researchDataBodyDev {

	// 设备启动关闭
	public static final byte POWER_OFF = (byte) 0;
	public static final byte POWER_ON = (byte) 1;

	// 温标
	public static final byte CELSIUS = (byte) 0;
	public static final byte FAHRENHEIT = (byte) 1;
	
	/**
	 * Int forms of the transformation codes, for the int transformation field of
	 * researchDataBodyDevStatus.
	 */
	public static final int INT_UNTRANSFORM = 0;
	public static final int INT_COLD = 1;
	public static final int INT_FREEZE = 2;
	
	public static final byte UNTRANSFORM = (byte) 0;
	public static final byte COLD = (byte) 1;
	public static final byte FREEZE = (byte) 2;

}
