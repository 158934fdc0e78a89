/*
 * Shows one portfolio holding in a dialog and keeps it priced from the feed for the stock on the
 * RG board. initView fills the labels from a cached stock summary, or from the holding's own
 * closing price if none is cached. onStart registers for feed transactions and asks for a
 * snapshot. onTransactionReceived turns each reply or realtime push into a StockSummary and hands
 * it to newMessage, which redraws on the handler's thread. After the snapshot reply, realtime
 * updates are switched on, and onStop switches them off; the started flag links these steps.
 */
package com.dorravik.tradesmart.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.fragments.TabbedARO;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.Vector;

public class PortfolioDialog extends Dialog implements onStockSummReceiverListener, EQSSLTCPProcessor.Listener {

    private SFUIRegular btnOK, btnARO;
    private LinearLayout pnlParent;
    private SFUIRegular lblstock, lbllast, lblavg, lblbeglot, lblbegshare, lbldonelot, lbldoneshare, lbltotlot, lbltotshare, lblopenbuylot, lblopenselllot, lblmarketval, lblunr, lblunrpercent;

    /**
     * Whole-number format used for prices, lots, shares and market value.
     */
    private DecimalFormat decimalFormat = Utils.getDecimalFormat("#,##0");
    /**
     * One-decimal format, used only for the unrealized profit/loss value and percent.
     */
    private DecimalFormat decimalWithDecFormat = Utils.getDecimalFormat("#,##0.0");

    /**
     * Created with the dialog, so it posts to the looper of the thread that built it; feed
     * callbacks use it to touch views from there.
     */
    private Handler handler = new Handler();
    /**
     * True between onStart and onStop; checked before realtime updates are requested, so a
     * snapshot reply that arrives after the dialog stopped does not restart them.
     */
    private boolean started;
    private Portfolio portfolio;
    
    /**
     * Text colors for positive, negative and zero profit/loss, resolved once from resources in the
     * constructor.
     */
    int colplus;
    int colminus;
    int colzero;

    public PortfolioDialog(Context context, int theme, Portfolio portfolio) {
        super(context, theme);
        this.portfolio = portfolio;
        this.colplus = context.getResources().getColor(R.color.plus);
        this.colminus = context.getResources().getColor(R.color.minus);
        this.colzero = context.getResources().getColor(R.color.zero);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_portfolio_stock);
        initView();
    }

    public void initView() {
        lblstock = (SFUIRegular) findViewById(R.id.lblstock);
        lbllast = (SFUIRegular) findViewById(R.id.lbllast);
        lblavg = (SFUIRegular) findViewById(R.id.lblavg);

        lblunr = (SFUIRegular) findViewById(R.id.lblunr);
        lblunrpercent = (SFUIRegular) findViewById(R.id.lblunrpercent);

        lblbeglot = (SFUIRegular) findViewById(R.id.lblbeglot);
        lblbegshare = (SFUIRegular) findViewById(R.id.lblbegshare);
        lbldonelot = (SFUIRegular) findViewById(R.id.lbldonelot);

        lbldoneshare = (SFUIRegular) findViewById(R.id.lbldoneshare);
        lbltotlot = (SFUIRegular) findViewById(R.id.lbltotlot);
        lbltotshare = (SFUIRegular) findViewById(R.id.lbltotshare);

        lblopenbuylot = (SFUIRegular) findViewById(R.id.lblopenbuylot);
        lblopenselllot = (SFUIRegular) findViewById(R.id.lblopenselllot);
        lblmarketval = (SFUIRegular) findViewById(R.id.lblmarketval);

        pnlParent = (LinearLayout) findViewById(R.id.pnlParent);
        btnARO = (SFUIRegular) findViewById(R.id.btnARO);
        btnOK = (SFUIRegular) findViewById(R.id.btnClose);

        // OK closes the dialog.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Opens the stock on the RG board through the application's watchlist handler and stores 0
        // under the TabbedARO tab key before doing so, then closes this dialog.
        btnARO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stock = portfolio.getStock();
                String board = "RG";
                
        		String sClsName = TabbedARO.class.getName();
        		com.brarizo.data.Utils.putInt("tab_selected_" + sClsName, 0);
                DataFeedApplication.getInstance().watchlistClick(stock, board, 1);
                dismiss();
            }
        });
        // Tapping the outer panel also closes the dialog.
        pnlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Summaries are cached under "stock#board", so the key is the stock code plus "#RG".
        if (portfolio != null) {
            StockSummary ss = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(portfolio.getStock() + "#RG");
            if (ss != null) {
                // A cached summary supplies the last price and its change color.
                lbllast.setText(decimalFormat.format(ss.getClosing()));
                lbllast.setTextColor(ss.getColorChg());
                portfolio.setLastPrice(ss.getClosing());
                // calculate runs after the last price is set, and every label below is read only
                // after it.
                portfolio.calculate();
                
                LogManager.i(this, "ss.first = " + ss.getClosing());
            } else {
                // No cached summary: fall back to the holding's closing price in the neutral
                // color.
                lbllast.setText(decimalFormat.format(portfolio.getClosingPrice()));
                lbllast.setTextColor(colzero);
                portfolio.setLastPrice(portfolio.getClosingPrice());
                portfolio.calculate();
                
                LogManager.i(this, "ss.first.with.null = " + portfolio.getClosingPrice());
            }

            lblstock.setText(portfolio.getStock());
            lblavg.setText(decimalFormat.format(portfolio.getAvgPrice()));
            lblbeglot.setText(decimalFormat.format(portfolio.getBegLot()));
            lblbegshare.setText(decimalFormat.format(portfolio.getBegVolume()));
            lbldonelot.setText(decimalFormat.format(portfolio.getDoneLot()));
            lbldoneshare.setText(decimalFormat.format(portfolio.getDoneVol()));

            lblunr.setText(decimalWithDecFormat.format(portfolio.getPLValue()));
            lblunrpercent.setText(decimalWithDecFormat.format(portfolio.getPLPercent()) + "%");
            // Lots are shares divided by 100, so a total of 2,500 shares shows as 25 lots.
            lbltotlot.setText(decimalFormat.format(portfolio.getTotalQty().doubleValue() / 100.0));
            lbltotshare.setText(decimalFormat.format(portfolio.getTotalQty()));

            lblopenbuylot.setText(decimalFormat.format(portfolio.getOpenBuyVol().doubleValue() / 100.0));
            lblopenselllot.setText(decimalFormat.format(portfolio.getOpenSellVol().doubleValue() / 100.0));
            lblmarketval.setText(decimalFormat.format(portfolio.getValueLastPrice()));

            // The sign of the profit/loss value picks one color for both the value and the
            // percent; exactly zero uses the neutral color.
            if (portfolio.getPLValue() < 0) {
                lblunr.setTextColor(colminus);
                lblunrpercent.setTextColor(colminus);
            } else if (portfolio.getPLValue() > 0) {
                lblunr.setTextColor(colplus);
                lblunrpercent.setTextColor(colplus);
            } else {
                lblunr.setTextColor(colzero);
                lblunrpercent.setTextColor(colzero);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    	
		// Registers before sending the request so the reply reaches onTransactionReceived.
		FeedEngine.getInstance().addListener(this);
		
		// request the current stock summary snapshot for the RG board
		EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
		// The request data uses the same "stock#RG" key as the cache lookup.
		trx.setData(portfolio.getStock() + "#RG");
		FeedEngine.getInstance().performTransaction(trx);
    }

    protected void onStart456() {
        super.onStart();
        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, this);
        if (portfolio != null)
        	FeedParser.getInstance().subscribe("5S", "5S|" + portfolio.getStock() + "#RG");
    }

    @Override
    protected void onStop() {
		super.onStop();
		started = false;

    	// The cast picks the EQSSLTCPProcessor.Listener role for removal, matching what onStart
    	// registered.
    	FeedEngine.getInstance().removeListener((EQSSLTCPProcessor.Listener)this);
		// stop realtime stock summary updates
		performReal("FR5S", "0!" + portfolio.getStock() + "#" + "RG");
    }

    protected void onStop456() {
        super.onStop();
        FeedParser.getInstance().unsubscribe("5S", "5S|" + portfolio.getStock() + "#RG");
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, this);
    }

	@Override
	public void newMessage(final StockSummary ss) {
		// Only summaries for this holding's stock on the RG board are applied; others from the
		// shared feed are ignored.
		if (portfolio != null && portfolio.getStock().equals(ss.getCode()) && ss.getBoard().equals("RG")) {
			try {
				// Feed messages may arrive on a non-UI thread, so the view updates are posted to
				// the handler rather than run here.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Repeats initView's rendering with the live price: set last price,
						// recalculate, then refresh every label and the profit/loss colors.
						lbllast.setText(decimalFormat.format(ss.getClosing()));
						lbllast.setTextColor(ss.getColorChg());
						portfolio.setLastPrice(ss.getClosing());
						portfolio.calculate();

						lblstock.setText(portfolio.getStock());
						lblavg.setText(decimalFormat.format(portfolio.getAvgPrice()));
						lblbeglot.setText(decimalFormat.format(portfolio.getBegLot()));
						lblbegshare.setText(decimalFormat.format(portfolio.getBegVolume()));
						lbldonelot.setText(decimalFormat.format(portfolio.getDoneLot()));
						lbldoneshare.setText(decimalFormat.format(portfolio.getDoneVol()));

						lblunr.setText(decimalWithDecFormat.format(portfolio.getPLValue()));
						lblunrpercent.setText(decimalWithDecFormat.format(portfolio.getPLPercent()) + "%");
						lbltotlot.setText(decimalFormat.format(portfolio.getTotalQty().doubleValue() / 100.0));
						lbltotshare.setText(decimalFormat.format(portfolio.getTotalQty()));

						lblopenbuylot.setText(decimalFormat.format(portfolio.getOpenBuyVol().doubleValue() / 100.0));
						lblopenselllot.setText(decimalFormat.format(portfolio.getOpenSellVol().doubleValue() / 100.0));
						lblmarketval.setText(decimalFormat.format(portfolio.getValueLastPrice()));

						if (portfolio.getPLValue() < 0) {
							lblunr.setTextColor(colminus);
							lblunrpercent.setTextColor(colminus);
						} else if (portfolio.getPLValue() > 0) {
							lblunr.setTextColor(colplus);
							lblunrpercent.setTextColor(colplus);
						} else {
							lblunr.setTextColor(colzero);
							lblunrpercent.setTextColor(colzero);
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public void newMessage(Vector<StockSummary> stocks) {
        // Each summary in a batch goes through the single-item filter.
        for (final StockSummary ss : stocks) {
            newMessage(ss);
        }
    }

	/**
	 * Connection events need no action here; the dialog reacts only to received transactions.
	 */
	@Override
	public void onConnected(EQSSLTCPProcessor processor) {
		
	}

	@Override
	public void onDisconnected(EQSSLTCPProcessor processor) {
		
	}

	@Override
	public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction transaction) {
		EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
		LogManager.i(this, "get trx : "+trx.getTypedata()+":"+trx.getData());
		
		// Handles both the snapshot reply and realtime pushes whose type starts with "RT5S|";
		// every other transaction type is ignored.
		if (trx.getTypedata().equals(FeedEngine.TR_STOCK_SUMM) || trx.getTypedata().startsWith("RT5S|")) {
			
			// A reply whose body is "empty" carries no summary, so nothing is parsed or shown.
			if (!trx.getData().contentEquals("empty")) {
	    		StockSummary ss = new StockSummary(trx.getData());
	    		// Runs the shared parser step on the new summary before it is shown.
	    		StockSummParser.renderSS(ss);
	    		newMessage(ss);
	    	}
			
			// Only the snapshot reply leads on to the realtime request; realtime pushes skip this
			// block.
			if (trx.getTypedata().equals(FeedEngine.TR_STOCK_SUMM)) {
				// snapshot received, start realtime stock summary updates unless the dialog has stopped
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Read on the handler's thread, the same thread that clears it in onStop,
						// so a late reply after the dialog stopped sends no start request.
						if (started) {
							performReal("FR5S", "1!" + portfolio.getStock() + "#RG");
						}
					}
				});
	        }
		}
	}
	
	/**
	 * Builds a feed transaction of the given type, sets its data and sends it.
	 */
	public void performReal(String type, String data) {
    	EQStringTCPTransaction trx = FeedEngine.getInstance().createTransaction(type);
	    trx.setData(data);
		FeedEngine.getInstance().performTransaction(trx);
    }

	/**
	 * Handshake, keep-alive and server address callbacks are part of the listener interface and do
	 * nothing here.
	 */
	@Override
	public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream input, DataOutputStream output) throws Exception {
		
	}

	@Override
	public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream input, DataOutputStream output) {
		
	}

	@Override
	public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {
		
	}
}
