/*
 * Builds the 21-byte control frame for the thaw command. Byte 0 is fixed at 0x09, byte 1 is the
 * on/off flag, and bytes 2–3 hold the minutes big-endian; for example, 150 gives 0x00, 0x96. Both
 * setters rewrite and return the same array.
 */
package com.briletix.fridge.ty.unfreeze;

import com.briletix.fridge.ty.slkdata.DataBody;

public class UnfreezeDataBody extends DataBody{
	private byte[] data = new byte[21];
	public UnfreezeDataBody() {
		mCommandType = (byte) 0x02;
		data[0] = 0x09;
		for(int i = 4;i<data.length;i++) {
			data[i] = 0x00;
		}
	}

	public byte[] setUnfreezeTime(int value) {
		data[1] = 0x01;
		data[2] = (byte) ((value >> 8)&0xFF);
		data[3] = (byte) (value&0xFF);
		return data;
	}
	
	public byte[] clearUnfreezeTime() {
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;
		return data;
	}
}
