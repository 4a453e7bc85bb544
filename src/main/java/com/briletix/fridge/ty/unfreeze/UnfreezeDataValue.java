/*
 * Holds the thaw state decoded from a fridge payload: the on/off switch and the two bytes of
 * remaining minutes. getDataFromBytes reads them at fixed offsets, and UnFreezeActivity joins the
 * high and low bytes into one count.
 */
package com.briletix.fridge.ty.unfreeze;

import com.briletix.fridge.ty.util.LogUtils;

public class UnfreezeDataValue {
	private byte _switch;//解冻开关状态
	private byte _high;  //解冻时间高位
	private byte _low; //解冻时间低位
	
	public byte get_switch() {
		return _switch;
	}

	public void set_switch(byte _switch) {
		this._switch = _switch;
	}

	public byte get_high() {
		return _high;
	}

	public void set_high(byte _high) {
		this._high = _high;
	}

	public byte get_low() {
		return _low;
	}

	public void set_low(byte _low) {
		this._low = _low;
	}

	public void getDataFromBytes(Byte[] bytes) {
		// A length under 10 is logged; a length under 8 is not parsed.
		if (bytes.length < 10) {
			LogUtils.Loge("fridgelog", "the parse data length less than 10");
			if (bytes.length < 8) {
				return;
			}
		}
		// Only the low bit of byte 0 is the switch; bytes 6 and 7 are the high and low bytes of
		// the minutes. A payload under 8 bytes leaves all three fields as they were.
		_switch = (byte) (bytes[0] & 0x01);
		_high = bytes[6];
		_low = bytes[7];
	}
}
