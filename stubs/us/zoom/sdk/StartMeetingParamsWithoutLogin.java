package us.zoom.sdk;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public class StartMeetingParamsWithoutLogin {
    public String userId;
    public String zoomToken;
    public String zoomAccessToken;
    public String meetingNo;
    public String displayName;
}
