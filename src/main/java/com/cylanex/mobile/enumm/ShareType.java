/*
 * Share targets: WeChat friend or circle, SMS, email, copied link, browser, and invite copy.
 */
package com.cylanex.mobile.enumm;

/**
 * 根据 分享的方式来声名的枚举
 */
public enum ShareType {
    WECHAT_FRIEND_SHARE,
    WECHAT_CIRCLE_SHARE,
    SMS_SHARE,
    EMAIL_SHARE,
    COPY_LINK_SHARE ,
    BROSWER_OPEN_SHARE,
    COPY_INVITE;
}
