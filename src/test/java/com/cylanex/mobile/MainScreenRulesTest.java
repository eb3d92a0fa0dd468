/*
 * Tests how the meeting presenter reads server replies, with no network involved.
 * presenterAnswering uses reflection to replace the presenter's private model with a module that
 * answers every overridden request at once, on the calling thread, with one fixed reply. It
 * attaches a view that writes each callback as a line in calls. Because every answer is
 * synchronous, a test can make several presenter calls in a row and then compare the whole ordered
 * list. The last two tests check the disk cache and the language preference through
 * MainScreenTest's helpers.
 */
package com.cylanex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cylanex.mobile.activity.MobileActivity;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.callback.ActiveCallback;
import com.cylanex.mobile.callback.IResultCallback;
import com.cylanex.mobile.enumm.MeetingAction;
import com.cylanex.mobile.enumm.MeetingControl;
import com.cylanex.mobile.language.Preferences;
import com.cylanex.mobile.module.MeetingModule;
import com.cylanex.mobile.presenter.MeetingPresenter;
import com.cylanex.mobile.view.MeetingView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the main screen rests on: how the presenter reads each reply, the cache, the language. */
@RunWith(AppTestRunner.class)
public class MainScreenRulesTest {
    /**
     * The Robolectric application context, shared by the presenter, its module and ACache.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Ordered log of view callbacks. JUnit builds a new instance for each test method, so every
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void close() throws Exception {
        AppLauncher.closeAll();
    }

    /** A module whose every request is answered at once with the given reply. */
    private MeetingPresenter presenterAnswering(String reply) throws Exception {
        MeetingPresenter presenter = new MeetingPresenter(context);
        // getDeclaredField throws NoSuchFieldException if the presenter's field is ever renamed,
        // which would fail every test that builds a presenter.
        Field model = MeetingPresenter.class.getDeclaredField("model");
        model.setAccessible(true);
        // Only these five requests are overridden, and each one calls onSuccess before returning.
        // The presenter's request method has therefore already reported to the view when it
        // returns to the test.
        model.set(presenter, new MeetingModule(context) {
            @Override
            public void getJoinMeetingRequest(IResultCallback callback, String mac, String id, String own) {
                callback.onSuccess(reply);
            }

            @Override
            public void getMobileUpgradeInfo(IResultCallback callback) {
                callback.onSuccess(reply);
            }

            @Override
            public void getAnnounceInfo(IResultCallback callback, String ownid, int version, int device) {
                callback.onSuccess(reply);
            }

            @Override
            public void getUserInfo(IResultCallback callback, String memid, String checkCode) {
                callback.onSuccess(reply);
            }

            @Override
            public void getNewMeetingDetail(IResultCallback callback, ActiveCallback active, String ownId) {
                callback.onSuccess(reply);
            }
        });
        // The presenter reports through the attached view, so it is attached here, before any
        // request is made.
        presenter.attachView(view);
        return presenter;
    }

    /**
     * showLoading, hideLoading and showMeetingNo record nothing, so loading toggles and meeting
     * numbers never appear in calls.
     */
    private final MeetingView view = new MeetingView() {
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void getUpgradeInfo(int version, String url) {
            calls.add("upgrade " + version + " " + url);
        }

        @Override
        public void showSystemInfo(String info) {
            calls.add("info " + info);
        }

        @Override
        public void showAnnounce(String data) {
            calls.add("announce " + data);
        }

        @Override
        public void showMeetingNo(String meetingNo, MeetingAction action) {
        }

        @Override
        public void showUserInfo(String ownid, String name, String image, int status, int time, String memid, String checkCode,
                                 String activity, String order, String password) {
            // Arrays.asList prints a null field as "null" and an empty string as nothing between
            // commas, which lets the assertions tell the two apart.
            calls.add("user " + Arrays.asList(ownid, name, image, status, time, memid, checkCode, activity, order, password));
        }

        @Override
        public void globeMeetingAlert(MeetingControl control, String msg, String url) {
            calls.add("alert " + control + " " + msg + " " + url);
        }

        @Override
        public void joinMeeting(String reply, String ownId, String name, String target, int status, String joinid, String token,
                                String zak, int presenter, String password) {
            calls.add("join " + Arrays.asList(ownId, name, target, status, joinid, token, zak, presenter, password));
        }

        @Override
        public void createMeetingNo(String data) {
            calls.add("create");
        }

        @Override
        public void cleanInfo() {
            calls.add("clean");
        }
    };

    @Test
    public void theAccountReplyTurnsJsonNullsIntoEmptyNameAndNullFieldsAndAnythingElseClears() throws Exception {
        // With name null the screen gets an empty name, but null image_path, activity_name and
        // password stay null, giving "user [62, , null, 1, 5, m1, c, null, t, null]".
        presenterAnswering("{\"code\":\"0\",\"data\":{\"memid\":\"m1\",\"ownid\":\"62\",\"name\":null,\"image_path\":null,"
                + "\"status\":1,\"time\":5,\"checkCode\":\"c\",\"activity_name\":null,\"order_time\":\"t\",\"password\":null}}")
                .getRefreshUserInfo("m1", "c");
        // Code "1" leads to cleanInfo. A code of "0" whose data lacks the other fields also ends
        // in clean, as the second "clean" shows.
        presenterAnswering("{\"code\":\"1\"}").getRefreshUserInfo("m1", "c");
        presenterAnswering("{\"code\":\"0\",\"data\":{\"memid\":\"m1\"}}").getRefreshUserInfo("m1", "c");

        assertEquals(Arrays.asList("user [62, , null, 1, 5, m1, c, null, t, null]", "clean", "clean"), calls);
    }

    @Test
    public void theJoinReplyCodesLeadToTheMeetingTheControlNoticesOrTheMessage() throws Exception {
        // A numeric code 0 is read the same as the string "0". A missing presenter field comes out
        // as 1, and a null password stays null.
        presenterAnswering("{\"code\":0,\"status\":1,\"joinid\":\"h\",\"token\":\"t\",\"zak\":\"z\",\"password\":null}")
                .joinMeeting("dev", "900", "62", "Li");
        presenterAnswering("{\"code\":\"0\",\"status\":1,\"joinid\":\"h\",\"token\":\"t\",\"zak\":\"\",\"presenter\":0,\"password\":\"pw\"}")
                .joinMeeting("dev", "900", "62", "Li");
        // 2001, 2002 and 2003 map to UPDATE, EXIT and WEBPAGE alerts. For 2002 the url is absent,
        // and it is passed as null.
        presenterAnswering("{\"code\":\"2001\",\"msg\":\"up\",\"url\":\"u\"}").joinMeeting("dev", "900", "62", "Li");
        presenterAnswering("{\"code\":\"2002\",\"msg\":\"bye\"}").joinMeeting("dev", "900", "62", "Li");
        presenterAnswering("{\"code\":\"2003\",\"msg\":\"see\",\"url\":\"p\"}").joinMeeting("dev", "900", "62", "Li");
        // Any other code shows its msg as system info, for example "no such meeting" for code 7.
        presenterAnswering("{\"code\":\"7\",\"msg\":\"no such meeting\"}").joinMeeting("dev", "900", "62", "Li");
        // A 2001 reply without a url ends in system info carrying org.json's "No value for url"
        // text, so the missing key's exception message is what the user sees.
        presenterAnswering("{\"code\":\"2001\",\"msg\":\"up\"}").joinMeeting("dev", "900", "62", "Li");

        assertEquals(Arrays.asList(
                "join [62, Li, 900, 1, h, t, z, 1, null]",
                "join [62, Li, 900, 1, h, t, , 0, pw]",
                "alert UPDATE up u",
                "alert EXIT bye null",
                "alert WEBPAGE see p",
                "info no such meeting",
                "info No value for url"), calls);
    }

    @Test
    public void theHostReplyOpensThePanelOnlyOnCodeZero() throws Exception {
        // Only MEETING_HOST with code "0" calls createMeetingNo. The same reply with MEETING_JOIN
        // records nothing, and 2003 still raises the WEBPAGE alert.
        presenterAnswering("{\"code\":\"0\"}").getNewMeeting("62", MeetingAction.MEETING_HOST);
        presenterAnswering("{\"code\":\"2003\",\"msg\":\"see\",\"url\":\"p\"}").getNewMeeting("62", MeetingAction.MEETING_HOST);
        presenterAnswering("{\"code\":\"0\"}").getNewMeeting("62", MeetingAction.MEETING_JOIN);

        assertEquals(Arrays.asList("create", "alert WEBPAGE see p"), calls);
    }

    @Test
    public void upgradeAndNoticeRepliesOfferOnlyWhatTheyCarry() throws Exception {
        // Version 25 with url u is offered as is. Version 0 with no url and a non-numeric "x" both
        // come out as version 0 with an empty url.
        presenterAnswering("{\"version\":25,\"url\":\"u\"}").getMobileUpgradeInfo();
        presenterAnswering("{\"version\":0}").getMobileUpgradeInfo();
        presenterAnswering("{\"version\":\"x\"}").getMobileUpgradeInfo();
        // A notice is shown only when its inner code is 200. An inner 404 or an outer code of "1"
        // shows nothing.
        presenterAnswering("{\"code\":\"0\",\"data\":{\"notice\":{\"code\":200,\"msg\":\"hello\"}}}").getAnnounce("62", 24, 1);
        presenterAnswering("{\"code\":\"0\",\"data\":{\"notice\":{\"code\":404,\"msg\":\"\"}}}").getAnnounce("62", 24, 1);
        presenterAnswering("{\"code\":\"1\"}").getAnnounce("62", 24, 1);

        assertEquals(Arrays.asList("upgrade 25 u", "upgrade 0 ", "upgrade 0 ", "announce hello"), calls);
    }

    @Test
    public void theCacheKeepsValuesOnDiskUntilRemovedOrCleared() {
        // A second ACache.get reads what the first instance stored. getAsString on a key stored as
        // an object returns null, so the two value kinds are not read across each other.
        ACache cache = ACache.get(context);
        cache.put("UserCache", new UserCache("62", 1, 5, "Li", "m1", null, null, null));
        cache.put("refresh", "1");

        assertEquals("Li", ((UserCache) ACache.get(context).getAsObject("UserCache")).getDISPLAY_NAME());
        assertEquals("1", ACache.get(context).getAsString("refresh"));
        assertNull(cache.getAsObject("missing"));
        assertNull(cache.getAsString("UserCache"));
        cache.remove("refresh");
        assertNull(cache.getAsString("refresh"));
        cache.clear();
        assertNull(cache.getAsObject("UserCache"));
    }

    @Test
    public void anEmptyLanguageIsStoredAsChineseAndAnyOtherValueMeansEnglish() throws Exception {
        // With nothing set the stored language is "Cn" and the start button carries the Chinese
        // label.
        assertEquals("Cn", Preferences.getLanguage());
        assertEquals("开始会议", MainScreenTest.text(MainScreenTest.mainScreen(), R.id.btn_startmeeting));

        // "Fr" is not "Cn", and the screen opened after it shows the English label.
        Preferences.setLanguage("Fr");
        MobileActivity other = MainScreenTest.mainScreen();
        assertEquals("Start meeting", MainScreenTest.text(other, R.id.btn_startmeeting));
    }
}
