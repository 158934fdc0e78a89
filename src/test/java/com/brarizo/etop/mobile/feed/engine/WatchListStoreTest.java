package com.brarizo.etop.mobile.feed.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarizo.etop.mobile.feed.model.StockWatchList;
import com.brarizo.etop.mobile.feed.model.WatchListGroup;

import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The watch list groups: by name, and through the JSON the feed server stores and sends back. */
@RunWith(RobolectricTestRunner.class)
public class WatchListStoreTest {

    private static String describe(List<WatchListGroup> groups) {
        StringBuilder out = new StringBuilder();
        for (WatchListGroup group : groups) {
            out.append(group.getCode()).append(' ').append(group.getName()).append(' ').append(group.getIndex()).append(':');
            for (StockWatchList stock : group.getStock()) {
                out.append(' ').append(stock.getStockCode()).append('#').append(stock.getBoard()).append('@').append(stock.getIndex())
                        .append(' ').append(stock.getLast());
            }
            out.append('\n');
        }
        return out.toString();
    }

    @Test
    public void groupsByNameAndTheirJsonRoundTrip() {
        WatchListStore store = WatchListStore.getInstance();
        store.onResponseGet((JSONSimpleObject) JSONValue.parse("{\"groups\":["
                + "{\"groupId\":\"FAVORITE\",\"name\":\"Favorite\",\"priority\":1,\"stocks\":[{\"code\":\"BBCA\",\"board\":\"RG\",\"name\":\"Bank\","
                + "\"priority\":0,\"last\":9050.0,\"open\":0.0,\"high\":0.0,\"low\":0.0,\"prev\":0.0,\"chg\":0.0,\"freq\":0.0,\"vol\":0.0,\"val\":0.0}]},"
                + "{\"groupId\":\"G2\",\"name\":\"Banks\",\"priority\":0,\"stocks\":[]}]}"));
        assertEquals("G2 Banks 0:\nFAVORITE Favorite 1: BBCA#RG@0 9050.0\n", describe(store.getListWatchlist()));

        assertFalse("a taken name is refused", store.addByName("Favorite"));
        assertTrue(store.addByName("Tech"));
        assertEquals(2, store.getByName("Tech").getIndex().intValue());
        assertFalse(store.deleteByName("Nothing"));
        assertTrue(store.deleteByName("Banks"));
        store.getByName("Tech").tambahStock("TLKM", "RG");

        String before = describe(store.getListWatchlist());
        store.onResponseGet((JSONSimpleObject) JSONValue.parse(store.getDataByJson().toJSONString()));
        assertEquals(before, describe(store.getListWatchlist()));
        assertEquals(2, store.getListWatchlist().size());
    }
}
