/*
 * Posts a request to replace one ownid with another and reports the outcome through
 * IResultCallback. The two ids are turned into a JSON body with Gson and sent through a Retrofit
 * interface backed by a shared OkHttpClient, and the reply arrives as a raw string. A code of "0"
 * counts as success, and any other code passes the server's msg along. Parse errors and transport
 * errors map to string resources, and an empty reply is also reported to the analytics helper
 * together with the sent parameters.
 */
package com.cylanex.mobile.module;

import android.content.Context;
import android.util.Log;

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

public class ChangeOwnIdModule {

    private Context context;
    private String TAG = ChangeOwnIdModule.class.getSimpleName();
    /**
     * Static, so every instance shares this client and its 8-second connect, read and write
     * limits.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .build();

    public ChangeOwnIdModule(Context context) {
        this.context = context;
    }

    public void changeOwnId(final IResultCallback iResultCallback, String ownId,String newOwnId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ownid", ownId);
        paramsMap.put("newownid", newOwnId);
        Gson gson = new Gson();
        // Final so the callback can attach the exact request JSON, holding ownid and newownid, to
        // the analytics report.
        final String route = gson.toJson(paramsMap);
        // The scalars converter delivers the reply as an unparsed String, which is read by hand
        // with JSONObject below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.conference.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();
        RequestInterface mRequestInterface = retrofit.create(RequestInterface.class);
        Call<String> call = mRequestInterface.changeOwnId(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),route));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // code is compared as text, so both 0 and "0" succeed; a missing code
                            // or msg key makes org.json throw, and the catch reports
                            // module_extra_error.
                            if (jsonObject.get("code").toString().equals("0")) {
                                iResultCallback.onSuccess("修改成功");
                            } else {
                                iResultCallback.onFailure(jsonObject.get("msg").toString());
                            }
                        } catch (Exception e) {
                            iResultCallback.onFailure(context.getResources().getString(R.string.module_extra_error));
                        }
                } else {
                    // Retrofit leaves the body null for non-2xx statuses, so HTTP errors also take
                    // this branch and are reported to analytics.
                    iResultCallback.onFailure(context.getResources().getString(R.string.module_reback_null));
                    AnalyseBean analyseBean = new AnalyseBean(
                            "AndroidNone",//userId
                            route, //来源的参数
                            "Android-Mobile",//用于插线服务器需要客户端赋值类型，包含手机或者PC
                            String.valueOf(CommonUtil.getPackageInfo(context).versionCode),
                            null,//异常信息
                            "/changeownid",//异常类型
                            ownId
                    );
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached on connection errors or timeouts; no analytics report is sent on this
                // path.
                iResultCallback.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }

}
