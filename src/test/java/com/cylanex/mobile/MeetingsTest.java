/*
 * Tests starting and joining meetings, from the main screen through the pre-meeting panel into
 * LocalMeetingActivity. Meeting state is read back from the meeting SDK's MeetingService and from
 * the cached InMeetingData. panel waits for the "PreMeeting" dialog. confirm presses the panel's
 * start button, captures the intent that follows and opens the meeting screen from it. hostRoom
 * asks the server which room an own id hosts, so tests can compare it with what the SDK reports.
 * The other tests cover the number keypad, join and TV links, an in-meeting questionnaire and
 * meeting-number formatting.
 */
package com.cylanex.mobile;

import static com.cylanex.mobile.MainScreenTest.click;
import static com.cylanex.mobile.MainScreenTest.dialogView;
import static com.cylanex.mobile.MainScreenTest.logIn;
import static com.cylanex.mobile.MainScreenTest.mainScreen;
import static com.cylanex.mobile.MainScreenTest.mainScreenWithNumber;
import static com.cylanex.mobile.MainScreenTest.text;
import static com.cylanex.mobile.Replies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.mobile.activity.LocalMeetingActivity;
import com.cylanex.mobile.activity.MobileActivity;
import com.cylanex.mobile.bean.InMeetingData;
import com.cylanex.mobile.bean.JoinBean;
import com.cylanex.mobile.bean.PreMeetingBean;
import com.cylanex.mobile.bean.StartMeetingBean;
import com.cylanex.mobile.bean.UserCache;
import com.cylanex.mobile.cache.ACache;
import com.cylanex.mobile.enumm.MeetingParam;
import com.cylanex.mobile.service.TCService;
import com.cylanex.mobile.utils.CommonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

public class MeetingsTest extends WithStandIns {
    /**
     * Taken from the SDK's singleton when the test instance is built, and read after each meeting
     * starts.
     */
    private final MeetingService meetings = ZoomSDK.getInstance().getMeetingService();

    static View panel(MobileActivity main) throws InterruptedException {
        return await(() -> dialogView(main, "PreMeeting"));
    }

    /** Confirms the pre-meeting panel and opens the meeting screen the meeting SDK asks for. */
    static LocalMeetingActivity confirm(MobileActivity main, View panel) throws InterruptedException {
        // Pressing panel_close_tv is what starts the meeting. The next started activity must be
        // LocalMeetingActivity, otherwise the assertion fails.
        panel.findViewById(R.id.panel_close_tv).performClick();
        Intent intent = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(LocalMeetingActivity.class.getName(), intent.getComponent().getClassName());
        return AppLauncher.open(LocalMeetingActivity.class, intent);
    }

    static String hostRoom(String ownid) throws Exception {
        return new JSONObject(StandIns.post("/yhthostmeeting", "{\"ownid\":\"" + ownid + "\"}")).getString("roomId");
    }

    @Test
    public void myMeetingStartsAsHostWithItsLiveStreamAndLeavingEndsIt() throws Exception {
        logIn("13800000001", "secret1");
        MobileActivity main = mainScreen();
        await(() -> text(main, R.id.tv_account).equals("Li Wei"));
        click(main, R.id.btn_startmeeting);
        View panel = panel(main);
        assertEquals("Li Wei", text(panel, R.id.tv_name));

        LocalMeetingActivity meeting = confirm(main, panel);
        InMeetingData inMeeting = (InMeetingData) ACache.get(main).getAsObject("InMeetingData");
        // The cached room id is the one the server reports as this account's hosted room, and the
        // SDK's current meeting number matches it.
        assertEquals(hostRoom("6200000001"), inMeeting.getRoomId());
        assertEquals("m1001", inMeeting.getMemid());
        assertEquals(inMeeting.getRoomId(), meetings.getCurrentMeetingNo());
        assertTrue(meetings.isCurrentMeetingHost());
        assertEquals("rtmp://live.conference.example/app",
                ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().getStreamingUrl());
        // Starting a meeting also starts TCService.
        assertEquals(TCService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Back does not finish the meeting screen; only leaving the meeting through the SDK does.
        meeting.onBackPressed();
        assertFalse(meeting.isFinishing());
        ZoomSDK.getInstance().getInMeetingService().leaveCurrentMeeting(false);
        // Leaving clears the live stream url, stops TCService and finishes the screen.
        assertNull(ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().getStreamingUrl());
        assertEquals(TCService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void theKeypadTypesTheMeetingNumberUpToTwelveDigits() throws Exception {
        MobileActivity main = mainScreenWithNumber();
        click(main, R.id.edit_meetingno);
        View keypad = await(() -> dialogView(main, "input"));
        keypad.findViewById(R.id.tv_panel6).performClick();
        keypad.findViewById(R.id.tv_panel2).performClick();
        AppLauncher.settle(0);
        // Settling lets the keypad's input reach edit_meetingno before it is read.
        assertEquals("62", text(main, R.id.edit_meetingno));

        // 62 plus eleven zeros would be 13 digits, but input stops at 12 (62 and ten zeros). The
        // minus key then removes one digit, leaving the 11 characters asserted below.
        for (int i = 0; i < 11; i++) {
            keypad.findViewById(R.id.tv_panel0).performClick();
        }
        keypad.findViewById(R.id.tv_panelminus).performClick();
        AppLauncher.settle(0);
        assertEquals("62000000000", text(main, R.id.edit_meetingno));
    }

    @Test
    public void joiningByNumberEntersAsAttendeeAndAnUnknownNumberIsToldSo() throws Exception {
        String room = hostRoom("6200000001");
        MobileActivity main = mainScreenWithNumber();
        click(main, R.id.btn_takepartin);
        // With no number typed, joining shows the input_require alert instead of calling the
        // server.
        assertEquals(main.getString(R.string.input_require), text(await(() -> dialogView(main, "system_alert")), R.id.alert_content));

        ((TextView) main.findViewById(R.id.edit_meetingno)).setText("123456789");
        click(main, R.id.btn_takepartin);
        await(() -> text(dialogView(main, "system_alert"), R.id.alert_content).contains("123456789"));

        ((TextView) main.findViewById(R.id.edit_meetingno)).setText("620 000 0001");
        click(main, R.id.btn_takepartin);
        JoinBean join = (JoinBean) await(() -> main.getFragmentManager().findFragmentByTag("PreMeeting"))
                .getArguments().getSerializable("JoinBean");
        assertEquals("6200000001", join.getTargetOwnId());
        assertEquals("1234", join.getPassword());

        confirm(main, panel(main));
        assertEquals(room, meetings.getCurrentMeetingNo());
        assertFalse(meetings.isCurrentMeetingHost());
        assertFalse(ZoomSDK.getInstance().getInMeetingService().isMeetingHost());
    }

    @Test
    public void thePanelRenamesSavesTheSwitchesAndLeaves() throws Exception {
        MobileActivity main = mainScreenWithNumber();
        String number = text(main, R.id.tv_no);
        click(main, R.id.btn_startmeeting);
        View panel = panel(main);
        // Leaving the panel must also close the progress dialog.
        panel.findViewById(R.id.tv_leave).performClick();
        AppLauncher.settle(0);
        assertFalse(main.mProgressDlg.isShowing());

        click(main, R.id.btn_startmeeting);
        // The old panel's view may still be found by tag, so only a different view that is shown
        // counts as the new panel.
        View renamed = await(() -> {
            View view = dialogView(main, "PreMeeting");
            return view != null && view != panel && view.isShown() ? view : null;
        });
        ((TextView) renamed.findViewById(R.id.tv_name)).setText("Bob");
        renamed.findViewById(R.id.panel_close_tv).performClick();
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("PreMeeting")).getDialog().cancel();
        AppLauncher.settle(500);

        click(main, R.id.btn_startmeeting);
        View again = await(() -> {
            View view = dialogView(main, "PreMeeting");
            return view != null && view != panel && view != renamed && view.isShown() ? view : null;
        });
        RecyclerView switches = again.findViewById(R.id.panel_rv);
        SwitchCompat unmute = switches.getChildAt(0).findViewById(R.id.sw_set);
        boolean before = unmute.isChecked();
        // Each switch change is saved at once under "Optionss". Row 0 holds no_audio.
        unmute.performClick();
        assertEquals(!before, ((StartMeetingBean) ACache.get(main).getAsObject("Optionss")).isNo_audio());
        ((RecyclerView.Adapter) switches.getAdapter()).onBindViewHolder(switches.getChildViewHolder(switches.getChildAt(0)), 1);
        assertEquals(!before, ((StartMeetingBean) ACache.get(main).getAsObject("Optionss")).isNo_audio());
        List<PreMeetingBean> rows = (List<PreMeetingBean>) main.getFragmentManager().findFragmentByTag("PreMeeting").getArguments().getSerializable("preMeetingBean");
        assertEquals(MeetingParam.ENTER_INPUT, rows.get(0).getMeetingParam());

        ((TextView) again.findViewById(R.id.tv_name)).setText("Alice");
        confirm(main, again);
        // The name typed in the panel and the saved switch reach the SDK's display name and
        // meeting options.
        assertEquals("Alice", meetings.getDisplayName());
        assertEquals(!before, meetings.getMeetingOptions().no_audio);
        // The server also stores the new name, under the key "diplay_name".
        assertEquals("Alice", new JSONObject(StandIns.post("/yhthostmeeting", "{\"ownid\":\"" + number + "\"}")).getString("diplay_name"));
    }

    @Test
    public void aJoinLinkIsDroppedWithoutAnOwnNumberAndOtherwiseJoins() throws Exception {
        String room = hostRoom("6200000002");
        // With this plain ownId and no presenter, no panel appears once the screen has its number.
        MobileActivity dropped = (MobileActivity) AppLauncher.start(Uri.parse("cylanex://join?roomId=" + room + "&ownId=6200000002"));
        await(() -> text(dropped, R.id.tv_no).length() > 0);
        assertNull(dropped.getFragmentManager().findFragmentByTag("PreMeeting"));

        // The dashed ownId is resolved through the server, and the panel's JoinBean carries the
        // room and the ownId with its dashes removed.
        MobileActivity viaServer = (MobileActivity) AppLauncher.start(Uri.parse("cylanex://join?roomId=" + room + "&ownId=620-000-0002"));
        JoinBean asked = (JoinBean) await(() -> viaServer.getFragmentManager().findFragmentByTag("PreMeeting")).getArguments().getSerializable("JoinBean");
        assertEquals(room, asked.getRoomId());
        assertEquals("6200000002", asked.getTargetOwnId());

        // With presenter=0 the link is joined directly: status 1, joinid "0", and empty password
        // and name.
        MobileActivity direct = (MobileActivity) AppLauncher.start(Uri.parse("cylanex://join?roomId=" + room + "&ownId=6200000002&presenter=0"));
        JoinBean linked = (JoinBean) await(() -> direct.getFragmentManager().findFragmentByTag("PreMeeting")).getArguments().getSerializable("JoinBean");
        assertEquals(1, linked.getStatus());
        assertEquals("0", linked.getJoinid());
        assertEquals("", linked.getPassword());
        assertEquals("", linked.getName());
        confirm(direct, panel(direct));
        assertEquals(room, meetings.getCurrentMeetingNo());
    }

    @Test
    public void aTvLinkStartsTheBoundAccountsMeetingOnThisDevice() throws Exception {
        // Registers an account under the union id that the TV link then names.
        StandIns.post("/sns/register", "{\"openid\":\"wx-open-2\",\"unionid\":\"wx-union-2\",\"image_path\":\"\",\"name\":\"Chen Jie\"}");
        // The cached UserCache has an unrelated own id, yet the panel shows the registered
        // account's name and the meeting starts as host.
        ACache.get(RuntimeEnvironment.getApplication()).put("UserCache", new UserCache("6300009999", 0, 0, "x", null, null, null, null));
        MobileActivity main = (MobileActivity) AppLauncher.start(Uri.parse("onemeetingtv://switch?networkId=tv-1&unionid=wx-union-2"));
        View panel = panel(main);
        assertEquals("Chen Jie", text(panel, R.id.tv_name));

        confirm(main, panel);
        assertTrue(meetings.isCurrentMeetingHost());
        assertEquals("Chen Jie", meetings.getDisplayName());
    }

    @Test
    public void aQuestionnaireRaisedOnTheServerReachesTheMeetingPanel() throws Exception {
        MobileActivity main = mainScreenWithNumber();
        click(main, R.id.btn_startmeeting);
        LocalMeetingActivity meeting = confirm(main, panel(main));
        String room = ((InMeetingData) ACache.get(main).getAsObject("InMeetingData")).getRoomId();
        // The admin panel button is hidden until a question is raised for this room.
        assertEquals(View.GONE, meeting.findViewById(R.id.tv_admin_panel).getVisibility());

        StandIns.admin("question", "{\"roomid\":\"" + room + "\",\"questionid\":\"q7\"}");
        // One start command of TCService is what picks up the question here, after which the
        // button becomes visible.
        Robolectric.buildService(TCService.class).create().startCommand(0, 1);
        await(() -> meeting.findViewById(R.id.tv_admin_panel).getVisibility() == View.VISIBLE);

        click(meeting, R.id.tv_admin_panel);
        View web = await(() -> dialogView(meeting, "InMeetingWeb"));
        assertEquals(meeting.getString(R.string.admin_question_title), text(web, R.id.tv_ad_title));
        WebView page = (WebView) ((LinearLayout) web.findViewById(R.id.web_container)).getChildAt(0);
        // The page address is admin_question_url formatted with the room id.
        assertEquals(String.format(meeting.getString(R.string.admin_question_url), room), shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An HTTP error for an image that is not the main frame must leave the loaded page
        // unchanged.
        client.onReceivedHttpError(page, image, new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        assertEquals(String.format(meeting.getString(R.string.admin_question_url), room), shadowOf(page).getLastLoadedUrl());
        // Each finished page is followed by a touch, and after two pages the back button returns
        // to the first one.
        for (String url : new String[]{"https://www.conference.example/a.html", "https://www.conference.example/b.html"}) {
            client.onPageFinished(page, url);
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        web.findViewById(R.id.ad_back).performClick();
        assertEquals("https://www.conference.example/a.html", shadowOf(page).getLastLoadedUrl());

        // A host change closes the questionnaire dialog once pending work has run.
        meeting.onMeetingHostChanged(99);
        AppLauncher.settle(0);
        assertNull(meeting.getFragmentManager().findFragmentByTag("InMeetingWeb"));
    }

    /** A page's image, as the web view asks for it. */
    private final WebResourceRequest image = new WebResourceRequest() {
        public Uri getUrl() { return Uri.parse("https://www.conference.example/a.png"); }
        public boolean isForMainFrame() { return false; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    };

    @Test
    public void meetingNumbersCompareWithoutSpacesAndDashes() {
        // Spaces and dashes are removed for comparison, and both null and "" give "".
        assertEquals("6200000001", CommonUtil.formatMeetingId2("620 000-0001"));
        assertEquals("", CommonUtil.formatMeetingId2(null));
        assertEquals("", CommonUtil.formatMeetingId2(""));
    }
}
