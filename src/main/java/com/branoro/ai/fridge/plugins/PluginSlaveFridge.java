/*
 * Runs a fridge plugin that turns UI control requests into device protocol messages, relays device
 * replies back as status cards, and keeps a per-device status record. doDisposeNotice switches on
 * the notice id. A status-2 request is encoded with parcelBody, broadcast onward, and the original
 * is cached under its timestamp. A status-3 reply pops that cached notice, has parseBodyForCard
 * merge the reply into the device's status, and sends the card back. parseBodyForCard and
 * updateDataBodyDevStatus share mApplianceStatusMap, so later cards reflect earlier replies.
 */
package com.branoro.ai.fridge.plugins;

import com.briletix.fridge.ty.R;
import com.branoro.ai.appliances.common.Notice;
import com.branoro.ai.appliances.common.NoticeMatcher;
import com.branoro.ai.appliances.datas.DataBodyAppliances;
import com.branoro.ai.appliances.datas.DataBodyDevAppliances;
import com.branoro.ai.appliances.datas.DataBodyDevBytesAppliances;
import com.branoro.ai.appliances.datas.DataCardAppliances;
import com.branoro.ai.appliances.datas.DataMessageAppliances;
import com.branoro.ai.appliances.datas.DataPluginCardBase;
import com.branoro.ai.appliances.datas.DataPluginCardType1;
import com.branoro.ai.appliances.plugin.PluginSlave;
import com.branoro.ai.appliances.utility.MideaApplication;
import com.branoro.ai.fridge.datas.DataBodyDevControlRequestAndResponse;
import com.branoro.ai.fridge.datas.IDataHeaderFridge;
import com.branoro.ai.fridge.utilitys.BodyManagerFridge;
import com.branoro.ai.fridge.utilitys.DataBodyDevStatus;
import com.branoro.ai.fridge.utilitys.NoticeDataFactory;

import java.util.HashMap;
import java.util.Vector;

public class PluginSlaveFridge extends PluginSlave implements IDataHeaderFridge {
	/**
	 * Holds the latest merged status per device ID. An entry is created empty on first sight of a
	 * device, and each message with a body replaces it with the factory's merged result.
	 */
	private HashMap<String, DataBodyDevStatus> mApplianceStatusMap = new HashMap<String, DataBodyDevStatus>();
	private DataBodyDevControlRequestAndResponse mQuaryResponse;

	/**
	 * Encodes a typed body into bytes with parcelBody, using the body's own command type. It then
	 * wraps the bytes in a message of type 32 that is addressed to the given device.
	 */
	private DataMessageAppliances createControlNoticeData(DataBodyDevAppliances dataBody, String deviceID, byte deviceType) {
		DataBodyDevBytesAppliances DataBodyDevBytes = new DataBodyDevBytesAppliances();
		DataBodyDevBytes = parcelBody((byte) dataBody.mCommandType, dataBody);
		DataMessageAppliances dataMessage = new DataMessageAppliances();
		dataMessage.mDataBody = DataBodyDevBytes;
		dataMessage.mMessageType = 32;
		dataMessage.mDeviceID = deviceID;
		dataMessage.mDeviceType = deviceType;
		return dataMessage;
	}

	/**
	 * The notice is built with 75211, the same value that the protocol-send case of
	 * doDisposeNotice switches on, and with type 0x001F.
	 */
	private Notice createNotice(DataMessageAppliances dataMessage) {
		Notice notice = new Notice(2, 5, 75211, (short) 0x001F, dataMessage);
		return notice;
	}

	/**
	 * Gives the placeholder card used before any reply has arrived. It has the disabled
	 * background, id 1 and no functions or values.
	 */
	public DataPluginCardType1 getDefaultCardData(String deviceId, byte deviceType) {
		DataPluginCardType1 cardData = new DataPluginCardType1();
		cardData.mDeviceId = deviceId;
		cardData.mDeviceType = deviceType;
		cardData.mId = 1;
		cardData.mBackground = R.drawable.midea_card_disable_bg;
		return cardData;
	}

	@Override
	protected int doDisposeNotice(Notice notice) {
		// Stays 2 only for 75211 notices whose status is neither 2 nor 3. Every other handled case
		// sets 0, and unknown ids take the parent's result.
		int ret = 2;
		switch (notice.mId) {
			case 75104:
				// Both statuses go to the parent unchanged. Any other status is ignored, but the
				// notice still counts as handled.
				if (notice.mStatus == 2) {
					super.doDisposeNotice(notice);
				} else if (notice.mStatus == 3) {
					super.doDisposeNotice(notice);
				}
				ret = 0;
				break;
			case 75210:// 控制下发
				if (notice.mStatus == 2) {
					DataCardAppliances dataMessage = ((DataCardAppliances) notice.mData);
					int result = 3;
					DataMessageAppliances dataMessageApp = new DataMessageAppliances();
					// A null card, null device ID or zero device type leaves result at 3. The
					// request is then answered at once with that failure instead of being sent.
					if ((dataMessage != null) && (dataMessage.mDeviceID != null) && (dataMessage.mDeviceType != 0)) {
						result = 0;
						// The factory body created with (0, 0) becomes the control payload. The
						// new notice keeps the request's timestamp, so the later status-3 reply
						// can be matched to this cached request.
						DataBodyDevAppliances fridgeControl = NoticeDataFactory.createNoticeDataFactory(dataMessage.mDeviceProtocol, dataMessage.mDeviceID)
								.createNoticeDataBody(0, 0);
						dataMessageApp = createControlNoticeData(fridgeControl, dataMessage.mDeviceID, dataMessage.mDeviceType);
						Notice notice1 = new Notice(5, 4, 75211, 2, -1, notice.mTimestamp,
								(short) 0x001F, dataMessageApp);
						super.sendBroadcast(notice1);
					}
					if (result != 0) {
						postNotice(new Notice(notice).reverseModule().feedbackStatus().setResult(result));
					} else {
						// The data is replaced with the outgoing message so that the reply branch
						// can read the device type and ID back from the cached notice as a
						// DataMessageAppliances.
						cacheNotice(notice.setData(dataMessageApp));
					}
				}
				ret = 0;
				break;
			case 75211:// 协议下发
				if (notice.mStatus == 2) {
					DataMessageAppliances dataMessage = (DataMessageAppliances) notice.mData;
					// Missing fields give result 3. Valid fields whose parcelBody returns null
					// keep result 1. Only a successful encode gives 0.
					int result = 1;
					if ((dataMessage != null) && (dataMessage.mMessageType != 0) && (dataMessage.mDeviceID != null) && (dataMessage.mDataBody != null)) {
						byte commandType = ((DataBodyDevAppliances) (dataMessage.mDataBody)).mCommandType;
						DataBodyDevBytesAppliances DataBodyDevBytes = new DataBodyDevBytesAppliances();
						DataBodyDevBytes = parcelBody(commandType, dataMessage.mDataBody);
						if (DataBodyDevBytes != null) {
							result = 0;
							// This changes the same message object that the notice holds. The
							// cached notice therefore carries the encoded bytes as well.
							dataMessage.mDataBody = DataBodyDevBytes;
							super.sendBroadcast(new Notice(notice).setSource(5).setTarget(4).setData(dataMessage));
						}
					} else {
						result = 3;
					}
					if (result != 0) {
						postNotice(new Notice(notice).reverseModule().feedbackStatus().setResult(result));
					} else {
						cacheNotice(notice);
					}
					ret = 0;
					break;
				} else if (notice.mStatus == 3) {
					boolean isError = false;
					// Any nonzero device result takes the error path below, and the reply body is
					// not parsed.
					if (notice.mResult != 0) {
						isError = true;
					}
					NoticeMatcher matcher = new NoticeMatcher(notice.mTimestamp);
					// Every status-3 reply should have a cached request with the same timestamp. A
					// reply with no cached request is dropped.
					Notice noticeCache = popNotice(matcher);
					if (noticeCache == null) {
						ret = 0;
						break;
					}
					byte mDeviceType = ((DataMessageAppliances) noticeCache.mData).mDeviceType;
					String mDeviceID = ((DataMessageAppliances) noticeCache.mData).mDeviceID;
					DataMessageAppliances dataMessage = (DataMessageAppliances) notice.mData;
					if (dataMessage != null && !isError) {
						DataBodyDevBytesAppliances dataBodyDevBytes = (DataBodyDevBytesAppliances) dataMessage.mDataBody;
						DataBodyDevAppliances dataBody = parseBody(dataMessage);
						DataPluginCardType1 responseData = null;

						if (dataBody != null && dataBody.getBytes() != null) {
							// The raw byte body from the reply is stored by the reply's device ID
							// only when parsing produced a body with bytes. A failed parse leaves
							// the earlier bytes in place.
							mDeviceStatusBytesMap.put(dataMessage.mDeviceID, dataBodyDevBytes);
						}
						// Builds the card from the reply, which also updates mApplianceStatusMap.
						// The cached request becomes the response, turned around as feedback with
						// result 0 and type 35.
						responseData = (DataPluginCardType1) (parseBodyForCard(dataMessage));
						int result = 0;
						noticeCache.setData(responseData);
						super.sendBroadcast(noticeCache.reverseModule().feedbackStatus().setResult(result).setType((short) 35));
					} else {
						// Passes the device result through. When the reply data is null but there
						// is no error, this sends result 0 without a card.
						int result = notice.mResult;
						super.sendBroadcast(noticeCache.reverseModule().feedbackStatus().setResult(result));
					}
					ret = 0;
				}
				break;
			case 75213: {// 卡片查询
				if (notice.mStatus == 2) {
					DataCardAppliances dataMessage = ((DataCardAppliances) notice.mData);
					int result = 0;
					// The cast data must be non-null here, because its device ID and type are read
					// directly. The reply is the disabled default card marked as clickable.
					DataPluginCardType1 cardDefaultData = getDefaultCardData(dataMessage.mDeviceID, dataMessage.mDeviceType);
					cardDefaultData.canClickedIn = true;
					super.sendBroadcast(new Notice(notice).reverseModule().feedbackStatus().setResult(result).setData(cardDefaultData));
				}
				ret = 0;
			}
				break;
			default:
				ret = super.doDisposeNotice(notice);
				break;
		}
		return ret;
	}

	@Override
	protected DataBodyDevAppliances parseBody(DataMessageAppliances dataMessage) {
		// Only byte bodies are decoded, by a new BodyManagerFridge each time. A null or
		// already-typed body returns null.
		if (dataMessage.mDataBody != null) {
			if (dataMessage.mDataBody instanceof DataBodyDevBytesAppliances) {
				return new BodyManagerFridge().parse(dataMessage);
			}
		}
		return null;
	}

	/**
	 * Builds the enabled card from the merged status. Only the cold-room state and the temperature
	 * step affect what it shows.
	 */
	private DataPluginCardType1 getPluginCardData(int protocal, byte deviceType, String deviceId,
	                                              boolean isColdRoomClose,
	                                              boolean isLeftChangeTempClose,
	                                              boolean isFreezeClose,
	                                              int coldTemperatureStep,
	                                              boolean isFreezeFast) {
		DataPluginCardType1 cardData = new DataPluginCardType1();
		cardData.mId = 1;
		cardData.mPackage = MideaApplication.getApplication().getPackageName();
		cardData.mBackground = R.drawable.midea_card_enable_bg;
		if (isColdRoomClose) {
			cardData.mMainValue = "--";
		} else {
			// For example, a step of 4 shows as "  4°". A closed cold room shows "--" in place of
			// the temperature.
			cardData.mMainValue = "  " + String.valueOf(coldTemperatureStep) + "°";
		}
		cardData.mSubName = R.string.refresh_room;
		cardData.mSubValue = "" + MideaApplication.getApplication().getResources().getString(R.string.current_tempreture);

		Vector<DataPluginCardType1.PluginProperty> propertyIcons = new Vector<DataPluginCardType1.PluginProperty>();

		// Exactly one status icon is added, showing either running or closed.
		if (!isColdRoomClose) {
			DataPluginCardType1.PluginProperty icon = new DataPluginCardType1.PluginProperty(
					R.drawable.midea_state_icon_running,
					MideaApplication.getApplication().getResources().getString(R.string.coldroom_running));
			propertyIcons.add(icon);
		} else {
			DataPluginCardType1.PluginProperty icon = new DataPluginCardType1.PluginProperty(
					R.drawable.midea_state_icon_terminated,
					MideaApplication.getApplication().getResources().getString(R.string.coldroom_close));
			propertyIcons.add(icon);
		}

		cardData.mPropertyIcons = propertyIcons;

		// 功能开关显示体验效果
		Vector<DataPluginCardBase.PluginFunction> pluginFunctions = new Vector<DataPluginCardBase.PluginFunction>();

		DataPluginCardBase.PluginFunction powerFunctionCold = new DataPluginCardBase.PluginFunction();
		powerFunctionCold.mEnableIcon = R.drawable.midea_cold_room;
		powerFunctionCold.mEnableName = R.string.cold_room;
		// Each function carries a ready-made notice whose body comes from the factory with (1,
		// 12), (2, 12) or (3, 12). Its param1 is set to 0, 1 and 2 in that order, and every
		// function starts unchecked.
		powerFunctionCold.mEnableNotices = createNotice(createControlNoticeData(NoticeDataFactory.createNoticeDataFactory(protocal, deviceId)
				.createNoticeDataBody(1, 12), deviceId, deviceType));
		powerFunctionCold.mCheck = false;
		powerFunctionCold.mIsToPlugin = true;
		powerFunctionCold.param1 = 0;
		pluginFunctions.add(powerFunctionCold);

		// 变温室
		DataPluginCardBase.PluginFunction powerFunctionLCRoom = new DataPluginCardBase.PluginFunction();
		powerFunctionLCRoom.mEnableIcon = R.drawable.midea_variable_room;
		powerFunctionLCRoom.mEnableName = R.string.variable_room;
		powerFunctionLCRoom.mEnableNotices = createNotice(createControlNoticeData(NoticeDataFactory.createNoticeDataFactory(protocal, deviceId)
				.createNoticeDataBody(2, 12), deviceId, deviceType));
		powerFunctionLCRoom.mIsToPlugin = true;
		powerFunctionLCRoom.param1 = 1;
		powerFunctionLCRoom.mCheck = false;
		pluginFunctions.add(powerFunctionLCRoom);

		DataPluginCardBase.PluginFunction powerFunction = new DataPluginCardBase.PluginFunction();
		powerFunction.mEnableIcon = R.drawable.midea_refresh_room;
		powerFunction.mEnableName = R.string.refresh_room;
		powerFunction.mEnableNotices = createNotice(createControlNoticeData(NoticeDataFactory.createNoticeDataFactory(protocal, deviceId)
				.createNoticeDataBody(3, 12), deviceId, deviceType));
		powerFunction.mIsToPlugin = true;
		powerFunction.mCheck = false;
		powerFunction.param1 = 2;
		pluginFunctions.add(powerFunction);

		cardData.mPluginFunctions = pluginFunctions;

		cardData.mDeviceId = deviceId;
		cardData.mDeviceType = deviceType;
		return cardData;
	}

	private void sendResponseNotice(Notice notice) {
	}

	@Override
	protected DataPluginCardBase parseBodyForCard(DataMessageAppliances dataMessage) {
		byte deviceType = dataMessage.mDeviceType;// 设备类型
		String deviceId = dataMessage.mDeviceID;// 设备Id

		DataBodyAppliances dataBody = dataMessage.mDataBody;
		DataBodyDevStatus dataBodyDevStatus = null;
		// Gets or creates the device's status record. With no body, the stored record, or a fresh
		// default one, is used as it is.
		if (mApplianceStatusMap.containsKey(deviceId)) {
			dataBodyDevStatus = mApplianceStatusMap.get(deviceId);
		} else {
			dataBodyDevStatus = new DataBodyDevStatus();
			mApplianceStatusMap.put(deviceId, dataBodyDevStatus);
		}
		if (dataBody != null) {
			// The factory merges the new body into the previous record and returns the record to
			// keep. It is put back because the returned object may differ from the one passed in.
			dataBodyDevStatus = NoticeDataFactory.createNoticeDataFactory(dataMessage.mDeviceProtocol, deviceId).createNoticeDataBody(dataBodyDevStatus, dataBody, deviceId);
			mApplianceStatusMap.put(deviceId, dataBodyDevStatus);
		}

		boolean isColdRoomClose = dataBodyDevStatus.isColdRoomClose;
		boolean isLeftChangeTempClose = dataBodyDevStatus.isLeftChangeTempClose;
		boolean isFreezeClose = dataBodyDevStatus.isFreezeClose;
		int coldTemperatureStep = dataBodyDevStatus.coldTemperatureStep;
		boolean isFreezeFast = dataBodyDevStatus.isFreezeFast;

		DataPluginCardType1 responseData = getPluginCardData(dataMessage.mDeviceProtocol, deviceType, deviceId
				, isColdRoomClose
				, isLeftChangeTempClose
				, isFreezeClose
				, coldTemperatureStep
				, isFreezeFast
		);

		DataMessageAppliances dataMessageTransmit = new DataMessageAppliances(dataMessage);
		// A non-null body must be a DataBodyDevAppliances. Its command type and bytes are copied
		// into a new byte body so that the card carries an encoded copy of the message.
		if (dataBody != null)
			dataMessageTransmit.mDataBody = new DataBodyDevBytesAppliances(((DataBodyDevAppliances) dataBody).mCommandType, ((DataBodyDevAppliances) dataBody).getBytes());
		responseData.dataMessage = dataMessageTransmit;
		return responseData;
	}

	@Override
	protected int updateDataBodyDevStatus(DataMessageAppliances dataMessage) {
		String deviceId = dataMessage.mDeviceID;// 设备Id
		DataBodyAppliances dataBody = dataMessage.mDataBody;
		DataBodyDevStatus dataBodyDevStatus = null;
		if (mApplianceStatusMap.containsKey(deviceId)) {
			dataBodyDevStatus = mApplianceStatusMap.get(deviceId);
		} else {
			dataBodyDevStatus = new DataBodyDevStatus();
			mApplianceStatusMap.put(deviceId, dataBodyDevStatus);
		}
		if (dataBody != null) {
			dataBodyDevStatus = NoticeDataFactory.createNoticeDataFactory(dataMessage.mDeviceProtocol, deviceId).createNoticeDataBody(dataBodyDevStatus, dataBody, deviceId);
			mApplianceStatusMap.put(deviceId, dataBodyDevStatus);
		}
		return 0;
	}
}
