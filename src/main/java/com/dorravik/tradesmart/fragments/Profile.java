/*
 * Shows the chosen trading account's profile. The header labels (trading id, name, and net amount
 * colored by sign) come straight from the in-memory Account. The identity and bank details come
 * from an HTTP JSON request that runs in an AsyncTask. Fresh account data is requested by sending
 * a TR_ACCOUNT transaction through TradingEngine with this fragment as network client; replies
 * reach onTransactionReceived, become a new Account and are added to TradingStore. While resumed,
 * the fragment is registered as an onAccountListener, so newMessage can repaint the header when
 * the shown account changes. The account field is shared state replaced by onResume, the account
 * picker, onTRAccount and newMessage.
 */
package com.dorravik.tradesmart.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.listener.onAccountListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.net.URI;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

public class Profile extends BaseFragment implements NetworkClient, onAccountListener {
    /**
     * Account currently shown. It stays null until one is found in TradingStore.
     */
    private Account account;
    private NumberFormat decFormat;
    /**
     * Text colors for a net amount below, above and equal to zero; initView reads them from
     * resources.
     */
    private int colplus, colminus, colzero;
    /**
     * Preference key under which onStop stores the shown trading id.
     */
    private String DATA_ACCOUNT_CACHE;

    @BindView(R.id.lblidtype)
    SFUIRegular lblidtype;
    @BindView(R.id.lblidno)
    SFUIRegular lblidno;
    @BindView(R.id.lblcusttype)
    SFUIRegular lblcusttype;
    @BindView(R.id.lblopeningbranch)
    SFUIRegular lblopeningbranch;
    @BindView(R.id.lblcodesales)
    SFUIRegular lblcodesales;
    @BindView(R.id.lblnpwp)
    SFUIRegular lblnpwp;
    @BindView(R.id.lblcommission)
    SFUIRegular lblcommission;
    @BindView(R.id.lblbankcode)
    SFUIRegular lblbankcode;
    @BindView(R.id.lblaccno)
    SFUIRegular lblaccno;
    @BindView(R.id.lblaccname)
    SFUIRegular lblaccname;
    @BindView(R.id.lblnoldunhold)
    SFUIRegular lblnoldunhold;
    @BindView(R.id.lblinvestoracc)
    SFUIRegular lblinvestoracc;
    @BindView(R.id.lblemail)
    SFUIRegular lblemail;
    @BindView(R.id.lblphoneno)
    SFUIRegular lblphoneno;
    @BindView(R.id.lbltradingid)
    SFUIRegular lbltradingid;
    @BindView(R.id.lblname)
    SFUIRegular lblname;
    @BindView(R.id.lblportnob)
    SFUIRegular lblportnob;
    @BindView(R.id.lblnord)
    SFUIRegular lblnordn;
    @BindView(R.id.lblbankrdn)
    SFUIRegular lblbankrdn;
    @BindView(R.id.refreshPull)
    SwipeRefreshLayout refreshPull;
    @BindView(R.id.container_identity)
    RelativeLayout container_identity;

    View view;
    private NumberFormat formatter = Utils.getDecimalFormat("#,##0");
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");

    private Unbinder unbinder;

    public Profile() {
        // Two decimals with thousand grouping and no forced leading digit: 1234.5 gives
        // "1,234.50", while 0.15 gives ".15" and 0 gives ".00".
        decFormat = Utils.getDecimalFormat("#,###.00;-#,###.00");
        DATA_ACCOUNT_CACHE = "profile.account.cached";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Fills the @BindView fields from the inflated layout. The returned Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view references, so callbacks arriving later see null fields rather than
        // views of a destroyed layout.
        unbinder.unbind();
    }

    private void initView() {
        container_identity = (RelativeLayout) view.findViewById(R.id.container_identity);
        container_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdentityDialog();
            }
        });

        refreshPull = (SwipeRefreshLayout) view.findViewById(R.id.refreshPull);

        colplus = BrariZoApplication.instance.getResources().getColor(R.color.plus);
        colminus = BrariZoApplication.instance.getResources().getColor(R.color.minus);
        colzero = BrariZoApplication.instance.getResources().getColor(R.color.zero);
        refreshPull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogManager.i(Profile.this, "account null " + account + ":onRefresh");

                // With no account there is nothing to request, so the spinner stops at once.
                // Otherwise it keeps spinning until onTRAccount or onExceptionThrown stops it.
                if (account != null) {
                    EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
                    trans.setNetworkClient(Profile.this);
                    trans.setData(account.getTradingId());
                    TradingEngine.getInstance().performTransaction(trans);
                } else refreshPull.setRefreshing(false);
            }
        });
    }


    /**
     * Restores the account whose trading id is cached under TabbedPortfolio's key and fills the
     * form; an empty cached id changes nothing. If the lookup yields null, loadForm falls back to
     * the first stored account.
     */
    public void load() {
        String tid = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (!tid.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new String[]{tid});
            loadForm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cached account and asks the server for fresh data; the reply is handled in
        // onTransactionReceived.
        String tid = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (!tid.isEmpty()) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new String[]{tid});
            if (account != null) {
                EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
                trans.setNetworkClient(this);
                trans.setData(account.getTradingId());
                TradingEngine.getInstance().performTransaction(trans);
            }
        }

        // When showPinTrading returns false, the form loads at once. Otherwise the dialog callback
        // decides: which == -1 opens the market page and PIN_OK loads the form.
        if (!showPinTrading(new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    showMarketPage();
                } else if (which == DialogPinTrading.PIN_OK) {
                    loadForm();
                }
            }
        })) loadForm();
        // Paired with removeUIListener in onStop, so account updates reach newMessage between
        // onResume and onStop.
        TradingApplication.getInstance().addUIListener(onAccountListener.class, this);
    }

    /**
     * Fills the form in two stages: the header and placeholders synchronously from the Account,
     * then the detail labels once the HTTP request completes.
     */
    public void loadForm() {
        // Falls back to the first stored account when none is selected. With an empty store and no
        // selection, no labels change and no request is sent.
        if (account == null && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0);
        }

        if (account != null) {
            // Resets the detail labels to placeholders so that values from a previously shown
            // account don't linger while the request is pending.
            lblaccname.setText("-");
            lblaccno.setText("-");
            lblbankcode.setText("-");
            lblcodesales.setText("-");
            lblcommission.setText("-");
            lblcusttype.setText("-");
            lblemail.setText("-");
            lblidno.setText("-");
            lblidtype.setText("-");
            lblinvestoracc.setText("-");
            lblnoldunhold.setText("0.0");
            lblnpwp.setText("-");
            lblopeningbranch.setText("-");

            lbltradingid.setText(account.getTradingId());
            lblname.setText(account.getName());

            lblportnob.setText("NOB : " + String.valueOf(decFormat.format(account.getNetAC())));
            // Example: a NetAC of -250.5 shows "NOB : -250.50" in the minus color, and exactly 0
            // shows "NOB : .00" in the zero color.
            if (account.getNetAC() < 0) {
                lblportnob.setTextColor(colminus);
            } else if (account.getNetAC() > 0) {
                lblportnob.setTextColor(colplus);
            } else {
                lblportnob.setTextColor(colzero);
            }
        }
        LogManager.i(Profile.this, "load account");
        if (account != null) {
            // Network I/O runs off the main thread. doInBackground returns the first JSON object
            // or null, and onPostExecute applies the result on the main thread.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        String user = FeedEngine.getInstance().username;
                        String pass = FeedEngine.getInstance().passwordMD5;

                        String credential = user + ":" + pass;

                        LogManager.i(this, "user=" + user);

                        // The URL carries the user name and hashed password as path segments;
                        // getRequestAccInfo builds it.
                        URI uri = URI.create(getRequestAccInfo(account.getTradingId()));

                        HttpGet request = new HttpGet(uri);

                        request.addHeader("Accept", "application/json");
                        request.addHeader("Content-type", "application/json");

                        HttpResponse response = httpClient.execute(request);

                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            long len = entity.getContentLength();
                            // The body is expected to be a JSON array, and only its first element
                            // is used. An empty array falls through to return null. A body that
                            // doesn't parse to an array ends in an exception caught below, which
                            // also yields null.
                            JSONSimpleArray jaccAll = (JSONSimpleArray) JSONValue.parse(EntityUtils.toString(entity));
                            if (jaccAll.size() > 0) {
                                JSONSimpleObject jobj = (JSONSimpleObject) jaccAll.get(0);
                                LogManager.i(this, "rcv." + jobj.toString());
                                return jobj;
                            } else {
                                LogManager.i(Profile.this, "response " + String.valueOf(jaccAll));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Releases the client's connections whether the request succeeded or
                        // failed.
                        httpClient.getConnectionManager().shutdown();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    try {
                        if (o != null) {
                            // Skips UI updates once the hosting activity is gone or finishing.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            JSONSimpleObject jobj = (JSONSimpleObject) o;
                            String tradingId = getString(jobj.get("account"));
                            String name = getString(jobj.get("acc_name"));
                            LogManager.i(this, "get " + jobj.toJSONString());

                            // The id type is fixed text, not read from the response.
                            lblidtype.setText("KTP");
                            lblidno.setText(getString(jobj.get("no_id")));
                            lblcusttype.setText(getString(jobj.get("clientcategory")));
                            lblopeningbranch.setText(getString(jobj.get("kscabang")) + " / " + getString(jobj.get("namacabang")));
                            lblcodesales.setText(jobj.getString("salesid"));
                            lblnpwp.setText(getString(jobj.get("npwp")));
                            // The second fee is the buy fee plus 0.1. The leading "0" completes
                            // the format: a fee of 0.15 gives "0.15% / 0.25%".
                            double plus = account.getFeeBuy() + 0.1;
                            lblcommission.setText("0" + String.valueOf(decFormat.format(account.getFeeBuy())) + "% / 0" + String.valueOf(decFormat.format(plus)) + "%");
                            lblbankcode.setText(getString(jobj.get("bank")));
                            lblaccno.setText(getString(jobj.get("account")));
                            lblaccname.setText(getString(jobj.get("acc_name")));
                            String hold = getString(jobj.get("hold_pr"));
                            // "T" shows HOLD, "F" shows UNHOLD, any other value shows as received,
                            // and a missing key shows empty.
                            lblnoldunhold.setText(hold.equals("T") ? "HOLD" : (hold.equals("F") ? "UNHOLD" : hold));
                            lblinvestoracc.setText(getString(jobj.get("sid")));
                            lblemail.setText(getString(jobj.get("email")));
                            // phone1 goes through String.valueOf rather than getString, so a
                            // numeric value doesn't fail the cast. A missing phone1 gives " / "
                            // followed by phone2.
                            Object phone1 = jobj.get("phone1");
                            lblphoneno.setText((phone1 == null ? "" : String.valueOf(phone1)) + " / " + getString(jobj.get("phone2")));
                            lblbankrdn.setText(getString(jobj.get("bank_rdn")));
                            lblnordn.setText(getString(jobj.get("bank_no_rdn")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    /**
     * Maps a missing JSON value to an empty string; a value of any other type throws
     * ClassCastException. Calls with an Object argument resolve here, while getString(int)
     * resolves to Fragment's resource lookup.
     */
    private String getString(Object o) {
        return o == null ? "" : (String) o;
    }

    /**
     * Builds the account-info URL from the url_history string resource. For user u, hash h and
     * trading id T1 it yields <url_history>/accountInfo/u/h?tradingId=T1. getString here is
     * Fragment's resource overload, so the fragment must be attached when this runs.
     */
    public String getRequestAccInfo(String tradingId) {
        String username = FeedEngine.getInstance().username;
        String password = FeedEngine.getInstance().passwordMD5;
        String url = getString(R.string.url_history) + "/accountInfo/" + username + "/" + password + "?tradingId=" + tradingId;
        LogManager.i(this, "request accountInfo tradingId=" + tradingId);
        return url;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (account != null) {
            // Saves the shown trading id under this fragment's own key.
            com.brarizo.data.Utils.putString(DATA_ACCOUNT_CACHE, account.getTradingId());
        }
        TradingApplication.getInstance().removeUIListener(onAccountListener.class, this);
    }

    private void showIdentityDialog() {
        // Entries read "<tradingId> [<name>]" in store order, so a selected position indexes the
        // same Vector.
        final Vector<Account> vacc = TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT);
        String[] listAccount = new String[vacc.size()];

        for (int i = 0; i < vacc.size(); i++) {
            listAccount[i] = vacc.get(i).getTradingId() + " [" + vacc.get(i).getName() + "]";
        }

        new MaterialDialog.Builder(getContext())
                .title("CHOOSE ACCOUNT")
                .titleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .items(listAccount)
                .itemsGravity(GravityEnum.START)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Shows the chosen account from stored data right away, then requests
                        // fresh data from the server.
                        account = vacc.get(position);
                        loadForm();
                        if (account != null) {
                            EQStringTCPTransaction trans = TradingEngine.getInstance().createTransaction(TradingEngine.TR_ACCOUNT);
                            trans.setNetworkClient(Profile.this);
                            trans.setData(account.getTradingId());
                            TradingEngine.getInstance().performTransaction(trans);
                        }
                    }
                })
                .positiveText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.colorGreen))
                .show();
    }

    @Override
    public void onExceptionThrown(NetworkProcessor processor, TransactionException e) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner on failure. The null check covers callbacks that arrive after
                // onDestroyView cleared the binding.
                if (refreshPull != null) refreshPull.setRefreshing(false);
            }
        });
    }

    @Override
    public void onStarted(NetworkProcessor processor) {

    }

    @Override
    public void onEnded(NetworkProcessor processor) {

    }

    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction trans) {
        // Handles only TR_ACCOUNT replies and ignores other types. The cast expects transactions
        // sent with this client to be EQStringTCPTransaction.
        EQStringTCPTransaction transaction = (EQStringTCPTransaction) trans;
        if (transaction.getTypedata().equals(TradingEngine.TR_ACCOUNT)) {
            onTRAccount(transaction.getData());
        }
    }

    /**
     * Splits the reply on "|" (so "A|B|C" gives three fields) and builds a new Account using the
     * yyyyMMdd-HH:mm:ss date pattern. The new object replaces the shown account and is added to
     * TradingStore. The form labels are not refilled here; only the spinner is stopped.
     */
    public void onTRAccount(String data) {
        String[] vData = data.split("\\|");
        SimpleDateFormat sdfTransaction = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        account = new Account(vData, sdfTransaction);
        TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(account, false);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (refreshPull != null) refreshPull.setRefreshing(false);
            }
        });
    }

    @Override
    public void newMessage(Account account) {
        LogManager.i(this, "newmesage " + this.account + ":" + account.getTradingId());
        // Ignores updates when no account is shown or the trading ids differ. A match replaces the
        // held account and repaints only the header labels, using the same sign-based coloring as
        // loadForm.
        if (this.account != null) {
            if (this.account.getTradingId().equals(account.getTradingId())) {
                LogManager.i(this, "cek " + getActivity() + " " + getActivity().isDestroyed());
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    this.account = account;
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            lbltradingid.setText(Profile.this.account.getTradingId());
                            lblname.setText(Profile.this.account.getName());
                            lblportnob.setText("NOB : " + String.valueOf(decFormat.format(Profile.this.account.getNetAC())));
                            LogManager.i(Profile.this, "cek nob = " + Profile.this.account.getNetAC());
                            if (Profile.this.account.getNetAC() < 0) {
                                lblportnob.setTextColor(colminus);
                            } else if (Profile.this.account.getNetAC() > 0) {
                                lblportnob.setTextColor(colplus);
                            } else {
                                lblportnob.setTextColor(colzero);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void newMessage(Vector<Account> newAccounts) {

    }

    @Override
    public String getUiName() {
        return "ui.profile";
    }
}
