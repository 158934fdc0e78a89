package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogPinTrading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/**
 * The trading PIN in front of the order pads: a wrong PIN is refused, the right one opens BUY;
 * within the idle time BUY opens without it; after the idle time a touch locks it again, both on
 * MainPage and on the order pad (which closes).
 */
@RunWith(RobolectricTestRunner.class)
public class PinTradingTest {

    private static void touch(Activity activity) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static Dialog pinDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof DialogPinTrading && d.isShowing() ? d : null;
    }

    @Test
    public void pinGuardsTheOrderPadUntilIdle() throws Exception {
        StandInServers.start();
        Host host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.findViewById(R.id.btnBuy).performClick();
        TextView field = pinDialog().findViewById(R.id.pintrading);
        pinDialog().findViewById(R.id.btnok).performClick(); // empty: not sent
        assertEquals("pin cannot empty", field.getError().toString());
        assertFalse(host.pin("111111"));
        assertEquals("Invalid PIN", field.getError().toString());
        assertSame(main, host.current());
        assertTrue(host.pin("123456"));
        BottomBuy buy = host.await(BottomBuy.class, 10000);

        buy.finish();
        host.await(MainPage.class, 5000);
        touch(main);
        main.findViewById(R.id.btnBuy).performClick(); // within the idle time: no PIN
        assertEquals(null, pinDialog());
        buy = host.await(BottomBuy.class, 5000);

        MainPage.idleTime = 1000;
        host.run(1200);
        touch(buy);
        assertTrue(buy.isFinishing());
        host.await(MainPage.class, 5000);
        main.findViewById(R.id.btnBuy).performClick();
        assertTrue(host.pin("123456"));
        host.await(BottomBuy.class, 10000).finish();
        host.await(MainPage.class, 5000);
        host.run(1200);
        touch(main);
        main.findViewById(R.id.btnSell).performClick();
        assertTrue(pinDialog() != null);
        assertFalse(host.current() instanceof BottomSell);
    }
}
