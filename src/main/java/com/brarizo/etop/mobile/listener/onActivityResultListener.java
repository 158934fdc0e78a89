package com.brarizo.etop.mobile.listener;

import android.content.Intent;

/**
 *
 * Interface untuk event onctivityResult. Digunakan untuk proses result yg sifatnya kompleks.
 * akan didaftarkan pada UI yg akan mempunyai event onActivityresult, agar tidak perlu collision dengan
 * melakukan loop manual bila ada diluar UI.
 *
 */
public interface onActivityResultListener extends BaseUIListener {
	/**
	 * Receives the codes and intent exactly as the activity got them. Data may be null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
