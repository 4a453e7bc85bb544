/* Stand-in for the Taobao MA code-scanning SDK (com.taobao.ma), decoding handed to ZXing; written from the app's callers. */
package com.taobao.ma.analyze.api;

import com.google.zxing.BarcodeFormat;

/** 一类码的解析：认得这种码就返回结果文字，否则 null。 */
public interface MaResultParser {
	String parse(BarcodeFormat format, String text);
}
