// Stand-in for the unserved Crashlytics Answers library, with only the members this app calls:
// events are accepted and dropped, nothing is sent.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
    }
}
