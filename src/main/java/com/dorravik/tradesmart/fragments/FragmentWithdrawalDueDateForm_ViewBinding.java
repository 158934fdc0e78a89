/*
 * Binds and releases the view fields of FragmentWithdrawalDueDateForm in ButterKnife's style. The
 * constructor looks up each view by id inside source and casts it to the field's type;
 * findRequiredViewAsType throws when a view is missing or of another type, naming the field in its
 * message. unbind sets every bound field back to null so the fragment holds no views after its
 * layout is gone.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;

public class FragmentWithdrawalDueDateForm_ViewBinding implements Unbinder {
  private FragmentWithdrawalDueDateForm target;

  /**
   * Assigns fields straight on target, so these fields must not be private in
   * FragmentWithdrawalDueDateForm.
   */
  public FragmentWithdrawalDueDateForm_ViewBinding(FragmentWithdrawalDueDateForm target, View source) {
    this.target = target;

    target.refreshPull = Utils.findRequiredViewAsType(source, R.id.refreshPull, "field 'refreshPull'", SwipeRefreshLayout.class);
    target.fieldduedate = Utils.findRequiredViewAsType(source, R.id.fieldduedate, "field 'fieldduedate'", Spinner.class);
    target.fieldcustbank = Utils.findRequiredViewAsType(source, R.id.fieldcustbank, "field 'fieldcustbank'", Spinner.class);
    target.fieldBankFeeLLG = Utils.findRequiredViewAsType(source, R.id.fieldBankFeeLLG, "field 'fieldBankFeeLLG'", SFUIRegular.class);
    target.fieldBankFeeRTG = Utils.findRequiredViewAsType(source, R.id.fieldBankFeeRTG, "field 'fieldBankFeeRTG'", SFUIRegular.class);
    target.fieldBankRecipient = Utils.findRequiredViewAsType(source, R.id.fieldBankRecipient, "field 'fieldBankRecipient'", SFUIRegular.class);
    target.fieldBankName = Utils.findRequiredViewAsType(source, R.id.fieldBankName, "field 'fieldBankName'", SFUIRegular.class);
    target.fieldBankNo = Utils.findRequiredViewAsType(source, R.id.fieldBankNo, "field 'fieldBankNo'", SFUIRegular.class);
    target.fieldCashOnHand = Utils.findRequiredViewAsType(source, R.id.fieldCashOnHand, "field 'fieldCashOnHand'", SFUIRegular.class);
    target.btnsubmit = Utils.findRequiredViewAsType(source, R.id.btnsubmit, "field 'btnsubmit'", SFUIRegular.class);
    target.lblpin = Utils.findRequiredViewAsType(source, R.id.lblpin, "field 'lblpin'", EditText.class);
    target.lblamount = Utils.findRequiredViewAsType(source, R.id.lblamount, "field 'lblamount'", EditText.class);
  }

  @Override
  public void unbind() {
    FragmentWithdrawalDueDateForm target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes unbind one-shot and drops this object's hold on the
    // fragment.
    this.target = null;

    target.refreshPull = null;
    target.fieldduedate = null;
    target.fieldcustbank = null;
    target.fieldBankFeeLLG = null;
    target.fieldBankFeeRTG = null;
    target.fieldBankRecipient = null;
    target.fieldBankName = null;
    target.fieldBankNo = null;
    target.fieldCashOnHand = null;
    target.btnsubmit = null;
    target.lblpin = null;
    target.lblamount = null;
  }
}
