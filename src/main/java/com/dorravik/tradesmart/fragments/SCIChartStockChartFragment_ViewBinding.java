/*
 * Looks up the chart fragment's views in an inflated layout and later releases them. The
 * constructor finds four SciChartSurface charts and three SFUIRegular buttons by id and assigns
 * each one directly into a field of the fragment. unbind sets the same seven fields to null and
 * detaches the target.
 */
package com.dorravik.tradesmart.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.scichart.charting.visuals.SciChartSurface;

public class SCIChartStockChartFragment_ViewBinding implements Unbinder {
  private SCIChartStockChartFragment target;

  public SCIChartStockChartFragment_ViewBinding(SCIChartStockChartFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source view or the view is not of
    // the given class, and the quoted field name is used in that message.
    target.priceChart = Utils.findRequiredViewAsType(source, R.id.priceChart, "field 'priceChart'", SciChartSurface.class);
    target.macdChart = Utils.findRequiredViewAsType(source, R.id.macdChart, "field 'macdChart'", SciChartSurface.class);
    target.rsiChart = Utils.findRequiredViewAsType(source, R.id.rsiChart, "field 'rsiChart'", SciChartSurface.class);
    target.volumeChart = Utils.findRequiredViewAsType(source, R.id.volumeChart, "field 'volumeChart'", SciChartSurface.class);
    target.btnDaily = Utils.findRequiredViewAsType(source, R.id.btnDaily, "field 'btnDaily'", SFUIRegular.class);
    target.btnWeekly = Utils.findRequiredViewAsType(source, R.id.btnWeekly, "field 'btnWeekly'", SFUIRegular.class);
    target.btnMonthly = Utils.findRequiredViewAsType(source, R.id.btnMonthly, "field 'btnMonthly'", SFUIRegular.class);
  }

  @Override
  public void unbind() {
    SCIChartStockChartFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so later calls fail the null check
    // above.
    this.target = null;

    target.priceChart = null;
    target.macdChart = null;
    target.rsiChart = null;
    target.volumeChart = null;
    target.btnDaily = null;
    target.btnWeekly = null;
    target.btnMonthly = null;
  }
}
