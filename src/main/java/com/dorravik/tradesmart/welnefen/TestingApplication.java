/*
 * Starts BrariZoApplication's background load through the shared instance, initializes Firebase,
 * then fetches the Firebase instance ID asynchronously and reports the token. If no
 * BrariZoApplication has been constructed in the process, getInstance builds one directly, and
 * that object does not get its own onCreate.
 */
package com.dorravik.tradesmart.welnefen;

import android.app.Application;
import android.widget.Toast;

import com.brarizo.etop.mobile.LogManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class TestingApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        // Starts BrariZoApplication's background load through the shared instance, unless it has
        // already started.
        if (!BrariZoApplication.getInstance().isServiceStarted())
            BrariZoApplication.getInstance().onServiceStarted();


        FirebaseApp.initializeApp(this);

        LogManager.i(this, "oncreate");
        // When the task fails, only a warning with the exception is logged. When it succeeds, the
        // token is logged and shown in a short toast on completion.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
                {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task)
                    {
                        if (!task.isSuccessful()) {
                            LogManager.w(TestingApplication.this, "getInstanceId failed " + task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log and toast
                        String msg = "token id " + token;
                        LogManager.d(TestingApplication.this, msg);
                        Toast.makeText(TestingApplication.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
