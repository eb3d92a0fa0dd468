/*
 * Sends a payment request to the server's sendPrePayId endpoint and reports the outcome through an
 * IResultCallback. sendPrePay turns its five string arguments into a JSON body and enqueues the
 * call on a static OkHttpClient. It treats the reply as success only when its code field reads
 * "0". A reply with no body also triggers an analytics report through AnalyseUtil.
 */
package com.cylanex.mobile.module;

import android.content.Context;
import android.util.Log;

import com.zaltavo.utils.ADDebugger;
import com.google.gson.Gson;
import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.AnalyseBean;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.callback.RequestInterface;
import com.cylanex.mobile.utils.AnalyseUtil;
import com.cylanex.mobile.utils.CommonUtil;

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

public class PrePayModule {
    /**
     * Static, so one client with 8-second connect, read and write timeouts serves every
     * PrePayModule instance; a slower server ends in onFailure with module_failure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8,TimeUnit.SECONDS)
            .writeTimeout(8,TimeUnit.SECONDS)
            .build();
    private Context context;
    private String TAG = PrePayModule.class.getSimpleName();

    public PrePayModule(Context context) {
        this.context = context;
    }
    /*付款*/
    public void sendPrePay(String start, String id, String price, String type, String out_trade_no, final IResultCallback iCallBack) {
        // The body holds start, ownid (from id), price, type and out_trade_no, all as JSON
        // strings.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("start", start);
        infoMap.put("ownid", id);
        infoMap.put("price", price);
        infoMap.put("type", type);
        infoMap.put("out_trade_no", out_trade_no);
        final String info = new Gson().toJson(infoMap);
        ADDebugger.LogDeb("params--" + info);
        Call<String> call  =  new Retrofit.Builder().baseUrl("https://www.conference.example").client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RequestInterface.class)
                .sendPrePayId(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.d(TAG, "result：" + response.body());
                    try {
                        JSONObject resultjson = new JSONObject(response.body());
                        Log.v(TAG,response.body());
                        // Example: {"code":0} or {"code":"0"} gives onSuccess with the whole body;
                        // {"code":1,"msg":"x"} gives onFailure("x").
                        if (resultjson.get("code").toString().equals("0")) {
                            iCallBack.onSuccess(response.body());
                        } else {
                            iCallBack.onFailure(resultjson.get("msg").toString());
                        }
                    } catch (Exception e) {
                        iCallBack.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    // Reached for non-2xx statuses and bodiless replies; the report then carries
                    // the request JSON and the payer id.
                    iCallBack.onFailure(context.getResources().getString(R.string.module_reback_null));
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), null, "/onemeetingpay", id);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                iCallBack.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }

}
