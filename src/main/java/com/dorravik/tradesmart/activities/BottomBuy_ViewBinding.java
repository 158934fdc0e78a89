/*
 * Connects the views of a BottomBuy screen to its fields through ButterKnife and releases them
 * again in unbind. The constructor looks up each view by resource id, checks its type and stores
 * it on the target. The bell icon also gets a click listener that calls target.onClickBell. unbind
 * nulls every bound field, removes that listener and can succeed only once per binding object.
 */
package com.dorravik.tradesmart.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

/**
 * Set while the binding is live; a null value marks that unbind has already run.
 */
public class BottomBuy_ViewBinding implements Unbinder {
  private BottomBuy target;

  /**
   * Kept so unbind can still reach the bell view and clear its listener after target.iconBell has
   * been set to null.
   */
  private View iconBellView;

  /**
   * Searches the decor view of the target's window, so the target's content must already be set;
   * otherwise the required lookups below fail.
   */
  public BottomBuy_ViewBinding(BottomBuy target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType throws an IllegalStateException naming the field when the id is
   * missing or the view has another type. A layout without R.id.input_lot, for example, fails here
   * instead of leaving inputLot null for later code.
   */
  public BottomBuy_ViewBinding(final BottomBuy target, View source) {
    this.target = target;

    View view;
    target.stockCode = Utils.findRequiredViewAsType(source, R.id.stockCode, "field 'stockCode'", SFUISemiBold.class);
    target.stockName = Utils.findRequiredViewAsType(source, R.id.stockName, "field 'stockName'", SFUIRegular.class);
    target.moreinfo = Utils.findRequiredViewAsType(source, R.id.moreInfo, "field 'moreinfo'", SFUIRegular.class);
    target.lbllast = Utils.findRequiredViewAsType(source, R.id.lbllast, "field 'lbllast'", SFUIRegular.class);
    target.lblchg = Utils.findRequiredViewAsType(source, R.id.lblchg, "field 'lblchg'", SFUIRegular.class);
    target.lblpercent = Utils.findRequiredViewAsType(source, R.id.lblpercent, "field 'lblpercent'", SFUIRegular.class);
    target.lblval = Utils.findRequiredViewAsType(source, R.id.lblval, "field 'lblval'", SFUIRegular.class);
    target.lbltradingid = Utils.findRequiredViewAsType(source, R.id.lbltradinggid, "field 'lbltradingid'", SFUIRegular.class);
    target.lblname = Utils.findRequiredViewAsType(source, R.id.lblname, "field 'lblname'", SFUIRegular.class);
    target.lblnob = Utils.findRequiredViewAsType(source, R.id.lblnob, "field 'lblnob'", SFUIRegular.class);
    target.lblfa = Utils.findRequiredViewAsType(source, R.id.lblfa, "field 'lblfa'", SFUIRegular.class);
    target.lblstockconfirm = Utils.findRequiredViewAsType(source, R.id.lblstockconfirm, "field 'lblstockconfirm'", SFUIRegular.class);
    target.lblpriceconfirm = Utils.findRequiredViewAsType(source, R.id.lblpriceconfirm, "field 'lblpriceconfirm'", SFUIRegular.class);
    target.lbllotconfirm = Utils.findRequiredViewAsType(source, R.id.lbllotconfirm, "field 'lbllotconfirm'", SFUIRegular.class);
    target.lblamountconfirm = Utils.findRequiredViewAsType(source, R.id.lblamountconfirm, "field 'lblamountconfirm'", SFUIRegular.class);
    target.lbgtcdate = Utils.findRequiredViewAsType(source, R.id.lbgtcdate, "field 'lbgtcdate'", SFUIRegular.class);
    target.inputPrice = Utils.findRequiredViewAsType(source, R.id.input_price, "field 'inputPrice'", EditText.class);
    target.inputLot = Utils.findRequiredViewAsType(source, R.id.input_lot, "field 'inputLot'", EditText.class);
    target.inputAmount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'inputAmount'", EditText.class);
    target.iconUp = Utils.findRequiredViewAsType(source, R.id.icon_up, "field 'iconUp'", ImageView.class);
    target.iconBottom = Utils.findRequiredViewAsType(source, R.id.icon_bottom, "field 'iconBottom'", ImageView.class);
    target.btnMaxBuy = Utils.findRequiredViewAsType(source, R.id.btnMaxBuy, "field 'btnMaxBuy'", SFUIRegular.class);
    target.btnMaxCash = Utils.findRequiredViewAsType(source, R.id.btnMaxCash, "field 'btnMaxCash'", SFUIRegular.class);
    // The bell is found once as a plain View and then cast, because the same view backs both the
    // iconBell field and the onClickBell handler, as the description string records.
    view = Utils.findRequiredView(source, R.id.iconBell, "field 'iconBell' and method 'onClickBell'");
    target.iconBell = Utils.castView(view, R.id.iconBell, "field 'iconBell'", ImageView.class);
    iconBellView = view;
    // DebouncingOnClickListener ignores clicks that come in before the main thread has run again
    // after the previous one. A fast double tap therefore usually calls onClickBell only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBell();
      }
    });
    target.lblFormTitle = Utils.findRequiredViewAsType(source, R.id.lblFormTitle, "field 'lblFormTitle'", SFUIRegular.class);
    target.cbIsGtc = Utils.findRequiredViewAsType(source, R.id.cbIsGtc, "field 'cbIsGtc'", CheckBox.class);
    target.inputDateAdv = Utils.findRequiredViewAsType(source, R.id.input_gtc, "field 'inputDateAdv'", EditText.class);
    target.viewBQHeader = Utils.findRequiredViewAsType(source, R.id.viewBQHeader, "field 'viewBQHeader'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BottomBuy target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above already sees null on any later call.
    this.target = null;

    // Nulling the view fields lets the BottomBuy object outlive its layout without keeping those
    // views reachable.
    target.stockCode = null;
    target.stockName = null;
    target.moreinfo = null;
    target.lbllast = null;
    target.lblchg = null;
    target.lblpercent = null;
    target.lblval = null;
    target.lbltradingid = null;
    target.lblname = null;
    target.lblnob = null;
    target.lblfa = null;
    target.lblstockconfirm = null;
    target.lblpriceconfirm = null;
    target.lbllotconfirm = null;
    target.lblamountconfirm = null;
    target.lbgtcdate = null;
    target.inputPrice = null;
    target.inputLot = null;
    target.inputAmount = null;
    target.iconUp = null;
    target.iconBottom = null;
    target.btnMaxBuy = null;
    target.btnMaxCash = null;
    target.iconBell = null;
    target.lblFormTitle = null;
    target.cbIsGtc = null;
    target.inputDateAdv = null;
    target.viewBQHeader = null;

    // The anonymous listener holds a reference to target, so removing it stops the bell view from
    // keeping the old target reachable.
    iconBellView.setOnClickListener(null);
    iconBellView = null;
  }
}
