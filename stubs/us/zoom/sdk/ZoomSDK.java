package us.zoom.sdk;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public class ZoomSDK {
    private static ZoomSDK instance;
    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService(meetingService);

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }
}
