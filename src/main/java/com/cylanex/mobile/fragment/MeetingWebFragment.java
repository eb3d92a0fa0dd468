/*
 * Shows a web page inside a full-width dialog anchored to the bottom of the screen, hosting an
 * AgentWeb-managed WebView in the layout's web container. The fragment keeps its own back history:
 * onPageFinished stores the last non-error URL in mLastUrl, each touch on the WebView pushes that
 * URL onto previous unless it is already on top, and the back button pops from that list. Failed
 * main-frame loads, 404/500 responses and error-looking page titles all swap in a local error
 * asset. Refresh reloads the current page, or reloads the last good URL while the error asset is
 * showing.
 */
package com.cylanex.mobile.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.just.library.AgentWeb;
import com.cylanex.mobile.R;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.log.MyLog;

import java.util.ArrayList;
import java.util.List;

public class MeetingWebFragment extends DialogFragment implements View.OnTouchListener, View.OnLongClickListener {
    private String TAG = MeetingWebFragment.class.getSimpleName();
    private String MainUrl;
    /**
     * Local asset shown in place of failed pages; it is set in onCreateDialog from the language
     * setting and compared against URLs to tell error loads from real ones.
     */
    private String errorUrl = null;
    private LayoutInflater inflater;
    private TextView tv_title, tv_back;
    private ImageButton tv_refresh,tv_ad_close;
    private String title;
    private Context context;
    private Dialog dialog;
    private View view;
    private AgentWeb mAgentWeb;
    /**
     * Back stack of page URLs, pushed in onTouch and popped by the back button; it never holds the
     * same URL twice in a row.
     */
    private List<String> previous = new ArrayList<>();
    /**
     * Last URL that finished loading other than errorUrl; stays null until the first real page
     * finishes, so refresh falls back to MainUrl.
     */
    private String mLastUrl;
    private LinearLayout mWebContainer;

    public void onAttach(Context context)
    {

        // Kept so onCreateDialog can build the dialog and inflater from it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Passes the URL and title through the arguments Bundle, which onCreateDialog reads; without
     * arguments no WebView is created.
     */
    public static MeetingWebFragment getInstance(String url, String title) {
        MeetingWebFragment instance = new MeetingWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        instance.setArguments(args);
        return instance;
    }

    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // context is still null if onAttach(Context) has not run, so the host activity is used
        // instead.
        if (context == null) {
            context = getActivity();
        }
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.bran_online_supervise_dialog);
        view = inflater.inflate(R.layout.web_request, null);
        tv_title = (TextView) view.findViewById(R.id.tv_ad_title);
        tv_back = (TextView)view.findViewById(R.id.ad_back);
        tv_ad_close = (ImageButton) view.findViewById(R.id.tv_ad_close);
        tv_refresh = (ImageButton) view.findViewById(R.id.tv_ad_refresh);
        mWebContainer = (LinearLayout) view.findViewById(R.id.web_container);
        // Both paths point into the app's assets, so showing the error page needs no network.
        if (Preferences.isChinese()) errorUrl = "file:///android_asset/error.html";
        else  errorUrl = "file:///android_asset/en_error.html";
        Bundle arguments = getArguments();
        // Everything touching mAgentWeb depends on this branch; with no arguments mAgentWeb stays
        // null and the refresh and back handlers throw, which their catch turns into closing the
        // dialog.
        if (null != arguments) {
            MainUrl = arguments.getString("url", "");
            tv_title.setText(arguments.getString("title", ""));
            // Builds the WebView inside mWebContainer with this fragment's clients and starts
            // loading MainUrl; the settings below are applied to the same WebView right after the
            // load begins.
            mAgentWeb = AgentWeb.with(getActivity())//传入Activity
                    .setAgentWebParent(mWebContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setWebViewClient(webViewClient)
                    .setWebChromeClient(webChromeClient)

                    .setSecutityType(AgentWeb.SecurityType.strict)
                    .createAgentWeb()
                    .ready()
                    .go(MainUrl);
            WebSettings webSettings =mAgentWeb.getWebCreator().get().getSettings();
            // The touch listener drives the back history; the long-click listener swallows long
            // presses.
            mAgentWeb.getWebCreator().get().setOnLongClickListener(this);
            mAgentWeb.getWebCreator().get().setOnTouchListener(this);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新浏览器窗口
            mAgentWeb.getWebCreator().get().setHorizontalScrollBarEnabled(false);//水平不显示，
            mAgentWeb.getWebCreator().get().setVerticalScrollBarEnabled(false);//垂直不显示，
        }
        tv_back.setOnClickListener(onClickListener);
        tv_ad_close.setOnClickListener(onClickListener);
        tv_refresh.setOnClickListener(onClickListener);
        // It must be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside or pressing back cancels the dialog, unlike MessageFragment.
        dialog.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Stretches the window to the screen width and sizes its height to the content, pinned to
        // the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // The dialog is closed first, then the WebView's cache and history are cleared before
        // AgentWeb destroys it, all before the superclass teardown.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (mAgentWeb != null) {
            mAgentWeb.clearWebCache();
            mAgentWeb.getWebCreator().get().clearHistory();
            mAgentWeb.getWebCreator().get().clearCache(true);
            mAgentWeb.destroyAndKill();//页面销毁
        }
        super.onDestroy();
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any exception while handling a click is printed and closes the dialog.
            try {
                switch (v.getId()) {
                    case R.id.tv_ad_close: {
                        dialog.cancel();
                    }
                    break;
                    case R.id.tv_ad_refresh: {
                        WebView webView = mAgentWeb.getWebCreator().get();
                        // getOriginalUrl equals errorUrl only while the error asset is displayed;
                        // reload would only show it again, so the last good URL (or MainUrl if
                        // none finished yet) is loaded instead.
                        if (errorUrl.equals(webView.getOriginalUrl())) {
                            String url = mLastUrl != null ? mLastUrl:MainUrl;
                            webView.loadUrl(url);
                        }else{
                            webView.reload();
                        }
                    }
                    break;
                    case R.id.ad_back: {
                        // Pops one entry per press, after dropping the current page if it is on
                        // top. Loading the popped URL can record it again on the next touch.
                        int size = previous.size();
                        if (size > 0 && previous.get(size - 1).equals(mLastUrl)) {
                            previous.remove(--size);
                        }
                        WebView webView = mAgentWeb.getWebCreator().get();
                        // Example: previous = [A, B], mLastUrl = B. B is dropped as the current
                        // page, size becomes 1, A is loaded and removed, leaving previous empty
                        // until the next touch pushes A again.
                        if(size > 0){
                            webView.loadUrl(previous.get(size-1));
                            previous.remove(size - 1);
                        }else{
                            // Nothing left to go back to, so back closes the dialog.
                            getDialog().cancel();
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialog.cancel();
            }
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The error asset is never recorded, so back and refresh always target a real page.
            if (!errorUrl.equals(url)) {
                mLastUrl = url;
                MyLog.v(TAG, "WebViewClient",mLastUrl);
            }
            super.onPageFinished(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 of the page itself replace the page. Other HTTP error codes are
            // shown as the server returns them, and sub-resource errors are ignored.
            if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                view.loadUrl("about:blank");// 避免出现默认的错误界面
                view.loadUrl(errorUrl);
                MyLog.v(TAG,"onReceivedHttpError", "reload1");
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Unlike onReceivedHttpError, any network-level failure of the page itself triggers
            // the error asset, whatever its cause.
            if (request.isForMainFrame()) {
                view.loadUrl("about:blank");// 避免出现默认的错误界面
                view.loadUrl(errorUrl);
                MyLog.v(TAG,"onReceivedError", "reload2");
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link itself, so navigation stays in the
            // dialog and onPageFinished keeps updating mLastUrl.
            return false;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Both branches load the error asset for the same title substrings, and newer API
            // levels also log. The match is plain substring and case-sensitive: a title "Room 404"
            // triggers it, while "error" in lower case does not.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error") ||
                        title.contains("找不到网页") ||  title.contains("网页无法打开") || title.contains("available")) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                    view.loadUrl(errorUrl);
                    MyLog.v(TAG,"onReceivedTitle", "reload3");
                }
            } else {
                MyLog.v(TAG,"reload4", "-");
                if (title.contains("404") || title.contains("500") || title.contains("Error") ||
                        title.contains("找不到网页") || title.contains("网页无法打开") || title.contains("available")) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                    view.loadUrl(errorUrl); // 加载自定义错误页面
                    MyLog.v(TAG,"onReceivedTitle", "reload3");
                }
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs on every touch event, not only taps, so the current page is pushed when the user
        // first touches it; the top-of-stack check keeps repeated events from pushing duplicates.
        // Returning false leaves the touch to the WebView.
        WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
        if (null != hitTestResult && null != mLastUrl) {
            if(!previous.isEmpty())	{
                if ((previous.get(previous.size()-1)).equals(mLastUrl))
                return false;
            }
            MyLog.v(TAG, "WebViewTlient",mLastUrl);
            previous.add(mLastUrl);
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            MyLog.d(TAG, "Exception", e.getMessage());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        return true;
    }
}
