/*
 * Connects the views of a BottomSell screen to its fields through ButterKnife and releases them in
 * unbind. The constructor resolves every required view by id, checks its type and assigns it to
 * the target. It also attaches a click listener to the bell icon that forwards to
 * target.onClickBell. Compared with the buy-side binding, it also binds lblavailport, and it binds
 * a single buttonmaxsell where the buy side has btnMaxBuy and btnMaxCash.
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

public class BottomSell_ViewBinding implements Unbinder {
  /**
   * Non-null only while the binding is active; unbind sets it to null and checks it to reject a
   * repeat call.
   */
  private BottomSell target;

  /**
   * Holds the bell view separately so its listener can be removed even after the matching field on
   * the target is cleared.
   */
  private View iconBellView;

  /**
   * Uses the decor view of the target's window as the search root, so the target must have its
   * content in place before this binding is created.
   */
  public BottomSell_ViewBinding(BottomSell target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong class makes the lookup throw an IllegalStateException that
   * names the field. Binding therefore fails all at once here rather than leaving a field such as
   * buttonmaxsell null for later code to trip over.
   */
  public BottomSell_ViewBinding(final BottomSell target, View source) {
    this.target = target;

    View view;
    target.viewBQHeader = Utils.findRequiredViewAsType(source, R.id.viewBQHeader, "field 'viewBQHeader'", LinearLayout.class);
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
    target.lblavailport = Utils.findRequiredViewAsType(source, R.id.lblavailport, "field 'lblavailport'", SFUIRegular.class);
    target.lblstockconfirm = Utils.findRequiredViewAsType(source, R.id.lblstockconfirm, "field 'lblstockconfirm'", SFUIRegular.class);
    target.lblpriceconfirm = Utils.findRequiredViewAsType(source, R.id.lblpriceconfirm, "field 'lblpriceconfirm'", SFUIRegular.class);
    target.lbllotconfirm = Utils.findRequiredViewAsType(source, R.id.lbllotconfirm, "field 'lbllotconfirm'", SFUIRegular.class);
    target.lblamountconfirm = Utils.findRequiredViewAsType(source, R.id.lblamountconfirm, "field 'lblamountconfirm'", SFUIRegular.class);
    target.inputPrice = Utils.findRequiredViewAsType(source, R.id.input_price, "field 'inputPrice'", EditText.class);
    target.inputLot = Utils.findRequiredViewAsType(source, R.id.input_lot, "field 'inputLot'", EditText.class);
    target.buttonmaxsell = Utils.findRequiredViewAsType(source, R.id.buttonmaxsell, "field 'buttonmaxsell'", SFUIRegular.class);
    target.iconUp = Utils.findRequiredViewAsType(source, R.id.icon_up, "field 'iconUp'", ImageView.class);
    target.iconBottom = Utils.findRequiredViewAsType(source, R.id.icon_bottom, "field 'iconBottom'", ImageView.class);
    // The bell view is looked up once, cast for the iconBell field and reused for the click
    // handler, so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.iconBell, "field 'iconBell' and method 'onClickBell'");
    target.iconBell = Utils.castView(view, R.id.iconBell, "field 'iconBell'", ImageView.class);
    iconBellView = view;
    // Rapid repeat taps that arrive before the main thread has run again are dropped by
    // DebouncingOnClickListener, so onClickBell is not fired twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBell();
      }
    });
    target.lblFormTitle = Utils.findRequiredViewAsType(source, R.id.lblFormTitle, "field 'lblFormTitle'", SFUIRegular.class);
    target.cbIsGtc = Utils.findRequiredViewAsType(source, R.id.cbIsGtc, "field 'cbIsGtc'", CheckBox.class);
    target.inputDateAdv = Utils.findRequiredViewAsType(source, R.id.input_gtc, "field 'inputDateAdv'", EditText.class);
    target.lbgtcdate = Utils.findRequiredViewAsType(source, R.id.lbgtcdate, "field 'lbgtcdate'", SFUIRegular.class);
    target.inputAmount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'inputAmount'", EditText.class);
  }

  @Override
  public void unbind() {
    BottomSell target = this.target;
    // Calling unbind twice on the same binding throws here, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means the check above catches every later call.
    this.target = null;

    // Releasing each bound view keeps the BottomSell instance from holding its views once the
    // binding is over.
    target.viewBQHeader = null;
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
    target.lblavailport = null;
    target.lblstockconfirm = null;
    target.lblpriceconfirm = null;
    target.lbllotconfirm = null;
    target.lblamountconfirm = null;
    target.inputPrice = null;
    target.inputLot = null;
    target.buttonmaxsell = null;
    target.iconUp = null;
    target.iconBottom = null;
    target.iconBell = null;
    target.lblFormTitle = null;
    target.cbIsGtc = null;
    target.inputDateAdv = null;
    target.lbgtcdate = null;
    target.inputAmount = null;

    // The listener refers to target, so it is detached here to keep the bell view from holding the
    // old target.
    iconBellView.setOnClickListener(null);
    iconBellView = null;
  }
}
