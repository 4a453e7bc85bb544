/*
 * Part of the device SDK stand-in: one simulated fridge. It keeps its state as the body of the app's
 * own status frame, applies each control frame it gets and answers every query and control with a
 * status frame of the same protocol:
 *   standard models (appliance byte 0xCA): 25-byte body, 36-byte frame;
 *   research models 515 (0xC9) and 165 (0xC8): 35-byte body, 46-byte frame.
 * Thaw (standard models): a body starting 0x09 (21 bytes, 32-byte frame; the control sets b1 switch and
 * b2-3 minutes, a query is the single byte 0x09) is answered with the thaw body, remaining minutes in b7-8.
 * Frame: AA, length-1, appliance, xor of the two, 5 zeros, message type (02 control, 03 query), body,
 * checksum (bytes 1..end add up to 0 mod 256).
 */
package com.branoro.msmartsdk.simulator;

import java.util.Arrays;

public class SimulatedFridge {

	public final String sn;
	public String deviceId;
	public String name;
	public boolean online = true;
	public String familyId;
	/** Appliance byte of the fridge's protocol: 0xCA standard, 0xC9 the 515, 0xC8 the 165. */
	public final byte appliance;
	/** The status body the fridge reports. */
	private final byte[] state;
	/** The thaw body: 0x09, switch, set minutes (b2-3), remaining minutes (b7-8); and when it was set. */
	private final byte[] thaw = new byte[21];
	private long thawSince;

	public SimulatedFridge(String sn, String deviceId, String name) {
		this.sn = sn;
		this.deviceId = deviceId;
		this.name = name;
		String code = sn.length() >= 17 ? sn.substring(12, 17).toUpperCase() : "";
		if ("Q0035".equals(code)) {
			appliance = (byte) 0xC9;
		} else if ("Q0039".equals(code)) {
			appliance = (byte) 0xC8;
		} else {
			appliance = (byte) 0xCA;
		}
		if (isResearch()) {
			state = new byte[35];
			state[0] = 0x20;
			state[2] = 0x10; // 冷藏/冷冻转换: 冷藏
			state[5] = (byte) (0x80 | 18); // 冷冻 -18
			state[7] = 5; // 冷藏 5
			state[13] = 8; // 饮品 8
			state[19] = (byte) (100 + 2 * 12); // 酒 12
			state[20] = (byte) (100 + 2 * 25); // 环境 25
			state[21] = 50; // 湿度
		} else {
			state = new byte[25];
			state[2] = (byte) (6 << 4 | 5); // 冷冻 -18, 冷藏 5
			state[3] = 19; // 左变温 0
			state[4] = 19; // 右变温 0
			state[5] = 2; // 变温室 0度保鲜
			updateRoomTemps();
		}
	}

	public boolean isResearch() {
		return appliance != (byte) 0xCA;
	}

	/** The Wi-Fi access point the fridge opens while it is not configured. */
	public String apSSID() {
		return SimulatedHome.AP_PREFIX + sn.substring(sn.length() - 4);
	}

	/** A copy of the status body. */
	public synchronized byte[] state() {
		return state.clone();
	}

	/** Applies one frame and returns the status frame that answers it, or null if the frame is not valid. */
	public synchronized byte[] handle(byte[] frame) {
		if (frame == null || frame.length < 12 || (frame[0] & 0xFF) != 0xAA
				|| (frame[1] & 0xFF) != frame.length - 1 || frame[3] != (byte) (frame[1] ^ frame[2])) {
			return null;
		}
		int sum = 0;
		for (int i = 1; i < frame.length; i++) {
			sum += frame[i];
		}
		if ((sum & 0xFF) != 0) {
			return null;
		}
		byte type = frame[9];
		byte[] body = Arrays.copyOfRange(frame, 10, frame.length - 1);
		if (!isResearch() && body[0] == 0x09) {
			if (type == 0x02) {
				if (body.length != thaw.length) {
					return null;
				}
				System.arraycopy(body, 1, thaw, 1, 3);
				thawSince = System.currentTimeMillis();
			} else if (type != 0x03) {
				return null;
			}
			return frame(type, thawState());
		}
		if (type == 0x02) {
			if (frame[2] != appliance || body.length != state.length) {
				return null;
			}
			if (isResearch()) {
				System.arraycopy(body, 1, state, 1, state.length - 1);
			} else {
				// 设定值在 b1..b8，b9 起为冰箱自己的读数
				System.arraycopy(body, 1, state, 1, 8);
				updateRoomTemps();
			}
		} else if (type != 0x03) {
			return null;
		}
		return frame(type, state);
	}

	/** The thaw body with the minutes left; the switch goes off when they run out. */
	private byte[] thawState() {
		thaw[0] = 0x09;
		int set = (thaw[2] & 0xFF) << 8 | (thaw[3] & 0xFF);
		int left = thaw[1] == 0 ? 0 : Math.max(0, set - (int) ((System.currentTimeMillis() - thawSince) / 60000));
		if (left == 0) {
			thaw[1] = 0;
		}
		thaw[7] = (byte) (left >> 8);
		thaw[8] = (byte) left;
		return thaw.clone();
	}

	/** The rooms reach their set temperatures (reading = 100 + 2 * °C). */
	private void updateRoomTemps() {
		int cold = state[2] & 0x0F;
		int freeze = -(((state[2] & 0xF0) >> 4) + 12);
		state[17] = (byte) (100 + 2 * cold);
		state[18] = (byte) (100 + 2 * freeze);
		state[19] = (byte) (100 + 2 * (state[3] - 19));
		state[20] = (byte) (100 + 2 * (state[4] - 19));
	}

	private byte[] frame(byte type, byte[] body) {
		byte[] f = new byte[body.length + 11];
		f[0] = (byte) 0xAA;
		f[1] = (byte) (f.length - 1);
		f[2] = appliance;
		f[3] = (byte) (f[1] ^ f[2]);
		f[9] = type;
		System.arraycopy(body, 0, f, 10, body.length);
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++) {
			sum += f[i];
		}
		f[f.length - 1] = (byte) -sum;
		return f;
	}
}
