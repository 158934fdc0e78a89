/*
 * Opens the news tab of the market page (tab 5) and waits for three items. It compares the titles
 * of StockParser's parsed articles with the expected newest-first order, then checks the visible
 * rows against them. It then taps the first row and checks the title, date and content shown by
 * NewsDetail.
 */
package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static com.dorravik.tradesmart.MarketPage.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.Article;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.NewsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServers;

/** The week's news list (news only: research has a list of its own), then one item. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void listShowsTheWeeksItemsNewestFirstAndOpensOne() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        RecyclerView list = MarketPage.open(host, main, 5).getView().findViewById(R.id.list_news);

        // data.json: news 0, 1, 3 and 10 days old (research, 2 days old, is not news); the first load asks for 7 days.
        // The adapter shows StockParser's article list.
        host.runUntil(10000, () -> list.getAdapter().getItemCount() == 3);
        // The titles are read from StockParser's article list, the same list the adapter shows, so
        // order is checked for every item, not just the rows laid out.
        List<String> titles = new ArrayList<>();
        for (Article article : StockParser.getArticle()) {
            titles.add(article.getTitle());
        }
        assertEquals(Arrays.asList("BBCA books higher quarterly profit", "Composite closes higher", "TLKM expands data centre business"), titles);
        // getChildCount counts only laid-out rows, so only that many titles are compared with the
        // screen.
        assertEquals(titles.subList(0, list.getChildCount()), column(list, R.id.title));

        list.getChildAt(0).findViewById(R.id.container_news).performClick();
        // Waits for the detail activity started by the tap and returns it.
        NewsDetail detail = host.await(NewsDetail.class, 5000);
        assertEquals("BBCA books higher quarterly profit", text(detail.getWindow().getDecorView(), R.id.lbltitle));
        // The date is compared with the list's own rendering, not a literal, so the check does not
        // depend on the day the test runs.
        assertEquals(column(list, R.id.date).get(0), text(detail.getWindow().getDecorView(), R.id.lbldate));
        assertEquals("Net profit rose on stronger loan growth.", text(detail.getWindow().getDecorView(), R.id.lblcontent));
    }
}
