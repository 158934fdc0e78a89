package com.dorravik.tradesmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.data.Utils;
import com.dorravik.tradesmart.activities.BottomBuy;
import com.dorravik.tradesmart.activities.FrontAuth;
import com.dorravik.tradesmart.activities.Login;
import com.dorravik.tradesmart.activities.MainPage;
import com.dorravik.tradesmart.activities.OrderPadConfirm;
import com.dorravik.tradesmart.activities.SplashScreen;
import com.dorravik.tradesmart.core.DialogPinTrading;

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
        return login(await(FrontAuth.class, 10000), user, password);
    }

    /** Signs in from FrontAuth as {@link #login(String, String)} does. */
    public MainPage login(FrontAuth front, String user, String password) throws Exception {
        front.findViewById(R.id.btn_login).performClick();
        Login login = await(Login.class, 5000);
        ((TextView) login.findViewById(R.id.etUsername)).setText(user);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return await(MainPage.class, 20000);
    }

    /**
     * Types {@code pin} into the trading PIN dialog on show and presses OK; returns whether the
     * dialog closed (PIN accepted) rather than showing an error.
     */
    public boolean pin(String pin) throws Exception {
        runUntil(10000, () -> showing(DialogPinTrading.class) != null);
        final Dialog dialog = showing(DialogPinTrading.class);
        final TextView field = dialog.findViewById(R.id.pintrading);
        field.setError(null);
        field.setText(pin);
        dialog.findViewById(R.id.btnok).performClick();
        runUntil(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing() || field.getError() != null;
            }
        });
        return !dialog.isShowing();
    }

    /** The newest dialog of this class still on show, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /**
     * Presses MainPage's BUY (BottomBuy) or SELL (BottomSell) for a stock, entering the PIN if it
     * is asked; returns the order pad once it shows the stock's best quotes.
     */
    public <T extends Activity> T pad(MainPage main, Class<T> pad, String stock, String pin) throws Exception {
        Utils.putString(BottomBuy.UI_STOCK_SELECTED, stock);
        main.findViewById(pad == BottomBuy.class ? R.id.btnBuy : R.id.btnSell).performClick();
        step();
        if (showing(DialogPinTrading.class) != null) {
            pin(pin);
        }
        T shown = await(pad, 10000);
        RecyclerView quotes = shown.findViewById(R.id.list_bottomsheet);
        runUntil(10000, () -> quotes.getAdapter().getItemCount() > 0);
        return shown;
    }

    /** Enters price and lots on an order pad, presses Buy/Sell and confirms the order summary. */
    public void order(Activity pad, String price, String lots) throws Exception {
        ((TextView) pad.findViewById(R.id.input_price)).setText(price);
        ((TextView) pad.findViewById(R.id.input_lot)).setText(lots);
        pad.findViewById(pad instanceof BottomBuy ? R.id.btnBuyBottom : R.id.btnSellBottom).performClick();
        runUntil(10000, () -> showing(OrderPadConfirm.class) != null);
        showing(OrderPadConfirm.class).findViewById(R.id.confirmButton).performClick();
        if (!runUntil(10000, () -> describe().contains("Success Send Order"))) {
            throw new AssertionError("the order was not sent: " + describe());
        }
        showing(AlertDialog.class).findViewById(android.R.id.button1).performClick();
    }

    /** The rows a list shows: each row's texts joined by spaces, each row ended by ';'. */
    public static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            row(list.getChildAt(i), out);
            out.append(';');
        }
        return out.toString();
    }

    private static void row(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            row(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * A list on tab {@code tab} of the order page (market page, tab 2) as the pager lays it out on
     * screen, or null while that tab is not the one shown.
     */
    public static RecyclerView orderList(Activity main, int tab, int list) {
        ViewPager pager = main.findViewById(R.id.pager_order_new);
        for (int i = 0; pager != null && pager.getCurrentItem() == tab && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == tab * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(list);
            }
        }
        return null;
    }

    /** Shows tab {@code tab} of the order page; the rows of its list {@code list}, their texts joined. */
    public String orderRows(Activity main, int tab, int list) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager_order_new)).setCurrentItem(tab);
        run(300);
        return rows(orderList(main, tab, list));
    }

    /** The fragment of this class among those the activity shows directly. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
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
                boolean top = i == stack.size() - 1;
                if (top) {
                    controller.pause();
                }
                controller.stop().destroy(); // a second stop is ignored by the activity
                stack.remove(i);
                if (top && !stack.isEmpty() && !current().isFinishing()) {
                    stack.get(stack.size() - 1).restart().resume(); // back to the screen below
                }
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

    /** The visible texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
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

    /** Drags row {@code row} of a list sideways by {@code distance} pixels (negative: to the left). */
    public static void swipe(RecyclerView list, int row, float distance) {
        View view = list.getChildAt(row);
        float y = view.getTop() + view.getHeight() / 2f, x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + distance * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + distance, y, 0));
    }
}
