/*
 * Builds outgoing frames and decodes incoming ones for the research protocol, using static state
 * shared by all bodies. createSendData places a body after a ten-byte header and appends a
 * checksum. toRequest trims a received frame, keeps only command types 2 and 3, decodes the
 * 35-byte body at offset 10 and merges it into a cached object stored under the device id. Every
 * subclass constructor writes the static command type, so the header uses the value from the most
 * recently constructed body.
 */
package com.briletix.fridge.ty.research;

import android.util.Log;

import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.bindAndDataUtils;

import java.util.HashMap;

public class researchDataBody {

	/**
	 * The last constructor to run sets this value; toRequest builds new bodies and so resets it to
	 * 2.
	 */
	public static byte mCommandType;
	/**
	 * Holds the latest decoded state for each id; toRequest updates an entry in place once it
	 * exists.
	 */
	public static HashMap<String, DataResearchBodyDevControlRequestAndResponse> researchreqMap;
	static{
		if(researchreqMap==null)
			researchreqMap=new HashMap<String, DataResearchBodyDevControlRequestAndResponse>();
	}
	private byte[] data = new byte[35];

	/**
	 * Sets byte 0 to 32 (0x20) and zeroes bytes 3–4, 15–18 and 22–34 of this object's own array.
	 */
	public researchDataBody() {
		
		mCommandType=2;
		
		data[0] = 32;
		
		for (int i = 3; i < 5; i++) {
			data[i] = 0;
		}

		for (int i = 15; i < 19; i++) {
			data[i] = 0;
		}
		for (int i = 22; i < data.length; i++) {
			data[i] = 0;
		}
	}
	
	/**将data数据包装为完整的发送的数据
	 * @param data 数据体
	 * @param mode 消息头类型
	 */
	public static byte[] createSendData(byte[] data, int mode) {

		byte[] header = new byte[11];
		header[0] = (byte) 0xAA;
		header[1] = bindAndDataUtils.intToHexString(data.length + 10);
		// Modes 0, 1, 2 and 4 choose the frame type byte; any other mode leaves it 0.
		switch (mode) {
		case 0:
			header[2] = (byte) 0xCA;
			break;
		case 1:
			header[2] = (byte) 0xC9;
			break;
		case 2:
			header[2] = (byte) 0xC8;
			break;
		case 4:
			header[2] = (byte) 0xC7;
			break;
		}

		// Byte 3 is the XOR of the length byte and the frame type byte.
		header[3] = (byte) (header[1] ^ header[2]);
		header[4] = 0;
		header[5] = 0;
		header[6] = 0;
		header[7] = 0;
		header[8] = 0;
		header[9] = mCommandType;
		// 校验和：消息头与数据体之和取反
		byte tempBy = (byte) (header[1] + header[2] + header[3] + header[4]
				+ header[5] + header[6] + header[7] + header[8] + header[9]);
		for (int i = 0; i < data.length; i++) {
			tempBy = (byte) (data[i] + tempBy);
		}
		header[10] = (byte) ~tempBy;

		byte[] reByte = new byte[data.length + 11];
		// Only header bytes 0–9 are copied; header[10] is not placed in the frame as it stands.
		for (int i = 0; i < 10; i++) {
			reByte[i] = header[i];
		}
		for (int i = 10; i < data.length + 10; i++) {
			reByte[i] = data[i - 10];
		}
		// ~sum + 1 equals -sum modulo 256, so bytes 1 through the last byte of the frame add up to
		// 0 modulo 256. A 35-byte body gives a 46-byte frame, the size toRequest expects.
		reByte[data.length + 10] = (byte) (header[10] + 1);
		
		LogUtils.Logd("hjj research send", bindAndDataUtils.byte2String(reByte, reByte.length));
		return reByte;
	}
	
	/**接收的实际的数据从此解析出来
	 * @param data
	 * @param id 
	 */
	public static void toRequest(byte[] data, String id){
		
		// Frames of 10 bytes or fewer are only logged and change no state.
		if(data.length<=10){
				Log.i("requestBody", "数据长度小于10，非正常数据"+"requestBody=="+bindAndDataUtils.byte2String(data, data.length));
		}else{
			byte[] currentReportData;
			byte[] temp=new byte[46];
			// For a 50-byte input, temp[0] = data[4] and temp[45] = data[49], so only the trailing
			// 46 bytes are kept.
			if(data.length>46){
				// 只取最后46个字节
				for (int i = temp.length - 1; i >= 0; i--) {
					temp[i] = data[data.length - 1 - (temp.length - 1 - i)];
				}
			}else{
				temp=data;
			}
			bindAndDataUtils.printHexString(temp);
			// Byte 9 is the command type; frames with any type other than 2 or 3 are dropped here.
			if(temp[9]==2 || temp[9]==3){
					//设备主动上报、控制成功后有数据回应
			}else{
					return;
			}
			
			currentReportData = new byte[35];
			// Frames of 11 to 43 bytes are rejected; a 44-byte frame passes, but body byte 34
			// stays 0.
			if (temp.length < 34 + 10) {
				Log.i("requestBody", "数据长度不足，非正常数据"+"requestBody=="+bindAndDataUtils.byte2String(temp, temp.length));
				return;
			}
			// All 35 body bytes are copied when the frame holds them.
			for (int i = 0; i < 35 && i + 10 < temp.length; i++) {
				currentReportData[i] = temp[i + 10];
			}
			// Constructing this object also sets the static mCommandType back to 2.
			DataResearchBodyDevControlRequestAndResponse reqBody = new DataResearchBodyDevControlRequestAndResponse().toObject(currentReportData);
			DataResearchBodyDevControlRequestAndResponse reqBodyNew=new DataResearchBodyDevControlRequestAndResponse();
			if(researchreqMap.containsKey(id)){
				reqBodyNew = researchreqMap.get(id);
			}
			
			// Fields are copied one by one, so an object already in the map stays the same
			// instance, and any holder of that reference sees the new values.
			reqBodyNew.basicParamControl=reqBody.basicParamControl;
			reqBodyNew.fastFreeze=reqBody.fastFreeze;
			reqBodyNew.light=reqBody.light;
			reqBodyNew.dew=reqBody.dew;
			reqBodyNew.standby=reqBody.standby;
			reqBodyNew.screen=reqBody.screen;
			reqBodyNew.scale_benchmark=reqBody.scale_benchmark;
			reqBodyNew.cold_freeze_transformation=reqBody.cold_freeze_transformation;
			reqBodyNew.data3=reqBody.data3;
			reqBodyNew.data4=reqBody.data4;
			reqBodyNew.freezeCelsiusTemp=reqBody.freezeCelsiusTemp;
			reqBodyNew.freezeFahrenheitTemp=reqBody.freezeFahrenheitTemp;
			reqBodyNew.coldCelsiusTemp=reqBody.coldCelsiusTemp;
			reqBodyNew.coldFahrenheitTemp=reqBody.coldFahrenheitTemp;
			reqBodyNew.topCelsiusTemp=reqBody.topCelsiusTemp;
			reqBodyNew.topFahrenheitTemp=reqBody.topFahrenheitTemp;
			reqBodyNew.bottomCelsiusTemp=reqBody.bottomCelsiusTemp;
			reqBodyNew.bottomFahrenheitTemp=reqBody.bottomFahrenheitTemp;
			reqBodyNew.drinkCelsiusTemp=reqBody.drinkCelsiusTemp;
			reqBodyNew.drinkFahrenheitTemp=reqBody.drinkFahrenheitTemp;
			reqBodyNew.data15=reqBody.data15;
			reqBodyNew.data16=reqBody.data16;
			reqBodyNew.data17=reqBody.data17;
			reqBodyNew.data18=reqBody.data18;
			reqBodyNew.wineCelsiusTemp=reqBody.wineCelsiusTemp;
			reqBodyNew.environmentCelsiusTemp=reqBody.environmentCelsiusTemp;
			reqBodyNew.environmenthumidity=reqBody.environmenthumidity;
			reqBodyNew.data22=reqBody.data22;
			reqBodyNew.data23=reqBody.data23;
			reqBodyNew.data24=reqBody.data24;
			reqBodyNew.data25=reqBody.data25;
			reqBodyNew.data26=reqBody.data26;
			reqBodyNew.data27=reqBody.data27;
			reqBodyNew.data28=reqBody.data28;
			reqBodyNew.data29=reqBody.data29;
			reqBodyNew.data30=reqBody.data30;
			reqBodyNew.data31=reqBody.data31;
			reqBodyNew.data32=reqBody.data32;
			reqBodyNew.data33=reqBody.data33;
			reqBodyNew.data34=reqBody.data34;
			researchreqMap.put(id, reqBodyNew);
		}
	}

}
