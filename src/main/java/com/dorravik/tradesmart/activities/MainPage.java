/*
 * Shows one root page at a time through fragment attach and detach, driven by the tab bar. It
 * moves to the market page when a stock is chosen elsewhere, and it puts a trading-PIN check with
 * an idle timeout in front of the order pads. DataCache holds the shared state across screens:
 * "IS_PIN_INSERT" records whether the PIN has been accepted, and "DEFAULT_MAIN_PAGE" picks the
 * first page. In onCreate it registers itself with the feed, trading and application listeners and
 * adds a feed listener that watches for a forced logout. onDestroy must remove each of these
 * again.
 */
package com.dorravik.tradesmart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brarizo.data.DataCache;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.model.AccountDetail;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.listener.onWatchlistClick;
import com.brarizo.etop.mobile.listener.onCloseListener;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.listener.onTradingStateConnectionListener;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.DialogPinTrading;
import com.dorravik.tradesmart.core.TabbedBaseFragment;
import com.dorravik.tradesmart.fragments.BrariZoTabbedMarket;
import com.dorravik.tradesmart.fragments.PortfolioChangePinPass;
import com.dorravik.tradesmart.fragments.TabbedAdvanceOrder;
import com.dorravik.tradesmart.fragments.TabbedBroker;
import com.dorravik.tradesmart.fragments.TabbedForeign;
import com.dorravik.tradesmart.fragments.TabbedLiveTrade;
import com.dorravik.tradesmart.fragments.TabbedPortfolio;
import com.dorravik.tradesmart.fragments.TabbedQuote;
import com.dorravik.tradesmart.fragments.TabbedWithdrawal;
import com.dorravik.tradesmart.fragments.Watchlist;
import com.dorravik.tradesmart.utils.ViewPagerAdapter;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.github.mikephil.charting.data.Entry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen after login (opened by SplashScreen and Login). Its tabs show the root screens one
 * at a time (the others are detached, so a PIN-gated screen asks for the PIN only when it is
 * opened); page 0 is the market page, whose tabs are the children that setCurrentItem selects.
 * The bar below opens the buy and sell order pads behind the trading PIN.
 */
public class MainPage extends AppCompatActivity implements onWatchlistClick, onTradingStateConnectionListener, onCloseListener {

    /** Idle time in ms after which the trading PIN must be entered again, e.g. 300 000. */
    public static long idleTime = 300000;
    /** Composite index points of the market chart, refilled by Markets. */
    public static List<Entry> ldata = new ArrayList<Entry>();

    /**
     * Built with one tab per adapter page, in the same order, so a tab's position is also its page
     * index.
     */
    private TabLayout tabs;
    /**
     * Serves here as the list of pages and their titles. showPage takes fragments from it by
     * position.
     */
    private ViewPagerAdapter adapter;
    /**
     * The one page attached right now. showPage detaches it before it shows another page.
     */
    private Fragment shownPage;

    /** A forced logout (RTKill on the feed channel) ends the session here too. */
    private EQSSLTCPProcessor.Listener killListener = new EQSSLTCPProcessor.Listener() {
        @Override
        public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction received) {
            // Only transactions whose typedata starts with "RTKill" matter here. runOnUiThread
            // makes tradingKilled run on the UI thread whatever thread delivers the transaction,
            // and the isFinishing check skips a screen that is already closing.
            if (((EQStringTCPTransaction) received).getTypedata().startsWith("RTKill")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            tradingKilled();
                        }
                    }
                });
            }
        }

        // The remaining connection callbacks need no action on this screen.
        @Override
        public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {
        }

        @Override
        public void onConnected(EQSSLTCPProcessor processor) {
        }

        @Override
        public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream dis, DataOutputStream dos) {
        }

        @Override
        public void onDisconnected(EQSSLTCPProcessor processor) {
        }

        @Override
        public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream dis, DataOutputStream dos) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        // Only the order of the pages matters to the code here: the tab positions and the "page"+i
        // tags both follow it.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Page 0 must stay the market page: showMarketPage and the watch list jump to it.
        adapter.addFragment(new BrariZoTabbedMarket(), "Market");
        adapter.addFragment(new Watchlist(), "Watchlist");
        adapter.addFragment(new TabbedPortfolio(), "Portfolio");
        adapter.addFragment(new TabbedLiveTrade(), "Live Trade");
        adapter.addFragment(new TabbedBroker(), "Broker");
        adapter.addFragment(new TabbedForeign(), "Foreign");
        adapter.addFragment(new TabbedAdvanceOrder(), "Advance Order");
        adapter.addFragment(new TabbedWithdrawal(), "Withdrawal");
        adapter.addFragment(new PortfolioChangePinPass(), "PIN / Password");
        tabs = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are added unselected, so building the bar fires no selection. The select call
        // further down is what shows the first page.
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.addTab(tabs.newTab().setText(adapter.getPageTitle(i)), false);
        }
        // This listener is registered before the first select, so that select goes through
        // showPage. Choosing the tab that is already selected fires only onTabReselected, which
        // does nothing.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After the activity is recreated, the fragment manager brings back the tagged pages. The
        // one that was not detached was the page on screen, so pointing shownPage at it makes the
        // next showPage detach it instead of leaving two pages attached.
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + i);
            if (restored != null && !restored.isDetached()) {
                shownPage = restored;
            }
        }
        // The stored value must be a valid tab index, from 0 to 8 for the nine pages. The default,
        // 0, is the market page.
        tabs.getTabAt((Integer) DataCache.getInstance(this).get("DEFAULT_MAIN_PAGE", 0)).select();

        findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderPad(BottomBuy.class);
            }
        });
        findViewById(R.id.btnSell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderPad(BottomSell.class);
            }
        });

        // Each registration here must stay paired with its removal in onDestroy.
        DataFeedApplication.getInstance().addUIListener(onWatchlistClick.class, this);
        TradingApplication.getInstance().addUIListener(onTradingStateConnectionListener.class, this);
        BrariZoApplication.getInstance().addUIListener(onCloseListener.class, this);
        FeedEngine.getInstance().addListener(killListener);
        // Starts the idle clock when the screen is created, so the first interaction is measured
        // from this point.
        AccountDetail.setTimeBeforeIdle(this, System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        DataFeedApplication.getInstance().removeUIListener(onWatchlistClick.class, this);
        TradingApplication.getInstance().removeUIListener(onTradingStateConnectionListener.class, this);
        BrariZoApplication.getInstance().removeUIListener(onCloseListener.class, this);
        FeedEngine.getInstance().removeListener(killListener);
        super.onDestroy();
    }

    @Override
    public void onClose() {
        // finishAffinity closes this activity and the activities below it in the same task.
        finishAffinity();
    }

    private void showPage(int page) {
        // A fragment already tagged in the manager is reused before the adapter's own instance, so
        // a page restored after recreation is not added a second time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("page" + page);
        if (fragment == null) {
            fragment = adapter.getItem(page);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // When the page asked for is already the one shown, nothing is detached.
        if (shownPage != null && shownPage != fragment) {
            transaction.detach(shownPage);
        }
        // For example, opening page 2 for the first time adds it with the tag "page2". Coming back
        // to it later finds it detached and attaches it again.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(R.id.main_content, fragment, "page" + page);
        }
        // The commit is applied right away, so isDetached and isAdded are already current on the
        // next call. It also does not throw if the activity state has been saved.
        transaction.commitNowAllowingStateLoss();
        shownPage = fragment;
    }

    /**
     * Shows page {@code page}; when that page is a tabbed screen, its tab {@code childTab}
     * is chosen now or, if it is not shown yet, when it resumes.
     */
    public void setCurrentItem(int page, int childTab) {
        LogManager.i(this, "setCurrentItem " + page + ":" + childTab);
        // The fragment is found the same way showPage finds it, so the stored key uses the class
        // of the page that will really be shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("page" + page);
        if (fragment == null) {
            fragment = adapter.getItem(page);
        }
        // For example, setCurrentItem(0, 2) stores 2 under "tab_selected_" followed by the class
        // name of the market page. It is stored before the tab is selected.
        Utils.putInt("tab_selected_" + fragment.getClass().getName(), childTab);
        // If this tab is already selected, select only fires onTabReselected. The page then stays
        // as it is, and the resumed check below applies the child tab.
        tabs.getTabAt(page).select();
        if (fragment instanceof TabbedBaseFragment && fragment.isResumed()) {
            ((TabbedBaseFragment) fragment).setSelectedPage(childTab);
        }
    }

    /**
     * A stock chosen in the watch list or portfolio: (code, board, tab of the market page).
     */
    @Override
    public void onClick(String stock, String board, int tab) {
        // The stock and board are stored before the switch, and the switch always goes to page 0,
        // the market page.
        DataFeedApplication.getInstance().saveSyncByStock(stock);
        Utils.putString(TabbedQuote.UI_BOARD_SELECTED, board);
        setCurrentItem(0, tab);
    }

    private void openOrderPad(final Class<?> orderPad) {
        // The value defaults to FALSE. It stays TRUE once the PIN is accepted, until
        // onUserInteraction finds that the idle time has passed.
        Boolean pinInserted = (Boolean) DataCache.getInstance(this).get("IS_PIN_INSERT", Boolean.FALSE);
        if (pinInserted) {
            startActivity(new Intent(this, orderPad));
            return;
        }
        new DialogPinTrading(this, new UtilsUI.DialogResponse() {
            @Override
            public void performClick(DialogInterface dialog, int id) {
                // Only PIN_OK opens the pad. Any other result leaves IS_PIN_INSERT as it was, so
                // the next tap asks for the PIN again.
                if (id == DialogPinTrading.PIN_OK) {
                    DataCache.getInstance(MainPage.this).put("IS_PIN_INSERT", Boolean.TRUE);
                    Utils.putBoolean("IS_BUYOR_SELL_ACTIVE", Boolean.TRUE);
                    startActivity(new Intent(MainPage.this, orderPad));
                }
            }
        }).show();
    }

    /**
     * Same idle rule as the order pads: past idleTime without interaction, the PIN is asked again.
     */
    @Override
    public void onUserInteraction() {
        long time = System.currentTimeMillis();
        long last = AccountDetail.getTimeBeforeIdle(this);
        // A stored value of -1 means no time was recorded, so no check is made. For example, last
        // = 1000 and time = 301000 give 300 000, which is at least idleTime, so the PIN flag is
        // cleared.
        if (last != -1 && time - last >= idleTime) {
            LogManager.i(this, "idle timeout " + (time - last));
            DataCache.getInstance(this).put("IS_PIN_INSERT", Boolean.FALSE);
        }
        // The time is stored on every interaction, so idle time counts from the most recent touch.
        AccountDetail.setTimeBeforeIdle(this, time);
    }

    @Override
    public void tradingNotActive() {
        // Posted to the UI thread, and skipped if the screen is already closing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    TradingApplication.getInstance().isTradingNotActiveAndShow(null, MainPage.this);
                }
            }
        });
    }

    @Override
    public void tradingKilled() {
        // Opens FrontAuth and closes this screen. killListener calls this on the UI thread.
        startActivity(new Intent(this, FrontAuth.class));
        finish();
    }

    /**
     * The other trading-state callbacks need no action on this screen.
     */
    @Override
    public void tradingConnected() {
    }

    @Override
    public void tradingActive() {
    }

    @Override
    public void tradingDisconnect() {
    }

    @Override
    public void tradingReconnect(String seq) {
    }

    @Override
    public void tradingReconnectCount(int cnt) {
    }

    @Override
    public void tradingReconnectOK() {
    }
}
