package com.brarizo.etop.mobile.listener;

/**
 * Listener untuk menghandle proses wrap imessage agar thread data receive feed dapat dimanage ketika component ui bukan suatu grid.
 * 
 *
 */
public interface onWrapImessageListener extends BaseManagerInterface {
	/**
	 * Receives the wrapper so that feed models buffer until ready() is called.
	 */
	public void onLoadWrapImessage(WrapImessage wrap);
}
