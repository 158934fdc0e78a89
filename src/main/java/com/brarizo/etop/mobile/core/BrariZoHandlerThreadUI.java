package com.brarizo.etop.mobile.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread from any thread.
 */
public class BrariZoHandlerThreadUI {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void runOnUiThread(Runnable runnable) {
		handler.post(runnable);
	}
}
