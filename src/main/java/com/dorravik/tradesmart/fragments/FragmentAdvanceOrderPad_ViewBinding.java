/*
 * Wires the views of an inflated order-pad layout into the fields of a FragmentAdvanceOrderPad and
 * later releases them. The constructor looks up each view in source by its resource id, casts it
 * to the declared type and writes it straight into the fragment's fields. unbind reverses this by
 * nulling every one of those fields. The two calls must come in that order, and unbind may run
 * only once, because the binding keeps the fragment in target only until unbind clears it.
 */
package com.dorravik.tradesmart.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

/**
 * Field writes go directly into the fragment, so each bound field there must stay non-private and
 * keep the type named here.
 */
public class FragmentAdvanceOrderPad_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  private FragmentAdvanceOrderPad target;

  /**
   * Every lookup is required: if an id is missing from source or the view has another type, the
   * ButterKnife helper throws, so the layout must contain all 27 views listed below.
   */
  public FragmentAdvanceOrderPad_ViewBinding(FragmentAdvanceOrderPad target, View source) {
    this.target = target;

    target.inputPrice = Utils.findRequiredViewAsType(source, R.id.input_price, "field 'inputPrice'", EditText.class);
    target.inputLot = Utils.findRequiredViewAsType(source, R.id.input_lot, "field 'inputLot'", EditText.class);
    // The field name and the id differ here, so renaming either side means editing this line by
    // hand.
    target.inputavailporto = Utils.findRequiredViewAsType(source, R.id.input_available_lot, "field 'inputavailporto'", EditText.class);
    target.inputAmount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'inputAmount'", EditText.class);
    target.iconUp = Utils.findRequiredViewAsType(source, R.id.icon_up, "field 'iconUp'", ImageView.class);
    target.iconBottom = Utils.findRequiredViewAsType(source, R.id.icon_bottom, "field 'iconBottom'", ImageView.class);
    target.btnDropdownCondition = Utils.findRequiredViewAsType(source, R.id.btnDropdownCondition, "field 'btnDropdownCondition'", Spinner.class);
    target.btnDropdownEquation = Utils.findRequiredViewAsType(source, R.id.btnDropdownEquation, "field 'btnDropdownEquation'", Spinner.class);
    target.iconUpAdv = Utils.findRequiredViewAsType(source, R.id.icon_up_adv, "field 'iconUpAdv'", ImageView.class);
    target.iconBottomAdv = Utils.findRequiredViewAsType(source, R.id.icon_bottom_adv, "field 'iconBottomAdv'", ImageView.class);
    target.inputPriceAdv = Utils.findRequiredViewAsType(source, R.id.input_price_adv, "field 'inputPriceAdv'", EditText.class);
    target.inputDateAdv = Utils.findRequiredViewAsType(source, R.id.input_date_adv, "field 'inputDateAdv'", EditText.class);
    target.input_exp_date = Utils.findRequiredViewAsType(source, R.id.input_exp_date, "field 'input_exp_date'", EditText.class);
    target.btnBuyBottom = Utils.findRequiredViewAsType(source, R.id.btnBuyBottom, "field 'btnBuyBottom'", LinearLayout.class);
    target.btnSellBottom = Utils.findRequiredViewAsType(source, R.id.btnSellBottom, "field 'btnSellBottom'", LinearLayout.class);
    // stockCode and stockName use the app's own SFUISemiBold and SFUIRegular view types, so the
    // layout must declare those same classes for the cast to succeed.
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
    target.container_identity = Utils.findRequiredViewAsType(source, R.id.container_identity, "field 'container_identity'", RelativeLayout.class);
    target.cbIsGtc = Utils.findRequiredViewAsType(source, R.id.cbIsGtc, "field 'cbIsGtc'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local before clearing the field lets the fields below still be nulled,
    // while a second call finds null and throws instead of doing nothing.
    FragmentAdvanceOrderPad target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the fragment's references to these views; every field set in
    // the constructor is cleared here, so a new binding needs a line in both places.
    target.inputPrice = null;
    target.inputLot = null;
    target.inputavailporto = null;
    target.inputAmount = null;
    target.iconUp = null;
    target.iconBottom = null;
    target.btnDropdownCondition = null;
    target.btnDropdownEquation = null;
    target.iconUpAdv = null;
    target.iconBottomAdv = null;
    target.inputPriceAdv = null;
    target.inputDateAdv = null;
    target.input_exp_date = null;
    target.btnBuyBottom = null;
    target.btnSellBottom = null;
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
    target.container_identity = null;
    target.cbIsGtc = null;
  }
}
