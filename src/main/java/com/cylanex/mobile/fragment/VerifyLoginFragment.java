/*
 * Runs the code-based login screen: the user types a phone number or e-mail, requests a code, then
 * submits it. sendCode asks VerifyModule to send a code, and the SmsInterface callbacks report
 * back: a sent code sets isFirstSuccess and starts a 60-second countdown that blocks new requests,
 * while a verified code stores the login result in ACache, posts it on EventBus and finishes the
 * activity. login refuses to verify until isFirstSuccess is true. All user messages go through
 * LoginActivity.showSnack, and startLogin/stopLogin bracket each request.
 */
package com.cylanex.mobile.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cylanex.mobile.R;
import com.cylanex.mobile.activity.LoginActivity;
import com.cylanex.mobile.bean.LoginSuccessBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.enumm.LoginType;
import com.cylanex.mobile.enumm.QuickLoginMode;
import com.cylanex.mobile.module.VerifyModule;
import com.cylanex.mobile.utils.SoftKeyboardUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class VerifyLoginFragment extends Fragment implements VerifyModule.SmsInterface {

    // Combined phone / e-mail input box
    @BindView(R.id.tv_phone_email)
    public EditText tv_input;

    @BindView(R.id.tv_count)
    public TextView tv_count;

    @BindView(R.id.tv_input2)
    public EditText tv_input2;

    /**
     * Seconds left in the resend countdown; the timer task lowers it once a second and it returns
     * to 60 when the countdown ends or stopTimer runs.
     */
    private int count = 60;
    private TimerTask task;
    private Timer timer;

    private Unbinder unbinder;
    /**
     * Cleared by the timer task while a countdown runs, so sendCode refuses to ask for another
     * code until it ends.
     */
    private boolean clickAble = true;
    private View rootView;
    private VerifyModule verifyModule;
    private String TAG = VerifyModule.class.getSimpleName();
    /**
     * Set only by smsSendSuccess and cleared by smsSendFail, so a code must have been sent
     * successfully before login will verify anything.
     */
    public boolean isFirstSuccess = false;
    private List<View> hideViews = new LinkedList<>();

    LoginActivity loginActivity;


    @OnClick(R.id.tv_login)
    public void login() {

        if (isFirstSuccess) {
            loginActivity.startLogin();
            SoftKeyboardUtil.hideSoftKeyboard(getActivity(), hideViews);

            String tvInput = tv_input.getText().toString();

            // When the input is neither an email nor a phone number, nothing is verified and the
            // user is told so.
            if (currentType(tvInput) == null) {
                loginActivity.stopLogin();
                loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.login_input_notice).toString(), false, Color.RED, Color.WHITE);
            } else {
                // currentType is evaluated again here; the same text gives the same result, so the
                // null case above keeps this switch to EMAIL and PHONE.
                switch (currentType(tvInput)) {

                    case EMAIL:

                        loginActivity.startLogin();
                        // The typed address and the code from tv_input2 go to VerifyModule, and
                        // the outcome arrives in smsVerifySuccess or smsVerifyFail.
                        verifyModule.verifySms(tvInput, tv_input2.getText().toString(), LoginType.EMAIL);
                        break;
                    case PHONE:

                        loginActivity.startLogin();
                        verifyModule.verifySms(tvInput, tv_input2.getText().toString(), LoginType.MOBILE);
                        break;

                    default: {
                        loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.login_input_notice).toString(), false, Color.RED, Color.WHITE);
                    }
                }
            }

            tv_input2.clearFocus();
        } else {
            loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.please_get_verify_first).toString(), false, Color.RED, Color.WHITE);
        }

    }

    @OnClick(R.id.tv_count)
    public void sendCode() {
        String tvInput = tv_input.getText().toString();
        SoftKeyboardUtil.hideSoftKeyboard(getActivity(), hideViews);

        // Only input matching the phone pattern may request a code; an e-mail address takes the
        // else branch and shows login_input_notice.
        if (tvInput != null && tvInput.length() != 0 && currentType(tvInput) == QuickLoginMode.PHONE) {

            if (clickAble) {
                if (currentType(tvInput) != null) {
                    verifyModule.sendSms(tvInput);
                    tv_input.clearFocus();

                } else {
                    loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.login_input_wrong_type).toString(), false, Color.RED, Color.WHITE);
                }

            } else {
                loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.login_send_code_wait).toString(), false, Color.RED, Color.WHITE);
            }
        } else {
            loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.login_input_notice).toString(), false, Color.RED, Color.WHITE);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view and its bindings are kept across calls, so a recreated view reuses the
        // same widgets; it is detached from any former parent first because a view can have only
        // one parent.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.verify_login, null);
            unbinder = ButterKnife.bind(this, rootView);
            initView(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // A new VerifyModule is made on every call and this fragment registered as its callback
        // target.
        verifyModule = new VerifyModule(getActivity());
        verifyModule.setSmsInterface(this);

        // These two inputs are the views whose soft keyboard sendCode and login hide.
        hideViews.add(tv_input);
        hideViews.add(tv_input2);
        loginActivity = (LoginActivity) getActivity();
        return rootView;
    }



    private void initView(View rootView) {

    }

    private void initTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // A running countdown is never restarted; a second successful send while task is non-null
        // leaves the current count alone.
        if (task == null) {
            task = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer thread; widget updates are posted to the UI thread, while
                    // count and clickAble are written here directly.
                    count--;

                    // Example: the first run, at once, makes count 59 and shows "59s"; the
                    // sixtieth run, about 59 seconds later, reaches 0, cancels the task, restores
                    // the send label and re-enables sending.
                    if (count == 0) {
                        task.cancel();
                        task = null;
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                tv_count.setText(getText(R.string.verify_send_code));
                                count = 60;
                            }
                        });
                        clickAble = true;

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                tv_count.setText(String.valueOf(count) + "s");
                            }
                        });
                        clickAble = false;
                    }

                }
            };

            // Zero delay and a 1000 ms period, so the first tick happens immediately.
            timer.schedule(task, 0, 1000);

        }
    }

    @Override
    public void onDestroy() {
        stopTimer();

        super.onDestroy();
    }

    private void stopTimer() {

        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Resetting here means the next countdown starts again from 60.
        count = 60;
    }

    @Override
    public void smsSendFail(String msg) {
        loginActivity.showSnack(loginActivity.constraintLayout, msg, false, Color.RED, Color.WHITE);
        isFirstSuccess = false;
        loginActivity.stopLogin();

    }

    @Override
    public void smsSendSuccess() {
        loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.verify_send_success).toString(), false, Color.GREEN, Color.WHITE);
        initTimer();
        isFirstSuccess = true;
        loginActivity.stopLogin();
    }

    @Override
    public void smsVerifySuccess(String ownId, String imagePath, LoginType type, String memId, String checkCode) {
        loginActivity.showSnack(loginActivity.constraintLayout, getText(R.string.verify_login_success).toString(), false, Color.GREEN, Color.WHITE);

        // The countdown stops because the login is complete.
        stopTimer();
        LoginSuccessBean loginSuccessBean = new LoginSuccessBean(type, ownId, imagePath, memId, checkCode);
        ACache aCache = ACache.get(getActivity());
        aCache.put("LoginSuccess", loginSuccessBean);
        // A "UserCache" entry must already be cached; only its own id is replaced before it is
        // written back.
        UserCache userCache = (UserCache) aCache.getAsObject("UserCache");
        userCache.setOwnID(loginSuccessBean.getOwnId());
        aCache.put("UserCache", userCache);

        aCache.put("refresh", "1");

        // Posted sticky so a subscriber that registers after this activity finishes still receives
        // the login result.
        EventBus.getDefault().postSticky(loginSuccessBean);

        loginActivity.stopLogin();
        getActivity().finish();
    }

    @Override
    public void smsVerifyFail(String msg) {
        loginActivity.showSnack(loginActivity.constraintLayout, msg, false, Color.RED, Color.WHITE);
        loginActivity.stopLogin();
    }

    /**
     * Returns EMAIL if the whole string fits the address pattern, else PHONE if it fits the number
     * pattern, else null.
     */
    private QuickLoginMode currentType(String result) {
        String regEx = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(result);

        if (m.matches()) {
            return QuickLoginMode.EMAIL;
        } else {
            // Requires exactly eleven characters: a 1, one character from the bracket class, then
            // nine digits; for example "13812345678" gives PHONE.
            regEx = "^1[3|4|5|7|8|6|9]\\d{9}$";
            p = Pattern.compile(regEx);
            m = p.matcher(result);
            if (m.matches()) {
                return QuickLoginMode.PHONE;
            } else {
                return null;
            }
        }
    }
}
