/*
 * Coalesces refresh requests into calls of a Callable on the Handler's thread, waiting out
 * REFRESH_INTERVAL milliseconds after the previous call. refreshRequest either schedules run or,
 * if a call is underway, sets a flag so that run reschedules itself once after finishing. setstop
 * makes later runs return without calling.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.os.Handler;

import java.util.Date;
import java.util.concurrent.Callable;

public class HandlerTimer implements Runnable {
    // Timer constants
    private long REFRESH_INTERVAL = 1000;
    // Fields
    private Handler handler;
    private final Object refreshLock;
    private boolean refreshRequested;
    private boolean refreshInProgess;
    private Date nextRefresh;
    private Callable call;
    private boolean isterminated = false;

    public HandlerTimer(int REQUEST_TIMER, Callable call) {
        this.REFRESH_INTERVAL = REQUEST_TIMER;
        refreshLock = new Object();
        refreshRequested = false;
        refreshInProgess = false;
        nextRefresh = new Date();
        handler = new Handler();
        this.call = call;
    }

    public void refreshRequest() {
        synchronized (refreshLock) {
            if (refreshRequested)
                return;
            if (refreshInProgess) {
                refreshRequested = true;
            } else {
                // Waits for the time left before nextRefresh, and uses the full interval once that
                // time has passed. For example, with interval 1000, nextRefresh 300 ms away posts
                // at 300, but 500 ms overdue posts at 1000.
                long delay = nextRefresh.getTime() - new Date().getTime();
                if (delay <= 0)
                    delay = REFRESH_INTERVAL;
                handler.postDelayed(this, delay);
            }
        }
    }

    @Override
    public void run() {
        if((isterminated)){
            return;
        }
        synchronized (refreshLock) {
            refreshRequested = false;
            refreshInProgess = true;
            // Removing pending posts of this runnable collapses several posts made before it fired
            // into this single call.
            handler.removeCallbacks(this);
        }
        try{
            call.call();
        } catch (Exception e){
            e.printStackTrace();
        }
        synchronized (refreshLock) {
            nextRefresh = new Date(new Date().getTime() + REFRESH_INTERVAL);
            refreshInProgess = false;
            handler.removeCallbacks(this);
            if (refreshRequested) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }


    }

    public void setstop() {
        isterminated = true;
    }
}
