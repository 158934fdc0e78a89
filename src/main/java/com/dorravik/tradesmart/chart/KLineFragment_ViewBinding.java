/*
 * Binds the fragment's annotated view fields to views in the inflated layout and clears them again
 * on unbind.
 */
package com.dorravik.tradesmart.chart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.wordplat.ikvstockchart.InteractiveKLineLayout;

public class KLineFragment_ViewBinding implements Unbinder {
  private KLineFragment target;

  /**
   * Looks up each required view by id and assigns it to the matching fragment field. ButterKnife
   * throws if a view is missing or has the wrong type. The caption views found in initKLineChart
   * are not handled here.
   */
  public KLineFragment_ViewBinding(KLineFragment target, View source) {
    this.target = target;

    target.layoutKline = Utils.findRequiredViewAsType(source, R.id.kLineLayout, "field 'layoutKline'", InteractiveKLineLayout.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.textDate, "field 'textDate'", TextView.class);
    target.textOpen = Utils.findRequiredViewAsType(source, R.id.textOpen, "field 'textOpen'", TextView.class);
    target.textHigh = Utils.findRequiredViewAsType(source, R.id.textHigh, "field 'textHigh'", TextView.class);
    target.textLow = Utils.findRequiredViewAsType(source, R.id.textLow, "field 'textLow'", TextView.class);
    target.textClose = Utils.findRequiredViewAsType(source, R.id.textClose, "field 'textClose'", TextView.class);
    target.textMA7 = Utils.findRequiredViewAsType(source, R.id.textMA7, "field 'textMA7'", TextView.class);
    target.textMA30 = Utils.findRequiredViewAsType(source, R.id.textMA30, "field 'textMA30'", TextView.class);
  }

  @Override
  public void unbind() {
    KLineFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutKline = null;
    target.textDate = null;
    target.textOpen = null;
    target.textHigh = null;
    target.textLow = null;
    target.textClose = null;
    target.textMA7 = null;
    target.textMA30 = null;
  }
}
