package com.dorravik.tradesmart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import standin.StandInData;
import standin.StandInServers;

/** Buy orders: MainPage's BUY behind the PIN, BottomBuy's checks and max lots, the confirm dialog, the server's book. */
@RunWith(RobolectricTestRunner.class)
public class BuyOrderTest {
    private Host host;
    private BottomBuy pad;

    private void form(String price, String lots) {
        ((TextView) pad.findViewById(R.id.input_price)).setText(price);
        ((TextView) pad.findViewById(R.id.input_lot)).setText(lots);
    }

    /** Presses Buy with this price and lots; returns the refusal the pad shows. */
    private String refusal(String price, String lots) throws Exception {
        // Waits for an AlertDialog that is not a ProgressDialog, because ProgressDialog is itself
        // an AlertDialog and a loading spinner would otherwise match. If none shows in time, alert
        // is null and the test throws. The message view still holds its text after dismiss.
        form(price, lots);
        pad.findViewById(R.id.btnBuyBottom).performClick();
        host.runUntil(10000, () -> Host.showing(AlertDialog.class) != null && !(Host.showing(AlertDialog.class) instanceof ProgressDialog));
        AlertDialog alert = Host.showing(AlertDialog.class);
        alert.dismiss();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Writes one "status vol@price gtc;" entry for each order of that code, in book order. An
     * order without GTC prints "null" for it.
     */
    private static String book(String code) {
        StringBuilder out = new StringBuilder();
        synchronized (StandInServers.data) {
            for (StandInData.Order o : StandInServers.data.orders) {
                if (o.code.equals(code)) out.append(o.status).append(' ').append((long) o.vol).append('@').append((long) o.price).append(' ').append(o.gtc).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void buyOrdersPassTheChecksAndTheConfirmDialogToTheServer() throws Exception {
        StandInServers.start();
        // Copied into a HashMap because Map.of gives a map that cannot be changed; -1 stands for
        // no limit here.
        Map<String, Object> noLimit = new HashMap<>(Map.of("qtylimit", -1L, "valuelimit", -1L, "isrisk", 0L));
        StandInServers.data.src.put("qtyLimit", noLimit); // no per-order limit, so that the split can be reached
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        // Picks BBCA as the stock the pad opens on.
        Utils.putString(BottomBuy.UI_STOCK_SELECTED, "BBCA");
        main.findViewById(R.id.btnBuy).performClick();
        // host.pin returns false when the PIN is refused and the dialog stays.
        assertFalse("a wrong PIN is refused", host.pin("111111"));
        assertTrue(host.pin("123456"));
        pad = host.await(BottomBuy.class, 10000);
        // Waits for the pad's list to fill before pressing anything that reads it.
        host.runUntil(10000, () -> ((RecyclerView) pad.findViewById(R.id.list_bottomsheet)).getAdapter().getItemCount() > 0);

        assertEquals("Lot Must be greater than 0", refusal("9,000", "0"));
        assertEquals("Price Must be greater than 0", refusal("0", "10"));

        // the most lots the cash buys: 57,118,200 / (8,900 + 0.15% fee) / 100 shares
        form("8900", "0");
        // Worked: 8,900 × 1.0015 = 8,913.35 per share; 57,118,200 / 8,913.35 ≈ 6,408 shares, which
        // makes 64 full lots.
        pad.findViewById(R.id.btnMaxCash).performClick();
        assertEquals("64", ((TextView) pad.findViewById(R.id.input_lot)).getText().toString());
        // Ticking GTC fills input_gtc with a date in dd/MM/yyyy form, which is read back for the
        // checks below.
        pad.findViewById(R.id.cbIsGtc).performClick();
        String gtc = ((TextView) pad.findViewById(R.id.input_gtc)).getText().toString();
        pad.findViewById(R.id.btnBuyBottom).performClick();
        host.runUntil(10000, () -> Host.showing(OrderPadConfirm.class) != null);
        String summary = host.describe();
        // 57,045,440 is 64 × 100 × 8,900 = 56,960,000 plus the 0.15% fee of 85,440.
        assertTrue(summary, summary.contains("BUY") && summary.contains("8,900") && summary.contains("64")
                && summary.contains("57,045,440") && summary.contains(gtc));
        Host.showing(OrderPadConfirm.class).findViewById(R.id.confirmButton).performClick();
        // The book holds the GTC date as yyyyMMdd, so the shown date is converted to that form.
        String day = new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("dd/MM/yyyy").parse(gtc));
        assertTrue(host.runUntil(10000, () -> host.describe().contains("Success Send Order")));
        Host.showing(AlertDialog.class).dismiss();
        // 64 lots are stored as 6,400 shares.
        assertEquals("O 6400@8900 " + day + ";", book("BBCA"));

        // the limit left by the open order (72,760) buys no lot, and the pad refuses one
        form("8900", "5");
        // One lot needs 100 × 8,913.35 = 891,335, far above the 72,760 left, so the max becomes 0.
        pad.findViewById(R.id.btnMaxBuy).performClick();
        assertTrue(host.runUntil(10000, () -> ((TextView) pad.findViewById(R.id.input_lot)).getText().toString().equals("0")));
        assertEquals("[02040] Funding / Available Limit Not Enough", refusal("8900", "1"));

        // above 50,000 lots the order goes as parts of at most 50,000 lots
        StandInServers.data.accounts.get("DEMO01").credit = 2e10;
        pad.findViewById(R.id.bottomSheetButtonClose).performClick();
        host.await(MainPage.class, 10000);
        pad = host.pad(main, BottomBuy.class, "UNVR", "123456");
        host.order(pad, "2400", "60000");
        // 60,000 lots go out as 50,000 and 10,000 lots, stored as 5,000,000 and 1,000,000 shares.
        // GTC was not ticked on this new pad, so both show null.
        assertTrue(host.runUntil(10000, () -> book("UNVR").equals("O 5000000@2400 null;O 1000000@2400 null;")));
    }
}
