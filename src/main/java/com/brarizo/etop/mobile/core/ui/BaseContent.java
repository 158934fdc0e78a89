/*
 * Title information a screen supplies, plus a nested-fragment flag.
 */
package com.brarizo.etop.mobile.core.ui;

import android.view.View;

public interface BaseContent {
    public boolean isNestedFragment();
    public String getTitle();
    public View getAdditionalTitle();
}
