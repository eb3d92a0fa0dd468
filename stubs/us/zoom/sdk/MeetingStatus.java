package us.zoom.sdk;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING,
    MEETING_STATUS_DISCONNECTING
}
