package com.brarizo.etop.mobile.listener;

/**
 * listener untuk component UI
 *
 */
public interface BaseUIListener {
	
}
