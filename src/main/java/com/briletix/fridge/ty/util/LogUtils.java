/*
 * Logging helper that always writes to logcat for errors and, when debug is on, for debug, info
 * and verbose messages. Once getInstance has run and start has been called, every message is also
 * appended with a timestamp to a per-day file under files/log. getLogFile and searchDele let
 * callers fetch the newest non-empty file for upload and clear the folder. stop closes the file,
 * after which messages reach logcat only.
 */
package com.briletix.fridge.ty.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：输出到 logcat，开启写日志时同时写入应用目录下的日志文件（用于上传 App 日志）
 */
public class LogUtils {

	/**
	 * Gates only the logcat output of Logd, Logi and Logv; file writing depends on start, not on
	 * this flag.
	 */
	private static boolean debug = true;
	private static LogUtils instance;
	/**
	 * Static but set only by the constructor, so getLogFile returns null and searchDele does
	 * nothing until getInstance has been called.
	 */
	private static File logDir;

	private FileWriter writer;

	private LogUtils(Context context) {
		logDir = new File(context.getFilesDir(), "log");
	}

	public static synchronized LogUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LogUtils(context);
		}
		return instance;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/** 开始把日志写入文件 */
	public synchronized void start() {
		try {
			logDir.mkdirs();
			// One file per day, for example "20240131.log"; appending means a second start on the
			// same day continues that file.
			String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
			writer = new FileWriter(new File(logDir, name), true);
		} catch (IOException e) {
			Log.e("LogUtils", "start", e);
		}
	}

	/** 停止写日志文件 */
	public synchronized void stop() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				Log.e("LogUtils", "stop", e);
			}
			writer = null;
		}
	}

	/** 最新的日志文件，没有日志时为 null */
	public static File getLogFile() {
		File[] files = logDir == null ? null : logDir.listFiles();
		File newest = null;
		if (files != null) {
			for (File f : files) {
				// Empty files are skipped and the one with the latest modification time wins; ties
				// keep the first one found.
				if (f.length() > 0 && (newest == null || f.lastModified() > newest.lastModified())) {
					newest = f;
				}
			}
		}
		return newest;
	}

	/** 删除已有的日志文件 */
	public static void searchDele() {
		File[] files = logDir == null ? null : logDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static void write(String level, String tag, String msg) {
		// Works on a local copy and locks the instance so writes cannot interleave with start or
		// stop closing the writer.
		LogUtils self = instance;
		if (self == null) {
			return;
		}
		synchronized (self) {
			if (self.writer != null) {
				try {
					self.writer.write(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date()) + " "
							+ level + "/" + tag + ": " + msg + "\n");
					// Flushing every line puts it in the file right away, at the cost of one disk
					// write per message.
					self.writer.flush();
				} catch (IOException e) {
					Log.e("LogUtils", "write", e);
				}
			}
		}
	}

	public static void Logd(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
		write("D", tag, msg);
	}

	public static void Logi(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
		write("I", tag, msg);
	}

	public static void Logv(String tag, String msg) {
		if (debug) {
			Log.v(tag, String.valueOf(msg));
		}
		write("V", tag, msg);
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		write("E", tag, msg);
	}

	public static void Loge(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
		// The file gets the stack trace text appended, since it cannot store the Throwable itself.
		write("E", tag, msg + " " + Log.getStackTraceString(tr));
	}
}
