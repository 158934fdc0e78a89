/*
 * Shows research reports held in the shared StockParser research list. Each onResume works out a
 * date range and calls getRequestResearch, which reads the records from the history server's
 * research endpoint on a background thread into a local list. onPostExecute then adds them to
 * StockParser on the UI thread, sorts the list and refreshes the adapter. A tap passes the
 * article's title, date and story text to ResearchDetail.
 */
package com.dorravik.tradesmart.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.Article;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.ResearchDetail;
import com.dorravik.tradesmart.adapters.NewsListAdapter;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.core.onClickNewsItem;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * Research reports: the records of the research list, kept in StockParser.listResearch.
 * A tap opens the report in ResearchDetail, whose content is the report's document address.
 */
public class FragmentResearch extends BaseFragment implements onClickNewsItem {

    private View view;
    private RecyclerView list_news;
    private NewsListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_research, container, false);
        list_news = (RecyclerView) view.findViewById(R.id.list_news);
        // The adapter is built over StockParser's research list, and onPostExecute reports later
        // changes to that list through notifyDataSetChanged.
        mAdapter = new NewsListAdapter(getContext(), StockParser.getListResearch(), this);
        list_news.setLayoutManager(new LinearLayoutManager(getContext()));
        list_news.setItemAnimator(new DefaultItemAnimator());
        list_news.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        populateResearchList();
    }

    /**
     * Same range as the news list: the day given by OrderIDGenerator.getTime(), or the seven days
     * before it when no research is held yet.
     */
    private void populateResearchList() {
        // Both ends of the range are sent as dd/MM/yyyy text. The end is always the unshifted date
        // from OrderIDGenerator.getTime().
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date sdate = OrderIDGenerator.getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdate);
        if (StockParser.getListResearch().isEmpty()) {
            cal.add(Calendar.DAY_OF_MONTH, -7);
        }
        getRequestResearch(sdf.format(cal.getTime()), sdf.format(sdate));
    }

    /**
     * Reads the research list for the two dd/MM/yyyy dates on a background thread. The date is
     * written as yyyy-MM-dd HH:mm because StockParser.sortResearch orders the list by that text.
     */
    public void getRequestResearch(final String datefrom, final String dateto) {
        LogManager.i(this, "get.research.req." + datefrom + ":" + dateto);
        // This list is filled only on the background thread and read only in onPostExecute, which
        // AsyncTask runs after doInBackground has finished. So this method changes the shared
        // StockParser list only on the UI thread.
        final List<Article> fetched = new ArrayList<Article>();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                try {
                    String username = FeedEngine.getInstance().username;
                    String password = FeedEngine.getInstance().passwordMD5;
                    // The HTTP Basic credentials are the feed username and password hash joined by
                    // a colon and Base64 encoded with NO_WRAP, since a line break inside a header
                    // value would split the header.
                    String authorization = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                    URI uri = URI.create(TradingApplication.IP_HISTORY + "/api/iqplus/research?from=" + datefrom + "&to=" + dateto);
                    HttpGet get = new HttpGet(uri);
                    get.addHeader("Authorization", authorization);
                    get.addHeader("Accept", "application/json");
                    HttpResponse response = httpclient.execute(get);
                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        JSONSimpleObject payload = (JSONSimpleObject) JSONValue.parse(EntityUtils.toString(entity));
                        // The response must be an object whose records field is an array. Any
                        // other shape throws; the catch logs it, and the records parsed so far are
                        // still handed to onPostExecute.
                        JSONSimpleArray datas = (JSONSimpleArray) payload.get("records");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        DecimalFormat df = Utils.getDecimalFormat("#");
                        // newsId arrives as a Double, and with no fraction digits allowed it is
                        // written as a whole number; for example, 12345.0 becomes 12345.
                        df.setMaximumFractionDigits(0);
                        for (int i = 0; i < datas.size(); i++) {
                            JSONSimpleObject obj = (JSONSimpleObject) datas.get(i);
                            String subject = (String) obj.get("subject");

                            // newsDate is read as epoch milliseconds. A missing value or a
                            // non-Long number throws and stops the loop at this record.
                            Date date = new Date((Long) obj.get("newsDate"));
                            Article article = new Article();
                            article.setRealDate(date);
                            article.setID(df.format((Double) obj.get("newsId")));
                            article.setDate(sdf.format(date));
                            article.setTitle((String) obj.get("headline"));
                            article.setSubject(subject);
                            article.setType("IQP");
                            article.setContent((String) obj.get("story"));
                            fetched.add(article);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down the connection manager here releases the client's connections
                    // whether the request succeeded or threw.
                    httpclient.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                for (Article article : fetched) {
                    StockParser.addResearch(article);
                }
                // Sorting comes after all additions, so the adapter is told of one ordered list at
                // once.
                StockParser.sortResearch();
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onClickNews(Article item) {
        Intent intent = new Intent(getContext(), ResearchDetail.class);
        intent.putExtra("title", item.getTitle());
        // The date extra is the yyyy-MM-dd HH:mm text set in getRequestResearch, and content is
        // the record's story text.
        intent.putExtra("date", item.getDate());
        intent.putExtra("content", item.getContent());
        startActivity(intent);
    }

    @Override
    public String getUiName() {
        return "ui.research.list";
    }
}
