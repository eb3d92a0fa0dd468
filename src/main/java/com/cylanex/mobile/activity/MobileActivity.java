/*
 * Drives the main screen. It keeps this device's own number or the signed-in account's details in
 * ACache under "UserCache", turns clicks into MeetingPresenter requests, and receives the replies
 * through the MeetingView methods, which either update the screen or open the pre-meeting dialog.
 * requireDataRefresh is the one refresh path, reached from onResume's "refresh" flag, the refresh
 * button, a login event, a payment command and cleanInfo. Before the Zoom SDK starts or joins a
 * meeting, the room and member are cached as "InMeetingData", which TCService reads to poll that
 * room. Events arrive only between register in onCreate and unregister in onDestroy.
 */
package com.cylanex.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.cylanex.mobile.R;
import com.cylanex.mobile.adapter.FootAdapter;
import com.cylanex.mobile.application.BaseActivity;
import com.cylanex.mobile.application.MainApplication;
import com.cylanex.mobile.bean.Cmd;
import com.cylanex.mobile.bean.CreateBean;
import com.cylanex.mobile.bean.ImageText;
import com.cylanex.mobile.bean.InMeetingData;
import com.cylanex.mobile.bean.JoinBean;
import com.cylanex.mobile.bean.LoginSuccessBean;
import com.cylanex.mobile.bean.MeetingCache;
import com.cylanex.mobile.bean.PayShowStatus;
import com.cylanex.mobile.bean.StartMeetingBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.callback.ActiveCallback;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.enumm.CmdType;
import com.cylanex.mobile.enumm.FileOpenType;
import com.cylanex.mobile.enumm.MeetingAction;
import com.cylanex.mobile.enumm.MeetingControl;
import com.cylanex.mobile.fragment.InputFragment;
import com.cylanex.mobile.fragment.PrivicyFragment;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.module.LoginSwitModule;
import com.cylanex.mobile.presenter.LocationPresenter;
import com.cylanex.mobile.presenter.MeetingPresenter;
import com.cylanex.mobile.utils.CommonUtil;
import com.cylanex.mobile.utils.MAC;
import com.cylanex.mobile.view.MeetingView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;

/**
 * The main screen: this device's own number or the signed-in account, starting and joining
 * meetings, and the footer's share, log-out and exit entries.
 */
public class MobileActivity extends BaseActivity implements MeetingView, FootAdapter.FootClickListener {
    /** The device type the notice request names: an Android phone. */
    private static final int DEVICE_ANDROID = 1;
    static final int FOOT_SHARE = 0;
    static final int FOOT_LOGOUT = 1;
    static final int FOOT_EXIT = 2;

    SimpleDraweeView simpleDraweeView;
    TextView tv_language;
    LinearLayout constraint;
    RecyclerView recyclerView;
    TextView tv_update;
    TextView mTxtNo;
    TextView account_tv;
    TextView mEditMeetingNo;
    TextView mBtnSet;
    TextView mBtnRefresh;

    private MeetingPresenter presenter;
    private LocationPresenter locationPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initLocal();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        MainApplication.getInstance().addActivity(this);
        // ButterKnife.bind comes after setContentView because it looks views up in the inflated
        // layout.
        ButterKnife.bind(this);
        presenter = new MeetingPresenter(this);
        // From here MeetingPresenter's replies reach this activity through the MeetingView
        // methods, until detachView in onDestroy.
        presenter.attachView(this);
        locationPresenter = new LocationPresenter(this);
        tv_language.setText(R.string.switch_language);
        // Each entry's type is one of the FOOT_ constants, the values itemClick switches on; list
        // order is the order shown in the horizontal row.
        ArrayList<ImageText> foot = new ArrayList<>();
        foot.add(new ImageText(getString(R.string.foot_share), R.drawable.foot_share, FOOT_SHARE, null));
        foot.add(new ImageText(getString(R.string.foot_logout), R.drawable.foot_logout, FOOT_LOGOUT, null));
        foot.add(new ImageText(getString(R.string.foot_exit), R.drawable.foot_exit, FOOT_EXIT, null));
        FootAdapter footAdapter = new FootAdapter(foot);
        footAdapter.setFootClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(footAdapter);
        // Sticky String and LoginSuccessBean events posted earlier are delivered to their
        // subscribers as soon as this registers.
        EventBus.getDefault().register(this);
        // The cached UserCache passed here is null until an own number or account has been stored.
        getScheme(getIntent(), userCache());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // created the activity.
        setIntent(intent);
        getScheme(intent, userCache());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login or a rename elsewhere leaves this flag for the main screen.
        if ("1".equals(ACache.get(this).getAsString("refresh"))) {
            // The flag is removed before refreshing, so each time it is set leads to one refresh,
            // not one per resume.
            ACache.get(this).remove("refresh");
            requireDataRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching first means replies still in flight find BasePresenter's mView null rather
        // than this destroyed activity.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private UserCache userCache() {
        // Null until showMeetingNo or showUserInfo has stored one; create and netJoinMeetingNoPre
        // stop on null, and memberId falls back to the device id.
        return (UserCache) ACache.get(this).getAsObject("UserCache");
    }

    private String deviceId() {
        return MAC.getInstance(this).getMac();
    }

    // ---- the binding's click handlers

    void startError() {
        throw new IllegalStateException("crash screen requested from the logo");
    }

    void switchLanguage() {
        // Only "Cn" switches to English; any other stored value switches to Chinese. recreate then
        // runs onCreate again with the new setting.
        boolean toEnglish = Preferences.getLanguage().equals("Cn");
        Preferences.setLanguage(toEnglish ? "En" : "Cn");
        MainApplication.getInstance().set(toEnglish);
        recreate();
    }

    void xufei() {
        showPayDialog();
    }

    void openSoft() {
        InputFragment.getInstance(mEditMeetingNo.getText().toString()).show(getFragmentManager(), "input");
    }

    void systemSet() {
        if (isLogin()) {
            jumpToSet();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    void iv_refresh() {
        requireDataRefresh();
    }

    void privicy() {
        PrivicyFragment.getInstance(getString(R.string.privicy_content)).show(getFragmentManager(), "privicy");
    }

    void create() {
        UserCache userCache = userCache();
        // No UserCache means the own number has not arrived yet, so there is no id to host with.
        if (userCache == null) {
            showInfo(getString(R.string.ownId_wait));
            return;
        }
        presenter.getNewMeeting(userCache.getOwnID(), MeetingAction.MEETING_HOST);
    }

    void join() {
        netJoinMeetingNoPre(CommonUtil.formatMeetingId2(mEditMeetingNo.getText().toString()));
    }

    @Override
    public void itemClick(int type, String param) {
        // Types other than the three FOOT_ constants do nothing, and param is not used here.
        switch (type) {
            case FOOT_SHARE:
                ShareDialog(getString(R.string.share_sheet_title));
                break;
            case FOOT_LOGOUT:
                showLogoutDialog();
                break;
            case FOOT_EXIT:
                showExitDialog(true);
                break;
        }
    }

    // ---- BaseActivity's hooks

    @Override
    public void requireDataRefresh() {
        // Signed in: the account is refreshed with its member id and check code. Otherwise a guest
        // own number is requested, passing the device id as both identifiers.
        LoginSuccessBean login = (LoginSuccessBean) ACache.get(this).getAsObject("LoginSuccess");
        if (login != null) {
            presenter.getRefreshUserInfo(login.getMemId(), login.getCheckCode());
        } else {
            presenter.getNewMeetingNo(deviceId(), deviceId(), MeetingAction.MEETING_GET_NO);
        }
    }

    @Override
    public void getAnnounce() {
        UserCache userCache = userCache();
        // With no UserCache the own id sent is an empty string, along with the installed
        // versionCode and DEVICE_ANDROID.
        presenter.getAnnounce(userCache == null ? "" : userCache.getOwnID(), CommonUtil.getPackageInfo(this).versionCode, DEVICE_ANDROID);
    }

    @Override
    public void getMobileUpgradeInfo() {
        presenter.getMobileUpgradeInfo();
    }

    @Override
    public void netJoinMeeting(JoinBean joinBean) {
        openPreMeetingDialog(null, joinBean);
    }

    @Override
    public void netJoinMeetingNoPre(String targetOwnId) {
        UserCache userCache = userCache();
        // Checks run in order: a missing own number is reported before an empty meeting number,
        // and only when both pass is the join sent with this device's id, own id and display name.
        if (userCache == null) {
            showInfo(getString(R.string.ownId_wait));
        } else if (targetOwnId.isEmpty()) {
            showInfo(getString(R.string.input_require));
        } else {
            presenter.joinMeeting(deviceId(), targetOwnId, userCache.getOwnID(), userCache.getDISPLAY_NAME());
        }
    }

    @Override
    public void netJump(Uri uri) {
        // Sends the switch command for the opened link's networkId and unionid query parameters;
        // failures and extra errors are shown as their codes, while success, timeout and doFinally
        // do nothing here.
        new LoginSwitModule(this).sendSwitchCmd(new IResultCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String errorCode) {
                showInfo(errorCode);
            }

            @Override
            public void onExtraError(String code) {
                showInfo(code);
            }

            @Override
            public void onTimeOut() {
            }

            @Override
            public void doFinally(String msg) {
            }
        }, uri.getQueryParameter("networkId"), deviceId(), uri.getQueryParameter("unionid"), new ActiveCallback() {
            @Override
            public void receiveActiveStatus(int status, int time, String zak, String hostId, String token, String ownId, String name,
                                            String roomId, int lookWay, String password, String head, int invite, int living,
                                            String liveurl, String livetoken, String playurl) {
                // The details are cached as "MeetingCache" before the dialog opens; the cache's
                // argument order differs from the callback's, with status and time stored as
                // strings.
                ACache.get(MobileActivity.this).put("MeetingCache", new MeetingCache(hostId, token, zak, ownId, name, password,
                        String.valueOf(status), String.valueOf(time), head, invite, roomId, living, liveurl, livetoken, playurl));
                openPreMeetingDialog(newCreateBean(roomId, ownId, name, hostId, token, zak, time), null);
            }
        });
    }

    @Override
    public void createMeeting(String vendor_meetingno, String meetingid, String name, String ownid, String zoom_token, String access_token, int time, StartMeetingBean startMeetingBean) {
        // The room, here the vendor meeting number, is cached before the SDK starts the meeting,
        // since TCService polls whichever room "InMeetingData" holds.
        ACache.get(this).put("InMeetingData", new InMeetingData(vendor_meetingno, memberId(), name));
        StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
        params.userId = ownid;
        params.zoomToken = zoom_token;
        params.zoomAccessToken = access_token;
        params.meetingNo = vendor_meetingno;
        params.displayName = name;
        ZoomSDK.getInstance().getMeetingService().startMeetingWithParams(this, params, meetingOptions(startMeetingBean));
    }

    @Override
    public void onClickTempJoinMeeting(String roomId, String meetingId, String name, String targetOwnId, int status, String joinid, String token, String zak, StartMeetingBean startMeetingBean, int presenter, String password) {
        // As in createMeeting, the room is cached before joining so TCService polls it; the int
        // parameter named presenter hides the presenter field inside this method.
        ACache.get(this).put("InMeetingData", new InMeetingData(roomId, memberId(), name));
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = roomId;
        params.displayName = name;
        params.password = password;
        ZoomSDK.getInstance().getMeetingService().joinMeetingWithParams(this, params, meetingOptions(startMeetingBean));
    }

    /** The signed-in member, or this device for a guest. */
    private String memberId() {
        UserCache userCache = userCache();
        // Falls back to the device id both when nothing is cached and when the cached UserCache
        // has no memid, as the guest one built in showMeetingNo does.
        return userCache != null && userCache.getMemid() != null ? userCache.getMemid() : deviceId();
    }

    private static MeetingOptions meetingOptions(StartMeetingBean startMeetingBean) {
        // Copies the five switches of the given StartMeetingBean, which must not be null.
        MeetingOptions options = new MeetingOptions();
        options.no_video = startMeetingBean.isNo_video();
        options.no_audio = startMeetingBean.isNo_audio();
        options.no_driving_mode = startMeetingBean.isNo_driving_mode();
        options.no_invite = startMeetingBean.isNo_invite();
        options.no_meeting_end_message = startMeetingBean.isNo_meeting_end_message();
        return options;
    }

    private static CreateBean newCreateBean(String roomId, String ownId, String name, String hostId, String token, String zak, int time) {
        // Field mapping: roomId becomes meetingno, ownId meetingid, hostId USER_ID, token
        // ZOOM_TOKEN and zak ZOOM_ACCESS_TOKEN.
        CreateBean createBean = new CreateBean();
        createBean.setMeetingno(roomId);
        createBean.setMeetingid(ownId);
        createBean.setName(name);
        createBean.setUSER_ID(hostId);
        createBean.setZOOM_TOKEN(token);
        createBean.setZOOM_ACCESS_TOKEN(zak);
        createBean.setTime(time);
        return createBean;
    }

    // ---- MeetingView

    @Override
    public void showLoading() {
        // mProgressDlg comes from BaseActivity and may be null, in which case showLoading and
        // hideLoading do nothing.
        if (mProgressDlg != null) {
            mProgressDlg.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    @Override
    public void getUpgradeInfo(int version, String url) {
        // A dialog appears only for a strictly newer build: server 12 against installed 11 offers
        // the update, 11 against 11 does nothing. The file name is guessed from the url with the
        // APK MIME type.
        if (version > CommonUtil.getPackageInfo(this).versionCode) {
            UpdateDialog(getString(R.string.update_title), getString(R.string.update_msg), getString(R.string.update_positive),
                    getString(R.string.update_negative), url, URLUtil.guessFileName(url, null, "application/vnd.android.package-archive"),
                    FileOpenType.InnerUpdate, DownLoadPath);
        }
    }

    @Override
    public void showSystemInfo(String info) {
        showInfo(info);
    }

    @Override
    public void showAnnounce(String data) {
        showAnnounceInfo(data);
    }

    /** The device's own number (no one signed in). */
    @Override
    public void showMeetingNo(String reply, MeetingAction action) {
        try {
            // Any exception in this block, such as a reply that is not JSON or has no "ownid",
            // shows module_extra_error; once put has run, the new number stays cached even if a
            // later line throws.
            String ownId = new JSONObject(reply).get("ownid").toString();
            // A guest UserCache: status and time 0, the default DISPLAY_NAME, and null memid and
            // account fields.
            ACache.get(this).put("UserCache", new UserCache(ownId, 0, 0, DISPLAY_NAME, null, null, null, null));
            mTxtNo.setText(ownId);
            account_tv.setText(R.string.account_none);
            simpleDraweeView.setActualImageResource(R.mipmap.launcher);
            locationPresenter.getLocation(ownId);
        } catch (Exception e) {
            showInfo(getString(R.string.module_extra_error));
        }
    }

    @Override
    public void showUserInfo(String ownid, String name, String image_path, int status, int time, String memid, String checkCode,
                             String activity_name, String order_time, String password) {
        // An empty name is cached as DISPLAY_NAME, while account_tv below shows the name exactly
        // as received; a null name throws here.
        ACache.get(this).put("UserCache", new UserCache(ownid, status, time, name.isEmpty() ? DISPLAY_NAME : name, memid,
                activity_name, order_time, password));
        mTxtNo.setText(ownid);
        account_tv.setText(name);
        if (getLoginHead() != null) {
            simpleDraweeView.setImageURI(getLoginHead());
        }
        // Both reply paths end by asking LocationPresenter for the place of the own number just
        // shown.
        locationPresenter.getLocation(ownid);
    }

    @Override
    public void globeMeetingAlert(MeetingControl meetingControl, String msg, String url) {
        MeetingControlDialog(meetingControl, msg, url);
    }

    @Override
    public void joinMeeting(String reply, String ownId, String name, String targetOwnId, int status, String joinid, String token,
                            String zak, int presenter, String password) {
        JoinBean joinBean = new JoinBean();
        try {
            // Only roomId is read from the reply; if it is missing or the reply is not JSON the
            // error is shown and no dialog opens. Every other field comes from the arguments.
            joinBean.setRoomId(new JSONObject(reply).get("roomId").toString());
        } catch (Exception e) {
            showInfo(getString(R.string.module_extra_error));
            return;
        }
        joinBean.setMeetingId(ownId);
        joinBean.setName(name);
        joinBean.setTargetOwnId(targetOwnId);
        joinBean.setStatus(status);
        joinBean.setJoinid(joinid);
        joinBean.setToken(token);
        joinBean.setZak(zak);
        joinBean.setPresenter(presenter);
        joinBean.setPassword(password);
        openPreMeetingDialog(null, joinBean);
    }

    @Override
    public void createMeetingNo(String data) {
        try {
            JSONObject reply = new JSONObject(data);
            // Every key must be present and "time" must be an int, or the error is shown instead
            // of the dialog; "diplay_name" is spelled as the reply spells it.
            openPreMeetingDialog(newCreateBean(reply.get("roomId").toString(), reply.get("ownId").toString(),
                    reply.get("diplay_name").toString(), reply.get("hostId").toString(), reply.get("token").toString(),
                    reply.get("zak").toString(), reply.getInt("time")), null);
        } catch (Exception e) {
            showInfo(getString(R.string.module_extra_error));
        }
    }

    /** The login is no longer valid: drop it and show the device's own number again. */
    @Override
    public void cleanInfo() {
        // cleanLogin runs first; requireDataRefresh then picks its branch from whatever
        // "LoginSuccess" is cached afterwards.
        cleanLogin();
        requireDataRefresh();
    }

    // ---- events

    /** A digit typed on the meeting-number keypad. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMeetingNoInput(String input) {
        // Being sticky, the last String posted stickily reaches this screen on register even if it
        // was posted before onCreate; it replaces the whole text.
        mEditMeetingNo.setText(input);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessBean loginSuccessBean) {
        // Removing the sticky event stops it being delivered again on the next register, for
        // example after recreate; removing the "refresh" flag keeps onResume from refreshing a
        // second time for the same login.
        EventBus.getDefault().removeStickyEvent(loginSuccessBean);
        ACache.get(this).remove("refresh");
        requireDataRefresh();
    }

    /** The plan of the own number: renewing is offered while it is active. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayShowStatus(PayShowStatus payShowStatus) {
        // Any non-zero status shows the renew entry; 0 hides it and its space.
        tv_update.setVisibility(payShowStatus.getStatus() != 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCmd(Cmd cmd) {
        if (cmd.getCmdType() == CmdType.PAY) {
            // A payment command refreshes the account, then broadcasts the close action, which
            // reaches only receivers registered with LocalBroadcastManager for it.
            requireDataRefresh();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cylanex.mobile.close"));
        }
    }
}
