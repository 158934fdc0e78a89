// Stand-in for the unserved Icepick library, with only the members this app calls. Icepick saves
// the fields a class marks for saving; no class of this app marks any, so there is nothing to
// write into a Bundle and a view's own saved state is handed back as it came.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

public class Icepick {
    public static void saveInstanceState(Object target, Bundle state) {
    }

    public static void restoreInstanceState(Object target, Bundle state) {
    }

    public static <T extends View> Parcelable saveInstanceState(T target, Parcelable state) {
        return state;
    }

    public static <T extends View> Parcelable restoreInstanceState(T target, Parcelable state) {
        return state;
    }
}
