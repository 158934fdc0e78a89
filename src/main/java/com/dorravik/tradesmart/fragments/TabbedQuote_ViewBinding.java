/*
 * Binds TabbedQuote's views for ButterKnife. The constructor finds the four views in the given
 * root, assigns them to the fragment's fields and attaches debounced click listeners. btnSearch
 * and searchStock call onClickSearch, and iconBell calls onClickBell. unbind nulls the fields and
 * removes the listeners, so it keeps its own references to the clicked views.
 */
package com.dorravik.tradesmart.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;

public class TabbedQuote_ViewBinding implements Unbinder {
  private TabbedQuote target;

  private View btnSearchView;
  private View searchStockView;
  private View iconBellView;

  /**
   * findRequiredView throws when an ID is absent from the layout. The description string names the
   * field in that error message.
   */
  public TabbedQuote_ViewBinding(final TabbedQuote target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClickSearch'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ImageView.class);
    btnSearchView = view;
    // The debouncing listener drops a repeated tap that arrives before it re-enables itself, so a
    // double tap opens AddStock only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSearch();
      }
    });
    // searchBoard is bound as a field only, with no click handler.
    target.searchBoard = Utils.findRequiredViewAsType(source, R.id.searchBoard, "field 'searchBoard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.searchStock, "field 'searchStock' and method 'onClickSearch'");
    target.searchStock = Utils.castView(view, R.id.searchStock, "field 'searchStock'", EditText.class);
    searchStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iconBell, "field 'iconBell' and method 'onClickBell'");
    target.iconBell = Utils.castView(view, R.id.iconBell, "field 'iconBell'", ImageView.class);
    iconBellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBell();
      }
    });
  }

  @Override
  public void unbind() {
    TabbedQuote target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSearch = null;
    target.searchBoard = null;
    target.searchStock = null;
    target.iconBell = null;

    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    searchStockView.setOnClickListener(null);
    searchStockView = null;
    iconBellView.setOnClickListener(null);
    iconBellView = null;
  }
}
