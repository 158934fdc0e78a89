/*
 * Implements ButterKnife's Unbinder for FragmentForeignTrans. The constructor assigns each of the
 * seven view fields from the inflated layout, and unbind sets them all back to null. It is created
 * by the ButterKnife.bind call in onCreateView and released by onDestroyView.
 */
package com.dorravik.tradesmart.fragments;

import aligningrecyclerview.AligningRecyclerView;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.MyHorizontalScrollView;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class FragmentForeignTrans_ViewBinding implements Unbinder {
  private FragmentForeignTrans target;

  /**
   * Each lookup fails if its id is missing or has the wrong view class. The string names the field
   * in that failure message.
   */
  public FragmentForeignTrans_ViewBinding(FragmentForeignTrans target, View source) {
    this.target = target;

    target.list_body = Utils.findRequiredViewAsType(source, R.id.list_body, "field 'list_body'", AligningRecyclerView.class);
    target.list_header = Utils.findRequiredViewAsType(source, R.id.list_header, "field 'list_header'", AligningRecyclerView.class);
    target.list_firstheader = Utils.findRequiredViewAsType(source, R.id.list_firstheader, "field 'list_firstheader'", AligningRecyclerView.class);
    target.body_scroll_horizontal = Utils.findRequiredViewAsType(source, R.id.body_scroll_horizontal, "field 'body_scroll_horizontal'", MyHorizontalScrollView.class);
    target.header_scroll = Utils.findRequiredViewAsType(source, R.id.header_scroll, "field 'header_scroll'", MyHorizontalScrollView.class);
    target.filterBuySell = Utils.findRequiredViewAsType(source, R.id.filterBuySell, "field 'filterBuySell'", SFUIRegular.class);
    target.filterVolume = Utils.findRequiredViewAsType(source, R.id.filterVolume, "field 'filterVolume'", SFUIRegular.class);
  }

  /**
   * Clearing target first makes a second call throw IllegalStateException instead of silently
   * doing nothing. Afterwards every bound field in the fragment is null.
   */
  @Override
  public void unbind() {
    FragmentForeignTrans target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_body = null;
    target.list_header = null;
    target.list_firstheader = null;
    target.body_scroll_horizontal = null;
    target.header_scroll = null;
    target.filterBuySell = null;
    target.filterVolume = null;
  }
}
