/*
 * Collects an account and password, classifies the account as an email address or a mobile number,
 * and sends it to VerifyModule for login. VerifyModule reports back through loginSuccess or
 * loginFail, which this fragment implements as NormalLoginInterface. The inLogin flag blocks a
 * second request while one is pending and is cleared only on failure. On success the result is
 * written to ACache, posted as a sticky EventBus event, and the host LoginActivity is finished.
 */
package com.cylanex.mobile.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class NormalLoginFragment extends Fragment implements VerifyModule.NormalLoginInterface {

    @BindView(R.id.tv_input_2)
    public EditText tv_input2;

    @BindView(R.id.tv_input_1)
    public EditText tv_input_1;

    private View rootView;
    private Unbinder unbinder;

    private VerifyModule verifyModule;

    /**
     * Input fields whose soft keyboard is hidden when login is pressed; onCreateView appends both
     * EditTexts to this list.
     */
    private List<View> hideViews = new LinkedList<>();


    /**
     * Host activity, cast in onCreateView; used for snackbars and the startLogin/stopLogin
     * progress calls.
     */
    LoginActivity loginActivity;

    /**
     * Set true just before a request is sent and reset only in loginFail; success finishes the
     * activity instead.
     */
    private boolean inLogin = false;

    private void initView(View view) {
    }


    @OnClick(R.id.tv_login)
    public void login(){
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), hideViews);

        // While a request is pending, a press only shows the in-progress notice in yellow.
        if(! inLogin){
            String accaunt =  tv_input_1.getText().toString();
            // null means the text is neither an email address nor a matching mobile number, so the
            // user is told to fix the input and nothing is sent.
            if(currentType(accaunt) == null){
                loginActivity.showSnack(loginActivity.constraintLayout,getResources().getText(R.string
                                .login_input_notice).toString(),
                        false,Color.RED,Color.WHITE);
            }else {
                // Email accounts log in as LoginType.EMAIL and phone numbers as LoginType.MOBILE;
                // both mark a login in progress before calling VerifyModule.
                switch (currentType(accaunt)){
                    case EMAIL :
                        //发送请求
                        loginActivity.startLogin();
                        inLogin = true;
                        verifyModule.verifyNormalLogin(accaunt,tv_input2.getText().toString(),LoginType.EMAIL);

                        break;
                    case PHONE:
                        //发送请求
                        loginActivity.startLogin();
                        inLogin = true;
                        verifyModule.verifyNormalLogin(accaunt,tv_input2.getText().toString(),LoginType.MOBILE);
                        break;
                    default:
                        loginActivity.showSnack(loginActivity.constraintLayout,getResources().getText(R.string
                                        .login_input_notice).toString(),
                                false,Color.RED,Color.WHITE);
                }
            }
            // Runs after every attempt, whether valid or not.
            tv_input2.clearFocus();
        }else {
            loginActivity.showSnack(loginActivity.constraintLayout,
                    getResources().getText(R.string
                                    .in_logining).toString(),
                    false,Color.YELLOW,Color.WHITE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls, so binding happens only once per
        // fragment instance.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.normal_login, null);
            initView(rootView);
            unbinder = ButterKnife.bind(this, rootView);

        }

        //缓存的rootView需要判断是否已经被加载过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // A fresh VerifyModule is created on each onCreateView and given this fragment as its
        // callback.
        verifyModule = new VerifyModule(getActivity());
        verifyModule.setNormalLoginInterface(this);

        hideViews.add(tv_input_1);
        hideViews.add(tv_input2);

        loginActivity = (LoginActivity)getActivity();

        return rootView;
    }


    @Override
    public void loginSuccess(String ownId, String imagePath, LoginType type,String memId,String checkCode) {
        // Expects a UserCache entry to already exist in the cache; only its own ID is replaced
        // before it is written back.
        LoginSuccessBean mLoginSuccessBean = new LoginSuccessBean(type,ownId,imagePath,memId,checkCode);
        //存入缓存
        final ACache mCache = ACache.get(getActivity());
        mCache.put("LoginSuccess",mLoginSuccessBean);
        UserCache userCache = (UserCache)mCache.getAsObject("UserCache");
        userCache.setOwnID(mLoginSuccessBean.getOwnId());
        mCache.put("UserCache",userCache);
        // Stores the string "1" under "refresh" next to the new login data.
        mCache.put("refresh","1");
        loginActivity.showSnack(loginActivity.constraintLayout,
                getResources().getText(R.string.verify_login_success).toString(),
                false,Color.GREEN,Color.WHITE);
        // Posted as sticky so subscribers that register after this activity finishes still receive
        // the login result.
        EventBus.getDefault().postSticky(mLoginSuccessBean);
        loginActivity.stopLogin();
        getActivity().finish();
    }

    @Override
    public void loginFail(String message) {
        loginActivity.showSnack(loginActivity.constraintLayout,
                message, false,
                Color.RED, Color.WHITE);
        loginActivity.stopLogin();
        // Allows the next press to send a new request.
        inLogin = false;
    }

    private QuickLoginMode currentType(String mode){
        Pattern p1 = Pattern.compile(
                "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        Pattern p2 = Pattern.compile(
                "^1[3457869]\\d{9}$");

        Matcher m1 = p1.matcher(mode);
        Matcher m2 = p2.matcher(mode);
        if(m1.matches()){
            return QuickLoginMode.EMAIL;
        }else if(m2.matches()){
            return QuickLoginMode.PHONE;
        }else{
            return null;
        }


    }


}
