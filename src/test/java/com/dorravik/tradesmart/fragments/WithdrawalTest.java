/*
 * Opens page 7 of the main pager, where TabbedWithdrawal shows a request form and a history page,
 * and checks the account data the form loads. request() fills and submits the form, passes the
 * optional disclaimer and returns every text of the last dialog; message() tells a result dialog
 * apart from a progress spinner. Each refused request must leave the server's withdrawal list
 * empty. The accepted request is then checked field by field on the server, found in the history
 * and cancelled through the prompt.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.WithdrawalDisclaimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServers;

/** DEMO01 asks for a fund withdrawal (refused above the cash on hand or with a wrong PIN), sees it in the history and cancels it. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    private Host host;

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills amount and PIN, submits, accepts the disclaimer if shown; returns the message shown last. */
    private String request(View form, String amount, String pin) throws Exception {
        ((EditText) form.findViewById(R.id.lblamount)).setText(amount);
        ((EditText) form.findViewById(R.id.lblpin)).setText(pin);
        form.findViewById(R.id.btnsubmit).performClick();
        // The result of the wait is ignored, so after a timeout the code goes on with whatever
        // dialog is latest.
        host.runUntil(5000, () -> message(null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The disclaimer appears only when the request passes the form's checks; after OK, the
        // wait excludes the disclaimer itself so that the next message is caught.
        if (dialog instanceof WithdrawalDisclaimer) {
            dialog.findViewById(R.id.btn_ok).performClick();
            host.runUntil(5000, () -> message(dialog));
        }
        // Host.texts gathers the dialog's texts; dismissing the dialog means the next request's
        // wait will not mistake it for a new message.
        String shown = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        return shown;
    }

    /** Whether a message (not a progress spinner, not {@code other}) is shown. */
    private static boolean message(Dialog other) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing latest dialog, the excluded dialog, a hidden one and a ProgressDialog all
        // count as no message.
        return d != null && d != other && d.isShowing() && !(d instanceof ProgressDialog);
    }

    @Test
    public void withdrawalIsRequestedListedAndCancelled() throws Exception {
        StandInServers.start();
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(7, 0);
        final TabbedWithdrawal withdrawal = Host.fragment(main, TabbedWithdrawal.class);
        // The selected tab's fragment stays null until the pager creates it, so the null check
        // sits inside the poll.
        assertTrue(host.runUntil(5000, () -> withdrawal.getFragmentSelected() != null
                && text(withdrawal.getFragmentSelected().getView(), R.id.fieldCashOnHand).equals("57,118,200")
                && text(withdrawal.getFragmentSelected().getView(), R.id.fieldBankFeeLLG).contains("2,500")));
        // the account's net balance above the tabs
        assertEquals("NOB : 57,118,200", text(withdrawal.getView(), R.id.lblnob));
        View form = withdrawal.getFragmentSelected().getView();
        // The due-date spinner shows "T1 - dd/mm/yyyy"; this text is reused to check what the
        // server stores.
        String dueDate = ((TextView) ((Spinner) form.findViewById(R.id.fieldduedate)).getSelectedView()).getText().toString();
        assertTrue(dueDate, dueDate.matches("T1 - \\d\\d/\\d\\d/\\d{4}"));
        assertEquals("1234567890", text(form, R.id.fieldBankNo));
        assertEquals("Demo Investor", text(form, R.id.fieldBankRecipient));

        // refused: a wrong PIN, an amount above the cash on hand, one below the minimum
        String shown;
        // Assigning inside the message argument lets a failed check print the dialog's text.
        assertTrue(shown = request(form, "1000000", "111111"), shown.contains("Invalid PIN"));
        assertTrue(shown = request(form, "60000000", "123456"), shown.contains("Amount exceeds the cash available"));
        assertTrue(shown = request(form, "40000", "123456"), shown.contains("minimum withdrawal Rp. 50,000"));
        assertEquals(0, StandInServers.data.withdrawals.size());

        // the request the server then holds
        assertTrue(request(form, "1000000", "123456").contains("Success Withdrawal"));
        assertEquals(1, StandInServers.data.withdrawals.size());
        Map<String, Object> held = StandInServers.data.withdrawals.get(0);
        assertEquals("DEMO01", held.get("accid"));
        assertEquals(1000000.0, (Double) held.get("cmyvalue"), 0);
        // substring(5) drops the five characters "T1 - ", and the server stores the date with '-'
        // in place of '/'.
        assertEquals(dueDate.substring(5).replace('/', '-'), held.get("cmyduedate"));
        assertEquals("1234567890", held.get("cmybankaccount"));
        // 57,118,200 less the 1,000,000 request gives the 56,118,200 the form shows once it
        // reloads.
        assertTrue(host.runUntil(5000, () -> text(form, R.id.fieldCashOnHand).equals("56,118,200")));

        // the history lists it; Cancel in the prompt leaves it, OK takes it off the server
        withdrawal.setSelectedPage(1);
        // The history page has its own fragment, so its view is looked up after switching pages.
        final RecyclerView list = withdrawal.getFragmentSelected().getView().findViewById(R.id.listWithdrawal);
        assertTrue(host.runUntil(5000, () -> list.getChildCount() == 1));
        // Runs of whitespace between the row's texts are collapsed to single spaces, so layout
        // spacing does not affect the comparison.
        assertEquals("DEMO01 " + dueDate.substring(5) + " 1,000,000 New Request Cancel", Host.texts(list.getChildAt(0)).trim().replaceAll("\\s+", " "));
        list.getChildAt(0).findViewById(R.id.textAction).performClick();
        host.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.run(1000);
        // Cancel in the prompt sends nothing, so the server still holds the request.
        assertEquals(1, StandInServers.data.withdrawals.size());
        list.getChildAt(0).findViewById(R.id.textAction).performClick();
        host.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(5000, () -> StandInServers.data.withdrawals.isEmpty()));
        // After the server drops the request, the first history row shows a Reject status.
        assertTrue(host.runUntil(5000, () -> Host.texts(list.getChildAt(0)).contains("Reject")));
    }
}
