/*
 * Quick login channels, one constant each for WeChat, phone and email.
 */
package com.cylanex.mobile.enumm;

/**
 * 根据 登陆的方式来声名的枚举
 */
public enum QuickLoginMode {
    WE_LOGIN,
    PHONE,
    EMAIL
}
