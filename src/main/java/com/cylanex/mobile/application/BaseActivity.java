/*
 * Acts as a shared activity base that bundles permission requests, update downloads with a
 * progress bar, alert and fragment dialogs, deep-link routing and cached user and meeting
 * settings. Downloads start in UpdateDialog or meetingControlGoToUpdate, go through initDownLoad
 * to DownLoadModule, and come back through onDownloading, onDownloadSuccess and onDownloadFailed,
 * which post to the main-thread handler to update or close progressDialog. Meeting flows open
 * PreMeetingFragment with this activity as its NowMeetingInterface; the interface's
 * preJoinMeetingDone and preCreateMeetingDone dismiss mProgressDlg and forward to hook methods
 * that have empty bodies here. onCreate must run before the download, dialog and path members are
 * used, and onDestroy tears them down. State shared across screens lives in ACache under the keys
 * "UserCache", "LoginSuccess" and "Optionss".
 */
package com.cylanex.mobile.application;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.cylanex.mobile.R;
import com.cylanex.mobile.activity.WebPageActivity;
import com.cylanex.mobile.bean.CreateBean;
import com.cylanex.mobile.bean.JoinBean;
import com.cylanex.mobile.bean.LoginSuccessBean;
import com.cylanex.mobile.bean.PreMeetingBean;
import com.cylanex.mobile.bean.ShareBean;
import com.cylanex.mobile.bean.ShareViewBean;
import com.cylanex.mobile.bean.StartMeetingBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.callback.MeetingControlInterface;
import com.cylanex.mobile.callback.OnDownloadListener;
import com.cylanex.mobile.callback.OnTimeOutListener;
import com.cylanex.mobile.callback.PermissionListener;
import com.cylanex.mobile.enumm.FileOpenType;
import com.cylanex.mobile.enumm.MeetingControl;
import com.cylanex.mobile.enumm.MeetingParam;
import com.cylanex.mobile.enumm.ShareType;
import com.cylanex.mobile.fragment.MeetingControlFragment;
import com.cylanex.mobile.fragment.MessageFragment;
import com.cylanex.mobile.fragment.PayFragment;
import com.cylanex.mobile.fragment.PreMeetingFragment;
import com.cylanex.mobile.fragment.ShareFootFragment;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.module.DownLoadModule;
import com.cylanex.mobile.utils.CommonUtil;
import com.cylanex.mobile.utils.FileOperation;
import com.cylanex.mobile.view.BaseProgessDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

public class BaseActivity extends AppCompatActivity implements OnDownloadListener, PreMeetingFragment.NowMeetingInterface, MeetingControlInterface {
    private String TAG = BaseActivity.class.getSimpleName();
    private DownLoadModule downLoadModule;
    public ProgressDialog progressDialog;
    /**
     * Bound to the main looper so the download callbacks can post dialog and toast work onto the
     * UI thread; onDestroy drops any posts still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public AlertDialog updateDialog;
    public AlertDialog logoutDialog;
    public AlertDialog exitDialog;
    public AlertDialog wipeDialog;
    /**
     * Holds the listener of the latest requestRunPermisssion call only, so a newer request
     * replaces it and only the last caller hears the result.
     */
    private PermissionListener mListener;
    /**
     * onRequestPermissionsResult ignores any result carrying a different request code.
     */
    private static final int PERMISSION_REQUESTCODE = 100;
    /**
     * Fixed pool of four threads created in onCreate and shut down in onDestroy; this class itself
     * submits no work to it.
     */
    public ExecutorService executorService;

    /**
     * Static, so every instance's onCreate overwrites it with the same app-specific path ending in
     * /Personal/.
     */
    public static String PersonalPath;
    public String VideoPath;
    public String DownLoadPath;
    public String DISPLAY_NAME;

    /**
     * Connecting dialog created in onCreate; the pre-meeting callbacks and preNone dismiss it.
     */
    public BaseProgessDialog mProgressDlg;

    /**
     * Reuses one horizontal progress dialog for every download: it is reset to 0 of 100, retitled
     * and shown non-cancelable, so onDownloading can write percentages into it and the success or
     * failure callback closes it.
     */
    private void initDownLoad(String title, String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    /**
     * showAction only picks the duration, LENGTH_LONG when true and LENGTH_SHORT when false; this
     * method adds no action to the snackbar.
     */
    public void showSnack(View coordinatorLayout, String text, boolean showAction, int backgroundColor, int actionBtnColor) {
        Snackbar snackbar;
        if (showAction) {
            snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_SHORT);
        }
        snackbar.setText(text);
        Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbar.setActionTextColor(actionBtnColor);
        snackbarView.setBackgroundColor(backgroundColor);
        // Forces the message onto a single line, so long text is cut off rather than wrapped.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        snackbar.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DISPLAY_NAME = getResources().getString(R.string.display_name);
        executorService = ThreadPoolHelp.Builder.fixed(4).builder();
        // Every screen built on this base keeps the display awake while it is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created with a timeout of 0 and a listener that does nothing, so a timeout, if one
        // fires, has no effect; setCancelable(true) below lets the user dismiss it.
        mProgressDlg = BaseProgessDialog.createProgressDialog(this, 0L, new OnTimeOutListener() {

            @Override
            public void onTimeOut(BaseProgessDialog dialog) {

            }
        });

        mProgressDlg.setCancelable(true);
        mProgressDlg.setMessage(getResources().getString(R.string.dialog_connecting));

        // The module receives this activity; each download call also passes this activity as its
        // OnDownloadListener, so results come back to the methods below.
        downLoadModule = new DownLoadModule(this);

        // getExternalFilesDir("") gives the app-specific external folder; each path ends in a
        // slash so a file name can be appended directly. VideoPath gets the same value as
        // PersonalPath.
        PersonalPath = getExternalFilesDir("").getAbsolutePath() + "/Personal/";
        VideoPath = getExternalFilesDir("").getAbsolutePath() + "/Personal/";
        DownLoadPath = getExternalFilesDir("").getAbsolutePath() + "/DownLoad/";

    }

    /*
     * 授权
     * */
    public void requestRunPermisssion(String[] permissions, PermissionListener listener) {
        // Only permissions not yet granted are requested. If all are already granted, onGranted
        // runs at once, inside this call, and no system prompt appears. Example: asking for camera
        // and microphone with camera already granted requests only the microphone.
        mListener = listener;

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUESTCODE);
        } else {
            mListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are paired by index, permissions[i] with grantResults[i]. An empty result array
        // calls neither onGranted nor onDenied, so the listener hears nothing for that request.
        if (requestCode == PERMISSION_REQUESTCODE) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                // A single denial sends the whole denied list to onDenied; onGranted fires only
                // when every returned entry was granted.
                if (deniedPermissions.isEmpty()) {
                    mListener.onGranted();
                } else {
                    mListener.onDenied(deniedPermissions);

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog is cancelled and its field nulled before super.onDestroy, so no dialog stays
        // attached to the closing window.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (mProgressDlg != null) {
            mProgressDlg.setTimeOut(0L, null);
            mProgressDlg.cancel();
            mProgressDlg = null;
        }
        if (updateDialog != null) {
            updateDialog.cancel();
            updateDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.cancel();
            exitDialog = null;
        }
        if (wipeDialog != null) {
            wipeDialog.cancel();
            wipeDialog = null;
        }
        if (logoutDialog != null) {
            logoutDialog.cancel();
            logoutDialog = null;
        }
        // shutdown lets submitted tasks finish but accepts no new ones; clearing the handler drops
        // queued progress, success or failure updates that would otherwise reach dialogs already
        // cancelled above.
        executorService.shutdown();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each call builds a new dialog and stores it in updateDialog. Both buttons get an
     * InnerClickListener holding the same arguments, which branches on the button pressed; back
     * and outside touches cannot close it.
     */
    public void UpdateDialog(String title, String message, String positive, String negative, String url, String filename, FileOpenType fileOpenType, String path) {
        updateDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new InnerClickListener(url, filename, fileOpenType, title, message, path))
                .setCancelable(false)
                .setNegativeButton(negative, new InnerClickListener(url, filename, fileOpenType, title, message, path))
                .create();
        updateDialog.show();
    }

    /**
     * Carries the download arguments until a button is pressed; title and msg are reused as the
     * progress dialog's title and message.
     */
    private class InnerClickListener implements DialogInterface.OnClickListener {

        String url;
        String filename;
        FileOpenType fileOpenType;
        String title;
        String msg;
        String path;

        public InnerClickListener(String url, String filename, FileOpenType fileOpenType, String title, String msg, String path) {
            this.url = url;
            this.filename = filename;
            this.fileOpenType = fileOpenType;
            this.title = title;
            this.msg = msg;
            this.path = path;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The progress dialog is shown before the download starts, so the first
                    // onDownloading update already has a dialog to write into.
                    initDownLoad(title, msg);
                    downLoadModule.download(url, path, filename, BaseActivity.this, fileOpenType);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Closes through the updateDialog field rather than the dialog argument; any
                    // button id other than positive takes the same path.
                    updateDialog.cancel();
                    break;
                default:
                    updateDialog.cancel();
                    break;
            }
        }
    }

    @Override
    public void preJoinMeetingDone(JoinBean joinBean, StartMeetingBean startMeetingBean) {
        // Closes the connecting dialog, then unpacks JoinBean field by field into
        // onClickTempJoinMeeting together with the start options; a JSONException thrown by that
        // hook is printed and swallowed.
        try {
            mProgressDlg.dismiss();
            onClickTempJoinMeeting(joinBean.getRoomId(),joinBean.getMeetingId(),joinBean.getName(),joinBean.getTargetOwnId(),joinBean.getStatus(),joinBean.getJoinid(),joinBean.getToken(),joinBean.getZak(),startMeetingBean,joinBean.getPresenter(),joinBean.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an empty body in this class, so joining has no effect unless a subclass overrides it;
     * its throws clause is what preJoinMeetingDone catches.
     */
    public void onClickTempJoinMeeting(String roomId, String meetingId, String name, String targetOwnId, int status, String joinid, String token,String zak, StartMeetingBean startMeetingBean, int presenter, String password) throws JSONException{

    }

    @Override
    public void preCreateMeetingDone(CreateBean createBean, StartMeetingBean startMeetingBean) {
        // Same pattern as preJoinMeetingDone, but any Exception from the dismiss or from
        // createMeeting is printed and swallowed.
        try {
            mProgressDlg.dismiss();
            createMeeting(createBean.getMeetingno(),createBean.getMeetingid(),createBean.getName(),createBean.getUSER_ID(),createBean.getZOOM_TOKEN(),createBean.getZOOM_ACCESS_TOKEN(),createBean.getTime(),startMeetingBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an empty body in this class, so creating a meeting has no effect unless a subclass
     * overrides it.
     */
    public void createMeeting(String vendor_meetingno,String meetingid,String name,String ownid,String zoom_token, String access_token,int time,StartMeetingBean startMeetingBean){

    }

    @Override
    public void preNone() {
        // Only closes the connecting dialog; any exception from dismiss is printed, not rethrown.
        try {
            mProgressDlg.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadSuccess(File file, FileOpenType fileOpenType) {
        // Posted to the main handler because it closes the progress dialog and shows toasts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // The open type chosen when the download began decides the follow-up: InnerUpdate
                // passes the file to the APK install helper, VideoFile opens it and toasts, NONE
                // only toasts. Any other value only closes the dialog.
                switch (fileOpenType) {
                    case InnerUpdate:
                        FileOperation.getInstance(BaseActivity.this).installApk(file);
                        break;
                    case VideoFile:
                        FileOperation.getInstance(BaseActivity.this).openVideo(file);
                        Toast.makeText(BaseActivity.this, getResources().getString(R.string.download_done), Toast.LENGTH_SHORT).show();
                        break;
                    case NONE:
                        Toast.makeText(BaseActivity.this, getResources().getString(R.string.download_done), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    @Override
    public void onDownloading(int progress) {
        // The value goes straight into a dialog whose max is 100, so a report of 45 shows as 45 of
        // 100.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onDownloadFailed(Exception e) {
        // Logged first, then on the UI thread the toast shows the localized failure text followed
        // by the exception message, and the progress dialog closes.
        MyLog.v(TAG, "onDownloadFailed", e.getMessage());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, getResources().getString(R.string.download_fail) + e.getMessage(), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
    }

    public void getScheme(Intent mIntent, UserCache userCache) {
        // With no scheme or no cached user, the intent is treated as a normal launch: data
        // refresh, announcements and the upgrade check run in that order.
        if (mIntent.getScheme() == null || userCache == null) {
            requireDataRefresh();
            getAnnounce();
            getMobileUpgradeInfo();
        } else {
            String scheme = mIntent.getScheme();
            Log.v("scheme:", scheme);
            Uri uri = mIntent.getData();
            // the query carries tokens and passwords, so it is left out of the log
            MyLog.v(TAG, "getScheme:", uri.buildUpon().clearQuery().build().toString());
            // Links with scheme onemeetingtv hand the whole URI to netJump; links with scheme
            // cylanex need a roomId query parameter, and without one nothing happens. Any other
            // scheme is ignored.
            if (scheme.equals("onemeetingtv")) {
                if (mIntent.getData() != null) {
                    netJump(uri);
                }
            } else if (scheme.equals("cylanex")) {
                if (mIntent.getData() != null) {
                    if (uri.getQueryParameter("roomId") != null) {
                        String room_id = uri.getQueryParameter("roomId");
                        String ownId = uri.getQueryParameter("ownId");
                        if (room_id == null || userCache == null) {
                            Toast.makeText(BaseActivity.this, getResources().getString(R.string.outservice_no_param), Toast.LENGTH_SHORT).show();
                        } else {
                            Log.v(TAG, "网页参加会议" + userCache.getOwnID());
                            // Without a presenter parameter the link joins by the formatted ownId
                            // alone through netJoinMeetingNoPre; with one, the remaining
                            // parameters are read into a JoinBean.
                            if (uri.getQueryParameter("presenter") == null) {
                                netJoinMeetingNoPre(CommonUtil.formatMeetingId2(ownId));
                            } else {
                                // Missing parameters get defaults: status 1, hostId "0", and empty
                                // zak, token, word and name. A non-numeric status or presenter
                                // makes Integer.valueOf throw, the catch prints it, and no join is
                                // attempted. Example: roomId=5&ownId=12&presenter=1 joins with
                                // status 1, presenter 1 and joinid "0".
                                try {
                                    int status;
                                    if (uri.getQueryParameter("status") == null) {
                                        status = 1;
                                    } else {
                                        status = Integer.valueOf(uri.getQueryParameter("status"));
                                    }
                                    String zak;
                                    if (uri.getQueryParameter("zak") == null) {
                                        zak = "";
                                    } else {
                                        zak = uri.getQueryParameter("zak");
                                    }
                                    String token;
                                    if (uri.getQueryParameter("token") == null) {
                                        token = "";
                                    } else {
                                        token = uri.getQueryParameter("token");
                                    }
                                    String joinid;
                                    if (uri.getQueryParameter("hostId") == null) {
                                        joinid = "0";
                                    } else {
                                        joinid = uri.getQueryParameter("hostId");
                                    }
                                    String password;
                                    if (uri.getQueryParameter("word") == null) {
                                        password = "";
                                    } else {
                                        password = uri.getQueryParameter("word");
                                    }
                                    String name;
                                    int presenter;
                                    if (uri.getQueryParameter("presenter") == null) {
                                        presenter = 0;
                                    } else {
                                        presenter = Integer.valueOf(uri.getQueryParameter("presenter"));
                                    }
                                    if (uri.getQueryParameter("name") == null) {
                                        name = "";
                                    } else {
                                        name = uri.getQueryParameter("name");
                                    }
                                    MyLog.v(TAG, "prese",presenter+"");

                                    JoinBean joinBean = new JoinBean();
                                    joinBean.setRoomId(room_id);
                                    // The meeting id is left empty; the link identifies the
                                    // meeting only by room and target ownId.
                                    joinBean.setMeetingId("");
                                    joinBean.setName(name);
                                    joinBean.setTargetOwnId(CommonUtil.formatMeetingId2(ownId));
                                    joinBean.setStatus(status);
                                    joinBean.setJoinid(joinid);
                                    joinBean.setToken(token);
                                    joinBean.setZak(zak);
                                    joinBean.setPassword(password);
                                    joinBean.setPresenter(presenter);
                                    netJoinMeeting(joinBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                }

            }

        }

    }

    /**
     * netJoinMeeting, netJump, netJoinMeetingNoPre, requireDataRefresh, getAnnounce and
     * getMobileUpgradeInfo all have empty bodies in this class. getScheme and the logout dialog
     * call them, so they have an effect only when a subclass overrides them.
     */
    public void netJoinMeeting(JoinBean joinBean){

    }

    public void netJump(Uri uri){

    }

    public void netJoinMeetingNoPre(String targetOwnId){

    }

    public void requireDataRefresh(){

    }

    public void getAnnounce(){

    }

    public void getMobileUpgradeInfo(){

    }

    /**
     * Only the exact stored value "Cn" selects simplified Chinese; any other value selects
     * English. The choice is written into this activity's Resources configuration, so only text
     * loaded afterwards uses it and views already showing text keep it.
     */
    public void initLocal() {
        Resources resources;
        resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Preferences.getLanguage().equals("Cn")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);

    }

    /**
     * Built once and cached in wipeDialog, so later calls show the same instance again; its only
     * button just closes it.
     */
    public void showWipeDialog() {
        final String title = getResources().getString(R.string.wipe_exit_title);
        final String exit_content = getResources().getString(R.string.wipe_exit_content);
        final String sureText = getResources().getString(R.string.wipe_exit_yes);
        final String cancelText = getResources().getString(R.string.wipe_exit_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(exit_content);
        builder.setTitle(title);
        builder.setIcon(R.drawable.ic_recovery_blue_24dp);
        builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        if (wipeDialog == null) {
            wipeDialog = builder.create();
        }

        wipeDialog.show();
    }

    /**
     * The positive button closes every tracked activity through the application object and then
     * ends the process with System.exit(0). cancel decides whether a closing button exists;
     * meetingControlExit passes false, so that dialog offers exit as the only choice.
     */
    public void showExitDialog(boolean cancel) {
        final String title = getResources().getString(R.string.system_exit_title);
        final String exit_content = getResources().getString(R.string.system_exit);
        final String sureText = getResources().getString(R.string.system_exit_yes);
        final String cancelText = getResources().getString(R.string.system_exit_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(exit_content);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.launcher);
        builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                MainApplication.getInstance().removeAllActivity();
                System.exit(0);

            }
        });
        if (cancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        builder.setCancelable(false);
        // Built anew each time, so the cancel button follows this call's argument.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = builder.create();
        exitDialog.show();
    }

    /**
     * Confirming removes the cached login and user entries through cleanLogin, then calls
     * requireDataRefresh. Like the wipe dialog, it is built once and shown again on later calls.
     */
    public void showLogoutDialog() {
        final String title = getResources().getString(R.string.logout_title);
        final String content = getResources().getString(R.string.logout_msg);
        final String yesText = getResources().getString(R.string.logout_posivive);
        final String noText = getResources().getString(R.string.logout_negative);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.launcher);
        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cleanLogin();
                requireDataRefresh();
            }
        });
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.setCancelable(false);
        if (logoutDialog == null) {
            logoutDialog = builder.create();
        }

        logoutDialog.show();
    }


    /**
     * An earlier fragment tagged system_alert is removed in the same transaction before the new
     * one is shown, so a repeated call replaces the alert instead of stacking a second one;
     * addToBackStack lets back undo the whole transaction.
     */
    public void showInfo(String content) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("system_alert");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        DialogFragment newFragment = MessageFragment.getInstance(content, getResources().getString(R.string.system_alert));
        newFragment.show(ft, "system_alert");
    }

    /**
     * Same replace-then-show pattern as showInfo but under the tag Announce, so an announcement
     * and a system alert can be on screen together; both use the system_alert title string.
     */
    public void showAnnounceInfo(String content) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("Announce");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        DialogFragment newFragment = MessageFragment.getInstance(content, getResources().getString(R.string.system_alert));
        newFragment.show(ft, "Announce");
    }

    /**
     * Same replace-then-show pattern under the tag wepay, for the payment fragment.
     */
    public void showPayDialog() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("wepay");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        PayFragment newFragment = PayFragment.getInstance();
        newFragment.show(ft, "wepay");
    }

    /**
     * Needs a cached UserCache for the ownid; without one it shows the wait message and returns.
     * Otherwise it builds the settings page address from ownid, app version name, platform and a
     * two-letter language code, and opens it in WebPageActivity with a title extra.
     */
    public void jumpToSet() {
        ACache aCache = ACache.get(this);
        Intent intent = new Intent(this, WebPageActivity.class);

        UserCache userCache = (UserCache) aCache.getAsObject("UserCache");
        if (userCache == null) {
            showInfo(getResources().getString(R.string.ownId_wait));
            return;
        }
        StringBuffer url = new StringBuffer();
        url.append("http://www.service-host.example/mobile/usersetup");
        url.append("?ownid=").append(userCache.getOwnID());
        url.append("&version=").append("" + CommonUtil.getPackageInfo(this).versionName);
        url.append("&type=").append("android");
        // The language code is zh when Preferences reports Chinese and en otherwise.
        if (Preferences.isChinese()) {
            url.append("&lang=").append("zh");
        } else {
            url.append("&lang=").append("en");
        }
        intent.putExtra("url", url.toString());
        intent.putExtra("title", getResources().getString(R.string.tv_user_set));
        startActivity(intent);
    }

    /**
     * Returns two rows for the share sheet: the first holds the social, SMS and email targets, the
     * second copy link and open in browser, plus copy invite when record is false. Example: record
     * true gives rows of 3 and 2 entries; false gives 3 and 3.
     */
    public List<ShareViewBean> buildShareObject(boolean record) {

        List<ShareViewBean> list = new ArrayList<>();

        ShareBean share_wechat = new ShareBean(getResources().getString(R.string.share_wechat), R.drawable.share_wechat, ShareType.WECHAT_FRIEND_SHARE);
        ShareBean share_messasge = new ShareBean(getResources().getString(R.string.share_message), R.drawable.share_message, ShareType.SMS_SHARE);
        ShareBean share_email = new ShareBean(getResources().getString(R.string.share_email), R.drawable.share_email, ShareType.EMAIL_SHARE);

        List<ShareBean> beanList0 = new ArrayList<>();
        beanList0.add(share_wechat);
        beanList0.add(share_messasge);
        beanList0.add(share_email);

        ShareBean link = new ShareBean(getResources().getString(R.string.share_link), R.drawable.share_copylink, ShareType.COPY_LINK_SHARE);
        ShareBean live = new ShareBean(getResources().getString(R.string.share_open_link), R.drawable.share_live, ShareType.BROSWER_OPEN_SHARE);
        List<ShareBean> beanList1 = new ArrayList<>();
        beanList1.add(link);
        beanList1.add(live);

        if (!record) {
            ShareBean invite = new ShareBean(getResources().getString(R.string.share_open_invite), R.drawable.share_invite, ShareType.COPY_INVITE);

            beanList1.add(invite);
        }

        ShareViewBean shareViewBean0 = new ShareViewBean();
        shareViewBean0.setShareBeanList(beanList0);

        ShareViewBean shareViewBean1 = new ShareViewBean();
        shareViewBean1.setShareBeanList(beanList1);

        list.add(shareViewBean0);
        list.add(shareViewBean1);

        return list;
    }

    /**
     * Builds the three pre-meeting panel rows in a fixed order: the editable meeting name seeded
     * with name, then the unmute and video switches, whose starting states come from the cached
     * options through getMeetingOptions. loadParams runs once for each switch, so each reads the
     * cache separately.
     */
    private List<PreMeetingBean> returnPanelList(String name) {
        List<PreMeetingBean> list = new ArrayList<>();
        PreMeetingBean bean1 = new PreMeetingBean(getResources().getString(R.string.setting_meeting_name), 0, MeetingParam.ENTER_INPUT, true, getResources().getDimensionPixelSize(R.dimen.pre_panel_content_text), getResources().getColor(R.color.black), name);
        PreMeetingBean bean2 = new PreMeetingBean(getResources().getString(R.string.setting_unmute_when_join), 0, MeetingParam.ENTER_UNMUTE, getMeetingOptions(loadParams(), MeetingParam.ENTER_UNMUTE), getResources().getDimensionPixelSize(R.dimen.pre_panel_content_text), getResources().getColor(R.color.black), null);
        PreMeetingBean bean3 = new PreMeetingBean(getResources().getString(R.string.setting_openvideo_when_join), 0, MeetingParam.ENTER_VIDEO, getMeetingOptions(loadParams(), MeetingParam.ENTER_VIDEO), getResources().getDimensionPixelSize(R.dimen.pre_panel_content_text), getResources().getColor(R.color.black), null);

        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        return list;
    }

    /**
     * The displayed name comes from the create response when there is one and otherwise from
     * joinBean, so the two must not both be null. The fragment gets this activity as its
     * NowMeetingInterface, the interface that declares preJoinMeetingDone, preCreateMeetingDone
     * and preNone.
     */
    public void openPreMeetingDialog(CreateBean createMeetingResponse, JoinBean joinBean) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("PreMeeting");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        PreMeetingFragment newFragment;
        String tempName;
        if (createMeetingResponse == null) {
            tempName = joinBean.getName();
        } else {
            tempName = createMeetingResponse.getName();
        }
        newFragment = PreMeetingFragment.getInstance(createMeetingResponse, joinBean, returnPanelList(tempName), loadParams());
        newFragment.setNowMeetingInterface(this);
        newFragment.show(ft, "PreMeeting");

    }

    /**
     * Unlike the other fragment dialogs, an existing MeetingControl fragment is kept and the new
     * request is dropped, so the first notice stays until closed; nothing is added to the back
     * stack. This activity is set as its MeetingControlInterface, which declares
     * meetingControlExit, meetingControlGoToUpdate and meetingControlWebPage.
     */
    public void MeetingControlDialog(MeetingControl meetingControl, String msg, String url) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("MeetingControl");
        if (prev != null) {
            return;
        }

        MeetingControlFragment newFragment;
        newFragment = MeetingControlFragment.getInstance(meetingControl, msg, url);
        newFragment.setMeetingControlInterface(this);
        newFragment.show(ft, "MeetingControl");

    }

    /**
     * Returns the start options cached under the key Optionss. On first use it stores and returns
     * defaults built from six flags (true, true, false, true, true, false), so every later call
     * finds the entry and reads it from the cache.
     */
    public StartMeetingBean loadParams() {

        ACache aCache = ACache.get(this);
        if (aCache.getAsObject("Optionss") == null) {
            StartMeetingBean startMeetingBean = new StartMeetingBean(true, true, false, true, true, false);
            aCache.put("Optionss", startMeetingBean);
            return startMeetingBean;
        } else {
            return (StartMeetingBean) aCache.getAsObject("Optionss");
        }
    }

    /**
     * Maps a panel parameter to its stored flag: ENTER_UNMUTE reads isNo_audio, ENTER_VIDEO reads
     * isNo_video and ENTER_SHOW_NUM reads isShow_num; any other parameter gives false.
     */
    private boolean getMeetingOptions(StartMeetingBean startMeetingBean, MeetingParam meetingParam) {
        boolean result;
        switch (meetingParam) {
            case ENTER_UNMUTE:
                result = startMeetingBean.isNo_audio();
                break;
            case ENTER_VIDEO:
                result = startMeetingBean.isNo_video();
                break;
            case ENTER_SHOW_NUM:
                result = startMeetingBean.isShow_num();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Being logged in means only that a LoginSuccess entry exists in the cache; after cleanLogin
     * removes it, this returns false.
     */
    public boolean isLogin() {
        ACache aCache = ACache.get(this);
        if ((LoginSuccessBean) aCache.getAsObject("LoginSuccess") != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the head URL of the cached login, or null when there is no login or the login has no
     * URL; on the non-null path the cache is read twice.
     */
    public String getLoginHead() {
        ACache aCache = ACache.get(this);
        if ((LoginSuccessBean) aCache.getAsObject("LoginSuccess") != null) {
            String url = ((LoginSuccessBean) aCache.getAsObject("LoginSuccess")).getHeadUrl();
            if (url != null) {
                return url;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Removing both entries makes isLogin, getLoginHead, jumpToSet and ShareDialog all behave as
     * though no user were present.
     */
    public void cleanLogin() {
        ACache aCache = ACache.get(this);
        aCache.remove("LoginSuccess");
        aCache.remove("UserCache");
    }

    @Override
    public void meetingControlExit() {
        showExitDialog(false);
    }

    @Override
    public void meetingControlGoToUpdate(String url, FileOpenType fileOpenType) {
        // The file name is derived by URLUtil.guessFileName from the URL and the two extra
        // arguments.
        String filename = URLUtil.guessFileName(url, "MeetingUpdate", "application/*");

        initDownLoad(getText(R.string.meetingcontrol_update_progress_title).toString(), getText(R.string.meetingcontrol_update_progress_msg).toString());
        // Unlike UpdateDialog, the target folder is the shared external Download directory rather
        // than a caller-given path; the progress dialog is opened first so the progress updates
        // have a target.
        downLoadModule.download(url, Environment.getExternalStorageDirectory() + "/Download", filename, this, fileOpenType);
    }

    @Override
    public void meetingControlWebPage(String url) {
        openSite(url);
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW; if no app handles it, the exception is
     * printed and nothing opens.
     */
    public void openSite(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent in1 = new Intent();
            in1.setAction(Intent.ACTION_VIEW);
            in1.setData(uri);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text as seconds since the epoch, multiplies by 1000 for Date's milliseconds and
     * formats it with the given pattern, or with yyyy-MM-dd HH:mm:ss when the pattern is null or
     * empty. Example: "90" becomes 90000 ms. A non-numeric string makes parseLong throw
     * NumberFormatException.
     */
    public static String TimeStamp2Date(String timestampString, String formats) {
        String format;
        if (TextUtils.isEmpty(formats)) {
            format = "yyyy-MM-dd HH:mm:ss";
        } else {
            format = formats;
        }
        Long timestamp = Long.parseLong(timestampString) * 1000L;
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * Removes any earlier share fragment, then builds the share texts when a user is cached.
     * Otherwise it shows the wait message instead of the share sheet.
     */
    public void ShareDialog(String dialogTitle) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("share");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        UserCache userCache = (UserCache) ACache.get(this).getAsObject("UserCache");
        if (userCache != null) {
            String ownId = userCache.getOwnID();
            // All texts come from the cached display name and ownId: a title, a three-line body
            // joined with CRLF (title, content, join link), the content alone for messages, the
            // join link, and an invite text in which a missing activity name, order time or
            // password becomes an empty string.
            String title = String.format(getResources().getString(R.string.share_title), userCache.getDISPLAY_NAME());
            StringBuffer content = new StringBuffer();
            content.append(String.format(getResources().getString(R.string.share_title), userCache.getDISPLAY_NAME())).append("\r\n").append(String.format(getResources().getString(R.string.share_content), ownId)).append("\r\n").append(String.format(getResources().getString(R.string.share_content_1), ownId));
            String message_content = String.format(getResources().getString(R.string.share_content), ownId);
            String joinLink = String.format(getResources().getString(R.string.share_content_1), ownId);
            String inviteText = String.format(getResources().getString(R.string.share_invite_extra), userCache.getDISPLAY_NAME(), userCache.getActivity_name() == null ? "" : userCache.getActivity_name(), userCache.getOrder_time() == null ? "" : userCache.getOrder_time(), userCache.getOwnID(), userCache.getPassword() == null ? "" : userCache.getPassword(), joinLink);
            DialogFragment newFragment = ShareFootFragment.getInstance(buildShareObject(false), joinLink, dialogTitle, title, content.toString(), message_content, inviteText);
            newFragment.show(ft, "share");
        } else {
            showInfo(getResources().getString(R.string.ownId_wait));
        }


    }

}
