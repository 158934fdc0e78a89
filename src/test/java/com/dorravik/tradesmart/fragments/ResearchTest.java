/*
 * Logs DEMO in, opens market page tab 7 and checks that its list holds only the current week's
 * report. Clicking that report must open ResearchDetail, whose web view loads the report's file.
 */
package com.dorravik.tradesmart.fragments;

import static com.dorravik.tradesmart.MarketPage.column;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.MarketPage;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.ResearchDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.StandInServers;

/** The research list shows the week's reports; a report opens its document. */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

    @Test
    public void listKeepsResearchRecordsAndOpensTheReportsDocument() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        RecyclerView list = MarketPage.open(host, main, 7).getView().findViewById(R.id.list_news);

        // the research list's week: one report (the other is 20 days old), no news
        host.runUntil(10000, () -> list.getChildCount() > 0);
        // The extra 500 lets any further items arrive, so a single title means only one report
        // qualifies, not that only one has loaded so far.
        host.run(500);
        assertEquals(Collections.singletonList("Banking sector outlook"), column(list, R.id.title));

        list.getChildAt(0).findViewById(R.id.container_news).performClick();
        ResearchDetail detail = host.await(ResearchDetail.class, 5000);
        // The web view loads a document-viewer address that wraps the percent-encoded URL of file
        // id 101 on the local HTTP port.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2F127.0.0.1%3A" + StandInServers.HTTP_PORT + "%2Fapi%2Fresearch%2Ffile%3Fid%3D101",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
