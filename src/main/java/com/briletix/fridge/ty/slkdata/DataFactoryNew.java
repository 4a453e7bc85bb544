/*
 * Builds control packets for a fridge and decodes its status replies. The constructor sets up one
 * control body for an id, and every command from createNoticeDataBody(int, int) edits a field of
 * that same body. The whole body is then serialized through DataBody.createSendData, so settings
 * from earlier calls go out again with each later command. The status overload keeps the last 36
 * bytes of a reply and decodes the control fields starting at offset 10. It then copies them into
 * the caller's DataBodyDevStatus, undoing the offsets that were applied when encoding.
 */
package com.briletix.fridge.ty.slkdata;

import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.bindAndDataUtils;

public class DataFactoryNew extends DataFactory {
	/**
	 * Starts from req.clone() when DataBody.reqMap has an entry for this id, and from a new
	 * default body otherwise.
	 */
	public DataFactoryNew(String id) {
		this.ID = id;
		DataBodyDevControlRequestAndResponse req = DataBody.reqMap.get(id);
		if (req == null) {
			body = new DataBodyDevControlRequestAndResponse();
		} else {
			body = req.clone();
		}
	}

	/**
	 * Applies one command to the kept body and returns it framed. For cases 1–5, 7, 8 and 23,
	 * value 12 sets the flag to 1, 11 sets it to 0, and any other value leaves it unchanged. Cases
	 * 20–22 and 24–26 turn any value other than 12 into 0.
	 */
	@Override
	public byte[] createNoticeDataBody(int cmdType, int value) {
		switch (cmdType) {
		// A query is sent as a single byte, the low byte of value, and returns at once: the body
		// is not changed, not logged and not affected by the model override.
		case 0:
			DataBodyDevQueryRequest b = new DataBodyDevQueryRequest();
			b.query = (byte) (value & 0xFF);
			byte[] query = { b.toBytes() };
			return DataBody.createSendData(query);
		case 1:
			if (value == 12)
				body.freezeClose = 1;
			else if (value == 11)
				body.freezeClose = 0;
			break;
		case 2:
			if (value == 12)
				body.leftChangeTemperatureClose = 1;
			else if (value == 11)
				body.leftChangeTemperatureClose = 0;
			break;
		case 3:
			if (value == 12)
				body.coldRoomClose = 1;
			else if (value == 11)
				body.coldRoomClose = 0;
			break;
		case 4:
			if (value == 12)
				body.fastFreeze = 1;
			else if (value == 11)
				body.fastFreeze = 0;
			break;
		case 5:
			if (value == 12)
				body.smartMode = 1;
			else if (value == 11)
				body.smartMode = 0;
			break;
		case 6:
			// Values 13–16 select modes 1–4; any other value leaves the current mode.
			switch (value) {
			case 13:
				body.variablegreenhouseMode = 1;
				break;
			case 14:
				body.variablegreenhouseMode = 2;
				break;
			case 15:
				body.variablegreenhouseMode = 3;
				break;
			case 16:
				body.variablegreenhouseMode = 4;
				break;
			}
			break;
		case 7:
			if (value == 12)
				body.fastcold = 1;
			else if (value == 11)
				body.fastcold = 0;
			break;
		case 8:
			if (value == 12)
				body.highWetMode = 1;
			else if (value == 11)
				body.highWetMode = 0;
			break;
		case 9:
			body.coldTemperatureStep = (byte) value;
			break;
		case 10:
			// The freeze step is encoded as |value| − 12, so −18 becomes 6, and the decoder turns
			// 6 back into 0 − 6 − 12 = −18.
			body.freezeTemperatureStep = (byte) (Math.abs(value) - 12);
			break;
		case 18:
			// The step is shifted up by 19, so −5 is sent as 14; decoding subtracts 19 again.
			body.leftChangeTemperatureStep = (byte) (value + 19);
			break;
		case 19:
			body.rightChangeTemperatureStep = (byte) (value + 19);
			break;
		case 20:
			if (value == 12) {
				body.radraTemperature = (byte) 1;
			} else {
				body.radraTemperature = (byte) 0;
			}
			break;
		case 21:
			if (value == 12) {
				body.lightWave = (byte) 1;
			} else {
				body.lightWave = (byte) 0;
			}
			break;
		case 22:
			if (value == 12) {
				body.holidayMode = (byte) 1;
			} else {
				body.holidayMode = (byte) 0;
			}
			break;
		case 23:
			if (value == 12)
				body.rightChangeTemperatureClose = 1;
			else if (value == 11)
				body.rightChangeTemperatureClose = 0;
			break;

		case 24:

			if (value == 12)
				body.iceRoomClose = 1;

			else {
				body.iceRoomClose = 0;
			}
			break;

		case 25:
			if (value == 12)
				body.plasmaClose = 1;
			else {
				body.plasmaClose = 0;
			}
			break;
		case 26:
			if (value == 12)
				body.icedMode = 1;
			else {
				body.icedMode = 0;
			}
			break;
		// Unknown command types still send the unchanged body.
		default:
			break;
		}
		// For this selected device type, high humidity is forced on after every non-query command,
		// overriding a case-8 request to turn it off.
		if(Constant.getCurdeviceTypeBySelect().equals("BCD-248WTZM")){
			body.highWetMode=1;
		}
		LogUtils.Logd("指令解析", bindAndDataUtils.byte2String(body.toBytes(),
						body.toBytes().length));
		return DataBody.createSendData(body.toBytes());
	}

	/**
	 * Fills in and returns the same status object that was passed in. It returns null for packets
	 * of 10 bytes or fewer, and returns the object unchanged unless byte index 9 of the kept bytes
	 * is 2 or 3.
	 */
	@Override
	public DataBodyDevStatus createNoticeDataBody(
			DataBodyDevStatus applianceStatus, byte[] requestBodyData,
			String mac) {
		DataBodyDevStatus applianceStatus1 = applianceStatus;
		int allen = 10;
		if (requestBodyData.length <= allen) {
			LogUtils.Logi("DataBodyDevStatus requestBody",
					"数据长度小于10，非正常数据" + "requestBody=="
							+ bindAndDataUtils.byte2String(requestBodyData,
									requestBodyData.length));
			return null;
		} else {

			// The raw packet is handed to DataBody.toRequest before any check on byte 9.
			DataBody.toRequest(requestBodyData, mac);
			// keep only the last 36 bytes of longer packets
			byte[] body = new byte[allen + 26];
			// For a 40-byte packet, i = 35 copies byte 39 and i = 0 copies byte 4, so the last 36
			// bytes are kept in order.
			if (requestBodyData.length > body.length) {
				for (int i = body.length - 1; i >= 0; i--) {
					body[i] = requestBodyData[requestBodyData.length
							- 1
							- (body.length - 1 - i)];
				}
			} else {
				// Packets of 11–36 bytes are used as they are, so body may be shorter than 36.
				body = requestBodyData;
			}
			if (body[allen - 1] == 2 || body[allen - 1] == 3) {
				// At most 24 bytes are copied, from index 10 on, stopping at the end of body.
				// Bytes not copied, including the last of the 25, stay 0.
				byte[] data = new byte[15 + allen];
				for (int i = 0; i < data.length - 1 && i + allen < body.length; i++) {
					data[i] = body[i + allen];
				}

				DataBodyDevControlRequestAndResponse bodyDev = null;
				bodyDev = new DataBodyDevControlRequestAndResponse()
						.toObject(data);
				applianceStatus1.coldTemperatureStep = bodyDev.coldTemperatureStep;
				applianceStatus1.isColdRoomClose = bodyDev.coldRoomClose == 1 ? true
						: false;
				applianceStatus1.isColdFast = bodyDev.fastcold == 1 ? true
						: false;
				applianceStatus1.plasma = bodyDev.plasmaClose == 1 ? true
						: false;
				// Raw 110 gives (110 − 100) / 2 = 5, and raw 99 gives 0 because integer division
				// truncates toward zero.
				applianceStatus1.coldTempreture = (bodyDev.coldRoomTemp - 100) / 2;
				applianceStatus1.freezeTemperatureStep = 0
						- bodyDev.freezeTemperatureStep - 12;
				applianceStatus1.isFreezeClose = bodyDev.freezeClose == 1 ? true
						: false;
				applianceStatus1.isFreezeFast = bodyDev.fastFreeze == 1 ? true
						: false;
				applianceStatus1.frozenTempreture = (bodyDev.freezingRoomTemp - 100) / 2;
				// Left and right mode both come from the single variablegreenhouseMode, mapping
				// 1–4 to indexes 0–3. Mode 0 gives −1, which matches no preset.
				applianceStatus1.lefttempChangeRoomModeInt = bodyDev.variablegreenhouseMode - 1;
				applianceStatus1.righttempChangeRoomModeInt = bodyDev.variablegreenhouseMode - 1;
				applianceStatus1.isLeftChangeTempClose = bodyDev.leftChangeTemperatureClose == 1 ? true
						: false;
				applianceStatus1.isRightChangeTempClose = bodyDev.rightChangeTemperatureClose == 1 ? true
						: false;
				applianceStatus1.isInteligence = bodyDev.smartMode == 1 ? true
						: false;
				applianceStatus1.isHighHumidty = bodyDev.highWetMode == 1 ? true
						: false;
				applianceStatus1.isIcemaking = bodyDev.iceRoomClose == 1 ? true
						: false;
				applianceStatus1.leftChangeTemperatureStep = (byte) (bodyDev.leftChangeTemperatureStep - 19);
				applianceStatus1.rightChangeTemperatureStep = (byte) (bodyDev.rightChangeTemperatureStep - 19);
				applianceStatus1.isColdFast = bodyDev.fastcold == 1 ? true
						: false;
				applianceStatus1.holidayMode = bodyDev.holidayMode == 1 ? true
						: false;
				applianceStatus1.lightWave = bodyDev.lightWave == 1 ? true
						: false;
				applianceStatus1.radraTemperature = bodyDev.radraTemperature == 1 ? true
						: false;
				applianceStatus1.icedMode = bodyDev.icedMode == 1 ? true
						: false;
				
				// Each of these four flags is true for exactly one mode value, 1 to 4.
				applianceStatus1.softfronze = bodyDev.variablegreenhouseMode == 1 ? true
						: false;
				applianceStatus1.zerodegree = bodyDev.variablegreenhouseMode == 2 ? true
						: false;
				applianceStatus1.colddrink = bodyDev.variablegreenhouseMode == 3 ? true
						: false;
				applianceStatus1.fluitvg = bodyDev.variablegreenhouseMode == 4 ? true
						: false;
				// This must run after the mode indexes above are set, because both helpers read
				// them.
				applianceStatus1 = updateLeftTempRoomTemp(applianceStatus1);
				applianceStatus1 = updateRightTempRoomTemp(applianceStatus1);
			}
		}
		return applianceStatus1;

	}

	/**
	 * Holds the control state kept between commands; it is edited in place by each call.
	 */
	public DataBodyDevControlRequestAndResponse body;
	private String ID;

	/**
	 * Maps mode index 0–3 to the preset temperatures −5, 0, 7 and 3. Any other index leaves
	 * leftTempChangeTemp as it was.
	 */
	private DataBodyDevStatus updateLeftTempRoomTemp(
			DataBodyDevStatus applianceStatus) {
		switch (applianceStatus.lefttempChangeRoomModeInt) {
		case 0:

			applianceStatus.leftTempChangeTemp = -5;
			break;
		case 1:

			applianceStatus.leftTempChangeTemp = 0;
			break;
		case 2:

			applianceStatus.leftTempChangeTemp = 7;

			break;
		case 3:

			applianceStatus.leftTempChangeTemp = 3;

			break;
		}
		return applianceStatus;
	}

	/**
	 * Uses the same presets as the left side, applied to rightTempChangeTemp.
	 */
	private DataBodyDevStatus updateRightTempRoomTemp(
			DataBodyDevStatus applianceStatus) {
		switch (applianceStatus.righttempChangeRoomModeInt) {
		case 0:

			applianceStatus.rightTempChangeTemp = -5;
			break;
		case 1:

			applianceStatus.rightTempChangeTemp = 0;
			break;
		case 2:

			applianceStatus.rightTempChangeTemp = 7;

			break;
		case 3:

			applianceStatus.rightTempChangeTemp = 3;

			break;
		}
		return applianceStatus;
	}

}
