// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, a class no served firebase-iid
// still has; only what this app's service extends.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service told when the instance id token changes; nothing here refreshes tokens. */
public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
