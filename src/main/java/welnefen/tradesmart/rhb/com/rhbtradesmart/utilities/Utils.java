package welnefen.tradesmart.rhb.com.rhbtradesmart.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.brarizo.socket.CertificateTrustManagerFactoryImpl;
import okhttp3.OkHttpClient;
import welnefen.tradesmart.rhb.com.rhbtradesmart.R;

/**
 * Helpers shared by the registration screens: the encoding of the values they keep in shared
 * preferences, the toolbar set-up, the message dialog, the agreement time stamp and an HTTP client.
 */
public class Utils {
    private static final String TAG = "Utils";
    /**
     * AES key of the stored registration values. The screens store the encoded key names too and
     * find an entry by encoding its name again, so the same text must always give the same output:
     * ECB mode, no random IV.
     */
    private static final String KEY = "registrasi-akun!";
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    /**
     * Encodes a value or key name for shared preferences (AES, then Base64). Returns "" when the
     * text cannot be encoded.
     */
    public static String encryption(String text) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encryption", e);
            return "";
        }
    }

    /**
     * Reverses encryption. The screens pass "" for a missing entry, which gives "" back.
     */
    public static String decryption(String text) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "decryption", e);
            return "";
        }
    }

    /**
     * Makes the toolbar with id toolbarId the action bar (unless the screen already set one) and
     * shows the title, subtitle and logo, with the up arrow when showHome is true.
     */
    public static void setupActionBar(AppCompatActivity activity, int toolbarId, boolean showHome,
                                      String title, String subtitle, int logo) {
        if (activity.getSupportActionBar() == null) {
            activity.setSupportActionBar((Toolbar) activity.findViewById(toolbarId));
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHome);
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
            actionBar.setLogo(logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    /**
     * Message dialog of the registration screens (activity_dialog). OK closes it and then runs
     * onOk, if given.
     */
    public static AlertDialog dialog(Activity activity, String title, String message, final Runnable onOk) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(activity.getLayoutInflater().inflate(R.layout.activity_dialog, null));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tvContent)).setText(message);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        dialog.findViewById(R.id.llok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        return dialog;
    }

    /**
     * Appends the rows of a master list, read on OkHttp's thread, to a label/ID list pair on the
     * main thread, and tells the spinner's adapter, if it has one yet.
     */
    public static void addRows(Activity activity, final Spinner spinner, final ArrayList<String> list,
                               final ArrayList<String> listID, final ArrayList<String> names, final ArrayList<String> ids) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.addAll(names);
                listID.addAll(ids);
                if (spinner.getAdapter() != null) {
                    ((BaseAdapter) spinner.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /** Shows a short toast on the main thread, so network callbacks can call it too. */
    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The current local time as "yyyy-MM-dd HH:mm:ss", e.g. when the user accepts the terms. */
    public static String getCurrentTimeUsingDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * An OkHttpClient that accepts every host name. The certificate is checked as on the feed and
     * trading sockets.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            TrustManager[] trustManagers = CertificateTrustManagerFactoryImpl.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
