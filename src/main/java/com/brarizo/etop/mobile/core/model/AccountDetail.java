/*
 * Static helpers that store and read a user code and an idle timeout in the DataCache instance for
 * the given Context. The class keeps no state of its own, so every value lives in that cache.
 */
package com.brarizo.etop.mobile.core.model;

import android.content.Context;

import com.brarizo.data.DataCache;

import java.io.Serializable;

public class AccountDetail implements Serializable {
    private static final String ACCDETAILS = "ACCDETAILS";
    private static final String USERCODE = "UserCode";
    private static final String timeBeforeIdleInMillis = "timeBeforeIdleInMillis";

    public static void clearCache(Context context) {
        DataCache.getInstance(context).clearCache();
    }

    public static void setUserCode(Context context, String usercode) {
        DataCache.getInstance(context).put(USERCODE , usercode);
    }

    public static String getUsercode(Context context) {
        // The empty string is the default handed to the cache lookup for a missing user code.
        return (String) DataCache.getInstance(context).get(USERCODE , "");
    }

    public static void setTimeBeforeIdle(Context context, long timeMillis) {
        DataCache.getInstance(context).put(timeBeforeIdleInMillis, timeMillis);
    }

    public static long getTimeBeforeIdle(Context context) {
        // The cast needs the stored value to be a Long; 0l is the default handed to the lookup.
        return (Long) DataCache.getInstance(context).get(timeBeforeIdleInMillis, 0l);
    }
}
