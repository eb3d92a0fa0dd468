/*
 * Loads the page from the "url" extra in an AgentWeb view that fills web_container, with
 * JavaScript enabled. The refresh button reloads, back steps through the page history while there
 * is any, and back with no history or close finishes the activity.
 */
package com.cylanex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cylanex.mobile.R;
import com.cylanex.mobile.application.BaseActivity;
import com.just.library.AgentWeb;

/**
 * Shows the web page of the extra "url" under the title of the extra "title"; back goes back in
 * the page's history, then closes.
 */
public class WebPageActivity extends BaseActivity implements View.OnClickListener {
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initLocal();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_request);
        ((TextView) findViewById(R.id.tv_ad_title)).setText(getIntent().getStringExtra("title"));
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.web_container), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient())
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
        // JavaScript is switched on after go has started the load, on the same WebView that
        // onClick uses.
        mAgentWeb.getWebCreator().get().getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.ad_back).setOnClickListener(this);
        findViewById(R.id.tv_ad_close).setOnClickListener(this);
        findViewById(R.id.tv_ad_refresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WebView webView = mAgentWeb.getWebCreator().get();
        if (v.getId() == R.id.tv_ad_refresh) {
            webView.reload();
        } else if (v.getId() == R.id.ad_back && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // destroyAndKill tears down the web view before the activity's own teardown in
        // super.onDestroy.
        mAgentWeb.destroyAndKill();
        super.onDestroy();
    }
}
