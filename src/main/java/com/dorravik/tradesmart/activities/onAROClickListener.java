/*
 * Callback interface that hands a clicked stock code to its implementer.
 */
package com.dorravik.tradesmart.activities;

public interface onAROClickListener {
    void onClickStock(String code);
}
