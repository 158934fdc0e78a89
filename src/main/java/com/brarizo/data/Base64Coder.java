package com.brarizo.data;

import android.util.Base64;

/**
 * Base64 text for the objects EQFSingleton keeps in preferences.
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
