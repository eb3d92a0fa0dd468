package com.zaltavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltavo.activities.ADTabbarActivity;
import com.zaltavo.activities.ADWebActivity;
import com.zaltavo.activities.R;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginConfig;
import com.zaltavo.model.ADTabBarContent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library as a host app uses it: a tab bar of two hybrid pages, and the first page calling the
 * host's own plugin and getting its answer. Run with: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        ADPluginConfig.PLUGIN_PACKAGE = "com.zaltavo.example";
        ArrayList<ADTabBarContent> tabs = new ArrayList<>();
        tabs.add(new ADTabBarContent("Home", "https://www.conference.example/icons/home.png",
                "https://www.conference.example/home.html?shownvg=1&titlename=Home"));
        tabs.add(new ADTabBarContent("Me", "https://www.conference.example/icons/me.png",
                "https://www.conference.example/me.html?shownvg=1&titlename=Me"));
        ADTabbarActivity tabBar = Robolectric.buildActivity(ADTabbarActivity.class,
                new Intent().putExtra("contents", tabs).putExtra("tintcolor", "#349FFF")).setup().get();
        RadioGroup bar = tabBar.findViewById(R.id.id_tab_radiogroup);
        for (int i = 0; i < bar.getChildCount(); i++) {
            System.out.println("tab " + i + ": " + ((RadioButton) bar.getChildAt(i)).getText() + (((RadioButton) bar.getChildAt(i)).isChecked() ? " (chosen)" : ""));
        }

        // the first tab's page (Robolectric runs no activity inside a TabHost, so it is opened as the tab opens it)
        ADWebActivity home = Robolectric.buildActivity(ADWebActivity.class,
                new Intent().putExtra("pageparams", tabs.get(0).getContentUrl())).setup().get();
        WebView page = home.mADViewManager.getCurrent();
        System.out.println("first page: " + shadowOf(page).getLastLoadedUrl());

        // the page: ADHyb.exec("EchoPlugin", "echo", '{"adparams":"hello","adcallback":"showEcho"}')
        ADWebView.Bridge bridge = (ADWebView.Bridge) shadowOf(page).getJavascriptInterface(ADWebView.BRIDGE);
        bridge.exec("EchoPlugin", "echo", "{\"adparams\":\"hello\",\"adcallback\":\"showEcho\"}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the page got: " + shadowOf(page).getLastLoadedUrl());
    }
}
