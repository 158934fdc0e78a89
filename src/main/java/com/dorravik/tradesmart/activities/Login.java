/*
 * Runs the sign-in screen: the user picks a server environment, enters credentials, and is logged
 * in to the feed engine and then the trading engine before MainPage replaces this screen. onCreate
 * wires the views, restores the remembered username and connection choice, and loads that
 * environment's addresses into FeedEngine and TradingEngine; processLogin2 reloads them right
 * before each attempt. Each onResume re-reads the installed version and asks an update endpoint
 * for the server's version, offering a store update when the server's code is higher. Login
 * results arrive on network threads through NetworkClient callbacks and listener interfaces, which
 * share the username, realPassword and token fields and post view changes back with runOnUiThread.
 * An expired password swaps in a change-password form that sends the hashed old and new passwords
 * through the feed engine.
 */
package com.dorravik.tradesmart.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ostermiller.util.MD5;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.brarizo.data.DataCache;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.engine.http.model.BrariZoVersion;
import com.brarizo.etop.mobile.core.model.AccountDetail;
import com.brarizo.etop.mobile.core.ui.EQDialogs;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.listener.onFeedStatusListeners;
import com.brarizo.etop.mobile.feed.listener.onProgressConnection;
import com.brarizo.etop.mobile.listener.onInitialized;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.hawk.Hawk;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogRecoveryPassword;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.dorravik.tradesmart.utils.SFUIRegular;
import com.dorravik.tradesmart.utils.SFUISemiBold;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

import retrofit2.Retrofit;

/**
 * Implements two interfaces with the same simple name onProgressConnection, one from the feed
 * package and one from the trading package, so the trading one is written fully qualified. Because
 * of this, the feed callbacks (updateProgress, loginFailed, loginSuccessfully) and the trading
 * callbacks (updateProgressTrading, loginTradingFailed, loginTradingSuccessfully, tradingReady)
 * all land on this activity. onDestroy unregisters the activity from both application objects.
 */
public class Login extends AppCompatActivity implements View.OnClickListener, onProgressConnection, onFeedStatusListeners, com.brarizo.etop.mobile.trading.listener.onProgressConnection {

    /**
     * Credentials on the main login form. The username is upper-cased before use, and the password
     * is kept as typed in realPassword.
     */
    private TextInputEditText etUsername;
    private TextInputEditText etPassword;

    /**
     * Inputs of the change-password form. They are only on screen while layoutChangePassword is
     * visible, which happens after a PASSWORD_EXPIRED login failure.
     */
    private TextInputEditText etCurrentPassword;
    private TextInputEditText etNewPassword;
    private TextInputEditText etConfirmNewPassword;


    /**
     * These LinearLayouts act as buttons. btn_login is disabled while a network step runs and
     * re-enabled by every failure and disconnect path, so the user cannot fire overlapping logins.
     */
    LinearLayout btn_login;
    LinearLayout btn_cancel;
    LinearLayout btn_confirm;
    private CheckBox checkboxRememberme;
    /**
     * A null value means no spinner is showing. showProgress and hideProgress keep this field and
     * the visible dialog in step.
     */
    protected ProgressDialog progressDialog;
    /**
     * Upper-cased login id set by processLogin2 and performTRLogin. It is later sent as the first
     * field of the change-password request and used by the chained trading login in
     * NetworkClientImpl.
     */
    private String username = "";
    /**
     * Gate for showProgress. While it is false, no spinner dialog is created at all.
     */
    protected boolean showProgress = true;
    private SFUISemiBold tvLoginErrorMsg;
    /**
     * Update prompt built once in onCreate and shown by requestVersion's result when the server
     * reports a newer version code.
     */
    AlertDialog dialogversion;
    private ConstraintLayout layoutLogin;
    private ConstraintLayout layoutChangePassword;

    private DialogRecoveryPassword dialogRecoveryPassword;
    private TextView textRecoveryPass;

    private SFUIRegular filterConnection;

    /**
     * Installed version code, filled in onResume. It stays 0 if reading the package info fails,
     * and 0 is lower than any positive server code, so that case leads to the update prompt.
     */
    private int versionCode;
    private int reconnect = 0;

    private ImageView iconCall;
    private ImageView iconEmail;

    private TextView textCaller;
    private TextView textEmail;
    private TextView textWebLink;

    private TextView textVersion;

    private ImageView rhb_logo;

    private String versionName;
    private String appname;
    /**
     * Endpoint queried by requestVersion. It starts from base_url_updater and is replaced by
     * base_url_updater_sl when BrariZoApplication.isWelnefen() is true.
     */
    String baseUrlUpdater;

    private OkHttpClient.Builder httpClient;
    private Retrofit retrofit = null;

    /**
     * The password as typed, not hashed. performTRLogin and the trading login inside
     * NetworkClientImpl pass it on, and loginTradingSuccessfully copies it into FeedConnection
     * only when remember-me is checked.
     */
    private String realPassword = "";

    /**
     * Chained client whose callbacks drive feed master, trading login and trading master in
     * sequence. It reads this activity's username, realPassword and token fields.
     */
    private NetworkClientImpl networkClient = new NetworkClientImpl();

    /**
     * Messaging token fetched at the start of every performTRLogin and reused by the trading login
     * in NetworkClientImpl. Both steps therefore send the same token value.
     */
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Default update endpoint. The alternate-branding block below may overwrite it, so it must
        // be assigned before that block.
        baseUrlUpdater = getResources().getString(R.string.base_url_updater);

        // The login form and the change-password form share one screen and are switched by setting
        // one VISIBLE and the other GONE.
        layoutLogin = (ConstraintLayout) findViewById(R.id.layoutLogin);
        layoutChangePassword = (ConstraintLayout) findViewById(R.id.layoutChangePassword);

        btn_login = (LinearLayout) findViewById(R.id.btn_login);
        btn_cancel = (LinearLayout) findViewById(R.id.btn_cancel);
        btn_confirm = (LinearLayout) findViewById(R.id.btn_confirm);

        etUsername = (TextInputEditText) findViewById(R.id.etUsername);
        etPassword = (TextInputEditText) findViewById(R.id.etPassword);

        etCurrentPassword = (TextInputEditText) findViewById(R.id.etCurrentPassword);
        etNewPassword = (TextInputEditText) findViewById(R.id.etNewPassword);
        etConfirmNewPassword = (TextInputEditText) findViewById(R.id.etConfirmNewPasword);

        tvLoginErrorMsg = (SFUISemiBold) findViewById(R.id.tvLoginErrorMsg);

        checkboxRememberme = (CheckBox) findViewById(R.id.cbRemember);

        // Only btn_login goes through this activity's onClick(View). Every other clickable view
        // gets its own anonymous listener below.
        btn_login.setOnClickListener(this);

        filterConnection = (SFUIRegular) findViewById(R.id.filterConnection);
        textRecoveryPass = (TextView) findViewById(R.id.textRecoveryPass);
        textVersion = (TextView) findViewById(R.id.textVersion);
        textRecoveryPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.i(Login.this, "onclick recovery");
                // The recovery dialog is created lazily on the first tap and then reused, so any
                // state it holds survives reopening while this activity lives.
                if (dialogRecoveryPassword == null) {
                    dialogRecoveryPassword = new DialogRecoveryPassword(Login.this, null);
                    dialogRecoveryPassword.setCanceledOnTouchOutside(true);
                }
                dialogRecoveryPassword.show();
            }
        });

        rhb_logo = (ImageView) findViewById(R.id.rhb_logo);

        // Alternate branding swaps the logo and resizes it. applyDimension converts dp to pixels
        // for the current density; for example, 50dp at density 2.0 gives 100 px of height and 5dp
        // gives 10 px of top padding. The int cast truncates any fraction.
        if (BrariZoApplication.isWelnefen()) {
            rhb_logo.setImageResource(R.drawable.b_1_loginpage_logo);
            int newLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            int newLayoutTopMarg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            rhb_logo.getLayoutParams().height = newLayoutHeight;
            rhb_logo.setPadding(0, newLayoutTopMarg, 0, 0);
            rhb_logo.requestLayout();

            baseUrlUpdater = getResources().getString(R.string.base_url_updater_sl);
        } else {
            rhb_logo.setImageResource(R.drawable.str_rhb_logo_app);
        }


        // Cleared here and again at each login, so loginTradingFailed's retry budget starts from
        // zero.
        counterReconnect = 0;
        // Restores the remember-me state. The stored username is filled in only when the saved
        // flag is true.
        checkboxRememberme.setChecked(Utils.getBoolean("OSK_REM_USER_NAME", false));

        if (checkboxRememberme.isChecked()) {
            etUsername.setText(Utils.getString("OSK_USER_NAME", ""));
        }

        // Toggling the box persists only the flag. The username itself is written or cleared at
        // login time in processLogin2.
        checkboxRememberme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Utils.putBoolean("OSK_REM_USER_NAME", true);
                } else {
                    Utils.putBoolean("OSK_REM_USER_NAME", false);
                }
            }
        });
        // Each tap steps the environment label through MOBILE, LIVE, LIVE2, DEMO, DRC and back to
        // MOBILE, comparing case-insensitively. Any label not matched by the first four tests,
        // DEMO included, moves to DRC.
        filterConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentConnection = filterConnection.getText().toString();

                if (currentConnection.toLowerCase().equals("mobile")) {
                    filterConnection.setText("LIVE");
                } else if (currentConnection.toLowerCase().equals("live")) {
                    filterConnection.setText("LIVE2");

                } else if (currentConnection.toLowerCase().equals("live2")) {
                    filterConnection.setText("DEMO");

                } else if (currentConnection.toLowerCase().equals("drc")) {
                    filterConnection.setText("MOBILE");
                } else {
                    filterConnection.setText("DRC");
                }
                // The new label is applied to both engines at once and saved under
                // OSK_REM_CONNECTION, which onCreate, onResume and processLogin2 read back with
                // MOBILE as the default.
                String connection = filterConnection.getText().toString();
                loadConnection(connection);
                Utils.putString("OSK_REM_CONNECTION", connection);

            }
        });


        iconCall = (ImageView) findViewById(R.id.iconCall);
        textCaller = (TextView) findViewById(R.id.textCaller);
        iconEmail = (ImageView) findViewById(R.id.iconEmail);
        textEmail = (TextView) findViewById(R.id.textEmail);
        textWebLink = (TextView) findViewById(R.id.textWebLink);

        iconCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCall();
            }
        });

        textWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://broker.example"));
                startActivity(intent);
            }
        });

        // Cancel only returns to the login form. The change-password fields keep whatever was
        // typed.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutLogin.setVisibility(View.VISIBLE);
                layoutChangePassword.setVisibility(View.GONE);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performChangePassword();
            }
        });

        textCaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCall();
            }
        });

        textEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        iconEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        // Resets the cached IS_PIN_INSERT flag to false each time this screen is created.
        DataCache.getInstance(this).put("IS_PIN_INSERT", new Boolean(false));

        // Both version dialogs are built up front so that requestVersion's result handler can just
        // show them.
        initDialogUpdateVersion();
        initDialogFailedUpdateVersion();


        // Restores the last chosen environment, or MOBILE on first run, and points the engines at
        // its addresses before any login can be tapped.
        String currentConnection = Utils.getString("OSK_REM_CONNECTION", "MOBILE");
        filterConnection.setText(currentConnection);
        loadConnection(currentConnection);

        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            String versionCodeString = getString(R.string.version_code);
            String versionString = getString(R.string.version);
            // The label comes from the version_code and version string resources, not from the
            // PackageInfo values read above. Only a NameNotFoundException switches it to the fixed
            // fallback text.
            textVersion.setText(versionCodeString + " (" + versionString + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            textVersion.setText("V1.2");
        }

        // Both engines are reinitialised whenever this screen is created, so any earlier session
        // state is not reused by the next login.
        FeedEngine.getInstance().reinit();
        TradingEngine.getInstance().reinit();
    }

    /**
     * Validates the change-password form in a fixed order, and the first failing check shows its
     * own dialog and returns. For example, new "abc" with confirm "abd" reports the mismatch
     * before the length check is reached. Only input that passes every check is hashed and sent.
     */
    public void performChangePassword() {
        String currentPassword = etCurrentPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmNewPassword.getText().toString();

        if (currentPassword.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Input Current Password.");
            builder.setPositiveButton("Confirm", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        if (newPassword.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Input New Password.");
            builder.setPositiveButton("Confirm", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("New Password and Password Confirm should be same.");
            builder.setPositiveButton("Confirm", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        // Runs before the pattern check, so a 5-character password gets the minimum-length message
        // instead of the general requirements text.
        if (newPassword.length() < 8) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Failed, Minimum length for Password is 8");
            builder.setPositiveButton("Confirm", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        // matches() needs the whole string to fit: at least one digit, at least one character from
        // [a-z,A-Z] (the class also admits a comma), and 8 to 15 characters in total. For example,
        // "abcd1234" passes, "abcdefgh" fails for lack of a digit, and a 16-character
        // "abcdefgh12345678" fails on length and gets the requirements text.
        Pattern p = Pattern.compile("((?=.*\\d)(?=.*[a-z,A-Z]).{8,15})");
        Matcher m = p.matcher(newPassword);

        if (!m.matches()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(genPasswordRequirement());
            builder.setPositiveButton("Confirm", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        // Both passwords are reduced to MD5 hash strings, so the request payload carries only the
        // hashes.
        String currentPasswordHash = MD5.getHashString(currentPassword);
        String newPasswordHash = MD5.getHashString(newPassword);
        // The feed engine is restarted before the request is created, and the login password box
        // is cleared so the user must type the new password after the change.
        FeedEngine.getInstance().restart();
        etPassword.setText("");

        // The payload is "username|currentHash|newHash". username is the field set by the last
        // login attempt; the form is reached from performTRLogin's PASSWORD_EXPIRED branch, which
        // sets it first.
        EQStringTCPTransaction request = FeedEngine.getInstance().createTransaction(FeedEngine.TR_CHGPASSWORD);
        request.setNetworkClient(new NetworkClient() {
            @Override
            public void onStarted(NetworkProcessor processor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_cancel.setEnabled(false);
                        btn_confirm.setEnabled(false);
                    }
                });
            }

            @Override
            public void onExceptionThrown(NetworkProcessor processor, TransactionException ex) {
                // Re-enables both buttons. Any failure not marked as coming from the server
                // replaces the message with a generic connection text, and a null server message
                // yields a dialog with only the Confirm button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_cancel.setEnabled(true);
                        btn_confirm.setEnabled(true);
                        String msg = ex.getMessage();
                        if (!ex.isFromServer()) {
                            msg = "failed connect to server";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                        if (msg != null) {
                            builder.setMessage(msg);
                        }
                        builder.setPositiveButton("Confirm", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            }

            @Override
            public void onTransactionReceived(NetworkProcessor processor, Transaction data) {
                EQStringTCPTransaction response = (EQStringTCPTransaction) data;
                LogManager.i(Login.this, "rcv = " + response.getTypedata() + ":" + (response.getTypedata().equals(FeedEngine.TR_CHGPASSWORD)));
                // Success is recognised only when the reply carries the change-password type. The
                // screen then returns to the login form with the three fields cleared, while other
                // reply types are logged and ignored.
                if (response.getTypedata().equals(FeedEngine.TR_CHGPASSWORD)) {
                    LogManager.i(Login.this, "----- masuk -----");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutChangePassword.setVisibility(View.GONE);
                            layoutLogin.setVisibility(View.VISIBLE);
                            etCurrentPassword.setText("");
                            etNewPassword.setText("");
                            etConfirmNewPassword.setText("");
                        }
                    });
                }
            }

            @Override
            public void onEnded(NetworkProcessor processor) {

            }
        });
        request.setData(username + "|" + currentPasswordHash + "|" + newPasswordHash);
        // Sent with sendByPass, unlike the other requests in this class, which use
        // performTransaction or engine login calls.
        FeedEngine.getInstance().sendByPass(request);

    }

    /**
     * Text shown when the new password fails the pattern check, built by joining fixed lines with
     * newlines.
     */
    private String genPasswordRequirement() {
        return "New Password is not valid".concat("\n").concat("- Password must contain digit (0-9) \n")
                .concat("- Password must contain Alphanumeric (A-Z or a-z) \n")
                .concat("- at least 8 characters")
                .concat("\n");

    }

    /**
     * Maps the environment label case-insensitively to a pair of string resources holding the feed
     * and trading addresses and hands them to the engine singletons. mobile, live, live2 and drc
     * have their own pairs; every other label, DEMO included, uses the demo pair.
     */
    private void loadConnection(String connection) {
        if (connection.toLowerCase().equals("mobile")) {
            String feedAddress = getString(R.string.FEED_MOBILE);
            String tradingAddress = getString(R.string.TRADING_MOBILE);
            FeedEngine.getInstance().initAddressList(feedAddress);
            TradingEngine.getInstance().initAddressList(tradingAddress);

        } else if (connection.toLowerCase().equals("live")) {
            String feedAddress = getString(R.string.FEED_LIVE);
            String tradingAddress = getString(R.string.TRADING_LIVE);
            FeedEngine.getInstance().initAddressList(feedAddress);
            TradingEngine.getInstance().initAddressList(tradingAddress);
        } else if (connection.toLowerCase().equals("live2")) {
            String feedAddress = getString(R.string.FEED_LIVE_2);
            String tradingAddress = getString(R.string.TRADING_LIVE_2);
            FeedEngine.getInstance().initAddressList(feedAddress);
            TradingEngine.getInstance().initAddressList(tradingAddress);
        } else if (connection.toLowerCase().equals("drc")) {
            String feedAddress = getString(R.string.FEED_DRC);
            String tradingAddress = getString(R.string.TRADING_DRC);
            FeedEngine.getInstance().initAddressList(feedAddress);
            TradingEngine.getInstance().initAddressList(tradingAddress);
        } else {
            String feedAddress = getString(R.string.FEED_DEMO);
            String tradingAddress = getString(R.string.TRADING_DEMO);
            FeedEngine.getInstance().initAddressList(feedAddress);
            TradingEngine.getInstance().initAddressList(tradingAddress);
        }
    }

    /**
     * Opens a chooser for a send intent addressed to the support mailbox, with an empty subject
     * and body.
     */
    private void sendEmail() {
        String[] TO = {"support@broker.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send"));
    }

    /**
     * If CALL_PHONE has not been granted, this only asks for it, using request code 1, and returns
     * without dialling. The user must tap again after granting to place the call.
     */
    private void requestCall() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:02100000000"));
        startActivity(intent);
    }

    /**
     * Runs on every return to the screen. It re-enables login, locks portrait orientation, waits
     * for the application service if it is not initialised, and always finishes by starting a
     * version check.
     */
    @Override
    protected void onResume() {
        LogManager.i(this, "onResume before " + BrariZoApplication.getInstance().isInitialized());
        super.onResume();
        btn_login.setEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LogManager.i(this, "login.onResume after" + BrariZoApplication.getInstance().isInitialized());
        if (!BrariZoApplication.getInstance().isInitialized()) {
            LogManager.i(this, "trying to start service");
            // The spinner stays up until initialisation completes. The listener hides it on the UI
            // thread and reloads the saved environment's addresses, since the engines may have
            // been set up after onCreate loaded them.
            showProgress();
            BrariZoApplication.getInstance().addUIListener(onInitialized.class, new onInitialized() {
                @Override
                public void onInitialized() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });

                    String currentConnection = Utils.getString("OSK_REM_CONNECTION", "MOBILE");
                    loadConnection(currentConnection);
                }
            });
            // Covers the case where the service has already started by the time the listener is
            // registered, so the spinner is hidden and the addresses loaded right away.
            if (BrariZoApplication.getInstance().onServiceStarted()) {
                hideProgress();
                String currentConnection = Utils.getString("OSK_REM_CONNECTION", "MOBILE");
                loadConnection(currentConnection);
            }
        }
        try {
            // These fields feed requestVersion's comparison. If the lookup throws, versionName
            // stays null and versionCode stays 0, which sends any positive server code down the
            // update-prompt branch.
            this.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            this.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            this.appname = getPackageName();
            Log.i(getClass().toString(), "version code " + versionCode + " version name " + versionName + " " + appname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestVersion();
    }

    /**
     * Builds a spinner only when progress display is enabled and none is showing, so repeated
     * calls never stack dialogs. The dialog is shown before its content view and transparent
     * background are set, and it cannot be dismissed by touching outside.
     */
    public void showProgress() {
        if (this.showProgress && this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.show();
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.progressDialog.setContentView(R.layout.aux_progress_spinner);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Always clears the field, even when nothing was showing, so the next showProgress builds a
     * fresh dialog.
     */
    public void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The login button always takes the processLogin2 path, which logs in through
                // FeedEngine.login.
                processLogin2();
                break;
        }
    }

    /**
     * Starts the engine-based login. It stores the username, shows a waiting text and hands
     * FeedEngine.login a callback that disables the button while the request runs, and on success
     * subscribes topics and opens MainPage. On failure it closes both engines and picks a message
     * from the exception's origin and type.
     */
    private void performTRLogin(String username, String password) {
        token = FirebaseInstanceId.getInstance().getToken();
        this.username = username;
        tvLoginErrorMsg.setText("Please Wait..");
        FeedEngine.getInstance().login(username, password, token, new NetworkClient() {
            @Override
            public void onStarted(NetworkProcessor processor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_login.setEnabled(false);
                    }
                });
            }

            @Override
            public void onExceptionThrown(NetworkProcessor processor, TransactionException e) {

                e.printStackTrace();
                // Joins the feed and trading addresses as "feed@trading" so the log line and the
                // crash report show which servers were tried.
                String address = FeedEngine.getInstance().getAddress() + "@" + TradingEngine.getInstance().getAddress();
                LogManager.i(Login.this, "onExceptionThrown.login = " + e.isFromServer() + ":" + e.getType() + ":" + e.getMessage() + ":" + e.getException() + ":" + address);

                if (e != null) {
                    Crashlytics.logException(new RuntimeException("error.on.login = " + e.getMessage() + ":isfromserver=" + e.isFromServer() + ":" + address + ":" + e.getException()));
                }
                // Both engines are closed on any login failure before the UI is updated, so the
                // next attempt starts from closed connections.
                FeedEngine.getInstance().close();
                TradingEngine.getInstance().close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_login.setEnabled(true);
                        Login.this.tvLoginErrorMsg.setText("");
                        // Failures not from the server first consult
                        // OrderIDGenerator.isMaintenanceSystem(). A result of 0 shows the plain
                        // connection message, 1 picks the maintenancesystem_12pm text, and any
                        // other non-zero value picks maintenancesystem_6pm, shown in a dialog
                        // whose button does nothing extra.
                        if (!e.isFromServer()) {
                            final int isMaintenanceSystem = OrderIDGenerator.isMaintenanceSystem();
                            if (isMaintenanceSystem != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String message = (isMaintenanceSystem == 1 ? getString(R.string.maintenancesystem_12pm) : getString(R.string.maintenancesystem_6pm));
                                        EQDialogs.alertdialog(Login.this, "Failed Connect to Server", message, "Close", false, new UtilsUI.DialogResponse() {
                                            @Override
                                            public void performClick(DialogInterface dialog, int index) {

                                            }
                                        });
                                    }
                                });
                            } else {
                                Login.this.tvLoginErrorMsg.setText("Failed connect to server");
                            }
                        } else {
                            // An expired password clears the password box and switches to the
                            // change-password form. The username field set at the start of this
                            // method is what performChangePassword later sends.
                            if (e.getType() != null && e.getType().equals("PASSWORD_EXPIRED")) {
                                etPassword.setText("");
                                layoutLogin.setVisibility(View.GONE);
                                layoutChangePassword.setVisibility(View.VISIBLE);
                            } else {
                                EQStringTCPTransaction messageTransaction = (EQStringTCPTransaction) e.getSentTransaction();
                                // Only failures of the login-with-session transaction show the
                                // server message as is. Failures of any other sent transaction are
                                // prefixed with "Login Trading failed:".
                                if (messageTransaction.getTypedata().equals(FeedEngine.TR_LOGIN_WITH_SESSIONID)) {
                                    String type = e.getType();
                                    if ("PASSWORD_MAX_FAILED".equals(type)) {
                                        // message format: "<text>#dd/MM/yyyy HH:mm:ss"
                                        String msg = e.getMessage();
                                        // Splitting on '#' gives the text and the timestamp. The
                                        // timestamp is reformatted to its HH:mm:ss part and
                                        // appended as the retry time, and any parts after the
                                        // second are ignored. A parse error falls back to the text
                                        // alone; a message without '#' is shown whole.
                                        String split[] = msg.split("\\#");
                                        if (split.length >= 2) {
                                            try {
                                                String dateText = split[1];
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                                SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("HH:mm:ss");
                                                String time = simpleDateTimeFormat.format(simpleDateFormat.parse(dateText));
                                                Login.this.tvLoginErrorMsg.setText(split[0] + "\n trying again at " + time);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                Login.this.tvLoginErrorMsg.setText(split[0]);
                                            }
                                        } else {
                                            Login.this.tvLoginErrorMsg.setText(e.getMessage());
                                        }
                                    } else {
                                        Login.this.tvLoginErrorMsg.setText(e.getMessage());
                                    }
                                } else {
                                    Login.this.tvLoginErrorMsg.setText("Login Trading failed:" + e.getMessage());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onTransactionReceived(NetworkProcessor processor, Transaction data) {
                EQStringTCPTransaction response = (EQStringTCPTransaction) data;
                // A reply of either the trading master or the trading login type counts as
                // success. The three topics are subscribed, the engine's username and password are
                // saved in Hawk storage, and MainPage is opened.
                if (response.getTypedata().equals(TradingEngine.TR_MASTER) || response.getTypedata().equals(TradingEngine.TR_LOGIN)) {
                    Login.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BrariZoApplication.getInstance().subscribeTopic("aro");
                            BrariZoApplication.getInstance().subscribeTopic("market.status");
                            BrariZoApplication.getInstance().subscribeTopic("market.research");
                            Hawk.put("USERNAME", FeedEngine.getInstance().username);
                            Hawk.put("PASSWORD", FeedEngine.getInstance().password);
                            btn_login.setEnabled(true);
                            tvLoginErrorMsg.setText("Login Successfully");
                            Login.this.goToMain();
                        }
                    });
                }
            }

            @Override
            public void onEnded(NetworkProcessor processor) {

            }
        });

    }

    /**
     * Activity.isDestroyed exists only from API 18 (JELLY_BEAN_MR2). On older versions this
     * reports not destroyed, so the caller relies on its isFinishing checks.
     */
    public boolean isOverrideDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return isDestroyed();
        else
            return false;
    }

    /**
     * Number of session retries made by loginTradingFailed for the current login. It is reset in
     * onCreate, processLogin2 and processLogin.
     */
    int counterReconnect = 0;

    /**
     * Reads and upper-cases the username, rejects an empty name or password with an inline
     * message, and saves or clears the remembered username to match the checkbox. It then reloads
     * the saved environment's addresses and calls performTRLogin.
     */
    private void processLogin2() {
        username = etUsername.getText().toString().toUpperCase();
        realPassword = etPassword.getText().toString();
        LogManager.i(getClass().toString(), "username " + username);
        if ((username.isEmpty() || realPassword.isEmpty())) {
            tvLoginErrorMsg.setText("Invalid Username Or Password");
            return;
        }
        username = username.toUpperCase();
        if (username == null || username.isEmpty()) {
            return;
        }
        // When remember-me is off, the stored username is overwritten with an empty string as well
        // as clearing the flag, so the next onCreate restores nothing.
        if (checkboxRememberme.isChecked()) {
            Utils.putBoolean("OSK_REM_USER_NAME", true);
            Utils.putString("OSK_USER_NAME", username);
        } else {
            Utils.putBoolean("OSK_REM_USER_NAME", false);
            Utils.putString("OSK_USER_NAME", "");
        }
        counterReconnect = 0;
        // Reads the environment from preferences rather than the label. The label's click handler
        // saves each change, so both normally agree.
        String currentConnection = Utils.getString("OSK_REM_CONNECTION", "MOBILE");
        loadConnection(currentConnection);
        performTRLogin(username, realPassword);
    }

    /**
     * Alternative login through the FeedConnection singleton. The session id is reset to -1 before
     * loginHash, and progress comes back through the feed callbacks loginSuccessfully and
     * loginFailed. This path keeps the upper-cased name in a local variable, so the username field
     * is not updated.
     */
    private void processLogin() {
        String username = etUsername.getText().toString().toUpperCase();
        realPassword = etPassword.getText().toString();

        LogManager.i(getClass().toString(), "username " + username);
        if ((username.isEmpty() || realPassword.isEmpty())) {
            tvLoginErrorMsg.setText("Invalid Username Or Password");
            return;
        }
        username = username.toUpperCase();
        if (username == null || username.isEmpty()) {
            return;
        }
        btn_login.setEnabled(false);
        if (checkboxRememberme.isChecked()) {
            Utils.putBoolean("OSK_REM_USER_NAME", true);
            Utils.putString("OSK_USER_NAME", username);
        } else {
            Utils.putBoolean("OSK_REM_USER_NAME", false);
            Utils.putString("OSK_USER_NAME", "");
        }
        tvLoginErrorMsg.setText("Please Wait..");
        counterReconnect = 0;
        FeedConnection.getInstance().sessionid = -1;
        FeedConnection.getInstance().loginHash(username, realPassword);
    }

    /**
     * finish() runs before startActivity, so the login screen is gone from the back stack and Back
     * from MainPage does not return here.
     */
    private void goToMain() {
        Intent intent = new Intent(Login.this, MainPage.class);
        finish();
        startActivity(intent);
    }

    @Override
    public void updateProgress(String msg) {
        EQLog.msg("update_progress " + msg);
    }

    /**
     * Feed-level failure callback. It arrives off the main thread, so the button and message are
     * updated through runOnUiThread.
     */
    @Override
    public void loginFailed(final String msg) {
        LogManager.i(this, "login failed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_login.setEnabled(true);
                tvLoginErrorMsg.setText("failed login to feed: " + msg);
            }
        });
    }

    @Override
    public void loginSuccessfully() {
        EQLog.msg("feed.loginSuccessfully");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLoginErrorMsg.setText("Login feed success, please wait..");

            }
        });

        String userCode = etUsername.getText().toString().toUpperCase();
        TradingConnection.instance.login(userCode, MD5.getHashString(realPassword));
    }

    @Override
    protected void onStart() {
        // The socket listener is attached to both engines for the visible lifetime of the screen
        // and removed in onStop, so disconnects and kill messages are only handled while the
        // screen is shown.
        super.onStart();
        FeedEngine.getInstance().addListener(listener);
        TradingEngine.getInstance().addListener(listener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from the feed and trading application objects so their
        // progress callbacks no longer reach a destroyed screen.
        super.onDestroy();
        LogManager.i(this, "login.on destroy");
        DataFeedApplication.getInstance().removeUIListener(onProgressConnection.class, this);
        TradingApplication.getInstance().removeUIListener(com.brarizo.etop.mobile.trading.listener.onProgressConnection.class, this);
    }

    /**
     * Connection loss reported through the callback interface re-enables login and shows the
     * reason as given.
     */
    @Override
    public void onDisconnected(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_login.setEnabled(true);
                tvLoginErrorMsg.setText(msg);
            }
        });
    }

    @Override
    public void ready() {

    }

    @Override
    public void onKilled(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_login.setEnabled(true);
                tvLoginErrorMsg.setText(errorMessage);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mirrors onStart. Both engines drop the same listener instance that was added there.
        FeedEngine.getInstance().removeListener(listener);
        TradingEngine.getInstance().removeListener(listener);

    }

    @Override
    public void onReconnect(String msg) {

    }

    @Override
    public void onReconnectCount(int count) {

    }

    @Override
    public void onReconnectOK() {

    }

    @Override
    public void updateProgressTrading(final String msg) {
        EQLog.msg("updateProgressTrading " + msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLoginErrorMsg.setText(msg);

            }
        });

    }

    @Override
    public void loginTradingFailed(final String msg) {
        EQLog.msg("loginTradingFailed " + msg + " " + counterReconnect);
        if (msg.contains("session exception") && counterReconnect <= 5) {
            try {
                synchronized (this) {
                    this.wait(2000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            counterReconnect++;
            TradingConnection.instance.send("login|" + FeedConnection.getInstance().username + "|" + FeedConnection.getInstance().password);
            return;

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_login.setEnabled(true);
                tvLoginErrorMsg.setText("failed login trading: " + msg);
                DataFeedApplication.getInstance().onClose();
            }
        });
    }

    @Override
    public void loginTradingSuccessfully() {
        EQLog.msg("loginTradingSuccessfully");
        tvLoginErrorMsg.setText("login trading successfull");

        FeedConnection.getInstance().isRemember = false;
        if (checkboxRememberme.isChecked()) {
            FeedConnection.getInstance().realPassword = realPassword;
        } else {
            FeedConnection.getInstance().realPassword = "";
        }
        AccountDetail.setUserCode(getApplicationContext(), etUsername.getText().toString());
        Answers.getInstance().logLogin(new LoginEvent().putMethod("loginTradingSuccessfully").putSuccess(true));
    }

    @Override
    public void tradingReady() {
        //subscribe topic
        BrariZoApplication.getInstance().subscribeTopic("aro");
        BrariZoApplication.getInstance().subscribeTopic("market.status");
        BrariZoApplication.getInstance().subscribeTopic("market.test");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds the update prompt. Releasing Back, unless the key event was cancelled, dismisses the
     * dialog and finishes the activity, so Back exits instead of returning to login, although a
     * touch outside still just closes it. The update button opens the store page for this package
     * and uses the web store page when no app handles the market scheme.
     */
    public void initDialogUpdateVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                    dialog.dismiss();
                    Login.this.finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.setPositiveButton(UtilsUI.getMessage("Update Version"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appname)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appname)));
                }
            }
        });

        String titleversionnew = getApplicationContext().getString(R.string.titleversion);
        String infoversion = getApplicationContext().getString(R.string.infoversion);

        builder.setMessage(UtilsUI.getMessage(infoversion));
        builder.setTitle(UtilsUI.getTitle(titleversionnew));
        dialogversion = builder.create();
        dialogversion.setCanceledOnTouchOutside(true);
    }

    /**
     * Builds the dialog shown when the version check gets no usable answer. Its only button
     * dismisses it and leaves the user on the login screen.
     */
    public void initDialogFailedUpdateVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String infoversionfailed = getResources().getString(R.string.infoversionfailed);

        String titleversionfailed = getResources().getString(R.string.titleversionfailed);
        builder.setMessage(UtilsUI.getMessage(infoversionfailed)).setTitle(UtilsUI.getMessage(titleversionfailed));
        builder.setPositiveButton(UtilsUI.getMessage("Close"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogFailedUpdate.dismiss();
            }
        });

        dialogFailedUpdate = builder.create();
        dialogFailedUpdate.setCanceledOnTouchOutside(true);

    }

    private AlertDialog dialogFailedUpdate;


    /**
     * Checks the server version on a background task. It sends a GET with JSON Accept and
     * Content-type headers to baseUrlUpdater, parses versionCode and versionName from the body,
     * and returns null on any exception or a missing body. The finally block shuts down the
     * client's connection manager whether or not the request succeeded.
     */
    public void requestVersion() {
        this.tvLoginErrorMsg.setText("checking version, please wait...");


        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                HttpClient client = null;
                try {
                    URI uri = URI.create(baseUrlUpdater);
                    client = new DefaultHttpClient();
                    HttpGet request = new HttpGet(uri);

                    String HTTP_ACCEPT = "Accept";
                    String HTTP_CONTENT_TYPE = "Content-type";
                    String HTTP_APPLICATION_TYPE = "application/json";
                    request.addHeader(HTTP_ACCEPT, HTTP_APPLICATION_TYPE);
                    request.addHeader(HTTP_CONTENT_TYPE, HTTP_APPLICATION_TYPE);

                    HttpResponse response = client.execute(request);


                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        // json-simple parses JSON integers as Long, so versionCode is cast to Long
                        // before narrowing to int. A missing key or a non-object body throws, is
                        // caught below, and ends as a null result.
                        JSONSimpleObject object = (JSONSimpleObject) JSONValue.parse(EntityUtils.toString(entity));
                        BrariZoVersion brariZoVersion = new BrariZoVersion();

                        brariZoVersion.setVersionCode(((Long) object.get("versionCode")).intValue());
                        brariZoVersion.setVersionName((String) object.get("versionName"));
                        LogManager.i(this, "onresponse " + object.toString());

                        return brariZoVersion;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object response) {
                // onPostExecute runs on the main thread after the request. A result arriving after
                // the activity started finishing is dropped so that no dialog is shown on a
                // closing window.
                if (Login.this.isFinishing()) {
                    return;
                }
                // A failed check shows the failure dialog, which is built here if absent, and
                // re-enables login so that a failed check does not lock the user out.
                if (response == null) {
                    LogManager.i(this, "on failure update " + dialogFailedUpdate + " " + Login.this.isFinishing() + " ");
                    if (!Login.this.isFinishing()) {
                        if (dialogFailedUpdate == null) {
                            initDialogFailedUpdateVersion();
                        }
                        dialogFailedUpdate.show();
                        dialogFailedUpdate.getButton(dialogFailedUpdate.BUTTON_POSITIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
                        dialogFailedUpdate.getButton(dialogFailedUpdate.BUTTON_NEGATIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
                        btn_login.setEnabled(true);
                    }

                } else {
                    if (response != null && response instanceof BrariZoVersion) {
                        BrariZoVersion brariZoVersion = (BrariZoVersion) response;
                        // Only an exact match of both code and name counts as the same version.
                        // Otherwise the prompt appears only when the server code is higher: local
                        // 12 and server 13 shows it, while local 13 and server 12, or local 12 and
                        // server 12 with another name, just clear the status and enable login.
                        if ((brariZoVersion.getVersionCode().intValue() == versionCode) && brariZoVersion.getVersionName().equals(versionName)) {
                            Log.i(Login.class.toString(), "version same ");
                            tvLoginErrorMsg.setText("");
                            btn_login.setEnabled(true);

                        } else {
                            Log.i(Login.this.toString(), "version not same " + Login.this.isOverrideDestroyed());
                            // only prompt for an update when the server has a newer version
                            if (!Login.this.isOverrideDestroyed() && versionCode < brariZoVersion.getVersionCode()) {
                                Login.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvLoginErrorMsg.setText("");
                                        btn_login.setEnabled(true);
                                        if (!Login.this.isFinishing()) {
                                            dialogversion.show();
                                            Log.i(getClass().toString(), "getdimen " + UtilsUI.getDimens(R.dimen.button_textsize));
                                            dialogversion.getButton(dialogversion.BUTTON_POSITIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
                                        }

                                    }
                                });
                            } else {
                                Log.i(Login.class.toString(), "version is more than server current version " + versionCode + ", versionServer " + brariZoVersion.getVersionCode());
                                tvLoginErrorMsg.setText("");
                                btn_login.setEnabled(true);

                            }
                        }

                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Socket-level listener that onStart adds to both engines. A disconnect re-enables login, an
     * RTKill message restarts both engines with a failure text, and a trading login reply changes
     * the status to "Loading data master".
     */
    EQSSLTCPProcessor.Listener listener = new EQSSLTCPProcessor.Listener() {
        @Override
        public void onConnected(EQSSLTCPProcessor processor) {

        }

        @Override
        public void onDisconnected(EQSSLTCPProcessor processor) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_login.setEnabled(true);
                }
            });
        }

        @Override
        public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) throws Exception {

        }

        @Override
        public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) {


        }

        @Override
        public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction data) {
            EQStringTCPTransaction response = (EQStringTCPTransaction) data;
            LogManager.i(Login.this, "listener.onTransactionReceived=" + response.getTypedata());
            if (response.getTypedata().equals("RTKill")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvLoginErrorMsg.setText("Failed,connect to server");
                        btn_login.setEnabled(true);
                        FeedEngine.getInstance().restart();
                        TradingEngine.getInstance().restart();
                    }
                });

            } else if (response.getTypedata().equals(TradingEngine.TR_LOGIN)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvLoginErrorMsg.setText("Loading data master");
                    }
                });
            }
        }

        @Override
        public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {

        }
    };

    /**
     * Chained login client. The login-with-session reply triggers a feed master request that is
     * routed back to this same client. The master reply is stored and starts a trading login,
     * whose reply is split into login info and followed by a trading master request. That master
     * reply finally opens MainPage.
     */
    private class NetworkClientImpl implements NetworkClient {
        @Override
        public void onStarted(NetworkProcessor processor) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_login.setEnabled(false);
                    tvLoginErrorMsg.setText("Please Wait..");
                }
            });
        }

        @Override
        public void onEnded(NetworkProcessor processor) {

        }

        @Override
        public void onExceptionThrown(NetworkProcessor processor, final TransactionException e) {
            // The feed is closed on every exception, but only failures not marked as from the
            // server update the screen here; a server-side error leaves the button and message
            // unchanged.
            FeedEngine.getInstance().close();
            if (!e.isFromServer()) {
                LogManager.i(this, "exception type = " + e.getType());
                final int isMaintenanceSystem = OrderIDGenerator.isMaintenanceSystem();
                // During maintenance this shows the dialog and returns without re-enabling the
                // login button.
                if (isMaintenanceSystem != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = (isMaintenanceSystem == 1 ? getString(R.string.maintenancesystem_12pm) : getString(R.string.maintenancesystem_6pm));
                            EQDialogs.alertdialog(Login.this, "Failed Connect to Server", message, "Exit", false, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int index) {
                                }
                            });
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_login.setEnabled(true);
                        tvLoginErrorMsg.setText(e.getMessage());
                        if (!e.isFromServer()) {
                            Crashlytics.logException(new RuntimeException("error.on.login.feed = " + e.getMessage() + ":isfromserver=" + e.isFromServer() + ":" + FeedEngine.getInstance().getAddress()));
                        }
                    }
                });

            }
        }

        @Override
        public void onTransactionReceived(NetworkProcessor processor, final Transaction data) {


            EQStringTCPTransaction response = (EQStringTCPTransaction) data;
            if (response.getTypedata().equals(FeedEngine.TR_LOGIN_WITH_SESSIONID)) {
                onLoginReceived();
            } else if (response.getTypedata().equals(FeedEngine.TR_MASTER)) {
                try {
                    // The feed master body is parsed as JSON and stored before trading login
                    // starts. A parse error is wrapped in a TransactionException and sent through
                    // this client's onExceptionThrown, which closes the feed.
                    JSONObject masterObject = new JSONObject(response.getData());
                    FeedEngine.getInstance().setMaster(masterObject);
                    // The trading login uses the same username, typed password and token as the
                    // feed login that just succeeded.
                    TradingEngine.getInstance().login(username, realPassword, token, new NetworkClient() {
                        @Override
                        public void onStarted(NetworkProcessor processor) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login.setEnabled(false);
                                    tvLoginErrorMsg.setText("Login Trading...");
                                }
                            });
                        }

                        @Override
                        public void onEnded(NetworkProcessor processor) {
                            // When the trading login transaction ends, the button stays disabled;
                            // the success path re-enables it just before leaving, and the failure
                            // paths re-enable it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login.setEnabled(false);
                                }
                            });
                        }

                        @Override
                        public void onExceptionThrown(NetworkProcessor processor, final TransactionException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    btn_login.setEnabled(true);
                                    // Same maintenance mapping as the feed failure path: 1 picks
                                    // the 12pm text and any other non-zero value the 6pm text.
                                    // Either way the feed engine is closed afterwards.
                                    final int isMaintenanceSystem = OrderIDGenerator.isMaintenanceSystem();
                                    if (isMaintenanceSystem != 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String message = (isMaintenanceSystem == 1 ? getString(R.string.maintenancesystem_12pm) : getString(R.string.maintenancesystem_6pm));
                                                EQDialogs.alertdialog(Login.this, "Failed Connect to Server", message, "Exit", false, new UtilsUI.DialogResponse() {
                                                    @Override
                                                    public void performClick(DialogInterface dialog, int index) {
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        tvLoginErrorMsg.setText("" + e.getMessage());
                                    }

                                    FeedEngine.getInstance().close();
                                }
                            });
                        }

                        @Override
                        public void onTransactionReceived(NetworkProcessor processor, Transaction data) {
                            EQStringTCPTransaction response = (EQStringTCPTransaction) data;

                            if (response.getTypedata().equals(TradingEngine.TR_LOGIN)) {
                                // The trading login reply is a pipe-separated record. Its fields
                                // are passed unchanged to setLoginInfo before the trading master
                                // is requested.
                                String[] arrtrading = response.getData().split("\\|");
                                TradingEngine.getInstance().setLoginInfo(arrtrading);

                                //request master
                                EQStringTCPTransaction masterTrading = TradingEngine.getInstance().createTransaction(TradingEngine.TR_MASTER);
                                // Uses the same "0" payload as the feed master request in
                                // onLoginReceived.
                                masterTrading.setData("0");
                                masterTrading.setNetworkClient(new NetworkClient() {
                                    @Override
                                    public void onStarted(NetworkProcessor processor) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvLoginErrorMsg.setText("Loading data...");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onEnded(NetworkProcessor processor) {

                                    }

                                    @Override
                                    public void onExceptionThrown(NetworkProcessor processor, final TransactionException e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_login.setEnabled(true);
                                                // Failures not from the server get a generic text
                                                // and a crash report with the trading address;
                                                // server failures show the server message. Both
                                                // engines are closed in either case.
                                                if (!e.isFromServer()) {
                                                    tvLoginErrorMsg.setText("failed connect to server");
                                                    Crashlytics.logException(new RuntimeException("error.on.login = " + e.getMessage() + ":isfromserver=" + e.isFromServer() + ":" + TradingEngine.getInstance().getAddress()));

                                                } else {
                                                    tvLoginErrorMsg.setText("" + e.getMessage());
                                                }

                                                FeedEngine.getInstance().close();
                                                TradingEngine.getInstance().close();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onTransactionReceived(NetworkProcessor processor, Transaction data) {
                                        EQStringTCPTransaction masterResponse = (EQStringTCPTransaction) data;

                                        LogManager.i(Login.this, "master trading data " + masterResponse.getTypedata() + ":" + masterResponse.getData());
                                        if (masterResponse.getTypedata().equals(TradingEngine.TR_MASTER)) {
                                            // A trading master body that fails to parse is only
                                            // logged. The flow still calls realtimeOrder and opens
                                            // MainPage without that master data stored.
                                            try {
                                                JSONObject json =
                                                        new JSONObject(masterResponse.getData());

                                                TradingEngine.getInstance().setMaster(json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            TradingEngine.getInstance().realtimeOrder();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Saves the engine's username and password in Hawk
                                                    // storage before leaving for MainPage, the same as
                                                    // performTRLogin's success path.
                                                    Hawk.put("USERNAME", FeedEngine.getInstance().username);
                                                    Hawk.put("PASSWORD", FeedEngine.getInstance().password);
                                                    btn_login.setEnabled(true);
                                                    tvLoginErrorMsg.setText("Login Successfully");
                                                    Login.this.goToMain();
                                                }
                                            });
                                        }
                                    }
                                });
                                TradingEngine.getInstance().performTransaction(masterTrading);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onExceptionThrown(processor, new TransactionException(e));
                }
            }
        }

        /**
         * Requests the feed master with this same client set as receiver, so its reply comes back
         * to onTransactionReceived and continues the chain.
         */
        private void onLoginReceived() {
            EQStringTCPTransaction request = FeedEngine.getInstance().createTransaction(FeedEngine.TR_MASTER);
            request.setNetworkClient(this);
            request.setData("0");
            FeedEngine.getInstance().performTransaction(request);
        }
    }
}
