package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public class InMeetingService {
    private static final long HOST_USER_ID = 1;
    private static final long ATTENDEE_USER_ID = 2;
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final InMeetingLiveStreamController liveStreamController = new InMeetingLiveStreamController();
    private final MeetingService meetingService;

    InMeetingService(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    public void addListener(InMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public long getMyUserID() {
        return meetingService.isHost() ? HOST_USER_ID : ATTENDEE_USER_ID;
    }

    public boolean isMeetingHost() {
        return meetingService.isHost();
    }

    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        return liveStreamController;
    }

    /** Leaves the meeting: the listeners hear that it is over and the meeting screen closes. */
    public void leaveCurrentMeeting(boolean endMeeting) {
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingLeaveComplete(0);
        }
        meetingService.leave();
    }
}
