/*
 * Shows the cash and account figures of one trading account, plus portfolio totals, on a
 * pull-to-refresh screen. onResume renders the account already in TradingStore and sends an
 * account request; its reply is parsed and stored, and a portfolio request for the same trading id
 * follows. The portfolio reply becomes per-stock rows and a TOTAL row, then one bulk stock-summary
 * request for every held stock, after which each price line and each real-time "RT5" message
 * rebuilds the TOTAL. The fields account, sacc and substocksumm are shared by every callback.
 * onStop hands the outstanding keys to performReal with the "0!" prefix and clears them.
 */
package com.dorravik.tradesmart.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.listener.onPortfolioListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.trading.model.Stock;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Acts as the onAccountListener for pushed account updates and as the NetworkClient for requests
 * it sends with itself as client, which show the progress indicator. Pull-to-refresh requests go
 * through networkClientPullReq instead, so they drive the swipe spinner.
 */
public class PortfolioCash extends BaseFragment implements onAccountListener, NetworkClient {
    @BindView(R.id.lbltopup)
    SFUIRegular lbltopup;
    @BindView(R.id.lblForceSellTopup)
    SFUIRegular lblforcesell;
    View view;
    @BindView(R.id.lblt4rec)
    SFUIRegular lblt4rec;
    @BindView(R.id.lblt3rec)
    SFUIRegular lblt3rec;
    @BindView(R.id.lblt2rec)
    SFUIRegular lblt2rec;
    @BindView(R.id.lblt1rec)
    SFUIRegular lblt1rec;
    @BindView(R.id.lblcurratio)
    SFUIRegular lblcurratio;
    @BindView(R.id.lblcreditlimit)
    SFUIRegular lblcreditlimit;
    @BindView(R.id.lblmatchedsell)
    SFUIRegular lblmatchedsell;
    @BindView(R.id.lblmatchedbuy)
    SFUIRegular lblmatchedbuy;
    @BindView(R.id.lblopensell)
    SFUIRegular lblopensell;
    @BindView(R.id.lblopenbuy)
    SFUIRegular lblopenbuy;
    @BindView(R.id.lblstartingbal)
    SFUIRegular lblstartingbal;
    @BindView(R.id.lblaccstatus)
    SFUIRegular lblaccstatus;
    @BindView(R.id.refreshPull)
    SwipeRefreshLayout refreshPull;
    @BindView(R.id.lblnob)
    SFUIRegular lblnob;
    @BindView(R.id.lblnetap)
    SFUIRegular lblnetap;
    @BindView(R.id.lblmarketvalra)
    SFUIRegular lblmarketvalra;
    @BindView(R.id.lblgrossamount)
    SFUIRegular lblgrossamount;
    @BindView(R.id.lblfa)
    SFUIRegular lblfa;
    @BindView(R.id.lblbegrdn)
    SFUIRegular lblbegrdn;
    @BindView(R.id.lblprevassets)
    SFUIRegular lblprevasset;
    @BindView(R.id.lblwithdrawal)
    SFUIRegular lblwithdrawal;
    @BindView(R.id.lbltotassets)
    SFUIRegular lbltotalassets;
    @BindView(R.id.lblmarketval)
    SFUIRegular lblmarketval;
    @BindView(R.id.lblcashrdn)
    SFUIRegular lblcashrdn;
    @BindView(R.id.lblunrealized)
    SFUIRegular lblunrealized;
    @BindView(R.id.lblt1pay)
    SFUIRegular lblt1pay;
    @BindView(R.id.lblt2pay)
    SFUIRegular lblt2pay;
    @BindView(R.id.lblt3pay)
    SFUIRegular lblt3pay;
    @BindView(R.id.lblt4pay)
    SFUIRegular lblt4pay;


    /**
     * Whole-number format for amounts, used by most labels.
     */
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    /**
     * Two-decimal format, used only for the current ratio, e.g. 45.5 is shown as 45.50 followed by
     * "%".
     */
    private NumberFormat decFormat2 = Utils.getDecimalFormat("#,###.00");
    /**
     * Formats settlement dates with a two-digit day and an unpadded month for the T1 to T4 receive
     * labels.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
    /**
     * By its pattern, negative values are shown in parentheses, e.g. -1234.5 as (1,234.50); used
     * for the T1 to T4 payments, force sell and top-up.
     */
    private NumberFormat decFormat = Utils.getDecimalFormat("#,###.00;(#,###.00)");
    /**
     * Receives TOTAL portfolio rows and writes them to the labels; built in onResume and called
     * directly by onTRPortfolio and by the stock-summary listener.
     */
    private onPortfolioListener portfolioListener;
    /**
     * Label colours read from resources on each resume, so they are set before any render can
     * happen.
     */
    private int colplus, colminus, colzero;
    /**
     * Trading id of the selected account. An empty value means no account is selected, and
     * newMessage(Account) then ignores every push.
     */
    private String sacc = "";
    /**
     * The account whose figures are on screen. It is replaced by each parsed account reply and by
     * matching pushes, and portfolioListener writes market values into it.
     */
    private Account account;
    /**
     * Turns each stock-summary line into a new TOTAL for the selected account.
     * onTransactionReceived and onRealTransaction call it directly.
     */
    private onStockSummReceiverListener onStockSummReceiverListener;
    /**
     * Client for the refresh chain: the account reply triggers the portfolio request, and the
     * portfolio reply stops the spinner.
     */
    private NetworkClient networkClientPullReq;
    private Unbinder unbinder;
    /**
     * Concatenated "CODE#RG|" keys for the current portfolio. It is empty when nothing is
     * outstanding, and the bulk request, the "1!" and "0!" calls to performReal and onStop all
     * check it.
     */
    private String substocksumm = "";

    public PortfolioCash() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds every @BindView label; the views exist only from here
        // until onDestroyView.
        this.view = inflater.inflate(R.layout.fragment_portfolio_cash, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings created in onCreateView, pairing the two calls over the view's
        // lifetime.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

        // Registers for pushed account messages; onStop removes the registration, so pushes reach
        // this fragment only while it is started.
        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);

        onStockSummReceiverListener = new onStockSummReceiverListener() {
            @Override
            public void newMessage(StockSummary model) {
                // Only the regular board ("RG") counts, matching the "#RG" keys requested in
                // onTRPortfolio.
                if (model.getBoard().equals("RG")) {

                    String code = model.getCode();
                    String accId = "";
                    if (account != null) {
                        accId = account.getAccId();
                    }
                    // A summary for a stock this account does not hold finds no row for the key
                    // pair and is ignored.
                    Portfolio pfkey = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new Object[]{accId, code});
                    if (pfkey != null) {
                        LogManager.i(this, "pf stock=" + model.getCode());
                        Portfolio pfsumm = new Portfolio();
                        pfsumm.setPLPercent(0.00);
                        pfsumm.setPLValue(0.00);
                        pfsumm.setMarketValRA(0.00);
                        pfsumm.setValueLastPrice(0.00);
                        pfsumm.setGrossValue(0.00);
                        pfsumm.setTradingId(accId);
                        pfsumm.setStock("TOTAL");

                        Double PLPercent;
                        int size = TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).size();
                        for (int i = 0; i < size; i++) {
                            Portfolio pf = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByIndex(i);
                            if (pf != null) {
                                if (!pf.getStock().equals("TOTAL")) {
                                    if (pf.getTradingId().equals(account.getTradingId())) {
                                        if (pf.getStock().equals(model.getCode())) {
                                            pf.setLastPrice(model.getClosing());
                                        }
                                        PLPercent = ((pf.getPLValue() / pf.getGrossValue()) * 100);
                                        pfsumm.setPLValue(pfsumm.getPLValue() + pf.getPLValue());
                                        pfsumm.setMarketValRA(pfsumm.getMarketValRA() + pf.getMarketValRA());
                                        pfsumm.setPLPercent(pfsumm.getPLPercent() + PLPercent);
                                        pfsumm.setValueLastPrice(pfsumm.getValueLastPrice() + pf.getValueLastPrice());
                                        pfsumm.setGrossValue(pfsumm.getGrossValue() + pf.getGrossValue());
                                        LogManager.i(this, "TOTAL.pfsumm = " + pfsumm.getStock() + "|" + pfsumm.getMarketValRA());
                                    }
                                }
                            }

                        }

                        //adding to store
                        TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(pfsumm, false);

                        portfolioListener.newMessage(pfsumm);
                    }
                }
            }

            @Override
            public void newMessage(Vector<StockSummary> model) {
                for (StockSummary summary : model) {
                    newMessage(summary);
                }
            }
        };


        // Takes only TOTAL rows whose trading id matches the on-screen account. Rows for other
        // accounts, and per-stock rows, are dropped before the UI thread is touched.
        portfolioListener = new onPortfolioListener() {
            @Override
            public void newMessage(final Portfolio model) {
                if ((account != null) && (account.getTradingId().equals(model.getTradingId()))) {
                    if (model.getStock().equals("TOTAL")) {
                        if (model.getTradingId().equals(account.getTradingId())) {
                            // Callers reach this from network and feed callbacks, so label writes
                            // are posted to the UI thread.
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogManager.i(this, "portfolio total ,ma=" + model.getValueLastPrice() + ",gross=" + model.getGrossValue() + ",tradingid=" + model.getTradingId());

                                    double marketValRA = model.getMarketValRA();
                                    double marketVal = model.getValueLastPrice();

                                    lblgrossamount.setText(formatter.format(model.getGrossValue()));
                                    lblmarketval.setText(formatter.format(marketVal));
                                    lblmarketvalra.setText(formatter.format(marketValRA));
                                    lblunrealized.setText(formatter.format(model.getPLValue()));

                                    // Colouring rule used across the screen: negative takes the
                                    // minus colour, positive the plus colour, and exactly zero
                                    // black.
                                    if (model.getPLValue() < 0) {
                                        lblunrealized.setTextColor(colminus);
                                    } else if (model.getPLValue() > 0) {
                                        lblunrealized.setTextColor(colplus);
                                    } else {
                                        lblunrealized.setTextColor(Color.BLACK);
                                    }


                                    if (account != null) {

                                        // Keeps the market values on the account so that a later
                                        // renderAccount computes the same total assets as this
                                        // listener.
                                        account.setMarketVal(marketVal);
                                        account.setMarketValRa(marketValRA);
                                        double netAC = account.getNetAC();
                                        // Total assets are the net cash plus the market value at
                                        // last price, e.g. 2,000,000 net plus 3,500,000 market
                                        // value shows 5,500,000.
                                        double NOB = marketVal + netAC;
                                        lbltotalassets.setText(formatter.format(NOB));

                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void newMessage(Vector<Portfolio> model) {

            }
        };

        // Listener actually used by the transaction callbacks. It keys on the trading id, the same
        // id that onTRPortfolio rows are stored under.
        onStockSummReceiverListener = new onStockSummReceiverListener() {
            @Override
            public void newMessage(StockSummary model) {
                // Summaries for other boards are skipped; the portfolio keys are requested only
                // for "RG".
                if (model.getBoard().equals("RG")) {

                    String code = model.getCode();
                    // Without an account the id stays empty, so the lookup below finds no row and
                    // nothing is recomputed.
                    String accId = "";
                    if (account != null) {
                        accId = account.getTradingId();
                    }
                    // The key pair is trading id plus stock code, so a summary for a stock outside
                    // this account's portfolio ends the handler here.
                    Portfolio pfkey = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new Object[]{accId, code});
                    if (pfkey != null) {
                        LogManager.i(this, "pf stock=" + model.getCode());
                        // A fresh TOTAL row is built from zero on every price, never adjusted
                        // incrementally, so rows removed from the store drop out of the sum.
                        Portfolio pfsumm = new Portfolio();
                        pfsumm.setPLPercent(0.00);
                        pfsumm.setPLValue(0.00);
                        pfsumm.setMarketValRA(0.00);
                        pfsumm.setValueLastPrice(0.00);
                        pfsumm.setGrossValue(0.00);
                        pfsumm.setTradingId(accId);
                        pfsumm.setStock("TOTAL");

                        Double PLPercent;
                        int size = TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).size();
                        // Walks every portfolio row in the store, summing only this account's
                        // per-stock rows; existing TOTAL rows are skipped so they are not counted
                        // into themselves.
                        for (int i = 0; i < size; i++) {
                            Portfolio pf = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByIndex(i);
                            if (pf != null) {
                                if (!pf.getStock().equals("TOTAL")) {
                                    if (pf.getTradingId().equals(accId)) {
                                        // Only the row for the quoted stock gets the new closing
                                        // price; the other rows keep the prices already set on
                                        // them.
                                        if (pf.getStock().equals(model.getCode())) {
                                            pf.setLastPrice(model.getClosing());
                                        }
                                        PLPercent = ((pf.getPLValue() / pf.getGrossValue()) * 100);
                                        pfsumm.setPLValue(pfsumm.getPLValue() + pf.getPLValue());
                                        pfsumm.setMarketValRA(pfsumm.getMarketValRA() + pf.getMarketValRA());
                                        pfsumm.setPLPercent(pfsumm.getPLPercent() + PLPercent);
                                        pfsumm.setValueLastPrice(pfsumm.getValueLastPrice() + pf.getValueLastPrice());
                                        pfsumm.setGrossValue(pfsumm.getGrossValue() + pf.getGrossValue());
                                    }
                                }
                            }

                        }
                        // Same rule as in onTRPortfolio: total P/L over total gross, e.g. 50,000
                        // over 1,000,000 gives 5.0, and 0.00 when the gross value is zero.
                        pfsumm.setPLPercent(pfsumm.getGrossValue() != 0 ? (pfsumm.getPLValue() / pfsumm.getGrossValue()) * 100 : 0.00);

                        //adding to store
                        TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(pfsumm, false);

                        // Hands the new TOTAL straight to the label listener, which posts the
                        // update to the UI thread.
                        portfolioListener.newMessage(pfsumm);
                    }
                }
            }

            @Override
            public void newMessage(Vector<StockSummary> model) {
                for (StockSummary summary : model) {
                    newMessage(summary);
                }
            }
        };

        //pull refresh: account request, then portfolio request
        networkClientPullReq = new NetworkClient() {
            // No progress dialog for refresh requests; the swipe spinner is the indicator.
            @Override
            public void onStarted(NetworkProcessor networkProcessor) {

            }

            @Override
            public void onEnded(NetworkProcessor networkProcessor) {

            }

            @Override
            public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
                e.printStackTrace();
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPull.setRefreshing(false);
                        showError(networkProcessor, e);
                    }
                });

            }


            @Override
            public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
                EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;
                LogManager.i(this, "onTransactionReceived:" + tr.getTypedata());
                if (tr.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
                    onTRAccount(tr.getData());

                    EQStringTCPTransaction portfolioRequest = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
                    portfolioRequest.setData(account.getTradingId());
                    // Reuses this client so that the portfolio reply lands back here and stops the
                    // spinner.
                    portfolioRequest.setNetworkClient(networkClientPullReq);

                    TradingEngine.getInstance().performTransaction(portfolioRequest);

                } else if (tr.getTypedata().equals(TradingEngine.TR_PORTFOLIO)) {
                    // The spinner stops before the portfolio is parsed; the labels then update
                    // through portfolioListener.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshPull.setRefreshing(false);
                        }
                    });
                    onTRPortfolio(tr.getData());
                }
            }
        };

        // Pull-to-refresh sends one account request, and the rest of the chain runs in
        // networkClientPullReq.
        refreshPull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogManager.i(PortfolioCash.this, "account null " + account + ":onRefresh");
                // With no account there is nothing to request, so the spinner is stopped at once.
                if (account != null) {

                    EQStringTCPTransaction transaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
                    transaction.setNetworkClient(networkClientPullReq);
                    transaction.setData(account.getTradingId());
                    TradingEngine.getInstance().performTransaction(transaction);

                } else {
                    refreshPull.setRefreshing(false);
                }
            }
        });

        // The selected account id is shared through the TabbedPortfolio cache (the first account
        // before one is stored). An empty value means nothing is requested, and the labels keep
        // the text from the layout.
        sacc = TabbedPortfolio.getAccountDefault();
        // The stored account, if any, is rendered before the request is sent, so the labels show
        // cached figures until the reply arrives. The request uses this fragment as client, so
        // onStarted and onEnded drive the progress indicator.
        if (!sacc.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{sacc});
            renderAccount();

            EQStringTCPTransaction transaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
            transaction.setNetworkClient(this);
            transaction.setData(sacc);
            TradingEngine.getInstance().performTransaction(transaction);
        }
    }


    /**
     * Alternative setup: it loads through loadForm and registers with the feed and trading
     * applications for stock summaries, portfolio rows and accounts. It also subscribes the "5B"
     * feed; onStop456 undoes exactly these registrations.
     */
    public void onResume456() {
        super.onResume();

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);

        loadForm();

        refreshPull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (account != null) {

                    // The refresh calls block, so they run on a new thread and the spinner is
                    // stopped afterwards on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TradingConnection.instance.loadAccount_simple(account.getTradingId(), false);
                                TradingConnection.instance.loadPortfolio_simple(account.getTradingId(), "%", false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // getActivity returns null once the fragment is detached; the
                                // catch then drops the spinner update.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshPull.setRefreshing(false);
                                    }
                                });
                            } catch (Exception e) {

                            }

                        }
                    }).start();

                }
            }
        });

        portfolioListener = new onPortfolioListener() {
            @Override
            public void newMessage(final Portfolio model) {
                // Unlike the onResume listener, this one has no second trading-id check inside the
                // TOTAL branch; the outer condition already covers it.
                if ((account != null) && (account.getTradingId().equals(model.getTradingId()))) {
                    if (model.getStock().equals("TOTAL")) {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                LogManager.i(this, "portfolio total ,ma=" + model.getValueLastPrice() + ",gross=" + model.getGrossValue() + ",tradingid=" + model.getTradingId());

                                double marketValRA = model.getMarketValRA();
                                double marketVal = model.getValueLastPrice();

                                lblgrossamount.setText(formatter.format(model.getGrossValue()));
                                lblmarketval.setText(formatter.format(marketVal));
                                lblmarketvalra.setText(formatter.format(marketValRA));
                                lblunrealized.setText(formatter.format(model.getPLValue()));

                                if (model.getPLValue() < 0) {
                                    lblunrealized.setTextColor(colminus);
                                } else if (model.getPLValue() > 0) {
                                    lblunrealized.setTextColor(colplus);
                                } else {
                                    lblunrealized.setTextColor(Color.BLACK);
                                }


                                if (account != null) {
                                    account.setMarketVal(marketVal);
                                    account.setMarketValRa(marketValRA);
                                    double netAC = account.getNetAC();
                                    double NOB = marketVal + netAC;
                                    lbltotalassets.setText(formatter.format(NOB));


                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void newMessage(Vector<Portfolio> model) {

            }
        };

        // Built the same way as the listener in onResume, except that the store key uses the
        // account's getAccId value, while the row filter inside uses the trading id.
        onStockSummReceiverListener = new onStockSummReceiverListener() {
            @Override
            public void newMessage(StockSummary model) {
                if (model.getBoard().equals("RG")) {

                    String code = model.getCode();
                    String accId = "";
                    if (account != null) {
                        accId = account.getAccId();
                    }
                    Portfolio pfkey = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByKey(new Object[]{accId, code});
                    if (pfkey != null) {
                        LogManager.i(this, "pf stock=" + model.getCode());
                        Portfolio pfsumm = new Portfolio();
                        pfsumm.setPLPercent(0.00);
                        pfsumm.setPLValue(0.00);
                        pfsumm.setMarketValRA(0.00);
                        pfsumm.setValueLastPrice(0.00);
                        pfsumm.setGrossValue(0.00);
                        pfsumm.setTradingId(accId);
                        pfsumm.setStock("TOTAL");

                        Double PLPercent;
                        int size = TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).size();
                        for (int i = 0; i < size; i++) {
                            Portfolio pf = (Portfolio) TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).getDataByIndex(i);
                            if (pf != null) {
                                if (!pf.getStock().equals("TOTAL")) {
                                    if (pf.getTradingId().equals(account.getTradingId())) {
                                        if (pf.getStock().equals(model.getCode())) {
                                            pf.setLastPrice(model.getClosing());
                                        }
                                        PLPercent = ((pf.getPLValue() / pf.getGrossValue()) * 100);
                                        pfsumm.setPLValue(pfsumm.getPLValue() + pf.getPLValue());
                                        pfsumm.setMarketValRA(pfsumm.getMarketValRA() + pf.getMarketValRA());
                                        pfsumm.setPLPercent(pfsumm.getPLPercent() + PLPercent);
                                        pfsumm.setValueLastPrice(pfsumm.getValueLastPrice() + pf.getValueLastPrice());
                                        pfsumm.setGrossValue(pfsumm.getGrossValue() + pf.getGrossValue());
                                    }
                                }
                            }

                        }

                        //adding to store
                        TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(pfsumm, false);

                        portfolioListener.newMessage(pfsumm);
                    }
                }
            }

            @Override
            public void newMessage(Vector<StockSummary> model) {
                for (StockSummary summary : model) {
                    newMessage(summary);
                }
            }
        };

        // Registration order: feed listener, then portfolio and account listeners, then the feed
        // subscription, so messages have a receiver before the subscription starts them.
        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, onStockSummReceiverListener);
        TradingApplication.getInstance().addUIListener(onPortfolioListener.class, portfolioListener);
        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);

        FeedParser.getInstance().subscribe("5B", "5B|RG");
    }

    /**
     * Sends every held stock key in one TR_STOCK_SUMM request with this fragment as client; the
     * reply is handled in onTransactionReceived. With no keys, nothing is sent.
     */
    public void requestStockSummBulk() {
        if (!substocksumm.isEmpty()) {
            EQStringTCPTransaction transaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_STOCK_SUMM);
            transaction.setData(substocksumm);
            transaction.setNetworkClient(this);

            FeedEngine.getInstance().performTransaction(transaction);
        }
    }

    public void loadForm() {
        // Reads the selected trading id from the cache, with an empty string when none is stored.
        sacc = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        // The labels are reset to "-" only when an account was already on screen, so the previous
        // account's figures are not shown while the new one loads. Withdrawal is reset to "0.0"
        // instead.
        if (account != null) {

            lblstartingbal.setText("-");
            lblcashrdn.setText("-");
            lblnetap.setText("-");
            lblnob.setText("-");
            lblaccstatus.setText("-");
            lblcurratio.setText("-");
            lblopenbuy.setText("-");
            lblopensell.setText("-");
            lblmatchedbuy.setText("-");
            lblmatchedsell.setText("-");
            lblwithdrawal.setText("0.0");


            lblfa.setText("-");

            lblgrossamount.setText("-");
            lblmarketval.setText("-");
            lblmarketvalra.setText("-");
            lblunrealized.setText("-");
            lbltotalassets.setText("-");


            lblcreditlimit.setText("-");
            lblt1rec.setText("-");
            lblt2rec.setText("-");
            lblt3rec.setText("-");
            lblt4rec.setText("-");
            lblt1pay.setText("-");
            lblt2pay.setText("-");
            lblt3pay.setText("-");
            lblt4pay.setText("-");
        }
        // The lookup runs after the reset; a missing account leaves account null, and
        // renderAccount then changes nothing.
        account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{sacc});

        renderAccount();

        {
            // Goes through the refresh client, so the reply chains to the portfolio request and
            // stops the swipe spinner.
            EQStringTCPTransaction transaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
            transaction.setNetworkClient(networkClientPullReq);
            transaction.setData(sacc);
            TradingEngine.getInstance().performTransaction(transaction);
        }


    }

    public void loadForm456() {
        sacc = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (account != null) {

            lblstartingbal.setText("-");
            lblcashrdn.setText("-");
            lblnetap.setText("-");
            lblnob.setText("-");
            lblaccstatus.setText("-");
            lblcurratio.setText("-");
            lblopenbuy.setText("-");
            lblopensell.setText("-");
            lblmatchedbuy.setText("-");
            lblmatchedsell.setText("-");
            lblwithdrawal.setText("0.0");


            lblfa.setText("-");

            lblgrossamount.setText("-");
            lblmarketval.setText("-");
            lblmarketvalra.setText("-");
            lblunrealized.setText("-");
            lbltotalassets.setText("-");


            lblcreditlimit.setText("-");
            lblt1rec.setText("-");
            lblt2rec.setText("-");
            lblt2rec.setText("-");
            lblt1pay.setText("-");
            lblt2pay.setText("-");
            lblt2pay.setText("-");
        }
        LogManager.i(this, "account load on portfolio cash " + sacc + " is null " + account);
        // Renders whatever account was held before the lookup below; the newly looked-up account
        // is shown once the background load delivers it.
        renderAccount();

        // Nothing is loaded for an empty selection or for an id with no stored account.
        if (!sacc.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{sacc});
            if (account != null) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TradingConnection.instance.loadAccount_simple(account.getTradingId(), false);
                            TradingConnection.instance.loadPortfolio_simple(account.getTradingId(), "%", false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        }


    }

    /**
     * Maps an account status code to buy and sell permission text. "NA" and "SA" both give "BUY
     * (NO) SELL (NO)", "SB" gives "BUY (NO) SELL (YES)", and any other code gives "BUY (YES) SELL
     * (YES)".
     */
    public String getAccStatusInfo(String status) {
        String stbuy = "BUY";
        String stsell = "SELL";
        if (status.contentEquals("NA")) {
            stbuy += " (NO)";
            stsell += " (NO)";
        } else if (status.contentEquals("SB")) {
            stbuy += " (NO)";
            stsell += " (YES)";
        } else if (status.contentEquals("SA")) {
            stbuy += " (NO)";
            stsell += " (NO)";
        } else {
            stbuy += " (YES)";
            stsell += " (YES)";
        }
        return stbuy + " " + stsell;
    }

    /**
     * Writes every account label from the current account and does nothing when it is null. It
     * touches views, so every caller posts it to the UI thread or runs on it already.
     */
    private void renderAccount() {
        if (account != null) {
            lblaccstatus.setText(getAccStatusInfo(account.getStatus()));
            lblstartingbal.setText(formatter.format(account.getStartingbalance()));
            if (account.getStartingbalance() < 0) {
                lblstartingbal.setTextColor(colminus);
            } else if (account.getStartingbalance() > 0) {
                lblstartingbal.setTextColor(colplus);
            } else {
                lblstartingbal.setTextColor(Color.BLACK);
            }
            lblcashrdn.setText(formatter.format(account.getRDN()));
            lblnetap.setText(formatter.format(account.getNetap()));
            if (account.getNetap() < 0) {
                lblnetap.setTextColor(colminus);
            } else if (account.getNetap() > 0) {
                lblnetap.setTextColor(colplus);
            } else {
                lblnetap.setTextColor(Color.BLACK);
            }

            lblnob.setText(formatter.format(account.getNetAC()));

            if (account.getNetAC() < 0) {
                lblnob.setTextColor(colminus);
            } else if (account.getNetAC() > 0) {
                lblnob.setTextColor(colplus);
            } else {
                lblnob.setTextColor(Color.BLACK);
            }

            Double curratio = account.getCurrentRatio();
            // Negative ratios are clamped to zero before formatting, so the label never shows a
            // negative percentage.
            curratio = curratio < 0 ? 0.00 : curratio;
            lblcurratio.setText(decFormat2.format(curratio) + "%");
            lblopenbuy.setText(formatter.format(account.getBid()));
            lblopensell.setText(formatter.format(account.getOffer()));
            lblmatchedbuy.setText(formatter.format(account.getapt3()));
            lblmatchedsell.setText(formatter.format(account.getart3()));
            lblwithdrawal.setText(formatter.format(account.getWithdraw()));

            lblfa.setText(formatter.format(account.getCurrTL()));
            if (account.getCurrTL() < 0) {
                lblfa.setTextColor(colminus);
            } else if (account.getCurrTL() > 0) {
                lblfa.setTextColor(colplus);
            } else {
                lblfa.setTextColor(Color.BLACK);
            }


            // Same total-assets rule as portfolioListener: net cash plus the market value last
            // stored on the account by that listener.
            double netAC = account.getNetAC();
            double marketVal = account.getMarketVal();

            double nob = netAC + marketVal;
            lbltotalassets.setText(formatter.format(nob));

            lblcreditlimit.setText(formatter.format(account.getCreditLimit()));
            // Missing settlement dates show "-" rather than a formatted date.
            lblt1rec.setText(account.getT1date() != null ? sdf.format(account.getT1date()) : "-");
            lblt2rec.setText(account.getT2date() != null ? sdf.format(account.getT2date()) : "-");
            lblt3rec.setText(account.getT3date() != null ? sdf.format(account.getT3date()) : "-");

            lblt4rec.setText(account.getT4date() != null ? sdf.format(account.getT4date()) : "-");

            lblt1pay.setText(decFormat.format(account.getT1()));
            lblt2pay.setText(decFormat.format(account.getT2()));
            lblt3pay.setText(decFormat.format(account.getT3()));
            lblt4pay.setText(decFormat.format(account.getT4()));

            lblforcesell.setText(decFormat.format(account.getForceSell()));
            lbltopup.setText(decFormat.format(account.getTopup()));

            if (account.getT1() < 0) {
                lblt1pay.setTextColor(colminus);
            } else if (account.getT1() > 0) {
                lblt1pay.setTextColor(colplus);
            } else {
                lblt1pay.setTextColor(Color.BLACK);
            }

            if (account.getT2() < 0) {
                lblt2pay.setTextColor(colminus);
            } else if (account.getT2() > 0) {
                lblt2pay.setTextColor(colplus);
            } else {
                lblt2pay.setTextColor(Color.BLACK);
            }

            if (account.getT3() < 0) {
                lblt3pay.setTextColor(colminus);
            } else if (account.getT3() > 0) {
                lblt3pay.setTextColor(colplus);
            } else {
                lblt3pay.setTextColor(Color.BLACK);
            }

            if (account.getT4() < 0) {
                lblt4pay.setTextColor(colminus);
            } else if (account.getT4() > 0) {
                lblt4pay.setTextColor(colplus);
            } else {
                lblt4pay.setTextColor(Color.BLACK);
            }

            // Force sell and top-up always use the minus colour, whatever their sign.
            lblforcesell.setTextColor(colminus);
            lbltopup.setTextColor(colminus);

            lblbegrdn.setText(formatter.format(account.getBegrdn()));
            // This label has no plus colour: negative values take the minus colour and everything
            // else is black.
            if (account.getBegrdn() < 0) {
                lblbegrdn.setTextColor(colminus);
            } else {
                lblbegrdn.setTextColor(Color.BLACK);
            }

            lblprevasset.setText(formatter.format(account.getPrevAsset()));
            lblprevasset.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Undoes the registration made in onResume.
        TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);
        // Outstanding stock keys are handed to performReal with the "0!" prefix and then cleared,
        // so a later portfolio reply does not send them a second time.
        if (!substocksumm.isEmpty()) {
            performReal("FR5S", "0!" + substocksumm);
            substocksumm = "";
        }
    }

    /**
     * Counterpart of onResume456: it removes the feed subscription and the three listeners
     * registered there.
     */
    public void onStop456() {
        super.onStop();
        FeedParser.getInstance().unsubscribe("5B", "5B|RG");
        DataFeedApplication.getInstance().removeUIListener(onStockSummReceiverListener.class, onStockSummReceiverListener);
        TradingApplication.getInstance().removeUIListener(onPortfolioListener.class, portfolioListener);
        TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);
    }

    @Override
    public String getUiName() {
        return "ui.cash";
    }


    @Override
    public void newMessage(final Account model) {
        // Accepts a pushed account only when an account is selected and its trading id matches the
        // selection; every other push is just logged.
        if ((!sacc.isEmpty()) && (model.getTradingId().equals(sacc))) {
            // Replacing the reference means later portfolio totals write their market values into
            // this newer object.
            account = model;
            LogManager.i(this, "getaccount " + sacc + " " + model.getTradingId() + ":" + model.getNetAC());
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    renderAccount();
                }
            });
        } else {
            LogManager.i(this, "not.found.getaccount " + model.getAccId());
        }
    }

    @Override
    public void newMessage(Vector<Account> model) {

    }

    @Override
    public void onStarted(NetworkProcessor networkProcessor) {
        // Shows progress for requests sent with this fragment as client: the first account and
        // portfolio requests and the bulk stock-summary request.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    @Override
    public void onEnded(NetworkProcessor networkProcessor) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException e) {
        // The stack trace is printed, and the progress is hidden and the error shown on the UI
        // thread.
        e.printStackTrace();

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showError(networkProcessor, e);
            }
        });

    }


    @Override
    public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
        EQStringTCPTransaction tr = (EQStringTCPTransaction) transaction;
        log("onTransactionReceived:" + tr.getTypedata()+":"+tr.getData());
        // The account reply is parsed before the portfolio request, because that request takes its
        // trading id from the account set by onTRAccount.
        if (tr.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            onTRAccount(tr.getData());

            EQStringTCPTransaction portfolioRequest = TradingEngine.getInstance().createTransaction(TradingEngine.TR_PORTFOLIO);
            portfolioRequest.setData(account.getTradingId());
            portfolioRequest.setNetworkClient(this);

            TradingEngine.getInstance().performTransaction(portfolioRequest);

        } else if (tr.getTypedata().equals(TradingEngine.TR_PORTFOLIO)) {
            onTRPortfolio(tr.getData());
        } else if (tr.getTypedata().startsWith(FeedEngine.TR_STOCK_SUMM)) {
            LogManager.i(this, "sub = " + substocksumm);
            if (!substocksumm.isEmpty()) {
                performReal("FR5S", "1!" + substocksumm);
            }

            // Each non-empty line is one stock summary. It is rendered and stored through
            // StockSummParser, then passed to the listener, which rebuilds the TOTAL once per
            // line.
            String[] lines = tr.getData().split("\n");
            for (String line : lines) {
                if (!line.isEmpty()) {
                    StockSummary data = new StockSummary(line);
                    StockSummParser.renderSS(data);
                    StockSummParser.update(data);
                    onStockSummReceiverListener.newMessage(data);
                }

            }
        }
    }

    @Override
    public void onRealTransaction(EQStringTCPTransaction transaction) {
        LogManager.i(this, "onRealTransaction " + transaction.getTypedata() + ":" + transaction.getData());
        // Real-time messages with an "RT5" type carry one summary and go through the same steps as
        // one line of the bulk reply.
        if (transaction.getTypedata().startsWith("RT5")) {
            StockSummary data = new StockSummary(transaction.getData());
            StockSummParser.renderSS(data);
            StockSummParser.update(data);
            onStockSummReceiverListener.newMessage(data);
        }
    }


    /**
     * Parses a portfolio reply, with one stock per line and "|"-separated fields, into stored
     * Portfolio rows and a TOTAL row. It shows the TOTAL and then requests summaries for every
     * stock. An "empty" reply returns early and leaves the labels and the outstanding keys
     * unchanged.
     */
    public void onTRPortfolio(String output) {
        if (output.contentEquals("empty")) {
            return;
        }

        LogManager.i(this, "unsub = " + substocksumm);
        // Keys from an earlier portfolio are passed to performReal with the "0!" prefix and
        // cleared before the new set is built.
        if (!substocksumm.isEmpty()) {
            performReal("FR5S", "0!" + substocksumm);
            substocksumm = "";
        }


        String[] lines = output.split("\n");
        Portfolio p = new Portfolio();

        Portfolio portfolioSummary = new Portfolio();
        portfolioSummary.setPLPercent(0.00);
        portfolioSummary.setPLValue(0.00);
        portfolioSummary.setMarketValRA(0.00);
        portfolioSummary.setValueLastPrice(0.00);
        portfolioSummary.setGrossValue(0.00);

        LogManager.i(this, "onTRPortfolio.length=" + lines.length);
        // collects "STOCK#RG|" keys for the bulk stock summary request
        StringBuffer sbuf = new StringBuffer();
        // The second field is the stock code, used for the lot size, the feed key and the summary
        // key.
        for (int k = 0; k < lines.length; k++) {
            String[] vals = lines[k].split("\\|");
            Stock stock = new Stock();
            stock.setSecurities(vals[1]);
            stock = (Stock) TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new String[]{vals[1]});
            double LOTSIZE = 100;
            if (stock != null) {
                // The lot size comes from the stored stock; for stocks not in the store,
                // Utils.defaultLotSize is used.
                LOTSIZE = stock.getLotSize().doubleValue();
            } else {
                LOTSIZE = new Double(Utils.defaultLotSize.intValue()).doubleValue();
            }
            Portfolio pv = new Portfolio(vals, LOTSIZE);


            // The last price comes from the cached regular-board summary: the closing price when
            // above zero, otherwise the previous price. For example, closing 0 and previous 1,250
            // gives 1,250.
            StockSummary ss = (StockSummary) FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(pv.getStock() + "#" + "RG");
            if (ss != null) {

                if (ss.getClosing() > 0.00) {
                    pv.setLastPrice(ss.getClosing());
                } else {
                    pv.setLastPrice(ss.getPrevious());
                }
            }
            // Run after the last price is set and before the values are read for the sum.
            pv.calculate();

            //handling sum value

            portfolioSummary.setTradingId(pv.getTradingId());
            // Trading id and "TOTAL" are copied from each row, so the TOTAL takes the id of the
            // last line.
            portfolioSummary.setStock("TOTAL");
            Double PLPercent = ((pv.getPLValue() / pv.getGrossValue()) * 100);
            portfolioSummary.setPLValue(portfolioSummary.getPLValue() + pv.getPLValue());
            portfolioSummary.setMarketValRA(portfolioSummary.getMarketValRA() + pv.getMarketValRA());
            portfolioSummary.setPLPercent(portfolioSummary.getPLPercent() + PLPercent);
            portfolioSummary.setValueLastPrice(portfolioSummary.getValueLastPrice() + pv.getValueLastPrice());
            portfolioSummary.setGrossValue(portfolioSummary.getGrossValue() + pv.getGrossValue());
            LogManager.i(this, "onTRPortfolio=" + pv.getTradingId() + "#" + pv.getStock() + "|" + pv.getLastPrice() + "|" + portfolioSummary);

            // Each per-stock row goes into the portfolio store, where the stock-summary listener
            // later finds it by trading id and code.
            TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(pv, false);

            // Builds the bulk request keys, e.g. two stocks X and Y give "X#RG|Y#RG|".
            sbuf.append(pv.getStock());
            sbuf.append("#");
            sbuf.append("RG");
            sbuf.append("|");


        }
        // The TOTAL percent is the total P/L over the total gross value, not a sum of percentages.
        portfolioSummary.setPLPercent(portfolioSummary.getGrossValue() != 0 ? (portfolioSummary.getPLValue() / portfolioSummary.getGrossValue()) * 100 : 0.00);
        // The TOTAL is stored in the summary model only when it carries both a stock name and a
        // trading id.
        if ((!portfolioSummary.getStock().isEmpty()) && (!portfolioSummary.getTradingId().isEmpty())) {
            TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO_SUMM).add(portfolioSummary, false);
        }
        // The TOTAL is sent to the label listener even when the guard above skipped storing it.
        portfolioListener.newMessage(portfolioSummary);

        // The keys are saved before the request so that the reply and onStop find them in
        // substocksumm.
        substocksumm = sbuf.toString();
        requestStockSummBulk();
    }


    public void onTRAccount(String output) {
        // Fields are "|"-separated; dates inside them are parsed with a local "yyyyMMdd-HH:mm:ss"
        // format, separate from the display format field.
        String[] vals = output.split("\\|");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        // Replaces the on-screen account and stores it, so callers that read account right after
        // this call, such as the portfolio request, see the new one.
        account = new Account(vals, sdf);
        TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(account, false);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                renderAccount();
            }
        });
    }


}
