/*
 * Serializable snapshot of decoded device state. It uses booleans for the on/off switches and the
 * scale, and ints for the mode, the temperatures and the humidity. The abstract decoding overload
 * of researchDataFactory.createNoticeDataBody takes and returns this type. toString joins the
 * field values for logging.
 */
package com.briletix.fridge.ty.research;

import java.io.Serializable;

public class researchDataBodyDevStatus implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public boolean fastFreeze;
	public boolean light;
	public boolean dew;
	public boolean standby;
	public boolean benchmark;
	public boolean screen;
	/**取值见researchDataBodyDev的INT_UNTRANSFORM、INT_COLD、INT_FREEZE*/
	public int transformation;
	
	public int freezeCelsiusTemp;
	public int freezeFahrenheitTemp;
	public int coldCelsiusTemp;
	public int coldFahrenheitTemp;
	public int topCelsiusTemp;
	public int topFahrenheitTemp;
	public int bottomCelsiusTemp;
	public int bottomFahrenheitTemp;
	public int drinkCelsiusTemp;
	public int drinkFahrenheitTemp;
	public int wineCelsiusTemp;
	public int environmentCelsiusTemp;
	public int environmenthumidity;
	
	
	@Override
	public String toString() {
		// Fields are joined with no separator between them, as in
		// "[fastFreeze=truelight=false...", so log parsing must split on the field names.
		return "researchDataBodyDevStatus [fastFreeze=" + fastFreeze
				+ "light=" + light + "dew=" + dew + "standby=" + standby
				+ "benchmark=" + benchmark + "transformation="
				+ transformation + "freezeCelsiusTemp=" + freezeCelsiusTemp
				+ "freezeFahrenheitTemp=" + freezeFahrenheitTemp
				+ "coldCelsiusTemp=" + coldCelsiusTemp + "coldFahrenheitTemp="
				+ coldFahrenheitTemp + "topCelsiusTemp=" + topCelsiusTemp 
				+ "topFahrenheitTemp=" + topFahrenheitTemp + "bottomCelsiusTemp="
				+ bottomCelsiusTemp+ "bottomFahrenheitTemp=" + bottomFahrenheitTemp
				+ "drinkCelsiusTemp=" + drinkCelsiusTemp+ "drinkFahrenheitTemp=" + drinkFahrenheitTemp
				+ "wineCelsiusTemp=" + wineCelsiusTemp+ "environmentCelsiusTemp=" +environmentCelsiusTemp
				+ "environmenthumidity=" + environmenthumidity + "]";
	}
	
}
