/*
 * Offers two independent asynchronous calls that report through IResultCallback. getLocation asks
 * the public ip-api.com service to turn the device's IP into a location and passes the whole JSON
 * reply on success. sendLocal posts longitude, latitude and ownid as JSON to the conference server
 * and passes its reply on when code is "0". Both build a Retrofit instance per call over one
 * OkHttpClient from OkHttpObejct and receive the body as a raw string. Parse errors, empty replies
 * and transport failures map to string resources read from the stored context. Only sendLocal
 * sends an analytics report, and only when its reply body is null.
 */
package com.cylanex.mobile.module;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cylanex.mobile.R;
import com.cylanex.mobile.SSL.OkHttpObejct;
import com.cylanex.mobile.bean.AnalyseBean;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.callback.RequestInterface;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.utils.AnalyseUtil;
import com.cylanex.mobile.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LocationModule {

    private Context context;
    private String TAG = LocationModule.class.getSimpleName();
    private OkHttpClient client;

    public LocationModule(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        this.context = contextWeakReference.get();
        // This one client serves both requests made by this instance.
        client = OkHttpObejct.getInstance().InitClient();
    }

    public void getLocation(final IResultCallback iResultCallback) {
        // A plain http base URL; the endpoint path comes from RequestInterface.getLocation.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://ip-api.com")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        RequestInterface mRequestInterface = retrofit.create(RequestInterface.class);
        Call<String> call = mRequestInterface.getLocation();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.d("getlocation",response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.get("status") != null) {
                            // Only the exact text "success" counts; for example, "fail" yields the
                            // fixed message "ip convert location failed".
                            if (jsonObject.get("status").toString().equals("success")) {
                                // The raw body is passed on, so callers parse the location fields
                                // themselves.
                                iResultCallback.onSuccess(response.body());
                            } else {
                                iResultCallback.onFailure("ip convert location failed");
                            }
                        }else {
                            iResultCallback.onFailure("ip convert location failed");
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object, or one lacking status, ends up here.
                        iResultCallback.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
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

    public void sendLocal(final IResultCallback iResultCallback, String ownId, String longtitude, String latitude) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("long", longtitude);
        paramsMap.put("lati", latitude);
        paramsMap.put("ownid", ownId);
        Gson gson = new Gson();
        // Final so the callback can attach the exact request JSON to the analytics report.
        final String route = gson.toJson(paramsMap);
        // Logged through MyLog, so the level threshold applies, unlike the android.util.Log calls
        // in the callbacks.
        MyLog.v(TAG, "location params--", route);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.conference.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();
        RequestInterface mRequestInterface = retrofit.create(RequestInterface.class);
        Call<String> call = mRequestInterface.sendLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "location result：" + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // code is compared as text; a missing code or msg key throws, and the
                        // catch reports module_extra_error.
                        if (jsonObject.get("code").toString().equals("0")) {
                            iResultCallback.onSuccess(response.body());
                        } else {
                            iResultCallback.onFailure(jsonObject.get("msg").toString());
                        }
                    } catch (Exception e) {
                        iResultCallback.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    // /position as the exception type, together with the request JSON, lets the
                    // analytics side tell this path from /changeownid.
                    AnalyseBean analyseBean = new AnalyseBean(
                            "AndroidNone",//userId
                            route, //来源的参数
                            "Android-Mobile",//用于插线服务器需要客户端赋值类型，包含手机或者PC
                            String.valueOf(CommonUtil.getPackageInfo(context).versionCode),
                            null,//异常信息
                            "/position",//异常类型
                            ownId
                    );
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    // The analytics report is queued before the caller hears of the failure.
                    iResultCallback.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures send no analytics report, only the module_failure string.
                iResultCallback.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }

}
