/*
 * Changes DEMO's trading PIN and password through the child fragments of the change-pin/pass
 * screen (MainPage page 8). Each refusal must leave the hash in StandInServers.data unchanged, and
 * each success must store the MD5 of the new value. The submit method fills the old, new and
 * confirm fields named by an id array, presses submit and runs the app. The error and shownDialog
 * methods read a field's error and the text of the latest dialog. Finally, opening the portfolio
 * asks for the PIN, and only the new one passes.
 */
package com.dorravik.tradesmart.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.Ostermiller.util.MD5;
import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.activities.MainPage;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInData;
import standin.StandInServers;

/** Changing DEMO's trading PIN and password: refusals, then the new one is the one checked. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioChangePinPassTest {
    private Host host;

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String error(View form, int id) {
        // A field with no error gives null, which String.valueOf turns into "null" instead of
        // throwing.
        return String.valueOf(((EditText) form.findViewById(id)).getError());
    }

    private String shownDialog() {
        // The latest dialog may already be dismissed, so its text is read only while it is
        // showing; otherwise the result is "".
        return ShadowDialog.getLatestDialog().isShowing() ? Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) : "";
    }

    /**
     * ids must list the old, new and confirm fields in that order. The form is returned so calls
     * can be chained.
     */
    private View submit(View form, String old, String fresh, String confirm, int... ids) throws Exception {
        type(form, ids[0], old);
        type(form, ids[1], fresh);
        type(form, ids[2], confirm);
        form.findViewById(R.id.btnSubmit).performClick();
        host.run(1500);
        return form;
    }

    @Test
    public void newPinAndPasswordAreTheOnesChecked() throws Exception {
        StandInServers.start();
        host = new Host();
        MainPage main = host.login("DEMO", "demo123");
        main.setCurrentItem(8, 0);
        host.run(1000);
        PortfolioChangePinPass pinPass = Host.fragment(main, PortfolioChangePinPass.class);
        View pin = null, pass = null;
        // The PIN and password forms are child fragments of PortfolioChangePinPass and are found
        // by type.
        for (Fragment f : pinPass.getChildFragmentManager().getFragments()) {
            if (f instanceof PortfolioChangePin) pin = f.getView();
            if (f instanceof PortfolioChangePass) pass = f.getView();
        }
        StandInData.User demo = StandInServers.data.users.get("DEMO");

        // change PIN: a confirmation that differs, or a wrong old PIN, changes nothing
        int[] pinFields = {R.id.oldPin, R.id.newPin, R.id.confirmPin};
        submit(pin, "123456", "246810", "246811", pinFields);
        // The mismatch is caught on the form itself as a field error, with no server change.
        assertEquals("new pin and confirm pin not same", error(pin, R.id.confirmPin));
        submit(pin, "999999", "246810", "246810", pinFields);
        assertEquals("Invalid old PIN", ShadowToast.getTextOfLatestToast());
        // The wrong old PIN left the stored hash as it was.
        assertEquals(MD5.getHashString("123456"), demo.pin);
        submit(pin, "123456", "246810", "246810", pinFields);
        assertTrue(shownDialog().contains("Pin Changed"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(MD5.getHashString("246810"), demo.pin);

        // change password: a wrong old password or a weak new one changes nothing
        int[] passFields = {R.id.oldPassword, R.id.newPassword, R.id.confirmPassword};
        submit(pass, "wrong123", "Newpass12", "Newpass12", passFields);
        assertEquals("Old Password is not valid", error(pass, R.id.oldPassword));
        submit(pass, "demo123", "newpass12", "newpass12", passFields);
        // "newpass12" differs from the accepted "Newpass12" only by its first capital letter, and
        // it is refused.
        assertFalse(shownDialog().contains("Password Changed"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(MD5.getHashString("demo123"), demo.pw.toLowerCase());
        submit(pass, "demo123", "Newpass12", "Newpass12", passFields);
        assertTrue(shownDialog().contains("Password Changed"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(MD5.getHashString("Newpass12"), demo.pw);
        // The new password is also kept through Hawk under "PASSWORD".
        assertEquals("Newpass12", Hawk.get("PASSWORD")); // what the next start logs in with

        // the next PIN check (opening the portfolio) takes the new PIN only
        main.setCurrentItem(2, 0);
        // Waits until the PIN dialog with its pintrading field is showing.
        host.runUntil(5000, () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.pintrading) != null);
        host.run(1000);
        // The old PIN is refused first, then the new one is accepted.
        assertFalse(host.pin("123456"));
        assertTrue(host.pin("246810"));
    }
}
