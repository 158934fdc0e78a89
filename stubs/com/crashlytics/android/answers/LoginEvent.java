// Stand-in for the unserved Crashlytics Answers library, with only the members this app calls.
package com.crashlytics.android.answers;

/** A login event; its attributes go nowhere, as Answers drops every event. */
public class LoginEvent {
    public LoginEvent putMethod(String method) {
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        return this;
    }
}
