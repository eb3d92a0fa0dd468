/*
 * Callbacks that a meeting screen implements on top of the loading contract. Each method receives
 * already-extracted values such as reply strings, ids, tokens and status ints, so the screen does
 * not parse responses itself; showMeetingNo and globeMeetingAlert also receive an enum that tells
 * the screen which case it is handling.
 */
package com.cylanex.mobile.view;

import com.cylanex.mobile.enumm.MeetingAction;
import com.cylanex.mobile.enumm.MeetingControl;

public interface MeetingView extends BaseView {
    void getUpgradeInfo(int version, String url);

    void showSystemInfo(String info);

    void showAnnounce(String data);

    /**
     * The action enum lets one callback serve several meeting flows, with the screen branching on
     * it.
     */
    void showMeetingNo(String reply, MeetingAction action);

    /**
     * Status and time come as ints, while the other account fields are strings.
     */
    void showUserInfo(String ownid, String name,String imagePath,
                      int status, int time,
                      String memid, String checkCode, String activityName,
                      String orderTime, String password);

    void globeMeetingAlert(MeetingControl meetingControl, String msg, String url);

    void joinMeeting(String reply,String ownId,String name,String targetOwnId,int status,String joinid,
                     String token,String zak,int presenter,String password);

    void createMeetingNo(String data);

    public void cleanInfo();
}
