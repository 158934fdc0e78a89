/*
 * Android service that only logs when it is started and destroyed and refuses binding;
 * createIntent builds the explicit intent that starts it.
 */
package com.brarizo.etop.mobile;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brarizo.etop.mobile.utils.EQLog;

public class BrariZoService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
	}


	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		EQLog.msg("service started");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        LogManager.i(this,"service destroyed");
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only in started mode.
		return null;
	}
	
	/**
	 * Creates an intent that targets this service.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, BrariZoService.class);
	}

	
	
}
