/* Stand-in for the Taobao MA code-scanning SDK (com.taobao.ma), decoding handed to ZXing; written from the app's callers. */
package com.taobao.ma.analyze.api;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.core.Ma;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别一帧画面里的码（由 ZXing 解码）：先交注册过的解析器（如商品条码），都不认时二维码给原文，其余不收。
 */
public class MaAnalyzeAPI {
	private static final List<MaResultParser> parsers = new ArrayList<MaResultParser>();

	public static synchronized void registerResultParser(MaResultParser parser) {
		for (MaResultParser p : parsers) {
			if (p.getClass() == parser.getClass()) {
				return;
			}
		}
		parsers.add(parser);
	}

	/** 画面中认得的码的文字；没有则 null。 */
	public static synchronized String decode(Bitmap frame) {
		int w = frame.getWidth(), h = frame.getHeight();
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		Result result;
		try {
			result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), Ma.getHints());
		} catch (ReaderException e) {
			return null;
		}
		for (MaResultParser p : parsers) {
			String text = p.parse(result.getBarcodeFormat(), result.getText());
			if (text != null) {
				return text;
			}
		}
		return result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? result.getText() : null;
	}
}
