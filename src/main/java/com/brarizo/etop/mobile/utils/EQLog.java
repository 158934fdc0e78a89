package com.brarizo.etop.mobile.utils;

import android.util.Log;

/**
 * The class called to print user message. This class depend on debug switch, it
 * also valid if it is not running in debug mode. Change the loggerSwitch to
 * <false> to disable message
 */
public class EQLog {

	private static String LOGGER_TAG = "EQ_LOGGER";
	public static boolean loggerSwitch = true;

	/**
	 * print the error message.
	 * 
	 * @param msg
	 *            the message (optional)
	 */
	public static void error(String msg) {
		if (loggerSwitch) {
			Log.e(LOGGER_TAG, msg);
		}
	}

	/**
	 * print the debug message.
	 * 
	 * @param msg
	 *            the message (optional)
	 */
	public static void msg(String msg) {
		if (loggerSwitch) {
			Log.d(LOGGER_TAG, msg);
		}
	}
}
