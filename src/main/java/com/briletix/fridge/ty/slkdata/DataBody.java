/*
 * Builds outgoing frames around a body and parses incoming frames into per-device control state.
 * createSendData wraps a body in a ten-byte header and a trailing checksum. It takes the command
 * byte from the static mCommandType, which subclass constructors overwrite, so the most recently
 * constructed subclass decides it. toRequest trims an incoming frame, decodes its 25-byte body
 * through DataBodyDevControlRequestAndResponse and merges the result into reqMap under the
 * device's gUID. The command byte and reqMap are both static and shared by every caller.
 */
package com.briletix.fridge.ty.slkdata;

import android.util.Log;

import com.briletix.fridge.ty.util.bindAndDataUtils;

import java.util.HashMap;

public class DataBody {

	public  static byte mCommandType;
	
	public static HashMap<String, DataBodyDevControlRequestAndResponse> reqMap;
	static {
		if (reqMap == null) {
			reqMap = new HashMap<String, DataBodyDevControlRequestAndResponse>();
		}
	}
	
	// 组装成网络传输的数据类型包
	public static byte[] createSendData(byte[] body) {
		byte[] bodybytes = body;

		// Scratch header array; index 10 holds the intermediate checksum and is never copied out
		// as it is.
		byte[] bytes = new byte[11];
		bytes[0] = (byte) 0xAA;
		bytes[1] = bindAndDataUtils.intToHexString(body.length + 10);
		bytes[2] = (byte) 0xCA;
		
		bytes[3] = (byte) (bytes[1] ^ bytes[2]);
		bytes[4] = 0x00;
		bytes[5] = 0x00;
		bytes[6] = 0x00;
		bytes[7] = 0x00;
		bytes[8] = 0x00;
		bytes[9] = mCommandType;
	
		// Sums header bytes 1 to 9 and then every body byte, wrapping modulo 256; the 0xAA start
		// byte is not included.
		byte tempBy = (byte) (bytes[1] + bytes[2] + bytes[3] + bytes[4] + bytes[5] + bytes[6] + bytes[7] + bytes[8] + bytes[9]);
		
		for (int i = 0; i < bodybytes.length; i++) {
			tempBy = (byte) (bodybytes[i] + tempBy);
		}
		
		bytes[10] = (byte) ~tempBy;

		// The frame is body length plus 11: ten header bytes, the body from index 10, and the
		// checksum last; a 25-byte body gives the 36-byte frame that toRequest expects.
		byte[] reByte = new byte[bodybytes.length + 11];

		for (int i = 0; i < 10; i++) {
			reByte[i] = bytes[i];
		}

		for (int j = 10; j < bodybytes.length + 10; j++) {
			reByte[j] = bodybytes[j - 10];
		}

		// Writes ~sum + 1, the two's-complement negation, so bytes 1 through the end of the frame
		// add up to zero modulo 256. For example, a sum of 0x35 gives 0xCA + 1 = 0xCB, and 0x35 +
		// 0xCB = 0x100.
		reByte[bodybytes.length + 10] = (byte) (bytes[10] + 1);

		bindAndDataUtils.printHexString(reByte);
		return reByte;
	}
	
	public static void toRequest(byte[] requestBodyData, String gUID){
		// Frames of ten bytes or fewer have no body, so they are only logged.
		if (requestBodyData.length <= 10) {
			Log.i("requestBody", "数据长度小于10，非正常数据requestBody=="
			        + bindAndDataUtils.byte2String(requestBodyData, requestBodyData.length));
		}else{
			//默认数据长度为36
			byte[] tmpData = new byte[36];
			// Longer frames keep only their last 36 bytes. The body copy below reads up to index
			// 34, so a frame needs at least 35 bytes.
			if (requestBodyData.length > 36) {
				//防止前面有多余的数据
				for (int i = 35; i >= 0; i--) {
					// Copies the last 36 bytes into tmpData; for a 40-byte frame, i=35 reads index
					// 39 and i=0 reads index 4.
					tmpData[i] = requestBodyData[requestBodyData.length-1-(35-i)];
				}
			}else{
				// Frames of 11 to 36 bytes are used as they are, through the same array reference
				// the caller passed.
				tmpData = requestBodyData;
			}

			bindAndDataUtils.printHexString(tmpData);
			
			byte command = tmpData[9];
			// Only command bytes 0x02 and 0x03 are decoded; shorter frames or other commands leave
			// reqMap unchanged.
			if ((command==0x02 || command == 0x03) && tmpData.length >= 35) {
				//数据内容长度为25
				byte[] bodyDataTemp = new byte[25];
				// All 25 body bytes (indices 10 to 34) are copied.
				for (int j = 0; j < 25; j++) {
					bodyDataTemp[j] = tmpData[j+10];
				}
				
				// Constructing this subclass, here and on the next line, also sets the shared
				// mCommandType to 0x02.
				DataBodyDevControlRequestAndResponse controlRequest = new DataBodyDevControlRequestAndResponse()
				        .toObject(bodyDataTemp);
				
				DataBodyDevControlRequestAndResponse bodyControl = new DataBodyDevControlRequestAndResponse();
				
				// An existing entry for gUID is updated in place, so anyone holding that object
				// sees the new values; otherwise a fresh object is stored.
				if (reqMap.containsKey(gUID)) {
					bodyControl = reqMap.get(gUID);
				}
				
				bodyControl.basicParamControl = controlRequest.basicParamControl;
				bodyControl.fastcold = controlRequest.fastcold;
				bodyControl.fastFreeze = controlRequest.fastFreeze;
				bodyControl.smartMode = controlRequest.smartMode;
				bodyControl.saveEnergyMode = controlRequest.saveEnergyMode;
				bodyControl.holidayMode = controlRequest.holidayMode;
				bodyControl.highWetMode = controlRequest.highWetMode;
				bodyControl.lightWave = controlRequest.lightWave;
				bodyControl.vaccum = controlRequest.vaccum;
				bodyControl.leftChangeTemperatureStep = controlRequest.leftChangeTemperatureStep;
				bodyControl.rightChangeTemperatureStep = controlRequest.rightChangeTemperatureStep;
				bodyControl.coldTemperatureStep = controlRequest.coldTemperatureStep;
				bodyControl.freezeTemperatureStep = controlRequest.freezeTemperatureStep;
				bodyControl.data3 = controlRequest.data3;
				bodyControl.data4 = controlRequest.data4;
				bodyControl.variablegreenhouseMode = controlRequest.variablegreenhouseMode;
				bodyControl.coldRoomClose = controlRequest.coldRoomClose;
				bodyControl.iceRoomClose = controlRequest.iceRoomClose;
				bodyControl.leftChangeTemperatureClose = controlRequest.leftChangeTemperatureClose;
				bodyControl.rightChangeTemperatureClose = controlRequest.rightChangeTemperatureClose;
				bodyControl.freezeClose = controlRequest.freezeClose;
				bodyControl.data7 = controlRequest.data7;
				bodyControl.radraTemperature = controlRequest.radraTemperature;
				bodyControl.yogurtMode = controlRequest.yogurtMode;
				bodyControl.icedMode = controlRequest.icedMode;
				bodyControl.plasmaClose = controlRequest.plasmaClose;
				bodyControl.data9 = controlRequest.data9;
				bodyControl.data10 = controlRequest.data10;
				bodyControl.data11 = controlRequest.data11;
				bodyControl.data12 = controlRequest.data12;
				bodyControl.data13 = controlRequest.data13;
				bodyControl.data14 = controlRequest.data14;
				bodyControl.coldRoomDoorStatus = controlRequest.coldRoomDoorStatus;
				bodyControl.freezeRoomDoorStatus = controlRequest.freezeRoomDoorStatus;
				bodyControl.dumbDoorStatus = controlRequest.dumbDoorStatus;
				bodyControl.iceoutDistributeStatus = controlRequest.iceoutDistributeStatus;
				bodyControl.error = controlRequest.error;
				bodyControl.coldRoomTemp = controlRequest.coldRoomTemp;
				bodyControl.freezingRoomTemp = controlRequest.freezingRoomTemp;
				bodyControl.leftTempChangeRoomTemp = controlRequest.leftTempChangeRoomTemp;
				bodyControl.rightTempChangeRoomTemp = controlRequest.rightTempChangeRoomTemp;
				bodyControl.data21 = controlRequest.data21;
				bodyControl.data22 = controlRequest.data22;
				bodyControl.data23 = controlRequest.data23;
				bodyControl.data24 = controlRequest.data24;

				reqMap.put(gUID, bodyControl);
			}
		}		
	}
}
