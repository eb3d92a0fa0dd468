package com.cylanex.mobile.callback;

/**
 * The meeting details of a host reply; the modules pass status, time, zak, hostId, token, ownId,
 * diplay_name, roomId, look_way, password, head, invite, living, liveurl, livetoken, playurl.
 */
public interface ActiveCallback {
    void receiveActiveStatus(int flag, int paytype, String meetingNo, String meetingAttendeeName, String meetingAttendeeNickname,
                             String meetingNumber, String meetingToken, String meetingZak, int locked, String meetingJoinPage,
                             String presenterJoinPage, int isVerify, int directLink, String autoJoinMeeting, String matchMemberId, String EXTRA);
}
