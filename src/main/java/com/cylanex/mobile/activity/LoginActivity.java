/*
 * Runs the login screen. onCreate sets the locale, binds views, registers with EventBus, fills the
 * quick-login list and shows the first of two login fragments. switchMode swaps the two fragments
 * inside R.id.content. Tapping the WeChat entry starts the WeChat link. The reply comes back as a
 * sticky LoginData event, and weChatLoginSync handles it on a background job: it exchanges the
 * code for a token, reads the user info, registers with the server, stores the result in ACache
 * and shows a notice. The progress dialog inherited from BaseActivity is shared by startLogin,
 * stopLogin and that job, and onDestroy releases it.
 */
package com.cylanex.mobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylanex.mobile.R;
import com.cylanex.mobile.adapter.QuickLoginAdapter;
import com.cylanex.mobile.application.BaseActivity;
import com.cylanex.mobile.application.MainApplication;
import com.cylanex.mobile.bean.LoginBeanView;
import com.cylanex.mobile.bean.LoginData;
import com.cylanex.mobile.bean.LoginSuccessBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.bean.WeLoginTempCode;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.enumm.LoginType;
import com.cylanex.mobile.enumm.QuickLoginMode;
import com.cylanex.mobile.fragment.NormalLoginFragment;
import com.cylanex.mobile.fragment.VerifyLoginFragment;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.log.MyLog;
import com.cylanex.mobile.utils.LoginWeChatUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements QuickLoginAdapter.QuickItemInterface {
    private String                          TAG = LoginActivity.class.getSimpleName();
    private NormalLoginFragment             normalLoginFragment;
    private FragmentManager                 fragmentManager;
    private VerifyLoginFragment             verifyLoginFragment;
    @BindView(R.id.main)
    public ConstraintLayout                 constraintLayout;
    @BindView(R.id.tv_privicy)
    public TextView                         tv_privicy;
    @BindView(R.id.tv_switch)
    public TextView                         tv_switch;
    @BindView(R.id.rv_login)
    public RecyclerView                     rv_login;
    private QuickLoginAdapter               quickLoginAdapter;
    /**
     * True while fragment index 0 is shown. switchMode flips it and derives both the tab index and
     * the switch label from the new value.
     */
    private boolean                         currentNormalMode = true;
    /**
     * Backing list for quickLoginAdapter. initView adds the single WeChat entry, so WE_LOGIN is
     * the only mode itemClick receives.
     */
    private List<LoginBeanView>loginBeanViews = new LinkedList<>();

    @OnClick(R.id.tv_leave)
    public void leave(){finish();}

    @OnClick(R.id.tv_privicy)
    public void openPrivicy(){
        try{
            // Hands the agreement page to whatever app handles ACTION_VIEW. startActivity throws
            // when no such app exists, and the catch turns that into a logged stack trace instead
            // of a crash.
            Uri uri = Uri.parse("https://www.conference.example/agreement.html");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_switch)
    public void switchMode(){
        // Example: starting from true, the first tap gives false, so tab 1 is shown and the label
        // becomes verify_login_title. A second tap returns to tab 0 and dynamic_login_title.
        currentNormalMode = !currentNormalMode;
        setTabSelection(currentNormalMode?0:1);
        tv_switch.setText(getText(currentNormalMode?R.string.dynamic_login_title:R.string.verify_login_title).toString());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MainApplication.getInstance().addActivity(this);
        // The locale is applied before initView reads string resources, so the list label and
        // privacy text come out in the chosen language.
        initLocal();
        // Binding must follow setContentView because the binding looks views up in the window's
        // decor view.
        ButterKnife.bind(this);
        // weChatLoginSync is a sticky subscriber, so a LoginData posted before this activity
        // existed is delivered as soon as it registers. By then the views it uses are already
        // bound.
        EventBus.getDefault().register(this);
        // Must be set before setTabSelection, which begins its transaction on this manager.
        fragmentManager                         = getSupportFragmentManager();
        initView();
        setTabSelection(0);
        InitializationLanguage();
    }

    /**
     * Shows the shared progress dialog with the logging-in message. stopLogin cancels the same
     * dialog.
     */
    public void startLogin() {
        mProgressDlg.setMessage(getText(R.string.in_logining));
        mProgressDlg.show();
    }

    public void stopLogin() {
        mProgressDlg.cancel();
    }

    private void initView() {
        loginBeanViews.add(new LoginBeanView(R.drawable.wechat_login,getText(R.string.login_name_wechat).toString(), QuickLoginMode.WE_LOGIN));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);  //新建一个线性布局管理器
        rv_login.setLayoutManager(manager);                                                                 //设置recyclerview的布局管理器
        quickLoginAdapter = new QuickLoginAdapter(this,loginBeanViews);                                          //适配器
        quickLoginAdapter.setQuickItemInterface(this);
        rv_login.setAdapter(quickLoginAdapter);
        // Builds HTML from an empty grey span, a space entity and the second privacy string in
        // blue. Html.fromHtml turns this into styled text.
        String content = "<font color=\"#4a505e\"></font>"+"&nbsp"+"<font color=\"#349fff\">"+ getText(R.string.login_privicy_part_2) +"</font>";
        tv_privicy.setText(Html.fromHtml(content));
    }

    /**
     * Index 0 selects the normal fragment and 1 the verify fragment. Any other value only hides
     * both. Each fragment is created and added with a tag on its first selection and only shown
     * afterwards, so it keeps its state across switches.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (normalLoginFragment == null) {
                    normalLoginFragment = new NormalLoginFragment();
                    transaction.add(R.id.content, normalLoginFragment, "normalLoginFragment");
                } else {
                    transaction.show(normalLoginFragment);
                }
                break;
            case 1:
                if (verifyLoginFragment == null) {
                    verifyLoginFragment = new VerifyLoginFragment();
                    transaction.add(R.id.content, verifyLoginFragment, "verifyLoginFragment");
                } else {
                    transaction.show(verifyLoginFragment);
                }
                break;
            default:
                break;
        }
        // The hide and the add or show take effect together in this one commit.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // A fragment that is still null was never added, so there is nothing to hide.
        if (normalLoginFragment != null) {
            transaction.hide(normalLoginFragment);
        }
        if (verifyLoginFragment != null) {
            transaction.hide(verifyLoginFragment);
        }
    }

    private void InitializationLanguage() {
    }

    @Override
    public void itemClick(QuickLoginMode quickLoginMode) {
        switch (quickLoginMode){
            case WE_LOGIN:
                // Only a flag of 0 or -1 produces a toast. Any other return value leaves the
                // screen unchanged.
                int flag = LoginWeChatUtil.getInstance(LoginActivity.this).linkWechat();
                switch (flag){
                    case 0:
                        Toast.makeText(LoginActivity.this,getText(R.string.wechat_login_process).toString(),Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(LoginActivity.this,getResources().getString(R.string.wechat_notInstalled),Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The dialog is cancelled and dropped before the activity goes away.
        if (mProgressDlg != null) {
            mProgressDlg.cancel();
            mProgressDlg = null;
        }
        // Removing the sticky LoginData stops a later LoginActivity from receiving and
        // reprocessing the same code when it registers.
        EventBus.getDefault().removeStickyEvent(LoginData.class);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void weChatLoginSync(LoginData loginData){
        // The first parameter carries the code that getAccessInfo exchanges for the openid,
        // unionid and access token.
        String code = loginData.getParam1();
        mProgressDlg.show();
        mProgressDlg.setMessage(getText(R.string.local_verifing));
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WeLoginTempCode weLoginTempCode = LoginWeChatUtil.getInstance(LoginActivity.this).getAccessInfo(code);
                try{
                    // A null result means the token exchange failed and produces the token-failure
                    // notice.
                    if(weLoginTempCode != null){
                        String userInfo = LoginWeChatUtil.getInstance(LoginActivity.this).getUserInfo(weLoginTempCode.getOpenid(),weLoginTempCode.getAccess_token());
                        JSONObject jsonBody = new JSONObject(userInfo);
                        if(jsonBody.get("headimgurl").toString() != null) {
                            String regisSuccess = LoginWeChatUtil.getInstance(LoginActivity.this).getWeChatRegister(weLoginTempCode.getOpenid(), weLoginTempCode.getUnionid(), jsonBody.get("headimgurl").toString(), jsonBody.get("nickname").toString());
                            // the response carries the login check code, so its body is not logged
                            MyLog.v(TAG,"regisSuccess","");
                            try {
                                JSONObject jsonBodyDataData = new JSONObject(regisSuccess);
                                // A code of "0" means success. The memid, checkCode, ownid and
                                // image_path fields of "data" are then read and packed into a
                                // WECHAT-type LoginSuccessBean.
                                if(jsonBodyDataData.getString("code").equals("0")){
                                    jsonBodyDataData = (JSONObject)jsonBodyDataData.get("data");
                                    String memid =jsonBodyDataData.get("memid").toString();
                                    String checkCode = jsonBodyDataData.get("checkCode").toString();
                                    String ownid = jsonBodyDataData.get("ownid").toString();
                                    String image_path = jsonBodyDataData.get("image_path").toString();
                                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean(LoginType.WECHAT,ownid,image_path,memid,checkCode);
                                    // Stores the bean under "LoginSuccess", copies its own id into
                                    // the cached UserCache and sets "refresh" to "1". These are
                                    // the keys other screens read from ACache.
                                    ACache mCache = ACache.get(LoginActivity.this);
                                    mCache.put("LoginSuccess",loginSuccessBean);
                                    UserCache cacheBean = ((UserCache) mCache.getAsObject("UserCache"));
                                    cacheBean.setOwnID(loginSuccessBean.getOwnId());
                                    mCache.put("UserCache",cacheBean);
                                    mCache.put("refresh", "1");
                                    MyLog.v(TAG,getText(R.string.welogin_success).toString(),"");
                                    // Only the success notice passes finish=true and closes the
                                    // activity. Every failure notice leaves the screen open so the
                                    // user can try again.
                                    showNotice(getText(R.string.welogin_success).toString(),Color.GREEN,Color.WHITE,true);
                                } else {
                                    showNotice(getText(R.string.welogin_fail).toString(),Color.RED,Color.WHITE,false);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                MyLog.v(TAG,getText(R.string.welogin_fail).toString(),e.getMessage());
                                showNotice(getText(R.string.welogin_fail).toString()+e.getMessage(),Color.RED,Color.WHITE,false);
                            }
                        }
                    }else{
                        MyLog.v(TAG,getText(R.string.welogin_token_fail).toString(),"");
                        showNotice(getText(R.string.welogin_token_fail).toString(),Color.RED,Color.WHITE,false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    MyLog.v(TAG,getText(R.string.welogin_fail).toString(),"");
                    showNotice(getText(R.string.welogin_fail).toString(),Color.RED,Color.WHITE,false);
                }
            }
        };
        executorService.submit(runnable,500);
    }
    /**
     * Called from the background job, whose thread may have no Looper. One is prepared only when
     * missing, because Looper.prepare throws on a thread that already has one.
     */
    private void showNotice(String content,int backColor,int textColor,boolean finish){
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        showSnack(constraintLayout,content,false,backColor,textColor);
        if(finish){
            finish();
            MyLog.v(TAG,"消息","关闭");
        }
        mProgressDlg.cancel();
        Looper.loop();
    }

    @Override
    public void initLocal() {
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if(Preferences.getLanguage().equals("Cn")){
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }else{
            config.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(config, dm);
    }
}
