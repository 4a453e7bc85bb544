/* Stand-in for the Taobao MA code-scanning SDK (com.taobao.ma), decoding handed to ZXing; written from the app's callers. */
package com.taobao.ma.bar.parser;

import com.google.zxing.BarcodeFormat;
import com.taobao.ma.analyze.api.MaResultParser;

/** 商品条码（EAN/UPC/Code128 等一维码）：结果为条码数字。 */
public class MaBarParSer implements MaResultParser {
	@Override
	public String parse(BarcodeFormat format, String text) {
		switch (format) {
		case EAN_13:
		case EAN_8:
		case UPC_A:
		case UPC_E:
		case CODE_128:
		case CODE_39:
		case ITF:
			return text == null ? null : text.trim();
		default:
			return null;
		}
	}
}
