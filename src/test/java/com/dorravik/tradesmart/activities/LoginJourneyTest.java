package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ScrollView;

import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.socket.feed.FeedEngine;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServers;

/** First run: terms dialog and FrontAuth, then log in through Login to MainPage. */
@RunWith(RobolectricTestRunner.class)
public class LoginJourneyTest {

    @Test
    public void firstRunShowsTermsThenLoginReachesMainPage() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(SplashScreen.class);
        FrontAuth front = host.await(FrontAuth.class, 10000);
        // the terms dialog opened by itself on FrontAuth, the first screen of a first run;
        // Agree closes it only once the terms have been scrolled to the end
        Dialog terms = ShadowDialog.getShownDialogs().get(0);
        ScrollView text = terms.findViewById(R.id.svTC);
        assertTrue("the terms run past their box", text.canScrollVertically(1));
        terms.findViewById(R.id.llagree).performClick();
        assertTrue(terms.isShowing());
        text.scrollTo(0, text.getChildAt(0).getHeight());
        // Robolectric draws no frames, so the scroll notice the next frame would give is sent here
        ReflectionHelpers.callInstanceMethod(text.getViewTreeObserver(), "dispatchOnScrollChanged");
        terms.findViewById(R.id.llagree).performClick();
        assertFalse(terms.isShowing());
        host.login(front, "DEMO", "demo123");
        assertEquals("DEMO", FeedEngine.getInstance().username);
        // the feed's master and the trading login chain's replies are held by the client
        assertEquals(5, FeedEngine.getInstance().DATA_STOCK.size());
        assertEquals("DEMO01", ((Account) TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).get(0)).getTradingId());
    }
}
