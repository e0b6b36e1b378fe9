/*
 * Static pass-throughs to android.util.Log under a caller-given tag, with error, info and verbose
 * variants.
 */
package com.telrara.tool;

import android.util.Log;

public final class LogUtil {
	
	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
	
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
	
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
	
	/**
	 * Verbose output, written at info level.
	 */
	public static void v(String tag, String msg) {
		Log.i(tag, msg);
	}
}
