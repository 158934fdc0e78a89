/*
 * Callback fired by GridAdapter after rows are added or cleared; object is null for bulk changes.
 */
package com.brarizo.etop.mobile.core.ui.ext;

public interface GridAdapterListener {

    public void rowAdded(Object object);

}
