package com.brarizo.etop.mobile.core.ui.ext.viewpageindicator;

/**
 * Serve the icon-ids of the tab.
 */
public interface IconPagerAdapter {

    /**
     * Number of pages, each with one icon.
     */
    int getCount();

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
}
