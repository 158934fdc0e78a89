/*
 * Callback interface that receives the RecyclerView adapter and the Stock that an item click
 * refers to.
 */
package com.dorravik.tradesmart.activities;

import android.support.v7.widget.RecyclerView;

import com.brarizo.etop.mobile.feed.model.Stock;

public interface OnAddWatchListClickListener {
    public void onItemClickListener(RecyclerView.Adapter adapter, Stock stock);
}
