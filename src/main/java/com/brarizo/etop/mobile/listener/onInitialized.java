package com.brarizo.etop.mobile.listener;

/**
 * Listener untuk menangani event jika UI sudah selesai untuk di process. (mosly
 * set component dari data)
 * 
 */
public interface onInitialized extends BaseUIListener {
	/**
	 * Called after the UI components have been filled from data.
	 */
	public void onInitialized();
}
