/*
 * Connects Profile's @BindView fields to views in an inflated layout, and later disconnects them.
 * The constructor looks up each view by id inside the source view and stores it in the matching
 * field of the fragment. unbind sets each of those fields back to null. ButterKnife.bind in
 * Profile.onCreateView supplies the Unbinder that Profile keeps and releases in onDestroyView.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class Profile_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It becomes null after unbind, which marks the bindings as released.
   */
  private Profile target;

  public Profile_ViewBinding(Profile target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the layout or the view is not of the given
    // class; the description string names the field in that error.
    target.lblidtype = Utils.findRequiredViewAsType(source, R.id.lblidtype, "field 'lblidtype'", SFUIRegular.class);
    target.lblidno = Utils.findRequiredViewAsType(source, R.id.lblidno, "field 'lblidno'", SFUIRegular.class);
    target.lblcusttype = Utils.findRequiredViewAsType(source, R.id.lblcusttype, "field 'lblcusttype'", SFUIRegular.class);
    target.lblopeningbranch = Utils.findRequiredViewAsType(source, R.id.lblopeningbranch, "field 'lblopeningbranch'", SFUIRegular.class);
    target.lblcodesales = Utils.findRequiredViewAsType(source, R.id.lblcodesales, "field 'lblcodesales'", SFUIRegular.class);
    target.lblnpwp = Utils.findRequiredViewAsType(source, R.id.lblnpwp, "field 'lblnpwp'", SFUIRegular.class);
    target.lblcommission = Utils.findRequiredViewAsType(source, R.id.lblcommission, "field 'lblcommission'", SFUIRegular.class);
    target.lblbankcode = Utils.findRequiredViewAsType(source, R.id.lblbankcode, "field 'lblbankcode'", SFUIRegular.class);
    target.lblaccno = Utils.findRequiredViewAsType(source, R.id.lblaccno, "field 'lblaccno'", SFUIRegular.class);
    target.lblaccname = Utils.findRequiredViewAsType(source, R.id.lblaccname, "field 'lblaccname'", SFUIRegular.class);
    target.lblnoldunhold = Utils.findRequiredViewAsType(source, R.id.lblnoldunhold, "field 'lblnoldunhold'", SFUIRegular.class);
    target.lblinvestoracc = Utils.findRequiredViewAsType(source, R.id.lblinvestoracc, "field 'lblinvestoracc'", SFUIRegular.class);
    target.lblemail = Utils.findRequiredViewAsType(source, R.id.lblemail, "field 'lblemail'", SFUIRegular.class);
    target.lblphoneno = Utils.findRequiredViewAsType(source, R.id.lblphoneno, "field 'lblphoneno'", SFUIRegular.class);
    target.lbltradingid = Utils.findRequiredViewAsType(source, R.id.lbltradingid, "field 'lbltradingid'", SFUIRegular.class);
    target.lblname = Utils.findRequiredViewAsType(source, R.id.lblname, "field 'lblname'", SFUIRegular.class);
    target.lblportnob = Utils.findRequiredViewAsType(source, R.id.lblportnob, "field 'lblportnob'", SFUIRegular.class);
    // The field lblnordn takes the view whose id is lblnord; the field name and the id differ.
    target.lblnordn = Utils.findRequiredViewAsType(source, R.id.lblnord, "field 'lblnordn'", SFUIRegular.class);
    target.lblbankrdn = Utils.findRequiredViewAsType(source, R.id.lblbankrdn, "field 'lblbankrdn'", SFUIRegular.class);
    target.refreshPull = Utils.findRequiredViewAsType(source, R.id.refreshPull, "field 'refreshPull'", SwipeRefreshLayout.class);
    target.container_identity = Utils.findRequiredViewAsType(source, R.id.container_identity, "field 'container_identity'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Profile target = this.target;
    // A second unbind call fails with an exception instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means this binding object cannot be used again.
    this.target = null;

    // Nulling each field drops the fragment's references to views of the destroyed layout.
    // Profile's network callbacks check refreshPull for null for this reason.
    target.lblidtype = null;
    target.lblidno = null;
    target.lblcusttype = null;
    target.lblopeningbranch = null;
    target.lblcodesales = null;
    target.lblnpwp = null;
    target.lblcommission = null;
    target.lblbankcode = null;
    target.lblaccno = null;
    target.lblaccname = null;
    target.lblnoldunhold = null;
    target.lblinvestoracc = null;
    target.lblemail = null;
    target.lblphoneno = null;
    target.lbltradingid = null;
    target.lblname = null;
    target.lblportnob = null;
    target.lblnordn = null;
    target.lblbankrdn = null;
    target.refreshPull = null;
    target.container_identity = null;
  }
}
