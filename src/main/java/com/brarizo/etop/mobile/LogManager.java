package com.brarizo.etop.mobile;

import android.util.Log;

/**
 * Logging entry point of the app. The tag is the simple class name of the object given (or of the
 * class itself); a String is used as the tag as it is.
 */
public class LogManager {

	public static void i(Object tag, String msg) {
		Log.i(tag(tag), msg);
	}

	public static void d(Object tag, String msg) {
		Log.d(tag(tag), msg);
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), msg);
	}

	public static void w(Object tag, String msg) {
		Log.w(tag(tag), msg);
	}

	private static String tag(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		Class<?> c = tag instanceof Class ? (Class<?>) tag : tag.getClass();
		return c.getSimpleName();
	}
}
