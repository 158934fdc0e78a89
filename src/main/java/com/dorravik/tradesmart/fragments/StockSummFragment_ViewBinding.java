/*
 * Binds StockSummFragment's five view fields from the inflated layout and clears them again. The
 * constructor looks each view up by id and expected class and fails if one is missing or of the
 * wrong type. unbind nulls all five fields and drops the target, so calling it a second time
 * throws IllegalStateException. The fragment obtains this object through ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;

public class StockSummFragment_ViewBinding implements Unbinder {
  private StockSummFragment target;

  public StockSummFragment_ViewBinding(StockSummFragment target, View source) {
    this.target = target;

    target.list_body = Utils.findRequiredViewAsType(source, R.id.list_body, "field 'list_body'", AligningRecyclerView.class);
    target.list_header = Utils.findRequiredViewAsType(source, R.id.list_header, "field 'list_header'", AligningRecyclerView.class);
    target.list_firstheader = Utils.findRequiredViewAsType(source, R.id.list_firstheader, "field 'list_firstheader'", AligningRecyclerView.class);
    target.body_scroll_horizontal = Utils.findRequiredViewAsType(source, R.id.body_scroll_horizontal, "field 'body_scroll_horizontal'", MyHorizontalScrollView.class);
    target.header_scroll = Utils.findRequiredViewAsType(source, R.id.header_scroll, "field 'header_scroll'", MyHorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    StockSummFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_body = null;
    target.list_header = null;
    target.list_firstheader = null;
    target.body_scroll_horizontal = null;
    target.header_scroll = null;
  }
}
