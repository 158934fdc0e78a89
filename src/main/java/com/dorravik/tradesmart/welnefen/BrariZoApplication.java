/*
 * Acts as the process-wide application object. At startup it sets up saved-state handling,
 * analytics, charting, crash reporting, storage, notification channels and messaging, then checks
 * that every configured class name loads. Other code registers plain manager objects with
 * addManager and UI listeners with addUIListener, and lifecycle events fan out to them by
 * interface type. onServiceStarted runs onLoadListener managers on one background thread and
 * afterwards notifies onInitialized listeners on the handler's thread. onServiceDestroy runs the
 * close chain through onCloseApplication managers, then onCloseListener and
 * onCloseFinishedListener listeners.
 */
package com.dorravik.tradesmart.welnefen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.brarizo.etop.mobile.core.ui.BaseFragment;
import com.brarizo.etop.mobile.core.ui.BaseUIMain;
import com.brarizo.etop.mobile.listener.BaseManagerInterface;
import com.brarizo.etop.mobile.listener.BaseUIListener;
import com.brarizo.etop.mobile.listener.onChangeContentMainListener;
import com.brarizo.etop.mobile.listener.onCloseApplication;
import com.brarizo.etop.mobile.listener.onCloseFinishedListener;
import com.brarizo.etop.mobile.listener.onCloseListener;
import com.brarizo.etop.mobile.listener.onInitialized;
import com.brarizo.etop.mobile.listener.onLoadListener;
import com.brarizo.etop.mobile.utils.NotificationUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.livefront.bridge.ViewSavedStateHandler;
import com.orhanobut.hawk.Hawk;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.extensions.builders.SciChartBuilder;

import icepick.Icepick;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.logging.LogManager;

public class BrariZoApplication extends MultiDexApplication {
    /**
     * Each constructor run sets this, so it points at the most recently constructed object;
     * getInstance constructs one itself when it is still null.
     */
    public static BrariZoApplication instance;
    /**
     * APP_TYPE starts as SL and onCreate replaces it from a string resource; NOTIF_ORDER_CHANNEL
     * is a fixed channel name.
     */
    public static String APP_TYPE ="SL", NOTIF_ORDER_CHANNEL = "ORDER_CHANNEL";
    /**
     * A single daemon thread at minimum priority, so load, unload and runInBackground tasks run
     * one at a time in submission order and never keep the process alive.
     */
    private final ExecutorService backgroundExecutor;
    /**
     * Per-interface cache of matching managers, filled lazily by getManagers; the map is
     * synchronized because lookups run both on the background load thread and on close paths.
     */
    private Map<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>> managerInterfaces;
    /**
     * Every object passed to addManager, in registration order, duplicates included; getManagers
     * filters it by type.
     */
    private final ArrayList<Object> registeredManagers;
    private boolean closed = false;
    /**
     * Each listener list is created on demand by getOrCreateUIListeners and also serves as the
     * lock for adding, removing and iterating its listeners.
     */
    private Map<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>> uiListeners;
    /**
     * A no-argument Handler binds to the looper of the thread that runs the constructor, so
     * runOnUiThread posts to that thread.
     */
    private Handler handler;
    /**
     * True from onServiceStarted until onServiceDestroy, and it blocks a second background load.
     */
    private boolean serviceStarted;
    private boolean isClosing;
    /**
     * The UI-thread follow-up of the load reads this future to bring any onLoad exception to the
     * surface.
     */
    private Future<Void> loadFuture;
    /**
     * False until onInitialized runs after a load; onServiceStarted and onServiceDestroy reset it.
     */
    private boolean initialized;
    private BaseUIMain uiMain;
    private NotificationUtils notifications;

    public BrariZoApplication() {
    // Closes and removes every java.util.logging handler for the whole process before any other
    // setup runs.
    loadLogger();
        instance = this;
        isClosing = false;
        handler = new Handler();
        serviceStarted = false;
        managerInterfaces = Collections.synchronizedMap(new HashMap<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>>());
        registeredManagers = new ArrayList<Object>();
        uiListeners = new HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>>();
        backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                final Thread thread = new Thread(r, "Background executor ");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void loadLogger() {
        LogManager.getLogManager().reset();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bridge is wired to Icepick for both objects and views, so annotated state is saved and
        // restored through Bridge; a failure here is printed and startup continues.
        try {
            Bridge.initialize(getApplicationContext(), new SavedStateHandler() {
                @Override
                public void saveInstanceState(Object target, Bundle state) {
                    Icepick.saveInstanceState(target, state);
                }

                @Override
                public void restoreInstanceState(Object target, Bundle state) {
                    Icepick.restoreInstanceState(target, state);
                }
            }, new ViewSavedStateHandler() {
                @Override
                public <T extends View> Parcelable saveInstanceState(T view, Parcelable superState) {
                    return Icepick.saveInstanceState(view, superState);
                }

                @Override
                public <T extends View> Parcelable restoreInstanceState(T view, Parcelable state) {
                    return Icepick.restoreInstanceState(view, state);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        

            // A failure in Facebook setup is printed and does not stop startup, the same as the
            // Bridge and SciChart blocks.
            try {
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }





        try {
            //  Set the runtime license key, then initialize the SciChartBuilder with the application context
            SciChartSurface.setRuntimeLicenseKey("YOUR_SCICHART_LICENSE_KEY");
            SciChartBuilder.init(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }


        // This overwrites the "SL" default. isWelnefen reads APP_TYPE, so any call made before this
        // line sees "SL".
        APP_TYPE = getString(com.brarizo.etop.mobile.R.string.app_type);

        // Sets a fixed UTC+7 offset with no daylight rules as the process default, so every date
        // handled without an explicit zone uses it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
        // The steps from here on are not wrapped, so an exception from Crashlytics, Hawk, channel
        // creation or Firebase propagates out of onCreate.
        Fabric.with(this, new Crashlytics());
        Hawk.init(getApplicationContext()).build();
            // Channel ids come from resources and names are fixed; before API 26 these calls do
            // nothing.
            createChannelNotification(getString(com.brarizo.etop.mobile.R.string.order_notification_channel_id), "Order Notification");
            createChannelNotification(getString(com.brarizo.etop.mobile.R.string.news_notification_channel_id), "News Notification");
            createChannelNotification(getString(com.brarizo.etop.mobile.R.string.research_notification_channel_id), "Research Notification");
         
        com.brarizo.etop.mobile.LogManager.i(this, "oncreate");
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseApp.initializeApp(this);

        Log.i(getClass().toString(), "onCreate Application");
        // every configured application class must be present
        ArrayList<String> test = new ArrayList<>();
        // Each entry must be a fully qualified class name. An unknown name becomes a
        // RuntimeException that aborts onCreate at that index, before recycle is reached.
        final TypedArray res = getResources().obtainTypedArray(com.brarizo.etop.mobile.R.array.applications);
        for (int i = 0, sz = res.length(); i < sz; i++) {
            test.add(res.getString(i));
            Class clazz;
            try {
                clazz = Class.forName(res.getString(i));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        res.recycle();
    }
    /**
     * Creates a high-importance channel with vibration, badge and a light color from resources;
     * creating it again with an existing id still leaves one channel for that id.
     */
    public void createChannelNotification(String channelId, String description){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    description,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(getColor(com.brarizo.etop.mobile.R.color.buy_r));
            channel.enableVibration(true);
            channel.setShowBadge(true);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns true and does nothing if a load was already started. Otherwise it marks the service
     * started, clears initialized, queues the load and returns false. Example: the first call
     * returns false, and a second call before onServiceDestroy returns true.
     */
    public boolean onServiceStarted() {
        com.brarizo.etop.mobile.LogManager.i(this, "onServiceStarted "+serviceStarted);
        if (serviceStarted)
            return true;

        serviceStarted = true;
        initialized = false;

        // onLoad runs on the background thread, and finally posts the follow-up to the handler
        // whether onLoad succeeded or threw.
        loadFuture = backgroundExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                try {
                    onLoad();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // get waits for this same callable, which returns right after the
                                // post. An onLoad exception comes back as ExecutionException and
                                // is rethrown as a RuntimeException on the handler thread, so
                                // onInitialized is skipped.
                                loadFuture.get();
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            } catch (ExecutionException e) {
                                throw new RuntimeException(e);
                            }

                            onInitialized();
                        }
                    });
                }

                return null;
            }
        });



        return false;
    }


    /**
     * Only builds a NotificationUtils bound to this application; getNotifications returns null
     * until this method or setNotifications runs.
     */
    public void createNotificationChannel() {
        notifications = new NotificationUtils(this);
    }


    /**
     * Clears the started and initialized flags so a later onServiceStarted loads again, then runs
     * the whole close chain on the caller's thread.
     */
    public void onServiceDestroy() {
        com.brarizo.etop.mobile.LogManager.i(getClass().toString(), "onServiceDestroy "+closed);
        if (closed) {
            return;
        }
        serviceStarted = false;
        initialized = false;
        onClose();
    }

    /**
     * Empty hook that onClose runs on the background executor; an override runs on that thread,
     * behind any load still queued.
     */
    protected void onUnload() {
    }

    /**
     * Sets initialized before notifying, so a listener that checks isInitialized sees true. It
     * iterates the live list while holding the same lock that addUIListener and removeUIListener
     * take.
     */
    public void onInitialized() {
        initialized = true;
        final Collection<onInitialized> list = getUIListeners(onInitialized.class);
        synchronized (getOrCreateUIListeners(onInitialized.class)) {
            for (final onInitialized layer : list) {
                layer.onInitialized();
            }
        }

    }

    /**
     * Calls each onLoadListener manager in registration order on the background thread; an
     * exception stops the rest and fails the load future.
     */
    private void onLoad() {
        final Collection<onLoadListener> list = getManagers(onLoadListener.class);
        synchronized (list) {
            Log.i(getClass().toString(), "onLoad Manager size " + list.size());
            for (final onLoadListener layer : list) {
                layer.onLoad();
            }
        }
    }

    /**
     * A null argument throws at the log call. A manager added after getManagers has cached a list
     * for one of its interfaces is missing from that cached list.
     */
    public void addManager(Object obj) {
        com.brarizo.etop.mobile.LogManager.i(getClass().toString(), "add manager " + obj.getClass());
        registeredManagers.add(obj);
    }

    /**
     * Returns an empty list while closed is set. Otherwise the first call for an interface scans
     * registeredManagers with isInstance and caches the matches as an unmodifiable list. Example:
     * with A and B registered and only B implementing onLoadListener, the first call caches [B]
     * and later calls return that same list.
     */
    public <T extends BaseManagerInterface> Collection<T> getManagers(Class<T> theInterface) {
        Collection<T> list;

        if (closed) {
            list = Collections.emptyList();
        } else {

            list = (Collection<T>) managerInterfaces.get(theInterface);
            if (list == null) {
                final Collection<T> layers = new ArrayList<T>();
                for (Object o : registeredManagers) {
                    com.brarizo.etop.mobile.LogManager.i(getClass().toString(), "getManager " + (theInterface.isInstance(o)) + " " + o.getClass());
                    if (theInterface.isInstance(o)) {
                        layers.add((T) o);
                    }
                }
                list = Collections.unmodifiableCollection(layers);
                managerInterfaces.put(theInterface, list);

            }
        }

        return list;
    }

    @Override
    public void onTerminate() {
        Log.i(getPackageName(), "onTerminated");
        super.onTerminate();
    }

    /**
     * Only logs the outcome when the Firebase task completes; a failed subscription is not retried
     * here.
     */
    public void subscribeTopic(String topicname){
        final String topic = topicname;
        FirebaseMessaging.getInstance().subscribeToTopic(topicname)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        com.brarizo.etop.mobile.LogManager.i(getInstance(), "oncomplete subscribe "+topic+" issuccess="+task.isSuccessful());
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i(getClass().toString(), "onConfig change");
    }

    /**
     * Constructs an application directly when none exists yet, which runs the constructor but not
     * onCreate.
     */
    public static BrariZoApplication getInstance() {
        if (instance == null)
            instance = new BrariZoApplication();

        return instance;
    }

    public BaseUIMain getUiMain() {
        return uiMain;
    }

    public void setUiMain(BaseUIMain uiMain) {
        this.uiMain = uiMain;
    }

    /**
     * Steps run in this order: onCloseApplication managers, onCloseListener listeners, onUnload
     * queued in the background, then onCloseFinishedListener listeners right away, so those may
     * run before onUnload finishes.
     */
    private void onClose() {
        final Collection<onCloseApplication> list = getManagers(onCloseApplication.class);
        synchronized (list) {
            com.brarizo.etop.mobile.LogManager.i("BrariZoApplication", "onCloseApp " + list.size());
            for (final onCloseApplication layer : list) {
                layer.onClose();
            }
        }

        final Collection<onCloseListener> listenres = getUIListeners(onCloseListener.class);
        synchronized (getOrCreateUIListeners(onCloseListener.class)) {
            for (final onCloseListener layer : listenres) {
                layer.onClose();
            }
        }

        runInBackground(new Runnable() {
            @Override
            public void run() {
                BrariZoApplication.this.onUnload();
            }
        });

        onCloseFinished();
    }

    private void onCloseFinished() {
        Collection<onCloseFinishedListener> list = getUIListeners(onCloseFinishedListener.class);
        synchronized (getOrCreateUIListeners(onCloseFinishedListener.class)) {
            for (onCloseFinishedListener listener : list) {
                listener.onCloseFinished();
            }
        }
    }

    /**
     * Exceptions are printed here because the Future from submit is discarded and would otherwise
     * hold them unseen.
     */
    public void runInBackground(final Runnable runnable) {
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always posts and never runs inline, even when called on the handler's own thread.
     */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void runOnUiThreadDelay(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isClosing() {
        return isClosing;
    }

    /**
     * Locking the application ensures two threads cannot create separate lists for one interface;
     * the same list object is returned for that interface every time.
     */
    private synchronized <T extends BaseUIListener> Collection<T> getOrCreateUIListeners(Class<T> theInterface) {
        Collection<T> list = (Collection<T>) this.uiListeners.get(theInterface);

        if (list == null) {
            list = new ArrayList<T>();
            this.uiListeners.put(theInterface, list);
        }

        return list;
    }

    /**
     * While closed is not set, returns an unmodifiable view of the live list, so later adds and
     * removes show through. Iterate it while holding the underlying list's lock, as the notifiers
     * here do.
     */
    public <T extends BaseUIListener> Collection<T> getUIListeners(Class<T> theInterface) {
        Collection<T> list;

        if (closed) {
            list = Collections.emptyList();
        } else {
            list = Collections.unmodifiableCollection(getOrCreateUIListeners(theInterface));
        }

        return list;
    }

    /**
     * contains, which uses equals, skips duplicates; the list lock makes the check-then-add atomic
     * against other add and remove calls.
     */
    public <T extends BaseUIListener> void addUIListener(Class<T> theInterface, T listener) {
        Collection<T> list = getOrCreateUIListeners(theInterface);

        synchronized (list) {
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Goes through getInstance, so it closes whichever object the static instance field holds.
     */
    public void requestClose() {
        com.brarizo.etop.mobile.LogManager.i(getClass().toString(),"request to close");
        BrariZoApplication.getInstance().onServiceDestroy();
    }

    /**
     * Removing an absent listener does nothing.
     */
    public synchronized <T extends BaseUIListener> void removeUIListener(Class<T> theInterface, T listener) {
        Collection<T> list = getOrCreateUIListeners(theInterface);

        synchronized (list) {
            list.remove(listener);
        }
    }

    /**
     * Calls every onChangeContentMainListener's trading hook with the fragment, in registration
     * order, on the caller's thread.
     */
    public void changeTradingContentMainUI(BaseFragment contentFragment){
        Collection<onChangeContentMainListener> listener = getUIListeners(onChangeContentMainListener.class);
        synchronized (getOrCreateUIListeners(onChangeContentMainListener.class)) {
            for (onChangeContentMainListener onChange : listener) {
                onChange.onChangeUITrading(contentFragment);
            }
        }
    }

    public void changeFeedContentMainUI(BaseFragment contentFragment){
        Collection<onChangeContentMainListener> listener = getUIListeners(onChangeContentMainListener.class);
        synchronized (getOrCreateUIListeners(onChangeContentMainListener.class)) {
            for (onChangeContentMainListener onChange : listener) {
                onChange.onChangeUIFeed(contentFragment);
            }
        }
    }

    public boolean isServiceStarted() {
        return serviceStarted;
    }

    /**
     * Setting false lets the next onServiceStarted queue another load even while one is still
     * running.
     */
    public void setServiceStarted(boolean serviceStarted) {
        this.serviceStarted = serviceStarted;
    }

    public NotificationUtils getNotifications() {
        return notifications;
    }

    public void setNotifications(NotificationUtils notifications) {
        this.notifications = notifications;
    }


    /**
     * Exact, case-sensitive match; lowercase sl or any other value gives false.
     */
    public static boolean isWelnefen(){

        return APP_TYPE.equals("SL") ;

    }
}
