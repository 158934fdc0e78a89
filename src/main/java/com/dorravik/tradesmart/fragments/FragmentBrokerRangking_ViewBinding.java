/*
 * Binds the two views of the broker ranking layout, the list and the sort label, into
 * FragmentBrokerRangking, whose onDestroyView releases them through unbind.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class FragmentBrokerRangking_ViewBinding implements Unbinder {
  private FragmentBrokerRangking target;

  public FragmentBrokerRangking_ViewBinding(FragmentBrokerRangking target, View source) {
    this.target = target;

    target.listTopBroker = Utils.findRequiredViewAsType(source, R.id.list_top_broker, "field 'listTopBroker'", RecyclerView.class);
    target.filterSort = Utils.findRequiredViewAsType(source, R.id.filterSort, "field 'filterSort'", SFUIRegular.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws, so onDestroyView must call it once per bind.
    FragmentBrokerRangking target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listTopBroker = null;
    target.filterSort = null;
  }
}
