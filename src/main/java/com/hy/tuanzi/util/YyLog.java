/*
 * Thin pass-throughs to android.util.Log debug and verbose levels, returning Log's result.
 */
package com.hy.tuanzi.util;

import android.util.Log;

public class YyLog {
	public static final String TAG = "Tuanzi";
	public static int d(String tag, String msg) {
		return Log.d(tag, msg);
	}
	public static int v(String tag, String msg) {
		return Log.v(tag, msg);
	}
}
