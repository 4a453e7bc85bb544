/*
 * Holds one 35-byte research body for the fridge control and status exchange as separate byte
 * fields, and converts between those fields and the raw body. toBytes writes the fields into a new
 * array, packing five switch flags into byte 1 and two mode values into byte 2, and toObject reads
 * the same layout back into this instance. researchDataBody.toRequest decodes received bodies into
 * instances of this class and caches one instance per id. The constructor writes the static
 * command type shared with researchDataBody, which createSendData puts into the frame header.
 */
package com.briletix.fridge.ty.research;

public class DataResearchBodyDevControlRequestAndResponse extends researchDataBody implements Cloneable {
	public byte basicParamControl;//设备基本参数设置   0x20
	public byte data3, data4;
	public byte /* 开关 */screen, /* 待机 */standby, /* 除雾 */dew, /* 照明 */light, fastFreeze;
	public byte /* 温标 */scale_benchmark, /* 冰冻模式 */cold_freeze_transformation;
	public byte freezeCelsiusTemp;
	public byte freezeFahrenheitTemp;
	public byte coldCelsiusTemp;
	public byte coldFahrenheitTemp;
	public byte topCelsiusTemp;
	public byte topFahrenheitTemp;
	public byte bottomCelsiusTemp;
	public byte bottomFahrenheitTemp;
	public byte drinkCelsiusTemp;
	public byte drinkFahrenheitTemp;
	public byte data15, data16, data17, data18;
	public byte wineCelsiusTemp;
	public byte environmentCelsiusTemp;
	public byte environmenthumidity;
	public byte data22;
	public byte data23;
	public byte data24;
	public byte data25;
	public byte data26;
	public byte data27;
	public byte data28;
	public byte data29;
	public byte data30;
	public byte data31;
	public byte data32;
	public byte data33;
	public byte data34;
	
	public DataResearchBodyDevControlRequestAndResponse(){
		super();
		// mCommandType is static, so this sets the command type used by every later createSendData
		// call, whichever object is sending.
		mCommandType = 2;
	}
	
	public byte[] toBytes(){
		byte[] data=new byte[35];
		
		//研发需要的格式
		basicParamControl=0x20;
		// Byte 0 is always 0x20 because the field is overwritten here, so any value a caller set
		// is ignored.
		data[0]=basicParamControl;
		// Bits are screen 5, standby 4, dew 3, light 2 and fastFreeze 0, with bit 1 left clear;
		// each flag must be 0 or 1 because values are shifted and ORed without masking. Example:
		// screen=1 and light=1 give 0x20|0x04 = 0x24.
		data[1]=(byte) (screen<<5|standby<<4|dew<<3|light<<2|fastFreeze);
		
		// The transformation mode fills the high nibble and the scale fills the low nibble; FREEZE
		// (2) with FAHRENHEIT (1) gives 0x21.
		data[2]=(byte) (cold_freeze_transformation<<4|scale_benchmark);
		
		data[3]=data3;
		data[4]=data4;
		data[5]=freezeCelsiusTemp;
		data[6]=freezeFahrenheitTemp;
		data[7]=coldCelsiusTemp;
		data[8]=coldFahrenheitTemp;
		data[9]=topCelsiusTemp;
		data[10]=topFahrenheitTemp;
		data[11]=bottomCelsiusTemp;
		data[12]=bottomFahrenheitTemp;
		data[13]=drinkCelsiusTemp;
		data[14]=drinkFahrenheitTemp;
		data[15]=data15;
		data[16]=data16;
		data[17]=data17;
		data[18]=data18;
		data[19]=wineCelsiusTemp;
		data[20]=environmentCelsiusTemp;
		data[21]=environmenthumidity;
		data[22]=data22;
		data[23]=data23;
		data[24]=data24;
		data[25]=data25;
		data[26]=data26;
		data[27]=data27;
		data[28]=data28;
		data[29]=data29;
		data[30]=data30;
		data[31]=data31;
		data[32]=data32;
		data[33]=data33;
		data[34]=data34;
		return data;
	}
	
	@Override
	public DataResearchBodyDevControlRequestAndResponse clone() {
		// Returns null if super.clone throws, because the exception is caught and dropped.
		DataResearchBodyDevControlRequestAndResponse resutl=null;
		try{
			resutl=(DataResearchBodyDevControlRequestAndResponse) super.clone();
		}catch(Exception e){
		}
		return resutl;
	}
	
	/**
	 * Needs an array of at least 35 bytes, otherwise an ArrayIndexOutOfBoundsException is thrown;
	 * it overwrites this object's fields and returns this.
	 */
	public DataResearchBodyDevControlRequestAndResponse toObject(byte[] data){
		//研发需要的格式
		basicParamControl=data[0];
		// Each flag is masked to its own bit and shifted down to 0 or 1, which is the reverse of
		// toBytes; bit 1 is not read.
		fastFreeze=(byte) ((data[1]&0x01));
		light=(byte) ((data[1]&0x04)>>2);
		dew=(byte) ((data[1]&0x08)>>3);
		standby=(byte) ((data[1]&0x10)>>4);
		screen=(byte) ((data[1]&0x20)>>5);
		
		// Only bit 0 gives the scale, while the high nibble gives a mode from 0 to 15; for example
		// 0x21 decodes to transformation 2 and scale 1.
		scale_benchmark=(byte) (data[2]&0x01);
		cold_freeze_transformation=(byte) ((data[2]&0xf0)>>4);
		
		
		data3=data[3];
		data4=data[4];
		
		freezeCelsiusTemp=data[5];
		freezeFahrenheitTemp=data[6];
		coldCelsiusTemp=data[7];
		coldFahrenheitTemp=data[8];
		topCelsiusTemp=data[9];
		topFahrenheitTemp=data[10];
		bottomCelsiusTemp=data[11];
		bottomFahrenheitTemp=data[12];
		drinkCelsiusTemp=data[13];
		drinkFahrenheitTemp=data[14];
		data15=data[15];
		data16=data[16];
		data17=data[17];
		data18=data[18];
		wineCelsiusTemp=data[19];
		environmentCelsiusTemp=data[20];
		environmenthumidity=data[21];
		data22=data[22];
		data23=data[23];
		data24=data[24];
		data25=data[25];
		data26=data[26];
		data27=data[27];
		data28=data[28];
		data29=data[29];
		data30=data[30];
		data31=data[31];
		data32=data[32];
		data33=data[33];
		data34=data[34];
		
		return this;
	}

}
