/*
 * One-method callback that receives a single untyped result object.
 */
package com.brarizo.etop.mobile.core.ui;

public interface BaseDialogCallback {
    public void onCallback(Object obj);
}
