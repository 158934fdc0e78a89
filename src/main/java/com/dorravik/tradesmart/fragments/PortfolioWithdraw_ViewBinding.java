/*
 * Connects the withdrawal screen's view fields to the views in its layout, and releases them
 * again. The constructor looks up each required view by id in source and stores it, cast to its
 * declared type, in the matching field of target, and unbind sets all those fields back to null.
 * The constructor must run before unbind, and unbind may run only once.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class PortfolioWithdraw_ViewBinding implements Unbinder {
  private PortfolioWithdraw target;

  public PortfolioWithdraw_ViewBinding(PortfolioWithdraw target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from source or the view has a different
    // type, and the quoted field name appears in that error message.
    target.lblstartingbal = Utils.findRequiredViewAsType(source, R.id.lblstartingbal, "field 'lblstartingbal'", SFUIRegular.class);
    target.lblusername = Utils.findRequiredViewAsType(source, R.id.lblusername, "field 'lblusername'", SFUIRegular.class);
    target.lblaccount = Utils.findRequiredViewAsType(source, R.id.lblaccount, "field 'lblaccount'", SFUIRegular.class);
    target.lblbank = Utils.findRequiredViewAsType(source, R.id.lblbank, "field 'lblbank'", SFUIRegular.class);
    target.lblbankaccount = Utils.findRequiredViewAsType(source, R.id.lblbankaccount, "field 'lblbankaccount'", SFUIRegular.class);
    target.lblamount = Utils.findRequiredViewAsType(source, R.id.lblamount, "field 'lblamount'", EditText.class);
    target.lblpin = Utils.findRequiredViewAsType(source, R.id.lblpin, "field 'lblpin'", EditText.class);
    target.btnsubmit = Utils.findRequiredViewAsType(source, R.id.btnsubmit, "field 'btnsubmit'", SFUIRegular.class);
    target.listWithdrawal = Utils.findRequiredViewAsType(source, R.id.listWithdrawal, "field 'listWithdrawal'", RecyclerView.class);
    target.refreshPull = Utils.findRequiredViewAsType(source, R.id.refreshPull, "field 'refreshPull'", SwipeRefreshLayout.class);
    target.lbltradingid = Utils.findRequiredViewAsType(source, R.id.lbltradingid, "field 'lbltradingid'", SFUIRegular.class);
    target.lblname = Utils.findRequiredViewAsType(source, R.id.lblname, "field 'lblname'", SFUIRegular.class);
    target.lblnob = Utils.findRequiredViewAsType(source, R.id.lblnob, "field 'lblnob'", SFUIRegular.class);
  }

  @Override
  public void unbind() {
    PortfolioWithdraw target = this.target;
    // target is cleared first, so a second unbind finds null and throws instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references leaves the fragment holding no views from the released layout.
    target.lblstartingbal = null;
    target.lblusername = null;
    target.lblaccount = null;
    target.lblbank = null;
    target.lblbankaccount = null;
    target.lblamount = null;
    target.lblpin = null;
    target.btnsubmit = null;
    target.listWithdrawal = null;
    target.refreshPull = null;
    target.lbltradingid = null;
    target.lblname = null;
    target.lblnob = null;
  }
}
