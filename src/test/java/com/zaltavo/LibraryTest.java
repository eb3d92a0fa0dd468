package com.zaltavo;

import static com.cylanex.mobile.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylanex.mobile.AppTestRunner;
import com.cylanex.mobile.StandIns;
import com.zaltavo.activities.ADTabbarActivity;
import com.zaltavo.activities.ADWebActivity;
import com.zaltavo.activities.R;
import com.zaltavo.api.ADPieChartApiActivity;
import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.cache.ADCacheConfig;
import com.zaltavo.cache.ADCacheManager;
import com.zaltavo.config.ADConfig;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginConfig;
import com.zaltavo.model.ADTabBarContent;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.utils.MD5;
import com.zaltavo.widgets.ADBarChartItem;
import com.zaltavo.widgets.ADBarChartView;
import com.zaltavo.widgets.ADCustomViewPager;
import com.zaltavo.widgets.ADStackLayout;
import com.zaltavo.widgets.ADStepper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LibraryTest {
    private static final String PAGE = "https://www.conference.example/list.html";

    @After
    public void reset() {
        ADWebActivity.STATIC_PAGE_PARAMS.clear();
        ADPluginConfig.PLUGIN_PACKAGE = "";
    }

    static ADWebActivity page(String pageparams) {
        return Robolectric.buildActivity(ADWebActivity.class, new Intent().putExtra("pageparams", pageparams)).setup().get();
    }

    static WebView web(ADWebActivity page) {
        return page.mADViewManager.getCurrent();
    }

    static String lastScript(ADWebActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** The page's call of a plugin through the bridge. */
    static void call(ADWebActivity page, String plugin, String action, String jsonArgs) {
        ((ADWebView.Bridge) shadowOf(web(page)).getJavascriptInterface(ADWebView.BRIDGE)).exec(plugin, action, jsonArgs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHybridPageLoadsWithItsParamsTitleAndButtons() {
        ADWebActivity.STATIC_PAGE_PARAMS.put("token", "t1");
        ActivityController<ADWebActivity> controller = Robolectric.buildActivity(ADWebActivity.class, new Intent().putExtra("pageparams",
                PAGE + "?shownvg=1&titlename=Orders&rightname=New&righturl=https://www.conference.example/new.html&rightpagetitle=NewOrder&rightpagedata=7")).setup();
        ADWebActivity page = controller.get();
        assertEquals(PAGE + "?shownvg=1&titlename=Orders&rightname=New&righturl=https://www.conference.example/new.html"
                + "&rightpagetitle=NewOrder&rightpagedata=7&token=t1", shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("Orders", ((TextView) page.findViewById(R.id.ad_txt_title)).getText().toString());

        for (int tap = 0; tap < 2; tap++) {
            page.findViewById(R.id.ad_btn_title_right).performClick();
            assertEquals("https://www.conference.example/new.html?data=7&shownvg=1&titlename=NewOrder&needlocation=0",
                    shadowOf(page).getNextStartedActivity().getStringExtra("pageparams"));
        }

        assertEquals(PAGE + "?token=t1", shadowOf(web(page(PAGE))).getLastLoadedUrl());
        assertEquals(PAGE + "?token=t1", shadowOf(web(page(PAGE + "?"))).getLastLoadedUrl());

        controller.pause().stop().restart().start().resume();
        assertTrue(lastScript(page).startsWith("javascript:onPageResume('"));
        page.findViewById(R.id.ad_btn_title_left).performClick();
        assertTrue(page.isFinishing());

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        page(PAGE + "?shownvg=0");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageCallsNamedAndHostPluginsAndGetsTheirAnswers() throws Exception {
        ADWebActivity page = page(PAGE + "?shownvg=0");
        String loaded = shadowOf(web(page)).getLastLoadedUrl();
        ADPluginConfig.PLUGIN_PACKAGE = "com.zaltavo.example";
        call(page, "EchoPlugin", "echo", "{\"adparams\":{\"n\":1},\"adcallback\":\"got\"}");
        String echoed = lastScript(page);
        assertTrue(echoed.startsWith("javascript:got('{\\u0022code\\u0022:\\u00221\\u0022,\\u0022msg\\u0022:\\u0022success\\u0022,"));
        assertTrue(echoed.contains("\\u0022n\\u005c\\u0022:1}"));

        // no callback, no callback name, arguments that are no JSON, an unknown or a named plugin with no such action
        String answered = lastScript(page);
        call(page, "EchoPlugin", "echo", "{\"adparams\":\"x\",\"adcallback\":\"\"}");
        call(page, "EchoPlugin", "echo", "{\"adparams\":\"x\"}");
        call(page, "EchoPlugin", "echo", "not json");
        call(page, "NoSuchPlugin", "echo", "{\"adcallback\":\"got\"}");
        call(page, "ADBasicPlugin", "echo", "{\"adcallback\":\"got\"}");
        assertEquals(answered, lastScript(page));
        assertFalse(answered.equals(loaded));

        call(page, "ADPhotoPlugin", "pickPhoto", "{\"adcallback\":\"photo\"}");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        String photo = lastScript(page);
        assertTrue(photo.startsWith("javascript:photo('"));
        assertTrue(photo.length() > 200);
    }

    @Test
    public void theHostFeedsThePageItsPlaceSubPageResultsAndChosenFiles() throws Exception {
        ADWebActivity page = page(PAGE + "?shownvg=0&needlocation=1");
        page.sendBroadcast(new Intent("getlocationinfo").putExtra("locationinfo",
                "{\"latitude\":\"31.23\",\"longitude\":\"121.47\",\"address\":\"Shanghai\",\"addrDesc\":\"People's Square\"}"));
        String located = lastScript(page);
        assertTrue(located.startsWith("javascript:Zaltavo.onReceiveLocation('"));
        assertTrue(located.contains("31.23") && located.contains("121.47") && located.contains("Shanghai"));

        Method onResult = ADWebActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(page, 9, 6, new Intent().putExtra("pageresult", "{\"callback\":\"done\",\"data\":\"ok\"}"));
        assertTrue(lastScript(page).startsWith("javascript:done('"));

        List<Uri> chosen = new ArrayList<>();
        shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.addAll(Arrays.asList(value));
            }
        }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/7")));
        assertEquals(Arrays.asList(Uri.parse("content://files/7")), chosen);
    }

    @Test
    public void pagesAndRepliesAreCachedUntilTheyExpire() throws Exception {
        ADCacheManager.addCache("k1", "kept", new ADCacheConfig(60000));
        ADCacheManager.addCache("k2", "gone", new ADCacheConfig(-1));
        ADCacheManager.addCache("k3", null, null);
        assertEquals("kept", ADCacheManager.getCacheValue("k1"));
        assertNull(ADCacheManager.getCacheValue("k2"));
        assertNull(ADCacheManager.getCacheValue("k3"));

        ADWebActivity page = page(PAGE + "?shownvg=0");
        String url = "https://www.conference.example/cached-" + SystemClock.uptimeMillis() + ".html";
        page.loadUrlWithCache(url, new ADCacheConfig(60000));
        assertEquals(WebSettings.LOAD_NO_CACHE, web(page).getSettings().getCacheMode());
        page.loadUrlWithCache(url, new ADCacheConfig(60000));
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web(page).getSettings().getCacheMode());
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());

        StandIns.start();
        Map<String, String> routed = new HashMap<>();
        fetch(page, "https://www.conference.example/mobileRefresh", routed);
        fetch(page, "https://www.conference.example/articledetail", routed);
        fetch(page, "https://www.conference.example/admin/none", routed);
        fetch(page, "http://ip-api.com/json", routed);
        await(() -> routed.size() == 4 && routed.get("http://ip-api.com/json").startsWith("failure"));
        assertEquals("failure 0", routed.get("https://www.conference.example/mobileRefresh"));
        assertTrue(routed.get("https://www.conference.example/articledetail").startsWith("text <!DOCTYPE"));
        assertEquals("file not found", routed.get("https://www.conference.example/admin/none"));
        ADBaseActivity.MyAsyncTask cancelled = fetch(page, "https://www.conference.example/articledetail", new HashMap<>());
        page.cancelTask(cancelled);
        await(() -> page.mProgressBar.getVisibility() != View.VISIBLE);

        String image = "https://www.conference.example/download/icon.png";
        Method getDrawable = ADBaseActivity.class.getDeclaredMethod("getDrawable", String.class);
        getDrawable.setAccessible(true);
        getDrawable.invoke(page, image);
        assertTrue(await(() -> new File(ADConfig.FILE_IMG, MD5.MD5(image) + ".png").length() > 0));
    }

    private static ADBaseActivity.MyAsyncTask fetch(ADWebActivity page, String url, Map<String, String> routed) {
        return (ADBaseActivity.MyAsyncTask) page.new MyAsyncTask(1, "", ADBaseActivity.SHOW_PGS_BAR) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                routed.put(url, "success");
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                routed.put(url, "failure " + map.get("code"));
            }

            @Override
            protected void onOtherDataProcess(String result) {
                routed.put(url, "text " + result);
            }

            @Override
            protected void onFileNotFoundError() {
                routed.put(url, "file not found");
            }
        }.execute(url);
    }

    @Test
    public void theTabBarHasATintedTabPerPage() {
        ArrayList<ADTabBarContent> tabs = new ArrayList<>();
        tabs.add(new ADTabBarContent("Home", "http://127.0.0.1:9/home.png", PAGE + "?shownvg=1&titlename=Home"));
        tabs.add(new ADTabBarContent("Me", "http://127.0.0.1:9/me.png", PAGE + "?shownvg=1&titlename=Me"));
        ADTabbarActivity bar = Robolectric.buildActivity(ADTabbarActivity.class,
                new Intent().putExtra("contents", tabs).putExtra("tintcolor", "#FF0000")).setup().get();
        RadioGroup buttons = bar.findViewById(R.id.id_tab_radiogroup);
        assertEquals(2, buttons.getChildCount());
        RadioButton home = (RadioButton) buttons.getChildAt(0);
        assertEquals("Home", home.getText().toString());
        assertTrue(home.isChecked());
        assertEquals(0xFFFF0000, home.getCurrentTextColor());
        assertTrue(home.getCompoundDrawables()[1].getBounds().width() > 0);

        ((RadioButton) buttons.getChildAt(1)).setChecked(true);
        assertEquals(1, bar.getTabHost().getCurrentTab());
        assertEquals(bar.getResources().getColor(R.color.ad_color_gray), home.getCurrentTextColor());
    }

    @Test
    public void thePieChartDemoToastsTheTouchedSlicesValue() {
        ADPieChartApiActivity demo = Robolectric.buildActivity(ADPieChartApiActivity.class).setup().get();
        View chart = ((android.view.ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 190, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("value----246.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetsAndRulesTheLibraryRestsOn() throws Exception {
        ADStepper stepper = new ADStepper(RuntimeEnvironment.getApplication());
        stepper.setEditable(true);
        assertEquals(InputType.TYPE_CLASS_NUMBER, stepper.getLabel().getInputType());
        stepper.setEditable(false);
        assertEquals(InputType.TYPE_NULL, stepper.getLabel().getInputType());

        ADStackLayout grid = new ADStackLayout(RuntimeEnvironment.getApplication());
        grid.addView(new View(RuntimeEnvironment.getApplication()));
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 300, 300);

        ADBarChartItem bar = new ADBarChartItem("a", 50, 0, 0);
        ADBarChartView chart = new ADBarChartView(RuntimeEnvironment.getApplication());
        chart.setUpViews(10, 10, 10, 10, 20, 100, 10, 30, new ArrayList<>(Arrays.asList(bar)), 0, false);
        chart.layout(0, 0, 200, 300);
        chart.layout(0, 0, 300, 200);
        assertEquals(20, bar.getChartRect().left);

        ADCustomViewPager pager = new ADCustomViewPager(RuntimeEnvironment.getApplication(), false);
        pager.setUpViews();
        ArrayList<View> pages = new ArrayList<>(Arrays.asList(new View(RuntimeEnvironment.getApplication())));
        pager.setPageAdapter((container, position) -> container, pages);
        assertEquals(pages, pager.getViewEntries());

        assertTrue(ADUtils.isNumber("") && ADUtils.isNumber("-3") && ADUtils.isNumber("42"));
        assertFalse(ADUtils.isNumber("4a") || ADUtils.isNumber("-") || ADUtils.isNumber(null));

        ADWebActivity page = page(PAGE + "?shownvg=0");
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        HashMap<String, String> params = page.processUrlParams("a=1&b=&c");
        assertEquals("1", params.get("a"));
        assertEquals("", params.get("b"));
        assertEquals("", params.get("c"));
    }
}
