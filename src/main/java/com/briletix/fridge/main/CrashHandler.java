/*
 * Installed as the process-wide default handler for uncaught exceptions. It appends the
 * exception's message and stack frames to a text file in external storage, then kills the process.
 * The constructor records the previously installed default handler before replacing it, so the
 * crash path can pass to that handler when handleException reports false.
 */
package com.briletix.fridge.main;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常捕捉类,当App出现异常后，将异常信息保存到文件并结束进程
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	static final String LOG_NAME = ".crash";
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(Context context) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns true for every input, so this branch writes the log and ends the
		// process; the saved handler is called only on a false result.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			try {
				// Pauses 500 ms before killing the process; an interrupt only prints its trace,
				// and the kill still follows.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex != null) {
			saveCrashInfoToFile(ex);
		}
		return true;
	}


	private void saveCrashInfoToFile(Throwable ex) {
		FileWriter fw = null;

		StackTraceElement[] stacks = ex.getStackTrace();
		String exceptionMsg = ex.getMessage();


		File errorFile = new File(Environment.getExternalStorageDirectory() + "/escort/error.txt");
		if (!errorFile.getParentFile().exists()) {
			errorFile.getParentFile().mkdirs();
		}

		try {
			if (!errorFile.exists()) {
				errorFile.exists();
			}

			// The file is opened in append mode, so each crash adds one block: an MM-dd HH:mm:ss
			// timestamp, the message (written as null when absent), one line per stack frame and a
			// blank separator, each line ending in CRLF.
			fw = new FileWriter(errorFile, true);
			fw.write(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()) + "\r\n");
			fw.write(exceptionMsg + "\r\n");
			for (int i = 0; i < stacks.length; i++) {
				fw.write(stacks[i].toString() + "\r\n");
			}
			fw.write("\r\n");
			fw.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
