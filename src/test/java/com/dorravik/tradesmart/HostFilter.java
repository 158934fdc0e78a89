package com.dorravik.tradesmart;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays Android's part for android.widget.Filter (set in robolectric.properties). Android filters
 * off the caller's thread and publishes the results later on the main thread, giving empty
 * results when filtering fails; Robolectric's own shadow publishes at once on the calling thread,
 * so a feed thread would touch the views. Here a call from another thread is published through
 * the main looper; a call on the main thread still publishes at once (tests read a list right
 * after a click), or, when that fails, later as on Android.
 */
@Implements(Filter.class)
public class HostFilter {
    @RealObject
    private Filter realObject;

    @Implementation
    protected void filter(final CharSequence constraint, final Filter.FilterListener listener) throws Exception {
        final Class<?> type = Class.forName("android.widget.Filter$FilterResults");
        Object filtered;
        try {
            filtered = ReflectionHelpers.callInstanceMethod(realObject, "performFiltering", ClassParameter.from(CharSequence.class, constraint));
        } catch (RuntimeException e) {
            filtered = ReflectionHelpers.newInstance(type);
        }
        final Object results = filtered;
        Runnable publish = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(realObject, "publishResults",
                        ClassParameter.from(CharSequence.class, constraint), ClassParameter.from(type, results));
                if (listener != null) {
                    listener.onFilterComplete((Integer) ReflectionHelpers.getField(results, "count"));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                publish.run();
                return;
            } catch (RuntimeException e) {
                // e.g. a filter whose adapter is linked just after this call
            }
        }
        new Handler(Looper.getMainLooper()).post(publish);
    }
}
