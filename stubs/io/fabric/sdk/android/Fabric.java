// Stand-in for the unserved Fabric library, with only the member this app calls: it starts
// nothing, as the Crashlytics stand-in sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics kit) {
    }
}
