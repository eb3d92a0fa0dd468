/*
 * Issues meeting, upgrade, notice and user-info requests through a MeetingModule and turns each
 * asynchronous reply into calls on the attached view, cast to MeetingView. Each request method
 * shows loading if a view is attached, then hands the model an anonymous IResultCallback. Every
 * callback checks isViewAttached again before touching mView, because the reply can arrive after
 * the view has gone. Meeting replies carry a "code" field: "0" means success, 2001, 2002 and 2003
 * become globeMeetingAlert with UPDATE, EXIT or WEBPAGE, and any other code shows its "msg".
 * getNewMeeting also passes an ActiveCallback that posts a PayShowStatus on EventBus and writes a
 * MeetingCache.
 */
package com.cylanex.mobile.presenter;

import android.content.Context;

import com.cylanex.mobile.R;
import com.cylanex.mobile.bean.MeetingCache;
import com.cylanex.mobile.bean.PayShowStatus;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.callback.ActiveCallback;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.enumm.MeetingAction;
import com.cylanex.mobile.enumm.MeetingControl;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.module.MeetingModule;
import com.cylanex.mobile.view.MeetingView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingPresenter extends BasePresenter {
    /**
     * Used as the first argument of every MyLog.v call below.
     */
    private String TAG = MeetingPresenter.class.getSimpleName();
    private MeetingModule model;

    /**
     * Used to read the R.string.time_out text in timeout callbacks and to open the ACache store in
     * getNewMeeting.
     */
    Context context = null;

    public MeetingPresenter(Context context) {
        this.context = new WeakReference<>(context).get();
        // Every request below goes through this model, built from the same context.
        model = new MeetingModule(this.context);
    }

    /**
     * name is not sent to the model; it is only handed back to the view. The model receives
     * macAddress, targetOwnId and ownId in that order.
     */
    public void joinMeeting(String macAddress,String targetOwnId,String ownId,String name) {
        if (isViewAttached()) {
            mView.showLoading();
        }
        // Loading is hidden in every callback, so the spinner clears whichever way the request
        // ends.
        model.getJoinMeetingRequest(new IResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    JSONObject reply;
                    try {
                        // The reply is parsed from response.toString(), so the model may deliver
                        // either a String or a JSON object.
                        reply = new JSONObject(response.toString());
                        // The code is compared as text, so a reply holding 0 as a number or as "0"
                        // both match.
                        if (reply.get("code").toString().equals("0")) {
                            // getInt and get throw when status, joinid, token or zak is missing,
                            // and the catch below then shows the exception message.
                            int status = reply.getInt("status");
                            String joinId = reply.get("joinid").toString();
                            String token = reply.get("token").toString();
                            String zak = reply.get("zak").toString();
                            // presenter stays 1 when the key is absent or holds JSON null. For
                            // example, {"presenter":null} keeps 1, while {"presenter":0} gives 0.
                            int presenter = 1;
                            // opt returns Java null for a missing key, and JSONObject.NULL equals
                            // null, so the two tests reject both a missing key and an explicit
                            // JSON null.
                            if (reply.opt("presenter") != null
                                    && !reply.get("presenter").equals(null)) {
                                presenter = reply.getInt("presenter");
                            }
                            // password follows the same rule as presenter but falls back to Java
                            // null instead of a default value.
                            String password = null;
                            if (reply.opt("password") != null
                                    && !reply.get("password").equals(null)) {
                                password = reply.getString("password");
                            }

                            ((MeetingView) mView).joinMeeting(
                                    response.toString(),ownId, name, targetOwnId,  status,
                                    joinId, token,zak,presenter,password);

                        } else if (reply.get("code").toString().equals("2001")) {
                            // Code 2001 needs both msg and url; a reply missing url ends in the
                            // catch and not in an alert.
                            MyLog.v(TAG, "2001", "find");
                            String message = reply.get("msg").toString();
                            String url = reply.get("url").toString();
                            ((MeetingView) mView).globeMeetingAlert(MeetingControl.UPDATE,
                                    message, url);
                        } else if (reply.get("code").toString().equals("2002")) {
                            // Code 2002 sends a null url, because the EXIT alert has no link.
                            MyLog.v(TAG, "2002", "find");
                            String message = reply.get("msg").toString();
                            ((MeetingView) mView).globeMeetingAlert(MeetingControl.EXIT,
                                    message, null);
                        } else if (reply.get("code").toString().equals("2003")) {
                            MyLog.v(TAG, "2003", "find");
                            String message = reply.get("msg").toString();
                            String url = reply.get("url").toString();
                            ((MeetingView) mView).globeMeetingAlert(MeetingControl.WEBPAGE,
                                    message, url);
                        } else {
                            // Any code other than 0, 2001, 2002 or 2003 shows only the server's
                            // msg text.
                            MyLog.v(TAG, "200N", "find");
                            String message = reply.get("msg").toString();
                            ((MeetingView) mView).showSystemInfo(message);
                        }
                    } catch (Exception e) {
                        // Any exception here, including a missing msg or url, is reported to the
                        // user through its message.
                        e.printStackTrace();
                        ((MeetingView) mView).showSystemInfo(e.getMessage());
                    }

                }
            }

            // A timeout has no server text, so a localized string from the context is shown
            // instead.
            @Override
            public void onTimeOut() {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(context.getResources().getString(R.string.time_out));
                }
            }

            @Override
            public void onFailure(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            @Override
            public void onExtraError(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            // Hides loading in case no other callback already did.
            @Override
            public void doFinally(String tag) {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }
        }, macAddress, targetOwnId,
                ownId);
    }

    /**
     * The reply is not parsed here; the raw string and meetingAction go straight to the view,
     * which decides what to do with them.
     */
    public void getNewMeetingNo(String macId,String memid,MeetingAction meetingAction) {
        if (isViewAttached()) {
            mView.showLoading();
        }

        model.getNewMeetingNo(new IResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showMeetingNo(response.toString(),meetingAction);
                }
            }

            @Override
            public void onTimeOut() {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(context.getResources().getString(R.string.time_out));
                }
            }

            @Override
            public void onFailure(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    // Only the failure path of this request is logged.
                    MyLog.v(TAG,"onFailure",error_string);
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            @Override
            public void onExtraError(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            @Override
            public void doFinally(String tag) {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }
        },macId,memid);
    }

    /**
     * Only MEETING_HOST parses the reply. For other actions a successful reply just clears
     * loading, and the ActiveCallback below is what stores the result.
     */
    public void getNewMeeting(String ownId,final MeetingAction meetingAction) {
        if (isViewAttached()) {
            mView.showLoading();
        }
        model.getNewMeetingDetail(new IResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    // The code handling matches joinMeeting, except that success passes the whole
                    // reply string to createMeetingNo.
                    if(meetingAction == MeetingAction.MEETING_HOST){
                        JSONObject reply;
                        try {
                            reply = new JSONObject(response.toString());
                            if (reply.get("code").toString().equals("0")) {
                                ((MeetingView) mView).createMeetingNo(response.toString());
                            } else if (reply.get("code").toString().equals("2001")) {
                                MyLog.v(TAG, "2001", "find");
                                String message = reply.get("msg").toString();
                                String url = reply.get("url").toString();

                                ((MeetingView) mView).globeMeetingAlert(MeetingControl.UPDATE,
                                        message, url);
                            } else if (reply.get("code").toString().equals("2002")) {
                                MyLog.v(TAG, "2002", "find");
                                String message = reply.get("msg").toString();
                                ((MeetingView) mView).globeMeetingAlert(MeetingControl.EXIT,
                                        message, null);
                            } else if (reply.get("code").toString().equals("2003")) {
                                MyLog.v(TAG, "2003", "find");
                                String message = reply.get("msg").toString();
                                String url = reply.get("url").toString();
                                ((MeetingView) mView).globeMeetingAlert(MeetingControl.WEBPAGE,
                                        message, url);
                            } else {
                                MyLog.v(TAG, "200N", "find");
                                String message = reply.get("msg").toString();
                                ((MeetingView) mView).showSystemInfo(message);
                            }
                        } catch (Exception e) {
                            // Unlike joinMeeting, a parse error here is only printed, so the view
                            // gets no message.
                            e.printStackTrace();

                        }
                    }

                }
            }

            @Override
            public void onTimeOut() {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(context.getResources().getString(R.string.time_out));
                }
            }

            @Override
            public void onFailure(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            @Override
            public void onExtraError(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            @Override
            public void doFinally(String tag) {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }
        }, new ActiveCallback() {
            // This callback is separate from the IResultCallback, so it runs whatever the
            // meetingAction is.
            @Override
            public void receiveActiveStatus(int status,int time, String zak,String hostId, String token,
                String ownId, String displayName, String roomId, int lookWay, String password,
                String head,int invite,int living, String liveurl,String livetoken,String playurl) {

                // Subscribers of PayShowStatus get status, time and ownId as delivered, before the
                // cache write below.
                EventBus.getDefault().post(new PayShowStatus(status,time,ownId));
                // status and time are stored as strings, and the slot after them is always an
                // empty string. The cache key "MeetingCache" is shared with whatever reads this
                // entry back.
                ACache.get(context).put("MeetingCache", new MeetingCache(hostId, token,zak,ownId,displayName
                    ,password,String.valueOf(status),String.valueOf(time),"",invite,roomId,living,liveurl,livetoken,playurl));

            }
        }, ownId);
    }
    /**
     * Takes no arguments, and a reply only changes the view on success; timeouts and failures just
     * clear loading.
     */
    public void getMobileUpgradeInfo() {
        if (isViewAttached()) {
            mView.showLoading();
        }
        model.getMobileUpgradeInfo(new IResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // A version of 0 means no upgrade and is reported as (0, ""). For example,
                        // {"version":3,"url":"u"} gives getUpgradeInfo(3, "u"), while
                        // {"version":0} gives (0, "").
                        if(jsonObject.getInt("version")!=0){
                            int version = jsonObject.getInt("version");
                            String url = jsonObject.getString("url");
                            ((MeetingView) mView).getUpgradeInfo(version,url);
                        }else {
                            ((MeetingView) mView).getUpgradeInfo(0,"");
                        }

                    } catch (JSONException e) {
                        // A missing version or url, or an unparsable reply, is reported as no
                        // upgrade, so the view always gets an answer on success.
                        e.printStackTrace();
                        ((MeetingView) mView).getUpgradeInfo(0,"");
                    }
                }
            }

            // Errors are silent here: loading is hidden and no message is shown.
            @Override
            public void onTimeOut() {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailure(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onExtraError(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }

            // Empty, so loading is cleared only by the other callbacks.
            @Override
            public void doFinally(String tag) {

            }
        });
    }
    /**
     * Loads a notice. version and device are passed to the request unchanged.
     */
    public void getAnnounce(String ownid,int version,int device) {
        // ownid, version and device go to the model in the order ownid, version, device.
        if (isViewAttached()) {
            mView.showLoading();
        }
        model.getAnnounceInfo(new IResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // getString also accepts a numeric code, so 0 and "0" both pass.
                        if(jsonObject.getString("code").equals("0")){
                            // The notice object sits under data.notice, with its own numeric code
                            // and msg.
                            JSONObject notice = (JSONObject) ((JSONObject) jsonObject.get("data"))
                                    .get("notice");
                            // Only a notice code of 200 shows an announcement; any other code or a
                            // parse error leaves the view unchanged.
                            if(notice.getInt("code") == 200){
                                ((MeetingView) mView).showAnnounce(notice.get("msg").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // As with the upgrade check, errors are silent and only clear loading.
            @Override
            public void onTimeOut() {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailure(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onExtraError(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }

            @Override
            public void doFinally(String tag) {

            }
        },ownid,version,device);
    }
    /**
     * memid and checkCode go to the model, and the reply either fills the user info or clears it.
     */
    public void getRefreshUserInfo(String memid,String checkCode) {
        if (isViewAttached()) {
            mView.showLoading();
        }
        model.getUserInfo(new IResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // Here the code is read as an int, so a non-numeric code throws and leads
                        // to cleanInfo.
                        if (jsonObject.getInt("code") == 0) {
                            // The payload sits under data; a missing data key throws and clears
                            // the info.
                            JSONObject data = (JSONObject) jsonObject.get("data");
                            String userMemid = data.getString("memid");
                            String ownid = data.getString("ownid");
                            // A JSON null name becomes an empty string.
                            String name = data.get("name").equals(null)?"":data.getString("name");
                            // image_path, activity_name, order_time and password map JSON null to
                            // Java null, while name uses an empty string.
                            String imagePath = data.get("image_path").equals(null)?null:data.getString("image_path");
                            int status = data.getInt("status");
                            // time is read as an int, so a non-numeric value throws and clears
                            // the info.
                            int time = data.getInt("time");
                            // checkCode is required; if it is missing the whole reply is treated
                            // as invalid.
                            String userCheckCode = data.getString("checkCode");
                            String activityname = data.get("activity_name").equals(null)?null:data.getString("activity_name");
                            String ordertime = data.get("order_time").equals(null)?null:data.getString("order_time");
                            String password = data.get("password").equals(null)?null:data.getString("password");

                            ((MeetingView) mView).showUserInfo(ownid, name, imagePath, status, time,
                                    userMemid, userCheckCode,activityname,ordertime,password);
                        } else {
                            ((MeetingView) mView).cleanInfo();
                        }
                    } catch (JSONException e) {
                        // Any missing field clears the info instead of showing part of it.
                        e.printStackTrace();
                        ((MeetingView) mView).cleanInfo();

                    }
                }
            }

            // A timeout or failure shows a message but does not call cleanInfo, so previously
            // shown user info stays on screen.
            @Override
            public void onTimeOut() {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(context.getResources().getString(R.string.time_out));
                }
            }

            @Override
            public void onFailure(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            @Override
            public void onExtraError(String error_string) {
                if (isViewAttached()) {
                    mView.hideLoading();
                    ((MeetingView) mView).showSystemInfo(error_string);
                }
            }

            // Empty, so loading is cleared only by the other callbacks.
            @Override
            public void doFinally(String tag) {

            }
        }, memid, checkCode);
    }

}
