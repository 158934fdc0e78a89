/*
 * Shows the money transaction history of one account over roughly the last 20 days. onResume
 * resolves the account from the cached trading id or the first account in the store, wires the
 * refresh icon and calls loadForm, which reloads only when an account exists. reloadList clears
 * the adapter, shows progress and starts a thread that builds a multipart POST with Basic
 * authentication and queues it on OkHttp. The callback parses the "records" array into MoneyTrans
 * objects, sorts them by due date, newest first, and hands them to the adapter on the UI thread.
 */
package com.dorravik.tradesmart.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.MoneyTrans;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.WithdrawalAdapter;
import com.dorravik.tradesmart.core.BaseFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

public class FragmentWithdrawalList extends BaseFragment {

    private View view;

    private Account accountselected;
    WithdrawalAdapter adapter;

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.iconRefresh)ImageView iconRefresh;
    @BindView(R.id.listWithdrawal)RecyclerView listWithdrawal;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view=inflater.inflate(R.layout.fragment_withdrawal_list, container, false);
        unbinder=ButterKnife.bind(this, view);

        setupList();
        return view;
    }

    public void setupList(){
        adapter=new WithdrawalAdapter(getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
        listWithdrawal.setLayoutManager(mLayoutManager);
        listWithdrawal.setItemAnimator(new DefaultItemAnimator());
        listWithdrawal.setAdapter(adapter);
    }

    @Override
    public String getUiName(){
        return "ui.withdrawal.history";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgress=true;

        // A cached id that is not in the store leaves accountselected null, with no fallback to
        // the first account, so nothing loads. With an empty cache and an empty store the previous
        // value is kept.
        String cachelastAC = Utils.getString(TabbedPortfolio.DATA_ACCOUNT_CACHE, "");
        if (!cachelastAC.isEmpty()) {
            accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{cachelastAC});
        } else if (TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size() > 0) {
            accountselected = (Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByIndex(0);

        }

        // Set on each resume, replacing the earlier listener.
        iconRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadForm();
            }
        });

        loadForm();
    }

    public void loadForm(){

        if(accountselected!=null) {
            reloadList();
        }


    }

    /**
     * Starts a network load for the current account; the request runs on a new thread and its
     * response arrives later on an OkHttp callback thread.
     */
    public void reloadList(){
        adapter.clear();
        showProgress();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String iduser = FeedEngine.getInstance().username.toUpperCase();
                final String idpass = FeedEngine.getInstance().passwordMD5;

                try {
                    SimpleDateFormat curFDate = new SimpleDateFormat("dd/MM/yyyy");
                    // The start is the OrderIDGenerator time minus 20 days and the end is the
                    // device's current date, both as dd/MM/yyyy; e.g. a time on the 25th gives a
                    // start on the 5th of the same month.
                    Date now = OrderIDGenerator.getTime();
                    Calendar c = Calendar.getInstance();
                    c.setTime(now);
                    c.add(Calendar.DATE, -20);
                    String from=curFDate.format(c.getTime());
                    String to=curFDate.format(new Date());
                    String url = TradingApplication.IP_HISTORY + "/api/moneytrans/list";
                    // HttpUrl.parse returns null for an invalid URL; the resulting exception is
                    // caught by the outer catch.
                    HttpUrl.Builder httpBuider = HttpUrl.parse(url).newBuilder();
                    url = httpBuider.build().toString();

                    // Uses the username as stored, not the upper-cased iduser; NO_WRAP keeps the
                    // Base64 text free of line breaks, which a header value cannot contain.
                    String login=FeedEngine.getInstance().username + ":" + FeedEngine.getInstance().passwordMD5;
                    String authStr="Basic " + Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);

                    // Sends the date range, an empty status, offset and limit of -1, a descending
                    // sort on cmydate and the account's trading id.
                    MultipartBody body = new MultipartBody.Builder()
                            .addFormDataPart("from", from)
                            .addFormDataPart("to", to)
                            .addFormDataPart("status","")
                            .addFormDataPart("offset","-1")
                            .addFormDataPart("limit","-1")
                            .addFormDataPart("sort[0][field]","cmydate")
                            .addFormDataPart("sort[0][direction]","desc")
                            .addFormDataPart("accid",accountselected.getTradingId())
                            .addFormDataPart("limit", "-1")
                            .build();

                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Authorization",authStr)
                            .post(body)
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    // enqueue returns at once and runs the call on OkHttp's threads, so the
                    // callbacks are off the UI thread and every view or adapter change is posted
                    // through runOnUIThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // this here is the anonymous Callback, so the tag names that class.
                            Log.i(this.getClass().toString(),"error "+ e.getMessage());
                            final String errorMsg=e.getMessage();
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    UtilsUI.showMessageDialog("Failed : "+errorMsg,getActivity());
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            });
                            // The body can be read only once; the raw text is logged and then
                            // parsed.
                            String rspText=response.body().string();
                            Log.i(this.getClass().toString(),"response "+rspText);

                            try {
                                JSONSimpleObject respObj = (JSONSimpleObject) JSONValue.parse(rspText);
                                JSONSimpleArray vmtArr = (JSONSimpleArray) respObj.get("records");
                                final Vector<MoneyTrans> vmt = new Vector<>();
                                for (int i = 0; i < vmtArr.size(); i++) {
                                    JSONSimpleObject tr = (JSONSimpleObject) vmtArr.get(i);
                                    MoneyTrans trans = new MoneyTrans(tr);
                                    vmt.add(trans);
                                }

                                // Orders by getCmyduedate descending, so the shown order follows
                                // the due date regardless of the cmydate sort sent to the server.
                                Collections.sort(vmt, new Comparator<MoneyTrans>() {
                                    @Override
                                    public int compare(MoneyTrans o1, MoneyTrans o2) {
                                        return o2.getCmyduedate().compareTo(o1.getCmyduedate());
                                    }
                                });


                                LogManager.i(this, "moneytrans size " + vmt.size());

                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter is changed on the UI thread, as RecyclerView
                                        // requires.
                                        adapter.setVmt(vmt);
                                    }
                                });
                            } catch (Exception ex) {
                                // A body that fails to parse is only logged; progress is already
                                // hidden and the list stays empty after the clear in reloadList.
                                ex.printStackTrace();
                            }
                        }
                    });




                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

            }
        };

        // One new thread per reload; it ends as soon as the call is queued.
        Thread t = new Thread(runnable);
        t.start();



    }



}
