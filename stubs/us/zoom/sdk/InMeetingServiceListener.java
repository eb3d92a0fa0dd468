package us.zoom.sdk;

import java.util.List;

/*
 * Stand-in for the Zoom meeting SDK (not served; a meeting engine is not rebuilt here): only the
 * types and members the app calls.
 */
public interface InMeetingServiceListener {
    void onMeetingUserJoin(List<Long> userIds);

    void onMeetingUserLeave(List<Long> userIds);

    void onMeetingUserUpdated(long userId);

    void onMeetingHostChanged(long userId);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);

    void onActiveSpeakerVideoUserChanged(long userId);

    void onActiveVideoUserChanged(long userId);

    void onHostAskUnMute(long userId);

    void onHostAskStartVideo(long userId);

    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);

    void onChatMessageReceived(InMeetingChatMessage message);

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onMeetingActiveVideo(long userId);

    void onSinkAllowAttendeeChatNotification(int privilege);

    void onUserAudioStatusChanged(long userId);

    void onUserAudioTypeChanged(long userId);

    void onUserNetworkQualityChanged(long userId);

    /**
     * Of all these callbacks, the stub InMeetingService fires only this one, always with result 0,
     * from leaveCurrentMeeting before the meeting status goes idle and the meeting screen closes.
     */
    void onMeetingLeaveComplete(long result);

    void onSinkAttendeeChatPriviledgeChanged(int privilege);

    void onSilentModeChanged(boolean inSilentMode);

    void onFreeMeetingReminder(boolean isOrignalHost, boolean canUpgrade, boolean isFirstGift);

    void onMeetingFail(int errorCode, int internalErrorCode);

    void onMeetingSecureKeyNotification(byte[] selfSecureKey);

    void onUserNameChanged(long userId, String userName);

    void onMyAudioSourceTypeChanged(int status);

    void onSpotlightVideoChanged(boolean on);

    void onUserVideoStatusChanged(long userId);

    void onMeetingCoHostChanged(long userId);

    void onWebinarNeedRegister();

    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);

    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);
}
