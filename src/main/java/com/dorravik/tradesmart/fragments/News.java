/*
 * Shows a list of news articles and refreshes it from the history server's IQPlus endpoint each
 * time the fragment resumes. The RecyclerView adapter reads StockParser's static article list.
 * populateNewsList picks a date range, and getRequestIQPlusNews fetches and parses the JSON
 * records on an AsyncTask background thread into a local list. Only onPostExecute, on the UI
 * thread, hands those articles to StockParser, sorts the shared list and notifies the adapter.
 * Becoming visible in a pager detaches and re-attaches the fragment, so the view and adapter are
 * rebuilt. populateNewsList2 sends an OkHttp request whose response is only logged.
 */
package com.dorravik.tradesmart.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.Article;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.adapters.NewsListAdapter;
import com.dorravik.tradesmart.core.BaseFragment;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

public class News extends BaseFragment {

    /**
     * Root view inflated in onCreateView; setUpList finds the RecyclerView through it, so it must
     * be assigned before setUpList runs.
     */
    View view;
    private RecyclerView list_news;
    /**
     * Set in setUpList and used by onPostExecute of the news task, which works because
     * onCreateView runs before onResume starts any request.
     */
    private NewsListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);
        initView();
        return view;
    }


    public void initView() {

        setUpList();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-attaching while the host is resumed runs onCreateView and onResume again, so each
        // time the tab becomes visible a new adapter is built and another news request is sent.
        if (isVisibleToUser) {
            Log.d("fragment_NEWS", "Visible");
            // detach and re-attach so the view is rebuilt when the tab becomes visible
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            Log.d("fragment_NEWS", "Un visible");
        }
    }

    private void setUpList() {

        list_news = (RecyclerView) view.findViewById(R.id.list_news);
        // The adapter is given StockParser's static article list; the background task later
        // updates StockParser and calls notifyDataSetChanged on this adapter.
        mAdapter = new NewsListAdapter(getContext(), StockParser.listArticle);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list_news.setLayoutManager(mLayoutManager);
        list_news.setItemAnimator(new DefaultItemAnimator());
        list_news.setAdapter(mAdapter);

    }

    /**
     * Returns at once: the request runs in doInBackground, whose errors are caught and printed
     * there, and results reach the list only in onPostExecute.
     */
    public void getRequestIQPlusNews(final String datefrom, final String dateto) throws URISyntaxException, IOException {
        LogManager.i(this, "get.news.req." + datefrom + ":" + dateto);
        // Filled only on the background thread and read only in onPostExecute, which AsyncTask
        // runs after doInBackground finishes, so the shared StockParser list is only changed on
        // the UI thread.
        final List<Article> fetched = new ArrayList<Article>();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // A new client for each request; the finally block shuts its connection manager
                // down on success and failure alike.
                DefaultHttpClient httpclient = new DefaultHttpClient();
                try {
                    String username = FeedEngine.getInstance().username;
                    String password = FeedEngine.getInstance().passwordMD5;

                    // Basic credentials built from the feed username and the passwordMD5 field;
                    // NO_WRAP keeps the Base64 text on one line so the header holds no line break.
                    String authorization = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                    Log.i("ACCOUNT", username);
                    LogManager.i(this, "user=" + username + ":" + "from=" + datefrom + ":to=" + dateto);
                    // The dates are appended without escaping, as in from=D1&to=D2; URI.create
                    // throws an unchecked IllegalArgumentException on illegal characters, and the
                    // catch below absorbs it.
                    URI uri = URI.create(TradingApplication.IP_HISTORY + "/api/iqplus/list?from=" + datefrom + "&to=" + dateto);
                    Log.i("URL", uri.toString());
                    HttpGet get = new HttpGet(uri);
                    get.addHeader("Authorization", authorization);
                    get.addHeader("Accept", "application/json");
                    get.addHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(get);
                    HttpEntity entity = response.getEntity();

                    // With no entity nothing is added.
                    if (entity != null) {
                        long len = entity.getContentLength();

                        String resultStr = EntityUtils.toString(entity);
                        // If the body is not an object this cast fails; if it has no "records"
                        // key, datas is null and datas.size() throws. Either way the catch below
                        // prints it and nothing is added.
                        JSONSimpleObject payload = (JSONSimpleObject) JSONValue.parse(resultStr);
                        JSONSimpleArray datas = (JSONSimpleArray) payload.get("records");
                        // Display date text, such as day/month/year plus 24-hour time, in the
                        // device's default time zone.
                        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss") ;

                        // With no fraction digits the Double id prints as a whole number, for
                        // example 12345.0 becomes "12345".
                        DecimalFormat df= Utils.getDecimalFormat("#");
                        df.setMaximumFractionDigits(0);
                        for (int i = 0; i < datas.size(); i++) {
                            JSONSimpleObject obj = (JSONSimpleObject) datas.get(i);

                           // These casts expect newsId as Double and newsDate as Long. Another
                           // type throws ClassCastException, which keeps articles already read.
                           Double newsId = (Double) obj.get("newsId");
                            String subject = (String) obj.get("subject");
                            String headline = (String) obj.get("headline");
                            String story = (String) obj.get("story");
                            Long newsDate = (Long) obj.get("newsDate");
                            // new Date(long) reads newsDate as milliseconds since the epoch; a
                            // missing newsDate fails on unboxing and ends the loop.
                            Date date=new Date(newsDate);
                            Article article = new Article();
                            article.setRealDate(date);
                            article.setID(df.format(newsId));
                            article.setDate(sdf.format(date));
                            article.setTitle(headline);
                            article.setSubject(subject);
                            article.setType("IQP");
                            article.setContent(story);

                            fetched.add(article);



                        }
                    }
                } catch (Exception e) {
                    // Only printed; articles parsed before the failure stay in fetched and are
                    // still published by onPostExecute.
                    e.printStackTrace();
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
                // The result is ignored; onPostExecute runs even after a failure, with whatever
                // fetched holds.
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The stored IS_REQUEST_NEWS flag is reset on every completion, whether or not
                // anything was fetched.
                com.brarizo.data.Utils.putBoolean("IS_REQUEST_NEWS", false);
                for (Article article : fetched) {
                    StockParser.addArticle(article);
                }
                // Sorting before the notify makes the adapter redraw in the sorted order.
                StockParser.sortArticle();
                mAdapter.notifyDataSetChanged();
            }
        }.execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        populateNewsList();
    }

    /**
     * Both ends of the range come from OrderIDGenerator.getTime(). With news already cached it
     * asks for that single day (D to D); otherwise it asks for D minus seven days to D.
     */
    private void populateNewsList() {
        try {

            SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy") ;
            Date sdate= OrderIDGenerator.getTime();
            Calendar cal=Calendar.getInstance();
            cal.setTime(sdate);
            // with no news cached yet, load the last week
            if(StockParser.getSizeNews()<=0){
                // Calendar.add moves across month ends, so stepping back seven days from the 3rd
                // gives a day near the end of the previous month.
                cal.add(Calendar.DAY_OF_MONTH,-7);
            }

            getRequestIQPlusNews(sdf.format(cal.getTime()),sdf.format(sdate));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for today's news, using the device clock for both dates and FeedConnection's plain
     * password. HttpUrl encodes the query values. The callback runs off the UI thread, logs only,
     * and leaves the list as it is.
     */
    private void populateNewsList2() {


        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy") ;

        HttpUrl.Builder builder = HttpUrl.parse(TradingApplication.IP_HISTORY + "/api/iqplus/list").newBuilder();
        builder.addQueryParameter("from", sdf.format(new Date()));
        builder.addQueryParameter("to",sdf.format(new Date()));
        String url = builder.build().toString();

        String username = FeedConnection.getInstance().username;
        String password = FeedConnection.getInstance().password;

        String authorization = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
        Request request = new Request.Builder().url(url).addHeader("Authorization", authorization).get().build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Inside the anonymous Callback, getClass() names that callback class, so it
                // becomes the log tag.
                Log.i(getClass().toString(), "error " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(getClass().toString(), "response " + response.message());

            }
        });
    }

    @Override
    public String getUiName() {
        return "ui.news";
    }
}
