/*
 * ButterKnife view binding for TabbedWithdrawal: the constructor finds four required views in the
 * source view and assigns them to the fragment's fields, and unbind nulls those fields and drops
 * the target.
 */
package com.dorravik.tradesmart.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class TabbedWithdrawal_ViewBinding implements Unbinder {
  private TabbedWithdrawal target;

  public TabbedWithdrawal_ViewBinding(TabbedWithdrawal target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not the given type, using
    // the quoted field name in the message.
    target.lblname = Utils.findRequiredViewAsType(source, R.id.lblname, "field 'lblname'", SFUIRegular.class);
    target.lblnob = Utils.findRequiredViewAsType(source, R.id.lblnob, "field 'lblnob'", SFUIRegular.class);
    target.lbltradingid = Utils.findRequiredViewAsType(source, R.id.lbltradingid, "field 'lbltradingid'", SFUIRegular.class);
    target.container_identity = Utils.findRequiredViewAsType(source, R.id.container_identity, "field 'container_identity'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TabbedWithdrawal target = this.target;
    // A null target means unbind already ran, so repeat calls fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblname = null;
    target.lblnob = null;
    target.lbltradingid = null;
    target.container_identity = null;
  }
}
