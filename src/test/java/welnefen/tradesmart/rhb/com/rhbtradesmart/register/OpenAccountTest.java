/*
 * Walks the account-opening screens with Host: each step's fields are typed or picked, photos are
 * supplied by replaying the capture screen's camera round trip, and host.await waits for the next
 * activity before filling it. The first test follows one applicant from FrontAuth to the success
 * dialog, then reads the stored registration back from the server by the id step 5 keeps. The
 * second test launches each step alone and checks, through refused() and error(), the dialog text
 * or field error that stops it. Several steps keep selections in static fields, which the tests
 * poll before going on.
 */
package welnefen.tradesmart.rhb.com.rhbtradesmart.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorravik.tradesmart.Host;
import com.dorravik.tradesmart.activities.FrontAuth;
import com.dorravik.tradesmart.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServers;
import welnefen.tradesmart.rhb.com.rhbtradesmart.R;

/**
 * Opening an account: FrontAuth's free-account button through the e-KTP, NPWP, selfie, personal,
 * work and risk-profile steps to the review, whose form and risk profile reach the registration
 * server, and the signature; then the checks each step makes before it lets the user go on.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {
    /**
     * JUnit creates a fresh instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Picks the item once the registration server's list has filled the spinner. */
    private void pick(Activity a, int id, String label) throws Exception {
        // Spinner lists come from the registration server, so the poll waits until an adapter
        // holds the label; the poll's result is not checked, and on timeout index returns -1.
        Spinner s = (Spinner) a.findViewById(id);
        host.runUntil(5000, () -> s.getAdapter() != null && index(s, label) >= 0);
        s.setSelection(index(s, label));
    }

    private static int index(Spinner s, String label) {
        // Items are matched with equals, so the label must equal the adapter's item exactly; the
        // method returns -1 when no item matches.
        for (int i = 0; i < s.getAdapter().getCount(); i++) if (label.equals(s.getAdapter().getItem(i))) return i;
        return -1;
    }

    /**
     * Taps the photo and plays the system's part: builds the capture screen the step starts, answers
     * its camera with a picture and hands the capture screen's result back to the step.
     */
    private static void photo(Activity step, int id) throws Exception {
        // Tapping the photo makes the step start a capture screen, whose intent names the class
        // built next.
        step.findViewById(id).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup();
        // The capture screen starts the camera for a result; the reply carries a 40x30 bitmap
        // under "data", where a capture result holds its thumbnail.
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The capture screen's result code and intent are delivered back to the step as the answer
        // to its start intent.
        shadowOf(step).receiveResult(start, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        // The capture screen is torn down so it does not linger into the next photo.
        c.pause().stop().destroy();
    }

    /** Taps the step's button; checks no next screen opened and returns the error dialog's text ("" if none). */
    private static String refused(Activity a) {
        // The dialog count before the tap ensures only a dialog opened by this tap is read; its
        // text comes from that dialog's tvContent.
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.llbtnSubmit).performClick();
        // The test fails here if the tap started any next screen.
        assertNull(shadowOf(a).peekNextStartedActivity());
        List<Dialog> d = ShadowDialog.getShownDialogs();
        return d.size() == shown ? "" : ((TextView) d.get(d.size() - 1).findViewById(R.id.tvContent)).getText().toString();
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so a missing error makes the
        // comparison fail instead of throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    @Test
    public void newAccountReachesTheServerWithRiskProfileAndSignature() throws Exception {
        StandInServers.start();
        host.launch(SplashScreen.class);
        // Allows 10 s for the splash screen to hand over to FrontAuth.
        host.await(FrontAuth.class, 10000).findViewById(R.id.btn_free_account).performClick();
        RegisterActivity reg = host.await(RegisterActivity.class, 5000);
        type(reg, R.id.etFullName, "Budi Santoso");
        type(reg, R.id.etMobile, "081234567890");
        type(reg, R.id.etEmail, "budi@example.com");
        pick(reg, R.id.sKenalDari, "Internet");
        pick(reg, R.id.sCabang, "Bandung");
        // The chosen branch's id is kept in a static field; "02" is the value later expected under
        // kenal_cabang.
        host.runUntil(2000, () -> RegisterActivity.selectidcabang.equals("02"));
        reg.findViewById(R.id.llbtnSubmit).performClick();

        ektpActivity ektp = host.await(ektpActivity.class, 5000);
        type(ektp, R.id.etEktp, "3171234567890001");
        photo(ektp, R.id.iv_ektp_selfie);
        ektp.findViewById(R.id.llbtnSubmit).performClick();

        npwpActivity npwp = host.await(npwpActivity.class, 5000);
        ((CheckBox) npwp.findViewById(R.id.cbNPWP)).setChecked(true);
        type(npwp, R.id.etNPWP, "123456789012345");
        photo(npwp, R.id.iv_ektp_selfie);
        npwp.findViewById(R.id.llbtnSubmit).performClick();

        ektpSelfieActivity selfie = host.await(ektpSelfieActivity.class, 5000);
        photo(selfie, R.id.iv_ektp_selfie);
        selfie.findViewById(R.id.llbtnSubmit).performClick();

        // BCA is chosen for the account and the RDN by itself; the account is checked with the bank
        RegistrationStep2Activity s2 = host.await(RegistrationStep2Activity.class, 5000);
        type(s2, R.id.etNamaDarurat, "Siti Santoso");
        type(s2, R.id.etNoHPDarurat, "081298765432");
        pick(s2, R.id.sHubungan, "Orang Tua");
        pick(s2, R.id.sKepemilikanRumah, "Milik Sendiri");
        pick(s2, R.id.sPendidikan, "S1");
        ((CheckBox) s2.findViewById(R.id.rbLongTerm)).setChecked(true);
        type(s2, R.id.etNamaPemilikRekening, "Budi Santoso");
        // The step picks the bank id itself; the poll waits for it before the account number is
        // typed, since the number is checked with that bank.
        host.runUntil(5000, () -> RegistrationStep2Activity.selectidrdibank.equals("1"));
        type(s2, R.id.etNomorRekening, "1234567890");
        // statusbca becomes "true" once the bank check accepts the account.
        host.runUntil(5000, () -> s2.statusbca.equals("true"));
        // the first tap shows the bank's terms; once agreed, the second goes on
        s2.findViewById(R.id.llbtnSubmit).performClick();
        // Agreeing in the terms dialog is what lets the second tap move on.
        ShadowDialog.getLatestDialog().findViewById(R.id.llagree).performClick();
        s2.findViewById(R.id.llbtnSubmit).performClick();
        // back to step 2 and on again as chosen: the choices still go out as chosen (at the end)
        host.await(RegistrationStep3Activity.class, 5000).finish();
        // Finishing step 3 returns to the same step 2 instance, whose fields are still filled.
        host.await(RegistrationStep2Activity.class, 5000).findViewById(R.id.llbtnSubmit).performClick();

        RegistrationStep3Activity s3 = host.await(RegistrationStep3Activity.class, 5000);
        pick(s3, R.id.sPekerjaan, "Karyawan Swasta");
        type(s3, R.id.etPerusahaan, "PT Maju Jaya");
        type(s3, R.id.etAlamatPerusahaan, "Jl. Sudirman 1");
        pick(s3, R.id.sCity, "Jakarta Selatan");
        type(s3, R.id.etKodePos, "12190");
        type(s3, R.id.etTelpKantor, "0215550100");
        pick(s3, R.id.sJenisUsaha, "Perbankan");
        pick(s3, R.id.sPosisiPekerjaan, "Staf");
        type(s3, R.id.etLamaBerkerja, "5");
        pick(s3, R.id.sSumbarDana, "Gaji");
        pick(s3, R.id.sPeghasilan, "100 - 500 juta");
        // The income choice is kept as an id in a static field; "2" is the value expected under
        // rata_penghasilan.
        host.runUntil(2000, () -> RegistrationStep3Activity.selectidpenghasilan.equals("2"));
        // still on step 3 when it preselects the country, 3 s after its lists came
        assertTrue(host.runUntil(10000, () -> "INDONESIA".equals(((Spinner) s3.findViewById(R.id.sNegara)).getSelectedItem())));
        s3.findViewById(R.id.llbtnSubmit).performClick();
        host.await(RegistrationStep4Activity.class, 5000).finish();
        // As with step 2, step 4 is closed and step 3 is submitted again to show that its choices
        // are kept.
        host.await(RegistrationStep3Activity.class, 5000).findViewById(R.id.llbtnSubmit).performClick();

        RegistrationStep4Activity s4 = host.await(RegistrationStep4Activity.class, 5000);
        int[] groups = {R.id.rgResiko1, R.id.rgResiko2, R.id.rgResiko3, R.id.rgResiko4, R.id.rgResiko5};
        int[] answers = {2, 3, 3, 2, 1};
        // Answers are 1-based option numbers, so answer 2 clicks child 1 of its group; the same
        // numbers come back as data_skor "2, 3, 3, 2, 1".
        for (int i = 0; i < 5; i++) ((RadioGroup) s4.findViewById(groups[i])).getChildAt(answers[i] - 1).performClick();
        s4.findViewById(R.id.llbtnSubmit).performClick();

        RegistrationStep5Activity s5 = host.await(RegistrationStep5Activity.class, 5000);
        // Waits for step 5's trading limit to arrive from the server before submitting.
        host.runUntil(5000, () -> !s5.limitDagang.isEmpty());
        s5.findViewById(R.id.llbtnSubmit).performClick();

        CaptureSignatureActivity sign = host.await(CaptureSignatureActivity.class, 5000);
        View pad = ((ViewGroup) sign.findViewById(R.id.llSignature)).getChildAt(0);
        // The pad is the first child of llSignature and needs a non-zero width so the touches fall
        // inside it.
        host.runUntil(2000, () -> pad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // A single stroke: down at (20,20), a move to (120,80) 50 ms later, and up at the same
        // point after 100 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 80, 0));
        sign.findViewById(R.id.llbtnSubmit).performClick();
        // The tvTitle null check skips dialogs without a title, such as a progress dialog, until
        // the success dialog shows.
        host.runUntil(5000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null
                && "Registrasi Berhasil".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.llok).performClick();
        host.await(FrontAuth.class, 5000);

        // The server keys registrations by the id that step 5 holds in a static field.
        Map<String, Object> r = StandInServers.data.registrations.get(RegistrationStep5Activity.id_registrasi);
        String[] keys = {"nama_lengkap", "email", "no_hp", "kenal_cabang", "nomor_identitas", "no_npwp", "nama_bank", "nomor_rekening",
                "emergency_contact_name", "pendidikan", "nama_instansi", "rata_penghasilan", "komisi_buy",
                "alamat_tempat_tinggal", "provinsi_tempat_tinggal"};
        StringBuilder sent = new StringBuilder();
        // Missing keys would append "null"; the last two are expected to be empty because no step
        // here fills a home address or province.
        for (String k : keys) sent.append(r.get(k)).append('|');
        assertEquals("Budi Santoso|budi@example.com|081234567890|02|3171234567890001|123456789012345|BCA|1234567890|"
                + "Siti Santoso|3|PT Maju Jaya|2|0.15|||", sent.toString());
        assertEquals("2, 3, 3, 2, 1", ((Map<?, ?>) r.get("profil_resiko")).get("data_skor"));
        // Only checks that some signature data was sent.
        assertFalse(String.valueOf(((Map<?, ?>) r.get("signature")).get("signature")).isEmpty());
    }

    @Test
    public void eachStepRefusesToGoOnUntilItsAnswersAreComplete() throws Exception {
        StandInServers.start();
        // Each step is launched directly without the earlier ones, so only its own checks run.
        Activity reg = host.launch(RegisterActivity.class);
        // Dialog errors are listed one per line, each starting with '-'; the empty name shows as a
        // field error instead.
        assertEquals("-Belum pilih mengetahui kami dari\n-Belum pilih cabang\n", refused(reg));
        assertEquals("nama lengkap harus diisi", error(reg, R.id.etFullName));
        type(reg, R.id.etEmail, "budi@example");
        // The dialog text is ignored here, since only the email field's error is checked.
        refused(reg);
        assertEquals("format email salah", error(reg, R.id.etEmail));

        Activity ektp = host.launch(ektpActivity.class);
        // Fifteen digits, one fewer than the full number typed next, give a field error and no
        // dialog.
        type(ektp, R.id.etEktp, "317123456789000");
        assertEquals("", refused(ektp));
        assertEquals("nomor e-ktp tidak lengkap", error(ektp, R.id.etEktp));
        type(ektp, R.id.etEktp, "3171234567890001");
        assertEquals("-Belum mengambil foto e-ktp\n", refused(ektp));

        // a tax declaration stops the opening; "Revisi" takes the tick back
        Activity npwp = host.launch(npwpActivity.class);
        CheckBox foreignTax = (CheckBox) npwp.findViewById(R.id.cb4);
        foreignTax.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Peringatan!", ((TextView) warning.findViewById(R.id.tvTitle)).getText().toString());
        warning.findViewById(R.id.llok).performClick();
        // OK in the warning unticks the declaration, as the "Revisi" path described above.
        assertFalse(foreignTax.isChecked());
        ((CheckBox) npwp.findViewById(R.id.cbNPWP)).setChecked(true);
        refused(npwp);
        assertEquals("npwp harus diisi", error(npwp, R.id.etNPWP));
        // taking the tick back drops a typed number, so none is stored
        type(npwp, R.id.etNPWP, "123456789012345");
        ((CheckBox) npwp.findViewById(R.id.cbNPWP)).setChecked(false);
        assertEquals("", ((TextView) npwp.findViewById(R.id.etNPWP)).getText().toString());

        // married: the spouse's name is needed
        Activity s2 = host.launch(RegistrationStep2Activity.class);
        pick(s2, R.id.sMaritalStatus, "Menikah");
        // The marital choice reaches a static field through the selection listener, so the poll
        // waits for it before submitting.
        host.runUntil(2000, () -> RegistrationStep2Activity.selectmarital.equals("Menikah"));
        refused(s2);
        assertEquals("nama pasangan harus diisi", error(s2, R.id.etNamaSP));

        Activity s4 = host.launch(RegistrationStep4Activity.class);
        // Only question 3 is left unanswered; child 0 is the first option of each other group.
        for (int g : new int[]{R.id.rgResiko1, R.id.rgResiko2, R.id.rgResiko4, R.id.rgResiko5}) ((RadioGroup) s4.findViewById(g)).getChildAt(0).performClick();
        assertEquals("-Belum menjawab pertanyaan 3\n", refused(s4));

        // A signature screen with no strokes refuses to go on.
        assertEquals("-Belum tanda tangan\n", refused(host.launch(CaptureSignatureActivity.class)));
    }
}
