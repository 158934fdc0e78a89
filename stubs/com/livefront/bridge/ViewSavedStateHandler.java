// Stand-in for the unserved Bridge library, with only the members this app implements.
package com.livefront.bridge;

import android.os.Parcelable;
import android.view.View;

/** Adds a view's state to its parent state and takes it back out. */
public interface ViewSavedStateHandler {
    <T extends View> Parcelable saveInstanceState(T view, Parcelable superState);

    <T extends View> Parcelable restoreInstanceState(T view, Parcelable state);
}
