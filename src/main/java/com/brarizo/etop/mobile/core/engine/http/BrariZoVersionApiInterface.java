/*
 * Declares a Retrofit GET of /android/version.json that returns an unexecuted Call typed to
 * BrariZoVersion.
 */
package com.brarizo.etop.mobile.core.engine.http;

import com.brarizo.etop.mobile.core.engine.http.model.BrariZoVersion;

import retrofit2.Call;
import retrofit2.http.GET;

public interface BrariZoVersionApiInterface {
    @GET("/android/version.json")
    Call<BrariZoVersion> requestVersion();
}
