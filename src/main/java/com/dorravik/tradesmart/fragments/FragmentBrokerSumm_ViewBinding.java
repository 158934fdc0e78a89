/*
 * Connects FragmentBrokerSumm's annotated fields to views in the inflated layout and routes clicks
 * on searchStock and btnSearch to onClickSearch. The constructor looks up each view by id, failing
 * if a required view is missing or of the wrong type. It keeps the two clickable views so unbind
 * can detach their listeners. unbind clears the target reference, nulls every bound field and
 * removes both listeners; a second call throws IllegalStateException.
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

public class FragmentBrokerSumm_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private FragmentBrokerSumm target;

  /**
   * Held only so unbind can remove the click listener from btnSearch.
   */
  private View view2131296397;

  /**
   * Held only so unbind can remove the click listener from searchStock.
   */
  private View view2131297306;

  public FragmentBrokerSumm_ViewBinding(final FragmentBrokerSumm target, View source) {
    this.target = target;

    View view;
    target.filterSort = Utils.findRequiredViewAsType(source, R.id.filterSort, "field 'filterSort'", SFUIRegular.class);
    // The description string appears in the error message if the view is absent or cannot be cast.
    view = Utils.findRequiredView(source, R.id.searchStock, "field 'searchStock' and method 'onClickSearch'");
    target.searchStock = Utils.castView(view, R.id.searchStock, "field 'searchStock'", EditText.class);
    view2131297306 = view;
    // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
    // double tap calls onClickSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClickSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ImageView.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    target.listBrokerSumm = Utils.findRequiredViewAsType(source, R.id.list_broker_summ, "field 'listBrokerSumm'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first and the stale reference still used to
    // null the fields.
    FragmentBrokerSumm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterSort = null;
    target.searchStock = null;
    target.btnSearch = null;
    target.listBrokerSumm = null;

    view2131297306.setOnClickListener(null);
    view2131297306 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
  }
}
