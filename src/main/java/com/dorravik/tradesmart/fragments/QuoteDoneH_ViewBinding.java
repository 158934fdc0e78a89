/*
 * ButterKnife binding for QuoteDoneH. The constructor finds listTrade in the inflated view and
 * assigns it; findRequiredViewAsType throws if the view is missing or not a RecyclerView. unbind
 * clears the field again.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;

public class QuoteDoneH_ViewBinding implements Unbinder {
  private QuoteDoneH target;

  public QuoteDoneH_ViewBinding(QuoteDoneH target, View source) {
    this.target = target;

    target.listTrade = Utils.findRequiredViewAsType(source, R.id.listTrade, "field 'listTrade'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuoteDoneH target = this.target;
    // Nulling target just below makes any second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listTrade = null;
  }
}
