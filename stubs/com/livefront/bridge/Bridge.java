// Stand-in for the unserved Bridge library, with only the member this app calls: it keeps the
// handlers that save and restore state for the objects handed to it.
package com.livefront.bridge;

import android.content.Context;

public class Bridge {
    private static Context context;
    private static SavedStateHandler savedStateHandler;
    private static ViewSavedStateHandler viewSavedStateHandler;

    public static void initialize(Context context, SavedStateHandler savedStateHandler,
                                  ViewSavedStateHandler viewSavedStateHandler) {
        Bridge.context = context.getApplicationContext();
        Bridge.savedStateHandler = savedStateHandler;
        Bridge.viewSavedStateHandler = viewSavedStateHandler;
    }
}
