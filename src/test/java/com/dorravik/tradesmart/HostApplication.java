package com.dorravik.tradesmart;

import com.dorravik.tradesmart.welnefen.BrariZoApplication;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The application as Robolectric starts it for the tests and the start command. Android installs
 * the libraries' content providers before Application.onCreate; Robolectric does not, so this
 * plays that part for Firebase's init provider, then runs the app's own onCreate.
 */
public class HostApplication extends BrariZoApplication {
    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
