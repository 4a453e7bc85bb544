/*
 * Shrinks images for upload. The source is decoded at a reduced sample size for a 480x800 target
 * and re-encoded as JPEG at falling quality until it fits in 100 KB. The result is written to a
 * timestamped file under the external-storage cache directory, and its path is returned.
 */
package com.briletix.fridge.ty.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
	
	/**
	 * 图片路径
	 */
	public static final String path = Environment.getExternalStorageDirectory()
			+ "/fridgeapp/temp_cache/";
	
	/**
	 * @Title: compress2SmallFile
	 * @Description: 压缩图片大小
	 * @param sourcePath
	 * @return String filePath
	 */
	public static String compress2SmallFile(String sourcePath) {
		// 480*800
		int width = 480;
		int height = 800;
		BitmapFactory.Options options = null;
		Bitmap bitmap = null;
		// 压缩后的大小
		int size = 100 * 1024;
		ByteArrayOutputStream bitmapStream = null;
		FileOutputStream fos = null;
		String filePath = null;
		try {
			// 临时保存路径
			File cacheFile = new File(path);
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			options = new BitmapFactory.Options();
			// 只解析图片边沿，获取宽高
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
			// outHeight, which calculateInSampleSize reads next.
			bitmap = BitmapFactory.decodeFile(sourcePath, options);
			// 压缩比例
			options.inSampleSize = calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			// Returns null for an unreadable file; the compress call below then throws, and the
			// catch returns null.
			bitmap = BitmapFactory.decodeFile(sourcePath, options);
			bitmapStream = new ByteArrayOutputStream();
			bitmapStream.reset();
			int op = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, op, bitmapStream);
			// Quality steps through 100, 90, ..., 0; after encoding at 0 the loop stops even if
			// the output is still over 100 KB.
			while (bitmapStream.toByteArray().length > size) {
				op -= 10;
				bitmapStream.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, op, bitmapStream);
				if (op <= 0) {// 避免槽糕情况
					break;
				}
			}
			File f1 = new File(path, System.currentTimeMillis() + ".jpeg");
			fos = new FileOutputStream(f1);
			fos.write(bitmapStream.toByteArray(), 0,
					bitmapStream.toByteArray().length);
			fos.flush();
			filePath = f1.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (bitmapStream != null) {
					bitmapStream.close();
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	/**
	 * @Title: calculateInSampleSize
	 * @Description: 计算输出图片的采样率
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return int
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// 源图片的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1; // 初始化为1
		// Example: a 3000x4000 source gives heightRatio round(5.0)=5 and widthRatio round(6.25)=6,
		// so the smaller value, 5, is used and both sides stay at or above the target. A 1920x1080
		// source gives min(1, 4) = 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
