/*
 * Registers a WeChat user by posting openid, unionid, avatar URL and name as JSON, then hands the
 * raw response text to a WeLoginInfoInterface listener. The listener must be set before
 * getWeChatRegister runs, because both callback paths call it directly. All instances share one
 * static OkHttpClient with 8-second connect, read and write timeouts.
 */
package com.cylanex.mobile.module;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cylanex.mobile.R;
import com.cylanex.mobile.callback.RequestInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 微信登录
 */

public class WeLoginModule {
    private String TAG = WeLoginModule.class.getSimpleName();
    private Context context;
    private WeLoginInfoInterface weLoginInfoInterface;
    /**
     * Static, so every instance reuses the same client; a request that stalls in any phase for 8
     * seconds ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(8L, TimeUnit.SECONDS)
            .readTimeout(8L, TimeUnit.SECONDS)
            .writeTimeout(8L, TimeUnit.SECONDS)
            .build();

    public WeLoginModule(Context context) {
        this.context = context;
    }

    /**
     * imgUrl is captured by the callback and returned unchanged to regisSuccess alongside the
     * response.
     */
    public void getWeChatRegister(String openid, String unionid, String imgUrl, String name) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("openid", openid);
        paramsMap.put("unionid", unionid);
        paramsMap.put("image_path", imgUrl);
        paramsMap.put("name", name);
        String info = new Gson().toJson(paramsMap);
        Log.v(TAG, "getWeChatRegister-from" + info);
        // Requests go to the api.weixin.qq.com host, and the path comes from
        // RequestInterface.getWeRegis.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();

        RequestInterface resInfo = retrofit.create(RequestInterface.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info);
        Call<String> requestBodyCall = resInfo.getWeRegis(body);
        requestBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "getWeChatRegister-result" + response.body());
                    // The body is passed on unparsed, which the listener receives as
                    // qrcodeContent.
                    weLoginInfoInterface.regisSuccess(response.body(), imgUrl);

                } else {
                    // A null body, including any non-2xx status, gives the fail text without any
                    // detail.
                    weLoginInfoInterface.regisFail(context.getResources().getString(R.string.welogin_fail));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The localized fail text is joined directly to the transport error message.
                weLoginInfoInterface.regisFail(context.getResources().getString(R.string.welogin_fail) + t.getMessage());
            }
        });
    }


    public void setWeLoginInfoInterface(WeLoginInfoInterface weLoginInfoInterface) {
        this.weLoginInfoInterface = weLoginInfoInterface;
    }

    public interface WeLoginInfoInterface {
        void regisSuccess(String qrcodeContent, String imgUrl);

        void regisFail(String error);
    }

}
