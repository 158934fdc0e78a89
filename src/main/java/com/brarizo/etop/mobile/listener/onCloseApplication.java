/*
 * Manager-level callback declaring one onClose method with no arguments.
 */
package com.brarizo.etop.mobile.listener;

public interface onCloseApplication extends BaseManagerInterface {
	public void onClose();
}
