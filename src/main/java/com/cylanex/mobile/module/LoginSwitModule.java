/*
 * Sends a login switch command to the conference server and hands the returned session details to
 * two callbacks. networkId, wifiId and unionid become a JSON body, posted through
 * RequestInterface.sendSwitchCmd with a shared OkHttpClient that has 8-second timeouts. When the
 * reply's code is "0", IResultCallback.onSuccess first receives the raw body. Sixteen fields are
 * then read from the same JSON and passed to ActiveCallback.receiveActiveStatus; a missing or
 * malformed field is reported through onExtraError after onSuccess has already run. Other codes
 * pass the server's msg to onFailure, and unparsable, empty or failed replies map to string
 * resources.
 */
package com.cylanex.mobile.module;

import android.content.Context;
import android.util.Log;

import com.zaltavo.utils.ADDebugger;
import com.google.gson.Gson;
import com.cylanex.mobile.R;
import com.cylanex.mobile.callback.ActiveCallback;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.callback.RequestInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LoginSwitModule {

    private Context context;
    private String TAG = LoginSwitModule.class.getSimpleName();
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .build();
    /**
     * The base URL for every request this module builds.
     */
    private final String MAIN_URL = "https://www.conference.example";

    public LoginSwitModule(Context context) {
        this.context = context;
    }

    public void sendSwitchCmd(final IResultCallback iResultCallback, String networkId, String wifiId, String unionid,final ActiveCallback activeCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        // machineId 与 wifiId 传同一个值
        paramsMap.put("machineId", wifiId);
        paramsMap.put("wifiId", wifiId);
        paramsMap.put("networkId", networkId);
        paramsMap.put("unionid", unionid);
        Gson gson = new Gson();
        final String route = gson.toJson(paramsMap);
        // The logged JSON includes all four parameters.
        ADDebugger.LogDeb("sendSwitchCmd--"+route);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MAIN_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();
        RequestInterface mRequestInterface = retrofit.create(RequestInterface.class);
        Call<String> call = mRequestInterface.sendSwitchCmd(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "sendSwitchCmd：" + response.code());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.get("code").toString().equals("0")) {
                            iResultCallback.onSuccess(response.body());
                            try {
                                // Integer.valueOf on the text accepts both 3 and "3"; a value such
                                // as "3.5" throws NumberFormatException and leads to onExtraError.
                                int status = Integer.valueOf(jsonObject.get("status").toString());
                                int time = Integer.valueOf(jsonObject.get("time").toString());
                                String accountZak = jsonObject.get("zak").toString();
                                String hostId = jsonObject.get("hostId").toString();
                                String dataToken = jsonObject.get("token").toString();
                                String userOwnId = jsonObject.get("ownId").toString();
                                // Each key read here must match the reply's text exactly; any
                                // mismatch throws and skips receiveActiveStatus.
                                String displayName = jsonObject.get("diplay_name").toString();
                                String roomId = jsonObject.get("roomId").toString();
                                int lookWay = Integer.valueOf(jsonObject.get("look_way").toString());
                                String accountPwd = jsonObject.get("password").toString();
                                String headIcon = jsonObject.get("head").toString();
                                int invite = Integer.valueOf(jsonObject.get("invite").toString());
                                // getInt coerces numeric strings and truncates, so "3.5" gives 3
                                // here, whereas the Integer.valueOf fields would throw.
                                int living = jsonObject.getInt("living");
                                String liveurl = jsonObject.get("liveurl").toString();
                                String livetoken = jsonObject.get("livetoken").toString();
                                String playurl = jsonObject.get("playurl").toString();
                                // Runs only after all sixteen reads succeed, so the callback never
                                // receives partial data; an exception thrown inside it is also
                                // caught below.
                                activeCallback.receiveActiveStatus(status, time, accountZak, hostId, dataToken, userOwnId, displayName,
                                        roomId, lookWay, accountPwd, headIcon, invite, living, liveurl, livetoken, playurl);
                            } catch (Exception e) {
                                // For one reply, callers can get both onSuccess and this
                                // onExtraError.
                                iResultCallback.onExtraError(context.getResources().getString(R.string.module_extra_error));
                            }
                        } else {
                            iResultCallback.onFailure(jsonObject.get("msg").toString());
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown by onSuccess, onExtraError or onFailure
                        // themselves.
                        iResultCallback.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    // Unlike the other modules' request paths, an empty reply here sends no
                    // analytics report.
                    iResultCallback.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Called for connection errors or timeouts before any response arrives.
                iResultCallback.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });

    }
}
