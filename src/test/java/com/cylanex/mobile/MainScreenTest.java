/*
 * End-to-end tests of the main screen against a server reached through StandIns.post, with server
 * settings changed through StandIns.admin. Screens are started with AppLauncher. Because replies
 * land asynchronously, tests use await until a view, dialog or started intent appears. They then
 * check views, the ACache entries and the server's recorded state. The static helpers here are
 * shared with MainScreenRulesTest and MeetingsTest. Tests that change a server setting put the
 * default back in a finally block, so a failed assertion does not leak into later tests.
 */
package com.cylanex.mobile;

import static com.cylanex.mobile.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.activity.ErrorActivity;
import com.cylanex.mobile.activity.MobileActivity;
import com.cylanex.mobile.activity.WebPageActivity;
import com.cylanex.mobile.bean.LoginSuccessBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.enumm.FileOpenType;
import com.cylanex.mobile.enumm.MeetingControl;
import com.cylanex.mobile.enumm.LoginType;
import com.cylanex.mobile.fragment.MeetingControlFragment;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.module.DownLoadModule;
import com.cylanex.mobile.utils.MAC;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cat.ereza.customactivityoncrash.config.CaocConfig;

public class MainScreenTest extends WithStandIns {

    /**
     * Starts the app with no link data. The cast fails if the launched screen is not a
     * MobileActivity.
     */
    static MobileActivity mainScreen() throws Exception {
        return (MobileActivity) AppLauncher.start(null);
    }

    /** The main screen, once its own number is shown. */
    static MobileActivity mainScreenWithNumber() throws Exception {
        // The screen counts as ready once tv_no holds any text, which is how tests wait for the
        // device's number to arrive.
        MobileActivity activity = mainScreen();
        TextView number = activity.findViewById(R.id.tv_no);
        await(() -> number.getText().length() > 0);
        return activity;
    }

    /** Caches the login the server gives for the account, as the login screen does. */
    static void logIn(String username, String password) throws Exception {
        // Takes the data object of the server's login reply. getString throws if ownid,
        // image_path, memid or checkCode is missing, which fails the calling test.
        JSONObject data = new JSONObject(StandIns.post("/process/login",
                "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}")).getJSONObject("data");
        // Stored under "LoginSuccess", the key the main screen reads on its next load or refresh,
        // as the stale-login test shows.
        ACache.get(RuntimeEnvironment.getApplication()).put("LoginSuccess", new LoginSuccessBean(LoginType.MOBILE,
                data.getString("ownid"), data.getString("image_path"), data.getString("memid"), data.getString("checkCode")));
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View dialogView(android.app.Activity activity, String tag) {
        // Returns null both when no fragment has the tag and when its dialog is not created yet,
        // so await keeps polling until a dialog window exists.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null || ((DialogFragment) fragment).getDialog() == null ? null
                : ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static JSONObject serverState() throws Exception {
        return new JSONObject(StandIns.admin("state", "{}"));
    }

    /**
     * optString gives "" for a missing key, so entries without the key never match a non-empty
     * value. A missing kind array throws JSONException.
     */
    static boolean recorded(String kind, String key, String value) throws Exception {
        JSONArray entries = serverState().getJSONArray(kind);
        for (int i = 0; i < entries.length(); i++) {
            if (value.equals(entries.getJSONObject(i).optString(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutLoginItShowsThisDevicesOwnNumberAndReportsThePlace() throws Exception {
        MobileActivity activity = mainScreenWithNumber();
        String number = text(activity, R.id.tv_no);

        // The shown number is the one cached as the UserCache own id.
        assertEquals(number, ((UserCache) ACache.get(activity).getAsObject("UserCache")).getOwnID());
        assertEquals(activity.getString(R.string.account_none), text(activity, R.id.tv_account));
        // Posting this device's MAC as both id and wifiId returns the same number, so the number
        // belongs to the device.
        assertEquals(number, new JSONObject(StandIns.post("/getMeetingNum", "{\"id\":\"" + MAC.getInstance(activity).getMac()
                + "\",\"wifiId\":\"" + MAC.getInstance(activity).getMac() + "\"}")).getString("ownid"));
        // Exceptions from the state query count as "not yet", so await keeps polling until a
        // positions entry with this number is recorded.
        assertTrue(await(() -> {
            try {
                return recorded("positions", "ownid", number);
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void loggedInItShowsTheAccountAndAStaleLoginFallsBack() throws Exception {
        logIn("13800000001", "secret1");
        MobileActivity activity = mainScreen();
        await(() -> text(activity, R.id.tv_account).equals("Li Wei"));
        // After login, tv_no shows the account's own number rather than the device number.
        assertEquals("6200000001", text(activity, R.id.tv_no));
        UserCache cache = (UserCache) ACache.get(activity).getAsObject("UserCache");
        assertEquals("Li Wei", cache.getDISPLAY_NAME());
        assertEquals("Weekly review", cache.getActivity_name());
        assertEquals(1, cache.getSTATUS());

        // Changing the cached login alone does not change the screen; the refresh button makes the
        // screen read it again.
        logIn("zhang@mail.example", "secret2");
        click(activity, R.id.ib_refresh);
        await(() -> text(activity, R.id.tv_no).equals("6200000002"));
        assertEquals("Zhang Min", text(activity, R.id.tv_account));

        // a login the server no longer knows
        ACache.get(activity).put("LoginSuccess", new LoginSuccessBean(LoginType.MOBILE, "6200000002", "", "m1002", "stale"));
        click(activity, R.id.ib_refresh);
        await(() -> text(activity, R.id.tv_account).equals(activity.getString(R.string.account_none)));
        assertFalse(activity.isLogin());
        assertNotEquals("6200000002", text(activity, R.id.tv_no));
    }

    @Test
    public void theNoticesOnFileAreShownAndNoneShowsNothing() throws Exception {
        MobileActivity activity = mainScreenWithNumber();
        // The notice dialog is tagged "Announce", and both configured notices appear in one alert
        // body.
        View notice = await(() -> dialogView(activity, "Announce"));
        assertTrue(text(notice, R.id.alert_content).contains("维护"));
        assertTrue(text(notice, R.id.alert_content).contains("直播"));

        StandIns.admin("notices", "{\"notices\":[]}");
        try {
            MobileActivity second = mainScreenWithNumber();
            // Settling 500 ms gives the announce request time to answer before the test asserts
            // that no dialog was added.
            AppLauncher.settle(500);
            assertNull(second.getFragmentManager().findFragmentByTag("Announce"));
        } finally {
            // Restores the two default notices that the first half of this test expects.
            StandIns.admin("notices", "{\"notices\":[\"系统将于周六 02:00 至 04:00 维护。\",\"新版本支持会议直播。\"]}");
        }
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MobileActivity activity = mainScreenWithNumber();
        // updateDialog stays null until the server offers a newer version. Pressing its positive
        // button downloads the package and then starts an install intent.
        await(() -> activity.updateDialog != null && activity.updateDialog.isShowing());
        activity.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(activity.DownLoadPath, "ConferenceMobile-2.5.apk").length() > 0);
        // Downloading a file the server lacks must show a toast starting with download_fail and
        // leave no partial file behind.
        new DownLoadModule(activity).download("http://www.conference.example/admin/none.apk", activity.DownLoadPath, "none.apk", activity, FileOpenType.NONE);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.download_fail)));
        assertFalse(new File(activity.DownLoadPath, "none.apk").exists());
        // The download callbacks are then called on a destroyed activity; the test passes only if
        // they throw nothing once pending work has run.
        AppLauncher.controller(activity).pause().stop().destroy();
        activity.onDownloading(50);
        activity.onDownloadSuccess(new File(activity.DownLoadPath, "ConferenceMobile-2.5.apk"), FileOpenType.NONE);
        AppLauncher.settle(0);

        // With the server offering version 24, no update dialog is ever created.
        StandIns.admin("upgrade", "{\"version\":24}");
        try {
            MobileActivity same = mainScreenWithNumber();
            AppLauncher.settle(500);
            assertNull(same.updateDialog);
        } finally {
            StandIns.admin("upgrade", "{\"version\":25}");
        }
    }

    @Test
    public void theServersControlNoticesUpdateOpenAPageOrExit() throws Exception {
        try {
            // Control code 2003 turns a join into a MeetingControl dialog whose agree button opens
            // the given url.
            StandIns.admin("control", "{\"code\":\"2003\",\"msg\":\"查看系统\",\"url\":\"https://www.conference.example/articledetail?aid=666\"}");
            MobileActivity page = mainScreenWithNumber();
            ((TextView) page.findViewById(R.id.edit_meetingno)).setText("6200000001");
            click(page, R.id.btn_takepartin);
            View notice = await(() -> dialogView(page, "MeetingControl"));
            assertEquals("查看系统", text(notice, R.id.tv_des1));
            notice.findViewById(R.id.tv_agree).performClick();
            assertEquals("https://www.conference.example/articledetail?aid=666", shadowOf(page).getNextStartedActivity().getDataString());

            // Code 2002 leads, after agree, to the exit dialog.
            StandIns.admin("control", "{\"code\":\"2002\",\"msg\":\"强制退出\"}");
            MobileActivity exit = mainScreenWithNumber();
            click(exit, R.id.btn_startmeeting);
            await(() -> dialogView(exit, "MeetingControl")).findViewById(R.id.tv_agree).performClick();
            assertTrue(exit.exitDialog.isShowing());
            exit.showWipeDialog();
            assertTrue(exit.wipeDialog.isShowing());
            // A NEGATIVE control fragment is gone from the fragment manager once pending work has
            // run.
            MeetingControlFragment.getInstance(MeetingControl.NEGATIVE, "x", null).show(exit.getFragmentManager(), "negative");
            AppLauncher.settle(0);
            assertNull(exit.getFragmentManager().findFragmentByTag("negative"));

            // Code 2001 with a package url leads, after agree, to the same install intent as a
            // normal upgrade.
            StandIns.admin("control", "{\"code\":\"2001\",\"msg\":\"紧急升级\",\"url\":\"http://www.conference.example/download/ConferenceMobile-2.5.apk\"}");
            MobileActivity update = mainScreenWithNumber();
            click(update, R.id.btn_startmeeting);
            await(() -> dialogView(update, "MeetingControl")).findViewById(R.id.tv_agree).performClick();
            Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // An empty code puts the control reply back to its default for later tests.
            StandIns.admin("control", "{\"code\":\"\"}");
        }
    }

    @Test
    public void settingsOpenTheUserSettingsPageWhenLoggedIn() throws Exception {
        logIn("13800000001", "secret1");
        MobileActivity activity = mainScreen();
        await(() -> text(activity, R.id.tv_account).equals("Li Wei"));
        click(activity, R.id.btn_set);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
        // Opens the page from the captured intent, because startActivity under Robolectric only
        // records it.
        WebPageActivity page = AppLauncher.open(WebPageActivity.class, intent);
        assertEquals(activity.getString(R.string.tv_user_set), text(page, R.id.tv_ad_title));
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.web_container)).getChildAt(0);
        // The settings page loads the user setup address with the logged-in own id and the app
        // version in the query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.service-host.example/mobile/usersetup?ownid=6200000001&version=2.4"));
    }

    @Test
    public void theFooterLogsOutAndOffersToExit() throws Exception {
        logIn("13800000001", "secret1");
        MobileActivity activity = mainScreen();
        await(() -> text(activity, R.id.tv_no).equals("6200000001"));
        RecyclerView foot = activity.findViewById(R.id.rv_foot);
        // Child 1 of the footer list is logout and child 2 is exit. This relies on the list having
        // laid out its items by the time the number is shown.
        assertEquals(activity.getString(R.string.foot_logout), text(foot.getChildAt(1), R.id.foot_tv));

        foot.getChildAt(1).findViewById(R.id.foot_item).performClick();
        activity.logoutDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After logout the screen shows a non-empty number that differs from the account's one.
        await(() -> !text(activity, R.id.tv_no).equals("6200000001") && text(activity, R.id.tv_no).length() > 0);
        assertFalse(activity.isLogin());

        foot.getChildAt(2).findViewById(R.id.foot_item).performClick();
        assertTrue(activity.exitDialog.isShowing());
    }

    @Test
    public void theLanguageSwitchesBetweenChineseAndEnglish() throws Exception {
        MobileActivity activity = mainScreen();
        // The toggle shows the other language's name: "English" while Chinese is active.
        assertEquals("English", text(activity, R.id.language_tv));
        click(activity, R.id.language_tv);

        assertEquals("En", Preferences.getLanguage());
        // A new main screen is opened to read the labels after the switch.
        MobileActivity english = mainScreen();
        assertEquals("Start meeting", text(english, R.id.btn_startmeeting));
        assertEquals("中文", text(english, R.id.language_tv));
        click(english, R.id.language_tv);
        assertEquals("Cn", Preferences.getLanguage());
    }

    @Test
    public void privacyAgreeOpensThePolicyAndRefuseCloses() throws Exception {
        MobileActivity activity = mainScreen();
        click(activity, R.id.tv_privicy);
        View prompt = await(() -> dialogView(activity, "privicy"));
        assertEquals(activity.getString(R.string.privicy_content), text(prompt, R.id.tv_des1));
        prompt.findViewById(R.id.tv_agree).performClick();
        assertEquals("http://www.privacy-host.example/usePrivacy.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // The first prompt is removed with commitNow so that the next lookup by tag finds the new
        // prompt, not the old one.
        activity.getFragmentManager().beginTransaction().remove(activity.getFragmentManager().findFragmentByTag("privicy")).commitNow();
        click(activity, R.id.tv_privicy);
        View again = await(() -> dialogView(activity, "privicy"));
        again.findViewById(R.id.tv_refuse).performClick();
        // Refusing hides the dialog, but the fragment stays under its tag, and no page is opened.
        assertFalse(((DialogFragment) activity.getFragmentManager().findFragmentByTag("privicy")).getDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLogoRaisesACrashAndTheCrashScreenWipesTheData() throws Exception {
        MobileActivity activity = mainScreenWithNumber();
        // The logo click throws IllegalStateException on purpose, out of the click handler.
        assertThrows(IllegalStateException.class, () -> activity.findViewById(R.id.logo).performClick());

        String device = MAC.getInstance(activity).getMac();
        File kept = new File(activity.getFilesDir(), "notes.txt");
        kept.createNewFile();
        // The extras use the crash library's keys for the stack trace and config, which
        // ErrorActivity reads.
        Intent crash = new Intent(activity, ErrorActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: boom")
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CaocConfig.Builder.create().get());
        ErrorActivity error = AppLauncher.open(ErrorActivity.class, crash);
        assertEquals("java.lang.IllegalStateException: boom", text(error, R.id.tv_error));
        click(error, R.id.iv_detail);
        assertEquals(View.GONE, error.findViewById(R.id.tv_error).getVisibility());

        // The error button finishes the screen, clears the cached UserCache, deletes files in the
        // app's files directory and changes the device MAC.
        click(error, R.id.btn_error);
        assertTrue(error.isFinishing());
        assertNull(ACache.get(error).getAsObject("UserCache"));
        assertFalse(kept.exists());
        assertNotEquals(device, MAC.getInstance(error).getMac());
    }
}
