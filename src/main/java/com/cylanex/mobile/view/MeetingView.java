package com.cylanex.mobile.view;

import com.cylanex.mobile.enumm.MeetingAction;
import com.cylanex.mobile.enumm.MeetingControl;

/**
 * Meeting screen contract; implementers must also supply showLoading and hideLoading from
 * BaseView.
 */
public interface MeetingView extends BaseView {
    void getUpgradeInfo(int showUpgrade, String showUpgradeType);

    void showSystemInfo(String info);

    void showAnnounce(String data);

    void showMeetingNo(String meetingNo, MeetingAction action);

    /**
     * Mic and video status come as ints, while hand and attendee video status are strings.
     */
    void showUserInfo(String userId, String userUuid,String avatarUrl,
                      int micStatus, int videoStatus,
                      String handStatus, String hostId, String roomName,
                      String attendeeVideoStatus, String locationAddress);

    void globeMeetingAlert(MeetingControl meetingControl, String data, String userName);

    void joinMeeting(String userId,String userUuid,String nickName,String meetingNo,int videoStatus,String handStatus,
                     String hostId,String roomName,int sort,String locationAddress);

    void createMeetingNo(String data);

    public void cleanInfo();
}
