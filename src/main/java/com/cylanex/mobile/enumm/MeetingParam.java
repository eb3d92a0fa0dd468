package com.cylanex.mobile.enumm;

/**
 * Constant names such as ENTER_SECONG_LEVER are used exactly as spelled.
 */
public enum MeetingParam {
    //没有参数
    NONE,

    //第二等级队列
    ENTER_SECONG_LEVER,
    //不静音
    ENTER_UNMUTE,
    //带视频进入会议
    ENTER_VIDEO,
    ENTER_INPUT,
    //显示号码
    ENTER_SHOW_NUM,



}
