/*
 * Looks up the withdrawal RecyclerView and the refresh ImageView in the inflated view and assigns
 * them to the fragment's fields, failing at once if either id is missing or has the wrong type;
 * unbind clears both fields and the held fragment.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;

public class FragmentWithdrawalList_ViewBinding implements Unbinder {
  private FragmentWithdrawalList target;

  public FragmentWithdrawalList_ViewBinding(FragmentWithdrawalList target, View source) {
    this.target = target;

    target.listWithdrawal = Utils.findRequiredViewAsType(source, R.id.listWithdrawal, "field 'listWithdrawal'", RecyclerView.class);
    target.iconRefresh = Utils.findRequiredViewAsType(source, R.id.iconRefresh, "field 'iconRefresh'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentWithdrawalList target = this.target;
    // A second unbind throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listWithdrawal = null;
    target.iconRefresh = null;
  }
}
