/*
 * Checks the application chain under Robolectric: the running app's manager registry holds the
 * data-feed and trading applications, and each of these holds its own managers (connection, store
 * and setting for trading, connection for the feed). It then registers an onInitialized UI
 * listener, calls onServiceStarted and drives the main looper until the callback fires. The test
 * thus covers both the registrations present before any call and the asynchronous start that
 * follows.
 */
package com.dorravik.tradesmart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.listener.BaseManagerInterface;
import com.brarizo.etop.mobile.listener.onInitialized;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.engine.TradingSetting;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;

/** The application chain: onCreate loads the child applications, onServiceStarted their managers. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationChainTest {

    @Test
    public void startLoadsChildApplicationsAndTheirManagersThenCallsBack() throws Exception {
        // Robolectric has already run the application's onCreate before the test body, so the
        // registrations asserted below must exist without any further call.
        BrariZoApplication app = (BrariZoApplication) RuntimeEnvironment.getApplication();
        Collection<BaseManagerInterface> managers = app.getManagers(BaseManagerInterface.class);
        assertTrue(managers.contains(DataFeedApplication.getInstance()));
        assertTrue(managers.contains(TradingApplication.getInstance()));
        Collection<BaseManagerInterface> trading = TradingApplication.getInstance().getManagers(BaseManagerInterface.class);
        assertTrue(trading.contains(TradingConnection.instance));
        assertTrue(trading.contains(TradingStore.instance));
        assertTrue(trading.contains(TradingSetting.instance));
        assertTrue(DataFeedApplication.getInstance().getManagers(BaseManagerInterface.class).contains(FeedConnection.getInstance()));

        // A one-element array lets the anonymous listener set a flag the test body can read, since
        // captured locals must be effectively final.
        final boolean[] initialized = {false};
        app.addUIListener(onInitialized.class, new onInitialized() {
            @Override
            public void onInitialized() {
                initialized[0] = true;
            }
        });
        app.onServiceStarted();
        // Polls up to 100 times with 50 ms of real sleep each, about five seconds in all, idling
        // the main looper after each sleep so callbacks posted from background threads run; it
        // stops early once the flag is set.
        for (int i = 0; i < 100 && !initialized[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(initialized[0]);
    }
}
