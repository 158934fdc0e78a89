// Stand-in for the unserved Bridge library, with only the member this app calls: the handlers
// that save and restore state are accepted and not kept, as nothing is handed to them.
package com.livefront.bridge;

import android.content.Context;

public class Bridge {
    public static void initialize(Context context, SavedStateHandler savedStateHandler,
                                  ViewSavedStateHandler viewSavedStateHandler) {
    }
}
