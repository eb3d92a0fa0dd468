package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private String meetingNo;
    private String displayName;
    private MeetingOptions options;
    private boolean host;
    MeetingActivity meetingActivity;

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** Starts the meeting as its host and opens the meeting screen; 0 when it was accepted. */
    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, MeetingOptions options) {
        if (params.meetingNo == null || params.meetingNo.isEmpty() || params.zoomAccessToken == null) {
            return 1;
        }
        return open(context, params.meetingNo, params.displayName, options, true);
    }

    /** Joins the meeting as an attendee and opens the meeting screen; 0 when it was accepted. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, MeetingOptions options) {
        if (params.meetingNo == null || params.meetingNo.isEmpty()) {
            return 1;
        }
        return open(context, params.meetingNo, params.displayName, options, false);
    }

    public boolean isCurrentMeetingHost() {
        return host && status == MeetingStatus.MEETING_STATUS_INMEETING;
    }


    public String getCurrentMeetingNo() {
        return meetingNo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public MeetingOptions getMeetingOptions() {
        return options;
    }

    private int open(Context context, String meetingNo, String displayName, MeetingOptions options, boolean host) {
        this.meetingNo = meetingNo;
        this.displayName = displayName;
        this.options = options;
        this.host = host;
        // The app names its meeting screen in the string resource zm_config_conf_activity.
        int id = context.getResources().getIdentifier("zm_config_conf_activity", "string", context.getPackageName());
        Intent intent = new Intent().setClassName(context, context.getString(id));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }

    /** The meeting screen is up: the meeting connects and the user is in it. */
    void onMeetingActivityCreated(MeetingActivity activity) {
        meetingActivity = activity;
        report(MeetingStatus.MEETING_STATUS_CONNECTING);
        activity.onMeetingConnected();
        report(MeetingStatus.MEETING_STATUS_INMEETING);
    }

    void leave() {
        report(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        report(MeetingStatus.MEETING_STATUS_IDLE);
        host = false;
        meetingNo = null;
        if (meetingActivity != null) {
            meetingActivity.finish();
            meetingActivity = null;
        }
    }

    boolean isHost() {
        return host;
    }

    private void report(MeetingStatus newStatus) {
        status = newStatus;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(newStatus, 0, 0);
        }
    }
}
