/*
 * Shows the ID number, tax number, email, phones and bank of one account. loadForm chooses the
 * account, resets every label to a dash, and starts an AsyncTask that reads the accountInfo report
 * over HTTP on a background thread. onPostExecute then fills the labels on the UI thread from the
 * first object of the returned JSON array. Any failure leaves the dashes in place.
 */
package com.dorravik.tradesmart.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * "Pengkinian Data": the personal data on record for the portfolio's selected account, as the
 * accountInfo report gives it, so the client can check what needs updating.
 */
public class FragmentPengkinianData extends BaseFragment {

    private View view;
    private SFUIRegular lblidno, lblnpwp, lblemail, lblphoneno, lblbank;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pengkinian_data, container, false);
        lblidno = (SFUIRegular) view.findViewById(R.id.lblidno);
        lblnpwp = (SFUIRegular) view.findViewById(R.id.lblnpwp);
        lblemail = (SFUIRegular) view.findViewById(R.id.lblemail);
        lblphoneno = (SFUIRegular) view.findViewById(R.id.lblphoneno);
        lblbank = (SFUIRegular) view.findViewById(R.id.lblbank);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadForm();
    }

    /**
     * Uses the account stored under TabbedPortfolio.DATA_ACCOUNT_CACHE, or the first account when
     * none matches. With no account the labels stay as they are.
     */
    public void loadForm() {
        String tid = com.brarizo.data.Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        Account account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{tid});
        if (account == null && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            account = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);
        }
        // view is null until onCreateView has run, so a call made before then does nothing rather
        // than touching labels that are not yet set.
        if (account == null || view == null) return;

        // The dashes replace the previous account's values at once, and they remain when the
        // request fails or returns nothing.
        lblidno.setText("-");
        lblnpwp.setText("-");
        lblemail.setText("-");
        lblphoneno.setText("-");
        lblbank.setText("-");

        final String tradingId = account.getTradingId();
        LogManager.i(this, "request accountInfo tradingId=" + tradingId);
        new AsyncTask<Object, Object, JSONSimpleObject>() {
            @Override
            protected JSONSimpleObject doInBackground(Object... params) {
                try {
                    // The report address is the history URL from resources, then the feed engine's
                    // username and password hash as path segments, then the trading id as a query
                    // parameter.
                    String url = getString(R.string.url_history) + "/accountInfo/" + FeedEngine.getInstance().username + "/"
                            + FeedEngine.getInstance().passwordMD5 + "?tradingId=" + tradingId;
                    HttpGet request = new HttpGet(URI.create(url));
                    request.addHeader("Accept", "application/json");
                    HttpResponse response = new DefaultHttpClient().execute(request);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // The body must be a JSON array, and an empty array ends in null. A body
                        // of any other shape throws inside the try, and the catch also turns that
                        // into null.
                        JSONSimpleArray jaccAll = (JSONSimpleArray) JSONValue.parse(EntityUtils.toString(entity));
                        if (jaccAll.size() > 0) return (JSONSimpleObject) jaccAll.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONSimpleObject jobj) {
                // The reply may come after the user has left the screen; with no attached, live
                // activity the labels are not touched.
                if (jobj == null || getActivity() == null || getActivity().isFinishing()) return;
                lblidno.setText(text(jobj.get("no_id")));
                lblnpwp.setText(text(jobj.get("npwp")));
                lblemail.setText(text(jobj.get("email")));
                // Both phone fields share one label. With phone1 123 and no phone2, it shows "123
                // / ".
                lblphoneno.setText(text(jobj.get("phone1")) + " / " + text(jobj.get("phone2")));
                lblbank.setText(text(jobj.get("bank")));
            }
        }.execute();
    }

    private static String text(Object o) {
        // A missing JSON field shows as an empty string rather than the text null; numbers and
        // other values show in their string form.
        return o == null ? "" : String.valueOf(o);
    }

    @Override
    public String getUiName() {
        return "ui.pengkinian";
    }
}
