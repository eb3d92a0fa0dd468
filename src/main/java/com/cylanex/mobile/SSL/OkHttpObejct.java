/*
 * Holds one lazily created shared instance of itself, and through it one lazily built OkHttpClient
 * whose connect, read and write timeouts are each 20 seconds; callers get the holder with
 * getInstance and then the client with InitClient.
 */
package com.cylanex.mobile.SSL;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpObejct {
    private final String MAIN_URL;
    private OkHttpClient okHttpClient;
    private static OkHttpObejct mInstance;
    private String TAG = OkHttpObejct.class.getSimpleName();

    public OkHttpObejct() {
        MAIN_URL = "https://www.conference.example";
    }

    public static OkHttpObejct getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpObejct();
        }
        return mInstance;
    }

    /**
     * The client is built on the first call only and then returned as is, so these timeouts apply
     * to every later caller.
     */
    public OkHttpClient InitClient() {
        if (okHttpClient == null) {
            //设置连接超时时间
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();

        }
        return okHttpClient;
    }

}
