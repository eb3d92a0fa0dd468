/*
 * Four meeting action constants, including hosting and joining a meeting.
 */
package com.cylanex.mobile.enumm;

public enum MeetingAction {
    MEETING_GET_NO,
    Meeting_GET_MAC,
    MEETING_HOST,
    MEETING_JOIN
}
