/*
 * Connects FragmentForeignBuySell's five annotated fields to views in the inflated layout and
 * routes clicks on btnSearch to onClickSearch. Each lookup fails with its description string if
 * the view is missing or of another type. unbind clears the target reference, nulls the fields and
 * removes the button's listener; calling it again throws IllegalStateException.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class FragmentForeignBuySell_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private FragmentForeignBuySell target;

  private View view2131296397;

  public FragmentForeignBuySell_ViewBinding(final FragmentForeignBuySell target, View source) {
    this.target = target;

    View view;
    target.filterBuySell = Utils.findRequiredViewAsType(source, R.id.filterBuySell, "field 'filterBuySell'", SFUIRegular.class);
    target.filterVolume = Utils.findRequiredViewAsType(source, R.id.filterVolume, "field 'filterVolume'", SFUIRegular.class);
    // searchStock is bound as a plain field with no click listener.
    target.searchStock = Utils.findRequiredViewAsType(source, R.id.searchStock, "field 'searchStock'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClickSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ImageView.class);
    view2131296397 = view;
    // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
    // double tap opens AddStock once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    target.list_foreign_buy_sell = Utils.findRequiredViewAsType(source, R.id.list_foreign_buy_sell, "field 'list_foreign_buy_sell'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first and the reference still used to null the
    // bound fields.
    FragmentForeignBuySell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterBuySell = null;
    target.filterVolume = null;
    target.searchStock = null;
    target.btnSearch = null;
    target.list_foreign_buy_sell = null;

    view2131296397.setOnClickListener(null);
    view2131296397 = null;
  }
}
