/*
 * UI listener declaring one onCloseFinished callback with no arguments.
 */
package com.brarizo.etop.mobile.listener;

public interface onCloseFinishedListener extends BaseUIListener {
	public void onCloseFinished();
}
