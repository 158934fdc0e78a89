// Stand-in for the unserved Fast Android Networking library, with only the member this app
// calls. The app makes no request through this library, so the client is not kept.
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    public static void initialize(Context context, OkHttpClient okHttpClient) {
    }
}
