/*
 * Base activity that loads a layout named after its own class, puts a custom title bar into the
 * support action bar, and places a centered progress bar over the content. It also gives
 * subclasses helpers for switching fragments, dialogs, toasts and images. Background work runs on
 * a shared static pool of 10 threads or in MyAsyncTask, and results come back to the main thread
 * through mADHandler. The handler's fixed codes show toasts or play the error sound, and every
 * other code goes to onHandleMessage. MyAsyncTask fetches a URL by GET or POST, optionally through
 * ADCacheManager, shows and hides the progress style chosen at construction, and sends the reply
 * to onSuccess, onFailure or other hooks by its code field. Images are stored as files named by
 * the MD5 of their URL; a missing file is downloaded, and message 10001 then calls onRefresh while
 * runningFlag, which follows onStart, onResume and onPause, is still true.
 */
package com.zaltavo.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltavo.activities.R;
import com.zaltavo.cache.ADCacheConfig;
import com.zaltavo.cache.ADCacheManager;
import com.zaltavo.config.ADConfig;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADSoundManager;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.utils.MD5;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADBaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * CONNGET and CONNPOST select the request method in MyAsyncTask; any other connectType,
     * including the default 0, makes no request at all.
     */
    public static final int CONNGET = 1;
    public static final int CONNPOST = 2;
    /**
     * Progress styles passed to showAlert and hideAlert; NO_PROGRESS_ALERT matches neither case
     * there, so nothing is shown or hidden.
     */
    public static final int NO_PROGRESS_ALERT = 0;
    public static final int SHOW_PGS_DIALOG = 1;
    public static final int SHOW_PGS_BAR = 2;
    private String mPackageName = "";
    private String mClassName = "";
    /**
     * True from onStart or onResume until onPause. Download reads it on a pool thread both before
     * and after fetching, so a paused activity gets no refresh message.
     */
    private boolean runningFlag = true;

    public FragmentManager mFragmentManager;
    public FragmentTransaction mFragmentTransaction;

    public ActionBar adActionBar;
    public LayoutInflater mLayoutInflater;
    public ProgressDialog mProgressDialog;
    public ProgressBar mProgressBar;
    public TextView mTxtTitle;
    public Button mBtnTitleRight;
    public Button mBtnTitleLeft;
    public RelativeLayout adTitlePanel;
    public Resources mResources;
    /**
     * Decoded images keyed by absolute file path, filled by getDrawable and kept for the
     * activity's lifetime. It also holds the error placeholder for files that failed to decode, so
     * those files are not decoded again.
     */
    private Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

    public ADSoundManager mSoundManager;
    /**
     * Key under which onCreate registers the error sound, later played by the handler and by
     * onFailure.
     */
    public String SOUND_ERROR = "error";
    private int mLayoutResId;
    /**
     * Set by the first exitBy2Click call and cleared by that call's timer 2000 ms later.
     */
    public Boolean isExit = false;
    /**
     * When true, the error message codes and onFailure also play SOUND_ERROR; it starts false.
     */
    public boolean playAlertSound;

    /**
     * Static, so one pool of 10 threads is shared by every activity that extends this class;
     * doAsync and the downloads started by getDrawable queue here.
     */
    public static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);

    @SuppressLint("HandlerLeak")
    public Handler mADHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 10002, 10003, 10009 and 10010 play the error sound when enabled and then show
            // a toast; 10008 only plays the sound; 10004 and 10005 only show a toast; 10001 is the
            // refresh sent by Download. Subclasses should pick other values for their own codes,
            // since only unlisted codes reach onHandleMessage.
            switch (msg.what) {
                case 10001:
                    onRefresh();
                    break;

                case 10002:
                    if (playAlertSound) {
                        mSoundManager.playSound(SOUND_ERROR);
                    }
                    ADToastS("获取数据出错,请检查网络或重试!");
                    break;

                case 10003:
                    if (playAlertSound) {
                        mSoundManager.playSound(SOUND_ERROR);
                    }
                    ADToastS("数据解析出错!");
                    break;

                case 10010:
                    if (playAlertSound) {
                        mSoundManager.playSound(SOUND_ERROR);
                    }
                    ADToastS("连接超时,请重试!");
                    break;

                case 10004:
                    ADToastS("操作成功!");
                    break;

                case 10005:
                    ADToastS("暂无数据!");
                    break;

                case 10008:
                    if (playAlertSound) {
                        mSoundManager.playSound(SOUND_ERROR);
                    }
                    break;

                case 10009:
                    if (playAlertSound) {
                        mSoundManager.playSound(SOUND_ERROR);
                    }
                    ADToastS("插入数据出错!");
                    break;

                default:
                    onHandleMessage(msg);
                    break;
            }
        }

    };

    /**
     * Hook for subclass message codes; the default ignores them.
     */
    protected void onHandleMessage(Message msg) {

    }

    /**
     * 重写该方法以重新刷新数据
     */
    protected void onRefresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the activity opens, even if a text field takes
        // focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mResources = getResources();
        // Must be set before initActionBar, which inflates the title bar with this inflater.
        mLayoutInflater = this.getLayoutInflater();

        // The content view is set here, before the progress bar is added, so addContentView puts
        // the bar on top of the layout.
        init();

        initActionBar();

        mProgressBar = new ProgressBar(this);
        // addContentView puts the bar in the window's content frame next to the layout, so with
        // these parameters it sits centered over it. It stays INVISIBLE until showAlert.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addContentView(mProgressBar, params);
        mProgressBar.setVisibility(View.INVISIBLE);

        mSoundManager = new ADSoundManager(this);
        // Registers the error sound under SOUND_ERROR so that later playSound calls have something
        // to play.
        mSoundManager.addSound(SOUND_ERROR, R.raw.ad_crush);
        // 获取碎片管理者对象，进行碎片操作
        mFragmentManager = getFragmentManager();
        // The listener only logs the back stack size after each change.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                ADDebugger.LogDeb("manager:" + mFragmentManager.getBackStackEntryCount());

            }
        });
    }

    /**
     * Maps the class's simple name to a layout with the same base name. For LoginActivity the
     * length is 13, position is 13 - 8 = 5 and resName is "login". The cut counts characters
     * without checking the suffix, so MainScreen gives "ma", and a name shorter than eight
     * characters makes substring throw outside the try.
     */
    private void init() {

        mPackageName = getPackageName();
        mClassName = this.getClass().getSimpleName();
        int position = mClassName.length() - "Activity".length();
        String resName = mClassName.toLowerCase(Locale.ENGLISH).substring(0,
                position);
        Resources mRes = getResources();
        // getIdentifier returns 0 when no such layout exists. setContentView(0) then throws a
        // resource-not-found exception, which the catch swallows, so the activity runs with no
        // layout of its own.
        mLayoutResId = mRes.getIdentifier(resName, "layout", mPackageName);
        try {
            setContentView(mLayoutResId);

        } catch (Exception e) {
            System.err.println("Find Layout Error! ");
        }
    }

    /**
     * 通过碎片管理者对象开启Fragment事务，进行加载操作
     */
    public void startFragment(int containerViewId, Fragment fragment,
                              Fragment targetFragment, boolean isBack) {

        // Same as the five-argument version, with animation turned off.
        startFragment(containerViewId, fragment, targetFragment, false, isBack);

    }

    /**
     * 通过碎片管理者对象开启Fragment事务，进行加载操作
     */
    @SuppressLint("CommitTransaction")
    public void startFragment(int containerViewId, Fragment fragment,
                              String tag, boolean isAnim) {
        // The transaction is also stored in mFragmentTransaction, which each startFragment call
        // overwrites.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (isAnim) {
            // This two-argument animation set has no pop animations, so going back through this
            // entry is not animated.
            mFragmentTransaction.setCustomAnimations(
                    R.anim.push_right_in,
                    R.anim.push_left_out);
        }
        // With an empty back stack the first fragment is added. After that the container's
        // contents are replaced, and remove(fragment) is queued first whenever the tag is already
        // in use.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            if (mFragmentManager.findFragmentByTag(tag) != null) {
                mFragmentTransaction.remove(fragment);
            }
            mFragmentTransaction.replace(containerViewId, fragment, tag);
        } else {
            mFragmentTransaction.add(containerViewId, fragment, tag);
        }
        // Every call pushes a back stack entry named after this base class, so each back press
        // pops one of these transactions.
        mFragmentTransaction.addToBackStack(ADBaseActivity.class
                .getSimpleName());
        mFragmentTransaction.commit();
    }

    /**
     * 显示目标Fragment（已存在则直接显示，否则添加），并隐藏当前Fragment
     *
     * @param isBack          是否加入回退栈；targetFragment 与 currentFragment 可以相同
     */
    public void startFragment(int containerViewId, Fragment currentFragment,
                              Fragment targetFragment, boolean isAnim, boolean isBack) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (isAnim) {
            mFragmentTransaction.setCustomAnimations(
                    R.anim.push_right_in,
                    R.anim.push_left_out,
                    R.anim.push_left_in,
                    R.anim.push_right_out);
        }
        // Fragments are looked up by their class's simple name, which add also uses as the tag, so
        // only one fragment per class is tracked. If one of that class was added before, the
        // target is shown instead of added.
        if (mFragmentManager.findFragmentByTag(targetFragment.getClass()
                .getSimpleName()) != null) {
            mFragmentTransaction.show(targetFragment);
        } else {
            mFragmentTransaction.add(containerViewId, targetFragment,
                    targetFragment.getClass().getSimpleName());
        }
        // Hiding instead of removing keeps the current fragment's views and state for a later
        // show. Passing the same fragment as both current and target skips the hide.
        if (currentFragment != null && currentFragment != targetFragment) {
            mFragmentTransaction.hide(currentFragment);
        }
        // Without isBack, the back key cannot undo this switch.
        if (isBack) {
            mFragmentTransaction.addToBackStack(ADBaseActivity.class
                    .getSimpleName());
        }
        mFragmentTransaction.commit();
    }

    /**
     * Same show-or-add and hide steps as above, with the caller's four animation resources for
     * enter, exit, pop enter and pop exit.
     */
    public void startFragment(int containerViewId, Fragment currentFragment,
                              Fragment targetFragment, int in, int out, int popin,
                              int popout, boolean isBack) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setCustomAnimations(in, out, popin, popout);
        if (mFragmentManager.findFragmentByTag(targetFragment.getClass()
                .getSimpleName()) != null) {
            mFragmentTransaction.show(targetFragment);
        } else {
            mFragmentTransaction.add(containerViewId, targetFragment,
                    targetFragment.getClass().getSimpleName());
        }
        if (currentFragment != null && currentFragment != targetFragment) {
            mFragmentTransaction.hide(currentFragment);
        }

        if (isBack) {
            mFragmentTransaction.addToBackStack(ADBaseActivity.class
                    .getSimpleName());
        }
        mFragmentTransaction.commit();
    }

    public FragmentManager getADFragmentManager() {

        return mFragmentManager;

    }

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity call made through this activity slides the new screen in from
        // the right.
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    protected void startActivityWithAni(Intent intent, int in, int out) {
        // Calls the superclass directly, so the override above does not apply its own transition
        // in place of these animations.
        super.startActivity(intent);
        overridePendingTransition(in, out);
    }

    protected void startActivityforResultWithAni(Intent intent,
                                                 int requestCode, int in, int out) {
        // Applies the given transition after a start for result; the result comes back through
        // onActivityResult.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(in, out);
    }

    public void initActionBar() {
        // This is null when the theme has no action bar. The title fields then stay null, and the
        // title setters below catch the resulting NullPointerException.
        adActionBar = getSupportActionBar();
        if (adActionBar != null) {
            adActionBar.setDisplayHomeAsUpEnabled(false);
            adActionBar.setHomeButtonEnabled(true);
            adActionBar.setDisplayShowCustomEnabled(false);
            adActionBar.setDisplayShowTitleEnabled(false);
            // The default title is turned off and custom display is turned on, so only the
            // inflated ad_titlebar panel shows, stretched to the bar's full size.
            adActionBar.setDisplayShowCustomEnabled(true);

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            adTitlePanel = (RelativeLayout) mLayoutInflater.inflate(
                    R.layout.ad_titlebar, null);
            adActionBar.setCustomView(adTitlePanel, params);

            // With AppCompat the custom view sits inside a Toolbar; zeroing its content insets
            // lets the panel reach both edges.
            Toolbar parent = (Toolbar) adTitlePanel.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            mBtnTitleLeft = (Button) adTitlePanel
                    .findViewById(R.id.ad_btn_title_left);
            mBtnTitleRight = (Button) adTitlePanel
                    .findViewById(R.id.ad_btn_title_right);
            mTxtTitle = (TextView) adTitlePanel.findViewById(R.id.ad_txt_title);

        }
    }

    /**
     * A null argument leaves that element untouched, and an empty title counts as null. Non-null
     * button text shows the button and sends its clicks to onClick. If all three are null the
     * action bar is hidden, and the method still goes on to color the hidden panel.
     */
    public void setADTitleContent(String left, String title, String right) {
        if (left == null && title == null && right == null && adActionBar != null) {
            adActionBar.hide();
        }
        try {
            // A value of -1 in ADConfig.TITLE_BAR_THEME_COLOR means no theme color has been set,
            // so the platform's dark background is used.
            if (ADConfig.TITLE_BAR_THEME_COLOR == -1) {
                adTitlePanel.setBackgroundColor(mResources
                        .getColor(android.R.color.background_dark));
            } else {
                adTitlePanel.setBackgroundColor(ADConfig.TITLE_BAR_THEME_COLOR);
            }

            if (left != null) {
                mBtnTitleLeft.setVisibility(View.VISIBLE);
                mBtnTitleLeft.setText(left);
                mBtnTitleLeft.setOnClickListener(this);
            }

            if (title != null && !title.equals("")) {
                mTxtTitle.setVisibility(View.VISIBLE);
                mTxtTitle.setText(title);
            }
            if (right != null) {
                mBtnTitleRight.setVisibility(View.VISIBLE);
                mBtnTitleRight.setText(right);
                mBtnTitleRight.setOnClickListener(this);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            ADDebugger.LogDeb("没有包含title视图");

        }
    }

    /**
     * Changes only the text; a title view that setADTitleContent never made visible stays as it
     * was.
     */
    public void setADTitle(String title) {
        if (mTxtTitle != null) {
            mTxtTitle.setText(title);
        }
    }

    public TextView getADTitle() {
        return mTxtTitle;
    }

    public Button getADTitleBtnLeft() {
        return mBtnTitleLeft;
    }

    public Button getADTitleBtnRight() {
        return mBtnTitleRight;
    }

    public void setADTitleBackgroundColor(int color) {
        try {

            // The color is written to the shared static config, so title bars colored later by
            // setADTitleContent, in this activity or another, use it too.
            ADConfig.TITLE_BAR_THEME_COLOR = color;
            adTitlePanel.setBackgroundColor(ADConfig.TITLE_BAR_THEME_COLOR);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setADTitleTextColor(int color) {
        try {

            mTxtTitle.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setADTitleBackgroundDrawable(Drawable drawable) {
        try {
            adTitlePanel.setBackgroundDrawable(drawable);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setADLeftDrawable(Drawable drawable) {
        try {
            mBtnTitleLeft.setBackgroundDrawable(drawable);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setADRightDrawable(Drawable drawable) {
        try {
            mBtnTitleRight.setBackgroundDrawable(drawable);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Title buttons are dispatched by id. A subclass that overrides onClick must call super to
        // keep onADTitleLeftClick and onADTitleRightClick working.
        if (v.getId() == R.id.ad_btn_title_left) {
            onADTitleLeftClick();
        } else if (v.getId() == R.id.ad_btn_title_right) {
            onADTitleRightClick();
        }

    }

    public void onADTitleLeftClick() {

    }

    public void onADTitleRightClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops pending downloads from sending refresh messages while the activity is not in the
        // foreground.
        runningFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        runningFlag = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, including returns from other activities, so subclasses reload
        // their data each time the activity becomes visible.
        onPrepareData();
        runningFlag = true;
    }

    protected void onPrepareData() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected final void sendMessage(int what) {
        // obtainMessage takes a message from the shared pool with mADHandler as its target. Pool
        // threads can call this because the handler runs the message on the main looper.
        mADHandler.sendMessage(mADHandler.obtainMessage(what));
    }

    /**
     * Read only by showAlert and hideAlert for SHOW_PGS_DIALOG; with no dialog set, that style
     * shows nothing.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {

        mProgressDialog = progressDialog;
    }

    /**
     * 异步
     *
     * @param task
     */
    protected void doAsync(Runnable task) {
        // The task runs off the main thread, so any UI work must go back through the handler, for
        // instance with sendMessage.
        mThreadPool.execute(task);
    }

    /**
     * An inner class, so each task holds the activity and uses its progress views, sound and
     * dialogs. Subclasses implement onSuccess and may override the other hooks; the first execute
     * parameter is the URL.
     */
    abstract public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        private int connectType = 0;
        private String queryString = "";
        /**
         * Defaults to SHOW_PGS_BAR, which is kept by the constructors that take no style.
         */
        private int showProgressStyle = 2;
        /**
         * When non-null, doInBackground checks the cache before making any request.
         */
        private String cacheKey = null;
        private ADCacheConfig cacheconfig = null;
        /**
         * 0 selects the ConnGet or ConnPost overload that takes no timeout argument.
         */
        private int timeOut = 0;

        public MyAsyncTask(int connectType, ADCacheConfig cacheConfig) {
            this.cacheconfig = cacheConfig;
            this.connectType = connectType;
        }

        public MyAsyncTask(int connectType, String queryString, int ProgressStyle) {
            this.connectType = connectType;
            this.queryString = queryString;
            showProgressStyle = ProgressStyle;
        }

        /**
         * 使用timeout
         *
         * @param connectType
         * @param queryString
         * @param ProgressStyle
         * @param timeout
         */
        public MyAsyncTask(int connectType, String queryString, int ProgressStyle, int timeout) {
            this.connectType = connectType;
            this.queryString = queryString;
            showProgressStyle = ProgressStyle;
            timeOut = timeout;
        }

        public MyAsyncTask(int connectType, String queryString, String cacheKey, ADCacheConfig cacheConfig) {
            this.connectType = connectType;
            this.queryString = queryString;
            this.cacheconfig = cacheConfig;
            this.cacheKey = cacheKey;
        }

        public MyAsyncTask(ADCacheConfig cacheConfig) {
            this.cacheconfig = cacheConfig;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the indicator is visible for the
            // whole request.
            showAlert(showProgressStyle);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {

            // Checked only once, before any work starts; a later cancel is seen only by AsyncTask
            // when it chooses between onPostExecute and onCancelled.
            if (isCancelled()) {
                return "canceled";
            }
            String result = null;
            if (cacheKey != null) {
                // The lookup key is the MD5 of the URL in params[0], not of cacheKey; a hit
                // returns without touching the network.
                result = ADCacheManager.getCacheValue(MD5.MD5(params[0]));
            }
            if (result == null) {
                try {
                    if (connectType == CONNGET) {
                        if (timeOut == 0) {
                            result = new ADUtils().ConnGet(params[0], queryString);
                        } else {
                            result = new ADUtils().ConnGet(params[0], queryString, timeOut);
                        }
                    } else if (connectType == CONNPOST) {
                        if (timeOut == 0) {
                            result = new ADUtils().ConnPost(params[0], queryString);
                        } else {
                            result = new ADUtils().ConnPost(params[0], queryString, timeOut);
                        }
                    }
                    // With any cacheconfig a result that came in is stored under the URL hash; a
                    // timeout or no result is not.
                    if (cacheconfig != null && result != null && !result.equals("timeout")) {
                        ADCacheManager.addCache(MD5.MD5(params[0]), result, cacheconfig);
                    }
                    // A "timeout" reply is never cached. With both cacheKey and cacheconfig set,
                    // the result is stored again: under the URL hash when queryString is null,
                    // otherwise under the hash of cacheKey.
                    if (!result.equals("timeout")) {
                        if (cacheKey != null && cacheconfig != null) {
                            if (queryString == null) {
                                ADCacheManager.addCache(MD5.MD5(params[0]),
                                        result, cacheconfig);
                            } else {
                                ADCacheManager.addCache(MD5.MD5(cacheKey),
                                        result, cacheconfig);
                            }

                        }
                    }
                    return result;
                } catch (Exception e) {

                    // Any exception from the request or the cache makes the task return null,
                    // which onPostExecute treats as a network error.
                    e.printStackTrace();
                    return null;
                }
            } else {
                return result;
            }

        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {
            ADDebugger.LogInfo("RESULT---" + result);
            super.onPostExecute(result);
            // The progress style chosen at construction is hidden before any hook runs.
            hideAlert(showProgressStyle);
            // Routing for replies that are not JSON: null or "" shows toast 10002 and calls
            // onNetworkError; "timeout" and "filenotfound" call their own hooks; "false" counts as
            // a network error; any other text shows toast 10002 and goes to
            // onOtherDataProcess(String).
            if (result != null && !result.equals("")) {
                if (result.equals("canceled")) {
                    ADDebugger.LogInfo("Task was canceled!!");
                } else if (result.equals("timeout")) {
                    onTimeoutError();
                } else if (result.equals("filenotfound")) {
                    onFileNotFoundError();
                } else {

                    Map<?, ?> m = new HashMap<Object, Object>();
                    // Only text that starts with { and ends with } is parsed. A reply without a
                    // "data" key is first passed to onOtherDataProcess(String), then still parsed
                    // and routed by its code.
                    if (result.startsWith("{") && result.endsWith("}")) {
                        if (!result.contains("\"data\"")) {
                            onOtherDataProcess(result);
                        }
                        m = ADUtils.bindDataToModel(result);

                        if (m != null) {
                            // String.valueOf turns a missing code into "null", which falls through
                            // to onFailure. For {"code":"0","msg":"x"} there is no data key, so
                            // onOtherDataProcess(String) runs first, and then onFailure shows a
                            // dialog with x.
                            String code = String.valueOf(m.get("code"));

                            if (code.equals("1")) {

                                onSuccess(m);
                            } else if (code.equals("error")) {

                                onOtherDataProcess(m);

                            } else {

                                onFailure(m);
                            }
                        } else {
                            onOtherDataProcess(result);
                        }
                    } else if (result.equals("false")) {
                        onNetworkError();
                        sendMessage(10002);
                    } else {
                        sendMessage(10002);
                        onOtherDataProcess(result);
                    }
                }
            } else {
                sendMessage(10002);
                onNetworkError();
            }
            // Runs after every branch above. AsyncTask skips onPostExecute for a cancelled task,
            // so doFinilly does not run in that case.
            doFinilly();

        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        protected void onCancelled() {
            // A cancelled task gets this call instead of onPostExecute, so the indicator must be
            // hidden here.
            hideAlert(showProgressStyle);

            super.onCancelled();
        }

        /**
         * Default failure handling: plays the error sound if enabled, then shows a modal dialog
         * with the reply's msg, or a generic network message when msg is missing.
         */
        protected void onFailure(Map<?, ?> map) {

            Object obj = map.get("msg");
            if (playAlertSound) {
                mSoundManager.playSound(SOUND_ERROR);
            }
            if (obj != null) {
                createDialog(map.get("msg").toString(), ADBaseActivity.this);
            } else {
                createDialog("未知的异常,请保证网络通畅", ADBaseActivity.this);
            }

        }

        abstract protected void onSuccess(Map<?, ?> map);

        protected void onOtherDataProcess(String result) {

        }

        protected void onOtherDataProcess(Map<?, ?> map) {

        }

        protected void onTimeoutError() {

        }

        protected void onFileNotFoundError() {

        }

        protected void onNetworkError() {

        }

        protected void doFinilly() {

        }
    }

    protected void processData(Map<?, ?> m) {

    }

    public Drawable getADDrawable(int resId) {
        return mResources.getDrawable(resId);
    }

    public String getADString(int resId) {
        return mResources.getString(resId);
    }

    public int getADDimen(int resId) {
        // Returns the dimension converted to whole pixels for the current display.
        return mResources.getDimensionPixelSize(resId);
    }

    /**
     * 通过URI下载图片的类
     *
     */
    public class Download implements Runnable {

        private File file;
        private String uri;

        public Download(File file, String uri) {
            this.file = file;
            this.uri = uri;
        }

        @Override
        public void run() {
            // Skips the download entirely if the activity was paused before the pool reached this
            // task.
            if (!runningFlag)
                return;
            try {
                try {
                    boolean success = ADUtils.download(file, uri);
                    // Refreshes only when the file was saved and the activity is still in the
                    // foreground. onRefresh then runs on the main thread and can call getDrawable
                    // again to pick up the new file.
                    if (success && runningFlag) {
                        sendMessage(10001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {

            }
        }
    }

    /**
     * Returns at once. If a file named MD5(url).png exists under ADConfig.FILE_IMG, it returns the
     * stored or freshly decoded image; otherwise it returns the error placeholder and downloads
     * the file on the pool. Each call made while the file is still missing queues another
     * download.
     */
    protected Drawable getDrawable(String url) {
        Drawable drawable = null;
        String uri = MD5.MD5(url);
        File f = new File(ADConfig.FILE_IMG, uri + ".png");
        if (f.exists() && f.isFile()) {
            Map<String, Drawable> map = Collections
                    .synchronizedMap(drawableMap);
            String key = f.getAbsolutePath();
            // The first request for a path decodes the file. Later calls reuse the stored
            // Drawable, so every view showing that image shares one instance.
            if (!map.containsKey(key)) {
                try {
                    drawable = Drawable.createFromPath(f.getAbsolutePath());
                    if (drawable == null) {
                        drawable = getADDrawable(R.drawable.ad_ic_pic_error);

                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    drawable = getADDrawable(R.drawable.ad_ic_pic_error);
                }
                map.put(key, drawable);
            } else {
                drawable = map.get(key);
                if (drawable == null) {
                    drawable = getADDrawable(R.drawable.ad_ic_pic_error);
                }
            }
        } else {
            drawable = this.getResources().getDrawable(
                    R.drawable.ad_ic_pic_error);
            doAsync(new Download(f, url));

        }

        return drawable;
    }

    /**
     * Both buttons use the caller's listeners, and a null listener just dismisses the dialog. c
     * must be able to host a window, such as an activity; errors while building or showing the
     * dialog are printed and swallowed.
     */
    public synchronized void createDialog(String title, String message,
                                          final Context c, DialogInterface.OnClickListener ok,
                                          DialogInterface.OnClickListener cancle) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, ok)
                    .setNegativeButton(android.R.string.cancel, cancle);
            AlertDialog ad = builder.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void createDialog(String message, final Context c) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            // Back and outside touches cannot dismiss the dialog; the empty OK listener only
            // closes it.
            builder.setTitle("温馨提示");
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }

                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the createDialog below, plus a cancel button that only dismisses. When isfinish is
     * true, OK finishes this activity, not c.
     */
    public synchronized void createAlertDialog(String message,
                                               final Context c, final boolean isfinish) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle("温馨提示");
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (isfinish) {
                                ADBaseActivity.this.finish();
                            }
                        }

                    }).setNegativeButton(android.R.string.cancel, null);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void createDialog(String message, final Context c,
                                          final boolean isfinish) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle("温馨提示");
            // OK is the only way out of the dialog; with isfinish it also closes this activity.
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (isfinish) {
                                ADBaseActivity.this.finish();
                            }
                        }

                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelTask(MyAsyncTask task) {
        // Only a RUNNING task is cancelled, so a task still PENDING in the queue or already
        // FINISHED is left alone. cancel(true) also interrupts the worker thread.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    /*
     * Toast SHort
     */
    public void ADToastS(String message) {

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /*
     * Toast LONG
     */
    public void ADToastL(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /*
     * Show ProgressDialog or ProgressBar
     */
    public void showAlert(int status) {
        // Unknown styles, including NO_PROGRESS_ALERT, do nothing; the bar is made visible only
        // when it is not already shown.
        switch (status) {
            case SHOW_PGS_DIALOG:
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                break;
            case SHOW_PGS_BAR:
                if (mProgressBar != null && !mProgressBar.isShown()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void hideAlert(int status) {

        switch (status) {
            case SHOW_PGS_DIALOG:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case SHOW_PGS_BAR:
                if (mProgressBar != null && mProgressBar.isShown()) {
                    // Hiding uses GONE while onCreate starts the bar as INVISIBLE; both keep it
                    // out of sight until showAlert sets VISIBLE again.
                    mProgressBar.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // An activity embedded in a parent activity sends back presses to the parent and
            // consumes them, so the parent decides what back does.
            Activity parent = getParent();
            if (parent == null) {
                return super.onKeyDown(keyCode, event);
            } else {
                parent.onKeyDown(keyCode, event);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two calls within 2000 ms exit. The first call arms isExit and a Timer thread clears it after
     * 2000 ms, then ends.
     */
    public void exitBy2Click() {
        Timer tExit;
        if (isExit == false) {
            isExit = true; // 准备退出
            ADToastS("再按一次退出程序");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel(); // the timer's thread ends with its one task
                }
            }, 2000L);// 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            // Second call inside the 2000 ms window: runs the doExit hook, finishes, then
            // System.exit(0) ends the whole process, including other activities and the shared
            // pool.
            doExit();
            this.finish();
            System.exit(0);
        }
    }

    /**
     * Hook run just before the process exits; the default does nothing.
     */
    public void doExit() {

    }
}
