/*
 * UI callbacks for connection progress messages, readiness, and login failure or success.
 */
package com.brarizo.etop.mobile.feed.listener;

import com.brarizo.etop.mobile.listener.BaseUIListener;

public interface onProgressConnection extends BaseUIListener {
    void updateProgress(String msg);

    void ready();

    void loginFailed(String msg);

    void loginSuccessfully();
}
