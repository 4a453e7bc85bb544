/* Stand-in for the Taobao MA code-scanning SDK (com.taobao.ma), decoding handed to ZXing; written from the app's callers. */
package com.taobao.ma.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** 扫码引擎初始化：定下解码参数（所有常见码制、尽力识别）。 */
public class Ma {
	private static Map<DecodeHintType, Object> hints;

	public static synchronized void init() {
		if (hints == null) {
			Map<DecodeHintType, Object> h = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			h.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			h.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
					BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.ITF));
			hints = h;
		}
	}

	public static synchronized Map<DecodeHintType, Object> getHints() {
		init();
		return hints;
	}
}
