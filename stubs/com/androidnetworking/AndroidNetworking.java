// Stand-in for the unserved Fast Android Networking library, with only the member this app
// calls: it keeps the OkHttp client every request of the library would go through. The app
// makes no request through this library.
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    private static Context context;
    private static OkHttpClient okHttpClient;

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        AndroidNetworking.context = context.getApplicationContext();
        AndroidNetworking.okHttpClient = okHttpClient;
    }
}
