/*
 * Holds one Retrofit instance for the whole process: the nested holder class creates the single
 * RetrofitClient on the first getInstance call, and the retrofit field stays null until init runs;
 * each init call replaces it.
 */
package com.brarizo.http;

import retrofit2.Retrofit;

public class RetrofitClient {

    private static class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }

    private Retrofit retrofit = null;

    public void init(String baseURL) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .build();
    }

    public void getNews(String serviceAPI, String queryString) {

    }
}
