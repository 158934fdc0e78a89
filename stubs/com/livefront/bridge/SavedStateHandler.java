// Stand-in for the unserved Bridge library, with only the members this app implements.
package com.livefront.bridge;

import android.os.Bundle;

/** Writes an object's state into a Bundle and reads it back. */
public interface SavedStateHandler {
    void saveInstanceState(Object target, Bundle state);

    void restoreInstanceState(Object target, Bundle state);
}
