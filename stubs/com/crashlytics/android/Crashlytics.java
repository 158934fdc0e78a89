// Stand-in for the unserved Crashlytics library, with only the members this app calls: reports
// are accepted and dropped, nothing is sent.
package com.crashlytics.android;

public class Crashlytics {
    public static void log(int priority, String tag, String msg) {
    }

    public static void logException(Throwable throwable) {
    }
}
