/*
 * ButterKnife binding for Quote_BestQuote. The constructor looks up each view by id in the
 * inflated source and stores it in the matching field of the target; unbind sets every one of
 * those fields back to null. findRequiredViewAsType throws if an id is missing or its view is not
 * the stated class, and the exception message names the field. So any change to a widget type in
 * the layout must be matched here and in the field declaration. Many fields are the custom
 * SFUISemiBold or SFUIRegular text views rather than plain TextViews.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

public class Quote_BestQuote_ViewBinding implements Unbinder {
  private Quote_BestQuote target;

  public Quote_BestQuote_ViewBinding(Quote_BestQuote target, View source) {
    this.target = target;

    // Three lists: best quote, list_fd_stock and broker summary.
    target.list_best_quote = Utils.findRequiredViewAsType(source, R.id.list_best_quote, "field 'list_best_quote'", RecyclerView.class);
    target.list_fd_stock = Utils.findRequiredViewAsType(source, R.id.list_fd_stock, "field 'list_fd_stock'", RecyclerView.class);
    target.list_broker_summary = Utils.findRequiredViewAsType(source, R.id.list_broker_summary, "field 'list_broker_summary'", RecyclerView.class);
    // Header texts. The second pair uses different types: textCode2 is SFUISemiBold and textName2
    // is SFUIRegular.
    target.textCode2 = Utils.findRequiredViewAsType(source, R.id.textCode2, "field 'textCode2'", SFUISemiBold.class);
    target.textName2 = Utils.findRequiredViewAsType(source, R.id.textName2, "field 'textName2'", SFUIRegular.class);
    target.textCode = Utils.findRequiredViewAsType(source, R.id.textCode, "field 'textCode'", SFUISemiBold.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", SFUISemiBold.class);
    target.textChg = Utils.findRequiredViewAsType(source, R.id.textChg, "field 'textChg'", SFUISemiBold.class);
    // Price and volume statistics, all SFUIRegular.
    target.textLast = Utils.findRequiredViewAsType(source, R.id.textLast, "field 'textLast'", SFUIRegular.class);
    target.textHigh = Utils.findRequiredViewAsType(source, R.id.textHigh, "field 'textHigh'", SFUIRegular.class);
    target.textLow = Utils.findRequiredViewAsType(source, R.id.textLow, "field 'textLow'", SFUIRegular.class);
    target.textOpen = Utils.findRequiredViewAsType(source, R.id.textOpen, "field 'textOpen'", SFUIRegular.class);
    target.textClose = Utils.findRequiredViewAsType(source, R.id.textClose, "field 'textClose'", SFUIRegular.class);
    target.textAvg = Utils.findRequiredViewAsType(source, R.id.textAvg, "field 'textAvg'", SFUIRegular.class);
    target.textVol = Utils.findRequiredViewAsType(source, R.id.textVol, "field 'textVol'", SFUIRegular.class);
    target.textVal = Utils.findRequiredViewAsType(source, R.id.textVal, "field 'textVal'", SFUIRegular.class);
    target.textFreq = Utils.findRequiredViewAsType(source, R.id.textFreq, "field 'textFreq'", SFUIRegular.class);
    target.textLot = Utils.findRequiredViewAsType(source, R.id.textLot, "field 'textLot'", SFUIRegular.class);
    // The ids start with an upper-case letter (BFFreq) while the fields start with a lower-case
    // one (bFFreq), so renaming either side means updating this line to match.
    target.bFFreq = Utils.findRequiredViewAsType(source, R.id.BFFreq, "field 'bFFreq'", SFUIRegular.class);
    target.sFFreq = Utils.findRequiredViewAsType(source, R.id.SFFreq, "field 'sFFreq'", SFUIRegular.class);
    target.bDFreq = Utils.findRequiredViewAsType(source, R.id.BDFreq, "field 'bDFreq'", SFUIRegular.class);
    target.sDFreq = Utils.findRequiredViewAsType(source, R.id.SDFreq, "field 'sDFreq'", SFUIRegular.class);
    target.tFVol = Utils.findRequiredViewAsType(source, R.id.TFVol, "field 'tFVol'", SFUIRegular.class);
    target.tDVol = Utils.findRequiredViewAsType(source, R.id.TDVol, "field 'tDVol'", SFUIRegular.class);
    target.tFVal = Utils.findRequiredViewAsType(source, R.id.TFVal, "field 'tFVal'", SFUIRegular.class);
    target.tDVal = Utils.findRequiredViewAsType(source, R.id.TDVal, "field 'tDVal'", SFUIRegular.class);
    target.nFVal = Utils.findRequiredViewAsType(source, R.id.NFVal, "field 'nFVal'", SFUIRegular.class);
    target.nDVal = Utils.findRequiredViewAsType(source, R.id.NDVal, "field 'nDVal'", SFUIRegular.class);
    target.textStockTypeVal = Utils.findRequiredViewAsType(source, R.id.textStockTypeVal, "field 'textStockTypeVal'", SFUIRegular.class);
    // textMarketCap is SFUISemiBold, unlike the SFUIRegular values above it.
    target.textMarketCap = Utils.findRequiredViewAsType(source, R.id.textMarketCap, "field 'textMarketCap'", SFUISemiBold.class);
  }

  @Override
  public void unbind() {
    Quote_BestQuote target = this.target;
    // A second unbind call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field releases the view references once the view is destroyed. A field
    // added to the constructor needs a matching line here.
    target.list_best_quote = null;
    target.list_fd_stock = null;
    target.list_broker_summary = null;
    target.textCode2 = null;
    target.textName2 = null;
    target.textCode = null;
    target.textName = null;
    target.textChg = null;
    target.textLast = null;
    target.textHigh = null;
    target.textLow = null;
    target.textOpen = null;
    target.textClose = null;
    target.textAvg = null;
    target.textVol = null;
    target.textVal = null;
    target.textFreq = null;
    target.textLot = null;
    target.bFFreq = null;
    target.sFFreq = null;
    target.bDFreq = null;
    target.sDFreq = null;
    target.tFVol = null;
    target.tDVol = null;
    target.tFVal = null;
    target.tDVal = null;
    target.nFVal = null;
    target.nDVal = null;
    target.textStockTypeVal = null;
    target.textMarketCap = null;
  }
}
