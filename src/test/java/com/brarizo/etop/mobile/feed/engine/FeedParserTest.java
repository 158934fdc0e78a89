/*
 * Parses one stock-summary bulk record with two lines, plus a record of an unknown type. It then
 * checks the summary kept by StockSummParser and what reached the listener registered on
 * DataFeedApplication. The listener is added before parsing so it can catch the delivery. Delivery
 * may arrive on another thread, so the test polls for up to about three seconds before counting.
 */
package com.brarizo.etop.mobile.feed.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.listener.onStockSummReceiverListener;
import com.brarizo.etop.mobile.feed.model.BulkData;
import com.brarizo.etop.mobile.feed.model.StockSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Vector;

/** Feed records reach the parser of their type, and from it the parser's data and the screens. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    @Test
    public void stockSummaryRecordReachesItsParserAndTheScreensListener() throws Exception {
        final Vector<StockSummary> seen = new Vector<>();
        // Both overloads add to the same Vector, whose methods are synchronized. Single and bulk
        // delivery therefore each count once per summary.
        DataFeedApplication.getInstance().addUIListener(onStockSummReceiverListener.class, new onStockSummReceiverListener() {
            public void newMessage(StockSummary model) {
                seen.add(model);
            }

            public void newMessage(Vector<StockSummary> models) {
                seen.addAll(models);
            }
        });
        // type|5|seq|code|board|remarks|prev|high|low|last|chg|vol|val|freq|idx|foreign|open|bid|bidvol|offer|offervol|pct
        FeedParser.getInstance().parse(new BulkData(FeedParser.PARSER_STOCKSUMMARY, new Vector<>(Arrays.asList(
                "IDX|5|7|BBCA|RG|--|9000|9100|8950|9050|0|5000|45250000|12|0|0|9000|9025|500|9050|300|0",
                "IDX|5|-1|TLKM|RG|--|3500|3500|3500|3500|0|0|0|0|0|0|0|0|0|0|0|0"))));
        // A type with no parser must neither throw nor reach the listener.
        FeedParser.getInstance().parse(new BulkData("ZZ", new Vector<>(Arrays.asList("IDX|ZZ|1|BBRI"))));

        StockSummary bbca = StockSummParser.getStockSumm("BBCA", "RG");
        // Change is last 9050 minus previous 9000, which is 50.
        assertEquals(50, bbca.getChange(), 0);
        assertEquals(50 * 100 / 9000d, bbca.getPercent(), 1e-9);
        // The average is value over volume: 45250000 / 5000 = 9050.
        assertEquals(9050, bbca.getAvg(), 0);
        // The 500 in the record becomes 5, so bid volume is kept divided by 100.
        assertEquals(5, bbca.getBestBidVolume(), 0);
        // 50 * 100 / 9000 is 0.5555…, and the expected text shows 0.55.
        assertEquals("+50 (0.55%) ", bbca.getFormattedChange());
        assertNull("a negative seqno marks a control line", StockSummParser.getStockSumm("TLKM", "RG"));

        // At most 30 waits of 100 ms.
        for (int i = 0; i < 30 && seen.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Only BBCA is delivered: the control line and the unknown type add nothing.
        assertEquals(1, seen.size());
        assertEquals(bbca, seen.get(0));
    }
}
