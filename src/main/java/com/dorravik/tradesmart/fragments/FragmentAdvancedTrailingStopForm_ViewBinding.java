/*
 * Binds the views of the trailing-stop form layout to the fields of a
 * FragmentAdvancedTrailingStopForm and clears them again. The constructor finds each view in
 * source by resource id, casts it to the field's type and writes it into the fragment, and unbind
 * nulls the same set of fields. Construction must come first, and unbind may run only once,
 * because target is dropped on the first call and checked on the next.
 */
package com.dorravik.tradesmart.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

/**
 * Writes go straight into the fragment's fields, so each bound field there must be accessible from
 * this package and keep the type used here.
 */
public class FragmentAdvancedTrailingStopForm_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what a repeated unbind call
   * detects.
   */
  private FragmentAdvancedTrailingStopForm target;

  /**
   * Every lookup is required, so the form layout must contain all 30 ids below with matching view
   * types, or the ButterKnife helper throws while the fragment builds its view.
   */
  public FragmentAdvancedTrailingStopForm_ViewBinding(FragmentAdvancedTrailingStopForm target,
      View source) {
    this.target = target;

    // choiceGroup and the radio buttons choiceBuyOrder and choicePortfolio are bound as separate
    // fields, so the fragment can read the group and each button on its own.
    target.choiceGroup = Utils.findRequiredViewAsType(source, R.id.choiceGroup, "field 'choiceGroup'", RadioGroup.class);
    // The field btnDropdownCondition is bound to the id btnDropDownType, not to an id of the same
    // name, so a search by field name will not find this view in the layout.
    target.btnDropdownCondition = Utils.findRequiredViewAsType(source, R.id.btnDropDownType, "field 'btnDropdownCondition'", Spinner.class);
    target.stockCode = Utils.findRequiredViewAsType(source, R.id.stockCode, "field 'stockCode'", SFUISemiBold.class);
    target.stockName = Utils.findRequiredViewAsType(source, R.id.stockName, "field 'stockName'", SFUIRegular.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    target.lbltradinggid = Utils.findRequiredViewAsType(source, R.id.lbltradinggid, "field 'lbltradinggid'", SFUIRegular.class);
    target.lblname = Utils.findRequiredViewAsType(source, R.id.lblname, "field 'lblname'", SFUIRegular.class);
    target.lblnob = Utils.findRequiredViewAsType(source, R.id.lblnob, "field 'lblnob'", SFUIRegular.class);
    target.lbllast = Utils.findRequiredViewAsType(source, R.id.lbllast, "field 'lbllast'", SFUIRegular.class);
    target.lblchg = Utils.findRequiredViewAsType(source, R.id.lblchg, "field 'lblchg'", SFUIRegular.class);
    target.lblpercent = Utils.findRequiredViewAsType(source, R.id.lblpercent, "field 'lblpercent'", SFUIRegular.class);
    target.lblval = Utils.findRequiredViewAsType(source, R.id.lblval, "field 'lblval'", SFUIRegular.class);
    // The price, lot and amount fields keep underscore names that match their ids, so the fragment
    // must declare them exactly as input_price, input_lot and input_amount.
    target.input_price = Utils.findRequiredViewAsType(source, R.id.input_price, "field 'input_price'", EditText.class);
    target.input_lot = Utils.findRequiredViewAsType(source, R.id.input_lot, "field 'input_lot'", EditText.class);
    target.input_amount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'input_amount'", EditText.class);
    target.choiceBuyOrder = Utils.findRequiredViewAsType(source, R.id.choiceBuyOrder, "field 'choiceBuyOrder'", RadioButton.class);
    target.choicePortfolio = Utils.findRequiredViewAsType(source, R.id.choicePortfolio, "field 'choicePortfolio'", RadioButton.class);
    target.fieldTrailingStopPoint = Utils.findRequiredViewAsType(source, R.id.fieldTrailingStopPoint, "field 'fieldTrailingStopPoint'", EditText.class);
    target.fieldTrailingPrice = Utils.findRequiredViewAsType(source, R.id.fieldTrailingPrice, "field 'fieldTrailingPrice'", EditText.class);
    target.fieldTrailingStopLot = Utils.findRequiredViewAsType(source, R.id.fieldTrailingStopLot, "field 'fieldTrailingStopLot'", EditText.class);
    target.fieldValidUntil = Utils.findRequiredViewAsType(source, R.id.fieldValidUntil, "field 'fieldValidUntil'", EditText.class);
    target.lblFieldPrice = Utils.findRequiredViewAsType(source, R.id.lblFieldPrice, "field 'lblFieldPrice'", SFUIRegular.class);
    target.lblFieldQtyLot = Utils.findRequiredViewAsType(source, R.id.lblFieldQtyLot, "field 'lblFieldQtyLot'", SFUIRegular.class);
    target.lblFieldAmount = Utils.findRequiredViewAsType(source, R.id.lblFieldAmount, "field 'lblFieldAmount'", SFUIRegular.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", LinearLayout.class);
    target.icon_up = Utils.findRequiredViewAsType(source, R.id.icon_up, "field 'icon_up'", ImageView.class);
    target.icon_down = Utils.findRequiredViewAsType(source, R.id.icon_down, "field 'icon_down'", ImageView.class);
    target.fieldTargetPrice = Utils.findRequiredViewAsType(source, R.id.fieldTargetPrice, "field 'fieldTargetPrice'", EditText.class);
    target.fieldTrailingStopPrice = Utils.findRequiredViewAsType(source, R.id.fieldTrailingStopPrice, "field 'fieldTrailingStopPrice'", EditText.class);
    target.container_identity = Utils.findRequiredViewAsType(source, R.id.container_identity, "field 'container_identity'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local before setting the field to null lets the clearing below
    // proceed, while a repeated call throws.
    FragmentAdvancedTrailingStopForm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the 30 fields set in the constructor is nulled here so the fragment no longer refers
    // to these views; adding a binding means adding a line in both methods.
    target.choiceGroup = null;
    target.btnDropdownCondition = null;
    target.stockCode = null;
    target.stockName = null;
    target.ivSearch = null;
    target.lbltradinggid = null;
    target.lblname = null;
    target.lblnob = null;
    target.lbllast = null;
    target.lblchg = null;
    target.lblpercent = null;
    target.lblval = null;
    target.input_price = null;
    target.input_lot = null;
    target.input_amount = null;
    target.choiceBuyOrder = null;
    target.choicePortfolio = null;
    target.fieldTrailingStopPoint = null;
    target.fieldTrailingPrice = null;
    target.fieldTrailingStopLot = null;
    target.fieldValidUntil = null;
    target.lblFieldPrice = null;
    target.lblFieldQtyLot = null;
    target.lblFieldAmount = null;
    target.btnSubmit = null;
    target.icon_up = null;
    target.icon_down = null;
    target.fieldTargetPrice = null;
    target.fieldTrailingStopPrice = null;
    target.container_identity = null;
  }
}
