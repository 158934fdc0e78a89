/*
 * Lists orders from an OrderListSortAndFilter in a RecyclerView and shows, per row, amend and
 * withdraw icons whose visibility depends on the order's status. Each holder stores its bound
 * position, and both icon listeners read it at click time. A click first checks a cached PIN flag
 * and, if it is unset, shows a PIN dialog whose success sets the flag before opening AmendDialog
 * or WithdrawDialog for that row's order. The file also builds an inline amend form (price
 * stepping, fee-adjusted amount, validation, confirmation that sends an amended copy through
 * TradingConnection) and a withdraw confirmation showing market data before calling
 * withdrawOrderMulti.
 */
package com.dorravik.tradesmart.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.data.DataCache;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.AmendDialog;
import com.dorravik.tradesmart.activities.WithdrawDialog;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Rows, item count and the order behind each position all come from orderListSortAndFilter, which
 * also receives this adapter at construction.
 */
public class OpenBuyHeaderAdapter extends RecyclerView.Adapter<OpenBuyHeaderAdapter.MyViewHolder> {
    private Context ctx;
    /**
     * Built from the pattern "#,##0", so every number shown by this adapter has thousands
     * separators and no fraction digits.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");

    /**
     * Held at adapter level rather than per holder, so a PIN dialog opened from any row replaces
     * the previous one.
     */
    private DialogPinTrading dialogPinTrading = null;

    private OrderListSortAndFilter orderListSortAndFilter;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until onBindViewHolder runs; the click listeners read it when clicked, so they act
         * on whatever row the recycled holder is bound to at that moment.
         */
        public Integer position = null;
        public ImageView btnAmmend;
        public ImageView btnWithdraw;

        public MyViewHolder(View view) {
            super(view);

            btnAmmend = (ImageView) view.findViewById(R.id.btnAmmend);
            btnWithdraw = (ImageView) view.findViewById(R.id.btnWithdraw);


            // Both icons start hidden, and reinit shows them only for statuses that allow the
            // action.
            btnAmmend.setVisibility(View.GONE);
            btnWithdraw.setVisibility(View.GONE);

            btnAmmend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLog.msg("click ammend " + position);
                    // The flag lives in DataCache under "IS_PIN_INSERT" and defaults to false;
                    // once it is true, later clicks on any row skip the PIN dialog.
                    Boolean isPinInsert = (Boolean) DataCache.getInstance(ctx).get("IS_PIN_INSERT", false);
                    if (isPinInsert) {
                        show_ammend_dialog(position);
                    } else {
                        // One PIN dialog field is shared by both buttons and every row. It is
                        // rebuilt on every click, so its callback acts on the clicked button and row.
                        dialogPinTrading = null;
                        if (dialogPinTrading == null) {
                            dialogPinTrading = new DialogPinTrading(ctx, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int msg) {
                                    // On PIN_OK the flag is cached before opening the amend
                                    // dialog; any other result drops the dialog reference.
                                    if (msg == DialogPinTrading.PIN_OK) {
                                        DataCache.getInstance(ctx).put("IS_PIN_INSERT", new Boolean(true));
                                        show_ammend_dialog(position);
                                    } else {
                                        dialogPinTrading = null;
                                    }
                                }
                            });
                        }
                        dialogPinTrading.show();
                    }


                }
            });

            // Same PIN gate as the amend icon, but success leads to show_withdraw_dialog2 for the
            // bound position.
            btnWithdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLog.msg("click withdraw " + position);
                    Boolean isPinInsert = (Boolean) DataCache.getInstance(ctx).get("IS_PIN_INSERT", false);
                    if (isPinInsert) {
                        show_withdraw_dialog2(position);
                    } else {
                        dialogPinTrading = null;
                        if (dialogPinTrading == null) {
                            dialogPinTrading = new DialogPinTrading(ctx, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int msg) {
                                    if (msg == DialogPinTrading.PIN_OK) {
                                        DataCache.getInstance(ctx).put("IS_PIN_INSERT", new Boolean(true));
                                        show_withdraw_dialog2(position);
                                    } else {
                                        dialogPinTrading = null;
                                    }
                                }
                            });
                        }
                        dialogPinTrading.show();
                    }


                }
            });

        }

        /**
         * Looks up the order at the bound position and sets each icon's visibility from its
         * status. If the position is unset or the order is null, the icons keep the visibility
         * they already had.
         */
        public void reinit() {
            if (position != null) {
                Order order = orderListSortAndFilter.getItem(position);
                if (order != null) {
                    if (isValidAmend(order.getStatus()))
                        btnAmmend.setVisibility(View.VISIBLE);
                    else
                        btnAmmend.setVisibility(View.GONE);

                    if (isValidWithdraw(order.getStatus(), order))
                        btnWithdraw.setVisibility(View.VISIBLE);
                    else
                        btnWithdraw.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * registerManagers receives this adapter so the list object can reach it; ctx is kept for
     * dialogs and the DataCache lookups.
     */
    public OpenBuyHeaderAdapter(Context ctx, OrderListSortAndFilter orderListSortAndFilter) {
        this.orderListSortAndFilter = orderListSortAndFilter;
        this.ctx = ctx;
        this.orderListSortAndFilter.registerManagers(this);
    }

    /**
     * Leaves ctx and orderListSortAndFilter unset, so the binding and dialog methods here need the
     * two-argument constructor.
     */
    public OpenBuyHeaderAdapter() {
    }

    /**
     * Opens the WithdrawDialog for the order at the given position, or only logs when the list
     * returns null for it.
     */
    private void show_withdraw_dialog2(Integer position) {
        Order order = orderListSortAndFilter.getItem(position);
        if (order != null) {

            WithdrawDialog dialogViewOrder = new WithdrawDialog(ctx, R.style.ProgressDialog, order);
            dialogViewOrder.show();
        } else {
            LogManager.i(this, "---- order withdraw is null ");
        }
    }

    /**
     * Only the exact statuses "O" and "P" allow amending; the match is case-sensitive, so "o" does
     * not.
     */
    private boolean isValidAmend(String orderStatus) {
        return (orderStatus.equals("O") || orderStatus.equals("P")) ? true : false;
    }

    /**
     * Withdraw is allowed for "O" and "P", and for "o" only when the basket flag is the string
     * "1"; every other status is refused.
     */
    private boolean isValidWithdraw(String orderStatus, Order order) {
        if (orderStatus.equals("O") || orderStatus.equals("P")) {
            return true;
        } else if (orderStatus.equals("o")) {
            // status "o" can only be withdrawn when it belongs to a basket order
            EQLog.msg("check basketorder " + order.getIsBasketOrder());
            if (order.getIsBasketOrder().equals("1")) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Opens the AmendDialog for the order at the given position, or only logs when no order is
     * found there.
     */
    private void show_ammend_dialog(int position) {
        Order order = orderListSortAndFilter.getItem(position);
        if (order != null) {

            AmendDialog dialog;
            dialog = new AmendDialog(ctx, R.style.ProgressDialog, order);
            dialog.show();
        } else {
            LogManager.i(this, "---- order is null ");
        }
    }

    // parses a formatted number, ignoring thousands separators; empty text counts as 0
    private double getDouble(String value) {
        // Example: "1,250" has its commas stripped to "1250" and parses to 1250.0; text that is
        // not numeric after stripping makes parseDouble throw NumberFormatException.
        String tmp = value.isEmpty() ? "0" : value;
        char[] temp = tmp.toCharArray();
        tmp = "";
        for (char c : temp) {
            if (c == ',') continue;
            tmp += c;
        }

        return Double.parseDouble(tmp);
    }

    /**
     * Builds a two-stage amend dialog for the order at position: a form holding price, lot and
     * amount, then a confirmation table. The order is used without a null check.
     */
    private void show_ammend_dialog2(int position) {
        Order order = orderListSortAndFilter.getItem(position);


        AlertDialog.Builder diabuild = new AlertDialog.Builder(ctx, R.style.ProgressDialog);

        LayoutInflater adbInflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View eulaLayout = adbInflater.inflate(R.layout.dialog_action_ammend, null);
        diabuild.setView(eulaLayout);
        final AlertDialog alert = diabuild.create();
        RecyclerView ammendList = (RecyclerView) eulaLayout.findViewById(R.id.list_ammend);

        // The form and the confirmation table swap visibility, so only one stage is shown at a
        // time.
        final LinearLayout container_ammend_form = (LinearLayout) eulaLayout.findViewById(R.id.container_ammend_form);
        final LinearLayout container_ammend_table = (LinearLayout) eulaLayout.findViewById(R.id.container_ammend_table);


        final LinearLayout ammendOrderButton = (LinearLayout) eulaLayout.findViewById(R.id.btnAmmendOrder);
        final LinearLayout cancelAmmendButton = (LinearLayout) eulaLayout.findViewById(R.id.cancelAmmendButton);
        final LinearLayout confirmAmmendButton = (LinearLayout) eulaLayout.findViewById(R.id.confirmAmmendButton);
        final LinearLayout closeAmmend = (LinearLayout) eulaLayout.findViewById(R.id.closeAmmend);

        final EditText inputprice = (EditText) eulaLayout.findViewById(R.id.input_price);
        final EditText inputlot = (EditText) eulaLayout.findViewById(R.id.input_lot);
        final EditText inputamount = (EditText) eulaLayout.findViewById(R.id.input_amount);

        final SFUIRegular lblconfirmstock = (SFUIRegular) eulaLayout.findViewById(R.id.lblconfirmstock);
        final SFUIRegular lblconfirmprice = (SFUIRegular) eulaLayout.findViewById(R.id.lblconfirmprice);
        final SFUIRegular lblconfirmlot = (SFUIRegular) eulaLayout.findViewById(R.id.lblconfirmlot);
        final SFUIRegular lblconfirmamount = (SFUIRegular) eulaLayout.findViewById(R.id.lblconfirmamount);

        // Pre-fills the form from the order; for example, price 500 and lot 10 give an amount of
        // 500 × 10 × 100 = 500,000.
        inputprice.setText(formatter.format(order.getPrice()));
        inputlot.setText(formatter.format(order.getLot()));
        double amount = order.getPrice() * order.getLot() * 100;
        inputamount.setText(formatter.format(amount));

        final SFUIRegular lblstatus = (SFUIRegular) eulaLayout.findViewById(R.id.lblstatus);


        ImageView iconDown = (ImageView) eulaLayout.findViewById(R.id.icon_bottom);
        ImageView iconUp = (ImageView) eulaLayout.findViewById(R.id.icon_up);


        // Steps the price down one tick via OrderIDGenerator. The amount field receives the value
        // computed at the price before the step, with lot size taken from Utils.defaultLotSize.
        iconDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double oldPrice = getDouble(inputprice.getText().toString());
                double oldAmount = oldPrice * (getDouble(inputlot.getText().toString())) * Utils.defaultLotSize;

                double newPrice = OrderIDGenerator.getPriceDown(oldPrice);

                inputprice.setText(formatter.format(newPrice));
                inputamount.setText(formatter.format(oldAmount));
            }
        });

        // Same as the down arrow but steps the price up; the amount shown is again the one
        // computed before the step.
        iconUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double oldPrice = getDouble(inputprice.getText().toString());
                double oldAmount = oldPrice * (getDouble(inputlot.getText().toString())) * Utils.defaultLotSize;

                double newPrice = OrderIDGenerator.getPriceUp(oldPrice);
                inputprice.setText(formatter.format(newPrice));
                inputamount.setText(formatter.format(oldAmount));
            }
        });

        container_ammend_form.setVisibility(View.VISIBLE);

        ammendOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EQLog.msg("get new price " + inputprice.getText().toString() + " get new lot " + inputlot.getText());

                lblstatus.setText("");
                // Reads the edited fields and computes the amount with fee: the fee rate is a
                // percentage taken from the account's buy fee when BOS is "1", otherwise from its
                // sell fee. Example: 1,000,000 at 0.15 gives a fee of 1,500, which is added for
                // BOS "1" or "M" (1,001,500) and subtracted for any other BOS.
                double newPrice = getDouble(inputprice.getText().toString());
                double newLot = getDouble(inputlot.getText().toString());
                Double newAmount = newPrice * newLot * Utils.defaultLotSize;
                double newFee = 0;
                // Share count is lots times 100; this is compared with the order's volume and done
                // volume below.
                double newShare = 100 * newLot;

                Account userAccount = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
                String bos = order.getBOS();
                double fee = 0;
                if (bos.equals("1")) {
                    fee = userAccount.getFeeBuy();
                } else {
                    fee = userAccount.getFeeSell();
                }

                newFee = (newAmount * fee) / 100;

                if (order.getBOS().equals("1") || order.getBOS().equals("M")) {
                    newAmount += newFee;
                } else {
                    newAmount -= newFee;
                }

                // The checks run in order and stop at the first failure, showing its message in
                // lblstatus and leaving the form open.
                if (newPrice <= 0) {
                    lblstatus.setText("price must be greater than 0");
                    return;
                }

                if (newLot <= 0) {
                    lblstatus.setText("lot must be greater than 0");
                    return;
                }
                // At an unchanged price the share count may only go down. Example: an order of
                // 1,000 shares at 500, resubmitted at 500 with lot 10 (1,000 shares), is rejected;
                // lot 5 (500 shares) passes this check.
                if (order.getPrice().equals(newPrice) && newShare >= order.getVolume()) {
                    lblstatus.setText("cannot increase new share with same price");
                    return;
                }

                // The new share count must stay above what has already been filled; for example,
                // with 600 shares done, lot 5 (500 shares) is rejected.
                if (newShare <= order.getDoneVol()) {
                    lblstatus.setText("new share must be greater than done share");
                    return;
                }
                // All checks passed, so the confirmation table is filled with the validated values
                // and the form is hidden.
                lblconfirmstock.setText(order.getStock());
                lblconfirmprice.setText(formatter.format(newPrice));
                lblconfirmlot.setText(formatter.format(newLot));
                lblconfirmamount.setText(formatter.format(newAmount));

                container_ammend_form.setVisibility(View.GONE);
                container_ammend_table.setVisibility(View.VISIBLE);
            }
        });

        // Returns to the form with the entered values kept, so the user can edit them and validate
        // again.
        cancelAmmendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container_ammend_form.setVisibility(View.VISIBLE);
                container_ammend_table.setVisibility(View.GONE);
            }
        });

        confirmAmmendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps confirm and cancel for a close button, so the confirmation cannot be
                // pressed twice.
                confirmAmmendButton.setVisibility(View.GONE);
                cancelAmmendButton.setVisibility(View.GONE);
                closeAmmend.setVisibility(View.VISIBLE);


                // Shares per lot come from the order itself (volume ÷ lot). Example: volume 1,000
                // and lot 10 give 100 per lot, so a new lot of 5 gives volume 500. The lot was
                // already checked to be above zero before this table could be reached.
                double newLot = getDouble(inputlot.getText().toString());
                double oldVolume = order.getVolume() / order.getLot();
                double newVolume = newLot * oldVolume;

                Double vol = new Double(newVolume);


                Order amendOrder = new Order();
                // The amended order starts from a clone of the original's data vector, so the
                // setters below change the copy's list and not the original's.
                amendOrder.fromVector((Vector) order.getData().clone());
                amendOrder.setPrice(getDouble(inputprice.getText().toString()));
                // Links the new order to the original by id, then clears the market id and the
                // amend and withdraw fields so the copy carries none of the original's history.
                amendOrder.setPrevOrderId(order.getId());
                amendOrder.updateVolume(vol);
                amendOrder.setEntryTime(OrderIDGenerator.getTime());
                amendOrder.setMarketOrderId("");

                amendOrder.setEntryBy(TradingConnection.instance.username.toUpperCase());
                amendOrder.setAmendBy("");
                amendOrder.setAmendTime(null);
                amendOrder.setWithdrawBy("");
                amendOrder.setWithdrawTime(null);
                Account userAccount = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new String[]{order.getTradingId()});

                //add if bos buy and account type margin change bos to Margin Buy
                if ((amendOrder.getBOS().equals("1") || amendOrder.getBOS().equals("M")) && userAccount.getAccType().equals("MR")) {
                    amendOrder.setBOS("M");
                }

                amendOrder.setAccId(userAccount.getAccId());
                amendOrder.setTradingId(userAccount.getTradingId());
                String strNewId = OrderIDGenerator.gen(userAccount.getTradingId());
                amendOrder.setId(new String(strNewId));
                amendOrder.setInvType(userAccount.getInvType());

                // Both orders go to TradingConnection, the original identifying what is replaced
                // and the copy carrying the new price, volume and id; the dialog then closes.
                TradingConnection.instance.amendOrder(order, amendOrder);
                alert.dismiss();
            }
        });

        closeAmmend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // On Done or Next in the price field, recomputes the amount with fee. Unlike the form's
        // submit, this handles a missing account by using no fee, and adds the fee only when BOS
        // is "1". Returning false leaves the default editor-action handling to run.
        TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    Double newPrice = getDouble(inputprice.getText().toString());
                    Double newLot = getDouble(inputlot.getText().toString());
                    Double newAmount = newPrice * newLot * Utils.defaultLotSize;
                    double newFee = 0;


                    Account userAccount = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
                    if (userAccount != null) {
                        String bos = order.getBOS();
                        double fee = 0;
                        if (bos.equals("1")) {
                            fee = userAccount.getFeeBuy();
                        } else {
                            fee = userAccount.getFeeSell();
                        }

                        newFee = (newAmount * fee) / 100;
                    }

                    if (order.getBOS().equals("1")) {
                        newAmount += newFee;
                    } else {
                        newAmount -= newFee;
                    }

                    inputamount.setText(formatter.format(newAmount));
                    return false;
                }
                return false;
            }
        };

        inputprice.setOnEditorActionListener(editorListener);


        // Same recalculation as the price listener, attached to the lot field, so editing either
        // field refreshes the amount.
        TextView.OnEditorActionListener editorListener2 = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                EQLog.msg("onEditorAction " + actionId);

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                    Double newPrice = getDouble(inputprice.getText().toString());
                    Double newLot = getDouble(inputlot.getText().toString());
                    Double newAmount = newPrice * newLot * Utils.defaultLotSize;
                    double newFee = 0;

                    Account userAccount = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});
                    if (userAccount != null) {
                        String bos = order.getBOS();
                        double fee = 0;
                        if (bos.equals("1")) {
                            fee = userAccount.getFeeBuy();
                        } else {
                            fee = userAccount.getFeeSell();
                        }

                        newFee = (newAmount * fee) / 100;
                    }


                    if (order.getBOS().equals("1")) {
                        newAmount += newFee;
                    } else {
                        newAmount -= newFee;
                    }
                    inputamount.setText(formatter.format(newAmount));
                    return false;
                }

                return false;
            }
        };

        inputlot.setOnEditorActionListener(editorListener2);

        // The animation must be set on the window attributes before show() for it to apply to this
        // dialog.
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.setCancelable(true);
        alert.show();

    }

    /**
     * Builds a withdraw confirmation dialog for the order at position. Everything runs inside one
     * try block, so any exception, such as a missing order or view, is printed and the dialog is
     * not shown.
     */
    private void show_withdraw_dialog4654564(final int position) {


        try {
            AlertDialog.Builder diabuild = new AlertDialog.Builder(ctx, R.style.ProgressDialog);
            LayoutInflater layoutInflater = (LayoutInflater) this.ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View eulaLayout = layoutInflater.inflate(R.layout.dialog_action_withdraw, null);
            diabuild.setView(eulaLayout);
            final AlertDialog alert = diabuild.create();
            RecyclerView ammendList = (RecyclerView) eulaLayout.findViewById(R.id.list_withdraw);
            SFUIRegular questionText = (SFUIRegular) eulaLayout.findViewById(R.id.tvQuestionWIthdraw);

            LinearLayout cancelWithdrawButton = (LinearLayout) eulaLayout.findViewById(R.id.cancelWithdrawButton);
            LinearLayout confirmWithdrawButton = (LinearLayout) eulaLayout.findViewById(R.id.confirmWithdrawButton);
            LinearLayout closeWithdrawButton = (LinearLayout) eulaLayout.findViewById(R.id.closeWithdraw);

            SFUISemiBold stockText = (SFUISemiBold) eulaLayout.findViewById(R.id.textstock);
            SFUIRegular stockname = (SFUIRegular) eulaLayout.findViewById(R.id.textstockname);


            SFUIRegular lblprice = (SFUIRegular) eulaLayout.findViewById(R.id.lblprice);
            SFUIRegular lblvolume = (SFUIRegular) eulaLayout.findViewById(R.id.lblvolume);
            SFUIRegular lblamount = (SFUIRegular) eulaLayout.findViewById(R.id.lblamount);

            SFUIRegular textwithdraw = (SFUIRegular) eulaLayout.findViewById(R.id.textwithdraw);
            SFUIRegular lblstock = (SFUIRegular) eulaLayout.findViewById(R.id.lblstock);
            SFUIRegular lbllast = (SFUIRegular) eulaLayout.findViewById(R.id.lbllast);
            SFUIRegular lblchg = (SFUIRegular) eulaLayout.findViewById(R.id.lblchg);
            SFUIRegular lblpercent = (SFUIRegular) eulaLayout.findViewById(R.id.lblpercent);
            SFUIRegular lblval = (SFUIRegular) eulaLayout.findViewById(R.id.lblval);
            SFUIRegular textTitle = (SFUIRegular) eulaLayout.findViewById(R.id.textTitleConfirm);

            Order order = orderListSortAndFilter.getItem(position);
            // Any BOS other than "1" is labelled SELL.
            String bos = order.getBOS().equals("1") ? "BUY" : "SELL";

            textwithdraw.setText("[WITHDRAW ORDER]");
            textTitle.setText("WITHDRAW " + bos + " CONFIRMATION");

            // Order value is price × lot × Utils.defaultLotSize; the fee is applied to it by
            // getAmountWithFee below.
            double lblamountDouble = order.getPrice() * order.getLot();
            double valueshare = Utils.defaultLotSize * lblamountDouble;

            // The value percent is set here, but it is replaced with "0" when no stock summary is
            // found.
            lblval.setText(StockParser.getStockValPercent(order.getStock()) + "%");


            // The summary is looked up under the stock code with "#RG" appended; when it is
            // absent, last, change and percent all show "0".
            StockSummary stock = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(order.getStock() + "#RG");
            if (stock != null) {
                lbllast.setText(stock.getFormattedClosing());
                lblchg.setText(stock.getFormattedRealChange());
                lblpercent.setText(stock.getFormattedPercent());

                lbllast.setTextColor(stock.getColorLast());
                lblchg.setTextColor(stock.getColorChg());
                lblpercent.setTextColor(stock.getColorChg());
            } else {
                lbllast.setText("0");
                lblchg.setText("0");
                lblpercent.setText("0");
                lblval.setText("0");
            }


            Account userAccount = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{order.getTradingId()});


            double amount = OrderIDGenerator.getAmountWithFee((order.getBOS().equals("1") ? "BUY" : "SELL"), valueshare, userAccount);


            stockText.setText(order.getStock());
            lblstock.setText(order.getStock());


            // The stock name label is filled only when the stock feed has an entry; otherwise it
            // keeps its layout text.
            Stock stockname1 = (Stock) FeedParser.getInstance().get(FeedParser.PARSER_STOCK).getSingleData(order.getStock());

            if (stockname1 != null) {
                stockname.setText(stockname1.getName());
            }


            lblprice.setText(formatter.format(order.getPrice()));
            lblvolume.setText(formatter.format(order.getLot()));
            lblamount.setText(formatter.format(amount));


            cancelWithdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            // Fetches the order again at click time instead of reusing the one shown, wraps it in
            // a one-element Vector and sends it through withdrawOrderMulti.
            confirmWithdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Order order = orderListSortAndFilter.getItem(position);
                    Vector orders = new Vector();
                    orders.add(order);
                    TradingConnection.instance.withdrawOrderMulti(orders);
                    alert.dismiss();
                }
            });


            closeWithdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });


            // The list in the withdraw layout gets a BottomSheetAdapter with an empty list.
            BottomSheetAdapter bsa = new BottomSheetAdapter(ctx, new ArrayList<>());
            ammendList.setLayoutManager(new LinearLayoutManager(ctx));
            ammendList.setItemAnimator(new DefaultItemAnimator());
            ammendList.setAdapter(bsa);


            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.setCancelable(true);
            alert.show();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_open_buy_header, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Order order = orderListSortAndFilter.getItem(position);
        // The position must be stored before reinit, since reinit looks up the order through it.
        holder.position = position;
        holder.reinit();
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the sort-and-filter list, so it follows whatever that list
        // currently holds.
        return orderListSortAndFilter.getItemCount();
    }
}
