/*
 * ButterKnife binding for Quote_Chart. The constructor finds each view in the inflated layout and
 * stores it in the target's field, and unbind clears them all. The views are of several types:
 * ImageView buttons, custom SFUI text views, one plain TextView and a LinearLayout. Each must
 * match its layout element, or findRequiredViewAsType throws and names the field.
 */
package com.dorravik.tradesmart.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

public class Quote_Chart_ViewBinding implements Unbinder {
  private Quote_Chart target;

  public Quote_Chart_ViewBinding(Quote_Chart target, View source) {
    this.target = target;

    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btnSetting, "field 'btnSetting'", ImageView.class);
    target.textStock = Utils.findRequiredViewAsType(source, R.id.textStock, "field 'textStock'", SFUISemiBold.class);
    target.textStockName = Utils.findRequiredViewAsType(source, R.id.textStockName, "field 'textStockName'", TextView.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", ImageView.class);
    // Three period buttons, daily, weekly and monthly, all SFUIRegular.
    target.btnDaily = Utils.findRequiredViewAsType(source, R.id.btnDaily, "field 'btnDaily'", SFUIRegular.class);
    target.btnWeekly = Utils.findRequiredViewAsType(source, R.id.btnWeekly, "field 'btnWeekly'", SFUIRegular.class);
    target.btnMonthly = Utils.findRequiredViewAsType(source, R.id.btnMonthly, "field 'btnMonthly'", SFUIRegular.class);
    // textLast is SFUISemiBold here, while the Quote_BestQuote binding uses SFUIRegular for a
    // field of the same name. Each layout sets its own type.
    target.textLast = Utils.findRequiredViewAsType(source, R.id.textLast, "field 'textLast'", SFUISemiBold.class);
    target.textAvg = Utils.findRequiredViewAsType(source, R.id.textAvg, "field 'textAvg'", SFUIRegular.class);
    target.textPrev = Utils.findRequiredViewAsType(source, R.id.textPrev, "field 'textPrev'", SFUIRegular.class);
    // chartMain is bound as a plain LinearLayout.
    target.chartMain = Utils.findRequiredViewAsType(source, R.id.chartMain, "field 'chartMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Quote_Chart target = this.target;
    // unbind may be called only once; the second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is set to null here, in the same order.
    target.btnSetting = null;
    target.textStock = null;
    target.textStockName = null;
    target.btn_search = null;
    target.btnDaily = null;
    target.btnWeekly = null;
    target.btnMonthly = null;
    target.textLast = null;
    target.textAvg = null;
    target.textPrev = null;
    target.chartMain = null;
  }
}
