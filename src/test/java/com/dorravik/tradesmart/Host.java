package com.dorravik.tradesmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.tradesmart.activities.FrontAuth;
import com.dorravik.tradesmart.activities.Login;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the system's part around the app under Robolectric, for the tests and the start command:
 * lets the main looper and the clock run while the engines' threads talk to the servers, and
 * builds each activity the app starts, pausing and stopping (or destroying) the one it leaves.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the launcher activity. */
    public <T extends Activity> T launch(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    private <T extends Activity> T start(Class<T> activity, Intent intent) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
            previous.pause();
            if (!previous.get().isFinishing()) {
                previous.stop();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /**
     * A first run from the launcher: SplashScreen finds no stored credentials and opens FrontAuth,
     * where Login is opened and the user signs in; returns the MainPage reached.
     */
    public MainPage login(String user, String password) throws Exception {
        launch(SplashScreen.class);
        await(FrontAuth.class, 10000).findViewById(R.id.btn_login).performClick();
        Login login = await(Login.class, 5000);
        ((TextView) login.findViewById(R.id.etUsername)).setText(user);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return await(MainPage.class, 20000);
    }

    /** The activity on top. */
    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the app for up to {@code millis} of real time (the clock moves with it), building the
     * activities it starts, until {@code done} holds. Returns whether it did.
     */
    public boolean runUntil(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the app for {@code millis} of real time. */
    public void run(long millis) throws Exception {
        runUntil(millis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
    }

    /** Waits until an activity of this class is on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T await(final Class<T> activity, long millis) throws Exception {
        runUntil(millis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isInstance(current());
            }
        });
        if (!activity.isInstance(current())) {
            throw new AssertionError("expected " + activity.getSimpleName() + " but the screen is " + describe());
        }
        return (T) current();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // an outside app (browser, dialer, camera): nothing of ours to build
            }
            try {
                start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                if (i == stack.size() - 1) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
    }

    /** The shown screen: the activity, its title, its visible texts and any dialog on top. */
    public String describe() {
        Activity activity = current();
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        out.append(" \"").append(activity.getTitle()).append("\"\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
