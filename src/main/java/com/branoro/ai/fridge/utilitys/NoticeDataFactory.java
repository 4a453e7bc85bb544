/*
 * Converts between the host's data bodies and protocol frames. A new DataFactoryNew, keyed by the
 * device id or mac, builds or parses each frame. Outgoing frames are cut down to a FridgeBody, and
 * incoming frames are parsed into the caller's status object.
 */
package com.branoro.ai.fridge.utilitys;

import com.branoro.ai.appliances.datas.DataBodyAppliances;
import com.branoro.ai.appliances.datas.DataBodyDevAppliances;
import com.briletix.fridge.ty.slkdata.DataFactoryNew;

import java.util.Arrays;

/**
 * 插件的数据工厂：指令与状态解析交给 ty.slkdata.DataFactoryNew（同一协议、同样的指令码），
 * 这里只在插件宿主的数据体与协议帧之间转换。
 */
public class NoticeDataFactory {

	private final String deviceId;

	private NoticeDataFactory(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The protocol argument is ignored, so every factory behaves the same.
	 */
	public static NoticeDataFactory createNoticeDataFactory(int protocol, String deviceId) {
		return new NoticeDataFactory(deviceId);
	}

	/**
	 * 生成控制（或 cmd 0 查询）数据体：以设备上次上报的状态为底，改一项
	 */
	public DataBodyDevAppliances createNoticeDataBody(int cmd, int value) {
		byte[] frame = new DataFactoryNew(deviceId).createNoticeDataBody(cmd, value);
		// Keeps frame[9] as the message type and drops the first ten bytes and the last one; for
		// example, a 36-byte frame leaves bytes 10 to 34, which is 25 bytes.
		return new FridgeBody(frame[9], Arrays.copyOfRange(frame, 10, frame.length - 1));
	}

	/**
	 * 把设备上报的协议帧解析到 status
	 */
	public DataBodyDevStatus createNoticeDataBody(DataBodyDevStatus status, DataBodyAppliances body, String mac) {
		// A body of any other type leaves status unchanged.
		byte[] frame = body instanceof DataBodyDevAppliances ? ((DataBodyDevAppliances) body).getBytes() : null;
		if (frame != null) {
			// 解析结果写入 status 本身
			new DataFactoryNew(mac).createNoticeDataBody(status, frame, mac);
		}
		return status;
	}

	/** 未打包的数据体：消息类型与数据体字节 */
	static class FridgeBody extends DataBodyDevAppliances {
		private final byte[] bytes;

		FridgeBody(byte commandType, byte[] bytes) {
			mCommandType = commandType;
			this.bytes = bytes;
		}

		@Override
		public byte[] getBytes() {
			return bytes;
		}
	}
}
