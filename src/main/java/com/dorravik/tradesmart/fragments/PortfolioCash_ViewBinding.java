/*
 * Connects the PortfolioCash fragment's view fields to the views under an inflated root, and later
 * releases them. The constructor finds each id under source and stores the typed view in the
 * matching field of the fragment. unbind sets those same fields back to null and drops the target.
 * Create one binding per inflated view, and call unbind once before that view is discarded.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class PortfolioCash_ViewBinding implements Unbinder {
  /**
   * This stays set until unbind runs, and null after that marks the binding as cleared, so it
   * doubles as the "already unbound" flag.
   */
  private PortfolioCash target;

  /**
   * Each lookup is a required one: if an id is absent from source, or its view is not of the
   * requested class, Butter Knife throws an exception naming the field in quotes. So the layout
   * passed here must contain every id listed below.
   */
  public PortfolioCash_ViewBinding(PortfolioCash target, View source) {
    this.target = target;

    target.lblaccstatus = Utils.findRequiredViewAsType(source, R.id.lblaccstatus, "field 'lblaccstatus'", SFUIRegular.class);
    target.lblstartingbal = Utils.findRequiredViewAsType(source, R.id.lblstartingbal, "field 'lblstartingbal'", SFUIRegular.class);
    target.lblcashrdn = Utils.findRequiredViewAsType(source, R.id.lblcashrdn, "field 'lblcashrdn'", SFUIRegular.class);
    target.lblnetap = Utils.findRequiredViewAsType(source, R.id.lblnetap, "field 'lblnetap'", SFUIRegular.class);
    target.lblnob = Utils.findRequiredViewAsType(source, R.id.lblnob, "field 'lblnob'", SFUIRegular.class);
    target.lblcurratio = Utils.findRequiredViewAsType(source, R.id.lblcurratio, "field 'lblcurratio'", SFUIRegular.class);
    target.lblopenbuy = Utils.findRequiredViewAsType(source, R.id.lblopenbuy, "field 'lblopenbuy'", SFUIRegular.class);
    target.lblopensell = Utils.findRequiredViewAsType(source, R.id.lblopensell, "field 'lblopensell'", SFUIRegular.class);
    target.lblmatchedbuy = Utils.findRequiredViewAsType(source, R.id.lblmatchedbuy, "field 'lblmatchedbuy'", SFUIRegular.class);
    target.lblmatchedsell = Utils.findRequiredViewAsType(source, R.id.lblmatchedsell, "field 'lblmatchedsell'", SFUIRegular.class);
    target.lblwithdrawal = Utils.findRequiredViewAsType(source, R.id.lblwithdrawal, "field 'lblwithdrawal'", SFUIRegular.class);
    target.lblfa = Utils.findRequiredViewAsType(source, R.id.lblfa, "field 'lblfa'", SFUIRegular.class);
    // The field name and the id differ here (lbltotalassets against lbltotassets), so a rename on
    // either side must keep this pairing by hand.
    target.lbltotalassets = Utils.findRequiredViewAsType(source, R.id.lbltotassets, "field 'lbltotalassets'", SFUIRegular.class);
    target.lblcreditlimit = Utils.findRequiredViewAsType(source, R.id.lblcreditlimit, "field 'lblcreditlimit'", SFUIRegular.class);
    target.lblgrossamount = Utils.findRequiredViewAsType(source, R.id.lblgrossamount, "field 'lblgrossamount'", SFUIRegular.class);
    target.lblmarketval = Utils.findRequiredViewAsType(source, R.id.lblmarketval, "field 'lblmarketval'", SFUIRegular.class);
    target.lblmarketvalra = Utils.findRequiredViewAsType(source, R.id.lblmarketvalra, "field 'lblmarketvalra'", SFUIRegular.class);
    target.lblunrealized = Utils.findRequiredViewAsType(source, R.id.lblunrealized, "field 'lblunrealized'", SFUIRegular.class);
    target.lblt1rec = Utils.findRequiredViewAsType(source, R.id.lblt1rec, "field 'lblt1rec'", SFUIRegular.class);
    target.lblt1pay = Utils.findRequiredViewAsType(source, R.id.lblt1pay, "field 'lblt1pay'", SFUIRegular.class);
    target.lblt2rec = Utils.findRequiredViewAsType(source, R.id.lblt2rec, "field 'lblt2rec'", SFUIRegular.class);
    target.lblt2pay = Utils.findRequiredViewAsType(source, R.id.lblt2pay, "field 'lblt2pay'", SFUIRegular.class);
    target.lblt3rec = Utils.findRequiredViewAsType(source, R.id.lblt3rec, "field 'lblt3rec'", SFUIRegular.class);
    target.lblt3pay = Utils.findRequiredViewAsType(source, R.id.lblt3pay, "field 'lblt3pay'", SFUIRegular.class);
    target.lblt4rec = Utils.findRequiredViewAsType(source, R.id.lblt4rec, "field 'lblt4rec'", SFUIRegular.class);
    target.lblt4pay = Utils.findRequiredViewAsType(source, R.id.lblt4pay, "field 'lblt4pay'", SFUIRegular.class);
    // lblforcesell is fed from the lblForceSellTopup id, not from an id named after the field.
    target.lblforcesell = Utils.findRequiredViewAsType(source, R.id.lblForceSellTopup, "field 'lblforcesell'", SFUIRegular.class);
    target.lbltopup = Utils.findRequiredViewAsType(source, R.id.lbltopup, "field 'lbltopup'", SFUIRegular.class);
    // This is the only binding that is not an SFUIRegular label: the pull-to-refresh container is
    // bound as a SwipeRefreshLayout.
    target.refreshPull = Utils.findRequiredViewAsType(source, R.id.refreshPull, "field 'refreshPull'", SwipeRefreshLayout.class);
    // The singular field lblprevasset maps to the plural lblprevassets id.
    target.lblprevasset = Utils.findRequiredViewAsType(source, R.id.lblprevassets, "field 'lblprevasset'", SFUIRegular.class);
    target.lblbegrdn = Utils.findRequiredViewAsType(source, R.id.lblbegrdn, "field 'lblbegrdn'", SFUIRegular.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local before this.target is nulled, so the fields can still be
    // cleared through it afterwards.
    PortfolioCash target = this.target;
    // A second unbind, or an unbind after clearing, throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list mirrors the constructor one for one; any field added there must also be nulled
    // here, or the fragment keeps a view reference after unbind.
    target.lblaccstatus = null;
    target.lblstartingbal = null;
    target.lblcashrdn = null;
    target.lblnetap = null;
    target.lblnob = null;
    target.lblcurratio = null;
    target.lblopenbuy = null;
    target.lblopensell = null;
    target.lblmatchedbuy = null;
    target.lblmatchedsell = null;
    target.lblwithdrawal = null;
    target.lblfa = null;
    target.lbltotalassets = null;
    target.lblcreditlimit = null;
    target.lblgrossamount = null;
    target.lblmarketval = null;
    target.lblmarketvalra = null;
    target.lblunrealized = null;
    target.lblt1rec = null;
    target.lblt1pay = null;
    target.lblt2rec = null;
    target.lblt2pay = null;
    target.lblt3rec = null;
    target.lblt3pay = null;
    target.lblt4rec = null;
    target.lblt4pay = null;
    target.lblforcesell = null;
    target.lbltopup = null;
    target.refreshPull = null;
    target.lblprevasset = null;
    target.lblbegrdn = null;
  }
}
