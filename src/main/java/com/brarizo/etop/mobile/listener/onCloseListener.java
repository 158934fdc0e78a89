/*
 * UI listener declaring one onClose callback with no arguments, separate from onCloseApplication.
 */
package com.brarizo.etop.mobile.listener;

public interface onCloseListener extends BaseUIListener {
	public void onClose();
}
