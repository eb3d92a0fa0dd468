/*
 * Receives the three actions a meeting control dialog can confirm: exit, opening an update URL
 * with an open type, or opening a web page.
 */
package com.cylanex.mobile.callback;

import com.cylanex.mobile.enumm.FileOpenType;

public interface MeetingControlInterface {
    /**
     * 退出会议
     */
    public void meetingControlExit();

    /**
     * 跳转到更新界面
     *
     * @param url
     */
    public void meetingControlGoToUpdate(String url, FileOpenType fileOpenType);

    /**
     * 跳转到网页
     *
     * @param url
     */
    public void meetingControlWebPage(String url);
}
