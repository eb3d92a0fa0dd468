/*
 * Serializes an AnalyseBean to JSON with Gson and posts it through RequestInterface.sendAnalyse on
 * a Retrofit client. The call is queued asynchronously, so sendAnalyse returns at once.
 */
package com.cylanex.mobile.utils;

import android.content.Context;

import com.cylanex.mobile.SSL.OkHttpObejct;
import com.cylanex.mobile.bean.AnalyseBean;
import com.cylanex.mobile.callback.RequestInterface;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Sends an error report to the conference server; its answer, or its failure, is not waited for.
 */
public class AnalyseUtil {
    private AnalyseUtil() {
    }

    /**
     * The context is not used; each call returns a new instance with no state.
     */
    public static AnalyseUtil getInstance(Context context) {
        return new AnalyseUtil();
    }

    public void sendAnalyse(AnalyseBean analyseBean) {
        // A Retrofit instance is built anew for each report on the client that OkHttpObejct
        // supplies. The scalars converter reads the reply as a plain String.
        new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(OkHttpObejct.getInstance().InitClient())
                .build()
                .create(RequestInterface.class)
                .sendAnalyse(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(analyseBean)))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }
}
