package us.zoom.sdk;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public class MeetingOptions {
    public boolean no_video;
    public boolean no_audio;
    public boolean no_driving_mode;
    public boolean no_invite;
    public boolean no_meeting_end_message;
}
