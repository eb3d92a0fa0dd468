/*
 * Wraps the conference server's HTTP endpoints that the mobile app uses: joining a meeting,
 * checking for upgrades, fetching a new meeting number and its details, renaming before a meeting,
 * announcements and user info. Each public method turns its arguments into a JSON body with Gson.
 * It builds a Retrofit service for RequestInterface with a scalars converter, so the reply arrives
 * as a raw String, and enqueues the call asynchronously. Results return only through the supplied
 * IResultCallback (and ActiveCallback for meeting details): the raw body on success, a resource
 * string or the server's msg on failure. Every method also sends an analytics report through
 * AnalyseUtil when the reply has no body.
 */
package com.cylanex.mobile.module;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cylanex.mobile.R;
import com.cylanex.mobile.SSL.OkHttpObejct;
import com.cylanex.mobile.bean.AnalyseBean;
import com.cylanex.mobile.callback.ActiveCallback;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.callback.RequestInterface;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.utils.AnalyseUtil;
import com.cylanex.mobile.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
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

public class MeetingModule {
    private String TAG = MeetingModule.class.getSimpleName();
    /**
     * Read inside every callback, for the failure strings in resources and for the versionCode put
     * into analytics reports, so it must still be usable when a reply arrives.
     */
    private Context context;
    /**
     * Passed to Retrofit by every method except getNewNameBeforeMeeting, so its settings govern
     * those requests.
     */
    private OkHttpClient client;
    String testUrl2001="{\n" +
            "    \"code\": 2001,\n" +
            "    \"msg\": \"紧急升级\",\n" +
            "    \"url\": \"http://www.conference.example/androidapp/ConferenceMobile.2.4-20200214.apk\"\n" +
            "}";
    String testUrl2002 = "{\n" +
            "    \"code\": 2002,\n" +
            "    \"msg\": \"强制退出\",\n" +
            "    \"url\": \"\"\n" +
            "}";
    String testUrl2003 = "{\n" +
            "    \"code\": 2003,\n" +
            "    \"msg\": \"查看系统\",\n" +
            "    \"url\": \"http://www.conference.example/articledetail?aid=666\"\n" +
            "}";

    /**
     * The client comes from the OkHttpObejct singleton's InitClient rather than being built here.
     */
    public MeetingModule(Context context) {
        WeakReference<Context> contextWeakReference=new WeakReference<Context>(context);
        this.context =contextWeakReference.get();
        client = OkHttpObejct.getInstance().InitClient();
    }

    /**
     * Posts the meeting id, MAC string and own id to joinMeetingByNumber and returns the body
     * unparsed, so the caller must interpret any code field itself. Example: mettingId "123",
     * macAdress "aa", myId "7" give a body holding "id":"123", "wifiId":"aa" and "ownid":"7".
     */
    public void getJoinMeetingRequest(final IResultCallback callback, String macAdress, String mettingId, String myId) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("id", mettingId);
        infoMap.put("wifiId", macAdress);
        infoMap.put("ownid", myId);
        // Kept final because the anonymous callback reuses the same JSON in the analytics report.
        final String info = new Gson().toJson(infoMap);
        Log.v(TAG, "getJoinMeetingRequest-info" + info);
        // A fresh Retrofit instance is built per call; ScalarsConverterFactory lets Call<String>
        // carry the response text as is.
        Call<String> observable = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(RequestInterface.class)
                .joinMeetingByNumber(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        // Runs asynchronously; Retrofit on Android delivers onResponse and onFailure on the main
        // thread, so callers may update UI from the callback.
        observable.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit passes a non-null Response, but body() is null for any non-2xx status
                // (for example HTTP 500) and for 204/205 replies, so those cases take the else
                // branch.
                if (response != null && response.body() != null) {
                    Log.v(TAG, "getJoinMeetingRequest-result" + response.body());
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(context.getResources().getString(R.string.module_reback_null));
                    // The report carries the request JSON, the MAC string and the app's
                    // versionCode read from the package info.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), macAdress, "/terminalConference", null);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached for transport problems such as no connection or a timeout, and for
                // conversion errors; callers see module_failure here and module_reback_null for an
                // empty reply.
                callback.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }


    // 获取安卓手机升级消息
    public void getMobileUpgradeInfo(final IResultCallback callback) {
        // The request has no body; the reply is inspected for a version field before it counts as
        // success.
        Call<String> observable = new Retrofit.Builder().baseUrl("https://www.conference.example")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RequestInterface.class)
                .getMobileUpgradeInfo();
        observable.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    MyLog.v(TAG, "getMobileUpgradeInfo：", response.body());
                    try {
                        // A body that is not a JSON object, or that lacks a key read below, throws
                        // JSONException and ends in the catch with module_extra_error.
                        JSONObject jsonObjec = new JSONObject(response.body());
                        if (jsonObjec.get("version") != null) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onFailure(jsonObjec.get("msg").toString());
                        }
                    } catch (JSONException mE) {
                        callback.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    // Unlike the other reports, this one has no request JSON to include, so null
                    // is passed in its place.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", null, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), null, "/mobileRefresh", null);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    callback.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }

    public void sendPost(final IResultCallback iResult, String type) {
        // Sends {"id": type} to getLawyerNo; success requires the reply's code to read "0".
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("id", type);
        final String info = new Gson().toJson(infoMap);
        Log.v(TAG, "sendPost" + info);
        Call<String> call = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(RequestInterface.class)
                .getLawyerNo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "sendPost" + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Comparing the string form accepts both a numeric and a quoted zero:
                        // {"code":0} and {"code":"0"} succeed, while {"code":2001,"msg":"x"}
                        // passes "x" to onFailure.
                        if (jsonObject.get("code").toString().equals("0")) {
                            iResult.onSuccess(response.body());
                        } else {
                            iResult.onFailure(jsonObject.get("msg").toString());
                        }
                    } catch (JSONException mE) {
                        // Also covers a reply whose code is non-zero but has no msg key.
                        iResult.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), null, "/mobile/connectService", null);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    iResult.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                iResult.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }

    //更改会前显示的名字
    public void getNewNameBeforeMeeting(final IResultCallback iResult,String memid,String appname) {
        // The body holds "ownid" and "display_name" taken from memid and appname.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("ownid", memid);
        infoMap.put("display_name",appname);
        final String info = new Gson().toJson(infoMap);
        Log.v(TAG, "getNewNameBeforeMeeting-info" + info);
        // No client is set here, so Retrofit creates its own default OkHttpClient for this request
        // instead of the shared one.
        Call<String> observable = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(RequestInterface.class)
                .changeAppName(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        observable.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "getNewNameBeforeMeeting-result" + response.body());
                    try {
                        JSONObject jsonObj = new JSONObject(response.body());
                        if (jsonObj.get("code").toString().equals("0")) {
                            iResult.onSuccess(response.body());
                        } else {
                            iResult.onFailure(jsonObj.get("msg").toString());
                        }
                    } catch (JSONException mE) {
                        iResult.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    // This report also carries memid, which the join and meeting-number reports
                    // leave null.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), null, "/changeappname", memid);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    iResult.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                iResult.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }

    //获取新会议号
    public void getNewMeetingNo(final IResultCallback iCallBack, String macId, String memid) {
        // The member id goes out under the key "id", not "ownid" as in the other requests.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("id", memid);
        // When macId is null, wifiId is left out entirely, giving a body such as {"id":"42"}.
        if (macId != null){
            infoMap.put("wifiId",macId );
        }
        final String info = new Gson().toJson(infoMap);
        Log.v(TAG, "getNewMeeting-result" + info);
        Call<String> call = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(RequestInterface.class)
                .getNewMeetingNo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "getNewMeetingNo-result" + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.get("code").toString().equals("0")) {
                            iCallBack.onSuccess(response.body());
                        } else {
                            iCallBack.onFailure(jsonObject.get("msg").toString());
                        }
                    } catch (JSONException mE) {
                        iCallBack.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    // macId is passed to the report even when it is null.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), macId, "/getMeetingNum", null);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    iCallBack.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                iCallBack.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });

    }



    // 获取新会议信息
    public void getNewMeetingDetail(final IResultCallback iCallBack, final ActiveCallback myCallBack, final String ownId) {
        // Requests the details of the member's meeting; on code "0" the reply's fields are
        // unpacked and handed to ActiveCallback.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("ownid", ownId);
        final String info = new Gson().toJson(infoMap);
        Log.v(TAG, "getNewMeetingDetail-params" + info);
        Call<String> observable = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(RequestInterface.class)
                .yhthostmeeting(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        observable.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "getNewMeetingDetail-result" + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        iCallBack.onSuccess(response.body());
                        // Only a code of "0" leads to field extraction; any other code sends the
                        // server's msg to onFailure.
                        if (jsonObject.get("code").toString().equals("0")) {
                            try {
                                // getInt throws when the key is absent or not numeric, as do the
                                // get calls below for missing keys; any such throw lands in the
                                // inner catch and reports module_extra_error without calling
                                // receiveActiveStatus.
                                int status = jsonObject.getInt("status");
                                int time = jsonObject.getInt("time");
                                String zak = jsonObject.get("zak").toString();
                                String hostId = jsonObject.get("hostId").toString();
                                String token = jsonObject.get("token").toString();
                                String resultOwnId = jsonObject.get("ownId").toString();
                                String display_name = jsonObject.get("diplay_name")==null?null:jsonObject.get("diplay_name").toString();
                                String meetingNo =jsonObject.get("roomId").toString();
                                // Never read from the reply; receiveActiveStatus always gets an
                                // empty string in this position.
                                String phoneContent = "";
                                int look_way = jsonObject.getInt("look_way");
                                String password = jsonObject.get("password")==null?null:jsonObject.get("password").toString();
                                int invite = jsonObject.getInt("invite");
                                int living = jsonObject.getInt("living");
                                String liveurl = jsonObject.get("liveurl").toString();
                                String livetoken = jsonObject.get("livetoken").toString();
                                String playurl = jsonObject.get("playurl").toString();
                                // The sixteen values go out in a fixed order that must match
                                // ActiveCallback's parameter list; "roomId" arrives as meetingNo.
                                myCallBack.receiveActiveStatus(status, time, zak, hostId, token, resultOwnId, display_name, meetingNo, look_way, password,
                                        phoneContent, invite, living, liveurl, livetoken, playurl);
                            } catch (Exception e) {
                                iCallBack.onFailure(context.getResources().getString(R.string.module_extra_error));
                            }
                        } else {
                            iCallBack.onFailure(jsonObject.get("msg").toString());
                        }
                    } catch (Exception e) {
                        iCallBack.onFailure(context.getResources().getString(R.string.module_extra_error));
                    }
                } else {
                    // The report includes ownId as well as the request JSON.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), null, "/yhthostmeeting", ownId);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    iCallBack.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                iCallBack.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }


    //会议获取公告
    public void getAnnounceInfo(final IResultCallback callback, String ownid, int version, int device) {
        // An Object map lets the two int arguments sit beside the string ownid.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("ownid", ownid);
        // Both go out as JSON numbers, so version 3 gives "version":3.
        infoMap.put("version", version);
        infoMap.put("device", device);
        final String info = new Gson().toJson(infoMap);
        Log.v(TAG, "getAnnounceInfo-info" + info);
        Call<String> observable = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(RequestInterface.class)
                .getAnnount(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        observable.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "getAnnounceInfo-result" + response.body());
                    // The body is handed over without checking any code field, as in the join
                    // request.
                    callback.onSuccess(response.body());
                } else {
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", info, "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), null, "/process/announce", ownid);
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    callback.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }


    //获取用户信息
    public void getUserInfo(final IResultCallback callBack, final String memid, String checkCode) {
        // The request body holds both memid and checkCode.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("memid", memid);
        infoMap.put("checkCode", checkCode);
        final String info = new Gson().toJson(infoMap);
        // checkCode is left out of the log
        Log.v(TAG, "getUserInfo-info memid=" + memid);
        // Goes to getLoginUser; the reply is returned raw, with no code check.
        Call<String> call = new Retrofit.Builder().baseUrl("https://www.conference.example").addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(RequestInterface.class)
                .getLoginUser(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.body() != null) {
                    Log.v(TAG, "getUserInfo-result" + response.body());
                    callBack.onSuccess(response.body());
                } else {
                    // The report carries memid alone; checkCode stays out of it as out of the log.
                    AnalyseBean analyseBean = new AnalyseBean("AndroidNone", new Gson().toJson(Collections.singletonMap("memid", memid)), "Android-Mobile", String.valueOf(CommonUtil.getPackageInfo(context).versionCode), "", "/process/userInfo", "");
                    AnalyseUtil.getInstance(context).sendAnalyse(analyseBean);
                    callBack.onFailure(context.getResources().getString(R.string.module_reback_null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callBack.onFailure(context.getResources().getString(R.string.module_failure));
            }
        });
    }
}
