package com.just.library;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AgentWeb library (its old com.just.library package is not served): only the
 * members MeetingWebFragment calls. It puts a real WebView into the given parent with the given
 * clients and loads the URL; destroyAndKill destroys that WebView and kills no process.
 */
public class AgentWeb {

    public enum SecurityType {
        strict, normal
    }

    private final WebView webView;

    private AgentWeb(Builder builder) {
        webView = new WebView(builder.activity);
        if (builder.webViewClient != null) {
            webView.setWebViewClient(builder.webViewClient);
        }
        if (builder.webChromeClient != null) {
            webView.setWebChromeClient(builder.webChromeClient);
        }
        builder.parent.addView(webView, builder.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView get() {
                return webView;
            }
        };
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public void destroyAndKill() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    public interface WebCreator {
        WebView get();
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setSecutityType(SecurityType securityType) {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
