package com.brarizo.etop.mobile.core.ui.ext;

/**
 *
 * interface untuk proses filtering.
 *
 */
public interface FilteredList {
    /**
     * True when a filter is in effect.
     */
    public boolean isFiltered();
}
