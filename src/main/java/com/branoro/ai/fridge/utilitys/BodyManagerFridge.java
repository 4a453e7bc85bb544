/*
 * Turns a device report into a protocol body: a DataBodyDevAppliances frame that passes the header
 * and type checks becomes a FridgeBody, and anything else gives null.
 */
package com.branoro.ai.fridge.utilitys;

import com.branoro.ai.appliances.datas.DataBodyDevAppliances;
import com.branoro.ai.appliances.datas.DataMessageAppliances;

import java.util.Arrays;

/**
 * 解析设备上报的协议帧：控制应答（0x02）或查询应答（0x03）取出 25 字节数据体，其它返回 null
 */
public class BodyManagerFridge {

	public DataBodyDevAppliances parse(DataMessageAppliances message) {
		if (!(message.mDataBody instanceof DataBodyDevAppliances)) {
			return null;
		}
		byte[] frame = ((DataBodyDevAppliances) message.mDataBody).getBytes();
		// A frame of at least 36 bytes is needed so that bytes 10 to 34 exist. The mask lets the
		// signed byte compare with 0xAA.
		if (frame == null || frame.length < 36 || (frame[0] & 0xFF) != 0xAA || (frame[9] != 0x02 && frame[9] != 0x03)) {
			return null;
		}
		return new NoticeDataFactory.FridgeBody(frame[9], Arrays.copyOfRange(frame, 10, 35));
	}
}
