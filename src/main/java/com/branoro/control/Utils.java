/*
 * Static helpers for the control views: time arithmetic in hours and minutes, "H:MM" text, label
 * arrays for pickers, and dp/pixel conversion. Times are worked on as minutes since midnight, read
 * from the device clock where needed.
 */
package com.branoro.control;

import android.content.Context;
import android.text.format.Time;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	public static int byteToInt(byte b) {
		// Masks off sign extension, so byte -1 becomes 255.
		return b & 0xFF;
	}
	
	/**
	 * Adds an offset to the current time and returns the clock time reached. Example: at 22:50, an
	 * offset of 1 h 20 min gives minute 70, hour 24, and so [0, 10]; the day is not tracked.
	 */
	public static int[] calcAbsoluteTime(int hour, int minute) {
		Time now = new Time();
		now.setToNow();
		int hr = now.hour + hour;
		int min = now.minute + minute;
		if (min >= 60) {
			hr += min / 60;
			min %= 60;
		}
		return new int[] {hr % 24, min};
	}
	
	/**
	 * Returns hours and minutes from now until the given clock time.
	 */
	public static int[] calcRelativeTime(int hour, int minute) {
		Time now = new Time();
		now.setToNow();
		int hour1 = now.hour;
		int minute1 = now.minute;
		int value1 = hour * 60 + minute;
		int value2 = hour1 * 60 + minute1;
		int delta = value1 - value2;
		// Target time already passed today: count up to that time tomorrow
		if (delta < 0) {
			// Example: at 22:00 with target 6:30, 1830 - 1320 = 510 minutes gives [8, 30].
			delta = (hour+24) * 60 + minute - (hour1 * 60 + minute1);
		}
		return new int[] {delta / 60, delta % 60};
	}
	
	public static int calculateValue(int hour, int minute) {
		return 60 * hour + minute;
	}
	
	/**
	 * "7:05" parses to 7 and 5 and gives 425.
	 */
	public static int calculateValue(String time) {
		int[] timeFields = parseFormatedTime(time);
		return timeFields[0] * 60 + timeFields[1];
	}
	
	static public int[] createInitilizedArray(int length, int initValue) {
		int[] initilizedArray = new int[length];
		for (int i = 0; i < initilizedArray.length; i++) {
			initilizedArray[i] = initValue;
		}
		return initilizedArray;
	}
	
	/**
	 * The result is cut to an int, not rounded.
	 */
	static public int dipToPx(Context context, int dip) {
		return (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Returns null, not an empty array, when length is zero or less. The values come from adding
	 * step again and again, so float rounding can pile up in later labels.
	 */
	static public String[] generateFloatArray(float start, int length, float step) {
		if (length > 0) {
			String[] array = new String[length];
			
			for (int i = 0; i < array.length; i++) {
				array[i] = String.valueOf(start);
				start += step;
			}
			
			return array;
		} else {
			return null;
		}
	}
	
	/**
	 * The hour is not padded: (7, 5) gives "7:05".
	 */
	static public String generateFormatedTime(int hour, int minute) {
		return hour + ":" + String.format("%02d", minute);
	}
	
	/**
	 * 425 gives "7:05".
	 */
	static public String generateFormatedTimeFromValue(int value) {
		return generateFormatedTime(value / 60, value % 60);
	}
	
	/**
	 * Pads both fields: (7, 5) gives "07:05".
	 */
	static public String generateFormatedTimeb(int hour, int minute) {
		return String.format("%02d", hour) + ":" + String.format("%02d", minute);
	}
	
	static public String[] generateIntArray(int start, int length, int step) {
		if (length > 0) {
			String[] array = new String[length];
			
			for (int i = 0; i < array.length; i++) {
				array[i] = String.valueOf(start);
				start += step;
			}
			
			return array;
		} else {
			return null;
		}
	}
	
	/**
	 * Pads each value to the given width with zeros: start 0, length 3, step 5, digits 2 give
	 * "00", "05", "10".
	 */
	static public String[] generateIntArray(int start, int length, int step, int digits) {
		if (length > 0) {
			String[] array = new String[length];
			String after_convert_format = "%0" + digits + "d";
			
			for (int i = 0; i < array.length; i++) {
				array[i] = String.format(after_convert_format, start);
				start += step;
			}
			
			return array;
		} else {
			return null;
		}
	}
	
	/**
	 * True as soon as one character in the CJK ideograph range of the pattern is found anywhere in
	 * the string.
	 */
	static public boolean isContainChinese(String str) {
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find())
			return true;
		return false;
	}

	/**
	 * Needs at least two fields split by ':'; fewer fields throw ArrayIndexOutOfBoundsException,
	 * and non-numeric fields throw NumberFormatException.
	 */
	static public int[] parseFormatedTime(String time) {
		String[] timeFields = time.split(":");
		int hour = Integer.parseInt(timeFields[0]);
		int minute = Integer.parseInt(timeFields[1]);
		return new int[] {hour, minute};
	}
	
	static public float pixelToDp(Context context, float pixel) {
		final float density = context.getResources().getDisplayMetrics().density;
		return pixel / density;
	}
}
