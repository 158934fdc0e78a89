/*
 * Startup screen that decides whether to open the sign-in screen or the main page, using
 * credentials stored in Hawk under USERNAME and PASSWORD. onResume calls init, which reaches
 * update once the application service is started; update chooses the feed and trading server
 * addresses, then either routes to FrontAuth after the splash delay or probes the feed with a
 * heartbeat. A heartbeat reply leads to tradingReady and MainPage. A heartbeat failure restarts
 * both engines and shows a maintenance dialog or calls relogin, whose feed login continues into
 * trading login through loginSuccessfully. The shared dialog field and the engine listeners added
 * during login are cleared again in onStop.
 */
package com.dorravik.tradesmart.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.ui.EQDialogs;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.listener.onProgressConnection;
import com.brarizo.etop.mobile.listener.onInitialized;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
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
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import io.fabric.sdk.android.Fabric;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Implements the application-level onInitialized callback, the feed and trading progress
 * listeners, and the SSL processor listener. These let the singleton engines report login
 * progress, failures and raw transactions back to this screen.
 */
public class SplashScreen extends AppCompatActivity implements onInitialized, onProgressConnection, com.brarizo.etop.mobile.trading.listener.onProgressConnection, EQSSLTCPProcessor.Listener {


    /**
     * Every delayed jump to FrontAuth waits 1 * _splashTime, so 1000 ms with this value.
     */
    protected int _splashTime = 1000; // time to display the splash screen in ms

    private TextView textLoading;
    private ImageView imgview;
    /**
     * Holds the most recent alert built from several network callbacks, so onStop can dismiss it.
     * Each new alert assigned here replaces the reference to the previous one.
     */
    private AlertDialog dialog = null;
    /**
     * Kept apart from dialog so showReconnecting can replace its own progress alert without
     * touching other alerts.
     */
    AlertDialog dialogReconnect;
    /**
     * Callback for the feed heartbeat sent by update. A reply means the stored session still
     * works. A failure leads to a maintenance notice or a full relogin.
     */
    private NetworkClient heartbeatClient = new NetworkClient() {
        @Override
        public void onStarted(NetworkProcessor processor) {

        }

        // Both engines are restarted before anything else, so relogin or a later attempt starts
        // from fresh connections. If the restart or the maintenance check throws, the catch block
        // shows the error and sends the user to FrontAuth.
        @Override
        public void onExceptionThrown(NetworkProcessor processor, TransactionException exception) {
            try {
                FeedEngine.getInstance().restart();
                TradingEngine.getInstance().restart();

                // Only a failure that did not come from the server triggers the maintenance check.
                // A server-side error goes straight to relogin.
                if (!exception.isFromServer()) {
                    // A non-zero result means maintenance. A value of 1 picks the
                    // maintenancesystem_12pm text and any other non-zero value picks
                    // maintenancesystem_6pm. Zero falls through to relogin.
                    final int isMaintenanceSystem = OrderIDGenerator.isMaintenanceSystem();
                    if (isMaintenanceSystem != 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String title = "Failed Connect to Server";
                                String msg = isMaintenanceSystem == 1 ? getString(R.string.maintenancesystem_12pm) : getString(R.string.maintenancesystem_6pm);
                                String positive = "Exit";
                                dialog = EQDialogs.alertdialog(SplashScreen.this, title, msg, positive, false, new UtilsUI.DialogResponse() {
                                    @Override
                                    public void performClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                            }
                        });
                        // Returning here skips relogin, so the only way forward is the Exit
                        // button, which finishes the activity.
                        return;
                    }
                }
                // Network callbacks may run off the main thread, and relogin touches views and
                // dialogs, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        relogin();
                    }
                });
            } catch (final Exception ex) {
                ex.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SplashScreen.this, "error.while.connect = " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                        finish();
                    }
                });
            }
        }

        // Any reply updates the label first. Only a reply whose type matches the feed heartbeat
        // moves on to tradingReady.
        @Override
        public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
            EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
            trx.getTypedata();

            runOnUiThread(new Runnable() {
                public void run() {
                    textLoading.setText("User loggedin...");
                }
            });

            if (trx.getTypedata().equals(FeedEngine.TR_HEARTBEAT)) {
                // Builds a trading heartbeat transaction bound to this same client with data
                // "empty" before handing control to tradingReady.
                EQStringTCPTransaction heartbeat = TradingEngine.getInstance().createTransaction(TradingEngine.TR_HEARTBEAT);
                heartbeat.setNetworkClient(this);
                heartbeat.setData("empty");
                tradingReady();
            } else if (trx.getTypedata().equals(TradingEngine.TR_HEARTBEAT)) {
                // a trading heartbeat reply needs no further action
            }
        }

        @Override
        public void onEnded(NetworkProcessor processor) {

        }
    };

    /**
     * Sets up crash reporting, the layout and logo, and the shared HTTP client. Connection work
     * waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        textLoading = (TextView) findViewById(R.id.textLoading);
        imgview = (ImageView) findViewById(R.id.imgview);

        String appType = getResources().getString(R.string.app_type);

        // The splash logo depends on the BrariZoApplication.isWelnefen() flag.
        if (BrariZoApplication.isWelnefen()) {
            imgview.setImageResource(R.drawable.a_3_splashscreen_logo);
        } else {
            imgview.setImageResource(R.drawable.str_rhb_logo_app_screen);
        }

        // The connect, read and write timeouts are each 120 seconds. AndroidNetworking is
        // initialized with this client so later requests made through it use the same limits.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        AndroidNetworking.initialize(getApplicationContext(), okHttpClient);
    }

    /**
     * Alternative resume path. It points both engines at the DEMO addresses and requests master
     * data with data "1" through sendByPass. Only after the reply is parsed does it run update.
     */
    public void onResume__() {
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = FirebaseInstanceId.getInstance().getToken();
            }
        }).start();

        loadConnection("DEMO");
        EQStringTCPTransaction trx_master = TradingEngine.getInstance().createTransaction(TradingEngine.TR_MASTER_DATA);
        trx_master.setData("1");
        trx_master.setNetworkClient(new NetworkClient() {
            @Override
            public void onStarted(NetworkProcessor processor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textLoading.setText("Loading Data Master...");
                    }
                });

            }

            // A failure that did not come from the server shows an empty message, and OK just
            // finishes the activity. A server-side failure shows the server's message, and OK
            // opens FrontAuth.
            @Override
            public void onExceptionThrown(NetworkProcessor processor, final TransactionException exception) {
                exception.printStackTrace();
                LogManager.i(SplashScreen.this, "failed login");
                if (!exception.isFromServer()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String title = "Failed Connect to Server";
                            String msg = "";
                            String positive = "OK";
                            dialog = EQDialogs.alertdialog(SplashScreen.this, title, msg, positive, false, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String title = "Failed Connect to Server";
                            String msg = exception.getMessage();
                            String positive = "OK";
                            dialog = EQDialogs.alertdialog(SplashScreen.this, title, msg, positive, false, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                                    finish();
                                }
                            });
                        }
                    });
                }
            }

            // The reply body is parsed as JSON and stored with setMasterData before update runs on
            // the UI thread. If parsing fails, the stack trace is printed and update is not
            // reached.
            @Override
            public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
                if (trx.getTypedata().equals(TradingEngine.TR_MASTER_DATA)) {
                    try {
                        JSONObject object = new JSONObject(trx.getData());
                        TradingEngine.getInstance().setMasterData(object);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                update();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onEnded(NetworkProcessor processor) {

            }
        });
        TradingEngine.getInstance().sendByPass(trx_master);

    }

    /**
     * Runs on every return to the screen. The Firebase token is fetched on a background thread,
     * the status label is cleared, and init restarts the startup decision.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = FirebaseInstanceId.getInstance().getToken();
            }
        }).start();
        textLoading.setText("");

        init();
    }

    /**
     * Any reconnect alert already on screen is dismissed and dropped first. As a result, at most
     * one reconnect alert is referenced, showing the latest status.
     */
    public void showReconnecting(String status) {
        LogManager.i(this, "showReconnecting.status = " + status + ",dialog=" + dialogReconnect);
        if (dialogReconnect != null) {
            dialogReconnect.dismiss();
            dialogReconnect = null;
        }
        dialogReconnect = EQDialogs.createAlertdialog(this, "Reconnecting", status);
        dialogReconnect.show();
        LogManager.i(this, "show.showReconnecting.status = " + status + ",dialog=" + dialogReconnect + ":isshowing:" + dialogReconnect.isShowing());
    }

    /**
     * Detaches this activity from the listener lists it joined during login. It also dismisses the
     * stored alert so no dialog is left attached to a stopped activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DataFeedApplication.getInstance().removeUIListener(onProgressConnection.class, this);
        TradingApplication.getInstance().removeUIListener(com.brarizo.etop.mobile.trading.listener.onProgressConnection.class, this);
        FeedEngine.getInstance().removeListener(this);
        TradingEngine.getInstance().removeListener(this);

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The onInitialized listener is registered before the state checks. This way the activity is
     * already listening when onServiceStarted is asked to start the service.
     */
    public void init() {
        BrariZoApplication.getInstance().addUIListener(onInitialized.class, this);
        LogManager.i(this, "onResume  is closing " + BrariZoApplication.getInstance().isClosing() + ",is service started " + BrariZoApplication.getInstance().isServiceStarted());

        // The three branches are checked in order. A closing application shows the closing text
        // and stops here. A started service continues immediately through onInitialized. Otherwise
        // the application is told to start the service.
        if (BrariZoApplication.getInstance().isClosing()) {
            TextView t = (TextView) findViewById(R.id.text);
            t.setText(R.string.application_state_closing);
        } else if (BrariZoApplication.getInstance().isServiceStarted()) {
            onInitialized();
        } else {
            BrariZoApplication.getInstance().onServiceStarted();
        }
    }

    /**
     * Helper for other screens that need to return to startup.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SplashScreen.class);
    }

    @Override
    public void onInitialized() {
        update();
    }

    /**
     * Variant of update. When no connection is stored it defaults to LIVE rather than MOBILE, and
     * it logs into the feed directly instead of probing with a heartbeat.
     */
    public void update_() {
        // configure to use server
        loadConnection(Utils.getString("OSK_REM_CONNECTION", "LIVE"));
        String username = (String) Hawk.get("USERNAME");
        String password = (String) Hawk.get("PASSWORD");
        LogManager.i(this, "load splash screen username " + username);
        // A null or empty username or password counts as logged out. In that case FrontAuth opens
        // after 1000 ms and no network call is made.
        if ((username == null || username.isEmpty()) || (password == null || password.isEmpty())) {
            LogManager.i(this, "Initialized");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                    finish();
                }
            }, 1 * _splashTime);

            return;
        }

        textLoading.setText("Please Wait");
        String token = FirebaseInstanceId.getInstance().getToken();

        // Engine listeners are added before login so that progress and failure callbacks such as
        // loginSuccessfully and loginTradingFailed reach this screen. onStop removes them.
        FeedEngine.getInstance().addListener(this);
        TradingEngine.getInstance().addListener(this);
        FeedEngine.getInstance().login(username, password, token, new NetworkClient() {
            @Override
            public void onStarted(NetworkProcessor processor) {
                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }

            @Override
            public void onExceptionThrown(NetworkProcessor processor, final TransactionException exception) {
                exception.printStackTrace();
                LogManager.i(SplashScreen.this, "failed login");
                if (!exception.isFromServer()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String title = "Failed Connect to Server";
                            String msg = "";
                            String positive = "OK";
                            EQDialogs.alertdialog(SplashScreen.this, title, msg, positive, false, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String title = "Failed Connect to Server";
                            String msg = exception.getMessage();
                            String positive = "OK";
                            EQDialogs.alertdialog(SplashScreen.this, title, msg, positive, false, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                                    finish();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
                // Either a master reply or a login reply counts as success and triggers
                // tradingReady.
                if (trx.getTypedata().equals(TradingEngine.TR_MASTER) || trx.getTypedata().equals(TradingEngine.TR_LOGIN)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            textLoading.setText("Login Success..");
                        }
                    });
                    tradingReady();
                }
            }

            @Override
            public void onEnded(NetworkProcessor processor) {

            }
        });
    }

    /**
     * Main startup decision after initialization. It loads server addresses from the stored
     * OSK_REM_CONNECTION value, defaulting to MOBILE, and reads the stored credentials. With both
     * present, it sends a feed heartbeat handled by heartbeatClient.
     */
    private void update() {
        LogManager.i(this, "update " + BrariZoApplication.getInstance().isInitialized());
        // configure to use server

        loadConnection(Utils.getString("OSK_REM_CONNECTION", "MOBILE"));
        String username = (String) Hawk.get("USERNAME");
        String password = (String) Hawk.get("PASSWORD");


        LogManager.i(this, "load splash screen username " + username);
        // Same rule as in update_: a missing or empty credential sends the user to FrontAuth after
        // the 1000 ms splash delay.
        if ((username == null || username.isEmpty()) || (password == null || password.isEmpty())) {

            LogManager.i(this, "Initialized");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                    finish();
                }
            }, 1 * _splashTime);

            return;
        }
        textLoading.setText("Please Wait...");
        // The heartbeat goes out through sendByPass with data "empty". Its reply or failure is
        // handled entirely by heartbeatClient.
        EQStringTCPTransaction heartbeat = FeedEngine.getInstance().createTransaction(FeedEngine.TR_HEARTBEAT);
        heartbeat.setData("empty");
        heartbeat.setNetworkClient(heartbeatClient);
        FeedEngine.getInstance().sendByPass(heartbeat);
    }

    /**
     * Full login with the stored credentials and the Firebase token. It is reached from
     * heartbeatClient after a non-maintenance failure. Listeners and topic subscriptions are set
     * up before the login call, and success leads to tradingReady.
     */
    public void relogin() {
        LogManager.i(this, "start.relogin");
        String username = (String) Hawk.get("USERNAME");
        String password = (String) Hawk.get("PASSWORD");

        String token = FirebaseInstanceId.getInstance().getToken();

        FeedEngine.getInstance().addListener(this);
        TradingEngine.getInstance().addListener(this);

        BrariZoApplication.getInstance().subscribeTopic("aro");
        BrariZoApplication.getInstance().subscribeTopic("market.status");
        BrariZoApplication.getInstance().subscribeTopic("market.research");


        FeedEngine.getInstance().login(username, password, token, new NetworkClient() {
            @Override
            public void onStarted(NetworkProcessor processor) {
                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }

            @Override
            public void onExceptionThrown(NetworkProcessor processor, final TransactionException exception) {
                exception.printStackTrace();
                LogManager.i(SplashScreen.this, "failed login");
                // A failure that did not come from the server is split by the maintenance flag,
                // using the same 1 versus other non-zero mapping as heartbeatClient. A zero flag
                // instead offers Close or Relogin.
                if (!exception.isFromServer()) {

                    final int isMaintenanceSystem = OrderIDGenerator.isMaintenanceSystem();

                    if (isMaintenanceSystem != 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String title = "Failed Connect to Server";
                                String msg = isMaintenanceSystem == 1 ? getString(R.string.maintenancesystem_12pm) : getString(R.string.maintenancesystem_6pm);
                                String positive = "Exit";
                                // The maintenance alert is only created while the activity is not
                                // finishing, since the callback can arrive after finish.
                                if (!isFinishing()) {
                                    dialog = EQDialogs.alertdialog(SplashScreen.this, title, msg, positive, false, new UtilsUI.DialogResponse() {
                                        @Override
                                        public void performClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String title = "Failed Connect to Server";
                                String msg = "";
                                String negative = "Close";
                                String positive = "Relogin";
                                dialog = EQDialogs.alertdialog(SplashScreen.this, title, msg, negative, positive, true, new UtilsUI.DialogResponse() {
                                    @Override
                                    public void performClick(DialogInterface dialog, int id) {
                                        // When the button id equals C_YES_DLG the activity just
                                        // finishes. Any other button clears the stored password
                                        // and opens FrontAuth, so the next startup finds an empty
                                        // password and goes straight to sign-in.
                                        if (id == UtilsUI.DialogResponse.C_YES_DLG) {
                                            finish();
                                        } else {
                                            Hawk.put("PASSWORD", "");
                                            startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                                            finish();
                                        }
                                    }
                                });
                            }
                        });
                    }

                } else {
                    // A server-side error shows the server's message, and OK leads to FrontAuth.
                    // This alert is not stored in dialog, so onStop does not dismiss it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String title = "Failed Connect to Server";
                            String msg = exception.getMessage();
                            String positive = "OK";
                            EQDialogs.alertdialog(SplashScreen.this, title, msg, positive, false, new UtilsUI.DialogResponse() {
                                @Override
                                public void performClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                                    finish();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                EQStringTCPTransaction trx = (EQStringTCPTransaction) transaction;
                if (trx.getTypedata().equals(TradingEngine.TR_MASTER) || trx.getTypedata().equals(TradingEngine.TR_LOGIN)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            textLoading.setText("Login Success..");
                        }
                    });
                    tradingReady();
                }
            }

            @Override
            public void onEnded(NetworkProcessor processor) {

            }
        });
    }

    /**
     * Picks the feed and trading address lists from string resources. The comparison is
     * case-insensitive: "Live2" lowercases to "live2" and selects FEED_LIVE_2 and TRADING_LIVE_2.
     * Any value other than mobile, live, live2 or drc falls through to the demo addresses. The
     * connection argument must be non-null because toLowerCase is called on it.
     */
    private void loadConnection(String connection) {
        LogManager.i(this, "loadConnection with " + connection);
        if (connection.toLowerCase().equals("mobile")) {
            //server mobile
            String FEED_MOBILE = getString(R.string.FEED_MOBILE);
            String TRADING_MOBILE = getString(R.string.TRADING_MOBILE);
            FeedEngine.getInstance().initAddressList(FEED_MOBILE);
            TradingEngine.getInstance().initAddressList(TRADING_MOBILE);
        } else if (connection.toLowerCase().equals("live")) {
            //server live
            String FEED_LIVE = getString(R.string.FEED_LIVE);
            String TRADING_LIVE = getString(R.string.TRADING_LIVE);
            FeedEngine.getInstance().initAddressList(FEED_LIVE);
            TradingEngine.getInstance().initAddressList(TRADING_LIVE);
        } else if (connection.toLowerCase().equals("live2")) {
            //server live
            String FEED_LIVE = getString(R.string.FEED_LIVE_2);
            String TRADING_LIVE = getString(R.string.TRADING_LIVE_2);
            FeedEngine.getInstance().initAddressList(FEED_LIVE);
            TradingEngine.getInstance().initAddressList(TRADING_LIVE);
        } else if (connection.toLowerCase().equals("drc")) {
            //server drc
            String FEED_DRC = getString(R.string.FEED_DRC);
            String TRADING_DRC = getString(R.string.TRADING_DRC);
            FeedEngine.getInstance().initAddressList(FEED_DRC);
            TradingEngine.getInstance().initAddressList(TRADING_DRC);
        } else {
            //server demo
            String FEED_DEMO = getString(R.string.FEED_DEMO);
            String TRADING_DEMO = getString(R.string.TRADING_DEMO);
            FeedEngine.getInstance().initAddressList(FEED_DEMO);
            TradingEngine.getInstance().initAddressList(TRADING_DEMO);
        }
    }

    /**
     * Shared exit to sign-in. It waits 1000 ms via _splashTime, then starts FrontAuth and closes
     * this screen.
     */
    public void goToAuth() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                finish();
            }
        }, 1 * _splashTime);
    }

    @Override
    public void loginFailed(final String msg) {
        LogManager.i(this, "login failed to server");
        goToAuth();
    }

    /**
     * Feed login succeeded, so trading login follows with the same stored credentials. Its outcome
     * returns through loginTradingSuccessfully or loginTradingFailed.
     */
    @Override
    public void loginSuccessfully() {
        LogManager.i(this, "loginSuccessfully from feed ");
        String username = (String) Hawk.get("USERNAME");
        String password = (String) Hawk.get("PASSWORD");
        TradingConnection.instance.login(username, password);
    }

    @Override
    public void updateProgressTrading(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                textLoading.setText(msg);
            }
        });
    }

    /**
     * A failed trading login also closes the feed side on the UI thread before the delayed move to
     * FrontAuth, so the two engines are not left half logged in.
     */
    @Override
    public void loginTradingFailed(final String msg) {
        LogManager.i(this, "loginTradingFailed " + msg);
        runOnUiThread(new Runnable() {
            public void run() {
                DataFeedApplication.getInstance().onClose();
            }
        });
        goToAuth();
    }

    @Override
    public void loginTradingSuccessfully() {
        LogManager.i(this, "loginTradingSuccessfully");
    }

    @Override
    public void updateProgress(final String msg) {
    }

    @Override
    public void ready() {

    }

    /**
     * End of every successful path. It subscribes to the aro, market.status and market.research
     * topics, then opens MainPage on the UI thread and finishes this screen.
     */
    @Override
    public void tradingReady() {

        BrariZoApplication.getInstance().subscribeTopic("aro");
        BrariZoApplication.getInstance().subscribeTopic("market.status");
        BrariZoApplication.getInstance().subscribeTopic("market.research");
        runOnUiThread(new Runnable() {
            public void run() {
                LogManager.i(this, "finish.relogin");
                startActivity(new Intent(SplashScreen.this, MainPage.class));
                finish();
            }
        });
    }

    @Override
    public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {

    }

    @Override
    public void onConnected(EQSSLTCPProcessor processor) {

    }

    /**
     * A dropped SSL connection is only logged here. Recovery is left to the NetworkClient failure
     * callbacks.
     */
    @Override
    public void onDisconnected(EQSSLTCPProcessor processor) {
        LogManager.i(this, "failed login");
    }

    /**
     * Raw transactions from the SSL processor drive the label text. An RTKill type restarts both
     * engines and returns to FrontAuth. Session-id feed login and trading login types only update
     * the status text.
     */
    @Override
    public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction data) {
        EQStringTCPTransaction trx = (EQStringTCPTransaction) data;

        if (trx.getTypedata().equals("RTKill")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    FeedEngine.getInstance().restart();
                    TradingEngine.getInstance().restart();

                    startActivity(new Intent(SplashScreen.this, FrontAuth.class));
                    finish();
                }
            });
        } else if (trx.getTypedata().equals(FeedEngine.TR_LOGIN_WITH_SESSIONID)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    textLoading.setText("Loading data feed");
                }
            });
        } else if (trx.getTypedata().equals(TradingEngine.TR_LOGIN)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    textLoading.setText("Loading data master");
                }
            });
        }
    }

    @Override
    public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) throws Exception {

    }

    @Override
    public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream is, DataOutputStream os) {

    }

}
