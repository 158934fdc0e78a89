/*
 * Declares the single filterChange callback that filter managers implement to rebuild visible
 * rows.
 */
package com.brarizo.etop.mobile.core.adapter;

public interface onFilterChangeListener {
    void filterChange();
}
