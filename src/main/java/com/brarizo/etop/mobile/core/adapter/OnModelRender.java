/*
 * Callbacks giving an object's display text and the key that getIndexByKey compares.
 */
package com.brarizo.etop.mobile.core.adapter;

public interface OnModelRender {
	public String onRendererData(Object object);
	public Object getKey(Object object);
}
