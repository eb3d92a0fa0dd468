/*
 * Sends SMS verification codes, checks entered codes and runs username/password login against the
 * conference server. Each public method turns its parameters into a JSON string with Gson, posts
 * it asynchronously through a new Retrofit instance built on the OkHttp client from OkHttpObejct,
 * and reports the result only through a listener field. SMS send and verify results go to
 * SmsInterface, and password login results go to NormalLoginInterface. The matching setter must be
 * called before a request is issued, because the callbacks use the field without a null check.
 * When a response comes back without a body, an analysis record naming the endpoint is also sent
 * through AnalyseUtil.
 */
package com.cylanex.mobile.module;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cylanex.mobile.R;
import com.cylanex.mobile.SSL.OkHttpObejct;
import com.cylanex.mobile.bean.AnalyseBean;
import com.cylanex.mobile.callback.RequestInterface;
import com.cylanex.mobile.enumm.LoginType;
import com.cylanex.mobile.utils.AnalyseUtil;
import com.cylanex.mobile.utils.CommonUtil;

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

/**
 * 发送验证码
 * 用户登录
 */

public class VerifyModule {
    private String TAG = LocationModule.class.getSimpleName();
    private Context context;
    /**
     * Built once in the constructor and reused by every Retrofit instance this module creates.
     */
    private OkHttpClient client;
    private SmsInterface smsInterface;
    private NormalLoginInterface normalLoginInterface;

    public VerifyModule(Context context) {
        this.context = context;
        this.client = OkHttpObejct.getInstance().InitClient();
    }

    /**
     * Posts {"phone": phone} to the sendSms endpoint; the outcome arrives later on smsInterface,
     * not as a return value.
     */
    public void sendSms(final String phone) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        String info = new Gson().toJson(paramsMap);
        Log.v(TAG, "sendSms-info" + info);
        // A fresh Retrofit and service proxy are built on every call, and only the OkHttp client
        // is reused; the scalars converter returns the body as the raw String parsed below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.conference.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();

        RequestInterface resInfo = retrofit.create(RequestInterface.class);
        // The Gson string is sent as the request body with a JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info);
        Call<String> requestBodyCall = resInfo.sendSms(body);
        // enqueue returns at once; on Android, Retrofit by default runs these callbacks on the
        // main thread.
        requestBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Retrofit leaves body() null for non-2xx status codes, so HTTP errors as well as
                // empty replies take the else branch.
                if (response != null && response.body() != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.v(TAG, "sendSms-result" + response.body());
                        // getInt throws JSONException when code is absent or not numeric, which
                        // sends control to the catch; any nonzero code, for example 1, reports the
                        // fixed send-fail string rather than the server's text.
                        if (jsonObject.getInt("code") == 0) {//成功
                            smsInterface.smsSendSuccess();

                        } else {//失败
                            smsInterface.smsSendFail(context.getResources().getString(R.string.module_send_sms_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        smsInterface.smsSendFail(e.getMessage());
                    }
                } else {
                    smsInterface.smsSendFail(context.getResources().getString(R.string.module_none));
                    // The record carries the request JSON (the phone number) and the app's
                    // versionCode, tagged with /process/verification; verifySms and
                    // verifyNormalLogin fill the same slot with their own paths.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode),
                            null, "/process/verification", null);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Covers transport errors such as timeouts or a lost connection; the localized
                // prefix is joined directly to the throwable's message.
                smsInterface.smsSendFail(context.getResources().getString(R.string.module_send_sms_error) + t.getMessage());
            }
        });
    }

    /**
     * Posts the phone and the entered code under the key nextzym; mLoginType is not sent, only
     * handed through to smsVerifySuccess.
     */
    public void verifySms(String phone, String code, final LoginType mLoginType) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("nextzym", code);
        String info = new Gson().toJson(paramsMap);
        Log.v(TAG, "verifySms-result" + info);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.conference.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();

        RequestInterface resInfo = retrofit.create(RequestInterface.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info);
        Call<String> requestBodyCall = resInfo.verifySms(body);
        requestBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "verifySms-result" + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getInt("code") == 0) {//成功
                            // If data is not an object the cast throws, and a missing ownid,
                            // image_path, memid or checkCode makes get throw; the broad catch
                            // below handles both.
                            JSONObject data = (JSONObject) jsonObject.get("data");
                            if (data.get("ownid") != null) {
                                smsInterface.smsVerifySuccess(data.get("ownid").toString(), data.get("image_path").toString(), mLoginType, data.get("memid").toString(), data.get("checkCode").toString());
                            }
                        } else {
                            // A nonzero code means the server rejected the code, so the listener
                            // gets the fixed wrong-code message.
                            smsInterface.smsVerifyFail(context.getResources().getString(R.string.module_sms_verify_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Every exception in verifySms, parse or cast, reaches the listener
                        // through smsVerifyFail with the raw exception message.
                        smsInterface.smsVerifyFail(e.getMessage());
                    }
                } else {
                    smsInterface.smsVerifyFail(context.getResources().getString(R.string.module_none));
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode),
                            null, "/process/check", null);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                smsInterface.smsVerifyFail(context.getResources().getString(R.string.module_sms_verify_error) + t.getMessage());
            }
        });
    }

    /**
     * Posts username and password as JSON and reports to normalLoginInterface; mLoginType is only
     * passed through to loginSuccess.
     */
    public void verifyNormalLogin(String username, String password, final LoginType mLoginType) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        String info = new Gson().toJson(paramsMap);
        // A second map holding only the username feeds the analysis report, so the password is not
        // passed to AnalyseUtil.
        Map<String, String> analyseMap = new HashMap<>();
        analyseMap.put("username", username);
        String analyseInfo = new Gson().toJson(analyseMap);
        // the password is kept out of the log
        Log.v(TAG, "verifyNormalLogin-result" + username);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.conference.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();

        RequestInterface resInfo = retrofit.create(RequestInterface.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info);
        Call<String> requestBodyCall = resInfo.verifyNormalLogin(body);
        requestBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "verifyNormalLogin-result" + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.get("code").equals("0")) { //成功
                            JSONObject data = (JSONObject) jsonObject.get("data");
                            if (data.get("ownid") != null) {
                                // The four data fields and the caller's login type are handed over
                                // in the same order smsVerifySuccess uses.
                                normalLoginInterface.loginSuccess(data.get("ownid").toString(), data.get("image_path").toString(), mLoginType, data.get("memid").toString(), data.get("checkCode").toString());
                            }
                        } else { //失败
                            normalLoginInterface.loginFail(context.getResources().getString(R.string.module_login_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unlike verifySms, any parse or cast error here surfaces as the fixed
                        // login-fail message, not the exception text.
                        normalLoginInterface.loginFail(context.getResources().getString(R.string.module_login_fail));
                    }
                } else {
                    normalLoginInterface.loginFail(context.getResources().getString(R.string.module_none));
                    // Uses analyseInfo, the username-only JSON, tagged with /process/login.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", analyseInfo, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode),
                            null, "/process/login", null);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A newline separates the localized prefix from the transport error message.
                normalLoginInterface.loginFail(context.getResources().getString(R.string.module_login_error) + "\n" + t.getMessage());
            }
        });
    }


    /**
     * Replaces any earlier listener; only one login listener is kept at a time.
     */
    public void setNormalLoginInterface(NormalLoginInterface normalLoginInterface) {
        this.normalLoginInterface = normalLoginInterface;
    }

    /**
     * Must be called before sendSms or verifySms, since both callbacks use this field directly.
     */
    public void setSmsInterface(SmsInterface smsInterface) {
        this.smsInterface = smsInterface;
    }

    /**
     * Receives the login outcome: the server's ownid, image_path, memid and checkCode on success,
     * or a displayable message on failure.
     */
    public interface NormalLoginInterface {
        void loginSuccess(String ownId, String imagePath, LoginType type, String memId, String checkCode);

        void loginFail(String fail);

    }

    /**
     * Serves both stages, sending and verifying, so one listener handles all four outcomes.
     */
    public interface SmsInterface {
        void smsSendSuccess();

        void smsSendFail(String fail);

        void smsVerifySuccess(String ownId, String imagePath, LoginType type, String memId, String checkCode);

        void smsVerifyFail(String fail);
    }

}
